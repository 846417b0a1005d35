package galvinor.wynsols.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the stand-in, launches the activity that the manifest's
 * launcher intent names, lets it load and prints each row of its list as a user sees it.
 * Surefire's default includes leave it out: mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The launcher screen loads its list from the local server, which must be answering first.
        TestHost.startStandIn();
        Context context = RuntimeEnvironment.getApplication();
        // Follows whichever activity the manifest declares as launcher, so renaming it needs no
        // change here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final RecyclerView list = activity.findViewById(R.id.home_recycler_view);
        // Fails after 20 seconds if the list stays empty.
        TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println("== " + activity.getTitle() + ": " + launcher.getSimpleName());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into view first, since RecyclerView only binds rows it lays
            // out.
            View row = TestHost.row(list, i);
            // Ad rows sit among the videos and have no text views.
            if (row instanceof AdView) {
                System.out.println(i + "  [ad]");
            } else {
                // The description view holds the shortened view count, hence " views".
                System.out.println(i + "  " + TestHost.text(row, R.id.video_title)
                        + " | " + TestHost.text(row, R.id.video_description) + " views"
                        + " | " + TestHost.text(row, R.id.channel_tittle)
                        + " | " + TestHost.text(row, R.id.funbucks));
            }
        }
    }
}
