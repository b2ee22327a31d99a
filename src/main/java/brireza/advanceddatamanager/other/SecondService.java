/*
 * Runs as a queued background job that records per-app data usage into the SQLite store. Each
 * intent first classifies the active network and re-arms three notification flags. On devices
 * newer than Marshmallow it then walks the apps reported by UsageStatsManager for yesterday and
 * for last month, adding or deleting their wifi, mobile or roaming rows through SqliteHelper.
 * After each run, and again on destruction, the "yesterdayUpdate" preference is set to
 * Utils.tommorowDay(). Removing the task schedules a restart one second later, and destruction
 * broadcasts "restartApps".
 */
package brireza.advanceddatamanager.other;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SecondService extends IntentService {
    private Context context;
    private UsageStatsManager mUsageStatsManager;
    /**
     * Emptied in onCreate so a new service instance starts with no leftover package names.
     */
    private List<String> packageList = new ArrayList<>();
    /**
     * Network kind code: 0 until checkConnection sets 1 to 4. It lives as long as the service
     * instance, so a later intent on the same instance sees the previous value.
     */
    private int connection = 0;
    /**
     * Chooses between "mobile" rows and "roaming" rows in abovemarshmallow; starts false.
     */
    private boolean isRoaming = false;
    private int osType = 5;

    public SecondService() {
        // The name passed to IntentService labels its worker thread, and intents are handled there
        // one at a time.
        super(SecondService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached application context used by checkConnection and abovemarshmallow; the lifecycle
        // runs onCreate before any onHandleIntent, so it is set by then.
        context = getApplicationContext();
        if (packageList != null)
            packageList.clear();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onHandleIntent(@Nullable Intent intent)
    {
        // The guard admits M and newer, but abovemarshmallow only does work strictly above M. On
        // an M device a run just classifies the network and stamps the date.
        checkConnection();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            abovemarshmallow();
        }
        // Stamped after the sweep, so it reflects a completed pass over both periods.
        Utils.setPrefs(context, "yesterdayUpdate", Utils.tommorowDay());
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        restartService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        restartService.setPackage(getPackageName());
        // One-shot service intent with request code 405. ELAPSED_REALTIME counts from boot but
        // does not wake a sleeping device, so the restart fires 1000 ms later or at the next wake.
        PendingIntent restartServicePI = PendingIntent.getService(
                getApplicationContext(), 405, restartService, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);
    }

    @Override
    public void onDestroy() {
        // Same date stamp as onHandleIntent, then an implicit "restartApps" broadcast carrying
        // alarm=first goes to whichever receiver registers for it.
        Utils.setPrefs(context, "yesterdayUpdate", Utils.tommorowDay());
        Intent intent=new Intent("restartApps");
        intent.putExtra("alarm", "first");
        sendBroadcast(intent);
        super.onDestroy();
    }

    private void checkConnection()
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        assert cm != null;
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Requires a non-null active network that is also available and connected. A network that
        // is only connecting fails isConnected and skips the whole block.
        if (netInfo != null && netInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {

            // Mapping: wifi gives 1, non-roaming mobile gives 2, roaming gives 3 only if the
            // previous code was 2, and anything else gives 4. Example: a fresh instance
            // (connection 0) on a roaming mobile network falls through to 4.
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connection = 1;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE && !netInfo.isRoaming()) {
                connection = 2;
            } else if (netInfo.isRoaming() && connection == 2) {
                connection = 3;
            } else {
                connection = 4;
            }
            // Set for any connected network type, not just the one classified above.
            Utils.setPrefs(context, "wdNotification", "true");
            Utils.setPrefs(context, "mdNotification", "true");
            Utils.setPrefs(context, "rdNotification", "true");
        }
    }
    private void abovemarshmallow()
    {
        SqliteHelper sqliteHelper = new SqliteHelper(
                getApplicationContext());
        List<UsageStats> yesterdayQueryStats;
        List<UsageStats> montlyQueryStats;
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        {
            mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            // Window runs from yesterday 00:00:00 to 23:59:59. Utils.dateToMili parses the
            // Utils.yesterday() string with the time appended directly to it.
            yesterdayQueryStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY,
                    Utils.dateToMili(context, (Utils.yesterday().trim().concat("00:00:00"))),
                    Utils.dateToMili(context,(Utils.yesterday().trim().concat("23:59:59"))));
            for(int i=0;i<yesterdayQueryStats.size();i++)
            {
                long dataUsedWifi=Utils.dataUsed(context,yesterdayQueryStats.get(i).getPackageName(),"yesterday","wifi");
                long dataUsedMobile=Utils.dataUsed(context,yesterdayQueryStats.get(i).getPackageName(),"yesterday","mobile");
                long dataUsedRoaming=Utils.dataUsedForRoaming(context,yesterdayQueryStats.get(i).getPackageName(),"yesterday","mobile");
                // Totals above 1 are written; 0, 1 or less delete the row. This keeps each
                // package's row for that network and period in step with the latest figure.
                if(dataUsedWifi>1)
                {
                    sqliteHelper.addEntriesToTable(context, yesterdayQueryStats.get(i).getPackageName(), "wifi", dataUsedWifi, "yesterday");
                }
                else
                {
                    sqliteHelper.deleteEnteriesFromTable(context, yesterdayQueryStats.get(i).getPackageName(), "wifi", dataUsedWifi, "yesterday");
                }
                // When isRoaming is false, "mobile" rows use the mobile total. When true,
                // "roaming" rows store the roaming total but are gated on the mobile total.
                if(!isRoaming)
                {
                    if(dataUsedMobile>1)
                    {
                        sqliteHelper.addEntriesToTable(context, yesterdayQueryStats.get(i).getPackageName(), "mobile", dataUsedMobile, "yesterday");
                    }
                    else
                    {
                        sqliteHelper.deleteEnteriesFromTable(context, yesterdayQueryStats.get(i).getPackageName(), "mobile", dataUsedMobile, "yesterday");
                    }
                }
                else  if(isRoaming)
                {
                    if(dataUsedMobile>1)
                    {
                        sqliteHelper.addEntriesToTable(context, yesterdayQueryStats.get(i).getPackageName(), "roaming", dataUsedRoaming, "yesterday");
                    }
                    else
                    {
                        sqliteHelper.deleteEnteriesFromTable(context, yesterdayQueryStats.get(i).getPackageName(), "roaming", dataUsedRoaming, "yesterday");
                    }
                }
            }
            // Last month's window runs from its first day at 00:00:00 to its last day at 23:59:00.
            montlyQueryStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY,
                    Utils.dateToMili(context, (Utils.lastMonth("firstDay").trim().concat("00:00:00"))),
                    Utils.dateToMili(context,(Utils.lastMonth("lastDay").trim().concat("23:59:00"))));
            // Same add-or-delete rule as the daily loop, keyed "lastMonth" instead of "yesterday".
            for(int i=0;i<montlyQueryStats.size();i++)
            {
                long dataMOnthUsedRoaming=Utils.dataUsedForRoaming(context,montlyQueryStats.get(i).getPackageName(),"lastMonth","mobile");
                long dataMonthUsedWifi=Utils.dataUsed(context,montlyQueryStats.get(i).getPackageName(),"lastMonth","wifi");
                long dataMonthUsedMobile=Utils.dataUsed(context,montlyQueryStats.get(i).getPackageName(),"lastMonth","mobile");
                if(dataMonthUsedWifi>1)
                {
                    sqliteHelper.addEntriesToTable(context, montlyQueryStats.get(i).getPackageName(), "wifi", dataMonthUsedWifi, "lastMonth");
                }
                else
                {
                    sqliteHelper.deleteEnteriesFromTable(context, montlyQueryStats.get(i).getPackageName(), "wifi", dataMonthUsedWifi, "lastMonth");
                }
                if(!isRoaming)
                {
                    if(dataMonthUsedMobile>1)
                    {
                        sqliteHelper.addEntriesToTable(context, montlyQueryStats.get(i).getPackageName(), "mobile", dataMonthUsedMobile, "lastMonth");
                    }
                    else
                    {
                        sqliteHelper.deleteEnteriesFromTable(context, montlyQueryStats.get(i).getPackageName(), "mobile", dataMonthUsedMobile, "lastMonth");
                    }
                }
                else  if(isRoaming)
                {
                    if(dataMonthUsedMobile>1)
                    {
                        sqliteHelper.addEntriesToTable(context, montlyQueryStats.get(i).getPackageName(), "roaming", dataMOnthUsedRoaming, "lastMonth");
                    }
                    else
                    {
                        sqliteHelper.deleteEnteriesFromTable(context, montlyQueryStats.get(i).getPackageName(), "roaming", dataMOnthUsedRoaming, "lastMonth");
                    }
                }
            }
        }
    }
}
