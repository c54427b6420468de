/*
 * Reads the access token from shared preferences on every request, so a token that refreshToken
 * saves there applies to later requests at once. Only replies with HTTP status 200 are parsed, and
 * the "Code" field of the JSON decides whether to refresh. The refresh and the retry run inside a
 * lock on this instance. Concurrent requests that got the expiry code therefore wait, and the
 * first one's refresh serves the others, which skip straight to the retry. After a successful
 * refresh the stored user record and both saved tokens are updated.
 */
package com.fpt.rad.cloudcamera.data.network;

import android.content.Context;
import android.util.Log;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.BaseResponse;
import com.fpt.rad.cloudcamera.data.model.LoginResponse;
import com.fpt.rad.cloudcamera.data.model.User;
import com.fpt.rad.cloudcamera.ui.MyApplication;
import com.fpt.rad.cloudcamera.util.AndroidUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.google.gson.Gson;

import io.realm.Realm;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Adds the JSON content type, and the bearer token when one is stored, to every request. When an
 * HTTP 200 reply carries Code -25, it refreshes the token and retries once.
 */
public class CustomResponseInterceptor implements Interceptor {
    /**
     * Returns either the first reply, a single retry made with a newer token, or a made-up
     * session-expired reply when the refresh fails.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        builder.header("Content-Type", "application/json");
        String accessToken = getAccessToken();
        // The header is added only when a token is stored, so requests made before login go out
        // without Authorization.
        setAuthHeader(builder, accessToken);
        Request newRequest = builder.build();
        Response response = chain.proceed(newRequest);

        if (response.code() == 200) {
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Reads the whole body into the source's buffer. The buffer is cloned and the clone is
            // parsed, so the original body stays unread for the Retrofit converter downstream.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            buffer = buffer.clone();
            ResponseBody deepCopy = ResponseBody.create(responseBody.contentType(), responseBody.contentLength(), buffer);
            String rawJsonData = deepCopy.string();
            try {
                JSONObject jObject = new JSONObject(rawJsonData);
                // A body that is not a JSON object, or has no "Code", throws here; the generic
                // catch below logs it and the reply is returned as it came.
                int code = jObject.getInt("Code");
                // -25: access token expired
                if (code == Constants.REQUEST_CODE_TOKEN_EXPIRED) {
                    synchronized (this) {
                        String currentToken = getAccessToken();
                        // Only refresh if no other request has refreshed the token meanwhile
                        if (currentToken != null && currentToken.equals(accessToken)) {
                            boolean isRefreshTokenSuccess = refreshToken();
                            if (!isRefreshTokenSuccess) {
                                // Replaces the body with a BaseResponse that carries only the
                                // session-expired code, so callers see one known code instead of
                                // the expired-token reply.
                                BaseResponse baseResponse = new BaseResponse();
                                baseResponse.setCode(Constants.REQUEST_CODE_SESSION_EXPIRED);
                                MediaType contentType = response.body().contentType();
                                ResponseBody body = ResponseBody.create(contentType, new Gson().toJson(baseResponse));
                                response = response.newBuilder().body(body).build();
                                return response;
                            }
                        }

                        // Also reached when another thread refreshed first. If the stored token is
                        // now null, nothing is retried and the expired reply is returned.
                        String newAccessToken = getAccessToken();
                        if (newAccessToken != null) {
                            // header() replaces the old Authorization value rather than adding a
                            // second header, and the builder keeps the original's other headers.
                            setAuthHeader(builder, newAccessToken);
                            newRequest = builder.build();
                            // OkHttp does not allow a new proceed() while the previous response is
                            // open, so it is closed first. The retried reply is not checked again,
                            // so a second expiry code reaches the caller.
                            response.close();
                            response = chain.proceed(newRequest);
                        }
                    }
                }
            } catch (IOException e) {
                // The retry failed: the caller gets the network error, not the expired reply.
                throw e;
            } catch (Exception ex) {
                // Parse errors and other failures, but not IOException, end here and the current
                // response is returned.
                ex.printStackTrace();
            }
        } else
            Log.d("1", "Server error: " + newRequest.url());
        return response;
    }

    /**
     * Returns true only when the call succeeds at the HTTP level, has a body, and that body's Code
     * is 1. The new tokens are saved to preferences only after the Realm write commits, so a
     * failed write leaves the old tokens in place and returns false.
     */
    private boolean refreshToken() {
        Log.d("1", "Refresh token");
        try {
            Context context = MyApplication.getContext();
            String refreshToken = getRefreshToken();
            // Falls back to an empty string, so encode never gets null here. If a device helper
            // returns null, encode throws and the method returns false.
            String deviceToken = SharedPrefUtils.load(context, SharedPrefUtils.KEY_FCM_TOKEN, "");
            String deviceIMEI = AndroidUtils.getDeviceIMEI(context);
            String deviceName = AndroidUtils.getDeviceName();
            String platform = "Android";
            String versionApp = AndroidUtils.getVersionName(context);
            // The values are form-encoded, so spaces, '&', '+' and '=' in them reach the server as
            // they are.
            String data = "grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8")
                    + "&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&DeviceToken=" + URLEncoder.encode(deviceToken, "UTF-8")
                    + "&DeviceIMEI=" + URLEncoder.encode(deviceIMEI, "UTF-8") + "&DeviceName=" + URLEncoder.encode(deviceName, "UTF-8")
                    + "&Platform=" + platform + "&VersionApp=" + URLEncoder.encode(versionApp, "UTF-8");
            // The form-encoded text is sent with a text/plain media type.
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
            Call<LoginResponse> call = DataManager.getInstance().getNewToken(body);
            // Blocks the current thread, which also holds the lock in intercept, so other expired
            // requests wait for this result.
            retrofit2.Response<LoginResponse> response = call.execute();
            if (response != null && response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
                User newUser = response.body().getData();
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.beginTransaction();
                    // Inserts the user or updates the stored one with the same primary key.
                    realm.copyToRealmOrUpdate(newUser);
                    realm.commitTransaction();
                } catch (RuntimeException e) {
                    realm.cancelTransaction();
                    // The transaction is cancelled before rethrowing, so Realm is not left inside
                    // an open transaction. The outer catch then turns the error into false.
                    throw e;
                } finally {
                    realm.close();
                }
                SharedPrefUtils.save(context, SharedPrefUtils.KEY_ACCESS_TOKEN, newUser.getAccessToken());
                SharedPrefUtils.save(context, SharedPrefUtils.KEY_REFRESH_TOKEN, newUser.getRefreshToken());
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void setAuthHeader(Request.Builder builder, String accessToken) {
        if (accessToken != null) {
            builder.header("Authorization", "Bearer " + accessToken);
        }
    }

    /**
     * A null default means no token is stored; intercept relies on this to skip the header and to
     * skip refreshing.
     */
    private String getAccessToken() {
        return SharedPrefUtils.load(MyApplication.getContext(), SharedPrefUtils.KEY_ACCESS_TOKEN, null);
    }

    private String getRefreshToken() {
        // An empty default keeps the later URL encoding from receiving null.
        return SharedPrefUtils.load(MyApplication.getContext(), SharedPrefUtils.KEY_REFRESH_TOKEN, "");
    }
}
