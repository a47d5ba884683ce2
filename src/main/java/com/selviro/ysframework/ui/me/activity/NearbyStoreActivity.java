/*
 * Shows a paged list of nearby stores, filtered by an area chosen on a province/city/district
 * wheel, and opens the details screen for a tapped row. All requests share one mApi object. The
 * pull gestures, the picker and the reset button change its page number and area fields before
 * loadData runs. The callback replaces rows for page 1 and appends them for later pages.
 */
package com.selviro.ysframework.ui.me.activity;

import android.view.View;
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
import com.selviro.ysframework.http.api.LoadNearbyStoreListApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.ui.me.adapter.NearbyStoreAdapter;

/**
 *    desc   : 附近门店
 */
public final class NearbyStoreActivity extends AppActivity {
    private RecyclerView recycler_view;
    private TextView tv_area;
    private SmartRefreshLayout searchRefresh;
    private NearbyStoreAdapter mNearbyStoreAdapter;
    private final CityPickerView mPicker = new CityPickerView();
    /**
     * Kept across requests, so the area filter and page number persist until changed.
     */
    private final LoadNearbyStoreListApi mApi = new LoadNearbyStoreListApi();

    @Override
    protected int getLayoutId() {
        return R.layout.nearby_store_activity;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        tv_area = findViewById(R.id.tv_area);
        searchRefresh = findViewById(R.id.searchRefresh);

        mNearbyStoreAdapter = new NearbyStoreAdapter(getContext());
        mNearbyStoreAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter's record is passed unchanged, with the nearby-store title.
            NearbyStoreDetailsActivity.start(getContext(), R.string.nearby_store, mNearbyStoreAdapter.getItem(position));
        });
        recycler_view.setAdapter(mNearbyStoreAdapter);

        searchRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is incremented before the request and is rolled back if the
                // request fails.
                mApi.setPagenum(mApi.getPagenum() + 1);
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and keeps the current area filter.
                mApi.setPagenum(1);
                loadData();
            }
        });
        setOnClickListener(R.id.tv_area, R.id.tv_distance,R.id.tv_default);
    }

    @Override
    protected void initData() {

        // The picker is configured here, and the first list request is sent once that setup is
        // done.
        mPicker.init(this);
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
                // Only a complete three-level choice is applied. Resetting to page 1 makes
                // loadData replace the rows, and the label shows the three names joined together.
                if (province != null && city != null && district != null) {
                    mApi.setPagenum(1);
                    mApi.setOrganizationprovince(province.getName());
                    mApi.setOrganizationcity(city.getName());
                    mApi.setOrganizationdistrict(district.getName());
                    loadData();
                    tv_area.setText(province.getName() + city.getName() + district.getName());
                }

            }

            @Override
            public void onCancel() {

            }
        });
        loadData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_area) {
            mPicker.showCityPicker();
        } else if (id == R.id.tv_distance) {

        } else if (id == R.id.tv_default) {
            // Clears the area label and the three area fields, then reloads page 1 without an area
            // filter.
            tv_area.setText(R.string.area_select);
            mApi.setPagenum(1);
            mApi.setOrganizationprovince(null);
            mApi.setOrganizationcity(null);
            mApi.setOrganizationdistrict(null);
            loadData();
        }
    }

    @Override
    public void onRightClick(View view) {
        // The right title button only shows a toast for the map view.
        toast("地图查看");
    }

    private void loadData() {
        EasyHttp.post((AppActivity) getContext())
                .api(mApi)
                .request(new HttpCallback<HttpData<LoadNearbyStoreListApi.Bean>>((AppActivity) getContext()) {
                    @Override
                    public void onSucceed(HttpData<LoadNearbyStoreListApi.Bean> data) {
                        // Page 1 ends a refresh and replaces the rows. Later pages adopt the
                        // server's current page, end the load-more and append.
                        if (mApi.getPagenum() == 1) {
                            searchRefresh.finishRefresh();
                            mNearbyStoreAdapter.setData(data.getData().records);
                        } else {
                            mApi.setPagenum(data.getData().current);
                            searchRefresh.finishLoadMore();
                            mNearbyStoreAdapter.addData(data.getData().records);

                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed later page rolls the counter back by one, so the same page is
                        // asked for again on the next pull-up. A failed page 1 changes nothing
                        // here.
                        if (mApi.getPagenum() > 1) {
                            mApi.setPagenum(mApi.getPagenum() - 1);
                            searchRefresh.finishLoadMore(false);
                        }
                    }
                });
    }
}
