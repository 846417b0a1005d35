/*
 * Checks two small rules. The first is how YoutubeConnector shortens view counts. The second is
 * how AppPreferences keeps an ordered list of ids under a key.
 */
package galvinor.wynsols.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import galvinor.wynsols.com.model.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void viewCountsAreShortenedWithAPowerOfThousandSuffix() {
        assertEquals("0", YoutubeConnector.withSuffix(0));
        assertEquals("999", YoutubeConnector.withSuffix(999));
        // From 1000 on, the count is scaled by a power of 1000 and shown with one decimal and k, M
        // or G. For example, 987654 becomes 987.654, rounded to 987.7 k.
        assertEquals("1.0 k", YoutubeConnector.withSuffix(1000));
        assertEquals("987.7 k", YoutubeConnector.withSuffix(987654));
        assertEquals("1.2 M", YoutubeConnector.withSuffix(1234567));
        assertEquals("7.4 G", YoutubeConnector.withSuffix(7_400_000_000L));
    }

    @Test
    public void storedListsKeepOrderWithoutDuplicatesAndReadEmptyWhenUnset() throws Exception {
        // Clears the singleton so the list read here starts unset.
        TestHost.resetPreferences();
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(preferences.getList("list").isEmpty());
        // An unset key reads as "not_available" when read as a raw string, but as an empty list.
        assertEquals("not_available", preferences.getSPString("list"));

        preferences.addIdToList("a1", "list");
        preferences.addIdToList("b2", "list");
        // Adding an id that is already present changes nothing, so a1 keeps its first place.
        preferences.addIdToList("a1", "list");
        assertEquals(Arrays.asList("a1", "b2"), preferences.getList("list"));
        // The list is stored as a single string with the ids joined by slashes.
        assertEquals("a1/b2", preferences.getSPString("list"));

        preferences.removeIDFromList("a1", "list");
        // Removing an id that is not in the list leaves the list as it was.
        preferences.removeIDFromList("zz", "list");
        assertEquals(Arrays.asList("b2"), preferences.getList("list"));
        preferences.removeIDFromList("b2", "list");
        assertTrue(preferences.getList("list").isEmpty());
    }
}
