/*
 * Lists a stage's projects, drawing each as a name and a completion icon, and can float a hint
 * popup above the icon. setStagePlan stores the stage and replaces the rows with its project list.
 * RSMyPlanDetailsAdapter reads that stage back through getStagePlan when a row is tapped. When an
 * item asks for it, convert shows a "点我完成训练" popup whose identifier is "item_" plus the row index,
 * for example "item_2" for the third row. Dismissing the popup stores the RSPlanidentifierPop
 * flag.
 */
package com.taltavel.ck.ui.drill.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.ck.base.action.RSHandlerAction;
import com.taltavel.ck.http.api.RSApiPlanInfoDtschemestageproject;
import com.taltavel.ck.http.api.RSApiPlanInfoStagelist;
import com.taltavel.ck.utils.other.RSSpUtils;
import com.taltavel.ck.widget.DskPopTipView;

import java.util.List;

public class RSProjectAdapter extends BaseQuickAdapter<RSApiPlanInfoDtschemestageproject, BaseViewHolder> implements RSHandlerAction {

    private TextView tvProjectName;
    private ImageView iv_nor;
    private LinearLayout llProject;
    private BaseViewHolder mBaseViewHolder;
    public boolean isShowTip;
    private RSApiPlanInfoStagelist stagePlan;

    /**
     * stagePlan must be non-null, because its project list is read here.
     */
    public void setStagePlan(RSApiPlanInfoStagelist stagePlan) {
        this.stagePlan = stagePlan;
        setNewInstance(stagePlan.getDtschemestageproject());
    }

    public RSApiPlanInfoStagelist getStagePlan() {
        return stagePlan;
    }

    public RSProjectAdapter() {
        super(R.layout.item_project_stage);
        // Registers ll_plan_status as a child click view, so taps on it go to the child-click
        // listener instead of the row listener.
        addChildClickViewIds(R.id.ll_plan_status);
    }


    public RSProjectAdapter(int layoutResId) {
        super(layoutResId);
        addChildClickViewIds(R.id.ll_plan_status);
    }

    public RSProjectAdapter(int layoutResId,@Nullable List<RSApiPlanInfoDtschemestageproject> data) {
        super(layoutResId, data);
        addChildClickViewIds(R.id.ll_plan_status);
    }


    @Override
    protected void convert(BaseViewHolder holder, RSApiPlanInfoDtschemestageproject projectInfo) {

        // Must run first, because the lines below write into the field views it just looked up.
        initView(holder);
        // A project whose state equals this exact string shows rs_select. Every other state,
        // including an empty one, shows rs_nor.
        if (projectInfo.dtprojectstate.equals("BISCSTFN")){
            iv_nor.setImageResource(R.drawable.rs_select);
        }else {
            iv_nor.setImageResource(R.drawable.rs_nor);
        }
        tvProjectName.setText(projectInfo.projectName);

        // 需要时显示弹窗
        if (projectInfo.isShowTip)
            showPopTip(iv_nor, projectInfo, getItemPosition(projectInfo));

    }

    //是否已存储过识别标记
    private boolean isShow(){
        // Returns true only when the stored value is exactly "1". A missing value gives false.
        String identifier = RSSpUtils.getInstance().getIdentifier("RSPlanidentifierPop");
        if (identifier !=null && identifier.equals("1")){
            return true;
        }else {
            return false;
        }
    }

    //存储用户点击的值
    private void saveIdentifierPlan(){
        // Uses the same key and value as RSMyPlanDetailsAdapter.saveIdentifierPlan, so either path
        // sets the same flag.
        RSSpUtils.getInstance().saveIdentifier("RSPlanidentifierPop", "1");
    }
    //弹窗
    private void showPopTip(View  view, RSApiPlanInfoDtschemestageproject projectInfo,int position){
        // 显示在列表条目上的弹窗
        DskPopTipView popTipView = new DskPopTipView(getContext(), "点我完成训练", view);
        // 唯一辨识
        popTipView.setIdentifier("item_" + position);
        // 弹窗方向 UP\LEFT\DOWN\RIGHT
        popTipView.setPreferredDirection(DskPopTipView.Direction.UP);

        // 自动消失的时间 3秒
        popTipView.setAutoDismissInterval(3000);
        // 是否允许点击屏幕时自动消失
        popTipView.setDismissOnTap(false);

        // 显示某个弹窗 后的 回调
        popTipView.setDelegate(new DskPopTipView.Delegate() {
            // DskPopTipView 被用户手动关闭的时候回调
            @Override
            public void onPopTipDismissedByUser(DskPopTipView popTipView) {
                // Both dismissal paths, by the user or by the timeout, store the flag.
                saveIdentifierPlan();
            }

            // DskPopTipView 自动消失
            @Override
            public void onPopTipAutoDismissed(DskPopTipView popTipView) {
                saveIdentifierPlan();
            }
        });

        // 展示
        popTipView.show();
    }




    /**
     * The fields hold the views of the row being bound right now, and convert uses them
     * immediately.
     */
    private void initView(BaseViewHolder helper ) {

        mBaseViewHolder = helper;
        llProject = helper.getView(R.id.ll_plan_status);
        iv_nor = helper.getView(R.id.iv_nor);
        tvProjectName = helper.getView(R.id.tv_project_name);
    }

}
