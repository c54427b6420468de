/*
 * Logs a user in by sending credentials plus device details through the DataManager. On success it
 * stores the returned user and tokens before telling the view. The call runs on the io scheduler
 * with results on the main thread, and each callback first checks that a view is still attached.
 * Code 1 counts as success, and any other code, including a session-expired one, is wrapped in an
 * ApiException and shown through onError.
 */
package com.fpt.rad.cloudcamera.ui.login;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.LoginRequest;
import com.fpt.rad.cloudcamera.data.model.LoginResponse;
import com.fpt.rad.cloudcamera.data.model.User;
import com.fpt.rad.cloudcamera.ui.MyApplication;
import com.fpt.rad.cloudcamera.ui.base.BasePresenter;
import com.fpt.rad.cloudcamera.util.AndroidUtils;
import com.fpt.rad.cloudcamera.util.ApiUtils;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.ViewActions {
    private final DataManager mDataManager;
    private Context mContext;

    public LoginPresenter(Context context, @NonNull DataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
    }

    @Override
    public void login(String userName, String password) {
        // With no view attached, no progress is shown and nothing is sent.
        if (isViewAttached()) {
            mView.showProgress();

            // The tenancy name and the platform string are the same fixed values for every login
            // from this presenter.
            String tenancyName = "tenantdemo";
            // Falls back to an empty string when no FCM token has been saved, so the login is
            // still sent.
            String deviceToken = SharedPrefUtils.load(mContext, SharedPrefUtils.KEY_FCM_TOKEN, "");
            String deviceIMEI = AndroidUtils.getDeviceIMEI(mContext);
            String deviceName = AndroidUtils.getDeviceName();
            String devicePlatform = "Android";
            String versionApp = AndroidUtils.getVersionName(mContext);

            LoginRequest loginRequest =
                    new LoginRequest(userName, password, tenancyName, deviceToken,
                            deviceIMEI, deviceName, devicePlatform, versionApp);

            mDataManager.login(loginRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LoginResponse>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                String message = ApiUtils.getErrorMessage(mContext, e);
                                int iconResId = ApiUtils.getDrawableResource(mContext, e);
                                mView.showError(message, iconResId, false);
                            }
                        }

                        @Override
                        public void onNext(LoginResponse loginResponse) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                if (loginResponse.getCode() == 1) {
                                    User user = loginResponse.getData();
                                    // Saved before onLoginSuccess, so the session key and tokens
                                    // are already stored when the view is told.
                                    saveLoginInfo(user);
                                    mView.onLoginSuccess(user);
                                }
                                else {
                                    // A rejected login reuses the onError path. It hides progress
                                    // again and shows the message ApiUtils derives from the
                                    // ApiException.
                                    onError(new ApiException(loginResponse.getCode(), loginResponse.getMessage()));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Persists the user in Realm, the session key on MyApplication, and the access and refresh
     * tokens in shared preferences, writing through the application context instead of mContext.
     */
    private void saveLoginInfo(User user) {
        RealmController.getInstance().saveUser(user);
        MyApplication.setSessionkey(user.getSessionKey());
        Context context = MyApplication.getContext();
        SharedPrefUtils.save(context, SharedPrefUtils.KEY_ACCESS_TOKEN, user.getAccessToken());
        SharedPrefUtils.save(context, SharedPrefUtils.KEY_REFRESH_TOKEN, user.getRefreshToken());
    }
}
