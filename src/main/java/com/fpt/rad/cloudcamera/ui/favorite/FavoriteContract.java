/*
 * Defines the two sides of the favorites screen's presenter and view pair. ViewActions carries the
 * requests the screen makes: loading the first page, refreshing, paging, toggling favorite or
 * monitor state, and clearing all favorites. ListView is how results come back. The per-camera
 * callbacks pass the camera id and a type, so one method serves both favorite and monitor changes.
 */
package com.fpt.rad.cloudcamera.ui.favorite;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

public interface FavoriteContract {
    interface ViewActions {
        void onInitialListRequested();

        void onRefreshRequested();

        void onListEndReached();

        void insertFavorite(int cameraId);

        void deleteFavorite(int cameraId);

        void deleteAllFavorite();

        void insertMonitor(int cameraId);

        void deleteMonitor(int cameraId);
    }

    interface ListView extends RemoteView{

        void onInsertSuccess(int cameraId, int type, String message);

        void onInsertError(int cameraId, int type, String errorMessage);

        void onDeleteSuccess(int cameraId, int type, String message);

        void onDeleteError(int cameraId, int type, String errorMessage);

        void onDeleteAllSuccess(String message);

        void onDeleteAllError(String errorMessage);

        void showCameraList(List<Camera> cameraList, boolean forceRefresh);

        void showActionProgress();

        void hideActionProgress();
    }
}
