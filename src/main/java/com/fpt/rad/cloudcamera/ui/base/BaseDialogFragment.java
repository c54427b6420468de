/*
 * Base dialog fragment that keeps its attached context, joins the app event bus and gives
 * subclasses a lazily built blocking loading dialog and short toasts. The context is captured in
 * onAttach, so showLoading and showToast work only after attach. Bus registration starts in
 * onCreate and ends in onDestroyView, which first hides any loading dialog still showing.
 */
package com.fpt.rad.cloudcamera.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.listener.MainActivityCallback;
import com.fpt.rad.cloudcamera.ui.MyApplication;

public class BaseDialogFragment extends DialogFragment {

    protected MainActivityCallback mActivityCallback;
    private Dialog mProgressDialog;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getBusInstance().register(this);
    }

    /**
     * Builds the dialog on the first call and reuses it while it exists, changing only the message
     * text. It can't be dismissed by back or by an outside tap, so hideLoading is the only way in
     * this code to remove it.
     */
    protected void showLoading(String message){
        if(mProgressDialog == null){
            mProgressDialog = new Dialog(mContext);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(R.layout.dialog_loading);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        TextView tvLoadingMessage = mProgressDialog.findViewById(R.id.tv_loading_message);
        tvLoadingMessage.setText(message);
        mProgressDialog.show();
    }

    /**
     * Clearing the field after dismiss means the next showLoading builds a fresh dialog from the
     * current context.
     */
    protected void hideLoading(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void showToast(String message){
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        MyApplication.getBusInstance().unregister(this);
        super.onDestroyView();
    }
}
