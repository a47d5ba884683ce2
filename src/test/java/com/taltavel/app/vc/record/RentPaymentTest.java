/*
 * Follows a rental renewal from the record list through YxzRentActivity to the payment call.
 * PayTask reports no payment here, so the app must toast "支付失败", never "购买成功". The server's
 * renewal row must stay "unpaid". The mother and her rental share orderId o1, which links the
 * list's buy button to this rental.
 */
package com.taltavel.app.vc.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.elnovo.yixiaozu.R;
import com.google.gson.JsonParser;
import com.taobao.weex.WXSDKInstance;

import host.AppDriver;
import io.dcloud.PandoraEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Renewing the rental goes to the cashier; an unpaid order is not shown as paid. */
@RunWith(RobolectricTestRunner.class)
public class RentPaymentTest {
    private final AppDriver driver = new AppDriver();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.table("mothers").add(JsonParser.parseString("{\"token\":\"t1\",\"loginUser\":{\"id\":\"u1\"},"
                + "\"gravidaVo\":{\"realName\":\"王芳\",\"orderId\":\"o1\",\"usableDay\":\"12\",\"usableCount\":\"3\"}}").getAsJsonObject());
        server.table("rentals").add(JsonParser.parseString("{\"orderId\":\"o1\",\"token\":\"t1\",\"productName\":\"胎心仪\","
                + "\"specId\":\"标准版\",\"moneyRentalShow\":99.0,\"dayRentAmount\":\"3\",\"expiresLength\":\"30\",\"expiresUnit\":\"1\"}").getAsJsonObject());
    }

    @After
    public void tearDown() {
        driver.closeAll();
        server.stop();
    }

    @Test
    public void anUnpaidRenewalIsNotShownAsPaid() {
        // PayTask.orders outlives a single test, so it is emptied before the count is checked.
        PayTask.orders.clear(); // the cashier stand-in keeps what earlier tests sent
        new GlobalMessagePlugin().onCreate(driver.app());
        GlobalMessageModule module = new GlobalMessageModule();
        module.mUniSDKInstance = new WXSDKInstance(driver.launch(PandoraEntry.class));
        JSONObject params = new JSONObject();
        params.put("token", "t1");
        module.openNativePage("checkList", params);
        driver.run(800);
        // lv_view_buy on the record list leads to the rent screen, read after 800 of app time.
        driver.front().findViewById(R.id.lv_view_buy).performClick();
        driver.run(800);
        YxzRentActivity rent = (YxzRentActivity) driver.front();
        // The bottom bar starts the renewal: the server records a renewal and the order string
        // goes to PayTask.
        rent.findViewById(R.id.rlv_bottom_layout).performClick();
        driver.run(1500);

        assertEquals(1, PayTask.orders.size());
        // Exactly one order reached PayTask, and it is a parameter string that starts with its
        // out_trade_no field.
        assertTrue(PayTask.orders.get(0).startsWith("out_trade_no="));
        assertTrue(driver.toasts().toString(), driver.toasts().contains("支付失败"));
        assertFalse(driver.toasts().contains("购买成功"));
        assertEquals("unpaid", server.table("renewals").get(0).get("status").getAsString());
    }
}
