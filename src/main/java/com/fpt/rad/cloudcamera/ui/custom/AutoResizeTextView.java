/*
 * Turns on uniform auto-sizing with the text size given by layout or style as the largest size and
 * about 6sp as the smallest, stepping one pixel at a time.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A TextView whose text shrinks, from the size it is given down to MIN_TEXT_SIZE_SP, until it fits
 * its box.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private static final int MIN_TEXT_SIZE_SP = 6;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The size in pixels, as the super constructor already resolved it from the attributes.
        int maxSize = (int) getTextSize();
        // Clamped to maxSize - 1 so the minimum stays below the maximum, which the configuration
        // requires, even when the given size is under 6sp. At density 2, a 10sp size gives a max
        // of 20 px and a min of 12 px.
        int minSize = Math.min((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics()), maxSize - 1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minSize, maxSize, 1,
                TypedValue.COMPLEX_UNIT_PX);
    }
}
