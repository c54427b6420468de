package com.fpt.rad.cloudcamera.ui.custom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when a downward scroll comes near the end of the list. It then waits until
 * the list holds a whole page more than it did before onLoadMore, a page being the rows there were
 * at the first onLoadMore. A shorter page, an empty one or an error footer leaves it waiting: that
 * is the end of the list, so no page past the last is asked for. An emptied list, or reset(), lets
 * it fire again.
 */
public abstract class EndlessRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 3;

    private LinearLayoutManager mLayoutManager;
    private boolean mLoading;
    private int mItemCountAtLoad;
    private int mPageSize;

    public EndlessRecyclerViewOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemCount = mLayoutManager.getItemCount();
        if (itemCount == 0) {
            reset();
        } else if (mLoading && itemCount - mItemCountAtLoad >= mPageSize) {
            mLoading = false;
        }
        if (!mLoading && dy > 0
                && mLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= itemCount) {
            mLoading = true;
            mItemCountAtLoad = itemCount;
            mPageSize = mPageSize == 0 ? itemCount : mPageSize;
            onLoadMore();
        }
    }

    /**
     * For a list given a new layout manager, e.g. on a display-mode switch: paging goes on where
     * it was.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public void reset() {
        mLoading = false;
        mItemCountAtLoad = 0;
        mPageSize = 0;
    }

    public abstract void onLoadMore();
}
