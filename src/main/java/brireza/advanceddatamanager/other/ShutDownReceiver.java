/*
 * Reacts to the device shutdown broadcast by recording the shutdown, settling the traffic database
 * state and starting TrafficSample. onReceive resolves the OS type from the "osType" preference,
 * falling back to Utils.checkOS, and acts only when it is below 1. getUidData then either just
 * raises "flagUp" when TrafficSample is already running, or resets all SqliteHelper values, raises
 * "flagUp" and "rebootFlag", and cancels the AlarmReceiver1 alarm.
 */
package brireza.advanceddatamanager.other;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import brireza.advanceddatamanager.activity.MainActivity;
import brireza.advanceddatamanager.model.DataModel;

public class ShutDownReceiver extends BroadcastReceiver {
    private static final String TAG = "ShutdownReceiver";
    ArrayList<DataModel> arrTemp = null;
    private int osType = 5;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric string, so a
            // missing or bad preference falls through to Utils.checkOS.
            osType = Integer.valueOf(Utils.getPrefs(context, "osType"));
        } catch (Exception e) {
            osType = Utils.checkOS(context);
        }
        if (osType < 1) {
            if ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction()))
            {
                context.stopService(new Intent(context, MainActivity.class));
                Utils.setPrefs(context, "shut_down", "Yesitis");
                if (arrTemp != null && arrTemp.size() > 0)
                    arrTemp.clear();
                // TrafficSample is started on both paths, so an exception inside getUidData still
                // leaves the sampler launched.
                try {
                    getUidData(context);
                    Intent trafficIntent = new Intent(context, TrafficSample.class);
                    context.startService(trafficIntent);
                } catch (Exception e) {
                    Intent trafficIntent = new Intent(context, TrafficSample.class);
                    context.startService(trafficIntent);
                }
            }
        }
    }

    public void getUidData(Context ctxt) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        simpleDateFormat.format(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.get(Calendar.HOUR_OF_DAY);
        final HashMap<Integer, Float> hash_map = new HashMap<Integer, Float>();
        final ArrayList<DataModel> arrData = new ArrayList<>();
        final SqliteHelper sqliteHelper = new SqliteHelper(ctxt);
        try {
            String currentMonth = String
                    .valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Running sampler: only the flag changes. Otherwise the stored values are reset and the
        // periodic alarm is cancelled.
        if (isMyServiceRunning(TrafficSample.class, ctxt)) {
            setPrefsBool(ctxt, "flagUp", true);
        } else {

            sqliteHelper.updateAllValues(false);
            setPrefsBool(ctxt, "flagUp", true);
            Intent intent = new Intent(ctxt, AlarmReceiver1.class);
            AlarmManager alarmManager = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
            // cancel only matches an alarm whose PendingIntent has the same request code (1253)
            // and an equal AlarmReceiver1 intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, 1253,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | 2);
            alarmManager.cancel(pendingIntent);
            Utils.setPrefsBool(ctxt, "rebootFlag", true);
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE places no cap on the list. Matching is by fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void setPrefsBool(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(
                "Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }
}
