/*
 * Shared constants: request tag names, server response codes, intent extra keys, activity result
 * codes, paging settings and display aspect ratios.
 */
package com.fpt.rad.cloudcamera.util;

public class Constants {

    /**
     * Sentinel id value meaning no id was given.
     */
    public static final int INVALID_ID = -1;

    public static final String TENANCY_NAME = "tenantdemo";
    public static final String PLATFORM = "Android";

    public static final String TYPE_H264 = "H264";
    public static final String TYPE_MJPEG = "MJPEG";

    public static final int TYPE_CAMERA_FAVORITE = 0;
    public static final int TYPE_CAMERA_MONITOR = 1;
    public static final int TYPE_CAMERA_HISTORY = 2;

    public static final String TAG_AUTHORIZATION = "Authorization";
    public static final String TAG_CLIENTID = "ClientId";
    public static final String TAG_TIMESTAMP = "Timestamp";
    public static final String TAG_SIGNATURE = "Signature";
    public static final String TAG_SESSIONKEY = "SessionKey";
    public static final String TAG_CODE ="Code";

    /**
     * Compared against the code of server replies; SplashPresenter and ApiUtils post
     * SessionKeyExpiredEvent when they see it.
     */
    public static final int REQUEST_CODE_SESSION_EXPIRED = -22;
    public static final int REQUEST_CODE_TOKEN_EXPIRED = -25;

    /**
     * Kinds of request outcome, telling a network failure, an empty result and another error
     * apart.
     */
    public static final int TYPE_REQUEST_NO_CONNECTION = 0;
    public static final int TYPE_REQUEST_EMPTY = 1;
    public static final int TYPE_REQUEST_ERROR = 2;

    /**
     * Paging defaults: ten items per request, with page numbering starting at 1.
     */
    public static final int ITEM_REQUEST_LIMIT = 10;
    public static final int ITEM_REQUEST_INITIAL_PAGE = 1;

    /**
     * Each SCALE is the reciprocal of its RATIO: 3/4 = 0.75 pairs with 4/3 ≈ 1.3333, and 9/16 =
     * 0.5625 with 16/9 ≈ 1.7778, so multiplying by one undoes the other.
     */
    public static final float RATIO_3_4 = 0.75f;
    public static final float SCALE_3_4 = 1.33333333f;
    public static final float RATIO_9_16 = 0.5625f;
    public static final float SCALE_9_16 = 1.77777777f;

    public static final String RECEIVER_REFRESH = "com.fpt.rad.cloudcamera.refresh";

    /**
     * Keys for intent extras passed between screens.
     */
    public static final String EXTRA_LOCATION = "Location";
    public static final String EXTRA_LOCATION_NAME = "LocationName";
    public static final String EXTRA_LOCATION_ID = "LocationId";
    public static final String EXTRA_CAMERA = "Camera";
    public static final String EXTRA_CAMERAS = "Cameras";
    public static final String EXTRA_CAMERA_ID = "CameraId";
    public static final String EXTRA_CAMERA_TYPE = "CameraType";
    public static final String EXTRA_POSITION = "Position";
    public static final String EXTRA_OFFSET = "Offset";
    public static final String EXTRA_MONITOR_CHANGED = "MonitorChanged";
    public static final String EXTRA_HOMEPAGE = "HomePage";

    public static final String EXTRA_TRACK_OVERRIDES = "TrackOverrides";
    public static final String EXTRA_TRACK_OVERRIDE = "TrackOverride";

    public static final String EXTRA_RECORD_VIDEO = "RecordVideo";
    public static final String EXTRA_WRITE_TIME = "WriteTime";
    public static final String EXTRA_SPEEDS = "Speeds";
    public static final String EXTRA_SPEED = "Speed";

    public static final String EXTRA_RELATED_CAMERAS = "RelatedCameras";

    /**
     * Activity result codes, kept distinct from each other as 101 and 102.
     */
    public static final int RESULT_CODE_SHOW_RECORD = 101;
    public static final int RESULT_CODE_SHOW_DETAIL = 102;
}
