/*
 * Handles the result of a mother-info request. On success it stores the returned gravida record
 * and login user in local storage and in the shared LoginManager and Application singletons, then
 * hands off to YxzRouterManager.jumpMMKVC. On failure it shows the server message as a toast.
 */
package com.elnovo.jjs.elnovo.utils;

import android.content.Context;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.taltavel.app.model.LoginManager;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.model.MotherResponse;

import rx.Observer;

class MotherInfoObserver implements Observer<MotherResponse> {
    final YxzRouterManager router;
    final Context context ;
    final String token;
    final String lotType;

    MotherInfoObserver(final YxzRouterManager router,final Context context, final String token,final String lotType) {
        this.context = context;
        this.router = router;
        this.token=token;
        this.lotType=lotType;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(MotherResponse motherResponse) {
        // Only a successful response touches shared state. The screen jump comes last, so every
        // holder already has the new record when the next screen opens.
        if (motherResponse.isSuccess()) {
            UserInfoManager.saveMotherInfo(context, motherResponse.data.gravidaVo);
            LoginManager.getInstance().motherInfo = motherResponse;
            LoginManager.getInstance().mMotherInfo = motherResponse.data.gravidaVo;
            Application.getInstance().mMotherInfo = motherResponse.data.gravidaVo;
            Application.getInstance().mLoginUser = motherResponse.loginUser;
            // The user id is copied only when loginUser is present, so a response without one
            // keeps the previous Application.mUserId.
            if (motherResponse.loginUser!= null) {
                Application.mUserId = motherResponse.loginUser.id;
            }
            router.jumpMMKVC(token,lotType,context);
        } else {
            Toast.makeText(context, motherResponse.msg,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
