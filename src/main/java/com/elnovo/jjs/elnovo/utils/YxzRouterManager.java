/*
 * Routes navigation requests to native screens, web views, other apps, share sheets and log
 * uploads. Every launcher reads the foreground Activity from MyActivityManager at call time and
 * starts its target from it, so a current Activity must exist when a method runs. openNativePage
 * is the dispatcher: it maps a type string and a JSONObject of arguments onto the jump methods.
 * Web launches end in jumpWebUrl (YWebVC) or jumpWebViewUrl (YxzWebViewActivity) with webUrl and
 * title extras. Log uploads call refreshLoginStatus when the server answers with code 100100, and
 * sendMessage and backUni post messages through GlobalMessageModule.
 */
package com.elnovo.jjs.elnovo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.jjs.elnovo.PGPlugintest;
import com.elnovo.jjs.elnovo.privacy.ConsumerVC;
import com.elnovo.jjs.elnovo.update.apkupdata.UpdateManager;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.yixiaozu.ShareConfig;
import com.elnovo.yixiaozu.ShareUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.taltavel.app.base.YWebVC;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.doctor.YxzAiDetailActivity;
import com.taltavel.app.vc.home.YxzMainActivity;
import com.taltavel.app.vc.record.MainRecordActivity;
import com.taltavel.net.AppConfig;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.ck.ui.drill.activity.RSDrillHomeActivity;
import com.taltavel.model.BaseResponse;
import com.taltavel.net.MineApiProvider;

import io.dcloud.common.util.JSUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * A lazily created singleton reached through getInstance; the instance is its only state.
 */
public class YxzRouterManager {



    /**
     * Schedules empty tasks on a plain Thread and on the RxJava newThread, io and computation
     * schedulers. The last worker is not unsubscribed, so its empty task repeats every 250 ms
     * after a first delay of 500 ms.
     */
    public void createObserverRxjava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        Schedulers.newThread().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
            }
        });

        // Unsubscribing this worker two lines later cancels it, so the task runs only if the io
        // thread picks it up first.
        Scheduler.Worker worker = Schedulers.io().createWorker();//创建子线程
        worker.schedule(new rx.functions.Action0() {
            @Override
            public void call() {//这个call方法是在子线程中执行的
            }
        });
        worker.unsubscribe();

        // The 500 ms delay is cut short by the unsubscribe that follows, which cancels the pending
        // task before it is due.
        Scheduler.Worker worker1 = Schedulers.computation().createWorker();//创建子线程
        worker1.schedule(new rx.functions.Action0() {
            @Override
            public void call() {
            }
        }, 500, TimeUnit.MILLISECONDS);//0.5s后开始处理
        worker1.unsubscribe();

        Schedulers.computation().createWorker().schedulePeriodically(new rx.functions.Action0() {
            @Override
            public void call() {//周期性操作
            }
        }, 500,250, TimeUnit.MILLISECONDS);//0.5s后开始处理
    }


    /**
     * volatile makes the fully built instance visible to other threads once the double-checked
     * lock in getInstance assigns it.
     */
    private volatile static YxzRouterManager instance;
    private YxzRouterManager() {}
    public static YxzRouterManager getInstance() {
        // The outer check skips locking after creation; the inner check, inside the lock, stops
        // two racing threads from each building an instance.
        if (instance == null) {
            synchronized (YxzRouterManager.class) {
                if (instance == null) instance = new YxzRouterManager();
            }
        }
        return instance;
    }

    /**
     * Opens YxzWebViewActivity on a fixed host with path appended verbatim, so path must carry its
     * own segments and query string.
     */
    public void jumpDoctor(String userId,String path){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, YxzWebViewActivity.class);
        intent.putExtra("webUrl", "https://m.ask.app.example/"+path);
        activity.startActivity(intent);
    }


    /**
     * Opens ConsumerVC with a fixed chat address and a fixed title. The address goes under the key
     * pathUrl rather than webUrl.
     */
    public void jumpConsumer(){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, ConsumerVC.class);
        String imUrl="https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID";
        intent.putExtra("pathUrl", imUrl);
        intent.putExtra("title", "在线客服");
        MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * Both entry points end in jumpCustomerQiyu with the analytics event name yizhu_click.
     */
    public void jumpCustomer() {
        jumpCustomerQiyu();
    }

    public void jumpCustomerQiyu(){
        jumpCustomerQiyu("yizhu_click");
    }
    /**
     * Puts the current user token into a JSON object and reports umegName with the label 顾问咨询
     * through YxzAppManager.onUmengUtil. It then opens the page built by AppApi.createObjectUrl in
     * YWebVC. A JSONException from put is rethrown unchecked, which stops the jump instead of
     * opening the page without a token.
     */
    public void jumpCustomerQiyu(String umegName) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", Application.userToken());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        YxzAppManager.onUmengUtil(activity,umegName,"顾问咨询");
        jumpWebUrl(AppApi.createObjectUrl("/pages/index/index", obj), "在线支持");

    }

    /**
     * Opens a fixed support page in YWebVC without the user token, unlike jumpCustomerQiyu.
     */
    public void  qyuJumpCustomer(){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();

        String url="https://support.app.example/client?k=YOUR_APP_KEY&wp=1&robotShuntSwitch=0&shuntId=1109889&language=zh-cn&templateId=6670779";

        jumpWebUrl(url, "在线支持");
    }

    /**
     * Follows the same token-in-JSON pattern as jumpCustomerQiyu for the consult list page, with
     * title 问专家 and no analytics event.
     */
    public void jumpDoctorList(){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", Application.userToken());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        jumpWebUrl(AppApi.createObjectUrl("/pages/consult/askDoctor/askDoctor", obj), "问专家");
    }

    /**
     * Identical to jumpDoctorList except for the page path.
     */
    public void jumpMeDoctorList(){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", Application.userToken());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        jumpWebUrl(AppApi.createObjectUrl("/pages/consult/myConsult/myConsult", obj), "问专家");
    }

    /**
     * All token-based web jumps funnel here. YWebVC receives the address as webUrl and the header
     * text as title.
     */
    public void jumpWebUrl(String webUrl,String title){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, YWebVC.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Same extras as jumpWebUrl, but the target is YxzWebViewActivity.
     */
    public void jumpWebViewUrl(String webUrl,String title){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, YxzWebViewActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
    /**
     * msgID is parsed as a URI and handed to ACTION_VIEW, so whichever app is registered for that
     * scheme handles it. A URI no app handles makes startActivity throw ActivityNotFoundException.
     */
    public void openOtherCustomer(String msgID) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        Uri uri = Uri.parse(msgID);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    /**
     * Opens the same chat address as jumpConsumer, but through an external ACTION_VIEW handler
     * instead of ConsumerVC.
     */
    public void openCloudCustomer() {
        String url="https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
    }


    /**
     * Forwards Application.mUserToken, not the token argument, together with lotType to
     * openLotDevice.
     */
    public void openLotDeviceMMK(String token, String phone,String lotType) {
        Context context = MyActivityManager.getInstance().getCurrentActivity();
        getInstance().openLotDevice(Application.mUserToken,lotType);
    }

    /***************************陪孕**************************/

    public void openLotDevice(String token,String lotType){
        // The foreground Activity serves as the launch context for jumpMMKVC.
        Context context = MyActivityManager.getInstance().getCurrentActivity();
        jumpMMKVC(token,lotType,context);
    }

    /**
     * Always opens RSDrillHomeActivity from the given context, and token and lotType do not change
     * the target. MotherInfoObserver also ends here after a successful mother-info load.
     */
    public void jumpMMKVC(String token,String lotType,Context context)  {
        context.startActivity(new Intent(context, RSDrillHomeActivity.class));
    }

    /**
     * Logs basickey, then sends it to upLoadLog only when a user token exists. A response with
     * code 100100 triggers refreshLoginStatus. Errors passed to onError and exceptions thrown
     * while subscribing are both dropped.
     */
    public static void uploadLog(String basickey){
        Log.d("uploadLog",basickey);
        if (Application.userToken()!= null) {
            try {
                MineApiProvider.getInstance().upLoadLog(basickey, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.code.equals("100100")) {
                            refreshLoginStatus();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same flow as uploadLog through upLoadPostpartumLog, but it sends even when no user token is
     * present and writes nothing to the log.
     */
    public static void uploadPostpartum(String basickey){
        try {
            MineApiProvider.getInstance().upLoadPostpartumLog(basickey, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(BaseResponse response) {
                    if (response.code.equals("100100")) {
                        refreshLoginStatus();
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Requests refreshed info with the current token; the callback only logs the returned status
     * code and ignores errors.
     */
    public static void refreshLoginStatus() {
        MineApiProvider.getInstance().fetchRefreshInfo(Application.userToken(), new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("refreshLoginStatus:状态码" + response.code);

            }
        });
    }

    /***************************陪孕**************************/

    /**
     * 关闭并进行回调
     *
     * @param msg
     */
    private void skipShop(String msg) {
        // Pops every Activity but one off ActivityStack, then reports msg with status OK to the
        // web view and callback id that PGPlugintest last recorded.
        ActivityStack.getActivityStack().popAllActivityExceptOne();
        JSUtil.execCallback(PGPlugintest.currentWebview, PGPlugintest.currentMethodId, msg, JSUtil.OK, false);
    }

    /**
     * Dispatches on nativeType. A null type returns at once, and an unknown type falls to default
     * and does nothing. Cases read their arguments from obj with optString, so a missing key
     * yields an empty string rather than an exception.
     */
    public void openNativePage(String nativeType, JSONObject obj) {
        if (nativeType == null) {
            return;
        }
        switch (nativeType) {
            /**跳AI陪孕**/
            case "fhrDetail":
                // The id extra is passed as a string; a missing id arrives as an empty string.
                Activity activity = MyActivityManager.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, YxzAiDetailActivity.class);
                intent.putExtra("id", obj.optString("id"));
                activity.startActivity(intent);
                break;
            case "openLotDevice":
                String lotType = obj.optString("lotType");
                getInstance().openLotDevice(Application.mUserToken,lotType);
                break;
            /*****打开其他应用***************/
            case "openApp":
                String packageName = obj.optString("packageName");
                String scheme = obj.optString("scheme");
                openApp(packageName,scheme);
                break;
            case "check":
                Intent intent1 = new Intent(MyActivityManager.getInstance().getCurrentActivity(), YxzMainActivity.class);
                // 启动这个Intent
                MyActivityManager.getInstance().getCurrentActivity().startActivity(intent1);
                break;
            case "imDoctor":
                getInstance().jumpDoctorList();
                break;
            case "imMeDoctor":
                getInstance().jumpMeDoctorList();
                break;
            case "evaluation":
                // moduleIndex defaults to "0", and the values "0" to "4" each pick one assessment
                // page and title. Any other value, such as "7", still starts ConsumerVC, just with
                // no pathUrl or title extras.
                String pathUrl = obj.optString("moduleIndex","0");
                Intent swIntent = new Intent(MyActivityManager.getInstance().getCurrentActivity(), ConsumerVC.class);
                if ("0".equals(pathUrl)) {
                    // 起名评估
                    swIntent.putExtra("pathUrl", "https://zx.caijiexinxi.cn/baziqiming/index?channel=YOUR_CHANNEL_ID");
                    swIntent.putExtra("title", "宝宝起名");
                }else if ("1".equals(pathUrl)) {
                    // 产后抑郁
                    swIntent.putExtra("pathUrl", "https://psychology.tengzhiff.com/detail/chan_hou_yi_yu?channel=YOUR_CHANNEL_ID");
                    swIntent.putExtra("title", "产后抑郁评估");
                }else if ("2".equals(pathUrl)) {
                    // 天赋评估
                    swIntent.putExtra("pathUrl", "https://garand.jialandao.com/single?_channel=YOUR_CHANNEL_ID&channel_code=fjl_ettf_17#/pages/fjl_ettf_17/index");
                    swIntent.putExtra("title", "天赋评估");
                }else if ("3".equals(pathUrl)) {
                    // 生育时机
                    swIntent.putExtra("pathUrl", "https://garand.jialandao.com/single?_channel=YOUR_CHANNEL_ID&channel_code=fjl_sczs_50#/pages/fjl_sczs_50/index");
                    swIntent.putExtra("title", "生育时机");
                }else if ("4".equals(pathUrl)) {
                    // 起名
                    swIntent.putExtra("pathUrl", "https://garand.jialandao.com/single?_channel=YOUR_CHANNEL_ID&channel_code=fjl_xmdf_16#/pages/fjl_xmdf_16/index");
                    swIntent.putExtra("title", "姓名价值");
                }
                // 启动这个Intent
                MyActivityManager.getInstance().getCurrentActivity().startActivity(swIntent);
                break;
            // The call chain is openLotDeviceMMK, then openLotDevice, then jumpMMKVC, so this case
            // lands on RSDrillHomeActivity just like openLotDevice.
            case "openMMK":
                String mobile2 = obj.optString("phone");
                String mmkType = obj.optString("lotType");
                getInstance().openLotDeviceMMK(Application.mUserToken,mobile2,mmkType);
                break;
            case "checkList":
                Intent intent6 = new Intent(MyActivityManager.getInstance().getCurrentActivity(), MainRecordActivity.class);
                // 启动这个Intent
                MyActivityManager.getInstance().getCurrentActivity().startActivity(intent6);
                break;
            case "consumer":
                getInstance().jumpConsumer();
                break;
            case "openWebUrl":
                String webLink = obj.optString("openWebUrl");
                String webTitle = obj.optString("webTitle");
                getInstance().jumpWebUrl(webLink,webTitle);
                break;
            // Both update cases cast the current Activity to FragmentActivity, so it must be one
            // or the cast throws ClassCastException.
            case "update":
                // 升级更新
                UpdateManager.getInstance().checkUpdate((FragmentActivity) MyActivityManager.getInstance().getCurrentActivity());
                break;
            case "updateApp":
                // 升级更新
                UpdateManager.getInstance().checkUpdateAuth((FragmentActivity)  MyActivityManager.getInstance().getCurrentActivity());
                break;
            case "authApp":
                Activity activity1= MyActivityManager.getInstance().getCurrentActivity();
                YxzAppManager.getInstance().authPermission(activity1);
                break;
            // The cover joins the fixed asset host and productPic with no separator, so productPic
            // must start with a slash. shareToPYQ receives 1 here and 0 in shareWX, and the title
            // is productName here but a fixed 为您推荐 there.
            case "sharePYQ":
                ShareConfig wxShareConfig = new ShareConfig();
                wxShareConfig.cover = "https://assets.app.example"+obj.optString("productPic");
                wxShareConfig.url = obj.optString("url");
                wxShareConfig.title = obj.optString("productName");
                wxShareConfig.desc =  obj.optString("productName");
                wxShareConfig.path =  obj.optString("imageUrl");
                // 调用分享方法
                ShareUtils.shareToPYQ(Application.getInstance(), wxShareConfig,1);
                break;

            case "shareWX":
                ShareConfig wxShareConfig2 = new ShareConfig();
                wxShareConfig2.cover = "https://assets.app.example"+obj.optString("productPic");
                wxShareConfig2.url = obj.optString("url");
                wxShareConfig2.title = "为您推荐";
                wxShareConfig2.desc =  obj.optString("productName");
                wxShareConfig2.path =  obj.optString("imageUrl");
                // 调用分享方法
                ShareUtils.shareToPYQ(Application.getInstance(), wxShareConfig2,0);
                break;

            // Unlike the share cases, this one puts a slash between the asset host and imageUrl,
            // then passes the result through AppConfig.hostUrl before Glide loads it. preload only
            // fetches the image, and sharing happens in onResourceReady once it is decoded.
            case "shareImage":
                // 分享图片
                String url2 = obj.optString("imageUrl");
                String cleanedUrl = "https://assets.app.example/"+url2;
                String type = obj.optString("type");
                Glide.with((FragmentActivity) MyActivityManager.getInstance().getCurrentActivity())
                        .load(AppConfig.hostUrl(cleanedUrl))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // 加载失败时的处理
                                // 返回 false 表示让 Glide 的默认错误处理继续执行
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Convert Drawable to Bitmap
                                Bitmap bitmap = resource instanceof GifDrawable
                                        ? ((GifDrawable) resource).getFirstFrame()
                                        : ((BitmapDrawable) resource).getBitmap();
                                String type = obj.optString("type");
                                // A type of "1" passes false to ShareBitmap; any other value,
                                // including a missing key that reads as "", passes true.
                                boolean isPyq=type.equals("1");
                                ShareUtils.ShareBitmap((FragmentActivity)  MyActivityManager.getInstance().getCurrentActivity(), bitmap,!isPyq);
                                // Returning false lets Glide deliver the resource to its target as
                                // usual.
                                return false;
                            }
                        })
                        .preload();
                break;

            default:
                break;
        }
    }


    /**
     * Builds an ACTION_VIEW Intent for scheme that is limited to packageName. If that package is
     * missing or does not handle the URI, startActivity throws ActivityNotFoundException.
     */
    public void openApp(String packageName,String scheme) {
        // URL为要打开的链接
        Intent mmkIntent=new Intent(Intent.ACTION_VIEW);
        mmkIntent.setData(Uri.parse(scheme));
        mmkIntent.setPackage(packageName);
        MyActivityManager.getInstance().getCurrentActivity().startActivity(mmkIntent);
    }


    /**
     * A null uniParams is replaced by an empty object, so the message always carries that key. The
     * payload goes to the systemMessage channel with a fixed content text, type send_msg, the
     * current time in milliseconds and the user token under userId.
     */
    public void sendMessage(com.alibaba.fastjson.JSONObject uniParams){
        if (uniParams == null) {
            uniParams = new com.alibaba.fastjson.JSONObject() ;
        }
        com.alibaba.fastjson.JSONObject nativeParams = new com.alibaba.fastjson.JSONObject();
        nativeParams.put("content", "来自Android原生的消息");
        nativeParams.put("type","send_msg");
        nativeParams.put("timestamp",System.currentTimeMillis());
        nativeParams.put("userId",Application.userToken());
        nativeParams.put("uniParams",uniParams);
        GlobalMessageModule.getInstance().sendMessage("systemMessage",nativeParams,0);
    }

    public void backUni(String uniPath){
            if (uniPath!= null && uniPath.length() > 0) {
                // 下面是从路径中去除开头匹配的字符串
                if (uniPath.startsWith("dsk://")) {
                    String strippedPath = uniPath.substring("dsk://".length()); // 去除前缀

                    // 构造一个JSONObject对象
                    com.alibaba.fastjson.JSONObject nativeParams = new com.alibaba.fastjson.JSONObject();
                    nativeParams.put("content", "来自Android原生的消息");
                    nativeParams.put("type", "backToUni");
                    nativeParams.put("timestamp", System.currentTimeMillis());
                    nativeParams.put("uniPath", strippedPath);
                    GlobalMessageModule.getInstance().openNativePage("back", nativeParams);
                }
            }
    }


}
