/*
 * Lists the records of one project and marks the days that have records on a calendar. initData
 * picks one of three loaders based on mDrillType: a by-project-code request, the KFQ service, or a
 * by-project-type request. Every path ends by replacing the adapter contents. Day marks gather in
 * the shared mCalendarMap across loads, and the calendar is only re-marked while no date is
 * selected. The KFQ path is different: it marks the month of the selected day, or of today.
 * Choosing a calendar day reruns initData through a debounced runnable, so each load reads the
 * current mSelectDate.
 */
package com.selviro.ysframework.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.bean.RecordListBean;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoadRecordListCountApi;
import com.selviro.ysframework.http.api.LoadRecordListDataByProjectCodeApi;
import com.selviro.ysframework.http.api.LoadRecordListDataByProjectTypeApi;
import com.selviro.ysframework.http.kfq.KfqHttpUtils;
import com.selviro.ysframework.http.kfq.api.KfqReadRecordApi;
import com.selviro.ysframework.http.kfq.api.KfqReadRecordDateApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.record.adapter.RecordListAdapter;
import com.selviro.ysframework.ui.record.base.BaseRecordActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个考核记录列表
 */
public final class RecordListActivity extends BaseRecordActivity implements CalendarView.OnCalendarSelectListener {

    public static void start(Context context, String name, String drillType, String projectCode) {

        // Drill types that getRecordListItemType rates zero or less show a toast instead of
        // opening the screen.
        if (MyUtils.getRecordListItemType(drillType) <= 0) {
            ToastUtils.show(R.string.no_support);
            return;
        }

        Intent intent = new Intent(context, RecordListActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", drillType);
        intent.putExtra("code", projectCode);
        context.startActivity(intent);
    }

    private RecordListAdapter mRecordListAdapter;

    @Override
    protected void initViews() {
        mRecordListAdapter = new RecordListAdapter(this);
        mRecordListAdapter.setEmptyView(MyUtils.getEmptyView(getContext(), R.string.no_record_data, false));
        // This listener is empty, so a plain tap on a row does nothing here.
        mRecordListAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
        mRecyclerView.setAdapter(mRecordListAdapter);
        // The screen opens with no calendar day selected.
        mCalendarView.clearSingleSelect();
    }

    @Override
    protected void initData() {

        // Recovery drills and the codes 1001, 1101 and 1102 load by project code. KFQ drills use
        // the KFQ service. Everything else goes through the project type list.
        if (MyUtils.isRecoveryDrill(mDrillType)||"1001".equals(mDrillType)||"1101".equals(mDrillType)||"1102".equals(mDrillType)) {

            loadRecordDataListByProjectCode(mProjectCode, mSelectDate);

        } else if (MyUtils.isKfqDrill(mDrillType)) {
            loadKfqRecordData();
        } else {
            loadRecordCountList();
        }
    }

    /**
     * 选中日期后重新加载数据
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        super.onCalendarSelect(calendar, isClick);
        LogUtils.d("onCalendarSelect", mSelectDate, isClick);

        // Any reload still waiting is cancelled before a new one is posted, so rapid selection
        // changes collapse into one initData call. A click reloads on the next message-loop pass,
        // and any other selection waits 100 ms.
        removeCallbacks(initDataRunnable);

        postDelayed(initDataRunnable, isClick ? 0 : 100);
    }

    /**
     * The runnable is kept in a field so that removeCallbacks can find and cancel the same
     * instance.
     */
    Runnable initDataRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    //加载记录列表
    private void loadRecordCountList() {

        List<Integer> list = new ArrayList<>();
        // Each listed code maps to itself as the project type id. Any other project code leaves
        // the list empty, which produces the no_support toast and an empty list. Only the first
        // element is ever used.
        switch (mProjectCode) {
            case "3101":
                list.add(Integer.parseInt("3101"));
                break;
            case "1001":
            case "3201":
            case "3202":
            case "3203":
            case "3204":
            case "3301":
            case "3302":
            case "3401":
                list.add(Integer.parseInt(mProjectCode));
                break;
            case "3105":
                list.add(Integer.parseInt("3105"));
                break;
            case "3106":
                list.add(Integer.parseInt("3106"));
                break;
            case "3107":
                list.add(Integer.parseInt("3107"));
                break;
            case "3108":
                list.add(Integer.parseInt("3108"));
                break;
            case "3109":
                list.add(Integer.parseInt("3109"));
                break;
        }

        if (list.isEmpty()) {
            toast(R.string.no_support);
            mRecordListAdapter.setNewInstance(new ArrayList<>());
        } else {
            loadRecordDataListByProjectType(String.valueOf(list.get(0)), mSelectDate);
        }
    }

    //加载记录列表
    private void loadRecordDataListByProjectType(String projectTypeId, String selectDate) {
        // The request carries a fixed key string, the numeric type id and the selected date, which
        // may be empty.
        EasyHttp.post(this)
                .api(new LoadRecordListDataByProjectTypeApi("BAPJKDTN", Integer.parseInt(projectTypeId), selectDate))
                .request(new HttpCallback<HttpData<List<LoadRecordListDataByProjectTypeApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<LoadRecordListDataByProjectTypeApi.Bean>> data) {
                        // These two track the record with the latest end time, so that its project
                        // group can be flagged as new.
                        long newEndDate = 0L;
                        long newProjectCode = 0L;
                        if (data.getData() != null) {
                            // Marks are rebuilt only when no date is selected. A record whose
                            // begin date cannot be turned into a scheme calendar is skipped, and
                            // the rest are still marked.
                            if (TextUtils.isEmpty(selectDate)) {
                                for (LoadRecordListDataByProjectTypeApi.Bean bean : data.getData()) {
                                    try {
                                        Calendar calendar = getSchemeCalendar(bean.getTbidocmentrecordBegindate());

                                        mCalendarMap.put(calendar.toString(), calendar);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mCalendarView.setSchemeDate(mCalendarMap);
                            }

                            // LinkedHashMap keeps the project groups in the order each project
                            // code first appears in the response.
                            Map<Long, RecordListBean> recordListBeanMap = new LinkedHashMap();

                            for (int i = 0; i < data.getData().size(); i++) {

                                // The end date and end time are joined with a space and parsed
                                // using TimeUtils' default pattern. Because the comparison is
                                // strict, the earlier of two equal end times keeps the flag. For
                                // example, if records end at 100 ms and then 200 ms, the second
                                // record's project code wins.
                                long endTimestamp = TimeUtils.string2Millis(String.format("%s %s", data.getData().get(i).getTbidocmentrecordEnddate(), data.getData().get(i).getTbidocmentrecordEndtime()));
                                // 记下结束时间最晚的一条记录所属的项目
                                if (endTimestamp > newEndDate) {
                                    newEndDate = endTimestamp;
                                    newProjectCode = data.getData().get(i).getTbidocmentrecordProjectcode();
                                }

                                // A project's first record creates its group with a summary bean.
                                // Every record, including that first one, is then appended to its
                                // group's list.
                                if (!recordListBeanMap.containsKey(data.getData().get(i).getTbidocmentrecordProjectcode())) {
                                    LoadRecordListCountApi.Bean bean = new LoadRecordListCountApi.Bean();
                                    bean.tbaprojectdesc = data.getData().get(i).getTbidocmentrecordProjectdesc();
                                    bean.twlprojectProjectcode = data.getData().get(i).getTbidocmentrecordProjectcode();
                                    bean.twlprojectCount = data.getData().size();
                                    recordListBeanMap.put(data.getData().get(i).getTbidocmentrecordProjectcode(), new RecordListBean(mDrillType, mProjectCode, null, bean));
                                }

                                recordListBeanMap.get(data.getData().get(i).getTbidocmentrecordProjectcode()).getRecordDataList().add(data.getData().get(i));
                            }

                            // Only the group whose code equals newProjectCode is flagged. If no
                            // end time parses above 0, newProjectCode stays 0 and nothing is
                            // flagged unless a project code is 0.
                            for (Long longKey : recordListBeanMap.keySet()) {
                                if (longKey == newProjectCode) {
                                    recordListBeanMap.get(longKey).setNewDrillData(true);
                                }
                            }

                            // The grouped results replace the adapter list as a whole.
                            mRecordListAdapter.setNewInstance(new ArrayList<>(recordListBeanMap.values()));
                        }
                    }
                });
    }


    //加载记录列表
    private void loadRecordDataListByProjectCode(String projectCode, String selectDate) {
        // The user's document index and the project code are sent. projectCode must be numeric for
        // Long.parseLong.
        UserInfoBean userBean = LoginUtils.readUserInfo();
        EasyHttp.post(this)
                .api(new LoadRecordListDataByProjectCodeApi(userBean.getDocmentidx(), Long.parseLong(projectCode), selectDate))
                .request(new HttpCallback<HttpData<List<LoadRecordListDataByProjectCodeApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<LoadRecordListDataByProjectCodeApi.Bean>> data) {
                        List<RecordListBean> recordListBeans = new ArrayList<>();
                        if (data.getData() != null) {
                            // As in the type path, marks are refreshed only when no date is
                            // selected. Here, though, a failing getSchemeCalendar call is not
                            // caught.
                            if (data.getData() != null && TextUtils.isEmpty(selectDate)) {
                                for (int i = 0; i < data.getData().size(); i++) {
                                    Calendar calendar = getSchemeCalendar(data.getData().get(i).getTbidocmentrecordBegindate());
                                    mCalendarMap.put(calendar.toString(), calendar);
                                }
                                mCalendarView.setSchemeDate(mCalendarMap);
                            }

                            for (LoadRecordListDataByProjectCodeApi.Bean bean : data.getData()) {
                                recordListBeans.add(new RecordListBean(mDrillType, projectCode, bean, null));
                            }
                        }
                        // This runs even when the response has no data, so the list is cleared in
                        // that case.
                        mRecordListAdapter.setNewInstance(recordListBeans);
                    }
                });
    }

    private void loadKfqRecordData() {

        // This is the start of the selected day in milliseconds, or 0 when no date is selected. In
        // that case both time bounds sent below are 0.
        long selectDateZero;
        if (TextUtils.isEmpty(mSelectDate)) {
            selectDateZero = 0;
        } else {
            selectDateZero = TimeUtils.string2Millis(mSelectDate, "yyyy-MM-dd");
        }

        // 选中日期当天的最后一秒（单位：秒）
        long endTime;
        if (selectDateZero <= 0) {
            endTime = 0;
        } else {
            // 86,399,000 ms is 23 h 59 min 59 s. For example, a selectDateZero of
            // 1,000,000,000,000 ms gives a start of 1,000,000,000 s and an end of 1,000,086,399 s.
            endTime = (selectDateZero + 86399000L) / 1000;
        }

        // Both bounds are sent in seconds, and the project kind is derived from mProjectCode.
        KfqHttpUtils.readDrillRecord(this, selectDateZero / 1000, endTime, AppConstant.KfqDrill.getProjectKindByCode(mProjectCode), "", 0, new HttpCallback<KfqReadRecordApi.Bean>(this) {
            @Override
            public void onSucceed(KfqReadRecordApi.Bean data) {

                List<RecordListBean> listBeans = new ArrayList<>();

                // Fixed rows are built for each kind. BP gets six stage rows with stage indexes 1
                // to 6 under mProjectCode. FP and SP get rows keyed F1 to F6 and S1 to S4, with
                // stage index 0. Any other kind leaves the list empty.
                switch (AppConstant.KfqDrill.getProjectKindByCode(mProjectCode)) {
                    case "BP":
                        listBeans.add(new RecordListBean(mDrillType, mProjectCode, 0, StringUtils.getString(R.string.stage_1), 1));
                        listBeans.add(new RecordListBean(mDrillType, mProjectCode, 0, StringUtils.getString(R.string.stage_2), 2));
                        listBeans.add(new RecordListBean(mDrillType, mProjectCode, 0, StringUtils.getString(R.string.stage_3), 3));
                        listBeans.add(new RecordListBean(mDrillType, mProjectCode, 0, StringUtils.getString(R.string.stage_4), 4));
                        listBeans.add(new RecordListBean(mDrillType, mProjectCode, 0, StringUtils.getString(R.string.stage_5), 5));
                        listBeans.add(new RecordListBean(mDrillType, mProjectCode, 0, StringUtils.getString(R.string.stage_6), 6));
                        break;
                    case "FP":
                        listBeans.add(new RecordListBean(mDrillType, "F1", 0, StringUtils.getString(R.string.kfqxl_nljcxl), 0));
                        listBeans.add(new RecordListBean(mDrillType, "F2", 0, StringUtils.getString(R.string.kfqxl_nljqxl), 0));
                        listBeans.add(new RecordListBean(mDrillType, "F3", 0, StringUtils.getString(R.string.kfqxl_bflxl), 0));
                        listBeans.add(new RecordListBean(mDrillType, "F4", 0, StringUtils.getString(R.string.kfqxl_kmjjcxl), 0));
                        listBeans.add(new RecordListBean(mDrillType, "F5", 0, StringUtils.getString(R.string.kfqxl_kmjjqxl), 0));
                        listBeans.add(new RecordListBean(mDrillType, "F6", 0, StringUtils.getString(R.string.custom_drill), 0));
                        break;
                    case "SP":
                        listBeans.add(new RecordListBean(mDrillType, "S1", 0, StringUtils.getString(R.string.kfqxl_zuozi), 0));
                        listBeans.add(new RecordListBean(mDrillType, "S2", 0, StringUtils.getString(R.string.kfqxl_xingzou), 0));
                        listBeans.add(new RecordListBean(mDrillType, "S3", 0, StringUtils.getString(R.string.kfqxl_yangwo), 0));
                        listBeans.add(new RecordListBean(mDrillType, "S4", 0, StringUtils.getString(R.string.kfqxl_knfsxl), 0));
                        break;
                }
                mRecordListAdapter.setNewInstance(listBeans);
                List<RecordListBean> listBeans2 = mRecordListAdapter.getData();
                // Each returned record is added to every row it matches. Rows matched by the first
                // returned record are flagged as new. notifyDataSetChanged is needed because the
                // row lists are changed in place after setNewInstance.
                for (int i = 0; i < data.getData().size(); i++) {
                    KfqReadRecordApi.Bean.Data kfqData = data.getData().get(i);
                    for (int j = 0; j < listBeans2.size(); j++) {

                        // A row matches on an equal project code, or on an equal stage index.
                        // Stage index 0 is excluded, so the FP and SP rows never match by index
                        // alone.
                        if (listBeans2.get(j).getProjectCode().equals(data.getData().get(i).getProjectcode())||((listBeans2.get(j).getKfqStageIndex()!=0)&&(listBeans2.get(j).getKfqStageIndex()==(data.getData().get(i).getStageindex())))) {

                            listBeans2.get(j).getKfqRecordDataList().add(kfqData);

                            if (i==0) {
                                listBeans2.get(j).setNewDrillData(true);
                            }
                        }
                    }
                }

                mRecordListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

                // On failure the list is emptied, so no stale rows stay on screen.
                mRecordListAdapter.setNewInstance(new ArrayList<>());
            }
        });


        // When no date is selected, today's date is written into mSelectDate. The record request
        // above has already gone out with the empty date, so the change only affects the month
        // lookup below and any later loads.
        if (TextUtils.isEmpty(mSelectDate)) {
            mSelectDate = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd"));
        }

        Date date = TimeUtils.string2Date(mSelectDate, "yyyy-MM-dd");

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(java.util.Calendar.YEAR);
        // java.util.Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        int month = calendar.get(java.util.Calendar.MONTH) + 1;

        KfqHttpUtils.readDrillRecordDate(this, year, month, new HttpCallback<KfqReadRecordDateApi.Bean>(this) {
            @Override
            public void onSucceed(KfqReadRecordDateApi.Bean data) {

                // The day list is chosen to match the project kind. An unknown kind leaves it
                // null, and no marks are added.
                List<?> days = null;
                switch (AppConstant.KfqDrill.getProjectKindByCode(mProjectCode)) {
                    case "BP":
                        days = data.getBpday();
                        break;
                    case "SP":
                        days = data.getSpday();
                        break;
                    case "FP":
                        days = data.getFpday();
                        break;
                }

                if (days != null) {
                    for (int i = 0; i < days.size(); i++) {
                        // The date string is built without zero padding. For example, month 3 and
                        // day 7 give year + "-3-7".
                        Calendar calendar = getSchemeCalendar(year + "-" + month + "-" + days.get(i));
                        mCalendarMap.put(calendar.toString(), calendar);
                    }
                    mCalendarView.setSchemeDate(mCalendarMap);
                }
            }

            // A failed month lookup is ignored, and the existing marks stay as they are.
            @Override
            public void onFail(Exception e) {
            }
        });

    }

}
