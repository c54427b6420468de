/*
 * Connects SelectCameraFragment's annotated fields to views in its inflated layout, wires the
 * close button, and undoes both in unbind. The constructor looks each view up by id in the source
 * view and assigns it straight into the fragment's field, casting where a specific type is needed.
 * unbind nulls the same fields and removes the button listener. An instance binds once and can be
 * unbound only once.
 */
package com.fpt.rad.cloudcamera.ui.select_camera;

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

public class SelectCameraFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private SelectCameraFragment target;

  /**
   * Keeps the close button so that unbind can remove its listener.
   */
  private View view2131689676;

  @UiThread
  public SelectCameraFragment_ViewBinding(final SelectCameraFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw an exception naming the field when the id is missing from the
    // layout, instead of leaving the field null.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
    target.mRvCameras = Utils.findRequiredViewAsType(source, R.id.rv_cameras, "field 'mRvCameras'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mTvLocationName = Utils.findRequiredViewAsType(source, R.id.tv_location_name, "field 'mTvLocationName'", TextView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_close_dialog, "method 'close' and method 'closeDialog'");
    view2131689676 = view;
    // DebouncingOnClickListener ignores clicks that arrive while one is already being handled. A
    // click calls close and then closeDialog on the fragment.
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
    SelectCameraFragment target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvCameras = null;
    target.mProgressLayout = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mTvLocationName = null;
    target.mEtSearch = null;

    // Removing the listener drops the button's reference to the fragment.
    view2131689676.setOnClickListener(null);
    view2131689676 = null;
  }
}
