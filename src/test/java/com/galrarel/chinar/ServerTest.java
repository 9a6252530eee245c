/*
 * Base class for the Robolectric tests. It starts the stub school server once for each test class
 * and kills it afterwards. Tests call open and then load, or start for STU100 on the stub, and
 * click and read the screen through the helpers. Config's fields are static, so each open replaces
 * the server and student that later requests use.
 */
package com.galrarel.chinar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrarel.chinar.activity.Config;
import com.galrarel.chinar.activity.MainActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Runs stubs/school_server.py on a free port, and MainActivity against it. */
public abstract class ServerTest {
    static Process server;
    /**
     * Set by startServer before any test of the class runs, and shared by all of them.
     */
    static String url;

    static int freePort() throws Exception {
        // Port 0 asks the system for a free port. The socket closes on return, so the port is free
        // again but held by no one until it is used.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        url = "http://localhost:" + port + "/";
        // inheritIO sends the script's output to the test console.
        server = new ProcessBuilder("python3", "stubs/school_server.py", "" + port).inheritIO().start();
        // The loop tries to connect until the script listens. At 100 ms between tries, the 101st
        // failure (i == 100) is thrown after about 10 seconds.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (Exception e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** Points Config at the server as the given student, and starts MainActivity, which sends its request. */
    static ActivityController<MainActivity> open(String serverUrl, String studentId) {
        Config.baseUrl = serverUrl;
        Config.studentId = studentId;
        Config.schoolId = "SCH01";
        // Only create and start run here, so the activity is not yet resumed or visible.
        return Robolectric.buildActivity(MainActivity.class).create().start();
    }

    /** Shows the activity and runs its main looper until the request has ended. */
    static MainActivity load(ActivityController<MainActivity> controller) throws Exception {
        MainActivity activity = controller.postCreate(null).resume().visible().get();
        // The real sleep gives Volley's network threads time, and idleFor runs due main-looper
        // work such as the delivered answer. It goes at most 500 rounds of 20 ms, about 10
        // seconds, until the progress bar is GONE.
        for (int i = 0; i < 500 && activity.findViewById(R.id.progressBar).getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last idle runs anything the answer posted after hiding the progress bar.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static MainActivity start() throws Exception {
        return load(open(url, "STU100"));
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted, so the caller's assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String header(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView_date)).getText().toString();
    }

    /** The headings of the rows that the list shows below its header, a line each. */
    static String rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listView_assignment);
        String headings = "";
        // Child 0 is the header, and only the rows laid out on screen are counted.
        for (int i = 1; i < list.getChildCount(); i++) {
            headings += ((TextView) list.getChildAt(i).findViewById(R.id.textView_date)).getText() + "\n";
        }
        return headings;
    }
}
