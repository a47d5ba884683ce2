/*
 * Shows a bottom sheet that lists coupons in a RecyclerView and confirms the choice. The list
 * lives in couponItems, which setAdapter shares by reference with the caller. Each tap clears the
 * other items' isSelect and flips the tapped one in place, so the caller's list object sees the
 * change when onSureClick fires. The adapter is created on the first show() and refreshed through
 * initAdapter after each tap.
 */
package com.taltavel.app.widet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
    private Context mContext;
    private View mView;
    private Dialog mDialog;
    private RecyclerView mRecyclerView;
    private ArrayList<YxzCouponModel> couponItems = new ArrayList<>();
    private ImageView closeImage;
    private YxzCouponAdapter mAdapter;

    public YxzCouponBtDelegate delegate;

    public interface YxzCouponBtDelegate {
        void onSureClick();
        void onSelectClick(int position);
    }

    public YxzCouponBtDialog(Context context, YxzCouponBtDelegate mDelegate){
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_coupon_view, null);
        closeImage = mView.findViewById(R.id.btn_img_y);
        mRecyclerView = mView.findViewById(R.id.rv_list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.delegate = mDelegate;
        // Taps on the sheet that no child handles close it without calling the delegate.
        mView.setOnClickListener(v -> dismiss());
        // Confirm closes the sheet first and then calls onSureClick; a null delegate only closes
        // it.
        mView.findViewById(R.id.lv_btn_view).setOnClickListener(v -> {
            dismiss();
            if (mDelegate != null) {
                mDelegate.onSureClick();
            }
        });
    }

    public void show(){
        mDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        window.setContentView(mView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mContext, 450));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mDialog.setOnKeyListener((dialog, keyCode, event) -> true);
        // The adapter is set up only once the dialog is showing; before the first show() the
        // RecyclerView has no adapter.
        initAdapter();
    }

    /**
     * The first call creates the adapter over couponItems and attaches it. Later calls reuse it,
     * register the click handler again and redraw every row with notifyDataSetChanged.
     */
    private void initAdapter(){
        if (mAdapter == null) {
            // 创建适配器
            mAdapter = new YxzCouponAdapter(R.layout.item_coupon_view, couponItems);
            // 选择优惠券
            mAdapter.setOnItemClickListener((adapter, view, position) ->
                    changeSelectProduct(position));
            // 设置适配器
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // 选择优惠券
            mAdapter.setOnItemClickListener((adapter, view, position) ->
                    changeSelectProduct(position));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the list reference; if the adapter already exists it is rebuilt on the new list.
     */
    public YxzCouponBtDialog setAdapter(ArrayList<YxzCouponModel> model){
        // The list is stored by reference, not copied, so later changes made by either side are
        // shared.
        couponItems = model;
        // Before the first show() there is no adapter yet, so the new list is simply picked up
        // when show() creates one.
        if (mAdapter != null) {
            mAdapter = null;
            initAdapter();
        }
        return this;
    }

    private void changeSelectProduct(int index) {
        // Example: with ids 1, 2 and 3 and item 2 selected, tapping 3 clears 2 and selects 3.
        // Tapping 3 again clears it and leaves nothing selected.
        YxzCouponModel model = couponItems.get(index);
        for (YxzCouponModel m: couponItems) {
            if (model.id != m.id) {
                m.isSelect = false;
            }
        }
        model.isSelect = !model.isSelect;
        // Redraws the rows through the existing adapter so the new isSelect values show.
        initAdapter();
    }

    public boolean isShowing() {
        if (mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }
}
