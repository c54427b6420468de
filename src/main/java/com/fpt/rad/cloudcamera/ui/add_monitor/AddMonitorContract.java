/*
 * Defines the two sides of the add-monitor screen. ListView is what the screen must render: list
 * pages, progress, and the result of each favorite or monitor insert and delete. ViewActions is
 * what the screen asks for in return.
 */
package com.fpt.rad.cloudcamera.ui.add_monitor;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

public interface AddMonitorContract {
    interface ListView extends RemoteView {

        /**
         * When isAppending is true the page is added to the shown list; when false it replaces the
         * list.
         */
        void showCameraList(List<Camera> cameraList, boolean isAppending);

        void showCameraActionProgress();

        void hideCameraActionProgress();

        void onInsertSuccess(int cameraId, int type, String result);

        void onInsertError(int cameraId, int type, String message);

        void onDeleteSuccess(int cameraId, int type, String result);

        void onDeleteError(int cameraId, int type, String message);
    }

    interface ViewActions {
        void onInitialListRequested(String searchString);

        void onListEndReached(String searchString);

        void onRefreshRequested(String searchString);

        void insertFavorite(int cameraId);

        void insertMonitor(int cameraId);

        void deleteFavorite(int cameraId);

        void deleteMonitor(int cameraId);
    }
}
