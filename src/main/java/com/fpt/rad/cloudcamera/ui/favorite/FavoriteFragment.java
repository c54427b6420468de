/*
 * Shows the user's favorite cameras in a paged list that switches between one-column and
 * multi-column layouts, sends user actions to a FavoritePresenter and renders what it reports
 * back. The presenter and adapter are created in onCreate, and the presenter is attached once the
 * view is bound and detached in onDestroy. Because the adapter outlives the view, loaded items
 * survive view recreation. Pull-to-refresh, scrolling to the end and footer reload taps drive
 * paging, and a popup menu per camera toggles favorite and monitor state. Changes go out on the
 * bus as CameraActionChanged and DisplayOptionChangeEvent, and incoming events of these types
 * patch the list in place.
 */
package com.fpt.rad.cloudcamera.ui.favorite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class FavoriteFragment extends BusFragment implements
        FavoriteContract.ListView,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.refresh_layout)
    ScrollChildSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_cameras)
    RecyclerView mRvCameras;
    @BindView(R.id.progress_layout)
    View mProgressLayout;
    @BindView(R.id.message_layout)
    View mMessageLayout;
    @BindView(R.id.iv_message)
    ImageView mIvMessage;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.btn_try_again)
    Button mBtnTryAgain;
    @BindView(R.id.layout_display_option)
    View mLayoutDisplayOption;
    @BindView(R.id.iv_linear_mode)
    ImageView mIvLinearMode;
    @BindView(R.id.iv_grid_mode)
    ImageView mIvGridMode;
    @BindView(R.id.btn_delete_all)
    TextView mBtnDeleteAll;
    private FavoritePresenter mPresenter;
    /**
     * Created by the first configListLayout call and reused afterwards. Only its layout manager is
     * swapped when the display mode changes, and onRefresh resets it.
     */
    private EndlessRecyclerViewOnScrollListener mOnScrollListener;
    /**
     * Survives view recreation: onDestroyView only unhooks it from the RecyclerView, so items
     * loaded earlier are still present when the view is rebuilt.
     */
    private FavoriteAdapter mAdapter;
    /**
     * Opens the camera detail through the host activity, which must implement MainActivityCallback
     * or the cast throws. Taps that DoubleClickHelper reports as double clicks are dropped.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            if (!DoubleClickHelper.isDoubleClick()) {
                Camera camera = mAdapter.getItem(position);
                ((MainActivityCallback) mContext).showCameraDetail(camera);
            }
        }
    };
    /**
     * Fired from the adapter's error footer; it asks the presenter for the next page again, the
     * same call the endless-scroll listener makes.
     */
    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener = new BaseRecyclerViewAdapter.OnReloadClickListener() {
        @Override
        public void onReloadClick() {
            mPresenter.onListEndReached();
        }
    };
    private OnCameraOptionClickListener mOptionClickListener = new OnCameraOptionClickListener() {
        @Override
        public void onClick(final int position, View view) {
            if (!DoubleClickHelper.isDoubleClick()) {
                final Camera camera = mAdapter.getItem(position);
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                popupMenu.getMenuInflater().inflate(R.menu.camera_option_menu, popupMenu.getMenu());
                MenuItem favotiteMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_favorite);
                MenuItem monitorMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_monitor);
                // Menu titles follow the camera's current flags, so the same item either adds or
                // removes. The click handler below reads the same flags to choose the presenter
                // call.
                favotiteMenu.setTitle(camera.isFavorite() ? getString(R.string.action_delete_from_favorite)
                        : getString(R.string.action_add_to_favorite));
                monitorMenu.setTitle(camera.isMonitor() ? getString(R.string.action_delete_from_monitor)
                        : getString(R.string.action_add_to_monitor));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (!DoubleClickHelper.isDoubleClick()) {
                            switch (item.getItemId()) {
                                case R.id.menu_add_to_favorite:
                                    if (camera.isFavorite()) {
                                        mPresenter.deleteFavorite(camera.getCameraId());
                                    } else {
                                        mPresenter.insertFavorite(camera.getCameraId());
                                    }
                                    break;
                                case R.id.menu_show_record_videos:
                                    ((MainActivityCallback) mContext).showRecordFragment(camera);
                                    break;
                                case R.id.menu_add_to_monitor:
                                    if (camera.isMonitor()) {
                                        mPresenter.deleteMonitor(camera.getCameraId());
                                    } else {
                                        // Only a camera reported alive can be added to monitoring;
                                        // removing from monitoring has no such check.
                                        if (camera.isAlive() ){
                                            mPresenter.insertMonitor(camera.getCameraId());
                                        } else {
                                            showToast(getString(R.string.msg_insert_monitor_invalid));
                                        }
                                    }
                                    break;
                            }
                        }
                        // Returns true even when the tap is dropped as a double click, so every
                        // item click counts as handled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        }
    };
    /**
     * Kept so configListLayout can remove the previous decoration before adding a new one;
     * otherwise each mode switch would stack another spacing decoration.
     */
    private GridSpacingItemDecoration mGridItemDecoration;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mPresenter = new FavoritePresenter(mContext,
                DataManager.getInstance());
        this.mAdapter = new FavoriteAdapter(mItemClickListener, mOptionClickListener, mReloadClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        ButterKnife.bind(this, view);
        initViews();
        // Attached before the request below so the presenter has a view to report results to.
        mPresenter.attachView(this);
        // Loads only when the adapter holds nothing, so after a view recreation the kept items are
        // shown without a new request.
        if (mAdapter.isEmpty()) {
            mPresenter.onInitialListRequested();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view on every resume, not only when the fragment is first created.
        mTracker.setScreenName(getString(R.string.text_analytic_screen_favorite));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initViews() {
        configListLayout();
        // Lets the refresh layout check whether the list can still scroll up, so pull-to-refresh
        // starts only at the top of the list.
        mRefreshLayout.setScrollUpChild(mRvCameras);
        mRefreshLayout.setOnRefreshListener(this);
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button reloads only while the list is empty. Both showEmpty and the
                // empty-list branch of showError show it.
                if (mAdapter.isEmpty()) {
                    mPresenter.onInitialListRequested();
                }
            }
        });
    }

    private void configListLayout() {
        // The first visible item is remembered so the list can scroll back to it after its layout
        // manager is replaced. It stays 0 on the first call, when no manager is set yet.
        int curItemPosition = 0;
        RecyclerView.LayoutManager curLayoutManager = mRvCameras.getLayoutManager();
        if (curLayoutManager != null){
            if (curLayoutManager instanceof LinearLayoutManager){
                curItemPosition = ((LinearLayoutManager) curLayoutManager).findFirstVisibleItemPosition();
            } else if (curLayoutManager instanceof GridLayoutManager){
                curItemPosition = ((GridLayoutManager) curLayoutManager).findFirstVisibleItemPosition();
            }
        }

        final DisplayUtils.DisplayMode mode = DisplayUtils.getCameraDisplayMode(mContext);
        updateDisplayOption(mode);

        mRvCameras.setHasFixedSize(true);
        mRvCameras.setItemAnimator(new DefaultItemAnimator());
        // Both modes use a GridLayoutManager, so the same decoration and scroll listener types
        // work in either mode.
        final GridLayoutManager layoutManager = createLayoutManager(mode);
        mRvCameras.setLayoutManager(layoutManager);

        if (mGridItemDecoration != null) {
            mRvCameras.removeItemDecoration(mGridItemDecoration);
        }
        mGridItemDecoration = new GridSpacingItemDecoration(mContext, layoutManager.getSpanCount(), false);
        mRvCameras.addItemDecoration(mGridItemDecoration);

        // Reusing the listener keeps its paging state across mode switches. It is removed first so
        // it is never registered twice.
        if (mOnScrollListener != null) {
            mRvCameras.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener.setLayoutManager(layoutManager);
        } else {
            mOnScrollListener = createOnScrollListener(layoutManager);
        }
        mRvCameras.addOnScrollListener(mOnScrollListener);

        mAdapter.setDisplayMode(mode);
        // Setting the adapter again after the manager change makes the RecyclerView rebind its
        // rows in the new mode, before the remembered position is restored.
        mRvCameras.setAdapter(mAdapter);
        mRvCameras.scrollToPosition(curItemPosition);
    }

    private void updateDisplayOption(DisplayUtils.DisplayMode mode) {
        // Highlights the active mode's icon; any mode other than LINEAR is shown as grid.
        if (mode == DisplayUtils.DisplayMode.LINEAR){
            mIvLinearMode.setImageResource(R.drawable.ic_linear_selected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_unselected);
        } else {
            mIvLinearMode.setImageResource(R.drawable.ic_linear_unselected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_selected);
        }
    }

    private GridLayoutManager createLayoutManager(DisplayUtils.DisplayMode mode) {
        final int spanCount;
        if (mode == DisplayUtils.DisplayMode.LINEAR) {
            spanCount = 1;
        } else {
            // The grid column count comes from a resource, so it can vary with the device
            // configuration.
            spanCount = getResources().getInteger(R.integer.grid_columns);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 1: camera item, 2: footer spanning the whole row
                switch (mAdapter.getItemViewType(position)) {
                    case BaseRecyclerViewAdapter.VIEW_TYPE_ITEM:
                        return 1;
                    case BaseRecyclerViewAdapter.VIEW_TYPE_FOOTER:
                        // Example: with 3 grid columns each camera takes one cell and the footer
                        // takes all three. In linear mode both take the single column.
                        return spanCount;
                    default:
                        return -1;
                }
            }
        });
        return layoutManager;
    }

    private EndlessRecyclerViewOnScrollListener createOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        // The cast holds because createLayoutManager always returns a GridLayoutManager, which
        // extends LinearLayoutManager.
        return new EndlessRecyclerViewOnScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore() {
                // The footer is added before the request so it shows while the next page loads;
                // hideProgress removes it.
                mAdapter.addLoadMoreFooter();
                mPresenter.onListEndReached();
            }
        };
    }

    @Override
    public void showActionProgress() {
        showLoading(getString(R.string.msg_loading));
    }

    @Override
    public void hideActionProgress() {
        hideLoading();
        DoubleClickHelper.updateClickTime();
    }

    @Override
    public void onInsertSuccess(int cameraId, int type, String message) {
        // If the camera is no longer in the list, nothing is updated or broadcast and no message
        // is shown.
        Camera camera = findCamera(cameraId);
        if (camera != null) {
            // Any type other than TYPE_CAMERA_FAVORITE is treated as a monitor change.
            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(true);
            } else {
                camera.setMonitor(true);
            }
            // Broadcast so subscribers to CameraActionChanged, such as onCameraActionChanged
            // below, can update their own copies of the camera.
            BusUtils.send(new CameraActionChanged(cameraId, type, true));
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
            // Un-favoriting removes the row from this list, and removing the last row switches to
            // the empty state. A monitor removal only clears the flag.
            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(false);
                mAdapter.removeItem(camera);
                if (mAdapter.isEmpty()) {
                    showEmpty();
                }
            } else {
                camera.setMonitor(false);
            }
            BusUtils.send(new CameraActionChanged(cameraId, type, false));
            DoubleClickHelper.updateClickTime();
            hideActionProgress();
            showToast(message);
        }
    }

    @Override
    public void onDeleteError(int cameraId, int type, String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void onDeleteAllSuccess(String message) {
        mAdapter.removeAll();
        showEmpty();
        showToast(message);
    }

    @Override
    public void onDeleteAllError(String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void showCameraList(List<Camera> cameraList, boolean forceRefresh) {
        // With forceRefresh true the new cameras are appended to the current items. With false the
        // whole list is replaced by cameraList.
        if (forceRefresh) {
            mAdapter.addItems(cameraList);
        } else {
            mAdapter.resetItems(cameraList);
        }
    }

    @Override
    public void showProgress() {
        // The full-screen progress appears only for a load into an empty list. When items are
        // present or the swipe spinner is running, that indicator is left as the only one.
        if (mAdapter.isEmpty() && !mRefreshLayout.isRefreshing()) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        // Clears every loading indicator at once: the swipe spinner, the full-screen progress and
        // any load-more footer, whichever was in use.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mAdapter.removeFooter();
    }

    @Override
    public void showEmpty() {
        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_camera));
        mBtnTryAgain.setText(getString(R.string.action_check_again));
        showMessageLayout(true);
    }

    @Override
    public void showError(String errorMessage, int iconResId, boolean forceRefresh) {
        // With forceRefresh true, the error goes to the full-screen message if nothing is loaded.
        // Otherwise it goes to a footer whose reload tap asks for the next page again. With false
        // it is only a toast.
        if (forceRefresh) {
            if (mAdapter.isEmpty()) {
                mIvMessage.setImageResource(iconResId);
                mTvMessage.setText(errorMessage);
                mBtnTryAgain.setText(getString(R.string.action_try_again));
                showMessageLayout(true);
            } else {
                mAdapter.addErrorFooter(errorMessage);
            }
        } else {
            showToast(errorMessage);
        }
    }

    @Override
    public void showMessageLayout(boolean show) {
        // The message layout and the list replace each other, so exactly one of them is visible.
        mMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mRefreshLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // The endless-scroll listener is reset before the request so its paging state starts over
        // with the refreshed list.
        mOnScrollListener.reset();
        mPresenter.onRefreshRequested();
    }

    @OnClick(R.id.btn_delete_all)
    public void clearFavorites() {
        // The result comes back through onDeleteAllSuccess or onDeleteAllError.
        mPresenter.deleteAllFavorite();
    }

    private Camera findCamera(int cameraId) {
        // Linear search over the adapter's items that skips null entries. It returns the first
        // camera with a matching id, or null if none matches.
        for (Camera c : mAdapter.getItems()) {
            if (c != null && c.getCameraId() == cameraId) {
                return c;
            }
        }
        return null;
    }

    @Subscribe
    public void onCameraActionChanged(CameraActionChanged event) {
        // Keeps this list in step with favorite and monitor changes posted on the bus. An
        // un-favorite event removes the row just as onDeleteSuccess does.
        Camera camera = findCamera(event.getCameraId());
        if (camera != null) {
            if (event.getType() == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(event.isInserted());
                if (!event.isInserted()) {
                    mAdapter.removeItem(camera);
                    if (mAdapter.isEmpty()) {
                        showEmpty();
                    }
                }
            } else if (event.getType() == Constants.TYPE_CAMERA_MONITOR) {
                camera.setMonitor(event.isInserted());
            }
        } else {
            // A camera missing from the list can't be patched in place, so the whole list is
            // reloaded through onRefresh instead.
            onRefresh();
        }
    }

    @Subscribe
    public void onDisplayOptionChanged(DisplayOptionChangeEvent event) {
        // Rebuilds the layout whenever a display-mode change is posted. The event's own mode is
        // not read, because configListLayout takes the mode from DisplayUtils.
        configListLayout();
    }

    @OnClick(R.id.layout_show_linear)
    public void showLinearMode() {
        // The preference is written before configListLayout, which takes the mode from
        // DisplayUtils.getCameraDisplayMode rather than from this method. The event then tells
        // other subscribers about the switch.
        SharedPrefUtils.save(mContext,
                SharedPrefUtils.KEY_DISPLAY_MODE, 1);
        configListLayout();
        BusUtils.send(new DisplayOptionChangeEvent(DisplayUtils.DisplayMode.LINEAR));
    }

    @OnClick(R.id.layout_show_grid)
    public void showGridMode() {
        SharedPrefUtils.save(mContext,
                SharedPrefUtils.KEY_DISPLAY_MODE, 2);
        configListLayout();
        BusUtils.send(new DisplayOptionChangeEvent(DisplayUtils.DisplayMode.GRID));
    }

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        // Reloads after the network comes back only if nothing has been loaded yet; a list already
        // shown is left as it is.
        if (event.isConnected() && mAdapter.isEmpty()) {
            mPresenter.onInitialListRequested();
        }
    }

    @Subscribe
    public void onForceRefresh(ForceRefreshEvent event) {
        // Only events whose position is 3 are handled. The isRefreshing check keeps a second
        // refresh from starting while one runs. The spinner is set here because onRefresh is
        // called directly rather than by a swipe.
        if (event.getPosition() == 3) {
            if (!mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unhooks the adapter, which outlives the view, so it no longer holds on to the destroyed
        // RecyclerView.
        mRvCameras.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
