/*
 * Drives a home screen that pages through the cameras of a chosen location, lists locations, and
 * adds or removes a camera as favorite or monitor. Each request runs on the io scheduler and is
 * delivered on the Android main thread, where an Observer checks that the view is still attached
 * before touching it. Response code 1 means success, the session-expired code posts a
 * SessionKeyExpiredEvent on the bus, and any other code is wrapped in an ApiException and sent
 * through the same observer's onError. Refresh and paging reuse mLocationId and mPage, so they use
 * location id 0 unless onInitialListRequested has run first.
 */
package com.fpt.rad.cloudcamera.ui.home;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.BaseResponse;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.CameraByLocationRequest;
import com.fpt.rad.cloudcamera.data.model.CameraResponse;
import com.fpt.rad.cloudcamera.data.model.DeleteCameraRequest;
import com.fpt.rad.cloudcamera.data.model.InsertCameraRequest;
import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.data.model.LocationRequest;
import com.fpt.rad.cloudcamera.data.model.LocationResponse;
import com.fpt.rad.cloudcamera.ui.base.BasePresenter;
import com.fpt.rad.cloudcamera.util.ApiUtils;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the camera list of one location, loaded in pages of 10, plus the location list and
 * adding or removing favorites and monitors. List requests and actions are kept in two
 * CompositeSubscriptions, so a list load's clear() cancels only earlier list requests.
 */
public class HomePresenter extends BasePresenter<HomeContract.ListView> implements HomeContract.ViewActions {
    private final DataManager mDataManager;
    /**
     * Holds both camera-list and location-list requests, so clearing it for a list load also
     * cancels a pending location request.
     */
    private CompositeSubscription mSubscription;
    /**
     * Holds the insert and delete calls for favorites and monitors; list loads never clear it.
     */
    private CompositeSubscription mActionSubscription;
    private Context mContext;
    /**
     * Location of the last initial load, reused by refresh and paging; it stays 0 until
     * onInitialListRequested runs.
     */
    private int mLocationId;

    public HomePresenter(Context context,
                         @NonNull DataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
        mSubscription = new CompositeSubscription();
        mActionSubscription = new CompositeSubscription();
    }

    @Override
    public void onInitialListRequested(int locationId) {
        mLocationId = locationId;
        // clear() unsubscribes pending list requests but keeps the composite usable. This stops a
        // late response from an earlier list load from reaching the view after the new one starts.
        mSubscription.clear();
        // Starts from the initial page; the true flag is handed through unchanged to
        // showCameraList and showError.
        getCameraList(locationId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    @Override
    public void onRefreshRequested() {
        mSubscription.clear();
        // Reloads the initial page of the same location, passing false where the initial load and
        // paging pass true.
        getCameraList(mLocationId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    @Override
    public void onListEndReached() {
        // mPage is the next page to fetch, and getCameraList's onNext moves it forward only when a
        // page returned cameras. After page 1 of a location comes back with cameras it is 2, so
        // this asks for page 2. If the requested page came back empty, mPage is unchanged and the
        // same page is asked for again.
        mSubscription.clear();
        getCameraList(mLocationId, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * The type constant decides both the request sent and which success or error string the view
     * receives.
     */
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
    public void getLocationList() {
        // With no view attached, nothing is shown and no request is sent.
        if (isViewAttached()) {
            mView.showGetLocationProgress();
            // Only the initial page is requested, so locations beyond the limit are never loaded
            // here.
            LocationRequest request = new LocationRequest(Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT);
            Subscription subscription =
                    mDataManager.getLocationList(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<LocationResponse>() {
                                @Override
                                public void onCompleted() {}

                                @Override
                                public void onError(Throwable e) {
                                    if (isViewAttached()) {
                                        // Progress is hidden before the error is shown. This path
                                        // also serves API codes other than 1 and the
                                        // session-expired code, which onNext forwards here.
                                        mView.hideGetLocationProgress();
                                        String message = ApiUtils.getErrorMessage(mContext, e);
                                        int iconResId = ApiUtils.getDrawableResource(mContext, e);
                                        mView.showGetLocationError(message, iconResId);
                                    }
                                }

                                @Override
                                public void onNext(LocationResponse locationResponse) {
                                    if (isViewAttached()) {
                                        mView.hideGetLocationProgress();
                                        if (locationResponse.getCode() == 1) {
                                            List<Location> locations = locationResponse.getData();
                                            mView.showLocationList(locations);
                                        }
                                        else if (locationResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                            // Session expiry is not shown as an error. Progress
                                            // was already hidden, and the bus event is the only
                                            // reaction.
                                            BusUtils.send(new SessionKeyExpiredEvent());
                                        }
                                        else {
                                            onError(new ApiException(locationResponse.getCode(), locationResponse.getMessage()));
                                        }
                                    }
                                }
                            });
            // Added to the list composite, so the next list load's clear() cancels it if it is
            // still pending.
            mSubscription.add(subscription);
        }
    }

    /**
     * Requests one page of cameras for a location and reports the result to the view. The observer
     * captures page and isRefresh: page moves mPage forward, and isRefresh is passed on to
     * showCameraList and showError.
     */
    private void getCameraList(int locationId, int page, int limit, boolean isRefresh) {
        if (isViewAttached()) {
            mView.showMessageLayout(false);
            mView.showProgress();
            CameraByLocationRequest request = new CameraByLocationRequest(locationId, page, limit);
            Subscription subscription =
                mDataManager.getCameraByLocation(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<CameraResponse>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                if (isViewAttached()) {
                                    mView.hideProgress();
                                    String message = ApiUtils.getErrorMessage(mContext, e);
                                    int iconResId = ApiUtils.getDrawableResource(mContext, e);
                                    mView.showError(message, iconResId, isRefresh);
                                }
                            }

                            @Override
                            public void onNext(CameraResponse cameraResponse) {
                                if (isViewAttached()) {
                                    mView.hideProgress();
                                    if (cameraResponse.getCode() == 1) {
                                        int totalPages = cameraResponse.getTotalPages();
                                        // A total of 0 pages leads to the empty state instead of a
                                        // list, and mPage is not changed.
                                        if (totalPages == 0) {
                                            mView.showEmpty();
                                        }
                                        else if (page <= totalPages) {
                                            List<Camera> cameras = cameraResponse.getData();
                                            // mPage advances only on a non-empty page. Loading
                                            // page 2 with cameras sets it to 3, while an empty
                                            // page 2 leaves it at 2.
                                            if (!cameras.isEmpty()) {
                                                mPage = page + 1;
                                            }
                                            // The list is passed on even when empty, together with
                                            // the caller's isRefresh flag.
                                            mView.showCameraList(cameras, isRefresh);
                                        }
                                    }
                                    else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                        BusUtils.send(new SessionKeyExpiredEvent());
                                    }
                                    else {
                                        // Calling this observer's own onError sends a rejected
                                        // code through the same error display, which calls
                                        // hideProgress a second time.
                                        onError(new ApiException(cameraResponse.getCode(), cameraResponse.getMessage()));
                                    }
                                }
                            }
                        });
            mSubscription.add(subscription);
        }
    }

    /**
     * Adds a camera as favorite or monitor, and any cameraType other than TYPE_CAMERA_FAVORITE
     * gets the monitor strings. The view gets cameraId and cameraType back in both the success and
     * the failure callback, so it can match the reply to the item.
     */
    private void insertCamera(int cameraId, int cameraType) {
        mView.showCameraActionProgress();
        InsertCameraRequest request = new InsertCameraRequest(cameraId, cameraType);
        Subscription subscription =
                mDataManager.insertCamera(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isViewAttached()) {
                                    mView.hideCameraActionProgress();
                                    // Errors here use one fixed string per type instead of
                                    // ApiUtils' message, so network failures and rejected codes
                                    // show the same text.
                                    String message = cameraType == Constants.TYPE_CAMERA_FAVORITE ?
                                            mContext.getString(R.string.msg_insert_favorite_error) :
                                            mContext.getString(R.string.msg_insert_monitor_error);
                                    mView.onInsertError(cameraId, cameraType, message);
                                }
                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                if (isViewAttached()) {
                                    mView.hideCameraActionProgress();
                                    if (baseResponse.getCode() == 1) {
                                        String message = cameraType == Constants.TYPE_CAMERA_FAVORITE ?
                                                mContext.getString(R.string.msg_insert_favorite_success) :
                                                mContext.getString(R.string.msg_insert_monitor_success);
                                        mView.onInsertSuccess(cameraId, cameraType, message);
                                    }
                                    else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                        BusUtils.send(new SessionKeyExpiredEvent());
                                    }
                                    else {
                                        // A rejected code lands in onError above and is reported
                                        // with the fixed insert-error text, not the server's
                                        // message.
                                        onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
                                    }
                                }
                            }
                        });
        // Kept apart from the list requests, so a later list load's clear() leaves it running.
        mActionSubscription.add(subscription);
    }

    /**
     * Does the same as insertCamera but sends the delete request, uses the delete strings, and
     * reports through onDeleteSuccess or onDeleteError.
     */
    private void deleteCamera(int cameraId, int cameraType) {
        mView.showCameraActionProgress();
        DeleteCameraRequest request = new DeleteCameraRequest(cameraId, cameraType);
        Subscription subscription =
                mDataManager.deleteCamera(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isViewAttached()) {
                                    mView.hideCameraActionProgress();
                                    String message = cameraType == Constants.TYPE_CAMERA_FAVORITE ?
                                            mContext.getString(R.string.msg_delete_favorite_error) :
                                            mContext.getString(R.string.msg_delete_monitor_error);
                                    mView.onDeleteError(cameraId, cameraType, message);
                                }
                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                if (isViewAttached()) {
                                    mView.hideCameraActionProgress();
                                    if (baseResponse.getCode() == 1) {
                                        String message = cameraType == Constants.TYPE_CAMERA_FAVORITE ?
                                                mContext.getString(R.string.msg_delete_favorite_success) :
                                                mContext.getString(R.string.msg_delete_monitor_success);
                                        mView.onDeleteSuccess(cameraId, cameraType, message);
                                    }
                                    else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                        BusUtils.send(new SessionKeyExpiredEvent());
                                    }
                                    else {
                                        // As with insert, a rejected code is shown with the fixed
                                        // delete-error text for the type.
                                        onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
                                    }
                                }
                            }
                        });
        // Kept with the insert calls, so a list load does not cancel a pending delete.
        mActionSubscription.add(subscription);
    }
}
