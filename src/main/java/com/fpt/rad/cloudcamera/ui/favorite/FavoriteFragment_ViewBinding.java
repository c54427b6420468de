/*
 * Connects FavoriteFragment's fields to views in its inflated layout and routes clicks on three
 * views to clearFavorites, showLinearMode and showGridMode. The constructor does every lookup and
 * listener registration at once, and unbind reverses all of them. Each click-bound view is kept in
 * a field so unbind can remove its listener.
 */
package com.fpt.rad.cloudcamera.ui.favorite;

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

public class FavoriteFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a null value marks the binding as already released.
     */
    private FavoriteFragment target;

    /**
     * The three click-bound views, held only so unbind can detach their listeners.
     */
    private View view2131689727;
    private View view2131689622;
    private View view2131689624;

    @UiThread
    public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
        this.target = target;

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
        // The delete-all view is looked up once and serves both the field and the click method, so
        // the error text for a missing view names both.
        View view = Utils.findRequiredView(source, R.id.btn_delete_all, "field 'mBtnDeleteAll' and method 'clearFavorites'");
        target.mBtnDeleteAll = Utils.castView(view, R.id.btn_delete_all, "field 'mBtnDeleteAll'", TextView.class);
        view2131689727 = view;
        // DebouncingOnClickListener ignores repeated clicks until the current one has been
        // handled, so a quick double tap runs clearFavorites only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearFavorites();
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
        FavoriteFragment target = this.target;
        // unbind works only once; a second call throws instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the old view tree.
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

        // Removing the listeners keeps the views from reaching the fragment through the anonymous
        // listeners after the bindings are cleared.
        view2131689727.setOnClickListener(null);
        view2131689727 = null;
        view2131689622.setOnClickListener(null);
        view2131689622 = null;
        view2131689624.setOnClickListener(null);
        view2131689624 = null;
    }
}
