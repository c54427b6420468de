/*
 * Builds a download file name of the form camera_day_month_year_hour_minute.ext from the camera
 * name, a start time in dd/MM/yyyy HH:mm and the video URL.
 */
package com.fpt.rad.cloudcamera.util;

import java.util.Calendar;

public class FileUtils {

    public static String generateDownloadFileName(String cameraName, String startTime, String videoUrl) {
        // Date time string, ex: "2_11_2017_14_10"
        Calendar calendar = DateTimeUtils.string2Calendar(startTime, "dd/MM/yyyy HH:mm");
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months run 0 to 11, so 1 is added; no field is zero-padded.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String dateTime = day + "_" + month + "_" + year + "_" + hour + "_" + minute;

        // Video format, ex: "mp4"
        String[] parts = videoUrl.split("\\.");
        // Takes the text after the last dot; a URL without a dot yields the whole URL.
        String format = parts[parts.length - 1];

        return cameraName + "_" + dateTime + "." + format;
    }
}
