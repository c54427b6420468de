/*
 * Pairs the requests the record detail view sends to its presenter with the callbacks the
 * presenter makes back to the view, with every request keyed by a record's id file store.
 */
package com.fpt.rad.cloudcamera.ui.record_detail;

import com.fpt.rad.cloudcamera.data.model.RecordVideo;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

public interface RecordDetailContract {
    interface ViewActions {
        void getRecordVideo(long idFileStore);

        void onInitialListRequested(long idFileStore);

        void onRefreshRequested(long idFileStore);

        void onListEndReached(long idFileStore);
    }

    interface ListView extends RemoteView {
        void showGetRecordVideoProgress();

        void hideGetRecordVideoProgress();

        void showRecordVideoError(String errorMessage);

        void showRecordVideo(RecordVideo recordVideo);

        void showRelatedRecordList(List<RecordVideo> recordVideoList, boolean forceRefresh);
    }
}
