/*
 * Shows one video from the Intent that opened it: the "description" extra fills the text view, and
 * the "youtubeid" extra is put after the YouTube embed address, which a WebView with JavaScript on
 * then loads.
 */
package com.galrarel.chinar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrarel.chinar.R;

public class VideoDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ((TextView) findViewById(R.id.textView_description)).setText(getIntent().getStringExtra("description"));

        // The embed page plays the video and needs JavaScript.
        WebView webView = findViewById(R.id.webView_video);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youtubeid"));
    }
}
