/*
 * Connects HistoryFragment to its inflated layout: it fills eleven view fields by id and sends
 * clicks on three views to clearHistory, showLinearMode and showGridMode. unbind reverses this by
 * nulling the fields and removing the click listeners, so the views stop calling into the
 * fragment.
 */
package com.fpt.rad.cloudcamera.ui.history;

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

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View view2131689727;

  private View view2131689622;

  private View view2131689624;

  @UiThread
  public HistoryFragment_ViewBinding(final HistoryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is of another type, so a
    // layout change shows up as soon as the fragment binds.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
    target.mRvCameras = Utils.findRequiredViewAsType(source, R.id.rv_cameras, "field 'mRvCameras'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mLayoutDisplayOption = Utils.findRequiredView(source, R.id.layout_display_option, "field 'mLayoutDisplayOption'");
    target.mIvLinearMode = Utils.findRequiredViewAsType(source, R.id.iv_linear_mode, "field 'mIvLinearMode'", ImageView.class);
    target.mIvGridMode = Utils.findRequiredViewAsType(source, R.id.iv_grid_mode, "field 'mIvGridMode'", ImageView.class);
    // btn_delete_all is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_delete_all, "field 'mBtnDeleteAll' and method 'clearHistory'");
    target.mBtnDeleteAll = Utils.castView(view, R.id.btn_delete_all, "field 'mBtnDeleteAll'", TextView.class);
    view2131689727 = view;
    // DebouncingOnClickListener drops clicks that follow another click too quickly, so a single
    // rapid double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_show_linear, "method 'showLinearMode'");
    view2131689622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLinearMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_show_grid, "method 'showGridMode'");
    view2131689624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGridMode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvCameras = null;
    target.mProgressLayout = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mLayoutDisplayOption = null;
    target.mIvLinearMode = null;
    target.mIvGridMode = null;
    target.mBtnDeleteAll = null;

    // Listeners are cleared before the references are dropped, so the views no longer point back
    // at the fragment.
    view2131689727.setOnClickListener(null);
    view2131689727 = null;
    view2131689622.setOnClickListener(null);
    view2131689622 = null;
    view2131689624.setOnClickListener(null);
    view2131689624 = null;
  }
}
