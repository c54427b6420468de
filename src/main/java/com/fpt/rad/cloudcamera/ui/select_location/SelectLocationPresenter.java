/*
 * Loads pages of locations, either the full list or the results of a search query, and hands them
 * to the attached view. Each entry point picks page 1 or the next page stored in mPage, then calls
 * getLocationList or search. Both follow the same steps: hide the message layout, show progress,
 * fetch on the IO thread, and deliver results on the main thread. A response code of 1 shows the
 * data or the empty state and advances mPage when the page has items. The session-expired code
 * posts a bus event, and any other code is routed to onError. Every pending request is held in one
 * CompositeSubscription, so clear() cancels list and search loads alike.
 */
package com.fpt.rad.cloudcamera.ui.select_location;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.Location;
import com.fpt.rad.cloudcamera.data.model.LocationRequest;
import com.fpt.rad.cloudcamera.data.model.LocationResponse;
import com.fpt.rad.cloudcamera.data.model.LocationSeachRequest;
import com.fpt.rad.cloudcamera.ui.base.BasePresenter;
import com.fpt.rad.cloudcamera.util.ApiUtils;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SelectLocationPresenter extends BasePresenter<SelectLocationContract.ListView>
        implements SelectLocationContract.ViewActions {

    private final DataManager mDataManager;
    /**
     * Used only to resolve the error message and icon through ApiUtils.
     */
    private Context mContext;

    /**
     * Holds every in-flight request; clear() unsubscribes them all but leaves the composite usable
     * for later adds.
     */
    private CompositeSubscription mSubscription;

    public SelectLocationPresenter(Context context, @NonNull DataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;

        mSubscription = new CompositeSubscription();
    }


    @Override
    public void onInitialListRequested() {
        // Cancels pending loads before asking for page 1, so an earlier response cannot overwrite
        // the fresh first page.
        mSubscription.clear();
        // initial list
        getLocationList(Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    @Override
    public void onRefreshRequested() {
        // Reloads page 1 with forceRefresh false and cancels pending requests, so a late older page
        // cannot land on the refreshed first page.
        mSubscription.clear();
        getLocationList(Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    @Override
    public void onListEndReached() {
        // Does not clear pending loads; asks for mPage, which the last response with items set to
        // its page plus one. For example, once page 2 has returned items, this asks for page 3.
        getLocationList(mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    @Override
    public void onInitialListRequested(String query) {
        // Same cancel-then-load-page-1 order as the unfiltered initial load, applied to the query.
        mSubscription.clear();
        // initial list
        search(query, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    @Override
    public void onRefreshRequested(String query) {
        mSubscription.clear();
        search(query, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    @Override
    public void onListEndReached(String query) {
        // mPage is shared with the unfiltered list, and a search only moves it once a search
        // response carries items.
        search(query, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }


    /**
     * @param page         Page number (from 1)
     * @param limit        Maximum item in list
     * @param forceRefresh it's force refresh when scrolled to end of list
     */
    public void getLocationList(int page, int limit, final boolean forceRefresh) {

        // With no view attached nothing is subscribed, so no request is made at all.
        if (!isViewAttached()) {
            return;
        }

        mView.showMessageLayout(false);
        mView.showProgress();

        LocationRequest locationRequest = new LocationRequest(page, limit);

        // The network call runs on the IO scheduler, and callbacks are observed on the main thread
        // so every mView call happens on the UI thread.
        Subscription subscription = mDataManager.getLocationList(locationRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LocationResponse>() {
                    // Nothing to do here, because progress is already hidden in onNext or onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view may detach while the request is in flight.
                        if (!isViewAttached()) {
                            return;
                        }

                        mView.hideProgress();

                        String message = ApiUtils.getErrorMessage(mContext, e);
                        int icon = ApiUtils.getDrawableResource(mContext, e);
                        // forceRefresh is passed through so the view knows which kind of load
                        // failed.
                        mView.showError(message, icon, forceRefresh);
                    }

                    @Override
                    public void onNext(LocationResponse locationResponse) {
                        if (!isViewAttached())
                            return;

                        mView.hideProgress();

                        if (locationResponse.getCode() == 1) {
                            int totalPages = locationResponse.getTotalPages();
                            // With totalPages 0 the empty state is shown. A page past the last,
                            // such as page 4 of 3, only hides progress and leaves the list and
                            // mPage unchanged.
                            if (totalPages == 0) {
                                mView.showEmpty();
                            } else if (page <= totalPages) {
                                List<Location> locationList = locationResponse.getData();
                                if (!locationList.isEmpty()) {
                                    // An empty page leaves mPage as it is, so the next end-of-list
                                    // call asks for the same page again.
                                    mPage = page + 1;
                                }
                                mView.showLocationList(locationList, forceRefresh);
                            }
                        } else if (locationResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                            // Only the event is posted; no error or list update reaches the view.
                            BusUtils.send(new SessionKeyExpiredEvent());
                        } else {
                            // Other codes are sent through the same error path as transport
                            // failures, with the code and server message wrapped in an
                            // ApiException.
                            onError(new ApiException(locationResponse.getCode(), locationResponse.getMessage()));
                        }
                    }
                });

        // Kept in the composite so clear() in the initial-list and refresh calls can cancel it.
        mSubscription.add(subscription);
    }

    /**
     * Mirrors getLocationList step by step, but sends the query in a LocationSeachRequest through
     * searchLocation; page and limit have the same meaning.
     */
    public void search(String query, int page, int limit, final boolean forceRefresh) {
        if (!isViewAttached()) {
            return;
        }

        mView.showMessageLayout(false);
        mView.showProgress();

        LocationSeachRequest searchRequest = new LocationSeachRequest(query, page, limit);

        Subscription subscription = mDataManager.searchLocation(searchRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LocationResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }

                        mView.hideProgress();

                        String message = ApiUtils.getErrorMessage(mContext, e);
                        int icon = ApiUtils.getDrawableResource(mContext, e);
                        mView.showError(message, icon, forceRefresh);
                    }

                    @Override
                    public void onNext(LocationResponse locationResponse) {
                        if (!isViewAttached())
                            return;

                        mView.hideProgress();

                        // Success handling is identical to getLocationList: show empty on 0 pages,
                        // skip pages past the last, and advance mPage only on a non-empty page.
                        if (locationResponse.getCode() == 1) {
                            int totalPages = locationResponse.getTotalPages();
                            if (totalPages == 0) {
                                mView.showEmpty();
                            } else if (page <= totalPages) {
                                List<Location> locationList = locationResponse.getData();
                                if (!locationList.isEmpty()) {
                                    mPage = page + 1;
                                }
                                mView.showLocationList(locationList, forceRefresh);
                            }
                        } else if (locationResponse.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                            BusUtils.send(new SessionKeyExpiredEvent());
                        } else {
                            onError(new ApiException(locationResponse.getCode(), locationResponse.getMessage()));
                        }
                    }
                });

        // Tracked so that clear() in the query-based initial and refresh calls can cancel it.
        mSubscription.add(subscription);
    }
}
