/*
 * Shows the user's rehabilitation-training share status. It first asks the server for an existing
 * share record; if that record carries a prize code, it shows the code with a copy-on-tap label
 * and a call button. Otherwise it reads the stage setting and drill counts, turns the capped
 * per-stage counts into a completion percentage of the plan's total days, and offers a share
 * button once that reaches 80. The requests are chained through callbacks, so layout_content stays
 * hidden until showShareRecord or showDrillData runs.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.http.kfq.KfqHttpUtils;
import com.selviro.ysframework.http.kfq.api.KfqReadShareApi;

/**
 * 康复期训练
 */
public final class KfqxlShareActivity extends AppActivity {

    /**
     * Highest-numbered stage (1 to 6) whose capped count is above zero. It stays 0 when no stage
     * has been trained or the stage setting has no project code.
     */
    int currentStageIndex;
    /**
     * Set only when the stage setting returns a non-empty project code.
     */
    String projectCode;

    View layout_content;
    TextView tv_content;
    TextView tv_award_code;
    View layout_share_call;
    TextView tv_share_call;

    @Override
    protected int getLayoutId() {
        return R.layout.kfqxl_share_activity;
    }

    @Override
    protected void initView() {
        layout_content = findViewById(R.id.layout_content);
        tv_content = findViewById(R.id.tv_content);
        tv_award_code = findViewById(R.id.tv_award_code);
        layout_share_call = findViewById(R.id.layout_share_call);
        tv_share_call = findViewById(R.id.tv_share_call);

        setOnClickListener(R.id.layout_share_call);
    }

    @Override
    protected void initData() {
        // 当前有分享记录
        KfqHttpUtils.readShareRecord(this, new HttpCallback<KfqReadShareApi.Bean>(this) {
            @Override
            public void onSucceed(KfqReadShareApi.Bean data) {
                // A record counts only when it has a non-empty prize code. A null bean or an empty
                // code falls through to the progress calculation.
                if (data != null && !TextUtils.isEmpty(data.getPrizecode())) {
                    showShareRecord(data.getPrizecode());
                } else {
                    // Calling onFail directly reuses the fallback path, so a record without a
                    // prize code and a failed request both end in the same progress check.
                    onFail(null);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Also reached when the share-record request itself fails, because this override
                // receives the request's failure callback.
                KfqHttpUtils.readStageSetting(KfqxlShareActivity.this, stageParam -> {
                    // An empty project code means no stage plan is set, so progress is shown as 0
                    // percent.
                    if (TextUtils.isEmpty(stageParam.getProjectcode())) {
                        showDrillData(0);
                    } else {
                        // 读取当前训练次数
                        KfqHttpUtils.readDrillCount(KfqxlShareActivity.this, drillCountParam -> {
                            // Each stage's count is capped (7 for stages 1 to 4, 10 for stages 5
                            // and 6), so extra sessions in one stage cannot raise the percentage
                            // beyond that stage's share.
                            int bp1cnt = Math.min(drillCountParam.getBp1cnt(), 7);
                            int bp2cnt = Math.min(drillCountParam.getBp2cnt(), 7);
                            int bp3cnt = Math.min(drillCountParam.getBp3cnt(), 7);
                            int bp4cnt = Math.min(drillCountParam.getBp4cnt(), 7);
                            int bp5cnt = Math.min(drillCountParam.getBp5cnt(), 10);
                            int bp6cnt = Math.min(drillCountParam.getBp6cnt(), 10);
                            int totalDay = stageParam.getTotalday();
                            projectCode = stageParam.getProjectcode();
                            // Each later test overrides the earlier ones, so the result is the
                            // last stage with a non-zero count. For example, counts 7, 7, 2, 0, 0,
                            // 0 give 3.
                            if (bp1cnt > 0) {
                                currentStageIndex = 1;
                            }
                            if (bp2cnt > 0) {
                                currentStageIndex = 2;
                            }
                            if (bp3cnt > 0) {
                                currentStageIndex = 3;
                            }
                            if (bp4cnt > 0) {
                                currentStageIndex = 4;
                            }
                            if (bp5cnt > 0) {
                                currentStageIndex = 5;
                            }
                            if (bp6cnt > 0) {
                                currentStageIndex = 6;
                            }
                            int percent = 0;
                            // Only the stages the project includes are summed. For example, B4
                            // with counts 7, 7, 7, 3 and totalDay 28 gives 24*100/28 = 85 by
                            // integer division. Any other code leaves percent at 0.
                            switch (stageParam.getProjectcode()) {
                                case "B4":
                                    percent = (bp1cnt + bp2cnt + bp3cnt + bp4cnt) * 100 / totalDay;
                                    break;
                                case "B5":
                                    percent = (bp1cnt + bp2cnt + bp3cnt + bp4cnt + bp5cnt) * 100 / totalDay;
                                    break;
                                case "B6":
                                    percent = (bp1cnt + bp2cnt + bp3cnt + bp4cnt + bp5cnt + bp6cnt) * 100 / totalDay;
                                    break;
                            }

                            showDrillData(percent);
                        });
                    }
                });
            }
        });
    }

    private void showDrillData(int percent) {
        LogUtils.d("showDrillData", percent);
        // Below 80 the text reports the percentage and the share button is not made visible here.
        // At 80 or more the share button is shown, and its click only shows a toast.
        if (percent < 80) {
            tv_content.setText(StringUtils.getString(R.string.kfq_share_content_no, percent));
        } else {
            tv_content.setText(R.string.kfq_share_content_yes);

            layout_share_call.setOnClickListener(v -> {
                toast("分享");
            });
            layout_share_call.setVisibility(View.VISIBLE);
        }

        layout_content.setVisibility(View.VISIBLE);
    }

    /**
     * Prize path: tapping the award label copies the code to the clipboard, and the share button
     * is turned into a call button with a phone icon and call text.
     */
    private void showShareRecord(String prizeCode) {
        tv_content.setText(R.string.kfq_share_content_yes);
        tv_award_code.setText(StringUtils.getString(R.string.award_get_code, prizeCode));
        tv_award_code.setOnClickListener(v -> ClipboardUtils.copyText(prizeCode));
        tv_award_code.setVisibility(View.VISIBLE);

        tv_share_call.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.mipmap.ic_call_white), null, null, null);
        tv_share_call.setText(R.string.call_service_get_award);

        layout_share_call.setOnClickListener(v -> {
            callPhoneNumber();
        });
        layout_share_call.setVisibility(View.VISIBLE);

        layout_content.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the fixed number to PhoneUtils.dial.
     */
    private void callPhoneNumber() {
        PhoneUtils.dial("4000000000");
    }
}
