/*
 * Fetches the latest app version information for the app-info screen and hands it to the attached
 * view. getLatestVersion hides the message layout, shows progress, and subscribes on the io
 * scheduler with results on the main thread. The subscription joins mSubscription, which
 * detachView clears.
 */
package com.fpt.rad.cloudcamera.ui.app_info;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.LatestVersionRequest;
import com.fpt.rad.cloudcamera.data.model.LatestVersionResponse;
import com.fpt.rad.cloudcamera.ui.base.BasePresenter;
import com.fpt.rad.cloudcamera.util.ApiUtils;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Phần logic lấy thông tin về app từ AppInfoFragment
 */

public class AppInfoPresenter extends BasePresenter<AppInfoContract.RemoteView>
        implements AppInfoContract.ViewActions {

    private final DataManager mDataManager;
    /**
     * Used only by ApiUtils to build the error message and drawable.
     */
    private Context mContext;
    private CompositeSubscription mSubscription;

    public AppInfoPresenter(Context context, @NonNull DataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void getLatestVersion() {
        // Without an attached view, no request is made.
        if (isViewAttached()) {
            mView.showMessageLayout(false);
            mView.showProgress();

            // The platform is sent as a fixed string, so this presenter only asks about the
            // Android build.
            LatestVersionRequest request = new LatestVersionRequest("Android");
            Subscription subscription = mDataManager.getLatestVersion(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LatestVersionResponse>() {
                        @Override
                        public void onCompleted() {
                        }


                        @Override
                        public void onError(Throwable e) {
                            // A failure can arrive after the view detached, hence the repeated
                            // check.
                            if (isViewAttached()) {
                                mView.hideProgress();

                                String message = ApiUtils.getErrorMessage(mContext, e);
                                int drawable = ApiUtils.getDrawableResource(mContext, e);

                                // Always passes false as the refresh flag to showError.
                                mView.showError(message, drawable, false);
                            }
                        }

                        @Override
                        public void onNext(LatestVersionResponse response) {
                            if (isViewAttached()) {
                                mView.hideProgress();

                                // Code 1 shows the response data. The session-expired code only
                                // posts SessionKeyExpiredEvent. Other codes become an ApiException
                                // routed through this observer's onError, so they show the same
                                // error layout as network failures.
                                if (response.getCode() == 1) {
                                    mView.showAppInfo(response.getData());
                                } else if (response.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    onError(new ApiException(response.getCode(), response.getMessage()));
                                }
                            }
                        }
                    });

            // Kept in mSubscription so this request is cancelled when the view detaches.
            mSubscription.add(subscription);
        }
    }

    /**
     * Cancels the requests still running, so none outlives the view.
     */
    @Override
    public void detachView() {
        // The view is detached first, then pending requests are cancelled. clear, unlike
        // unsubscribe, leaves mSubscription usable, so getLatestVersion can add to it again after
        // a new view attaches.
        super.detachView();
        mSubscription.clear();
    }
}
