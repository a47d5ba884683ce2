/*
 * Builds WeChat share requests through the Tencent open SDK: mini-program cards, web links, images
 * and music, sent to a chat or to a scene the caller picks. Each public sender creates and
 * registers its own IWXAPI, so no API instance is shared between calls. The ShareConfig senders
 * and ShareBitmap build their request inside an Observable on the io scheduler, where loadBitmap
 * downloads any cover and getBitmapBytes shrinks the thumbnail; sendReq then runs on the main
 * thread. On Android 11 and later, sendImageToWeiXin saves the image with bitmapSaveFile and
 * passes WeChat a FileProvider content URI built by getFileUri. showToast posts to the main
 * looper, so worker code can report problems through it.
 */
package com.elnovo.yixiaozu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elnovo.jjs.elnovo.Application;
import com.taltavel.app.utils.WUtil;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.net.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareUtils {

    /**
     * App id that every method here registers with its IWXAPI before sending.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * User name of the mini program that shareToWX opens.
     */
    private static final String MINIPROGRAM_GH_ID = "gh_YOUR_MINIPROGRAM_ID";

    /**
     * 分享小程序
     */
    public static void shareToWX(Context context, ShareConfig config) {
        // checkWeixinApp returns true when WeChat is missing, so a true result aborts the share
        // after the toast is shown.
        if (checkWeixinApp(context)) return;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WX_APP_ID);
        // Nothing runs until the subscribe call below, which moves this block onto the io
        // scheduler so the cover download stays off the main thread.
        Observable<SendMessageToWX.Req> observable = Observable.create(subscriber -> {
            Bitmap bitmap;
            try {
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.userName = MINIPROGRAM_GH_ID;
                miniProgramObj.path = config.path;
                miniProgramObj.withShareTicket = true;
                miniProgramObj.webpageUrl = config.url;
                // 0 selects the release build, as the trailing note says.
                miniProgramObj.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = config.title;
                msg.description = config.desc;
                bitmap = loadBitmap(config.cover);
                // If the cover cannot be fetched or decoded, only a toast is shown and no request
                // is emitted, so nothing is sent.
                if (bitmap == null) {
                    showToast("分享失败封面地址错误");
                    return;
                }

                msg.thumbData = getBitmapBytes(bitmap);
                // The full-size cover is no longer needed once getBitmapBytes has made its own
                // scaled copy.
                bitmap.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Mini-program cards always go to a chat here; the scene is not configurable.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                subscriber.onNext(req);
                subscriber.onCompleted();

            } catch (Exception e) {
                subscriber.onError(e);
            }

        });

        // The request is built on io, but sendReq runs on the main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(req -> api.sendReq(req));


    }

    /**
     * 分享链接
     */
    public static void shareToPYQ(Context context, ShareConfig config, int scene) {
        if (checkWeixinApp(context)) return;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WX_APP_ID);
        Observable<SendMessageToWX.Req> observable = Observable.create(subscriber -> {
            Bitmap bitmap;
            try {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = config.url;
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = config.title;
                msg.description = config.desc;
                bitmap = loadBitmap(config.cover);

                if (bitmap == null) {
                    showToast("分享失败封面地址错误");
                    return;
                }

                msg.thumbData = getBitmapBytes(bitmap);
                bitmap.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                subscriber.onNext(req);
                subscriber.onCompleted();

            } catch (Exception e) {
                subscriber.onError(e);
            }

        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(req -> {
                    api.sendReq(req);
                });
    }

    /**
     * Unlike the ShareConfig senders, this skips the WeChat-installed check and leaves the
     * caller's bitmap unrecycled; isSession true targets a chat and false targets the timeline.
     */
    public static void ShareBitmap(Context context, Bitmap bitmap, boolean isSession) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WX_APP_ID);
        Observable<SendMessageToWX.Req> observable = Observable.create(subscriber -> {
            try {
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage(imgObj);
                if (bitmap == null) {
                    showToast("分享图片为空!");
                    return;
                }
                // The thumbnail comes from the whole image, scaled and compressed by
                // getBitmapBytes.
                msg.thumbData = getBitmapBytes(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                subscriber.onNext(req);
                subscriber.onCompleted();

            } catch (Exception e) {
                subscriber.onError(e);
            }

        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(req -> {
                    api.sendReq(req);
                });
    }

    /**
     * 快速检测空字段
     */
    private static boolean checkShareFiled(Context context, String previewUrl, String linkUrl, String title, String desc) {
        // Fields are checked in the order preview, link, title, description, and only the first
        // empty one gets a toast; true means the share should stop.
        if (TextUtils.isEmpty(previewUrl)) {
            showToast("预览图不能为空");
            return true;
        }
        if (TextUtils.isEmpty(linkUrl)) {
            showToast("链接地址不能为空");
            return true;
        }

        if (TextUtils.isEmpty(title)) {
            showToast("分享标题不能为空");
            return true;
        }

        if (TextUtils.isEmpty(desc)) {
            showToast("分享描述不能为空");
            return true;
        }
        return false;
    }


    /**
     * 检查微信状态
     */
    public static boolean checkWeixinApp(Context context) {
        return checkToastWeixinApp(context, true);
    }

    /**
     * Returns true when WeChat is not installed; the is flag controls only whether a toast is
     * shown.
     */
    public static boolean checkToastWeixinApp(Context context, boolean is) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WX_APP_ID);
        // 将该app注册到微信
        if (!api.isWXAppInstalled()) {
            if (is) showToast("本设备未安装微信");
            return true;
        }
        return false;
    }

    /**
     * 加载bitmap
     */
    private static Bitmap loadBitmap(String src) {

        Bitmap bitmap = null;
        try {
            // The address passes through AppConfig.hostUrl before use. Any exception, including a
            // network failure, is caught and yields null, as does a stream that BitmapFactory
            // cannot decode.
            URL url = new URL(AppConfig.hostUrl(src));
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            // The stream is closed only on success; when an exception is thrown, control skips
            // straight to the catch block.
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scales to a 100dp square, converted with AppUtils.dip2px, and asks compressBitmap for at
     * most about 20 KB. The scaled copy is recycled here; the caller still owns bmp.
     */
    private static byte[] getBitmapBytes(Bitmap bmp) {
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, AppUtils.dip2px(Application.getInstance(), 100), AppUtils.dip2px(Application.getInstance(), 100), true);
        byte[] bitmapBytes = compressBitmap(thumbBmp, 20);
        thumbBmp.recycle();
        return bitmapBytes;
    }

    /**
     * Tries lossless PNG first, then re-encodes as JPEG at quality 100, 90, 80 and so on until the
     * size check passes. The check uses integer kilobytes, so 21,500 bytes counts as 20 KB and is
     * accepted for a destSize of 20.
     */
    private static byte[] compressBitmap(Bitmap bmp, int destSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Note: quality given only when you saving to jpeg file
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        int quality = 100;
        while (true) {
            if (output.toByteArray().length / 1024 <= destSize) {
                return output.toByteArray();
            }
            output.reset();
            // JPEG has no alpha channel, so the image is first laid on white to give transparent
            // areas a defined colour.
            bmp = drawBg4Bitmap(bmp);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);// 压缩质量
            quality -= 10;
        }
    }

    public static String buildTransaction(final String type) {
        // Prefixes the current time in milliseconds with type, for example "img" plus the millis;
        // a null type gives just the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 为bitmap 添加白色背景
     */
    private static Bitmap drawBg4Bitmap(Bitmap bmp) {
        // Returns a new bitmap of the same size and config, filled white, with bmp drawn at the
        // origin; bmp itself is left untouched.
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paint);
        canvas.drawBitmap(bmp, 0, 0, paint);
        return bitmap;
    }



    /**
     * The main-looper Handler lets this be called from the io scheduler inside the Observables.
     */
    private static void showToast(String s) {
        // Toast 需要在主线程显示，这里也会从 io 线程调用
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(Application.getInstance(), s, Toast.LENGTH_SHORT).show());
    }

    /**
     * Draws the drawable at its intrinsic size, so the drawable must report a positive width and
     * height. Opaque drawables get RGB_565, which uses half the memory of ARGB_8888.
     */
    public final static Bitmap drawableToBitmap(Drawable drawable) { // drawable
        // 转换成bitmap
        int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565; // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas); // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * 压缩质量
     */
    public static Bitmap compressQuality(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); // 初始化一个流对象
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 把bitmap100%高质量压缩 到
        // output对象中
        byte[] bitmapByte = baos.toByteArray(); // 转换成功了
        return BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length); // 把压缩后的数据转换成bitmap
    }

    /**
     * 发送图片到微信
     */
    public static void sendImageToWeiXin(Context context, Bitmap bmp, int scene) {
        if (null == bmp) return;
        // On API 30 and later the image is sent as a shared file URI instead of embedded pixels.
        if (checkAndroidNotBelowN()) {
            sendImageToWeiXinOs11(context, bmp, scene);
            return;
        }
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        // 将你的App注册到微信中
        msgApi.registerApp(WX_APP_ID);

        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage(imgObj);

        // Recycling bmp happens after this copy is made, so the caller must not use bmp after this
        // call returns.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // 设置缩略图
        bmp.recycle();
        msg.thumbData = getBitmapBytes(scaledBitmap);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        // This is the value sent, so the caller's scene replaces the chat default set above.
        req.scene = scene;
        // 调用api接口发送数据到微信
        msgApi.sendReq(req);
    }

    /**
     * The file is written on io; the rest runs on the main thread after the save completes. Errors
     * show a toast.
     */
    public static void sendImageToWeiXinOs11(Context context, final Bitmap bmp, int scene) {
        if (null == bmp) return;
        // The file is written on io; the rest runs on the main thread after the save completes.
        // Errors show a toast.
        bitmapSaveFile(context, bmp)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(file -> {
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
            // 将你的App注册到微信中
            msgApi.registerApp(WX_APP_ID);
            // WeChat reads the saved file through this content URI, which getFileUri has granted
            // read access to.
            String uri = getFileUri(context, file);
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(uri);

            WXMediaMessage msg = new WXMediaMessage(imgObj);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            // 设置缩略图
            bmp.recycle();
            msg.thumbData = getBitmapBytes(scaledBitmap);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "yxz";
            req.message = msg;
            req.scene = scene;
            // 调用api接口发送数据到微信
            msgApi.sendReq(req);
        }, throwable -> showToast("分享失败"));

    }

    /**
     * Runs synchronously on the calling thread with no WeChat-installed check;
     * WUtil.bmpToByteArray produces the thumbnail bytes, with no size limit applied here.
     */
    public static void sendMusicToWeiXinOs11(Context context, String title, String desc, String path, Bitmap bmp, int scene) {
        if (null == bmp) return;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // 将你的App注册到微信中
        msgApi.registerApp(WX_APP_ID);
        WXMusicObject music = new WXMusicObject();

        music.musicUrl = path;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = desc;
        msg.thumbData = WUtil.bmpToByteArray(bmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "yxz";
        req.message = msg;
        req.scene = scene;
        //调用api接口发送数据到微信
        msgApi.sendReq(req);

    }

    /**
     * Cold Observable: the file is written on io only when someone subscribes. It emits the saved
     * file and then completes, or passes an IOException to onError.
     */
    public static Observable<File> bitmapSaveFile(Context context, Bitmap bitmap) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                BufferedOutputStream output = null;
                try {
                    String fileName = "img_" + System.currentTimeMillis() + ".jpg";
                    File file = new File(context.getExternalFilesDir(null), "shareData");
                    if (!file.exists()) {
                        file.mkdirs();
                    } else {
                        // Plain files left in shareData are deleted first, so only the newest
                        // share image stays on disk.
                        for (File _file : file.listFiles()) {
                            if (_file.isFile()) {
                                _file.delete();
                            }
                        }
                    }
                    file = new File(file, fileName);
                    output = new BufferedOutputStream(new FileOutputStream(file));
                    // Written as JPEG at quality 90 under a name of img_ followed by the current
                    // millis and .jpg.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);//生成JPG图片
                    output.flush();
                    subscriber.onNext(file);//成功返回图片文件
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                } finally {

                    if (output != null) {
                        try {
                            // A failure while closing is ignored, because the file has already
                            // been emitted or the error has already been reported.
                            output.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * 是否为安卓11及以上
     */
    public static boolean checkAndroidNotBelowN() {
        // API level 30 is Android 11, despite the method name.
        return Build.VERSION.SDK_INT >= 30;
    }

    /**
     * Returns null when the file is null or missing. The authority is the package name plus
     * ".wechatShare", and WeChat's package gets read permission on the URI.
     */
    public static String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            //参数2这里要跟manifest清单文件中provider标签内部的authorities属性对应
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".wechatShare", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;

    }

    /**
     * Synchronous like sendMusicToWeiXinOs11: the caller supplies the thumbnail bitmap, and the
     * link goes to the given scene without a download or installed check.
     */
    public static void sendWebUrlToWeiXin(Context context, String title, String desc, String url, Bitmap bmp, int scene) {
        if (null == bmp) return;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // 将你的App注册到微信中
        msgApi.registerApp(WX_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = desc;
        msg.thumbData = WUtil.bmpToByteArray(bmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "yxz";
        req.message = msg;
        req.scene = scene;
        //调用api接口发送数据到微信
        msgApi.sendReq(req);


    }
}
