/*
 * Shows a user's training records: totals and per-type counts from a statistics request, a
 * calendar with days that have records marked, and a paged record list filtered by project type
 * and an optional date. Two request flows share the fields. loadData fills statData and redraws
 * the totals, tab labels and calendar marks. loadRecordList sends page, txDate and projectMainType
 * and merges the result into mRecordList. Tabs, the intent's type extra and projectMainType share
 * one mapping (tab 1 to "5000", 2 to "1000", 3 to "2000", 4 to "3000", tab 0 to none). Tab
 * changes, date picks, pull-to-refresh and load-more rerun only the list request; the statistics
 * are requested only from initData.
 */
package com.taltavel.ck.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.ck.http.api.RSApiRecordcalendarlistModel;
import com.taltavel.ck.http.api.RSApiTrainModel;
import com.taltavel.ck.http.api.RSApiTrainRecordResponse;
import com.taltavel.ck.http.api.RSApiTrainRecordStatData;
import com.taltavel.ck.http.api.RSApiTrainRecordStatResponse;
import com.taltavel.ck.ui.common.widget.NewCalendarView;
import com.taltavel.ck.ui.drill.other.RSUtils;
import com.taltavel.ck.ui.record.adpater.RSTrainingRecordAdapter;
import com.taltavel.ck.ui.record.base.RSBaseRecrodActivity;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.net.MineApiProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

import rx.Observer;

public class RSRecordActivity extends RSBaseRecrodActivity {
    /**
     * The type extra becomes projectMainType in initData and chooses the starting tab.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, RSRecordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private String projectMainType = "";
    private TabLayout tabLayout;
    private TextView tvTrainingCount;
    private TextView tvTrainingMinutes;
    private TextView tvTrainingDays;
    private ImageView ivPrevMonth;
    private TextView tvDateRange;
    private ImageView ivNextMonth;
    private NewCalendarView calendarView;
    private RecyclerView rvTrainingRecords;
    private TextView tvTitle;
    private TextView tvTime;
    private RSTrainingRecordAdapter recordAdapter;
    private String txMonth = "";
    /**
     * Empty means no date filter; a calendar pick sets it and choosing tab 0 clears it.
     */
    private String txDate = "";
    public RSApiTrainRecordStatData statData;
    private ArrayList<RSApiTrainModel> mRecordList = new ArrayList<>();
    /**
     * One-based page sent as pageNum; refresh, tab changes and date picks reset it to 1.
     */
    private int page = 1;
    private RefreshLayout swipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.rs_record_activity;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(RSRecordActivity.this).statusBarColor(R.color.rs_view_bg).init();
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));

        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(view -> finish());
        // The settings button only shows a toast.
        findViewById(R.id.tv_setting).setOnClickListener(view -> {
            Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
        });

        // 初始化视图
        initViews();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        tvTrainingCount = findViewById(R.id.tv_training_count);
        tvTrainingMinutes = findViewById(R.id.tv_training_minutes);
        tvTrainingDays = findViewById(R.id.tv_training_days);
        ivPrevMonth = findViewById(R.id.iv_prev_month);
        tvDateRange = findViewById(R.id.tv_date_range);
        ivNextMonth = findViewById(R.id.iv_next_month);
        calendarView = findViewById(R.id.calendar_view);
        rvTrainingRecords = findViewById(R.id.rv_training_records);

        TextView tvBackToToday = findViewById(R.id.tv_back_today);
        // 设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTrainingRecords.setLayoutManager(layoutManager);
        rvTrainingRecords.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter is built over mRecordList itself, so reloadData(list) changes that list and
        // then notifies the adapter.
        if (recordAdapter == null) {
            recordAdapter = new RSTrainingRecordAdapter(R.layout.rs_item_training_record, mRecordList);
            rvTrainingRecords.setAdapter(recordAdapter);
        }
        // An empty-state layout is set on the adapter for when mRecordList has no rows.
        recordAdapter.setUseEmpty(true);
        recordAdapter.setEmptyView(R.layout.rs_emg_record_view);

        swipeRefreshLayout = findViewById(R.id.main_refresh);
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> reloadData());
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page number is advanced before the request is sent. A failed request rolls it
            // back, so the next load-more asks for the same page again.
            page++;
            // The load-more indicator is closed right away, not when the response arrives.
            swipeRefreshLayout.finishLoadMore();
            loadRecordList();
        });


        setupTabs();
        // Listeners are attached after the tabs are added, so the selection of the first added tab
        // does not trigger a list request.
        setupListeners();
    }

    /**
     * The refresh indicator is closed as soon as the request is sent, without waiting for its
     * result.
     */
    private void reloadData() {
        page = 1;
        loadRecordList();
        runOnUiThread(() -> {
            swipeRefreshLayout.finishRefresh();
        });

    }

    /**
     * Tab order must match the counts indices in updateTabCounts and the type mapping in
     * updateTabCurrent and filterTrainingRecords.
     */
    private void setupTabs() {
        // 添加Tab
        String[] tabTitles = {
                "全部",
                "盆底肌评估",
                "腹直肌康复",
                "盆底肌康复",
                "盆底肌训练"
        };

        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
    }

    /**
     * 全部
     * 盆底肌评估
     * 腹直肌康复
     * 盆底肌康复
     * 盆底肌训练
     */
    private void updateTabCounts() {
        // 更新Tab上的数量
        int[] counts = {
                0,
                0,
                0,
                0,
                0,
        };

        counts[0] = statData.recordAllNum;
        counts[1] = statData.recordPgNum;
        counts[2] = statData.recordFzjNum;
        counts[3] = statData.recordPdjkfNum;
        counts[4] = statData.recordPdjxlNum;


        // counts[i] is read for every tab, so this relies on there being exactly the five tabs
        // added in setupTabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                String text = tab.getText().toString();
                // Strips any earlier count before adding the new one: "全部(12)" becomes "全部" and
                // then "全部(15)", or stays bare when the count is 0.
                String baseText = text.split("\\(")[0];

                if (counts[i] > 0) {
                    tab.setText(baseText + "(" + counts[i] + ")");
                } else {
                    tab.setText(baseText);
                }

            }
        }
    }

    @Override
    protected void initData() {
        // Null when the activity was started without the extra, which leaves the start tab at 0.
        projectMainType = getIntent().getStringExtra("type");

        // 设置初始日期
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        tvDateRange.setText(format.format(calendar.getTime()));

        getApi();
        // Runs after getApi has already sent the list request with the intent's type.
        updateTabCurrent();
    }

    private void updateTabCurrent() {
        // tabCurrent is set before selectTab so that the resulting onTabSelected reaches
        // filterTrainingRecords with an equal position and returns, avoiding a second list
        // request. An unmapped type stays on the already selected tab 0, and projectMainType keeps
        // the intent value until another tab is chosen.
        tabCurrent = 0;
        if (tabLayout.getTabCount() > 0) {
            if (projectMainType != null) {
                if (projectMainType.equals("5000")) {
                    tabCurrent = 1;
                } else if (projectMainType.equals("1000")) {
                    tabCurrent = 2;
                } else if (projectMainType.equals("2000")) {
                    tabCurrent = 3;
                } else if (projectMainType.equals("3000")) {
                    tabCurrent = 4;
                }
            }
            tabLayout.selectTab(tabLayout.getTabAt(tabCurrent));
        }
    }


    private void getApi() {
        loadData();
        loadRecordList();
    }


    /**
     * Request failures are ignored. onNext redraws even when the response is not a success, so the
     * last successful statData is shown again, or nothing when there has been none.
     */
    private void loadData() {
        try {
            JSONObject dic = new JSONObject();
            dic.put("txDate", txDate);
            dic.put("txMonth", txMonth);
            MineApiProvider.getInstance().getPractiseRecordStat(Application.userToken(), dic, new Observer<RSApiTrainRecordStatResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RSApiTrainRecordStatResponse response) {
                    if (response.isSuccess()) {
                        statData = response.data;
                    }
                    setupData();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupData() {
        if (statData == null) {
            return;
        }

        tvTrainingCount.setText("" + statData.allStatData.recordNum);
        // Integer division by 60 drops the remainder: 150 shows 2 and 59 shows 0.
        int minute = statData.allStatData.recordTimes / 60;
        tvTrainingMinutes.setText("" + minute);
        tvTrainingDays.setText("" + statData.allStatData.recordDay);
        updateTabCounts();
        updateCalendarMarks();
    }


    private void loadRecordList() {
        try {
            JSONObject dic = new JSONObject();
            dic.put("pageNum", page);
            // Captured so that onError can tell whether page has moved since this request was
            // sent.
            final int requestedPage = page;
            dic.put("pageSize", 10);
            dic.put("txDate", txDate);
            dic.put("projectMergeType", projectMainType);
            MineApiProvider.getInstance().getPractiseRecord(Application.userToken(), dic, new Observer<RSApiTrainRecordResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A reset in the meantime blocks the rollback: if page 3 was requested and a
                    // refresh set page to 1 before the error arrived, 1 differs from 3 and page is
                    // left alone. Page 1 is never rolled back.
                    if (page > 1 && page == requestedPage) {
                        page--;
                    }
                }

                @Override
                public void onNext(RSApiTrainRecordResponse response) {
                    if (response.isSuccess()) {
                        List<RSApiTrainModel> list = response.data.list;
                        reloadData(list);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether to replace or append is decided by the current page: page 1 clears the rows first
     * and higher pages append. An empty result leaves the rows as they are, but the adapter is
     * still notified.
     */
    private void reloadData(List<RSApiTrainModel> list) {
        if (page == 1) {
            mRecordList.clear();
        }
        if (mRecordList != null && list.size() > 0) {
            mRecordList.addAll(list);
        }
        recordAdapter.notifyDataSetChanged();
    }


    /**
     * Each record date is parsed and rewritten with a four-digit year and two-digit month and day.
     * Calendar.MONTH is zero-based, hence the +1. An entry that fails to parse is skipped and the
     * rest are still marked.
     */
    private void updateCalendarMarks() {
        if (statData == null) {
            return;
        }
        // 更新日历标记
        Set<String> markedDates = new HashSet<>();
        // 格式化日期为 "yyyy-MM-dd"
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (RSApiRecordcalendarlistModel model : statData.allStatData.recordCalendarList) {
            try {
                Date date = inputFormat.parse(model.txDate);
                if (date != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    String dateStr = String.format("%04d-%02d-%02d",
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DAY_OF_MONTH));
                    markedDates.add(dateStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        calendarView.setMarkedDates(markedDates);
    }


    private void setupListeners() {
        // Tab切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                filterTrainingRecords(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 上个月按钮
        ivPrevMonth.setOnClickListener(v -> {
            // The month buttons and back-to-today change only the calendar page and the label;
            // they send no request.
            calendarView.previousMonth();
            // 更新日期显示
            Calendar calendar = calendarView.getCurrentDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
            tvDateRange.setText(format.format(calendar.getTime()));
        });

        // 下个月按钮
        ivNextMonth.setOnClickListener(v -> {
            calendarView.nextMonth();
            // 更新日期显示
            Calendar calendar = calendarView.getCurrentDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
            tvDateRange.setText(format.format(calendar.getTime()));
        });

        // 回到今日按钮
        findViewById(R.id.tv_back_today).setOnClickListener(v -> {
            calendarView.backToToday();
            // 更新日期显示
            Calendar calendar = calendarView.getCurrentDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
            tvDateRange.setText(format.format(calendar.getTime()));
        });


        // 点击item
        recordAdapter.setOnItemClickListener((adapter, view, position) -> {
            RSApiTrainModel model = mRecordList.get(position);
            didSelectItemAtIndexPath(model);
        });

        // 设置日期选择监听
        calendarView.setOnDateSelectedListener((year, month, day) -> {
            // txDate is built zero-padded from the values the calendar reports. Picking a date
            // reloads page 1 of the list with the current type, and the statistics stay unchanged.
            txDate = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
            calendarDidSelectDate();
        });
    }

    public int tabCurrent = 0;

    /**
     * Reselecting the same non-zero tab does nothing. Tab 0 always reloads and also clears txDate,
     * while the other tabs keep the current date filter.
     */
    private void filterTrainingRecords(int position) {
        // 根据选中的Tab筛选记录
        if (position == this.tabCurrent && position != 0) {
            return;
        }
        this.tabCurrent = position;
        if (position == 0) {
            txDate = "";
            projectMainType = "";
        } else if (position == 1) {
            projectMainType = "5000";
        } else if (position == 2) {
            projectMainType = "1000";
        } else if (position == 3) {
            projectMainType = "2000";
        } else if (position == 4) {
            projectMainType = "3000";
        }
        calendarDidSelectDate();
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent event) {

    }

    /**
     * Shared by date picks and tab changes: restart at page 1 so reloadData(list) replaces the
     * rows.
     */
    private void calendarDidSelectDate() {
        page = 1;
        loadRecordList();
    }


    private void didSelectItemAtIndexPath(RSApiTrainModel model) {
        // The local projectMainType hides the field; it is derived from the record's projectType.
        // "5000" opens a report, "3000" opens playback, and records of other types do nothing on
        // tap.
        String projectMainType = RSUtils.drillProjectType(model.projectType);
        if (projectMainType.equals("5000")) {
            RSJdpdjpgReportActivity.start(this, model.practiseRecordId);
        } else if (projectMainType.equals("3000")) {
            RSRecordPlaybackActivity.start(this, model.practiseRecordId);
        }
    }
}
