/*
 * Runs the home screen: a row of locations on top and, below it, a paged list of the selected
 * location's cameras with pull-to-refresh, load-more on scroll, a list or grid layout and an
 * options menu for each camera. The fragment is the view of a HomePresenter. It asks the presenter
 * for locations first, then for the first page of the chosen location, and the presenter calls
 * back through the show and hide methods to switch between the progress layout, the message layout
 * and the list. mLocationList and mLocationId keep the locations and the current selection across
 * view rebuilds. Favorite and monitor changes are written onto the adapter's Camera objects and
 * also sent on the event bus.
 */
package com.fpt.rad.cloudcamera.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.fpt.rad.cloudcamera.data.event.NetworkChangeEvent;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.ForceRefreshEvent;
import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.listener.MainActivityCallback;
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.base.BusFragment;
import com.fpt.rad.cloudcamera.ui.custom.AutoResizeLocationLayout;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.EndlessRecyclerViewOnScrollListener;
import com.fpt.rad.cloudcamera.ui.custom.GridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.ScrollChildSwipeRefreshLayout;
import com.fpt.rad.cloudcamera.ui.select_location.SelectLocationFragment;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list view contract and the refresh and location-click listeners, so the
 * presenter, the swipe layout and the location row all call back into this one object.
 */
public class HomeFragment extends BusFragment implements
        HomeContract.ListView,
        SwipeRefreshLayout.OnRefreshListener,
        AutoResizeLocationLayout.OnLocationClickListener {

    /**
     * Takes no arguments; the selected location and the lists are built up after creation.
     */
    public static Fragment newInstance() {
        return new HomeFragment();
    }

    /**
     * These views are filled by ButterKnife.bind in onCreateView and belong to the current view
     * only; they are replaced each time the view is rebuilt.
     */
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

    @BindView(R.id.layout_top)
    View mLayoutTop;

    @BindView(R.id.layout_location)
    AutoResizeLocationLayout mLocationLayout;

    /**
     * Created once in onCreate, attached to each new view in onCreateView, and detached only in
     * onDestroy.
     */
    private HomePresenter mPresenter;

    /**
     * Outlives the view, so loaded cameras survive a view rebuild; findCamera also searches its
     * items.
     */
    private HomeAdapter mAdapter;
    /**
     * Order matters: index 0 is the location selected after a load or a pick from the dialog.
     */
    private List<Location> mLocationList;
    /**
     * Id of the selected location, passed to the presenter for every initial or retried request;
     * it stays 0 until a location is chosen.
     */
    private int mLocationId;
    /**
     * Kept so configListLayout can remove the old decoration first; otherwise spacing would pile
     * up with each list or grid switch.
     */
    private GridSpacingItemDecoration mGridItemDecoration;
    /**
     * Created once, then re-pointed at each new layout manager, which keeps its own state across
     * layout switches.
     */
    private EndlessRecyclerViewOnScrollListener mOnScrollListener;
    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener =
            new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position, View view) {
                    // The host activity must implement MainActivityCallback, or this cast throws
                    // ClassCastException.
                    Camera camera = mAdapter.getItem(position);
                    ((MainActivityCallback) mContext).showCameraDetail(camera);
                }
            };
    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener =
            new BaseRecyclerViewAdapter.OnReloadClickListener() {
                @Override
                public void onReloadClick() {
                    // Reload from the error footer asks for the next page again through the same
                    // path as reaching the end of the list.
                    mPresenter.onListEndReached();
                }
            };
    private OnCameraOptionClickListener mOptionClickListener = new OnCameraOptionClickListener() {
        @Override
        public void onClick(final int position, View view) {
            // Quick repeat taps are ignored so that only one popup opens.
            if (!DoubleClickHelper.isDoubleClick()) {
                final Camera camera = mAdapter.getItem(position);
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                popupMenu.getMenuInflater().inflate(R.menu.camera_option_menu, popupMenu.getMenu());
                MenuItem favotiteMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_favorite);
                // Titles follow the camera's current flags, so one menu item both adds and
                // removes.
                favotiteMenu.setTitle(camera.isFavorite() ?
                        getString(R.string.action_delete_from_favorite) :
                        getString(R.string.action_add_to_favorite));
                MenuItem monitorMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_monitor);
                monitorMenu.setTitle(camera.isMonitor() ?
                        getString(R.string.action_delete_from_monitor) :
                        getString(R.string.action_add_to_monitor));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_add_to_favorite:
                                // The camera's flags are read at click time; they change only when
                                // onInsertSuccess or onDeleteSuccess reports back.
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
                                    // Only a camera that is alive can be added to monitoring;
                                    // removing needs no such check.
                                    if (camera.isAlive()) {
                                        mPresenter.insertMonitor(camera.getCameraId());
                                    } else {
                                        showToast(getString(R.string.msg_insert_monitor_invalid));
                                    }
                                }
                                break;
                            case R.id.menu_show_record_videos:
                                ((MainActivityCallback) mContext).showRecordFragment(camera);
                                break;
                        }
                        // Returns true for every item, marking the click as handled even for ids
                        // no case matches.
                        return true;
                    }
                });
                popupMenu.show();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter, adapter and location list are made here rather than in onCreateView, so they
        // persist while the view is destroyed and recreated.
        mPresenter = new HomePresenter(mContext, DataManager.getInstance());
        mAdapter = new HomeAdapter(mItemClickListener, mOptionClickListener, mReloadClickListener);
        mLocationList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        initViews();
        // The view is attached before getLocationList so the presenter's callbacks have a target.
        mPresenter.attachView(this);
        // Locations are requested only while none are held; a rebuilt view shows the held ones.
        if (mLocationList.isEmpty()) {
            mPresenter.getLocationList();
        } else {
            mLayoutTop.setVisibility(View.VISIBLE);
            mLocationLayout.addLocations(mLocationList);
            mLocationLayout.setOnLocationClickListener(this);
            mLocationLayout.setSelectedPosition(getLocationPosition(mLocationId));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName(getString(R.string.text_analytic_screen_home));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initViews() {
        configListLayout();
        mRefreshLayout.setScrollUpChild(mRvCameras);
        mRefreshLayout.setOnRefreshListener(this);
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
    }

    /**
     * Rebuilds the list layout from the current display mode while keeping the scroll place. For
     * example, if item 7 is first visible when the user switches to grid, the new layout scrolls
     * back to item 7.
     */
    private void configListLayout() {
        int curItemPosition = 0;
        RecyclerView.LayoutManager curLayoutManager = mRvCameras.getLayoutManager();
        // Null on the first call from initViews, so the list starts at position 0.
        if (curLayoutManager != null) {
            if (curLayoutManager instanceof LinearLayoutManager) {
                curItemPosition =
                        ((LinearLayoutManager) curLayoutManager).findFirstVisibleItemPosition();
            } else if (curLayoutManager instanceof GridLayoutManager) {
                curItemPosition =
                        ((GridLayoutManager) curLayoutManager).findFirstVisibleItemPosition();
            }
        }
        DisplayUtils.DisplayMode mode = DisplayUtils.getCameraDisplayMode(mContext);
        mRvCameras.setHasFixedSize(true);
        mRvCameras.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager = createLayoutManager(mode);
        mRvCameras.setLayoutManager(layoutManager);
        // The span count may have changed, so the old spacing decoration is swapped for one built
        // with the new count.
        if (mGridItemDecoration != null) {
            mRvCameras.removeItemDecoration(mGridItemDecoration);
        }
        mGridItemDecoration = new GridSpacingItemDecoration(mContext,
                layoutManager.getSpanCount(),
                true);
        mRvCameras.addItemDecoration(mGridItemDecoration);
        // The existing listener is removed before it is added back below, so it is never
        // registered twice.
        if (mOnScrollListener != null) {
            mRvCameras.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener.setLayoutManager(layoutManager);
        } else {
            mOnScrollListener = createOnScrollListener(layoutManager);
        }
        mRvCameras.addOnScrollListener(mOnScrollListener);
        mAdapter.setDisplayMode(mode);
        // Setting the adapter again makes existing rows rebind in the new display mode.
        mRvCameras.setAdapter(mAdapter);
        mRvCameras.scrollToPosition(curItemPosition);
    }

    private GridLayoutManager createLayoutManager(DisplayUtils.DisplayMode mode) {
        // LINEAR gives one column; any other mode reads grid_columns. With grid_columns of 2, each
        // camera takes one cell and the footer spans both.
        final int spanCount = mode == DisplayUtils.DisplayMode.LINEAR ?
                1 :
                getResources().getInteger(R.integer.grid_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
        // The lookup asks the adapter for each position's view type at layout time, so footers
        // added later still fill the row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes one cell, view type 2 fills the whole row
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

    private EndlessRecyclerViewOnScrollListener createOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        return new EndlessRecyclerViewOnScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore() {
                // The footer is added before the request so it shows while the page loads;
                // hideProgress removes it again.
                mAdapter.addLoadMoreFooter();
                mPresenter.onListEndReached();
            }
        };
    }

    /**
     * Retries whichever step is still missing: locations if none are held, otherwise the first
     * page if the adapter is empty; if both are present it does nothing. The button and a network
     * reconnect both use it.
     */
    private void tryAgain() {
        if (mLocationList.isEmpty()) {
            mPresenter.getLocationList();
        } else if (mAdapter.isEmpty()) {
            mPresenter.onInitialListRequested(mLocationId);
        }
    }

    @Override
    public void showCameraActionProgress() {
        showLoading(getString(R.string.msg_loading));
    }

    @Override
    public void hideCameraActionProgress() {
        hideLoading();
    }

    @Override
    public void onInsertSuccess(int cameraId, int type, String message) {
        // Only cameras in the current adapter are found; if the location changed before the reply,
        // nothing is updated and no toast is shown.
        Camera camera = findCamera(cameraId);
        if (camera != null) {
            // Any type other than favorite is treated as monitor.
            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(true);
            } else {
                camera.setMonitor(true);
            }
            // Broadcast so that subscribers to CameraActionChanged can update their own copies of
            // the camera.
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
            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(false);
            } else {
                camera.setMonitor(false);
            }
            BusUtils.send(new CameraActionChanged(cameraId, type, false));
            showToast(message);
        }
    }

    @Override
    public void onDeleteError(int cameraId, int type, String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void onLocationClick(int locationId) {
        // The adapter is emptied before the request so showProgress sees an empty list and shows
        // the full-screen progress.
        mLocationId = locationId;
        mAdapter.removeAll();
        mPresenter.onInitialListRequested(mLocationId);
    }

    @Override
    public void onShowMoreClick() {
        if (!DoubleClickHelper.isDoubleClick()) {
            // The target fragment is set so the dialog's result arrives in onActivityResult with
            // REQUEST_CODE.
            SelectLocationFragment dialog = SelectLocationFragment.newInstance(mLocationId);
            dialog.setTargetFragment(this, SelectLocationFragment.REQUEST_CODE);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            dialog.show(fm, "SelectLocation");
        }
    }

    @OnClick(R.id.btn_show_list)
    public void showAsList() {
        // Stores 1 under the display-mode key, then rebuilds the layout, which takes its mode from
        // DisplayUtils.getCameraDisplayMode.
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_DISPLAY_MODE, 1);
        configListLayout();
    }

    @OnClick(R.id.btn_show_grid)
    public void showAsGrid() {
        // Stores 2 under the display-mode key, then rebuilds the layout the same way.
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_DISPLAY_MODE, 2);
        configListLayout();
    }

    @Override
    public void showGetLocationProgress() {
        // The location row stays hidden until locations arrive.
        mLayoutTop.setVisibility(View.GONE);
        showMessageLayout(false);
        showProgress();
    }

    @Override
    public void hideGetLocationProgress() {
        hideProgress();
    }

    @Override
    public void showGetLocationError(String errorMessage, int iconResId) {
        showMessageLayout(true);
        mIvMessage.setImageResource(iconResId);
        mTvMessage.setText(errorMessage);
        mBtnTryAgain.setText(getString(R.string.action_try_again));
    }

    @Override
    public void showLocationList(List<Location> locationList) {
        // The whole batch is added to the held list, but only this batch is passed to the location
        // layout.
        mLocationList.addAll(locationList);
        mLayoutTop.setVisibility(View.VISIBLE);
        mLocationLayout.addLocations(locationList);
        mLocationLayout.setOnLocationClickListener(this);
        // The first location is selected and its cameras requested; with an empty result the row
        // shows but nothing is requested.
        if (!mLocationList.isEmpty()) {
            int defaultPos = 0;
            mLocationLayout.setSelectedPosition(defaultPos);
            mLocationId = mLocationList.get(defaultPos).getId();
            mPresenter.onInitialListRequested(mLocationId);
        }
    }

    @Override
    public void showCameraList(List<Camera> cameraList, boolean forceRefresh) {
        // forceRefresh true appends the cameras to the adapter; false replaces its items.
        if (forceRefresh) {
            mAdapter.addItems(cameraList);
        } else {
            mAdapter.resetItems(cameraList);
        }
    }

    @Override
    public void showProgress() {
        // The full-screen progress appears only when there is nothing to show and the swipe
        // spinner is not running; otherwise the current list or spinner stays as it is.
        if (mAdapter.isEmpty() && !mRefreshLayout.isRefreshing()) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        // Clears every loading indicator at once: the swipe spinner, the full-screen progress and
        // the load-more footer.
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
        // With forceRefresh and an empty list, the message layout shows the error; with cameras
        // already loaded, an error footer is added below them instead; without forceRefresh only a
        // toast appears.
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
        mMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // The message layout and the list are never shown together.
        mRefreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // The scroll listener is reset before the refresh so load-more starts counting again from
        // the first page.
        mOnScrollListener.reset();
        mPresenter.onRefreshRequested();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Moves the picked location to the front of the held list. With [A, B, C], picking C gives
        // [C, A, B]; picking a new D gives [D, A, B, C]. Index 0 is then selected and its cameras
        // reloaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SelectLocationFragment.REQUEST_CODE) {
                // The extra key must match the one the dialog puts its result under.
                Location location = data.getParcelableExtra("Location");
                int position = getLocationPosition(location.getId());
                if (position == -1) {
                    mLocationList.add(0, location);
                } else {
                    // The held instance is reused in place of the returned one, so the list keeps
                    // one object per id.
                    location = mLocationList.get(position);
                    mLocationList.remove(position);
                    mLocationList.add(0, location);
                }
                mLocationLayout.addLocations(mLocationList);
                if (!mLocationList.isEmpty()) {
                    int defaultPos = 0;
                    mLocationLayout.setSelectedPosition(defaultPos);
                    mLocationId = mLocationList.get(defaultPos).getId();
                    mAdapter.removeAll();
                    mPresenter.onInitialListRequested(mLocationId);
                }
            }
        }
    }

    @Subscribe
    public void onCameraActionChanged(CameraActionChanged event) {
        // Only favorite and monitor types change a flag; other types are ignored, and so are
        // cameras not in the adapter.
        Camera camera = findCamera(event.getCameraId());
        if (camera != null) {
            if (event.getType() == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(event.isInserted());
            } else if (event.getType() == Constants.TYPE_CAMERA_MONITOR) {
                camera.setMonitor(event.isInserted());
            }
        }
    }

    /**
     * Linear search over the adapter's items that skips null entries and returns the first camera
     * with this id, or null.
     */
    private Camera findCamera(int cameraId) {
        for (Camera camera : mAdapter.getItems()) {
            if (camera != null && camera.getCameraId() == cameraId) {
                return camera;
            }
        }
        return null;
    }

    /**
     * Returns the first index with this id, or -1 when none matches; onCreateView passes the
     * result straight to setSelectedPosition.
     */
    private int getLocationPosition(int locationId) {
        for (int i = 0; i < mLocationList.size(); i++) {
            Location location = mLocationList.get(i);
            if (location.getId() == locationId) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        // Only a change to connected starts a retry.
        if (event.isConnected()) {
            tryAgain();
        }
    }

    @Subscribe
    public void onForceRefresh(ForceRefreshEvent event) {
        // Reacts only to position 0, and skips when a refresh is already running, so a repeated
        // event does not start a second one.
        if (event.getPosition() == 0) {
            if (!mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view, so it is detached here to let the RecyclerView go.
        mRvCameras.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter stays attached across view rebuilds and is released only when the fragment
        // itself is destroyed.
        mPresenter.detachView();
        super.onDestroy();
    }
}
