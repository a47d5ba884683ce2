/*
 * Robolectric tests that drive the app's native routes through GlobalMessageModule.openNativePage
 * against a local test server. They check the update dialog, the intents sent to other apps and to
 * settings, and the requests sent to WeChat. setUp starts the server, creates the plugin on the
 * driver's application, and attaches the module to a page over a launched PandoraEntry; every
 * route call adds a token. The driver does not launch activities that belong to other packages, so
 * those are read from the shadow application's queue of started intents. Each test consumes one
 * intent before waiting for the next.
 */
package com.elnovo.jjs.elnovo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.elnovo.jjs.elnovo.PGPlugintest;
import com.elnovo.jjs.elnovo.update.UpdateDialog;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.elnovo.yixiaozu.R;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import host.AppDriver;
import io.dcloud.PandoraEntry;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.ObjectStore;
import standin.server.StandInServer;

/** The app routes: update/updateApp, openApp, authApp and WeChat sharing. */
@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {
    private StandInServer server;
    private AppDriver driver;
    private GlobalMessageModule module;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        driver = new AppDriver();
        new GlobalMessagePlugin().onCreate(driver.app());
        WXSDKInstance page = new WXSDKInstance(driver.launch(PandoraEntry.class));
        module = new GlobalMessageModule();
        // The module is wired to the page by hand; the routes act through this page instance.
        module.mUniSDKInstance = page;
    }

    @After
    public void tearDown() {
        driver.closeAll();
        server.stop();
        // Glide keeps the pictures of this test's application: the next test gets a fresh Glide
        Glide.tearDown();
    }

    private void open(String route, JSONObject params) {
        // Both helpers put the token into the caller's params, so the params passed in gain that
        // key.
        params.put("token", "t1");
        module.openNativePage(route, params);
        // Running the driver lets the route's work finish and its dialogs or toasts appear before
        // the test asserts.
        driver.run(300);
    }

    /** Another app's activity that the app starts (the driver starts only the app's own). */
    private Intent started(String route, JSONObject params) throws InterruptedException {
        params.put("token", "t1");
        module.openNativePage(route, params);
        return nextStarted();
    }

    private Intent nextStarted() throws InterruptedException {
        // Polls up to 200 times, idling the main looper and sleeping 20 ms between tries, which
        // waits about four seconds for work off the main thread. Null means nothing was started.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(driver.app()).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void theLatestVersionSaysSoAndANewerOneOffersTheUpdate() {
        // Grants permission to install packages before the update routes run.
        shadowOf(driver.app().getPackageManager()).setCanRequestPackageInstalls(true);
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", "2026.09.0701");
        version.addProperty("downloadUrl", server.baseUrl() + "app/yxz-2026.09.0701.apk");
        version.addProperty("versionDesc", "首个版本");
        server.table("versions").add(version);
        // With only this version listed, updateApp answers with the up-to-date toast, as asserted
        // next.
        open("updateApp", new JSONObject());
        assertTrue(driver.toasts().toString(), driver.toasts().contains("已经是最新版本"));

        JsonObject newer = new JsonObject();
        newer.addProperty("versionCode", "2026.10.0101");
        newer.addProperty("downloadUrl", server.baseUrl() + "app/yxz-2026.10.0101.apk");
        // The literal "/n" in the description is expected to appear as a real line break in the
        // dialog, as asserted below.
        newer.addProperty("versionDesc", "修复了已知问题/n优化胎监记录");
        newer.addProperty("updateType", 1);
        server.table("versions").add(newer);
        open("update", new JSONObject());
        // UpdateDialog is looked up in the front activity, using its simple class name as the
        // fragment tag.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) driver.front()).getSupportFragmentManager()
                .findFragmentByTag(UpdateDialog.class.getSimpleName());
        assertNotNull(dialog);
        TextView message = dialog.getDialog().findViewById(R.id.tv_dialog_message_message);
        assertEquals("修复了已知问题\n优化胎监记录", message.getText().toString());
        // The expected text includes a trailing space, so the match is exact.
        assertEquals("下次再说 ", ((TextView) dialog.getDialog().findViewById(R.id.tv_dialog_message_cancel)).getText().toString());
    }

    @Test
    public void openAppStartsTheViewIntentForThePackageAndAuthAppTheSettings() throws Exception {
        JSONObject params = new JSONObject();
        params.put("packageName", "com.example.other");
        params.put("scheme", "other://open?from=yxz");
        // The scheme becomes the intent's data, and the package limits the intent to that app.
        Intent intent = started("openApp", params);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.example.other", intent.getPackage());
        assertEquals("other://open?from=yxz", intent.getDataString());

        // peekNextStartedActivity leaves the intent queued. Taking it here lets the next wait see
        // the settings intent instead of the openApp one.
        shadowOf(driver.app()).getNextStartedActivity();
        intent = started("authApp", new JSONObject());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + driver.app().getPackageName(), intent.getDataString());
    }

    /** WeChat as the SDK checks it: the package signed with the certificate the SDK expects. */
    private void installWeChat() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the SDK class's own bytes as a resource.
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) {
            in.transferTo(out);
        }
        // ISO-8859-1 maps every byte to one char, so a run of at least 1000 hex digits in the
        // class text can be found and used as the expected certificate.
        Matcher cert = Pattern.compile("[0-9a-f]{1000,}").matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
        assertTrue(cert.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Signature's String constructor takes hex, so the matched text is used directly.
        weChat.signatures = new Signature[] {new Signature(cert.group())};
        // Registers com.tencent.mm with the shadow package manager, so the SDK's installed and
        // signature checks pass.
        shadowOf(driver.app().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void shareWXSendsTheProductsRequestToWeChat() throws Exception {
        installWeChat();
        // A 40 × 40 solid-colour PNG is stored at the product picture's path on the server.
        Bitmap cover = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xFFFB4175);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        ObjectStore.put(server, "/goods/crib.png", png.toByteArray(), "image/png");

        JSONObject params = new JSONObject();
        params.put("productPic", "/goods/crib.png");
        params.put("productName", "婴儿床");
        params.put("url", "https://m.sample-app.example/goods/88");
        Intent request = started("shareWX", params);
        assertNotNull("no request reached WeChat", request);
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("为您推荐", request.getStringExtra("_wxobject_title"));
        assertEquals("婴儿床", request.getStringExtra("_wxobject_description"));
        assertEquals("https://m.sample-app.example/goods/88", request.getStringExtra("_wxwebpageobject_webpageUrl"));
        // Scene 0 is WXSceneSession, a chat, when no type is given.
        assertEquals(0, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(request.getByteArrayExtra("_wxobject_thumbdata").length > 0);
    }

    @Test
    public void shareImageSendsTypeOneToMomentsAndTypeZeroToAChat() throws Exception {
        installWeChat();
        // The picture is read from start/objects, relative to the test's working directory, and
        // stored under /poster1.png, while the route receives poster1.png without the slash.
        ObjectStore.put(server, "/poster1.png", Files.readAllBytes(Paths.get("start/objects/banner.png")), "image/png");
        JSONObject params = new JSONObject();
        params.put("imageUrl", "poster1.png");
        params.put("type", "1");
        Intent request = started("shareImage", params);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // Consumes the first request. The second share goes through
        // PGPlugintest.PluginTestFunction with callback id, route, picture and type as a JSON
        // array, and the following wait picks up its request.
        shadowOf(driver.app()).getNextStartedActivity();
        // the same picture again: Glide gives the bitmap it keeps, which the first share left alone
        new PGPlugintest().PluginTestFunction(null, new JSONArray(List.of("cb1", "shareImage", "poster1.png", "0")));
        request = nextStarted();
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }
}
