/*
 * Runs a search end to end. The local data service is started from TestHost. Typing words and
 * pressing the keyboard's search action fills the result list, and each row shows a title, a
 * shortened view count and a channel. Tapping a row stores that video's id and opens
 * PlayerActivity.
 */
package galvinor.wynsols.com;

import static galvinor.wynsols.com.TestHost.row;
import static galvinor.wynsols.com.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reset so that preferences stored by earlier tests do not leak in.
        TestHost.resetPreferences();
        TestHost.startStandIn();
    }

    @Test
    public void typedWordsListTheVideosFoundAndATapPlaysOne() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("t-series");
        // The search is triggered by the editor action, as if the keyboard's search key were
        // pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        // Results arrive asynchronously, so the looper runs until an adapter is set.
        TestHost.idleUntil(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Lamberghini Official Video", text(first, R.id.video_title));
        // View counts are shown shortened, as with 1.2 M here.
        assertEquals("1.2 M", text(first, R.id.video_description));
        assertEquals("T-Series", text(first, R.id.channel_tittle));

        row(list, 1).performClick();
        // The tap writes the id into shared preferences, where PlayerActivity reads it.
        assertEquals("tsr6Dance", TestHost.storedVideoId(activity));
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
