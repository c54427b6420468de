package com.fpt.rad.cloudcamera.ui.custom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when a downward scroll comes near the end of the list. It then waits until
 * the list holds more rows than it did right after onLoadMore (the load-more footer included).
 * A page that adds nothing, or an error footer, leaves it waiting: that is the end of the list.
 * An emptied list, or reset(), lets it fire again.
 */
public abstract class EndlessRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager mLayoutManager;
    private boolean mLoading;
    private int mItemCountAtLoad;

    public EndlessRecyclerViewOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemCount = mLayoutManager.getItemCount();
        if (itemCount == 0) {
            reset();
        } else if (mLoading && itemCount > mItemCountAtLoad) {
            mLoading = false;
        }
        if (!mLoading && dy > 0
                && mLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= itemCount) {
            mLoading = true;
            onLoadMore();
            mItemCountAtLoad = mLayoutManager.getItemCount();
        }
    }

    public void reset() {
        mLoading = false;
        mItemCountAtLoad = 0;
    }

    public abstract void onLoadMore();
}
