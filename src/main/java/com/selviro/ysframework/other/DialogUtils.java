/*
 * Static helpers that build one dialog or picker per call and show it at once, keeping no state
 * between calls. The showConfirm overloads make message dialogs that back presses and outside taps
 * cannot close. The showTip overloads do the same but pass null as the cancel label. showOK,
 * showWarning and showError show an icon tips dialog. The rest build a consent dialog with
 * clickable links, a date picker, and a map chooser that turns a picked entry into a VIEW intent.
 */
package com.selviro.ysframework.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.ui.common.dialog.DateDialog;
import com.selviro.ysframework.ui.common.dialog.MessageDialog;
import com.selviro.ysframework.ui.common.dialog.Select1Dialog;
import com.selviro.ysframework.ui.common.dialog.TipsDialog;

import java.util.Arrays;

public class DialogUtils {

    /*************************************** 普通消息确认框 ***************************************/

    public static void showConfirm(Context context, String msg, MessageDialog.OnListener listener) {

        // Not cancelable, so the dialog can only be closed through its own buttons, and those
        // results reach the listener.
        new MessageDialog.Builder(context)
                .setMessage(msg)
                .setListener(listener)
                .setCancelable(false)
                .show();

    }

    public static void showConfirm(Context context, @StringRes int msg, MessageDialog.OnListener listener) {

        new MessageDialog.Builder(context)
                .setMessage(msg)
                .setListener(listener)
                .setCancelable(false)
                .show();

    }

    /**
     * The message comes from a resource id, while the confirm label is a ready string used as
     * given.
     */
    public static void showConfirm(Context context, @StringRes int msg, String confirm, MessageDialog.OnListener listener) {

        new MessageDialog.Builder(context)
                .setMessage(msg)
                .setConfirm(confirm)
                .setListener(listener)
                .setCancelable(false)
                .show();

    }

    public static void showConfirm(Context context, @StringRes int title, @StringRes int msg, MessageDialog.OnListener listener) {

        new MessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setListener(listener)
                .show();
    }

    /**
     * All four texts are resource ids, so the caller replaces both default button labels.
     */
    public static void showConfirm(Context context, @StringRes int title, @StringRes int msg, @StringRes int confirmText, @StringRes int cancelText, MessageDialog.OnListener listener) {

        new MessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setConfirm(confirmText)
                .setCancel(cancelText)
                .setListener(listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Builds a consent dialog whose message is styled text with two tappable links. It cannot be
     * dismissed, so the user has to press agree or reject, and the listener gets that choice.
     */
    public static void showPrivacyConfirm(AppActivity activity, MessageDialog.OnListener listener) {
        // The cast brings back the MessageDialog.Builder type after the chain, so getMessageView()
        // can be called on the result.
        MessageDialog.Builder builder = (MessageDialog.Builder) new MessageDialog.Builder(activity)
                .setTitle(R.string.privacy_hint_title)
                .setConfirm(R.string.agree)
                .setCancel(R.string.reject)
                .setListener(listener)
                .setCancelable(false);
        // The message view is filled directly instead of through setMessage. It gets five segments
        // in order: plain text, a link, plain connecting text, a second link, and closing plain
        // text. create() writes the built span into the view.
        SpanUtils.with(builder.getMessageView())
                .append(StringUtils.getString(R.string.privacy_hint_content1))
                .setForegroundColor(ColorUtils.getColor(R.color.common_text_color))
                .append(StringUtils.getString(R.string.text_check_privacy_user))
                .setBackgroundColor(Color.WHITE)
                .setClickSpan(ColorUtils.getColor(R.color.color_27BDFF), false, v -> {
                    // Tapping this link opens a web page through MyUtils.startLoadWebUrl, with the
                    // string resource as its first text argument and "12" passed unchanged.
                    MyUtils.startLoadWebUrl(activity, StringUtils.getString(R.string.user_agreement), "12");
                })
                .append(StringUtils.getString(R.string.and))
                .setForegroundColor(ColorUtils.getColor(R.color.common_text_color))
                .append(StringUtils.getString(R.string.text_check_privacy))
                .setBackgroundColor(Color.WHITE)
                .setClickSpan(ColorUtils.getColor(R.color.color_27BDFF), false, v -> {
                    // The second link works the same way but passes "11".
                    MyUtils.startLoadWebUrl(activity, StringUtils.getString(R.string.privacy), "11");
                })
                .append(StringUtils.getString(R.string.privacy_hint_content2))
                .setForegroundColor(ColorUtils.getColor(R.color.common_text_color))
                .create();
        // Left gravity is applied after the span is written, so multi-line consent text lines up
        // on the left instead of the view's default alignment.
        builder.getMessageView()
                .setGravity(Gravity.LEFT);
        // show() runs last, so the dialog appears with the finished span text and alignment.
        builder.show();
    }



    /**
     * Tip with a resource title and a plain string message, and no listener, so closing it
     * triggers no callback.
     */
    public static void showTip(Context context,@StringRes int title,String msg
    ) {
        new MessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setCancel(null)
                .show();
    }

    /**
     * The one resource id given is shown as the message, and no title is set.
     */
    public static void showTip(Context context,@StringRes int title) {
        new MessageDialog.Builder(context)
                .setMessage(title)
                .setCancelable(false)
                .setCancel(null)
                .show();
    }

    public static void showTip(Context context, @StringRes int msg, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setCancel(null)
                .setListener(listener)
                .show();
    }

    public static void showTip(Context context, @StringRes int title, @StringRes int msg, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setCancel(null)
                .setListener(listener)
                .show();
    }

    public static void showTip(Context context, @StringRes int title, @StringRes int msg, @StringRes int confirmText, MessageDialog.OnListener listener) {

        new MessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setConfirm(confirmText)
                .setCancelable(false)
                .setCancel(null)
                .setListener(listener)
                .show();
    }




    /*************************************** 消息提示框 ***************************************/

    public static void showOK(Context context, @StringRes int msg) {
        // Passes an empty dismiss listener, so the builder code lives only in the
        // two-argument-plus-listener overload.
        showOK(context, msg, dialog -> {

        });
    }

    /**
     * Uses the finish icon, and the listener runs when the tips dialog is dismissed, however that
     * happens. Cancelability is left at the builder's default here.
     */
    public static void showOK(Context context, @StringRes int msg, BaseDialog.OnDismissListener listener) {

        new TipsDialog.Builder(context)
                .setIcon(TipsDialog.ICON_FINISH)
                .setMessage(msg)
                .addOnDismissListener(listener)
                .show();
    }

    /**
     * Same tips dialog with the warning icon, but it attaches no dismiss listener.
     */
    public static void showWarning(Context context, int messageId){
        new TipsDialog.Builder(context)
                .setIcon(TipsDialog.ICON_WARNING)
                .setMessage(messageId)
                .show();
    }

    public static void showError(Context context, @StringRes int msg) {


        // Delegates with an empty listener, just as showOK does.
        showError(context, msg, dialog -> {

        });
    }

    public static void showError(Context context, @StringRes int msg, BaseDialog.OnDismissListener listener) {

        new TipsDialog.Builder(context)
                .setIcon(TipsDialog.ICON_ERROR)
                .setMessage(msg)
                .addOnDismissListener(listener)
                .show();
    }


    /*************************************** 日期选择框 ***************************************/

    public interface DateSelectCallback extends DateDialog.OnListener {
    }

    /**
     * Passes -1 as the day, which takes the ignore-day branch below, so only year and month are
     * picked.
     */
    public static void showDateSelectDialog(Context context, int year, int month, DateDialog.OnListener listener) {
        showDateSelectDialog(context, year, month, -1, listener);
    }

    public static void showDateSelectDialog(Context context, int year, int month, int day, DateDialog.OnListener listener) {
        DateDialog.Builder builder = new DateDialog.Builder(context);
        builder.setTitle(R.string.date_title);
        builder.setYear(year);
        builder.setMonth(month);
        // Any day of 0 or less hides the day choice, and a positive day preselects it.
        if (day > 0) {
            builder.setDay(day);
        } else {
            builder.setIgnoreDay();
        }
        builder.setListener(listener)
                .show();
    }

    public static void gotoMap(Context context, String name, String address) {
        // Shows a two-entry list, and the picked position sets the URI scheme to launch. The name
        // parameter is not placed in either URI.
        new Select1Dialog.Builder(context)
                .setTitle("请选择地图打开")
                .setData(Arrays.asList("高德地图", "百度地图"))
                .setListener((dialog, position) -> {
                    // An implicit VIEW intent with no package, so any installed app that registers
                    // the scheme can handle it.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    String tip = null;
                    switch (position) {
                        case 0:
                            intent.setData(Uri.parse("androidamap://keywordNavi?sourceApplication=" + context.getPackageName() + "&keyword=" + address + "&style=0"));
                            tip = "请安装高德地图";
                            break;
                        case 1:
                            intent.setData(Uri.parse("baidumap://map/geocoder?src=" + context.getPackageName() + "&address=" + address));
                            tip = "请安装百度地图";
                            break;
                        case 2:
                            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=清华&fromcoord=39.994745,116.247282&to=怡和世家&tocoord=39.867192,116.493187&referer=YOUR_TENCENT_MAP_KEY"));
                            tip = "请安装腾讯地图";
                            break;

                    }
                    // startActivity throws ActivityNotFoundException when no app handles the URI.
                    // The catch then shows the install hint chosen in the switch.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.show(tip);
                        e.printStackTrace();
                    }

                })
                .show();
    }

    /**
     * Builds a scheme URI by checking whether mapType contains one of three markers, and sets the
     * matching app package so only that app can handle the intent. If no marker matches, the URI
     * and package both stay empty.
     */
    private static void openMapApp(Context context, String mapType, String address, String latitude, String longitude) {
        StringBuffer stringBuffer = new StringBuffer();
        String pkName = "";
        if (mapType.contains("高德")) {
            stringBuffer.append("androidamap://viewReGeo?sourceApplication=");
            stringBuffer.append(AppUtils.getAppPackageName());
            stringBuffer.append("&lat=").append(latitude);
            stringBuffer.append("&lon=").append(longitude);
            stringBuffer.append("&dev=0");
            pkName = "com.autonavi.minimap";
        } else if (mapType.contains("百度")) {
            stringBuffer.append("baidumap://map/geocoder?location=");
            // Latitude and longitude are joined into one comma-separated location, declared as
            // bd09ll coordinates on the next line.
            stringBuffer.append(latitude + "," + longitude);
            stringBuffer.append("&coord_type=bd09ll");
            stringBuffer.append("&src=");
            stringBuffer.append(AppUtils.getAppPackageName());
            pkName = "com.baidu.BaiduMap";
        } else if (mapType.contains("腾讯")) {
            stringBuffer.append("qqmap://map/routeplan?type=drive");
            stringBuffer.append("&fromcoord=CurrentLocation");
            stringBuffer.append("&to=");
            stringBuffer.append(address);
            // The destination uses the given coordinates, and the start point is the fixed
            // CurrentLocation value.
            stringBuffer.append("&tocoord=").append(latitude + "," + longitude);
            stringBuffer.append("&referer=YOUR_TENCENT_MAP_KEY");
            pkName = "com.tencent.map";
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(pkName);
        intent.setData(Uri.parse(stringBuffer.toString()));

        // This is not wrapped in try/catch, unlike gotoMap, so if the target app is missing the
        // exception reaches the caller.
        context.startActivity(intent);
    }

}
