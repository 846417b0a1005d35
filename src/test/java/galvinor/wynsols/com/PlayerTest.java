/*
 * Checks the path from a stored video id to the floating player. PlayerActivity reads the id that
 * setUp saves. Once the draw-over-apps permission is granted it starts PlayerService with that id,
 * and when the permission is missing it asks for it first. PlayerService renders the video into a
 * WebView inside a window added through the WindowManager, moves on through the list handed to
 * PlayerActivity when a video ends, and stops itself on close. The video list is static, so
 * tearDown empties it, and the service controller is kept in a field so it can be destroyed after
 * each test.
 */
package galvinor.wynsols.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private Context context;
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the id is already stored before any activity built in a
        // test reads it.
        context.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(Constants.VIDEO_ID, "tsr1Lamberg").commit();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // The list is held statically by PlayerActivity and would otherwise carry over into the
        // next test.
        PlayerActivity.setVideoList(new ArrayList<VideoItem>());
    }

    private void assertPlayerStarted(String id) {
        // Takes the next intent from the queue of started services, so each call checks a
        // different start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.shapps.ytube.action.playingweb", started.getAction());
        assertEquals(id, started.getStringExtra("VID_ID"));
    }

    @Test
    public void withThePermissionTheStoredVideoGoesToTheFloatingPlayer() {
        ShadowSettings.setCanDrawOverlays(true);
        PlayerActivity activity = Robolectric.setupActivity(PlayerActivity.class);
        assertPlayerStarted("tsr1Lamberg");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutThePermissionItIsAskedForThenRefusalExplainsAndGrantStarts() {
        ShadowSettings.setCanDrawOverlays(false);
        PlayerActivity activity = Robolectric.setupActivity(PlayerActivity.class);
        // With the permission missing, the activity asks for it through the system settings screen
        // and waits for the answer as an activity result.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        // A refusal leaves the player unstarted and shows a dialog explaining why.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You need to grant the permission.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        ShadowSettings.setCanDrawOverlays(true);
        // The same request answered again, now with the permission on, starts the player with the
        // stored id.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        assertPlayerStarted("tsr1Lamberg");
    }

    private static VideoItem video(String id) {
        // Only the id matters in these tests; the other fields are left empty or zero.
        return new VideoItem("", "", "", "", "", "", id, 0);
    }

    private static String loaded(WebView webView) {
        // The HTML most recently handed to loadDataWithBaseURL, which is where the player writes
        // the video id.
        return ((ShadowWebView) Shadow.extract(webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void floatingWindowPlaysTheVideoAndGoesOnThroughTheHandedOverList() {
        Intent intent = new Intent(context, PlayerService.class)
                .setAction("com.shapps.ytube.action.playingweb")
                .putExtra("VID_ID", "a1").putExtra("PLAYLIST_ID", "a1");
        // Running create and then startCommand, with flags 0 and start id 1, drives the service as
        // a startService call would.
        service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The floating window is the first view the service added.
        View window = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0);
        WebView webView = window.findViewById(R.id.player_web_view);
        assertTrue(loaded(webView).contains("videoId:'a1'"));

        // startVid switches the running player to another id, here with a null second argument.
        PlayerService.startVid("b2", null);
        assertTrue(loaded(webView).contains("videoId:'b2'"));

        PlayerActivity.setVideoList(new ArrayList<>(Arrays.asList(video("a1"), video("b2"), video("c3"))));
        // The object registered with the WebView under the JavaScript name Player is the service
        // itself, so its end-of-video callback can be called directly.
        PlayerService player = (PlayerService) ((ShadowWebView) Shadow.extract(webView)).getJavascriptInterface("Player");
        player.onVideoEnded();
        // Idling the main looper runs any work the callback posted there before the check reads
        // the load.
        shadowOf(context.getMainLooper()).idle();
        // b2 is playing and sits second in a1, b2, c3, so its end loads c3.
        assertTrue(loaded(webView).contains("videoId:'c3'"));

        // after the last entry playback stops there
        ShadowWebView.LoadDataWithBaseURL last = ((ShadowWebView) Shadow.extract(webView)).getLastLoadDataWithBaseURL();
        player.onVideoEnded();
        shadowOf(context.getMainLooper()).idle();
        // Compared by identity, the record would catch any further load, even one with equal data.
        assertSame(last, ((ShadowWebView) Shadow.extract(webView)).getLastLoadDataWithBaseURL());

        window.findViewById(R.id.close).performClick();
        // The close button ends the service from within, through stopSelf.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
