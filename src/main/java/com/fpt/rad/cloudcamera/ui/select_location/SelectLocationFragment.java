/*
 * Shows a dialog listing locations, filtered by a search keyword when one is typed, loaded page by
 * page through SelectLocationPresenter and refreshed by swipe. Most load requests check the search
 * text and call the keyword or plain variant of the presenter method. The presenter is built in
 * onCreate, attached each time the view is created and detached only in onDestroy. The adapter
 * also lives across view recreation, so the first page is requested only when it is empty. Tapping
 * a row hands the Location back to the target fragment through onActivityResult with REQUEST_CODE,
 * or else to the host as OnSelectLocationListener, then dismisses.
 */
package com.fpt.rad.cloudcamera.ui.select_location;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.listener.OnSelectLocationListener;
import com.fpt.rad.cloudcamera.ui.base.BaseDialogFragment;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.DividerItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.EndlessRecyclerViewOnScrollListener;
import com.fpt.rad.cloudcamera.ui.custom.GridSpacingItemDecoration;
import com.fpt.rad.cloudcamera.ui.custom.ScrollChildSwipeRefreshLayout;
import com.fpt.rad.cloudcamera.ui.custom.SearchEditText;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.TextUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SelectLocationFragment extends BaseDialogFragment implements SelectLocationContract.ListView,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code passed to the target fragment's onActivityResult, so it can tell this result
     * from others.
     */
    public static final int REQUEST_CODE = 99;

    @BindView(R.id.rv_locations)
    RecyclerView mRvLocations;
    @BindView(R.id.refresh_layout)
    ScrollChildSwipeRefreshLayout mRefreshLayout;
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

    private SelectLocationPresenter mPresenter;
    private SelectLocationAdapter mAdapter;
    private EndlessRecyclerViewOnScrollListener mOnScrollListener;
    private int mSelectedLocationId;
    private Context mContext;
    private Handler mHandler;
    private GridSpacingItemDecoration mGridItemDecoration;

    /**
     * The selected Location travels under the extra key "Location". Without a target fragment the
     * host context is cast to OnSelectLocationListener, so the host must implement it or the cast
     * throws.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int pos, View itemView) {
            Location location = mAdapter.getItem(pos);

            Intent intent = new Intent();
            intent.putExtra("Location", location);
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(REQUEST_CODE, Activity.RESULT_OK, intent);
            } else {
                OnSelectLocationListener listener = (OnSelectLocationListener) mContext;
                listener.onSelected(location);
            }

            dismiss();
        }
    };
    /**
     * Reload from the error footer asks for the next page again instead of restarting, so rows
     * already loaded stay in place.
     */
    private BaseRecyclerViewAdapter.OnReloadClickListener mReloadClickListener = new BaseRecyclerViewAdapter.OnReloadClickListener() {
        @Override
        public void onReloadClick() {
            String keyword = mEtSearch.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                mPresenter.onListEndReached();
            } else {
                mPresenter.onListEndReached(keyword);
            }
        }
    };

    /**
     * The id is stored under "LocationId" and read back in onCreate; fragment arguments survive
     * recreation.
     */
    public static SelectLocationFragment newInstance(int selectedLocationId) {
        Bundle args = new Bundle();
        args.putInt("LocationId", selectedLocationId);
        SelectLocationFragment fragment = new SelectLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the context for onCreate, which builds the presenter with it, and for the
     * host-listener fallback on item click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedLocationId = getArguments().getInt("LocationId");

        mPresenter = new SelectLocationPresenter(mContext, DataManager.getInstance());
        mAdapter = new SelectLocationAdapter(mSelectedLocationId, mItemClickListener, mReloadClickListener);
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_location, container, false);
        ButterKnife.bind(this, view);

        initViews();
        mPresenter.attachView(this);
        // Skipped when the adapter already holds rows, e.g. when the view is rebuilt, so loaded
        // pages are not fetched again.
        if (mAdapter.isEmpty()) {
            mPresenter.onInitialListRequested();
        }

        return view;
    }

    @Override
    public void onResume() {
        // Sizes the dialog to 95% of the display width and full height, e.g. a 1080 px wide
        // display gives 1026 px.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        window.setLayout((int) (width * 0.95), WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }

    private void initViews() {
        Dialog dialog = getDialog();
        // Drops the dialog's title bar and makes its window background transparent, so only the
        // layout's own background shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        configListLayout();

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty keyword keeps the list, requests nothing and leaves the event
                    // unconsumed.
                    String keyword = mEtSearch.getText().toString();

                    if (!TextUtils.isEmpty(keyword)) {
                        // Initial loads append, so the adapter is emptied first; an empty adapter
                        // also lets showProgress bring up the full-screen progress.
                        mAdapter.removeAll();
                        mPresenter.onInitialListRequested(keyword);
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
                // Fires whenever the text becomes empty, e.g. after the last character is deleted,
                // and goes back to the unfiltered list from the first page.
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    mAdapter.removeAll();
                    mPresenter.onInitialListRequested();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRefreshLayout.setScrollUpChild(mRvLocations);
        mRefreshLayout.setOnRefreshListener(this);

        // Try again restarts from the first page, unlike the footer reload, which continues
        // paging.
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = mEtSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    mPresenter.onInitialListRequested();
                } else {
                    mPresenter.onInitialListRequested(keyword);
                }
            }
        });
    }

    private void configListLayout() {
        mRvLocations.setItemAnimator(new DefaultItemAnimator());
        mRvLocations.addItemDecoration(new DividerItemDecoration(mContext));

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvLocations.setLayoutManager(layoutManager);

        // Removes a listener from an earlier call before adding a new one, so the list never has
        // two listeners each triggering loads.
        if (mOnScrollListener != null) {
            mRvLocations.removeOnScrollListener(mOnScrollListener);
        }

        mOnScrollListener = createOnScrollListener(layoutManager);
        mRvLocations.addOnScrollListener(mOnScrollListener);

        mRvLocations.setHasFixedSize(true);
        mRvLocations.setAdapter(mAdapter);
    }

    private EndlessRecyclerViewOnScrollListener createOnScrollListener(
            LinearLayoutManager layoutManager) {
        return new EndlessRecyclerViewOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // The footer shows loading at the list end; hideProgress removes it when the
                // response or error arrives.
                mAdapter.addLoadMoreFooter();

                String keyword = mEtSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    mPresenter.onListEndReached();
                } else {
                    mPresenter.onListEndReached(keyword);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Resets the endless-scroll listener's state, since the list restarts from its first page.
        mOnScrollListener.reset();

        String keyword = mEtSearch.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            mPresenter.onRefreshRequested(keyword);
        } else {
            mPresenter.onRefreshRequested();
        }
    }

    @Override
    public void showLocationList(List<Location> locationList, boolean forceRefresh) {
        // True appends the page to the rows already shown; false replaces them all.
        if (forceRefresh) {
            mAdapter.addItems(locationList);
        } else {
            mAdapter.resetItems(locationList);
        }
    }

    @Override
    public void showProgress() {
        // Full-screen progress appears only for an empty list outside a swipe refresh; otherwise
        // the swipe spinner or the load-more footer already shows progress.
        if (mAdapter.isEmpty() && !mRefreshLayout.isRefreshing()) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        // Clears every kind of indicator at once, since the caller does not say which one was
        // shown.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mAdapter.removeFooter();
    }

    @Override
    public void showEmpty() {
        mIvMessage.setImageResource(R.drawable.ic_request_empty);
        mTvMessage.setText(getString(R.string.msg_empty_location));
        mBtnTryAgain.setText(getString(R.string.action_check_again));
        showMessageLayout(true);
    }

    @Override
    public void showError(String errorMessage, int iconRes, boolean forceRefresh) {
        // With forceRefresh true, an empty list shows the full message layout and a non-empty one
        // gets an error footer whose reload retries the page. With false, only a toast appears and
        // the list is kept.
        if (forceRefresh) {
            if (mAdapter.isEmpty()) {
                mIvMessage.setImageResource(iconRes);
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
        // The message layout and the list area are never visible together.
        mMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mRefreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.iv_close)
    public void close() {
        dismiss();
    }

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        // Reloads only after reconnecting with nothing shown, so a list already on screen is left
        // alone.
        if (event.isConnected() && mAdapter.isEmpty()) {
            String keyword = mEtSearch.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                mPresenter.onInitialListRequested(keyword);
                DisplayUtils.hideKeyboard(mContext, mEtSearch);
            } else {
                mPresenter.onInitialListRequested();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter, which lives as long as the fragment, from the list being
        // destroyed, so it does not keep the old RecyclerView.
        mRvLocations.setAdapter(null);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached only when the fragment itself goes away; each new view
        // re-attaches it in onCreateView.
        mPresenter.detachView();

        super.onDestroy();
    }
}
