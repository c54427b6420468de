/*
 * A base for activities. onCreate fetches the shared analytics tracker, and showLoading shows a
 * non-cancellable dialog with a message, reusing it while it exists. onDestroy dismisses that
 * dialog so its window is not left attached to a finished activity.
 */
package com.fpt.rad.cloudcamera.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.MyApplication;
import com.google.android.gms.analytics.Tracker;

/**
 * Activity base with the analytics tracker, a shared loading dialog and short toasts, as
 * BaseDialogFragment has them.
 */
public class BaseActivity extends AppCompatActivity {

    protected Tracker mTracker;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
    }

    protected void showLoading(String message) {
        // Built lazily. hideLoading drops it, so the next showLoading builds a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(R.layout.dialog_loading);
            // Neither the back key nor a touch outside dismisses it; only hideLoading does.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        ((TextView) mProgressDialog.findViewById(R.id.tv_loading_message)).setText(message);
        mProgressDialog.show();
    }

    protected void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
