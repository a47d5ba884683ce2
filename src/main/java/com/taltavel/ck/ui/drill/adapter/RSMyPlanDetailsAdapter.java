/*
 * Renders a plan's stages, each with a one-based "阶段" label, a state icon and a nested list of
 * projects. On every bind, initView looks up the row's views and builds a fresh RSProjectAdapter,
 * and setStagePlan fills it with that stage's projects. Project taps and status-button taps go
 * through handleProjectClick to onProjectCompleted. Taps on the stage icon go to onStageCompleted.
 * The view and adapter fields are overwritten on each bind, so they always refer to the most
 * recently bound row.
 */
package com.taltavel.ck.ui.drill.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.ck.http.api.RSApiPlanInfoDtschemestageproject;
import com.taltavel.ck.http.api.RSApiPlanInfoStagelist;
import com.taltavel.ck.utils.other.RSSpUtils;

import java.util.List;

public class RSMyPlanDetailsAdapter extends BaseQuickAdapter<RSApiPlanInfoStagelist, BaseViewHolder> {

    private RecyclerView mRecyclerProjectView;
    public interface OnProjectStateChangeListener {
        /**
         * position is the stage index and adapterPosition is the project index inside that stage.
         */
        void onProjectCompleted(int position,RSApiPlanInfoStagelist stagePlan,RSApiPlanInfoDtschemestageproject projectInfo, int adapterPosition, int buttonType); // 0=点击条目, 1=点击按钮
        void onStageCompleted(RSApiPlanInfoStagelist stagePlan, int position);
    }

    private TextView tvStageName;
    private ImageView ivStageIcon;
    private BaseViewHolder mBaseViewHolder;
    private RSProjectAdapter mRSProjectAdapter;
    private OnProjectStateChangeListener stateChangeListener;

    public void setOnProjectStateChangeListener(OnProjectStateChangeListener listener) {
        this.stateChangeListener = listener;
    }
    public RSMyPlanDetailsAdapter(List<RSApiPlanInfoStagelist> mDatas) {
        super(R.layout.rs_plan_stage, mDatas);
        addChildClickViewIds(R.id.iv_stage_icon);
    }

    public RSMyPlanDetailsAdapter(int layoutResId) {
        super(layoutResId);
        addChildClickViewIds(R.id.iv_stage_icon);
    }

    public RSMyPlanDetailsAdapter(int layoutResId,@Nullable List<RSApiPlanInfoStagelist> data) {
        super(layoutResId, data);
        addChildClickViewIds(R.id.iv_stage_icon);
    }




    @Override
    protected void convert(BaseViewHolder helper, RSApiPlanInfoStagelist stagePlan) {

        // Must run first, because the lines below use the fields it sets for this row.
        initView(helper);

        // getItemPosition is zero-based, so the first stage, index 0, is labelled "阶段1".
        int itemPosition = getItemPosition(stagePlan) + 1;
        tvStageName.setText("阶段"+itemPosition);
        // stagePlan.state must be non-null, because updateStageIcon calls equals on it.
        updateStageIcon(stagePlan.state);

         mRSProjectAdapter.setStagePlan(stagePlan);

         ivStageIcon.setOnClickListener(v -> {
             if (stateChangeListener != null) {
                 // The stage index is looked up at tap time, not captured at bind time.
                 stateChangeListener.onStageCompleted(stagePlan, getItemPosition(stagePlan));
             }
         });



    }


    private void initView(BaseViewHolder helper) {

        mBaseViewHolder = helper;
        tvStageName = helper.getView(R.id.tv_stage_name);
        ivStageIcon = helper.getView(R.id.iv_stage_icon);
        mRecyclerProjectView = helper.getView(R.id.rv_projects);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerProjectView.setLayoutManager(layoutManager);
        mRecyclerProjectView.setItemAnimator(new DefaultItemAnimator());
        // Each bind attaches a new project adapter, so nothing carries over from a recycled row.
        mRSProjectAdapter = new RSProjectAdapter(R.layout.item_project_stage);
        mRecyclerProjectView.setAdapter(mRSProjectAdapter);

        mRSProjectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                handleProjectClick(adapter, position, 0); // 0表示点击条目
            }
        });
        mRSProjectAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int viewId = view.getId();
                // Only taps on ll_plan_status, which RSProjectAdapter registers as a child click
                // view, are forwarded as button taps.
                if (viewId == R.id.ll_plan_status) { // 点击按钮
                    handleProjectClick(adapter, position, 1); // 1表示点击按钮
                }
            }
        });

    }

    private void handleProjectClick(@NonNull BaseQuickAdapter adapter, int position, int buttonType) {
        // The flag is stored before anything else, even if the listener is not called.
        // RSProjectAdapter's popups store the same key and value when dismissed.
        saveIdentifierPlan();
        RSProjectAdapter rsProjectAdapter = (RSProjectAdapter) adapter;

        RSApiPlanInfoDtschemestageproject planInfoDtschemestageproject = (RSApiPlanInfoDtschemestageproject) rsProjectAdapter.getData().get(position);
        // The stage comes from the project adapter itself, so it is the stage whose projects were
        // tapped.
        RSApiPlanInfoStagelist stagePlan = rsProjectAdapter.getStagePlan();
        //当前阶段的索引，RecyclerView.NO_POSITION 等于-1
        int itemPosition = getItemPosition(stagePlan);
        if (stateChangeListener != null && position != RecyclerView.NO_POSITION) {
            if (planInfoDtschemestageproject != null && stagePlan != null) {
                stateChangeListener.onProjectCompleted(itemPosition,stagePlan,planInfoDtschemestageproject,position, buttonType);
            }
        }

    }
    private void saveIdentifierPlan(){
        RSSpUtils.getInstance().saveIdentifier("RSPlanidentifierPop", "1");
    }

    private void updateStageIcon(String state) {
        // State "1" maps to icon_p_2 and "2" to icon_p_0. "3" and any other value map to icon_p_1.
        if (state.equals("1")){
            ivStageIcon.setImageResource(R.drawable.icon_p_2);
        } else if (state.equals("2")){
            ivStageIcon.setImageResource(R.drawable.icon_p_0);
        } else if (state.equals("3")){
            ivStageIcon.setImageResource(R.drawable.icon_p_1);
        }else {
            ivStageIcon.setImageResource(R.drawable.icon_p_1);
        }
    }

}
