/*
 * Feeds a horizontal list of record dates to a RecyclerView and marks at most one date as
 * selected. The adapter owns its list: resetItems replaces the contents and clears the selection,
 * and setSelected moves the selected flag that each row's bindData reads for its styling. Row
 * clicks go straight to the supplied listener with the clicked position, so the listener decides
 * whether to call setSelected.
 */
package com.fpt.rad.cloudcamera.ui.record;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.RecordDate;
import com.fpt.rad.cloudcamera.ui.custom.AutoResizeTextView;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordDateAdapter extends RecyclerView.Adapter<RecordDateAdapter.RecordDateViewHolder>
{
    private Context mContext;
    private List<RecordDate> mRecordDates;
    /**
     * Index of the date whose selected flag is set, or NO_POSITION (-1) when none is.
     */
    private int mSelectedPosition;
    private BaseRecyclerViewAdapter.OnItemClickListener mOnItemClickListener;

    public RecordDateAdapter(Context context, BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener)
    {
        mContext = context;
        mRecordDates = new ArrayList<>();
        mSelectedPosition = RecyclerView.NO_POSITION;
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's list.
     * The old selection index would be meaningless for the new items, so it is reset.
     */
    public void resetItems(List<RecordDate> recordDates)
    {
        mRecordDates.clear();
        mRecordDates.addAll(recordDates);
        mSelectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    /**
     * Clears the flag on the previous item before setting the new one, so at most one item stays
     * flagged. For example, selecting 3 after 1 sets item 1 false and item 3 true, then redraws
     * all rows. With an empty list the call does nothing, and a position outside the list throws
     * from List.get.
     */
    public void setSelected(int position)
    {
        if (!mRecordDates.isEmpty())
        {
            if (mSelectedPosition != RecyclerView.NO_POSITION)
            {
                mRecordDates.get(mSelectedPosition).setSelected(false);
            }
            mRecordDates.get(position).setSelected(true);
            mSelectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * An index past the end throws from List.get before the null test runs, while a stored null
     * entry gives the IllegalArgumentException.
     */
    public RecordDate getItem(int position)
    {
        if (mRecordDates == null || mRecordDates.get(position) == null)
        {
            throw new IllegalArgumentException("Item with index " + position + " doesn't exist, items is " + mRecordDates);
        }
        return mRecordDates.get(position);
    }

    public boolean isEmpty()
    {
        return mRecordDates.isEmpty();
    }

    public void clearAll()
    {
        mRecordDates.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecordDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_record_date, parent, false);
        // Every holder shares the one listener given to the adapter.
        return new RecordDateViewHolder(mContext, view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecordDateViewHolder holder, int position)
    {
        RecordDate date = mRecordDates.get(position);
        holder.bindData(date);
    }

    @Override
    public int getItemCount()
    {
        return mRecordDates.size();
    }

    static class RecordDateViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tv_record_day_of_week)
        TextView mTvRecordDayOfWeek;

        @BindView(R.id.tv_record_day_of_month)
        AutoResizeTextView mTvRecordDayOfMonth;

        Context context;

        public RecordDateViewHolder(final Context context, final View itemView, final BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener)
        {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // getAdapterPosition reports the holder's position at the moment of the click,
                    // so it stays correct after the list has changed since binding.
                    onItemClickListener.onItemClick(getAdapterPosition(), itemView);
                }
            });
        }

        public void bindData(RecordDate date)
        {
            mTvRecordDayOfWeek.setText(date.getDayOfWeek());
            mTvRecordDayOfMonth.setText(date.getDay());

            // Selected dates show at full opacity on a circle background, and others show at half
            // opacity. Resource 0 removes the background, which a recycled holder may still carry
            // from a selected date.
            if (date.isSelected())
            {
                mTvRecordDayOfMonth.setAlpha(1.0f);
                mTvRecordDayOfMonth.setBackgroundResource(R.drawable.bg_circle_textview);
            }
            else
            {
                mTvRecordDayOfMonth.setAlpha(0.5f);
                mTvRecordDayOfMonth.setBackgroundResource(0);
            }
        }
    }
}
