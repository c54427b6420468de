/*
 * A clickable frame that inflates a header-button layout holding one text view, keeps its own
 * selected flag and shows selection through the text colour. The text can be set from the
 * android:text XML attribute or through setText.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;

public class LocationButton extends FrameLayout {
    private TextView mTvLocationName;
    /**
     * setSelected below does not call super, so View's own selected state and any selector
     * drawables do not follow this flag.
     */
    private boolean mIsSelected;

    public LocationButton(Context context) {
        super(context);
        init(null);
    }

    public LocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LocationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this frame, so the text view is a child here and findViewById can find it.
        inflater.inflate(R.layout.layout_header_button, this, true);
        setClickable(true);
        mTvLocationName = findViewById(R.id.tv_location_name);
        // Only inflation from XML passes attributes. The array is recycled right after the text is
        // read.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LocationButton);
            String text = typedArray.getString(R.styleable.LocationButton_android_text);
            typedArray.recycle();
            mTvLocationName.setText(text);
        }
        // Every button starts unselected, which sets the white text colour.
        mIsSelected = false;
        setSelected(mIsSelected);
    }

    public void setText(String text) {
        mTvLocationName.setText(text);
    }

    @Override
    public void setSelected(boolean status) {
        mIsSelected = status;
        // Selected shows the primary text colour, and unselected shows white.
        mTvLocationName.setTextColor(mIsSelected ? ContextCompat.getColor(getContext(), R.color.textColorPrimary) : ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }
}
