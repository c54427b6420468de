/*
 * Binds RecordDetailActivity's annotated fields and click handlers to views found under a source
 * view, and undoes that binding in unbind. The one-argument constructor uses the window's decor
 * view as that source. Each required lookup fails, naming the field or method quoted in its
 * message, when the id is missing or has the wrong type. The three click targets are kept so
 * unbind can remove their listeners; unbind may run only once.
 */
package com.fpt.rad.cloudcamera.ui.record_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.custom.RecordVideoView;

public class RecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind call detectable.
   */
  private RecordDetailActivity target;

  /**
   * Click targets are held only so unbind can detach their listeners later.
   */
  private View layoutShowLinearView;
  private View layoutShowGridView;
  private View toolbarBackView;

  @UiThread
  public RecordDetailActivity_ViewBinding(RecordDetailActivity target) {
    // Binding against the decor view covers every view the activity's layout put in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordDetailActivity_ViewBinding(final RecordDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mRecordVideoView = Utils.findRequiredViewAsType(source, R.id.record_videoview, "field 'mRecordVideoView'", RecordVideoView.class);
    target.mRvCameras = Utils.findRequiredViewAsType(source, R.id.rv_related_cameras, "field 'mRvCameras'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mTvCameraName = Utils.findRequiredViewAsType(source, R.id.tv_camera_name, "field 'mTvCameraName'", TextView.class);
    target.mTvRecordDate = Utils.findRequiredViewAsType(source, R.id.tv_record_date, "field 'mTvRecordDate'", TextView.class);
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mIvLinearMode = Utils.findRequiredViewAsType(source, R.id.iv_linear_mode, "field 'mIvLinearMode'", ImageView.class);
    target.mIvGridMode = Utils.findRequiredViewAsType(source, R.id.iv_grid_mode, "field 'mIvGridMode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_show_linear, "method 'showLinearMode'");
    layoutShowLinearView = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before it re-enables
    // itself, so one tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLinearMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_show_grid, "method 'showGridMode'");
    layoutShowGridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGridMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_toolbar_back, "method 'goBack'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  /**
   * Subclasses overriding this must call it, per CallSuper.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecordDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer points at views after unbinding.
    target.mToolbar = null;
    target.mTvToolbarTitle = null;
    target.mRecordVideoView = null;
    target.mRvCameras = null;
    target.mProgressLayout = null;
    target.mTvCameraName = null;
    target.mTvRecordDate = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mIvLinearMode = null;
    target.mIvGridMode = null;

    // Removing listeners breaks the link from each view back to the target activity.
    layoutShowLinearView.setOnClickListener(null);
    layoutShowLinearView = null;
    layoutShowGridView.setOnClickListener(null);
    layoutShowGridView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
