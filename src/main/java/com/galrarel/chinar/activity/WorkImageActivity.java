/*
 * Shows one piece of work from its Intent: the "workTitle" extra becomes the title, and the
 * "ImageUrl" extra goes to the shared Universal Image Loader, which loads the picture into the
 * image view.
 */
package com.galrarel.chinar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrarel.chinar.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WorkImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_work_image);
        ((TextView) findViewById(R.id.textView_title)).setText(getIntent().getStringExtra("workTitle"));
        // The ImageLoader was set up by the list that opened this screen.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("ImageUrl"), (ImageView) findViewById(R.id.imageView_work));
    }
}
