/*
 * Search screen that lists the cameras matching the text typed into the search field, in a
 * RecyclerView whose layout switches between a one-column list and a grid. The DONE key, the
 * try-again button, a regained network connection, reaching the list end and an error-footer
 * reload each pass the current text to SearchPresenter. The presenter answers through the
 * SearchContract.ListView methods below, which fill the adapter and show progress, empty or error
 * states. Favorite, monitor and display-mode changes are applied here and broadcast on the event
 * bus, and the same events from elsewhere are applied through the @Subscribe methods. Opening a
 * camera's record videos, or a result from its detail screen, finishes this screen with a result
 * carrying that camera.
 */
package com.fpt.rad.cloudcamera.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.base.BusActivity;
import com.fpt.rad.cloudcamera.ui.camera_detail.CameraDetailActivity;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.EndlessRecyclerViewOnScrollListener;
import com.fpt.rad.cloudcamera.ui.custom.GridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.SearchEditText;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.fpt.rad.cloudcamera.util.TextUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SearchActivity extends BusActivity implements SearchContract.ListView {

    /**
     * Request code for callers that start this screen for a result.
     */
    public static int REQUEST_CODE = 102;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_nav_back)
    ImageButton mBtnBack;
    @BindView(R.id.rv_cameras)
    RecyclerView mRvCameras;
    @BindView(R.id.et_search)
    SearchEditText mEtSearch;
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

    @BindView(R.id.progress_layout)
    View mProgressLayout;

    private SearchAdapter mAdapter;
    private EndlessRecyclerViewOnScrollListener mOnScrollListener;
    private GridSpacingItemDecoration mGridItemDecoration;
    private SearchPresenter mPresenter;
    private Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // The three listener fields passed to the adapter are field initializers, so they are
        // already set by the time onCreate runs.
        mPresenter = new SearchPresenter(this, DataManager.getInstance());
        mAdapter = new SearchAdapter(mItemClickListener, mOptionClickListener, mReloadClickListener);
        mHandler = new Handler();

        // initViews must run after the adapter exists, because configListLayout attaches it to the
        // RecyclerView. The presenter is attached only after the views are ready.
        initViews();
        mPresenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Send analytic screen
        mTracker.setScreenName(getString(R.string.text_analytic_screen_search));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initViews() {
        setSupportActionBar(mToolbar);
        configListLayout();
        // The linear/grid switch stays hidden until showCameraList has results to show.
        mLayoutDisplayOption.setVisibility(View.GONE);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the DONE action starts a search. Returning true consumes it, and returning
                // false lets every other action keep its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Old results are cleared before each search, so showProgress, showEmpty and
                    // showError see an empty adapter and use their full-screen layouts.
                    mAdapter.removeAll();
                    String filter = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(filter)) {
                        DisplayUtils.hideKeyboard(SearchActivity.this, mEtSearch);
                        mPresenter.onInitialListRequested(filter);
                    } else {
                        // An empty query resets the screen to blank without calling the presenter.
                        showMessageLayout(false);
                        hideProgress();
                        mLayoutDisplayOption.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filter = mEtSearch.getText().toString();
                // With blank text the button does nothing, because there is no query to retry.
                if (!TextUtils.isEmpty(filter)) {
                    mPresenter.onInitialListRequested(filter);
                }
            }
        });
    }

    private void configListLayout() {
        // Keep old scroll position
        int curItemPosition = 0;
        // The first visible position is read from the old layout manager before it is replaced,
        // then restored at the end, so switching modes keeps the same item near the top. On the
        // first call there is no layout manager yet, and position 0 is used.
        RecyclerView.LayoutManager curLayoutManager = mRvCameras.getLayoutManager();
        if (curLayoutManager != null) {
            if (curLayoutManager instanceof LinearLayoutManager) {
                curItemPosition = ((LinearLayoutManager)curLayoutManager).findFirstVisibleItemPosition();
            } else if (curLayoutManager instanceof GridLayoutManager) {
                curItemPosition = ((GridLayoutManager)curLayoutManager).findFirstVisibleItemPosition();
            }
        }

        final DisplayUtils.DisplayMode mode = DisplayUtils.getCameraDisplayMode(this);
        // Marks the icon of the active mode as selected and the other as unselected.
        updateDisplayOption(mode);

        mRvCameras.setHasFixedSize(true);
        mRvCameras.setItemAnimator(new DefaultItemAnimator());
        final GridLayoutManager layoutManager = createLayoutManager(mode);
        mRvCameras.setLayoutManager(layoutManager);

        // The old decoration is removed first because it was built for the old span count. Adding
        // another without removing it would stack the spacing.
        if (mGridItemDecoration != null) {
            mRvCameras.removeItemDecoration(mGridItemDecoration);
        }
        mGridItemDecoration = new GridSpacingItemDecoration(this, layoutManager.getSpanCount(), false);
        mRvCameras.addItemDecoration(mGridItemDecoration);

        // Remove old listener before adding the new one
        if (mOnScrollListener != null) {
            // The same listener object is kept and pointed at the new layout manager, and it is
            // removed before being added back so it is never registered twice.
            mRvCameras.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener.setLayoutManager(layoutManager);
        } else {
            mOnScrollListener = createOnScrollListener(layoutManager);
        }
        mRvCameras.addOnScrollListener(mOnScrollListener);

        // Update adapter
        mAdapter.setDisplayMode(mode);
        // Setting the adapter again makes the RecyclerView drop its current views and bind fresh
        // ones in the new display mode.
        mRvCameras.setAdapter(mAdapter);

        // Update current scroll position
        mRvCameras.scrollToPosition(curItemPosition);
    }

    private GridLayoutManager createLayoutManager(DisplayUtils.DisplayMode mode) {
        // Linear mode is a grid of one span, so both modes share a single GridLayoutManager type.
        final int spanCount = mode == DisplayUtils.DisplayMode.LINEAR
                ? 1 : getResources().getInteger(R.integer.grid_columns);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Camera cells take one span, while a footer takes the whole row. For example, if
                // grid_columns were 3, a load-more or error footer would use all 3 spans and sit
                // on its own line. In linear mode both kinds take 1.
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

    private void updateDisplayOption(DisplayUtils.DisplayMode mode) {
        if (mode == DisplayUtils.DisplayMode.LINEAR) {
            mIvLinearMode.setImageResource(R.drawable.ic_linear_selected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_unselected);
        } else {
            mIvLinearMode.setImageResource(R.drawable.ic_linear_unselected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_selected);
        }
    }

    private EndlessRecyclerViewOnScrollListener createOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        // The cast holds because this is only called with the GridLayoutManager from
        // createLayoutManager, a subclass of LinearLayoutManager.
        return new EndlessRecyclerViewOnScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore() {
                // The footer is added before the request so the end of the list shows loading at
                // once. hideProgress removes it when the answer arrives.
                mAdapter.addLoadMoreFooter();
                String filter = mEtSearch.getText().toString();
                mPresenter.onListEndReached(filter);
            }
        };
    }

    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener =
            new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position, View view) {
                    // The tapped camera travels under the "Camera" key. The detail screen is
                    // started for a result so that onActivityResult can forward its outcome.
                    Intent intent = new Intent(SearchActivity.this, CameraDetailActivity.class);
                    intent.putExtra("Camera", mAdapter.getItem(position));
                    startActivityForResult(intent, CameraDetailActivity.REQUEST_CODE);
                }
            };

    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener =
            new BaseRecyclerViewAdapter.OnReloadClickListener() {
                @Override
                public void onReloadClick() {
                    // A reload from the list continues with the next page instead of restarting
                    // the search, so the items already shown stay.
                    String filter = mEtSearch.getText().toString();
                    mPresenter.onListEndReached(filter);
                }
            };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen's result (101 its records, 102 another camera) and the camera it
        // carries are passed back to this screen's caller, and then this screen closes.
        if (data != null && requestCode == CameraDetailActivity.REQUEST_CODE) {
            Camera camera = data.getParcelableExtra("Camera");
            getIntent().putExtra("Camera", camera);
            // With RESULT_OK, this screen's own launch intent, now carrying the camera, is
            // returned. Any other code forwards the detail screen's data as it came. A result with
            // null data or another request code leaves this screen open.
            setResult(resultCode, resultCode == RESULT_OK ? getIntent() : data);
            finish();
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
        // If the camera is no longer in the list, for example after a new search cleared it,
        // nothing is updated, nothing is broadcast and no toast appears.
        Camera camera = findCamera(cameraId);
        if (camera != null) {
            // Any type other than favorite is treated as monitor here.
            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(true);
            } else {
                camera.setMonitor(true);
            }
            // The broadcast lets other screens update their copy of the same camera.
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
    public void showCameraList(List<Camera> cameraList, boolean forceRefresh) {
        // false appends the page to the current items, and true replaces the whole list.
        if (!forceRefresh) {
            mAdapter.addItems(cameraList);
        } else {
            mAdapter.resetItems(cameraList);
        }
        mLayoutDisplayOption.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // The full-screen spinner appears only for an empty list. When items are already shown,
        // the load-more footer added in onLoadMore is the only indicator.
        if (mAdapter.isEmpty()) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideProgress() {
        mProgressLayout.setVisibility(View.GONE);
        // Also removes any footer, so the load-more spinner goes away as soon as a response or
        // error arrives.
        mAdapter.removeFooter();
    }

    @Override
    public void showEmpty() {
        // The empty state only ever replaces an empty list. An empty answer while items are shown
        // leaves them untouched.
        if (mAdapter.isEmpty()) {
            mIvMessage.setImageResource(R.drawable.ic_request_empty);
            mTvMessage.setText(getString(R.string.msg_empty_camera));
            mBtnTryAgain.setText(getString(R.string.action_try_again));
            showMessageLayout(true);
            // An empty result has no retry button. The user changes the query instead.
            mBtnTryAgain.setVisibility(View.GONE);
            mLayoutDisplayOption.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String errorMessage, int iconResId, boolean forceRefresh) {
        // With forceRefresh true only a toast appears and the list stays as it is. Otherwise an
        // empty list gets the full-screen message with a try-again button, and a non-empty list
        // gets an error footer at its end.
        if (!forceRefresh) {
            if (mAdapter.isEmpty()) {
                mIvMessage.setImageResource(iconResId);
                mTvMessage.setText(errorMessage);
                mBtnTryAgain.setText(getString(R.string.action_try_again));
                mBtnTryAgain.setVisibility(View.VISIBLE);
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
    public void showMessageLayout(boolean isShown) {
        mMessageLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Linear scan of the adapter's items that skips null entries and returns the first camera with
     * a matching id, or null when none matches.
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
     * The event for updating favorite and monitor status of camera.
     *
     * @param event
     */
    @Subscribe
    public void onCameraActionChanged(CameraActionChanged event) {
        Camera camera = findCamera(event.getCameraId());
        if (camera != null) {
            // Only the favorite and monitor types are applied here. Any other type is ignored,
            // unlike in onInsertSuccess and onDeleteSuccess, where every non-favorite type counts
            // as monitor.
            if (event.getType() == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(event.isInserted());
            } else if (event.getType() == Constants.TYPE_CAMERA_MONITOR) {
                camera.setMonitor(event.isInserted());
            }
        }
    }

    /**
     * The event for updating display mode.
     *
     * @param event
     */
    @Subscribe
    public void onDisplayOptionChanged(DisplayOptionChangeEvent event) {
        // Rebuilds the list for a mode chosen on another screen, keeping the scroll position
        // through configListLayout.
        configListLayout();
    }

    @OnClick(R.id.iv_linear_mode)
    public void showLinearMode() {
        // Saves the linear choice as 1 (grid uses 2) under KEY_DISPLAY_MODE before rebuilding this
        // list, then tells other screens.
        SharedPrefUtils.save(this, SharedPrefUtils.KEY_DISPLAY_MODE, 1);
        configListLayout();
        //Update another screen
        BusUtils.send(new DisplayOptionChangeEvent(DisplayUtils.DisplayMode.LINEAR));
    }

    @OnClick(R.id.iv_grid_mode)
    public void showGridMode() {
        SharedPrefUtils.save(this, SharedPrefUtils.KEY_DISPLAY_MODE, 2);
        configListLayout();
        BusUtils.send(new DisplayOptionChangeEvent(DisplayUtils.DisplayMode.GRID));
    }

    /**
     * The event for update network state.
     *
     * @param event
     */
    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        if (event.isConnected()) {
            // Auto load list if it is still empty.
            String filter = mEtSearch.getText().toString();
            // Reloads only when there is a query and no results yet. A list that already has items
            // is left as it is.
            if (!TextUtils.isEmpty(filter)) {
                if (mAdapter.isEmpty()) {
                    DisplayUtils.hideKeyboard(SearchActivity.this, mEtSearch);
                    mPresenter.onInitialListRequested(filter);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unhooks the adapter from the RecyclerView and the view from the presenter before the
        // activity is torn down by super.onDestroy.
        mRvCameras.setAdapter(null);
        mHandler = null;
        mPresenter.detachView();
        super.onDestroy();
    }

    private OnCameraOptionClickListener mOptionClickListener =
            new OnCameraOptionClickListener() {
                @Override
                public void onClick(int position, View view) {
                    // Ignores a rapid second tap, so one click cannot open two popups.
                    if (!DoubleClickHelper.isDoubleClick()) {
                        // Show popup menu
                        final Camera camera = mAdapter.getItem(position);
                        PopupMenu popupMenu = new PopupMenu(SearchActivity.this, view);
                        popupMenu.getMenuInflater().inflate(R.menu.camera_option_menu,
                                popupMenu.getMenu());

                        // The titles follow the camera's current flags, so the same menu item
                        // either adds or deletes.
                        MenuItem favotiteMenu = popupMenu.getMenu()
                                .findItem(R.id.menu_add_to_favorite);
                        MenuItem monitorMenu = popupMenu.getMenu()
                                .findItem(R.id.menu_add_to_monitor);
                        // Update menu title
                        String favoriteTitle = (camera.isFavorite())
                                ? getString(R.string.action_delete_from_favorite)
                                : getString(R.string.action_add_to_favorite);
                        favotiteMenu.setTitle(favoriteTitle);
                        monitorMenu.setTitle((camera.isMonitor())
                                ? getString(R.string.action_delete_from_monitor)
                                : getString(R.string.action_add_to_monitor));

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The camera captured when the popup opened decides which
                                // presenter call is made. The success callbacks then flip its
                                // flags.
                                switch (item.getItemId()) {
                                    case R.id.menu_add_to_favorite:
                                        // Add or remove camera from favorites
                                        if (camera.isFavorite()) {
                                            mPresenter.deleteFavorite(
                                                    camera.getCameraId());
                                        } else {
                                            mPresenter.insertFavorite(
                                                    camera.getCameraId());
                                        }
                                        break;
                                    case R.id.menu_add_to_monitor:
                                        if (camera.isMonitor()) {
                                            mPresenter.deleteMonitor(
                                                    camera.getCameraId());
                                        } else {
                                            // Only a live camera can be added to monitoring.
                                            // Otherwise a toast explains why, and no request is
                                            // sent.
                                            if (camera.isAlive()) {
                                                mPresenter.insertMonitor(
                                                        camera.getCameraId());
                                            } else {
                                                showToast(getString(R.string.msg_insert_monitor_invalid));
                                            }
                                        }
                                        break;
                                    case R.id.menu_show_record_videos:
                                        // Hands the camera back to the caller with
                                        // RESULT_CODE_SHOW_RECORD by reusing the launch intent,
                                        // then closes the search screen.
                                        getIntent().putExtra("Camera", camera);
                                        setResult(Constants.RESULT_CODE_SHOW_RECORD, getIntent());
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                                // Returning true marks every click as handled, including items
                                // with no matching case.
                                return true;
                            }
                        });

                        popupMenu.show();
                    }
                }
            };
}
