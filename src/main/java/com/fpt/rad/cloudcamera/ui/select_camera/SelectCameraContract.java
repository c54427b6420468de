/*
 * Defines the two sides of the camera-selection screen: the actions the view sends to the
 * presenter, and the callbacks the presenter uses to update the list view. List requests come in
 * pairs, one with a search query and one without. The caller picks the overload from whether
 * search text is present.
 */
package com.fpt.rad.cloudcamera.ui.select_camera;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

public interface SelectCameraContract {

    interface ViewActions {

        void onInitialListRequested(String query, int locationId);

        void onInitialListRequested(int locationId);

        void onRefreshRequested(String query, int locationId);

        void onRefreshRequested(int locationId);

        void onListEndReached(String query, int locationId);

        void onListEndReached(int locationId);

        void insertFavorite(int cameraId);

        void deleteFavorite(int cameraId);

        void insertMonitor(int cameraId);

        void deleteMonitor(int cameraId);
    }

    interface ListView extends RemoteView {

        void showCameraList(List<Camera> cameraList, boolean forceRefresh);

        void showCameraActionProgress();

        void hideCameraActionProgress();

        /**
         * actionType tells a favorite from a monitor; the fragment compares it against
         * Constants.TYPE_CAMERA_FAVORITE.
         */
        void onInsertSuccess(int cameraId, int actionType, String message);

        void onInsertError(int cameraId, int actionType, String message);

        void onDeleteSuccess(int cameraId, int actionType, String message);

        void onDeleteError(int cameraId, int actionType, String message);

    }
}
