package brireza.advanceddatamanager;

import android.app.Application;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkInfo;
import android.net.NetworkStatsHistory;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import brireza.advanceddatamanager.model.DailyDataModel;
import brireza.advanceddatamanager.model.MonthlyDataModel;
import brireza.advanceddatamanager.model.SqliteDataModel;
import brireza.advanceddatamanager.other.DataService;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.TrafficSample;
import brireza.advanceddatamanager.other.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The data collectors (DataService on M and above, TrafficSample below M) and the plan alerts they raise. */
@RunWith(RobolectricTestRunner.class)
public class CollectorTest {
    static final String DAY = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
    static final String MONTH = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    private static int apps = 10200;
    static int openSessions;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void collectorStoresPerAppUsageFromNetworkStats() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.video";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_MONTHLY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(info.packageName)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // The first pass takes the app's counter as a baseline, the second stores what it grew by.
        serveNetworkStats(10123, 1024 * 1024);
        runService(DataService.class);
        serveNetworkStats(10123, 3 * 1024 * 1024);
        DataService service = runService(DataService.class);

        assertEquals(2048, new SqliteHelper(app).pieCharDayData(DAY, MONTH)[1]);
        assertEquals(2048, new SqliteHelper(app).ntwkStatDayData(DAY, MONTH, "mobile"));
        assertEquals(0, openSessions);
        // its foreground notification is on a channel that exists
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
    }

    /** A collector destroyed on API 25, between the O and the older branch, still asks to be restarted. */
    @Test
    public void destroyedCollectorAsksForRestartOnNougatMr1() {
        DataService service = runService(DataService.class);
        onSdk(Build.VERSION_CODES.N_MR1, () -> { service.onDestroy(); return null; });
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("first", sent.get(sent.size() - 1).getStringExtra("alarm"));
    }

    /** Readings within one hour count their growth once, also when the day has rows of earlier hours. */
    @Test
    public void networkStatWriterCountsGrowthOnceAfterEarlierHours() {
        SqliteHelper db = new SqliteHelper(app);
        int[] now = db.getDayMonthHour();
        int before = (now[0] + 23) % 24;
        Utils.setPrefs(app, "firstTimeData", "created");
        lastRun(before, now[1], now[2]);
        db.addNetworkStatData("10100", "com.example.a", 1000, "mobile");
        db.getWritableDatabase().execSQL("UPDATE network_stat_data_hour SET network_stat_hour_hour = ?", new Object[]{before});
        db.addNetworkStatData("10100", "com.example.a", 1600, "mobile");
        lastRun(now[0], now[1], now[2]);
        db.addNetworkStatData("10100", "com.example.a", 2000, "mobile");
        assertEquals(1000, db.ntwkStatDayData(String.valueOf(now[1]), String.valueOf(now[2]), "mobile"));
    }

    /** The first reading after the day or the month changed is a baseline, not usage. */
    @Test
    public void networkStatWriterStartsANewDayOrMonthFromTheReading() {
        SqliteHelper db = new SqliteHelper(app);
        int[] now = db.getDayMonthHour();
        int before = (now[0] + 23) % 24;
        Utils.setPrefs(app, "firstTimeData", "created");
        lastRun(before, 0, now[2]);
        db.addNetworkStatData("10101", "com.example.b", 5000, "wifi");
        lastRun(before, 0, 0);
        db.addNetworkStatData("10102", "com.example.c", 7000, "roaming");
        lastRun(now[0], now[1], now[2]);
        db.addNetworkStatData("10101", "com.example.b", 5300, "wifi");
        db.addNetworkStatData("10102", "com.example.c", 7300, "roaming");
        assertEquals(300, db.pieCharMonthData(String.valueOf(now[2]))[0]);
        assertEquals(300, db.ntwkStatDayData(String.valueOf(now[1]), String.valueOf(now[2]), "roaming"));
    }

    /** On the first of a month, yesterday is the last day of the month before. */
    @Test
    public void yesterdayOnTheFirstOfAMonthIsTheMonthBefore() {
        TimeZone zone = TimeZone.getDefault();
        Calendar first = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (first.get(Calendar.DATE) > 15) first.add(Calendar.MONTH, 1);
        first.set(Calendar.DATE, 1);
        first.set(Calendar.HOUR_OF_DAY, 12);
        // A zone where it is now noon on that first of the month.
        int offset = (int) (first.getTimeInMillis() - System.currentTimeMillis());
        try {
            TimeZone.setDefault(new SimpleTimeZone(offset - 24 * 3600 * 1000, "day before"));
            useToday(app, "mobile", 700);
            TimeZone.setDefault(new SimpleTimeZone(offset, "first"));
            assertEquals(1, new SqliteHelper(app).getNetworkStatData("mobile", "yesterday").size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The hour, day and month that DataService stored at its last run. */
    private void lastRun(int hour, int day, int month) {
        Utils.setPrefs(app, "hourInt", String.valueOf(hour));
        Utils.setPrefs(app, "dayInt", String.valueOf(day));
        Utils.setPrefs(app, "monthInt", String.valueOf(month));
    }

    @Test
    public void regularPlanAlertsOnceItsLimitIsPassed() {
        setRegularPlan(app, "2048");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        useToday(app, "mobile", 1024);
        runService(DataService.class);
        assertNull(shadowOf(nm).getNotification(10));
        assertEquals("true", Utils.getPrefs(app, "notificationM"));

        useToday(app, "mobile", 2048);
        runService(DataService.class);
        assertNotNull(shadowOf(nm).getNotification(10));
        assertEquals("false", Utils.getPrefs(app, "notificationM"));
    }

    /** Below M: a check under the limit leaves the plan armed, so a later overrun in the period alerts. */
    @Test
    public void preMarshmallowPlanAlertsOnLaterOverrun() {
        preMarshmallowDatabase(app);
        setRegularPlan(app, "2048");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        useTodayBelowM(app, 512 * 1024, true);
        runService(TrafficSample.class);
        assertNull(shadowOf(nm).getNotification(10));

        useTodayBelowM(app, 3 * 1024 * 1024, false);
        runService(TrafficSample.class);
        assertNotNull(shadowOf(nm).getNotification(10));
    }

    /** Per-app shares when two installed packages, apart in the list, share one uid: it counts once. */
    @Test
    public void perAppSharesCountEachUidOnceAndCloseTheirQueries() {
        for (int i = 0; i < 8; i++) HomeTest.install("com.example.app" + i, "App " + i, i == 7 ? 10400 : 10400 + i, "1");
        final android.net.NetworkStats summary = new android.net.NetworkStats(0, 2)
                .insertEntry(null, 10400, 0, 0, 3 * 1024 * 1024, 1, 0, 0, 0)
                .insertEntry(null, 10401, 0, 0, 1024 * 1024, 1, 0, 0, 0);
        serveNetworkStats(() -> summary);

        Utils.getDataForApps(app, "wifi", "today", ConnectivityManager.TYPE_WIFI, 0, System.currentTimeMillis());
        assertEquals(Arrays.asList("75", "25"), Utils.percentList);
        assertEquals(0, openSessions);
    }

    /** One app's usage is read for its own uid over the window asked for. */
    @Test
    public void appUsageIsReadForItsUidOverTheGivenWindow() {
        HomeTest.install("com.example.video", "Video", 10123, "1");
        long now = System.currentTimeMillis();
        serveNetworkStats((method, args) -> method.equals("getHistoryIntervalForUid") && (int) args[1] == 10123
                && (long) args[5] <= now - 60000 && (long) args[6] >= now
                ? new NetworkStatsHistory.Builder(60000, 1).addEntry(new NetworkStatsHistory.Entry(now - 60000, 0, 1024 * 1024, 1, 1024 * 1024, 1, 0)).build() : null);

        assertEquals(2048, (long) Utils.networkstatData(app, "com.example.video", now - 60000, now, "wifi"));
        assertEquals(0, openSessions);
    }

    /** Below M the cleanup keeps only today's and yesterday's day rows and this and last month's rows. */
    @Test
    public void cleanupKeepsRecentDaysAndMonths() {
        preMarshmallowDatabase(app);
        SqliteHelper helper = new SqliteHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        Calendar day = Calendar.getInstance();
        for (int back = 40; back >= 0; back--) {
            useTodayBelowM(app, 2048, true);
            day.setTime(new Date());
            day.add(Calendar.DATE, -back);
            db.execSQL("update daily_stats set daily_day_of_month = ?, daily_month = ? where daily_day_of_month = ? and daily_month = ?",
                    new Object[]{day.get(Calendar.DATE), day.get(Calendar.MONTH) + 1, DAY, MONTH});
        }
        for (int i = 1; i <= 12; i++) {
            useThisMonthBelowM(app, "mobile", 2048);
            db.execSQL("update monthly_stats set monthly_number_month = ? where monthly_number_month = ?",
                    new Object[]{(Integer.parseInt(MONTH) + i - 1) % 12 + 1, MONTH});
        }

        helper.removeDailyEntry();
        helper.removeMonthlyEntry();

        Set<String> left = new TreeSet<>();
        for (DailyDataModel row : helper.getAllDailyEntries()) {
            left.add(row.getMonth() + "/" + row.getDay());
        }
        day.setTime(new Date());
        day.add(Calendar.DATE, -1);
        assertEquals(new TreeSet<>(Arrays.asList(MONTH + "/" + DAY, (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DATE))), left);
        left.clear();
        for (MonthlyDataModel row : helper.getAllMonthlyEntry()) {
            left.add(row.getMonth());
        }
        assertEquals(new TreeSet<>(Arrays.asList(MONTH, String.valueOf((Integer.parseInt(MONTH) + 10) % 12 + 1))), left);
    }

    /** Below M an hour's next reading adds to its own row only and keeps its wifi total; today's rows list. */
    @Test
    public void hourReadingUpdatesOnlyItsOwnRow() {
        preMarshmallowDatabase(app);
        SqliteHelper helper = new SqliteHelper(app);
        String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 07:30:00";
        helper.addPackageEnteries("com.example.app", "wifi", 10, 10, time, "07", "0", "0", MONTH);
        helper.addPackageEnteries("com.example.app", "mobile", 100, 100, time, "07", "0", "500", MONTH);
        helper.addPackageEnteries("com.example.app", "mobile", 150, 150, time, "07", "0", "0", MONTH);

        SqliteDataModel mobile = helper.getSelectedEntry("07", "com.example.app", "mobile").get(0);
        assertEquals("300", mobile.getMobileData());
        assertEquals("500", mobile.getWifiData());
        assertEquals("20", helper.getSelectedEntry("07", "com.example.app", "wifi").get(0).getMobileData());
    }

    /** A regular plan as SetUPlansActivity saves it, started today; the limit is in KB. */
    static void setRegularPlan(Context c, String limitKb) {
        Utils.setPrefs(c, "setPlan", "regular");
        Utils.setPrefs(c, "startDateM", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()));
        Utils.setPrefs(c, "customDaysM", "30");
        Utils.setPrefs(c, "limitM", limitKb);
        Utils.setPrefs(c, "limitStrM", limitKb);
        Utils.setPrefs(c, "notificationM", "true");
    }

    /** Another app used kb on this connection today (M and above), written by the app's own writer. */
    static void useToday(Context c, String type, long kb) {
        SqliteHelper db = new SqliteHelper(c);
        String uid = String.valueOf(++apps);
        Utils.setPrefs(c, "firstTimeData", "created");
        db.addNetworkDataNew(uid, "com.example.app" + uid, 0, type);
        db.addNetworkDataNew(uid, "com.example.app" + uid, kb, type);
    }

    /** Today's mobile usage below M: the first reading after a boot counts whole, later ones add their growth. */
    static void useTodayBelowM(Context c, long bytes, boolean afterBoot) {
        new SqliteHelper(c).addDailyEnteries("com.example.app", "10200", "mobile", bytes / 2, bytes / 2,
                "", "0", "0", MONTH, afterBoot);
    }

    /** This month's usage below M of one app on a connection type, as its first reading after a boot. */
    static void useThisMonthBelowM(Context c, String type, long bytes) {
        new SqliteHelper(c).addMonthlyEntry("com.example.month", "10300", type, bytes / 2, bytes / 2,
                "", "0", "0", MONTH, true);
    }

    /**
     * A database as a device that ran the app below Marshmallow keeps it (created with the pre-M
     * tables), with the osType pref it stored then.
     */
    static void preMarshmallowDatabase(Context c) {
        belowMarshmallow(() -> new SqliteHelper(c).getWritableDatabase());
        Utils.setPrefs(c, "osType", "0");
    }

    /** Runs body while the app sees itself below Marshmallow (Build.VERSION.SDK_INT 22). */
    static <T> T belowMarshmallow(Supplier<T> body) {
        return onSdk(Build.VERSION_CODES.LOLLIPOP_MR1, body);
    }

    /** Runs body while the app sees Build.VERSION.SDK_INT as sdk. */
    static <T> T onSdk(int sdk, Supplier<T> body) {
        int real = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return body.get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }

    /**
     * Starts an IntentService as the system does (onStartCommand queues the intent for the worker
     * thread) and waits for the worker.
     */
    static <T extends IntentService> T runService(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        T service = Robolectric.buildIntentService(type, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        return service;
    }

    /** The platform's network stats (Robolectric has no shadow for them): one app's bytes. */
    private void serveNetworkStats(int uid, long bytes) {
        final android.net.NetworkStats summary = new android.net.NetworkStats(0, 1)
                .insertEntry(null, uid, 0, 0, bytes / 2, 1, bytes - bytes / 2, 1, 0);
        serveNetworkStats(() -> summary);
    }

    /** Serves every network-stats summary query from stats; counts sessions left open. */
    static void serveNetworkStats(Supplier<android.net.NetworkStats> stats) {
        serveNetworkStats((method, args) -> method.equals("getSummaryForAllUid") ? stats.get() : null);
    }

    /** Answers each network-stats session call by its name and arguments; counts sessions left open. */
    static void serveNetworkStats(BiFunction<String, Object[], Object> session) {
        Application app = RuntimeEnvironment.getApplication();
        openSessions = 0;
        Object service = Proxy.newProxyInstance(CollectorTest.class.getClassLoader(),
                new Class<?>[]{INetworkStatsService.class, INetworkStatsSession.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("close")) openSessions--;
                    if (!method.getName().equals("openSessionForUsageStats")) return session.apply(method.getName(), args);
                    openSessions++;
                    return proxy;
                });
        shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, new NetworkStatsManager(app, (INetworkStatsService) service));
    }
}
