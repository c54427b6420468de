/*
 * A SwipeRefreshLayout with a themed spinner colour that can take its pull-to-refresh decision
 * from a chosen descendant. With setScrollUpChild set, refresh starts only once that child cannot
 * scroll further up.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.fpt.rad.cloudcamera.R;

public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {

    private View mScrollUpChild;

    public ScrollChildSwipeRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setColorSchemeColors(ContextCompat.getColor(context, R.color.textColorPrimary));
    }
    @Override
    public boolean canChildScrollUp() {
        // Direction -1 means upward. A null child falls back to the default check on the direct
        // child.
        return mScrollUpChild != null ? ViewCompat.canScrollVertically(mScrollUpChild, -1) : super.canChildScrollUp();
    }

    public void setScrollUpChild(View view) {
        mScrollUpChild = view;
    }
}
