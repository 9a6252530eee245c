package com.galrarel.chinar.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsClass {
    // No ad service is part of this app; only the count of steps that would show one is kept.
    public static void saveAdCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
        // The count starts from 0 when unset; apply() writes it to disk in the background.
        prefs.edit().putInt("adCount", prefs.getInt("adCount", 0) + 1).apply();
    }
}
