/*
 * Fills a camera grid of fixed size for the monitor screen: it always has 6 or 9 slots, set by the
 * grid mode. Cameras take the first slots in list order, and every slot past the list shows an
 * empty add-camera cell. Camera slots are built as transcode or MJPEG rows according to each
 * camera's isTranscode flag, and every cell gets the height passed to setItemHeight, so that must
 * be set before rows are created. A tap on a camera's video goes to the item listener, its option
 * button to the option listener, and an empty cell to the add-camera listener, each with the
 * slot's adapter position.
 */
package com.fpt.rad.cloudcamera.ui.monitor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.listener.OnAddCameraClickListener;
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.ui.custom.MjpegScaleCameraVideoView;
import com.fpt.rad.cloudcamera.ui.custom.TranscodeScaleCameraVideoView;
import com.fpt.rad.cloudcamera.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MonitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from one another.
     */
    private static final int VIEW_TYPE_CAMERA_TRANSCODE = 1;
    private static final int VIEW_TYPE_CAMERA_MJPEG = 2;
    private static final int VIEW_TYPE_EMPTY = 3;

    private OnCameraOptionClickListener mOnCameraOptionClickListener;
    private OnAddCameraClickListener mOnAddCameraClickListener;

    private DisplayUtils.GridMode mGridMode;
    private BaseRecyclerViewAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Height in pixels given to every inflated cell; it is 0 until setItemHeight is called.
     */
    private int mItemHeight;

    private List<Camera> items;
    private Context mContext;


    public MonitorAdapter(Context context, DisplayUtils.GridMode gridMode, BaseRecyclerViewAdapter.OnItemClickListener listener, OnCameraOptionClickListener onCameraOptionClickListener, OnAddCameraClickListener onAddCameraClickListener) {
        this.mContext = context;
        this.items = new ArrayList<>();
        this.mGridMode = gridMode;
        this.mOnItemClickListener = listener;
        this.mOnCameraOptionClickListener = onCameraOptionClickListener;
        this.mOnAddCameraClickListener = onAddCameraClickListener;
    }

    /**
     * Only holders created after this call get the new height, because the height is read only in
     * onCreateViewHolder.
     */
    public void setItemHeight(int itemHeight) {
        this.mItemHeight = itemHeight;
    }

    @Override
    public int getItemViewType(int position) {
        // A position inside the list maps to a camera type by its isTranscode flag, and any
        // position at or past the list size is an empty slot. With 4 cameras in a 6-slot grid,
        // positions 4 and 5 are empty.
        return position < items.size() ? getItem(position).isTranscode() ? VIEW_TYPE_CAMERA_TRANSCODE : VIEW_TYPE_CAMERA_MJPEG : VIEW_TYPE_EMPTY;
    }

    @Override
    public int getItemCount() {
        // The count ignores how many cameras there are: GRID_6 gives 6 and every other mode gives
        // 9. Cameras beyond that count stay in the list but are never shown.
        return mGridMode == DisplayUtils.GridMode.GRID_6 ? 6 : 9;
    }


    public void addItem(Camera item) {
        // Duplicates, as judged by Camera.equals, are skipped, so one call never gives a camera a
        // second slot.
        if (!items.contains(item)) {
            items.add(item);
            // The total count stays fixed, so the trailing empty slot is dropped and the new
            // camera's slot is inserted. For example, with 9 slots and 2 cameras, adding a third
            // removes position 8 and inserts position 2. A camera past the last slot shows nothing.
            if (items.size() <= getItemCount()) {
                notifyItemRemoved(getItemCount() - 1);
                notifyItemInserted(items.size() - 1);
            }
        }
    }

    /**
     * Unlike addItem, this does no duplicate check. An empty list is a no-op and sends no change
     * notice.
     */
    public void addItems(@NonNull List<Camera> items) {
        if (items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public Camera getItem(int position) {
        // A position past the list end makes items.get throw IndexOutOfBoundsException; only a
        // null entry reaches the IllegalArgumentException. getItemViewType and onBindViewHolder
        // call this only for positions below the list size.
        if (items == null || items.get(position) == null) {
            throw new IllegalArgumentException("Item with index " +
                    position + " doesn't exist, items is " + items);
        }
        return items.get(position);
    }

    /**
     * Returns the backing list itself, so changes made through it skip the notices that the add
     * and remove methods send.
     */
    public List<Camera> getItems() {
        return items;
    }

    /**
     * A camera that is not in the list is ignored. The total count stays fixed, so the slot after
     * the last one shown (a camera or an empty slot) comes in at the end.
     */
    public void removeItem(Camera item) {
        // indexOf uses Camera.equals, the same test that addItem uses.
        int position = items.indexOf(item);
        if (position != -1) {
            items.remove(position);
            // Only a camera that was on screen sends notices. For example, with 9 slots and 5
            // cameras, removing the camera at position 1 removes slot 1 and inserts slot 8.
            if (position < getItemCount()) {
                notifyItemRemoved(position);
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    public void removeAll() {
        // Every slot then becomes an empty add-camera cell, because the count stays at 6 or 9.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The list is replaced in place, so a list taken earlier from getItems sees the new cameras.
     */
    public void resetItems(@NonNull List<Camera> items) {
        this.items.clear();
        addItems(items);
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    /**
     * This changes getItemCount without notifying the RecyclerView; the grid resizes only when the
     * adapter is refreshed by other means.
     */
    public void setGridMode(DisplayUtils.GridMode gridMode) {
        mGridMode = gridMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;
        View v;

        if (viewType == VIEW_TYPE_CAMERA_TRANSCODE) {
            v = LayoutInflater.from(context).inflate(R.layout.item_monitor_transcode_camera, parent, false);
            // Inflating with the parent and attachToRoot false lets the parent make the layout
            // params, which this cast expects to be GridLayoutManager params; the height is then
            // replaced with mItemHeight.
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) v.getLayoutParams();
            lp.height = mItemHeight;
            v.setLayoutParams(lp);
            viewHolder = new TranscodeCameraViewHolder(context, v, mOnItemClickListener, mOnCameraOptionClickListener);

        } else if (viewType == VIEW_TYPE_CAMERA_MJPEG) {
            v = LayoutInflater.from(context).inflate(R.layout.item_monitor_mjpeg_camera, parent, false);

            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) v.getLayoutParams();
            lp.height = mItemHeight;
            v.setLayoutParams(lp);
            viewHolder = new MjpegCameraViewHolder(context, v, mOnItemClickListener, mOnCameraOptionClickListener);
        }

        /* Empty view type */
        else {
            v = LayoutInflater.from(context).inflate(R.layout.item_monitor_empty, parent, false);
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) v.getLayoutParams();
            lp.height = mItemHeight;
            v.setLayoutParams(lp);

            // An empty cell gets only the add-camera listener, because it has no camera to open or
            // configure.
            viewHolder = new EmptyViewHolder(v, mOnAddCameraClickListener);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty slots have no data, so only the two camera types are bound, and each bind starts
        // that camera's stream through bindData.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_CAMERA_TRANSCODE) {
            final Camera camera = getItem(position);
            TranscodeCameraViewHolder ccVH = (TranscodeCameraViewHolder) holder;
            ccVH.bindData(camera);

        } else if (type == VIEW_TYPE_CAMERA_MJPEG) {
            final Camera camera = getItem(position);
            MjpegCameraViewHolder ccVH = (MjpegCameraViewHolder) holder;
            ccVH.bindData(camera);
        }
    }

    public void setDisplayMode(DisplayUtils.GridMode gridMode) {
        this.mGridMode = gridMode;
    }


    /**
     * Row for a camera shown as an MJPEG stream. Its pause, stop and resume methods pass straight
     * to the video view, and nothing in this adapter calls them.
     */
    static class MjpegCameraViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_camera_name)
        TextView tvCameraName;

        @BindView(R.id.camera_videoview)
        MjpegScaleCameraVideoView mCameraVideoView;

        @BindView(R.id.iv_camera_status)
        ImageView ivCameraStatus;

        @BindView(R.id.btn_show_option)
        ImageButton btnShowOption;

        Context context;

        public MjpegCameraViewHolder(Context context, View itemView, @NonNull final BaseRecyclerViewAdapter.OnItemClickListener itemListener, OnCameraOptionClickListener optionListener) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

            mCameraVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects inserts and removals made
                    // after binding; while an update is pending it can be RecyclerView.NO_POSITION
                    // (-1).
                    itemListener.onItemClick(getAdapterPosition(), itemView);
                }
            });

            btnShowOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    optionListener.onClick(getAdapterPosition(), view);
                }
            });
        }

        public void bindData(@NonNull final Camera camera) {


            // stream runs on every bind, including when a recycled row is bound to a different
            // camera.
            mCameraVideoView.stream(camera);
            tvCameraName.setText(camera.getCameraName());
            // The status dot shows the on or off drawable according to isAlive.
            ivCameraStatus.setImageResource(camera.isAlive() ? R.drawable.bg_camera_status_on : R.drawable.bg_camera_status_off);


        }

        public void pause() {
            mCameraVideoView.pause();
        }

        public void stop() {
            // stop releases the video view instead of pausing it, unlike pause.
            mCameraVideoView.release();
        }

        public void resume() {
            mCameraVideoView.resume();
        }
    }

    /**
     * Row for a camera shown as a transcoded stream. It has the same views and click wiring as the
     * MJPEG row, but it passes the four lifecycle calls onStart, onResume, onPause and onStop to
     * its video view under the same names.
     */
    static class TranscodeCameraViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_camera_name)
        TextView tvCameraName;

        @BindView(R.id.camera_videoview)
        TranscodeScaleCameraVideoView mCameraVideoView;

        @BindView(R.id.iv_camera_status)
        ImageView ivCameraStatus;

        @BindView(R.id.btn_show_option)
        ImageButton btnShowOption;

        Context context;

        public TranscodeCameraViewHolder(Context context, View itemView, @NonNull final BaseRecyclerViewAdapter.OnItemClickListener itemListener, OnCameraOptionClickListener optionListener) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

            mCameraVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it can be RecyclerView.NO_POSITION
                    // (-1) while an update is pending.
                    itemListener.onItemClick(getAdapterPosition(), itemView);
                }
            });

            btnShowOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    optionListener.onClick(getAdapterPosition(), view);
                }
            });
        }

        public void bindData(@NonNull final Camera camera) {

            // stream runs on every bind, including when a recycled row is bound to a different
            // camera.
            mCameraVideoView.stream(camera);
            tvCameraName.setText(camera.getCameraName());
            ivCameraStatus.setImageResource(camera.isAlive() ? R.drawable.bg_camera_status_on : R.drawable.bg_camera_status_off);

        }

        public void onStart() {
            mCameraVideoView.onStart();
        }

        public void onResume() {
            mCameraVideoView.onResume();
        }

        public void onPause() {
            mCameraVideoView.onPause();
        }

        public void onStop() {
            mCameraVideoView.onStop();
        }
    }


    /**
     * The whole empty cell is clickable and reports its slot position to the add-camera listener.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(final View itemView, final OnAddCameraClickListener onAddCameraClickListener) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddCameraClickListener.onClick(getAdapterPosition(), itemView);
                }
            });
        }
    }


    public interface OnClickListener {
        void onClick();
    }
}
