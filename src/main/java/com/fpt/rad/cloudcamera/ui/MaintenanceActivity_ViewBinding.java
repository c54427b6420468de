/*
 * ButterKnife view binding for MaintenanceActivity. Its constructor finds the access-website
 * button in the given view, or in the window's decor view by default. It attaches a click listener
 * that calls accessWebsite. unbind detaches that listener and drops both references; calling it a
 * second time throws.
 */
package com.fpt.rad.cloudcamera.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;

public class MaintenanceActivity_ViewBinding implements Unbinder {
  private MaintenanceActivity target;

  /**
   * Keeps the bound button so unbind can remove its listener.
   */
  private View view2131689637;

  @UiThread
  public MaintenanceActivity_ViewBinding(MaintenanceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaintenanceActivity_ViewBinding(final MaintenanceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the button is absent. The description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_access_website, "method 'accessWebsite'");
    view2131689637 = view;
    // The debouncing listener drops a repeated tap that arrives before the earlier click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accessWebsite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail the null check above.
    this.target = null;

    view2131689637.setOnClickListener(null);
    view2131689637 = null;
  }
}
