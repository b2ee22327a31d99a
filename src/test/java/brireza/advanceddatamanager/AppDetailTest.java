/*
 * Opens the app detail screens with intents taken from the real home screen flow, using the app
 * data that HomeTest.seed plants. Two paths are covered. From Marshmallow on, a tapped Wifi row
 * opens AppInfo. Below Marshmallow, an "appInfo" local broadcast makes MainActivity start
 * AppInfoActivity, which is then built with SDK_INT lowered.
 */
package brireza.advanceddatamanager;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import brireza.advanceddatamanager.activity.AppInfo;
import brireza.advanceddatamanager.activity.AppInfoActivity;
import brireza.advanceddatamanager.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static brireza.advanceddatamanager.HomeTest.text;
import static org.robolectric.Shadows.shadowOf;

/** App detail screen, reached by tapping a row of the home screen's Wifi list. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {

    @Test
    public void showsTappedAppsNameTotalShareAndOwnVersion() {
        // AsyncTasks run at once on the calling thread, so their results are on screen before the
        // checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeTest.seed();
        // The intent the home screen started for the tap carries the extras the detail screen
        // reads.
        Intent tapped = HomeTest.tapFirstWifiRow(HomeTest.home());

        AppInfo info = Robolectric.buildActivity(AppInfo.class, tapped).setup().get();
        // Runs main-looper work posted up to two seconds ahead, so delayed updates have happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Alpha", text(info, R.id.appNameTV));
        assertEquals(HomeTest.ALPHA, text(info, R.id.packageNameTV));
        assertEquals("2.93MB", text(info, R.id.txTV));
        DonutProgress share = info.findViewById(R.id.arc_progress);
        // The donut shows the app's share of the listed usage as a whole percentage.
        assertEquals(60, share.getProgress());
        assertEquals("4.2", text(info, R.id.versionTV));
    }

    /** Below Marshmallow a row's "appInfo" broadcast opens AppInfoActivity, which shows the same. */
    @Test
    public void preMarshmallowDetailShowsDescribedAppsVersion() {
        HomeTest.seed();
        MainActivity home = HomeTest.home();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("appInfo").putExtra("app", "Alpha")
                .putExtra("package", HomeTest.ALPHA).putExtra("connection", "wifi")
                .putExtra("percent", "0").putExtra("percentmax", "100"));
        HomeTest.idle();
        // MainActivity reacts to the broadcast by starting the detail activity, and that intent is
        // captured here.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built while SDK_INT reads 22, so it takes its pre-Marshmallow branch;
        // the real value is restored afterwards.
        AppInfoActivity info = CollectorTest.belowMarshmallow(
                () -> Robolectric.buildActivity(AppInfoActivity.class, started).setup().get());
        assertEquals("Alpha", text(info, R.id.appNameTV));
        assertEquals("4.2", text(info, R.id.versionTV));
    }
}
