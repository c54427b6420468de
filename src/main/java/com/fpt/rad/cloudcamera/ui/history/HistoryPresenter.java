package com.fpt.rad.cloudcamera.ui.history;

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
 * Responsible for communicating with the repository and
 * instructing the view on what to do.
 * View reference is handled by {@link HistoryContract.ListView}.
 */

public class HistoryPresenter extends BasePresenter<HistoryContract.ListView>
        implements HistoryContract.ViewActions {

    private final DataManager mDataManager;
    private Context mContext;
    private CompositeSubscription mSubscription;
    private CompositeSubscription mActionSubscription;


    /**
     * One composite collects the list requests, so a single clear() can cancel all of them at
     * once; the other keeps the insert and delete actions apart from that clear().
     */
    public HistoryPresenter(Context context, @NonNull DataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
        mSubscription = new CompositeSubscription();
        mActionSubscription = new CompositeSubscription();
    }

    /**
     * Callback to be invoked when the list is first requested.
     * Cancels pending requests and loads the first page of the history list.
     * If any error occurs, the presenter asks the view to display the error.
     */
    @Override
    public void onInitialListRequested() {
        // Clearing first drops any page load still in flight, so an older response cannot arrive
        // after this one and overwrite the list. Pending insert and delete actions are kept apart
        // and still report their results.
        mSubscription.clear();
        // Type 2 is the same code deleteHistory and deleteAllHistory send; paging starts at page 1
        // with ten items per page.
        getCameraList(Constants.TYPE_CAMERA_HISTORY, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * Callback to be invoked on list refresh (pull to refresh).
     * Cancels pending requests and loads the first page of the history list again.
     * If any error occurs, the presenter asks the view to display the error.
     */
    @Override
    public void onRefreshRequested() {
        mSubscription.clear();
        // Same first-page request as the initial load, but forceRefresh is false, and that flag is
        // passed on to the view with the result.
        getCameraList(Constants.TYPE_CAMERA_HISTORY, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    /**
     * Callback to be invoked only when the list has been scrolled to the bottom in order
     * to fetch the next page of list from {@link com.fpt.rad.cloudcamera.data.DataManager}.
     * If any error occurs, the view should display an error.
     */
    @Override
    public void onListEndReached() {
        mSubscription.clear();
        // mPage is the next page to ask for. It only advances after a non-empty page arrives, so
        // after an empty page this asks for the same page again.
        getCameraList(Constants.TYPE_CAMERA_HISTORY, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * Type codes used by the insert and delete calls: 0 for favorite, 1 for monitor, 2 for
     * history.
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
    public void deleteHistory(int cameraId) {
        deleteCamera(cameraId, Constants.TYPE_CAMERA_HISTORY);
    }

    @Override
    public void deleteAllHistory() {
        deleteAll(Constants.TYPE_CAMERA_HISTORY);
    }

    /**
     * Handles logic for retrieving list of camera from
     * {@link com.fpt.rad.cloudcamera.data.DataManager}.
     * This is to avoid code duplication to only get list of camera from
     * either {@link #onInitialListRequested()},
     * {@link #onRefreshRequested()},
     * or {@link #onListEndReached()}.
     *
     * @param type         type code selecting the group of camera to request
     * @param page         page to request
     * @param limit        limit we have to request
     * @param forceRefresh passed on to the view together with the result or error
     */
    private void getCameraList(int type, final int page, final int limit,
                               final boolean forceRefresh) {
        // With no view attached no request is made at all and nothing is added to the
        // subscription.
        if (isViewAttached()) {
            mView.showMessageLayout(false);                     //Hide message layout first
            mView.showProgress();             //Inform view that we're loading data
            CameraByTagRequest request = new CameraByTagRequest(type, page, limit);

            Subscription s = mDataManager.getCameraByTag(request)
                    .subscribeOn(Schedulers.io())       //Do task on another thread
                    .observeOn(AndroidSchedulers.mainThread())          //Observe on main thread to process result
                    .subscribe(new Observer<CameraResponse>() {
                        @Override
                        public void onCompleted() {
                            // do nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                                int iconResId = ApiUtils.getDrawableResource(mContext, e);
                                mView.showError(errorMessage, iconResId, forceRefresh);
                            }
                        }

                        @Override
                        public void onNext(CameraResponse response) {
                            if (isViewAttached()) {
                                mView.hideProgress();             //Hide loading View
                                // Code 1 is success. Code -22 is only broadcast as an expired
                                // session. Any other code becomes an ApiException passed to
                                // onError, so the view shows it the same way as a network failure.
                                if (response.getCode() == 1) {
                                    //Check total pages to see if we reach the end of list
                                    int totalPage = response.getTotalPages();
                                    // Zero total pages means the group has no cameras, so the
                                    // empty state is shown instead of a list.
                                    if (totalPage == 0) {
                                        mView.showEmpty();
                                    } else if (page <= totalPage) {
                                        List<Camera> list = response.getData();
                                        // For example, a non-empty page 2 sets mPage to 3. An
                                        // empty page leaves mPage unchanged.
                                        if (!list.isEmpty()) {
                                            //Advance to the next page
                                            mPage = page + 1;
                                        }
                                        mView.showCameraList(list, forceRefresh);
                                    }
                                } else if (response.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    //Session key expired
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    // This calls the observer's own onError, so server-reported
                                    // failures reuse the same message, icon and forceRefresh
                                    // handling.
                                    onError(new ApiException(response.getCode(), response.getMessage()));
                                }
                            }
                        }
                    });
            // Registering the subscription lets the next clear() cancel it before a newer request
            // starts.
            mSubscription.add(s);
        }
    }

    /**
     * Type 0 selects the favorite messages. Any other type gets the monitor messages.
     */
    private void insertCamera(int cameraId, int type) {
        mView.showActionProgress();
        InsertCameraRequest request = new InsertCameraRequest(cameraId, type);

        Subscription s = mDataManager.insertCamera(request)
                .subscribeOn(Schedulers.io())       //Do task on another thread
                .observeOn(AndroidSchedulers.mainThread())          //Observe on main thread to process result
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();
                            String errorMessage = type == Constants.TYPE_CAMERA_FAVORITE
                                    ? mContext.getString(R.string.msg_insert_favorite_error)
                                    : mContext.getString(R.string.msg_insert_monitor_error);
                            // cameraId and type are handed back so the view can revert the state
                            // of the item it changed.
                            mView.onInsertError(cameraId, type, errorMessage);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();
                            if (baseResponse.getCode() == 1) {
                                String successMessage = type == Constants.TYPE_CAMERA_FAVORITE
                                        ? mContext.getString(R.string.msg_insert_favorite_success)
                                        : mContext.getString(R.string.msg_insert_monitor_success);
                                mView.onInsertSuccess(cameraId, type, successMessage);
                            } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                //Session key expired
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                // A rejected insert is reported through onError, so the view gets
                                // the same insert-error message as for a network failure.
                                onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
                            }
                        }
                    }
                });
        mActionSubscription.add(s);
    }

    /**
     * Type 0 and 1 pick the favorite and monitor messages. Every other type, including the 2 sent
     * by deleteHistory, falls to the history messages.
     */
    private void deleteCamera(int cameraId, int type) {
        mView.showActionProgress();
        DeleteCameraRequest request = new DeleteCameraRequest(cameraId, type);

        Subscription s = mDataManager.deleteCamera(request)
                .subscribeOn(Schedulers.io())       //Do task on another thread
                .observeOn(AndroidSchedulers.mainThread())          //Observe on main thread to process result
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();
                            String errorMessage;
                            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                errorMessage = mContext.getString(R.string.msg_delete_favorite_error);
                            } else if (type == Constants.TYPE_CAMERA_MONITOR) {
                                errorMessage = mContext.getString(R.string.msg_delete_monitor_error);
                            } else {
                                errorMessage = mContext.getString(R.string.msg_delete_history_error);
                            }
                            mView.onDeleteError(cameraId, type, errorMessage);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();
                            if (baseResponse.getCode() == 1) {
                                String successMessage;
                                if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                    successMessage = mContext.getString(R.string.msg_delete_favorite_success);
                                } else if (type == Constants.TYPE_CAMERA_MONITOR) {
                                    successMessage = mContext.getString(R.string.msg_delete_monitor_success);
                                } else {
                                    successMessage = mContext.getString(R.string.msg_delete_history_success);
                                }
                                mView.onDeleteSuccess(cameraId, type, successMessage);
                            } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                //Session key expired
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                // A non-success code is reported as a delete error with the
                                // type-specific message, not the server's text.
                                onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
                            }
                        }
                    }
                });
        mActionSubscription.add(s);
    }


    /**
     * The type only selects the messages here. The view callbacks carry no cameraId or type, only
     * the text.
     */
    private void deleteAll(int type) {
        mView.showActionProgress();
        DeleteAllRequest request = new DeleteAllRequest(type);

        Subscription s = mDataManager.deleteAll(request)
                .subscribeOn(Schedulers.io())       //Do task on another thread
                .observeOn(AndroidSchedulers.mainThread())          //Observe on main thread to process result
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();
                            String errorMessage;
                            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                errorMessage = mContext.getString(R.string.msg_delete_all_favorite_error);
                            } else if (type == Constants.TYPE_CAMERA_MONITOR) {
                                errorMessage = mContext.getString(R.string.msg_delete_all_monitor_error);
                            } else {
                                errorMessage = mContext.getString(R.string.msg_delete_all_history_error);
                            }
                            mView.onDeleteAllError(errorMessage);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (isViewAttached()) {
                            mView.hideActionProgress();
                            if (baseResponse.getCode() == 1) {
                                String successMessage;
                                if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                    successMessage = mContext.getString(R.string.msg_delete_all_favorite_success);
                                } else if (type == Constants.TYPE_CAMERA_MONITOR) {
                                    successMessage = mContext.getString(R.string.msg_delete_all_monitor_success);
                                } else {
                                    successMessage = mContext.getString(R.string.msg_delete_all_history_success);
                                }
                                mView.onDeleteAllSuccess(successMessage);
                            } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                //Session key expired
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                // Server failures other than session expiry end in
                                // onDeleteAllError, the same as network errors.
                                onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
                            }
                        }
                    }
                });
        mActionSubscription.add(s);
    }

}
