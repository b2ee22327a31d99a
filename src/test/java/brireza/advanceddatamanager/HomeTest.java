/*
 * Drives the home screen and its setup path under Robolectric, against the shadow package manager
 * and the app's own SQLite store. Tests build state through the static helpers: install registers
 * a package with a UID and label, use writes a zero baseline and then a sample, and seed combines
 * both for two apps. home builds MainActivity and drains the main looper. After that, page,
 * rowViews and rows read a tab's laid-out list as "name size-share" strings. The helpers are
 * static, and PlansTest imports text from here.
 */
package brireza.advanceddatamanager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import brireza.advanceddatamanager.activity.AllSetActivity;
import brireza.advanceddatamanager.activity.AppInfo;
import brireza.advanceddatamanager.activity.MainActivity;
import brireza.advanceddatamanager.activity.SetPhonePlanActivity;
import brireza.advanceddatamanager.fragment.MobilFragment;
import brireza.advanceddatamanager.fragment.RoamingFragment;
import brireza.advanceddatamanager.fragment.WifiFragment;
import brireza.advanceddatamanager.other.DataService;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen: header, tabs, first run, period menu, per-app lists, rate and share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Package names of the two seeded apps. In seed they get UIDs 10001 and 10002, and usage rows
     * are written under both the UID and the package.
     */
    static final String ALPHA = "com.example.alpha", BETA = "com.example.beta";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * onPostExecute is still posted to the main looper, so every load needs idle() before its rows
     * show. Tests that must hold a load halfway swap this executor for one that only queues.
     */
    @Before
    public void setUp() {
        // the fragments' loaders run at once; their onPostExecute waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Two installed apps; usage written the way DataService does (a baseline, then a later sample). */
    static void seed() {
        Application app = RuntimeEnvironment.getApplication();
        install(ALPHA, "Alpha", 10001, "4.2");
        install(BETA, "Beta", 10002, "7.0");
        Utils.setPrefs(app, "firstTimeData", "created");
        // Alpha gets 3000 KB on Wifi and 1024 KB on Mobile, and Beta gets 2000 KB on Wifi and 512
        // KB on Roaming. Wifi therefore shows 3000/5000 = 60% and 2000/5000 = 40%, and each other
        // tab has a single app at 100%.
        use("10001", ALPHA, 3000, "wifi");
        use("10002", BETA, 2000, "wifi");
        use("10001", ALPHA, 1024, "mobile");
        use("10002", BETA, 512, "roaming");
    }

    static void install(String pkg, CharSequence label, int uid, String version) {
        // Fills package name, version, UID and nonLocalizedLabel. The label is the name a row
        // shows, e.g. "Alpha", and the UID is what usage rows are stored under.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void use(String uid, String pkg, long kb, String connection) {
        // With the zero baseline written first, the usage shown equals kb. For example, 3000
        // becomes "2.93 MB" (3000 / 1024 ≈ 2.93).
        SqliteHelper helper = new SqliteHelper(RuntimeEnvironment.getApplication());
        helper.addNetworkDataNew(uid, pkg, 0, connection);
        helper.addNetworkDataNew(uid, pkg, kb, connection);
    }

    static MainActivity home() {
        // setup() runs create, start, postCreate, resume and visible in turn. idle() then finishes
        // the loads those steps started.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task now due on the paused main looper, such as AsyncTask onPostExecute calls
        // and reloads started from the menu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the given tab shown under the home screen's container. */
    static View page(MainActivity activity, Class<? extends Fragment> tab) {
        // The container holds one fragment whose child fragment manager owns the Wifi, Mobile and
        // Roaming pages. A page is found here only once it exists, so tests that read the Roaming
        // page select its tab first.
        Fragment time = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : time.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView();
        }
        // Reached when no child fragment is an instance of the class, e.g. a page that was not
        // created yet.
        throw new AssertionError("no page " + tab.getSimpleName());
    }

    /** The rows of a page, laid out, as "name size-share". */
    static List<View> rowViews(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // A RecyclerView makes no child views until it is measured and laid out. An exact 1080 x
        // 1920 area gives the seeded rows room to be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        // The visibility check ends the loop at once for a hidden list, so a page showing its
        // no-data view yields an empty list.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static List<String> rows(View page) {
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(page)) {
            // Joins the name and size views with one space. The size view already carries the
            // share, giving e.g. "Alpha 2.93 MB-60%".
            texts.add(((TextView) row.findViewById(R.id.appNameTV)).getText() + " "
                    + ((TextView) row.findViewById(R.id.totalSizeTV)).getText());
        }
        return texts;
    }

    /**
     * Pulls a page to refresh and runs only the load's background work (queued by the executor
     * that collects into background); returns the rows then shown, bound again as on a scroll.
     */
    static List<String> rowsDuringReload(View page, List<Runnable> background) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.findViewById(R.id.swipe_container), "mListener")).onRefresh();
        // The onRefresh call above is reached through the SwipeRefreshLayout's private mListener
        // field, as a pull gesture would trigger it. Only the queued background work runs here;
        // the main looper is not idled, so the load's onPostExecute stays pending.
        for (Runnable r : background) r.run();
        // Cleared so that a later reload does not run these tasks a second time.
        background.clear();
        ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        // The rebind above makes the rows reflect what the adapter holds right now. A reload that
        // changed shown data too early would therefore show up in this result.
        return rows(page);
    }

    /** Taps the first Wifi row and returns the screen the home screen starts for it. */
    static Intent tapFirstWifiRow(MainActivity activity) {
        // Lays out the Wifi list so its first row exists, clicks that row's linearLL view, and
        // idles before the started intent is read.
        rowViews(page(activity, WifiFragment.class)).get(0).findViewById(R.id.linearLL).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class of the next service the app started, taking it off the list. */
    static String nextStartedService() {
        // getNextStartedService removes the intent it returns, so successive calls check
        // successive service starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        // Throws if id names no view in the activity's layout or a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // 1. First start from the launcher: chooser, skip, all set, Get started, then the home screen
    // with the welcome; a later launcher start opens the home screen at once
    @Test
    public void firstStartWalksSetupToHomeShowingTodayTabsWelcomeAndLaterStartOpensHome() {
        // The launcher entry in the manifest is the plan chooser, not the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SetPhonePlanActivity.class.getName(), launch.getComponent().getClassName());
        SetPhonePlanActivity chooser = Robolectric.buildActivity(SetPhonePlanActivity.class, launch).setup().get();
        // The chooser starts DataService during its setup.
        assertEquals(DataService.class.getName(), nextStartedService());
        chooser.findViewById(R.id.skipTV).performClick();
        // Skip leads to the all-set screen, which is built from the intent the chooser started.
        AllSetActivity allSet = Robolectric.buildActivity(AllSetActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        allSet.findViewById(R.id.getStartedBT).performClick();
        Intent toHome = shadowOf(allSet).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());

        // Only create() runs at first, so the check below shows that DataService was started
        // during create. The remaining lifecycle steps follow afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toHome).create();
        assertEquals(DataService.class.getName(), nextStartedService());
        MainActivity activity = controller.start().postCreate(null).resume().visible().get();
        idle();

        // The today header is "Today-" plus Utils.today(), with no spaces, unlike the yesterday
        // and month headers.
        assertEquals("Today-" + Utils.today(), text(activity, R.id.timeTV));
        TabLayout tabs = activity.findViewById(R.id.tabTL);
        assertEquals(Arrays.asList("Wifi", "Mobile", "Roaming"), Arrays.asList(
                tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertEquals("Data usage of applications will be tracked from now onwards.",
                ((TextView) welcome.findViewById(android.R.id.message)).getText().toString());
        // Four profiles exist after the first start. The same count after the later start shows
        // that they are not written again.
        assertEquals(4, new SqliteHelper(app).readAllProfile().size());

        // On a later launcher start, the chooser finishes at once and forwards to the home screen.
        SetPhonePlanActivity later = Robolectric.buildActivity(SetPhonePlanActivity.class, launch).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        home();
        // Still one shown dialog in total, so the second home screen shows no welcome.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(4, new SqliteHelper(app).readAllProfile().size());
    }

    // 1. rule: a closed home screen ends the threads it started (the ad scheduler and its timer)
    @Test
    public void closedHomeScreenLeavesNoThreadOfItsOwnRunning() throws InterruptedException {
        // A first home screen is opened before the snapshot, so threads it leaves alive are in
        // before and not held against the second activity.
        home();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (before.contains(thread)) continue;
            // Each thread that is new since the snapshot gets up to one second to end, and then
            // must be dead. Its name is the assertion message.
            thread.join(1000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    // 2. Period menu
    @Test
    public void periodMenuChangesHeaderAndLists() {
        seed();
        MainActivity activity = home();

        // None of the seeded usage counts for yesterday, so the Wifi page shows the no-data text
        // and no rows.
        shadowOf(activity).clickMenuItem(R.id.yesterday);
        idle();
        assertEquals("Yesterday - " + Utils.yesterday(), text(activity, R.id.timeTV));
        View wifi = page(activity, WifiFragment.class);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.noDataTV).getVisibility());
        assertEquals(0, rows(wifi).size());

        shadowOf(activity).clickMenuItem(R.id.thisMonth);
        idle();
        // The month header joins the first and last day with "-". The seeded samples count in this
        // month, so Wifi again shows 60% and 40%.
        assertEquals("This month - " + Utils.thisMonth("firstDay") + "-" + Utils.thisMonth("lastDay"), text(activity, R.id.timeTV));
        assertEquals(Arrays.asList("Alpha 2.93 MB-60%", "Beta 1.95 MB-40%"), rows(page(activity, WifiFragment.class)));
    }

    // 3. Per-app lists on the three tabs; a tap opens the app's details
    @Test
    public void tabsListAppsWithSharesAndTapOpensDetails() {
        seed();
        MainActivity activity = home();

        // 3000 KB / 1024 ≈ 2.93 MB and 2000 KB ≈ 1.95 MB, with shares of 60% and 40%. Mobile has
        // Alpha alone: 1024 KB = 1 MB at 100%.
        assertEquals(Arrays.asList("Alpha 2.93 MB-60%", "Beta 1.95 MB-40%"), rows(page(activity, WifiFragment.class)));
        assertEquals(Arrays.asList("Alpha 1 MB-100%"), rows(page(activity, MobilFragment.class)));

        // The first Wifi row is Alpha, as the list above shows.
        Intent details = tapFirstWifiRow(activity);
        assertEquals(AppInfo.class.getName(), details.getComponent().getClassName());
        assertEquals(ALPHA, details.getStringExtra("packageNet"));
        assertEquals("wifi", details.getStringExtra("connectionNet"));
        // The extras carry raw values: the total in KB as "3000" and the share as "60", without
        // the percent sign.
        assertEquals("3000", details.getStringExtra("totalData"));
        assertEquals("60", details.getStringExtra("percentNet"));

        ((TabLayout) activity.findViewById(R.id.tabTL)).getTabAt(2).select();
        // Selecting the Roaming tab brings up its page. Beta's 512 KB is below 1 MB, so it is
        // shown in KB.
        idle();
        assertEquals(Arrays.asList("Beta 512 KB-100%"), rows(page(activity, RoamingFragment.class)));
    }

    // 3. rule: apps sharing one UID have usage rows under each package; each tab lists the UID
    // once, with its largest row
    @Test
    public void sharedUidUsageShowsOnceOnEachTab() {
        // Alpha and Alpha Helper share UID 10001, so four packages map to three UIDs.
        install(ALPHA, "Alpha", 10001, "4.2");
        install("com.example.alpha.helper", "Alpha Helper", 10001, "1.0");
        install(BETA, "Beta", 10002, "7.0");
        install("com.example.gamma", "Gamma", 10003, "1.0");
        Utils.setPrefs(app, "firstTimeData", "created");
        // Each connection gets the same four samples. Under the shared UID, Alpha's 3000 KB is
        // larger than the helper's 500 KB.
        for (String connection : new String[]{"wifi", "mobile", "roaming"}) {
            use("10001", ALPHA, 3000, connection);
            use("10002", BETA, 2000, connection);
            use("10003", "com.example.gamma", 1000, connection);
            use("10001", "com.example.alpha.helper", 500, connection);
        }
        MainActivity activity = home();
        ((TabLayout) activity.findViewById(R.id.tabTL)).getTabAt(2).select();
        idle();

        // Three rows on each tab, one per UID, rather than four, one per package.
        assertEquals(3, rows(page(activity, WifiFragment.class)).size());
        assertEquals(3, rows(page(activity, MobilFragment.class)).size());
        assertEquals(3, rows(page(activity, RoamingFragment.class)).size());
    }

    // 3. rule: a reload leaves the shown rows and shares as they are until its result is shown
    @Test
    public void reloadKeepsShownSharesUntilItsResultIsShown() {
        seed();
        MainActivity activity = home();
        ((TabLayout) activity.findViewById(R.id.tabTL)).getTabAt(2).select();
        idle();
        // Gamma is installed after the first load, so it can appear only once a reload reads its
        // usage.
        install("com.example.gamma", "Gamma", 10003, "1.0");
        List<Runnable> background = new ArrayList<>();
        // From here on, background work only queues into the list, so a reload can be stopped
        // between its background part and onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        List<Class<? extends Fragment>> tabs = Arrays.asList(WifiFragment.class, MobilFragment.class, RoamingFragment.class);
        String[] connections = {"wifi", "mobile", "roaming"};
        for (int i = 0; i < 3; i++) {
            View page = page(activity, tabs.get(i));
            List<String> shown = rows(page);
            // Adds 6000 KB for Gamma on this tab's connection, more than any seeded app. After the
            // reload Gamma comes first, at 6000 / 1024 ≈ 5.86 MB.
            use("10003", "com.example.gamma", 6000, connections[i]);

            // Mid-reload, the rows and their shares must be exactly those shown before the reload
            // began.
            assertEquals(shown, rowsDuringReload(page, background));
            idle();
            // Splitting on "-" drops the share, which changes with the new total.
            assertEquals("Gamma 5.86 MB", rows(page).get(0).split("-")[0]);
        }
    }

    // 3. rule: below Marshmallow too
    @Test
    public void reloadBelowMarshmallowKeepsShownShares() {
        // CollectorTest sets up the database used below Marshmallow. Usage then comes from daily
        // entries rather than from use().
        CollectorTest.preMarshmallowDatabase(app);
        SqliteHelper helper = new SqliteHelper(app);
        helper.addDailyEnteries(ALPHA, "10001", "mobile", 1024 * 1024, 1024 * 1024, "", "0", "0", CollectorTest.MONTH, true);
        MainActivity activity = home();
        View page = page(activity, MobilFragment.class);
        List<String> shown = rows(page);
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Beta's entry is written after the first load, so only a reload can show it.
        helper.addDailyEnteries(BETA, "10002", "mobile", 3 * 1024 * 1024, 3 * 1024 * 1024, "", "0", "0", CollectorTest.MONTH, true);

        assertEquals(shown, rowsDuringReload(page, background));
        idle();
        // Once onPostExecute has run, both Alpha and Beta are listed.
        assertEquals(2, rows(page).size());
    }

    // 3. rule: a load below Marshmallow that ends after its page was left (here: another period
    // was chosen) finishes without a crash
    @Test
    public void loadBelowMarshmallowEndingAfterThePageIsLeftDoesNotCrash() {
        CollectorTest.preMarshmallowDatabase(app);
        MainActivity activity = home();
        List<Runnable> background = new ArrayList<>();
        // Both menu clicks below start loads whose background work is held in the list.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(activity).clickMenuItem(R.id.thisMonth);
        idle();
        shadowOf(activity).clickMenuItem(R.id.lastMonth);
        idle();

        // The held work runs only after the period has changed twice, so it ends for pages already
        // left. The test passes if neither this loop nor the posted results throw.
        for (Runnable r : background) r.run();
        idle();
    }

    // 3. rule: a period without usage shows the no-data view instead of the list
    @Test
    public void emptyPeriodShowsNoData() {
        // Nothing is seeded, so no period has usage.
        MainActivity activity = home();

        View wifi = page(activity, WifiFragment.class);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.noDataTV).getVisibility());
        assertEquals(View.GONE, wifi.findViewById(R.id.recyclerView).getVisibility());
    }

    // 18. Onboarding end: Back on "all set" ends setup too
    @Test
    public void allSetBackEndsSetup() {
        // Built without an intent, directly at the last setup screen.
        AllSetActivity activity = Robolectric.buildActivity(AllSetActivity.class).setup().get();

        activity.onBackPressed();
        assertEquals("false", Utils.getPrefs(activity, "firstTimeSetUp"));
        // Back stores firstTimeSetUp as "false" and starts the device home screen (CATEGORY_HOME).
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    // 20. Rate: the seventh start, three days after the first, shows the rate dialog and counting starts over
    @Test
    public void seventhStartAfterThreeDaysShowsRateDialog() {
        // Setup counts as done, six starts are recorded, and the first launch lies four days back.
        // Opening the home screen therefore makes the seventh start, more than three days after
        // the first.
        Utils.setPrefs(app, "firstTimeSetUp", "false");
        Utils.setPrefs(app, "launchCount", "6");
        Utils.setPrefs(app, "firstLaunchTime", String.valueOf(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L));

        home();

        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(rate.findViewById(R.id.rateBT) != null);
        // The count resets to "0" once the dialog is shown.
        assertEquals("0", Utils.getPrefs(app, "launchCount"));
    }

    // 20. rule: enough starts but too soon after the first gives no dialog, and the count goes on
    @Test
    public void seventhStartWithinThreeDaysOnlyCounts() {
        // The first launch is now, so the three-day wait is not met.
        Utils.setPrefs(app, "firstTimeSetUp", "false");
        Utils.setPrefs(app, "launchCount", "6");
        Utils.setPrefs(app, "firstLaunchTime", String.valueOf(System.currentTimeMillis()));

        home();

        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // No dialog is shown, and the count moves on from 6 to 7.
        assertEquals("7", Utils.getPrefs(app, "launchCount"));
    }

    // 20. Share from the drawer
    @Test
    public void shareOpensChooserWithStoreLink() {
        MainActivity activity = home();

        // Calls the drawer's item handler directly with the share item, without opening the
        // drawer.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }
}
