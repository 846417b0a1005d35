/*
 * Robolectric tests of the favorites screen, driven through the liked list in AppPreferences. Each
 * test starts from cleared preferences and adds ids with addIdToList before the activity is
 * created. They check the order shown, the thumbnail, tapping and unliking a row, and play-all.
 * Play-all must hand the list to PlayerActivity and start PlayerService, both with and without the
 * overlay permission.
 */
package galvinor.wynsols.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.AppPreferences;
import galvinor.wynsols.com.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Clears stored preferences so that lists left by one test do not leak into the next.
        TestHost.resetPreferences();
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void playAllIsHiddenWithoutFavorites() {
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.floating).getVisibility());
    }

    @Test
    public void likedVideosShowLatestFirstWithTheirThumbnailsAndUnlikingTurnsTheHeartOff() throws Exception {
        TestHost.startStandIn();
        // Added in this order, so the later bdsh2Nights must show as row 0.
        preferences.addIdToList("tsr1Lamberg", Constants.LIKED);
        preferences.addIdToList("bdsh2Nights", Constants.LIKED);
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        RecyclerView list = activity.findViewById(R.id.favorites_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        ImageView thumbnail = TestHost.row(list, 0).findViewById(R.id.video_thumbnail);
        // The thumbnail arrives after the row is built, so the test waits for the drawable instead
        // of reading it at once.
        TestHost.idleUntil(() -> thumbnail.getDrawable() != null);
        // the stand-in's picture of the video, 120 x 90
        assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        TestHost.row(list, 0).performClick();
        assertEquals("bdsh2Nights", TestHost.storedVideoId(activity));

        // Unliking removes the id from storage, but the row stays in the list showing the empty
        // heart. The view is fetched again because the row may have been rebound.
        TestHost.row(list, 0).findViewById(R.id.like).performClick();
        assertEquals(Arrays.asList("tsr1Lamberg"), preferences.getList(Constants.LIKED));
        ImageView like = TestHost.row(list, 0).findViewById(R.id.like);
        assertEquals(R.drawable.heart, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playAllHandsTheListToThePlayerStartingWithTheLatestLiked() {
        // Lets PlayerActivity skip the settings screen and start the service directly.
        ShadowSettings.setCanDrawOverlays(true);
        preferences.addIdToList("a1", Constants.LIKED);
        preferences.addIdToList("b2", Constants.LIKED);
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        activity.findViewById(R.id.floating).performClick();
        // Runs the work posted to the main looper, so the service start is recorded before the
        // checks.
        shadowOf(activity.getMainLooper()).idle();

        List<String> handedOver = new ArrayList<>();
        for (VideoItem item : PlayerActivity.videoList) {
            handedOver.add(item.getId());
        }
        // Latest liked first, matching the order the screen shows.
        assertEquals(Arrays.asList("b2", "a1"), handedOver);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.shapps.ytube.action.playingweb", started.getAction());
        assertEquals("b2", started.getStringExtra("VID_ID"));
    }

    @Test
    public void playAllWithoutThePermissionAsksForItAndPlaysOnceGranted() {
        preferences.addIdToList("a1", Constants.LIKED);
        preferences.addIdToList("b2", Constants.LIKED);
        TestHost.playAllAsksForThePermissionFirst(Robolectric.setupActivity(FavoriteActivity.class), "b2");
    }
}
