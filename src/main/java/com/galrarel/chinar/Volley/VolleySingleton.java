/*
 * Keeps one Volley RequestQueue per process: the synchronized getInstance builds it from the
 * Context of the first call, later calls ignore their Context and return that same object, and
 * addToRequestQueue hands each request to the shared queue.
 */
package com.galrarel.chinar.Volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    // One queue for the whole app, made on the first call.
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
