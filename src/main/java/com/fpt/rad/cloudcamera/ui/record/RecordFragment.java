/*
 * Shows one camera's recorded videos for a chosen day, with a location and camera picker on top, a
 * horizontal strip of record dates, and a paged video list laid out either as a single column or
 * as a grid. RecordPresenter does the loading. onCreateView attaches this fragment as its view and
 * asks for initial data, and the presenter answers through the show* callbacks. Those callbacks
 * store the current location, camera and write time in fields, then request the first page for the
 * newest date. Date taps, picker results, bus events, pull-to-refresh and end-of-list scrolling
 * all read those same fields to build the next presenter request. The display mode is saved
 * through SharedPrefUtils and broadcast on the bus so other subscribers can follow it.
 */
package com.fpt.rad.cloudcamera.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.DisplayOptionChangeEvent;
import com.fpt.rad.cloudcamera.data.event.NetworkChangeEvent;
import com.fpt.rad.cloudcamera.data.event.ShowRecordEvent;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.ForceRefreshEvent;
import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.data.model.RecordDate;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;
import com.fpt.rad.cloudcamera.listener.MainActivityCallback;
import com.fpt.rad.cloudcamera.ui.base.BusFragment;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.EndlessRecyclerViewOnScrollListener;
import com.fpt.rad.cloudcamera.ui.custom.GridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.ScrollChildSwipeRefreshLayout;
import com.fpt.rad.cloudcamera.ui.select_camera.SelectCameraFragment;
import com.fpt.rad.cloudcamera.ui.select_location.SelectLocationFragment;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DisplayUtils.DisplayMode;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Displays the recorded videos of the selected camera, grouped by date.
 */
public class RecordFragment extends BusFragment implements RecordContract.ListView,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the loaded videos plus a load-more or error footer; created once in onCreate and set
     * again on each new RecyclerView.
     */
    private RecordAdapter mAdapter;

    /**
     * Holds the record dates; the selected position decides mWriteTime.
     */
    private RecordDateAdapter mRecordDateAdapter;

    private RecordPresenter mPresenter;

    /**
     * Kept so configRecordVideoList can remove the old spacing before adding one for the new
     * column count; otherwise each mode change would add another decoration on top.
     */
    private GridSpacingItemDecoration mGridItemDecoration;

    /**
     * One paging listener for the whole life of the fragment; onRefresh resets it before a reload.
     */
    private EndlessRecyclerViewOnScrollListener mOnScrollListener;

    /**
     * Stays INVALID_ID until a location is known; tryAgain uses it and mCameraId to decide how far
     * loading got.
     */
    private int mLocationId = Constants.INVALID_ID;

    private int mCameraId = Constants.INVALID_ID;

    private String mLocationName;

    /**
     * Write time of the selected date; sent with mCameraId in every first-page, refresh and
     * load-more request.
     */
    private String mWriteTime;

    /**
     * Passed to MainActivityCallback.showRecordDetail with each opened video.
     */
    private String mCameraType;

    /**
     * Set by a long press on the previous-day button and cleared on release; mDayChangeUpdater
     * keeps stepping while it is true.
     */
    private boolean mIsAutoPreviousDay = false;

    private boolean mIsAutoNextDay = false;

    @BindView(R.id.layout_top)
    View mLayoutTop;

    @BindView(R.id.btn_select_location)
    Button mBtnSelectLocation;

    @BindView(R.id.layout_date)
    View mLayoutDate;

    @BindView(R.id.rv_dates)
    RecyclerView mRvDates;

    @BindView(R.id.btn_next_day)
    ImageButton mBtnNextDay;

    @BindView(R.id.btn_previous_day)
    ImageButton mBtnPreviousDay;

    @BindView(R.id.btn_select_camera)
    Button mBtnSelectCamera;

    @BindView(R.id.layout_display_option)
    View mLayoutDisplayOption;

    @BindView(R.id.layout_show_linear)
    View mLayoutShowLinear;

    @BindView(R.id.layout_show_grid)
    View mLayoutShowGrid;

    @BindView(R.id.iv_linear_mode)
    ImageView mIvLinearMode;

    @BindView(R.id.iv_grid_mode)
    ImageView mIvGridMode;

    @BindView(R.id.refresh_layout)
    ScrollChildSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_records)
    RecyclerView mRvRecords;

    @BindView(R.id.message_layout)
    View mMessageLayout;

    @BindView(R.id.progress_layout)
    View mProgressLayout;

    @BindView(R.id.iv_message)
    ImageView mIvMessage;

    @BindView(R.id.tv_message)
    TextView mTvMessage;

    @BindView(R.id.btn_try_again)
    Button mBtnTryAgain;

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and both adapters are built before any view exists, so they outlive view
        // recreation; the listeners passed in are fields already initialised when the fragment was
        // constructed.
        mPresenter = new RecordPresenter(mContext, DataManager.getInstance());
        mAdapter = new RecordAdapter(mItemClickListener, mReloadClickListener);

        Bundle bundle = getArguments();
        // With arguments, location and camera come from the passed Camera; without them the ids
        // are INVALID_ID and the type falls back to "H264", and getInitData receives these ids as
        // they are.
        if (bundle != null) {
            Camera camera = bundle.getParcelable("Camera");
            mLocationName = camera.getLocationName();
            mLocationId = camera.getLocationId();
            mCameraId = camera.getCameraId();
            mCameraType = camera.getCameraType();
        } else {
            mLocationName = "";
            mLocationId = Constants.INVALID_ID;
            mCameraId = Constants.INVALID_ID;
            mCameraType = "H264";
        }
        mRecordDateAdapter = new RecordDateAdapter(mContext, mRecordDateItemClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        // Views are bound and configured before attachView and getInitData, because the
        // presenter's callbacks write straight into them.
        ButterKnife.bind(this, view);
        initViews();
        mPresenter.attachView(this);
        mPresenter.getInitData(mLocationId, mCameraId);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports a screen view each time the fragment resumes, not only on first display.
        mTracker.setScreenName(getString(R.string.text_analytic_screen_record));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initViews() {
        // The top bar stays hidden until a show* callback knows a location.
        mLayoutTop.setVisibility(View.GONE);

        configRecordDateList();
        configRecordVideoList();
        handleDayChangeButton();

        mRefreshLayout.setScrollUpChild(mRvRecords);
        mRefreshLayout.setOnRefreshListener(this);

        mLayoutShowLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is saved first; configRecordVideoList then reads the mode through
                // DisplayUtils rather than taking it as an argument.
                SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_DISPLAY_MODE, 1);

                configRecordVideoList();

                // Broadcasts the new mode to other subscribers. This fragment also receives the
                // event, but its list already has that mode, so it is not rebuilt again.
                BusUtils.send(new DisplayOptionChangeEvent(DisplayMode.LINEAR));
            }
        });

        mLayoutShowGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the linear option, with mode 2 and a grid layout.
                SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_DISPLAY_MODE, 2);

                configRecordVideoList();

                BusUtils.send(new DisplayOptionChangeEvent(DisplayMode.GRID));
            }
        });

        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain();
            }
        });
    }

    /**
     * Retries the earliest step that has not completed. With no location it reloads everything,
     * and with a location but no camera it reloads that location. With a camera but no dates it
     * reloads the camera's dates; otherwise it reloads the first page of the selected date.
     */
    private void tryAgain() {
        if (mLocationId == Constants.INVALID_ID) {
            // Clearing the list first lets showProgress show the full-screen spinner, which it
            // only does for an empty list.
            mAdapter.removeAll();
            mPresenter.getInitData(mLocationId, mCameraId);
        } else if (mCameraId == Constants.INVALID_ID) {
            mPresenter.onLocationChange(mLocationId);
        } else {
            if (mRecordDateAdapter.isEmpty()) {
                mPresenter.onCameraChange(mLocationId, mCameraId);
            } else {
                mAdapter.removeAll();
                mPresenter.onInitialListRequested(mCameraId, mWriteTime);
            }
        }
    }

    private void handleDayChangeButton() {

        // Each button steps the date strip by one on a tap and repeats every 100 ms while held;
        // the listeners share mDayChangeHandler, mDayChangeUpdater and one flag per direction.
        mBtnPreviousDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops any queued repeat before the single step, so a tap never leaves
                // auto-stepping running.
                mDayChangeHandler.removeCallbacks(mDayChangeUpdater);
                toPreviousDay();
            }
        });

        mBtnPreviousDay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIsAutoPreviousDay = true;
                mDayChangeHandler.post(mDayChangeUpdater);
                // Returning false leaves the long press unconsumed, so the release also fires
                // onClick, which removes the queued repeat and steps once more.
                return false;
            }
        });

        mBtnPreviousDay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing the flag on release or cancel makes the next run of mDayChangeUpdater
                // stop rescheduling itself; returning false lets the button handle the touch as
                // usual.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mIsAutoPreviousDay) {
                        mIsAutoPreviousDay = false;
                    }
                }
                return false;
            }
        });

        mBtnNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDayChangeHandler.removeCallbacks(mDayChangeUpdater);
                toNextDay();
            }
        });

        mBtnNextDay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIsAutoNextDay = true;
                mDayChangeHandler.post(mDayChangeUpdater);
                return false;
            }
        });

        mBtnNextDay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mIsAutoNextDay) {
                        mIsAutoNextDay = false;
                    }
                }
                return false;
            }
        });
    }

    private void configRecordDateList() {
        mRvDates.setHasFixedSize(true);
        // Horizontal strip; toPreviousDay and toNextDay cast this layout manager back to
        // LinearLayoutManager.
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRvDates.setLayoutManager(layoutManager);
        mRvDates.setAdapter(mRecordDateAdapter);
    }

    private void configRecordVideoList() {
        // Runs at start and on every mode change. It reads the first visible position from the old
        // layout manager and scrolls back to it afterwards. For example, item 9 in a three-column
        // grid is scrolled to again once the list turns linear.
        int curItemPosition = 0;
        LayoutManager curLayoutManager = mRvRecords.getLayoutManager();
        if (curLayoutManager != null) {
            if (curLayoutManager instanceof LinearLayoutManager) {
                curItemPosition = ((LinearLayoutManager) curLayoutManager).findFirstVisibleItemPosition();
            } else if (curLayoutManager instanceof GridLayoutManager) {
                curItemPosition = ((GridLayoutManager) curLayoutManager).findFirstVisibleItemPosition();
            }
        }

        DisplayMode mode = DisplayUtils.getCameraDisplayMode(mContext);
        updateDisplayOption(mode);

        mRvRecords.setHasFixedSize(true);
        mRvRecords.setItemAnimator(new DefaultItemAnimator());

        // Linear mode also uses a GridLayoutManager, with one column, which onDisplayOptionChanged
        // relies on when it compares the span count with 1.
        GridLayoutManager layoutManager = createLayoutManager(mode);
        mRvRecords.setLayoutManager(layoutManager);

        if (mGridItemDecoration != null) {
            mRvRecords.removeItemDecoration(mGridItemDecoration);
        }
        // The decoration is built with the current span count, so it must be replaced whenever the
        // column count changes.
        mGridItemDecoration =
                new GridSpacingItemDecoration(mContext, layoutManager.getSpanCount(), false);
        mRvRecords.addItemDecoration(mGridItemDecoration);

        // The same listener goes on with the new layout manager, so it keeps its paging state.
        if (mOnScrollListener != null) {
            mRvRecords.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener.setLayoutManager(layoutManager);
        } else {
            mOnScrollListener = createOnScrollListener(layoutManager);
        }
        mRvRecords.addOnScrollListener(mOnScrollListener);

        // Setting the adapter again after the layout manager change drops views laid out for the
        // old mode, so items rebind in the new one.
        mAdapter.setDisplayMode(mode);
        mRvRecords.setAdapter(mAdapter);

        mRvRecords.scrollToPosition(curItemPosition);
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

    private GridLayoutManager createLayoutManager(final DisplayMode mode) {
        // The grid column count comes from the grid_columns integer resource; linear mode uses 1.
        int columnCount = mode == DisplayMode.LINEAR ? 1
                : getResources().getInteger(R.integer.grid_columns);
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, columnCount);
        final int spanCount = columnCount;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                // View type 1 is a video item, 2 is a footer spanning the whole row
                switch (mAdapter.getItemViewType(position)) {
                    // A video takes one cell and a footer the whole row, so with three columns the
                    // footer is three cells wide and sits alone.
                    case BaseRecyclerViewAdapter.VIEW_TYPE_ITEM:
                        spanSize = 1;
                        break;
                    case BaseRecyclerViewAdapter.VIEW_TYPE_FOOTER:
                        spanSize = spanCount;
                        break;
                    default:
                        spanSize = -1;
                }
                return spanSize;
            }
        });

        return layoutManager;
    }

    private EndlessRecyclerViewOnScrollListener createOnScrollListener(final LayoutManager layoutManager) {
        // GridLayoutManager is a LinearLayoutManager subclass, so the cast holds for every manager
        // createLayoutManager returns.
        return new EndlessRecyclerViewOnScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore() {
                // The footer is added before the request so the wait is visible at the list end;
                // hideProgress removes it when loading ends.
                mAdapter.addLoadMoreFooter();
                mPresenter.onListEndReached(mCameraId, mWriteTime);
            }
        };
    }

    private void updateRecordDateList(List<RecordDate> recordDates, int defaultPosition) {
        // Replaces the dates, marks defaultPosition as selected and scrolls the strip to it before
        // showing the date row.
        mRecordDateAdapter.resetItems(recordDates);
        mRecordDateAdapter.setSelected(defaultPosition);
        mRvDates.scrollToPosition(defaultPosition);
        mLayoutDate.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInitialData(List<RecordDate> dateList, Camera camera) {
        mLocationName = camera.getLocationName();
        mLocationId = camera.getLocationId();
        mCameraId = camera.getCameraId();
        mCameraType = camera.getCameraType();

        mBtnSelectLocation.setText(camera.getLocationName());
        mBtnSelectCamera.setText(camera.getCameraName());
        mLayoutTop.setVisibility(View.VISIBLE);

        // Selects the last date: with five dates, position 4. The list must hold at least one
        // date, since get(-1) would throw on an empty one.
        int defaultPosition = dateList.size() - 1;
        mWriteTime = dateList.get(defaultPosition).getWriteTime();
        updateRecordDateList(dateList, defaultPosition);

        // The first page is requested only after mWriteTime is set, because the request carries
        // it.
        mPresenter.onInitialListRequested(mCameraId, mWriteTime);
    }

    @Override
    public void showInitialEmptyLocation() {
        // The pickers are hidden, since there is no location to show.
        mLayoutTop.setVisibility(View.GONE);

        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_location));
        mBtnTryAgain.setText(getString(R.string.action_check_again));

        showMessageLayout(true);
    }

    @Override
    public void showInitialEmptyCamera(Location location) {
        mLocationName = location.getName();
        mLocationId = location.getId();

        mBtnSelectLocation.setText(location.getName());
        // The camera button is blanked because this location has no camera to show.
        mBtnSelectCamera.setText("");
        mLayoutTop.setVisibility(View.VISIBLE);
        mLayoutDate.setVisibility(View.GONE);

        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_camera));
        mBtnTryAgain.setText(getString(R.string.action_check_again));

        showMessageLayout(true);
    }

    @Override
    public void showInitialEmptyDate(Camera camera) {
        mLocationName = camera.getLocationName();
        mLocationId = camera.getLocationId();
        mCameraId = camera.getCameraId();
        mCameraType = camera.getCameraType();

        mBtnSelectLocation.setText(camera.getLocationName());
        mBtnSelectCamera.setText(camera.getCameraName());
        mLayoutTop.setVisibility(View.VISIBLE);
        mLayoutDate.setVisibility(View.GONE);
        // Clears stale dates so tryAgain sees an empty date adapter and retries the camera change.
        mRecordDateAdapter.clearAll();

        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_record_date));
        mBtnTryAgain.setText(getString(R.string.action_check_again));

        showMessageLayout(true);
    }

    @Override
    public void showRecordVideos(List<RecordVideo> recordVideoList, boolean forceRefresh) {
        // With forceRefresh true the page is appended to the list; otherwise it replaces the list.
        if (forceRefresh) {
            mAdapter.addItems(recordVideoList);
        } else {
            mAdapter.resetItems(recordVideoList);
        }

        // Shows the top bar, the date row and the display option, which camera and location
        // changes hid while loading.
        mLayoutTop.setVisibility(View.VISIBLE);
        mLayoutDate.setVisibility(View.VISIBLE);
        mLayoutDisplayOption.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLocationChangeData(List<RecordDate> dateList, Camera camera) {
        // Takes the camera passed in for the new location, then, as in showInitialData, selects
        // the last date and requests its first page; the top bar's visibility is left as it is.
        mLocationName = camera.getLocationName();
        mLocationId = camera.getLocationId();
        mCameraId = camera.getCameraId();
        mCameraType = camera.getCameraType();

        mBtnSelectLocation.setText(camera.getLocationName());
        mBtnSelectCamera.setText(camera.getCameraName());

        int defaultPosition = dateList.size() - 1;
        mWriteTime = dateList.get(defaultPosition).getWriteTime();
        updateRecordDateList(dateList, defaultPosition);

        mPresenter.onInitialListRequested(mCameraId, mWriteTime);
    }

    @Override
    public void showCameraChangeData(List<RecordDate> dateList) {
        // The display option stays hidden until showRecordVideos brings it back with the new
        // camera's videos.
        mLayoutDisplayOption.setVisibility(View.GONE);

        int defaultPosition = dateList.size() - 1;
        mWriteTime = dateList.get(defaultPosition).getWriteTime();
        updateRecordDateList(dateList, defaultPosition);

        // Clearing the old camera's videos keeps them from showing under the new dates and lets
        // showProgress show the full-screen spinner.
        mAdapter.removeAll();
        mPresenter.onInitialListRequested(mCameraId, mWriteTime);
    }

    @Override
    public void showEmptyCamera() {
        mBtnSelectCamera.setText("");
        mLayoutDate.setVisibility(View.GONE);

        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_camera));
        mBtnTryAgain.setText(getString(R.string.action_check_again));

        showMessageLayout(true);
    }

    @Override
    public void showEmptyDate(Camera camera) {
        mLayoutDate.setVisibility(View.GONE);
        mRecordDateAdapter.clearAll();
        // The camera is optional here; with null the camera button keeps its current text.
        if (camera != null) {
            mBtnSelectCamera.setText(camera.getCameraName());
        }

        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_record_date));
        mBtnTryAgain.setText(getString(R.string.action_check_again));

        showMessageLayout(true);
    }

    @Override
    public void showInitialError(String errorMessage, int iconResId) {
        mLayoutTop.setVisibility(View.GONE);

        mIvMessage.setImageResource(iconResId);
        mTvMessage.setText(errorMessage);
        mBtnTryAgain.setText(getString(R.string.action_try_again));

        showMessageLayout(true);
    }

    @Override
    public void showProgress() {
        // The full-screen progress only replaces an empty list that is not pull-refreshing;
        // otherwise the swipe spinner or the load-more footer already shows the wait.
        if (mAdapter.isEmpty() && !mRefreshLayout.isRefreshing()) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        // Clears every kind of progress at once: the swipe spinner, the full-screen layout and any
        // list footer.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mAdapter.removeFooter();
    }

    @Override
    public void showEmpty() {
        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_record_video));
        mBtnTryAgain.setText(getString(R.string.action_check_again));

        showMessageLayout(true);
    }

    @Override
    public void showError(String errorMessage, int iconResId, boolean forceRefresh) {
        // With forceRefresh true, an empty list gets the full message screen, and a non-empty one
        // keeps its items and gets an error footer. With false, only a toast is shown and the list
        // is left alone.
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
        // The message screen and the list are shown one at a time: true shows the message and
        // hides the list.
        mMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mRefreshLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Resetting the paging listener first lets scrolling trigger load-more again after the
        // list is reloaded.
        mOnScrollListener.reset();
        mPresenter.onRefreshRequested(mCameraId, mWriteTime);
    }

    @OnClick(R.id.btn_select_location)
    public void selectLocation() {
        // A tap that DoubleClickHelper reports as a double click opens nothing.
        if (!DoubleClickHelper.isDoubleClick()) {
            SelectLocationFragment dialog = SelectLocationFragment.newInstance(mLocationId);
            // The request code set here is the one onActivityResult tests for.
            dialog.setTargetFragment(this, SelectLocationFragment.REQUEST_CODE);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            dialog.show(fm, "SelectLocation");
        }
    }

    @OnClick(R.id.btn_select_camera)
    public void selectCamera() {
        if (!DoubleClickHelper.isDoubleClick()) {
            SelectCameraFragment dialog =
                    SelectCameraFragment.newInstance(mLocationName, mLocationId, mCameraId);
            dialog.setTargetFragment(this, SelectCameraFragment.REQUEST_CODE);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            dialog.show(fm, "SelectCamera");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes are the ones given to the location and camera pickers in
        // selectLocation and selectCamera.
        if (requestCode == SelectLocationFragment.REQUEST_CODE) {
            // Picking a location resets the camera, hides the date row and the display option, and
            // clears the list before onLocationChange loads the new location.
            Location location = data.getParcelableExtra("Location");

            mLocationName = location.getName();
            mLocationId = location.getId();

            // Clear selected camera
            mCameraId = Constants.INVALID_ID;

            mBtnSelectLocation.setText(location.getName());
            mLayoutDate.setVisibility(View.GONE);
            mLayoutDisplayOption.setVisibility(View.GONE);

            mAdapter.removeAll();
            mPresenter.onLocationChange(mLocationId);

            // Clear selected camera
            mBtnSelectCamera.setText("");
        } else if (requestCode == SelectCameraFragment.REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // Stores the picked camera, hides the date row and the display option, and clears the
            // list before onCameraChange loads that camera's dates.
            Camera camera = data.getParcelableExtra("Camera");

            mLocationName = camera.getLocationName();
            mLocationId = camera.getLocationId();
            mCameraId = camera.getCameraId();
            mCameraType = camera.getCameraType();

            mBtnSelectLocation.setText(camera.getLocationName());
            mBtnSelectCamera.setText(camera.getCameraName());
            mLayoutDate.setVisibility(View.GONE);
            mLayoutDisplayOption.setVisibility(View.GONE);

            mAdapter.removeAll();
            mPresenter.onCameraChange(mLocationId, mCameraId);
        }
    }

    private void toPreviousDay() {
        // Scrolls the date strip one item back from the first visible one, for example from 3 to
        // 2, and stops at 0; it moves only the strip, not the selection or mWriteTime.
        if (!mRecordDateAdapter.isEmpty()) {
            int firstPosition =
                    ((LinearLayoutManager) mRvDates.getLayoutManager()).findFirstVisibleItemPosition();
            if (firstPosition != 0) {
                mRvDates.scrollToPosition(firstPosition - 1);
            }
        }
    }

    private void toNextDay() {
        if (!mRecordDateAdapter.isEmpty()) {
            // With ten dates and item 6 last visible, it scrolls to 7; once item 9, the last, is
            // visible, it stops.
            int lastPosition =
                    ((LinearLayoutManager) mRvDates.getLayoutManager()).findLastVisibleItemPosition();
            int totalItem = mRecordDateAdapter.getItemCount();
            if (lastPosition != totalItem - 1) {
                mRvDates.scrollToPosition(lastPosition + 1);
            }
        }
    }

    /**
     * Rebuilds the list only when its mode differs (a linear list has one column), so the list
     * this fragment has just rebuilt keeps the scroll position it restored.
     */
    @Subscribe
    public void onDisplayOptionChanged(DisplayOptionChangeEvent event) {
        GridLayoutManager layoutManager = (GridLayoutManager) mRvRecords.getLayoutManager();
        // For example, a GRID event with a one-column list gives false != true, so the list is
        // rebuilt; a LINEAR event with one column gives true == true and is skipped.
        if ((event.getMode() == DisplayMode.LINEAR) != (layoutManager.getSpanCount() == 1)) {
            configRecordVideoList();
        }
    }

    @Subscribe
    public void showRecord(ShowRecordEvent event) {
        // Switches to the camera carried by the event and reloads its dates through
        // onCameraChange; unlike a picker result, it does not clear the list first.
        Camera camera = event.getCamera();
        mLocationName = camera.getLocationName();
        mLocationId = camera.getLocationId();
        mCameraId = camera.getCameraId();
        mCameraType = camera.getCameraType();

        mBtnSelectLocation.setText(camera.getLocationName());
        mBtnSelectCamera.setText(camera.getCameraName());
        mPresenter.onCameraChange(mLocationId, mCameraId);
    }

    @OnClick(R.id.layout_show_linear)
    public void showLinearMode() {
        // Performs the same steps as the linear click listener set in initViews.
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_DISPLAY_MODE, 1);

        configRecordVideoList();

        BusUtils.send(new DisplayOptionChangeEvent(DisplayMode.LINEAR));
    }

    @OnClick(R.id.layout_show_grid)
    public void showGridMode() {
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_DISPLAY_MODE, 2);

        configRecordVideoList();

        BusUtils.send(new DisplayOptionChangeEvent(DisplayMode.GRID));
    }

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        // Reconnecting retries whichever step tryAgain picks; a lost connection does nothing here.
        if (event.isConnected()) {
            tryAgain();
        }
    }

    @Subscribe
    public void onForceRefresh(ForceRefreshEvent event) {
        // Acts only when the event's position is 2 and no refresh is running. Setting refreshing
        // first makes showProgress skip the full-screen layout.
        if (event.getPosition() == 2 && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    private BaseRecyclerViewAdapter.OnItemClickListener mRecordDateItemClickListener =
            new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // A date tap selects that date, takes its write time, clears the list and
                    // requests the first page of that day.
                    mRecordDateAdapter.setSelected(position);
                    mWriteTime = mRecordDateAdapter.getItem(position).getWriteTime();
                    mAdapter.removeAll();
                    mPresenter.onInitialListRequested(mCameraId, mWriteTime);
                }
            };

    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener =
            new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // mContext must implement MainActivityCallback, or this cast throws
                    // ClassCastException; the camera type is passed along with the video.
                    RecordVideo recordVideo = mAdapter.getItem(position);
                    ((MainActivityCallback) mContext).showRecordDetail(recordVideo, mCameraType);
                }
            };

    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener =
            new BaseRecyclerViewAdapter.OnReloadClickListener() {
                @Override
                public void onReloadClick() {
                    // Requests the next page again for the same camera and date.
                    mPresenter.onListEndReached(mCameraId, mWriteTime);
                }
            };

    /**
     * Created with the fragment, so it posts to the thread that built it; mDayChangeUpdater runs
     * there and touches the views.
     */
    private Handler mDayChangeHandler = new Handler();
    private Runnable mDayChangeUpdater = new Runnable() {
        @Override
        public void run() {
            // Takes one step and reposts itself after 100 ms while a flag is set; once the touch
            // listener clears the flag, it stops posting.
            if (mIsAutoPreviousDay) {
                toPreviousDay();
                mDayChangeHandler.postDelayed(mDayChangeUpdater, 100);
            } else if (mIsAutoNextDay) {
                toNextDay();
                mDayChangeHandler.postDelayed(mDayChangeUpdater, 100);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The adapters are created in onCreate and outlive the view. Clearing them detaches the
        // destroyed RecyclerViews from the adapters.
        mRvRecords.setAdapter(null);
        mRvDates.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
