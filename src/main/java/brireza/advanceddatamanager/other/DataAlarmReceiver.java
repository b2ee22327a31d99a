/*
 * Runs on boot and on its own self-rescheduled alarm. Depending on ostType, it either starts
 * DataService and schedules the next alarm, or records the current network type and calls
 * SqliteHelper.updateAllValues(false) when TrafficSample is not running. It then re-arms the daily
 * limit flags once per day and runs six limit checks (wifi, mobile and roaming, each per day and
 * per month) through createNotificationAlarm. Each check reads usage from SqliteHelper, converts
 * it to the stored unit and posts a notification when usage exceeds the stored limit. The fields
 * are scratch state shared by onReceive and createNotificationAlarm, which relies on ostType, day
 * and month being set by onReceive first.
 */
package brireza.advanceddatamanager.other;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataAlarmReceiver extends BroadcastReceiver {

    Map<String, Long> list = new HashMap<>();
    String packageWifiMobile = "nodata", month = "";
    private String day;
    long startDayms = 0, endDayms = 0, custumDays = 0;
    private Long triggerTime = 0L;
    private long usedTotal = 0, dayDataTotal = 0, mobileTotal = 0, allDataMonthly;
    private String dataType = null, alarm = null;
    private Long limit = 0L, usedInUnit = 0L;
    /**
     * Holds per-network totals that createNotificationAlarm reads at index 0 for wifi, 1 for
     * mobile and 2 for roaming.
     */
    private long[] allData;
    /**
     * Selects the path. A value of 1 or more uses the DataService alarm chain and the pieChar*
     * queries; anything lower uses the connectivity and getPieChart*Entry path.
     */
    private int ostType;

    /**
     * A boot broadcast also starts DataService in this block. So with ostType 1 or more on API
     * 23+, the service receives a second start from the branch below in the same call.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {


        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, DataService.class);

            // From API 26 startForegroundService is used; below 23 nothing is started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.startService(serviceIntent);
            }
        }

        allData = new long[3];
        try {
            // A missing or non-numeric "osType" makes parseInt throw (null also gives
            // NumberFormatException). Utils.checkOS then supplies the value, which is not written
            // back to preferences.
            ostType = Integer.parseInt(Utils.getPrefs(context, "osType"));
        }
        catch (Exception e){
            e.printStackTrace();
            ostType = Utils.checkOS(context);
        }

        if (ostType >= 1) {
            // A missing extra counts as "first". Every alarm this receiver schedules also carries
            // "first", so other values arrive only from other senders.
            alarm = intent.getStringExtra("alarm");
            if (alarm == null)
                alarm = "first";
            if (alarm.equalsIgnoreCase("first")) {
                Intent serviceIntent = new Intent(context, DataService.class);
                serviceIntent.putExtra("time", alarm);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.startService(serviceIntent);
                }
            } else {
                Intent serviceIntent = new Intent(context, DataService.class);
                serviceIntent.putExtra("time", alarm);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context.startService(serviceIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                }

            }

            // API 26+ waits a fixed 60 s, while older versions wait 90 s in the background and 10
            // s in the foreground. All three use request code 1, the same component and the same
            // extra with FLAG_UPDATE_CURRENT, so each set replaces a pending alarm rather than
            // stacking another. set is inexact, so these delays are earliest times, not exact
            // ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                triggerTime = System.currentTimeMillis() + (1 * 60 * 1000);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intentAlarm = new Intent(context, DataAlarmReceiver.class);
                intentAlarm.putExtra("alarm", "first");
                PendingIntent pi = PendingIntent.getBroadcast(context, 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                if (Utils.isAppIsInBackground(context)) {
                    triggerTime = System.currentTimeMillis() + (90 * 1000);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent intentAlarm = new Intent(context, DataAlarmReceiver.class);
                    intentAlarm.putExtra("alarm", "first");
                    PendingIntent pi = PendingIntent.getBroadcast(context, 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
                } else {
                    triggerTime = System.currentTimeMillis() + (10 * 1000);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent intentAlarm = new Intent(context, DataAlarmReceiver.class);
                    intentAlarm.putExtra("alarm", "first");
                    PendingIntent pi = PendingIntent.getBroadcast(context, 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
                }


            }
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // getConnectivityStatus writes "networkStatus", which the next line reads back. If an
            // active network matches none of its cases, the previously stored value is read
            // instead.
            getConnectivityStatus(context);
            packageWifiMobile = getPrefs(context, "networkStatus");
            try {
                // Calendar.MONTH is zero-based, hence the +1: March gives "3". Both values are
                // unpadded strings, for example "7", and they are the day and month that
                // createNotificationAlarm queries on this path.
                day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SqliteHelper sqliteHelper = new SqliteHelper(context);

            // isMyServiceRunning answers true on an empty service list or an error, so in those
            // cases the reset is skipped.
            if (!isMyServiceRunning(TrafficSample.class, context)) {
                sqliteHelper.updateAllValues(false);
            }

        }

        // Re-enable the daily limit notifications on the first run of each day
        if (!Utils.today().equals(Utils.getPrefs(context, "notificationDay"))) {
            // The date is stored before the flags are set. A later broadcast on the same day
            // therefore skips this block, and a flag cleared by a notification stays cleared until
            // the date changes.
            Utils.setPrefs(context, "notificationDay", Utils.today());
            Utils.setPrefs(context, "wdNotification", "true");
            Utils.setPrefs(context, "mdNotification", "true");
            Utils.setPrefs(context, "rdNotification", "true");

        }

        // The ids 1 to 6 double as notification ids and, on API 26+, select which flag is cleared
        // after notifying. Each id must stay paired with its matching keys as shown.
        createNotificationAlarm(context, 1, "wdNotification", "wdCheck", "wd", "wifi", "today", "wdLimit");
        createNotificationAlarm(context, 2, "wmNotification", "wmCheck", "wm", "wifi", "thisMonth", "wmLimit");
        createNotificationAlarm(context, 3, "mdNotification", "mdCheck", "md", "mobile", "today", "mdLimit");
        createNotificationAlarm(context, 4, "mmNotification", "mmCheck", "mm", "mobile", "thisMonth", "mmLimit");
        createNotificationAlarm(context, 5, "rdNotification", "rdCheck", "rd", "roaming", "today", "rdLimit");
        createNotificationAlarm(context, 6, "rmNotification", "rmCheck", "rm", "roaming", "thisMonth", "rmLimit");
    }

    /**
     * Wifi-like transports (wifi, WiMAX, ethernet, Bluetooth) are all stored as "wifi". Roaming is
     * tested before the mobile type, so a roaming mobile link is stored as "roaming". A null
     * active network is stored as "nodata".
     */
    public void getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET
                    || activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                Utils.setPrefs(context, "networkStatus", "wifi");
            } else if (activeNetwork.isRoaming()) {                             // connected to the roaming
                Utils.setPrefs(context, "networkStatus", "roaming");
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {           // connected to the mobile provider's data plan
                Utils.setPrefs(context, "networkStatus", "mobile");
            }
        } else {
            Utils.setPrefs(context, "networkStatus", "nodata");
        }
    }

    /**
     * Scans running services for a matching class name. An empty list or any exception yields
     * true, so callers treat "cannot tell" as running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator<ActivityManager.RunningServiceInfo> iterator = manager.getRunningServices(Integer.MAX_VALUE).iterator();
            if (!iterator.hasNext()) {
                return true;
            }
            while (iterator.hasNext()) {
                if (serviceClass.getName().equals(iterator.next().service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reads from the "Data" preferences file and returns null when the key is absent. Here it is
     * used only for "networkStatus".
     */
    public String getPrefs(Context context, String PREF) {
        SharedPreferences sharedPref = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        String value = sharedPref.getString(PREF, null);
        return value;
    }

    /**
     * Checks one network and period limit. It proceeds only when both the notificationKey and
     * checkKey preferences equal "true", ignoring case. unitKey chooses "MB" or another unit and
     * defaults to "MB"; limitKey holds the limit in that unit. Usage from SqliteHelper is scaled
     * to the unit and compared against a nonzero limit.
     */
    private void createNotificationAlarm(Context context, int notificationId, String notificationKey, String checkKey, String unitKey, String network, String period, String limitKey) {

        // Cleared first because the field is shared across the six calls. A failed query then
        // compares zero instead of the previous check's usage.
        usedTotal = 0;
        SqliteHelper sqLiteHelper = new SqliteHelper(context);
        if (!TextUtils.isEmpty(Utils.getPrefs(context, notificationKey))) {
            if (Utils.getPrefs(context, notificationKey).equalsIgnoreCase("true")) {
                if (!TextUtils.isEmpty(Utils.getPrefs(context, checkKey))) {
                    if (Utils.getPrefs(context, checkKey).equalsIgnoreCase("true")) {
                        if (!TextUtils.isEmpty(Utils.getPrefs(context, unitKey))) {
                            dataType = Utils.getPrefs(context, unitKey);
                        } else
                            dataType = "MB";
                        // On this path onReceive never sets day and month, so they are computed
                        // here before the query.
                        if (ostType >= 1) {
                            try {
                                day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                                if (period.equalsIgnoreCase("today")) {
                                    try {
                                        // If a query throws, allData and usedTotal are left
                                        // untouched, so usedTotal stays 0 for this check.
                                        allData = sqLiteHelper.pieCharDayData(day, month);
                                        // Index 0 is wifi, 1 is mobile and 2 is roaming. A network
                                        // value that matches none of these leaves usedTotal at 0.
                                        if (network.equalsIgnoreCase("mobile")) {
                                            usedTotal = allData[1];
                                        } else if (network.equalsIgnoreCase("roaming")) {
                                            usedTotal = allData[2];
                                        } else if (network.equalsIgnoreCase("wifi")) {
                                            usedTotal = allData[0];
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (period.equalsIgnoreCase("thisMonth")) {
                                    allData = sqLiteHelper.pieCharMonthData(month);
                                    if (network.equalsIgnoreCase("mobile")) {
                                        usedTotal = allData[1];
                                    } else if (network.equalsIgnoreCase("roaming")) {
                                        usedTotal = allData[2];
                                    } else if (network.equalsIgnoreCase("wifi")) {
                                        usedTotal = allData[0];
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Uses day and month set earlier in onReceive; on the ostType 1+
                                // path they are set in the branch above instead. The month
                                // checks read the month entry.
                                allData = period.equalsIgnoreCase("thisMonth") ? sqLiteHelper.getPieChartMonthEntry(month) : sqLiteHelper.getPieChartDayEntry(day, month);
                                if (network.equalsIgnoreCase("mobile")) {
                                    usedTotal = allData[1];
                                } else if (network.equalsIgnoreCase("roaming")) {
                                    usedTotal = allData[2];
                                } else if (network.equalsIgnoreCase("wifi")) {
                                    usedTotal = allData[0];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(Utils.getPrefs(context, limitKey))) {
                            // A non-numeric limit makes parseLong throw. That is not caught here,
                            // so it leaves onReceive and skips the remaining checks.
                            limit = Long.parseLong(Utils.getPrefs(context, limitKey));
                        }
                        else
                            limit = 0L;

                        // Example: a usedTotal of 5,242,880 gives 5120 in "MB" and 5 in any other
                        // unit. Integer division truncates, so a usedTotal of 1023 gives 0 in
                        // "MB".
                        if (dataType.equalsIgnoreCase("MB")){
                            usedInUnit = usedTotal/(1024);
                        }
                        else
                            usedInUnit = usedTotal/(1024*1024);
                        // A limit of 0 means no limit. The check fires only when usage is strictly
                        // above the limit: with a limit of 500, usage of 501 notifies and usage of
                        // 500 does not.
                        if (limit < usedInUnit  && usedInUnit > 0 &&  limit != 0L) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Utils.createChannels(context);
                                NotificationManager mNotificationManager =
                                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // The message gets the limit joined to its unit, for example
                                // "500MB", plus the network name.
                                mNotificationManager.notify(notificationId, Utils.getAndroidChannelNotification(context, limit + dataType, network, notificationId).build());
                                // Clearing the flag stops repeats; daily flags come back the
                                // next day, monthly ones are not re-enabled here.
                                if (notificationId == 1) {
                                    Utils.setPrefs(context, "wdNotification", "false");
                                } else if (notificationId == 2) {
                                    Utils.setPrefs(context, "wmNotification", "false");
                                } else if (notificationId == 3) {
                                    Utils.setPrefs(context, "mdNotification", "false");
                                } else if (notificationId == 4) {
                                    Utils.setPrefs(context, "mmNotification", "false");
                                } else if (notificationId == 5) {
                                    Utils.setPrefs(context, "rdNotification", "false");
                                } else {

                                    Utils.setPrefs(context, "rmNotification", "false");
                                }
                            } else {
                                // Below API 26, this method clears no flag itself after notifying.
                                Utils.createNotification(context, limit + dataType, network, notificationId);
                            }
                        }
                        // Resets the shared scratch values so the next call cannot reuse this
                        // check's unit, limit or usage.
                        usedInUnit = 0L;
                        usedTotal = 0;
                        limit = 0L;
                        dataType = null;
                    }
                }
            }
        }

    }
}
