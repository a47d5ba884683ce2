/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android), a billing service: the
 * real one talks to Alipay's own servers, which no run here may reach. Called members only. It
 * answers every payment unpaid (resultStatus 6001, the user left the cashier); only a test's own
 * call to answerPaidForTest makes the next payment come back paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Order strings handed to payV2, in order, for those who check what was sent to the cashier. */
    public static final java.util.List<String> orders = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static volatile boolean paidOnce;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the next payV2 reports the order paid. */
    public static void answerPaidForTest() {
        paidOnce = true;
    }

    /**
     * Blocks like the real cashier and gives its result map (resultStatus, result, memo).
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        orders.add(orderInfo);
        Map<String, String> result = new HashMap<>();
        if (paidOnce) {
            paidOnce = false;
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
