/*
 * A FrameLayout subclass with no behaviour of its own. Each constructor only passes its arguments
 * to FrameLayout, so it can be created from code or from XML.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraEmptyView extends FrameLayout {

    public CameraEmptyView(Context context) {
        super(context);
    }

    public CameraEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
