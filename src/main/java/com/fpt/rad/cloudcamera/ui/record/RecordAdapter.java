/*
 * Puts record videos into the load-more list. It gives LoadMoreRecyclerViewAdapter a linear and a
 * grid row layout and supplies RecordViewHolder through createItemViewHolder.
 */
package com.fpt.rad.cloudcamera.ui.record;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;
import com.fpt.rad.cloudcamera.ui.custom.LoadMoreRecyclerViewAdapter;

/**
 * The record videos of a camera: thumbnail, camera name (the file name when there is none) and
 * write time.
 */
public class RecordAdapter extends LoadMoreRecyclerViewAdapter<RecordVideo> {

    public RecordAdapter(OnItemClickListener onItemClickListener, OnReloadClickListener onReloadClickListener) {
        // Both layouts must contain tv_write_time, because the holder looks it up whichever layout
        // is used.
        super(onItemClickListener, onReloadClickListener, R.layout.item_record_linear, R.layout.item_record_grid);
    }

    @Override
    protected ItemViewHolder createItemViewHolder(View itemView) {
        return new RecordViewHolder(itemView);
    }

    class RecordViewHolder extends ThumbnailViewHolder {
        private final TextView mTvWriteTime;

        RecordViewHolder(View itemView) {
            super(itemView);
            mTvWriteTime = itemView.findViewById(R.id.tv_write_time);
        }

        @Override
        protected void bindData(RecordVideo recordVideo) {
            String cameraName = recordVideo.getCameraName();
            // A null or empty camera name falls back to the file name; for example, a video with
            // no camera name and the file a.mp4 shows a.mp4.
            bindThumbnail(recordVideo.getAvatar(), TextUtils.isEmpty(cameraName) ? recordVideo.getFileName() : cameraName);
            mTvWriteTime.setText(recordVideo.getWriteTime());
        }
    }
}
