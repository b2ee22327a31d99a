/*
 * Robolectric tests of the screens opened from MainActivity's drawer: the per-app speed screen and
 * its speed-indicator service, the history bar chart, and the summary totals. Data reaches the
 * screens through the same paths as on a device: shadow usage stats and NetworkStats for the speed
 * screen, and SqliteHelper writers for the history and summary screens. startMain and open are
 * shared with other tests; open taps a drawer item and builds the activity from the intent
 * MainActivity fired, so that intent's extras reach the screen. Timed loops are driven by
 * advancing the main looper with idleFor, and AsyncTask work runs inline through
 * ShadowPausedAsyncTask.overrideExecutor.
 */
package brireza.advanceddatamanager;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import brireza.advanceddatamanager.activity.HistoryActivity;
import brireza.advanceddatamanager.activity.MainActivity;
import brireza.advanceddatamanager.activity.SummaryActivity;
import brireza.advanceddatamanager.activity.testDirectory.AppSpeedActivity;
import brireza.advanceddatamanager.model.ApplicationModel;
import brireza.advanceddatamanager.other.NotificationService;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static brireza.advanceddatamanager.HomeTest.nextStartedService;
import static brireza.advanceddatamanager.HomeTest.text;
import static org.robolectric.Shadows.shadowOf;

/** App speed, history chart and summary pie, each opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A fresh Robolectric application per test, so preferences and the database start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app as launched: MainActivity created, which also seeds the built-in VPN profiles. */
    static MainActivity startMain() {
        // AsyncTasks run where they are executed; their results still go through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return HomeTest.home();
    }

    /** Taps a drawer item in MainActivity and starts the screen it asks for. */
    static <T extends Activity> T open(MainActivity main, int drawerItem, Class<T> screen) {
        // onNavigationItemSelected is called directly rather than by clicking the drawer, which
        // avoids opening the drawer layout.
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(drawerItem));
        // The assertion on the class name fails the test early if the drawer item opened a
        // different screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the captured intent keeps any extras MainActivity put on it; setup runs
        // create, start and resume.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        // Draining the main looper lets posted work and AsyncTask results land before the caller
        // checks the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Recently used apps com.speedy0, com.speedy1... with uids from 10123 and a styled label, whose
     * Wi-Fi counters grow by step bytes on every NetworkStatsManager query.
     */
    private void recentAppsOnWifi(final long step, int apps) {
        // Usage windows end now and start a minute earlier, so a query for recently used apps
        // finds every package installed here.
        long now = System.currentTimeMillis();
        for (int i = 0; i < apps; i++) {
            // The label is styled HTML; the speed screen later shows it as plain "Speedy".
            HomeTest.install("com.speedy" + i, Html.fromHtml("<b>Speedy</b>"), 10123 + i, null);
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.speedy" + i)
                            .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).setLastTimeUsed(now).build());
        }
        // Wi-Fi is made the active network, matching the wlan0 entries the stats callback returns.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A one-element array lets the lambda change the running counter; after n queries it holds
        // n times step, e.g. 2 queries with step 4096 give 8192.
        final long[] bytes = {0};
        CollectorTest.serveNetworkStats(() -> {
            // insertEntry returns the stats object to keep using, so the result is reassigned on
            // each insert.
            android.net.NetworkStats stats = new android.net.NetworkStats(0, apps);
            bytes[0] += step;
            // Each app gets the same cumulative received-byte count, so every app's rate between
            // two queries is exactly step bytes.
            for (int i = 0; i < apps; i++) stats = stats.insertEntry("wlan0", 10123 + i, 0, 0, bytes[0], 1, 0, 0, 0);
            return stats;
        });
    }

    @Test
    public void appSpeedShowsTheRecentAppAndItsRate() {
        recentAppsOnWifi(4096, 1);
        AppSpeedActivity a = open(startMain(), R.id.appSpeed, AppSpeedActivity.class);

        // With a single recent app only the first row is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.oneLL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.twoLL).getVisibility());
        assertEquals("Speedy", text(a, R.id.oneNameTV));
        // the first tick only takes a baseline; the next shows the bytes between the two ticks
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("0B/s", text(a, R.id.oneSpeedTV));
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        // Between the baseline tick and this one the counter rose by 4096 bytes, which shows as
        // 4096 / 1024 = 4 KB/s.
        assertEquals("4KB/s", text(a, R.id.oneSpeedTV));
    }

    /** Recreated (as on rotation), the screen leaves none of the old one's two loops running. */
    @Test
    public void appSpeedRecreatedStopsTheOldLoops() {
        // Two apps make both rows, and with them both speed loops, active before the screen is
        // recreated.
        recentAppsOnWifi(4096, 2);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<AppSpeedActivity> screen = Robolectric.buildActivity(AppSpeedActivity.class).setup();
        AppSpeedActivity old = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        // Two seconds let any ticks already queued by either screen run before the old screen's
        // text is blanked.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ((TextView) old.findViewById(R.id.oneSpeedTV)).setText("");
        ((TextView) old.findViewById(R.id.twoSpeedTV)).setText("");

        // Five more seconds would cover several ticks; any old loop still running would write into
        // the blanked views and break the final check.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals("", text(old, R.id.oneSpeedTV) + text(old, R.id.twoSpeedTV));
    }

    @Test
    public void appSpeedWithoutTrafficShowsNoData() {
        // A step of 0 keeps the counters flat, so no app has traffic and the no-data panel
        // replaces the list.
        recentAppsOnWifi(0, 1);
        AppSpeedActivity a = open(startMain(), R.id.appSpeed, AppSpeedActivity.class);

        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataRL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.linearLL).getVisibility());
    }

    @Test
    public void speedIndicatorSwitchStartsAndStopsTheService() {
        recentAppsOnWifi(4096, 1);
        AppSpeedActivity a = open(startMain(), R.id.appSpeed, AppSpeedActivity.class);
        // Services started while MainActivity launched are discarded, so the next started service
        // is the one the switch starts.
        shadowOf(app).clearStartedServices();

        a.findViewById(R.id.speedIndicatorS).performClick();
        assertEquals(NotificationService.class.getName(), nextStartedService());
        assertEquals("on", Utils.getPrefs(app, "SpeedIndicator"));

        a.findViewById(R.id.speedIndicatorS).performClick();
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("off", Utils.getPrefs(app, "SpeedIndicator"));
    }

    /** The speed indicator shows each tick's megabytes from one loop, even after a second start, and stops when destroyed. */
    @Test
    public void speedIndicatorShowsEachTicksMegabytesUntilDestroyed() {
        Utils.setPrefs(app, "SpeedIndicator", "on");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is created and started with flags 0 and start id 1; the second start below
        // checks that a repeated start does not add a second loop.
        ServiceController<NotificationService> speed = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // The foreground notification's channel must already exist in the NotificationManager.
        assertNotNull(nm.getNotificationChannel(shadowOf(speed.get()).getLastForegroundNotification().getChannelId()));
        speed.startCommand(0, 2);

        // Sent bytes stay at 0 so each tick's change comes from received bytes alone.
        ShadowTrafficStats.setTotalTxBytes(0);
        int total = 0;
        int[][] ticks = {{1, R.drawable.one_mb}, {3, R.drawable.three_mb}, {8, R.drawable.eight_mb}};
        for (int[] tick : ticks) {
            // The received total grows cumulatively to 1, 4 and 12 MB, so the per-tick changes are
            // 1, 3 and 8 MB, each matched to its icon.
            ShadowTrafficStats.setTotalRxBytes(total += tick[0] * 1024 * 1024);
            // 1.5 seconds of looper time covers one tick of the indicator loop.
            shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
            assertEquals(tick[1], shadowOf(nm).getNotification(11).getSmallIcon().getResId());
        }

        // After destroy and cancelAll, idling three seconds would let a surviving loop post
        // notification 11 again; it stays absent.
        speed.destroy();
        nm.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(nm).getNotification(11));
    }

    /**
     * The pre-Marshmallow top apps: AppSpeedActivity picks that loader by Build.VERSION.SDK_INT,
     * so on SDK 35 it is reached directly, on a database the app created believing it is pre-M.
     */
    @Test
    public void topEntriesGivesTheTopFiveOrAllWhenFewer() {
        // The database is created as on a pre-Marshmallow device, so getTopEntries reads the
        // tables that loader expects.
        CollectorTest.preMarshmallowDatabase(app);
        SqliteHelper helper = new SqliteHelper(app);
        String[] dayMonth = helper.getDayMonth();
        // With one app used, fewer than five exist, so the list holds all of them.
        useWifi(helper, 1, 2000);
        assertEquals(1, helper.getTopEntries(dayMonth[0], dayMonth[1], "wifi").size());

        // Apps 2 to 7 receive 4000 to 14000 bytes; with app1's 2000 that makes seven apps, of
        // which the top five in descending order run from app7 down to app3.
        for (int i = 2; i <= 7; i++) {
            useWifi(helper, i, 2000 * i);
        }
        List<ApplicationModel> top = helper.getTopEntries(dayMonth[0], dayMonth[1], "wifi");
        assertEquals(5, top.size());
        assertEquals("app7", top.get(0).getPackageName());
        assertEquals("app3", top.get(4).getPackageName());
    }

    // two counter readings of app<n> on Wi-Fi, received bytes growing by rx
    private static void useWifi(SqliteHelper helper, int n, long rx) {
        String[] dayMonth = helper.getDayMonth();
        // The first reading carries zero received bytes and the second carries rx, so the recorded
        // use is the difference, rx.
        helper.addDailyEnteries("app" + n, String.valueOf(10000 + n), "wifi", 0, 0, "today", "0", "0", dayMonth[1], false);
        helper.addDailyEnteries("app" + n, String.valueOf(10000 + n), "wifi", 0, rx, "today", "0", "0", dayMonth[1], false);
    }

    /** Today's usage: Wi-Fi 3000, mobile 5000, roaming 2000 bytes, through DataService's writer. */
    private void usageToday() {
        Utils.setPrefs(app, "firstTimeData", "false");
        SqliteHelper helper = new SqliteHelper(app);
        String[][] apps = {{"10001", "com.w", "wifi", "3000"}, {"10002", "com.m", "mobile", "5000"}, {"10003", "com.r", "roaming", "2000"}};
        for (String[] u : apps) {
            // Each app gets two cumulative readings, 1000 and 1000 plus its use, so the stored
            // day's use is the difference, e.g. 1000 to 4000 for 3000 Wi-Fi bytes.
            helper.addNetworkDataNew(u[0], u[1], 1000, u[2]);
            helper.addNetworkDataNew(u[0], u[1], 1000 + Long.parseLong(u[3]), u[2]);
        }
    }

    private static float[] todaysBar(HistoryActivity a) {
        // The chart has one bar per day number, always 31 entries, and today's bar sits at index
        // day-of-month minus 1.
        List<BarEntry> bars = ((BarChart) a.findViewById(R.id.barchart)).getBarData().getDataSets().get(0).getEntries();
        assertEquals(31, bars.size());
        // Each bar is stacked with Wi-Fi, mobile and roaming values in that order.
        return bars.get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1).getYVals();
    }

    @Test
    public void historyChartShowsTodaysBarAndTheButtonsFilterIt() {
        usageToday();
        HistoryActivity a = open(startMain(), R.id.summary, HistoryActivity.class);

        assertEquals(View.VISIBLE, a.findViewById(R.id.barchart).getVisibility());
        assertArrayEquals(new float[]{3000, 5000, 2000}, todaysBar(a), 0f);
        // The mobile figure 5000 divided by 1024 gives 4.88.
        assertEquals("4.88MB", text(a, R.id.tvMobileUsage));

        a.findViewById(R.id.btnSelectWifi).performClick();
        assertArrayEquals(new float[]{0, 5000, 2000}, todaysBar(a), 0f);
        a.findViewById(R.id.btnSelectMobile).performClick();
        assertArrayEquals(new float[]{0, 0, 2000}, todaysBar(a), 0f);
        // deselecting the last one selects all three again
        a.findViewById(R.id.btnSelectRoaming).performClick();
        assertArrayEquals(new float[]{3000, 5000, 2000}, todaysBar(a), 0f);
        // After all three were reselected, Wi-Fi can again be removed on its own.
        a.findViewById(R.id.btnSelectWifi).performClick();
        assertArrayEquals(new float[]{0, 5000, 2000}, todaysBar(a), 0f);
    }

    @Test
    public void summaryShowsDayAndMonthTotalsAndTheArrowsChangeTheDay() {
        usageToday();
        // 4096 Wi-Fi bytes of another app earlier this month, in the row DataService keeps for it
        ContentValues earlier = new ContentValues();
        earlier.put("network_stat_month_package_name", "com.earlier");
        earlier.put("network_stat_month_uid", "10009");
        earlier.put("network_stat_month_data", 4096L);
        // Calendar months count from 0, so 1 is added for the month number stored in the table.
        earlier.put("network_stat_month_month", Calendar.getInstance().get(Calendar.MONTH) + 1);
        earlier.put("network_stat_month_type", "wifi");
        // The row goes straight into the monthly table, so it counts toward this month's totals
        // but not toward today's.
        new SqliteHelper(app).getWritableDatabase().insert("network_stat_data_month", null, earlier);
        SummaryActivity a = open(startMain(), R.id.history, SummaryActivity.class);
        Calendar cal = Calendar.getInstance();
        String today = DateFormat.format("dd MMMM", cal).toString();

        assertEquals(today, text(a, R.id.tvUsedMonth));
        // 3000 / 1024 = 2.93, 5000 / 1024 = 4.88 and 2000 / 1024 = 1.95; the headline is the sum,
        // 10000 / 1024 = 9.77.
        assertEquals("2.93 MB", text(a, R.id.wifiDataTV));
        assertEquals("4.88 MB", text(a, R.id.mobileDataTV));
        assertEquals("1.95 MB", text(a, R.id.roamingTV));
        assertTrue(text(a, R.id.tvDataUsage).startsWith("9.77MB"));

        // The left arrow moves one day back; nothing was used yesterday, so mobile reads "0 KB"
        // and the no-data text shows.
        a.findViewById(R.id.leftIV).performClick();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(DateFormat.format("dd MMMM", cal).toString(), text(a, R.id.tvUsedMonth));
        assertEquals("0 KB", text(a, R.id.mobileDataTV));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoData).getVisibility());

        a.findViewById(R.id.rightIV).performClick();
        // tomorrow is refused: the screen stays on today
        a.findViewById(R.id.rightIV).performClick();
        assertEquals(today, text(a, R.id.tvUsedMonth));
        assertEquals("4.88 MB", text(a, R.id.mobileDataTV));

        // the month menu item shows this month's totals
        shadowOf(a).clickMenuItem(R.id.yesterday);
        assertEquals(DateFormat.format("MMMM  yyyy", Calendar.getInstance()).toString(), text(a, R.id.tvUsedMonth));
        // This month's Wi-Fi is today's 3000 plus the earlier 4096, 7096 / 1024 = 6.93; with
        // mobile and roaming the total is 14096 / 1024 = 13.77.
        assertEquals("6.93 MB", text(a, R.id.wifiDataTV));
        assertTrue(text(a, R.id.tvDataUsage).startsWith("13.77MB"));
        // the next month is refused, also in December
        a.findViewById(R.id.rightIV).performClick();
        assertEquals(DateFormat.format("MMMM  yyyy", Calendar.getInstance()).toString(), text(a, R.id.tvUsedMonth));
    }

    /** With a decimal comma the headline still shows the day's total, on opening and from the today item. */
    @Test
    public void summaryHeadlineShowsTheDayTotalWithADecimalComma() {
        Locale locale = Locale.getDefault();
        // A German default locale formats decimals with a comma; the original locale is restored
        // in finally so later tests format as before.
        Locale.setDefault(Locale.GERMANY);
        try {
            usageToday();
            SummaryActivity a = open(startMain(), R.id.history, SummaryActivity.class);
            assertTrue(text(a, R.id.tvDataUsage).startsWith("9,77MB"));

            // Moving to yesterday first means the today item has to reload today rather than leave
            // the opening view untouched.
            a.findViewById(R.id.leftIV).performClick();
            shadowOf(a).clickMenuItem(R.id.today);
            assertTrue(text(a, R.id.tvDataUsage).startsWith("9,77MB"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Below M (the AsyncTask loaders) the today and month items load today and this month after the arrows went back a month. */
    @Test
    public void summaryBelowMarshmallowTodayAndMonthItemsLoadTheCurrentPeriod() {
        CollectorTest.preMarshmallowDatabase(app);
        // Today's mobile use of 2 MB and this month's Wi-Fi use of 3 MB go into the
        // pre-Marshmallow tables.
        CollectorTest.useTodayBelowM(app, 2 * 1024 * 1024, true);
        CollectorTest.useThisMonthBelowM(app, "wifi", 3 * 1024 * 1024);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SummaryActivity a = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        int days = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Pressing left as many times as today's day of month lands on the last day of the
        // previous month, e.g. from the 5th five presses.
        for (int i = 0; i < days; i++) a.findViewById(R.id.leftIV).performClick();
        // The menu click runs as if below Marshmallow, so the AsyncTask loaders are used; the
        // looper is drained next to deliver their results.
        CollectorTest.belowMarshmallow(() -> shadowOf(a).clickMenuItem(R.id.today));
        shadowOf(Looper.getMainLooper()).idle();
        // 2 * 1024 * 1024 bytes shows as "2 MB".
        assertEquals("2 MB", text(a, R.id.mobileDataTV));

        for (int i = 0; i < days; i++) a.findViewById(R.id.leftIV).performClick();
        CollectorTest.belowMarshmallow(() -> shadowOf(a).clickMenuItem(R.id.yesterday));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 MB", text(a, R.id.wifiDataTV));
    }
}
