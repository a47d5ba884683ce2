/*
 * Loads a goods list, lets the user pick one package and a payment row, then tapping the bottom
 * bar runs a chain of three requests: preview the order to get an address id, place the order, and
 * fetch pay info, which ends in an Alipay call whose outcome comes back through onPay. The
 * progress HUD shown in previewOrder stays up across the chain until a step fails or completes.
 * Coupon state is separate: reqesutCouponList fills couponItems, and the coupon dialog's confirm
 * sets couponModel and the discount text.
 */
package com.taltavel.fhr.debuger;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.model.YxzCouponModel;
import com.taltavel.app.model.YxzCouponResponse;
import com.taltavel.app.widet.Dialog.YxzCouponBtDialog;
import com.taltavel.checkutils.AllPayRequestUtils;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.model.ConfirmOrderResponse;
import com.taltavel.model.GoodListResponse;
import com.taltavel.model.PayInfoResponse;
import com.taltavel.model.PlaceOrderAddress;
import com.taltavel.model.ShopAdapter;
import com.taltavel.model.ShopItem;
import com.taltavel.net.MineApiProvider;

import java.util.ArrayList;

import rx.Observer;

/**
 * Implements the pay callback so AllPayRequestUtils can report the payment outcome into onPay.
 */
public class BuyServiceAct extends BaseAct implements AllPayRequestUtils.PayResultCallback {

    private RecyclerView mRecyclerView;
    private ArrayList<ShopItem> mShopItems = new ArrayList<>();
    private ShopAdapter mAdapter;
    /**
     * -1 means no package is chosen yet; previewOrder refuses to start while it is -1, and
     * changeSelectProduct sets it to the tapped adapter position.
     */
    private int currentProductIndex = -1; //当前产品
    /**
     * Stays -1 until a payment row is tapped; changePayType sets it and uses it to decide which
     * check icon to draw.
     */
    private int currentPayIndex = -1; //当前支付方式 0微信，1支付宝

    private TextView payMoneyTV; //付款金额
    TextView discountTV; //优惠金额
    private View couponView;
    /**
     * Set by sureClick to the first coupon flagged isSelect, or null when none is flagged.
     */
    private YxzCouponModel couponModel; //选择的优惠券
    /**
     * Replaced by the server list in reqesutCouponList; its size decides between opening the
     * dialog and showing a toast.
     */
    private ArrayList<YxzCouponModel> couponItems = new ArrayList<>(); //优惠券列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onCreate and setContentView,
        // because window features cannot be added once content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_layout);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_f5f5f5)
                .init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));

        initUI();
        initData();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText("购买");

        mRecyclerView = (RecyclerView)findViewById(R.id.shopList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.rlv_wx).setOnClickListener(v -> changePayType(0));
        findViewById(R.id.rlv_zfb).setOnClickListener(v -> changePayType(1));
        findViewById(R.id.rlv_bottom_layout).setOnClickListener(v -> previewOrder());
        // The payment panel and the order bar stay hidden until updateAdapter runs with a fetched
        // list, so no order can be started before goods exist.
        findViewById(R.id.rlv_pay_content).setVisibility(View.GONE);
        findViewById(R.id.rlv_bottom_layout).setVisibility(View.GONE);

        payMoneyTV = findViewById(R.id.Tv_shopPrice);
        discountTV = findViewById(R.id.tv_temp_money);
        couponView = findViewById(R.id.rlv_youhui);

        findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        //优惠券入口暂不响应点击
        couponView.setOnClickListener(v -> {
        });
    }

    /**
     * Registers this activity as the pay callback before anything else, so a later alipay call
     * reports here; then fetches goods with the HUD showing until the request ends.
     */
    private void initData() {
        AllPayRequestUtils.getInstance(this).setCallback(this);

        showProgressHUD(this, "");
        MineApiProvider.getInstance().fetchGoodList(Application.userToken(), "14125", new Observer<GoodListResponse>() {
            @Override
            public void onCompleted() {
                // The progress HUD is dismissed on completion or on error.
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(GoodListResponse response) {
                // Replaces the whole list, and updateAdapter builds a new adapter around it rather
                // than notifying the old one.
                mShopItems = response.data;
                updateAdapter();
            }
        });
    }

    /**
     * Builds a fresh adapter on each call, routes item taps to changeSelectProduct with the
     * adapter position, and reveals the two panels hidden in initUI.
     */
    private void updateAdapter() {
        mAdapter = new ShopAdapter(R.layout.shop_item_layout, mShopItems);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> changeSelectProduct(position));
        findViewById(R.id.rlv_pay_content).setVisibility(View.VISIBLE);
        findViewById(R.id.rlv_bottom_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Uses the cached coupons when there are any; otherwise it fetches with clickType 1, so the
     * response opens the dialog directly.
     */
    private void showCouponDialog() {
        if (couponItems.size() > 0) {
            couponViewDialog();
        } else {
            reqesutCouponList(1);
        }
    }

    /**
     * Checks the size again because reqesutCouponList may have stored an empty list, in which case
     * a toast shows instead of the dialog.
     */
    private void couponViewDialog() {
        if (couponItems.size() > 0) {
            //如果有优惠券
            new YxzCouponBtDialog(this, new YxzCouponBtDialog.YxzCouponBtDelegate() {
                @Override
                public void onSelectClick(int position) {

                }

                @Override
                public void onSureClick() {
                    sureClick();
                }
            }).setAdapter(couponItems).show();
        } else {
            Toast.makeText(this, "暂无可用优惠券", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the first coupon flagged isSelect; for an amount of 5 the float concatenation gives
     * the text 优惠金额:￥5.0, while an amount of 0 or no selection shows the not-using text.
     */
    private void sureClick() {
        YxzCouponModel couponModel = null;
        for (YxzCouponModel model : couponItems) {
            if (model.isSelect) {
                couponModel = model;
                break;
            }
        }

        // The local variable shadows the field, hence the explicitly qualified assignment.
        BuyServiceAct.this.couponModel = couponModel;
        float temp = (couponModel != null) ? couponModel.amount : 0;
        if (couponItems.size() > 0) {
            if (temp <= 0) {
                discountTV.setText("暂不使用优惠券");
            } else {
                String text2 = "优惠金额:￥" + temp;
                discountTV.setText(text2);
            }
        } else {
            // Reached only when couponItems is empty, so updateCouponText shows the no-coupon
            // text.
            updateCouponText();
        }
    }

    /**
     * With three coupons the text reads 3个可用优惠券.
     */
    private void updateCouponText() {
        if (couponItems.size() > 0) {
            String text = couponItems.size() + "个可用优惠券";
            discountTV.setText(text);
        } else {
            String text = "暂无优惠券";
            discountTV.setText(text);
        }
    }

    /**
     * clickType 1 means the response should open the dialog; any other value only refreshes the
     * count text. An error or an isSuccess of false leaves couponItems as it was.
     */
    private void reqesutCouponList(int clickType) {
        MineApiProvider.getInstance().reqesutCouponList(Application.userToken(), "", "", "", "0", 0, new Observer<YxzCouponResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(YxzCouponResponse returnData) {
                if (returnData.isSuccess()) {
                    couponItems = returnData.data.list;
                    if (clickType == 1) {
                        couponViewDialog();
                    } else {
                        updateCouponText();
                    }
                }
            }
        });

    }

    /**
     * Clears every flag and then sets one, so at most one item is selected; index must be a valid
     * position in mShopItems. The button text appends groupBuyPrice inside parentheses.
     */
    private void changeSelectProduct(int index) {
        this.currentProductIndex = index;
        for (ShopItem item : mShopItems) {
            item.isSelected = false;
        }
        mShopItems.get(index).isSelected = true;
        mAdapter.notifyDataSetChanged();
        payMoneyTV.setText("确定下单(" + mShopItems.get(index).groupBuyPrice + ")");
    }

    /**
     * Index 0 gives the WeChat icon icon_check_c_y and the Alipay icon icon_check_n_y, index 1
     * swaps them, and any other value changes only currentPayIndex.
     */
    private void changePayType(int index) {
        this.currentPayIndex = index;
        if (index == 0) {
            ((ImageView)findViewById(R.id.iv_zfb_check)).setBackgroundResource(R.drawable.icon_check_n_y);
            ((ImageView)findViewById(R.id.iv_wx_check)).setBackgroundResource(R.drawable.icon_check_c_y);
        }
        if (currentPayIndex == 1) {
            ((ImageView)findViewById(R.id.iv_zfb_check)).setBackgroundResource(R.drawable.icon_check_c_y);
            ((ImageView)findViewById(R.id.iv_wx_check)).setBackgroundResource(R.drawable.icon_check_n_y);
        }
    }

    /**
     * Starts the order chain. The HUD shown here is not dismissed after a successful preview, so
     * it stays visible while placeOrder runs.
     */
    private void previewOrder() {
        if (currentProductIndex == -1) {
            Toast.makeText(this, "请选择购买套餐", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressHUD(this, "");
        MineApiProvider.getInstance().previewOrder(Application.userToken(), mShopItems.get(currentProductIndex).id, new Observer<PlaceOrderAddress>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                Log.d("fdsa", String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(PlaceOrderAddress placeOrderAddressReturnData) {
                if (placeOrderAddressReturnData.isSuccess()) {
                    // Only the address id from the preview is passed on; placeOrder sends it
                    // together with the selected product id.
                    placeOrder(placeOrderAddressReturnData.data.memberAddressVo.id);
                } else {
                    dismissProgressHUD();
                    Toast.makeText(BuyServiceAct.this, placeOrderAddressReturnData.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Orders the same selected product to the given address; on success the new order id goes to
     * requestPay.
     */
    private void placeOrder(String address) {
        MineApiProvider.getInstance().placeOrder(Application.userToken(), mShopItems.get(currentProductIndex).id, address, new Observer<ConfirmOrderResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(ConfirmOrderResponse confirmOrderResponse) {
                if (confirmOrderResponse.isSuccess()) {
                    requestPay(confirmOrderResponse.data.id);
                } else {
                    dismissProgressHUD();
                    Toast.makeText(BuyServiceAct.this, confirmOrderResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the payment parameters for the order and hands the Alipay app params to
     * AllPayRequestUtils, which reports back through onPay.
     */
    private void requestPay(String id) {
        MineApiProvider.getInstance().fetchPayInfo(Application.userToken(), id, new Observer<PayInfoResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PayInfoResponse payInfoResponse) {
                if (payInfoResponse.isSuccess()) {
                    AllPayRequestUtils.getInstance(BuyServiceAct.this).alipay(BuyServiceAct.this, payInfoResponse.data.aliAppPayParams);
                } else {
                    Toast.makeText(BuyServiceAct.this, payInfoResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On success it refreshes user info through Application.initUserInfo before the toast; either
     * way the activity finishes a second later.
     */
    @Override
    public void onPay(boolean status) {
        if (status) {
            Application.initUserInfo();
            Toast.makeText(this, "购买成功,请发起专家解读", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }

        // new Handler() binds to the calling thread's Looper, so finish runs on that thread after
        // 1000 ms.
        new Handler().postDelayed(BuyServiceAct.this::finish, 1000);
    }

}
