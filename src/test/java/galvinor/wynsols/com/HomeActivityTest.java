/*
 * Robolectric tests of the home screen's trending list, with TestHost's data started before each
 * test. setUp waits until rows are laid out. The tests then check how each row is formatted and
 * that the heart toggles the liked list. They also check that tapping a row records the video in
 * preferences and opens PlayerActivity.
 */
package galvinor.wynsols.com;

import static galvinor.wynsols.com.TestHost.row;
import static galvinor.wynsols.com.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import galvinor.wynsols.com.constant.Constants;
import galvinor.wynsols.com.model.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Cleared first so the liked, history and search lists start empty in every test.
        TestHost.resetPreferences();
        TestHost.startStandIn();
        activity = Robolectric.setupActivity(HomeActivity.class);
        list = activity.findViewById(R.id.home_recycler_view);
        // The list fills from a background request, so the test idles until an adapter exists and
        // at least one row is laid out.
        TestHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    @Test
    public void trendingVideosOfTheLookedUpCountryFillTheList() {
        // the stand-in's data places 127.0.0.1 in IN, whose chart has seven videos
        assertEquals(7, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Lamberghini Official Video", text(first, R.id.video_title));
        // Views appear shortened, 1.2 M here, in the description field. Durations appear in the
        // funbucks field in the forms checked below: minutes and seconds, hours first when longer,
        // Live, and 45 for row 6.
        assertEquals("1.2 M", text(first, R.id.video_description));
        assertEquals("T-Series", text(first, R.id.channel_tittle));
        assertEquals("4:13", text(first, R.id.funbucks));
        assertEquals("3:05", text(row(list, 1), R.id.funbucks));
        assertEquals("1:03:22", text(row(list, 3), R.id.funbucks));
        assertEquals("Live", text(row(list, 4), R.id.funbucks));
        // Ads sit in the adapter as rows of their own, so the seven counted rows include this
        // AdView.
        assertTrue(row(list, 5) instanceof AdView);
        assertEquals("812", text(row(list, 6), R.id.video_description));
        assertEquals("45", text(row(list, 6), R.id.funbucks));
    }

    @Test
    public void heartLikesTheVideoAndASecondTapUnlikesIt() {
        ImageView like = row(list, 0).findViewById(R.id.like);
        like.performClick();
        assertEquals(Arrays.asList("tsr1Lamberg"), AppPreferences.getInstance(activity).getList(Constants.LIKED));
        // The row view is looked up again after each click because the adapter may rebind it.
        like = row(list, 0).findViewById(R.id.like);
        assertEquals(R.drawable.heart_filled, shadowOf(like.getDrawable()).getCreatedFromResId());

        like.performClick();
        assertTrue(AppPreferences.getInstance(activity).getList(Constants.LIKED).isEmpty());
        like = row(list, 0).findViewById(R.id.like);
        assertEquals(R.drawable.heart, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingARowRecordsTheVideoAndOpensThePlayer() {
        row(list, 1).performClick();
        SharedPreferences stored = activity.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        assertEquals("bdsh2Nights", stored.getString(Constants.VIDEO_ID, null));
        assertEquals("Badshah City", stored.getString(Constants.VIDEO_TITTLE, null));
        AppPreferences preferences = AppPreferences.getInstance(activity);
        // History gets the video id, while the search list gets a text rather than an id.
        assertEquals(Arrays.asList("bdsh2Nights"), preferences.getList(Constants.HISTORY));
        assertEquals(Arrays.asList("Badshah City Nights"), preferences.getList(Constants.SEARCH));
        // The click opens PlayerActivity, which plays the id stored above.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
    }
}
