/*
 * Screen that loads the packages on offer, lets the user pick one and a payment option, and then
 * pays through a chain of server calls. initData fetches the goods list, and updateAdapter shows
 * it along with the payment and bottom panels, which stay hidden until then. Tapping buy runs
 * previewOrder, then placeOrder with the returned address id, then requestPay with the new order
 * id. requestPay hands the pay parameters to AllPayRequestUtils. That helper reports back through
 * onPay, which initData registers as its callback. All these steps read mShopItems and
 * currentProductIndex.
 */
package com.taltavel.doppler.buy;

import android.os.Bundle;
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
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.net.MineApiProvider;
import com.taltavel.util.pay.AllPayRequestUtils;

import java.util.ArrayList;

import rx.Observer;

public class BuyServiceAct extends BaseAct implements AllPayRequestUtils.PayResultCallback {

    private RecyclerView mRecyclerView;

    /**
     * Replaced as a whole by the goods response; its positions match the adapter positions and
     * currentProductIndex.
     */
    private ArrayList<ShopItem> mShopItems = new ArrayList<>();

    private ShopAdapter mAdapter;

    // 当前选中的产品
    private int currentProductIndex = -1;

    // 当前选中的支付
    private int currentPayIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because a window feature can no
        // longer be requested once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_layout);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));

        initUI();
        initData();
    }

    private void initUI() {
        TextView tv = (TextView) findViewById(R.id.tv_basetitle_cetener);
        tv.setText("购买");

        mRecyclerView = (RecyclerView) findViewById(R.id.shopList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.rlv_wx).setOnClickListener(v -> changePayType(0));

        findViewById(R.id.rlv_zfb).setOnClickListener(v -> changePayType(1));

        findViewById(R.id.rlv_go_buy).setOnClickListener(v -> previewOrder());

        // Hidden until the goods list arrives; updateAdapter makes both panels visible again.
        findViewById(R.id.rlv_pay_content).setVisibility(View.GONE);
        findViewById(R.id.rlv_bottom_layout).setVisibility(View.GONE);
    }

    private void initData() {
        // Registers this screen for pay results before any order can start, so onPay receives the
        // outcome.
        AllPayRequestUtils.getInstance(this).setCallback(this);

        showProgressHUD(this, "");
        // The progress indicator is dismissed on both completion and error; the panels appear only
        // from onNext, so an error leaves them hidden.
        MineApiProvider.getInstance().fetchGoodList(Application.mUserToken, "14125", new Observer<GoodListResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable throwable) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(GoodListResponse goodListResponse) {
                mShopItems = goodListResponse.data;
                updateAdapter();
            }
        });
    }


    private void updateAdapter() {
        // A new adapter is built around the list rather than notified, because the field now
        // points to a different list object.
        mAdapter = new ShopAdapter(R.layout.shop_item_layout, mShopItems);
        mRecyclerView.setAdapter(mAdapter);

        // The click position indexes mShopItems directly.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            changeSelectProduct(position);
        });

        findViewById(R.id.rlv_pay_content).setVisibility(View.VISIBLE);
        findViewById(R.id.rlv_bottom_layout).setVisibility(View.VISIBLE);
    }


    private void changeSelectProduct(int position) {
        // Every flag is cleared before one is set, so at most one package is marked; e.g. picking
        // position 2 after 0 unmarks 0, marks 2, redraws both rows and shows item 2's
        // groupBuyPrice.
        currentProductIndex = position;

        for (ShopItem item: mShopItems) {
            item.isSelected = false;
        }
        mShopItems.get(position).isSelected = true;
        mAdapter.notifyDataSetChanged();

        TextView shopPrice = (TextView) findViewById(R.id.Tv_shopPrice);
        shopPrice.setText(mShopItems.get(position).groupBuyPrice);
        // The tag beside the price becomes visible only once a package has been chosen.
        findViewById(R.id.Tv_shopTag).setVisibility(View.VISIBLE);
    }

    // 支付方式选择
    private void changePayType(int type) {
        // 0 checks the wx row and unchecks zfb, and 1 does the reverse; any other value only
        // stores the index.
        currentPayIndex = type;

        if (currentPayIndex == 0) {
            ((ImageView) findViewById(R.id.iv_zfb_check)).setBackgroundResource(R.drawable.icon_check_n);
            ((ImageView) findViewById(R.id.iv_wx_check)).setBackgroundResource(R.drawable.icon_check_c);
        }

        if (currentPayIndex == 1) {
            ((ImageView) findViewById(R.id.iv_zfb_check)).setBackgroundResource(R.drawable.icon_check_c);
            ((ImageView) findViewById(R.id.iv_wx_check)).setBackgroundResource(R.drawable.icon_check_n);
        }
    }

    private void previewOrder() {
        // -1 means no package has been picked yet, so nothing is sent.
        if (currentProductIndex == -1) {
            Toast.makeText(this, "请选择购买套餐", Toast.LENGTH_SHORT).show();
            return;
        }

        // One progress indicator covers the chain; onCompleted here leaves it up, and the later
        // steps or a failure branch dismiss it.
        showProgressHUD(this, "");
        MineApiProvider.getInstance().previewOrder(Application.mUserToken, mShopItems.get(currentProductIndex).id,
                new Observer<PlaceOrderAddress>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressHUD();
                        Log.d("fdsa", String.valueOf(throwable.getMessage()));
                    }

                    @Override
                    public void onNext(PlaceOrderAddress address) {
                        // On success the member address id from the preview feeds placeOrder;
                        // otherwise the server's message is shown.
                        if (address.isSuccess()) {
                            placeOrder(address.data.memberAddressVo.id);
                        } else {
                            dismissProgressHUD();

                            Toast.makeText(BuyServiceAct.this, address.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void placeOrder(String addressId) {
        // Uses the same package id as the preview, read again through currentProductIndex.
        MineApiProvider.getInstance().placeOrder(Application.mUserToken, mShopItems.get(currentProductIndex).id, addressId,
                new Observer<ConfirmOrderResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable throwable) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(ConfirmOrderResponse orderResponse) {
                if (orderResponse.isSuccess()) {
                    // The new order's id is the key for fetching its pay info.
                    requestPay(orderResponse.data.id);
                } else {
                    dismissProgressHUD();

                    Toast.makeText(BuyServiceAct.this, orderResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void requestPay(String order) {
        MineApiProvider.getInstance().fetchPayInfo(Application.mUserToken, order, new Observer<PayInfoResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(PayInfoResponse payInfoResponse) {
                if (payInfoResponse.isSuccess()) {
                    // The pay parameters go to the alipay call, whose result comes back later
                    // through onPay.
                    AllPayRequestUtils.getInstance(BuyServiceAct.this).alipay(BuyServiceAct.this, payInfoResponse.data.aliAppPayParams);
                } else {
                    Toast.makeText(BuyServiceAct.this, payInfoResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPay(boolean bool) {
        // true is reported as a successful purchase and false as a failed payment; in both cases
        // the screen closes afterwards.
        if (bool) {
            Toast.makeText(this, "购买成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }

        // Waits one second so the toast is visible before finish closes the screen.
        new android.os.Handler().postDelayed(
                () -> finish(), 1000);
    }
}
