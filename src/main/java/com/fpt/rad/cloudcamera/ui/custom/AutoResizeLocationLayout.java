/*
 * Builds a horizontal row of LocationButton children from a list of locations, keeping as many as
 * fit the measured width and ending the row with a "view all" button when the rest do not fit.
 * addLocations stores the list and builds the row, and onSizeChanged builds it again whenever the
 * width changes. Selection lives only in the children, so each rebuild restores it from the child
 * index that was selected before. Clicking a location passes its id to the listener and makes that
 * button the only selected child, and clicking "view all" calls onShowMoreClick.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Location;

import java.util.List;

public class AutoResizeLocationLayout extends LinearLayout {
    private Context mContext;
    private List<Location> mLocationList;
    private OnLocationClickListener mOnLocationClickListener;
    /**
     * Read from a dimension in init and used three ways: as the left, right and bottom padding, as
     * the gap before every button after the first, and as part of the width kept free for the
     * "view all" button.
     */
    private int padding = 0;

    public AutoResizeLocationLayout(Context context) {
        super(context);
        init();
    }

    public AutoResizeLocationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeLocationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mContext = getContext();
        padding = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT);
        setPadding(padding, 0, padding, padding);
    }

    public void addLocations(List<Location> locations) {
        mLocationList = locations;
        populateViews();
    }

    /**
     * Fills the row again once its width is known or changes, keeping the selected position.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Posting runs the rebuild on a later turn of the UI thread instead of inside the
            // size-change callback.
            post(new Runnable() {
                @Override
                public void run() {
                    // -1 means no child was selected, and setSelectedPosition(-1) then deselects
                    // every child. The value is a child index, so it is applied to whichever child
                    // holds that index after the rebuild.
                    int selected = -1;
                    for (int i = 0; i < getChildCount(); i++) {
                        selected = getChildAt(i).isSelected() ? i : selected;
                    }
                    populateViews();
                    setSelectedPosition(selected);
                }
            });
        }
    }

    /**
     * Widths come from getMeasuredWidth(), so calling this before the first measure gives a
     * negative budget, and a list of two or more shows only the "view all" button until
     * onSizeChanged fills the row again. An empty list adds nothing, and a null list leaves the
     * current children.
     */
    private void populateViews() {
        if (mLocationList != null) {
            removeAllViews();
            int size = mLocationList.size();
            // A single location is always added, whatever the width, and gets no "view all"
            // button.
            if (size == 1) {
                addView(generateButton(mLocationList.get(0), 0));
            } else {
                // Built up front so its width can be measured, with padding as its left margin. It
                // is added only when a location does not fit.
                LocationButton showMoreButton = generateShowMoreButton(padding);
                showMoreButton.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int showMoreWidth = showMoreButton.getMeasuredWidth();
                // Width kept free after each non-last button so "view all" still fits: its
                // measured width plus its left margin.
                showMoreWidth += padding;

                int availableWidth = getMeasuredWidth() - padding * 2;

                for (int i = 0; i < size; i++) {
                    // The first button sits against the left padding, and every later one gets a
                    // gap of padding.
                    int margin = padding;
                    if (i == 0) {
                        margin = 0;
                    }
                    LocationButton button = generateButton(mLocationList.get(i), margin);
                    button.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    int width = button.getMeasuredWidth();
                    if (i < size - 1) {
                        // Example with padding 16 and a 100 px "view all" (reserve 116) in 600 px:
                        // a 200 px first button gives 600 - 116 = 484 > 200, so it is added and
                        // 400 remains. A 300 px second button gives 400 - 132 = 268 <= 300, so
                        // "view all" ends the row. A tie also counts as not fitting.
                        if (availableWidth - (showMoreWidth + margin) <= width) {
                            // Once one button does not fit, later locations are not tried, even
                            // narrower ones.
                            addView(showMoreButton);
                            return;
                        } else {
                            addView(button);
                            availableWidth -= (width + margin);
                        }
                    } else {
                        // The last button needs no reserve, since nothing follows it, but its
                        // margin counts.
                        if (availableWidth <= width + margin) {
                            addView(showMoreButton);
                            return;
                        } else {
                            addView(button);
                        }
                    }
                }
            }
        }
    }

    private LocationButton generateButton(Location location, int margin) {
        // Location and button are captured by the click listener below.
        LocationButton button = new LocationButton(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, 0, 0, 0);
        button.setLayoutParams(lp);
        button.setText(location.getName());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then selection moves to the clicked button.
                if (mOnLocationClickListener != null) {
                    mOnLocationClickListener.onLocationClick(location.getId());
                }
                // The cast holds because every child added here is a LocationButton.
                for (int i = 0; i < getChildCount(); i++) {
                    ((LocationButton) getChildAt(i)).setSelected(false);
                }
                button.setSelected(true);
            }
        });
        return button;
    }

    private LocationButton generateShowMoreButton(int margin) {
        LocationButton button = new LocationButton(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, 0, 0, 0);
        button.setLayoutParams(lp);
        button.setText(getResources().getString(R.string.action_view_all));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLocationClickListener != null) {
                    mOnLocationClickListener.onShowMoreClick();
                }
            }
        });
        return button;
    }

    public void setSelectedPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            LocationButton child = (LocationButton) getChildAt(i);
            // A position out of range, such as -1, leaves every child deselected.
            child.setSelected(i == position);
        }
    }

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        mOnLocationClickListener = listener;
    }

    public interface OnLocationClickListener {
        void onLocationClick(int locationId);

        void onShowMoreClick();
    }
}
