/*
 * Shows the user's monitored cameras as a grid of live players with 2 or 3 columns that cannot
 * scroll. MonitorPresenter loads the list and performs favorite and monitor inserts and deletes,
 * then reports back through the MonitorContract.ListView methods here. The lifecycle callbacks
 * start, resume, pause and stop the players held by the view holders that are laid out. Bus
 * subscribers keep the grid in step with changes made elsewhere: CameraActionChanged is both sent
 * and handled here, and network and force-refresh events reload or rebind the list. The chosen
 * grid mode is saved with SharedPrefUtils and read back through DisplayUtils.getGridMode.
 */
package com.fpt.rad.cloudcamera.ui.monitor;

import static com.fpt.rad.cloudcamera.util.DisplayUtils.GridMode.GRID_6;
import static com.fpt.rad.cloudcamera.util.DisplayUtils.GridMode.GRID_9;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.fpt.rad.cloudcamera.listener.MainActivityCallback;
import com.fpt.rad.cloudcamera.listener.OnAddCameraClickListener;
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.add_monitor.AddMonitorFragment;
import com.fpt.rad.cloudcamera.ui.base.BusFragment;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.MonitorGridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.ScrollChildSwipeRefreshLayout;
import com.fpt.rad.cloudcamera.ui.monitor.MonitorAdapter.MjpegCameraViewHolder;
import com.fpt.rad.cloudcamera.ui.monitor.MonitorAdapter.TranscodeCameraViewHolder;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.NetworkUtils;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MonitorFragment extends BusFragment implements MonitorContract.ListView,
    SwipeRefreshLayout.OnRefreshListener {

  /**
   * Created in onCreate, attached to this view in onCreateView and detached in onDestroy.
   */
  private MonitorPresenter mPresenter;
  /**
   * Created in onCreate, so its items survive the view being destroyed and rebuilt; onCreateView
   * only requests a fresh list when it is empty.
   */
  private MonitorAdapter mAdapter;
  /**
   * Kept so the previous spacing decoration can be removed before a new one is added; otherwise
   * the spacings would stack on every grid change.
   */
  private MonitorGridSpacingItemDecoration mGridItemDecoration;

  /**
   * Read from a boolean resource; only on tablets is the grid 6/9 option bar made visible.
   */
  private boolean mIsTablet;
  /**
   * True between onResume and onPause; a network reconnect rebinds the cells only while this is
   * set.
   */
  private boolean mIsVisible;

  @BindView(R.id.progress_layout)
  View mProgressLayout;
  @BindView(R.id.message_layout)
  View mMessageLayout;
  @BindView(R.id.layout_display_option)
  View mLayoutDisplayOption;
  @BindView(R.id.layout_monitor)
  View mLayoutMonitor;
  @BindView(R.id.tv_message)
  TextView mTvMessage;
  @BindView(R.id.btn_try_again)
  Button mBtnTryAgain;
  @BindView(R.id.iv_message)
  ImageView mIvMessage;
  @BindView(R.id.iv_grid_6)
  ImageView mIvGrid6;
  @BindView(R.id.iv_grid_9)
  ImageView mIvGrid9;
  @BindView(R.id.rv_cameras)
  RecyclerView mRvCameras;
  @BindView(R.id.refresh_layout)
  ScrollChildSwipeRefreshLayout mRefreshLayout;

  private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener =
      new BaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
          // Rapid repeat taps are dropped. The bounds check also rejects NO_POSITION and any
          // position left stale by a removal.
          if (!DoubleClickHelper.isDoubleClick()) {
            if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount()) {
              Camera camera = mAdapter.getItem(position);
              ((MainActivityCallback) mContext).showCameraDetail(camera);
            }
          }
        }
      };

  /**
   * A reload tap asks the presenter for the next page, the same path as reaching the end of the
   * list.
   */
  private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener =
      new BaseRecyclerViewAdapter.OnReloadClickListener() {
        @Override
        public void onReloadClick() {
          mPresenter.onListEndReached();
        }
      };

  private OnCameraOptionClickListener mOptionClickListener = new OnCameraOptionClickListener() {
    @Override
    public void onClick(final int position, View view) {
      // The camera is captured when the popup opens, so the menu action uses that object even if
      // the list changes while the menu is showing.
      if (!DoubleClickHelper.isDoubleClick()) {
        final Camera camera = mAdapter.getItem(position);
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenuInflater().inflate(R.menu.camera_option_menu, popupMenu.getMenu());
        MenuItem favotiteMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_favorite);
        MenuItem monitorMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_monitor);
        // Each title flips to its delete wording when the camera already has that state; the click
        // handler below branches on the same flags.
        favotiteMenu.setTitle(
            camera.isFavorite() ? getString(R.string.action_delete_from_favorite) : getString(R.string.action_add_to_favorite));
        monitorMenu.setTitle(
            camera.isMonitor() ? getString(R.string.action_delete_from_monitor) : getString(R.string.action_add_to_monitor));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
            if (!DoubleClickHelper.isDoubleClick()) {
              int itemId = item.getItemId();
              switch (itemId) {
                case R.id.menu_add_to_favorite:
                  if (camera.isFavorite()) {
                    mPresenter.deleteFavorite(camera.getCameraId());
                  } else {
                    mPresenter.insertFavorite(camera);
                  }
                  break;
                case R.id.menu_add_to_monitor:
                  if (camera.isMonitor()) {
                    mPresenter.deleteMonitor(camera.getCameraId());
                  } else {
                    // Only a camera that is alive can be added to the monitor grid; any other
                    // camera gets a toast and no request is made.
                    if (camera.isAlive()) {
                      mPresenter.insertMonitor(camera);
                    } else {
                      showToast(getString(R.string.msg_insert_monitor_invalid));
                    }
                  }
                  break;
                case R.id.menu_show_record_videos:
                  ((MainActivityCallback) mContext).showRecordFragment(camera);
                  break;
              }
            }
            // Returns true for every item, so the menu click counts as handled even when it was
            // dropped as a double click.
            return true;
          }
        });
        popupMenu.show();
      }
    }
  };

  private OnAddCameraClickListener mOnAddCameraClickListener = new OnAddCameraClickListener() {
    @Override
    public void onClick(int position, View view) {
      if (!DoubleClickHelper.isDoubleClick()) {
        // Passes the current grid items to the picker. The target fragment and REQUEST_CODE route
        // its choice back to onActivityResult.
        AddMonitorFragment dialog =
            AddMonitorFragment.newInstance(mAdapter.getItems());
        dialog.setTargetFragment(MonitorFragment.this, AddMonitorFragment.REQUEST_CODE);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        dialog.show(fm, "SelectCamera");
      }
    }
  };

  public static MonitorFragment newInstance() {
    MonitorFragment fragment = new MonitorFragment();
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only sets the adapter's first grid mode; configListLayout reads the mode again and applies
    // it.
    DisplayUtils.GridMode gridMode = DisplayUtils.getGridMode(mContext);
    mIsTablet = getResources().getBoolean(R.bool.is_tablet);

    mPresenter = new MonitorPresenter(mContext, DataManager.getInstance());
    mAdapter =
        new MonitorAdapter(mContext, gridMode, mItemClickListener, mOptionClickListener, mOnAddCameraClickListener);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_monitor, container, false);
    ButterKnife.bind(this, view);

    // Views and the adapter are bound before the presenter is attached, so any callback from it
    // finds them ready. A non-empty adapter left from an earlier view is reused without a reload.
    initViews();
    mPresenter.attachView(this);
    if (mAdapter.isEmpty()) {
      mPresenter.onInitialListRequested();
    }
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Only transcode holders are started here; MJPEG holders are only resumed, paused and stopped.
    startPlayers();
  }

  @Override
  public void onResume() {
    super.onResume();
    mIsVisible = true;

    mTracker.setScreenName(getString(R.string.text_analytic_screen_monitor));
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    // Players are resumed only when there are cameras and a network connection.
    if (!mAdapter.isEmpty() && NetworkUtils.isNetworkAvailable(mContext)) {
      resumePlayers();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mIsVisible = false;
    pausePlayers();
  }

  @Override
  public void onStop() {
    super.onStop();
    stopPlayers();
  }

  private void initViews() {
    configListLayout();
    mRefreshLayout.setScrollUpChild(mRvCameras);
    mRefreshLayout.setOnRefreshListener(this);
    mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mAdapter.isEmpty()) {
          mPresenter.onInitialListRequested();
        }
      }
    });
  }

  private void configListLayout() {
    // Registers the height calculation to run after the first layout pass, because the container's
    // height is still 0 at this point.
    calculateItemHeight();

    DisplayUtils.GridMode gridMode = DisplayUtils.getGridMode(mContext);
    // GRID_6 gives 2 columns and any other mode gives 3; onGridChanged and createLayoutManager use
    // the same mapping.
    int spanCount = gridMode == GRID_6 ? 2 : 3;

    if (mGridItemDecoration != null) {
      mRvCameras.removeItemDecoration(mGridItemDecoration);
    }
    mGridItemDecoration = new MonitorGridSpacingItemDecoration(mContext, spanCount, true);
    mRvCameras.addItemDecoration(mGridItemDecoration);
    mRvCameras.setHasFixedSize(true);
    mRvCameras.setItemAnimator(new DefaultItemAnimator());
    RecyclerView.LayoutManager layoutManager =
        createLayoutManager(gridMode);
    mRvCameras.setLayoutManager(layoutManager);
    mAdapter.setGridMode(gridMode);
    mRvCameras.setAdapter(mAdapter);
  }

  /**
   * Saves 1 for GRID_6 and 2 otherwise. It keeps the existing layout manager and only changes its
   * span count; the cast relies on the GridLayoutManager from createLayoutManager.
   */
  private void onGridChanged(DisplayUtils.GridMode gridMode) {
    SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_GRID_MODE, gridMode == GRID_6 ? 1 : 2);

    updateDisplayOptionView(gridMode);
    int spanCount = gridMode == GRID_6 ? 2 : 3;
    ((GridLayoutManager) mRvCameras.getLayoutManager()).setSpanCount(spanCount);

    if (mGridItemDecoration != null) {
      mRvCameras.removeItemDecoration(mGridItemDecoration);
    }
    mGridItemDecoration = new MonitorGridSpacingItemDecoration(mContext, spanCount, true);
    mRvCameras.addItemDecoration(mGridItemDecoration);
    mAdapter.setGridMode(gridMode);
    // A full rebind makes every cell redraw with the new grid mode and spacing.
    mAdapter.notifyDataSetChanged();
  }

  private void updateDisplayOptionView(DisplayUtils.GridMode gridMode) {
    if (gridMode == GRID_6) {
      mIvGrid6.setImageResource(R.drawable.ic_grid_6_selected);
      mIvGrid9.setImageResource(R.drawable.ic_grid_9_unselected);
    } else {
      mIvGrid6.setImageResource(R.drawable.ic_grid_6_unselected);
      mIvGrid9.setImageResource(R.drawable.ic_grid_9_selected);
    }
  }

  /**
   * The listener removes itself on its first call, so the item height is worked out once per
   * configListLayout.
   */
  private void calculateItemHeight() {
    final ViewTreeObserver vto = mLayoutMonitor.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        int space = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_list_item);
        int spanCount = 3;
        // Before Jelly Bean the removal method has the older name removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
          mLayoutMonitor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
          mLayoutMonitor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // The divisor is 3 whatever the grid mode. Example: height 1000 and spacing 12 give 12*2 +
        // 24/3 = 32, and (1000 - 32) / 3 = 322 pixels per item.
        int itemHeight = (mLayoutMonitor.getHeight() - (space * 2 + space * 2 / 3)) / spanCount;
        mAdapter.setItemHeight(itemHeight);
      }
    });
  }

  /**
   * Vertical scrolling is turned off, so the grid must fit the container, and every cell takes
   * exactly one span.
   */
  private RecyclerView.LayoutManager createLayoutManager(DisplayUtils.GridMode gridMode) {
    int spanCount = gridMode == GRID_6 ? 2 : 3;
    GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return 1;
      }
    });
    return layoutManager;
  }

  @Override
  public void showCameraActionProgress() {
    showLoading(getString(R.string.msg_loading));
  }

  @Override
  public void hideCameraActionProgress() {
    hideLoading();
    // The double-click window is measured from the end of the action, not from the tap that
    // started it.
    DoubleClickHelper.updateClickTime();
  }

  @Override
  public void onInsertSuccess(Camera camera, int type, String message) {
    if (type == Constants.TYPE_CAMERA_FAVORITE) {
      camera.setFavorite(true);
    } else {
      camera.setMonitor(true);
      // Only a monitor insert adds a cell. It is added before the event is sent, so a handler
      // that looks it up with findCamera finds it and does not take the clear-and-reload branch.
      mAdapter.addItem(camera);
    }
    // Other screens holding the same camera update their flags from this event.
    BusUtils.send(new CameraActionChanged(camera.getCameraId(), type, true));
    showToast(message);
  }

  @Override
  public void onInsertError(int cameraId, int type, String errorMessage) {
    showToast(errorMessage);
  }

  /**
   * Only the local flags are cleared here. The monitor cell is removed by onCameraActionChanged
   * when the delete event arrives.
   */
  @Override
  public void onDeleteSuccess(int cameraId, int type, String message) {
    Camera camera = findCamera(cameraId);
    if (camera != null) {
      if (type == Constants.TYPE_CAMERA_FAVORITE) {
        camera.setFavorite(false);
      } else {
        camera.setMonitor(false);
      }
    }
    BusUtils.send(new CameraActionChanged(cameraId, type, false));
    DoubleClickHelper.updateClickTime();
    hideCameraActionProgress();
    showToast(message);
  }

  @Override
  public void onDeleteError(int cameraId, int type, String errorMessage) {
    showToast(errorMessage);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // RESULT_ADD_CAMERA goes through the presenter, so success comes back through onInsertSuccess.
    // RESULT_SHOW_RECORD opens the recordings directly, and other result codes do nothing.
    if (requestCode == AddMonitorFragment.REQUEST_CODE) {
      Camera camera = data.getParcelableExtra("Camera");
      if (resultCode == AddMonitorFragment.RESULT_ADD_CAMERA) {
        mPresenter.insertMonitor(camera);
      } else if (resultCode == AddMonitorFragment.RESULT_SHOW_RECORD) {
        ((MainActivity) mContext).showRecordFragment(camera);
      }
    }
  }

  @Override
  public void showCameraList(List<Camera> cameraList, boolean forceRefresh) {
    if (mIsTablet) {
      mLayoutDisplayOption.setVisibility(View.VISIBLE);
    }
    // Players are stopped before the items change, so holders that are rebound or dropped do not
    // keep their old streams.
    stopPlayers();
    // When forceRefresh is true the new cameras are appended with addItems; otherwise the
    // adapter's items are replaced.
    if (forceRefresh) {
      mAdapter.addItems(cameraList);
    } else {
      mAdapter.resetItems(cameraList);
    }
  }

  @Override
  public void showProgress() {
    // The full-screen spinner is shown only on a first load. When cameras are already shown, or
    // the pull-to-refresh spinner is running, nothing changes.
    if (mAdapter.isEmpty() && !mRefreshLayout.isRefreshing()) {
      mProgressLayout.setVisibility(View.VISIBLE);
      mRefreshLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideProgress() {
    mRefreshLayout.setRefreshing(false);
    mRefreshLayout.setVisibility(View.VISIBLE);
    mProgressLayout.setVisibility(View.GONE);
  }

  @Override
  public void showEmpty() {
    if (mIsTablet) {
      mLayoutDisplayOption.setVisibility(View.VISIBLE);
    }
    showMessageLayout(false);
  }

  @Override
  public void showError(String errorMessage, int iconResId, boolean forceRefresh) {
    // A forceRefresh error with an empty list shows the full message with a retry button, and one
    // with cameras on screen shows nothing. Any other error is only a toast.
    if (forceRefresh) {
      if (mAdapter.isEmpty()) {
        mIvMessage.setImageResource(iconResId);
        mTvMessage.setText(errorMessage);
        mBtnTryAgain.setText(getString(R.string.action_try_again));
        showMessageLayout(true);
        if (mIsTablet) {
          // INVISIBLE rather than GONE, so the option bar keeps its space while it is hidden.
          mLayoutDisplayOption.setVisibility(View.INVISIBLE);
        }
      }
    } else {
      showToast(errorMessage);
    }
  }

  @Override
  public void showMessageLayout(boolean show) {
    mMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    mRefreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onRefresh() {
    mPresenter.onRefreshRequested();
  }

  /**
   * Linear scan by camera id that returns the first match, or null when no shown camera has that
   * id.
   */
  private Camera findCamera(int id) {
    for (Camera camera : mAdapter.getItems()) {
      if (camera.getCameraId() == id) {
        return camera;
      }
    }
    return null;
  }

  @Subscribe
  public void onCameraActionChanged(CameraActionChanged event) {
    // A favorite event only updates the flag. A monitor delete removes the cell, while a monitor
    // insert for a camera already shown needs no change.
    Camera camera = findCamera(event.getCameraId());
    if (camera != null) {
      if (event.getType() == Constants.TYPE_CAMERA_FAVORITE) {
        camera.setFavorite(event.isInserted());
      } else if (event.getType() == Constants.TYPE_CAMERA_MONITOR) {
        if (!event.isInserted()) {
          DoubleClickHelper.updateClickTime();
          mAdapter.removeItem(camera);
        }
      }
    } else if (event.getType() == Constants.TYPE_CAMERA_MONITOR && event.isInserted()) {
      mAdapter.removeAll();
      mPresenter.onInitialListRequested();
    }
  }

  @Subscribe
  public void onNetworkChange(NetworkChangeEvent event) {
    // A disconnect is ignored. On reconnect, an empty grid is reloaded and a filled one is rebound
    // only while the fragment is resumed.
    if (event.isConnected()) {
      if (mAdapter.isEmpty()) {
        mPresenter.onInitialListRequested();
      } else {
        if (mIsVisible) {
          mAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Subscribe
  public void onForceRefresh(ForceRefreshEvent event) {
    // Only events with position 1 are handled, and never while a refresh is already running. The
    // spinner is set first, so showProgress then leaves the full-screen progress hidden.
    if (event.getPosition() == 1 && !mRefreshLayout.isRefreshing()) {
      mRefreshLayout.setRefreshing(true);
      onRefresh();
    }
  }

  private void startPlayers() {
    for (int i = 0; i < mAdapter.getItems().size(); i++) {
      // findViewHolderForAdapterPosition gives null for positions not laid out; instanceof is
      // false for null, so those positions are skipped.
      RecyclerView.ViewHolder viewHolder = mRvCameras.findViewHolderForAdapterPosition(i);
      if (viewHolder instanceof TranscodeCameraViewHolder) {
        TranscodeCameraViewHolder holder = (TranscodeCameraViewHolder) viewHolder;
        if (holder != null) {
          holder.onStart();
        }
      }
    }
  }

  private void resumePlayers() {
    for (int i = 0; i < mAdapter.getItems().size(); i++) {
      RecyclerView.ViewHolder viewHolder = mRvCameras.findViewHolderForAdapterPosition(i);
      if (viewHolder instanceof TranscodeCameraViewHolder) {
        TranscodeCameraViewHolder holder = (TranscodeCameraViewHolder) viewHolder;
        if (holder != null) {
          holder.onResume();
        }
      } else {
        // A null holder casts without error and is then skipped by the null check below.
        MjpegCameraViewHolder holder = (MjpegCameraViewHolder) viewHolder;
        if (holder != null) {
          holder.resume();
        }
      }
    }
  }

  private void pausePlayers() {
    for (int i = 0; i < mAdapter.getItems().size(); i++) {
      RecyclerView.ViewHolder viewHolder = mRvCameras.findViewHolderForAdapterPosition(i);
      if (viewHolder instanceof TranscodeCameraViewHolder) {
        TranscodeCameraViewHolder holder = (TranscodeCameraViewHolder) viewHolder;
        if (holder != null) {
          holder.onPause();
        }
      } else {
        MjpegCameraViewHolder holder = (MjpegCameraViewHolder) viewHolder;
        if (holder != null) {
          holder.pause();
        }
      }
    }
  }

  private void stopPlayers() {
    for (int i = 0; i < mAdapter.getItems().size(); i++) {
      RecyclerView.ViewHolder viewHolder = mRvCameras.findViewHolderForAdapterPosition(i);
      if (viewHolder instanceof TranscodeCameraViewHolder) {
        TranscodeCameraViewHolder holder = (TranscodeCameraViewHolder) viewHolder;
        if (holder != null) {
          holder.onStop();
        }
      } else {
        MjpegCameraViewHolder holder = (MjpegCameraViewHolder) viewHolder;
        if (holder != null) {
          holder.stop();
        }
      }
    }
  }

  @OnClick(R.id.view_grid_6)
  public void showGrid6() {
    onGridChanged(GRID_6);
  }

  @OnClick(R.id.view_grid_9)
  public void showGrid9() {
    onGridChanged(GRID_9);
  }

  @Override
  public void onDestroyView() {
    // The adapter outlives the view, so it is detached from the RecyclerView being destroyed.
    mRvCameras.setAdapter(null);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    // Release presenter
    mPresenter.detachView();
    super.onDestroy();
  }
}
