/*
 * Binds location names into the load-more list with one row layout for both modes. It highlights
 * the row whose id equals the id given at construction.
 */
package com.fpt.rad.cloudcamera.ui.select_location;

import android.view.View;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.ui.custom.LoadMoreRecyclerViewAdapter;

/**
 * The locations to pick from; the location already chosen is highlighted.
 */
public class SelectLocationAdapter extends LoadMoreRecyclerViewAdapter<Location> {

    /**
     * Fixed for the adapter's life; showing a different choice needs a new adapter.
     */
    private final int mSelectedLocationId;

    public SelectLocationAdapter(int selectedLocationId, OnItemClickListener onItemClickListener, OnReloadClickListener onReloadClickListener) {
        // item_location is passed twice, so the linear and grid modes look the same.
        super(onItemClickListener, onReloadClickListener, R.layout.item_location, R.layout.item_location);
        mSelectedLocationId = selectedLocationId;
    }

    @Override
    protected ItemViewHolder createItemViewHolder(View itemView) {
        return new LocationViewHolder(itemView);
    }

    class LocationViewHolder extends ItemViewHolder {
        private final TextView mTvLocationName;

        LocationViewHolder(View itemView) {
            super(itemView);
            mTvLocationName = itemView.findViewById(R.id.tv_location_name);
        }

        @Override
        protected void bindData(Location location) {
            mTvLocationName.setText(location.getName());
            // setHighlighted runs on every bind, false included, so a recycled row does not keep
            // the highlight from its earlier location.
            setHighlighted(location.getId() == mSelectedLocationId);
        }
    }
}
