/*
 * Binds remote monitoring records to list rows, showing the start time, AI score status, expert
 * reply status, fetal movement counts and remark. The constructor registers child views for click
 * and long-click callbacks. convert points holderView at the row being bound and calls initView to
 * refill the shared view fields before setting any text, so those fields always refer to the
 * current row.
 */
package com.taltavel.app.vc.record;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.model.RemoteRecord;

import java.util.ArrayList;

public class YxzRemoteRecordAdapter extends BaseQuickAdapter<RemoteRecord,
        BaseViewHolder> {

    BaseViewHolder holderView;
    TextView timeTV,infoTv, tocoTV,megreTV,aiTV,remarkTV,doctorTV,hFmTv,baogaoTV;
    View btnView;
    public YxzRemoteRecordAdapter(int layoutResId, ArrayList<RemoteRecord> data) {
        super(layoutResId, data);
        // Registering these ids sends taps on these views to the adapter's child click listener.
        // lv_toco_view is also registered for long clicks.
        addChildClickViewIds(R.id.lv_top_btn_bg);
        addChildClickViewIds(R.id.rv_ai_btn);
        addChildClickViewIds(R.id.rl_remark_btn);
        addChildClickViewIds(R.id.rl_doctor_btn);
        addChildClickViewIds(R.id.lv_toco_view);
        addChildLongClickViewIds(R.id.lv_toco_view);
    }
    @Override
    protected void convert(BaseViewHolder holder, RemoteRecord item) {
        // Must be assigned before initView, because initView looks up every view through
        // holderView.
        holderView = holder;
        initView();

        timeTV.setText(DateTimeUtil.getFormatCurrentTime(String.valueOf(item.beginDate),"yyyy-MM-dd HH:mm:ss"));
        // A scored record (1) with score 0 shows "data abnormal" in gray, and any other score
        // shows, for example, "85分". A value of 2 prompts to submit for AI scoring, and 3 says AI
        // scoring cannot be started.
        if(item.hasAiScore== 1){// 已评分

            if(item.score == 0){
                aiTV.setTextColor(Color.parseColor("#777777"));
                aiTV.setText("数据异常");
            }else{
                aiTV.setTextColor(Color.parseColor("#333333"));
                aiTV.setText(item.score+"分");
            }

        }else if(item.hasAiScore== 2){ // 提交AI评分
            aiTV.setText("提交AI评分");
            aiTV.setTextColor(Color.parseColor("#333333"));
        } else if(item.hasAiScore== 3){
            aiTV.setText("不能发起AI评分");
            aiTV.setTextColor(Color.parseColor("#777777"));
        } else{ // 数据异常
            if(item.hasAiScore== 1){
                aiTV.setText( "提交AI评分");
                aiTV.setTextColor(Color.parseColor("#333333"));
            }else{
                aiTV.setText("数据异常");
                aiTV.setTextColor(Color.parseColor("#777777"));
            }

        }

        // When a question has been asked (1), a null replyDate shows "interpretation in progress"
        // and a set one shows "view expert interpretation". A value of 3 shows "data abnormal",
        // and any other value offers to submit for interpretation.
        if(item.hasAsk== 1){ // 是否已提问 1已提问 3 数据异常
            if(item.replyDate==null){
                doctorTV.setText("专家解读中");
            }else{
                doctorTV.setText("查看专家解读");
            }
        }else if(item.hasAsk== 3) {
           doctorTV.setText("数据异常");
        } else{
            doctorTV.setText("提交专家解读");
        }
        tocoTV.setText(String.valueOf(item.fmCount));
        megreTV.setText(String.valueOf(item.mergeFm));
        // The manual fetal movement count is shown with a text label, while the two counts above
        // are shown as bare numbers.
        hFmTv.setText("手动胎动次数:"+item.hFmCount);

        // A null remark shows an "add remark" prompt instead of the text "null".
        if(item.remarks==null){
            remarkTV.setText("添加备注");
        }else{
            remarkTV.setText(String.valueOf(item.remarks));
        }


    }


    /**
     * Refills the shared view fields from the current holderView. It must run after holderView is
     * set for the row being bound, or the text would go into another row's views.
     */
    private void initView(){
        btnView = holderView.getView(R.id.lv_top_btn_bg);
        timeTV = holderView.getView(R.id.tv_date);
        infoTv = holderView.getView(R.id.tv_matherInfo);
        tocoTV = holderView.getView(R.id.tv_toco_count);
        megreTV = holderView.getView(R.id.tv_fm_merge);
        aiTV = holderView.getView(R.id.tv_ai_view);
        remarkTV = holderView.getView(R.id.tv_remark);
        doctorTV = holderView.getView(R.id.tv_doctor);
        hFmTv = holderView.getView(R.id.tv_manua_toco);

    }

}
