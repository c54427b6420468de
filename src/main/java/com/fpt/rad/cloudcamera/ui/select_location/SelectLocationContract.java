/*
 * Declares the location picker's contract: the view's plain and keyword load requests to its
 * presenter, and the callback that delivers a page of locations.
 */
package com.fpt.rad.cloudcamera.ui.select_location;

import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.ui.base.RemoteView;

import java.util.List;

public interface SelectLocationContract {

    interface ViewActions {
        void onInitialListRequested();

        void onRefreshRequested();

        void onListEndReached();

        void onInitialListRequested(String keyword);

        void onRefreshRequested(String keyword);

        void onListEndReached(String keyword);
    }

    interface ListView extends RemoteView {
        void showLocationList(List<Location> locationList, boolean forceRefresh);
    }
}
