/*
 * Edits the user's reminder settings: an on/off switch, a time of day and the weekdays it repeats,
 * all held in the saved user info. The switch and the time and weekday dialogs write straight into
 * mUserInfoBean's param info and then redraw through showData. Nothing is sent until save, which
 * posts the whole bean and stores it locally only after the server accepts it. showData converts
 * the stored seconds-of-day string into HH:mm and the stored weekday numbers into labels and into
 * selected indices for the repeat dialog.
 */
package com.selviro.ysframework.ui.me.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.SwitchButton;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.ChangeUserParamApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.ui.common.dialog.SelectDialog;
import com.selviro.ysframework.ui.common.dialog.TimeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class RecoveryAppointmentActivity extends AppActivity implements SwitchButton.OnCheckedChangeListener {

    SwitchButton switch_hint;

    CardView cv_time;
    SettingBar sb_time;

    CardView cv_repeat;
    SettingBar sb_repeat;


    /**
     * Derived from the stored time in showData and used to preset the time dialog.
     */
    int mHours;
    int mMinutes;

    /**
     * 重复数据
     */
    List<String> mWeekList;
    /**
     * Positions in mWeekList of the stored weekdays; rebuilt on every showData and passed to the
     * repeat dialog as its preselection.
     */
    int[] mWeekSelectIndex;

    UserInfoBean mUserInfoBean;

    @Override
    protected int getLayoutId() {
        return R.layout.recovery_appointment_activity;
    }

    @Override
    protected void initView() {

        switch_hint = findViewById(R.id.switch_hint);

        cv_time = findViewById(R.id.cv_time);
        sb_time = findViewById(R.id.sb_time);

        cv_repeat = findViewById(R.id.cv_repeat);
        sb_repeat = findViewById(R.id.sb_repeat);

        switch_hint.setOnCheckedChangeListener(this);

        // The save button is registered by id, which is why onClick dispatches on view ids rather
        // than view references.
        setOnClickListener(R.id.btn_save);
        setOnClickListener(sb_time, sb_repeat);
    }

    @Override
    protected void initData() {
        mUserInfoBean = LoginUtils.readUserInfo();

        // Labels week_1 to week_7 in order, so list index i stands for day number i + 1, the
        // number the repeat dialog stores.
        mWeekList = Arrays.asList(StringUtils.getString(R.string.week_1), StringUtils.getString(R.string.week_2), StringUtils.getString(R.string.week_3), StringUtils.getString(R.string.week_4), StringUtils.getString(R.string.week_5), StringUtils.getString(R.string.week_6), StringUtils.getString(R.string.week_7));
        showData();
    }

    private void showData() {
        switch_hint.setChecked(mUserInfoBean.getUserParamInfo().getRemindswitch());

        // The time is a string of seconds since midnight; a missing remindtime or an empty time
        // falls back to 0, which shows as 00:00.
        Integer reminedStmp = mUserInfoBean.getUserParamInfo().getRemindtime() == null || TextUtils.isEmpty(mUserInfoBean.getUserParamInfo().getRemindtime().getTime()) ? 0 : Integer.valueOf(mUserInfoBean.getUserParamInfo().getRemindtime().getTime());
        // Example: 30600 gives 30600 % 86400 = 30600, divided by 3600 is 8 hours; 30600 % 3600 =
        // 1800, divided by 60 is 30 minutes. The result is "08:30", and any leftover seconds are
        // dropped.
        mHours = reminedStmp % (24 * 3600) / 3600;
        mMinutes = reminedStmp % 3600 / 60;
        sb_time.setRightText((mHours < 10 ? "0" : "") + mHours + ":" + (mMinutes < 10 ? "0" : "") + mMinutes);

        List<Integer> weekSelectList = new ArrayList<>();

        List<String> reminedWeeks = new ArrayList<>();

        if ((mUserInfoBean.getUserParamInfo().getRemindtime() != null) && (mUserInfoBean.getUserParamInfo().getRemindtime().getDate() != null)) {
            reminedWeeks = mUserInfoBean.getUserParamInfo().getRemindtime().getDate();
        }

        StringBuffer weekSBuffer = new StringBuffer();
        for (int i = 0; i < reminedWeeks.size(); i++) {
            // Each stored day number n is shown as the string resource named week_n. For example
            // ["1","3"] gives the week_1 and week_3 labels joined by a comma, with selected
            // indices 0 and 2.
            String reminedWeek = StringUtils.getString(ResourceUtils.getStringIdByName("week_" + reminedWeeks.get(i)));
            if (!"0".equals(reminedWeek)) {
                weekSBuffer.append(reminedWeek);
                if (i != reminedWeeks.size() - 1) {
                    weekSBuffer.append(",");
                }
                // Only labels found in mWeekList get a dialog index; any other label is still
                // shown in the text.
                if (mWeekList.contains(reminedWeek)) {
                    weekSelectList.add(mWeekList.indexOf(reminedWeek));
                }
            }
        }
        // Copied into an int array because that is the form setSelect takes.
        mWeekSelectIndex = new int[weekSelectList.size()];
        for (int i = 0; i < weekSelectList.size(); i++) {
            mWeekSelectIndex[i] = weekSelectList.get(i);
        }
        sb_repeat.setRightText(weekSBuffer.toString());
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        View itemView = view;
        int viewId = itemView.getId();
        if (viewId == R.id.sb_time) {
            showTimeDialog();
        } else if (viewId == R.id.sb_repeat) {
            showRepeatDialog();
        } else if (viewId == R.id.btn_save) {
            saveUserInfo();
        }
    }

    private void showTimeDialog() {
        new TimeDialog.Builder(this)
                .setTitle(R.string.hint_time)
                .setHour(mHours)
                .setMinute(mMinutes)
                // 不显示秒秒选项
                .setIgnoreSecond()
                .setListener((dialog, hour, minute, second) -> {
                    // The reverse of showData: for example 8:30 becomes 8 * 3600 + 30 * 60 =
                    // 30600, kept as a string. The change lives only in memory until save
                    // succeeds.
                    String reminedStmp = String.valueOf(hour * 3600 + minute * 60);
                    mUserInfoBean.getUserParamInfo().getRemindtime().setTime(reminedStmp);
                    showData();
                }).show();
    }

    private void showRepeatDialog() {
        new SelectDialog.Builder(this)
                .setTitle(R.string.repeat)
                .setList(mWeekList)
                // 设置最大选中数量
                .setMaxSelect(mWeekList.size())
                // 设置默认选中索引
                .setSelect(mWeekSelectIndex)
                .setListener(new SelectDialog.OnListener<Integer>() {

                    @Override
                    public void onSelected(com.hjq.base.BaseDialog dialog, HashMap<Integer, Integer> data) {
                        List<String> reminedWeeks = new ArrayList<>();
                        // The keys are the selected list indices; adding 1 turns each one back
                        // into the week_n number that showData reads.
                        for (Integer index : data.keySet()) {
                            reminedWeeks.add(String.valueOf(index + 1));
                        }
                        // Replaces the whole weekday list, so days that were unselected are
                        // dropped.
                        mUserInfoBean.getUserParamInfo().getRemindtime().setDate(reminedWeeks);
                        showData();
                    }
                }).show();
    }

    private void saveUserInfo() {
        EasyHttp.post(this)
                .api(new ChangeUserParamApi(mUserInfoBean))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> Data) {
                        // The local copy is updated only after the server accepts the change; if
                        // the request fails, the edits stay in mUserInfoBean but are not stored.
                        LoginUtils.saveUserInfo(mUserInfoBean);
                        showData();
                        DialogUtils.showOK(getContext(), R.string.save_ok);
                    }
                });
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        // Turning the switch off only hides the time and repeat cards; their values stay in the
        // bean and are still sent when saving.
        mUserInfoBean.getUserParamInfo().setRemindswitch(checked);
        cv_time.setVisibility(checked ? View.VISIBLE : View.GONE);
        cv_repeat.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
