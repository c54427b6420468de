/*
 * Runs the splash screen's two server calls, an app-status check and a device-token upload, and
 * hands each outcome to the attached view. Each call is built through DataManager, executed on the
 * IO scheduler and observed on the Android main thread, and its Subscription goes into one
 * CompositeSubscription that detachView clears. A response code of 1 is success; any other code
 * except the session-expired one becomes an ApiException routed through the observer's own
 * onError, so server rejections and transport failures reach the view the same way.
 */
package com.fpt.rad.cloudcamera.ui.splash;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.AppStatusRequest;
import com.fpt.rad.cloudcamera.data.model.AppStatusResponse;
import com.fpt.rad.cloudcamera.data.model.BaseResponse;
import com.fpt.rad.cloudcamera.data.model.UpdateDeviceTokenRequest;
import com.fpt.rad.cloudcamera.ui.base.BasePresenter;
import com.fpt.rad.cloudcamera.util.ApiUtils;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SplashPresenter extends BasePresenter<SplashContract.Remote> implements SplashContract.ViewActions {

    private Context mContext;
    private final DataManager mDataManager;
    /**
     * Holds every in-flight request so detachView can cancel them together.
     */
    private CompositeSubscription mSubscription;

    public SplashPresenter(Context context, @NonNull DataManager manager) {
        this.mContext = context;
        this.mDataManager = manager;
        this.mSubscription = new CompositeSubscription();
    }

    @Override
    public void checkAppStatus(String platform, String version) {
        // Nothing is requested while no view is attached, since nobody would receive the result;
        // updateDeviceToken has no such guard.
        if (isViewAttached()) {
            AppStatusRequest request = new AppStatusRequest(platform, version);
            Subscription subscription = mDataManager.checkAppStatus(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AppStatusResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Checked again because the view may have detached while the request
                            // was running.
                            if (isViewAttached()) {
                                String msg = ApiUtils.getErrorMessage(mContext, e);
                                mView.showAppStatusError(msg);
                            }
                        }

                        @Override
                        public void onNext(AppStatusResponse appStatusResponse) {
                            if (isViewAttached()) {
                                // Code 1 means success; the session-expired code sends the
                                // app-wide event instead of showing anything, and every other code
                                // becomes an error.
                                if (appStatusResponse.getCode() == 1) {
                                    mView.showAppStatus(appStatusResponse.getData());
                                } else if (appStatusResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    // If session key expired, send a session expired event
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    // Calls this observer's onError method directly rather than
                                    // failing the stream, so ApiUtils returns the server's message
                                    // carried by the ApiException.
                                    onError(new ApiException(appStatusResponse.getCode(), appStatusResponse.getMessage()));
                                }
                            }
                        }
                    });

            mSubscription.add(subscription);
        }
    }

    @Override
    public void updateDeviceToken(String token) {
        // Create a request with a device token
        UpdateDeviceTokenRequest request = new UpdateDeviceTokenRequest(token);
        Subscription subscription = mDataManager.updateDeviceToken(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            String msg = ApiUtils.getErrorMessage(mContext, e);
                            mView.onUpdateDeviceTokenError(msg);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (isViewAttached()) {
                            if (baseResponse.getCode() == 1) {
                                // Persisted before notifying the view, so the flag is already
                                // false when onUpdateDeviceTokenSuccess runs.
                                SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_IS_NEW_FCM_TOKEN, false);
                                mView.onUpdateDeviceTokenSuccess();
                            } else if (baseResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                // If session key expired, report success without clearing the new token flag
                                mView.onUpdateDeviceTokenSuccess();
                            } else {
                                // As in checkAppStatus, other codes reach onUpdateDeviceTokenError
                                // with the server's message.
                                onError(new ApiException(baseResponse.getCode(), baseResponse.getMessage()));
                            }
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * Cancels the requests still running, so none outlives the view.
     */
    @Override
    public void detachView() {
        super.detachView();
        // clear() unsubscribes every pending request so no callback arrives after detachment, and
        // unlike unsubscribe() it leaves the composite able to accept later requests.
        mSubscription.clear();
    }
}
