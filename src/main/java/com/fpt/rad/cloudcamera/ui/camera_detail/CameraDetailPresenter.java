/*
 * Drives the camera detail screen by turning each view action into a DataManager request that runs
 * on the IO scheduler and delivers to the attached view on the Android main thread. Every callback
 * checks isViewAttached again, because the view can detach while a request is in flight. Related
 * cameras are paged through the inherited mPage counter, which advances only after a page that has
 * items. The list, favorite, monitor and history responses treat code 1 as success.
 * getStreamDetail instead parses a text body into a list of resolution choices.
 */
package com.fpt.rad.cloudcamera.ui.camera_detail;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.BaseResponse;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.CameraResponse;
import com.fpt.rad.cloudcamera.data.model.DeleteCameraRequest;
import com.fpt.rad.cloudcamera.data.model.InsertCameraRequest;
import com.fpt.rad.cloudcamera.data.model.RelatedCameraRequest;
import com.fpt.rad.cloudcamera.data.model.ResolutionInfo;
import com.fpt.rad.cloudcamera.data.model.UpdateHistoryRequest;
import com.fpt.rad.cloudcamera.ui.base.BasePresenter;
import com.fpt.rad.cloudcamera.util.ApiUtils;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to user actions from the camera detail screen ({@link CameraDetailActivity}), retrieves the data and
 * updates the UI as required.
 */
public class CameraDetailPresenter extends BasePresenter<CameraDetailContract.ListView> implements CameraDetailContract.ViewActions {

    /**
     * Used only to resolve user-facing strings, and through ApiUtils, error messages and icons.
     */
    private Context mContext;
    private final DataManager mDataManager;
    /**
     * Collects the subscriptions of the list, insert, delete and history requests.
     */
    private CompositeSubscription mSubscription;

    public CameraDetailPresenter(Context context, @NonNull DataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void onInitialListRequested(int cameraId) {
        // Initial loading and end-of-list paging pass true as forceRefresh, while a refresh passes
        // false; the view decides what each value means.
        getRelatedCameraList(cameraId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    @Override
    public void onRefreshRequested(int cameraId) {
        getRelatedCameraList(cameraId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    @Override
    public void onListEndReached(int cameraId) {
        // Requests the page after the last non-empty one. For example, once page 1 returns items,
        // mPage is 2. If a page comes back empty, mPage keeps its earlier value, so the same page
        // is requested again.
        getRelatedCameraList(cameraId, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    @Override
    public void insertFavorite(int cameraId) {
        insertCamera(cameraId, Constants.TYPE_CAMERA_FAVORITE);
    }

    @Override
    public void insertMonitor(int cameraId) {
        insertCamera(cameraId, Constants.TYPE_CAMERA_MONITOR);
    }

    @Override
    public void deleteFavorite(int cameraId) {
        deleteCamera(cameraId, Constants.TYPE_CAMERA_FAVORITE);
    }

    @Override
    public void deleteMonitor(int cameraId) {
        deleteCamera(cameraId, Constants.TYPE_CAMERA_MONITOR);
    }

    @Override
    public void updateHistory(int cameraId) {
        // Does nothing when no view is attached.
        if(isViewAttached()){
            UpdateHistoryRequest updateHistoryRequest = new UpdateHistoryRequest(cameraId);
            // Failures are ignored and only code 1 reaches the view. This request shows no
            // progress and sends no session event.
            Subscription subscription = mDataManager.updateHistory(updateHistoryRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onCompleted() { }
                        @Override
                        public void onError(Throwable e) { }
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            if (isViewAttached()){
                                if(baseResponse.getCode() == 1){
                                    mView.onUpdateHistorySuccess();
                                }
                            }
                        }
                    });
            mSubscription.add(subscription);
        }
    }

    @Override
    public void getStreamDetail(String url) {
        // Builds one ResolutionInfo per name found in the text body. The view hears only about a
        // non-empty result, and failures never reach it.
        if(isViewAttached()){
            mDataManager.getStreamDetail(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(isViewAttached()){

                            }
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            if(isViewAttached()){
                                try {
                                    // string() reads the whole body at once; an IOException here
                                    // is only printed.
                                    String detail = responseBody.string();
                                    ArrayList<ResolutionInfo> resolutionInfos = new ArrayList<>();
                                    // split matches each BANDWIDTH=<digits> occurrence and
                                    // captures the rest of that same line in group 2. The
                                    // multiline flag makes $ stop at the line end, and . does not
                                    // cross a newline.
                                    Pattern split = Pattern.compile("BANDWIDTH=(\\d+)((?m)(.*$))");
                                    Pattern matchName = Pattern.compile("NAME=\"(.*?)\"");
                                    // Keeps only the number after the x; for example, 1280x720
                                    // gives 720.
                                    Pattern matchResolution = Pattern.compile("\\d+x(\\d+)");
                                    Matcher splitMatcher = split.matcher(detail);
                                    while (splitMatcher.find()){
                                        String bandwidth = splitMatcher.group(1);
                                        String rawName = splitMatcher.group(2);
                                        boolean matchedOnce = false;
                                        Matcher matcherName = matchName.matcher(rawName);
                                        // Every quoted NAME value on the line adds one entry with
                                        // that line's bandwidth; for example,
                                        // BANDWIDTH=800000,NAME="Low" yields (800000, Low).
                                        while (matcherName.find()) {
                                            matchedOnce = true;
                                            String name = matcherName.group(1);
                                            resolutionInfos.add(new ResolutionInfo(bandwidth, name));
                                        }
                                        // No NAME attribute: derive the name from the resolution height
                                        if(!matchedOnce){
                                            Matcher matcherResolution = matchResolution.matcher(rawName);
                                            // For example, BANDWIDTH=1500000,RESOLUTION=1280x720
                                            // has no NAME, so group 2 is ",RESOLUTION=1280x720"
                                            // and the line yields (1500000, 720p). A line with
                                            // neither a name nor a resolution adds nothing.
                                            while (matcherResolution.find()) {
                                                String name = matcherResolution.group(1) + "p";
                                                resolutionInfos.add(new ResolutionInfo(bandwidth, name));
                                            }
                                        }
                                    }
                                    // An empty result leaves the view as it was.
                                    if(!resolutionInfos.isEmpty()){
                                        mView.onGetStreamDetailSuccess(resolutionInfos);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Makes an API call for a list of cameras and handles the result and possible errors.
     *
     * @param cameraId    Camera Id to get a list of related cameras.
     * @param page   Page number for requesting data.
     * @param limit Number of items per page.
     * @param forceRefresh Flag passed to the view together with the result or the error.
     */
    private void getRelatedCameraList(int cameraId, final int page, int limit, final boolean forceRefresh) {
        if (isViewAttached()){
            // Hides any earlier message and shows progress before the request; both result paths
            // hide the progress again.
            mView.showMessageLayout(false);
            mView.showProgress();
            RelatedCameraRequest relatedCameraRequest = new RelatedCameraRequest(cameraId, page, limit);
            Subscription subscription = mDataManager.getRelatedCamera(relatedCameraRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CameraResponse>() {
                        @Override
                        public void onCompleted() { }
                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                // ApiUtils turns the throwable, including the ApiException built
                                // in onNext, into a message and an icon.
                                String msgError = ApiUtils.getErrorMessage(mContext, e);
                                int drawableResource = ApiUtils.getDrawableResource(mContext, e);
                                mView.showError(msgError, drawableResource, forceRefresh);
                            }
                        }
                        @Override
                        public void onNext(CameraResponse cameraResponse) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                if (cameraResponse.getCode() == 1){
                                    int totalPages = cameraResponse.getTotalPages();
                                    // Zero total pages means there are no cameras at all. A page
                                    // beyond totalPages gets no list callback: for example, page 4
                                    // with totalPages 3 only hides the progress.
                                    if(totalPages == 0) {
                                        mView.showEmpty();
                                    } else if (page <= totalPages){
                                        List<Camera> cameras = cameraResponse.getData();
                                        // mPage advances only on a non-empty page, but the list is
                                        // passed to the view either way.
                                        if(!cameras.isEmpty()){
                                            mPage = page + 1;
                                        }
                                        mView.showCameraList(cameras, forceRefresh);
                                    }
                                } else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    // Session expiry is posted on the bus, and nothing is passed
                                    // to the view.
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    // Other codes go through onError, so they share its message,
                                    // icon and forceRefresh handling.
                                    onError(new ApiException(cameraResponse.getCode(), cameraResponse.getMessage()));
                                }
                            }
                        }
                    });
            mSubscription.add(subscription);
        }
    }

    /**
     * Shows the action progress, then reports the outcome with a message chosen by type. The
     * favorite strings are used for the favorite constant, and the monitor strings for any other
     * type.
     */
    private void insertCamera(int cameraId, final int type) {
        if (isViewAttached()){
            mView.showCameraActionProgress();
            InsertCameraRequest insertCameraRequest = new InsertCameraRequest(cameraId, type);
            Subscription subscription = mDataManager.insertCamera(insertCameraRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onCompleted() { }
                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                mView.hideCameraActionProgress();
                                String message = type == Constants.TYPE_CAMERA_FAVORITE ? mContext.getString(R.string.msg_insert_favorite_error) : mContext.getString(R.string.msg_insert_monitor_error);
                                mView.onInsertError(cameraId, type, message);
                            }
                        }
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            if (isViewAttached()) {
                                mView.hideCameraActionProgress();
                                if (baseResponse.getCode() == 1){
                                    String message = type == Constants.TYPE_CAMERA_FAVORITE ? mContext.getString(R.string.msg_insert_favorite_success) : mContext.getString(R.string.msg_insert_monitor_success);
                                    mView.onInsertSuccess(cameraId, type, message);
                                } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    // Non-success codes reuse onError, so the view gets
                                    // onInsertError with the fixed insert error text rather than
                                    // the server's message.
                                    onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
                                }
                            }
                        }
                    });
            mSubscription.add(subscription);
        }
    }

    /**
     * Mirrors insertCamera, using the delete request and the delete message strings.
     */
    private void deleteCamera(int cameraId, final int type) {
        mView.showCameraActionProgress();
        DeleteCameraRequest deleteCameraRequest = new DeleteCameraRequest(cameraId, type);
        Subscription subscription = mDataManager.deleteCamera(deleteCameraRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() { }
                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideCameraActionProgress();
                            String message = type == Constants.TYPE_CAMERA_FAVORITE ? mContext.getString(R.string.msg_delete_favorite_error) : mContext.getString(R.string.msg_delete_monitor_error);
                            mView.onDeleteError(cameraId, type, message);
                        }
                    }
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (isViewAttached()) {
                            mView.hideCameraActionProgress();
                            if (baseResponse.getCode() == 1){
                                String message = type == Constants.TYPE_CAMERA_FAVORITE ? mContext.getString(R.string.msg_delete_favorite_success) : mContext.getString(R.string.msg_delete_monitor_success);
                                mView.onDeleteSuccess(cameraId, type, message);
                            }else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                // As in insertCamera, the server's message is dropped and
                                // onDeleteError gets the fixed delete error text.
                                onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
                            }
                        }
                    }
                });
        mSubscription.add(subscription);
    }
}
