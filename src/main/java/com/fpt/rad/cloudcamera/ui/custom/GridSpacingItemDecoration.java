/*
 * Works out each cell's insets from its span index and span size, so every column loses the same
 * width. The spacing per column is split between left and right so that each cell's pair adds up
 * to the same total. With includeEdge only the first row gets a top inset; without it, every row
 * except the first does.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fpt.rad.cloudcamera.R;

/**
 * Equal spacing (R.dimen.spacing_list_item) between the cells of a GridLayoutManager, and around
 * them too when includeEdge is set. A row spanning several cells, like the footer, is spaced as
 * one wide cell.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    protected final int mSpacing;
    private final int mSpanCount;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(Context context, int spanCount, boolean includeEdge) {
        mSpacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_list_item);
        mSpanCount = spanCount;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or not yet bound has no adapter position, so its offsets
        // stay zero.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = lp.getSpanIndex();
        int columnEnd = column + lp.getSpanSize();
        int row = getRow(parent, position);
        if (mIncludeEdge) {
            // With edges, 3 columns and 12 px: column 0 gets left 12 and right 4, column 1 gets 8
            // and 8, column 2 gets 4 and 12. Every cell loses 16 px.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = columnEnd * mSpacing / mSpanCount;
            outRect.top = row == 0 ? mSpacing : 0;
            outRect.bottom = mSpacing;
        } else {
            // Without edges, 3 columns and 12 px: lefts are 0, 4 and 8 and rights are 8, 4 and 0.
            // Every cell loses 8 px and the outer edges stay flush.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - columnEnd * mSpacing / mSpanCount;
            outRect.top = row == 0 ? 0 : mSpacing;
        }
    }

    protected int getRow(RecyclerView parent, int position) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // The span group index is the row number as the lookup counts rows, so a full-width footer
        // counts as a row of its own.
        return layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, mSpanCount);
    }
}
