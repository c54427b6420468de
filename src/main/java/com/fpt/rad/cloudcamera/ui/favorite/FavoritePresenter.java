/*
 * Drives the favorites list screen: it loads pages of cameras from DataManager by type code, and
 * sends insert, delete and delete-all requests whose results it turns into view callbacks with
 * localized messages. Every request runs on the io scheduler and reports on the Android main
 * thread. Each result and error callback checks isViewAttached before touching mView. Server code
 * 1 counts as success, and the session-expired code posts a SessionKeyExpiredEvent on the bus. Any
 * other code is wrapped in an ApiException and fed to the same observer's onError, so it takes the
 * failure path. Paging state lives in mPage, which list loads advance.
 */
package com.fpt.rad.cloudcamera.ui.favorite;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.BaseResponse;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.CameraByTagRequest;
import com.fpt.rad.cloudcamera.data.model.CameraResponse;
import com.fpt.rad.cloudcamera.data.model.DeleteAllRequest;
import com.fpt.rad.cloudcamera.data.model.DeleteCameraRequest;
import com.fpt.rad.cloudcamera.data.model.InsertCameraRequest;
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
 * Presenter for the favorites screen. The type code sent to the server is 0 for favorites and 1
 * for monitors. List loads and actions are kept in two CompositeSubscriptions, so clearing the
 * list's cancels only list loads.
 */
public class FavoritePresenter extends BasePresenter<FavoriteContract.ListView> implements FavoriteContract.ViewActions {

    /**
     * Used only to read string resources and, through ApiUtils, error text and icons.
     */
    private Context mContext;
    private final DataManager mDataManager;
    /**
     * Holds list loads. Each list entry point clears it before starting a new load, which
     * unsubscribes any load still in flight.
     */
    private CompositeSubscription mSubscription;
    private CompositeSubscription mActionSubscription;

    public FavoritePresenter(Context context, @NonNull DataManager dataManager) {
        this.mContext = context;
        this.mDataManager = dataManager;
        this.mSubscription = new CompositeSubscription();
        this.mActionSubscription = new CompositeSubscription();
    }

    @Override
    public void onInitialListRequested() {
        // Clear first so only one list request is in flight. Inserts and deletes are kept apart
        // and go on running.
        mSubscription.clear();
        getCameraList(Constants.TYPE_CAMERA_FAVORITE, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * Reloads from the initial page with forceRefresh false, the only entry point that passes
     * false. A load already running, including a next-page load, is dropped by the clear.
     */
    @Override
    public void onRefreshRequested() {
        mSubscription.clear();
        getCameraList(Constants.TYPE_CAMERA_FAVORITE, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    /**
     * Asks for page mPage, the page after the last non-empty one received. Clearing first drops
     * any load still in flight, so at most one list request reports to the view.
     */
    @Override
    public void onListEndReached() {
        mSubscription.clear();
        getCameraList(Constants.TYPE_CAMERA_FAVORITE, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * The insert and delete entry points differ only in the type code they pass. The view
     * callbacks get the same cameraId and type back, so the view can match the result to its item.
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
    public void deleteAllFavorite() {
        deleteAll(Constants.TYPE_CAMERA_FAVORITE);
    }

    /**
     * Shows progress, requests one page of cameras of the given type and hands the page to the
     * view. Nothing is sent when no view is attached. page and forceRefresh are captured so the
     * callbacks can decide whether to advance mPage, and can pass forceRefresh straight on to
     * showCameraList or showError.
     */
    private void getCameraList(final int type, final int page, final int limit, final boolean forceRefresh) {
        if (isViewAttached()) {
            mView.showMessageLayout(false);
            mView.showProgress();

            CameraByTagRequest request = new CameraByTagRequest(type, page, limit);
            Subscription subscription = mDataManager.getCameraByTag(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CameraResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The view may have detached while the request ran, so every callback
                            // rechecks before using mView.
                            if (isViewAttached()) {
                                mView.hideProgress();
                                // Message and icon are both derived from the Throwable by
                                // ApiUtils, so server errors rethrown from onNext go through the
                                // same mapping as transport failures.
                                String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                                int icon = ApiUtils.getDrawableResource(mContext, e);
                                mView.showError(errorMessage, icon, forceRefresh);
                            }
                        }

                        @Override
                        public void onNext(CameraResponse response) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                if (response.getCode() == 1) {
                                    int totalPage = response.getTotalPages();
                                    // Zero total pages means the type has no cameras, so the empty
                                    // state is shown instead of a list.
                                    if (totalPage == 0) {
                                        mView.showEmpty();
                                    } else {
                                        // A page past the last one is dropped: only the progress
                                        // was hidden, nothing is shown and mPage stays put.
                                        // Example: with totalPage 3, asking for page 4 after page
                                        // 3 arrived leaves the response ignored.
                                        if (page <= totalPage) {
                                            List<Camera> cameraList = response.getData();
                                            // mPage only advances on a non-empty page. An empty
                                            // page is still shown, but the next end-of-list
                                            // request asks for the same page again. Example: page
                                            // 2 arriving with 10 cameras sets mPage to 3.
                                            if (!cameraList.isEmpty()) {
                                                mPage = page + 1;
                                            }
                                            mView.showCameraList(cameraList, forceRefresh);
                                        }
                                    }
                                } else if (response.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    // Only the event is sent; progress is already hidden and no
                                    // error is shown here.
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    ApiException apiException = new ApiException(response.getCode(), response.getMessage());
                                    // Calls this observer's own onError, so a non-success code
                                    // ends in showError like a transport failure.
                                    onError(apiException);
                                }
                            }
                        }
                    });
            mSubscription.add(subscription);
        }
    }

    /**
     * Sends one insert of the camera under the given type and reports back through onInsertSuccess
     * or onInsertError, with a message chosen by type. Any type other than the favorite code gets
     * the monitor messages.
     */
    private void insertCamera(final int cameraId, final int type) {
        mView.showActionProgress();

        InsertCameraRequest request = new InsertCameraRequest(cameraId, type);
        Subscription subscription = mDataManager.insertCamera(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();

                            // The error text depends only on type, so the server message carried
                            // by an ApiException from onNext is not shown.
                            String error = type == Constants.TYPE_CAMERA_FAVORITE
                                    ? mContext.getString(R.string.msg_insert_favorite_error)
                                    : mContext.getString(R.string.msg_insert_monitor_error);

                            mView.onInsertError(cameraId, type, error);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();
                            if ((baseResponse.getCode() == 1)) {
                                String success = type == Constants.TYPE_CAMERA_FAVORITE
                                        ? mContext.getString(R.string.msg_insert_favorite_success)
                                        : mContext.getString(R.string.msg_insert_monitor_success);

                                mView.onInsertSuccess(cameraId, type, success);
                            } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                ApiException apiException = new ApiException(baseResponse.getCode(), baseResponse.getMessage());
                                // Routes non-success codes to the error path above, so the view
                                // gets onInsertError with the text picked by type.
                                onError(apiException);
                            }
                        }
                    }
                });
        mActionSubscription.add(subscription);
    }

    /**
     * Mirrors insertCamera for removal: one delete of cameraId under type, ending in
     * onDeleteSuccess or onDeleteError with cameraId and type handed back.
     */
    private void deleteCamera(final int cameraId, final int type) {
        mView.showActionProgress();

        DeleteCameraRequest request = new DeleteCameraRequest(cameraId, type);
        Subscription subscription = mDataManager.deleteCamera(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();

                            String error = type == Constants.TYPE_CAMERA_FAVORITE
                                    ? mContext.getString(R.string.msg_delete_favorite_error)
                                    : mContext.getString(R.string.msg_delete_monitor_error);

                            mView.onDeleteError(cameraId, type, error);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();
                            if ((baseResponse.getCode() == 1)) {
                                String success = type == Constants.TYPE_CAMERA_FAVORITE
                                        ? mContext.getString(R.string.msg_delete_favorite_success)
                                        : mContext.getString(R.string.msg_delete_monitor_success);

                                mView.onDeleteSuccess(cameraId, type, success);
                            } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                ApiException apiException = new ApiException(baseResponse.getCode(), baseResponse.getMessage());
                                onError(apiException);
                            }
                        }
                    }
                });
        mActionSubscription.add(subscription);
    }

    /**
     * Removes every camera of the given type in one request. Messages are picked by a three-way
     * check: favorite, monitor, and any other type falls to the history texts. In this class it is
     * called only with the favorite code.
     */
    private void deleteAll(final int type) {
        mView.showActionProgress();

        DeleteAllRequest request = new DeleteAllRequest(type);
        Subscription subscription = mDataManager.deleteAll(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();

                            String error;

                            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                error = mContext.getString(R.string.msg_delete_all_favorite_error);
                            } else if (type == Constants.TYPE_CAMERA_MONITOR) {
                                error = mContext.getString(R.string.msg_delete_all_monitor_error);
                            } else {
                                error = mContext.getString(R.string.msg_delete_all_history_error);
                            }
                            // No cameraId here, so the view gets only the message.
                            mView.onDeleteAllError(error);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();
                            if ((baseResponse.getCode() == 1)) {
                                String success;

                                if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                    success = mContext.getString(R.string.msg_delete_all_favorite_success);
                                } else if (type == Constants.TYPE_CAMERA_MONITOR) {
                                    success = mContext.getString(R.string.msg_delete_all_monitor_success);
                                } else {
                                    success = mContext.getString(R.string.msg_delete_all_history_success);
                                }
                                mView.onDeleteAllSuccess(success);
                            } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                ApiException apiException = new ApiException(baseResponse.getCode(), baseResponse.getMessage());
                                // A non-success code reuses onError, which picks the delete-all
                                // error text for the same type.
                                onError(apiException);
                            }
                        }
                    }
                });
        mActionSubscription.add(subscription);
    }
}
