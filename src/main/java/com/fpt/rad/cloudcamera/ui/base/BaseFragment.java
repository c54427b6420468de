/*
 * A base for fragments. onAttach keeps the context and the shared tracker, and loading calls are
 * forwarded to the host activity, which must be a BaseActivity.
 */
package com.fpt.rad.cloudcamera.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.fpt.rad.cloudcamera.ui.MyApplication;
import com.google.android.gms.analytics.Tracker;

/**
 * Fragment base with its activity as mContext, the analytics tracker, and the host activity's
 * loading dialog.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected Tracker mTracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mTracker = ((MyApplication) context.getApplicationContext()).getDefaultTracker();
    }

    /**
     * Casts without a null check, so it must be called while attached. hideLoading checks, since
     * it may run after the fragment has detached.
     */
    protected void showLoading(String message) {
        ((BaseActivity) getActivity()).showLoading(message);
    }

    protected void hideLoading() {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideLoading();
    }

    protected void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
