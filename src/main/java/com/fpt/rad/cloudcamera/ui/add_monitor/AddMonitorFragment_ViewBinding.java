/*
 * Wires the fragment's layout to its fields. The constructor looks up each required view by id,
 * stores it in the matching field, and hooks the close button so it calls close and then
 * closeDialog. unbind undoes this by nulling every field and the button's listener. It can run
 * only once, because a second call finds target null and throws.
 */
package com.fpt.rad.cloudcamera.ui.add_monitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.custom.ScrollChildSwipeRefreshLayout;
import com.fpt.rad.cloudcamera.ui.custom.SearchEditText;

public class AddMonitorFragment_ViewBinding implements Unbinder {
  private AddMonitorFragment target;

  /**
   * Kept so unbind can remove the listener from the close button.
   */
  private View view2131689676;

  @UiThread
  public AddMonitorFragment_ViewBinding(final AddMonitorFragment target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
    target.mRvCameras = Utils.findRequiredViewAsType(source, R.id.rv_cameras, "field 'mRvCameras'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_close_dialog, "method 'close' and method 'closeDialog'");
    view2131689676 = view;
    // DebouncingOnClickListener filters out rapid repeat taps, so one tap runs both methods once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
        target.closeDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMonitorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails on the check above.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvCameras = null;
    target.mProgressLayout = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mEtSearch = null;

    view2131689676.setOnClickListener(null);
    view2131689676 = null;
  }
}
