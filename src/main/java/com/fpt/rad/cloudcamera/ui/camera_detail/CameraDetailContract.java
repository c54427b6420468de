/*
 * Pairs the camera detail screen's view callbacks with the actions it sends to its presenter:
 * loading and paging related cameras, adding or removing favorites and monitors, updating history
 * and looking up stream resolutions.
 */
package com.fpt.rad.cloudcamera.ui.camera_detail;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.ResolutionInfo;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.ArrayList;
import java.util.List;

public interface CameraDetailContract {

    interface ListView extends RemoteView {

        /**
         * forceRefresh is passed through unchanged from the request that produced the list.
         */
        void showCameraList(List<Camera> cameraList, boolean forceRefresh);

        void showCameraActionProgress();

        void hideCameraActionProgress();

        /**
         * type is the favorite or monitor constant from the request, and message is text ready to
         * show.
         */
        void onInsertSuccess(int cameraId, int type, String message);

        void onInsertError(int cameraId, int type, String message);

        void onDeleteSuccess(int cameraId, int type, String message);

        void onDeleteError(int cameraId, int type, String message);

        void onUpdateHistorySuccess();

        void onGetStreamDetailSuccess(ArrayList<ResolutionInfo> resolutionInfos);
    }

    interface ViewActions {

        void onInitialListRequested(int cameraId);

        void onRefreshRequested(int cameraId);

        void onListEndReached(int cameraId);

        void insertFavorite(int cameraId);

        void insertMonitor(int cameraId);

        void deleteFavorite(int cameraId);

        void deleteMonitor(int cameraId);

        void updateHistory(int cameraId);

        void getStreamDetail(String url);
    }
}
