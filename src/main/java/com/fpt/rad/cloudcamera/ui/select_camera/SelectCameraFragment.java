/*
 * Shows a dialog that lists the cameras of one location, with search, pull-to-refresh and paging
 * at the list end, and returns the chosen camera to its target fragment. User actions go to
 * SelectCameraPresenter, which answers through the ListView callbacks. Those callbacks fill
 * SelectCameraAdapter and switch between the progress, list and message layouts. Every request
 * picks the query or no-query overload from the current search text. The adapter is built in
 * onCreate and outlives the view, so the first load starts only while it is still empty; the
 * presenter is attached in onCreateView and detached in onDestroy.
 */
package com.fpt.rad.cloudcamera.ui.select_camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.NetworkChangeEvent;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.base.BaseDialogFragment;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.EndlessRecyclerViewOnScrollListener;
import com.fpt.rad.cloudcamera.ui.custom.GridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.ScrollChildSwipeRefreshLayout;
import com.fpt.rad.cloudcamera.ui.custom.SearchEditText;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.TextUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SelectCameraFragment extends BaseDialogFragment implements
        SelectCameraContract.ListView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code handed to the target fragment's onActivityResult with every returned camera, so
     * the receiver can tell this result apart.
     */
    public static final int REQUEST_CODE = 100;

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
    @BindView(R.id.tv_location_name)
    TextView mTvLocationName;
    @BindView(R.id.et_search)
    SearchEditText mEtSearch;

    /**
     * Saved in onAttach, which the fragment lifecycle runs before onCreate, where it is needed to
     * build the presenter.
     */
    private Context mContext;
    private SelectCameraPresenter mPresenter;
    private SelectCameraAdapter mAdapter;
    private EndlessRecyclerViewOnScrollListener mOnScrollListener;
    private GridSpacingItemDecoration mGridItemDecoration;

    private String mLocationName;
    private int mLocationId;
    private int mCameraId;

    private Handler mHandler;

    /**
     * The argument keys here must match the ones read back in onCreate; an int missing from the
     * Bundle comes back as 0.
     */
    public static SelectCameraFragment newInstance(
            String locationName, int locationId, int cameraId) {
        Bundle arguments = new Bundle();
        arguments.putString("LocationName", locationName);
        arguments.putInt("LocationId", locationId);
        arguments.putInt("CameraId", cameraId);
        SelectCameraFragment fragment = new SelectCameraFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationName = getArguments().getString("LocationName");
        mLocationId = getArguments().getInt("LocationId");
        mCameraId = getArguments().getInt("CameraId");

        mPresenter = new SelectCameraPresenter(mContext, DataManager.getInstance());
        // The adapter is created once per fragment instance, so its items survive view recreation
        // and onCreateView can skip reloading.
        mAdapter = new SelectCameraAdapter(
                mCameraId, mItemClickListener, mOptionClickListener, mReloadClickListener);

        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_camera, container, false);
        ButterKnife.bind(this, view);
        initViews();

        mPresenter.attachView(this);
        // Only an empty adapter triggers the first load. When the view is rebuilt while the
        // adapter already holds items, the list is shown as it is.
        if (mAdapter.isEmpty()) {
            mPresenter.onInitialListRequested(mLocationId);
        }
        return view;
    }

    @Override
    public void onResume() {
        // Sizes the dialog window to 95% of the display width and the full height on every resume,
        // before super.onResume. For example, a 1080-pixel-wide display gives (int)(1080 * 0.95) =
        // 1026.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = (int) (size.x * 0.95);
        window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }

    @OnClick(R.id.btn_close_dialog)
    public void close() {
        dismiss();
    }

    private void initViews() {
        Dialog dialog = getDialog();
        // Removing the title is a window feature, and window features must be requested before the
        // dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent decor background lets only the inflated layout's own background show.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        mTvLocationName.setText(mLocationName);

        configListLayout();

        // Done clears the list and starts a search only for non-empty text. The action counts as
        // handled only in that case.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String search = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(search)) {
                        mAdapter.removeAll();
                        mPresenter.onInitialListRequested(search, mLocationId);
                        DisplayUtils.hideKeyboard(mContext, mEtSearch);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only empty text acts here: the list is cleared and the unfiltered first page is
                // loaded, so deleting the query restores the full list without pressing Done.
                // Typing non-empty text changes nothing until Done.
                String text = charSequence.toString();
                if (TextUtils.isEmpty(text)) {
                    mAdapter.removeAll();
                    mPresenter.onInitialListRequested(mLocationId);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mRefreshLayout.setScrollUpChild(mRvCameras);
        mRefreshLayout.setOnRefreshListener(this);
        // The try-again button serves both the error message and the empty message; it repeats the
        // first-page request for the current search text.
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String search = mEtSearch.getText().toString();
                if (TextUtils.isEmpty(search)) {
                    mPresenter.onInitialListRequested(mLocationId);
                } else {
                    mPresenter.onInitialListRequested(search, mLocationId);
                }
            }
        });
    }

    /**
     * Builds the layout manager, spacing decoration and scroll listener for the current display
     * mode, then attaches the adapter. The old decoration and scroll listener are removed first so
     * that a second call does not stack them.
     */
    private void configListLayout() {
        // Init recycler items layout
        DisplayUtils.DisplayMode displayMode = DisplayUtils.getCameraDisplayMode(mContext);
        GridLayoutManager layoutManager = createLayoutManager(displayMode);
        mRvCameras.setLayoutManager(layoutManager);

        if (mGridItemDecoration != null) {
            mRvCameras.removeItemDecoration(mGridItemDecoration);
        }

        mGridItemDecoration = new GridSpacingItemDecoration(mContext,
                layoutManager.getSpanCount(), false);
        mRvCameras.addItemDecoration(mGridItemDecoration);

        if (mOnScrollListener != null) {
            mRvCameras.removeOnScrollListener(mOnScrollListener);
        }

        mOnScrollListener = createOnScrollListener(layoutManager);
        mRvCameras.addOnScrollListener(mOnScrollListener);

        mAdapter.setDisplayMode(displayMode);
        mRvCameras.setHasFixedSize(true);
        mRvCameras.setAdapter(mAdapter);
    }

    /**
     * Linear mode is a one-column grid; grid mode takes its column count from the grid_columns
     * resource.
     */
    private GridLayoutManager createLayoutManager(DisplayUtils.DisplayMode displayMode) {
        int spanCount;
        if (displayMode == DisplayUtils.DisplayMode.LINEAR) {
            spanCount = 1;
        } else {
            spanCount = getResources().getInteger(R.integer.grid_columns);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            final int spanCount = gridLayoutManager.getSpanCount();

            @Override
            public int getSpanSize(int position) {
                // View type 1 takes one column, view type 2 takes the whole row
                switch (mAdapter.getItemViewType(position)) {
                    case BaseRecyclerViewAdapter.VIEW_TYPE_ITEM:
                        return 1;
                    // With 3 columns, a footer spans all 3 and so sits on its own row below the
                    // items.
                    case BaseRecyclerViewAdapter.VIEW_TYPE_FOOTER:
                        return spanCount;
                    default:
                        return -1;
                }
            }
        });

        return gridLayoutManager;
    }

    private EndlessRecyclerViewOnScrollListener createOnScrollListener(LinearLayoutManager layoutManager) {
        return new EndlessRecyclerViewOnScrollListener(layoutManager) {

            @Override
            public void onLoadMore() {
                // The footer is added before the request so that loading shows at the list end;
                // hideProgress removes it when the presenter finishes.
                mAdapter.addLoadMoreFooter();
                String search = mEtSearch.getText().toString();
                if (TextUtils.isEmpty(search)) {
                    mPresenter.onListEndReached(mLocationId);
                } else {
                    mPresenter.onListEndReached(search, mLocationId);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Resetting the scroll listener lets paging start over for the refreshed list.
        mOnScrollListener.reset();
        String search = mEtSearch.getText().toString();
        if (!TextUtils.isEmpty(search)) {
            mPresenter.onRefreshRequested(search, mLocationId);
        } else {
            mPresenter.onRefreshRequested(mLocationId);
        }
    }

    @Override
    public void showCameraList(List<Camera> cameraList, boolean forceRefresh) {
        // With forceRefresh the new cameras are appended to the items already held; otherwise they
        // replace them.
        if (forceRefresh) {
            mAdapter.addItems(cameraList);
        } else {
            mAdapter.resetItems(cameraList);
        }
    }

    @Override
    public void showProgress() {
        // The full-screen progress layout is used only for an empty list that is not being pulled
        // to refresh. In the other cases the swipe spinner or the list footer already shows
        // loading.
        if (mAdapter.isEmpty() && !mRefreshLayout.isRefreshing()) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        // Clears every loading indicator at once, whichever one the request used: the swipe
        // spinner, the progress layout and the footer.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mAdapter.removeFooter();
    }

    @Override
    public void showEmpty() {
        // The empty state reuses the message layout, and its button keeps the try-again handler
        // that reloads the first page.
        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_camera));
        mBtnTryAgain.setText(getString(R.string.action_check_again));
        showMessageLayout(true);
    }

    @Override
    public void showError(String message, int drawableId, boolean forceRefresh) {
        // With forceRefresh, an empty list gets the full message layout and a non-empty list gets
        // an error footer with reload. Otherwise the error is only a toast.
        if (forceRefresh) {
            if (mAdapter.isEmpty()) {
                mIvMessage.setImageResource(drawableId);
                mTvMessage.setText(message);
                mBtnTryAgain.setText(getString(R.string.action_try_again));
                showMessageLayout(true);
            } else {
                mAdapter.addErrorFooter(message);
            }
        } else {
            showToast(message);
        }
    }

    @Override
    public void showMessageLayout(boolean show) {
        // The message layout and the list replace each other, so exactly one of them is visible
        // afterwards.
        mMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mRefreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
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
    public void onInsertSuccess(int cameraId, int actionType, String message) {
        // Sets the flag on the adapter's own Camera object. The next option menu for this camera
        // then offers the opposite action. A list reloaded meanwhile may no longer hold it.
        Camera camera = findCamera(cameraId);
        // Action type 0 is favorite, anything else is monitor
        if (camera != null) {
            if (actionType == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(true);
            } else {
                camera.setMonitor(true);
            }
        }
        showToast(message);
    }

    @Override
    public void onInsertError(int cameraId, int actionType, String message) {
        // An error leaves the camera's flags unchanged, so the menu keeps offering the same
        // action.
        showToast(message);
    }

    @Override
    public void onDeleteSuccess(int cameraId, int actionType, String message) {
        // Mirrors onInsertSuccess, but clears the flag instead of setting it.
        Camera camera = findCamera(cameraId);
        if (camera != null) {
            if (actionType == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(false);
            } else {
                camera.setMonitor(false);
            }
        }
        showToast(message);
    }

    @Override
    public void onDeleteError(int cameraId, int actionType, String message) {
        showToast(message);
    }

    /**
     * Scans the adapter's items in order and skips null entries. It returns the first camera with
     * the given id, or null when none matches.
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

    @Override
    public void onDestroyView() {
        // Setting a null adapter unregisters the RecyclerView from the adapter, which the fragment
        // keeps for its next view.
        mRvCameras.setAdapter(null);
        super.onDestroyView();
    }

    @OnClick(R.id.btn_close_dialog)
    public void closeDialog() {
        dismiss();
    }

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        // Refresh if network is available and list has been empty yet
        if (event.isConnected() && mAdapter.isEmpty()) {
            // On reconnect, the keyboard is hidden only when a non-empty query is re-run.
            String search = mEtSearch.getText().toString();
            if (!TextUtils.isEmpty(search)) {
                mPresenter.onInitialListRequested(search, mLocationId);
                DisplayUtils.hideKeyboard(mContext, mEtSearch);
            } else {
                mPresenter.onInitialListRequested(mLocationId);
            }
        }
    }

    @Override
    public void onDestroy() {
        // This pairs with attachView in onCreateView; the presenter stays attached until the
        // fragment itself is destroyed.
        mPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Opens a popup menu for one camera, with its two toggle entries titled from the camera's
     * current favorite and monitor flags. DoubleClickHelper drops rapid repeat clicks.
     */
    private OnCameraOptionClickListener mOptionClickListener = new OnCameraOptionClickListener() {
        @Override
        public void onClick(int position, View anchor) {
            if (DoubleClickHelper.isDoubleClick()) {
                return;
            }
            final Camera camera = mAdapter.getItem(position);
            PopupMenu optionMenu = new PopupMenu(mContext, anchor);
            MenuInflater menuInflater = optionMenu.getMenuInflater();
            menuInflater.inflate(R.menu.camera_option_menu, optionMenu.getMenu());

            final MenuItem favotiteMenu = optionMenu.getMenu().findItem(R.id.menu_add_to_favorite);
            final MenuItem monitorMenu = optionMenu.getMenu().findItem(R.id.menu_add_to_monitor);
            favotiteMenu.setTitle((camera.isFavorite())
                    ? getString(R.string.action_delete_from_favorite)
                    : getString(R.string.action_add_to_favorite));
            monitorMenu.setTitle((camera.isMonitor())
                    ? getString(R.string.action_delete_from_monitor)
                    : getString(R.string.action_add_to_monitor));
            optionMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.menu_add_to_favorite:
                            // The flags are read again when an entry is chosen, so the request
                            // matches the camera's state at that moment.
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
                                // A camera is added to monitor only while it is alive; otherwise a
                                // toast is shown and no request is sent.
                                if (camera.isAlive()) {
                                    mPresenter.insertMonitor(camera.getCameraId());
                                } else {
                                    showToast(getString(R.string.msg_insert_monitor_invalid));
                                }
                            }
                            break;
                        case R.id.menu_show_record_videos:
                            // Uses the same return path as tapping the camera itself.
                            Intent intent = new Intent();
                            intent.putExtra("Camera", camera);
                            getTargetFragment().onActivityResult(
                                    SelectCameraFragment.REQUEST_CODE, Activity.RESULT_OK, intent);
                            dismiss();
                            break;
                    }
                    // Every menu click counts as handled, including ids not listed above.
                    return true;
                }
            });
            optionMenu.show();
        }
    };

    /**
     * Returns the tapped camera in an Intent under the key "Camera", through the target fragment's
     * onActivityResult with REQUEST_CODE and RESULT_OK, then dismisses the dialog. A target
     * fragment must be set before this dialog is shown, since getTargetFragment is used without a
     * null check.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener
            = new BaseRecyclerViewAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position, View view) {
            Camera selectedCamera = mAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("Camera", selectedCamera);
            getTargetFragment().onActivityResult(
                    SelectCameraFragment.REQUEST_CODE, Activity.RESULT_OK, intent);
            dismiss();
        }
    };

    /**
     * The reload on the error footer retries the next page through onListEndReached, not the first
     * page, so the items already loaded are kept.
     */
    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener
            = new BaseRecyclerViewAdapter.OnReloadClickListener() {
        @Override
        public void onReloadClick() {
            String search = mEtSearch.getText().toString();
            if (TextUtils.isEmpty(search)) {
                mPresenter.onListEndReached(mLocationId);
            } else {
                mPresenter.onListEndReached(search, mLocationId);
            }
        }
    };
}
