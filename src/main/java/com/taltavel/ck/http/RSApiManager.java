/*
 * Process-wide singleton that asks MineApiProvider for the current user's consumable balance and
 * hands the outcome to a listener. onNext reduces each response to a validity flag plus the
 * consumable data. The onCompleted and onError handlers are empty, so on a request error the
 * listener is not called at all.
 */
package com.taltavel.ck.http;

import com.elnovo.jjs.elnovo.Application;
import com.taltavel.ck.http.api.RSApiConsumable;
import com.taltavel.ck.http.api.RSApiConsumableResponse;
import com.taltavel.net.MineApiProvider;

import rx.Observer;

public class RSApiManager {

    private static RSApiManager instance;
    private RSApiManager() {
    }

    /**
     * Lazily creates the one instance, re-checking under the class lock so two threads racing on
     * the first call do not each build one.
     */
    public static RSApiManager getInstance() {
        if (instance == null) {
            synchronized (RSApiManager.class) {
                if (instance == null) {
                    instance = new RSApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * 消耗品余额
     */
    public void authApiConsumable(final RSApiConsumableListener listener){
        // The user token is read when this method runs, so the request carries whichever token is
        // current at that moment.
        MineApiProvider.getInstance().getConsumableList(Application.userToken(), new Observer<RSApiConsumableResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RSApiConsumableResponse response) {
                if (response.isSuccess()) {
                    if (response.data != null) {
                        // Valid only when the remaining count is above zero: balCount 3 gives
                        // true, while 0 gives false and still passes the data along.
                        listener.onConsumableSuccess(response.data.balCount > 0, response.data);
                    } else {
                        // A successful response without data is reported as invalid with no data.
                        listener.onConsumableSuccess(false, null);

                    }
                } else {
                    listener.onConsumableSuccess(false,null);
                }
            }
        });
    }

    /**
     * Receives the flag and the consumable data, which is null whenever the response failed or
     * carried no data.
     */
    public interface RSApiConsumableListener{
        void onConsumableSuccess(boolean isValid,RSApiConsumable apiConsumable);
    }
}
