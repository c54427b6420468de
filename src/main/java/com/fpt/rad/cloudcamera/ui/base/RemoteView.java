/*
 * View callbacks for remotely loaded screens: the BaseView set plus an empty-result state.
 */
package com.fpt.rad.cloudcamera.ui.base;

public interface RemoteView {

    void showProgress();

    void showMessageLayout(boolean show);

    void hideProgress();

    void showError(String message, int iconResId, boolean forceRefresh);

    void showEmpty();
}
