/*
 * Fills ProfileActivity's view fields from the decor view or a given root and routes three button
 * clicks to its methods, the ButterKnife way. Every lookup is required and throws if its id is
 * missing, so binding must happen after the layout is set. unbind reverses the binding once by
 * clearing the fields and click listeners, and a second call throws.
 */
package com.fpt.rad.cloudcamera.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.custom.CircleImageView;

/**
 * Binds ProfileActivity's user fields and its back, logout and app info buttons.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how unbind detects a repeated call.
   */
  private ProfileActivity target;

  /**
   * These button views are kept only so that unbind can remove the listeners set on them.
   */
  private View btnBack;

  private View btnLogout;

  private View btnAppInfo;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Binds against the whole window, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field in the description string, if the id is absent or the
    // view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mTvFullname = Utils.findRequiredViewAsType(source, R.id.tv_profile_fullname, "field 'mTvFullname'", TextView.class);
    target.mTvStorageDay = Utils.findRequiredViewAsType(source, R.id.tv_profile_total_storage_day, "field 'mTvStorageDay'", TextView.class);
    target.mTvTotalH264 = Utils.findRequiredViewAsType(source, R.id.tv_profile_total_h264, "field 'mTvTotalH264'", TextView.class);
    target.mTvTotalMjpeg = Utils.findRequiredViewAsType(source, R.id.tv_profile_total_mjpeg, "field 'mTvTotalMjpeg'", TextView.class);
    target.mTvLicenseStatus = Utils.findRequiredViewAsType(source, R.id.tv_license_status, "field 'mTvLicenseStatus'", TextView.class);
    target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
    target.mCivAvatar = Utils.findRequiredViewAsType(source, R.id.civ_profile_avatar, "field 'mCivAvatar'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'goBack'");
    btnBack = view;
    // DebouncingOnClickListener ignores further clicks on any bound button until the main thread
    // has run again, so a quick double tap calls goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'logout'");
    btnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_app_info, "method 'showAppInfo'");
    btnAppInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAppInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind throws instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvToolbarTitle = null;
    target.mTvFullname = null;
    target.mTvStorageDay = null;
    target.mTvTotalH264 = null;
    target.mTvTotalMjpeg = null;
    target.mTvLicenseStatus = null;
    target.mTvAppVersion = null;
    target.mCivAvatar = null;

    // Removing the anonymous listeners, which capture target, stops these views from referencing
    // the activity.
    btnBack.setOnClickListener(null);
    btnBack = null;
    btnLogout.setOnClickListener(null);
    btnLogout = null;
    btnAppInfo.setOnClickListener(null);
    btnAppInfo = null;
  }
}
