/*
 * Shows one row per TrackOverride with its name, and draws any entry flagged as selected in bold
 * primary colour. Rows only report their position to the listener, and the caller maps it back
 * with getItem. The list is held by reference rather than copied, so changes to it appear only
 * after a notify call.
 */
package com.fpt.rad.cloudcamera.ui.select_resolution;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.TrackOverride;

import java.util.List;

/**
 * Lists the resolutions by name and marks the one in use.
 */
public class SelectResolutionAdapter extends RecyclerView.Adapter<SelectResolutionAdapter.OptionViewHolder> {
    private Context mContext;
    private List<TrackOverride> mTrackOverrides;
    private OnItemClickListener mOnItemClickListener;

    public SelectResolutionAdapter(Context context, List<TrackOverride> trackOverrides, OnItemClickListener onItemClickListener) {
        mContext = context;
        mTrackOverrides = trackOverrides;
        mOnItemClickListener = onItemClickListener;
    }

    public TrackOverride getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
        return mTrackOverrides.get(position);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row has the same type, so viewType is ignored.
        return new OptionViewHolder(mContext, parent, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        TrackOverride trackOverride = mTrackOverrides.get(position);
        // Marking comes from each entry's own flag, so several rows can appear selected at once.
        holder.bindData(trackOverride.getName(), trackOverride.isSelected());
    }

    @Override
    public int getItemCount() {
        return mTrackOverrides.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * A row of item_option, shared with SelectSpeedAdapter: the option's text, bold and in the
     * primary colour when it is the current one. A tap reports the row's position.
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvOption;

        public OptionViewHolder(Context context, ViewGroup parent, final OnItemClickListener onItemClickListener) {
            // attachToRoot is false because RecyclerView adds the row itself; the root of
            // item_option must be a TextView for the cast below.
            super(LayoutInflater.from(context).inflate(R.layout.item_option, parent, false));
            mTvOption = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so a row that has moved reports its
                    // current place; during a pending layout change it is NO_POSITION (-1), which
                    // is passed on as it is.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }

        public void bindData(String text, boolean selected) {
            mTvOption.setText(text);
            // Both style branches are applied on every bind, so a recycled row loses the bold and
            // colour of its previous option.
            mTvOption.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            mTvOption.setTextColor(selected ? ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary)
                    : ContextCompat.getColor(itemView.getContext(), android.R.color.black));
        }
    }
}
