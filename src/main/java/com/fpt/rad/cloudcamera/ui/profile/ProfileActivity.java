/*
 * Shows the signed-in user's profile, read from RealmController, and handles logout, back
 * navigation and an app-info dialog. onCreate binds the views and fills them, then creates a
 * ProfilePresenter and attaches this activity to it; onDestroy detaches it again. Logout first
 * asks for confirmation, then passes the stored refresh token to the presenter. Whether the
 * presenter reports success or error, local data is cleared and LoginActivity starts in a fresh
 * task. finish plays a slide transition, and the back key is routed through it.
 */
package com.fpt.rad.cloudcamera.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.User;
import com.fpt.rad.cloudcamera.ui.app_info.AppInfoFragment;
import com.fpt.rad.cloudcamera.ui.base.BaseActivity;
import com.fpt.rad.cloudcamera.ui.custom.CircleImageView;
import com.fpt.rad.cloudcamera.ui.login.LoginActivity;
import com.fpt.rad.cloudcamera.util.AndroidUtils;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.google.android.gms.analytics.HitBuilders;

public class ProfileActivity extends BaseActivity implements ProfileContract.View {

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.tv_toolbar_title)
	TextView mTvToolbarTitle;

	@BindView(R.id.tv_profile_fullname)
	TextView mTvFullname;

	@BindView(R.id.tv_profile_total_storage_day)
	TextView mTvStorageDay;

	@BindView(R.id.tv_profile_total_h264)
	TextView mTvTotalH264;

	@BindView(R.id.tv_profile_total_mjpeg)
	TextView mTvTotalMjpeg;

	@BindView(R.id.tv_license_status)
	TextView mTvLicenseStatus;

	@BindView(R.id.tv_app_version)
	TextView mTvAppVersion;

	@BindView(R.id.civ_profile_avatar)
	CircleImageView mCivAvatar;

	/**
	 * Created in onCreate after the views are filled, and used by the logout dialog.
	 */
	private ProfilePresenter mPresenter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		// Binding has to come before initViews, which writes to the bound fields.
		ButterKnife.bind(this);
		initViews();

		mPresenter = new ProfilePresenter(this, DataManager.getInstance());
		mPresenter.attachView(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen view is sent on every resume, not only on first creation.
		mTracker.setScreenName(getString(R.string.text_analytic_screen_profile));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void initViews() {
		setSupportActionBar(mToolbar);
		mTvToolbarTitle.setText(getString(R.string.title_profile));

		// The stored user must be present, since each of its fields is read straight away.
		User user = RealmController.getInstance().getUser();

		// Glide shows the placeholder while loading and the not-available image if the avatar
		// fails to load.
		Glide.with(this)
						.load(user.getAvatar())
						.placeholder(R.drawable.img_avatar_placeholder)
						.error(R.drawable.img_avatar_not_available)
						.dontAnimate()
						.into(mCivAvatar);

		mTvFullname.setText(user.getFullName());
		mTvStorageDay.setText(user.getTotalDayStorage());
		mTvTotalH264.setText(String.valueOf(user.getTotalH264()));
		mTvTotalMjpeg.setText(String.valueOf(user.getTotalMjpeg()));
		mTvLicenseStatus.setText(user.getLicense());
		// The build version name is placed into the text_version format string.
		mTvAppVersion.setText(String.format(getString(R.string.text_version), AndroidUtils.getBuildVersionName(this)));
	}

	private void clearData() {
		DataManager.getInstance().clearData(this);

		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK removes the existing task, this activity included, so
		// back cannot return to the profile after logout.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void showProgress() {
		showLoading(getString(R.string.msg_logging_out));
	}

	@Override
	public void hideProgress() {
		hideLoading();
	}

	/**
	 * This screen has no message layout or inline error, so both callbacks are left empty; logout
	 * failures arrive through onLogoutError instead.
	 */
	@Override
	public void showMessageLayout(boolean isShown) {

	}

	@Override
	public void showError(String errorMessage, int iconResId, boolean showSnackbar) {

	}

	@OnClick(R.id.btn_back)
	public void goBack() {
		finish();
	}

	@OnClick(R.id.btn_logout)
	public void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.msg_logout_confirm));
		builder.setPositiveButton(getString(R.string.action_logout), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The refresh token is read when the user confirms, not when the dialog is built.
				User user = RealmController.getInstance().getUser();
				mPresenter.logout(user.getRefreshToken());
			}
		});

		builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});

		builder.show();
	}

	@OnClick(R.id.btn_app_info)
	public void showAppInfo() {
		AppInfoFragment dialog = AppInfoFragment.newInstance();
		FragmentManager fm = getSupportFragmentManager();
		// The fragment manager shows the dialog under the tag "AppInfo".
		dialog.show(fm, "AppInfo");
	}

	@Override
	public void onLogoutError() {
		// Local data is cleared even when the server call fails, so the user is always signed out
		// on this device.
		clearData();
	}

	@Override
	public void onLogoutSuccess() {
		clearData();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set right after super.finish so that it applies to this exit.
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}

	@Override
	public void onBackPressed() {
		// Routing back through finish makes the back key play the same slide transition.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Detached before super.onDestroy so that late responses find no view and do nothing.
		mPresenter.detachView();
		super.onDestroy();
	}
}
