/*
 * Gives the app one shared gateway to the cloud camera backend. A lazily created singleton owns a
 * CloudService built by CloudServiceFactory, and every request method passes its argument straight
 * to the matching CloudService method and returns the result unchanged. Most calls return RxJava
 * Observables, while the stream-detail and token calls return Retrofit Calls that the caller must
 * run itself. The service reference is the only shared state; createCloudService replaces it for
 * this instance, and refreshInstance swaps the whole singleton. clearData has nothing to do with
 * networking: it wipes local Realm and shared-preference data but keeps the FCM token.
 */
package com.fpt.rad.cloudcamera.data;

import android.content.Context;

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
import com.fpt.rad.cloudcamera.data.network.CloudService;
import com.fpt.rad.cloudcamera.data.network.CloudServiceFactory;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;

public class DataManager {

    /**
     * The single shared instance; it stays null until the first getInstance or refreshInstance
     * call.
     */
    private static DataManager mInstance;

    /**
     * Creates the instance on the first call and returns that same object on later calls, until
     * refreshInstance replaces it.
     */
    public static DataManager getInstance() {
        if (mInstance == null)
            mInstance = new DataManager();
        return mInstance;
    }

    /**
     * Replaces the singleton with a new one, which builds a new CloudService. Code that kept a
     * reference from an earlier getInstance call still uses the old instance and its old service.
     */
    public static void refreshInstance() {
        mInstance = new DataManager();
    }

    /**
     * Set in the constructor, so every delegate below can assume it is non-null. All requests go
     * through whichever service was built most recently for this instance.
     */
    private CloudService mCloudService;

    /**
     * This constructor is public, so code outside the singleton can create a separate DataManager
     * with its own CloudService.
     */
    public DataManager() {
        createCloudService();
    }

    /**
     * Wipes Realm data and all shared preferences but keeps the FCM token. The token is read
     * first, then every preference is cleared, then the token is written back. Clearing before
     * reading would lose it. If no token was stored, the load default is saved back under that
     * key.
     */
    public void clearData(Context context) {
        RealmController.getInstance().clearAll();
        String fcm = SharedPrefUtils.load(context, SharedPrefUtils.KEY_FCM_TOKEN, "");
        SharedPrefUtils.clearAll(context);
        SharedPrefUtils.save(context, SharedPrefUtils.KEY_FCM_TOKEN, fcm);
    }

    /**
     * Rebuilds the service for this instance only. Unlike refreshInstance it keeps the same
     * DataManager, so anyone holding it sees the new service on their next call.
     */
    public void createCloudService() {
        mCloudService = CloudServiceFactory.createCloudService();
    }

    /**
     * From here on the request methods add no logic: each passes its argument to the CloudService
     * method of the same name and returns what that method returns. Errors, threading and retries
     * are therefore handled by the service and by whoever subscribes.
     */
    public Observable<AppStatusResponse> checkAppStatus(AppStatusRequest body) {
        return mCloudService.checkAppStatus(body);
    }

    public Observable<BaseResponse> updateDeviceToken(UpdateDeviceTokenRequest body) {
        return mCloudService.updateDeviceToken(body);
    }

    public Observable<LoginResponse> login(LoginRequest request) {
        return mCloudService.login(request);
    }

    /**
     * Takes a raw OkHttp RequestBody for the session key instead of a request model, so the caller
     * builds the body and its media type.
     */
    public Observable<BaseResponse> logout(RequestBody sessionKey) {
        return mCloudService.logout(sessionKey);
    }

    public Observable<CameraResponse> searchCamera(SearchCameraRequest request) {
        return mCloudService.searchCamera(request);
    }

    public Observable<CameraResponse> searchCameraMonitor(SearchCameraMonitorRequest request) {
        return mCloudService.searchCameraMonitor(request);
    }

    public Observable<CameraResponse> searchCameraByLocation(SearchCameraByLocationRequest request) {
        return mCloudService.searchCameraByLocation(request);
    }

    public Observable<LocationResponse> getLocationList(LocationRequest request) {
        return mCloudService.getLocationList(request);
    }

    public Observable<LocationResponse> searchLocation(LocationSeachRequest request) {
        return mCloudService.searchLocation(request);
    }

    public Observable<CameraResponse> getCameraList(CameraRequest request) {
        return mCloudService.getCameraList(request);
    }

    public Observable<CameraResponse> getCameraByLocation(CameraByLocationRequest request) {
        return mCloudService.getCameraByLocation(request);
    }

    public Observable<CameraResponse> getRelatedCamera(RelatedCameraRequest request) {
        return mCloudService.getRelatedCamera(request);
    }

    public Observable<CameraResponse> getCameraByTag(CameraByTagRequest request) {
        return mCloudService.getCameraByTag(request);
    }

    public Observable<BaseResponse> insertCamera(InsertCameraRequest request) {
        return mCloudService.insertCamera(request);
    }

    public Observable<BaseResponse> deleteCamera(DeleteCameraRequest request) {
        return mCloudService.deleteCamera(request);
    }

    public Observable<BaseResponse> deleteAll(DeleteAllRequest request) {
        return mCloudService.deleteAll(request);
    }

    public Observable<CameraResponse> getHistory(HistoryRequest request) {
        return mCloudService.getHistory(request);
    }

    public Observable<BaseResponse> updateHistory(UpdateHistoryRequest request) {
        return mCloudService.updateHistory(request);
    }

    public Observable<RecordDateResponse> getRecordDates(RecordDateRequest request) {
        return mCloudService.getRecordDates(request);
    }

    public Observable<RecordVideosResponse> getRecordVideos(RecordVideosRequest request) {
        return mCloudService.getRecordVideos(request);
    }

    public Observable<RecordVideoByIdResponse> getRecordVideoById(RecordVideoByIdRequest request) {
        return mCloudService.getRecordVideoById(request);
    }

    public Observable<RelatedRecordVideoResponse> getRelatedRecordVideos(RelatedRecordVideoRequest request) {
        return mCloudService.getRelatedRecordVideos(request);
    }

    public Observable<LatestVersionResponse> getLatestVersion(LatestVersionRequest body) {
        return mCloudService.getLatestVersion(body);
    }

    /**
     * Takes a plain string map instead of a request model; its keys and values go to the service
     * unchanged.
     */
    public Observable<DownloadUrlResponse> getDownloadUrl(Map<String, String> value) {
        return mCloudService.getDownloadUrl(value);
    }

    /**
     * Observable counterpart of getStreamDetailAsync; both take a full URL string instead of a
     * request model.
     */
    public Observable<ResponseBody> getStreamDetail(String url) {
        return mCloudService.getStreamDetail(url);
    }

    /**
     * Returns a Retrofit Call, so nothing is sent until the caller runs execute() or enqueue(). A
     * Call can run only once, so a retry needs clone().
     */
    public Call<ResponseBody> getStreamDetailAsync(String url) {
        return mCloudService.getStreamDetailAsync(url);
    }

    /**
     * Also returns a Call instead of an Observable, which lets the caller run the token request
     * synchronously with execute() when it needs the new token before going on.
     */
    public Call<LoginResponse> getNewToken(RequestBody body){
        return mCloudService.getNewToken(body);
    }
}
