/*
 * Shows one recorded video in a player above a paged list of related recordings, acting as the
 * view half of the record detail presenter contract. onCreate reads the record and camera type
 * from the launching intent, builds the presenter and adapter, sets up the views, then asks the
 * presenter for the record's playable details and, while the adapter is empty, for the first page
 * of related records. The presenter answers through the ListView callbacks, which fill the player,
 * the list, the progress layout and a message layout. The list's linear or grid mode is saved to
 * shared preferences on a tap and posted on the event bus. A network-reconnect event restarts
 * whichever loads are still missing.
 */
package com.fpt.rad.cloudcamera.ui.record_detail;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.DisplayOptionChangeEvent;
import com.fpt.rad.cloudcamera.data.event.NetworkChangeEvent;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;
import com.fpt.rad.cloudcamera.ui.base.BusActivity;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.EndlessRecyclerViewOnScrollListener;
import com.fpt.rad.cloudcamera.ui.custom.GridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.RecordVideoView;
import com.fpt.rad.cloudcamera.ui.select_speed.SelectSpeedFragment;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DisplayUtils.DisplayMode;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.fpt.rad.cloudcamera.util.TextUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import java.util.List;

public class RecordDetailActivity extends BusActivity implements RecordDetailContract.ListView,
        RecordVideoView.Callback, SelectSpeedFragment.OnOptionSelected {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.record_videoview)
    RecordVideoView mRecordVideoView;
    @BindView(R.id.rv_related_cameras)
    RecyclerView mRvCameras;
    @BindView(R.id.progress_layout)
    View mProgressLayout;
    @BindView(R.id.tv_camera_name)
    TextView mTvCameraName;
    @BindView(R.id.tv_record_date)
    TextView mTvRecordDate;
    @BindView(R.id.message_layout)
    View mMessageLayout;
    @BindView(R.id.iv_message)
    ImageView mIvMessage;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.btn_try_again)
    Button mBtnTryAgain;
    @BindView(R.id.iv_linear_mode)
    ImageView mIvLinearMode;
    @BindView(R.id.iv_grid_mode)
    ImageView mIvGridMode;
    /**
     * The record on screen: first taken from the intent extra, then replaced by the presenter's
     * result in showRecordVideo. Its id file store keys every presenter request made here.
     */
    private RecordVideo mRecordVideo;
    private RecordDetailPresenter mPresenter;
    private RecordDetailAdapter mAdapter;
    /**
     * Kept across layout changes so configListLayout can move the same listener to a new layout
     * manager instead of creating another.
     */
    private EndlessRecyclerViewOnScrollListener mOnScrollListener;
    /**
     * Held so the old decoration can be removed before one with a new span count is added; without
     * that, spacing from each rebuild would stack up.
     */
    private GridSpacingItemDecoration mGridItemDecoration;
    /**
     * Id returned by the download manager's enqueue for the latest download.
     */
    private long mDownloadReference;
    private DownloadManager mDownloadManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        ButterKnife.bind(this);
        // The intent must carry a RecordVideo under "RecordVideo" and a camera type string, since
        // initViews and the later lifecycle methods dereference both.
        if (getIntent() != null) {
            mRecordVideo = getIntent().getParcelableExtra("RecordVideo");
            String cameraType = getIntent().getStringExtra("CameraType");
            mPresenter = new RecordDetailPresenter(this, DataManager.getInstance());
            // The adapter must exist before initViews, because configListLayout and the span
            // lookup both call into it.
            mAdapter = new RecordDetailAdapter(mItemClickListener, mReloadClickListener);

            initViews(cameraType);

            // The view is attached before the first requests, so the presenter has somewhere to
            // deliver its callbacks.
            mPresenter.attachView(this);
            mPresenter.getRecordVideo(mRecordVideo.getIdFileStore());
            // The first page is requested only while the adapter holds nothing.
            if (mAdapter.isEmpty()) {
                mPresenter.onInitialListRequested(mRecordVideo.getIdFileStore());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Streams at once only when the record already has an Android link; otherwise playback
        // starts when showRecordVideo delivers the fetched record.
        if (!TextUtils.isEmpty(mRecordVideo.getLinkAndroid())) {
            mRecordVideoView.stream(mRecordVideo);
        }
        // Reports a screen view to the analytics tracker each time the screen comes back to the
        // front.
        mTracker.setScreenName(getString(R.string.text_analytic_screen_record_detail));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initViews(String cameraType) {
        setSupportActionBar(mToolbar);
        mTvToolbarTitle.setText(getString(R.string.title_record_detail));
        configListLayout();
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onInitialListRequested(mRecordVideo.getIdFileStore());
            }
        });
        // MJPEG cameras, matched without regard to case, get the 3:4 ratio and every other type
        // gets 9:16.
        mRecordVideoView.setRatio(cameraType.equalsIgnoreCase("MJPEG") ? Constants.RATIO_3_4 : Constants.RATIO_9_16);
        mRecordVideoView.setCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the player react to the pause, so it does not keep playing in the background.
        mRecordVideoView.doOnPause();
    }

    /**
     * Rebuilds the list for the stored display mode. It runs at startup, on a mode tap and on a
     * display option event, so each step is written to be repeatable.
     */
    private void configListLayout() {
        DisplayMode mode = DisplayUtils.getCameraDisplayMode(this);
        updateDisplayOption(mode);

        mRvCameras.setHasFixedSize(true);
        mRvCameras.setItemAnimator(new DefaultItemAnimator());

        // A fresh layout manager is built each time because the column count depends on the mode.
        GridLayoutManager layoutManager = createLayoutManager(mode);
        mRvCameras.setLayoutManager(layoutManager);

        if (mGridItemDecoration != null) {
            mRvCameras.removeItemDecoration(mGridItemDecoration);
        }
        mGridItemDecoration = new GridSpacingItemDecoration(this,
                layoutManager.getSpanCount(), false);
        mRvCameras.addItemDecoration(mGridItemDecoration);

        // The same listener goes on with the new layout manager, so it keeps its paging state.
        if (mOnScrollListener != null) {
            mRvCameras.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener.setLayoutManager(layoutManager);
        } else {
            mOnScrollListener = createOnScrollListener(layoutManager);
        }
        mRvCameras.addOnScrollListener(mOnScrollListener);
        mAdapter.setDisplayMode(mode);
        // Setting the adapter again after the layout manager swap makes the list rebind its rows
        // in the mode just given to the adapter.
        mRvCameras.setAdapter(mAdapter);
    }

    /**
     * Always returns a GridLayoutManager, even in linear mode, where a single column makes it act
     * as a vertical list. GridLayoutManager extends LinearLayoutManager, so the cast in
     * createOnScrollListener holds.
     */
    private GridLayoutManager createLayoutManager(DisplayMode mode) {
        int columns;
        if (mode == DisplayMode.LINEAR) {
            columns = 1;
        } else {
            columns = getResources().getInteger(R.integer.grid_columns);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        // Final copy so the anonymous span lookup can capture it. With grid_columns of, say, 3, an
        // item takes 1 of 3 cells and a footer takes all 3.
        final int spanCount = columns;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                // Item rows take one cell, footer rows span the whole row
                switch (mAdapter.getItemViewType(position)) {
                    case BaseRecyclerViewAdapter.VIEW_TYPE_ITEM:
                        spanSize = 1;
                        break;
                    case BaseRecyclerViewAdapter.VIEW_TYPE_FOOTER:
                        spanSize = spanCount;
                        break;
                    default:
                        spanSize = -1;
                        break;
                }
                return spanSize;
            }
        });
        return layoutManager;
    }

    private void updateDisplayOption(DisplayMode mode) {
        if (mode == DisplayMode.LINEAR) {
            mIvLinearMode.setImageResource(R.drawable.ic_linear_selected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_unselected);
        } else {
            mIvLinearMode.setImageResource(R.drawable.ic_linear_unselected);
            mIvGridMode.setImageResource(R.drawable.ic_grid_selected);
        }
    }

    /**
     * A tap on a related record reopens this screen on that record, unless DoubleClickHelper
     * reports a double click.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener =
            new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    if (!DoubleClickHelper.isDoubleClick()) {
                        onRecordVideoChange(mAdapter.getItem(position));
                    }
                }
            };

    /**
     * The reload button on an error footer retries the next page, not the first one.
     */
    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener =
            new BaseRecyclerViewAdapter.OnReloadClickListener() {
                @Override
                public void onReloadClick() {
                    mPresenter.onListEndReached(mRecordVideo.getIdFileStore());
                }
            };

    /**
     * Reuses the current intent, so the CameraType extra stays, and swaps in the chosen record
     * before restarting. The zero transitions around finish and startActivity suppress the exit
     * and enter animations so the switch looks in place.
     */
    private void onRecordVideoChange(RecordVideo recordVideo) {
        Intent intent = getIntent();
        intent.putExtra("RecordVideo", recordVideo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * onLoadMore adds the loading footer before asking for the next page; hideProgress later takes
     * it away through removeFooter.
     */
    private EndlessRecyclerViewOnScrollListener createOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        return new EndlessRecyclerViewOnScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore() {
                mAdapter.addLoadMoreFooter();
                mPresenter.onListEndReached(mRecordVideo.getIdFileStore());
            }
        };
    }

    @Override
    public void showGetRecordVideoProgress() {
        mRecordVideoView.showProgress();
    }

    @Override
    public void hideGetRecordVideoProgress() {
        mRecordVideoView.hideProgress();
    }

    @Override
    public void showRecordVideoError(String errorMessage) {
        mRecordVideoView.showError(errorMessage);
    }

    @Override
    public void showRecordVideo(RecordVideo recordVideo) {
        // Replacing the field means later requests, reconnect checks and downloads use the fetched
        // data.
        mRecordVideo = recordVideo;
        mRecordVideoView.stream(mRecordVideo);
        mTvCameraName.setText(mRecordVideo.getCameraName());
        mTvRecordDate.setText(mRecordVideo.getWriteTime());
    }

    @Override
    public void showRelatedRecordList(List<RecordVideo> recordVideoList, boolean forceRefresh) {
        // A true forceRefresh appends the page to the current items; false replaces all items with
        // this list.
        if (forceRefresh) {
            mAdapter.addItems(recordVideoList);
        } else {
            mAdapter.resetItems(recordVideoList);
        }
    }

    @Override
    public void showProgress() {
        // The full progress layout appears only when nothing is listed; later pages rely on the
        // footer added in onLoadMore.
        if (mAdapter.isEmpty()) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        // Clears both indicators, whichever of them was shown.
        mProgressLayout.setVisibility(View.GONE);
        mAdapter.removeFooter();
    }

    @Override
    public void showEmpty() {
        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_record_video));
        // The try again button, wired in initViews, reruns the initial request; here it is only
        // relabeled.
        mBtnTryAgain.setText(getString(R.string.action_check_again));
        showMessageLayout(true);
    }

    @Override
    public void showError(String errorMessage, int iconResId, boolean forceRefresh) {
        // With forceRefresh and an empty list, the error fills the message layout with a retry
        // button. With items already listed, it goes into an error footer whose reload retries the
        // next page. Without forceRefresh only a toast appears.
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
    }

    @Override
    public void onToggleFullScreen(boolean isFullScreen) {
        toggleFullScreen(isFullScreen);
    }

    /**
     * Entering full screen swaps the window flags, forces landscape, hides the toolbar and lets
     * the player fill its parent without keeping its ratio. Leaving restores portrait, the
     * toolbar, a wrap-content height and the kept ratio.
     */
    private void toggleFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mToolbar.setVisibility(View.GONE);
            mRecordVideoView.setKeepRatio(false);

            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRecordVideoView.setLayoutParams(lp);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mToolbar.setVisibility(View.VISIBLE);
            mRecordVideoView.setKeepRatio(true);

            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRecordVideoView.setLayoutParams(lp);
        }
    }

    @Override
    public void showOptions() {
        View view = getLayoutInflater().inflate(R.layout.layout_player_options, null, false);
        final View menuSpeed = view.findViewById(R.id.menu_speed);
        final View menuDownload = view.findViewById(R.id.menu_download);
        final View menuFastForward = view.findViewById(R.id.menu_fast_forward);
        final View menuFastRewind = view.findViewById(R.id.menu_fast_rewind);
        TextView tvSpeed = view.findViewById(R.id.tv_speed);
        // Speed is read once, when the sheet opens, and the same value seeds the speed picker.
        final float speed = mRecordVideoView.getPlayerSpeed();
        tvSpeed.setText(String.valueOf(speed));

        // A plain Dialog styled and placed as a full-width sheet at the bottom of the window.
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.menu_speed:
                        showSpeedOptions(speed);
                        break;
                    case R.id.menu_download:
                        downloadFile();
                        break;
                    case R.id.menu_fast_forward:
                        mRecordVideoView.fastForward();
                        break;
                    case R.id.menu_fast_rewind:
                        mRecordVideoView.fastRewind();
                        break;
                }
                // The sheet closes after any item is clicked.
                mBottomSheetDialog.dismiss();
            }
        };

        menuSpeed.setOnClickListener(onClickListener);
        menuDownload.setOnClickListener(onClickListener);
        menuFastForward.setOnClickListener(onClickListener);
        menuFastRewind.setOnClickListener(onClickListener);
        mBottomSheetDialog.show();
    }

    private void showSpeedOptions(float speed) {
        // Passes the current speed along with four choices; the pick comes back through
        // onSpeedSelected, because this activity is set as the callback.
        SelectSpeedFragment fragment = SelectSpeedFragment.newInstance(speed,
                new float[]{0.5f, 1.0f, 1.5f, 2.0f});
        fragment.setCallback(this);
        FragmentManager fm = getSupportFragmentManager();
        fragment.show(fm, "SelectSpeed");
    }

    @Override
    public void onSpeedSelected(float speed) {
        mRecordVideoView.setPlayerSpeed(speed);
    }

    /**
     * Queues the record's download link with the system DownloadManager into the public Downloads
     * folder, under the record's file name and open to the media scanner. An empty link only shows
     * a toast.
     */
    private void downloadFile() {
        String url = mRecordVideo.getLinkDownload();
        if (!TextUtils.isEmpty(url)) {
            mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(getString(R.string.text_downloading) + " " + mRecordVideo.getFileName());
            String filename = mRecordVideo.getFileName();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            request.allowScanningByMediaScanner();
            mDownloadReference = mDownloadManager.enqueue(request);
        } else {
            showToast(getString(R.string.error_download_url));
        }
    }

    /**
     * Called by the player to get a fresh record, fetched again by the same id.
     */
    @Override
    public void requestForNewRecord() {
        mPresenter.getRecordVideo(mRecordVideo.getIdFileStore());
    }

    @Subscribe
    public void onDisplayOptionChanged(DisplayOptionChangeEvent event) {
        configListLayout();
    }

    @OnClick(R.id.layout_show_linear)
    public void showLinearMode() {
        // Stores 1 for linear mode, as showGridMode stores 2 for grid, before rebuilding and
        // posting the event. This activity's own subscriber may then rebuild the list once more.
        SharedPrefUtils.save(this, SharedPrefUtils.KEY_DISPLAY_MODE, 1);
        configListLayout();
        BusUtils.send(new DisplayOptionChangeEvent(DisplayMode.LINEAR));
    }

    @OnClick(R.id.layout_show_grid)
    public void showGridMode() {
        SharedPrefUtils.save(this, SharedPrefUtils.KEY_DISPLAY_MODE, 2);
        configListLayout();
        BusUtils.send(new DisplayOptionChangeEvent(DisplayMode.GRID));
    }

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        if (event.isConnected()) {
            if (TextUtils.isEmpty(mRecordVideo.getLinkAndroid())) {
                mPresenter.getRecordVideo(mRecordVideo.getIdFileStore());
            } else {
                mRecordVideoView.resume();
            }
            if (mAdapter.isEmpty()) {
                mPresenter.onInitialListRequested(mRecordVideo.getIdFileStore());
            }
        }
    }

    @OnClick(R.id.btn_toolbar_back)
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, restoring the window and the player flag, and finishes
        // only when not in full screen.
        if (mRecordVideoView.isFullScreen()) {
            toggleFullScreen(false);
            mRecordVideoView.setFullScreen(false);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the list's adapter and detaches the view from the presenter before the base class
        // teardown.
        mRvCameras.setAdapter(null);
        mPresenter.detachView();
        super.onDestroy();
    }
}
