/*
 * Drives a recordings screen: it loads locations, the cameras of a location, the recording dates
 * of a camera and pages of recorded videos, and passes each result, empty state or error to the
 * attached view. Every request runs on the io scheduler, is observed on the Android main thread
 * and is kept in one CompositeSubscription, so detachView or a new list request can cancel it.
 * getInitData chains locations to the first location's cameras to the first camera's dates,
 * onLocationChange chains cameras to dates, and onCameraChange fetches dates alone. Each response
 * code of 1 counts as success, the session-expired code posts a SessionKeyExpiredEvent on the bus,
 * and any other code becomes an ApiException shown as an error. The video-list callbacks share the
 * page counter mPage, which getRecordVideos moves forward after each non-empty page, so
 * onListEndReached asks for the page after the last one shown.
 */
package com.fpt.rad.cloudcamera.ui.record;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.CameraByLocationRequest;
import com.fpt.rad.cloudcamera.data.model.CameraResponse;
import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.data.model.LocationRequest;
import com.fpt.rad.cloudcamera.data.model.LocationResponse;
import com.fpt.rad.cloudcamera.data.model.RecordDate;
import com.fpt.rad.cloudcamera.data.model.RecordDateRequest;
import com.fpt.rad.cloudcamera.data.model.RecordDateResponse;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;
import com.fpt.rad.cloudcamera.data.model.RecordVideosRequest;
import com.fpt.rad.cloudcamera.data.model.RecordVideosResponse;
import com.fpt.rad.cloudcamera.ui.base.BasePresenter;
import com.fpt.rad.cloudcamera.util.ApiUtils;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RecordPresenter extends BasePresenter<RecordContract.ListView> implements RecordContract.ViewActions {

    /**
     * Used only to resolve error text and icon resources through ApiUtils when a request fails.
     */
    private Context mContext;
    private final DataManager mDataManager;
    /**
     * Holds every running request. clear() unsubscribes all of them and leaves the composite
     * usable, which is why the list callbacks call it before each new load rather than building a
     * new composite.
     */
    private CompositeSubscription mSubscription;
    /**
     * The latest camera-change date request, cancelled when the camera changes again.
     */
    private Subscription mDateSubscription;

    /**
     * The composite is created here once and is never replaced, so it must outlive repeated attach
     * and detach cycles.
     */
    public RecordPresenter(Context context, @NonNull DataManager dataManager) {
        this.mContext = context;
        this.mDataManager = dataManager;
        this.mSubscription = new CompositeSubscription();
    }

    /**
     * Clears all running requests, including any date or location chain still in flight, and then
     * loads the initial page with forceRefresh set to true.
     */
    @Override
    public void onInitialListRequested(int cameraId, String writeTime) {
        mSubscription.clear();
        getRecordVideos(cameraId, writeTime, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * Same request as the initial load, but forceRefresh is false, and the view gets that flag
     * back in showRecordVideos or showError.
     */
    @Override
    public void onRefreshRequested(int cameraId, String writeTime) {
        mSubscription.clear();
        getRecordVideos(cameraId, writeTime, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    /**
     * Uses mPage, which getRecordVideos sets to one past the last page that returned videos. For
     * example, after the initial page p returns data, mPage is p + 1, so this call fetches p + 1.
     */
    @Override
    public void onListEndReached(int cameraId, String writeTime) {
        mSubscription.clear();
        getRecordVideos(cameraId, writeTime, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    /**
     * Returns at once when no view is attached. The locationId and cameraId arguments are not
     * read: the chain always selects the first location and the first camera that the server
     * returns.
     */
    @Override
    public void getInitData(int locationId, int cameraId) {
        if (!isViewAttached()) {
            return;
        }
        mView.showMessageLayout(false);
        mView.showProgress();
        // These lists are filled inside the flatMap steps, before the observer reads them. They
        // are local and final so each call keeps its own results and the anonymous classes can
        // capture them.
        final List<RecordDate> dateList = new ArrayList<>();
        final List<Location> locationList = new ArrayList<>();
        final List<Camera> cameraList = new ArrayList<>();
        // A two-slot array because the anonymous classes can only capture effectively final
        // locals, and array slots can still be written. Slot 0 is the chosen location index and
        // slot 1 is the chosen camera index, and both stay 0 here.
        final int[] selectedPos = new int[2];

        // Only the first page of locations, up to the standard item limit, is requested.
        LocationRequest locationRequest = new LocationRequest(Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT);
        Subscription subscription = mDataManager.getLocationList(locationRequest)
                .flatMap(new Func1<LocationResponse, Observable<CameraResponse>>() {
                    @Override
                    public Observable<CameraResponse> call(LocationResponse locationResponse) {
                        // A code of 1 is success, so the chain moves on to the cameras of the
                        // first location. An empty location list or an expired session yields
                        // Observable.empty(), which ends the chain with onCompleted and no onNext.
                        if (locationResponse.getCode() == 1) {
                            locationList.addAll(locationResponse.getData());
                            if (!locationList.isEmpty()) {
                                selectedPos[0] = 0;
                                int firstLocationId = locationList.get(0).getId();
                                // Integer.MAX_VALUE as the limit asks for all cameras of the
                                // location in one page.
                                CameraByLocationRequest firstRequest = new CameraByLocationRequest(firstLocationId,
                                        Constants.ITEM_REQUEST_INITIAL_PAGE, Integer.MAX_VALUE);
                                return mDataManager.getCameraByLocation(firstRequest);
                            } else {
                                return Observable.empty();
                            }
                        } else if (locationResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                            BusUtils.send(new SessionKeyExpiredEvent());
                            return Observable.empty();
                        } else {
                            // Throwing inside flatMap turns the exception into an onError on the
                            // observer, which then shows it through showInitialError.
                            throw new ApiException(locationResponse.getCode(), locationResponse.getMessage());
                        }
                    }
                })
                .flatMap(new Func1<CameraResponse, Observable<RecordDateResponse>>() {
                    @Override
                    public Observable<RecordDateResponse> call(CameraResponse cameraResponse) {
                        if (cameraResponse.getCode() == 1) {
                            cameraList.addAll(cameraResponse.getData());
                            // With no cameras, an empty Observable skips the date request, and
                            // onCompleted then reports the location as having no cameras.
                            if (!cameraResponse.getData().isEmpty()) {
                                selectedPos[1] = 0;
                                int firstCameraId = cameraList.get(0).getCameraId();
                                RecordDateRequest firstRequest = new RecordDateRequest(firstCameraId);
                                return mDataManager.getRecordDates(firstRequest);
                            } else {
                                return Observable.empty();
                            }
                        } else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                            BusUtils.send(new SessionKeyExpiredEvent());
                            return Observable.empty();
                        } else {
                            throw new ApiException(cameraResponse.getCode(), cameraResponse.getMessage());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecordDateResponse>() {
                    // onCompleted fires both after onNext and on its own when an earlier step
                    // returned empty, so it checks the lists to tell which step stopped. No
                    // locations gives the empty-location state, and locations without cameras give
                    // the empty-camera state for the first location.
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            if (locationList.isEmpty()) {
                                mView.showInitialEmptyLocation();
                            } else {
                                if (cameraList.isEmpty()) {
                                    Location location = locationList.get(selectedPos[0]);
                                    mView.showInitialEmptyCamera(location);
                                }
                            }
                        }
                    }

                    // Network errors and ApiExceptions thrown by either flatMap step both end
                    // here, mapped by ApiUtils to a message and an icon.
                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                            int iconResId = ApiUtils.getDrawableResource(mContext, e);
                            mView.showInitialError(errorMessage, iconResId);
                        }
                    }

                    @Override
                    public void onNext(RecordDateResponse recordDateResponse) {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            // The date list is reversed before display. For example, dates
                            // received as [d1, d2, d3] are shown as [d3, d2, d1].
                            if (recordDateResponse.getCode() == 1) {
                                dateList.addAll(recordDateResponse.getData());
                                // The camera is read before the emptiness check so that both
                                // branches can pass it to the view.
                                Camera selectedCamera = cameraList.get(selectedPos[1]);
                                if (!dateList.isEmpty()) {
                                    Collections.reverse(dateList);
                                    mView.showInitialData(dateList, selectedCamera);
                                } else {
                                    mView.showInitialEmptyDate(selectedCamera);
                                }
                            } else if (recordDateResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                // A failure code on the last response goes through the same
                                // onError path, so a thrown or returned error gives the same
                                // screen.
                                onError(new ApiException(recordDateResponse.getCode(), recordDateResponse.getMessage()));
                            }
                        }

                    }
                });
        // Added to the composite so detachView or a later clear() cancels the whole chain.
        mSubscription.add(subscription);
    }

    /**
     * Loads the cameras of the given location and the dates of its first camera, with the same
     * success, expiry and error rules as getInitData.
     */
    @Override
    public void onLocationChange(int locationId) {
        if (!isViewAttached()) {
            return;
        }
        mView.showMessageLayout(false);
        mView.showProgress();
        final List<Camera> cameraList = new ArrayList<>();
        final List<RecordDate> dateList = new ArrayList<>();
        // One-slot array, so the selected camera index can be set from inside the anonymous class.
        // It is always 0 here.
        final int[] selectedPos = new int[1];

        CameraByLocationRequest locationRequest = new CameraByLocationRequest(locationId,
                Constants.ITEM_REQUEST_INITIAL_PAGE, Integer.MAX_VALUE);

        Subscription subscription = mDataManager.getCameraByLocation(locationRequest)
                .flatMap(new Func1<CameraResponse, Observable<RecordDateResponse>>() {
                    @Override
                    public Observable<RecordDateResponse> call(CameraResponse cameraResponse) {
                        if (cameraResponse.getCode() == 1) {
                            // An empty camera list ends the chain without a date request, and
                            // onCompleted then calls showEmptyCamera.
                            if (cameraResponse.getData().isEmpty()) {
                                return Observable.empty();
                            } else {
                                cameraList.addAll(cameraResponse.getData());
                                selectedPos[0] = 0;
                                int firstCameraId = cameraList.get(0).getCameraId();
                                RecordDateRequest firstDateRequest = new RecordDateRequest(firstCameraId);
                                return mDataManager.getRecordDates(firstDateRequest);
                            }
                        } else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                            BusUtils.send(new SessionKeyExpiredEvent());
                            return Observable.empty();
                        } else {
                            throw new ApiException(cameraResponse.getCode(), cameraResponse.getMessage());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecordDateResponse>() {
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            // cameraList is filled only when the camera response has data, so it
                            // is still empty here when the location had no cameras, the session
                            // expired or an error occurred.
                            if (cameraList.isEmpty()) {
                                mView.showEmptyCamera();
                            }
                        }
                    }

                    // Uses the same showInitialError screen as getInitData, so a failed location
                    // change looks like a failed first load.
                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                            int iconResId = ApiUtils.getDrawableResource(mContext, e);
                            mView.showInitialError(errorMessage, iconResId);
                        }
                    }

                    @Override
                    public void onNext(RecordDateResponse recordDateResponse) {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            if (recordDateResponse.getCode() == 1) {
                                dateList.addAll(recordDateResponse.getData());
                                // selectedPos[0] is set before the date request, so it is valid
                                // whenever a date response arrives.
                                Camera selectedCamera = cameraList.get(selectedPos[0]);
                                if (!dateList.isEmpty()) {
                                    Collections.reverse(dateList);
                                    mView.showLocationChangeData(dateList, selectedCamera);
                                } else {
                                    mView.showEmptyDate(selectedCamera);
                                }
                            } else if (recordDateResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                onError(new ApiException(recordDateResponse.getCode(), recordDateResponse.getMessage()));
                            }
                        }

                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * Fetches only the dates of the chosen camera. locationId is not read, and the camera list on
     * the view stays as it is.
     */
    @Override
    public void onCameraChange(int locationId, int cameraId) {
        if (!isViewAttached()) {
            return;
        }
        mView.showMessageLayout(false);
        mView.showProgress();
        final List<RecordDate> dateList = new ArrayList<>();
        RecordDateRequest request = new RecordDateRequest(cameraId);

        // CompositeSubscription.remove unsubscribes the previous date request, so a slower answer
        // for an earlier camera cannot overwrite the dates of the newer one.
        mSubscription.remove(mDateSubscription);
        mDateSubscription = mDataManager.getRecordDates(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecordDateResponse>() {
                    // The view is updated only in onNext and onError, so nothing needs to happen
                    // on completion.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                            int iconResId = ApiUtils.getDrawableResource(mContext, e);
                            mView.showInitialError(errorMessage, iconResId);
                        }
                    }

                    @Override
                    public void onNext(RecordDateResponse recordDateResponse) {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            if (recordDateResponse.getCode() == 1) {
                                dateList.addAll(recordDateResponse.getData());
                                if (!dateList.isEmpty()) {
                                    Collections.reverse(dateList);
                                    // Unlike the other date loads, no Camera is passed on, and the
                                    // empty case passes null to showEmptyDate because this method
                                    // has no Camera object.
                                    mView.showCameraChangeData(dateList);
                                } else {
                                    mView.showEmptyDate(null);
                                }
                            } else if (recordDateResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                onError(new ApiException(recordDateResponse.getCode(), recordDateResponse.getMessage()));
                            }
                        }

                    }
                });
        mSubscription.add(mDateSubscription);
    }

    /**
     * Cancels the requests still running, so none outlives the view.
     */
    @Override
    public void detachView() {
        super.detachView();
        mSubscription.clear();
    }


    /**
     * Loads one page of recorded videos for a camera and a writeTime value. Both page and
     * forceRefresh are final because the observer reads them when the response arrives.
     */
    private void getRecordVideos(int cameraId, String writeTime, final int page, int limit,
                                 final boolean forceRefresh) {

        if (!isViewAttached()) {
            return;
        }
        mView.showMessageLayout(false);
        mView.showProgress();
        // The page number is sent as given. Which page to ask for is decided by the caller: either
        // the initial page or mPage.
        RecordVideosRequest request = new RecordVideosRequest(cameraId, writeTime, page, limit);
        Subscription subscription = mDataManager.getRecordVideos(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecordVideosResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                            int iconResId = ApiUtils.getDrawableResource(mContext, e);
                            // forceRefresh is passed on so the view can tell whether the failed
                            // load came from an initial or end-of-list request (true) or a refresh
                            // (false).
                            mView.showError(errorMessage, iconResId, forceRefresh);
                        }
                    }

                    @Override
                    public void onNext(RecordVideosResponse recordVideoResponse) {
                        if (isViewAttached()) {
                            mView.hideProgress();
                            if (recordVideoResponse.getCode() == 1) {
                                // totalPages of 0 means there are no videos at all, so the empty
                                // state is shown whatever page was asked for.
                                int totalPages = recordVideoResponse.getTotalPages();
                                if (totalPages == 0) {
                                    mView.showEmpty();
                                } else if (page <= totalPages) {
                                    List<RecordVideo> recordVideoList = recordVideoResponse.getData();
                                    if (recordVideoList.isEmpty()) {
                                        mView.showEmpty();
                                    } else {
                                        // mPage moves forward only after a page with videos, so an
                                        // empty or failed page is asked for again on the next
                                        // end-of-list call.
                                        mPage = page + 1;
                                        mView.showRecordVideos(recordVideoList, forceRefresh);
                                    }
                                }
                            } else if (recordVideoResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                BusUtils.send(new SessionKeyExpiredEvent());
                            } else {
                                onError(new ApiException(recordVideoResponse.getCode(), recordVideoResponse.getMessage()));
                            }
                        }
                    }
                });
        // Tracked like the other requests, so the clear() at the start of each list callback
        // cancels a page load that is still running.
        mSubscription.add(subscription);
    }
}
