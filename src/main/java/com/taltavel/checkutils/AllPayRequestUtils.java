/*
 * Starts an Alipay payment on a background thread and reports the outcome to a single registered
 * callback. alipay() calls PayTask.payV2 off the calling thread, wraps the result map in a Message
 * tagged SDK_PAY_FLAG and sends it to mHandler. The handler wraps the map in a PayResult and calls
 * onPay(true) only when the status equals "9000", and onPay(false) otherwise. One shared instance
 * holds the callback, so setCallback needs to run before a payment result arrives.
 */
package com.taltavel.checkutils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AllPayRequestUtils {
    public final int SDK_PAY_FLAG = 1;
private static AllPayRequestUtils instance;
 Context context;
 private   AllPayRequestUtils(Context context){
     this.context=context;
     
 }

    /**
     * Lazily creates the shared instance; the context from the first call is kept and contexts
     * passed later are ignored.
     */
    public static AllPayRequestUtils getInstance(Context context){
        if (instance==null){
            instance= new AllPayRequestUtils(context);
        }
        return instance;
    }
    public void alipay(final Activity activity, final String payInfo) {
                            final String orderInfo = payInfo;   // 订单信息
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(activity); //构造PayTask 对象
                                    // payV2 blocks until the payment flow ends, which is why this
                                    // runs inside payRunnable on its own thread rather than on the
                                    // caller's.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);  //调用支付接口，获取支付结果
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 在子线程中发起支付
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
    }

    private PayResultCallback callback;
    public void setCallback(PayResultCallback callback){
        this.callback=callback;
    }

    /**
     * A Handler built without a Looper binds to the thread that creates this instance, so
     * handleMessage and the callback run on that thread.
     */
    public  Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callback.onPay(true);
                    } else {
                        callback.onPay(false);
                    }
                    break;
                }

                default:
                    break;
            }
        }

        ;
    };

    public interface PayResultCallback {
        public void onPay(boolean paySuccess);
    }

}
