/*
 * Shows a centered dialog where the user picks one of four fixed labels in a first group of
 * options and one of three in a second group, then confirms or cancels. Each option tap restyles
 * every option of its group as unselected, highlights the tapped one and stores its label in
 * fhrString or tocoString. The confirm view dismisses and hands both stored strings to the
 * listener; the cancel view dismisses and calls onClickCancel. The constructor must run initView
 * before initClick, because the click wiring reads the fields that initView fills.
 */
package com.taltavel.app.widet.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;

public class YxzFhrDialog {
    /**
     * Public view fields are assigned by initView and stay null until it has run.
     */
    public View fhrLayout;
    public View fhrLayout1;
    public View fhrLayout2;
    public View fhrFhrLayout3;
    public View tocoLayout;
    public View tocoLayout1;
    public View tocoLayout2;

    public TextView fhrText;
    public TextView fhrText1;
    public TextView fhrText2;
    public TextView fhrText3;

    public TextView tocoText;
    public TextView tocoText1;
    public TextView tocoText2;
    public TextView titleText;

    /**
     * Each stays empty until an option of its group is tapped, so onClickUpload receives "" for a
     * group left unpicked. The values and the highlight persist across later shows of the same
     * instance.
     */
    public String fhrString = "";
    public String tocoString = "";


    private Context  mContext;
    private View mView;


    private Dialog alertDialog;

    public interface YxzFhrDialogListener {
        void onClickUpload(YxzFhrDialog alertDialog, String fhrString,String tocoString);
        void onClickCancel(YxzFhrDialog alertDialog);
    }

    /**
     * Read at click time, so a listener set later through setListener applies to subsequent taps.
     */
    public YxzFhrDialogListener listener;



    public YxzFhrDialog(Context context,YxzFhrDialogListener l){

        listener = l;
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dsk_fhr_dialog,null);

        View right = mView.findViewById(R.id.dsk_fhr_right);
        // Dismisses before calling back, passing this instance and the current strings.
        right.setOnClickListener(view-> {
            dismiss();
            if(listener != null){
                listener.onClickUpload(this,fhrString,tocoString);
            }

        });

        View left = mView.findViewById(R.id.dsk_fhr_left);
        left.setOnClickListener(view-> {
            dismiss();
            if(listener != null){
                listener.onClickCancel(this);
            }
        });

        // Order matters: initClick dereferences the fields that initView assigns.
        initView();
        initClick();
    }

    /**
     * Finds the title, the four option views with their labels for the first group, and three for
     * the second group; the third view of the second group uses the fhr_toco_3 ids.
     */
    public void initView(){
        titleText = mView.findViewById(R.id.dsk_fhr_title);
        fhrLayout = mView.findViewById(R.id.fhr_afm);
        fhrText   = mView.findViewById(R.id.fhr_afm_text);
        fhrLayout1= mView.findViewById(R.id.fhr_afm_1);
        fhrText1  = mView.findViewById(R.id.fhr_afm_1_text);
        fhrLayout2= mView.findViewById(R.id.fhr_afm_2);
        fhrText2  = mView.findViewById(R.id.fhr_afm_2_text);
        fhrFhrLayout3=mView.findViewById(R.id.fhr_afm_3);
        fhrText3  = mView.findViewById(R.id.fhr_afm_3_text);
        tocoLayout = mView.findViewById(R.id.fhr_toco);
        tocoText = mView.findViewById(R.id.fhr_toco_text);
        tocoLayout1 = mView.findViewById(R.id.fhr_toco_1);
        tocoText1 = mView.findViewById(R.id.fhr_toco_1_text);
        tocoLayout2 = mView.findViewById(R.id.fhr_toco_3);
        tocoText2 = mView.findViewById(R.id.fhr_toco_3_text);
    }

    /**
     * Each handler follows the same three steps: reset the whole group, highlight the tapped
     * option, record its fixed label. Tapping the same option again keeps it selected, so a group
     * cannot be cleared once picked.
     */
    public void initClick(){
        fhrLayout.setOnClickListener(view->{
            reloadFhrView();
            reloadViewStyle(fhrLayout,fhrText,true);
            setFhrString("胎动正常");
        });
        fhrLayout1.setOnClickListener(view->{
            reloadFhrView();
            reloadViewStyle(fhrLayout1,fhrText1,true);
            setFhrString("胎动多");
        });

        fhrLayout2.setOnClickListener(view->{
            reloadFhrView();
            reloadViewStyle(fhrLayout2,fhrText2,true);
            setFhrString("胎动少");
        });

        fhrFhrLayout3.setOnClickListener(view->{
            reloadFhrView();
            reloadViewStyle(fhrFhrLayout3,fhrText3,true);
            setFhrString("胎动时间规律改变");
        });

        tocoLayout.setOnClickListener(view->{
            reloadTocoView();
            reloadViewStyle(tocoLayout,tocoText,true);
            setTocoString("无宫缩");
        });

        tocoLayout1.setOnClickListener(view->{
            reloadTocoView();
            reloadViewStyle(tocoLayout1,tocoText1,true);
            setTocoString("轻微肚子发胀");
        });

        tocoLayout2.setOnClickListener(view->{
            reloadTocoView();
            reloadViewStyle(tocoLayout2,tocoText2,true);
            setTocoString("肚子发胀发硬明显");
        });
    }

    /**
     * Sets all four options of the first group to the unselected style without touching fhrString.
     */
    public void reloadFhrView(){
        reloadViewStyle(fhrLayout,fhrText,false);
        reloadViewStyle(fhrLayout1,fhrText1,false);
        reloadViewStyle(fhrLayout2,fhrText2,false);
        reloadViewStyle(fhrFhrLayout3,fhrText3,false);
    }

    /**
     * Sets the three options of the second group to the unselected style, leaving tocoString
     * unchanged.
     */
    public void reloadTocoView(){
        reloadViewStyle(tocoLayout,tocoText,false);
        reloadViewStyle(tocoLayout1,tocoText1,false);
        reloadViewStyle(tocoLayout2,tocoText2,false);
    }

    public void setFhrString(String s){
        fhrString = s;
    }

    public void setTocoString(String s){
        tocoString = s;
    }

    /**
     * Selected options get the dsk_btn_sytle background and d_btn_pick_text colour; unselected
     * ones get dsk_btn_style_nor and d_btn_pick_text_m.
     */
    public void reloadViewStyle(View view, TextView text, boolean isSelect){
        if(isSelect){
            view.setBackground(mContext.getResources().getDrawable(R.drawable.dsk_btn_sytle));
            text.setTextColor(mContext.getResources().getColor(R.color.d_btn_pick_text));
        }else {
            view.setBackground(mContext.getResources().getDrawable(R.drawable.dsk_btn_style_nor));
            text.setTextColor(mContext.getResources().getColor(R.color.d_btn_pick_text_m));
        }
    }

    /**
     * Works right after construction, because initView has already found the title view.
     */
    public YxzFhrDialog setTitleString(CharSequence t){
        titleText.setText(t);
        return this;
    }

    public void setListener(YxzFhrDialogListener l){
        listener = l;
    }



    /**
     * Here dp is the absolute content width, dip2px(dp) pixels, with height wrapping the content.
     * A finishing or destroyed Activity context makes the call return without showing.
     */
    public void show(int dp) {
        if(mContext instanceof  Activity){
            Activity activity = (Activity)mContext;
            if(activity == null || activity.isFinishing() || activity.isDestroyed()){
                return;
            }
        }
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        // Detaches the reused view from the previous dialog's window, since a view can have only
        // one parent.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        alertDialog.setContentView(mView,
                new ViewGroup.LayoutParams(AppUtils.dip2px(mContext,dp), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window win = alertDialog.getWindow();
        win.setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Consuming every key event blocks back, so only the confirm and cancel views close the
        // dialog.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return true;
        });
    }
    /**
     * Returns false before the first show.
     */
    public boolean isShowing() {
        if (alertDialog == null)
            return false;
        return alertDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing())
            alertDialog.dismiss();
    }

}
