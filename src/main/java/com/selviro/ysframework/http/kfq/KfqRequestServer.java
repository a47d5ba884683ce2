/*
 * Base for every kfq request: it points EasyHttp at the kfq host with a JSON body and carries the
 * common auth fields plus a signature. Field initialisers run in declaration order when a request
 * object is created. As a result, the random gid and the seconds-based timestamp are fixed per
 * instance, and the sign field, declared last, can read them. The sign calls getApi during base
 * construction, before subclass fields are set, so getApi must return a value that does not depend
 * on those fields.
 */
package com.selviro.ysframework.http.kfq;

import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.app.MMkSdkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * kfq服务器
 */
public abstract class KfqRequestServer implements IRequestServer, IRequestApi {


    /*application ID*/
    private final String aid = "YOUR_APP_ID";

    /*终端唯一标志 UUID生成*/
    private final String gid = UUID.randomUUID().toString().replace("-", "").toUpperCase();

    /*客户端时间*/
    private final String timestamp = String.valueOf(TimeUtils.getNowMills() / 1000);

    /*创建来源标识 登录和注册*/
    private final String idno = "acme";

    /*会员主键 登录和注册*/
    private final int bigid = 0;

    /*创建来源*/
    private final String softname = "sdk_android";

    /*手机型号*/
    private final String device = MMKV.defaultMMKV().decodeString("deviceType");

    /*签名*/
    private final String sign = getSign(getApi());


    @Override
    public String getHost() {
        // A non-null app.server.url system property wins over the debug switch. The regex drops
        // one trailing slash, so a value ending in a slash loses it.
        if (System.getProperty("app.server.url") != null) return System.getProperty("app.server.url").replaceAll("/$", "");
        if (MMkSdkManager.isDebug) {
            return "https://debug.acme.example:5083";
        } else {
            return "https://www.acme.example:5086";
        }
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    protected String getSign(String api) {
        try {
            // The Base64 signature can contain plus, slash and equals characters, which URL
            // encoding escapes.
            return URLEncoder.encode(generateSign(api), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding fails, the sign is an empty string rather than an exception.
        return "";
    }

    /**
     * The base string joins the method, the encoded api path and the encoded aid, gid and
     * timestamp. If those fields were declared after sign, they would still be null here.
     */
    private String generateSign(String api) {
        try {
            String method = "POST&";
            // Base string: "POST&" + encoded api + "&" + encoded "aid=..&gid=..&timestamp=..".
            // Field values must match what is sent for the signature to line up.
            String str = method + URLEncoder.encode(api, "UTF-8") + "&"
                    + URLEncoder.encode("aid=" + this.aid + "&gid=" + gid + "&timestamp=" + timestamp,
                    "UTF-8");
            String key = "YOUR_SIGN_KEY&";
            return Sha1Utils.base64Encrypt(str, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
