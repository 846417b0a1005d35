package galvinor.wynsols.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.AppPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the tests share: the local stand-in for the YouTube Data API and the IP-location lookup
 * (stubs/youtube_standin.py), waiting on the main looper, and a clean AppPreferences.
 */
public final class TestHost {

    /**
     * Set with -Dstandin.port; 18480 otherwise.
     */
    public static final int PORT = Integer.getInteger("standin.port", 18480);

    private TestHost() {
    }

    /** Starts the stand-in on the shipped data unless its port already answers. */
    public static void startStandIn() {
        // standin.dir must be set, or the path starts with "null/".
        startStandIn(PORT, System.getProperty("standin.dir") + "/youtube_data.json");
    }

    /**
     * synchronized so that two callers cannot both launch a server. When the port already answers,
     * that server is reused with whatever data it holds, and dataFile is ignored.
     */
    public static synchronized void startStandIn(int port, String dataFile) {
        if (listening(port)) {
            return;
        }
        try {
            // standin.certs must be set: ProcessBuilder throws NullPointerException on a null
            // argument.
            final Process process = new ProcessBuilder("python3",
                    System.getProperty("standin.dir") + "/youtube_standin.py",
                    "--port", String.valueOf(port), "--data", dataFile,
                    "--certs", System.getProperty("standin.certs"))
                    .inheritIO().start();
            // The server lives until the JVM exits, shared by all later tests, and is not stopped
            // between them.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls every 100 ms for up to 30 seconds, failing early if the process has exited.
            long deadline = System.currentTimeMillis() + 30_000;
            while (!listening(port)) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("the stand-in did not start on port " + port);
                }
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listening(int port) {
        // Any accepted connection counts as listening; the socket closes at once.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one so that delayed work such
     * as Picasso's batches comes due, until the condition holds, for at most 20 seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            // Advances the looper clock 50 ms and runs what falls due; the sleep below lets real
            // time, and background threads, keep pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            Thread.sleep(50);
        }
    }

    /** The row at a position of a list, scrolled into view and laid out as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A position with no laid-out holder gives null here and so a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view in a row. */
    public static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The video id that a tap stored for the player. */
    public static String storedVideoId(Context context) {
        // null when nothing was stored.
        return context.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString(Constants.VIDEO_ID, null);
    }

    /**
     * Taps play-all without the draw-over-apps permission: the screen asks for it and stays open
     * for the answer, and once it is granted the floating player starts with the first video.
     */
    public static void playAllAsksForThePermissionFirst(Activity activity, String firstId) {
        // The activity reads the permission through ShadowSettings.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.floating).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertFalse(activity.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(firstId, started.getStringExtra("VID_ID"));
        // Only after starting the service does the screen close.
        assertTrue(activity.isFinishing());
    }

    /** AppPreferences keeps one instance per class loader; each test starts from a new one. */
    public static void resetPreferences() throws Exception {
        // Reaches the private static field by name; renaming it in AppPreferences breaks this.
        // Robolectric gives each test a new application, and clearing the field keeps getInstance
        // from returning the object made in an earlier test.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
