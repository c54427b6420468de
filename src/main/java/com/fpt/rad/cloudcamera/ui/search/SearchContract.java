/*
 * Declares both sides of the search screen's presenter and view. ViewActions holds the requests
 * the screen makes: a paged search by key, and adding or removing a camera as favorite or monitor.
 * ListView holds the results pushed back, and each insert or delete callback echoes the camera id
 * and type.
 */
package com.fpt.rad.cloudcamera.ui.search;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

public interface SearchContract {

  interface ViewActions {

    void onInitialListRequested(String searchKey);

    void onRefreshRequested(String searchKey);

    void onListEndReached(String searchKey);

    void insertFavorite(int cameraId);

    void insertMonitor(int cameraId);

    void deleteFavorite(int cameraId);

    void deleteMonitor(int cameraId);
  }

  interface ListView extends RemoteView {

    void showCameraList(List<Camera> cameraList, boolean refresh);

    void showCameraActionProgress();

    void hideCameraActionProgress();

    void onInsertSuccess(int cameraId, int type, String message);

    void onInsertError(int cameraId, int type, String message);

    void onDeleteSuccess(int cameraId, int type, String message);

    void onDeleteError(int cameraId, int type, String message);
  }
}
