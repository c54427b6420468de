/*
 * A dialog that lists cameras so the user can pick one to add to a monitor, with search,
 * pull-to-refresh and endless paging. Every list and camera-option request goes to an
 * AddMonitorPresenter, which calls back through the ListView methods to fill the adapter, switch
 * progress, empty and error states, and report favorite or monitor changes. The adapter is created
 * once in onCreate and outlives the view, so the first page is only requested while it is empty. A
 * chosen camera, or a request to view its recordings, is handed back to the target fragment's
 * onActivityResult with REQUEST_CODE, and then the dialog closes.
 */
package com.fpt.rad.cloudcamera.ui.add_monitor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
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
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.base.BaseDialogFragment;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.EndlessRecyclerViewOnScrollListener;
import com.fpt.rad.cloudcamera.ui.custom.GridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.ScrollChildSwipeRefreshLayout;
import com.fpt.rad.cloudcamera.ui.custom.SearchEditText;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.TextUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AddMonitorFragment extends BaseDialogFragment implements AddMonitorContract.ListView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Result codes handed to the target fragment together with REQUEST_CODE: one adds the picked
     * camera, the other shows its recordings.
     */
    public static final int RESULT_ADD_CAMERA = 1;
    public static final int RESULT_SHOW_RECORD = 2;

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
    @BindView(R.id.et_search)
    SearchEditText mEtSearch;

    private AddMonitorPresenter mPresenter;

    private AddMonitorAdapter mAdapter;

    private EndlessRecyclerViewOnScrollListener mOnScrollListener;

    private GridSpacingItemDecoration mGridItemDecoration;

    private Context mContext;

    /**
     * Cameras the caller already has; a click on a camera with one of these ids is refused. Stays
     * null if the arguments lack the list.
     */
    private List<Camera> mAddedCameraList;

    /**
     * Use this to create the fragment, because onCreate reads the arguments without a null check.
     * The list is copied into an ArrayList because the bundle only stores that type.
     */
    public static AddMonitorFragment newInstance(List<Camera> cameraList) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("Cameras", new ArrayList<>(cameraList));
        AddMonitorFragment fragment = new AddMonitorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreate, which runs after onAttach and needs the context to build the
        // presenter.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey("Cameras")) {
            mAddedCameraList = getArguments().getParcelableArrayList("Cameras");
        }

        mPresenter = new AddMonitorPresenter(mContext, DataManager.getInstance());

        // Built here rather than with the view, so its items survive a view recreation;
        // onCreateView checks whether it is still empty.
        mAdapter = new AddMonitorAdapter(mItemClickListener, mOptionClickListener, mReloadClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_camera, container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        // The view is attached before any request is sent, so the replies have a view to reach.
        mPresenter.attachView(this);
        // Only an empty adapter triggers the first, unfiltered page; a recreated view keeps the
        // items already loaded.
        if (mAdapter.isEmpty()) {
            mPresenter.onInitialListRequested("");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Sizes the window on every resume to 95% of the screen width and full height, centred.
        // For a screen 1080 px wide, (int) (1080 * 0.95) gives 1026 px.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = (int) (size.x * 0.95);
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    private void initViews() {
        Dialog dialog = getDialog();
        // Window features have to be requested before the dialog's content is set, so this runs
        // during view creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        configListLayout();

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty query is not sent from here and keeps the list. Clearing the text
                // reloads the full list through the text watcher below.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String searchString = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(searchString)) {
                        // Clearing the adapter first lets showProgress show the full-screen
                        // spinner, since it only does so for an empty list.
                        mAdapter.removeAll();
                        mPresenter.onInitialListRequested(searchString);
                        DisplayUtils.hideKeyboard(mContext, mEtSearch);
                        return true;
                    }
                }
                return false;
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty edits do nothing here; a real search waits for the Done key.
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    mAdapter.removeAll();
                    mPresenter.onInitialListRequested("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRefreshLayout.setScrollUpChild(mRvCameras);
        mRefreshLayout.setOnRefreshListener(this);
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the first page with whatever is in the search box, empty text included.
                String searchString = mEtSearch.getText().toString();
                mPresenter.onInitialListRequested(searchString);
            }
        });

    }

    private void configListLayout() {
        //Определяе режим дисплея(Линейный или Сеточный)
        DisplayUtils.DisplayMode displayMode = DisplayUtils.getCameraDisplayMode(mContext);
        //Создаем соответсвущий LayoutMenager(Компоновщик)
        final GridLayoutManager layoutManager = createLayoutManager(displayMode);
        //Устанавливаем его для RecyclerView
        mRvCameras.setLayoutManager(layoutManager);
        //Удаляем устаревший ItemDecoration(Равновеликие отступы между ячейками
        if (mGridItemDecoration != null) {
            // Removing the previous decoration keeps the spacing from stacking if the list is
            // configured again.
            mRvCameras.removeItemDecoration(mGridItemDecoration);
        }
        //Создаем обновленный   ItemDecoration
        mGridItemDecoration = new GridSpacingItemDecoration(mContext, layoutManager.getSpanCount(), false);
//        Задаем его для RecyclerView
        mRvCameras.addItemDecoration(mGridItemDecoration);

        // The old scroll listener is also removed first; otherwise each configuration would add
        // another load-more trigger.
        if (mOnScrollListener != null) {
            mRvCameras.removeOnScrollListener(mOnScrollListener);
        }
        // Built on the same layout manager as the list, so it follows the positions that manager
        // lays out.
        mOnScrollListener = createOnScrollListener(layoutManager);
        mRvCameras.addOnScrollListener(mOnScrollListener);

        mAdapter.setDisplayMode(displayMode);
        mRvCameras.setHasFixedSize(true);
        mRvCameras.setAdapter(mAdapter);
    }

    private GridLayoutManager createLayoutManager(DisplayUtils.DisplayMode displayMode) {
        // One column in linear mode; otherwise the count comes from the grid_columns resource.
        // With 2 columns, two cameras share a row and a footer fills a row alone.
        final int spanCount;
        if (displayMode == DisplayUtils.DisplayMode.LINEAR) {
            spanCount = 1;
        } else {
            spanCount = getResources().getInteger(R.integer.grid_columns);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes one cell, view type 2 spans the whole row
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

    private EndlessRecyclerViewOnScrollListener createOnScrollListener(LinearLayoutManager layoutManager) {
        return new EndlessRecyclerViewOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // A footer spinner marks the pending page; hideProgress removes it.
                mAdapter.addLoadMoreFooter();
                String searchString = mEtSearch.getText().toString();
                mPresenter.onListEndReached(searchString);
            }
        };
    }

    @Override
    public void onRefresh() {
        // The endless-scroll listener is reset before the refresh request, which carries the
        // current search text.
        mOnScrollListener.reset();
        String searchString = mEtSearch.getText().toString();
        mPresenter.onRefreshRequested(searchString);
    }

    @Override
    public void showCameraList(List<Camera> cameraList, boolean isAppending) {
        if (isAppending) {
            mAdapter.addItems(cameraList);
        } else {
            mAdapter.resetItems(cameraList);
        }

    }

    @Override
    public void showProgress() {
        // The full-screen spinner only replaces the list when nothing is shown and no
        // pull-to-refresh is running, so existing items or the refresh indicator stay on screen
        // instead.
        if (mAdapter.isEmpty() && !mRefreshLayout.isRefreshing()) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void hideProgress() {
        // Clears every loading indicator at once, whichever was shown: the refresh spinner, the
        // full-screen progress and the load-more footer.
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
    public void showError(String message, int iconResId, boolean isAppending) {
        // With isAppending true, an empty list gets the full message layout with a retry button,
        // while a non-empty list keeps its items and gets an error footer whose reload click asks
        // for the next page again. With isAppending false, only a toast appears.
        if (isAppending) {
            if (mAdapter.isEmpty()) {
                mIvMessage.setImageResource(iconResId);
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
    public void showMessageLayout(boolean displayed) {
        mMessageLayout.setVisibility(displayed ? View.VISIBLE : View.GONE);
        mRefreshLayout.setVisibility(displayed ? View.GONE : View.VISIBLE);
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
        // The local camera is updated so the option menu titles flip the next time it opens; the
        // bus event tells other subscribers about the change.
        Camera camera = findCamera(cameraId);
        // Type 0 is favorite, otherwise monitor. A list reloaded meanwhile may no longer hold it.
        if (camera != null) {
            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(true);
            } else {
                camera.setMonitor(true);
            }
        }
        BusUtils.send(new CameraActionChanged(cameraId, type, true));
        showToast(message);
    }

    @Override
    public void onInsertError(int cameraId, int type, String message) {
        // A failure only shows the message and leaves the camera's flags untouched.
        showToast(message);
    }

    @Override
    public void onDeleteSuccess(int cameraId, int type, String message) {
        // Mirrors onInsertSuccess: it clears the flag and posts the event with false.
        Camera camera = findCamera(cameraId);
        if (camera != null) {
            if (type == Constants.TYPE_CAMERA_FAVORITE) {
                camera.setFavorite(false);
            } else {
                camera.setMonitor(false);
            }
        }
        BusUtils.send(new CameraActionChanged(cameraId, type, false));
        showToast(message);
    }

    @Override
    public void onDeleteError(int cameraId, int type, String message) {
        showToast(message);
    }

    private Camera findCamera(int cameraId) {
        // A linear scan of the adapter items that skips null entries; it returns the first camera
        // with the id, or null if none matches.
        List<Camera> list = mAdapter.getItems();
        for (Camera camera : list) {
            if (camera != null && camera.getCameraId() == cameraId) {
                return camera;
            }
        }
        return null;
    }

    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener =
            new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // A camera already in mAddedCameraList is refused by id, with a toast naming
                    // it, before the alive check runs.
                    Camera camera = mAdapter.getItem(position);
                    if (mAddedCameraList != null && !mAddedCameraList.isEmpty()) {
                        for (Camera addedCamera : mAddedCameraList) {
                            if (addedCamera.getCameraId() == camera.getCameraId()) {
                                showToast(String.format(getString(R.string.msg_camera_already_added_to_monitor), addedCamera.getCameraName()));
                                return;
                            }
                        }
                    }

                    // Only a live camera is handed back. The target fragment, which the caller
                    // must have set, receives it in onActivityResult as RESULT_ADD_CAMERA, and
                    // then the dialog closes.
                    if (camera.isAlive()) {
                        Intent intent = new Intent();
                        intent.putExtra("Camera", camera);
                        getTargetFragment().onActivityResult(REQUEST_CODE, RESULT_ADD_CAMERA, intent);
                        dismiss();
                    } else {
                        showToast(getString(R.string.msg_insert_monitor_invalid));
                    }
                }
            };

    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener =
            new BaseRecyclerViewAdapter.OnReloadClickListener() {
                @Override
                public void onReloadClick() {
                    // The error footer's reload retries the next page with the current search
                    // text, not the first page.
                    String searchString = mEtSearch.getText().toString();
                    mPresenter.onListEndReached(searchString);
                }
            };

    private OnCameraOptionClickListener mOptionClickListener = new OnCameraOptionClickListener() {
        @Override
        public void onClick(int position, View anchorView) {
            if (!DoubleClickHelper.isDoubleClick()) {
                final Camera camera = mAdapter.getItem(position);
                PopupMenu popupMenu = new PopupMenu(mContext, anchorView);
                popupMenu.getMenuInflater().inflate(R.menu.camera_option_menu, popupMenu.getMenu());
                MenuItem addToFavoriteMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_favorite);
                MenuItem addToMonitorMenu = popupMenu.getMenu().findItem(R.id.menu_add_to_monitor);
                // The titles reflect the flags when the menu opens, and the click handler reads
                // the flags again at click time to choose between insert and delete.
                addToFavoriteMenu.setTitle(camera.isFavorite() ? getString(R.string.action_delete_from_favorite) : getString(R.string.action_add_to_favorite));
                addToMonitorMenu.setTitle(camera.isMonitor() ? getString(R.string.action_delete_from_monitor) : getString(R.string.action_add_to_monitor));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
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
                                    // As with a plain item click, a monitor can only be added for
                                    // a live camera; removing one has no such check.
                                    if (camera.isAlive()) {
                                        mPresenter.insertMonitor(camera.getCameraId());
                                    } else {
                                        showToast(getString(R.string.msg_insert_monitor_invalid));
                                    }
                                }
                                break;
                            case R.id.menu_show_record_videos:
                                // Hands the camera back as RESULT_SHOW_RECORD and closes the
                                // dialog, the same way a pick from the list does.
                                Intent intent = new Intent();
                                intent.putExtra("Camera", camera);
                                getTargetFragment().onActivityResult(REQUEST_CODE, RESULT_SHOW_RECORD, intent);
                                dismiss();
                                break;
                        }
                        // Every menu click is reported as handled, including ids not matched
                        // above.
                        return true;
                    }
                });
                popupMenu.show();
            }
        }
    };

    /**
     * The binding calls both close and closeDialog when this button is clicked.
     */
    @OnClick(R.id.btn_close_dialog)
    public void close() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view, so it is detached here to release the old RecyclerView.
        mRvCameras.setAdapter(null);
        super.onDestroyView();
    }

    @OnClick(R.id.btn_close_dialog)
    public void closeDialog() {
        dismiss();
    }

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        // Reloads only when the connection returns and nothing is listed. A non-empty keyword is
        // reused and the keyboard is hidden; otherwise the unfiltered list is requested.
        if (event.isConnected() && mAdapter.isEmpty()) {
            String keyword = mEtSearch.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                mPresenter.onInitialListRequested(keyword);
                DisplayUtils.hideKeyboard(mContext, mEtSearch);
            } else {
                mPresenter.onInitialListRequested("");
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached only when the fragment itself is destroyed, not when its view
        // is.
        mPresenter.detachView();
        super.onDestroy();
    }
}
