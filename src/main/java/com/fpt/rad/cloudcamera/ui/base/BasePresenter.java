package com.fpt.rad.cloudcamera.ui.base;

import com.fpt.rad.cloudcamera.util.Constants;

/**
 * Holds the attached view and, for paged lists, the next page to ask for.
 */
public class BasePresenter<V> {

    protected V mView;
    protected int mPage = Constants.ITEM_REQUEST_INITIAL_PAGE;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    protected boolean isViewAttached() {
        return mView != null;
    }
}
