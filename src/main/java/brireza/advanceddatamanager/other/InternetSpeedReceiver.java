/*
 * Keeps NotificationService in line with the "SpeedIndicator" preference whenever a broadcast
 * arrives: it starts the service when the preference is "on" and otherwise stops it if it is
 * running.
 */
package brireza.advanceddatamanager.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class InternetSpeedReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing preference counts as off, which leads to the stop branch.
        if (Utils.checkSP(context,"SpeedIndicator") && Utils.getPrefs(context, "SpeedIndicator").equalsIgnoreCase("on")){
                //start the service again
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Intent i = new Intent(context, NotificationService.class);
                        context.startService(i);
                    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        Intent i = new Intent(context, NotificationService.class);
                        // From O onward an app in the background must use startForegroundService,
                        // and the service must then call startForeground promptly.
                        context.startForegroundService(i);
                    }
        }else if (Utils.isMyServiceRunning(NotificationService.class,context)) {  //the service is stopped by user so, it will be stopped here from restarting
                Intent i = new Intent(context, NotificationService.class);
                context.stopService(i);
        }
    }
}
