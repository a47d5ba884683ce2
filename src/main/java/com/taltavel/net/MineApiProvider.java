/*
 * Turns app actions into HTTP calls on a Retrofit-generated MineApiInterface and passes each reply
 * back to a caller-supplied rx Observer. Most public methods build an org.json JSONObject of
 * request fields. getRequestStr flattens it into a fastjson object whose values are all strings,
 * adds a millisecond "t" stamp, and getApiRequestBody wraps that text as an application/json body
 * sent with the caller's token. Every call's Observable goes through RxUtils.rxSchedulerHelper and
 * a no-op doOnError before an inner Subscriber forwards its signals to the caller. The static
 * apiService and mContext are filled when the singleton is first created, so initialize(Context)
 * has to run before the first getInstance(). Several methods forward only onNext and onError, and
 * getJsonWithUrl and getStrWithUrl forward only onNext.
 */
package com.taltavel.net;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.update.apkupdata.VersionModel;
import com.taltavel.app.model.RenewalGoodsInfo;
import com.taltavel.app.model.YReneWalResponse;
import com.taltavel.app.model.YXZOrderDetail;
import com.taltavel.app.model.YxzBannerData;
import com.taltavel.app.model.YxzCouponResponse;
import com.taltavel.ck.http.api.RSApiConsumableResponse;
import com.taltavel.ck.http.api.RSApiDrillResponse;
import com.taltavel.ck.http.api.RSApiHomeResponse;
import com.taltavel.ck.http.api.RSApiPractiseParaResponse;
import com.taltavel.ck.http.api.RSApiPractiseProjectResponse;
import com.taltavel.ck.http.api.RSApiSchemeDetailResponse;
import com.taltavel.ck.http.api.RSApiSchemeListResponse;
import com.taltavel.ck.http.api.RSApiTrainModelResponse;
import com.taltavel.ck.http.api.RSApiTrainRecordResponse;
import com.taltavel.ck.http.api.RSApiTrainRecordStatResponse;
import com.taltavel.ck.http.api.RSApiUploadResponse;
import com.taltavel.ck.http.api.RSMotherUIResponse;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.ConfirmOrderResponse;
import com.taltavel.model.DoctorResponse;
import com.taltavel.model.GoodListResponse;
import com.taltavel.model.MotherResponse;
import com.taltavel.model.PayInfoResponse;
import com.taltavel.model.PlaceOrderAddress;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RemoteRecordResponse;
import com.taltavel.model.UpImageOccResponse;
import com.taltavel.model.UploadModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Methods return void and keep no per-call state. The only state is the two static fields below,
 * so every caller of getInstance or initialize works through the same apiService.
 */
public class MineApiProvider {
    /**
     * Assigned only in init, which runs inside the private constructor. The request methods are
     * instance methods, and the only instance is built by that constructor, so apiService is
     * already set by the time any of them runs.
     */
    private static MineApiInterface apiService;
    /**
     * Holds the first non-null Context passed to initialize, and later calls keep that first one.
     * In this class only init reads it, so a context stored after the instance exists has no
     * effect on apiService.
     */
    protected static Context mContext;

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds INSTANCE, once and only
     * on first use, which is the first call to getInstance or initialize. Concurrent first calls
     * still share one instance, because class initialization runs once.
     */
    private static class SingletonHolder {
        private static final MineApiProvider INSTANCE = new MineApiProvider();
    }

    /**
     * Private, so the holder is the only creator. Because init is called here, the Retrofit
     * service is bound to whatever mContext holds at the moment of first access, and it is never
     * rebuilt afterwards.
     */
    private MineApiProvider() {
        this.init();
    }

    /**
     * Returns the shared instance without touching mContext. If this is the first access, the
     * constructor runs with mContext still null and RetrofitSingleton.getInstance receives null. A
     * later initialize call cannot change that, because INSTANCE is never recreated.
     */
    public static MineApiProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Stores the context before INSTANCE is referenced, and that order is the point: on a first
     * access, init then sees the context. Example: initialize(app) called first hands app to
     * RetrofitSingleton. The same call made after getInstance() only records app in mContext. A
     * null argument leaves mContext as it was, so a later call can still set it.
     */
    public static MineApiProvider initialize(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * RetrofitSingleton.getInstance(mContext) is called first, and its static retrofit field is
     * read only after that. create then yields a dynamic implementation of MineApiInterface whose
     * methods return the Observables chained in the request methods below.
     */
    private void init() {
        RetrofitSingleton.getInstance(mContext);
        apiService = RetrofitSingleton.retrofit.create(MineApiInterface.class);
    }

    /**
     * Logs the outgoing JSON under the OkHttp--RequestJSON tag, then builds the body.
     * getRequestStr runs twice, once for the log and once for the body, and each run stamps its
     * own current time into t, so the logged t and the sent t may not be equal.
     */
    protected RequestBody getApiRequestBody(JSONObject content) {

        Log.d("OkHttp--RequestJSON", getRequestStr(content));

        // The media type carries no charset, so OkHttp encodes the string as UTF-8.
        return RequestBody.create(
                MediaType.parse("application/json"),
                getRequestStr(content));
    }

    /**
     * Flattens content into a fastjson JSONObject. Every top-level value is turned into text by
     * getString, and a t field holding System.currentTimeMillis() as a string is added. Example:
     * {"pageNum":2,"sogc":"1"} becomes {"pageNum":"2","sogc":"1"} plus a t entry. A nested array
     * or object becomes its JSON text inside a string, not nested JSON, which is why payForRental
     * builds its body without this method.
     */
    protected String getRequestStr(JSONObject content) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        try {
            // A null content still yields a body, one that holds only t.
            if (content != null) {
                Iterator<String> iterator = content.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString coerces non-string values: the int 2 becomes "2", true becomes
                    // "true", and a JSONArray becomes its JSON text. Keys come from a single
                    // source object, so no key is copied twice.
                    jsonObject.put(key, content.getString(key));
                }
            }
            // Added after the copy loop, so a caller-supplied key named t is overwritten with the
            // current time.
            jsonObject.put("t", System.currentTimeMillis() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Sends an empty request object, so the body holds only the t entry. The token travels as a
     * separate argument to refreshTokenInfo. onNext, onError and onCompleted reach observer
     * exactly as the inner Subscriber receives them.
     */
    public void fetchRefreshInfo(String token, final Observer<BaseResponse> observer) {
        JSONObject object = new JSONObject();

        // The call chain used by every request method in this class. compose applies the
        // RxUtils.rxSchedulerHelper transformer, doOnError adds an empty side action, and
        // subscribe starts the request. The Subscription returned by subscribe is not kept, so the
        // caller gets no handle to cancel the request and observer is called whenever the reply
        // arrives.
        apiService
                .refreshTokenInfo(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    // doOnError only observes. The throwable keeps flowing to onError of the
                    // Subscriber below, so this action has no effect on delivery.
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 得到妈妈个人信息
     * @param token
     * @param observer
     */
    public void fetchMotherInfo(String token, final Observer<MotherResponse> observer) {

        // Same empty-body pattern as fetchRefreshInfo, this time calling getMotherInfo. The
        // MotherResponse goes to observer.onNext as received, with no check of its contents.
        JSONObject object = new JSONObject();

        apiService.getMotherInfo(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<MotherResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(MotherResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * Empty-body request to fetchScan that forwards all three signals. Any pass or fail decision
     * based on the BaseResponse is left to the caller.
     */
    public void fetchCanScan(String token, final Observer<BaseResponse> observer) {

        JSONObject object = new JSONObject();

        apiService.fetchScan(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 上传胎心实时数据
     * @param beginTime 开始时间
     * @param fhrData
     * @param token
     * @param observer
     */
    public void realTimeData(String beginTime, String fhrData, String token, final Observer<BaseResponse> observer) {

        // reqTime is put as a long but reaches the server as a string, because getRequestStr
        // passes every value through getString. A null beginTime or fhrData drops that key, since
        // org.json put with a null value removes the mapping. The catch is empty, so a failed put
        // gives no sign and the request still goes out.
        JSONObject object = new JSONObject();
        try {
            object.put("beginDate", beginTime);
            object.put("fhrData", fhrData);
            object.put("audioData", "");
            object.put("reqTime", System.currentTimeMillis());
        } catch (Exception e) {
        }

        apiService.realTimeData(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });

    }

    /**
     * 上传Fhr数据
     * @param token
     * @param object
     * @param observer
     */
    public void uploadFhrFile(String token, JSONObject object, final Observer<UploadModel> observer) {

        // The caller supplies the whole request object, and only t is added to it. Every value is
        // flattened to a string, so a nested JSONArray inside object arrives at uploadTutelage as
        // text, not as a JSON array.
        apiService.uploadTutelage(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<UploadModel>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(UploadModel response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * Takes the extension from the path with MimeTypeMap.getFileExtensionFromUrl, then maps it to
     * a type. The result is null when the extension is missing or not known to MimeTypeMap, so
     * callers have to handle null.
     */
    private String getMimeType(String filePath) {
        String suffix = MimeTypeMap.getFileExtensionFromUrl(filePath);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }


    /**
     * 上传图片
     *
     * @param token
     * @param filePath
     * @param stType
     * @param observer
     */
    public void upload(String token, String filePath, String stType, final Observer<UpImageOccResponse> observer) {


        // Sends the file as a multipart part named file, under the file's own name, to the fixed
        // path /api/base/file/com/upload, with token and stType as separate arguments. new File
        // does not check that the file exists. OkHttp reads the file only when it writes the body,
        // so a missing or unreadable file shows up then, not here.
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("file/json"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        apiService.upload("/api/base/file/com/upload", token, part, stType).compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }).subscribe(new Subscriber<UpImageOccResponse>() {
            @Override
            public void onCompleted() {
                observer.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onNext(UpImageOccResponse response) {
                observer.onNext(response);
            }
        });

    }

    // 咨询记录
    public void fetchRecordList(String token, int pageNum, final Observer<RemoteRecordResponse> observer) {
        // pageNum is sent as text, so page 3 goes out as "3". No page size is set here, so the
        // page length is whatever the server applies when none is given.
        JSONObject object = new JSONObject();
        try {
            object.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.askRecordList(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RemoteRecordResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RemoteRecordResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * sogc is added only when needSogc is true, and otherwise the key is absent rather than set to
     * another value. Example: ("r1", true) sends id "r1" and sogc "1", while ("r1", false) sends
     * id "r1" alone.
     */
    public void fetchRecordInfo(String token, String recordId, boolean needSogc, final Observer<RecordDetailResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", recordId);
            if (needSogc) {
                object.put("sogc", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.getRecordDetail(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RecordDetailResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RecordDetailResponse response) {
                        observer.onNext(response);
                    }
                });

    }

    /**
     * departId, pageSize "10" and nstatus "1" are fixed and no argument changes them. Every call
     * therefore sends the same query, with only the token and t varying, and no page number is
     * included.
     */
    public void fetchDoctorList(String token, final Observer<DoctorResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("departId", "10024");
            object.put("pageSize", "10");
            object.put("nstatus", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.getDoctorList(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<DoctorResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(DoctorResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * recordId and reportUrl are sent under their own names. A null reportUrl removes that key, so
     * the body then carries recordId alone.
     */
    public void updateReport(String token, String recordId, String reportUrl, final Observer<BaseResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("recordId", recordId);
            object.put("reportUrl", reportUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.updateReport(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * No token is involved: getAppVersion takes only the body, which holds AppConfig.version as v
     * and AppConfig.appid as appId. The VersionModel is handed to observer as received.
     */
    public void updateApp(final Observer<VersionModel> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("v", AppConfig.version);
            object.put("appId", AppConfig.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.getAppVersion(this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<VersionModel>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(VersionModel response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * Builds a device summary, the caller's desc plus Build manufacturer, brand, model, OS release
     * and AppConfig.version, and sends it as one content string. Application.userToken() is read
     * twice, once for deviceNo and once as the token argument.
     */
    public void upLoadLog(String desc, final Observer<BaseResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("desc", desc);
            map.put("MANUFACTURER", Build.MANUFACTURER);
            map.put("BRAND", Build.BRAND);
            map.put("MODEL", Build.MODEL);
            map.put("RELEASE", Build.VERSION.RELEASE);
            map.put("version", AppConfig.version);

            // HashMap.toString gives brace-wrapped key=value pairs, for example {desc=x, MODEL=y}.
            // HashMap iteration order is unspecified, so the order of the pairs in content can
            // differ between builds and devices.
            object.put("content", map.toString());
            object.put("deviceNo", Application.userToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.upLoadLog(Application.userToken(), this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 追问
     * @param token
     * @param id
     * @param observer
     */
    public void doAsk(String token, String id, final Observer<BaseResponse> observer) {
        // Posts id with an empty enquire to doAsk. doAskBody and doAskMoreBody reach the same
        // apiService.doAsk endpoint with more fields, so all three share its response shape.
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("enquire", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.doAsk(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });


    }

    /**
     * Adds hasAsk from type and hasAiScore from uploadResult on top of the doAsk fields. A null
     * type or uploadResult drops that key, because org.json put removes the mapping for a null
     * value.
     */
    public void doAskBody(String token, String id, String type, String uploadResult, final Observer<BaseResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("enquire", "");
            object.put("hasAsk", type);
            object.put("hasAiScore", uploadResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.doAsk(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });


    }

    /**
     * Builds the same four fields as doAskBody and then hands them to doAskMoreBody. Both paths
     * reach apiService.doAsk, so a change to the field set has to be made in both builders.
     */
    public void doAskMore(String token, String id, String url, String type, String uploadResult, final Observer<BaseResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("enquire", "");
            object.put("hasAsk", type);
            object.put("hasAiScore", uploadResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doAskMoreBody(token,object,observer);
    }

    /**
     * Public entry for a caller that already holds a request object. Only t is added and values
     * are flattened to strings before the body goes to apiService.doAsk.
     */
    public void doAskMoreBody(String token, JSONObject object, final Observer<BaseResponse> observer) {
        apiService.doAsk(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });


    }

    /**
     * 申请出报告
     * @param token
     * @param recordId
     * @param observer
     */
    public void applyReply(String token, String recordId, final Observer<BaseResponse> observer) {
        // The recordId argument is sent under the key mid, not recordId, and it is the only field
        // besides t.
        JSONObject object = new JSONObject();
        try {
            object.put("mid", recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.applyReport(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });


    }

    /**
     * 获取阿里oss存储信息
     * @param observer
     */
    public void refreshStsInfo(final Observer<StsModelResponse> observer){

        // getStsInfo takes only the body, which holds nothing but t, so no token is sent. The
        // StsModelResponse goes to observer unchanged.
        JSONObject object = new JSONObject();
        apiService.getStsInfo(this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<StsModelResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(StsModelResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * Only productId and t are sent. A null productId removes the key, so the body then carries t
     * alone.
     */
    public void fetchGoodList(String token, String productId, final Observer<GoodListResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .fetchGoodList(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<GoodListResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(GoodListResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * productId, count "1" and orderModel "3" are fixed, so each call orders one unit of the same
     * product id, and only goodsId and addressId vary. The fixed values are already strings, so
     * flattening leaves them as written.
     */
    public void placeOrder(String token, String goodsId, String addressId, final Observer<ConfirmOrderResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("productId", "14125");
            object.put("productGoodsId", goodsId);
            object.put("addressId", addressId);
            object.put("orderRemark", "");
            object.put("count", "1");
            object.put("excuteId", "");
            object.put("orderModel", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .placeOrder(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<ConfirmOrderResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(ConfirmOrderResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * Sends the order id with a fixed orderPayChannelCode and an empty orderRemark. The
     * PayInfoResponse is passed through to observer without being read here.
     */
    public void fetchPayInfo(String token, String id, final Observer<PayInfoResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("orderPayChannelCode", "ALIPAY_MOBILE");
            object.put("orderRemark", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.fetchPayInfo(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<PayInfoResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(PayInfoResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * Uses the same fixed productId, count, excuteId and orderModel as placeOrder but sends no
     * addressId or orderRemark. The constants are written separately in each method, so a change
     * to one method's values does not carry over to the other.
     */
    public void previewOrder(String token, String goodsId, final Observer<PlaceOrderAddress> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("productId", "14125");
            object.put("productGoodsId", goodsId);
            object.put("count", "1");
            object.put("excuteId", "");
            object.put("orderModel", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .previewOrder(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<PlaceOrderAddress>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(PlaceOrderAddress response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * renewalUnPay is always "1", so only orderId varies between calls.
     */
    public void getRenewalGoodsInfo(String token, String orderId, final Observer<RenewalGoodsInfo> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("renewalUnPay", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .getRenewalGoodsInfo(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RenewalGoodsInfo>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RenewalGoodsInfo response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * The id argument is the only field besides t.
     */
    public void orderDetail(String token, String id, final Observer<YXZOrderDetail> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .orderDetail(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<YXZOrderDetail>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(YXZOrderDetail response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * id goes out as orderId and type as renewalPlan, while days keeps its own name. Each is sent
     * as the string given, and a null drops its key.
     */
    public void renewalGoodsSubmit(String token, String id, String type, String days, final Observer<YReneWalResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", id);
            object.put("renewalPlan", type);
            object.put("days", days);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .renewalGoodsSubmit(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<YReneWalResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(YReneWalResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * Unlike the other methods, the body is built straight from object. rentOrderRentalAddVoList
     * therefore stays a real JSON array, no t field is added, and nothing is logged. Example:
     * orderId "A" and period "p" give
     * {"orderId":"A","orderPayChannelCode":...,"rentOrderRentalAddVoList":[{"id":"p"}]}.
     */
    public void payForRental(String token, String orderId, String period, final Observer<PayInfoResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("orderPayChannelCode", "ALIPAY_MOBILE");
            // One element per call: the single period id is wrapped in a one-item array.
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", period);
            array.put(jsonObject);
            object.put("rentOrderRentalAddVoList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = object.toString();

        // String.valueOf(object) calls object.toString(), which gives compact JSON text, and that
        // text is sent as application/json.
        RequestBody requestBody =
                RequestBody.create(
                        MediaType.parse("application/json"),
                        String.valueOf(object));
        apiService
                .payForRental(token, requestBody)
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<PayInfoResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(PayInfoResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * sellId goes out as sellerId, next to productId and useStatus. The CouponResponse type passed
     * to observer is YxzCouponResponse.
     */
    public void reqesutCouponList(String token, String sellId, String productId, String sendTime, String useStatus, float amt, final Observer<YxzCouponResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("sellerId", sellId);
            object.put("productId", productId);
            object.put("useStatus", useStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .getCouponList(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<YxzCouponResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(YxzCouponResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * keyWord is the only field besides t, and a null keyWord leaves only t.
     */
    public void getAdList(String token, String keyWord, final Observer<YxzBannerData> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("keyWord", keyWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .getAdList(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<YxzBannerData>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(YxzBannerData response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * remark is sent under the plural key remarks, next to recordId.
     */
    public void uploadRemark(String token, String recordId, String remark, final Observer<BaseResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("recordId", recordId);
            object.put("remarks", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .uploadRemark(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * recordId is sent under the key id, and delFhr receives it with the caller's token.
     */
    public void delFhr(String token, String recordId, final Observer<BaseResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .delFhr(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * Collects multipart parts and sends them through uploadFiles with Application.userToken() as
     * the token. All three signals are forwarded, and the raw ResponseBody is handed over
     * unparsed.
     */
    public void uploadAllFiles(final Observer<ResponseBody> observer) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        List<File> files = new ArrayList<>();//示意：在外部传进来

        for (int i = 0; i < files.size(); i++) {//对文件循环遍历，取出文件
            File file = files.get(i);
            // 根据类型的不同生成不同的RequestBody
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // 添加RequestBody到builder中
            builder.addFormDataPart("album_images[" + i + "]", files.get(i).getName(), requestBody);

        }

        MultipartBody multipartBody = builder.build();

        File file = new File("");
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);

        RequestBody description =
                RequestBody.create(
                        MediaType.parse("text/plain"),
                        "hello,retrofit");

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("one", "one.png",
                        RequestBody.create(
                                MediaType.parse("image/*"),
                                new File(Environment.getExternalStorageDirectory()
                                        + File.separator + "original.png")));

        // The list order sets the part order in the request: the part named picture first, then
        // the one named one.
        List<MultipartBody.Part> list = new ArrayList<>();
        list.add(photo);
        list.add(body);
        apiService.uploadFiles(
                "", Application.userToken(), list, "")
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        observer.onNext(response);
                    }
                });
    }




    /**********************************************/
    /**                产后康复                     **/
    /**********************************************/

    /**
     * 个人信息
     */
    public void getMontherUinfo(String token, final Observer<RSMotherUIResponse> observer) {
        // Postpartum-section request with an empty body. Unlike most methods in this section, it
        // forwards onCompleted as well as onNext and onError.
        JSONObject object = new JSONObject();
        apiService
                .getPostpartumInfo(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSMotherUIResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSMotherUIResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 首页
     */
    public void getHomePage(String token, final Observer<RSApiHomeResponse> observer) {
        // Empty-body request to getPostpartumHomePage. onCompleted is not passed on, so observer
        // only ever receives onNext or onError, and a caller waiting for completion is never told
        // of it.
        JSONObject object = new JSONObject();
        apiService
                .getPostpartumHomePage(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiHomeResponse>() {
                    // Left empty: completion stops here and never reaches observer.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiHomeResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 绑定康复仪
     */
    public void bindConsumer(String token, String consumableCode, String deviceModel, final Observer<BaseResponse> observer) {
        // Sends consumableCode and deviceModel to bindConsumable. As in getHomePage, completion is
        // not forwarded, so success shows up only as onNext.
        JSONObject object = new JSONObject();
        try {
            object.put("consumableCode", consumableCode);
            object.put("deviceModel", deviceModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .bindConsumable(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 能力自评
     */
    public void getLastAssessGrade(String token, final Observer<RSApiTrainModelResponse> observer) {
        // Empty body. The RSApiTrainModelResponse type is shared with getPractiseDetail, but the
        // endpoints differ. onCompleted is not forwarded.
        JSONObject object = new JSONObject();
        apiService
                .getLastAssessGrade(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiTrainModelResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiTrainModelResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 获取训练列表
     */
    public void getPractiseProject(String token, String projectType, String projectSubType, final Observer<RSApiPractiseProjectResponse> observer) {
        // projectType and projectSubType are both sent as given, and a null in either drops that
        // key. onCompleted is not forwarded.
        JSONObject object = new JSONObject();
        try {
            object.put("projectType", projectType);
            object.put("projectSubType", projectSubType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .getPractiseProject(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiPractiseProjectResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiPractiseProjectResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 获取耗材列表
     */
    public void getConsumableList(String token, final Observer<RSApiConsumableResponse> observer) {
        // Empty body to getConsumable. Only onNext and onError reach observer.
        JSONObject object = new JSONObject();
        apiService
                .getConsumable(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiConsumableResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiConsumableResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * Builds the same device summary as upLoadLog and sends it to upLoadPostpartumLog, again
     * reading Application.userToken() for both deviceNo and the token. The two builders are
     * separate copies, so a field added to one is not in the other.
     */
    public void upLoadPostpartumLog(String desc, final Observer<BaseResponse> observer) {
        JSONObject object = new JSONObject();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("desc", desc);
            map.put("MANUFACTURER", Build.MANUFACTURER);
            map.put("BRAND", Build.BRAND);
            map.put("MODEL", Build.MODEL);
            map.put("RELEASE", Build.VERSION.RELEASE);
            map.put("version", AppConfig.version);

            object.put("content", map.toString());
            object.put("deviceNo", Application.userToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .upLoadPostpartumLog(Application.userToken(), this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 训练记录保存
     */
    public void savePractiseRecord(String token, JSONObject object, final Observer<RSApiUploadResponse> observer) {
        // The caller supplies the request object, and only t is added, with every value flattened
        // to a string. All three signals are forwarded.
        apiService
                .savePractiseRecord(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiUploadResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiUploadResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 根据记录ID，获取报告详情
     */
    public void getPractiseRecord(String token, JSONObject object, final Observer<RSApiTrainRecordResponse> observer) {
        // Takes a ready request object as savePractiseRecord does, with the same flattening and t
        // stamp, and forwards all three signals.
        apiService
                .getPractiseRecord(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiTrainRecordResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiTrainRecordResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 根据训练记录ID，获取训练详情
     */
    public void getPractiseDetail(String token, String practiseId, final Observer<RSApiTrainModelResponse> observer) {
        // practiseId is sent under the key practiseRecordId. onCompleted is not forwarded.
        JSONObject object = new JSONObject();
        try {
            object.put("practiseRecordId", practiseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .getPractiseDetail(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiTrainModelResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiTrainModelResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 获取文件内容
     */
    public void getJsonWithUrl(String url, final Observer<RSApiDrillResponse> observer) {
        // Fetches by full URL through getJsonWithOssUrl with no token and no body. Both
        // onCompleted and onError are dropped, so on a failed fetch observer gets no call at all.
        apiService
                .getJsonWithOssUrl(url)
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiDrillResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors end here, and observer.onError is never called for this request.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RSApiDrillResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 获取文件内容
     */
    public void getStrWithUrl(String url, final Observer<RSApiDrillResponse> observer) {
        // Same as getJsonWithUrl but through getStrWithOssUrl, and it also yields
        // RSApiDrillResponse. Failures are likewise not reported to observer.
        apiService
                .getStrWithOssUrl(url)
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiDrillResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Left empty, as in getJsonWithUrl: a failed fetch produces no callback.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RSApiDrillResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 获取训练记录统计
     */
    public void getPractiseRecordStat(String token, JSONObject object, final Observer<RSApiTrainRecordStatResponse> observer) {
        // Caller-built object, flattened and stamped with t. Unlike most methods in the postpartum
        // section, all three signals are forwarded.
        apiService
                .getPractiseRecordStat(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiTrainRecordStatResponse>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiTrainRecordStatResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 产后计划列表
     */
    public void getSchemeList(String token, int pageNum, final Observer<RSApiSchemeListResponse> observer) {
        // pageSize is fixed at "10" and pageNum is sent as text. Example: pageNum 1 sends
        // {"pageSize":"10","pageNum":"1"} plus t. onCompleted is not forwarded.
        JSONObject object = new JSONObject();
        try {
            object.put("pageSize", "10");
            object.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .getSchemeList(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiSchemeListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiSchemeListResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 获取产后计划详情
     */
    public void getSchemeDetail(String token, String schemeId, final Observer<RSApiSchemeDetailResponse> observer) {
        // schemeId is the only field besides t. Only onNext and onError reach observer.
        JSONObject object = new JSONObject();
        try {
            object.put("schemeId", schemeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .getSchemeDetail(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiSchemeDetailResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiSchemeDetailResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 获取计划参数详情
     */
    public void getPractiseParam(String token, String stageProjectId, final Observer<RSApiPractiseParaResponse> observer) {
        // stageProjectId is sent to getPractisePara. markSchemeProjectFinish sends the same key,
        // so both act on the same stage project id. onCompleted is not forwarded.
        JSONObject object = new JSONObject();
        try {
            object.put("stageProjectId", stageProjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .getPractisePara(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<RSApiPractiseParaResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(RSApiPractiseParaResponse response) {
                        observer.onNext(response);
                    }
                });
    }

    /**
     * 计划完成标志
     */
    public void markSchemeProjectFinish(String token, String stageProjectId, final Observer<BaseResponse> observer) {
        // Same single stageProjectId field as getPractiseParam, sent to markSchemeProjectFinish.
        // Success shows up only as onNext with a BaseResponse, because completion is not
        // forwarded.
        JSONObject object = new JSONObject();
        try {
            object.put("stageProjectId", stageProjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService
                .markSchemeProjectFinish(token, this.getApiRequestBody(object))
                .compose(RxUtils.rxSchedulerHelper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        observer.onNext(response);
                    }
                });
    }
}
