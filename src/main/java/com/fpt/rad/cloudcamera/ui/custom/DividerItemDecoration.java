/*
 * Reserves one pixel under every row and paints it in the platform's dark grey across the list's
 * width inside its padding. getItemOffsets makes the gap and onDraw fills it before the rows are
 * drawn.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1 px grey line under each row of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_HEIGHT = 1;

    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, android.R.color.darker_gray));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a bottom offset, so the first row has no line above it and the last row has one
        // below it.
        outRect.set(0, 0, 0, DIVIDER_HEIGHT);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Includes the child's bottom margin and translation, so the line moves with its row
            // during animations.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + DIVIDER_HEIGHT, mPaint);
        }
    }
}
