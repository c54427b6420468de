/*
 * The base list adapter for cameras, shown in either the linear or the grid row layout. Each row
 * shows the thumbnail and name through the shared thumbnail holder, plus the location name, an on
 * or off status image taken from isAlive, and a highlight that subclasses decide by overriding
 * isSelected. A tap on the option button reports its adapter position and the button view, which
 * can anchor a menu. A tap elsewhere on the row goes to the item listener.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;

/**
 * The camera list shared by the list screens: thumbnail, name, location, live status and an
 * option button that anchors the camera menu.
 */
public abstract class CameraAdapter extends LoadMoreRecyclerViewAdapter<Camera> {

    private final OnCameraOptionClickListener mOnCameraOptionClickListener;

    public CameraAdapter(OnItemClickListener onItemClickListener, OnCameraOptionClickListener onCameraOptionClickListener, OnReloadClickListener onReloadClickListener) {
        super(onItemClickListener, onReloadClickListener, R.layout.item_camera_linear, R.layout.item_camera_grid);
        mOnCameraOptionClickListener = onCameraOptionClickListener;
    }

    /**
     * Whether the row of this camera is highlighted; none is by default.
     */
    protected boolean isSelected(Camera camera) {
        return false;
    }

    @Override
    protected ItemViewHolder createItemViewHolder(View itemView) {
        return new CameraViewHolder(itemView);
    }

    class CameraViewHolder extends ThumbnailViewHolder {
        private final TextView mTvLocationName;
        private final ImageView mIvCameraStatus;

        CameraViewHolder(View itemView) {
            super(itemView);
            mTvLocationName = itemView.findViewById(R.id.tv_location_name);
            mIvCameraStatus = itemView.findViewById(R.id.iv_camera_status);
            itemView.findViewById(R.id.btn_show_option).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at construction, because
                    // the holder is reused for other rows. It can be NO_POSITION while the list is
                    // changing.
                    mOnCameraOptionClickListener.onClick(getAdapterPosition(), view);
                }
            });
        }

        @Override
        protected void bindData(Camera camera) {
            bindThumbnail(camera.getAvatar(), camera.getCameraName());
            mTvLocationName.setText(camera.getLocationName());
            mIvCameraStatus.setImageResource(camera.isAlive() ? R.drawable.bg_camera_status_on : R.drawable.bg_camera_status_off);
            setHighlighted(isSelected(camera));
        }
    }
}
