/*
 * Shows one camera's live stream above a paged list of related cameras, and lets the user
 * favorite, monitor, capture and go full screen. The camera comes from the "Camera" intent extra,
 * and its transcode flag picks one of two video views: the other view is hidden and lifecycle
 * calls go only to the chosen one. A presenter loads list pages and runs favorite and monitor
 * inserts and deletes, and its results come back through the contract methods. Those methods
 * update the list item, the shown camera and the video view, then post a bus event. Picking
 * another camera, or asking for record videos, sends that camera back as the activity result and
 * finishes.
 */
package com.fpt.rad.cloudcamera.ui.camera_detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fpt.rad.cloudcamera.data.model.ResolutionInfo;
import com.fpt.rad.cloudcamera.data.model.TrackOverride;
import com.fpt.rad.cloudcamera.listener.LiveActivityCallback;
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.base.BusActivity;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.EndlessRecyclerViewOnScrollListener;
import com.fpt.rad.cloudcamera.ui.custom.GridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.MjpegCameraVideoView;
import com.fpt.rad.cloudcamera.ui.custom.TranscodeCameraVideoView;
import com.fpt.rad.cloudcamera.ui.select_resolution.SelectResolutionFragment;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CameraDetailActivity extends BusActivity implements CameraDetailContract.ListView, View.OnClickListener,
        LiveActivityCallback, SelectResolutionFragment.OnResolutionSelected {

    public static int REQUEST_CODE = 101;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.btn_add_favorite)
    ImageButton mBtnAddFavorite;
    @BindView(R.id.btn_add_monitor)
    ImageButton mBtnAddMonitor;
    @BindView(R.id.mjpeg_camera_videoview)
    MjpegCameraVideoView mMjpegCameraVideoView;
    @BindView(R.id.tv_location_name)
    TextView mTvLocationName;
    @BindView(R.id.tv_camera_name)
    TextView mTvCameraName;
    @BindView(R.id.rv_related_cameras)
    RecyclerView mRvCameras;
    @BindView(R.id.progress_layout)
    View mProgressLayout;
    @BindView(R.id.btn_try_again)
    Button mBtnTryAgain;
    @BindView(R.id.iv_message)
    ImageView mIvMessage;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.message_layout)
    View mMessageLayout;
    @BindView(R.id.iv_linear_mode)
    ImageView mIvLinearMode;
    @BindView(R.id.iv_grid_mode)
    ImageView mIvGridMode;
    @BindView(R.id.transcode_camera_videoview)
    TranscodeCameraVideoView mTranscodeCameraVideoView;

    /**
     * Created in onCreate; every list, favorite, monitor and history request goes through it, and
     * it is detached in onDestroy.
     */
    private CameraDetailPresenter mPresenter;
    /**
     * The camera being streamed, read from the launching intent; every lifecycle method below
     * reads it, so it must be set by the end of onCreate.
     */
    private Camera mCamera;
    private CameraDetailAdapter mAdapter;
    private EndlessRecyclerViewOnScrollListener mOnScrollListener;

    /**
     * Kept so configListLayout can remove the old decoration before adding one sized for the new
     * span count; without the removal, spacing would pile up each time the mode changes.
     */
    private GridSpacingItemDecoration mGridItemDecoration;

    /**
     * Skips taps that DoubleClickHelper reports as double clicks, so one tap leads to a single
     * stream call, which sets the result and finishes.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            if (!DoubleClickHelper.isDoubleClick())
                stream(mAdapter.getItem(position));
        }
    };

    /**
     * Used by the list's error footer: it repeats the next-page request for the current camera,
     * not the first page.
     */
    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener = new BaseRecyclerViewAdapter.OnReloadClickListener() {
        @Override
        public void onReloadClick() {
            mPresenter.onListEndReached(mCamera.getCameraId());
        }
    };

    /**
     * Builds a fresh popup on each tap, so the favorite and monitor titles match the tapped item's
     * flags at that moment.
     */
    private OnCameraOptionClickListener mOptionClickListener = new OnCameraOptionClickListener() {

        @Override
        public void onClick(int position, View v) {
            if (!DoubleClickHelper.isDoubleClick()) {
                final Camera camera = mAdapter.getItem(position);
                PopupMenu popupMenu = new PopupMenu(CameraDetailActivity.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.camera_option_menu, popupMenu.getMenu());

                MenuItem favotiteMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_favorite);
                MenuItem monitorMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_monitor);

                favotiteMenu.setTitle(camera.isFavorite() ? getString(R.string.action_delete_from_favorite) : getString(R.string.action_add_to_favorite));
                monitorMenu.setTitle(camera.isMonitor() ? getString(R.string.action_delete_from_monitor) : getString(R.string.action_add_to_monitor));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_add_to_favorite:
                                // The flag decides insert or delete, but the flag itself only
                                // changes later, when onInsertSuccess or onDeleteSuccess runs.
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
                                    // Monitoring is only requested for a camera reporting alive;
                                    // otherwise only a toast is shown.
                                    if (camera.isAlive())
                                        mPresenter.insertMonitor(camera.getCameraId());
                                    else
                                        showToast(getString(R.string.msg_insert_monitor_invalid));
                                }

                                break;

                            // Reuses the launching intent as the result, carrying the tapped
                            // camera under "Camera" with RESULT_CODE_SHOW_RECORD, and leaves it to
                            // the caller to open the recordings.
                            case R.id.menu_show_record_videos:
                                getIntent().putExtra("Camera", camera);
                                setResult(Constants.RESULT_CODE_SHOW_RECORD, getIntent());
                                finish();
                                break;
                        }
                        return true;
                    }
                });

                popupMenu.show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_detail);
        ButterKnife.bind(this);

        mPresenter = new CameraDetailPresenter(this, DataManager.getInstance());
        mAdapter = new CameraDetailAdapter(mItemClickListener, mOptionClickListener, mReloadClickListener);

        if (getIntent() != null) {
            // Read before initViews because the views, the video setup and every request below
            // need this camera's id and flags.
            mCamera = getIntent().getParcelableExtra("Camera");

            initViews();

            // Attached only after initViews, so presenter callbacks find the views bound and the
            // adapter's listeners set.
            mPresenter.attachView(this);

            // The first page is requested only when the adapter holds no items; later pages come
            // from the scroll listener.
            if (mAdapter.isEmpty())
                mPresenter.onInitialListRequested(mCamera.getCameraId());

            // Only the transcode player needs stream details; the resolutions arrive in
            // onGetStreamDetailSuccess and go to that view.
            if(mCamera.isTranscode()) {
                mPresenter.getStreamDetail(mCamera.getLinkIOS());
            }

            // On success the presenter calls onUpdateHistorySuccess, which posts
            // UpdateHistoryEvent for other subscribers.
            mPresenter.updateHistory(mCamera.getCameraId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the transcode view takes onStart and onStop; the MJPEG view is started in onResume
        // and paused in onPause instead.
        if (mCamera.isTranscode())
            mTranscodeCameraVideoView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MJPEG view gets a fresh stream call on every resume, paired with doOnPause in
        // onPause.
        if (mCamera.isTranscode())
            mTranscodeCameraVideoView.onResume();
        else
            mMjpegCameraVideoView.stream(mCamera);

        // Sends the analytics screen view on every resume, so returning to this screen counts
        // again.
        mTracker.setScreenName(getString(R.string.text_analytic_screen_live_detail));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera.isTranscode())
            mTranscodeCameraVideoView.onPause();
        else
            mMjpegCameraVideoView.doOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCamera.isTranscode())
            mTranscodeCameraVideoView.onStop();
    }

    /**
     * Sets up the toolbar, hides the unused video view, builds the list, fills the name labels and
     * header icons, and wires the buttons. The video ratio is 9:16 for transcode and 3:4 for
     * MJPEG, and the screen is kept on while this window is shown.
     */
    private void initViews() {
        setSupportActionBar(mToolbar);
        mTvToolbarTitle.setText(getString(R.string.title_camera_detail));

        if (mCamera.isTranscode()) {
            mMjpegCameraVideoView.setVisibility(View.GONE);
        } else {
            mTranscodeCameraVideoView.setVisibility(View.GONE);
        }

        configListLayout();

        mTvCameraName.setText(mCamera.getCameraName());
        mTvLocationName.setText(mCamera.getLocationName());
        updateFavoriteMonitor();

        // Serves both the empty and the error message layouts, and always reloads from the first
        // page.
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onInitialListRequested(mCamera.getCameraId());
            }
        });

        mBtnAddFavorite.setOnClickListener(this);
        mBtnAddMonitor.setOnClickListener(this);

        if (mCamera.isTranscode()) {
            mTranscodeCameraVideoView.setCamera(mCamera);
            mTranscodeCameraVideoView.setRatio(Constants.RATIO_9_16);
            mTranscodeCameraVideoView.setCallback(this);
        } else {
            mMjpegCameraVideoView.setRatio(Constants.RATIO_3_4);
            mMjpegCameraVideoView.setCallback(this);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs on create, when a mode icon is clicked and on every DisplayOptionChangeEvent. It takes
     * the mode from DisplayUtils, swaps the icons, builds a layout manager with the right span
     * count, replaces the spacing decoration, re-attaches the scroll listener and sets the adapter
     * again so its items rebind in the new mode.
     */
    private void configListLayout() {
        DisplayUtils.DisplayMode displayMode = DisplayUtils.getCameraDisplayMode(this);
        updateDisplayOption(displayMode);

        mRvCameras.setHasFixedSize(true);
        mRvCameras.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager = createLayoutManager(displayMode);
        mRvCameras.setLayoutManager(layoutManager);

        if (mGridItemDecoration != null)
            mRvCameras.removeItemDecoration(mGridItemDecoration);

        mGridItemDecoration = new GridSpacingItemDecoration(this, layoutManager.getSpanCount(), false);
        mRvCameras.addItemDecoration(mGridItemDecoration);

        // The same listener goes on with the new layout manager, so it keeps its paging state.
        if (mOnScrollListener != null) {
            mRvCameras.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener.setLayoutManager(layoutManager);
        } else {
            mOnScrollListener = createOnScrollListener(layoutManager);
        }
        mRvCameras.addOnScrollListener(mOnScrollListener);

        // The adapter must know the mode before setAdapter so the rebound rows use the matching
        // layout.
        mAdapter.setDisplayMode(displayMode);
        mRvCameras.setAdapter(mAdapter);
    }

    /**
     * Both modes use a GridLayoutManager, linear being a one-column grid, so the scroll listener's
     * LinearLayoutManager cast and span lookup work the same way. For example, with three grid
     * columns an item takes one cell, while a loading or error footer takes all three and sits on
     * its own row.
     */
    private GridLayoutManager createLayoutManager(DisplayUtils.DisplayMode displayMode) {
        final int spanCount;
        if (displayMode == DisplayUtils.DisplayMode.LINEAR)
            spanCount = 1;
        else
            spanCount = getResources().getInteger(R.integer.grid_columns);

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes a single cell, view type 2 spans the whole row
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
     * Marks the active mode's icon as selected and the other as unselected.
     */
    private void updateDisplayOption(DisplayUtils.DisplayMode displayMode) {
        if (displayMode == DisplayUtils.DisplayMode.LINEAR) {
            mIvLinearMode.setImageResource(R.drawable.ic_linear_selected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_unselected);

        } else {
            mIvLinearMode.setImageResource(R.drawable.ic_linear_unselected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_selected);
        }
    }

    /**
     * Mirrors mCamera's favorite and monitor flags on the header buttons; call it after either
     * flag changes.
     */
    private void updateFavoriteMonitor() {
        mBtnAddFavorite.setImageResource(mCamera.isFavorite() ? R.drawable.ic_favorite_selected :
                R.drawable.ic_favorite_unselected);

        mBtnAddMonitor.setImageResource(mCamera.isMonitor() ? R.drawable.ic_monitor_selected :
                R.drawable.ic_monitor_unselected);
    }

    /**
     * Returns the chosen camera with RESULT_CODE_SHOW_DETAIL and finishes. The no-animation flag
     * and the zero transition after finish suppress the closing animation, so the switch to the
     * other camera looks instant.
     */
    private void stream(Camera camera) {
        Intent intent = getIntent();
        intent.putExtra("Camera", camera);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        setResult(Constants.RESULT_CODE_SHOW_DETAIL, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The cast holds because createLayoutManager returns a GridLayoutManager. The footer is added
     * before the request so the spinner shows at once, and hideProgress removes it when the page
     * ends.
     */
    private EndlessRecyclerViewOnScrollListener createOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        return new EndlessRecyclerViewOnScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore() {
                mAdapter.addLoadMoreFooter();
                mPresenter.onListEndReached(mCamera.getCameraId());
            }
        };
    }

    /**
     * Header buttons act on the shown camera with the same rules as the popup: toggle by the
     * current flag, and add to monitor only if alive.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_favorite:
                if (mCamera.isFavorite())
                    mPresenter.deleteFavorite(mCamera.getCameraId());
                else
                    mPresenter.insertFavorite(mCamera.getCameraId());
                break;
            case R.id.btn_add_monitor:
                if (mCamera.isMonitor())
                    mPresenter.deleteMonitor(mCamera.getCameraId());
                else {
                    if (mCamera.isAlive())
                        mPresenter.insertMonitor(mCamera.getCameraId());
                    else {
                        showToast(getString(R.string.msg_insert_monitor_invalid));
                    }
                }

                break;
        }
    }

    @Override
    public void showCameraList(List<Camera> cameraList, boolean append) {
        if (append)
            mAdapter.addItems(cameraList);
        else
            mAdapter.resetItems(cameraList);
    }

    @Override
    public void showCameraActionProgress() {
        showLoading(getString(R.string.msg_loading));
    }

    @Override
    public void hideCameraActionProgress() {
        hideLoading();
    }

    /**
     * Updates the flag in two places, which may be separate objects: the list item with this id,
     * if present, and mCamera, if it has this id. Any type other than favorite is treated as
     * monitor. For example, with camera 5 shown and item 7 favorited, item 7 becomes favorite,
     * mCamera and the header icons stay as they were, and the event carries (7, favorite, true).
     */
    @Override
    public void onInsertSuccess(int cameraId, int type, String message) {
        Camera camera = findCamera(cameraId);
        if (camera != null) {
            if (type == Constants.TYPE_CAMERA_FAVORITE)
                camera.setFavorite(true);
            else
                camera.setMonitor(true);
        }

        if (mCamera.getCameraId() == cameraId) {
            if (type == Constants.TYPE_CAMERA_FAVORITE)
                mCamera.setFavorite(true);
            else
                mCamera.setMonitor(true);

            updateFavoriteMonitor();
        }

        // The video view gets mCamera again even when another camera changed; this keeps its own
        // controls in step with the shown camera's flags.
        if (mCamera.isTranscode()) {
            mTranscodeCameraVideoView.setCamera(mCamera);
        } else {
            mMjpegCameraVideoView.updateCamera(mCamera);
        }

        // Tells other screens about the change; onCameraActionChanged applies the same value to
        // the list item, so getting this event back changes nothing.
        BusUtils.send(new CameraActionChanged(cameraId, type, true));
        showToast(message);
    }

    @Override
    public void onInsertError(int cameraId, int type, String errorMessage) {
        showToast(errorMessage);
    }

    /**
     * The exact mirror of onInsertSuccess, setting flags to false and posting the event with
     * inserted false.
     */
    @Override
    public void onDeleteSuccess(int cameraId, int type, String message) {
        Camera camera = findCamera(cameraId);
        if (camera != null) {
            if (type == Constants.TYPE_CAMERA_FAVORITE)
                camera.setFavorite(false);
            else
                camera.setMonitor(false);
        }

        if (mCamera.getCameraId() == cameraId) {
            if (type == Constants.TYPE_CAMERA_FAVORITE)
                mCamera.setFavorite(false);
            else
                mCamera.setMonitor(false);

            updateFavoriteMonitor();
        }

        if (mCamera.isTranscode()) {
            mTranscodeCameraVideoView.setCamera(mCamera);
        } else {
            mMjpegCameraVideoView.updateCamera(mCamera);
        }

        BusUtils.send(new CameraActionChanged(cameraId, type, false));
        showToast(message);
    }

    @Override
    public void onDeleteError(int cameraId, int type, String errorMessage) {
        showToast(errorMessage);
    }

    /**
     * The full-screen progress layout is shown only for an empty list; later pages use the
     * adapter's footer instead.
     */
    @Override
    public void showProgress() {
        if (mAdapter.isEmpty()) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both kinds of progress, and removeFooter also drops any error footer present.
     */
    @Override
    public void hideProgress() {
        mProgressLayout.setVisibility(View.GONE);
        mAdapter.removeFooter();
    }

    /**
     * Uses the shared message layout; its button, relabelled here, still reloads the first page.
     */
    @Override
    public void showEmpty() {
        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_camera));
        mBtnTryAgain.setText(getString(R.string.action_check_again));
        showMessageLayout(true);
    }

    /**
     * When append is true and the list is empty, the full message layout with a try-again button
     * is shown. When the list has items, an error footer is added, and tapping it retries the next
     * page. When append is false, only a toast is shown.
     */
    @Override
    public void showError(String errorMessage, int iconResId, boolean append) {
        if (append) {
            if (mAdapter.isEmpty()) {
                mIvMessage.setImageResource(iconResId);
                mTvMessage.setText(errorMessage);
                mBtnTryAgain.setText(getString(R.string.action_try_again));
                showMessageLayout(true);
            } else
                mAdapter.addErrorFooter(errorMessage);
        } else
            showToast(errorMessage);
    }

    @Override
    public void showMessageLayout(boolean isShown) {
        mMessageLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUpdateHistorySuccess() {
        BusUtils.send(new UpdateHistoryEvent());
    }

    @Override
    public void onGetStreamDetailSuccess(ArrayList<ResolutionInfo> resolutions) {
        mTranscodeCameraVideoView.setResolutionsNames(resolutions);
    }

    /**
     * Linear search through the adapter's items, returning the first camera with this id, or null
     * if the list does not hold it.
     */
    private Camera findCamera(int cameraId) {
        for(Camera camera : mAdapter.getItems()) {
            if(camera.getCameraId() == cameraId)
                return camera;
        }

        return null;
    }

    /**
     * Updates only the matching list item; mCamera and the header icons are left as they are.
     */
    @Subscribe
    public void onCameraActionChanged(CameraActionChanged event) {
        Camera camera = findCamera(event.getCameraId());
        if (camera != null) {
            if (event.getType() == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(event.isInserted());
            } else {
                camera.setMonitor(event.isInserted());
            }
        }
    }

    /**
     * Rebuilds the list from the mode DisplayUtils now reports, so all screens follow a mode
     * change made in any of them.
     */
    @Subscribe
    public void onDisplayOptionChanged(DisplayOptionChangeEvent event) {
        configListLayout();
    }

    @Override
    public void capture() {
        takeScreenshot();
    }

    /**
     * Captures the whole decor view, not just the video, through the drawing cache. The bitmap is
     * copied before the cache is turned off, since turning it off can free the cached bitmap.
     */
    private void takeScreenshot() {
        try {

            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            Calendar instance = Calendar.getInstance();
            int day = instance.get(Calendar.DAY_OF_MONTH);
            // Calendar months count from zero, hence the plus one; the parts are not zero-padded.
            int month = instance.get(Calendar.MONTH) + 1;
            int year = instance.get(Calendar.YEAR);
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int min = instance.get(Calendar.MINUTE);

            // The name goes down to the minute only, so a second capture in the same minute gets
            // the same path, and FileOutputStream overwrites the first file.
            String fileName = mCamera.getCameraName() + "_" + day + "_" + month + "_" + year + "_" + hour + "_" + min;
            String mPath = Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_PICTURES + "/" + fileName + ".png";
            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            showToast(getString(R.string.msg_capture_successful));
            // Asks the media scanner to index the new file so it appears in gallery apps; the
            // callback only logs.
            MediaScannerConnection.scanFile(this, new String[]{imageFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.d("@", "Scanned successfull");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            showToast(getString(R.string.msg_capture_failed));
        }
    }

    /**
     * Called by the video view's own controls; same toggle as the header button.
     */
    @Override
    public void onToggleFavorite() {
        if (mCamera.isFavorite())
            mPresenter.deleteFavorite(mCamera.getCameraId());
        else
            mPresenter.insertFavorite(mCamera.getCameraId());
    }

    /**
     * Calls insertMonitor directly, without the isAlive check that the header button and popup
     * make.
     */
    @Override
    public void onToggleMonitor() {
        if (mCamera.isMonitor())
            mPresenter.deleteMonitor(mCamera.getCameraId());
        else {
            mPresenter.insertMonitor(mCamera.getCameraId());
        }
    }

    @Override
    public void onToggleFullScreen(boolean isFullScreen) {
        toggleFullScreen(isFullScreen);
    }

    /**
     * Entering full screen hides the toolbar, lets the video fill instead of keeping its ratio,
     * swaps the window flags, forces landscape and sets the video to match parent in both
     * directions. Leaving reverses each step, and height wrap_content lets the ratio size the view
     * again. Each flag is cleared before its opposite is added, so the two are never set together.
     */
    private void toggleFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            mToolbar.setVisibility(View.GONE);

            if (mCamera.isTranscode()) {
                mTranscodeCameraVideoView.setKeepRatio(false);
            } else {
                mMjpegCameraVideoView.setKeepRatio(false);
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            if (mCamera.isTranscode()) {
                mTranscodeCameraVideoView.setLayoutParams(lp);
            } else {
                mMjpegCameraVideoView.setLayoutParams(lp);
            }
        } else {
            mToolbar.setVisibility(View.VISIBLE);

            if (mCamera.isTranscode()) {
                mTranscodeCameraVideoView.setKeepRatio(true);
            } else {
                mMjpegCameraVideoView.setKeepRatio(true);
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (mCamera.isTranscode()) {
                mTranscodeCameraVideoView.setLayoutParams(lp);
            } else {
                mMjpegCameraVideoView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Opens the resolution dialog with this activity as its callback; the choice comes back
     * through onResolutionSelected.
     */
    @Override
    public void onShowResolutions(ArrayList<TrackOverride> trackOverrides) {
        SelectResolutionFragment dialog = SelectResolutionFragment.newInstance(trackOverrides);
        dialog.setCallback(this);
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "SelectResolution");
    }

    @Override
    public void onResolutionSelected(TrackOverride trackOverride) {
        // Only the transcode view offers resolutions, so the choice goes straight to it.
        mTranscodeCameraVideoView.changeResolution(trackOverride);
    }

    @OnClick(R.id.iv_linear_mode)
    public void showLinearMode() {
        // The mode is saved before configListLayout runs, since that method takes the mode from
        // DisplayUtils rather than from an argument. The bus event then tells other screens, and
        // this activity's own subscriber rebuilds the list again if it receives the event.
        SharedPrefUtils.save(this, SharedPrefUtils.KEY_DISPLAY_MODE, 1);
        configListLayout();
        BusUtils.send(new DisplayOptionChangeEvent(DisplayUtils.DisplayMode.LINEAR));
    }

    @OnClick(R.id.iv_grid_mode)
    public void showGridMode() {
        SharedPrefUtils.save(this, SharedPrefUtils.KEY_DISPLAY_MODE, 2);
        configListLayout();
        BusUtils.send(new DisplayOptionChangeEvent(DisplayUtils.DisplayMode.GRID));
    }

    /**
     * The toolbar back button goes through onBackPressed so it follows the same full-screen rule.
     */
    @OnClick(R.id.btn_back)
    public void goBack() {
        onBackPressed();
    }

    /**
     * In full screen, back leaves full screen and resets the view's flag instead of closing. The
     * window change and the view's flag must both be reset, or they fall out of step.
     */
    @Override
    public void onBackPressed() {
        if (mCamera.isTranscode()) {
            if (mTranscodeCameraVideoView.isFullScreen()) {
                toggleFullScreen(false);
                mTranscodeCameraVideoView.setFullScreen(false);
            } else
                finish();
        } else if (mMjpegCameraVideoView.isFullScreen()) {
            toggleFullScreen(false);
            mMjpegCameraVideoView.setFullScreen(false);
        } else
            finish();
    }

    /**
     * On reconnect the active stream is refreshed, and the first page is loaded only if the list
     * is still empty. Losing the connection does nothing here.
     */
    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        if (event.isConnected()) {
            if (mCamera.isTranscode()) {
                mTranscodeCameraVideoView.refresh();
            } else {
                mMjpegCameraVideoView.refresh();
            }

            if (mAdapter.isEmpty())
                mPresenter.onInitialListRequested(mCamera.getCameraId());
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the adapter detaches it from the RecyclerView before the presenter is detached.
        mRvCameras.setAdapter(null);

        mPresenter.detachView();

        // Only the MJPEG view is released here; the transcode view was already told to stop in
        // onStop.
        if (!mCamera.isTranscode())
            mMjpegCameraVideoView.release();

        super.onDestroy();
    }
}
