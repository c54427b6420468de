/*
 * Assigns SelectLocationFragment's list, refresh, progress, message and search views from a given
 * root and routes taps on the close icon to close(). There is no window-based constructor, so the
 * caller must pass the fragment's inflated view. unbind clears every field and the listener once
 * and throws if it is called again.
 */
package com.fpt.rad.cloudcamera.ui.select_location;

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

/**
 * Binds SelectLocationFragment's list, message views and search box, and its close button.
 */
public class SelectLocationFragment_ViewBinding implements Unbinder {
  private SelectLocationFragment target;

  private View ivClose;

  /**
   * Every lookup is required and throws if the id is missing or, for typed fields, if the view has
   * another class.
   */
  @UiThread
  public SelectLocationFragment_ViewBinding(final SelectLocationFragment target, View source) {
    this.target = target;

    View view;
    target.mRvLocations = Utils.findRequiredViewAsType(source, R.id.rv_locations, "field 'mRvLocations'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
    // The progress and message layouts are bound as plain Views, so any view type fits these ids.
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    ivClose = view;
    // Debounced, so a quick double tap calls close only once.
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
    SelectLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind fails the check above.
    this.target = null;

    target.mRvLocations = null;
    target.mRefreshLayout = null;
    target.mProgressLayout = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mEtSearch = null;

    // Drops the listener, which captures the fragment, so the icon no longer references it.
    ivClose.setOnClickListener(null);
    ivClose = null;
  }
}
