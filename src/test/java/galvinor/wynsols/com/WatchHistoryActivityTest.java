/*
 * Checks the watch-history screen, built from the ids AppPreferences keeps under
 * Constants.HISTORY. Rows come newest first, and a tap stores the tapped id for the player. Delete
 * empties both the shown list and the stored history. Play-all is visible while there is history
 * and hidden once it is cleared; without the draw-over-apps permission it asks for the permission
 * before starting the player.
 */
package galvinor.wynsols.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a new AppPreferences, so history written by the other test does
        // not leak in.
        TestHost.resetPreferences();
    }

    @Test
    public void historyShowsLatestFirstAndDeleteClearsIt() {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.addIdToList("a1", Constants.HISTORY);
        preferences.addIdToList("b2", Constants.HISTORY);
        WatchHistoryActivity activity = Robolectric.setupActivity(WatchHistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.home_recycler_view);
        // With entries present, the play-all button is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating).getVisibility());
        // b2 was added last, so it is the first row.
        TestHost.row(list, 0).performClick();
        assertEquals("b2", TestHost.storedVideoId(activity));

        activity.findViewById(R.id.delete).performClick();
        // Delete clears the adapter and the stored history together.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(preferences.getList(Constants.HISTORY).isEmpty());
        // Once the history is empty, play-all is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.floating).getVisibility());
    }

    @Test
    public void playAllWithoutThePermissionAsksForItAndPlaysOnceGranted() {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.addIdToList("a1", Constants.HISTORY);
        preferences.addIdToList("b2", Constants.HISTORY);
        // Because the list is newest first, play-all starts with b2 rather than a1.
        TestHost.playAllAsksForThePermissionFirst(Robolectric.setupActivity(WatchHistoryActivity.class), "b2");
    }
}
