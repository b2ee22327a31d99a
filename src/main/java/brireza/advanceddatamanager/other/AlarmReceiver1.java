/*
 * When Utils.isMarshmallowAndAbove is false, each broadcast logs the current time, starts the
 * TrafficSample service and schedules this same receiver again as a one-shot RTC_WAKEUP alarm, so
 * the receiver keeps itself running as a chain of alarms. When that check is true, nothing happens
 * and no further alarm is set, which ends the chain.
 */
package brireza.advanceddatamanager.other;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Long triggerTime = System.currentTimeMillis()+(30 * 1000) ;


        Boolean isMarshmallow =  Utils.isMarshmallowAndAbove(context);
        if(!isMarshmallow){
            Log.d("alarmDone", "done");
            Date now = Calendar.getInstance().getTime();
            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
            String newDateStr = curFormater.format(now);
            Log.d("dteTest", newDateStr);
            Intent trafficIntent = new Intent(context, TrafficSample.class);
            context.startService(trafficIntent);

            try {
                // The next alarm comes after 60 s when the app is in the background and after 10 s
                // otherwise. An exception from the check also falls back to 60 s.
                boolean isAppBg = Utils.isAppIsInBackground(context);
                if (isAppBg) {
                    triggerTime = System.currentTimeMillis() + (60 * 1000);
                }
                else {

                    triggerTime = System.currentTimeMillis()+(10 * 1000) ;
                }
            }
            catch (Exception e){

                triggerTime = System.currentTimeMillis() + (60 * 1000);

            }

            AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent intentAlarm=new Intent(context, AlarmReceiver1.class);

            // The fixed request code 1253 with FLAG_UPDATE_CURRENT yields the same PendingIntent
            // each time, so am.set replaces any alarm still pending instead of adding a second
            // one.
            PendingIntent pi= PendingIntent.getBroadcast(context, 1253, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }
    }
}
