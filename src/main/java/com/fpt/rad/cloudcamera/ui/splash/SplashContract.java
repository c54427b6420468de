/*
 * Pairs the splash screen's callbacks (Remote) with the actions its presenter offers
 * (ViewActions); SplashPresenter implements ViewActions and reports results through Remote.
 */
package com.fpt.rad.cloudcamera.ui.splash;

import com.fpt.rad.cloudcamera.data.model.AppStatus;

public class SplashContract {

    interface Remote {

        void showAppStatus(AppStatus data);

        void showAppStatusError(String msg);

        void onUpdateDeviceTokenSuccess();

        void onUpdateDeviceTokenError(String msg);

    }

    interface ViewActions {

        void checkAppStatus(String platform, String version);

        void updateDeviceToken(String token);
    }
}
