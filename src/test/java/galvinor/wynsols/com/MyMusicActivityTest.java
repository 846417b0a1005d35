/*
 * Robolectric tests of the My Music screen. With empty preferences it shows its empty texts. With
 * stored history and likes it shows the two latest watched videos and a Favorite tile, and tapping
 * a row stores that video's id and opens PlayerActivity.
 */
package galvinor.wynsols.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMusicActivityTest {

    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Cleared so each test sees only the history and likes it adds itself.
        TestHost.resetPreferences();
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withNothingStoredItShowsTheEmptyTexts() {
        MyMusicActivity activity = Robolectric.setupActivity(MyMusicActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recently_watched_recycler)).getAdapter().getItemCount());
        assertEquals("No favorite!", ((TextView) activity.findViewById(R.id.favorites)).getText().toString());
    }

    @Test
    public void itShowsTheTwoLatestWatchedVideosAndTheFavoritesTile() {
        // Three ids added oldest first; only the latest two, c3 and b2, are expected on screen.
        for (String id : new String[]{"a1", "b2", "c3"}) {
            preferences.addIdToList(id, Constants.HISTORY);
        }
        preferences.addIdToList("b2", Constants.LIKED);
        MyMusicActivity activity = Robolectric.setupActivity(MyMusicActivity.class);
        RecyclerView list = activity.findViewById(R.id.recently_watched_recycler);
        assertEquals(View.GONE, activity.findViewById(R.id.text).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // The tile reads Favorite once a video is liked, against No favorite! in the empty test
        // above.
        assertEquals("Favorite", ((TextView) activity.findViewById(R.id.favorites)).getText().toString());

        // Row 1 is the older b2 and row 0 the newest c3, so the shown order is latest first.
        TestHost.row(list, 1).performClick();
        assertEquals("b2", TestHost.storedVideoId(activity));
        TestHost.row(list, 0).performClick();
        assertEquals("c3", TestHost.storedVideoId(activity));
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
