/*
 * Checks three ways a load can fail, each against a different server: the stub server refuses the
 * student, an inline server answers without homework, and no server listens at all. Each test
 * checks the dialog text and that OK closes the dialog.
 */
package com.galrarel.chinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.galrarel.chinar.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorsTest extends ServerTest {
    /**
     * Takes the newest AlertDialog, compares its message, and taps OK. It then runs the main
     * looper so that work posted by the click is done before isShowing is read.
     */
    static void assertDialogClosesOnOk(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        // The stub refuses STU999, so the dialog must show the server's own message word for word,
        // and the list must stay hidden.
        MainActivity activity = load(open(url, "STU999"));
        assertDialogClosesOnOk("Student STU999 is not known at this school.");
        assertEquals(View.GONE, activity.findViewById(R.id.listView_assignment).getVisibility());
    }

    @Test
    public void aResponseWithoutHomeworkShowsTheServerError() throws Exception {
        // Port 0 lets the system choose a free port. The handler answers every path with code 1
        // and a message but nothing else, and the test expects the generic server_error text
        // rather than that message.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\": 1, \"message\": \"ok\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = load(open("http://localhost:" + server.getAddress().getPort() + "/", "STU100"));
            assertDialogClosesOnOk(activity.getString(R.string.server_error));
        } finally {
            // stop(0) shuts the server down at once, and the finally block runs even when the
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void noServerShowsNoInternetAndKeepsTheActivity() throws Exception {
        // The port from freePort was closed again at once, so the connection is refused.
        // Config.showJsonError turns that NoConnectionError into no_internet, and the progress bar
        // must be hidden by the time it does.
        MainActivity activity = load(open("http://localhost:" + freePort() + "/", "STU100"));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertDialogClosesOnOk(activity.getString(R.string.no_internet));
        // Here closing the dialog must not finish the activity.
        assertFalse(activity.isFinishing());
    }
}
