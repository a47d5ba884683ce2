/*
 * Shows a plan's stages as rows, each holding a nested list of that stage's drill projects. The
 * outer adapter binds a stage's name, planned date and state styling, then hands the stage's drill
 * project list to a drill adapter owned by that row's holder. Tapping a drill's play icon requests
 * that project's records, and the drill's project type id picks which report or playback screen
 * opens. Both HTTP calls cast the outer adapter's context to AppActivity, so the adapter has to be
 * built with such an activity.
 */
package com.selviro.ysframework.ui.drill.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.bean.RecordPlaybackParam;
import com.selviro.ysframework.http.api.LoadMyPlanDetailsDrillListApi;
import com.selviro.ysframework.http.api.LoadMyPlanDetailsStageListApi;
import com.selviro.ysframework.http.api.LoadRecordDataBySchemeStageProjectCodeApi;
import com.selviro.ysframework.http.api.LoadReportApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.record.activity.JdpdjpgReportActivity;
import com.selviro.ysframework.ui.record.activity.RecordPlaybackActivity;
import com.selviro.ysframework.ui.record.activity.YlpdjpgReportActivity;

import java.util.List;

public final class MyPlanDetailsAdapter extends AppAdapter<LoadMyPlanDetailsStageListApi.Bean> {

    public MyPlanDetailsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MyPlanDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyPlanDetailsAdapter.ViewHolder();
    }

    /**
     * Each holder creates one drill adapter and reuses it for every stage later bound to this row,
     * so the nested list always shows the stage bound last.
     */
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_name;
        private final TextView tv_time;
        private final TextView tv_status;
        private final RecyclerView recycler_view;

        private MyPlanDetailsDrillAdapter mMyPlanDetailsDrillAdapter;

        private ViewHolder() {
            super(R.layout.my_plan_details_item);

            tv_name = findViewById(R.id.tv_name);
            tv_time = findViewById(R.id.tv_time);
            tv_status = findViewById(R.id.tv_status);
            recycler_view = findViewById(R.id.recycler_view);

            // The nested adapter is attached to recycler_view only at the end of the constructor,
            // after both of its listeners are registered.
            mMyPlanDetailsDrillAdapter = new MyPlanDetailsDrillAdapter(getContext());
            mMyPlanDetailsDrillAdapter.setOnItemClickListener((recyclerView, childView, position) -> {

            });
            // The position comes from the nested list, so getItem resolves against the drill list
            // of the stage currently bound to this row.
            mMyPlanDetailsDrillAdapter.setOnChildClickListener(R.id.iv_play, (recyclerView, childView, position) -> {
                LoadMyPlanDetailsDrillListApi.Bean drillProject = mMyPlanDetailsDrillAdapter.getItem(position);
                // The tapped drill's project code selects its records; the cast means the outer
                // adapter's context must be an AppActivity or the request throws
                // ClassCastException.
                EasyHttp.post((AppActivity) MyPlanDetailsAdapter.this.getContext())
                        .api(new LoadRecordDataBySchemeStageProjectCodeApi(drillProject.tbidocmentschemestageprojectCode))
                        .request(new HttpCallback<HttpData<List<LoadRecordDataBySchemeStageProjectCodeApi.Bean>>>((AppActivity) MyPlanDetailsAdapter.this.getContext()) {
                            @Override
                            public void onSucceed(HttpData<List<LoadRecordDataBySchemeStageProjectCodeApi.Bean>> result) {
                                // A null or empty record list shows a toast and opens no screen.
                                if (result.getData() == null || result.getData().isEmpty()) {
                                    ToastUtils.show(R.string.no_record_data);
                                    return;
                                }
                                RecordPlaybackParam recordPlaybackParam = new RecordPlaybackParam();
                                recordPlaybackParam.projectTypeId = drillProject.getProjectTypeId();
                                recordPlaybackParam.drillName = drillProject.tbidocmentschemestageprojectDesc;
                                // Only the first record in the returned list supplies the record
                                // code and the used and planned times.
                                LoadRecordDataBySchemeStageProjectCodeApi.Bean bean = result.getData().get(0);
                                recordPlaybackParam.recordCode = bean.getTbidocmentrecordCode();
                                recordPlaybackParam.useTime = bean.getTbidocmentrecordUsedtime();
                                recordPlaybackParam.planTime = bean.getTbidocmentrecordPlannedtime();

                                // Types 1001, 1101 and 1102 open their own report screens and
                                // return; every other id, listed or not, leaves the switch and
                                // reaches RecordPlaybackActivity. Arrow cases do not fall through,
                                // so each listed case copies only its own drill parameters.
                                switch (recordPlaybackParam.projectTypeId) {
                                    // A second request loads the report by record code; the report
                                    // screen opens only from its success callback, and the return
                                    // below keeps the playback screen from opening as well.
                                    case "1001" -> {
                                        // ylpdjpg
                                        EasyHttp.post((AppActivity) MyPlanDetailsAdapter.this.getContext())
                                                .api(new LoadReportApi(String.valueOf(recordPlaybackParam.recordCode)))
                                                .request(new HttpCallback<HttpData<LoadReportApi.Bean>>((AppActivity) MyPlanDetailsAdapter.this.getContext()) {
                                                    @Override
                                                    public void onSucceed(HttpData<LoadReportApi.Bean> data) {
                                                        LoadReportApi.Bean report = data.getData();
                                                        // The report time is the record's begin date and
                                                        // begin time joined by one space, and its duration
                                                        // is the used time copied above.
                                                        report.time = bean.getTbidocmentrecordBegindate() + " " + bean.getTbidocmentrecordBegintime();
                                                        report.duration = recordPlaybackParam.useTime;

                                                        YlpdjpgReportActivity.start(getContext(), recordPlaybackParam.recordCode, report);
                                                    }
                                                });
                                        return;
                                    }
                                    // Integer.parseInt turns the type id into a number for the
                                    // report screen, so "1101" is passed as 1101; only these two
                                    // ids reach this case, so the parse cannot fail.
                                    case "1101", "1102" -> {
                                        // jdpdjpg
                                        recordPlaybackParam.reportPdssy = bean.getTbidocmentrecordBegindate() + " " + bean.getTbidocmentrecordBegintime();
                                        JdpdjpgReportActivity.start(getContext(), bean.getTbidocmentrecordProjectdesc(), recordPlaybackParam.recordCode,
                                                Integer.parseInt(recordPlaybackParam.projectTypeId), recordPlaybackParam.useTime, recordPlaybackParam.reportPdssy);
                                        return;
                                    }
                                    // Copies the pressure and both muscle values from the record's
                                    // drill parameters before playback opens.
                                    case "3101" -> {
                                        recordPlaybackParam.rpressure = bean.getRecordDrillParam().rpressure;
                                        recordPlaybackParam.maxMuscle1 = bean.getRecordDrillParam().muscle1;
                                        recordPlaybackParam.maxMuscle2 = bean.getRecordDrillParam().muscle2;
                                    }
                                    // These five types copy only the pressure and the strength
                                    // value.
                                    case "3105", "3106", "3107", "3108", "3109" -> {
                                        recordPlaybackParam.rpressure = bean.getRecordDrillParam().rpressure;
                                        recordPlaybackParam.maxStrength = bean.getRecordDrillParam().strength;
                                    }
                                    // exceedCount is kept as text, so thresholdcnt goes through
                                    // String.valueOf; the other values are copied unchanged.
                                    case "3201", "3202", "3203", "3204", "3301", "3302" -> {
                                        recordPlaybackParam.projectName = bean.getTbidocmentrecordProjectdesc();
                                        recordPlaybackParam.maxPfmuscle = bean.getRecordDrillParam().pfmuscle;
                                        recordPlaybackParam.maxAmthreshold = bean.getRecordDrillParam().amuscle;
                                        recordPlaybackParam.exceedCount = String.valueOf(bean.getRecordDrillParam().thresholdcnt);
                                        recordPlaybackParam.amthreshold = bean.getRecordDrillParam().amthreshold;
                                    }
                                    // Copies the same fields as the previous group, plus
                                    // maxStrength.
                                    case "3401" -> {
                                        recordPlaybackParam.projectName = bean.getTbidocmentrecordProjectdesc();
                                        recordPlaybackParam.maxPfmuscle = bean.getRecordDrillParam().pfmuscle;
                                        recordPlaybackParam.maxAmthreshold = bean.getRecordDrillParam().amuscle;
                                        recordPlaybackParam.exceedCount = String.valueOf(bean.getRecordDrillParam().thresholdcnt);
                                        recordPlaybackParam.amthreshold = bean.getRecordDrillParam().amthreshold;
                                        recordPlaybackParam.maxStrength = bean.getRecordDrillParam().strength;
                                    }
                                }
                                // Reached by every type id except 1001, 1101 and 1102, including
                                // ids with no case; those carry only the common fields set before
                                // the switch.
                                RecordPlaybackActivity.start(getContext(), recordPlaybackParam);
                            }
                        });
            });
            recycler_view.setAdapter(mMyPlanDetailsDrillAdapter);
        }

        @Override
        public void onBindView(int position) {
            LoadMyPlanDetailsStageListApi.Bean item = getItem(position);
            tv_name.setText(item.getTbidocmentschemestageDesc());
            tv_time.setText(StringUtils.getString(R.string.schedule_drill_time_s, MyUtils.checkNullStrNo(item.getTbidocmentschemestagePlanneddate())));

            // timeResId colours the status text, not tv_time; drawable is the icon placed left of
            // the status text, or null for no icon.
            int timeResId;
            Drawable drawable;
            int nameColorResId;
            // An empty or null state is drawn like a completed stage, with an empty status text.
            tv_status.setText("");
            if (TextUtils.isEmpty(item.getTbidocmentschemestageState())) {
                timeResId = R.color.common_accent_color;
                nameColorResId=R.color.color_CCCCCC;
                drawable= ResourceUtils.getDrawable(R.mipmap.ic_my_plan_complete);
            } else {
                // Example: BISCSTBT gives the completed_stop text in text_disable_color, a grey
                // name and no icon; BISCSTNM gives completed_no in the red accent colour, with the
                // normal text colour for the name.
                switch (item.getTbidocmentschemestageState()) {
                    // The status text is only set for the three known states; the empty and
                    // default branches keep the empty text set above.
                    case "BISCSTFN" -> {
                        tv_status.setText(R.string.completed_yes);
                        timeResId = R.color.common_accent_color;
                        nameColorResId=R.color.color_CCCCCC;
                        drawable=ResourceUtils.getDrawable(R.mipmap.ic_my_plan_complete);
                    }
                    case "BISCSTBT" -> {
                        tv_status.setText(R.string.completed_stop);
                        timeResId = R.color.text_disable_color;
                        nameColorResId=R.color.color_CCCCCC;
                        drawable=null;
                    }
                    case "BISCSTNM" -> {
                        tv_status.setText(R.string.completed_no);
                        timeResId = R.color.common_accent_red_color;
                        nameColorResId=R.color.common_text_color;
                        drawable=null;
                    }
                    default -> {
                        timeResId = R.color.common_accent_color;
                        nameColorResId=R.color.color_CCCCCC;
                        drawable=ResourceUtils.getDrawable(R.mipmap.ic_my_plan_complete);
                    }
                }
            }
            // Colours and icon are applied on every bind, together with the status text reset
            // above, so a recycled row never keeps another stage's look.
            tv_name.setTextColor(ColorUtils.getColor(nameColorResId));
            tv_status.setTextColor(ContextCompat.getColor(getContext(), timeResId));
            tv_status.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            // Replaces the nested list with this stage's drill projects; later play taps read
            // their items from this list.
            this.mMyPlanDetailsDrillAdapter.setData(item.getDrillProjectList());
        }
    }

    /**
     * Binds one drill project per row; the play icon's click is handled by the listener the outer
     * holder registers on this adapter.
     */
    public final class MyPlanDetailsDrillAdapter extends AppAdapter<LoadMyPlanDetailsDrillListApi.Bean> {

        public MyPlanDetailsDrillAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public MyPlanDetailsDrillAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyPlanDetailsDrillAdapter.ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView tv_name;
            private final TextView tv_duration;
            private final View layout_complete;
            private final TextView tv_time;
            private final TextView tv_strength;
            private final ImageView iv_play;

            private ViewHolder() {
                super(R.layout.my_plan_details_drill_item);

                tv_name = findViewById(R.id.tv_name);
                tv_duration = findViewById(R.id.tv_duration);
                layout_complete = findViewById(R.id.layout_complete);
                tv_time = findViewById(R.id.tv_time);
                tv_strength = findViewById(R.id.tv_strength);
                iv_play = findViewById(R.id.iv_play);
            }

            @Override
            public void onBindView(int position) {
                LoadMyPlanDetailsDrillListApi.Bean item = getItem(position);
                tv_name.setText(item.tbidocmentschemestageprojectDesc);
                // Only the completed state BISCSTFN shows the completion block with the done date
                // and decides whether the strength text and play icon appear.
                switch (item.getTbidocmentschemestageprojectState()) {
                    case "BISCSTFN" -> {
                        tv_name.setTextColor(ColorUtils.getColor(R.color.color_CCCCCC));
                        tv_duration.setTextColor(ColorUtils.getColor(R.color.color_CCCCCC));
                        layout_complete.setVisibility(View.VISIBLE);
                        tv_time.setText(StringUtils.getString(R.string.completed_time_s, MyUtils.checkNullStrNo(item.tbidocmentschemestageprojectDonedate)));
                        tv_time.setTextColor(ColorUtils.getColor(R.color.color_CCCCCC));
                        // The checks run in order: recovery drills show max strength and hide the
                        // play icon, stress or EMG drills show the play icon, and any other type
                        // shows neither.
                        if (MyUtils.isRecoveryDrill(item.getProjectTypeId())) {
                            tv_strength.setText(StringUtils.getString(R.string.max_strength_s, String.valueOf(item.tbidocmentschemestageprojectStrength)));
                            tv_strength.setTextColor(ColorUtils.getColor(R.color.color_CCCCCC));
                            tv_strength.setVisibility(View.VISIBLE);
                            iv_play.setVisibility(View.GONE);
                        } else if (MyUtils.isStressDrill(item.getProjectTypeId()) || MyUtils.isEMGDrill(item.getProjectTypeId())) {
                            tv_strength.setVisibility(View.GONE);
                            iv_play.setVisibility(View.VISIBLE);
                        } else {
                            tv_strength.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                        }
                        // Runs after the type checks, so types 3103 and 3104 never show the play
                        // icon even when a check above made it visible.
                        if ("3103".equals(item.getProjectTypeId()) || "3104".equals(item.getProjectTypeId())) {
                            iv_play.setVisibility(View.GONE);
                        }
                    }
                    case "BISCSTNM" -> {
                        tv_name.setTextColor(ColorUtils.getColor(R.color.common_text_color));
                        tv_duration.setTextColor(ColorUtils.getColor(R.color.common_text_color));
                        layout_complete.setVisibility(View.GONE);
                        tv_time.setTextColor(ColorUtils.getColor(R.color.common_text_color));
                        tv_strength.setTextColor(ColorUtils.getColor(R.color.common_text_color));
                    }
                    // This state greys every text and hides both the completion block and the play
                    // icon.
                    case "BISCSTBT" -> {
                        tv_name.setTextColor(ColorUtils.getColor(R.color.color_CCCCCC));
                        tv_duration.setTextColor(ColorUtils.getColor(R.color.color_CCCCCC));
                        layout_complete.setVisibility(View.GONE);
                        tv_time.setTextColor(ColorUtils.getColor(R.color.color_CCCCCC));
                        tv_strength.setTextColor(ColorUtils.getColor(R.color.color_CCCCCC));
                        iv_play.setVisibility(View.GONE);
                    }
                }
                // Set after the switch, so every row, whatever its state, shows its length
                // converted by MyUtils.ms2TimeStr.
                tv_duration.setText(StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(item.tbidocmentschemestageprojectLongtime)));
            }
        }

    }

}
