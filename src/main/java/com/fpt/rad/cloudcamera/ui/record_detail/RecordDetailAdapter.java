package com.fpt.rad.cloudcamera.ui.record_detail;

import com.fpt.rad.cloudcamera.ui.record.RecordAdapter;

/**
 * The record videos related to the one being played.
 */
public class RecordDetailAdapter extends RecordAdapter {

    public RecordDetailAdapter(OnItemClickListener onItemClickListener, OnReloadClickListener onReloadClickListener) {
        super(onItemClickListener, onReloadClickListener);
    }
}
