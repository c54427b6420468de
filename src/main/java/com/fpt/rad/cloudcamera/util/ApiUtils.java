/*
 * Turns a failed request into user-facing feedback: getErrorMessage picks a localized message by
 * exception type and getDrawableResource picks a matching icon.
 */
package com.fpt.rad.cloudcamera.util;

import android.content.Context;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

public class ApiUtils {

    public static String getErrorMessage(Context context, Throwable e) {
        String msg;

        // ApiException is tested first; for the session-expired code it also posts
        // SessionKeyExpiredEvent as a side effect before returning the exception's own message.
        if (e instanceof ApiException) {
            // Check for session key expiration
            if (((ApiException) e).getCode() == Constants.REQUEST_CODE_SESSION_EXPIRED) {
                BusUtils.send(new SessionKeyExpiredEvent());
            }
            msg = e.getMessage();
        } else if (e instanceof HttpException) {
            msg = context.getString(R.string.error_generic_server_error);
        } else if (e instanceof IOException) {
            // IOException, raised for transport-level failures, maps to the no-connection text;
            // any other type gets the generic server error.
            msg = context.getString(R.string.error_no_connection);
        } else {
            msg = context.getString(R.string.error_generic_server_error);
        }

        return msg;
    }

    public static int getDrawableResource(Context context, Throwable e) {
        int resId;

        if (e instanceof IOException) {
            resId = R.drawable.ic_no_connection;
        } else {
            resId = R.drawable.ic_request_error;
        }

        return resId;
    }
}
