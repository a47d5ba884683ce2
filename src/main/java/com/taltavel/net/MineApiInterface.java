/*
 * Declares the app's server endpoints for Retrofit, which builds the implementation from these
 * annotations. Each method returns a cold RxJava 1 Observable: nothing is sent until it is
 * subscribed, and every subscription makes a new HTTP call. Gson maps the JSON reply onto the
 * declared model. Relative paths resolve against the base URL set in RetrofitSingleton. Every
 * request, including those sent to an address given by @Url, passes through that client's
 * interceptor.
 */
package com.taltavel.net;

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

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The server calls MineApiProvider makes. Each takes a JSON body (see
 * MineApiProvider.getApiRequestBody) and, where the user is known, the token in the "token" header.
 */
public interface MineApiInterface {

    /**
     * Header name shared by every authenticated call, so changing it renames the header on all of
     * them at once.
     */
    String TOKEN = "token";

    // ---- account ----
    @POST("api/user/token/refresh")
    Observable<BaseResponse> refreshTokenInfo(@Header(TOKEN) String token, @Body RequestBody body);

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's own path rather than
     * to its host root; this is why the base URL must end with a slash, which Retrofit checks when
     * it is built.
     */
    @POST("api/fhr/mother/info")
    Observable<MotherResponse> getMotherInfo(@Header(TOKEN) String token, @Body RequestBody body);

    // ---- fetal heart monitor ----
    @POST("api/fhr/device/scan")
    Observable<BaseResponse> fetchScan(@Header(TOKEN) String token, @Body RequestBody body);

    /**
     * Any reply the server sends is delivered through onNext, whatever it says. Only network
     * failures and non-2xx HTTP codes reach onError, the latter as an HttpException.
     */
    @POST("api/fhr/realtime/data")
    Observable<BaseResponse> realTimeData(@Header(TOKEN) String token, @Body RequestBody body);

    /**
     * Unlike the multipart uploads below, the record goes up as a JSON body, and the reply is
     * parsed as UploadModel.
     */
    @POST("api/fhr/record/upload")
    Observable<UploadModel> uploadTutelage(@Header(TOKEN) String token, @Body RequestBody body);

    @Multipart
    @POST
    Observable<UpImageOccResponse> upload(@Url String url, @Header(TOKEN) String token, @Part MultipartBody.Part file, @Query("stType") String stType);

    /**
     * Works like upload but sends several parts in one request. The reply stays a raw ResponseBody
     * and is not parsed, so the subscriber has to read and close it to release the connection.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadFiles(@Url String url, @Header(TOKEN) String token, @Part List<MultipartBody.Part> files, @Query("stType") String stType);

    @POST("api/fhr/record/list")
    Observable<RemoteRecordResponse> askRecordList(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/fhr/record/detail")
    Observable<RecordDetailResponse> getRecordDetail(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/fhr/record/report/update")
    Observable<BaseResponse> updateReport(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/fhr/record/ask")
    Observable<BaseResponse> doAsk(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/fhr/record/reply/apply")
    Observable<BaseResponse> applyReport(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/fhr/record/remark")
    Observable<BaseResponse> uploadRemark(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/fhr/record/delete")
    Observable<BaseResponse> delFhr(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/fhr/doctor/list")
    Observable<DoctorResponse> getDoctorList(@Header(TOKEN) String token, @Body RequestBody body);

    // ---- app ----
    @POST("api/app/version")
    Observable<VersionModel> getAppVersion(@Body RequestBody body);

    /**
     * Sends the token, unlike getAppVersion just above, which takes no header and so does not
     * depend on a signed-in user.
     */
    @POST("api/app/log/upload")
    Observable<BaseResponse> upLoadLog(@Header(TOKEN) String token, @Body RequestBody body);

    /**
     * Also sent without a token. The reply is parsed as StsModelResponse, a type of this same
     * package.
     */
    @POST("api/base/oss/sts")
    Observable<StsModelResponse> getStsInfo(@Body RequestBody body);

    @POST("api/base/ad/list")
    Observable<YxzBannerData> getAdList(@Header(TOKEN) String token, @Body RequestBody body);

    // ---- shop: reading packages, orders, coupons ----
    @POST("api/shop/goods/list")
    Observable<GoodListResponse> fetchGoodList(@Header(TOKEN) String token, @Body RequestBody body);

    /**
     * The preview reply is mapped onto PlaceOrderAddress rather than onto a separate preview
     * model.
     */
    @POST("api/shop/order/preview")
    Observable<PlaceOrderAddress> previewOrder(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/shop/order/place")
    Observable<ConfirmOrderResponse> placeOrder(@Header(TOKEN) String token, @Body RequestBody body);

    /**
     * Uses the same PayInfoResponse model as payForRental in the rental group, so both payment
     * flows give the same fields.
     */
    @POST("api/shop/order/pay")
    Observable<PayInfoResponse> fetchPayInfo(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/shop/order/detail")
    Observable<YXZOrderDetail> orderDetail(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/shop/coupon/list")
    Observable<YxzCouponResponse> getCouponList(@Header(TOKEN) String token, @Body RequestBody body);

    // ---- device rental ----
    @POST("api/rent/renewal/goods")
    Observable<RenewalGoodsInfo> getRenewalGoodsInfo(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/rent/renewal/submit")
    Observable<YReneWalResponse> renewalGoodsSubmit(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/rent/renewal/pay")
    Observable<PayInfoResponse> payForRental(@Header(TOKEN) String token, @Body RequestBody body);

    // ---- postpartum recovery ----
    @POST("api/postpartum/mother/info")
    Observable<RSMotherUIResponse> getPostpartumInfo(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/home")
    Observable<RSApiHomeResponse> getPostpartumHomePage(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/consumable/bind")
    Observable<BaseResponse> bindConsumable(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/consumable/list")
    Observable<RSApiConsumableResponse> getConsumable(@Header(TOKEN) String token, @Body RequestBody body);

    /**
     * Parsed into RSApiTrainModelResponse, the same model as getPractiseDetail, so an assessment
     * result and a practice record detail share one shape.
     */
    @POST("api/postpartum/assess/last")
    Observable<RSApiTrainModelResponse> getLastAssessGrade(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/practise/project")
    Observable<RSApiPractiseProjectResponse> getPractiseProject(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/practise/param")
    Observable<RSApiPractiseParaResponse> getPractisePara(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/practise/record/save")
    Observable<RSApiUploadResponse> savePractiseRecord(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/practise/record/list")
    Observable<RSApiTrainRecordResponse> getPractiseRecord(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/practise/record/detail")
    Observable<RSApiTrainModelResponse> getPractiseDetail(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/practise/record/stat")
    Observable<RSApiTrainRecordStatResponse> getPractiseRecordStat(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/scheme/list")
    Observable<RSApiSchemeListResponse> getSchemeList(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/scheme/detail")
    Observable<RSApiSchemeDetailResponse> getSchemeDetail(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/scheme/project/finish")
    Observable<BaseResponse> markSchemeProjectFinish(@Header(TOKEN) String token, @Body RequestBody body);

    @POST("api/postpartum/log/upload")
    Observable<BaseResponse> upLoadPostpartumLog(@Header(TOKEN) String token, @Body RequestBody body);

    /** A stored JSON file (a drill's data) by its address. */
    @GET
    Observable<RSApiDrillResponse> getJsonWithOssUrl(@Url String url);

    /**
     * Same request and reply type as getJsonWithOssUrl: a GET to the given address with no token
     * header, its body mapped onto RSApiDrillResponse by the Gson converter.
     */
    @GET
    Observable<RSApiDrillResponse> getStrWithOssUrl(@Url String url);
}
