/*
 * Wires a MonitorFragment's view fields and two click handlers to views found in a source view
 * hierarchy, and undoes that wiring on unbind. The constructor looks up each required view by id
 * and assigns it to the matching fragment field. It then gives the two grid layouts click
 * listeners that call showGrid6 and showGrid9. unbind clears the fragment's fields and detaches
 * both listeners, and it may succeed only once per binding.
 */
package com.fpt.rad.cloudcamera.ui.monitor;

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

public class MonitorFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the fragment's fields; once it is null, the bindings count as
   * already cleared.
   */
  private MonitorFragment target;

  /**
   * Keeps the layout_show_grid_6 view so that unbind can remove the listener set on it.
   */
  private View view2131689683;

  /**
   * Keeps the layout_show_grid_9 view so that unbind can remove the listener set on it.
   */
  private View view2131689685;

  @UiThread
  public MonitorFragment_ViewBinding(final MonitorFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception naming the field or method when the id is absent
    // from source, so a layout missing any of these views breaks binding at once.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
    target.mRvCameras = Utils.findRequiredViewAsType(source, R.id.rv_cameras, "field 'mRvCameras'", RecyclerView.class);
    target.mLayoutMonitor = Utils.findRequiredView(source, R.id.layout_monitor, "field 'mLayoutMonitor'");
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mLayoutDisplayOption = Utils.findRequiredView(source, R.id.layout_display_option, "field 'mLayoutDisplayOption'");
    target.mIvGrid6 = Utils.findRequiredViewAsType(source, R.id.iv_grid_6, "field 'mIvGrid6'", ImageView.class);
    target.mIvGrid9 = Utils.findRequiredViewAsType(source, R.id.iv_grid_9, "field 'mIvGrid9'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_show_grid_6, "method 'showGrid6'");
    view2131689683 = view;
    // The debouncing listener filters rapid repeat taps, so a burst of clicks does not call
    // showGrid6 several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGrid6();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_show_grid_9, "method 'showGrid9'");
    view2131689685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGrid9();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvCameras = null;
    target.mLayoutMonitor = null;
    target.mProgressLayout = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mLayoutDisplayOption = null;
    target.mIvGrid6 = null;
    target.mIvGrid9 = null;

    // Removing the listeners drops the anonymous listeners' hold on the fragment, so views that
    // outlive it no longer reference it.
    view2131689683.setOnClickListener(null);
    view2131689683 = null;
    view2131689685.setOnClickListener(null);
    view2131689685 = null;
  }
}
