/*
 * Presenter for the camera search screen: it turns view requests into DataManager calls run on an
 * IO thread and pushes the results back to the attached view on the main thread. Paged searches go
 * through search, which keeps the next page in mPage and allows only one live list request in
 * mSubscription. Favorite and monitor inserts and deletes go through insertCamera and deleteCamera
 * and are tracked in mActionSubscription, so a new search does not cancel them. A response code of
 * 1 counts as success, the session-expired code posts a bus event, and any other code becomes an
 * error.
 */
package com.fpt.rad.cloudcamera.ui.search;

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
import com.fpt.rad.cloudcamera.data.model.SearchCameraRequest;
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

public class SearchPresenter extends BasePresenter<SearchContract.ListView>
    implements SearchContract.ViewActions {

  private Context mContext;

  private final DataManager mDataManager;

  /**
   * Holds the live search request and is cleared at the start of every search.
   */
  private CompositeSubscription mSubscription;

  /**
   * Holds insert and delete requests; search never clears it, so several actions can be in flight
   * at once.
   */
  private CompositeSubscription mActionSubscription;

  public SearchPresenter(Context context, @NonNull DataManager dataManager) {
    mContext = context;
    mDataManager = dataManager;
    mSubscription = new CompositeSubscription();
    mActionSubscription = new CompositeSubscription();
  }

  @Override public void onInitialListRequested(String searchKey) {
    // Initial load and refresh both restart at the first page. Only the flag differs, and it is
    // passed through to showCameraList and showError.
    search(searchKey, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
  }

  @Override public void onRefreshRequested(String searchKey) {
    search(searchKey, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
  }

  @Override public void onListEndReached(String searchKey) {
    // Continues from mPage, which a successful non-empty search sets to one past the page it
    // fetched. For example, once page p arrives, the next call asks for p + 1. An empty page
    // leaves mPage unchanged, so reaching the end again repeats the same request.
    search(searchKey, mPage, Constants.ITEM_REQUEST_LIMIT, false);
  }

  // Camera type 0 is a favorite, 1 is a monitor.
  @Override public void insertFavorite(int cameraId) {
    insertCamera(cameraId, Constants.TYPE_CAMERA_FAVORITE);
  }

  @Override public void insertMonitor(int cameraId) {
    insertCamera(cameraId, Constants.TYPE_CAMERA_MONITOR);
  }

  @Override public void deleteFavorite(int cameraId) {
    deleteCamera(cameraId, Constants.TYPE_CAMERA_FAVORITE);
  }

  @Override public void deleteMonitor(int cameraId) {
    deleteCamera(cameraId, Constants.TYPE_CAMERA_MONITOR);
  }

  private void search(String name, int page, int limit, final boolean forceRefresh) {
    // With no view attached the call does nothing, and any earlier request is left running.
    if (isViewAttached()) {
      mView.showMessageLayout(false);
      mView.showProgress();
      SearchCameraRequest request = new SearchCameraRequest(name, page, limit);
      // Unsubscribes all earlier list requests before the new one starts, so a late result from an
      // old search cannot reach the view. Pending inserts and deletes are kept apart and run on.
      mSubscription.clear();
      // Network work runs on the IO scheduler and callbacks arrive on the main thread, where the
      // view may be touched.
      Subscription subscription = mDataManager.searchCamera(request)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<CameraResponse>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
              // The view may have detached while the request was in flight, so every callback
              // checks again before using mView.
              if (isViewAttached()) {
                mView.hideProgress();
                // Both the text and the image come from the throwable, so transport failures and
                // the ApiException built in onNext take the same path.
                String errorMsg =
                    ApiUtils.getErrorMessage(mContext, e);
                int imgErrorResId = ApiUtils.getDrawableResource(mContext, e);
                mView.showError(errorMsg, imgErrorResId, forceRefresh);
              }
            }

            @Override public void onNext(CameraResponse cameraResponse) {
              if (isViewAttached()) {
                mView.hideProgress();
                if (cameraResponse.getCode() == 1) {
                  List<Camera> cameraList = cameraResponse.getData();
                  // An empty page shows the empty state and leaves mPage as it was.
                  if (cameraList.isEmpty()) {
                    mView.showEmpty();
                  } else {
                    // Only a non-empty page moves the paging cursor forward.
                    mPage = page + 1;
                    mView.showCameraList(cameraList, forceRefresh);
                  }
                } else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                  // -22: the session key has expired
                  BusUtils.send(new SessionKeyExpiredEvent());
                } else {
                  // Other server codes go through onError, so they get the same error display as
                  // transport failures.
                  onError(new ApiException(cameraResponse.getCode(), cameraResponse.getMessage()));
                }
              }
            }
          });
      mSubscription.add(subscription);
    }
  }

  private void insertCamera(final int cameraId, final int type) {
    // Progress is shown before the request and hidden first thing in both onNext and onError, so
    // it goes away whatever the outcome.
    mView.showCameraActionProgress();
    InsertCameraRequest request = new InsertCameraRequest(cameraId, type);
    Subscription subscription = mDataManager.insertCamera(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<BaseResponse>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            if (isViewAttached()) {
              mView.hideCameraActionProgress();
              String message;
              // Any type other than favorite gets the monitor text.
              if (type == Constants.TYPE_CAMERA_FAVORITE) {
                message = mContext.getString(R.string.msg_insert_favorite_error);
              } else {
                message = mContext.getString(R.string.msg_insert_monitor_error);
              }
              mView.onInsertError(cameraId, type, message);
            }
          }

          @Override public void onNext(BaseResponse response) {
            if (isViewAttached()) {
              mView.hideCameraActionProgress();
              // Success, session expiry and other codes are handled as in search, with the
              // favorite or monitor text chosen by type.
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
                // The ApiException's code and message are not shown, because onError only picks
                // the fixed error text for the type.
                onError(new ApiException(response.getCode(), response.getMessage()));
              }
            }
          }
        });

    mActionSubscription.add(subscription);
  }

  private void deleteCamera(final int cameraId, final int type) {
    // Unlike insertCamera, no action progress is shown or hidden for deletes, so results go
    // straight to onDeleteSuccess or onDeleteError.
    DeleteCameraRequest request = new DeleteCameraRequest(cameraId, type);
    Subscription subscription = mDataManager.deleteCamera(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<BaseResponse>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            if (isViewAttached()) {
              String message;
              if (type == Constants.TYPE_CAMERA_FAVORITE) {
                message = mContext.getString(R.string.msg_delete_favorite_error);
              } else {
                message = mContext.getString(R.string.msg_delete_monitor_error);
              }
              mView.onDeleteError(cameraId, type, message);
            }
          }

          @Override public void onNext(BaseResponse response) {
            if (isViewAttached()) {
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
                // The server's message is dropped here as well, and the view gets the fixed delete
                // error text for the type.
                onError(new ApiException(response.getCode(), response.getMessage()));
              }
            }
          }
        });
    mActionSubscription.add(subscription);
  }
}
