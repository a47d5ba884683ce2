/*
 * Shows a bottom-anchored dialog with a RecyclerView list of coupons, where tapping an item makes
 * it the only selected coupon or clears it. The constructor inflates the view and wires the close
 * actions. setAdapter supplies the list, and show builds a fresh Dialog on every call and then
 * creates or refreshes the adapter. Item taps go through changeSelectProduct, which edits the
 * isSelect flags on the shared models and redraws. The confirm area dismisses the dialog and calls
 * onSureClick, leaving the caller to read the flags.
 */
package com.taltavel.app.widet.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;
import com.taltavel.app.model.YxzCouponModel;
import com.taltavel.app.vc.record.YxzCouponAdapter;

import java.util.ArrayList;

public class YxzCouponBtDialog {
    private Context       mContext;
    private View          mView;
    private Dialog        mDialog;
    private RecyclerView  mRecyclerView;
    private YxzCouponAdapter mAdapter;
    /**
     * Starts empty so show works without setAdapter; setAdapter replaces this reference, and the
     * adapter is handed the current list when initAdapter first creates it.
     */
    private ArrayList<YxzCouponModel> couponItems = new ArrayList<YxzCouponModel>();
    public YxzCouponBtDelegate delegate;
    /**
     * onSureClick fires from the confirm area after the dialog has been dismissed.
     */
    public interface YxzCouponBtDelegate{
        void onSelectClick(int position);
        void onSureClick();
    }
    private ImageView closeImage;
    public YxzCouponBtDialog(Context context, YxzCouponBtDelegate d){
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_view,null);
        closeImage = mView.findViewById(R.id.btn_img_y);
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.rv_list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //增加动画
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator( new DefaultItemAnimator());
        delegate = d;
        // Taps on the root outside any clickable child close the dialog without calling the
        // delegate.
        mView.setOnClickListener(v -> {
            dismiss();
        });

        View closeView = mView.findViewById(R.id.lv_btn_view);
        // Dismisses first, then notifies, so the delegate sees the dialog already closed.
        closeView.setOnClickListener(v -> {
            dismiss();
            if(delegate != null) {
                delegate.onSureClick();
            }
        });

    }

    public void show(){
        this.mDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        Window win = mDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        // A View can have only one parent, and after an earlier show the inflated view still sits
        // in the old window, so it is detached before being set again; otherwise setContentView
        // would throw.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        win.setContentView(mView);
        // Full width, with a fixed height of 450 dp converted to pixels by AppUtils.dip2px.
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mContext, 450));
        this.mDialog.setCanceledOnTouchOutside(false);
        this.mDialog.show();
        // Returning true consumes every key event, including back, so the dialog closes only
        // through its own tap handlers.
        this.mDialog.setOnKeyListener((dialog, keyCode, event) -> true);


        // Runs after the window is shown; on later shows it only rebinds the item listener and
        // refreshes the rows.
        initAdapter();

    }

    /**
     * Creates the adapter once over couponItems; later calls reuse that same adapter.
     */
    private void initAdapter() {
        if(mAdapter == null) {
            mAdapter = new YxzCouponAdapter(R.layout.item_coupon_view,couponItems);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                changeSelectProduct(position);
            });
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                changeSelectProduct(position);
            });
            mAdapter.notifyDataSetChanged();
        }

    }

    public YxzCouponBtDialog setAdapter(ArrayList<YxzCouponModel> model){
        couponItems = model;
        return this;
    }


    /**
     * Clears isSelect on every model whose id differs from the tapped one, then flips the tapped
     * one. Example: ids 1, 2, 3 with id 2 selected; tapping position 0 clears id 2 and selects id
     * 1, and tapping position 0 again leaves none selected. Models sharing the tapped id keep
     * their flag, and pos must be a valid index into couponItems.
     */
    private void changeSelectProduct(int pos){
        YxzCouponModel yesCouponModel = couponItems.get(pos);
        for (YxzCouponModel model : couponItems) {

            if (yesCouponModel.id != model.id){
                model.isSelect = false;
            }

        }
        yesCouponModel.isSelect = !yesCouponModel.isSelect;
        initAdapter();
    }

    /**
     * Returns false before the first show, when no Dialog exists yet.
     */
    public boolean isShowing() {
        if (mDialog == null)
            return false;
        return mDialog.isShowing();
    }

    /**
     * Does nothing when the dialog was never shown or is already closed.
     */
    public void dismiss() {
        if (isShowing())
            mDialog.dismiss();
    }
}
