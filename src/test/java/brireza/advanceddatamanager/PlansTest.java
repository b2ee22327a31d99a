/*
 * Checks the plans overview screen and the plan form through shared preferences, which are both
 * the input the overview reads and the output the form writes. Usage comes from CollectorTest
 * helpers. fillForm and pickStart drive the form as a user would: typing limit and days, choosing
 * the unit and taking a start date from the date picker. chooseDelete runs a card's popup Delete
 * item. In these tests the key suffixes M, R and SH hold the regular, roaming and shared plan
 * values.
 */
package brireza.advanceddatamanager;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import brireza.advanceddatamanager.activity.AllSetActivity;
import brireza.advanceddatamanager.activity.SetUPlansActivity;
import brireza.advanceddatamanager.activity.testDirectory.AllPlans;
import brireza.advanceddatamanager.other.Utils;

import static brireza.advanceddatamanager.CollectorTest.preMarshmallowDatabase;
import static brireza.advanceddatamanager.CollectorTest.useThisMonthBelowM;
import static brireza.advanceddatamanager.CollectorTest.useToday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static brireza.advanceddatamanager.HomeTest.text;
import static org.robolectric.Shadows.shadowOf;

/** The plans overview (AllPlans) and the regular/roaming plan form (SetUPlansActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutPlanShowsTodaysUsage() {
        // 3072 is shown as "3MB" (3072 / 1024), with no space in this view.
        useToday(app, "mobile", 3072);
        // Runs AsyncTask background work inline. The idle after building the activity then
        // delivers the result.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        AllPlans plans = Robolectric.buildActivity(AllPlans.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, plans.findViewById(R.id.noPlanLL).getVisibility());
        assertEquals(app.getString(R.string.no_plan_set), text(plans, R.id.noPlansTV));
        assertEquals("3MB", text(plans, R.id.mobileTV));
    }

    @Test
    public void regularAndRoamingCardsShowUsageAndRecycleDate() {
        // The plan keys are set directly in prefs, in the form the plan form saves them.
        useToday(app, "mobile", 3072);
        useToday(app, "roaming", 512);
        Utils.setPrefs(app, "setPlan", "regular");
        Utils.setPrefs(app, "endDateM", "20 Jan 2027");
        Utils.setPrefs(app, "setPlan2", "roaming");
        Utils.setPrefs(app, "endDateR", "25 Jan 2027");
        AllPlans plans = Robolectric.buildActivity(AllPlans.class).setup().get();

        assertEquals(View.VISIBLE, plans.findViewById(R.id.cvMobilePlan).getVisibility());
        assertEquals("Plan recycles on 20 Jan 2027", text(plans, R.id.tvRecycleRegular));
        // Regular usage: 3072 is shown as "3MB", followed directly by the label.
        assertEquals("3MBused this month", text(plans, R.id.tvUsedRegular));
        assertEquals(View.VISIBLE, plans.findViewById(R.id.cvRoamingPlan).getVisibility());
        assertEquals("512 KB data used this month", text(plans, R.id.tvRecycleRoam));
        assertEquals("Plan recycles on 25 Jan 2027", text(plans, R.id.tvUsedRoam));
        // There is no sharedPlan pref, so the shared card stays hidden.
        assertEquals(View.GONE, plans.findViewById(R.id.cvSharedPlan).getVisibility());
    }

    @Test
    public void sharedPlanCardSumsDevicesAndWinsOverRegular() {
        Utils.setPrefs(app, "setPlan", "regular");
        // Two devices: the first entry has full fields and the second only used_data. The summed
        // used_data, 2048 + 1024 = 3072, is shown as "3GB used".
        Utils.setPrefs(app, "sharedPlan", "[{\"pin\":\"4821\",\"uid\":\"7\",\"cycle\":\"30\","
                + "\"start_date\":\"12-01-2026 10:00:00\",\"used_data\":\"2048\"},{\"used_data\":\"1024\"}]");
        AllPlans plans = Robolectric.buildActivity(AllPlans.class).setup().get();

        assertEquals(View.VISIBLE, plans.findViewById(R.id.cvSharedPlan).getVisibility());
        assertEquals(View.GONE, plans.findViewById(R.id.cvMobilePlan).getVisibility());
        assertEquals("4821", text(plans, R.id.tvPIN));
        assertEquals("3GB used", text(plans, R.id.tvUsedShared));
        // The device count is the number of array entries, two here.
        assertEquals("2 device connected", text(plans, R.id.tvDeviceConnected));
        assertEquals("Plan recycles on Dec 31st", text(plans, R.id.tvRecycleShared));
        // Opening the overview with a shared plan removes the setPlan key.
        assertFalse(Utils.checkKey(app, "setPlan"));
    }

    @Test
    public void deletingPlansThroughCardMenuRemovesTheirPrefs() {
        // The seven prefs of each plan. setPlan gets "regular" and the rest any value, since the
        // test only checks that all of them are removed.
        String[] regular = {"setPlan", "notificationM", "startDateM", "endDayM", "endDateM", "customDaysM", "planM"};
        String[] roaming = {"setPlan2", "notificationR", "startDateR", "endDateR", "customDaysR", "endDayR", "planR"};
        for (String key : regular) Utils.setPrefs(app, key, key.equals("setPlan") ? "regular" : "1");
        for (String key : roaming) Utils.setPrefs(app, key, "1");
        AllPlans plans = Robolectric.buildActivity(AllPlans.class).setup().get();

        // Menu buttons 2 and 3 belong to the regular and roaming cards, as the checks below show.
        chooseDelete(plans, R.id.ib_popup_menu2);
        chooseDelete(plans, R.id.ib_popup_menu3);

        for (String key : regular) assertFalse(key, Utils.checkKey(app, key));
        for (String key : roaming) assertFalse(key, Utils.checkKey(app, key));
        assertEquals(View.GONE, plans.findViewById(R.id.cvMobilePlan).getVisibility());
        assertEquals(View.GONE, plans.findViewById(R.id.cvRoamingPlan).getVisibility());
    }

    /** Below M (osType "0", pre-M tables) the roaming card reads this month's entry. */
    @Test
    public void roamingCardBelowMarshmallowShowsThisMonthsUsage() {
        preMarshmallowDatabase(app);
        useThisMonthBelowM(app, "roaming", 2 * 1024 * 1024);
        Utils.setPrefs(app, "setPlan2", "roaming");
        AllPlans plans = Robolectric.buildActivity(AllPlans.class).setup().get();

        assertEquals("2 MB data used this month", text(plans, R.id.tvRecycleRoam));
    }

    @Test
    public void completeRegularFormSavesPlanInKilobytes() {
        // Unit index 0 is MB: 500 MB is saved as 500 × 1024 = 512000 KB, and the typed "500" is
        // kept as limitStrM.
        SetUPlansActivity form = fillForm("regular", "500", 0, "30");
        form.findViewById(R.id.doneBT).performClick();

        assertEquals("512000", Utils.getPrefs(app, "limitM"));
        assertEquals("500", Utils.getPrefs(app, "limitStrM"));
        assertEquals("true", Utils.getPrefs(app, "notificationM"));
        assertEquals("30", Utils.getPrefs(app, "customDaysM"));
        // A start of 1 Dec 2026 plus 30 days gives an end of 31 Dec 2026.
        assertEquals("01 Dec 2026", Utils.getPrefs(app, "startDateM"));
        assertEquals("31 Dec 2026", Utils.getPrefs(app, "endDateM"));
        assertEquals("regular", Utils.getPrefs(app, "setPlan"));
        // Done leads on to the all-set screen.
        assertEquals(AllSetActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void completeRoamingFormInGigabytesSavesRoamingPlan() {
        // Unit index 1 is GB: 5 is saved as 5 × 1024 × 1024. Ten days from 1 Dec gives an end of
        // 11 Dec 2026.
        fillForm("roaming", "5", 1, "10").findViewById(R.id.doneBT).performClick();

        assertEquals(String.valueOf(5 * 1024 * 1024), Utils.getPrefs(app, "limitR"));
        assertEquals("11 Dec 2026", Utils.getPrefs(app, "endDateR"));
        assertEquals("roaming", Utils.getPrefs(app, "setPlan2"));
        // A roaming form writes setPlan2 only and leaves setPlan unset.
        assertFalse(Utils.checkKey(app, "setPlan"));
    }

    @Test
    public void completeSharedFormSavesItsDates() {
        fillForm("shared", "500", 0, "30").findViewById(R.id.doneBT).performClick();

        // The shared form uses the SH keys with the same conversion and dates as the regular form.
        assertEquals("512000", Utils.getPrefs(app, "limitSH"));
        assertEquals("01 Dec 2026", Utils.getPrefs(app, "startDateSH"));
        assertEquals("31 Dec 2026", Utils.getPrefs(app, "endDateSH"));
    }

    /** A closed form, whose start date was picked twice, no longer follows "days" broadcasts. */
    @Test
    public void closedFormNoLongerFollowsTheDays() {
        SetUPlansActivity form = fillForm("regular", "500", 0, "30");
        // A second pick, of 2 Dec, gives 2 Dec + 30 days = 01 Jan 2027.
        pickStart(form, 2);
        assertEquals("01 Jan 2027", text(form, R.id.endDateTV));
        // Runs onDestroy directly, without the pause and stop steps.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(form);

        // sendBroadcastSync delivers at once to any receiver still registered. If the form still
        // listened, a day count of 10 would move its end date.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("days").putExtra("num", "10"));
        assertEquals("01 Jan 2027", text(form, R.id.endDateTV));
    }

    @Test
    public void incompleteFormIsRefused() {
        // Limit and days are typed but no start date is picked, so the form is incomplete.
        SetUPlansActivity form = Robolectric.buildActivity(SetUPlansActivity.class,
                new Intent(app, SetUPlansActivity.class).putExtra("what", "regular")).setup().get();
        ((EditText) form.findViewById(R.id.limitET)).setText("500");
        ((EditText) form.findViewById(R.id.customDaysET)).setText("30");
        form.findViewById(R.id.doneBT).performClick();

        // The refusal shows only a toast, and neither setPlan nor limitM is written.
        assertEquals("Fill complete details", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.checkKey(app, "setPlan"));
        assertFalse(Utils.checkKey(app, "limitM"));
    }

    /** Opens the form, types limit and days, picks the unit and 1 Dec 2026 as start date. */
    private SetUPlansActivity fillForm(String what, String limit, int unit, String days) {
        // The form type comes from the "what" extra, which is regular, roaming or shared in these
        // tests.
        SetUPlansActivity form = Robolectric.buildActivity(SetUPlansActivity.class,
                new Intent(app, SetUPlansActivity.class).putExtra("what", what)).setup().get();
        ((EditText) form.findViewById(R.id.limitET)).setText(limit);
        ((EditText) form.findViewById(R.id.customDaysET)).setText(days);
        ((Spinner) form.findViewById(R.id.limitTypeS)).setSelection(unit);
        // Idles so that work posted by the spinner selection runs before the date is picked.
        shadowOf(Looper.getMainLooper()).idle();
        pickStart(form, 1);
        return form;
    }

    /** Picks the given day of December 2026 as start date. */
    private static void pickStart(SetUPlansActivity form, int day) {
        // Clicking the calendar icon shows the date picker, which is then taken as the latest
        // dialog.
        form.findViewById(R.id.dateCalenderIV).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 11 is December.
        picker.updateDate(2026, 11, day);
        // The positive button hands the date to the form, and idling then runs what it posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseDelete(AllPlans plans, int menuButton) {
        plans.findViewById(menuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the Delete item, then idles for what it
        // posted.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
