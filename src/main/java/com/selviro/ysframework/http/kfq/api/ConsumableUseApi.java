/*
 * Request that marks a consumable code as used for the current user. A helper posts it and reports
 * success through OnUseCallback.
 */
package com.selviro.ysframework.http.kfq.api;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

/**
 * 使用
 */
public class ConsumableUseApi extends KfqRequestServer {


    @Override
    public String getApi() {
        return "/dboapi/AuditUserConsumable";
    }

    private final String phone;
    private String pcode;

    public ConsumableUseApi(String pcode) {
        phone = UserSPUtils.readUserInfo(false).getPersonphone();
        this.pcode = pcode;
    }

    /**
     * On success the listener, if any, gets the Bean. On failure a toast is shown and the dialog
     * is hidden on the given activity.
     */
    public static void useConsumable(AppActivity activity, String code, OnUseCallback listener) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new ConsumableUseApi(code)))
                .request(new HttpCallback<Bean>(activity) {
                    @Override
                    public void onSucceed(Bean data) {
                        // A null listener is allowed, in which case the success is dropped.
                        if (listener != null) {
                            listener.onSucceed(data);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The listener is never called on failure and super.onFail is skipped, so
                        // this path alone closes the activity's dialog.
                        ToastUtils.show(e.getMessage());
                        activity.hideDialog();
                    }
                });
    }

    public static class Bean extends KfqHttpData {

    }

    /**
     * Called on success only, with the parsed reply.
     */
    public interface OnUseCallback {
        void onSucceed(Bean data);
    }
}
