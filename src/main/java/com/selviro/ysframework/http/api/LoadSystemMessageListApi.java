/*
 * Loads one category of system messages for the logged-in user from
 * "mmk/systemmessageapi/OTLoadSystemmessage". The constructor turns a category index into a
 * request identifier. The static load sends the request through EasyHttp and passes the message
 * list, or the failure message, to an optional callback.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;

import java.util.List;

public class LoadSystemMessageListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/systemmessageapi/OTLoadSystemmessage";
    }

    /**
     * Set from the index in the constructor. An index outside 0–2 leaves it as "".
     */
    private final String defineid;
    private final String systemmessagekind;
    private final String softname = MyUtils.getAppName();
    /**
     * Always sent as 0.
     */
    private final int systemmessagetypeid = 0;
    private long systemmessagecode = 0;
    /**
     * Read from the stored user info when the object is created, so a user must already be stored.
     */
    private final int systemmessagedocmentidx = LoginUtils.readUserInfo().getDocmentidx();

    /**
     * Index 0, 1 and 2 select the three identifiers. systemmessagekind is always "", because
     * nothing in this constructor assigns another value.
     */
    public LoadSystemMessageListApi(int index, long systemmessagecode) {
        String defineid = "";
        String systemmessagekind = "";
        switch (index) {
            case 0:
                defineid = "9311";
                break;
            case 1:
                defineid = "9312";
                break;
            case 2:
                defineid = "9313";
                break;
        }
        this.defineid = defineid;
        this.systemmessagekind = systemmessagekind;
        this.systemmessagecode = systemmessagecode;
    }

    /**
     * The defineId argument is passed through as the constructor's index, so it must be 0–2. A
     * null callback is allowed; the result is then dropped.
     */
    public static void load(int defineId, long systemmessagecode, OnLoadCallback callback) {
        EasyHttp.post(MMkSdkManager.getInstance())
                .api(new LoadSystemMessageListApi(defineId, systemmessagecode))
                .request(new HttpCallback<HttpData<List<Bean>>>(null) {

                    @Override
                    public void onSucceed(HttpData<List<Bean>> result) {
                        if (callback != null) {
                            // Passes the list from the response wrapper unchanged, so the callback
                            // may receive null or an empty list.
                            callback.onSucceed(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }
                });
    }

    /**
     * One message row, filled by field name from the response.
     */
    public static class Bean {

        public String systemmessageDatetime;
        public int systemmessagestate;
        public long totsystemmessageCode;
        public String totsystemmessageKind;
        public int totsystemmessageTypeid;
        public String totsystemmessageTitle;
        public String totsystemmessageDesc;
        public String totsystemmessageUrl;
        public String totsystemmessageImage;
    }

    public interface OnLoadCallback {
        void onSucceed(List<Bean> data);

        void onFail(String mMsg);
    }
}
