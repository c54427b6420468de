/*
 * Connects AppInfoFragment to its layout: the constructor looks up each view by id, stores it in
 * the fragment's fields, and wires the close button to the fragment's close method. unbind
 * reverses this, nulling those fields and the button's listener, and can run only once per
 * binding.
 */
package com.fpt.rad.cloudcamera.ui.app_info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;

public class AppInfoFragment_ViewBinding implements Unbinder {
  private AppInfoFragment target;

  private View btnCloseDialog;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is absent from source, so the
   * layout must hold every id listed here; the quoted string names the field in that error.
   */
  @UiThread
  public AppInfoFragment_ViewBinding(final AppInfoFragment target, View source) {
    this.target = target;

    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
    target.mTvAppInfo = Utils.findRequiredViewAsType(source, R.id.tv_app_info, "field 'mTvAppInfo'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_close_dialog, "method 'close'");
    btnCloseDialog = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppInfoFragment target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressLayout = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mTvAppVersion = null;
    target.mTvAppInfo = null;

    // The button is kept in btnCloseDialog only so its listener can be removed here.
    btnCloseDialog.setOnClickListener(null);
    btnCloseDialog = null;
  }
}
