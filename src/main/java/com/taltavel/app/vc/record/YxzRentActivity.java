/*
 * Shows the current rental order and lets the user buy a further rental period, at the listed
 * duration price or for a typed number of days, then pays for it. onCreate builds the views and
 * initData reads the order id from the logged-in user; getOrderInfo fetches the order, fills the
 * product header, then chains getRenewalGoodsInfo, whose result lets reloadRentData pick the rent
 * mode. The bottom bar runs payMethod, which submits the renewal, then aliPay fetches payment
 * parameters for AllPayRequestUtils, which reports back through onPay. reloadPayButton reads the
 * shared fields orderDetail, renewalInfo, currentRentIndex and diyLength on every call to rebuild
 * payTotal and the button label.
 */
package com.taltavel.app.vc.record;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.PGPlugintest;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.model.RenGoodsInfo;
import com.taltavel.app.model.RenewalGoodsInfo;
import com.taltavel.app.model.YReneWalResponse;
import com.taltavel.app.model.YXZOrderDetail;
import com.taltavel.app.model.YXZOrderInfo;
import com.taltavel.app.model.YxzCouponModel;
import com.taltavel.app.model.YxzCouponResponse;
import com.taltavel.app.utils.NumberUtils;
import com.taltavel.app.utils.StringTools;
import com.taltavel.app.widet.Dialog.YxzContentDialog;
import com.taltavel.app.widet.Dialog.YxzCouponBtDialog;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.AllPayRequestUtils;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.model.PayInfoResponse;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.taltavel.widget.ImageLoaderManager;

import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;

import rx.Observer;

public class YxzRentActivity extends BaseAct implements AllPayRequestUtils.PayResultCallback {

    ImageView goodImage;
    TextView goodName;
    TextView goodSpec;
    TextView goodPrice;
    TextView originTV; //时长计价
    TextView customTV; //自定义
    TextView discountTV; //优惠


    EditText editText;
    TextView payMoneyTV;

    /**
     * Changed only when a price can be computed, so an invalid day count leaves the previous
     * total; it is also sent as the amount when coupons are requested.
     */
    float payTotal; //最后支付的totalMoney
    YXZOrderInfo orderDetail;
    String orderId; //订单id
    RenGoodsInfo renewalInfo;

    private View couponView; //优惠券

    /**
     * 0 ticks the iv_wx_check image and 1 ticks iv_zfb_check; -1 holds only until onCreate picks
     * 1, and the click handlers only ever pass 1.
     */
    private int currentPayIndex = -1;
    /**
     * 0 is duration pricing and 1 is a custom number of days; -1 holds only until onCreate calls
     * changeRentType(0).
     */
    private int currentRentIndex = -1;
    /**
     * Replaced wholesale by the list in each coupon response; its size decides whether a dialog
     * opens or a request is sent first.
     */
    private ArrayList<YxzCouponModel> couponItems= new ArrayList<YxzCouponModel>();

    //自定义天数
    String diyLength;
    /**
     * Set by sureClick to the first selected coupon, or null when none is selected.
     */
    private YxzCouponModel couponModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxz_rent);
        ImmersionBar.with(this)
                .statusBarColor(R.color.play_bar)
                .init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        initUI();
        initData();

        // Must follow initUI because both calls look up views; these are defaults, and
        // reloadRentData may later switch to custom mode once renewal info arrives.
        changeRentType(0);
        changePayType(1);
    }



    @Override
    protected void onResume() {
        super.onResume();
        Application.initUserInfo();
    }

    private void initUI(){

        goodImage = findViewById(R.id.lv_good_image);
        goodName = findViewById(R.id.tv_good_name);
        goodSpec = findViewById(R.id.tv_good_spec);
        goodPrice= findViewById(R.id.tv_good_price);

        originTV = findViewById(R.id.tv_origin_view);
        customTV = findViewById(R.id.tv_custom_view);
        discountTV = findViewById(R.id.tv_temp_money);
        payMoneyTV = findViewById(R.id.tv_pay_money);
        couponView = findViewById(R.id.rlv_youhui);
        findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        couponView.setOnClickListener(v -> {
        });


        TextView centerTV = findViewById(R.id.tv_basetitle_cetener);
        centerTV.setText("购买");


        findViewById(R.id.rlv_zfb_check).setOnClickListener(v->{
            changePayType(1);
        });

        //时长计费
        findViewById(R.id.rl_origin_view).setOnClickListener(v->{
            changeRentType(0);
        });
        //自定义计费
        findViewById(R.id.rlv_custom_check).setOnClickListener(v->{
            changeRentType(1);
        });

        findViewById(R.id.rlv_bottom_layout).setOnClickListener(v->{
            payMethod();
        });

        // Hidden at start; only changeRentType(1) makes the day entry row visible.
        findViewById(R.id.rl_rent_edit).setVisibility(View.GONE);


        originTV = findViewById(R.id.tv_origin_view);
        customTV = findViewById(R.id.tv_custom_view);



        editText = findViewById(R.id.et_day_view);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke recomputes the total through updateText and reloadPayButton.
                updateText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Uses the cached list when it has items; otherwise it requests with clickType 1 so the dialog
     * opens once the response fills the list.
     */
    private void showCouponDialog() {
        if(couponItems.size() > 0){
            couponViewDialog();
        }else {
            //请求优惠券
            reqesutCouponList(1);
        }
    }

    private void updateCouponText(){
        if(couponItems.size() > 0){
            discountTV.setText(couponItems.size() + "个可用优惠券");
        }else {
            discountTV.setText("暂无优惠券");
        }
    }

    private void couponViewDialog(){
        if(couponItems.size() > 0){
            new YxzCouponBtDialog(YxzRentActivity.this, new YxzCouponBtDialog.YxzCouponBtDelegate() {
                @Override
                public void onSureClick() {
                    sureClick();
                }

                @Override
                public void onSelectClick(int position) {
                }
            }).setAdapter(couponItems).show();
        }else {
            Toast.makeText(this,"暂无可用优惠券", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Takes the first item flagged isSelect. A coupon with amount 0 gets the same label as no
     * selection, while couponModel still holds it.
     */
    private void sureClick(){
        YxzCouponModel selectModel = null;
        for (YxzCouponModel couponItem : couponItems) {
            if (couponItem.isSelect){
                selectModel = couponItem;
                break;
            }
        }
        couponModel = selectModel;

        float couponValue = 0;
        if(selectModel != null){
            couponValue = selectModel.amount;
        }

        if(couponItems.size() > 0){
            if(couponValue > 0){
                discountTV.setText("优惠金额:￥"+couponValue);
            }else{
                discountTV.setText("暂不使用优惠券");
            }

        }else {
            updateCouponText();
        }
    }


    /**
     * Toggles the given row and clears every other one, so at most one stays selected; with row 1
     * already selected, calling with 1 leaves none selected.
     */
    private void updateSelectItem(int row){
        for (int i = 0;i < couponItems.size() ;i++) {
            YxzCouponModel model = couponItems.get(i);
            if(i == row){
                model.isSelect = !model.isSelect;
            }else {
                model.isSelect = false;
            }
        }
    }


    //切换选择租赁类型
    private void changeRentType(int selectType){
        // Only 0 and 1 change the views; the pay button label is not refreshed here but by
        // reloadPayButton.
        currentRentIndex = selectType;

        if (currentRentIndex == 0) {
            findViewById(R.id.rl_rent_edit).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.iv_origin_check)).setBackgroundResource(R.drawable.icon_check_c_y);
            ((ImageView) findViewById(R.id.iv_custom_check)).setBackgroundResource(R.drawable.icon_check_n_y);
        }

        if (currentRentIndex == 1) {
            findViewById(R.id.rl_rent_edit).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.iv_origin_check)).setBackgroundResource(R.drawable.icon_check_n_y);
            ((ImageView) findViewById(R.id.iv_custom_check)).setBackgroundResource(R.drawable.icon_check_c_y);
        }
    }

    //支付方式
    private void changePayType(int payType){
        currentPayIndex = payType;
        if (currentPayIndex == 0) {
            ((ImageView) findViewById(R.id.iv_zfb_check)).setBackgroundResource(R.drawable.icon_check_n_y);
            ((ImageView) findViewById(R.id.iv_wx_check)).setBackgroundResource(R.drawable.icon_check_c_y);
        }

        if (currentPayIndex == 1) {
            ((ImageView) findViewById(R.id.iv_zfb_check)).setBackgroundResource(R.drawable.icon_check_c_y);
            ((ImageView) findViewById(R.id.iv_wx_check)).setBackgroundResource(R.drawable.icon_check_n_y);
        }
    }



    private void updateText(){
        // Stored trimmed, so the total and the submitted length in payMethod use the same text.
        diyLength =  String.valueOf(editText.getText()).trim();
        Log.e("TAG", "update: "+editText.getText() );
        reloadPayButton();//更新金额
    }

    private void initData() {
        AllPayRequestUtils.getInstance(this).setCallback(this);
        // Expects this nested login data to be populated before the screen opens; a null link
        // throws before any request is made.
        orderId = LoginManager.getInstance().motherInfo.data.gravidaVo.orderId;
        getOrderInfo();
    }


    private void reloadData(){
        // orderDetail is set only after a successful order response, so earlier calls do nothing.
        if(orderDetail == null){
            return;
        }

        String productName = orderDetail.productName;
        goodName.setText(productName);

        String specId = orderDetail.specId;
        goodSpec.setText(specId);

        String moneyRent = "￥" + orderDetail.moneyRentalShow;
        goodPrice.setText(moneyRent);
        String imgUrl = AppConfig.hostUrl("https://media.example/"+orderDetail.masterImg);
        ImageLoaderManager.INSTANCE.loadImage(this,goodImage,imgUrl,0, AppUtils.dip2px(this,0));

    }

    private void reloadPayButton(){
        String payTotalStr ;

        // Until both the order and the renewal info are present, the button shows the plain label
        // without an amount.
        if(renewalInfo == null || orderDetail == null){
            payTotalStr = "确定下单";
            payMoneyTV.setText(payTotalStr);
        }else {
            if (currentRentIndex == 0) {
                //时长计价
                payTotalStr = "确定下单(共计￥"+orderDetail.moneyRentalShow+")";
                // Duration pricing charges the order's displayed rental money as is.
                payTotal = (float)orderDetail.moneyRentalShow;
            }else if(currentRentIndex == 1){
                //天数
                int mExpiresLengthInt = 0; //租赁天数

                // Example: diyLength "3" and dayRentAmount "12.5" give 3 × 12.5 = 37.5 and the
                // label 确定下单(共计￥37.5); a parse failure, "0" or a negative count keeps the plain
                // label and leaves payTotal unchanged.
                if (diyLength.length() > 0 && NumberUtils.isNumber(diyLength)) {
                    try {
                        mExpiresLengthInt  = Integer.parseInt(diyLength);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if(mExpiresLengthInt > 0){
                        // Float.parseFloat throws if the daily rate text is not numeric.
                        float dayAmount =  mExpiresLengthInt *Float.parseFloat(renewalInfo.dayRentAmount);
                        payTotal = dayAmount;

                        Log.e("TAG", "update: "+payTotal );
                        payTotalStr = "确定下单(共计￥"+dayAmount+")";
                    }else {
                        payTotalStr = "确定下单";
                    }
                }else {
                    payTotalStr = "确定下单";
                }
            }else {
                payTotalStr = "确定下单";
            }
            payMoneyTV.setText(payTotalStr);
        }


    }




    private void reloadRentData(){
        // Hidden first and shown again only for a positive daily rate; a zero or negative rate, or
        // missing renewal info, forces custom mode.
        findViewById(R.id.rl_origin_view).setVisibility(View.GONE);

        if(renewalInfo != null) {
            float dayamount = Float.parseFloat(renewalInfo.dayRentAmount);
            if(dayamount > 0){
                findViewById(R.id.rl_origin_view).setVisibility(View.VISIBLE);
            }else {
                changeRentType(1);
            }


            String timeUnit = StringTools.expiresUnit(renewalInfo.expiresUnit);
            String leftTitle = renewalInfo.dayRentAmount +"元/天 " + renewalInfo.expiresLength + timeUnit;
            originTV.setText(leftTitle);

            String customTitle = renewalInfo.dayRentAmount + "元/天";
            customTV.setText(customTitle);
            //自定义天数
            diyLength = renewalInfo.expiresLength;

        }else{
            changeRentType(1);
        }
        // Runs after the mode and diyLength are settled so the label reflects both.
        reloadPayButton();
    }


    /**
     * Shrinks everything from the first dot to the end to 60% size; "12.50" renders ".50" small,
     * and text without a dot is returned unstyled.
     */
    public static SpannableString changTVsize(String s){
        SpannableString ss = new SpannableString(s);
        if(s.contains(".")){
            //如果包含. 那么后面的加个小字体
            ss.setSpan(new RelativeSizeSpan(0.6f), s.indexOf("."),
                    s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }


    //普通提示
    private void alertMessage(String message,String title){
        int type = 0;
        alertMessageType(message,title,type);
    }

    //type  0 回退
    private void alertMessageType(String message,String title,int type){
        // Type 1 returns to the web host through jumpUniApp; any other type, including the 2 used
        // on order failure, finishes this screen when the dialog is dismissed.
        new YxzContentDialog(this, view -> {
            if(type == 1){//返回uniaapp
                jumpUniApp();
            }else{
                YxzRentActivity.this.finish();
            }
        }).setTitle(title).setContent(message).show(Gravity.BOTTOM);
    }



    private void jumpUniApp(){
        // Clears the activity stack down to one entry, then reports OK with the payload
        // "categoryId" to the web view and callback id held by PGPlugintest.
        ActivityStack.getActivityStack().popAllActivityExceptOne();
        //页面返回的id，可根据实际需求目录中的categoryId
        JSUtil.execCallback(PGPlugintest.currentWebview,PGPlugintest.currentMethodId, "categoryId", JSUtil.OK, false);
    }

    //订单详情
    private void getOrderInfo(){
        // Errors are ignored, leaving an empty header and the plain button label.
        MineApiProvider.getInstance().orderDetail(Application.userToken(), orderId, new Observer<YXZOrderDetail>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(YXZOrderDetail yxzOrderDetail) {
                if(yxzOrderDetail.isSuccess()){
                    orderDetail = yxzOrderDetail.data;
                    reloadData();
                    // Chained after the order succeeds because reloadPayButton needs both
                    // responses.
                    getRenewalGoodsInfo();
                }else {
                    int type = 2;
                    alertMessageType(yxzOrderDetail.msg,"温馨提示",type);
                }
            }
        });
    }



    //请求优惠券
    private void reqesutCouponList(int clickType){
        // Needs orderDetail already loaded; the amount string is empty, canUse is "0", and the
        // current payTotal is sent as the numeric amount.
        String sellerID = orderDetail.sellerId;
        String prID = orderDetail.productId;
        String amount = "";
        String canUse  = "0";
        float amountT = payTotal;

        MineApiProvider.getInstance().reqesutCouponList(Application.userToken(), sellerID, prID,amount,canUse,amountT, new Observer<YxzCouponResponse>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onNext(YxzCouponResponse yxzCouponResponse) {
                if (yxzCouponResponse.isSuccess()) {
                    couponItems = yxzCouponResponse.data.list;
                    // clickType 1 means the user asked for the dialog; any other value only
                    // refreshes the coupon count label.
                    if(clickType == 1){
                        couponViewDialog();
                    }else{
                        updateCouponText();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    private void getRenewalGoodsInfo(){

        MineApiProvider.getInstance().getRenewalGoodsInfo(Application.userToken(), orderId, new Observer<RenewalGoodsInfo>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(RenewalGoodsInfo renewalGoodsInfo) {
                if(renewalGoodsInfo.isSuccess()){
                    renewalInfo = renewalGoodsInfo.data;
                }else {
                    alertMessage(renewalGoodsInfo.msg,"温馨提示");
                }

                // Runs even on failure, so with renewalInfo null the screen falls back to custom
                // mode.
                reloadRentData();
            }
        });
    }



    /**
     * True from submission until an error, a failed response or payment completion resets it.
     */
    private boolean isPay;
    private void payMethod(){

        // Guards against double submission while a request is in flight.
        if(isPay){
            return;
        }
        isPay = true;

        // diyLength is sent in both modes; in duration mode it holds the seeded default period or
        // whatever was last typed.
        String expiresLeng = diyLength;
        // "1" marks duration pricing (also the fallback), "2" a custom day count.
        String expiresTy = "1";//默认天数
        if(currentRentIndex == 0){
            //天数
            expiresTy ="1";
        }else if(currentRentIndex == 1){
            //自定义
            expiresTy ="2";
        }

        showProgressHUD(this,"");
        MineApiProvider.getInstance().renewalGoodsSubmit(Application.userToken(), orderId, expiresTy, expiresLeng, new Observer<YReneWalResponse>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
                isPay = false;
                YxzRentActivity.this.dismissProgressHUD();
                Toast.makeText(YxzRentActivity.this,"网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(YReneWalResponse yReneWalResponse) {
                if(yReneWalResponse.isSuccess()){
                    String payId = yReneWalResponse.data;
                    // A payment id of "0" means paying against the original order id; any other
                    // value is used as the id to pay.
                    if(payId.equals("0")){
                        aliPay(orderId);
                    }else {
                        aliPay(payId);
                    }
                }else {
                    isPay = false;
                    YxzRentActivity.this.dismissProgressHUD();
                    alertMessage(yReneWalResponse.msg,"续期");
                }
            }
        });
    }

    //阿里支付
    private void aliPay(String orderIdN){
        MineApiProvider.getInstance().payForRental(Application.userToken(), orderId,orderIdN, new Observer<PayInfoResponse>() {
            @Override
            public void onCompleted() {
                // The flag stays set through onNext and clears only here or in onError.
                isPay = false;
            }

            @Override
            public void onError(Throwable e) {
                isPay = false;
                YxzRentActivity.this.dismissProgressHUD();
                Toast.makeText(YxzRentActivity.this,"网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(PayInfoResponse payInfoResponse) {

                YxzRentActivity.this.dismissProgressHUD();
                if (payInfoResponse.isSuccess()) {
                    // The server-built parameters go to AllPayRequestUtils, whose result arrives
                    // in onPay through the callback registered in initData.
                    AllPayRequestUtils.getInstance(YxzRentActivity.this).alipay(YxzRentActivity.this,payInfoResponse.data.aliAppPayParams);
                }else {
                    alertMessage(payInfoResponse.msg,"支付失败");
                    YxzRentActivity.this.finish();
                }
            }
        });
    }



    @Override
    public void onPay(boolean paySuccess) {
        if(paySuccess){
            Toast.makeText(this,"购买成功", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this,"支付失败", Toast.LENGTH_SHORT).show();
        }

        // Finishes one second later whatever the outcome, so the toast is seen first.
        new Handler().postDelayed(this::finish,1000);
    }
}
