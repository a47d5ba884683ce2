/*
 * Lists hospital homes from a paged server query, filters them by name and by a
 * province/city/district chosen on a wheel, and binds or unbinds a home from each row. Every query
 * goes through the single mApi request object. The search box, area picker, reset button and pull
 * gestures each change its page number or filters and then call loadData. That callback either
 * replaces or appends the adapter's rows. mType starts from the launching intent, is raised to 1
 * when any loaded row is bound, and decides whether the search and area controls are shown.
 */
package com.selviro.ysframework.ui.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.http.api.BindHospitalApi;
import com.selviro.ysframework.http.api.LoadHospitalListApi;
import com.selviro.ysframework.http.api.LoadNearbyStoreListApi;
import com.selviro.ysframework.http.api.UnBindHospitalApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.ui.me.adapter.HospitalHomeSearchAdapter;

/**
 *    desc   : 陪护之家 （绑定）
 */
public final class HospitalHomeSearchActivity extends AppActivity {
    /**
     * Display mode: 1 hides the name field, area bar and search title, and 0 shows them. It is
     * read from the "type" extra in initView and later changed by bind/unbind results and by
     * loadData.
     */
    private int mType = 0;


    /**
     * The type argument is stored as the "type" extra and becomes the initial mType.
     */
    public static void start(Context context,int type) {
        Intent intent = new Intent(context, HospitalHomeSearchActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }


    private EditText edit_name;
    private RecyclerView recycler_view;
    private TextView tv_area;
    private SmartRefreshLayout searchRefresh;
    private HospitalHomeSearchAdapter mHospitalHomeSearchAdapter;
    private final CityPickerView mPicker = new CityPickerView();
    /**
     * One request object is reused for every list call, so the page number and the name and area
     * filters persist between calls until overwritten.
     */
    private final LoadHospitalListApi mApi = new LoadHospitalListApi();

    @Override
    protected int getLayoutId() {
        return R.layout.hospital_home_search_activity;
    }

    @Override
    protected void initView() {
        edit_name = findViewById(R.id.edit_name);
        recycler_view = findViewById(R.id.recycler_view);
        tv_area = findViewById(R.id.tv_area);
        searchRefresh = findViewById(R.id.searchRefresh);

        mHospitalHomeSearchAdapter = new HospitalHomeSearchAdapter(getContext());
        // Handles a row's bind button. The row's state decides whether the confirm dialog binds or
        // unbinds, and both requests send the row's hospital uuid and partner uuid.
        mHospitalHomeSearchAdapter.setOnChildClickListener(R.id.btn_binding, (adapter, view, position) -> {
            LoadHospitalListApi.RecordBean item = mHospitalHomeSearchAdapter.getItem(position);
            // Only state 0 is treated as unbound; any other value takes the unbind branch.
            if(item.tachospitalState == 0){
                DialogUtils.showConfirm(getContext(), "确认绑定 " + item.tachospitalDesc + "？", (dialog) ->{
                    EasyHttp.post((AppActivity) getContext())
                            .api(new BindHospitalApi(item.tachospitalUuid,item.tachospitalParnteruuid))
                            .request(new HttpCallback<HttpData<BindHospitalApi.Bean>>((AppActivity) getContext()) {
                                @Override
                                public void onSucceed(HttpData<BindHospitalApi.Bean> data) {
                                    toast("绑定成功");
                                    // Set before reloading so the list comes back in bound mode;
                                    // initData then requests page 1 with the current name text.
                                    mType = 1;
                                    initData();
                                }

                                @Override
                                public void onFail(Exception e) {
                                    toast("绑定失败");
                                    e.printStackTrace();
                                }
                            });
                });

            }else {
                DialogUtils.showConfirm(getContext(), "确认解绑 " + item.tachospitalDesc + "？", (dialog) ->{
                    EasyHttp.post((AppActivity) getContext())
                            .api(new UnBindHospitalApi(item.tachospitalUuid,item.tachospitalParnteruuid))
                            .request(new HttpCallback<HttpData<BindHospitalApi.Bean>>((AppActivity) getContext()) {
                                @Override
                                public void onSucceed(HttpData<BindHospitalApi.Bean> data) {
                                    toast("解绑成功");
                                    // Reset to 0 so the search controls come back, unless the
                                    // reloaded rows still contain a bound entry, in which case
                                    // loadData raises it to 1 again.
                                    mType = 0;
                                    initData();
                                }

                                @Override
                                public void onFail(Exception e) {
                                    toast("解绑失败");
                                    e.printStackTrace();
                                }
                            });
                });
            }
        });
        // The details screen reads only a nearby-store record, so the hospital's name, location,
        // param and phone are copied into one and shown under the hospital title.
        mHospitalHomeSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            LoadHospitalListApi.RecordBean item = mHospitalHomeSearchAdapter.getItem(position);
            LoadNearbyStoreListApi.RecordBean bean = new LoadNearbyStoreListApi.RecordBean();
            bean.tacorganizationDesc = item.tachospitalDesc;
            bean.tacorganizationAddress = item.tachospitalLocation;
            bean.tacorganizationParam = item.tachospitalParam;
            bean.tacorganizationPhone = item.tachospitalPhone;
            NearbyStoreDetailsActivity.start(getContext(), R.string.hospital_home,bean);
        });
        recycler_view.setAdapter(mHospitalHomeSearchAdapter);

        // The keyboard's search key runs the same search as the title's right button. Returning
        // true consumes it, while other actions fall through to default handling.
        edit_name.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onRightClick(null);
                return true;
            }
            return false;
        });
        searchRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request; onFail rolls it back.
                mApi.setPagenum(mApi.getPagenum() + 1);
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 but keeps the name and area filters last stored in
                // mApi.
                mApi.setPagenum(1);
                loadData();
            }
        });
        setOnClickListener(R.id.tv_area, R.id.tv_distance);

        mPicker.init(this);
        // The wheel picker preselects a default province, city and district, and none of the
        // wheels wraps around.
        CityConfig cityConfig = new CityConfig.Builder()
                .titleBackgroundColor("#FFFFFF")
                .province("广东省")
                .city("深圳市")
                .district("宝安区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The area is applied only when all three levels are chosen. Resetting to page 1
                // makes loadData replace rather than append, and the label shows the three names
                // joined without separators.
                if (province != null && city != null && district != null) {
                    mApi.setPagenum(1);
                    mApi.setHospitaluserprovince(province.getName());
                    mApi.setHospitalusercity(city.getName());
                    mApi.setHospitaluserdistrict(district.getName());
                    loadData();
                    tv_area.setText(province.getName() + city.getName() + district.getName());
                }

            }

            @Override
            public void onCancel() {

            }
        });

        // Launch mode from start(); the first loadData result can still raise it to 1.
        mType = getInt("type");
    }

    @Override
    protected void initData() {
        // The initial load goes through the search path, so the request carries page 1 and the
        // current name text.
        onRightClick(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_area) {
            mPicker.showCityPicker();
        } else if (id == R.id.tv_distance) {
            // Clears the area filter: the label returns to the placeholder string and the three
            // area fields are nulled. A page-1 search then runs, which also re-reads the name
            // field.
            tv_area.setText(R.string.area_select);
            mApi.setPagenum(1);
            mApi.setHospitaluserprovince(null);
            mApi.setHospitalusercity(null);
            mApi.setHospitaluserdistrict(null);
            onRightClick(null);
        }
    }

    @Override
    public void onRightClick(View view) {
        // Each search restarts at page 1 with the trimmed name text. Blank text is sent as an
        // empty string, not null.
        mApi.setPagenum(1);
        mApi.setHospitaldesc(edit_name.getText().toString().trim());
        loadData();
    }

    private void loadData() {
        EasyHttp.post((AppActivity) getContext())
                .api(mApi)
                .request(new HttpCallback<HttpData<LoadHospitalListApi.Bean>>((AppActivity) getContext()) {
                    @Override
                    public void onSucceed(HttpData<LoadHospitalListApi.Bean> data) {
                        // Any row with state above 0 sets mType to 1, and nothing here lowers it
                        // again. Example: states 0, 0, 2 stop the loop at the third row with mType
                        // = 1.
                        for (LoadHospitalListApi.RecordBean recordBean : data.getData().records) {
                            if(recordBean.tachospitalState>0){
                                mType = 1;
                                break;
                            }
                        }
                        // In bound mode the area bar, right title and name field are hidden.
                        // Otherwise all three are shown, with the search title.
                        if(mType == 1){
                            findViewById(R.id.areaLl).setVisibility(View.GONE);
                            setRightTitle(null);
                            edit_name.setVisibility(View.GONE);
                        }else {
                            setRightTitle(R.string.search);
                            findViewById(R.id.areaLl).setVisibility(View.VISIBLE);
                            edit_name.setVisibility(View.VISIBLE);
                        }
                        // Page 1 replaces the rows and ends a refresh. Later pages adopt the
                        // server's current page number, append rows and end the load-more.
                        if (mApi.getPagenum() == 1) {
                            mHospitalHomeSearchAdapter.setData(data.getData().records);
                            searchRefresh.finishRefresh();
                        } else {
                            mApi.setPagenum(data.getData().current);
                            mHospitalHomeSearchAdapter.addData(data.getData().records);
                            searchRefresh.finishLoadMore();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Only a failed later page is rolled back. If page 3 fails, the counter
                        // drops to 2, so the next pull-up asks for 3 again, and load-more ends
                        // with a failure flag. A failed page 1 leaves the counter unchanged.
                        if (mApi.getPagenum() > 1) {
                            mApi.setPagenum(mApi.getPagenum() - 1);
                            searchRefresh.finishLoadMore(false);
                        }
                    }
                });

    }
}
