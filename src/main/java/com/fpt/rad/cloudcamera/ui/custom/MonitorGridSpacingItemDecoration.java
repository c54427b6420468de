package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid spacing for the monitor, whose rows must fill the screen exactly: space above the first
 * row and below the last, space / 3 between rows. MonitorFragment sizes its cells from this.
 */
public class MonitorGridSpacingItemDecoration extends GridSpacingItemDecoration {

    public MonitorGridSpacingItemDecoration(Context context, int spanCount, boolean includeEdge) {
        super(context, spanCount, includeEdge);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int row = getRow(parent, position);
        outRect.top = row == 0 ? mSpacing : mSpacing / 3;
        outRect.bottom = row == getRow(parent, state.getItemCount() - 1) ? mSpacing : 0;
    }
}
