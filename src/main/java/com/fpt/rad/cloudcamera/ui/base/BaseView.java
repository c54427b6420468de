/*
 * Callbacks a presenter uses to toggle progress, the message layout and error display.
 */
package com.fpt.rad.cloudcamera.ui.base;

public interface BaseView {

    void showProgress();

    void showMessageLayout(boolean show);

    void hideProgress();

    void showError(String message, int iconResId, boolean forceRefresh);
}
