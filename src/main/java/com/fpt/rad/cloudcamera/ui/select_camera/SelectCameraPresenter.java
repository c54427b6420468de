/*
 * Loads a location's cameras page by page, either plain or filtered by keyword, and adds or
 * removes a camera as favorite or monitor, pushing each result to the attached list view. Every
 * request runs on the io scheduler and is observed on the main thread, and each callback checks
 * that a view is still attached before touching it. List requests share mSubscription and the page
 * counter mPage, which a successful non-empty page moves to the following page number. Insert and
 * delete calls go to mActionSubscription. A session-expired code in any response becomes a
 * SessionKeyExpiredEvent on the bus instead of a view call.
 */
package com.fpt.rad.cloudcamera.ui.select_camera;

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
import com.fpt.rad.cloudcamera.data.model.SearchCameraByLocationRequest;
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

public class SelectCameraPresenter extends BasePresenter<SelectCameraContract.ListView> implements SelectCameraContract.ViewActions {
    /**
     * Used only to resolve error texts, error icons and message strings.
     */
    private Context mContext;
    private final DataManager mDataManager;
    /**
     * Holds every in-flight list request. clear() unsubscribes them all but, unlike unsubscribe(),
     * leaves the container usable for new ones.
     */
    private CompositeSubscription mSubscription;
    /**
     * Holds the insert and delete calls, which no list request cancels.
     */
    private CompositeSubscription mActionSubscription;

    /**
     * Both subscription containers are created here, so every request method can add to them
     * without a null check.
     */
    public SelectCameraPresenter(Context context, @NonNull DataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
        mSubscription = new CompositeSubscription();
        mActionSubscription = new CompositeSubscription();
    }

    /**
     * Clears pending list loads before asking for the first page, so a response for an earlier
     * location cannot add its rows to the new list.
     */
    @Override
    public void onInitialListRequested(int locationId) {
        mSubscription.clear();
        getCameraList(locationId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    @Override
    public void onRefreshRequested(int locationId) {
        // Restarts at page 1 and cancels pending list requests, so a late older page cannot land on
        // the refreshed list. forceRefresh false is passed on to the view.
        mSubscription.clear();
        getCameraList(locationId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    /**
     * Asks for mPage, which the last successful non-empty page set to its own number plus one.
     * Unlike the initial and refresh paths, this leaves pending list requests running.
     */
    @Override
    public void onListEndReached(int locationId) {
        getCameraList(locationId, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    @Override
    public void onInitialListRequested(String keyword, int locationId) {
        mSubscription.clear();
        search(keyword, locationId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * Clears nothing itself; search() clears pending list requests on every call.
     */
    @Override
    public void onRefreshRequested(String keyword, int locationId) {
        search(keyword, locationId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    @Override
    public void onListEndReached(String keyword, int locationId) {
        search(keyword, locationId, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    // type 0 = favorite, 1 = monitor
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

    /**
     * Hides any message layout, shows progress and subscribes for one page; nothing is requested
     * when no view is attached. forceRefresh comes back unchanged with both the data and any
     * error, so the view decides whether to append or replace and how to show the failure.
     */
    public void getCameraList(int locationId, int page, int limit, boolean forceRefresh) {
        if (isViewAttached()) {
            mView.showMessageLayout(false);
            mView.showProgress();

            CameraByLocationRequest request = new CameraByLocationRequest(locationId, page, limit);
            // subscribeOn io keeps the network call off the main thread; observeOn main thread is
            // needed because every callback touches views.
            Subscription subscription = mDataManager.getCameraByLocation(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CameraResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Progress is hidden before the error is shown, so the spinner does
                            // not stay up behind the message.
                            if (isViewAttached()) {
                                mView.hideProgress();

                                String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                                int iconRes = ApiUtils.getDrawableResource(mContext, e);
                                mView.showError(errorMessage, iconRes, forceRefresh);
                            }
                        }

                        @Override
                        public void onNext(CameraResponse cameraResponse) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                // Code 1 is success. totalPages 0 means the location has no
                                // cameras at all, so the view gets showEmpty instead of a list.
                                if (cameraResponse.getCode() == 1) {
                                    int totalPages = cameraResponse.getTotalPages();
                                    if (totalPages == 0) {
                                        mView.showEmpty();
                                    } else {
                                        // A page past the last one is dropped: with totalPages 3,
                                        // a response for page 4 only hides progress.
                                        if (page <= totalPages) {
                                            List<Camera> cameraList = cameraResponse.getData();
                                            // mPage moves on only after a non-empty page, e.g.
                                            // page 2 with 20 cameras sets it to 3; an empty page 2
                                            // leaves it unchanged, so the next end-of-list request
                                            // asks for page 2 again.
                                            if (!cameraList.isEmpty()) {
                                                mPage = page + 1;
                                            }
                                            mView.showCameraList(cameraList, forceRefresh);
                                        }
                                    }
                                } else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    // On session expiry neither showCameraList nor showError is
                                    // called; the list stays as it was.
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    // Any other code becomes an ApiException routed through this
                                    // observer's onError, so server failures and transport
                                    // failures reach the view the same way.
                                    onError(new ApiException(cameraResponse.getCode(), cameraResponse.getMessage()));
                                }
                            }
                        }
                    });

            // Kept so a later clear() can cancel this request before it delivers.
            mSubscription.add(subscription);
        }
    }

    /**
     * Same flow and response handling as getCameraList, against the keyword search endpoint. It
     * shares mPage with getCameraList, so each new list starts from an explicit first-page request
     * rather than from mPage.
     */
    private void search(String keyword, int locationId, int page, int limit, boolean forceRefresh) {
        if (isViewAttached()) {
            mView.showMessageLayout(false);
            mView.showProgress();
            // Cancels every pending list request, so only the newest search can deliver. This
            // happens on refresh and next-page searches as well.
            mSubscription.clear();

            SearchCameraByLocationRequest request = new SearchCameraByLocationRequest(keyword, locationId, page, limit);
            Subscription subscription = mDataManager.searchCameraByLocation(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CameraResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                mView.hideProgress();

                                String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                                int iconRes = ApiUtils.getDrawableResource(mContext, e);
                                mView.showError(errorMessage, iconRes, forceRefresh);
                            }
                        }

                        @Override
                        public void onNext(CameraResponse cameraResponse) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                if (cameraResponse.getCode() == 1) {
                                    int totalPages = cameraResponse.getTotalPages();
                                    if (totalPages == 0) {
                                        mView.showEmpty();
                                    } else {
                                        if (page <= totalPages) {
                                            List<Camera> cameraList = cameraResponse.getData();
                                            if (!cameraList.isEmpty()) {
                                                mPage = page + 1;
                                            }
                                            mView.showCameraList(cameraList, forceRefresh);
                                        }
                                    }
                                } else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    onError(new ApiException(cameraResponse.getCode(), cameraResponse.getMessage()));
                                }
                            }
                        }
                    });

            mSubscription.add(subscription);
        }
    }

    /**
     * Shows action progress, sends the insert and reports back with cameraId and type, so the view
     * can tell which row and which list the result belongs to.
     */
    private void insertCamera(int cameraId, int type) {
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
                            // Any type other than TYPE_CAMERA_FAVORITE gets the monitor text, here
                            // and in every message choice below.
                            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                message = mContext.getString(R.string.msg_insert_favorite_error);
                            } else {
                                message = mContext.getString(R.string.msg_insert_monitor_error);
                            }
                            mView.onInsertError(cameraId, type, message);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (isViewAttached()) {
                            mView.hideCameraActionProgress();

                            if (response.getCode() == 1) {
                                String message;
                                if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                    message = mContext.getString(R.string.msg_insert_favorite_success);
                                } else {
                                    message = mContext.getString(R.string.msg_insert_monitor_success);
                                }
                                mView.onInsertSuccess(cameraId, type, message);
                            } else if (response.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                // A non-success code is routed into onError above, so the view
                                // gets onInsertError with the fixed insert error text rather than
                                // the server's message.
                                onError(new ApiException(response.getCode(), response.getMessage()));
                            }
                        }
                    }
                });
        mActionSubscription.add(subscription);
    }

    /**
     * Same shape as insertCamera, reporting through onDeleteSuccess and onDeleteError.
     */
    private void deleteCamera(int cameraId, int type) {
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
                            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                message = mContext.getString(R.string.msg_delete_favorite_error);
                            } else {
                                message = mContext.getString(R.string.msg_delete_monitor_error);
                            }
                            mView.onDeleteError(cameraId, type, message);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (isViewAttached()) {
                            mView.hideCameraActionProgress();

                            if (response.getCode() == 1) {
                                String message;
                                if (type == Constants.TYPE_CAMERA_FAVORITE) {
                                    message = mContext.getString(R.string.msg_delete_favorite_success);
                                } else {
                                    message = mContext.getString(R.string.msg_delete_monitor_success);
                                }
                                mView.onDeleteSuccess(cameraId, type, message);
                            } else if (response.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                // As with insert, the server's message is not shown; onDeleteError
                                // carries the fixed delete error text for the type.
                                onError(new ApiException(response.getCode(), response.getMessage()));
                            }
                        }
                    }
                });

        mActionSubscription.add(subscription);
    }
}
