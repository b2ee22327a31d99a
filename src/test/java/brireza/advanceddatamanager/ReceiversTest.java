/*
 * Robolectric tests that reach the app's manifest receivers by sending broadcasts the way the
 * system would, then read back what the receivers left behind: shared preferences, started or
 * stopped services, scheduled alarms and further broadcasts. Each test first prepares preferences
 * or shadow system services, then goes through send, then asserts. Started services are taken one
 * at a time from HomeTest.nextStartedService, so those assertions must follow the order in which
 * the receivers start them. Receivers that branch on the SDK level are called directly inside
 * CollectorTest.onSdk rather than broadcast.
 */
package brireza.advanceddatamanager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import brireza.advanceddatamanager.other.DataAlarmReceiver;
import brireza.advanceddatamanager.other.DataService;
import brireza.advanceddatamanager.other.InternetSpeedReceiver;
import brireza.advanceddatamanager.other.NotificationService;
import brireza.advanceddatamanager.other.RebootReceiver;
import brireza.advanceddatamanager.other.TrafficSample;
import brireza.advanceddatamanager.other.Utils;

import static brireza.advanceddatamanager.CollectorTest.onSdk;
import static brireza.advanceddatamanager.HomeTest.nextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manifest's receivers, reached by broadcasts sent as the system sends them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Robolectric gives each test a fresh application, so preferences and shadow state set in one
     * test do not leak into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every broadcast-driven test goes through here; the receivers' effects are visible only after
     * it returns.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Delivery to manifest receivers is queued on the main looper, so without draining it
        // onReceive would not have run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootRestartsTrackingAndTheDataAlarm() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // RebootReceiver: a new day, so DataService is started again
        assertEquals(DataService.class.getName(), nextStartedService());
        // The boot path also sets this notification flag to the string "true", which is what the
        // assertion compares against.
        assertEquals("true", Utils.getPrefs(app, "mdNotification"));
        // DataAlarmReceiver: its next run is set a minute ahead
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The pending intent keeps the intent it was built from, which tells which receiver the
        // alarm will wake and with which extra.
        Intent next = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DataAlarmReceiver.class.getName(), next.getComponent().getClassName());
        assertEquals("first", next.getStringExtra("alarm"));
        // Requiring at least 50 seconds ahead, not a full 60, leaves room for the clock reading
        // taken here being later than the one the receiver used.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 50 * 1000);
    }

    @Test
    public void bootOnTheDayOfTheLastUpdateAsksDataAlarmReceiver() {
        // Storing today's day as the last update makes the boot look like the same day, so the
        // receiver takes its other branch and broadcasts to DataAlarmReceiver instead of
        // restarting DataService.
        Utils.setPrefs(app, "yesterdayUpdate", Utils.todaysDay());
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent toAlarm = null;
        // The loop keeps the last broadcast addressed to DataAlarmReceiver; if there is none,
        // toAlarm stays null and the next assertion fails with a NullPointerException.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (new ComponentName(app, DataAlarmReceiver.class).equals(sent.getComponent())) {
                toAlarm = sent;
            }
        }
        assertEquals("first", toAlarm.getStringExtra("alarm"));
        assertEquals("true", Utils.getPrefs(app, "wdNotification"));
    }

    /** RebootReceiver on API 23 and InternetSpeedReceiver on API 25 restart their services too. */
    @Test
    public void servicesRestartOnMarshmallowAndNougatMr1() {
        // onReceive is called directly inside onSdk instead of through send, so the receiver runs
        // while the reported SDK level is M.
        onSdk(Build.VERSION_CODES.M, () -> { new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED)); return null; });
        assertEquals(DataService.class.getName(), nextStartedService());

        // InternetSpeedReceiver restarts NotificationService only while this switch reads "on".
        Utils.setPrefs(app, "SpeedIndicator", "on");
        onSdk(Build.VERSION_CODES.N_MR1, () -> { new InternetSpeedReceiver().onReceive(app, new Intent("restartApps")); return null; });
        assertEquals(NotificationService.class.getName(), nextStartedService());
    }

    @Test
    public void connectivityChangeRecordsTheNetworkAndStartsSampling() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi disconnected and mobile connected, so the receiver has only mobile to record.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("mobile", Utils.getPrefs(app, "networkStatus"));
        assertEquals(TrafficSample.class.getName(), nextStartedService());

        // Mobile stays connected here; once Wi-Fi connects too, the recorded status becomes
        // "wifi", so Wi-Fi takes precedence when both are up.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("wifi", Utils.getPrefs(app, "networkStatus"));
    }

    @Test
    public void hotspotAndTetheringStatesAreRecorded() {
        // the hotspot reports WIFI_AP_STATE_ENABLED (13) and WIFI_AP_STATE_DISABLED (11)
        send(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra(WifiManager.EXTRA_WIFI_STATE, 13));
        // The hotspot flag is kept as the string "1" or "0", not as a boolean.
        assertEquals("1", Utils.getPrefs(app, "hotspot"));

        send(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra(WifiManager.EXTRA_WIFI_STATE, 11));
        assertEquals("0", Utils.getPrefs(app, "hotspot"));

        // no rndis interface on this machine
        send(new Intent("android.net.conn.TETHER_STATE_CHANGED"));
        assertEquals("0", Utils.getPrefs(app, "usbTethering"));
    }

    @Test
    public void restartAppsRestartsTheSpeedServiceOnlyWhenSwitchedOn() {
        Utils.setPrefs(app, "SpeedIndicator", "on");
        // One "restartApps" broadcast reaches both receivers, and DataService is started before
        // NotificationService, matching the order the next two assertions consume.
        send(new Intent("restartApps"));
        // DataAlarmReceiver restarts the collector, InternetSpeedReceiver the speed service
        assertEquals(DataService.class.getName(), nextStartedService());
        assertEquals(NotificationService.class.getName(), nextStartedService());

        Utils.setPrefs(app, "SpeedIndicator", "off");
        // A fake running-service entry makes NotificationService look alive, so with the switch
        // now off the receiver has a running service to stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        send(new Intent("restartApps"));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
