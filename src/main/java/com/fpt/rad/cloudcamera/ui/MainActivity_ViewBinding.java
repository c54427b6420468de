/*
 * Connects MainActivity's views to its fields and click handlers. The constructor finds the
 * toolbar title, tab layout and pager by id and assigns them into the activity, then wires the
 * search and navigation buttons to openSearchActivity and openProfileActivity. unbind undoes all
 * of this and may run only once.
 */
package com.fpt.rad.cloudcamera.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.custom.MyViewPager;

/**
 * Binds MainActivity's toolbar, tabs and pager, and its search and profile buttons.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings are already gone.
   */
  private MainActivity target;

  private View btnSearch;

  private View btnNavigation;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the root, so every id in the activity's layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is absent or of another type; the quoted text names the field in that
    // error.
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", MyViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'openSearchActivity'");
    btnSearch = view;
    // The debouncing listener stops rapid repeated taps from each running the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearchActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_navigation, "method 'openProfileActivity'");
    btnNavigation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfileActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws here, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvToolbarTitle = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // The listeners are removed as well as the references, so the buttons no longer reach the
    // activity through the anonymous listeners.
    btnSearch.setOnClickListener(null);
    btnSearch = null;
    btnNavigation.setOnClickListener(null);
    btnNavigation = null;
  }
}
