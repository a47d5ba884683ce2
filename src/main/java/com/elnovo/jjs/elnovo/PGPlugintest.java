/*
 * Acts as a native plugin for a DCloud webview page, running native actions that the page requests
 * by command name. Each call passes an array: element 0 is a callback id and element 1 is the
 * command. Later elements are that command's parameters. Before dispatching, every call runs one
 * of two startup calls on YxzAppManager and stores the callback id and webview in static fields
 * for other code to read. Many commands first settle the user token in Application.mUserToken and
 * then open a native screen, a route from YxzRouterManager, an update check or a share from the
 * current foreground activity.
 */
package com.elnovo.jjs.elnovo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.elnovo.jjs.elnovo.privacy.ConsumerVC;
import com.elnovo.jjs.elnovo.update.apkupdata.UpdateManager;
import com.elnovo.jjs.elnovo.utils.YxzAppManager;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.yixiaozu.ShareConfig;
import com.elnovo.yixiaozu.ShareUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.taltavel.app.doctor.YxzAiDetailActivity;
import com.taltavel.app.utils.YxzTimeUtil;
import com.taltavel.app.vc.home.YxzMainActivity;
import com.taltavel.app.vc.record.MainRecordActivity;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.net.AppConfig;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

public class PGPlugintest extends StandardFeature {

    /**
     * Holds element 0 of the most recent call; each call overwrites it, so only the latest
     * caller's id is kept.
     */
    public static String currentMethodId;
    /**
     * Set together with currentMethodId on each call, so the two always describe the same caller.
     */
    public static IWebview currentWebview;
    /**
     * Entry point called from the webview page; the result is always a side effect such as
     * launching a screen or sharing, and nothing is returned to the page here.
     */
    public void PluginTestFunction(IWebview pWebview, JSONArray array) {
        // Runs on every call, before the command is read, so one of the two initialisations
        // happens whichever command is sent.
        if (!YxzTimeUtil.beforeTime()){
            Log.i("TAG", "开启");
            YxzAppManager.initUMConfigure();
        }else {
            Log.i("TAG", "关闭");
            YxzAppManager.initCrashReport();
        }
        currentMethodId = array.optString(0);
        currentWebview = pWebview;
        String name =  array.optString(1);
        // Captured once and used only for saving or loading the token; most branches look up the
        // current activity again when they launch something.
        Activity currentAvtivity = MyActivityManager.getInstance().getCurrentActivity();
        // optString returns an empty string for a missing element, so an unknown or absent command
        // falls to default and does nothing beyond the steps above.
        switch (name){
            case "check":
//                登录信息保存到本地
//                跳入检测助手
                if (array.optString(2) != null && array.optString(2).length() > 0)
                {
                    // A non-empty element 2 replaces the in-memory token and is saved; an empty
                    // one reloads the saved token, so a screen opened later still sees the last
                    // token the page sent.
                    Application.mUserToken = array.optString(2);
                    UserInfoManager.saveToken(currentAvtivity, Application.mUserToken);
                } else {
                    Application.mUserToken = UserInfoManager.getToken(currentAvtivity);
                }
                Intent intent = new Intent(MyActivityManager.getInstance().getCurrentActivity(), YxzMainActivity.class);
                MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
                break;
            case "updateApp":
                // The cast requires the foreground activity to be a FragmentActivity; any other
                // activity type throws ClassCastException here and in the other branches that
                // cast.
                UpdateManager.getInstance().checkUpdateAuth((FragmentActivity) MyActivityManager.getInstance().getCurrentActivity());
                break;
            case "update":
//                版本更新
                UpdateManager.getInstance().checkUpdate((FragmentActivity) MyActivityManager.getInstance().getCurrentActivity());
                break;
            case "checkList":
//                登录信息保存到本地
//                跳入检测记录
                if (array.optString(2) != null && array.optString(2).length() > 0)
                {
                    Application.mUserToken = array.optString(2);
                    UserInfoManager.saveToken(currentAvtivity, Application.mUserToken);
                } else {
                    Application.mUserToken = UserInfoManager.getToken(currentAvtivity);
                }
                Intent intent1 = new Intent(MyActivityManager.getInstance().getCurrentActivity(), MainRecordActivity.class);
                MyActivityManager.getInstance().getCurrentActivity().startActivity(intent1);
                break;
            // Element 2 is the target package and element 3 is the URI to view; see openApp.
            case "openApp":
//                打开第三方APP
//                param 1 package  2 url
                openApp(array.optString(2),array.optString(3));
                break;
            case "openMMK":
//                蒙脉克
                if (array.optString(2) != null && array.optString(2).length() > 0)
                {
                    Application.mUserToken = array.optString(2);
                    UserInfoManager.saveToken(currentAvtivity, Application.mUserToken);
                } else {
                    Application.mUserToken = UserInfoManager.getToken(currentAvtivity);
                }
                // Element 3 and element 4 are passed unchanged, after the token, to
                // openLotDeviceMMK.
                String app_key =  array.optString(3);
                String lot_id =  array.optString(4);
                YxzRouterManager.getInstance().openLotDeviceMMK(Application.mUserToken,app_key,lot_id);
                break;
            case "consumer":
//                启动消费者信息
                YxzRouterManager.getInstance().jumpConsumer();
                break;
            case "authApp":
//                开启app隐私权限
//                跳转到权限设置页面
                YxzAppManager.getInstance().authPermission(MyActivityManager.getInstance().getCurrentActivity());
                break;
            case "openLotDevice":
//                开启设备
//                获取设备号 用户信息
                if (array.optString(2) != null && array.optString(2).length() > 0)
                {
                    Application.mUserToken = array.optString(2);
                    UserInfoManager.saveToken(currentAvtivity, Application.mUserToken);
                } else {
                    Application.mUserToken = UserInfoManager.getToken(currentAvtivity);
                }
                // Element 3 is passed unchanged as the device data string, after the token.
                String data =  array.optString(3);
                YxzRouterManager.getInstance().openLotDevice(Application.mUserToken,data);
                break;
            case "imDoctor":
//                在线问诊列表
                if (array.optString(2) != null && array.optString(2).length() > 0)
                {
                    Application.mUserToken = array.optString(2);
                    UserInfoManager.saveToken(currentAvtivity, Application.mUserToken);
                } else {
                    Application.mUserToken = UserInfoManager.getToken(currentAvtivity);
                }
                YxzRouterManager.getInstance().jumpDoctorList();
                break;
            case "imMeDoctor":
//                我的问诊列表
                if (array.optString(2) != null && array.optString(2).length() > 0)
                {
                    Application.mUserToken = array.optString(2);
                    UserInfoManager.saveToken(currentAvtivity, Application.mUserToken);
                } else {
                    Application.mUserToken = UserInfoManager.getToken(currentAvtivity);
                }
                YxzRouterManager.getInstance().jumpMeDoctorList();
                break;
            case "shareImage":
                // 分享图片
//                param 1 imageUrl 2 0 微信  1 朋友圈
                String imageUrl = "https://media-bucket.example/"+array.optString(2);
                // Only "1" turns the last ShareBitmap argument false; "0", an empty string or any
                // other value gives true.
                String type = array.optString(3);
                // preload fetches the image into memory without a target view; the share happens
                // only in onResourceReady, so a failed load shares nothing.
                Glide.with((FragmentActivity) MyActivityManager.getInstance().getCurrentActivity()).load(AppConfig.hostUrl(imageUrl)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its default failure handling.
                    return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A GIF is shared as its first frame; any other drawable is cast to
                        // BitmapDrawable. The activity is looked up again when the image arrives,
                        // so it may differ from the one in front when the call began.
                        ShareUtils.ShareBitmap((FragmentActivity) MyActivityManager.getInstance().getCurrentActivity(), resource instanceof GifDrawable
                                ? ((GifDrawable) resource).getFirstFrame()
                                : ((BitmapDrawable) resource).getBitmap(), !"1".equals(type));
                        return false;
                    }
                }).preload();
                break;
            case "openWebUrl":
//                param 1 url 2 title
                String welcomeUrl = array.optString(2);
                // The title stays empty unless the array has more than three elements; for example
                // ["id","openWebUrl","u"] has length 3 and gives "".
                String mTitle = "";
                if (array.length()>3){
                    mTitle = array.optString(3);
                }
                YxzRouterManager.getInstance().jumpWebUrl(welcomeUrl,mTitle);
                break;
            case "sharePYQ":
                // 分享朋友圈
//               param 1 path 2 cover 3 title
                ShareConfig shareConfig = new ShareConfig();
                // Element 4 fills both title and desc, element 5 is the link, and the cover is
                // element 3 appended to a fixed prefix; the last argument 1 selects the same
                // target as in sharePYQ.
                shareConfig.path =array.optString(2);
                shareConfig.cover ="https://media-bucket.example"+array.optString(3);
                shareConfig.url = array.optString(5);
                shareConfig.title = array.optString(4);
                shareConfig.desc = array.optString(4);
                ShareUtils.shareToPYQ(Application.getInstance(),shareConfig,1);
                break;
            case "shareWX":
                // 分享微信
//               param 1 path 2 cover 3 desc
                ShareConfig shareConfig2 = new ShareConfig();
                // Same fields as sharePYQ except for a fixed title, and it calls shareToPYQ with 0
                // instead of 1.
                shareConfig2.path =array.optString(2);
                shareConfig2.cover ="https://media-bucket.example"+array.optString(3);
                shareConfig2.url = array.optString(5);
                shareConfig2.title = "为您推荐";
                shareConfig2.desc = array.optString(4);
                ShareUtils.shareToPYQ(Application.getInstance(),shareConfig2,0);
                break;
            case "evaluation":
//                param 1 0  起名
//                       1  产后
//                       2  天赋
//                       3  生育时机
//                       4  姓名
                String typeA = array.optString(2);
                // typeA "0" to "4" picks the page and title; any other value still starts
                // ConsumerVC, but without pathUrl or title extras.
                Intent webIntent = new Intent(MyActivityManager.getInstance().getCurrentActivity(), ConsumerVC.class);
                if ("0".equals(typeA)){
                    webIntent.putExtra("pathUrl", "https://naming-service.example/baziqiming/index?channel=sw_qfpf_00001");
                    webIntent.putExtra("title", "宝宝起名");
                }else if ("1".equals(typeA)){
                    webIntent.putExtra("pathUrl", "https://psychology-test.example/detail/chan_hou_yi_yu?channel=sw_qfpf_00001");
                    webIntent.putExtra("title", "产后抑郁评估");
                }else if ("2".equals(typeA)){
                    webIntent.putExtra("pathUrl", "https://assessment-portal.example/single?_channel=yixiaozu-yxz&channel_code=fjl_ettf_17#/pages/fjl_ettf_17/index");
                    webIntent.putExtra("title", "天赋评估");
                }else if ("3".equals(typeA)){
                    webIntent.putExtra("pathUrl", "https://assessment-portal.example/single?_channel=yixiaozu-yxz&channel_code=fjl_sczs_50#/pages/fjl_sczs_50/index");
                    webIntent.putExtra("title", "生育时机");
                }else if ("4".equals(typeA)){
                    webIntent.putExtra("pathUrl", "https://assessment-portal.example/single?_channel=yixiaozu-yxz&channel_code=fjl_xmdf_16#/pages/fjl_xmdf_16/index");
                    webIntent.putExtra("title", "姓名价值");
                }
                MyActivityManager.getInstance().getCurrentActivity().startActivity(webIntent);
                break;
            case "fhrDetail":
//                胎心检测报告
//                param 1 token 2 记录id
                if (array.optString(2) != null && array.optString(2).length() > 0)
                {
                    Application.mUserToken = array.optString(2);
                    UserInfoManager.saveToken(currentAvtivity, Application.mUserToken);
                } else {
                    Application.mUserToken = UserInfoManager.getToken(currentAvtivity);
                }
                // Element 2 is the token as in the other branches, and element 3 is passed as the
                // "id" extra of the detail screen.
                Activity aiActivity = MyActivityManager.getInstance().getCurrentActivity();
                Intent aiDetail = new Intent(aiActivity, YxzAiDetailActivity.class);
                aiDetail.putExtra("id",array.optString(3));
                aiActivity.startActivity(aiDetail);
            default:
                break;
        }
    }
    /**
     * Nothing needs to be set up when the plugin starts; all work happens per call.
     */
    @Override
    public void onStart(Context context, Bundle savedInstanceState, String[] pRuntimeArgs) {
    }
    /**
     * Builds an ACTION_VIEW intent for the URI, limited to one package; if no activity in that
     * package handles it, startActivity throws ActivityNotFoundException.
     */
    public void openApp(String packageName,String action){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(action));
        intent.setPackage(packageName);
        MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
    }

}
