/*
 * Connects the four view fields of a transcode camera row holder to the matching views in its row
 * layout, and clears them on unbind. The constructor looks each view up by id and casts it to the
 * field's type, so a missing id or a wrong view class fails when the row is bound.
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
import com.fpt.rad.cloudcamera.ui.custom.TranscodeScaleCameraVideoView;

public class MonitorAdapter$TranscodeCameraViewHolder_ViewBinding implements Unbinder {
  private MonitorAdapter.TranscodeCameraViewHolder target;

  @UiThread
  public MonitorAdapter$TranscodeCameraViewHolder_ViewBinding(MonitorAdapter.TranscodeCameraViewHolder target,
      View source) {
    this.target = target;

    // The same id as the MJPEG row is used, but the view here must be the transcode video view
    // class.
    target.mCameraVideoView = Utils.findRequiredViewAsType(source, R.id.camera_videoview, "field 'mCameraVideoView'", TranscodeScaleCameraVideoView.class);
    target.tvCameraName = Utils.findRequiredViewAsType(source, R.id.tv_camera_name, "field 'tvCameraName'", TextView.class);
    target.ivCameraStatus = Utils.findRequiredViewAsType(source, R.id.iv_camera_status, "field 'ivCameraStatus'", ImageView.class);
    target.btnShowOption = Utils.findRequiredViewAsType(source, R.id.btn_show_option, "field 'btnShowOption'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorAdapter.TranscodeCameraViewHolder target = this.target;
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
