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
     * A stand-in on test data that places this machine in FR, a region with no chart: the app
     * then runs its keyword searches, and each one's videos are appended to the list.
     */
    @Test
    public void keywordSearchesFillTheListWhenTheCountryHasNoChart() throws Exception {
        TestHost.resetPreferences();
        TestHost.startStandIn(PORT, getClass().getResource("/fallback_data.json").getPath());
        String httpPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        System.setProperty("https.proxyPort", String.valueOf(PORT));
        try {
            HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
            final RecyclerView list = activity.findViewById(R.id.home_recycler_view);
            // T-Series, Badshah, Guru Randhawa and music find one video each; the two empty
            // searches find all three
            TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                titles.add(TestHost.text(TestHost.row(list, i), R.id.video_title));
            }
            Collections.sort(titles);
            assertEquals(Arrays.asList("City Nights", "City Nights", "City Nights", "City Nights",
                    "Lahore", "Lahore", "Lahore", "Lamberghini", "Lamberghini", "Lamberghini"), titles);
        } finally {
            System.setProperty("http.proxyPort", httpPort);
            System.setProperty("https.proxyPort", httpPort);
        }
    }
}
