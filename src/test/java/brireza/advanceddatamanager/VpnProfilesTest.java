/*
 * Robolectric tests of the VPN profiles screen. Each test starts MainActivity through ScreensTest
 * and opens the screen with open(). The tests then drive the rows with clicks or with touch().
 * They check the results in four places: the SqliteHelper profile table, the "profileActive"
 * preference, Utils.serviceList and the next started service.
 */
package brireza.advanceddatamanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import brireza.advanceddatamanager.activity.MainActivity;
import brireza.advanceddatamanager.activity.RestrictAppProfileActivity;
import brireza.advanceddatamanager.activity.VPNActivityD;
import brireza.advanceddatamanager.model.ProfileVpn;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;
import brireza.advanceddatamanager.other.VPNService;

import static brireza.advanceddatamanager.HomeTest.nextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VPN profiles screen, opened from the drawer after MainActivity seeded Work, Home, Roaming, Default. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VpnProfilesTest {

    /**
     * The Robolectric application, shared by SqliteHelper and Utils.getPrefs so the tests read the
     * same database and preferences the screens write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private RestrictAppProfileActivity open(MainActivity main) {
        RestrictAppProfileActivity a = ScreensTest.open(main, R.id.vpn_profiles, RestrictAppProfileActivity.class);
        // Clearing the record means only services started by the test's own actions remain, so
        // assertVpnStarted does not see one started while the screens came up.
        shadowOf(app).clearStartedServices();
        // VPN consent was given earlier
        ShadowVpnService.setPrepareResult(null);
        return a;
    }

    private static RecyclerView rows(RestrictAppProfileActivity a) {
        return a.findViewById(R.id.lvProfiles);
    }

    /** A finger on a row's name for holdMs, through the RecyclerView's own touch dispatch. */
    private static void touch(RecyclerView rv, int row, long holdMs) {
        View child = rv.getChildAt(row);
        // A third of the way across keeps the touch on the row's name rather than its right edge,
        // and y is the row's vertical centre; for a row from left 0 with width 300, x is 100.
        float x = child.getLeft() + child.getWidth() / 3f, y = (child.getTop() + child.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock by holdMs lets the long-press timer fire only when holdMs
        // passes the long-press timeout, so 50 ms stays a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(holdMs, TimeUnit.MILLISECONDS);
        // The up event reuses the down time, so both events form one gesture.
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click or long-click work posted when the finger lifts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> profileNames() {
        List<String> names = new ArrayList<>();
        // Names come back in the order readAllProfile returns them, and the tests compare them as
        // ordered lists.
        for (ProfileVpn p : new SqliteHelper(app).readAllProfile()) {
            names.add(p.getName());
        }
        return names;
    }

    private void assertVpnStarted() {
        // Compares only the next recorded service, so each call checks one start.
        assertEquals(VPNService.class.getName(), nextStartedService());
    }

    @Test
    public void switchingAProfileOnActivatesItAndStartsTheVpn() {
        RestrictAppProfileActivity a = open(ScreensTest.startMain());
        // The h1000dp qualifier makes the screen tall enough that all four seeded rows are laid
        // out as children, which getChildAt relies on.
        assertEquals(4, rows(a).getChildCount());

        rows(a).getChildAt(0).findViewById(R.id.cbActive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Work", Utils.getPrefs(app, "profileActive"));
        assertEquals(1, new SqliteHelper(app).readProfile("Work").getStatus());
        // Activating Work copies its app list into Utils.serviceList, which the test expects to
        // hold seven packages.
        assertEquals(7, Utils.serviceList.size());
        assertTrue(Utils.serviceList.contains("com.whatsapp"));
        assertVpnStarted();
        // Only one profile is active at a time, so Home's switch stays off after Work is turned
        // on.
        assertFalse(((Switch) rows(a).getChildAt(1).findViewById(R.id.cbActive)).isChecked());
    }

    @Test
    public void tappingAProfileEditsItsApps() {
        HomeTest.install("com.linkedin.android", "LinkedIn", 10201, null);
        HomeTest.install("com.example.notes", "Notes", 10202, null);
        RestrictAppProfileActivity a = open(ScreensTest.startMain());

        // A 50 ms hold is a tap, which opens the edit dialog for Home, the second row.
        touch(rows(a), 1, 50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText name = dialog.findViewById(R.id.tvProfileName);
        assertEquals("Home", name.getText().toString());
        // An existing profile's name cannot be changed in the dialog.
        assertFalse(name.isEnabled());
        RecyclerView apps = dialog.findViewById(R.id.lvAppList);
        assertTrue(appSwitch(apps, "LinkedIn").isChecked());
        assertFalse(appSwitch(apps, "Notes").isChecked());

        appSwitch(apps, "Notes").performClick();
        dialog.findViewById(R.id.dialogApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Home keeps its saved apps in order, and the newly checked package is appended at the
        // end.
        assertEquals(Arrays.asList("com.google.android.gm", "com.linkedin.android", "com.example.notes"),
                new SqliteHelper(app).readProfile("Home").getRestricted());
        assertEquals("Home", Utils.getPrefs(app, "profileActive"));
        assertTrue(Utils.serviceList.contains("com.example.notes"));
        assertVpnStarted();
        assertFalse(dialog.isShowing());
    }

    private static Switch appSwitch(RecyclerView apps, String label) {
        for (int i = 0; i < apps.getChildCount(); i++) {
            View row = apps.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.appNameTV)).getText().toString())) {
                return row.findViewById(R.id.checkCB);
            }
        }
        // Fails the test when no laid-out row shows the label.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void addingAProfileNeedsAName() {
        RestrictAppProfileActivity a = open(ScreensTest.startMain());

        a.findViewById(R.id.ib_popup_menu1).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the Edit item, which opens an empty dialog
        // for a new profile.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.Edit));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.tvProfileName);

        dialog.findViewById(R.id.dialogApply).performClick();
        // An empty name sets the error, keeps the dialog open and adds no profile.
        assertEquals("Please assign name", name.getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(4, profileNames().size());

        name.setText("Gym");
        dialog.findViewById(R.id.dialogApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The new profile is appended after the four seeded ones and becomes the active one.
        assertEquals(Arrays.asList("Work", "Home", "Roaming", "Default", "Gym"), profileNames());
        assertEquals("Gym", Utils.getPrefs(app, "profileActive"));
        assertVpnStarted();
        assertEquals(5, rows(a).getAdapter().getItemCount());
        assertFalse(dialog.isShowing());
    }

    /** The app chooser lists a styled label; leaving it with an app chosen starts the VPN once consent is given. */
    @Test
    public void appChooserStartsTheVpnAfterConsent() {
        // The label is styled text, yet the list entry is matched by its plain text "Styled".
        HomeTest.install("com.example.styled", Html.fromHtml("<b>Styled</b>"), 10203, null);
        Utils.locallySaveList(app, Arrays.asList("com.example.styled"), "blocked");
        // AsyncTask work runs inline, so the app list is filled before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A non-null prepare intent means consent is still needed; the test answers it with
        // RESULT_OK below.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        VPNActivityD a = Robolectric.buildActivity(VPNActivityD.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utils.vpnList.stream().anyMatch(m -> m.getName().equals("Styled") && m.getChecked()));

        a.onBackPressed();
        // Leaving the chooser shows a dialog, and the button with id rateBT continues to the
        // consent request.
        ShadowDialog.getLatestDialog().findViewById(R.id.rateBT).performClick();
        // The consent intent is the one launched for a result, and feeding RESULT_OK back lets the
        // screen start the VPN service.
        Intent consent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(consent, Activity.RESULT_OK, null);

        assertVpnStarted();
        assertTrue(a.isFinishing());
    }

    @Test
    public void longPressDeletesOnlyAddedProfiles() {
        MainActivity main = ScreensTest.startMain();
        // Gym is written straight into the table, so it appears as the fifth row, index 4.
        new SqliteHelper(main).addProfile("Gym", 0, "[]", 0);
        RestrictAppProfileActivity a = open(main);
        // The extra 100 ms makes sure the hold passes the long-press timeout.
        long longPress = ViewConfiguration.getLongPressTimeout() + 100;

        touch(rows(a), 0, longPress);
        // Long-pressing a seeded profile such as Work shows no confirmation.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        touch(rows(a), 4, longPress);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove profile: Gym ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming removes Gym from both the table and the adapter, leaving the four seeded
        // profiles.
        assertEquals(Arrays.asList("Work", "Home", "Roaming", "Default"), profileNames());
        assertEquals(4, rows(a).getAdapter().getItemCount());
    }
}
