/*
 * Declares the app's HTTP API for Retrofit, which turns each method into a request to the
 * annotated path, resolved against the base URL the Retrofit instance is built with. Each @Body
 * argument is serialized by the configured converter, and the reply is parsed into the declared
 * type. All methods but two return an rx Observable, which sends the request only when something
 * subscribes to it. The two that return Call are run directly by the caller, with execute()
 * blocking the current thread or with enqueue(). The token endpoints take a ready-made
 * RequestBody, so the caller decides the exact encoding.
 */
package com.fpt.rad.cloudcamera.data.network;

import com.fpt.rad.cloudcamera.data.model.AppStatusRequest;
import com.fpt.rad.cloudcamera.data.model.AppStatusResponse;
import com.fpt.rad.cloudcamera.data.model.BaseResponse;
import com.fpt.rad.cloudcamera.data.model.CameraByLocationRequest;
import com.fpt.rad.cloudcamera.data.model.CameraByTagRequest;
import com.fpt.rad.cloudcamera.data.model.CameraRequest;
import com.fpt.rad.cloudcamera.data.model.CameraResponse;
import com.fpt.rad.cloudcamera.data.model.DeleteAllRequest;
import com.fpt.rad.cloudcamera.data.model.DeleteCameraRequest;
import com.fpt.rad.cloudcamera.data.model.DownloadUrlResponse;
import com.fpt.rad.cloudcamera.data.model.HistoryRequest;
import com.fpt.rad.cloudcamera.data.model.InsertCameraRequest;
import com.fpt.rad.cloudcamera.data.model.LatestVersionRequest;
import com.fpt.rad.cloudcamera.data.model.LatestVersionResponse;
import com.fpt.rad.cloudcamera.data.model.LocationRequest;
import com.fpt.rad.cloudcamera.data.model.LocationResponse;
import com.fpt.rad.cloudcamera.data.model.LocationSeachRequest;
import com.fpt.rad.cloudcamera.data.model.LoginRequest;
import com.fpt.rad.cloudcamera.data.model.LoginResponse;
import com.fpt.rad.cloudcamera.data.model.RecordDateRequest;
import com.fpt.rad.cloudcamera.data.model.RecordDateResponse;
import com.fpt.rad.cloudcamera.data.model.RecordVideoByIdRequest;
import com.fpt.rad.cloudcamera.data.model.RecordVideoByIdResponse;
import com.fpt.rad.cloudcamera.data.model.RecordVideosRequest;
import com.fpt.rad.cloudcamera.data.model.RecordVideosResponse;
import com.fpt.rad.cloudcamera.data.model.RelatedCameraRequest;
import com.fpt.rad.cloudcamera.data.model.RelatedRecordVideoRequest;
import com.fpt.rad.cloudcamera.data.model.RelatedRecordVideoResponse;
import com.fpt.rad.cloudcamera.data.model.SearchCameraByLocationRequest;
import com.fpt.rad.cloudcamera.data.model.SearchCameraMonitorRequest;
import com.fpt.rad.cloudcamera.data.model.SearchCameraRequest;
import com.fpt.rad.cloudcamera.data.model.UpdateDeviceTokenRequest;
import com.fpt.rad.cloudcamera.data.model.UpdateHistoryRequest;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface CloudService {
    @POST("mobile/checkappstatus")
    Observable<AppStatusResponse> checkAppStatus(@Body AppStatusRequest request);

    @POST("loginmobile")
    Observable<LoginResponse> login(@Body LoginRequest request);

    @POST("mobile/searchcameramonitor")
    Observable<CameraResponse> searchCameraMonitor(@Body SearchCameraMonitorRequest request);

    /**
     * Posts to the same path as getLocationList below, so only the request type differs between
     * the two.
     */
    @POST("mobile/getlistlocationbyuser")
    Observable<LocationResponse> searchLocation(@Body LocationSeachRequest request);

    /**
     * searchCameraByLocation posts to this same path, so the server tells the two searches apart
     * only by the fields in the body.
     */
    @POST("searchcameramobile")
    Observable<CameraResponse> searchCamera(@Body SearchCameraRequest request);

    @POST("searchcameramobile")
    Observable<CameraResponse> searchCameraByLocation(@Body SearchCameraByLocationRequest request);

    @POST("getlistrecordvideo")
    Observable<RecordVideosResponse> getRecordVideos(@Body RecordVideosRequest request);

    @POST("getrecordvideobyid")
    Observable<RecordVideoByIdResponse> getRecordVideoById(@Body RecordVideoByIdRequest request);

    @POST("getdaterecordvideobycamera_new")
    Observable<RecordDateResponse> getRecordDates(@Body RecordDateRequest request);

    @POST("getrelativerecordvideo")
    Observable<RelatedRecordVideoResponse> getRelatedRecordVideos(@Body RelatedRecordVideoRequest request);

    @POST("getlistrelativecamera")
    Observable<CameraResponse> getRelatedCamera(@Body RelatedCameraRequest request);

    /**
     * Each map entry becomes one query parameter, so the caller picks both the names and the
     * values for this GET.
     */
    @GET("v1/api.php")
    Observable<DownloadUrlResponse> getDownloadUrl(@QueryMap Map<String, String> data);

    @POST("mobile/getlistlocationbyuser")
    Observable<LocationResponse> getLocationList(@Body LocationRequest request);

    @POST("getlistcamerabylocation")
    Observable<CameraResponse> getCameraList(@Body CameraRequest request);

    @POST("getlisthistorycamera")
    Observable<CameraResponse> getHistory(@Body HistoryRequest request);

    @POST("updatenumberview")
    Observable<BaseResponse> updateHistory(@Body UpdateHistoryRequest request);

    @POST("getlistcamerabyhashtag")
    Observable<CameraResponse> getCameraByTag(@Body CameraByTagRequest request);

    @POST("deletehashtag")
    Observable<BaseResponse> deleteCamera(@Body DeleteCameraRequest deleteCameraRequest);

    @POST("inserthashtag")
    Observable<BaseResponse> insertCamera(@Body InsertCameraRequest request);

    @POST("deleteallhashtag")
    Observable<BaseResponse> deleteAll(@Body DeleteAllRequest request);

    /**
     * Takes the full URL per call instead of a fixed path and returns a Call, so the caller can
     * run it synchronously or enqueue it.
     */
    @GET
    Call<ResponseBody> getStreamDetailAsync(@Url String url);

    /**
     * Same request as getStreamDetailAsync, but wrapped as an Observable that is sent when
     * subscribed.
     */
    @GET
    Observable<ResponseBody> getStreamDetail(@Url String url);

    /**
     * Shares its path with getCameraList; only the body type differs.
     */
    @POST("getlistcamerabylocation")
    Observable<CameraResponse> getCameraByLocation(@Body CameraByLocationRequest request);

    @POST("mobile/updatedevicetoken")
    Observable<BaseResponse> updateDeviceToken(@Body UpdateDeviceTokenRequest request);

    @POST("mobile/getlastestversion")
    Observable<LatestVersionResponse> getLatestVersion(@Body LatestVersionRequest request);

    /**
     * Overload of login that sends a raw body to the token endpoint instead of a LoginRequest to
     * loginmobile, so the caller must build the form text itself.
     */
    @POST("token")
    Observable<LoginResponse> login(@Body RequestBody auth);

    /**
     * Same endpoint as the raw-body login, but returned as a Call so it can be run with execute()
     * on a thread that needs the new token before it can go on.
     */
    @POST("token")
    Call<LoginResponse> getNewToken(@Body RequestBody auth);

    /**
     * Takes a raw body like the other token calls, so the caller encodes the logout data.
     */
    @POST("token/logout")
    Observable<BaseResponse> logout(@Body RequestBody data);
}
