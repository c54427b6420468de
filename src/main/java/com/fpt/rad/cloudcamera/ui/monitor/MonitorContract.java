/*
 * Declares both sides of the monitor screen's contract. ViewActions lists the requests the screen
 * makes: load, page, refresh, and adding or removing a camera from monitor or favorites. ListView
 * is called back with the camera list, progress state and the result of each insert or delete.
 */
package com.fpt.rad.cloudcamera.ui.monitor;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

public interface MonitorContract {

    interface ViewActions {

        void onInitialListRequested();

        void onListEndReached();

        void onRefreshRequested();

        void insertMonitor(Camera camera);

        /**
         * Deletes identify a camera by id alone, while inserts pass the whole Camera.
         */
        void deleteMonitor(int cameraId);

        void insertFavorite(Camera camera);

        void deleteFavorite(int cameraId);
    }

    interface ListView extends RemoteView {

        void showCameraList(List<Camera> cameraList, boolean forceRefresh);

        void showCameraActionProgress();

        void hideCameraActionProgress();

        /**
         * The success and error callbacks carry the same camera reference as the request, plus a
         * type and a description.
         */
        void onDeleteSuccess(int cameraId, int type, String description);

        void onInsertSuccess(Camera camera, int type, String description);

        void onDeleteError(int cameraId, int type, String description);

        void onInsertError(int cameraId, int type, String description);

    }
}
