/*
 * Binds each plan in the list to a row that shows its name, status badge, duration, creation time,
 * and first and last drill times. The status code chooses both the label and the badge color. The
 * color is painted into the ShapeTextView background after all text fields are set.
 */
package com.selviro.ysframework.ui.drill.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeTextView;
import com.selviro.ysframework.R;
import com.selviro.ysframework.http.api.LoadMyPlanListApi;
import com.selviro.ysframework.other.MyUtils;

public final class MyPlanAdapter extends BaseQuickAdapter<LoadMyPlanListApi.Bean, BaseViewHolder> {

    public MyPlanAdapter() {
        super(R.layout.my_plan_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoadMyPlanListApi.Bean item) {
        // Unknown or empty states keep the accent color and show an empty status text.
        int colorId = R.color.common_accent_color;
        // Cleared first because rows are recycled, so a state outside the three handled codes does
        // not keep the previous row's label.
        helper.setText(R.id.tv_status, "");
        if (!TextUtils.isEmpty(item.getTbidocmentschemeState())) {
            switch (item.getTbidocmentschemeState()) {
                case "BISCSTNM":
                    helper.setText(R.id.tv_status, R.string.completed_no);
                    colorId = R.color.common_accent_red_color;
                    break;
                case "BISCSTBT":
                    helper.setText(R.id.tv_status, R.string.completed_stop);
                    colorId = R.color.text_disable_color;
                    break;
                case "BISCSTFN":
                    helper.setText(R.id.tv_status, R.string.completed_yes);
                    colorId = R.color.common_accent_color;
                    break;
            }
        }
        // Each time value goes through checkNullStrNo before it fills its format string. The last
        // drill time falls back to the first drill date when empty, so both can show the same
        // value. The divider is hidden only on the row whose item is last in the data list.
        helper.setText(R.id.tv_name, item.getTbidocmentschemeDesc())
                .setText(R.id.tv_duration, StringUtils.getString(R.string.duration_s, MyUtils.checkNullStrNo(MyUtils.ms2TimeStr(item.getTbidocmentschemeLongtime()))))
                .setText(R.id.tv_first_drill_time, StringUtils.getString(R.string.first_drill_time_s, MyUtils.checkNullStrNo(item.getTbidocmentschemeFirstdate())))
                .setText(R.id.planCreateTime, "创建时间：" + item.tbidocmentschemedatetime)
                .setText(R.id.tv_last_drill_time, StringUtils.getString(R.string.last_drill_time_s, MyUtils.checkNullStrNo(TextUtils.isEmpty(item.getTbidocmentschemeLastdate()) ? item.getTbidocmentschemeFirstdate() : item.getTbidocmentschemeLastdate())))
                .setGone(R.id.view_line, getItemPosition(item) == getItemCount() - 1);

        ShapeTextView viewById = helper.getView(R.id.tv_status);
        // The badge color goes into the status view's shape background rather than its text.
        // colorId stays at the accent color unless one of the three handled states changed it.
        viewById.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), colorId)).intoBackground();
    }

}
