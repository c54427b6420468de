/*
 * Loads one recorded video by its file store id and a paged list of related recordings, running
 * each request on an IO thread and delivering the result to the attached view on the Android main
 * thread. Each kind of request keeps its own Subscription, and both are held in one shared
 * CompositeSubscription. A new request of a kind removes the previous one of that kind before it
 * starts. A response with code 1 goes to the view, the session-expired code posts a
 * SessionKeyExpiredEvent on the bus, and any other code becomes an ApiException that goes through
 * the same onError path as a transport failure. Each page that is shown advances mPage, the page
 * that onListEndReached asks for next.
 */
package com.fpt.rad.cloudcamera.ui.record_detail;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.data.model.RecordVideoByIdRequest;
import com.fpt.rad.cloudcamera.data.model.RecordVideoByIdResponse;
import com.fpt.rad.cloudcamera.data.model.RelatedRecordVideoRequest;
import com.fpt.rad.cloudcamera.data.model.RelatedRecordVideoResponse;
import com.fpt.rad.cloudcamera.ui.base.BasePresenter;
import com.fpt.rad.cloudcamera.util.ApiUtils;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RecordDetailPresenter extends BasePresenter<RecordDetailContract.ListView> implements
        RecordDetailContract.ViewActions {

    @NonNull
    private final DataManager mDataManager;
    /**
     * Used only to turn a failure into a message string or an icon resource through ApiUtils.
     */
    private Context mContext;
    private CompositeSubscription mSubscription;
    /**
     * The latest request of each kind is kept so that the next call of the same kind can remove it
     * from mSubscription.
     */
    private Subscription mRecordSubscription;
    private Subscription mRelatedRecordSubscription;

    public RecordDetailPresenter(Context context,
                                 @NonNull DataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void getRecordVideo(long fileStoreId) {
        // While no view is attached the call is dropped, not queued, so nothing is requested.
        if (isViewAttached()) {
            mView.showGetRecordVideoProgress();
            // Removing the subscription from the composite also unsubscribes it, so a slow earlier
            // response cannot overwrite the newer one.
            mSubscription.remove(mRecordSubscription);
            RecordVideoByIdRequest request = new RecordVideoByIdRequest(fileStoreId);
            mRecordSubscription = mDataManager.getRecordVideoById(request).subscribeOn(
                    Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RecordVideoByIdResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The view may have detached while the request was running, so every
                            // callback checks again before it touches mView.
                            if (isViewAttached()) {
                                String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                                mView.showRecordVideoError(errorMessage);
                            }
                        }

                        @Override
                        public void onNext(RecordVideoByIdResponse response) {
                            if (isViewAttached()) {
                                mView.hideGetRecordVideoProgress();
                                // Code 1 means success. The session-expired code is handed to
                                // whatever listens on the bus instead of being shown as an error
                                // here.
                                if (response.getCode() == 1) {
                                    mView.showRecordVideo(response.getData());
                                } else if (response.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    // Calling onError directly reuses the same error display for
                                    // server-side failure codes. The progress indicator was
                                    // already hidden above.
                                    onError(new ApiException(response.getCode(),
                                            response.getMessage()));
                                }
                            }
                        }
                    });
            mSubscription.add(mRecordSubscription);
        }
    }

    @Override
    public void onInitialListRequested(long fileStoreId) {
        // The initial load and a refresh both start at ITEM_REQUEST_INITIAL_PAGE and differ only
        // in the flag. Initial passes true and refresh passes false, and the flag is handed
        // unchanged to showRelatedRecordList and showError.
        getRelatedRecordList(fileStoreId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, true);
    }

    @Override
    public void onRefreshRequested(long fileStoreId) {
        // Loading first page
        getRelatedRecordList(fileStoreId, Constants.ITEM_REQUEST_INITIAL_PAGE, Constants.ITEM_REQUEST_LIMIT, false);
    }

    @Override
    public void onListEndReached(long fileStoreId) {
        // Loading next page
        getRelatedRecordList(fileStoreId, mPage, Constants.ITEM_REQUEST_LIMIT, true);
    }

    private void getRelatedRecordList(long fileStoreId, int page, int pageSize, boolean forceRefresh) {
        if (isViewAttached()) {
            // Clears any earlier message before the new request shows its progress.
            mView.showMessageLayout(false);
            mView.showProgress();
            // Cancels a related-list request that is still in flight, so pages from an older
            // request cannot arrive after a newer one.
            mSubscription.remove(mRelatedRecordSubscription);
            RelatedRecordVideoRequest request = new RelatedRecordVideoRequest(fileStoreId, page,
                    pageSize);
            mRelatedRecordSubscription = mDataManager.getRelatedRecordVideos(request).subscribeOn(
                    Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RelatedRecordVideoResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                String errorMessage = ApiUtils.getErrorMessage(mContext, e);
                                int iconResId = ApiUtils.getDrawableResource(mContext,
                                        e);
                                // forceRefresh is the value captured from the call that started
                                // this request, so the view can tell which kind of load failed.
                                mView.showError(errorMessage, iconResId, forceRefresh);
                            }
                        }

                        @Override
                        public void onNext(RelatedRecordVideoResponse response) {
                            if (isViewAttached()) {
                                mView.hideProgress();
                                if (response.getCode() == 1) {
                                    int totalPages = response.getTotalPages();
                                    // Zero total pages means there are no related recordings.
                                    // showEmpty is called and mPage is left unchanged.
                                    if (totalPages == 0) {
                                        mView.showEmpty();
                                    } else {
                                        // A page past the end shows nothing and leaves mPage as it
                                        // is. For example, with 3 total pages, loading page 3 sets
                                        // mPage to 4. The next end-of-list call then asks for page
                                        // 4, which fails this check, so only the progress is
                                        // hidden.
                                        if (page <= totalPages) {
                                            mPage = page + 1;
                                            mView.showRelatedRecordList(response.getData(),
                                                    forceRefresh);
                                        }
                                    }
                                } else if (response.getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                                    BusUtils.send(new SessionKeyExpiredEvent());
                                } else {
                                    onError(new ApiException(response.getCode(),
                                            response.getMessage()));
                                }
                            }
                        }
                    });
            mSubscription.add(mRelatedRecordSubscription);
        }
    }

}
