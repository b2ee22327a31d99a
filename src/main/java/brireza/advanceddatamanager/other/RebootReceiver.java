/*
 * Restores notification and data-tracking state when it receives a broadcast, choosing a path from
 * Utils.isMarshmallowAndAbove. On that path it sets the three notification flags to "true". It
 * then either broadcasts to DataAlarmReceiver with alarm "first", when the stored
 * "yesterdayUpdate" equals today's day, or starts DataService. On the other path it sets boolean
 * preferences and schedules an AlarmReceiver1 broadcast four seconds later. Every exception is
 * swallowed, so a failure ends processing silently.
 */
package brireza.advanceddatamanager.other;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (Utils.isMarshmallowAndAbove(context)) {
                // A match means the stored day equals today's value from Utils.todaysDay, and only
                // then is the alarm receiver triggered instead of the service.
                if (Utils.getPrefs(context, "yesterdayUpdate").equalsIgnoreCase(Utils.todaysDay())) {
                    Utils.setPrefs(context, "wdNotification", "true");
                    Utils.setPrefs(context, "mdNotification", "true");
                    Utils.setPrefs(context, "rdNotification", "true");

                    Intent broadcastIntent = new Intent(context, DataAlarmReceiver.class);
                    broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    broadcastIntent.putExtra("alarm", "first");
                    context.sendBroadcast(broadcastIntent);

                } else {
                    Utils.setPrefs(context, "wdNotification", "true");
                    Utils.setPrefs(context, "mdNotification", "true");
                    Utils.setPrefs(context, "rdNotification", "true");

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent serviceIntent = new Intent(context, DataService.class);
                        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From API 26, startForegroundService is required to start a service from
                        // the background, and the started service must call startForeground
                        // shortly afterwards.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            // Pre-O behavior.
                            context.startService(serviceIntent);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From O and above ...
                            context.startForegroundService(serviceIntent);
                        }
                    }
                }


            } else {
                setPrefsBool(context, "reboot", true);
                // When rebootFlag is set, it and flagUp are both cleared; otherwise they keep
                // their stored values.
                if (getPrefsBool(context, "rebootFlag")) {
                    setPrefsBool(context, "rebootFlag", false);
                    setPrefsBool(context, "flagUp", false);
                }
                setPrefsBool(context, "reboot", true);
                Log.d("valuesModel", "5 " + getPrefsBool(context, "reboot"));

                // The trigger time is wall-clock time four seconds from now, and RTC_WAKEUP wakes
                // the device if it is asleep.
                Long triggerTime = System.currentTimeMillis() + 4000;
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intentAlarm = new Intent(context, AlarmReceiver1.class);

                // Request code 1253 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each
                // broadcast. Setting an alarm with that PendingIntent replaces any earlier pending
                // alarm instead of adding another.
                PendingIntent pi = PendingIntent.getBroadcast(context, 1253, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Compares fully qualified class names against every running service that ActivityManager
     * reports.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }

        }
        return false;


    }

    public void setPrefsBool(Context context, String namekey, boolean name) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(namekey, name);
        // apply writes the value asynchronously, but later reads in this process see the new value
        // at once.
        editor.apply();
    }


    public boolean getPrefsBool(Context context, String namekey) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // Returns false when the key has never been written.
        boolean done = sharedpreferences.getBoolean(namekey, false);
        return done;
    }
}
