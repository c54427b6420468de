/*
 * Drives the add-monitor screen: search requests page through camera results from DataManager and
 * hand each page to the attached view, while insert and delete requests add or remove one camera
 * under a favorite or monitor type and report the outcome with a fixed localized message. Every
 * request runs on the io scheduler and delivers on the Android main thread, and each callback
 * checks again that a view is attached. Paging state lives in mPage, which a successful non-empty
 * page advances and onListEndReached reads back. A response code of 1 counts as success, the
 * session-expired code posts SessionKeyExpiredEvent on the bus, and any other code is routed
 * through the observer's own onError.
 */
package com.fpt.rad.cloudcamera.ui.add_monitor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.BaseResponse;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.CameraRequest;
import com.fpt.rad.cloudcamera.data.model.CameraResponse;
import com.fpt.rad.cloudcamera.data.model.DeleteCameraRequest;
import com.fpt.rad.cloudcamera.data.model.InsertCameraRequest;
import com.fpt.rad.cloudcamera.data.model.SearchCameraMonitorRequest;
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
 * Presenter for the add-monitor list. It pages through camera search results and adds or removes a
 * camera as favorite (type 0) or monitor (type 1). List requests go into mSubscription, which a new
 * search clears; insert and delete calls go into mActionSubscription, which no search cancels.
 */
public class AddMonitorPresenter extends BasePresenter<AddMonitorContract.ListView>
        implements AddMonitorContract.ViewActions {
    /**
     * Supplies the camera list, search, insert and delete observables; being final, it stays the
     * same for the presenter's whole life.
     */
    private final DataManager mDataManager;
    /**
     * Used only to resolve string resources and, through ApiUtils, the error message and drawable
     * shown on failure.
     */
    private Context mContext;
    private CompositeSubscription mSubscription;
    private CompositeSubscription mActionSubscription;

    /**
     * Both composites are created here, so every request method can add to them without a null
     * check.
     */
    public AddMonitorPresenter(Context context, @NonNull DataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
        mSubscription = new CompositeSubscription();
        mActionSubscription = new CompositeSubscription();
    }

    /**
     * Starts a new search from the initial page, and the result reaches the view with forceRefresh
     * true.
     */
    @Override
    public void onInitialListRequested(String key) {
        mSubscription.clear();
        search(key, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * Reloads from the initial page with forceRefresh false; that flag is handed unchanged to
     * showCameraList or showError.
     */
    @Override
    public void onRefreshRequested(String key) {
        search(key, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    /**
     * Asks for the page stored in mPage. Example: after page 2 returned cameras, mPage is 3, so
     * reaching the end requests page 3 for the given key.
     */
    @Override
    public void onListEndReached(String key) {
        search(key, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * The type constant selects both the request type and which success or error strings are
     * shown; insert and delete use the same two types.
     */
    @Override
    public void insertFavorite(int cameraId) {
        insertCamera(cameraId, Constants.TYPE_CAMERA_FAVORITE);
    }

    @Override
    public void insertMonitor(int cameraId) {
        insertCamera(cameraId, Constants.TYPE_CAMERA_MONITOR);
    }

    /**
     * cameraId and the type come back in onDeleteSuccess or onDeleteError, so the view can tell
     * which camera and which list the result belongs to.
     */
    @Override
    public void deleteFavorite(int cameraId) {
        deleteCamera(cameraId, Constants.TYPE_CAMERA_FAVORITE);
    }

    @Override
    public void deleteMonitor(int cameraId) {
        deleteCamera(cameraId, Constants.TYPE_CAMERA_MONITOR);
    }

    /**
     * Lấy danh sách camera từ server
     *
     * @param page         Số trang cần lấy
     * @param limit        Giới hạn số dòng
     * @param forceRefresh Hay không frag để hiển thị refresh lại danh sách
     */
    public void getCameraList(int page, int limit, boolean forceRefresh) {
        // When no view is attached, nothing is requested and no progress is shown; the call is
        // dropped.
        if (isViewAttached()) {
            mView.showMessageLayout(false);
            mView.showProgress();

            // Unlike search, this request carries only page and limit, with no keyword.
            CameraRequest request = new CameraRequest(page, limit);
            Subscription subscription = mDataManager.getCameraList(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CameraResponse>() {
                        @Override
                        public void onCompleted() {
                        }


                        @Override
                        public void onError(Throwable e) {
                            // The view may have detached while the request ran, so each callback
                            // checks again before it touches mView.
                            if (isViewAttached()) {
                                mView.hideProgress();

                                String message = ApiUtils.getErrorMessage(mContext, e);
                                int drawable = ApiUtils.getDrawableResource(mContext, e);

                                // forceRefresh is handed to the view unchanged, together with the
                                // message and drawable that ApiUtils derives from e.
                                mView.showError(message, drawable, forceRefresh);
                            }
                        }

                        @Override
                        public void onNext(CameraResponse cameraResponse) {
                            if (isViewAttached()) {
                                mView.hideProgress();

                                // Code 1 is success. Any other code except session expiry becomes
                                // an ApiException sent through this observer's onError, so API
                                // failures reach the same error display as network failures.
                                if (cameraResponse.getCode() == 1) {
                                    int totalPages = cameraResponse.getTotalPages();
                                    if (totalPages == 0) {
                                        mView.showEmpty();
                                    } else {
                                        // A page past totalPages shows nothing, although progress
                                        // has already been hidden. Example: with totalPages 3,
                                        // page 3 is shown and mPage becomes 4; a later request for
                                        // page 4 fails this check and the list stays as it is.
                                        if (page <= totalPages) {
                                            List<Camera> cameraList = cameraResponse.getData();
                                            if (!cameraList.isEmpty()) {
                                                // mPage advances only on a non-empty page, so after
                                                // an empty page the next request asks for the same
                                                // page number; the empty list is still passed to
                                                // showCameraList.
                                                mPage = page + 1;
                                            }
                                            mView.showCameraList(cameraList, forceRefresh);
                                        }
                                    }
                                } else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    // On session expiry only the bus event is sent; neither an
                                    // error nor a list is shown here.
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    onError(new ApiException(cameraResponse.getCode(),
                                            cameraResponse.getMessage()));
                                }
                            }
                        }
                    });

            // Added to mSubscription, so the next search clears and cancels this request.
            mSubscription.add(subscription);
        }
    }

    /**
     * Tìm kiếm camera
     *
     * @param key          Từ khóa
     * @param page         Số trang cần lấy
     * @param limit        Giới hạn số dòng
     * @param forceRefresh Hay không frag để hiển thị refresh lại danh sách
     */
    private void search(String key, int page, int limit, boolean forceRefresh) {
        if (isViewAttached()) {
            mView.showMessageLayout(false);
            mView.showProgress();
            // Cancels every in-flight list request. Only the newest search can then deliver
            // results, so an older page never lands after a newer one. Insert and delete calls run
            // on.
            mSubscription.clear();

            // key, page and limit go to the server as given; paging shares the same mPage counter
            // with getCameraList.
            SearchCameraMonitorRequest request = new SearchCameraMonitorRequest(key, page, limit);
            Subscription subscription = mDataManager.searchCameraMonitor(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CameraResponse>() {
                        @Override
                        public void onCompleted() {
                        }


                        @Override
                        public void onError(Throwable e) {
                            // The view can detach before the request fails, hence the repeated
                            // check.
                            if (isViewAttached()) {
                                mView.hideProgress();

                                String message = ApiUtils.getErrorMessage(mContext, e);
                                int drawable = ApiUtils.getDrawableResource(mContext, e);

                                mView.showError(message, drawable, forceRefresh);
                            }
                        }

                        @Override
                        public void onNext(CameraResponse cameraResponse) {
                            if (isViewAttached()) {
                                mView.hideProgress();

                                // Code 1 shows the page or the empty state, the session-expired
                                // code posts SessionKeyExpiredEvent, and other codes become an
                                // ApiException for onError.
                                if (cameraResponse.getCode() == 1) {
                                    int totalPages = cameraResponse.getTotalPages();
                                    if (totalPages == 0) {
                                        mView.showEmpty();
                                    } else {
                                        // Example: with totalPages 2, a load-more for page 3
                                        // (mPage after page 2 succeeded) passes nothing to the
                                        // view, so no extra rows appear and mPage stays 3.
                                        if (page <= totalPages) {
                                            List<Camera> cameraList = cameraResponse.getData();
                                            if (!cameraList.isEmpty()) {
                                                // mPage is shared by every search, so it follows the
                                                // key of the last successful search;
                                                // onInitialListRequested and onRefreshRequested
                                                // start again from the initial page.
                                                mPage = page + 1;
                                            }
                                            mView.showCameraList(cameraList, forceRefresh);
                                        }
                                    }
                                } else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    // onError here is the observer's own method, so the
                                    // ApiException goes through ApiUtils like any thrown error.
                                    onError(new ApiException(cameraResponse.getCode(),
                                            cameraResponse.getMessage()));
                                }
                            }
                        }
                    });

            mSubscription.add(subscription);
        }
    }

    /**
     * Thêm camera
     *
     * @param cameraId ID camera
     * @param type     0 là quan tâm, 1 là giám sát
     */
    private void insertCamera(int cameraId, int type) {
        // Uses the camera-action progress indicator, which is separate from the list's
        // showProgress.
        if (isViewAttached()) {
            mView.showCameraActionProgress();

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
                                mView.hideCameraActionProgress();

                                String message;
                                // Any type other than TYPE_CAMERA_FAVORITE gets the monitor
                                // strings. The error text is fixed per type; neither ApiUtils nor
                                // the server message is used here.
                                if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                    message = mContext.getString(R.string.msg_insert_favorite_error);
                                } else {
                                    message = mContext.getString(R.string.msg_insert_monitor_error);
                                }
                                // cameraId and type go back with the message so the view can find
                                // the camera the failure concerns.
                                mView.onInsertError(cameraId, type, message);
                            }
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            if (isViewAttached()) {
                                mView.hideCameraActionProgress();

                                // Code 1 is success. The session-expired code posts
                                // SessionKeyExpiredEvent without calling onInsertError. Any other
                                // code falls into onError and so into onInsertError with the fixed
                                // error string.
                                if (baseResponse.getCode() == 1) {
                                    String message;
                                    if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                        message = mContext.getString(R.string.msg_insert_favorite_success);
                                    } else {
                                        message = mContext.getString(R.string.msg_insert_monitor_success);
                                    }
                                    mView.onInsertSuccess(cameraId, type, message);
                                } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    onError(new ApiException(baseResponse.getCode(),
                                            baseResponse.getMessage()));
                                }
                            }
                        }
                    });

            mActionSubscription.add(subscription);
        }
    }

    /**
     * Xóa camera
     *
     * @param cameraId ID camera
     * @param type     0 là quan tâm, 1 là giám sát
     */
    private void deleteCamera(int cameraId, int type) {
        // Mirrors insertCamera, with DeleteCameraRequest and the delete strings; both use
        // showCameraActionProgress.
        if (isViewAttached()) {
            mView.showCameraActionProgress();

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
                                mView.hideCameraActionProgress();

                                String message;
                                // As with insert, any type other than TYPE_CAMERA_FAVORITE is
                                // treated as monitor when picking the message.
                                if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                    message = mContext.getString(R.string.msg_delete_favorite_error);
                                } else {
                                    message = mContext.getString(R.string.msg_delete_monitor_error);
                                }
                                mView.onDeleteError(cameraId, type, message);
                            }
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            if (isViewAttached()) {
                                mView.hideCameraActionProgress();

                                // A non-success code other than session expiry ends in
                                // onDeleteError through onError, with the fixed error string
                                // rather than the server message.
                                if (baseResponse.getCode() == 1) {
                                    String message;
                                    if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                        message = mContext.getString(R.string.msg_delete_favorite_success);
                                    } else {
                                        message = mContext.getString(R.string.msg_delete_monitor_success);
                                    }
                                    mView.onDeleteSuccess(cameraId, type, message);
                                } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    onError(new ApiException(baseResponse.getCode(),
                                            baseResponse.getMessage()));
                                }
                            }
                        }
                    });

            mActionSubscription.add(subscription);
        }
    }

}
