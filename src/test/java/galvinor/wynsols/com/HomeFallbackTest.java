package galvinor.wynsols.com;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFallbackTest {

    private static final int PORT = TestHost.PORT + 1;

    /**
     * A stand-in on test data that knows no country for this machine: the app then asks for the
     * default region's chart, which that data lacks, runs its keyword searches instead, and each
     * one's videos are appended to the list.
     */
    @Test
    public void keywordSearchesFillTheListWhenTheCountryHasNoChart() throws Exception {
        TestHost.resetPreferences();
        TestHost.startStandIn(PORT, getClass().getResource("/fallback_data.json").getPath());
        // Saved so the finally block can restore it. Proxy settings are JVM-wide and would reach
        // the tests that run later.
        String httpPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        System.setProperty("https.proxyPort", String.valueOf(PORT));
        try {
            HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
            final RecyclerView list = activity.findViewById(R.id.home_recycler_view);
            // T-Series, Badshah, Guru Randhawa and music find one video each; the two empty
            // searches find all three
            TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                rows.add(TestHost.text(TestHost.row(list, i), R.id.video_title)
                        + " " + TestHost.text(TestHost.row(list, i), R.id.funbucks));
            }
            // Sorted because the searches finish in no fixed order.
            Collections.sort(rows);
            assertEquals(Arrays.asList("City Nights 3:05", "City Nights 3:05", "City Nights 3:05",
                    "City Nights 3:05", "Lahore 4:00", "Lahore 4:00", "Lahore 4:00",
                    "Lamberghini 1:02:03", "Lamberghini 1:02:03", "Lamberghini 1:02:03"), rows);
        } finally {
            // Both are put back to the saved plain-HTTP value.
            System.setProperty("http.proxyPort", httpPort);
            System.setProperty("https.proxyPort", httpPort);
        }
    }

    /** When the location lookup itself fails, the default region's chart (US) is listed. */
    @Test
    public void theDefaultRegionsChartIsListedWhenTheLookupFails() throws Exception {
        TestHost.resetPreferences();
        TestHost.startStandIn();
        String httpPort = System.getProperty("http.proxyPort");
        // nothing listens there, so the plain-HTTP lookup fails; the API still reaches the stand-in
        System.setProperty("http.proxyPort", String.valueOf(TestHost.PORT + 2));
        try {
            HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
            final RecyclerView list = activity.findViewById(R.id.home_recycler_view);
            TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            assertEquals(5, list.getAdapter().getItemCount());
            assertEquals("Summer Lights", TestHost.text(TestHost.row(list, 0), R.id.video_title));
        } finally {
            System.setProperty("http.proxyPort", httpPort);
        }
    }
}
