/*
 * Shows a paged, pull-to-refresh list of cameras from history, as a one-column list or a
 * multi-column grid, and lets the user delete one entry, clear all entries, open a camera, or
 * toggle its favorite and monitor flags from a popup menu. User actions go to a HistoryPresenter.
 * The presenter answers through the HistoryContract.ListView methods, which update the adapter and
 * switch between the progress, message and list layouts. Otto @Subscribe handlers keep the screen
 * in step with events posted elsewhere: camera action changes, display mode changes, reconnects,
 * history updates and forced refreshes. The adapter is created in onCreate and outlives the view,
 * so onCreateView asks for the first page only when the adapter holds nothing.
 */
package com.fpt.rad.cloudcamera.ui.history;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.CameraActionChanged;
import com.fpt.rad.cloudcamera.data.event.DisplayOptionChangeEvent;
import com.fpt.rad.cloudcamera.data.event.NetworkChangeEvent;
import com.fpt.rad.cloudcamera.data.event.UpdateHistoryEvent;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.ForceRefreshEvent;
import com.fpt.rad.cloudcamera.listener.MainActivityCallback;
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.base.BusFragment;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.EndlessRecyclerViewOnScrollListener;
import com.fpt.rad.cloudcamera.ui.custom.GridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.ScrollChildSwipeRefreshLayout;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import java.util.List;

public class HistoryFragment extends BusFragment
        implements HistoryContract.ListView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreate and attached in onCreateView; it is detached only in onDestroy.
     */
    private HistoryPresenter mPresenter;
    /**
     * Kept across onDestroyView/onCreateView, so loaded items survive when the view is rebuilt.
     */
    private HistoryAdapter mAdapter;
    /**
     * Reused by every configListLayout call and pointed at the new layout manager, so paging state
     * is not lost on a mode switch; onRefresh resets it.
     */
    private EndlessRecyclerViewOnScrollListener mOnScrollListener;
    /**
     * Kept so the previous decoration can be removed before one with the new span count is added;
     * otherwise spacing would stack on each switch.
     */
    private GridSpacingItemDecoration mGridItemDecoration;

    @BindView(R.id.refresh_layout)          ScrollChildSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_cameras)              RecyclerView    mRvCameras;
    @BindView(R.id.progress_layout)         View            mProgressLayout;
    @BindView(R.id.message_layout)          View            mMessageLayout;
    @BindView(R.id.iv_message)              ImageView       mIvMessage;
    @BindView(R.id.tv_message)              TextView        mTvMessage;
    @BindView(R.id.btn_try_again)           Button          mBtnTryAgain;
    @BindView(R.id.layout_display_option)   View            mLayoutDisplayOption;
    @BindView(R.id.iv_linear_mode)          ImageView       mIvLinearMode;
    @BindView(R.id.iv_grid_mode)            ImageView       mIvGridMode;
    @BindView(R.id.btn_delete_all)          TextView        mBtnDeleteAll;

    public static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();

        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new HistoryPresenter(mContext, DataManager.getInstance());
        // The three listener fields are instance initializers, which run before onCreate, so they
        // are non-null here.
        mAdapter = new HistoryAdapter(mItemClickListener, mOptionClickListener, mReloadClickListener);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // Binding must come before initViews, which uses the bound views.
        ButterKnife.bind(this, view);
        initViews();

        mPresenter.attachView(this);
        // The first page is requested only for an empty adapter, so returning to a rebuilt view
        // keeps the items that are already loaded.
        if (mAdapter.isEmpty()) {
            mPresenter.onInitialListRequested();
        }

        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Track fragment view.
        mTracker.setScreenName(getString(R.string.text_analytic_screen_history));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initViews() {
        configListLayout();

        mRefreshLayout.setScrollUpChild(mRvCameras);
        mRefreshLayout.setOnRefreshListener(this);

        // Stays hidden until showCameraList has data; showEmpty and showError hide it again.
        mLayoutDisplayOption.setVisibility(View.GONE);
        mBtnDeleteAll.setText(getString(R.string.action_delete_all_history));
        mBtnDeleteAll.setVisibility(View.VISIBLE);
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Try again only reloads when nothing is loaded; otherwise the tap does nothing.
                if (mAdapter.isEmpty()) {
                    mPresenter.onInitialListRequested();
                }
            }
        });
    }

    /**
     * Rebuilds layout manager, spacing, scroll listener and adapter binding for the current
     * display mode while keeping the first visible position. It runs from initViews, the two mode
     * buttons and DisplayOptionChangeEvent.
     */
    private void configListLayout() {
        int curItemPosition = 0;
        RecyclerView.LayoutManager curLayoutManager = mRvCameras.getLayoutManager();
        // With no layout manager set yet, the list restarts at position 0.
        if (curLayoutManager != null) {
            if (curLayoutManager instanceof LinearLayoutManager) {
                curItemPosition = ((LinearLayoutManager)curLayoutManager).findFirstVisibleItemPosition();
            } else if (curLayoutManager instanceof GridLayoutManager) {
                curItemPosition = ((GridLayoutManager)curLayoutManager).findFirstVisibleItemPosition();
            }
        }

        DisplayUtils.DisplayMode mode = DisplayUtils.getCameraDisplayMode(mContext);
        updateDisplayOption(mode);

        mRvCameras.setHasFixedSize(true);
        mRvCameras.setItemAnimator(new DefaultItemAnimator());

        // Always a GridLayoutManager: linear mode is simply a grid with one column.
        GridLayoutManager layoutManager = createLayoutManager(mode);
        mRvCameras.setLayoutManager(layoutManager);

        if (mGridItemDecoration != null) {
            mRvCameras.removeItemDecoration(mGridItemDecoration);
        }
        mGridItemDecoration = new GridSpacingItemDecoration(
                mContext, layoutManager.getSpanCount(), false);
        mRvCameras.addItemDecoration(mGridItemDecoration);

        // The old listener is removed first so it is never registered twice on the RecyclerView.
        if (mOnScrollListener != null) {
            mRvCameras.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener.setLayoutManager(layoutManager);
        } else {
            mOnScrollListener = createOnScrollListener(layoutManager);
        }
        mRvCameras.addOnScrollListener(mOnScrollListener);

        mAdapter.setDisplayMode(mode);
        // Setting the adapter again makes RecyclerView drop its current item views, so they are
        // re-created with the new display mode.
        mRvCameras.setAdapter(mAdapter);
        // Restores the position read at the start, so switching modes keeps the user near the same
        // camera.
        mRvCameras.scrollToPosition(curItemPosition);
    }

    private void updateDisplayOption(DisplayUtils.DisplayMode mode) {
        if (mode == DisplayUtils.DisplayMode.LINEAR) {
            mIvLinearMode.setImageResource(R.drawable.ic_linear_selected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_unselected);
        } else {
            mIvLinearMode.setImageResource(R.drawable.ic_linear_unselected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_selected);
        }
    }

    /**
     * Picks the column count: 1 for LINEAR, otherwise the grid_columns integer resource. With 3
     * columns, an item takes 1 cell and the footer takes 3, so the footer fills its own row.
     */
    private GridLayoutManager createLayoutManager(DisplayUtils.DisplayMode mode) {
        final int spanCount;
        if (mode == DisplayUtils.DisplayMode.LINEAR) {
            spanCount = 1;
        } else {
            spanCount = getResources().getInteger(R.integer.grid_columns);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes a single cell, view type 2 spans the whole row.
                switch (mAdapter.getItemViewType(position)) {
                    case BaseRecyclerViewAdapter.VIEW_TYPE_ITEM:
                        return 1;
                    case BaseRecyclerViewAdapter.VIEW_TYPE_FOOTER:
                        return spanCount;
                    default:
                        return -1;
                }

            }
        });

        return layoutManager;
    }

    /**
     * The cast holds because configListLayout passes a GridLayoutManager, which is a
     * LinearLayoutManager subclass.
     */
    private EndlessRecyclerViewOnScrollListener createOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        return new EndlessRecyclerViewOnScrollListener(
                (LinearLayoutManager)layoutManager) {
            @Override
            public void onLoadMore() {
                // The footer is added before the request so a loading row shows at once;
                // hideProgress removes it when the page returns.
                mAdapter.addLoadMoreFooter();
                mPresenter.onListEndReached();
            }
        };
    }

    @Override
    public void showActionProgress() {
        // Used around single-camera actions, as opposed to the list-level showProgress.
        showLoading(getString(R.string.msg_loading));
    }

    @Override
    public void hideActionProgress() {
        hideLoading();
    }

    @Override
    public void onInsertSuccess(int cameraId, int type, String message) {
        // Looked up by id, not position, because the list may have changed since the request. If
        // the camera is gone, nothing changes and no toast is shown.
        Camera camera = findCamera(cameraId);
        if (camera != null) {
            // Any type other than favorite is treated as monitor.
            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(true);
            } else {
                camera.setMonitor(true);
            }

            // Action changed.
            BusUtils.send(new CameraActionChanged(cameraId, type, true));

            // Show message.
            showToast(message);
        }
    }

    @Override
    public void onInsertError(int cameraId, int type, String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void onDeleteSuccess(int cameraId, int type, String message) {
        Camera camera = findCamera(cameraId);
        if (camera != null) {
            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(false);
            } else if (type == Constants.TYPE_CAMERA_MONITOR) {
                camera.setMonitor(false);
            } else if (type == Constants.TYPE_CAMERA_HISTORY) {
                mAdapter.removeItem(camera);
                if (mAdapter.isEmpty()) {
                    showEmpty();
                }
            }

            // Action changed.
            BusUtils.send(new CameraActionChanged(cameraId, type, false));

            // Reset last click time.
            DoubleClickHelper.updateClickTime();

            // Closes the loading shown by showActionProgress. This runs only on success and only
            // when the camera was found.
            hideActionProgress();

            // Show message.
            showToast(message);
        }
    }

    @Override
    public void onDeleteError(int cameraId, int type, String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void onDeleteAllSuccess(String message) {
        // Clears the adapter before showing the empty layout, so no stale rows remain behind the
        // message.
        mAdapter.removeAll();
        showEmpty();

        // Show message.
        showToast(message);
    }

    @Override
    public void onDeleteAllError(String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void showCameraList(List<Camera> cameraList, boolean forceRefresh) {
        // With forceRefresh true the page is appended (addItems); with false the adapter's items
        // are replaced (resetItems).
        if (forceRefresh) {
            mAdapter.addItems(cameraList);
        } else {
            mAdapter.resetItems(cameraList);
        }

        // The mode switch is shown only once there is data to lay out.
        mLayoutDisplayOption.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // The full-screen progress is used only for an empty list that is not being
        // pull-refreshed. Otherwise the swipe spinner or the footer already shows loading.
        if (mAdapter.isEmpty() && !mRefreshLayout.isRefreshing()) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        // Clears every loading indicator at once: swipe spinner, full-screen progress and
        // load-more footer.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);

        // Remove footer if exist.
        mAdapter.removeFooter();
    }

    @Override
    public void showEmpty() {
        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_camera));
        mBtnTryAgain.setText(getString(R.string.action_check_again));
        showMessageLayout(true);

        mLayoutDisplayOption.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMessage, int iconResId, boolean forceRefresh) {
        // With forceRefresh true and an empty list, a full-screen error with a retry button
        // appears. With items already loaded, an error footer appears and its reload click calls
        // onListEndReached. With forceRefresh false, the error is shown only as a toast.
        if (forceRefresh) {
            if (mAdapter.isEmpty()) {
                mIvMessage.setImageResource(iconResId);
                mTvMessage.setText(errorMessage);
                mBtnTryAgain.setText(getString(R.string.action_try_again));
                showMessageLayout(true);

                mLayoutDisplayOption.setVisibility(View.GONE);
            } else {
                mAdapter.addErrorFooter(errorMessage);
            }
        } else {
            showToast(errorMessage);
        }
    }

    @Override
    public void showMessageLayout(boolean show) {
        // The message layout and the list are never visible together.
        mMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mRefreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Paging state is cleared before the presenter reloads, so endless scrolling starts again
        // from the top.
        mOnScrollListener.reset();
        mPresenter.onRefreshRequested();
    }

    @OnClick(R.id.btn_delete_all)
    public void clearHistory() {
        // Asks for confirmation first: only the positive button calls deleteAllHistory, and cancel
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.msg_clear_history_confirm));
        builder.setPositiveButton(getString(R.string.action_delete_all_history), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mPresenter.deleteAllHistory();
            }
        });
        builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) { }
        });
        builder.show();
    }
    
    /**
     * Linear search over the adapter that skips null entries and returns the first camera with a
     * matching id, or null if there is none.
     */
    private Camera findCamera(int cameraId) {
        Camera camera = null;
        for (Camera item : mAdapter.getItems()) {
            if (item != null && item.getCameraId() == cameraId) {
                camera = item;
                break;
            }
        }
        
        return camera;
    }

    /**
     * Applies a favorite or monitor change made on another screen. If the camera is not in this
     * list, nothing happens.
     */
    @Subscribe public void onCameraActionChanged(CameraActionChanged event) {
        // Find the event camera item and update new action status.
        Camera camera = findCamera(event.getCameraId());
        if (camera != null) {
            if (event.getType() == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(event.isInserted());
            } else {
                camera.setMonitor(event.isInserted());
            }
        }
    }

    @Subscribe public void onUpdateHistory(UpdateHistoryEvent event) {
        // A history change elsewhere reloads the list through the same path as a pull-to-refresh.
        onRefresh();
    }

    @Subscribe public void onDisplayOptionChanged(DisplayOptionChangeEvent event) {
        configListLayout();
    }

    @OnClick(R.id.layout_show_linear)
    public void showLinearMode() {
        // Stores 1 for linear (showGridMode stores 2) before configListLayout reads the mode from
        // DisplayUtils.getCameraDisplayMode. It then broadcasts so other lists follow.
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_DISPLAY_MODE, 1);
        configListLayout();
        BusUtils.send(new DisplayOptionChangeEvent(DisplayUtils.DisplayMode.LINEAR));
    }

    @OnClick(R.id.layout_show_grid)
    public void showGridMode() {
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_DISPLAY_MODE, 2);
        configListLayout();
        BusUtils.send(new DisplayOptionChangeEvent(DisplayUtils.DisplayMode.GRID));
    }

    @Subscribe public void onNetworkChange(NetworkChangeEvent event) {
        // Retries only when nothing is loaded, so a reconnect does not disturb a list that is
        // already on screen.
        if (event.isConnected() && mAdapter.isEmpty()) {
            mPresenter.onInitialListRequested();
        }
    }

    @Subscribe public void onForceRefresh(ForceRefreshEvent event) {
        // Acts only for a position value of 4 and only when no refresh is running. It sets the
        // spinner itself because onRefresh does not.
        if (event.getPosition() == 4
                && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter stops it, since it outlives the view, from holding the destroyed
        // RecyclerView.
        mRvCameras.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detached only when the fragment itself is destroyed, not on every view teardown.
        mPresenter.detachView();
        super.onDestroy();
    }
    
    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener
            = new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Taps that DoubleClickHelper reports as double clicks are ignored. The host
                    // context must implement MainActivityCallback, or the cast throws.
                    if (!DoubleClickHelper.isDoubleClick()) {
                        Camera camera = mAdapter.getItem(position);
                        ((MainActivityCallback)mContext).showCameraDetail(camera);
                    }
                }
            };
    
    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener
            = new BaseRecyclerViewAdapter.OnReloadClickListener() {
                @Override
                public void onReloadClick() {
                    // The reload button on the error footer retries the next page.
                    mPresenter.onListEndReached();
                }
            };

    private OnCameraOptionClickListener mOptionClickListener
            = new OnCameraOptionClickListener() {
                @Override
                public void onClick(int position, View view) {
                    if (!DoubleClickHelper.isDoubleClick()) {
                        // Captured as final so the menu handler acts on the camera tapped, even
                        // though the selection arrives later.
                        final Camera camera = mAdapter.getItem(position);

                        PopupMenu popupMenu = new PopupMenu(mContext, view);
                        popupMenu.getMenuInflater().inflate(R.menu.camera_option_menu,
                                popupMenu.getMenu());

                        // Show history option menu.
                        popupMenu.getMenu().findItem(R.id.menu_delete_from_history)
                                .setVisible(true);

                        // Update text.
                        MenuItem favotiteMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_favorite);
                        MenuItem monitorMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_monitor);

                        // Each menu item toggles: its title shows the opposite of the camera's
                        // current flag, and the click handler checks the same flag to choose
                        // insert or delete.
                        favotiteMenu.setTitle(camera.isFavorite() ?
                                getString(R.string.action_delete_from_favorite) :
                                getString(R.string.action_add_to_favorite));
                        monitorMenu.setTitle(camera.isMonitor() ?
                                getString(R.string.action_delete_from_monitor) :
                                getString(R.string.action_add_to_monitor));

                        // Set menu click listener.
                        popupMenu.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        // Checked again because a menu selection is a separate
                                        // tap.
                                        if (!DoubleClickHelper.isDoubleClick()) {
                                            switch (menuItem.getItemId()) {
                                                case R.id.menu_delete_from_history:
                                                    mPresenter.deleteHistory(camera.getCameraId());
                                                    break;
                                                case R.id.menu_add_to_favorite:
                                                    if (camera.isFavorite()) {
                                                        mPresenter.deleteFavorite(camera.getCameraId());
                                                    } else {
                                                        mPresenter.insertFavorite(camera.getCameraId());
                                                    }
                                                    break;
                                                case R.id.menu_add_to_monitor:
                                                    if (camera.isMonitor()) {
                                                        mPresenter.deleteMonitor(camera.getCameraId());
                                                    } else {
                                                        // A monitor entry can be inserted only for a camera
                                                        // that isAlive reports as alive. Otherwise the user
                                                        // gets a toast and the presenter is not called.
                                                        if (camera.isAlive()) {
                                                            mPresenter.insertMonitor(camera.getCameraId());
                                                        } else {
                                                            // Show message.
                                                            showToast(getString(R.string.msg_insert_monitor_invalid));
                                                        }
                                                    }
                                                    break;
                                                case R.id.menu_show_record_videos:
                                                    ((MainActivityCallback) mContext).showRecordFragment(camera);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        // Returns true for every item, so the popup always
                                        // consumes the selection.
                                        return true;
                                    }
                                });

                        popupMenu.show();
                    }
                }
            };
}
