package com.galrarel.chinar.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.galrarel.chinar.R;
import com.galrarel.chinar.util.AlertBoxUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    // The school server's base URL, ending in "/"; runs and tests point it at the stand-in's port.
    public static String baseUrl = "http://localhost:8080/";
    // Signing in is not part of this app, so runs and tests set the student and the school.
    public static String studentId = "";
    public static String schoolId = "";
    // youtube.com/watch?v=ID, youtu.be/ID and youtube.com/embed/ID, each id 11 characters.
    private static final Pattern YOUTUBE_LINK = Pattern.compile("youtu(?:\\.be/|be\\.com/(?:watch\\?v=|embed/))([\\w-]{11})");

    /**
     * Reads baseUrl at each call, so a value changed at run time, as the tests do, takes effect on
     * the next request.
     */
    public static String GetUrl() {
        return baseUrl;
    }

    public static void showJsonError(final Context context, VolleyError error, final boolean finish) {
        // Only a failure to connect counts as no internet; timeouts, HTTP errors and replies the
        // app cannot use all show the server error.
        String message = context.getString(error instanceof NoConnectionError ? R.string.no_internet : R.string.server_error);
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        alertBoxUtil.confirmationAlert(context, "", message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertBoxUtil.release();
                // finish only acts on an Activity context; with any other context OK just closes
                // the dialog.
                if (finish && (context instanceof Activity)) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public static String getYoutubeId(String text) {
        Matcher matcher = YOUTUBE_LINK.matcher(text);
        // Only the first link in the text is used, and text with no link gives an empty string,
        // not null.
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String getYoutubeThumbnail(String youtubeId) {
        return "https://img.youtube.com/vi/" + youtubeId + "/0.jpg";
    }
}
