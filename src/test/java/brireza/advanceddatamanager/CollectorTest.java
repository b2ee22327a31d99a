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
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkInfo;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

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
        Application app = RuntimeEnvironment.getApplication();
        openSessions = 0;
        Object service = Proxy.newProxyInstance(CollectorTest.class.getClassLoader(),
                new Class<?>[]{INetworkStatsService.class, INetworkStatsSession.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("close")) openSessions--;
                    if (!method.getName().equals("openSessionForUsageStats")) return method.getName().equals("getSummaryForAllUid") ? stats.get() : null;
                    openSessions++;
                    return proxy;
                });
        shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, new NetworkStatsManager(app, (INetworkStatsService) service));
    }
}
