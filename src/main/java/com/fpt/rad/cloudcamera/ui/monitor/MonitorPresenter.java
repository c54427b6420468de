/*
 * Loads a paged list of cameras tagged as monitor and adds or removes cameras from the favorite
 * and monitor lists, reporting each result to an attached list view. Every public action funnels
 * into getCameraList, insertCamera or deleteCamera. Each of these builds a request, runs the
 * DataManager call on the IO scheduler and handles the result on the main thread. A response code
 * of 1 counts as success, and REQUEST_CODE_SESSION_EXPIRED posts a SessionKeyExpiredEvent to the
 * bus. Any other code becomes an ApiException passed to the observer's own onError. All
 * subscriptions are collected in one CompositeSubscription, and mPage holds the next page to load.
 */
package com.fpt.rad.cloudcamera.ui.monitor;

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

public class MonitorPresenter extends BasePresenter<MonitorContract.ListView> implements
				MonitorContract.ViewActions {

	private final DataManager mDataManager;

	/**
	 * Collects the subscription of every request started by this presenter.
	 */
	private CompositeSubscription mSubscription;

	private Context mContext;

	public MonitorPresenter(Context context, @NonNull DataManager dataManager) {
		mContext = context;
		mDataManager = dataManager;
		mSubscription = new CompositeSubscription();
	}

	@Override
	public void onInitialListRequested() {
		// The first page is loaded with forceRefresh true, and the view receives that flag
		// alongside the list or the error.
		getCameraList(Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
	}

	@Override
	public void onRefreshRequested() {
		// Same first-page request as the initial load, but with forceRefresh false.
		getCameraList(Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
	}

	@Override
	public void onListEndReached() {
		// Asks for mPage, which advances only after a non-empty page arrives, so an empty reply
		// makes the next call repeat the same page.
		getCameraList(mPage, Constants.ITEM_REQUEST_LIMIT, true);
	}

	@Override
	public void insertFavorite(Camera camera) {
		insertCamera(camera, Constants.TYPE_CAMERA_FAVORITE);
	}

	@Override
	public void insertMonitor(Camera camera) {
		insertCamera(camera, Constants.TYPE_CAMERA_MONITOR);
	}

	@Override
	public void deleteFavorite(int cameraId) {
		deleteCamera(cameraId, Constants.TYPE_CAMERA_FAVORITE);
	}

	@Override
	public void deleteMonitor(int cameraId) {
		deleteCamera(cameraId, Constants.TYPE_CAMERA_MONITOR);
	}

	private void getCameraList(final int page, int limit, final boolean forceRefresh) {
		// When no view is attached, no request is started and nothing is shown.
		if (!isViewAttached()) {
			return;
		}

		mView.showMessageLayout(false);
		mView.showProgress();

		// The tag is always the monitor type, whatever page or refresh mode the caller uses.
		CameraByTagRequest request = new CameraByTagRequest(Constants.TYPE_CAMERA_MONITOR, page, limit);
		Subscription subscription = mDataManager.getCameraByTag(request).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<CameraResponse>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								// Every callback rechecks attachment because the view may have
								// detached while the request was in flight.
								if (isViewAttached()) {
									mView.hideProgress();
									String errorMessage = ApiUtils.getErrorMessage(mContext, e);
									int iconResId = ApiUtils.getDrawableResource(mContext, e);
									mView.showError(errorMessage, iconResId, forceRefresh);
								}
							}

							@Override
							public void onNext(CameraResponse cameraResponse) {
								if (isViewAttached()) {
									mView.hideProgress();
									if (cameraResponse.getCode() == 1) {
										int totalPages = cameraResponse.getTotalPages();
										// Zero total pages means the tag has no cameras at all, so
										// the view shows its empty state instead of a list.
										if (totalPages == 0) {
											mView.showEmpty();
										} else {
											// A page past the end is ignored: for example, with
											// totalPages 3 and page 4, progress is hidden but no
											// list is shown and mPage stays unchanged.
											if (page <= totalPages) {
												List<Camera> cameraList = cameraResponse.getData();
												// For example, if page 2 returns 10 cameras, mPage
												// becomes 3; an empty page leaves mPage where it
												// was.
												if (!cameraList.isEmpty()) {
													mPage = page + 1;
												}

												mView.showCameraList(cameraList, forceRefresh);
											}
										}
									} else if (cameraResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
										// On an expired session the view is only told to hide
										// progress; the bus event carries the rest.
										BusUtils.send(new SessionKeyExpiredEvent());
									} else {
										// Calls this observer's own onError, which hides progress
										// again and shows the message and icon that ApiUtils
										// derives from the ApiException.
										onError(new ApiException(cameraResponse.getCode(), cameraResponse.getMessage()));
									}
								}
							}
						});

		mSubscription.add(subscription);
	}

	/**
	 * The type picks both the request's target list and which success or error strings are shown;
	 * on success the whole Camera is handed back to the view.
	 */
	private void insertCamera(final Camera camera, final int type) {
		if (!isViewAttached()) {
			return;
		}

		mView.showCameraActionProgress();
		InsertCameraRequest request = new InsertCameraRequest(camera.getCameraId(), type);
		Subscription subscription = mDataManager.insertCamera(request).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<BaseResponse>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								if (isViewAttached()) {
									mView.hideCameraActionProgress();
									// Any type other than TYPE_CAMERA_FAVORITE gets the monitor
									// message.
									String msg = type == Constants.TYPE_CAMERA_FAVORITE ? mContext.getString(R.string.msg_insert_favorite_error) :
													mContext.getString(R.string.msg_insert_monitor_error);
									mView.onInsertError(camera.getCameraId(), type, msg);
								}
							}

							@Override
							public void onNext(BaseResponse baseResponse) {
								if (isViewAttached()) {
									mView.hideCameraActionProgress();
									if (baseResponse.getCode() == 1) {
										String msg = type == Constants.TYPE_CAMERA_FAVORITE ? mContext.getString(R.string.msg_insert_favorite_success) :
														mContext.getString(R.string.msg_insert_monitor_success);
										mView.onInsertSuccess(camera, type, msg);
									} else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
										BusUtils.send(new SessionKeyExpiredEvent());
									} else {
										// Routed through onError, so the view receives the fixed
										// insert-error string rather than the server's message.
										onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
									}
								}
							}
						});

		mSubscription.add(subscription);
	}

	/**
	 * Takes only the id, and the same id is reported back to the view on success or error.
	 */
	private void deleteCamera(final int cameraId, final int type) {
		mView.showCameraActionProgress();
		DeleteCameraRequest request = new DeleteCameraRequest(cameraId, type);
		Subscription subscription = mDataManager.deleteCamera(request).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<BaseResponse>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								if (isViewAttached()) {
									mView.hideCameraActionProgress();
									String msg = type == Constants.TYPE_CAMERA_FAVORITE ? mContext.getString(R.string.msg_delete_favorite_error) :
													mContext.getString(R.string.msg_delete_monitor_error);
									mView.onDeleteError(cameraId, type, msg);
								}
							}

							@Override
							public void onNext(BaseResponse baseResponse) {
								if (isViewAttached()) {
									mView.hideCameraActionProgress();
									if (baseResponse.getCode() == 1) {
										String msg = type == Constants.TYPE_CAMERA_FAVORITE ? mContext.getString(R.string.msg_delete_favorite_success) :
														mContext.getString(R.string.msg_delete_monitor_success);
										mView.onDeleteSuccess(cameraId, type, msg);
									} else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
										BusUtils.send(new SessionKeyExpiredEvent());
									} else {
										// As with insert, a non-success code ends in the fixed
										// delete-error string chosen by type.
										onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
									}
								}
							}
						});

		mSubscription.add(subscription);
	}
}
