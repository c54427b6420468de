/*
 * Declares the two sides of the history screen: ListView, which the screen implements to receive
 * camera pages, per-camera insert and delete results and action progress, and ViewActions, which
 * its presenter implements for list loading, adding to favorites or monitors, and deleting
 * history, favorite or monitor entries.
 */
package com.fpt.rad.cloudcamera.ui.history;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

public interface HistoryContract {

    interface ListView extends RemoteView {

        void showCameraList(List<Camera> cameraList, boolean forceRefresh);

        void onDeleteSuccess(int cameraId, int tag, String message);

        void onDeleteError(int cameraId, int tag, String message);

        void onInsertSuccess(int cameraId, int tag, String message);

        void onInsertError(int cameraId, int tag, String message);

        void onDeleteAllSuccess(String message);

        void onDeleteAllError(String message);

        void showActionProgress();

        void hideActionProgress();
    }

    interface ViewActions {

        void onInitialListRequested();

        void onRefreshRequested();

        void onListEndReached();

        void insertFavorite(int cameraId);

        void insertMonitor(int cameraId);

        void deleteHistory(int cameraId);

        void deleteFavorite(int cameraId);

        void deleteMonitor(int cameraId);

        void deleteAllHistory();
    }
}
