/*
 * Tests the list rows and the screens they open. A video row shows the YouTube thumbnail built
 * from its link and opens VideoDetailActivity. A picture row loads its thumbnail from the base URL
 * and opens WorkImageActivity. The last test checks Config.getYoutubeId on each link form and on
 * plain text.
 */
package com.galrarel.chinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrarel.chinar.activity.Config;
import com.galrarel.chinar.activity.MainActivity;
import com.galrarel.chinar.activity.VideoDetailActivity;
import com.galrarel.chinar.activity.WorkImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RowsTest extends ServerTest {
    /** The image of the row at the given data index, made afresh by the list's adapter. */
    static ImageView image(MainActivity activity, int index) {
        ListView list = activity.findViewById(R.id.listView_assignment);
        // Adapter position 0 is the list header, so data index i is position i + 1; for example,
        // image(activity, 2) builds position 3.
        return list.getAdapter().getView(index + 1, null, list).findViewById(R.id.imageview_work);
    }

    /** Taps the image of the row shown at the given data index, and returns the Intent it started. */
    static Intent tap(MainActivity activity, int index) {
        ListView list = activity.findViewById(R.id.listView_assignment);
        // getChildAt counts the children shown on screen, so this matches the data index only
        // while the list sits at the top with the header as child 0.
        list.getChildAt(index + 1).findViewById(R.id.imageview_work).performClick();
        // This is null when the tap started nothing, and the caller's next use of it then throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String loading(ImageView imageView) {
        // The key for what the shared ImageLoader is loading into this view can carry more than
        // the URL, which is why the tests compare it with startsWith.
        return ImageLoader.getInstance().getLoadingUriForView(imageView);
    }

    @Test
    public void aVideoRowShowsItsThumbnailAndOpensTheVideo() throws Exception {
        MainActivity activity = start();
        ImageView imageView = image(activity, 0);
        // Until the thumbnail arrives, the row shows placeholder_img.
        assertEquals(R.drawable.placeholder_img, shadowOf(imageView.getDrawable()).getCreatedFromResId());
        // The first Science row links watch?v=Xq3Lm9Tz0Ab, and Config.getYoutubeThumbnail turns
        // that id into this address.
        assertTrue(loading(imageView).startsWith("https://img.youtube.com/vi/Xq3Lm9Tz0Ab/0.jpg"));

        // The second Science row carries the youtu.be/Pk7Wn2Ry5Cd link, and its tap passes only
        // the 11-character id on.
        Intent intent = tap(activity, 1);
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Pk7Wn2Ry5Cd", intent.getStringExtra("youtubeid"));
        // Robolectric only records the start, so the detail screen is built from the captured
        // Intent by hand.
        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        assertEquals("How leaves make food.",
                ((TextView) detail.findViewById(R.id.textView_description)).getText().toString());
        WebView webView = detail.findViewById(R.id.webView_video);
        assertEquals("https://www.youtube.com/embed/Pk7Wn2Ry5Cd", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aPictureRowShowsItsImageAndOpensThePicture() throws Exception {
        MainActivity activity = start();
        // Next moves to Art, whose rows are pictures rather than videos.
        click(activity, R.id.button_next);
        // The row loads a thumbnail file, while the tap opens the full picture, leaf.jpg.
        assertTrue(loading(image(activity, 0)).startsWith("http://localhost:8080/files/leaf_thumb.jpg"));
        assertTrue(loading(image(activity, 1)).startsWith("http://localhost:8080/files/wheel.jpg"));
        // The third Art row, Clay model notes, has no picture, so its image is hidden.
        assertEquals(View.GONE, image(activity, 2).getVisibility());

        Intent intent = tap(activity, 0);
        assertEquals(WorkImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Leaf drawing", intent.getStringExtra("workTitle"));
        Activity picture = Robolectric.buildActivity(WorkImageActivity.class, intent).setup().get();
        assertEquals("Leaf drawing", ((TextView) picture.findViewById(R.id.textView_title)).getText().toString());
        assertTrue(loading(picture.findViewById(R.id.imageView_work)).startsWith("http://localhost:8080/files/leaf.jpg"));
    }

    @Test
    public void getYoutubeIdReadsEachLinkForm() {
        assertEquals("Xq3Lm9Tz0Ab", Config.getYoutubeId("see https://www.youtube.com/watch?v=Xq3Lm9Tz0Ab now"));
        assertEquals("Pk7Wn2Ry5Cd", Config.getYoutubeId("https://youtu.be/Pk7Wn2Ry5Cd"));
        // The id may hold - and _, and the match stops after 11 characters, so ?rel=0 is left out.
        assertEquals("a-b_c1d2e3f", Config.getYoutubeId("youtube.com/embed/a-b_c1d2e3f?rel=0"));
        // Text with no link gives an empty string, not null.
        assertEquals("", Config.getYoutubeId("Bring clay on Monday."));
    }
}
