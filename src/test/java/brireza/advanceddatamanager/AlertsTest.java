/*
 * Drives the alerts screen through Robolectric the way a user would. Each test opens
 * AlarmManagerActivity, taps a connection row and fills the limit dialog. It then checks the
 * stored prefs, the screen's labels, or the notifications raised when a DataAlarmReceiver
 * broadcast or a TrafficSample run compares recorded usage with the limits. Usage is planted with
 * CollectorTest's helpers, and the pre-Marshmallow cases first build the older database. Checks
 * run only after the main looper is idled, because delivery of broadcasts and of posted work waits
 * on it.
 */
package brireza.advanceddatamanager;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.TimeZone;

import brireza.advanceddatamanager.activity.AlarmManagerActivity;
import brireza.advanceddatamanager.other.DataAlarmReceiver;
import brireza.advanceddatamanager.other.DataService;
import brireza.advanceddatamanager.other.TrafficSample;
import brireza.advanceddatamanager.other.Utils;

import static brireza.advanceddatamanager.CollectorTest.preMarshmallowDatabase;
import static brireza.advanceddatamanager.CollectorTest.runService;
import static brireza.advanceddatamanager.CollectorTest.useThisMonthBelowM;
import static brireza.advanceddatamanager.CollectorTest.useToday;
import static brireza.advanceddatamanager.HomeTest.nextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The data-limit alerts screen (AlarmManagerActivity) and the checks that raise its alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Records every notification posted to the manager, so tests can look one up by id or count
     * them.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Test
    public void settingMobileLimitsStoresThemWithTheirUnits() {
        // A Wi-Fi monthly limit in GB is set first, so the last assertion can show that the mobile
        // dialog leaves the Wi-Fi unit alone.
        setLimits(R.id.selectWifiLL, "", "1", true);
        // The daily unit is left at its default of MB. Clicking the toggle switches the monthly
        // unit to GB, matching the MB and GB asserted below.
        AlarmManagerActivity screen = setLimits(R.id.selectMobileLL, "100", "2", true);

        assertEquals("100", Utils.getPrefs(app, "mdLimit"));
        assertEquals("MB", Utils.getPrefs(app, "md"));
        assertEquals("2", Utils.getPrefs(app, "mmLimit"));
        assertEquals("GB", Utils.getPrefs(app, "mm"));
        for (String key : new String[]{"mdCheck", "mmCheck", "mdNotification", "mmNotification"})
            assertEquals(key, "true", Utils.getPrefs(app, key));
        // The row label joins the number and its unit with no space between them.
        assertEquals("100MB", ((TextView) screen.findViewById(R.id.mobileDailyTV)).getText().toString());
        assertEquals("2GB", ((TextView) screen.findViewById(R.id.mobileMonthTV)).getText().toString());
        // the Wi-Fi unit set before stays
        assertEquals("GB", Utils.getPrefs(app, "wm"));
    }

    @Test
    public void dialogOpensOnTheStoredUnitsAndCancelKeepsThem() {
        setLimits(R.id.selectWifiLL, "", "1", true);
        // A new screen instance shows the dialog is filled from prefs, not from state left in the
        // earlier activity.
        AlarmManagerActivity screen = Robolectric.buildActivity(AlarmManagerActivity.class).setup().get();
        screen.findViewById(R.id.selectWifiLL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("GB", ((ToggleButton) dialog.findViewById(R.id.dataMonthlyTB)).getText().toString());
        dialog.findViewById(R.id.cancelBT).performClick();

        assertEquals("GB", Utils.getPrefs(app, "wm"));
    }

    @Test
    public void emptyOrZeroLimitClearsTheAlert() {
        // Limits are set first so the next call has something to clear.
        setLimits(R.id.selectMobileLL, "100", "2", false);
        // A zero daily limit and an empty monthly limit are both treated as no limit.
        AlarmManagerActivity screen = setLimits(R.id.selectMobileLL, "0", "", false);

        assertFalse(Utils.checkKey(app, "mdLimit"));
        assertFalse(Utils.checkKey(app, "mmLimit"));
        assertEquals("false", Utils.getPrefs(app, "mdNotification"));
        assertEquals("false", Utils.getPrefs(app, "mmNotification"));
        assertEquals(View.GONE, screen.findViewById(R.id.dailyMobileLL).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.customMobileOneLL).getVisibility());
    }

    @Test
    public void alarmTickNotifiesOnceWhenDailyLimitIsPassed() {
        setLimits(R.id.selectMobileLL, "1", "", false);
        // 2048 KB of mobile use today is twice the 1 MB daily limit.
        useToday(app, "mobile", 2048);

        tick();
        // The alarm tick starts DataService, and notification 3 is the mobile daily alert.
        assertEquals(DataService.class.getName(), nextStartedService());
        assertNotNull(notifications.getNotification(3));
        manager.cancelAll();
        // After the alert is dismissed, a second tick on the same day posts nothing.
        tick();
        assertEquals(0, notifications.size());
    }

    /** A daily alert that fired comes back the next day (here: the zone moved 26 hours ahead). */
    @Test
    public void dailyAlertComesBackTheNextDay() {
        // The default zone is JVM-wide, so it is restored in finally to keep it from leaking into
        // later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            setLimits(R.id.selectMobileLL, "1", "", false);
            useToday(app, "mobile", 2048);
            tick();
            manager.cancelAll();

            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            // Usage is planted again because the new zone puts today on a later date, which has no
            // rows yet.
            useToday(app, "mobile", 2048);
            tick();
            assertNotNull(notifications.getNotification(3));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void untickedBoxSilencesItsAlert() {
        AlarmManagerActivity screen = setLimits(R.id.selectMobileLL, "1", "", false);
        // The box starts ticked after set, so one click unticks it.
        screen.findViewById(R.id.dailyMobileCB).performClick();
        assertEquals("false", Utils.getPrefs(app, "mdCheck"));
        useToday(app, "mobile", 2048);

        tick();
        assertEquals(0, notifications.size());
    }

    /** Below M the alarm checks a monthly limit against this month's entry. */
    @Test
    public void alarmBelowMarshmallowChecksMonthlyLimitAgainstTheMonth() {
        preMarshmallowDatabase(app);
        // 3 MB this month, against the 1 MB monthly limit set next.
        useThisMonthBelowM(app, "mobile", 3 * 1024 * 1024);
        setLimits(R.id.selectMobileLL, "", "1", false);

        tick();
        // Notification 4 is the mobile monthly alert raised by the alarm path.
        assertNotNull(notifications.getNotification(4));
    }

    /** Below M the sampling service checks a monthly limit against this month's usage, once. */
    @Test
    public void trafficSampleChecksMonthlyLimitAgainstTheMonth() {
        preMarshmallowDatabase(app);
        useThisMonthBelowM(app, "mobile", 3 * 1024 * 1024);
        setLimits(R.id.selectMobileLL, "", "1", false);

        runService(TrafficSample.class);
        // TrafficSample posts its alert as notification 0 and then removes the mmLimit pref.
        assertNotNull(notifications.getNotification(0));
        assertFalse(Utils.checkKey(app, "mmLimit"));
    }

    /** Opens the alerts screen, taps a connection row and sets its limits in the dialog. */
    private AlarmManagerActivity setLimits(int row, String daily, String monthly, boolean monthlyGb) {
        AlarmManagerActivity screen = Robolectric.buildActivity(AlarmManagerActivity.class).setup().get();
        screen.findViewById(row).performClick();
        // The dialog opened by the row click, looked up through Robolectric's record of shown
        // dialogs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dailyLimitET)).setText(daily);
        ((EditText) dialog.findViewById(R.id.monthlyLimitET)).setText(monthly);
        // A single click switches the monthly unit from MB to GB.
        if (monthlyGb) dialog.findViewById(R.id.dataMonthlyTB).performClick();
        dialog.findViewById(R.id.setBT).performClick();
        // Lets work posted by the set button run before the caller makes its checks.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** One tick of the repeating alarm. */
    private void tick() {
        // Addressed to the receiver by class. The broadcast is only delivered when the looper is
        // idled next.
        app.sendBroadcast(new Intent(app, DataAlarmReceiver.class).putExtra("alarm", "first"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
