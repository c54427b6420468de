/*
 * Shows an array of playback speeds as rows built from SelectResolutionAdapter's OptionViewHolder.
 * Each row is labelled through the text_speed string resource and flagged when it equals the speed
 * given at construction. Taps go from the view holder straight to the listener passed in, so this
 * adapter holds no click logic and never changes the selection itself.
 */
package com.fpt.rad.cloudcamera.ui.select_speed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.select_resolution.SelectResolutionAdapter;
import com.fpt.rad.cloudcamera.ui.select_resolution.SelectResolutionAdapter.OptionViewHolder;

/**
 * Lists the playback speeds, e.g. "1.5x", and marks the current one.
 */
public class SelectSpeedAdapter extends RecyclerView.Adapter<OptionViewHolder> {
    private Context mContext;
    private float mSelectedSpeed;
    private float[] mSpeeds;
    private OnItemClickListener mOnItemClickListener;

    public SelectSpeedAdapter(Context context, float selectedSpeed, float[] speeds, OnItemClickListener onItemClickListener) {
        mContext = context;
        mSelectedSpeed = selectedSpeed;
        mSpeeds = speeds;
        mOnItemClickListener = onItemClickListener;
    }

    public float[] getItems() {
        return mSpeeds;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(mContext, parent, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        float speed = mSpeeds[position];
        // The label is filled with String.valueOf, so 1.5f gives "1.5" and 1f gives "1.0". The
        // mark uses exact float equality, so the selected speed must be one of the array's own
        // values to show as chosen.
        holder.bindData(mContext.getString(R.string.text_speed, String.valueOf(speed)), speed == mSelectedSpeed);
    }

    @Override
    public int getItemCount() {
        return mSpeeds.length;
    }

    /**
     * The rows are SelectResolutionAdapter's, so a tap is reported the same way.
     */
    public interface OnItemClickListener extends SelectResolutionAdapter.OnItemClickListener {
    }
}
