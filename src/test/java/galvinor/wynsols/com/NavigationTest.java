/*
 * Checks which screen each tab and back button opens from the home, My Music, favorites and
 * history screens. assertOpens clicks a control and compares the class of the next started
 * activity. Robolectric hands those started intents out one at a time in order, so each check sees
 * the intent its own click produced.
 */
package galvinor.wynsols.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static void assertOpens(Activity from, int control, Class<? extends Activity> screen) {
        from.findViewById(control).performClick();
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsAndBackButtonsOpenTheirScreens() throws Exception {
        TestHost.resetPreferences();
        // The home screen loads its list when it is created, so TestHost's data must be up first
        // even though only navigation is checked.
        TestHost.startStandIn();
        Activity home = Robolectric.setupActivity(HomeActivity.class);
        assertOpens(home, R.id.search, SearchActivity.class);
        assertOpens(home, R.id.my_music_image_button, MyMusicActivity.class);

        Activity myMusic = Robolectric.setupActivity(MyMusicActivity.class);
        assertOpens(myMusic, R.id.search, SearchActivity.class);
        assertOpens(myMusic, R.id.home_image_button, HomeActivity.class);
        assertOpens(myMusic, R.id.back, HomeActivity.class);
        assertOpens(myMusic, R.id.more, WatchHistoryActivity.class);
        assertOpens(myMusic, R.id.relative, FavoriteActivity.class);

        // Favorites and history share the same four controls and targets, so one loop checks both.
        for (Class<? extends Activity> list : Arrays.asList(FavoriteActivity.class, WatchHistoryActivity.class)) {
            Activity screen = Robolectric.setupActivity(list);
            assertOpens(screen, R.id.back, MyMusicActivity.class);
            assertOpens(screen, R.id.search, SearchActivity.class);
            assertOpens(screen, R.id.my_music_image_button, MyMusicActivity.class);
            assertOpens(screen, R.id.home_image_button, HomeActivity.class);
        }
    }
}
