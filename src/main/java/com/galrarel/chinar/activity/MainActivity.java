package com.galrarel.chinar.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galrarel.chinar.fragment.VideoFragment;

public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restart the fragment manager restores the fragment that is already there.
        if (savedInstanceState == null) {
            // android.R.id.content is the activity's root view, so the fragment fills the window
            // without a layout file of its own.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoFragment()).commit();
        }
    }
}
