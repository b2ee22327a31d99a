/*
 * Keeps a traffic-sampling service alive and records which network carries data. Each broadcast
 * first looks up the running services and starts TrafficSample if it is not listed. It then reads
 * the Wi-Fi and mobile states from ConnectivityManager and stores "mobile", "nodata" or "wifi"
 * under the "networkStatus" preference. The month field is refreshed on every broadcast as a 1–12
 * string.
 */
package brireza.advanceddatamanager.other;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class NetworkReceiver extends BroadcastReceiver {

    HashMap<Integer, String> appNames = new HashMap();
    String month = "";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String currentDateandTime = df.format(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        try {
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH counts from zero, so one is added; in March the call returns 2 and
            // month becomes "3".
            int monthTh = c.get(Calendar.MONTH) + 1;
            month = String.valueOf(monthTh);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SqliteHelper sqliteHelper=new SqliteHelper(context);

        // The check matches by class name, so startService is called only when no running service
        // has the TrafficSample class name.
        if(!isMyServiceRunning(TrafficSample.class,context))
        {
            context.startService(new Intent(context, TrafficSample.class));
        }
        if (intent != null) {
            // Get ConnectivityManager
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // check Internet connection
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo returns null when the device has no network of that type; the state
            // is then null.
            final State wifi = wifiInfo != null ? wifiInfo.getState() : null;
            State mobile = mobileInfo != null ? mobileInfo.getState() : null;

            // Branch order matters. "mobile" needs both states present, Wi-Fi not connected and
            // mobile connected. "nodata" needs both present and neither connected. "wifi" is
            // chosen whenever Wi-Fi is connected, whatever mobile is doing. With a null state and
            // Wi-Fi not connected, nothing is written and the previous value stays.
            if (wifi != null && mobile != null && State.CONNECTED != wifi && State.CONNECTED == mobile) {
                Utils.setPrefs(context, "networkStatus", "mobile");
            } else if (wifi != null && mobile != null && State.CONNECTED != wifi && State.CONNECTED != mobile) {
                Utils.setPrefs(context, "networkStatus", "nodata");
            } else if (wifi != null && State.CONNECTED == wifi) {
                Utils.setPrefs(context, "networkStatus", "wifi");
            }
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the fully qualified class names
        // are compared.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public String getPrefs(Context context, String namekey) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // Reads from the private "Data" preference file and returns null when the key is absent.
        String name = sharedpreferences.getString(namekey, null);
        return name;
    }
}
