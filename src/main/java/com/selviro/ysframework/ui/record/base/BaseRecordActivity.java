/*
 * Base screen for records, with a month calendar and a list. initView reads the name, type and
 * code extras, binds the date header, refresh icon, calendar and RecyclerView, and registers
 * itself as the calendar listener. It then calls initViews last, so subclasses see every view
 * already bound. updateDateText keeps mYear, mMonth and mDay in step with the header, and those
 * values seed the month picker. mSelectDate is set on every calendar selection except the one that
 * follows the refresh icon; the refresh clears it to empty, and isClickRefresh carries that state
 * between the click and the callback.
 */
package com.selviro.ysframework.ui.record.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.other.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc: 康复记录 activity 基类, 抽取日历等功能
 */
public abstract class BaseRecordActivity extends AppActivity
        implements CalendarView.OnCalendarSelectListener{

    @Override
    protected int getLayoutId() {
        return R.layout.record_activity;
    }

    protected String mDrillName;
    protected String mDrillType;
    protected String mProjectCode;
    /** 选择的日期,格式为 yyyy-MM-dd */
    protected String mSelectDate;
    /** 是否是点击刷新按钮 */
    protected boolean isClickRefresh;

    /** Calendar 缓存map */
    protected Map<String, Calendar> mCalendarMap = new HashMap<>();

    protected TextView mTvDate;
    protected ImageView mIvDateRefresh;
    protected CalendarView mCalendarView;
    protected RecyclerView mRecyclerView;

    /** 子页面初始化 */
    protected abstract void initViews();

    @Override
    protected void initView() {

        // These extras are read without defaults, so whoever opens a subclass must supply "name",
        // "type" and "code".
        mDrillName = getString("name");
        mDrillType = getString("type");
        mProjectCode = getString("code");

        mTvDate = findViewById(R.id.tv_date);
        mIvDateRefresh = findViewById(R.id.iv_date_refresh);
        mCalendarView = findViewById(R.id.calendar_view);
        mRecyclerView = findViewById(R.id.recycler_view);

        setTitle(mDrillName);

        // The listener is registered before the first header update, so later selections keep the
        // header in sync.
        mCalendarView.setOnCalendarSelectListener(this);
        // 更新年, 月
        updateDateText(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());

        setOnClickListener(mTvDate, mIvDateRefresh);

        // 子页面初始化
        initViews();
    }

    /** 根据 yyyy-MM-dd 格式的日期生成日历标记数据 */
    protected Calendar getSchemeCalendar(String date) {
        Calendar calendar = new Calendar();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(TimeUtils.string2Date(date, TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
        calendar.setYear(cal.get(java.util.Calendar.YEAR));
        // java.util.Calendar months start at zero, so March (2) is stored as 3 to match the
        // one-based months used by CalendarView.
        calendar.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_date) {
            // The picker opens on the year and month currently shown in the header.
            DialogUtils.showDateSelectDialog(this, mYear, mMonth, new DialogUtils.DateSelectCallback() {

                @Override
                public void onDateSelected(BaseDialog dialog, int year, int month, int day) {
                    // The picked day is ignored, and the calendar view's current day is used for
                    // both the header state and the scroll target.
                    updateDateText(year, month, mCalendarView.getCurDay());
                    // 执行定位到指定日期
                    mCalendarView.scrollToCalendar(year, month, mCalendarView.getCurDay());
                }
            });

        } else if (view.getId() == R.id.iv_date_refresh) {
            // The flag is set before scrolling, so the next onCalendarSelect keeps mSelectDate
            // empty instead of filling it with today's date.
            isClickRefresh = true;
            mSelectDate = "";
            // 执行定位到今天
            mCalendarView.scrollToCurrent();
        }
    }

    int mYear;
    int mMonth;
    int mDay;

    /** 更新日期显示, 内部会记录当前日历显示的 年,月,日 */
    private void updateDateText(int year, int month, int day) {
        mTvDate.setText(StringUtils.getString(R.string.year_month, year, month));
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    /** 日历选项选择 CalendarView.OnCalendarSelectListener 回调 */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        updateDateText(calendar.getYear(), calendar.getMonth(), calendar.getDay());

        // The flag is cleared, so it affects only one selection.
        if (isClickRefresh) {
            isClickRefresh = false;

        } else {
            // For example, a selected calendar for the 5th of the fourth month is stored as a
            // string such as "yyyy-04-05", the form getSchemeCalendar expects.
            mSelectDate = TimeUtils.millis2String(calendar.getTimeInMillis(), TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
        }
    }

    /** 日历超出范围 CalendarView.OnCalendarSelectListener 回调 */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        // 什么也不用做
    }

}
