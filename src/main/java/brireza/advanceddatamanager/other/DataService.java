/*
 * Runs as an IntentService that checks the user's mobile and roaming data plans and then records
 * per-app network usage through SqliteHelper. onHandleIntent first calls checkPlans, which uses
 * setUpPlans to refresh each plan window and its totals in preferences and timeHasEnded to roll
 * over expired windows. It then calls marshmallow, which obtains the UsageStatsManager and calls
 * updateNetworkStat. That method takes the package names reported by UsageStatsManager and, for
 * each one, asks networkStatsData for the app's received plus sent kilobytes on the current
 * network type. Preferences carry state between runs: network status, last sample time, plan keys,
 * and the hour, day and month of the last sample.
 */
package brireza.advanceddatamanager.other;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.MainActivity;

public class DataService extends IntentService {

    /**
     * Application context. It is reassigned by onStartCommand, onHandleIntent, updateNetworkStat,
     * checkPlans and marshmallow, and read by onDestroy below O.
     */
    private Context context;

    private String day;
    /**
     * Filled by getDayMonthHour as {hour, day of month, 1-based month}, in that order.
     */
    private int hourDayMonth[];

    /**
     * Written only by the first-run branch of updateNetworkStat; the later branch uses a local
     * list with the same name instead.
     */
    List<UsageStats> mobileDataStat;
    private List<String> packageList = new ArrayList<>();

    /**
     * Start of the plan window in epoch ms, parsed by setUpPlans. It keeps its old value (0 at
     * first) if the start date fails to parse.
     */
    long startDayms = 0;
    /**
     * End of the plan window: startDayms plus custumDays.
     */
    long endDayms = 0;
    /**
     * Length of the plan window in ms, converted from the stored day count.
     */
    long custumDays = 0;
    /**
     * Per-connection totals from pieCharDayData; setUpPlans reads index 1 for mobile and index 2
     * for roaming.
     */
    private long[] allData;

    private long tWifiTotal = 0;
    /**
     * Today's usage for the plan being checked. It is kept between setUpPlans calls, so a
     * connection that is neither mobile nor roaming reuses the previous value.
     */
    private long mobileTotal = 0;

    private Boolean isRoaming = false;
    private int uid = 0;

    /**
     * Connection code from Utils.getConnectivityStatus, set in checkPlans. aboveMarshmallow treats
     * 1 as wifi, 2 as mobile and 3 as roaming, and getConnectivityStatus falls back to "nodata"
     * only while it is 0.
     */
    private int connection = 0;
    /**
     * Starts at 5 and is overwritten in onHandleIntent before it is read.
     */
    private int osType = 5;

    /**
     * Null until marshmallow or aboveMarshmallow assigns it, so updateNetworkStat must not run
     * before one of them.
     */
    private UsageStatsManager mUsageStatsManager;
    String month = "";

    /**
     * IntentService uses this name for its worker thread.
     */
    public DataService() {
        super(DataService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On O and later the service is shown as a foreground service with a notification that
        // opens MainActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, 0);
            // The channel has to exist before a notification can be posted on it, so the channels
            // are created before the builder uses "ADM_channel_1".
            Utils.createChannels(this);
            Notification notification =
                    new NotificationCompat.Builder(this, "ADM_channel_1")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("Advanced Data Manager")
                            .setContentText("Calculating apps data usage")
                            .setContentIntent(pendingIntent).build();
            // A service started with startForegroundService must call startForeground soon after
            // it starts, or the system stops it; id 1994 identifies this notification.
            startForeground(1994, notification);
        }

        // Sends the restartApps action each time the service is created, on every version.
        Intent intent = new Intent("restartApps");
        sendBroadcast(intent);

    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        context = getApplicationContext();


        if (packageList != null) {
            packageList.clear();
        }

        // The superclass queues the intent, and onHandleIntent later receives it on the worker
        // thread.
        return super.onStartCommand(intent, flags, startId);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        context = getApplicationContext();
        // Plan totals are computed from the database before this run's usage samples are added in
        // marshmallow.
        checkPlans();

        try {
            // A missing or non-numeric "osType" makes parseInt throw, and Utils.checkOS then
            // supplies the value.
            osType = Integer.parseInt(Utils.getPrefs(context, "osType"));

        } catch (Exception e) {
            osType = Utils.checkOS(context);

        }
        // Sampling runs only for values of 1 or more.
        if (osType >= 1) {
            marshmallow();
        }

    }

    public void updateNetworkStat(SqliteHelper sqliteHelper) {
        context = getApplicationContext();

        // Refreshes the "networkStatus" preference first, so packageWifiMobile reflects the
        // network at the time of this call.
        getConnectivityStatus(context);
        String packageWifiMobile = Utils.getPrefs(context, "networkStatus");

        //set up the network status
        if (packageWifiMobile == null || packageWifiMobile.equalsIgnoreCase("")) {
            // getConnectivityStatus can leave the preference unwritten when an unrecognised
            // network type is active while connection is non-zero, so an empty value triggers one
            // more attempt.
            getConnectivityStatus(context);
            Log.d("testingPattern", Utils.getPrefs(context, "networkStatus"));
        }

        // First-run branch. It is taken until "firstTimeData" is written at its end; after that
        // the else branch handles every call.
        if (!Utils.checkKey(context, "firstTimeData")) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {   //this will be calculated only the first time
                //get the day, month and hour details of device

                hourDayMonth = getDayMonthHour();
                Utils.setPrefs(context, "hourInt", String.valueOf(hourDayMonth[0]));
                Utils.setPrefs(context, "dayInt", String.valueOf(hourDayMonth[1]));
                Utils.setPrefs(context, "monthInt", String.valueOf(hourDayMonth[2]));

                long timePrevious;
                long timeCurrent;
                try {
                    // If "preTimeSt" holds a number, the window starts there and only apps seen in
                    // the last 5 minutes are sampled. If it is absent or not numeric, parsing
                    // throws and the window starts at today's midnight, with apps taken from
                    // midnight onward.
                    timePrevious = Long.parseLong(Utils.getPrefs(context, "preTimeSt"));
                    mobileDataStat = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5), System.currentTimeMillis());
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                    Calendar cl = Calendar.getInstance();
                    // get today and clear time of day
                    cl.set(Calendar.HOUR_OF_DAY, 0);
                    cl.set(Calendar.MINUTE, 0);
                    cl.set(Calendar.SECOND, 0);

                    // For a run at 14:30, timePrevious is today's 00:00:00; the milliseconds of
                    // the current instant are not cleared.
                    timePrevious = cl.getTimeInMillis();
                    mobileDataStat = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, timePrevious, System.currentTimeMillis());
                    Log.d("testingTime", timePrevious + " :timing");
                    Utils.setPrefs(context, "preTimeSt", String.valueOf(timePrevious));
                }

                timeCurrent = System.currentTimeMillis();
                // The end of this window is stored as the start reference for the next run.
                Utils.setPrefs(context, "preTimeSt", String.valueOf(timeCurrent));
                //now enter the data in our own database
                for (UsageStats stat : mobileDataStat) {
                    String packageName = stat.getPackageName();

                    try {
                        // Returns {kilobytes, uid}. An exception for one package is logged and the
                        // loop moves on to the next package.
                        long[] kbAndUid = networkStatsData(context, packageName, packageWifiMobile, timePrevious, timeCurrent);
                        Log.d("testingDataM", packageName + " " + kbAndUid[0] + " " + timePrevious + " " + timeCurrent);
                        sqliteHelper.addNetworkDataNew(String.valueOf(kbAndUid[1]), packageName, kbAndUid[0], packageWifiMobile);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ErrorsADM", "samplesMarshmallow:" + e.getMessage());
                    }
                }
                // Marks the first run as done.
                Utils.setPrefs(context, "firstTimeData", "created");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Only apps that UsageStatsManager reports for the last 5 minutes are sampled on
                // later runs.
                List<UsageStats> mobileDataStat = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5), System.currentTimeMillis());
                hourDayMonth = getDayMonthHour();

                long timePrevious;
                long timeCurrent;
                try {
                    // A missing or non-numeric "preTimeSt" makes this throw, and the method
                    // returns without writing anything; a valid value only lets the method
                    // continue.
                    timePrevious = Long.parseLong(Utils.getPrefs(context, "preTimeSt"));
                    timeCurrent = System.currentTimeMillis();


                    try{
                        // The window start is replaced by today's midnight, so each sample covers
                        // midnight to now, whatever the stored value was. Both paths compute the
                        // same midnight.
                        Calendar calendar = Calendar.getInstance();
                        // get today and clear time of day
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        timePrevious = calendar.getTimeInMillis();

                    }catch (Exception e) {
                        Calendar calendar = Calendar.getInstance();
                        // get today and clear time of day
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        timePrevious = calendar.getTimeInMillis();
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                //now enter the data in our own database
                for (UsageStats stat : mobileDataStat) {
                    String packageName = stat.getPackageName();

                    try {
                        // Each package's count covers the whole day so far.
                        long[] kbAndUid = networkStatsData(context, packageName, packageWifiMobile, timePrevious, timeCurrent);
                        sqliteHelper.addNetworkDataNew(String.valueOf(kbAndUid[1]), packageName, kbAndUid[0], packageWifiMobile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ErrorsADM", "samplesMarshmallow:" + e.getMessage());
                    }

                }
                // The hour, day and month are recorded only after every package has been written.
                Utils.setPrefs(context, "hourInt", String.valueOf(hourDayMonth[0]));
                Utils.setPrefs(context, "dayInt", String.valueOf(hourDayMonth[1]));
                Utils.setPrefs(context, "monthInt", String.valueOf(hourDayMonth[2]));
            }
        }

    }

    /**
     * Reads the default time zone. For 17:05 on the 9th of March it returns {17, 9, 3}; MONTH is
     * 0-based, hence the +1.
     */
    public int[] getDayMonthHour() {

        int[] values = new int[3];
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        values[0] = hour;
        values[1] = day;
        values[2] = month;
        return values;
    }

    /**
     * Writes "wifi", "roaming", "mobile" or "nodata" to the "networkStatus" preference.
     */
    public void getConnectivityStatus(Context context) {
        try {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();

                // A network counts only when it is active, connected or connecting, available and
                // connected.
                if (netInfo != null
                        && netInfo.isConnectedOrConnecting()
                        && cm.getActiveNetworkInfo().isAvailable()
                        && cm.getActiveNetworkInfo().isConnected()) {
                /*for wifi */
                    if (netInfo.getType() == (ConnectivityManager.TYPE_WIFI)) {
                        Utils.setPrefs(context, "networkStatus", "wifi");
                    } else if (netInfo.isRoaming() && netInfo.getType() == (ConnectivityManager.TYPE_MOBILE)) {
                        Utils.setPrefs(context, "networkStatus", "roaming");
                    } else if (netInfo.getType() == (ConnectivityManager.TYPE_MOBILE) && !netInfo.isRoaming()) {
                        Utils.setPrefs(context, "networkStatus", "mobile");
                    } else if (connection == 0) {
                        Utils.setPrefs(context, "networkStatus", "nodata");
                    }
                } else {
                    Utils.setPrefs(context, "networkStatus", "nodata");
                }
            } else {
                Utils.setPrefs(context, "networkStatus", "nodata");
            }
        } catch (Exception ignore) {
            // Any failure while querying the network is recorded as "nodata".
            Utils.setPrefs(context, "networkStatus", "nodata");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static long[] networkStatsData(Context context, String packageName, String connection, long startTime, long stopTime) {

        NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext().getSystemService(NETWORK_STATS_SERVICE);
        long[] finalTotal = new long[2];
        ApplicationInfo info;
        int uid = 0;
        // Any value other than "wifi", including "roaming" and "nodata", queries the mobile
        // network.
        int connectionType = (connection.equalsIgnoreCase("wifi")) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        // The uid is looked up in the Utils.installedHM cache. On a miss the cache is rebuilt from
        // Utils.getAppList and checked once more; if the package is still unknown, uid stays 0.
        info = Utils.installedHM.get(packageName);
        if (info != null) {
            uid = info.uid;
        } else {
            Utils.installedHM.clear();
            List<ApplicationInfo> listInfo = new ArrayList<>();

            listInfo.addAll(Utils.getAppList(context));
            for (ApplicationInfo infoTemp : listInfo) {
                Utils.installedHM.put(infoTemp.packageName, infoTemp);
            }
            ApplicationInfo info1 = Utils.installedHM.get(packageName);
            if (info1 != null) {
                uid = info1.uid;
            }
        }

        long total = 0;
        finalTotal[0] = 0;
        finalTotal[1] = 0;
        NetworkStats.Bucket bucket;
        long newTotal = 0;
        NetworkStats networkStats = null;

        if (networkStatsManager != null) {
            try {
                // The subscriber id selects which mobile subscription to query; the summary covers
                // the whole time range per uid.
                networkStats = networkStatsManager.querySummary(connectionType, Utils.getSubscriberId(context, connectionType), startTime, stopTime);

                bucket = new NetworkStats.Bucket();
                // The do-while reads the first bucket before testing hasNextBucket, matching how
                // NetworkStats is iterated.
                do {
                    networkStats.getNextBucket(bucket);
                    // Only buckets for this uid are added, and uid 0 is excluded, so an unknown
                    // package yields 0 KB.
                    if (bucket.getUid() == uid && uid != 0) {
                        long rx = bucket.getRxBytes();
                        long tx = bucket.getTxBytes();
                        newTotal = rx + tx;
                        total += newTotal;
                        Log.d("ttt", rx + " " + tx + " " + newTotal + " " + total);
                    }
                } while (networkStats.hasNextBucket());
                networkStats.close();
            } catch (Exception e) {
            }
        } else {
            networkStats.close();
        }
        // Integer division truncates: 1,500,000 bytes gives 1464 KB, and anything under 1024 bytes
        // gives 0.
        finalTotal[0] = (total / 1024);// in kb
        finalTotal[1] = uid;
        total = 0;
        Log.d("ttt", "final Total " + finalTotal[0] + " " + finalTotal[1] + " " + total);
        return finalTotal;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, a one-shot broadcast to DataAlarmReceiver is scheduled.
        Intent restartService = new Intent(getApplicationContext(), DataAlarmReceiver.class);
        restartService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        restartService.setPackage(getPackageName());
        // Request code 405 identifies this PendingIntent, and FLAG_ONE_SHOT means it can be sent
        // only once.
        PendingIntent restartServicePI = PendingIntent.getBroadcast(getApplicationContext(), 405, restartService, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device; the broadcast is due
        // 1000 ms from now.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);
    }

    /**
     * Rolls a plan over once its end time has passed. The end date becomes the new start date, the
     * plan's per-day map is removed, and the notification flag is reset to "true" so the next
     * window can warn again. Returns whether it rolled over.
     */
    private Boolean timeHasEnded(Context context, String endDate, String notification, String startDate, String endDay, String plan) {
        Boolean ended = false;
        if (Utils.checkSP(context, endDay)) {
            // Long.parseLong throws if the stored end is not numeric, and nothing here catches
            // that.
            if (System.currentTimeMillis() > Long.parseLong(Utils.getPrefs(context, endDay))) {
                String endDaySTR = Utils.getPrefs(context, endDate);
                Utils.setPrefs(context, startDate, endDaySTR);
                Utils.removePrefs(context, plan);
                Utils.setPrefs(context, notification, "true");
                ended = true;
            }
        }
        return ended;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setUpPlans(Context context, String startDate, String customDays, Long limit, int id, String limitStr, String notification, String endDate, String endDay, String plan, String connectionP) {
        Log.e("PlanTesting", "setUpPlans:started:");
        long sum = 0;

        // The shared map is emptied so values from a plan checked earlier in this run are not
        // mixed in.
        Utils.planList.clear();
        String startDay = Utils.getPrefs(context, startDate);
        try {

            //start day parse

            custumDays = TimeUnit.DAYS.toMillis(Long.parseLong(Utils.getPrefs(context, customDays)));
            try {
                startDayms = new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(startDay).getTime();
            } catch (ParseException e) {
                // On a parse failure startDayms keeps its previous value, and the window is
                // computed from that value.
                e.printStackTrace();
            }
            endDayms = startDayms + custumDays;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(endDayms);
            String endDayS = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(calendar.getTime());

            // The end is stored in both forms: ms for timeHasEnded and text for the next start
            // date.
            Utils.setPrefs(context, endDay, String.valueOf(endDayms));
            Utils.setPrefs(context, endDate, endDayS);

            // The window includes its start instant and excludes its end instant.
            if (System.currentTimeMillis() >= startDayms && System.currentTimeMillis() < endDayms) {
                SqliteHelper sqliteHelperP = new SqliteHelper(context);
                // Loads the plan's stored per-day map, if one exists, so earlier days in the
                // window count toward the sum.
                if (Utils.getHashmap(context, plan) != null) {
                    Utils.planList = Utils.getHashmap(context, plan);
                }

                //get results for day, sum.
                day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);

                // Today's per-connection totals for the current day and month.
                allData = sqliteHelperP.pieCharDayData(day, month);

                if (connectionP.equalsIgnoreCase("mobile")) {
                    mobileTotal = allData[1];
                } else if (connectionP.equalsIgnoreCase("roaming")) {
                    mobileTotal = allData[2];
                }
                // Today's entry is replaced rather than added to, so repeated runs on one day do
                // not double count.
                Utils.planList.put(Utils.today(), mobileTotal);

                // The map is saved before the limit check, so today's value is kept even if
                // notifying fails.
                Utils.saveHashmap(context, Utils.planList, plan);

                for (Map.Entry<String, Long> entry : Utils.planList.entrySet()) {
                    sum += entry.getValue();
                }

                // A sum exactly equal to the limit does not notify.
                if (sum > limit) {
                    try {
                        createNotificationForPlan(context, limit, id, connectionP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void createNotificationForPlan(Context context, Long tempKBLimit, int id, String connectionP) {
        // Only the exact value 1024 is changed, and it only alters the text passed to
        // Utils.getTotalDa.
        if (tempKBLimit == 1024) {
            tempKBLimit = (long) 1025;
        }

        // On O and later the notification goes through a channel built by Utils. Older versions
        // build it directly, with a tap that opens MainActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Utils.createChannels(context);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The plan id serves as the notification id, so a new notice for the same plan
            // replaces the previous one.
            manager.notify(id, Utils.getAndroidChannelNotification(context, Utils.getTotalDa(tempKBLimit), connectionP, id).build());

        } else {
            Intent myIntent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notif = new Notification.Builder(context)
                    .setContentTitle("Threshold Limit Reached!")
                    .setContentText("Over " + Utils.getTotalDa(tempKBLimit) + " used on " + connectionP)
                    .setTicker("Data Limit Exceeded!")
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true).setSmallIcon(R.drawable.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo)).build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notif);
        }

        // Ids 10 and 11 clear the mobile and roaming flags, which stops checkPlans from calling
        // setUpPlans for that plan until timeHasEnded sets the flag back to "true".
        if (id == 10) {
            Utils.setPrefs(context, "notificationM", "false");
        } else if (id == 11) {
            Utils.setPrefs(context, "notificationR", "false");
        } else if (id == 12) {
            Utils.setPrefs(context, "notificationSH", "false");
        }
    }

    @Override
    public void onDestroy() {
        // On O and above the restart broadcast is always sent. Below O it is sent only while the
        // app is in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent("restartApps");
            intent.putExtra("alarm", "first");
            sendBroadcast(intent);
            Log.e("ServiceTesting", "ondestro: Data Service detroyed");
        } else {
            // N_MR1 is the level just before O, so this test holds for every version that reaches
            // the else branch.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                // Reads the context field set in onStartCommand and onHandleIntent.
                if (Utils.isAppIsInBackground(context)) {
                    Intent intent = new Intent("restartApps");
                    intent.putExtra("alarm", "first");
                    sendBroadcast(intent);
                }
            }
        }
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void checkPlans() {
        SqliteHelper sqliteHelper = new SqliteHelper(getApplicationContext());
        context = getApplicationContext();
        // Stores the connection code used by getConnectivityStatus and aboveMarshmallow.
        connection = Utils.getConnectivityStatus(getApplicationContext());

        // The restartApps action is broadcast when the speed indicator is switched on.
        if (Utils.checkSP(getApplicationContext(), "SpeedIndicator")) {
            if (Utils.getPrefs(getApplicationContext(), "SpeedIndicator").equalsIgnoreCase("on")) {
                Intent intent = new Intent("restartApps");
                sendBroadcast(intent);
            }
        }

        if (Utils.checkSP(context, "notificationM")) {
            if (Utils.getPrefs(context, "notificationM").equalsIgnoreCase("true")) {
                // The mobile plan uses notification id 10 and keys ending in M. A missing "limitM"
                // makes Long.parseLong throw, and neither this method nor onHandleIntent catches
                // it.
                setUpPlans(context, "startDateM", "customDaysM", Long.parseLong(Utils.getPrefs(context, "limitM")), 10, "limitStrM", "notificationM", "endDateM", "endDayM", "planM", "mobile");
            }
        }

        if (Utils.checkSP(context, "notificationR")) {
            if (Utils.getPrefs(context, "notificationR").equalsIgnoreCase("true")) {
                // The roaming plan mirrors the mobile plan with id 11 and keys ending in R.
                setUpPlans(context, "startDateR", "customDaysR", Long.parseLong(Utils.getPrefs(context, "limitR")), 11, "limitStrR", "notificationR", "endDateR", "endDayR", "planR", "roaming");
            }
        }

        if (Utils.checkSP(context, "endDateM")) {
            // Runs after setUpPlans has rewritten the end from the current start date, so expiry
            // is tested against the freshly computed end.
            timeHasEnded(context, "endDateM", "notificationM", "startDateM", "endDayM", "planM");
        }

        if (Utils.checkSP(context, "endDateR")) {
            timeHasEnded(context, "endDateR", "notificationR", "startDateR", "endDayR", "planR");
        }

        sqliteHelper.updateSharedPlan();

    }


    private void aboveMarshmallow(Context context) {
        SqliteHelper sqliteHelper = new SqliteHelper(getApplicationContext());

        // Runs only on versions above M.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            // Only apps reported for the last 5 minutes are checked for today's totals.
            List<UsageStats> todayWifiQueryStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5), System.currentTimeMillis());

            Log.d("testingSize", todayWifiQueryStats.size() + " :size");

            for (int i = 0; i < todayWifiQueryStats.size(); i++) {
                // The connection code selects the category. Usage above 1 adds or updates the
                // app's row; otherwise the row is deleted. Codes other than 1, 2 and 3 write
                // nothing.
                if (connection == 1) {    //for wifi
                    long dataUsedWifi = Utils.dataUsed(context, todayWifiQueryStats.get(i).getPackageName(), "today", "wifi");
                    if (dataUsedWifi > 1) {
                        sqliteHelper.addEntriesToTable(context, todayWifiQueryStats.get(i).getPackageName(), "wifi", dataUsedWifi, "today");
                    } else {
                        sqliteHelper.deleteEnteriesFromTable(context, todayWifiQueryStats.get(i).getPackageName(), "wifi", dataUsedWifi, "today");
                    }
                } else if (connection == 2) {
                    long dataUsedMobile = Utils.dataUsed(context, todayWifiQueryStats.get(i).getPackageName(), "today", "mobile");
                    if (dataUsedMobile > 1) {
                        sqliteHelper.addEntriesToTable(context, todayWifiQueryStats.get(i).getPackageName(), "mobile", dataUsedMobile, "today");
                    } else {
                        sqliteHelper.deleteEnteriesFromTable(context, todayWifiQueryStats.get(i).getPackageName(), "mobile", dataUsedMobile, "today");
                    }
                } else if (connection == 3) {
                    // for today date
                    long dataUsedRoaming = Utils.dataUsedForRoaming(context, todayWifiQueryStats.get(i).getPackageName(), "today", "mobile");
                    if (dataUsedRoaming > 1) {
                        sqliteHelper.addEntriesToTable(context, todayWifiQueryStats.get(i).getPackageName(), "roaming", dataUsedRoaming, "today");
                    } else {
                        sqliteHelper.deleteEnteriesFromTable(context, todayWifiQueryStats.get(i).getPackageName(), "roaming", dataUsedRoaming, "today");
                    }
                }
            }

            // A second pass over apps used since midnight on the first day of this month fills the
            // "thisMonth" rows with the same per-connection rules.
            List<UsageStats> monthlyQueryStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, Utils.dateToMili(context, Utils.thisMonth("firstDay").trim().concat("00:00:00")), System.currentTimeMillis());
            for (int i = 0; i < monthlyQueryStats.size(); i++) {
                if (connection == 1) {    //for wifi
                    long dataMonthUsedWifi = Utils.dataUsed(context, monthlyQueryStats.get(i).getPackageName(), "thisMonth", "wifi");
                    if (dataMonthUsedWifi > 1) {
                        sqliteHelper.addEntriesToTable(context, monthlyQueryStats.get(i).getPackageName(), "wifi", dataMonthUsedWifi, "thisMonth");
                    } else {
                        sqliteHelper.deleteEnteriesFromTable(context, monthlyQueryStats.get(i).getPackageName(), "wifi", dataMonthUsedWifi, "thisMonth");
                    }
                } else if (connection == 2) {
                    long dataMonthUsedMobile = Utils.dataUsed(context, monthlyQueryStats.get(i).getPackageName(), "thisMonth", "mobile");
                    if (dataMonthUsedMobile > 1) {
                        sqliteHelper.addEntriesToTable(context, monthlyQueryStats.get(i).getPackageName(), "mobile", dataMonthUsedMobile, "thisMonth");
                    } else {
                        sqliteHelper.deleteEnteriesFromTable(context, monthlyQueryStats.get(i).getPackageName(), "mobile", dataMonthUsedMobile, "thisMonth");
                    }
                } else if (connection == 3) {
                    long dataMOnthUsedRoaming = Utils.dataUsedForRoaming(context, monthlyQueryStats.get(i).getPackageName(), "thisMonth", "mobile");
                    if (dataMOnthUsedRoaming > 1) {
                        sqliteHelper.addEntriesToTable(context, monthlyQueryStats.get(i).getPackageName(), "roaming", dataMOnthUsedRoaming, "thisMonth");
                    } else {
                        sqliteHelper.deleteEnteriesFromTable(context, monthlyQueryStats.get(i).getPackageName(), "roaming", dataMOnthUsedRoaming, "thisMonth");
                    }
                }
            }
        }
    }

    private void marshmallow() {
        context = getApplicationContext();
        SqliteHelper sqliteHelper = new SqliteHelper(getApplicationContext());
        // The manager is assigned before updateNetworkStat, which dereferences it.
        mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        sqliteHelper.updateSharedPlan();
        updateNetworkStat(sqliteHelper);
    }

}
