/*
 * Reads per-app and tethering network usage from NetworkStatsManager, turns byte and kilobyte
 * counts into unit strings, builds day and month time windows, and wraps the "Data"
 * SharedPreferences file along with connectivity, process and notification helpers. The usage
 * queries share one path: pick wifi or mobile, resolve the package to a uid through getAppList,
 * get millisecond bounds from getStartTime/getStopTime and dateToMili or from the caller, and then
 * sum rx and tx over the returned buckets. Most of them divide the sum by 1024, so callers get
 * kilobytes that getTotalDa, convertData and similar formatters render. Public static lists and
 * maps are mutable state shared with other classes; getDataForApps replaces percentList.
 * Preferences written here, such as networkStatus and the notification flags, are read back
 * through getPrefs and checkSP.
 */
package brireza.advanceddatamanager.other;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.MainActivity;
import brireza.advanceddatamanager.model.ApplicationModel;
import brireza.advanceddatamanager.model.DaysModel;
import brireza.advanceddatamanager.model.DaysOfMonth;
import brireza.advanceddatamanager.model.VpnAppsModel;

/**
 * Holds only static members, so every field below is process-wide state shared by all callers,
 * with no synchronization around it.
 */
public class Utils {

    /**
     * The list reference is final and can't be reassigned, but its contents can still change.
     */
    public static final List<String> serviceList = new ArrayList<>();
    /**
     * Replaced by getDataForApps with one percentage string for each app it returns, in the same
     * order as that method's result list.
     */
    public static List<String> percentList = new ArrayList<>();
    public static List<String> appList = new ArrayList<>();
    public static List<VpnAppsModel> vpnList = new ArrayList<>();
    public static List<ApplicationInfo> installedApps = new ArrayList<>();

    public static HashMap<String, ApplicationInfo> installedHM = new HashMap<>();
    public static Map<String, Long> planList = new HashMap<>();
    public static Map<String, DaysModel> dayHashmap = new HashMap<>();

    /**
     * Takes a byte count and picks the largest unit whose value is strictly above 1, formatted to
     * at most one decimal and given a per-second suffix. For example, 1536 gives kb = 1.5, so the
     * result is "1.5KB/s". Exactly 1024 gives kb = 1, which is not above 1, so it falls through to
     * "1024B/s".
     */
    public static String getTotalDaTaInDouble(double total) {
        String lastValue = "";
        DecimalFormat twoDecimalForm = new DecimalFormat("#.#");
        double kb = total / 1024.0;
        double mb = total / (1024.0 * 1024);
        double gb = total / (1024.0 * 1024 * 1024);
        double tb = total / (1024.0 * 1024 * 1024 * 1024);
        if (tb > 1)
            lastValue = twoDecimalForm.format(tb).concat("TB/s");
        else if (gb > 1)
            lastValue = twoDecimalForm.format(gb).concat("GB/s");
        else if (mb > 1)
            lastValue = twoDecimalForm.format(mb).concat("MB/s");
        else if (kb > 1)
            lastValue = twoDecimalForm.format(kb).concat("KB/s");
        else
            lastValue = twoDecimalForm.format(total).concat("B/s");
        return lastValue;
    }

    /**
     * The assert is only checked when assertions are enabled, so a null manager would otherwise
     * fail on the cancel call.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assert nMgr != null;
        nMgr.cancel(notifyId);
    }

    /**
     * Returns the kilobytes an app sent and received while roaming in a named period ("today",
     * "yesterday", "thisMonth" or anything else for last month). It sums rx + tx only over buckets
     * that match the app's uid and report ROAMING_YES.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Long dataUsedForRoaming(Context context, String packageName, String time, String connection) {
        final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        long total = 0, finalTotal = 0;
        int connectionType;
        // Any connection string other than "wifi" (in any letter case) selects the mobile network
        // type.
        if (connection.equalsIgnoreCase("wifi")) {
            connectionType = ConnectivityManager.TYPE_WIFI;
        } else
            connectionType = ConnectivityManager.TYPE_MOBILE;
        // getAppList keeps one entry per uid, so a package that shares its uid with an earlier
        // listed package is never matched here, and the method returns 0 for it.
        final List<ApplicationInfo> packages = getAppList(context);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
                NetworkStats networkStats = null;
                if (networkStatsManager != null) {
                    try {
                        // querySummary gives buckets aggregated over the whole interval, one per
                        // uid and state, so the loop has to filter by uid itself.
                        networkStats = networkStatsManager.querySummary(connectionType, getSubscriberId(context, connectionType), getStartTime(context, time), getStopTime(context, time));
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        // The do-while reads a bucket before testing hasNextBucket, so the first
                        // bucket is examined without a prior check.
                        do {
                            networkStats.getNextBucket(bucket);
                            // The roaming state of a bucket is only read on API 24 and above; on
                            // API 23 nothing is added and the result stays 0.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                if (bucket.getUid() == packages.get(i).uid) {
                                    int roaming = bucket.getRoaming();
                                    if (roaming == NetworkStats.Bucket.ROAMING_YES) {
                                        long rx = bucket.getRxBytes();
                                        long tx = bucket.getTxBytes();
                                        long newTotal = rx + tx;
                                        total = total + newTotal;
                                    }
                                }
                        } while (networkStats.hasNextBucket());
                        networkStats.close();
                    } catch (Exception e) {
                    }
                } else {
                    networkStats.close();
                }
                // Integer division truncates to whole kilobytes: 5000 bytes gives 4.
                finalTotal = total / 1024;
                // Cleared so that a later matching entry would start from zero rather than add to
                // this sum.
                total = 0;
            }
        }
        return finalTotal;
    }

    /**
     * Same flow as dataUsedForRoaming but with no roaming filter, and it adds only received bytes.
     * The tx value is read but not summed. For example, rx = 3072 gives 3.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Long rxUsed(Context context, String packageName, String time, String connection) {
        final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        long total = 0, finalTotal = 0;
        int connectionType;
        if (connection.equalsIgnoreCase("wifi")) {
            connectionType = ConnectivityManager.TYPE_WIFI;
        } else
            connectionType = ConnectivityManager.TYPE_MOBILE;

        final List<ApplicationInfo> packages = getAppList(context);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
                NetworkStats networkStats = null;
                /** code intended to sum data bytes  **/
                if (networkStatsManager != null) {
                    try {

                        // Any exception from the query or while iterating is swallowed, and the
                        // method then returns whatever had been summed up to that point.
                        networkStats = networkStatsManager.querySummary(connectionType, getSubscriberId(context, connectionType), getStartTime(context, time), getStopTime(context, time));
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        do {
                            networkStats.getNextBucket(bucket);
                            if (bucket.getUid() == packages.get(i).uid) {
                                long rx = bucket.getRxBytes();
                                long tx = bucket.getTxBytes();
                                long newTotal = rx;
                                total = total + newTotal;
                            }
                            /***code ends here ***/
                        } while (networkStats.hasNextBucket());
                        networkStats.close();
                    } catch (Exception ignored) {
                    }
                    /***end of code intended for sum bytes **/
                } else {
                    networkStats.close();
                }
                finalTotal = total / 1024;
                total = 0;
            }
        }
        return finalTotal;
    }

    /**
     * Formats a byte rate with no decimals. DecimalFormat rounds half-even by default, so 1536
     * bytes (1.5 KB) gives "2KB/s" and 2560 bytes (2.5 KB) also gives "2KB/s". Values of a
     * gigabyte or more are still shown in MB.
     */
    public static String getspeed(double total) {
        String lastValue = "";
        DecimalFormat twoDecimalForm = new DecimalFormat("#");
        double kb = total / 1024.0;
        double mb = total / (1024.0 * 1024);

        if (mb > 1)
            lastValue = twoDecimalForm.format(mb).concat("MB/s");
        else if (kb > 1)
            lastValue = twoDecimalForm.format(kb).concat("KB/s");
        else
            lastValue = twoDecimalForm.format(total).concat("B/s");
        return lastValue;
    }

    /**
     * Returns 1 for wifi-like links (wifi, bluetooth, ethernet, wimax), 3 for any other link that
     * is roaming, 2 for non-roaming mobile, and 4 otherwise. It also stores the matching word
     * under "networkStatus".
     */
    public static int getConnectivityStatus(Context context) {
        int status = 4;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {

            // connected to wifi
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {
                status = 1;
                setPrefs(context, "networkStatus", "wifi");
            } else {
                // Roaming is tested before the mobile type, so a roaming mobile link yields 3
                // rather than 2.
                if (activeNetwork.isRoaming()) {
                    status = 3;
                    setPrefs(context, "networkStatus", "roaming");
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    status = 2;
                    setPrefs(context, "networkStatus", "mobile");
                }
            }
        } else {
            // With no active network the method still returns the initial 4, and it records
            // "nodata".
            setPrefs(context, "networkStatus", "nodata");
        }

        return status;
    }

    /**
     * Sums rx + tx for the app's uid between caller-supplied millisecond bounds. Unlike its
     * siblings it keeps the result in bytes, which is the unit that getspeed and
     * getTotalDaTaInDouble take.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Long dataSpeedOfApp(Context context, String packageName, String connection, Long startTime, Long endTime) {
        final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        long total = 0, finalTotal = 0;
        int connectionType;
        if (connection.equalsIgnoreCase("wifi")) {
            connectionType = ConnectivityManager.TYPE_WIFI;
        } else
            connectionType = ConnectivityManager.TYPE_MOBILE;
        final List<ApplicationInfo> packages = getAppList(context);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
                NetworkStats networkStats = null;
                /** code intended to sum data bytes  **/
                if (networkStatsManager != null) {
                    try {
                        networkStats = networkStatsManager.querySummary(connectionType, getSubscriberId(context, connectionType), startTime, endTime);
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        do {
                            networkStats.getNextBucket(bucket);
                            if (bucket.getUid() == packages.get(i).uid) {
                                long rx = bucket.getRxBytes();
                                long tx = bucket.getTxBytes();
                                long newTotal = rx + tx;
                                total = total + newTotal;
                            }
                            /***code ends here ***/
                        } while (networkStats.hasNextBucket());
                        networkStats.close();
                    } catch (Exception e) {
                    }
                    /***end of code intended for sum bytes **/
                } else {
                    networkStats.close();
                }
                // No division by 1024 here, so the value returned is raw bytes.
                finalTotal = total;
                total = 0;
            }
        }

        return finalTotal;
    }

    /**
     * Mirrors rxUsed but adds only transmitted bytes, in kilobytes. The rx value is read but not
     * summed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Long txUsed(Context context, String packageName, String time, String connection) {
        final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        long total = 0, finalTotal = 0;
        int connectionType;
        if (connection.equalsIgnoreCase("wifi")) {
            connectionType = ConnectivityManager.TYPE_WIFI;
        } else
            connectionType = ConnectivityManager.TYPE_MOBILE;

        final List<ApplicationInfo> packages = getAppList(context);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
                NetworkStats networkStats = null;
                /** code intended to sum data bytes  **/
                if (networkStatsManager != null) {
                    try {

                        networkStats = networkStatsManager.querySummary(connectionType, getSubscriberId(context, connectionType), getStartTime(context, time), getStopTime(context, time));
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        do {
                            networkStats.getNextBucket(bucket);
                            if (bucket.getUid() == packages.get(i).uid) {
                                long rx = bucket.getRxBytes();
                                long tx = bucket.getTxBytes();
                                long newTotal = tx;
                                total = total + newTotal;
                            }
                            /***code ends here ***/
                        } while (networkStats.hasNextBucket());
                        networkStats.close();
                    } catch (Exception ignored) {
                    }
                    /***end of code intended for sum bytes **/
                } else {
                    networkStats.close();
                }
                finalTotal = total / 1024;
                total = 0;
            }
        }
        return finalTotal;
    }

    /**
     * Reads a JSON string list saved by locallySaveList. A missing key yields "", and Gson returns
     * null for empty input, so callers get null rather than an empty list.
     */
    public static List<String> locallyRetrieveLst(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        String jsonList = sharedpreferences.getString(key, "");
        return new Gson().fromJson(jsonList, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * True only when the key exists and its stored string is non-empty. checkKey, by contrast, is
     * also true for an empty value.
     */
    public static Boolean checkSP(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        if (sharedpreferences.contains(key) && !TextUtils.isEmpty(getPrefs(context, key)))
            return true;
        else
            return false;
    }

    /**
     * Above API 20 it returns the first entry of the running-process list; otherwise it returns
     * the package of the top task's top activity. An empty list makes get(0) throw.
     */
    public static String firstRunningProcessName(Context context) {

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String cApp = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            cApp = mActivityManager.getRunningAppProcesses().get(0).processName;
        } else {
            ActivityManager.RunningTaskInfo task = mActivityManager.getRunningTasks(1).get(0);
            cApp = task.topActivity.getPackageName();
        }
        return cApp;
    }

    /**
     * Starts from "in background". On API 21 to 24 it clears that flag only if a process at
     * foreground importance lists this app's package. On other levels it compares the top task's
     * package instead.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
            if (am != null) {
                runningProcesses = am.getRunningAppProcesses();
            }

            try {
                assert runningProcesses != null;
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // In the process branch any failure reports the app as in the background.
                isInBackground = true;
            }
        } else {
            if (am != null) {
                try {
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    if (componentInfo.getPackageName().equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return isInBackground;
    }

    /**
     * Counterpart of saveHashmap. The TypeToken makes Gson build Long values, and a missing key
     * yields null.
     */
    public static Map<String, Long> getHashmap(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        String jsonList = sharedpreferences.getString(key, "");
        return new Gson().fromJson(jsonList, new TypeToken<Map<String, Long>>() {
        }.getType());
    }

    public static boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network counts as online only when an active network exists and reports connected.
        return ni != null && ni.isConnected();
    }

    /**
     * apply() commits to disk asynchronously, while reads from the same preferences object see the
     * new JSON straight away.
     */
    public static void saveHashmap(Context context, Map<String, Long> list, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String jsonList = new Gson().toJson(list);
        editor.putString(key, jsonList);
        editor.apply();
    }

    /**
     * Matches running services by fully qualified class name.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            assert manager != null;
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any failure while listing services reports true, so callers treat an unreadable list
            // as the service running.
            return true;
        }

    }

    /**
     * Serializes the map with Gson and stores it under the key, using the same JSON-in-preferences
     * scheme as locallySaveList.
     */
    public static void locallySaveGraphList(Context context, Map<String, DaysOfMonth> list, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String jsonList = new Gson().toJson(list);
        editor.putString(key, jsonList);
        editor.apply();
    }

    /**
     * Input is in kilobytes, despite the names mb/gb/tb being divided from it, and the output has
     * up to two decimals and a space before the unit. For example, 1536 gives "1.5 MB" and 512
     * gives "512 KB".
     */
    public static String getTotalDainFloat(float total) {
        String lastValue = "";
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        double mb = total / (1024.0);
        double gb = total / (1024 * 1024.0);
        double tb = total / (1024 * 1024 * 1024.0);

        if (tb > 1)
            lastValue = twoDecimalForm.format(tb).concat(" TB");
        else if (gb > 1)
            lastValue = twoDecimalForm.format(gb).concat(" GB");
        else if (mb > 1)
            lastValue = twoDecimalForm.format(mb).concat(" MB");
        else
            lastValue = twoDecimalForm.format(total).concat(" KB");
        return lastValue;
    }

    /**
     * Lists installed applications with one entry per uid, ordered by ascending uid. The usage
     * methods resolve package names through this list.
     */
    public static List<ApplicationInfo> getAppList(Context context) {

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = getInstalledPackages(context, PackageManager.GET_META_DATA);
        // drops entries whose uid is already in the set
        Set<ApplicationInfo> set = new TreeSet<>(
                new Comparator<ApplicationInfo>() {
                    @Override
                    public int compare(ApplicationInfo o, ApplicationInfo t1) {
                        // Orders by uid and treats equal uids as the same element, so the TreeSet
                        // keeps only one ApplicationInfo per uid.
                        if (o.uid != t1.uid) {
                            return o.uid < t1.uid ? -1 : 1;
                        } else if (o.uid == t1.uid) {
                            return 0;
                        }
                        return 1;
                    }
                }
        );
        // When several packages share a uid, TreeSet.add leaves the element already present, so
        // the one listed first in packages wins.
        set.addAll(packages);
        List<ApplicationInfo> newList = new ArrayList<>(set);
        for (int i = 0; i < newList.size(); i++) {
        }
        return newList;
    }

    /**
     * Asks PackageManager for installed applications. If that throws, it rebuilds the list by
     * running the shell command "pm list applications" and looking up each reported package.
     */
    public static List<ApplicationInfo> getInstalledPackages(Context context, int flags) {


        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> result = null;

        try {
            result = pm.getInstalledApplications(flags);
        } catch (Exception e) {
            // A raw ArrayList; from here the result holds only what the fallback manages to
            // gather.
            result = new ArrayList();
            // query failed, fall back to "pm" app
            BufferedReader in = null;
            try {
                Process process = Runtime.getRuntime().exec("pm list applications");
                in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                while ((line = in.readLine()) != null) {
                    // Keeps the text after the first colon, so "package:x.y" becomes "x.y". A line
                    // with no colon gives indexOf -1, and the whole line is kept.
                    line = line.substring(line.indexOf(':') + 1); // strip leading "package:"
                    // A lookup that throws ends the read loop through the outer catch, but entries
                    // already added stay in the result.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(line, flags);
                    result.add(applicationInfo);
                }
                // Waits for the command only after all its output has been read, so the process is
                // not left blocked on a full pipe.
                process.waitFor();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Like dataSpeedOfApp but it uses queryDetailsForUid, which returns only that uid's buckets
     * over time, and it returns kilobytes. The uid check inside the loop is then a second filter
     * on the same uid.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Long networkstatData(Context context, String packageName, long startTime, long endTime, String connection) {
        final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        long total = 0, finalTotal = 0;
        int connectionType;
        if (connection.equalsIgnoreCase("wifi")) {
            connectionType = ConnectivityManager.TYPE_WIFI;
        } else
            connectionType = ConnectivityManager.TYPE_MOBILE;

        final List<ApplicationInfo> packages = getAppList(context);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
                NetworkStats networkStats = null;
                /** code intended to sum data bytes  **/
                if (networkStatsManager != null) {
                    try {

                        networkStats = networkStatsManager.queryDetailsForUid(connectionType, getSubscriberId(context, connectionType), startTime, endTime, packages.get(i).uid);
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        do {
                            networkStats.getNextBucket(bucket);
                            if (bucket.getUid() == packages.get(i).uid) {
                                long rx = bucket.getRxBytes();
                                long tx = bucket.getTxBytes();
                                long newTotal = rx + tx;
                                total = total + newTotal;
                            }
                            /***code ends here ***/
                        } while (networkStats.hasNextBucket());
                        networkStats.close();
                    } catch (Exception e) {
                    }
                    /***end of code intended for sum bytes **/
                } else {
                    networkStats.close();
                }
                finalTotal = total / 1024;
                total = 0;
            }
        }
        return finalTotal;
    }

    /**
     * Matches the requested name against each app's processName rather than packageName. It uses
     * queryDetails, which returns time-sliced buckets for all uids, filters them by uid and
     * returns kilobytes.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @TargetApi(Build.VERSION_CODES.N)
    public static Long dataUsed(Context context, String packageName, String time, String connection) {
        final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        long total = 0, finalTotal = 0;
        int connectionType;
        if (connection.equalsIgnoreCase("wifi")) {
            connectionType = ConnectivityManager.TYPE_WIFI;
        } else
            connectionType = ConnectivityManager.TYPE_MOBILE;

        final List<ApplicationInfo> packages = getAppList(context);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).processName.equalsIgnoreCase(packageName)) {
                NetworkStats networkStats = null;
                /** code intended to sum data bytes  **/
                if (networkStatsManager != null) {
                    try {

                        networkStats = networkStatsManager.queryDetails(connectionType, getSubscriberId(context, connectionType), getStartTime(context, time), getStopTime(context, time));
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        do {
                            networkStats.getNextBucket(bucket);
                            if (bucket.getUid() == packages.get(i).uid) {
                                long rx = bucket.getRxBytes();
                                long tx = bucket.getTxBytes();
                                long newTotal = rx + tx;
                                total = total + newTotal;
                            }
                            /***code ends here ***/
                        } while (networkStats.hasNextBucket());
                        networkStats.close();
                    } catch (Exception e) {
                    }
                    /***end of code intended for sum bytes **/
                } else {
                    networkStats.close();
                }
                finalTotal = total / 1024;
                total = 0;
            }
        }
        return finalTotal;
    }

    /**
     * Sums rx + tx of the UID_TETHERING bucket on mobile data between the two millisecond bounds,
     * in whole kilobytes. No per-app lookup is involved.
     */
    @TargetApi(23)
    public static Long tetheringData(Context context, long timePrevious, long timeCurrent) {
        final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        long total = 0;
        NetworkStats networkStats = null;
        /** code intended to sum data bytes  **/
        if (networkStatsManager != null) {
            try {
                networkStats = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), timePrevious, timeCurrent);
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                do {
                    networkStats.getNextBucket(bucket);
                    if (bucket.getUid() == NetworkStats.Bucket.UID_TETHERING) {
                        long rx = bucket.getRxBytes();
                        long tx = bucket.getTxBytes();
                        long newTotal = rx + tx;
                        total = total + newTotal;
                    }
                    /***code ends here ***/
                } while (networkStats.hasNextBucket());
                networkStats.close();
            } catch (Exception e) {
            }
            /***end of code intended for sum bytes **/
        } else {
            networkStats.close();
        }
        // Truncating division: 2047 bytes of tethering usage gives 1.
        total = total / 1024;
        return total;
    }


    /**
     * Returns the day of the month as a plain string with no zero padding, for example "7".
     */
    public static String todaysDay() {  // most recent date in calender
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.DATE));
    }

    /**
     * Calendar.add rolls month and year over, so on a month's last day the result is the first day
     * of the next month.
     */
    public static String tommorow() {  // most recent date in calender
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        c.add(Calendar.DATE, 1);
        String formattedDate = df.format(c.getTime());

        return formattedDate;

    }


    /**
     * Input is in kilobytes. The GB and MB cut-offs are 0.9, not 1, so values near a unit boundary
     * are shown in the larger unit. For example, 1000 gives mb ≈ 0.977 and "0.98 MB", 900 gives mb
     * ≈ 0.879 and "900 KB", and 950000 gives gb ≈ 0.906 and "0.91 GB".
     */
    public static String convertData(long total) {
        String lastValue = "";
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        double mb = total / (1024.0);                         // converting into MB
        double gb = total / (1024 * 1024.0);
        double tb = total / (1024 * 1024 * 1024.0);
        if (tb > 1)
            lastValue = twoDecimalForm.format(tb).concat(" TB");
        else if (gb > 0.9)
            lastValue = twoDecimalForm.format(gb).concat(" GB");
        else if (mb > 0.9)
            lastValue = twoDecimalForm.format(mb).concat(" MB");
        else
            lastValue = twoDecimalForm.format(total).concat(" KB");
        return lastValue;
    }

    /**
     * Maps a period keyword to its start in epoch milliseconds in the default time zone. Any
     * keyword other than today, yesterday or thisMonth means last month.
     */
    public static Long getStartTime(Context context, String time) {
        Long startTime = 0L;
        if (time.equalsIgnoreCase("today")) {
            // The date and time are joined with no separator, to match dateToMili's
            // "yyyy/MM/ddHH:mm:ss" pattern; the trim drops stray whitespace before joining.
            startTime = dateToMili(context, today().trim().concat("00:00:00"));
        } else if (time.equalsIgnoreCase("yesterday")) {
            startTime = dateToMili(context, yesterday().trim().concat("00:00:00"));
        } else if (time.equalsIgnoreCase("thisMonth")) {
            startTime = dateToMili(context, thisMonth("firstDay").trim().concat("00:00:00"));
        } else {
            startTime = dateToMili(context, lastMonth("firstDay").trim().concat("00:00:00"));
        }
        return startTime;
    }

    /**
     * Day periods end at 23:59:59, while month periods end at 23:59:00 on the month's last day.
     * Any unrecognised keyword again means last month.
     */
    public static Long getStopTime(Context context, String time) {
        Long stopTime = 0L;
        if (time.equalsIgnoreCase("today")) {
            stopTime = dateToMili(context, today().trim().concat("23:59:59"));
        } else if (time.equalsIgnoreCase("yesterday")) {
            stopTime = dateToMili(context, yesterday().trim().concat("23:59:59"));
        } else if (time.equalsIgnoreCase("thisMonth")) {
            stopTime = dateToMili(context, thisMonth("lastDay").trim().concat("23:59:00"));
        } else {
            stopTime = dateToMili(context, lastMonth("lastDay").trim().concat("23:59:00"));
        }
        return stopTime;
    }

    /**
     * Whatever time keyword is passed, this returns the end of the previous month's last day.
     */
    public static Long getStopTimeStamp(Context context, String time) {
        Long stopTime = 0L;
        stopTime = dateToMili(context, lastMonth("lastDay").trim().concat("23:59:00"));
        return stopTime;

    }

    /**
     * Gives the same start bounds as getStartTime for each keyword.
     */
    public static Long getStartTimeStamp(Context context, String time) {
        Long startTime = 0L;
        if (time.equalsIgnoreCase("today")) {
            startTime = dateToMili(context, today().trim().concat("00:00:00"));
        } else if (time.equalsIgnoreCase("yesterday")) {
            startTime = dateToMili(context, yesterday().trim().concat("00:00:00"));
        } else if (time.equalsIgnoreCase("thisMonth")) {
            startTime = dateToMili(context, thisMonth("firstDay").trim().concat("00:00:00"));
        } else {
            startTime = dateToMili(context, lastMonth("firstDay").trim().concat("00:00:00"));
        }
        return startTime;
    }

    /**
     * Stores the list as a JSON array string, which locallyRetrieveLst reads back.
     */
    public static void locallySaveList(Context context, List<String> list, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String jsonList = new Gson().toJson(list);
        editor.putString(key, jsonList);
        editor.apply();
    }

    /**
     * Parses "yyyy/MM/ddHH:mm:ss" in the default time zone and returns epoch milliseconds. A
     * string that fails to parse leaves date null, so the getTime call throws a
     * NullPointerException instead of returning.
     */
    public static Long dateToMili(Context context, String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
        }

        long millis = date.getTime();
        return millis;

    }


    /**
     * Supplies the subscriber id that NetworkStatsManager queries take. For wifi or mobile it
     * reads it from TelephonyManager when READ_PHONE_STATE is granted; other types, or a null
     * TelephonyManager, give "".
     */
    public static String getSubscriberId(Context context, int networkType) {
        if (ConnectivityManager.TYPE_WIFI == networkType || networkType == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission a fixed literal is returned, and the telephony service is
                // not consulted.
                return "hey";
            } else {
                if (tm != null) {
                    // getSubscriberId itself may return null, which then becomes this method's
                    // result.
                    return tm.getSubscriberId();
                }
            }
        }
        return "";
    }

    /**
     * Every preference helper here uses the private "Data" file, so keys written by one helper are
     * visible to all the others.
     */
    public static void setPrefs(Context context, String key, String value) {

        SharedPreferences preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void removePrefs(Context context, String key) {

        SharedPreferences preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean checkKey(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // True whenever the key exists, even if its value is empty or not a string.
        return sharedpreferences.contains(key);

    }

    public static void setPrefsBool(Context context, String key, boolean value) {

        SharedPreferences preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getPrefsBool(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // A missing key reads as false.
        boolean value = sharedpreferences.getBoolean(key, false);
        return value;
    }

    public static boolean isMarshmallowAndAbove(Context context) {
        // API 23 or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;   // For M and Above
    }

    /**
     * Returns 2 for API 24 and above, 1 for exactly API 23, and 0 for anything older.
     */
    public static int checkOS(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return 2;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String getPrefs(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // A missing key reads as "", which checkSP treats the same as absent.
        String value = sharedpreferences.getString(key, "");
        return value;
    }

    /**
     * Builds the per-app usage list for one network type between startTime and endtime. It runs
     * one querySummary for each app, keeps apps with at least 1 KB, sorts them by usage in
     * descending order and fills percentList with each app's share of the total.
     */
    @SuppressLint("StaticFieldLeak")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static List<ApplicationModel> getDataForApps(Context context, String connectionName, String time, int connection, long startTime, long endtime) {

        List<ApplicationModel> list = new ArrayList<>();
        List<String> per = new ArrayList<>();
        // sum accumulates the kilobytes of every kept app and is the divisor for the percentages.
        long total = 0, rx = 0, tx = 0, finalTotal = 0, sum = 0;
        per.clear();
        final PackageManager pm = context.getPackageManager();
        final NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        final List<ApplicationInfo> packages = getAppList(context);
        for (int i = 0; i < packages.size(); i++) {
            NetworkStats networkStats = null;
            /** code intended to sum data bytes  **/
            if (networkStatsManager != null) {
                try {
                    // The int connection is passed straight through as the network type, both to
                    // the query and to getSubscriberId.
                    networkStats = networkStatsManager.querySummary(connection, getSubscriberId(context, connection), startTime, endtime);
                    NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                    do {
                        networkStats.getNextBucket(bucket);

                        if (bucket.getUid() == packages.get(i).uid) {
                            rx = bucket.getRxBytes();
                            tx = bucket.getTxBytes();
                            long newTotal = rx + tx;
                            total = total + newTotal;
                        }
                        // Cleared after every bucket, so the rx and tx handed to ApplicationModel
                        // below are always 0; only finalTotal carries the app's usage.
                        rx = 0;
                        tx = 0;
                        /***code ends here ***/
                    } while (networkStats.hasNextBucket());
                    networkStats.close();
                } catch (Exception e) {
                }
                /***end of code intended for sum bytes **/
            } else {
                networkStats.close();
            }
            finalTotal = total / 1024;
            // Apps with under 1 KB are skipped, which also guarantees sum > 0 whenever the list is
            // non-empty.
            if (finalTotal != 0) {
                sum = sum + finalTotal;
                list.add(new ApplicationModel((String) packages.get(i).loadLabel(pm), packages.get(i).packageName, connectionName, time, packages.get(i).loadIcon(pm), rx, tx, finalTotal, packages.get(i).uid));
                total = 0;
            }
        }
        // Sorts by total in descending order, so the heaviest user comes first.
        Collections.sort(list, new Comparator<ApplicationModel>() {
            public int compare(ApplicationModel o1, ApplicationModel o2) {
                if (o1.getTotalBytes() == o2.getTotalBytes()) {
                    return 0;
                }
                return o1.getTotalBytes() > o2.getTotalBytes() ? -1 : 1;
            }
        });
        // drops entries whose uid is already in the set
        Set<ApplicationModel> set = new TreeSet<>(
                new Comparator<ApplicationModel>() {
                    @Override
                    public int compare(ApplicationModel o, ApplicationModel t1) {
                        // Any two different uids compare as 1, so each newly added model sorts
                        // after those already present, and iteration keeps the descending order
                        // from the sort.
                        if (o.getUID() != t1.getUID()) {
                            return 1;
                        } else if (o.getUID() == t1.getUID()) {
                            return 0;
                        }
                        return 1;
                    }
                }
        );
        set.addAll(list);
        List<ApplicationModel> newList = new ArrayList<>(set);
        for (int i = 0; i < newList.size(); i++) {

            // Integer share of the total: an app with 300 KB out of a sum of 1000 KB gets "30".
            // The shares may add up to less than 100 because of truncation.
            per.add(String.valueOf(newList.get(i).getTotalBytes() * 100 / sum));
            // The same per list is assigned on every pass, so after the loop percentList lines up
            // index by index with newList. If newList is empty, percentList is left as it was.
            percentList = per;
        }
        return newList;
    }

    /**
     * Reports whether the VPN network entry is connected or connecting.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            // A null VPN entry makes the second test throw, and the catch turns that into false.
            if ((netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) || netInfo.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the current date as yyyy/MM/dd in the default time zone; getStartTime and
     * getStopTime append a time to it.
     */
    public static String today() {  // most recent date in calender
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    public static String yesterday() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        // Calendar.add steps back across month and year boundaries, so on the first of a month
        // this returns the previous month's last day.
        c.add(Calendar.DATE, -1);
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Moves the current date to this week's Monday, where the week follows the default locale's
     * first day, and returns that date for "firstDay". Any other argument gives the date six days
     * later.
     */
    public static String dayOfWeek(String day) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String last = null;
        if (day.equalsIgnoreCase("firstDay")) {
            c.add(Calendar.DATE, 0);  // number of days to add
            last = df.format(c.getTime());
        } else {
            c.add(Calendar.DATE, 6);  // number of days to add
            last = df.format(c.getTime());
        }
        return last;


    }

    /**
     * For "firstDay" it returns the first day of the previous month; for anything else, that
     * month's last day. Calendar.add first pins an out-of-range day, such as the 31st stepping
     * into a 30-day month, before the day is set.
     */
    public static String lastMonth(String day) {             // last month date if statement for first needed date
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String last = null;
        if (day.equalsIgnoreCase("firstDay")) {
            c.add(Calendar.MONTH, -1);
            c.set(Calendar.DAY_OF_MONTH, 1);
            last = df.format(c.getTime());

        } else {
            c.add(Calendar.MONTH, -1);
            // getActualMaximum reads the length of the month already moved to, so a 30-day month
            // yields day 30.
            c.set(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            last = df.format(c.getTime());
        }
        return last;
    }

    /**
     * Same as lastMonth but for the current month; adding 0 months leaves the date unchanged.
     */
    public static String thisMonth(String day) {             // this month date if statement for first needed date
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String last = null;
        if (day.equalsIgnoreCase("firstDay")) {
            c.add(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            last = df.format(c.getTime());

        } else {
            c.add(Calendar.MONTH, 0);
            c.set(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            last = df.format(c.getTime());
        }
        return last;
    }

    /**
     * Kilobyte input, up to two decimals and no space before the unit. For example, 2048 gives
     * "2MB".
     */
    public static String getTotalDa(long total) {
        String lastValue = "";
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        double mb = total / (1024.0);
        double gb = total / (1024 * 1024.0);
        double tb = total / (1024 * 1024 * 1024.0);

        if (tb > 1)
            lastValue = twoDecimalForm.format(tb).concat("TB");
        else if (gb > 1)
            lastValue = twoDecimalForm.format(gb).concat("GB");
        else if (mb > 1)
            lastValue = twoDecimalForm.format(mb).concat("MB");
        else
            lastValue = twoDecimalForm.format(total).concat("KB");
        return lastValue;
    }

    /**
     * Returns the number and the unit as separate strings from kilobyte input. "##0.0" always
     * shows one decimal, so 1536 gives ["1.5", "MB"] and 512 gives ["512.0", "KB"].
     */
    public static String[] getAbsoluteData(long total) {
        String[] lastValue = new String[2];
        DecimalFormat twoDecimalForm = new DecimalFormat("##0.0");
        double mb = total / (1024.0);
        double gb = total / (1024 * 1024.0);
        double tb = total / (1024 * 1024 * 1024.0);

        if (tb > 1) {
            lastValue[0] = twoDecimalForm.format(tb);
            lastValue[1] = "TB";
        } else if (gb > 1) {
            lastValue[0] = twoDecimalForm.format(gb);
            lastValue[1] = "GB";

        } else if (mb > 1) {
            lastValue[0] = twoDecimalForm.format(mb);
            lastValue[1] = "MB";

        } else {
            lastValue[0] = twoDecimalForm.format(total);
            lastValue[1] = "KB";

        }
        return lastValue;
    }

    /**
     * Scales the input by 1024 before the same unit selection, so the input is effectively in
     * megabytes.
     */
    public static String getTotalDaEdited(long total) {
        String lastValue = "";
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        // For example, input 2048 becomes 2097152 and gb = 2, giving "2GB". Input 500 gives mb =
        // 500 and "500MB". Input 1 gives mb = 1, which is not above 1, so the result is the scaled
        // "1024KB".
        total = total * 1024;
        double mb = total / (1024.0);
        double gb = total / (1024 * 1024.0);
        double tb = total / (1024 * 1024 * 1024.0);

        if (tb > 1)
            lastValue = twoDecimalForm.format(tb).concat("TB");
        else if (gb > 1)
            lastValue = twoDecimalForm.format(gb).concat("GB");
        else if (mb > 1)
            lastValue = twoDecimalForm.format(mb).concat("MB");
        else
            lastValue = twoDecimalForm.format(total).concat("KB");
        return lastValue;
    }

    /**
     * Opens a share chooser with a plain-text message built from this app's package name.
     */
    public static void shareApp(Context context) {
        String appPackageName = context.getPackageName();
        String shareBody = "(Open it in Google Play Store to Download the Application)\n" + "https://play.google.com/store/apps/details?id=" + appPackageName;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Advanced Data Manager");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Shows a rating dialog whose rate button opens the app's store page and whose remind button
     * only closes it.
     */
    public static void showRateDialog(final Context mContext) {
        final Dialog dialog = new Dialog(mContext);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog.setTitle("Rate 2131623966");
        } else {
            // The no-title feature must be requested before setContentView, which is why this
            // comes first.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.dialog_rate_this_app);

        TextView remindBT = dialog.findViewById(R.id.remindBT);
        Button rateBT = dialog.findViewById(R.id.rateBT);

        rateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String appPackageName = mContext.getPackageName();
                try {
                    // Tries the market: scheme first. If no activity handles it,
                    // ActivityNotFoundException drops to the https page, and the dialog is
                    // dismissed in either case.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();

            }
        });

        remindBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Returns "true" or "false" from isRoaming for a connected active network, and "no Connection"
     * otherwise.
     */
    public static String checkRoaming(Context context) {
        String s;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            NetworkInfo networkType = connManager.getActiveNetworkInfo();
            s = String.valueOf(networkType.isRoaming());
        } else {
            s = "no Connection";
        }

        return s;
    }

    /**
     * Posts a limit-reached notification that opens MainActivity when tapped, using the given id.
     * It then clears the preference flag for that id so the same alert is marked as shown.
     */
    @TargetApi(16)
    public static void createNotification(Context context, String limit, String network, int id) {
        Intent myIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every id and
        // updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notif = new Notification.Builder(context)
                .setContentTitle("Threshold Limit Reached!")
                .setContentText("Over " + limit + " used on " + network)
                .setTicker("Data Limit Exceeded!")
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo)).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notif);
        // Ids 1 to 5 map to their own flag keys, and any other id, not just 6, clears
        // "rmNotification".
        if (id == 1) {
            Utils.setPrefs(context, "wdNotification", "false");
        } else if (id == 2) {
            Utils.setPrefs(context, "wmNotification", "false");
        } else if (id == 3) {
            Utils.setPrefs(context, "mdNotification", "false");
        } else if (id == 4) {
            Utils.setPrefs(context, "mmNotification", "false");
        } else if (id == 5) {
            Utils.setPrefs(context, "rdNotification", "false");
        } else
            Utils.setPrefs(context, "rmNotification", "false");
    }

    /**
     * Returns tomorrow's day of the month. On a month's last day this is "1", because Calendar.add
     * rolls the month over.
     */
    public static String tommorowDay() {  // day of month of tomorrow
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        c.add(Calendar.DATE, 1);
        return String.valueOf(c.get(Calendar.DATE));

    }

    /**
     * Creates the low-importance channel with no sound and no vibration that
     * getAndroidChannelNotification posts to, only if a channel with that id is not already
     * registered.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannels(Context context) {

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String ANDROID_CHANNEL_NAME = "AdvancedDataManagerChannel";
        String ANDROID_CHANNEL_ID = "ADM_channel_1";
        NotificationChannel mChannel = manager.getNotificationChannel(ANDROID_CHANNEL_ID);
        if (mChannel == null) {
            mChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription("AdvancedDataManager");
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            manager.createNotificationChannel(mChannel);
        }
        manager.createNotificationChannel(mChannel);
    }

    /**
     * Returns an unbuilt builder with the same limit-reached text as createNotification, but bound
     * to the channel created in createChannels and with no tap intent. The caller must build and
     * post it itself.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification.Builder getAndroidChannelNotification(Context context, String limit, String network, int id) {
        String ANDROID_CHANNEL_ID = "ADM_channel_1";
        return new Notification.Builder(context, ANDROID_CHANNEL_ID)
                .setContentTitle("Threshold Limit Reached!")
                .setContentText("Over " + limit + " used on " + network)
                .setTicker("Data Limit Exceeded!")
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
    }

}
