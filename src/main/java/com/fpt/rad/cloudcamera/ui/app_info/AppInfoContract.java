package com.fpt.rad.cloudcamera.ui.app_info;

import com.fpt.rad.cloudcamera.data.model.AppInfoModel;
import com.fpt.rad.cloudcamera.ui.base.BaseView;

/**
 * Pairs the app info view with the presenter that fetches the latest version details.
 */
public class AppInfoContract {

    interface ViewActions {
        void getLatestVersion();
    }

    interface RemoteView extends BaseView {
        /**
         * Hiển thị thông tin về app
         * @param appInfo Thông tin của app từ API
         */
        void showAppInfo(AppInfoModel appInfo);
    }
}
