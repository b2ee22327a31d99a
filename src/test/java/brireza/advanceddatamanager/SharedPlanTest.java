/*
 * Robolectric tests of the shared-plan screens against a local HTTP server
 * (server.SharedPlanServer) started before each test on a free port, whose address the app reads
 * from the sharedplan.server system property. Forms are filled through real views and dialogs,
 * then await polls while draining the main looper, because server answers arrive on network
 * threads. post talks to the server directly to add members and read member lists, which lets
 * tests check what the app uploaded. The plan the app keeps locally is read back as JSON from the
 * "sharedPlan" preference.
 */
package brireza.advanceddatamanager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import brireza.advanceddatamanager.activity.MainActivity;
import brireza.advanceddatamanager.activity.testDirectory.NewSharedPlan;
import brireza.advanceddatamanager.activity.testDirectory.VerifyPin;
import brireza.advanceddatamanager.model.SharedPlanModel;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared-plan jobs against the stand-in server (stubs/server): create, join, remove, home-screen upload. */
@RunWith(RobolectricTestRunner.class)
public class SharedPlanTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by each call to startServer, including the restart in
     * failedCreationCanBeTriedAgain.
     */
    private HttpServer http;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the server bind to any free port; the real port is read back from its
        // address.
        http = server.SharedPlanServer.start(0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        // The app builds its request URLs from this property, so each test's requests reach this
        // test's server.
        System.setProperty("sharedplan.server", base);
    }

    @After
    public void stopServer() {
        // Cleared before stopping so no later code picks up an address that no longer answers.
        System.clearProperty("sharedplan.server");
        http.stop(0);
    }

    // Job 9, with the cycle days typed before the date and the limit given in GB.
    @Test
    public void createPlanShowsPinAndMembersAndStoresPlan() throws Exception {
        // A limit of 2 with the GB unit is stored as 2048 in total_data, 2 × 1024.
        NewSharedPlan screen = create("2", true);
        String pin = pin(screen);
        assertEquals(6, pin.length());
        ListView list = screen.findViewById(R.id.lvSharedPlan);
        assertEquals(1, list.getAdapter().getCount());
        JSONObject admin = new JSONArray(Utils.getPrefs(app, "sharedPlan")).getJSONObject(0);
        assertEquals(pin, admin.getString("pin"));
        // The admin entry uses the device's subscriberId preference as its device_id.
        assertEquals(Utils.getPrefs(app, "subscriberId"), admin.getString("device_id"));
        assertEquals("admin", admin.getString("type"));
        assertEquals("2048", admin.getString("total_data"));
        assertEquals("30", admin.getString("cycle"));
        // The start date comes from the date picker in month-day-year form, followed by a time.
        assertTrue(admin.getString("start_date").startsWith("03-05-2024 "));
        assertEquals(1, members(pin, admin.getString("device_id")).length());
        assertEquals("true", Utils.getPrefs(app, "OTN"));
    }

    // View mode reads the stored plan (fromJson) to find this device and uploads today's mobile use.
    @Test
    public void viewModeUploadsThisDevicesUsedData() throws Exception {
        // Creating the plan first leaves a stored plan and PIN for view mode to read.
        String pin = pin(create("500", false));
        String me = Utils.getPrefs(app, "subscriberId");
        Utils.setPrefs(app, "firstTimeData", "1");
        SqliteHelper db = new SqliteHelper(app);
        db.addNetworkDataNew("10100", "com.example.a", 0, "mobile");
        // Two cumulative mobile readings, 0 and 3072 bytes, give 3072 bytes of use today, uploaded
        // as 3072 / 1024 = 3.
        db.addNetworkDataNew("10100", "com.example.a", 3 * 1024, "mobile");

        Robolectric.buildActivity(NewSharedPlan.class,
                new Intent(app, NewSharedPlan.class).putExtra("type", "sharedPlan")).setup();
        await(() -> Utils.getPrefs(app, "sharedPlan").contains("\"used_data\":\"3\""));
        assertEquals("3", members(pin, me).getJSONObject(0).getString("used_data"));
    }

    // A register request that fails leaves the form ready to try again.
    @Test
    public void failedCreationCanBeTriedAgain() throws Exception {
        NewSharedPlan screen = fill("500", false);
        // With the server stopped the register request fails; the toast and the visible form show
        // the screen can be used again.
        http.stop(0);
        setAndProceed(screen);
        await(() -> screen.findViewById(R.id.pBar).getVisibility() == View.GONE);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlSet).getVisibility());

        // The restarted server listens on a new port and the property is updated, so the retry
        // from the same screen succeeds.
        startServer();
        setAndProceed(screen);
        await(() -> Utils.checkKey(app, "sharedPlan"));
        assertEquals(1, members(pin(screen), Utils.getPrefs(app, "subscriberId")).length());
    }

    // View mode whose member list cannot be fetched stops its progress bar.
    @Test
    public void failedFetchStopsTheProgressBar() throws Exception {
        create("500", false);
        http.stop(0);
        // AsyncTask work runs inline so the failing fetch completes inside the looper draining
        // that await does.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NewSharedPlan view = Robolectric.buildActivity(NewSharedPlan.class,
                new Intent(app, NewSharedPlan.class).putExtra("type", "sharedPlan")).setup().get();
        await(() -> view.findViewById(R.id.pBar).getVisibility() == View.GONE);
    }

    // Job 10: a second device joins with the PIN and sees both members.
    @Test
    public void joinWithPinListsMembers() throws Exception {
        String pin = pin(create("2", true));
        VerifyPin join = join(pin);
        ListView list = join.findViewById(R.id.lvPlanList);
        assertEquals("Phone A", ((SharedPlanModel) list.getAdapter().getItem(0)).getDevice_name());
        assertEquals("Phone B", ((SharedPlanModel) list.getAdapter().getItem(1)).getDevice_name());
        // the screen's own parse of the stored plan keeps the limit
        JSONArray stored = new JSONArray(Utils.getPrefs(app, "sharedPlan"));
        // Index 1 of the stored list is parsed by the screen's own fromJson, and the limit
        // survives as 2048.
        assertEquals("2048", join.fromJson(stored.getJSONObject(1)).getTotal_data());
    }

    @Test
    public void joinWithWrongPinShowsIncorrectPin() throws Exception {
        VerifyPin join = Robolectric.buildActivity(VerifyPin.class).setup().get();
        ((EditText) join.findViewById(R.id.etDeviceName)).setText("Phone B");
        ((EditText) join.findViewById(R.id.etPIN)).setText("NOPLAN");
        join.findViewById(R.id.btnVerify).performClick();
        await(() -> "Incorrect PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) join.findViewById(R.id.lvPlanList)).getAdapter().getCount());
    }

    // Job 11: the admin removes a member, then the whole plan.
    @Test
    public void adminRemovesMemberThenWholePlan() throws Exception {
        String pin = pin(create("500", false));
        String me = Utils.getPrefs(app, "subscriberId");
        // A second member is registered straight at the server, so the admin's view lists two rows
        // without a second device.
        post("register.php", "type", "subscriber", "device_name", "Phone B", "device_id", "device-two", "pin", pin);

        NewSharedPlan view = Robolectric.buildActivity(NewSharedPlan.class,
                new Intent(app, NewSharedPlan.class).putExtra("type", "sharedPlan")).setup().get();
        ListView list = view.findViewById(R.id.lvSharedPlan);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Row 1 is the member; removing it drops it both from the server and from the stored plan.
        removeRow(list, 1, "Remove user?");
        await(() -> members(pin, me).length() == 1);
        await(() -> new JSONArray(Utils.getPrefs(app, "sharedPlan")).length() == 1);

        // Removing the admin's own row removes the whole plan, so the stored preference key
        // disappears.
        removeRow(list, 0, "Remove Shared Plan?");
        await(() -> !Utils.checkKey(app, "sharedPlan"));
        assertEquals("2", post("get_subscribers.php", "pin", pin, "device_id", me).getString("status"));
    }

    // Job 11 with the server unreachable: a member leaving keeps the plan and is told it failed.
    @Test
    public void removalWithServerDownKeepsPlanAndSaysSo() throws Exception {
        String pin = pin(create("2", true));
        ListView list = join(pin).findViewById(R.id.lvPlanList);
        // Pointing the property at a port where nothing listens makes the next request fail after
        // the join succeeded.
        System.setProperty("sharedplan.server", "http://127.0.0.1:1");

        removeRow(list, 1, "Remove user?");
        await(() -> "Please check internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // The failed removal leaves both members in the stored plan.
        assertEquals(2, new JSONArray(Utils.getPrefs(app, "sharedPlan")).length());
    }

    // Job 12: the home screen uploads this device's cycle use; the members' sum reaches the limit.
    @Test
    public void homeScreenUploadsUsageAndNotifiesAtLimit() throws Exception {
        // The admin's 40 MB plus this device's 60 MB reach the 100 MB limit.
        String pin = homeScreen(60);
        await(() -> notification() != null);
        assertEquals("Over 100MB used on Shared Plan", shadowOf(notification()).getContentText());
        // The OTN flag is removed once the limit notification is shown.
        assertFalse(Utils.checkKey(app, "OTN"));
        assertEquals("60", members(pin, "device-one").getJSONObject(1).getString("used_data"));
    }

    @Test
    public void noNotificationBelowLimit() throws Exception {
        // 40 + 59 = 99 MB stays under the 100 MB limit, so no notification is posted and OTN
        // stays.
        homeScreen(59);
        await(() -> Utils.getPrefs(app, "sharedPlan").contains("\"used_data\":\"59\""));
        assertNull(notification());
        assertTrue(Utils.checkKey(app, "OTN"));
    }

    // A new day folds yesterday's use into the cycle total (past the int range); when the cycle
    // runs out, a new one starts today from nothing.
    @Test
    public void cycleMapAddsDaysAndRestartsWhenCycleEnds() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DATE);
        Utils.setPrefsBool(app, "planStarts", true);
        // today % 28 + 1 always differs from today (today 28 gives 1, 31 gives 4), so
        // updateSharedPlan sees a new day.
        Utils.setPrefs(app, "CycleMap", "{\"day\":" + (today % 28 + 1) + ",\"dayData\":1,\"total\":3000000000,\"cycle\":2,\"totalCycle\":30}");
        new SqliteHelper(app).updateSharedPlan();
        JSONObject map = new JSONObject(Utils.getPrefs(app, "CycleMap"));
        // Yesterday's 1 is added to 3000000000, a total beyond the int maximum of 2147483647, and
        // one cycle day is used up.
        assertEquals(3000000001L, map.getLong("total"));
        assertEquals(1, map.getInt("cycle"));

        // The day is moved off today again; with the cycle at 1 the next new day ends the cycle.
        Utils.setPrefs(app, "CycleMap", map.put("day", today % 28 + 1).toString());
        new SqliteHelper(app).updateSharedPlan();
        map = new JSONObject(Utils.getPrefs(app, "CycleMap"));
        assertEquals(today, map.getInt("day"));
        assertEquals(0, map.getLong("total"));
        // A new cycle restarts today with a zero total and the full 30 days from totalCycle.
        assertEquals(30, map.getInt("cycle"));
    }

    // A plan of 100 MB started yesterday: device-one (admin) used 40 MB; this device (device-two)
    // joins with the PIN and has usedMb in its cycle map; then the home screen starts.
    private String homeScreen(int usedMb) throws Exception {
        // A random six-character PIN taken from a UUID.
        String pin = UUID.randomUUID().toString().substring(0, 6);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -1);
        start.set(Calendar.HOUR_OF_DAY, 10);
        // The start time is formatted in the same month-day-year pattern the app stores for
        // start_date.
        String startDate = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(start.getTime());
        post("register.php", "type", "admin", "device_name", "Phone A", "device_id", "device-one", "pin", pin,
                "total_data", "100", "data_format", "MB", "register_date", startDate, "start_date", startDate, "cycle", "30");
        // Sending used_data for device-one records the admin's 40 MB on the server.
        post("get_subscribers.php", "pin", pin, "device_id", "device-one", "used_data", "40");
        join(pin);
        // The day's 1024 plus a total of (usedMb − 1) × 1024 come to usedMb × 1024, e.g. 60 →
        // 61440, which uploads as 60.
        Utils.setPrefs(app, "CycleMap", "{\"dayData\":1024,\"total\":" + (usedMb - 1) * 1024 + "}");
        // Launching MainActivity starts the home-screen upload and limit check.
        Robolectric.buildActivity(MainActivity.class).setup();
        return pin;
    }

    private Notification notification() {
        // The limit notification is the one posted with id 420.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(420);
    }

    // Fills the create form as a user would: limit (and unit), cycle days, then the start date
    // (Mar 5th 2024) through the date picker, device name "Phone A", "Set" and Proceed.
    private NewSharedPlan create(String limit, boolean gb) throws Exception {
        NewSharedPlan screen = fill(limit, gb);
        setAndProceed(screen);
        await(() -> Utils.checkKey(app, "sharedPlan"));
        return screen;
    }

    private NewSharedPlan fill(String limit, boolean gb) {
        NewSharedPlan screen = Robolectric.buildActivity(NewSharedPlan.class).setup().get();
        ((EditText) screen.findViewById(R.id.limitET)).setText(limit);
        if (gb) {
            ((Spinner) screen.findViewById(R.id.limitTypeS)).setSelection(1);
        }
        ((EditText) screen.findViewById(R.id.customDaysET)).setText("30");
        screen.findViewById(R.id.dateCalenderIV).performClick();
        // Clicking the calendar icon opens a DatePickerDialog, which is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the picker's date callback reach the form before the device
        // name is typed.
        shadowOf(getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.etDeviceName)).setText("Phone A");
        return screen;
    }

    private static void setAndProceed(NewSharedPlan screen) {
        screen.findViewById(R.id.btnSet).performClick();
        // Set opens a confirmation dialog; its btnYE button confirms and sends the register
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYE).performClick();
    }

    // Joins the plan as device-two, "Phone B", through the PIN screen, and waits for both members.
    private VerifyPin join(String pin) throws Exception {
        // Setting subscriberId to device-two makes the join register as a device other than the
        // admin.
        Utils.setPrefs(app, "subscriberId", "device-two");
        VerifyPin join = Robolectric.buildActivity(VerifyPin.class).setup().get();
        ((EditText) join.findViewById(R.id.etDeviceName)).setText("Phone B");
        ((EditText) join.findViewById(R.id.etPIN)).setText(pin);
        join.findViewById(R.id.btnVerify).performClick();
        ListView list = join.findViewById(R.id.lvPlanList);
        await(() -> list.getAdapter().getCount() == 2);
        return join;
    }

    private static String pin(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvPin)).getText().toString();
    }

    // Taps the row's delete icon and confirms the dialog, which must carry the given title.
    private static void removeRow(ListView list, int position, String title) {
        // The row is built fresh from the adapter, so no layout or scrolling is needed to reach
        // its click handler.
        list.getAdapter().getView(position, null, list).findViewById(R.id.tvDescription).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.btnYE).performClick();
    }

    // The server's member list for the plan, as seen by one member (no used_data sent).
    private JSONArray members(String pin, String deviceId) throws Exception {
        return post("get_subscribers.php", "pin", pin, "device_id", deviceId).getJSONArray("data");
    }

    private JSONObject post(String page, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds alternating names and values; only values are URL-encoded, and an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/data-usage-app/" + page).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The reply body is parsed as a JSON object; an error status makes getInputStream throw
        // instead.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    interface Check {
        /**
         * Checks may throw, so conditions that parse JSON or call the server can be passed
         * directly.
         */
        boolean ok() throws Exception;
    }

    // Runs the main looper until the check holds (Volley answers arrive there from its threads), at most 10 s.
    private static void await(Check check) throws Exception {
        // 200 rounds of 50 ms give the 10-second limit; the looper is drained before each check so
        // Volley replies are delivered.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (check.ok()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the loop, so a timeout fails with this message.
        assertTrue("condition not reached in 10 s", check.ok());
    }
}
