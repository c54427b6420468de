/*
 * Attaches the record fragment's views to its fields and routes four clicks to fragment methods:
 * location select, camera select, linear mode and grid mode. Every view is looked up by id in the
 * given root and must exist there. The clickable views are also stored here so that unbind can
 * detach their listeners after nulling every fragment field. unbind may run once per binding
 * object.
 */
package com.fpt.rad.cloudcamera.ui.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.custom.ScrollChildSwipeRefreshLayout;

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  /**
   * References kept only so unbind can remove the click listeners, since the fragment's own fields
   * are nulled first.
   */
  private View selectLocationView;
  private View selectCameraView;
  private View showLinearModeView;
  private View showGridModeView;

  @UiThread
  public RecordFragment_ViewBinding(final RecordFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
    target.mRvDates = Utils.findRequiredViewAsType(source, R.id.rv_dates, "field 'mRvDates'", RecyclerView.class);
    target.mRvRecords = Utils.findRequiredViewAsType(source, R.id.rv_records, "field 'mRvRecords'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mLayoutTop = Utils.findRequiredView(source, R.id.layout_top, "field 'mLayoutTop'");
    View view;
    // The button is looked up once, then cast for the field. The same view object serves as the
    // field and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_select_location, "field 'mBtnSelectLocation' and method 'selectLocation'");
    target.mBtnSelectLocation = Utils.castView(view, R.id.btn_select_location, "field 'mBtnSelectLocation'", Button.class);
    selectLocationView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // has run, so a quick double tap calls selectLocation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_camera, "field 'mBtnSelectCamera' and method 'selectCamera'");
    target.mBtnSelectCamera = Utils.castView(view, R.id.btn_select_camera, "field 'mBtnSelectCamera'", Button.class);
    selectCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCamera();
      }
    });
    target.mLayoutDate = Utils.findRequiredView(source, R.id.layout_date, "field 'mLayoutDate'");
    target.mBtnPreviousDay = Utils.findRequiredViewAsType(source, R.id.btn_previous_day, "field 'mBtnPreviousDay'", ImageButton.class);
    target.mBtnNextDay = Utils.findRequiredViewAsType(source, R.id.btn_next_day, "field 'mBtnNextDay'", ImageButton.class);
    target.mLayoutDisplayOption = Utils.findRequiredView(source, R.id.layout_display_option, "field 'mLayoutDisplayOption'");
    target.mIvLinearMode = Utils.findRequiredViewAsType(source, R.id.iv_linear_mode, "field 'mIvLinearMode'", ImageView.class);
    target.mIvGridMode = Utils.findRequiredViewAsType(source, R.id.iv_grid_mode, "field 'mIvGridMode'", ImageView.class);
    // The display-mode layouts are stored as plain View, so no cast is needed here.
    view = Utils.findRequiredView(source, R.id.layout_show_linear, "field 'mLayoutShowLinear' and method 'showLinearMode'");
    target.mLayoutShowLinear = view;
    showLinearModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLinearMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_show_grid, "field 'mLayoutShowGrid' and method 'showGridMode'");
    target.mLayoutShowGrid = view;
    showGridModeView = view;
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
    RecordFragment target = this.target;
    // Nulling target makes a repeated unbind throw instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvDates = null;
    target.mRvRecords = null;
    target.mProgressLayout = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mLayoutTop = null;
    target.mBtnSelectLocation = null;
    target.mBtnSelectCamera = null;
    target.mLayoutDate = null;
    target.mBtnPreviousDay = null;
    target.mBtnNextDay = null;
    target.mLayoutDisplayOption = null;
    target.mIvLinearMode = null;
    target.mIvGridMode = null;
    target.mLayoutShowLinear = null;
    target.mLayoutShowGrid = null;

    // The listeners hold the fragment, so leaving them attached would keep it reachable from these
    // views after unbind.
    selectLocationView.setOnClickListener(null);
    selectLocationView = null;
    selectCameraView.setOnClickListener(null);
    selectCameraView = null;
    showLinearModeView.setOnClickListener(null);
    showLinearModeView = null;
    showGridModeView.setOnClickListener(null);
    showGridModeView = null;
  }
}
