/*
 * Sends a logout request built from the user's refresh token and reports the outcome to the
 * attached profile view. The view's progress is shown first and hidden in whichever callback runs.
 * A response code of 1 leads to onLogoutSuccess, while any other code or a failed call leads to
 * onLogoutError.
 */
package com.fpt.rad.cloudcamera.ui.profile;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.BaseResponse;
import com.fpt.rad.cloudcamera.ui.base.BasePresenter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfilePresenter extends BasePresenter<ProfileContract.View> implements ProfileContract.ViewActions {

	private final DataManager mDataManager;

	private Context mContext;

	public ProfilePresenter(Context context, @NonNull DataManager dataManager) {
		mContext = context;
		mDataManager = dataManager;
	}

	@Override
	public void logout(String refreshToken) {
		mView.showProgress();
		// The body is plain text in the form "refreshToken=<token>": for example, the token abc
		// gives "refreshToken=abc", and a null token becomes "refreshToken=null" through string
		// concatenation.
		String refreshTokenAsString = "refreshToken=" + refreshToken;
		RequestBody logoutRequest = RequestBody.create(MediaType.parse("text/plain"), refreshTokenAsString);
		// The call runs on the IO scheduler and delivers its result on the main thread, where the
		// view is touched.
		mDataManager.logout(logoutRequest).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<BaseResponse>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								if (isViewAttached()) {
									mView.hideProgress();
									mView.onLogoutError();
								}
							}

							@Override
							public void onNext(BaseResponse baseResponse) {
								if (isViewAttached()) {
									mView.hideProgress();
									// Every code other than 1 is reported the same way as a failed
									// call.
									if (baseResponse.getCode() == 1) {
										mView.onLogoutSuccess();
									} else {
										mView.onLogoutError();
									}
								}
							}
						});
	}
}
