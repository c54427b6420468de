/*
 * Binds CameraDetailActivity's views by id into its fields and routes three click targets to its
 * methods. The constructor fills every field and listener in one pass over a source view. unbind
 * is the only reverse path and can succeed only once. The three click views are kept in fields
 * here only so that unbind can detach their listeners, because the activity has no fields for
 * them.
 */
package com.fpt.rad.cloudcamera.ui.camera_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.custom.MjpegCameraVideoView;
import com.fpt.rad.cloudcamera.ui.custom.TranscodeCameraVideoView;

public class CameraDetailActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; unbind checks it to detect a second call.
   */
  private CameraDetailActivity target;

  private View viewLayoutShowLinear;

  private View viewLayoutShowGrid;

  private View viewBtnToolbarBack;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set,
   * or the required lookups below fail.
   */
  @UiThread
  public CameraDetailActivity_ViewBinding(CameraDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraDetailActivity_ViewBinding(final CameraDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // given class; the quoted string names the field or method in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mTranscodeCameraVideoView = Utils.findRequiredViewAsType(source, R.id.transcode_camera_videoview, "field 'mTranscodeCameraVideoView'", TranscodeCameraVideoView.class);
    target.mMjpegCameraVideoView = Utils.findRequiredViewAsType(source, R.id.mjpeg_camera_videoview, "field 'mMjpegCameraVideoView'", MjpegCameraVideoView.class);
    target.mRvCameras = Utils.findRequiredViewAsType(source, R.id.rv_related_cameras, "field 'mRvCameras'", RecyclerView.class);
    target.mTvCameraName = Utils.findRequiredViewAsType(source, R.id.tv_camera_name, "field 'mTvCameraName'", TextView.class);
    target.mTvLocationName = Utils.findRequiredViewAsType(source, R.id.tv_location_name, "field 'mTvLocationName'", TextView.class);
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mIvLinearMode = Utils.findRequiredViewAsType(source, R.id.iv_linear_mode, "field 'mIvLinearMode'", ImageView.class);
    target.mIvGridMode = Utils.findRequiredViewAsType(source, R.id.iv_grid_mode, "field 'mIvGridMode'", ImageView.class);
    target.mBtnAddFavorite = Utils.findRequiredViewAsType(source, R.id.btn_add_favorite, "field 'mBtnAddFavorite'", ImageButton.class);
    target.mBtnAddMonitor = Utils.findRequiredViewAsType(source, R.id.btn_add_monitor, "field 'mBtnAddMonitor'", ImageButton.class);
    // DebouncingOnClickListener drops clicks on any such listener until a reset posted to the main
    // thread has run, so a fast double tap calls the target method once.
    view = Utils.findRequiredView(source, R.id.layout_show_linear, "method 'showLinearMode'");
    viewLayoutShowLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLinearMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_show_grid, "method 'showGridMode'");
    viewLayoutShowGrid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGridMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_toolbar_back, "method 'goBack'");
    viewBtnToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  /**
   * Throws on a second call. Otherwise it nulls the activity's bound fields so the activity no
   * longer points at the views. It also removes the click listeners, each of which holds a
   * reference to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    CameraDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvToolbarTitle = null;
    target.mTranscodeCameraVideoView = null;
    target.mMjpegCameraVideoView = null;
    target.mRvCameras = null;
    target.mTvCameraName = null;
    target.mTvLocationName = null;
    target.mProgressLayout = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mIvLinearMode = null;
    target.mIvGridMode = null;
    target.mBtnAddFavorite = null;
    target.mBtnAddMonitor = null;

    // The saved view references are the only handle on these click views, since nothing on the
    // target refers to them.
    viewLayoutShowLinear.setOnClickListener(null);
    viewLayoutShowLinear = null;
    viewLayoutShowGrid.setOnClickListener(null);
    viewLayoutShowGrid = null;
    viewBtnToolbarBack.setOnClickListener(null);
    viewBtnToolbarBack = null;
  }
}
