/*
 * Connects the four view fields of an MJPEG camera row holder to the matching views in its row
 * layout, and clears them again on unbind. The constructor looks each view up by id and casts it
 * to the field's type, so a layout that lacks one of these ids fails when the row is bound.
 */
package com.fpt.rad.cloudcamera.ui.monitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.custom.MjpegScaleCameraVideoView;

public class MonitorAdapter$MjpegCameraViewHolder_ViewBinding implements Unbinder {
  private MonitorAdapter.MjpegCameraViewHolder target;

  @UiThread
  public MonitorAdapter$MjpegCameraViewHolder_ViewBinding(MonitorAdapter.MjpegCameraViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is there so that a failed lookup can report which field it was for.
    target.mCameraVideoView = Utils.findRequiredViewAsType(source, R.id.camera_videoview, "field 'mCameraVideoView'", MjpegScaleCameraVideoView.class);
    target.tvCameraName = Utils.findRequiredViewAsType(source, R.id.tv_camera_name, "field 'tvCameraName'", TextView.class);
    target.ivCameraStatus = Utils.findRequiredViewAsType(source, R.id.iv_camera_status, "field 'ivCameraStatus'", ImageView.class);
    target.btnShowOption = Utils.findRequiredViewAsType(source, R.id.btn_show_option, "field 'btnShowOption'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorAdapter.MjpegCameraViewHolder target = this.target;
    // Unbind works once per binding; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first marks the binding as spent, which is what the null check above
    // tests.
    this.target = null;

    target.mCameraVideoView = null;
    target.tvCameraName = null;
    target.ivCameraStatus = null;
    target.btnShowOption = null;
  }
}
