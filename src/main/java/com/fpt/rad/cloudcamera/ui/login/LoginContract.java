/*
 * Pairs the login action a presenter performs with the view callback that receives the logged-in
 * user.
 */
package com.fpt.rad.cloudcamera.ui.login;

import com.fpt.rad.cloudcamera.data.model.User;
import com.fpt.rad.cloudcamera.ui.base.BaseView;

public interface LoginContract {
    interface ViewActions {
        void login(String username, String password);
    }

    interface View extends BaseView {
        void onLoginSuccess(User user);
    }
}
