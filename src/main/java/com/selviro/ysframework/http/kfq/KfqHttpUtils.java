/*
 * Static helpers that send the kfq requests through EasyHttp as POSTs bound to an activity. Each
 * call builds the matching request object and then takes one of two paths. It either wraps the
 * result in an HttpCallback that forwards the bean to an OnResultListener, or it passes a
 * caller-supplied OnHttpListener straight through. login stores the server's user index locally.
 * The stage-cancel and drill-count request objects read that stored index when they are built.
 */
package com.selviro.ysframework.http.kfq;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.http.kfq.api.KfqCancelStageApi;
import com.selviro.ysframework.http.kfq.api.KfqLoginApi;
import com.selviro.ysframework.http.kfq.api.KfqReadDrillCountApi;
import com.selviro.ysframework.http.kfq.api.KfqReadRecordApi;
import com.selviro.ysframework.http.kfq.api.KfqReadRecordDateApi;
import com.selviro.ysframework.http.kfq.api.KfqReadShareApi;
import com.selviro.ysframework.http.kfq.api.KfqReadStageApi;
import com.selviro.ysframework.http.kfq.api.KfqSaveRecordApi;
import com.selviro.ysframework.http.kfq.api.KfqSaveScoreApi;
import com.selviro.ysframework.http.kfq.api.KfqSaveShareApi;
import com.selviro.ysframework.http.kfq.api.KfqSaveStageApi;
import com.selviro.ysframework.other.UserSPUtils;

import okhttp3.Call;

public class KfqHttpUtils {


    /**
     * 实时登录
     */
    public static void login(AppActivity activity, OnResultListener<Integer> listener) {
        // A stored index above zero means login already happened, so the listener gets it at once
        // and no request is sent. Zero or a negative value falls through to a network login.
        final int userId = UserSPUtils.readKfqUserId();
        if (userId > 0) {
            if (listener != null) {
                listener.onResult(userId);
            }
            return;
        }
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqLoginApi()))
                .request(new HttpCallback<KfqLoginApi.Bean>(activity) {

                    @Override
                    public void onStart(Call call) {
                        // The base callback's start handling runs only when a listener is given.
                        // With a null listener the login runs quietly, and the matching fail and
                        // end overrides behave the same way.
                        if (listener != null)
                            super.onStart(call);
                    }

                    @Override
                    public void onSucceed(KfqLoginApi.Bean bean) {
                        // Stores the index before notifying, so a later login call returns it
                        // without sending a request.
                        UserSPUtils.saveKfqUserId(bean.getUseridx());
                        if (listener != null) {
                            listener.onResult(bean.getUseridx());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (listener != null) {
                            super.onFail(e);
                            // Nothing is stored on failure, so the next call tries again. Zero
                            // reports the failure to the listener.
                            listener.onResult(0);
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        if (listener != null)
                            super.onEnd(call);
                    }
                });
    }

    /**
     * kfq阶段设置内容获取
     */
    public static void readStageSetting(AppActivity activity, OnResultListener<KfqReadStageApi.Bean> listener) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqReadStageApi()))
                .request(new HttpCallback<KfqReadStageApi.Bean>(activity) {
                    @Override
                    public void onSucceed(KfqReadStageApi.Bean data) {
                        // The listener must not be null here or in the other OnResultListener
                        // helpers below, since it is called without a check.
                        listener.onResult(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure yields an empty Bean instead of an error. The base failure
                        // handling is skipped because super is not called.
                        listener.onResult(new KfqReadStageApi.Bean());
                    }
                });
    }

    /**
     * kfq阶段设置保存
     */
    public static void saveStageSetting(AppActivity activity, String projectCode, OnResultListener<KfqReadStageApi.Bean> listener) {
        KfqSaveStageApi kfqSaveStageApi = new KfqSaveStageApi(projectCode);
        ((PostRequest) EasyHttp.post(activity)
                .api(kfqSaveStageApi))
                .request(new HttpCallback<KfqSaveStageApi.Bean>(activity) {
                    @Override
                    public void onSucceed(KfqSaveStageApi.Bean data) {
                        // The reply body is not used. The result is rebuilt as a read-stage bean
                        // from the project code passed in and the total day count held by the
                        // request object. There is no onFail override, so failures get only the
                        // base handling and the listener is not called.
                        KfqReadStageApi.Bean bean = new KfqReadStageApi.Bean();
                        bean.setProjectcode(projectCode);
                        bean.setTotalday(kfqSaveStageApi.getTotalday());
                        listener.onResult(bean);
                    }
                });
    }

    /**
     * kfq阶段设置取消
     */
    public static void cancelStageSetting(AppActivity activity, OnResultListener<KfqCancelStageApi.Bean> listener) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqCancelStageApi()))
                .request(new HttpCallback<KfqCancelStageApi.Bean>(activity) {
                    @Override
                    public void onSucceed(KfqCancelStageApi.Bean data) {
                        // Failures fall to the base callback only, and the listener is not called.
                        listener.onResult(data);
                    }
                });
    }

    /**
     * kfq训练次数读取
     */
    public static void readDrillCount(AppActivity activity, OnResultListener<KfqReadDrillCountApi.Bean> listener) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqReadDrillCountApi()))
                .request(new HttpCallback<KfqReadDrillCountApi.Bean>(activity) {
                    @Override
                    public void onSucceed(KfqReadDrillCountApi.Bean data) {
                        listener.onResult(data);
                    }

                    // This override is empty, so a failure shows nothing and the listener is never
                    // called. Callers get no result on error.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 保存训练记录
     */
    public static void saveDrillRecord(AppActivity activity, int type, long begintime, long endtime,
                                       String projectcode, String oprecord, String stagecode, long wrongcnt, long totaltime, int cnt, int OpCnt, long starttime,
                                       long endTime, boolean islocal, OnHttpListener<?> requestHandler) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqSaveRecordApi(type, begintime, endtime, projectcode, oprecord, stagecode, wrongcnt, totaltime, cnt, OpCnt, starttime, endTime, islocal)))
                .request(requestHandler);
    }

    /**
     * 训练记录读取
     */
    public static void readDrillRecord(AppActivity activity, long begintime, long endtime, String projectcode, String stagecode, int userID, OnHttpListener<?> requestHandler) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqReadRecordApi(begintime, endtime, projectcode, stagecode, userID)))
                .request(requestHandler);
    }

    /**
     * 训练记录中的训练日期读取
     */
    public static void readDrillRecordDate(AppActivity activity, int year, int month, OnHttpListener<?> requestHandler) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqReadRecordDateApi(year, month)))
                .request(requestHandler);
    }

    /**
     * 上传训练分数
     */
    public static void saveDrillScore(AppActivity activity, String projectCode, int score, int time, OnHttpListener<?> requestHandler) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqSaveScoreApi(projectCode, score, time)))
                .request(requestHandler);
    }

    /**
     * Like the other pass-through helpers, the caller's OnHttpListener receives every callback
     * directly.
     */
    public static void readShareRecord(AppActivity activity, OnHttpListener<?> requestHandler) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqReadShareApi()))
                .request(requestHandler);
    }

    /**
     * Only success reaches the listener. Failures get the base callback handling.
     */
    public static void saveShareRecord(AppActivity activity, int usersex, String title, String conditions, String fsrank, OnResultListener<KfqSaveShareApi.Bean> listener) {
        ((PostRequest) EasyHttp.post(activity)
                .api(new KfqSaveShareApi(usersex, title, conditions, fsrank)))
                .request(new HttpCallback<KfqSaveShareApi.Bean>(activity) {
                    @Override
                    public void onSucceed(KfqSaveShareApi.Bean data) {
                        listener.onResult(data);
                    }
                });
    }

    /**
     * Single-method callback that the wrapping helpers above use to hand back a bean, or an index
     * in the case of login.
     */
    public interface OnResultListener<T> {
        void onResult(T data);
    }

}
