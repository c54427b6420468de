package com.fpt.rad.cloudcamera.ui.home;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

/**
 * Contract between our View and Presenter.
 */

public interface HomeContract {

    /**
     * A specific view for displaying list of camera.
     * This includes providing the view a list of camera to
     * display, initiate view progress,
     * display error, etc.
     */
    interface ListView extends RemoteView {

        /**
         * Responsible for filling the list
         *
         * @param list              the new updated list of camera to be displayed
         * @param forceRefresh      true appends the list to the one shown, false replaces it
         */
        void showCameraList(List<Camera> list, boolean forceRefresh);

        /**
         * Supplies the locations the user can pick, whose ids feed onInitialListRequested.
         */
        void showLocationList(List<Location> list);

        /**
         * Progress for insert and delete actions, kept apart from the list loading indicator so
         * both can show at once.
         */
        void showCameraActionProgress();

        void hideCameraActionProgress();

        void showGetLocationProgress();

        void hideGetLocationProgress();

        /**
         * The icon resource id goes with the message so location errors can show an image.
         */
        void showGetLocationError(String errorMessage, int iconResId);

        /**
         * The cameraId and type of the request are passed back so the view can update that one
         * item.
         */
        void onInsertSuccess(int cameraId, int type, String message);

        void onInsertError(int cameraId, int type, String message);

        void onDeleteSuccess(int cameraId, int type, String message);

        void onDeleteError(int cameraId, int type, String message);

    }

    interface ViewActions {

        /**
         * Only the first load takes a location; refresh and end-of-list take none.
         */
        void onInitialListRequested(int locationId);

        void onRefreshRequested();

        void onListEndReached();

        void insertFavorite(int cameraId);

        void insertMonitor(int cameraId);

        void deleteFavorite(int cameraId);

        void deleteMonitor(int cameraId);

        void getLocationList();
    }

}
