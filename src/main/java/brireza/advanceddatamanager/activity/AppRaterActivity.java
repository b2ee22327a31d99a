package brireza.advanceddatamanager.activity;

import android.content.Context;

import brireza.advanceddatamanager.other.Utils;

/**
 * Not an Activity: MainActivity calls app_launched on every start. Launches and the first launch
 * time are kept in the "Data" prefs; once both thresholds are reached the rate dialog is shown and
 * counting starts again.
 */
public class AppRaterActivity {
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        long now = System.currentTimeMillis();
        int launchCount = 1;
        if (Utils.checkSP(context, "launchCount"))
            launchCount = Integer.parseInt(Utils.getPrefs(context, "launchCount")) + 1;
        long firstLaunch = now;
        if (Utils.checkSP(context, "firstLaunchTime"))
            firstLaunch = Long.parseLong(Utils.getPrefs(context, "firstLaunchTime"));

        if (launchCount >= LAUNCHES_UNTIL_PROMPT && now >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            Utils.showRateDialog(context);
            launchCount = 0;
            firstLaunch = now;
        }
        Utils.setPrefs(context, "launchCount", String.valueOf(launchCount));
        Utils.setPrefs(context, "firstLaunchTime", String.valueOf(firstLaunch));
    }
}
