/*
 * Binds a list of training records, sending each RecordListBean row to one of eight item providers
 * by a type number that MyUtils.getRecordListItemType derives from the row's project code or,
 * failing that, its drill type. Five providers draw a group row with a title, a record count and a
 * collapsible nested RecyclerView, filled on every bind by a new instance of one of the static
 * BaseQuickAdapter subclasses. In the nested rows, a playback button copies that record's fields
 * into a RecordPlaybackParam and opens RecordPlaybackActivity. Three providers draw one record
 * each. Two of these open a report screen, but only for complete records, and one of them first
 * fetches the report over HTTP through the AppActivity the adapter holds.
 */
package com.selviro.ysframework.ui.record.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.RecordDrillParamBean;
import com.selviro.ysframework.bean.RecordListBean;
import com.selviro.ysframework.bean.RecordPlaybackParam;
import com.selviro.ysframework.http.api.LoadRecordListDataByProjectCodeApi;
import com.selviro.ysframework.http.api.LoadReportApi;
import com.selviro.ysframework.http.kfq.api.KfqReadRecordApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.record.activity.JdpdjpgReportActivity;
import com.selviro.ysframework.ui.record.activity.RecordPlaybackActivity;
import com.selviro.ysframework.ui.record.activity.YlpdjpgReportActivity;

import java.util.List;

/**
 *    desc   : 练习记录 - 适配器
 */
public final class RecordListAdapter extends BaseProviderMultiAdapter<RecordListBean> {

    /**
     * Row type numbers. getItemType returns one of these for each row, and each provider returns
     * its own from getItemViewType, so every value MyUtils.getRecordListItemType can yield needs a
     * matching provider here. JdswfkxlFreeListAdapter also reads ITEM_TYPE_JDCFXL and
     * ITEM_TYPE_JDSWFKXL as layout modes.
     */
    public static final int ITEM_TYPE_RECOVERY_DRILL = 1;
    public static final int ITEM_TYPE_YLSWFKXL_STAGE = 2;
    public static final int ITEM_TYPE_YLSWFKXL = 3;
    public static final int ITEM_TYPE_JDSWFKXL = 4;
    public static final int ITEM_TYPE_JDCFXL = 5;
    public static final int ITEM_TYPE_YLPDJPG = 6;
    public static final int ITEM_TYPE_JDPDJPG = 7;
    public static final int ITEM_TYPE_KFQXL = 8;

    /**
     * The hosting activity. Only YlpdjpgProvider uses it, as the lifecycle owner and callback host
     * of its report request, which is why that provider is the one non-static inner class.
     */
    AppActivity mActivity;
    /**
     * Registers exactly one provider per type constant. Registration order does not pick the
     * provider, because the base adapter pairs rows with providers through getItemViewType.
     */
    public RecordListAdapter(AppActivity activity) {
        mActivity = activity;
        addItemProvider(new RecoveryDrillProvider());
        addItemProvider(new YlswfkxlStageProvider());
        addItemProvider(new YlswfkxlProvider());
        addItemProvider(new JdswfkxlProvider());
        addItemProvider(new JdcfxlProvider());
        addItemProvider(new YlpdjpgProvider());
        addItemProvider(new JdpdjpgProvider());
        addItemProvider(new KfqxlProvider());
    }

    /**
     * Picks a row's type in two steps: the project code first, then the drill type when the first
     * lookup yields zero or less.
     */
    @Override
    protected int getItemType(@NonNull List<? extends RecordListBean> list, int i) {
        int type = MyUtils.getRecordListItemType(list.get(i).getProjectCode());
        // Example: a row whose project code maps to 0 but whose drill type maps to 5 gets
        // ITEM_TYPE_JDCFXL. If both lookups are zero or less, that value is returned unchanged,
        // and no registered provider carries it.
        if (type <= 0) {
            type = MyUtils.getRecordListItemType(list.get(i).getDrillType());
        }
        return type;
    }

    /**
     * Nested list of a KfqxlProvider group row. Each row shows start time, start date, training
     * time and the project parameter. No child views are clickable, so these rows offer no
     * playback.
     */
    public static class KfqxlListAdapter extends BaseQuickAdapter<KfqReadRecordApi.Bean.Data, BaseViewHolder> {

        public KfqxlListAdapter() {
            super(R.layout.item_kfqxl_record_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, KfqReadRecordApi.Bean.Data item) {
            // Begin time and date arrive in seconds while TimeUtils.millis2String expects
            // milliseconds. The 1000L factor makes the product long, so large second counts cannot
            // overflow an int. Example: 60 becomes 60000 ms, shown as one minute past the epoch in
            // the device time zone.
            helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getBegintime() * 1000L, "HH:mm:ss"))
                    .setText(R.id.tv_date, StringUtils.getString(R.string.start_time_s, TimeUtils.millis2String(item.getBegindate() * 1000L, "yyyy-MM-dd")))
                    .setText(R.id.tv_duration, StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(item.getTraintime())))
                    .setText(R.id.tv_count, StringUtils.getString(R.string.record_count_s, item.getProjectparam()));
        }
    }

    /**
     * Nested list of a YlswfkxlStageProvider group. Besides time, date, duration and device, it
     * shows the rpressure, muscle1 and muscle2 values and the qty count from the record's drill
     * parameters.
     */
    public static class YlswfkxlStageListAdapter extends BaseQuickAdapter<LoadRecordListDataByProjectCodeApi.Bean, BaseViewHolder> {
        public YlswfkxlStageListAdapter() {
            super(R.layout.item_ylswfk_stage_record_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, LoadRecordListDataByProjectCodeApi.Bean item) {
            // The value fields are passed to setText as-is, while qty is formatted through the
            // count_d string resource.
            helper.setText(R.id.tv_time, item.getTbidocmentrecordBegintime())
                    .setText(R.id.tv_date, StringUtils.getString(R.string.start_time_s, item.getTbidocmentrecordBegindate()))
                    .setText(R.id.tv_yljxz_value, item.getRecordDrillParam().rpressure)
                    .setText(R.id.tv_iljzgz_value, item.getRecordDrillParam().muscle1)
                    .setText(R.id.tv_iiljzgz_value, item.getRecordDrillParam().muscle2)
                    .setText(R.id.tv_count, StringUtils.getString(R.string.count_d, item.getRecordDrillParam().qty))
                    .setText(R.id.tv_duration, StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(item.getTbidocmentrecordUsedtime())))
                    .setText(R.id.tv_device, item.tbidocmentrecordDevicemodelname);
        }
    }

    /**
     * Nested list of a YlswfkxlProvider group. It uses the same fields as the stage list, but
     * shows a single strength value in tv_max_value instead of the two muscle values.
     */
    public static class YlswfkxlListAdapter extends BaseQuickAdapter<LoadRecordListDataByProjectCodeApi.Bean, BaseViewHolder> {
        public YlswfkxlListAdapter() {
            super(R.layout.item_ylswfk_free_record_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, LoadRecordListDataByProjectCodeApi.Bean item) {
            helper.setText(R.id.tv_time, item.getTbidocmentrecordBegintime())
                    .setText(R.id.tv_date, StringUtils.getString(R.string.start_time_s, item.getTbidocmentrecordBegindate()))
                    .setText(R.id.tv_yljxz_value, item.getRecordDrillParam().rpressure)
                    .setText(R.id.tv_max_value, item.getRecordDrillParam().strength)
                    .setText(R.id.tv_count, StringUtils.getString(R.string.count_d, item.getRecordDrillParam().qty))
                    .setText(R.id.tv_device, item.tbidocmentrecordDevicemodelname)
                    .setText(R.id.tv_duration, StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(item.getTbidocmentrecordUsedtime())));
        }
    }

    /**
     * Shared nested list for JdswfkxlProvider and JdcfxlProvider. The final type chosen at
     * construction decides how each row's labels and value cells are filled. Because every row of
     * one instance takes the same branch, views relabeled in the JDCFXL branch never need
     * resetting for a row of the other kind.
     */
    public static class JdswfkxlFreeListAdapter extends BaseQuickAdapter<LoadRecordListDataByProjectCodeApi.Bean, BaseViewHolder> {
        private final int type;
        public JdswfkxlFreeListAdapter(int type) {
            super(R.layout.item_jdswfk_record);
            this.type = type;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, LoadRecordListDataByProjectCodeApi.Bean item) {
            // Example: thresholdcnt 5 gives count 10 and the text "1". Thresholdcnt 3 gives count
            // 6, which is not a multiple of 10, so the float path gives "0.6". Whole results thus
            // drop the ".0".
            int count = item.getRecordDrillParam().thresholdcnt * 2;
            helper.setText(R.id.tv_stage, item.getTbidocmentrecordBegintime())
                    .setText(R.id.tv_date, StringUtils.getString(R.string.start_time_s, item.getTbidocmentrecordBegindate()))
                    .setText(R.id.tv_pdj_max_value, item.getRecordDrillParam().pfmuscle)
                    .setText(R.id.tv_fj_max_value, item.getRecordDrillParam().amuscle)
                    .setText(R.id.tv_xldj_value, item.tbidocmentrecordDevicemodelname)
                    .setText(R.id.tv_duration, StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(item.getTbidocmentrecordUsedtime())));
            // JDCFXL mode relabels textView3, textView8 and textView4 from string resources and
            // hides textView9. The cgyzcs cell then shows amthreshold, and the fjyz cell shows
            // strength.
            if(type == RecordListAdapter.ITEM_TYPE_JDCFXL){
                helper.setText(R.id.textView3, R.string.text_fjyz)
                        .setText(R.id.tv_cgyzcs_value, item.getRecordDrillParam().amthreshold)
                        .setText(R.id.textView8, R.string.vrms)
                        .setText(R.id.textView4, R.string.max_strength)
                        .setGone(R.id.textView9, true)
                        .setText(R.id.tv_fjyz_value, item.getRecordDrillParam().strength);
            }else {
                // Any other type puts amthreshold in the fjyz cell and fills the cgyzcs cell with
                // the tenths-formatted count computed above.
                helper.setText(R.id.tv_fjyz_value, item.getRecordDrillParam().amthreshold)
                        .setText(R.id.tv_cgyzcs_value, (count % 10 == 0) ? (count / 10) + "" : (float) count / 10 + "");
            }

        }
    }

    /**
     * 恢复训练
     */
    private static class RecoveryDrillProvider extends BaseItemProvider<RecordListBean> {

        @Override
        public int getLayoutId() {
            return R.layout.item_recovery_drill_record;
        }

        /**
         * Draws a single recovery-drill record: time, date, duration, device model behind a fixed
         * label, and maximum strength from the drill parameters. No click handling is attached.
         */
        @Override
        public void convert(@NonNull BaseViewHolder helper, RecordListBean data) {
            helper.setText(R.id.tv_time, data.getRecordData().getTbidocmentrecordBegintime())
                .setText(R.id.tv_date, StringUtils.getString(R.string.start_time_s, data.getRecordData().getTbidocmentrecordBegindate()))
                .setText(R.id.tv_duration, StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(data.getRecordData().getTbidocmentrecordUsedtime())))
                .setText(R.id.tv_device, "设备型号：" + data.getRecordData().tbidocmentrecordDevicemodelname)
                .setText(R.id.tv_max_strength, StringUtils.getString(R.string.max_strength_s, data.getRecordData().getRecordDrillParam().strength));
        }

        /**
         * Each provider returns the constant that getItemType produces for its rows. The base
         * adapter uses it to route rows here.
         */
        @Override
        public int getItemViewType() {
            return ITEM_TYPE_RECOVERY_DRILL;
        }
    }

    /**
     * Group row whose nested list is a YlswfkxlListAdapter. It shares its layout with the stage,
     * Jdswfkxl and Jdcfxl providers, so all four rely on the same view ids: iv_arrow,
     * recycler_view, layout_title, tv_title, tv_count and tv_new_record.
     */
    private static class YlswfkxlProvider extends BaseItemProvider<RecordListBean> {

        @Override
        public int getLayoutId() {
            return R.layout.item_ylswfk_stage_record;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecordListBean data) {
            ImageView ivArrow = helper.getView(R.id.iv_arrow);
            RecyclerView recyclerView = helper.findView(R.id.recycler_view);

            // The nested list and the new-record tag show only when isNewDrillData is true.
            // Expansion state is not kept in the bean, so each bind resets it to that flag.
            helper.setText(R.id.tv_title, data.getName())
                    .setText(R.id.tv_count, StringUtils.getString(R.string.record_count_d, data.getRecordDataList().size()))
                    .setGone(R.id.tv_new_record, !data.isNewDrillData())
                    .setGone(R.id.recycler_view, !data.isNewDrillData());

            // Reads visibility after setGone, so the arrow matches the state just applied: 90
            // degrees when expanded, 0 when collapsed.
            ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);

            // A new nested adapter is made on every bind and replaces the previous one. Its click
            // listener therefore always works on the current row's list.
            YlswfkxlListAdapter adapter = new YlswfkxlListAdapter();
            adapter.addChildClickViewIds(R.id.btn_playback);
            // The position comes from the nested adapter, so item is the tapped record inside this
            // group, not the group row itself.
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                LoadRecordListDataByProjectCodeApi.Bean item = adapter.getItem(position);
                if (view.getId() == R.id.btn_playback) {
                    RecordPlaybackParam param = new RecordPlaybackParam();
                    // This group sends a fixed project type id literal, while the Jd providers
                    // take it from each record's project type id.
                    param.projectTypeId = "3105";
                    param.drillName = item.getTbidocmentrecordProjectdesc();
                    param.recordCode = item.getTbidocmentrecordCode();
                    param.useTime = item.getTbidocmentrecordUsedtime();
                    param.planTime = item.getTbidocmentrecordPlannedtime();
                    param.rpressure = item.getRecordDrillParam().rpressure;
                    param.maxStrength = item.getRecordDrillParam().strength;
                    RecordPlaybackActivity.start(getContext(), param);
                }
            });

            // The adapter is attached before setNewInstance hands it the group's record list.
            // tv_count was sized from the same list above.
            recyclerView.setAdapter(adapter);
            adapter.setNewInstance(data.getRecordDataList());

            // Tapping the title flips the nested list between VISIBLE and GONE, then reads the new
            // state back to set the arrow, keeping both in step until the next bind resets them.
            helper.getView(R.id.layout_title).setOnClickListener(v -> {
                recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);
            });
        }

        @Override
        public int getItemViewType() {
            return ITEM_TYPE_YLSWFKXL;
        }
    }

    /**
     * Stage variant of the Ylswfkxl group. It builds a YlswfkxlStageListAdapter, and its playback
     * passes the two muscle values where YlswfkxlProvider passes maxStrength.
     */
    private static class YlswfkxlStageProvider extends BaseItemProvider<RecordListBean> {

        @Override
        public int getLayoutId() {
            return R.layout.item_ylswfk_stage_record;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecordListBean data) {
            ImageView ivArrow = helper.getView(R.id.iv_arrow);
            RecyclerView recyclerView = helper.findView(R.id.recycler_view);

            helper.setText(R.id.tv_title, data.getName())
                .setText(R.id.tv_count, StringUtils.getString(R.string.record_count_d, data.getRecordDataList().size()))
                .setGone(R.id.tv_new_record, !data.isNewDrillData())
                .setGone(R.id.recycler_view, !data.isNewDrillData());

            ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);

            YlswfkxlStageListAdapter adapter = new YlswfkxlStageListAdapter();
            adapter.addChildClickViewIds(R.id.btn_playback);
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                LoadRecordListDataByProjectCodeApi.Bean item = adapter.getItem(position);
                if (view.getId() == R.id.btn_playback) {
                    RecordPlaybackParam param = new RecordPlaybackParam();
                    // Another fixed project type id literal, distinct from the one
                    // YlswfkxlProvider sends.
                    param.projectTypeId = "3101";
                    param.drillName = item.getTbidocmentrecordProjectdesc();
                    param.recordCode = item.getTbidocmentrecordCode();
                    param.useTime = item.getTbidocmentrecordUsedtime();
                    param.planTime = item.getTbidocmentrecordPlannedtime();
                    param.rpressure = item.getRecordDrillParam().rpressure;
                    param.maxMuscle1 = item.getRecordDrillParam().muscle1;
                    param.maxMuscle2 = item.getRecordDrillParam().muscle2;
                    RecordPlaybackActivity.start(getContext(), param);
                }
            });

            recyclerView.setAdapter(adapter);
            adapter.setNewInstance(data.getRecordDataList());

            helper.getView(R.id.layout_title).setOnClickListener(v -> {
                recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);
            });
        }

        @Override
        public int getItemViewType() {
            return ITEM_TYPE_YLSWFKXL_STAGE;
        }
    }

    /**
     * Group row whose nested list is a JdswfkxlFreeListAdapter in JDSWFKXL mode, so rows show the
     * tenths-formatted threshold count.
     */
    private static class JdswfkxlProvider extends BaseItemProvider<RecordListBean> {

        @Override
        public int getLayoutId() {
            return R.layout.item_ylswfk_stage_record;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecordListBean data) {
            ImageView ivArrow = helper.getView(R.id.iv_arrow);
            RecyclerView recyclerView = helper.findView(R.id.recycler_view);

            helper.setText(R.id.tv_title, data.getName())
                    .setText(R.id.tv_count, StringUtils.getString(R.string.record_count_d, data.getRecordDataList().size()))
                    .setGone(R.id.tv_new_record, !data.isNewDrillData())
                    .setGone(R.id.recycler_view, !data.isNewDrillData());

            ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);

            JdswfkxlFreeListAdapter adapter = new JdswfkxlFreeListAdapter(RecordListAdapter.ITEM_TYPE_JDSWFKXL);
            adapter.addChildClickViewIds(R.id.btn_playback);
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                LoadRecordListDataByProjectCodeApi.Bean item = adapter.getItem(position);
                if (view.getId() == R.id.btn_playback) {
                    RecordPlaybackParam param = new RecordPlaybackParam();
                    param.projectTypeId = String.valueOf(item.getTbidocmentrecordProjecttypeid());
                    // The drill name comes from the group's record count entry, not from the
                    // tapped record. projectName below carries the record's own description.
                    param.drillName = data.getRecordCount().tbaprojectdesc;
                    param.recordCode = item.getTbidocmentrecordCode();
                    param.useTime = item.getTbidocmentrecordUsedtime();
                    param.planTime = item.getTbidocmentrecordPlannedtime();
                    param.projectName = item.getTbidocmentrecordProjectdesc();
                    param.maxPfmuscle = item.getRecordDrillParam().pfmuscle;
                    param.maxAmthreshold = item.getRecordDrillParam().amuscle;
                    param.exceedCount = String.valueOf(item.getRecordDrillParam().thresholdcnt);
                    param.amthreshold = item.getRecordDrillParam().amthreshold;
                    RecordPlaybackActivity.start(getContext(), param);
                }
            });

            recyclerView.setAdapter(adapter);
            adapter.setNewInstance(data.getRecordDataList());

            helper.getView(R.id.layout_title).setOnClickListener(v -> {
                recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);
            });
        }

        @Override
        public int getItemViewType() {
            return ITEM_TYPE_JDSWFKXL;
        }
    }

    /**
     * Group row using the same nested adapter in JDCFXL mode, so rows show relabeled fields and
     * strength.
     */
    private static class JdcfxlProvider extends BaseItemProvider<RecordListBean> {

        @Override
        public int getLayoutId() {
            return R.layout.item_ylswfk_stage_record;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecordListBean data) {
            ImageView ivArrow = helper.getView(R.id.iv_arrow);
            RecyclerView recyclerView = helper.findView(R.id.recycler_view);

            helper.setText(R.id.tv_title, data.getName())
                    .setText(R.id.tv_count, StringUtils.getString(R.string.record_count_d, data.getRecordDataList().size()))
                    .setGone(R.id.tv_new_record, !data.isNewDrillData())
                    .setGone(R.id.recycler_view, !data.isNewDrillData());

            ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);

            JdswfkxlFreeListAdapter adapter = new JdswfkxlFreeListAdapter(RecordListAdapter.ITEM_TYPE_JDCFXL);
            adapter.addChildClickViewIds(R.id.btn_playback);
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                LoadRecordListDataByProjectCodeApi.Bean item = adapter.getItem(position);
                if (view.getId() == R.id.btn_playback) {
                    RecordPlaybackParam param = new RecordPlaybackParam();
                    param.projectTypeId = String.valueOf(item.getTbidocmentrecordProjecttypeid());
                    // Unlike JdswfkxlProvider, drillName here is the tapped record's own
                    // description, the same value as projectName.
                    param.drillName = item.getTbidocmentrecordProjectdesc();
                    param.recordCode = item.getTbidocmentrecordCode();
                    param.useTime = item.getTbidocmentrecordUsedtime();
                    param.planTime = item.getTbidocmentrecordPlannedtime();
                    param.projectName = item.getTbidocmentrecordProjectdesc();
                    param.maxPfmuscle = item.getRecordDrillParam().pfmuscle;
                    param.maxAmthreshold = item.getRecordDrillParam().amuscle;
                    param.exceedCount = String.valueOf(item.getRecordDrillParam().thresholdcnt);
                    param.amthreshold = item.getRecordDrillParam().amthreshold;
                    // Only this playback also carries maxStrength, matching the strength column
                    // that JDCFXL mode shows.
                    param.maxStrength = item.getRecordDrillParam().strength;
                    RecordPlaybackActivity.start(getContext(), param);
                }
            });

            recyclerView.setAdapter(adapter);
            adapter.setNewInstance(data.getRecordDataList());

            helper.getView(R.id.layout_title).setOnClickListener(v -> {
                recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);
            });
        }

        @Override
        public int getItemViewType() {
            return ITEM_TYPE_JDCFXL;
        }
    }

    /**
     * Single-record row that opens a report screen. It is non-static because the click handler
     * needs the outer adapter's mActivity for the HTTP request.
     */
    private class YlpdjpgProvider extends BaseItemProvider<RecordListBean> {

        @Override
        public int getLayoutId() {
            return R.layout.item_ylpdjpg_record;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecordListBean item) {
            // Here the title holds the formatted start date and tv_date holds the start time, a
            // different arrangement from the group rows. The assessment result goes through
            // MyUtils.checkNullStrNo before formatting.
            helper.setText(R.id.tv_title, StringUtils.getString(R.string.start_time_s, item.getRecordData().getTbidocmentrecordBegindate()))
                .setText(R.id.tv_date, item.getRecordData().getTbidocmentrecordBegintime())
                .setText(R.id.tv_duration, StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(item.getRecordData().getTbidocmentrecordUsedtime())))
                .setText(R.id.tv_assess_result, StringUtils.getString(R.string.assess_result_s, MyUtils.checkNullStrNo(item.getRecordData().getRecordDrillParam().yl_pdjpg_result)))
                .setText(R.id.tv_device, "设备型号：" + item.getRecordData().tbidocmentrecordDevicemodelname);

            helper.getView(R.id.layout_item).setOnClickListener(v -> {
                // An incomplete record only shows a toast. No request is sent and no screen opens.
                if(!item.getRecordData().isComplete()) {
                    ToastUtils.show(R.string.evaluate_no_complete);
                    return;
                }
                // EasyHttp posts LoadReportApi with the record code as a string, tied to mActivity
                // as lifecycle owner and callback host. Only onSucceed is overridden, so nothing
                // here navigates when the request fails.
                EasyHttp.post(mActivity)
                        .api(new LoadReportApi(String.valueOf(item.getRecordData().getTbidocmentrecordCode())))
                        .request(new HttpCallback<HttpData<LoadReportApi.Bean>>(mActivity) {

                            @Override
                            public void onSucceed(HttpData<LoadReportApi.Bean> result) {
                                // The report data comes back without the list's time and duration,
                                // so they are filled in from the record, as "date time" and used
                                // time, before the data is handed to YlpdjpgReportActivity.
                                result.getData().time = item.getRecordData().getTbidocmentrecordBegindate() + " "
                                + item.getRecordData().getTbidocmentrecordBegintime();
                                result.getData().duration = item.getRecordData().getTbidocmentrecordUsedtime();
                                YlpdjpgReportActivity.start(YlpdjpgProvider.this.getContext(), item.getRecordData().getTbidocmentrecordCode(), result.getData());
                            }
                        });
            });
        }

        @Override
        public int getItemViewType() {
            return ITEM_TYPE_YLPDJPG;
        }
    }

    /**
     * Single-record row for the other assessment kind. Unlike YlpdjpgProvider, it opens its report
     * screen directly, with no request, so it can stay static.
     */
    private static class JdpdjpgProvider extends BaseItemProvider<RecordListBean> {

        @Override
        public int getLayoutId() {
            return R.layout.item_jdpdjpg_record_list;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecordListBean bean) {
            LoadRecordListDataByProjectCodeApi.Bean item = bean.getRecordData();
            helper.setText(R.id.tv_title, StringUtils.getString(R.string.start_time_s, item.getTbidocmentrecordBegindate()));
            RecordDrillParamBean param = item.getRecordDrillParam();
            // Same tenths formatting as JdswfkxlFreeListAdapter: thresholdcnt 7 gives count 14,
            // shown as "1.4".
            int count = param.thresholdcnt * 2;
            helper.setText(R.id.tv_date, item.getTbidocmentrecordBegintime())
                .setText(R.id.tv_pdj_max_value, param.pfmuscle)
                .setText(R.id.tv_fj_max_value, param.amuscle)
                .setText(R.id.tv_device, item.tbidocmentrecordDevicemodelname)
                .setText(R.id.tv_cgyzcs_value, (count % 10 == 0) ? (count/10)+"" : (float)count / 10 +"");

            // The click target is jdpejpgRl, and the completeness check works the same way as in
            // YlpdjpgProvider.
            helper.getView(R.id.jdpejpgRl).setOnClickListener(v -> {
                if(!bean.getRecordData().isComplete()) {
                    ToastUtils.show(R.string.evaluate_no_complete);
                    return;
                }
                // Passes the description, code, project type id, used time and a "date time"
                // string built the same way as the Ylpdjpg report time.
                JdpdjpgReportActivity.start(getContext(), item.getTbidocmentrecordProjectdesc(), item.getTbidocmentrecordCode(), item.getTbidocmentrecordProjecttypeid(),
                        item.getTbidocmentrecordUsedtime(), item.getTbidocmentrecordBegindate() + " " + item.getTbidocmentrecordBegintime());
            });
        }

        @Override
        public int getItemViewType() {
            return ITEM_TYPE_JDPDJPG;
        }
    }

    /**
     * Group row with its own layout and data. The title comes from getKfqDrillName and the nested
     * list from getKfqRecordDataList, not getName or getRecordDataList.
     */
    private static class KfqxlProvider extends BaseItemProvider<RecordListBean> {

        @Override
        public int getLayoutId() {
            return R.layout.item_kfqxl_record;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecordListBean data) {
            ImageView ivArrow = helper.getView(R.id.iv_arrow);
            RecyclerView recyclerView = helper.findView(R.id.recycler_view);

            helper.setText(R.id.tv_title, data.getKfqDrillName())
                .setText(R.id.tv_count, StringUtils.getString(R.string.record_count_d, data.getKfqRecordDataList().size()))
                .setGone(R.id.tv_new_record, !data.isNewDrillData())
                .setGone(R.id.recycler_view, !data.isNewDrillData());

            ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);

            // No child click ids are registered, so Kfqxl records have no playback. The nested
            // adapter only displays.
            KfqxlListAdapter adapter = new KfqxlListAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setNewInstance(data.getKfqRecordDataList());

            // Same expand and collapse toggle as the other group rows, and the state is again
            // reset to isNewDrillData on the next bind.
            helper.getView(R.id.layout_title).setOnClickListener(v -> {
                recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ivArrow.setRotation(recyclerView.getVisibility() == View.VISIBLE ? 90 : 0);
            });
        }

        @Override
        public int getItemViewType() {
            return ITEM_TYPE_KFQXL;
        }
    }

}
