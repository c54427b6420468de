/*
 * Pairs the profile view's two logout result callbacks with the presenter's single logout action.
 */
package com.fpt.rad.cloudcamera.ui.profile;

import com.fpt.rad.cloudcamera.ui.base.BaseView;

public interface ProfileContract {

	interface View extends BaseView {
		void onLogoutError();

		void onLogoutSuccess();
	}

	interface ViewActions {
		void logout(String refreshToken);
	}
}
