package com.fpt.rad.cloudcamera.ui.custom;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.util.DisplayUtils;

/**
 * A paged list whose footer row (the null item) shows a load-more spinner or an error text that
 * retries on tap. Item rows use the linear or the grid layout, picked by setDisplayMode.
 */
public abstract class LoadMoreRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private final int mLinearLayoutId;
    private final int mGridLayoutId;
    private DisplayUtils.DisplayMode mDisplayMode = DisplayUtils.DisplayMode.LINEAR;

    /**
     * Null until the footer row is first bound; the base class redraws the footer on each bind.
     */
    private FooterViewHolder mFooterViewHolder;

    public LoadMoreRecyclerViewAdapter(OnItemClickListener onItemClickListener, OnReloadClickListener onReloadClickListener, int linearLayoutId, int gridLayoutId) {
        super(onItemClickListener, onReloadClickListener);
        mLinearLayoutId = linearLayoutId;
        mGridLayoutId = gridLayoutId;
    }

    /**
     * Only stores the mode. Callers set the adapter on the list again, so rows are created anew.
     */
    public void setDisplayMode(DisplayUtils.DisplayMode displayMode) {
        mDisplayMode = displayMode;
    }

    protected abstract ItemViewHolder createItemViewHolder(View itemView);

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId = mDisplayMode == DisplayUtils.DisplayMode.GRID ? mGridLayoutId : mLinearLayoutId;
        return createItemViewHolder(inflate(viewGroup, layoutId));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ItemViewHolder) viewHolder).bindData(getItem(position));
    }

    /**
     * The screens' span lookups give an item one cell and the footer the whole row.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType) {
        return new FooterViewHolder(inflate(viewGroup, R.layout.item_footer));
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        mFooterViewHolder = (FooterViewHolder) viewHolder;
    }

    @Override
    public void displayLoadMoreFooter() {
        if (mFooterViewHolder != null) {
            mFooterViewHolder.show(null);
        }
    }

    @Override
    public void displayErrorFooter(String error) {
        if (mFooterViewHolder != null) {
            mFooterViewHolder.show(error == null ? "" : error);
        }
    }

    private static View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * A row that reports clicks with its adapter position.
     */
    protected abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(getAdapterPosition(), itemView);
                }
            });
        }

        protected abstract void bindData(T item);

        /**
         * Set on every bind, since holders are recycled.
         */
        protected void setHighlighted(boolean highlighted) {
            itemView.setBackgroundResource(highlighted ? R.color.colorAccent : R.color.white);
        }
    }

    /**
     * A row led by a camera's thumbnail and name (iv_camera_avatar, tv_camera_name).
     */
    protected abstract class ThumbnailViewHolder extends ItemViewHolder {
        private final ImageView mIvCameraAvatar;
        private final TextView mTvCameraName;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            mIvCameraAvatar = itemView.findViewById(R.id.iv_camera_avatar);
            mTvCameraName = itemView.findViewById(R.id.tv_camera_name);
        }

        protected void bindThumbnail(String avatarUrl, String name) {
            mTvCameraName.setText(name);
            Glide.with(mIvCameraAvatar.getContext())
                    .load(avatarUrl)
                    .placeholder(R.drawable.img_avatar_placeholder)
                    .error(R.drawable.img_avatar_not_available)
                    .into(mIvCameraAvatar);
        }
    }

    /**
     * Shows the spinner, or the error text when there is one. A tap on the error shows the spinner
     * and asks the screen to reload.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final View mProgressBar;
        private final View mLayoutError;
        private final TextView mTvError;

        FooterViewHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mLayoutError = itemView.findViewById(R.id.layout_footer_error);
            mTvError = itemView.findViewById(R.id.tv_footer_error);
            mLayoutError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addLoadMoreFooter();
                    onReloadClickListener.onReloadClick();
                }
            });
        }

        void show(String error) {
            mProgressBar.setVisibility(error == null ? View.VISIBLE : View.GONE);
            mLayoutError.setVisibility(error == null ? View.GONE : View.VISIBLE);
            mTvError.setText(error);
        }
    }
}
