/*
 * Shows one row per project, each with its record count, for the drill type held in the inherited
 * mDrillType. The rows come from one of three places: the list handed to start, three fixed rows
 * whose counts are filled in by KfqHttpUtils, or a LoadRecordListCountApi request. Tapping a row's
 * sb_item view either opens RecordListActivity for that project or hands off to
 * MyUtils.startRecordYlswfkxl. The decision depends on the drill type and the project code.
 */
package com.selviro.ysframework.ui.record.activity;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.haibin.calendarview.CalendarView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoadRecordListCountApi;
import com.selviro.ysframework.http.kfq.KfqHttpUtils;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.record.adapter.RecordAdapter;
import com.selviro.ysframework.ui.record.base.BaseRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表
 */
public final class RecordActivity extends BaseRecordActivity implements CalendarView.OnCalendarSelectListener {

    /**
     * The count list travels as a Serializable ArrayList extra under "data", and initData reads it
     * back with getSerializable("data"). Passing null or an empty list makes the screen build or
     * fetch its own rows.
     */
    public static void start(Context context, String name, String drillType, ArrayList<LoadRecordListCountApi.Bean> recordListCounts) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", drillType);
        intent.putExtra("data", recordListCounts);
        context.startActivity(intent);
    }

    /**
     * Created in initViews. initData and the click listener read and replace its data.
     */
    private RecordAdapter mRecordAdapter;

    /**
     * Holds the rows taken from the intent, or the three fixed rows for drill type "22222". It is
     * not updated when the server request replaces the adapter list.
     */
    ArrayList<LoadRecordListCountApi.Bean> recordListCounts;

    @Override
    protected void initViews() {
        // The empty view is what appears while the list is empty, including before a request
        // returns.
        mRecordAdapter = new RecordAdapter();
        mRecordAdapter.setEmptyView(MyUtils.getEmptyView(getContext(), R.string.no_record_data, false));

        // Only taps on the sb_item child view reach the listener below. The rest of the row does
        // not react.
        mRecordAdapter.addChildClickViewIds(R.id.sb_item);
        mRecordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            LoadRecordListCountApi.Bean bean = mRecordAdapter.getItem(position);

            switch (mDrillType) {
                case "2001":
                case "2101":
                case "2201":
                case "33333":
                case "77777":

                    // For these five drill types, the project type id is passed as
                    // RecordListActivity's drill type, and the project code is passed separately.
                    RecordListActivity.start(getContext(), bean.tbaprojectdesc, String.valueOf(bean.twlprojectProjecttypeid), String.valueOf(bean.twlprojectProjectcode));

                    break;
                case "11111":
                    // Three specific project codes open MyUtils.startRecordYlswfkxl with the codes
                    // "11111", "55555" and "66666". Any other code falls through to the default
                    // branch below.
                    switch (String.valueOf(bean.twlprojectProjectcode)) {
                        case "374944849490608128":
                            MyUtils.startRecordYlswfkxl(getContext(), "11111");
                            break;
                        case "374946750315626496":
                            MyUtils.startRecordYlswfkxl(getContext(), "55555");
                            break;
                        case "374947262222041088":
                            MyUtils.startRecordYlswfkxl(getContext(), "66666");
                            break;
                        default:
                            String code = String.valueOf(bean.twlprojectProjectcode);
                            RecordListActivity.start(getContext(), bean.tbaprojectdesc, code, code);
                            break;
                    }
                    break;
                default: {
                    // Here the project code serves as both drill type and project code.
                    // RecordListActivity.start then checks it with getRecordListItemType and shows
                    // no_support if that returns zero or less.
                    String code = String.valueOf(bean.twlprojectProjectcode);
                    RecordListActivity.start(getContext(), bean.tbaprojectdesc, code, code);
                    break;
                }
            }
        });

        mRecyclerView.setAdapter(mRecordAdapter);
    }

    @Override
    protected void initData() {

        // This is an unchecked cast of the extra. It yields null when start was called with null.
        recordListCounts = ((ArrayList<LoadRecordListCountApi.Bean>) getSerializable("data"));

        if (recordListCounts == null) {
            recordListCounts = new ArrayList<>();
        }

        if (!recordListCounts.isEmpty()) {
            // Counts passed in by the caller are shown as they are, and no request is made.
            mRecordAdapter.setList(recordListCounts);
        } else {
            if ("22222".equals(mDrillType))
            {
                // Three placeholder rows with codes 3001, 3002 and 3003 and a count of 0 appear at
                // once, before any network call.
                recordListCounts.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pdjxl_kfqxl_stage_record), Long.parseLong("3001"), 0));
                recordListCounts.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pdjxl_kfqxl_free_record), Long.parseLong("3002"), 0));
                recordListCounts.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pdjxl_kfqxl_scene_record), Long.parseLong("3003"), 0));

                mRecordAdapter.setList(recordListCounts);

                KfqHttpUtils.login(this, result -> {

                    // Counts are read only after a login that reports a positive result. Otherwise
                    // the placeholders keep their zero counts.
                    if (result>0) {
                        KfqHttpUtils.readDrillCount(this,bean -> {
                            // The loop updates the adapter's own row objects in place, mapping
                            // 3001, 3002 and 3003 to bpcnt, fpcnt and spcnt. notifyDataSetChanged
                            // is needed because setList is not called again.
                            for (LoadRecordListCountApi.Bean bean1 : mRecordAdapter.getData()) {

                                if (bean1.twlprojectProjectcode==Long.parseLong("3001")){
                                    bean1.twlprojectCount=bean.getBpcnt();
                                }else if(bean1.twlprojectProjectcode==Long.parseLong("3002")){
                                    bean1.twlprojectCount=bean.getFpcnt();
                                }else if(bean1.twlprojectProjectcode==Long.parseLong("3003")){
                                    bean1.twlprojectCount=bean.getSpcnt();
                                }
                            }
                            mRecordAdapter.notifyDataSetChanged();
                        });
                    }
                });
                // This return skips the generic server request below.
                return;
            }

            List<Integer> list = new ArrayList<>();

            // "33333" asks for three type ids and "77777" for two. Every other drill type must
            // itself be numeric, or Integer.parseInt throws NumberFormatException.
            switch (mDrillType) {
                case "33333":
                    list.add(Integer.parseInt("1001"));
                    list.add(Integer.parseInt("1101"));
                    list.add(Integer.parseInt("1102"));
                    break;
                case "77777":
                    list.add(Integer.parseInt("1101"));
                    list.add(Integer.parseInt("1102"));
                    break;
                default:
                    list.add(Integer.parseInt(mDrillType));
                    break;
            }

            UserInfoBean userBean = LoginUtils.readUserInfo();
            EasyHttp.post(this)
                    .api(new LoadRecordListCountApi(userBean.getUseraccode(), userBean.getDocmentidx(), list))
                    .request(new HttpCallback<HttpData<List<LoadRecordListCountApi.Bean>>>(this) {
                        @Override
                        public void onSucceed(HttpData<List<LoadRecordListCountApi.Bean>> data) {
                            // The server's list replaces the adapter contents as a whole.
                            mRecordAdapter.setList(data.getData());
                        }
                    });
        }
    }

}
