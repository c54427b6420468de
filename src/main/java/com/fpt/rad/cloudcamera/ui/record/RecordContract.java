/*
 * Declares what a record screen shows and what it asks for. One side receives record dates, the
 * chosen camera, record videos and error messages. The other side carries requests for the first
 * load, paging, refresh, and location or camera switches.
 */
package com.fpt.rad.cloudcamera.ui.record;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.data.model.RecordDate;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

/**
 * Splits the record screen into the view (ListView) and the actions it forwards (ViewActions).
 * Locations and cameras travel as int ids, and dates as Strings.
 */
public interface RecordContract
{
    /**
     * An implementer also takes on every method that RemoteView declares.
     */
    interface ListView extends RemoteView
    {
        void showInitialData(List<RecordDate> recordDates, Camera camera);

        void showInitialEmptyLocation();

        void showInitialEmptyCamera(Location location);

        void showInitialEmptyDate(Camera camera);

        void showCameraChangeData(List<RecordDate> recordDates);

        void showLocationChangeData(List<RecordDate> recordDates, Camera camera);

        void showEmptyCamera();

        void showEmptyDate(Camera camera);

        void showRecordVideos(List<RecordVideo> recordVideos, boolean forceRefresh);

        void showInitialError(String message, int iconId);
    }

    /**
     * Every video-list request names both a camera id and a date, and onCameraChange also carries
     * the location id.
     */
    interface ViewActions
    {
        void getInitData(int locationId, int cameraId);

        void onInitialListRequested(int cameraId, String date);

        void onListEndReached(int cameraId, String date);

        void onRefreshRequested(int cameraId, String date);

        void onLocationChange(int locationId);

        void onCameraChange(int locationId, int cameraId);
    }
}
