/*
 * Checks how ApiUtils turns an error into a message and an icon. Server errors keep the server's
 * message, and code -22 also posts one session-expired event on the app's bus. An HTTP failure or
 * an unrelated exception gets the generic server error, and a lost connection gets the
 * no-connection text and icon. The test subscribes itself to the bus and counts the events it
 * receives.
 */
package com.fpt.rad.cloudcamera.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.ApiException;
import com.fpt.rad.cloudcamera.ui.MyApplication;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {

    /**
     * Counts session-expired events received, so the test can tell which error codes post one.
     */
    private int mExpiredEvents;

    @Subscribe
    public void onSessionExpired(SessionKeyExpiredEvent event) {
        mExpiredEvents++;
    }

    @Test
    public void serverCodesKeepTheServerMessageAndOnlyMinus22EndsTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        // Registration must come before the calls, or the count would stay at 0 even for -22.
        MyApplication.getBusInstance().register(this);

        assertEquals("Wrong password", ApiUtils.getErrorMessage(context, new ApiException(0, "Wrong password")));
        assertEquals(0, mExpiredEvents);
        assertEquals("Session expired", ApiUtils.getErrorMessage(context, new ApiException(-22, "Session expired")));
        assertEquals(1, mExpiredEvents);
        // Code -22 still gets the request-error icon, even with an empty message.
        assertEquals(R.drawable.ic_request_error, ApiUtils.getDrawableResource(context, new ApiException(-22, "")));
    }

    @Test
    public void transportFailuresGetLocalMessagesAndIcons() {
        Context context = RuntimeEnvironment.getApplication();
        // A 500 response with an empty body stands for any HTTP failure.
        HttpException http = new HttpException(Response.error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "")));

        assertEquals(context.getString(R.string.error_generic_server_error), ApiUtils.getErrorMessage(context, http));
        assertEquals(R.drawable.ic_request_error, ApiUtils.getDrawableResource(context, http));
        // A socket timeout is an IOException, so it counts as a lost connection.
        IOException lost = new SocketTimeoutException();
        assertEquals(context.getString(R.string.error_no_connection), ApiUtils.getErrorMessage(context, lost));
        assertEquals(R.drawable.ic_no_connection, ApiUtils.getDrawableResource(context, lost));
        assertEquals(context.getString(R.string.error_generic_server_error),
                ApiUtils.getErrorMessage(context, new IllegalStateException()));
    }
}
