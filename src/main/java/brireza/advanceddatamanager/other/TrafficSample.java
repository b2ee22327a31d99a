/*
 * Runs as an IntentService that, for each handled intent, reads today's and this month's
 * per-network usage from SqliteHelper, raises one-shot threshold notifications and tracks billing
 * plans kept in preferences through Utils. onHandleIntent fills the month and day strings first;
 * then, unless the rebootFlag boolean is true, getUidData refreshes the database, updates the
 * reboot and firstTime markers, and runs checkForLimits followed by checkForPlans. Plans use three
 * key suffixes, M, R and SH, tied to notification ids 10, 11 and 12. Expired plans are rolled
 * forward before active ones are summed against their limits.
 */
package brireza.advanceddatamanager.other;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.MainActivity;

public class TrafficSample extends IntentService {
    /**
     * 1-based month and day-of-month as strings, set in onHandleIntent and passed to every
     * SqliteHelper query; they stay null if the Calendar lookups fail.
     */
    String month = null;
    String day = null;
    /**
     * Scratch values written by setUpPlans and overwritten for each plan it handles, so they only
     * hold the last plan's window.
     */
    long startDayms = 0;
    long endDayms = 0;
    long custumDays = 0;
    Context mContext;
    /**
     * Filled by checkForLimits; the notification labels treat index 0 as Wifi, 1 as Mobile and 2
     * as Roaming.
     */
    long dayData[];
    long monthData[];
    boolean reboot;
    SqliteHelper sqliteHelper;
    /**
     * Three-slot totals replaced in setUpPlans by today's entry, using the same index order as
     * dayData.
     */
    private long dataTotal[];
    public TrafficSample() {
        super("TrafficSample");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // mContext is assigned before super hands the intent to the worker thread, and the limit
        // checks read mContext, so they rely on this running first.
        mContext = getApplicationContext();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        sqliteHelper = new SqliteHelper(getApplicationContext());
        dataTotal = new long[3];
        try {
            // Calendar.MONTH is zero-based, so January gives 0 and is stored as "1"; the +1 keeps
            // the value aligned with what the month queries receive.
            month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A true rebootFlag skips the whole refresh and every check for this intent; getPrefsBool
        // defaults to false, so a missing key lets the run proceed.
        if (!getPrefsBool(getApplicationContext(), "rebootFlag")) {
            getUidData(mContext);
        }

        // Once flagUp is true, rebootFlag is set after the run, so later intents skip getUidData
        // for as long as rebootFlag stays true.
        if (getPrefsBool(mContext, "flagUp"))
            setPrefsBool(mContext, "rebootFlag", true);
    }

    public void getUidData(Context context) {
        reboot = getPrefsBool(context, "reboot");
        // The reboot value is read before being reset below, so updateAllValues sees the state
        // from before this run and a reboot is handled only once.
        sqliteHelper.updateAllValues(reboot);
        if (Utils.checkKey(context, "reboot")) {
            if (Utils.getPrefsBool(context, "reboot"))
                Utils.setPrefsBool(context, "reboot", false);
        }
        // firstTime goes from "0" to "1" on the first run and becomes "2" for any other stored
        // value.
        if (Utils.getPrefs(context, "firstTime").equals("0")) {
            Utils.setPrefs(context, "firstTime", "1");
        } else {
            Utils.setPrefs(context, "firstTime", "2");
        }
        checkForLimits();
        checkForPlans(context);
    }

    /**
     * Expired plans are rolled over first so setUpPlans already reads the new start date; then
     * each plan whose notification flag is "true" is recomputed. M and SH both count mobile
     * traffic and R counts roaming.
     */
    public void checkForPlans(Context context) {
        if (Utils.checkSP(context, "endDateM")) {
            timeHasEnded(context, "endDateM", "notificationM", "startDateM", "endDayM", "planM");
        }
        if (Utils.checkSP(context, "endDateR")) {
            timeHasEnded(context, "endDateR", "notificationR", "startDateR", "endDayR", "planR");
        }
        if (Utils.checkSP(context, "endDateSH")) {
            timeHasEnded(context, "endDateSH", "notificationSH", "startDateSH", "endDaySH", "planSH");
        }

        // Long.parseLong throws NumberFormatException on a non-numeric stored limit, and nothing
        // in checkForPlans catches it, so the remaining plans would not be checked.
        if (Utils.checkSP(context, "notificationM") && Utils.getPrefs(context, "notificationM").equalsIgnoreCase("true") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setUpPlans(context, "startDateM",
                    "customDaysM", Long.parseLong(Utils.getPrefs(context, "limitM")),
                    10, "limitStrM", "notificationM", "endDateM", "endDayM", "planM", "mobile");
        }

        if (Utils.checkSP(context, "notificationR") && Utils.getPrefs(context, "notificationR").equalsIgnoreCase("true") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setUpPlans(context, "startDateR",
                    "customDaysR", Long.parseLong(Utils.getPrefs(context, "limitR")),
                    11, "limitStrR", "notificationR", "endDateR", "endDayR", "planR", "roaming");
        }

        if (Utils.checkSP(context, "notificationSH") && Utils.getPrefs(context, "notificationSH").equalsIgnoreCase("true") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setUpPlans(context, "startDateSH",
                    "customDaysSH", Long.parseLong(Utils.getPrefs(context, "limitSH")),
                    12, "limitStrSH", "notificationSH", "endDateSH", "endDaySH", "planSH", "mobile");
        }
    }

    /**
     * endDay holds the period end as epoch milliseconds in a string. Once the current time passes
     * it, the formatted end date becomes the new start date, the per-day usage map under the plan
     * key is removed, and the notification flag is re-armed so the next period can alert again. It
     * returns true only in that case, and checkForPlans ignores the result.
     */
    private Boolean timeHasEnded(Context context, String endDate, String notification, String startDate, String endDay, String plan) {
        Boolean ended;
        if (Utils.checkSP(context, endDay)) {
            if (System.currentTimeMillis() > Long.parseLong(Utils.getPrefs(context, endDay))) {
                String endDaySTR = Utils.getPrefs(context, endDate);
                Utils.setPrefs(context, startDate, endDaySTR);
                Utils.removePrefs(context, plan);
                Utils.setPrefs(context, notification, "true");
                ended = true;
            } else {
                ended = false;
            }
        } else {
            ended = false;
        }
        return ended;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setUpPlans(Context context, String startDate, String customDays,
                            Long limit, int id, String limitstr, String notification,
                            String endDate, String endDay, String plan, String mobileOrRoam) {
        long sum = 0;
        // planList is a shared static map in Utils; clearing it keeps one plan's days from adding
        // into another plan's sum.
        Utils.planList.clear();
        String startDay = Utils.getPrefs(context, startDate);
        try {
            // customDays is a whole number of days, e.g. "30" becomes 30 × 86,400,000 =
            // 2,592,000,000 ms added to the start.
            custumDays = TimeUnit.DAYS.toMillis(Long.parseLong(Utils.getPrefs(context, customDays)));
            // The start must match "dd MMM yyyy" in US month names; a ParseException skips
            // everything below, so no end date is stored for this plan.
            startDayms = new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(startDay).getTime();
            endDayms = startDayms + custumDays;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(endDayms);
            String endDayS = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(calendar.getTime());
            // The end is saved both as milliseconds, which timeHasEnded compares against, and as a
            // formatted date, which becomes the next start.
            Utils.setPrefs(context, endDay, String.valueOf(endDayms));
            Utils.setPrefs(context, endDate, endDayS);
            dataTotal = sqliteHelper.getPieChartDayEntry(day, month);
            // The window includes its start instant and excludes its end, so on the end instant no
            // usage is recorded.
            if (System.currentTimeMillis() >= startDayms && System.currentTimeMillis() < endDayms) {
                if (Utils.getHashmap(context, plan) != null)
                    Utils.planList = Utils.getHashmap(context, plan);
                if (mobileOrRoam.equalsIgnoreCase("mobile")) {
                    // put replaces today's value under Utils.today(), so repeated runs in one day
                    // update rather than add. E.g. the map {day1: 300, today: 100} with today now
                    // at 250 sums to 550, which is over a limit of 500.
                    Utils.planList.put(Utils.today(), dataTotal[1]);
                    Utils.saveHashmap(context, Utils.planList, plan);
                    for (Map.Entry<String, Long> entry : Utils.planList.entrySet()) {
                        sum += entry.getValue();
                    }
                    // The comparison is strict, so a sum exactly equal to the limit raises no
                    // notification.
                    if (sum > limit) {
                        createNotificationForPlan(context, Utils.getPrefs(context, limitstr), id);
                    }
                } else if (mobileOrRoam.equalsIgnoreCase("roaming")) {
                    Utils.planList.put(Utils.today(), dataTotal[2]);
                    Utils.saveHashmap(context, Utils.planList, plan);
                    for (Map.Entry<String, Long> entry : Utils.planList.entrySet()) {
                        sum += entry.getValue();
                    }
                    if (sum > limit) {
                        createNotificationForPlan(context, Utils.getPrefs(context, limitstr), id);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each plan posts under its own id, so the three plans occupy separate notification slots.
     * Setting that plan's flag to "false" stops checkForPlans from recomputing it until
     * timeHasEnded re-arms the flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void createNotificationForPlan(Context context, String limit, int id) {
        Intent myIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notif = new Notification.Builder(context)
                .setContentTitle("Threshold Limit Reached!")
                .setContentText("Over " + limit + "MB used on mobile")
                .setTicker("Data Limit Exceeded!")
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notif);
        // Ids other than 10, 11 and 12 leave every flag unchanged.
        if(id==10)
            Utils.setPrefs(context,"notificationM","false");
        else if(id==11)
            Utils.setPrefs(context,"notificationR","false");
        else if(id==12)
            Utils.setPrefs(context,"notificationSH","false");
    }


    /**
     * Runs six checks: daily and monthly limits for Wifi, Mobile and Roaming. Each limit's unit
     * preference chooses the divisor, 1024 × 1024 for "GB" or 1024 for "MB". The limit key is
     * removed after notifying, so each limit fires once. E.g. dayData[1] = 3,145,728 with md "GB"
     * gives 3, which meets an mdLimit of "3"; integer division truncates, so 2,097,151 gives only
     * 1.
     */
    public void checkForLimits() {
        // One broad catch means any failure, such as a null array or a non-numeric limit, abandons
        // all the checks that follow for this run.
        try {
            dayData = sqliteHelper.getPieChartDayEntry(day, month);
            monthData = sqliteHelper.getPieChartMonthEntry(month);
            if (Utils.checkKey(getApplicationContext(), "wmLimit")) {
                // A unit other than GB or MB, ignoring case, performs no check and leaves the
                // limit stored.
                if(Utils.getPrefs(mContext,"wm").equalsIgnoreCase("GB")) {
                    if (monthData[0] / (1024 * 1024) >= Long.parseLong(Utils.getPrefs(mContext, "wmLimit"))) {
                        showNotification(getApplicationContext(), "Wifi", Utils.getPrefs(mContext, "wmLimit") + " GB");
                        Utils.removePrefs(getApplicationContext(), "wmLimit");
                    }
                }
                else if(Utils.getPrefs(mContext,"wm").equalsIgnoreCase("MB")) {
                    if (monthData[0] / 1024 >= Long.parseLong(Utils.getPrefs(mContext, "wmLimit"))) {
                        showNotification(getApplicationContext(), "Wifi", Utils.getPrefs(mContext, "wmLimit") + " MB");
                        Utils.removePrefs(getApplicationContext(), "wmLimit");
                    }
                }
            }
            if (Utils.checkKey(getApplicationContext(), "mdLimit")) {
                if(Utils.getPrefs(mContext,"md").equalsIgnoreCase("GB")) {
                    if (dayData[1] / (1024 * 1024) >= Long.parseLong(Utils.getPrefs(mContext, "mdLimit"))) {
                        showNotification(getApplicationContext(), "Mobile", Utils.getPrefs(mContext, "mdLimit") + " GB");
                        Utils.removePrefs(getApplicationContext(), "mdLimit");
                    }
                }
                else if(Utils.getPrefs(mContext,"md").equalsIgnoreCase("MB")) {
                    if (dayData[1] / 1024 >= Long.parseLong(Utils.getPrefs(mContext, "mdLimit"))) {
                        showNotification(getApplicationContext(), "Mobile", Utils.getPrefs(mContext, "mdLimit") + " MB");
                        Utils.removePrefs(getApplicationContext(), "mdLimit");
                    }
                }
            }
            if (Utils.checkKey(getApplicationContext(), "rdLimit")) {
                if(Utils.getPrefs(mContext,"rd").equalsIgnoreCase("GB")){
                    if (dayData[2]/(1024 * 1024) >= Long.parseLong(Utils.getPrefs(mContext, "rdLimit"))) {
                        showNotification(getApplicationContext(), "Roaming", Utils.getPrefs(mContext, "rdLimit") + " GB");
                        Utils.removePrefs(getApplicationContext(), "rdLimit");
                    }
                }
                else if(Utils.getPrefs(mContext,"rd").equalsIgnoreCase("MB")){
                    if (dayData[2]/1024 >= Long.parseLong(Utils.getPrefs(mContext, "rdLimit"))) {
                        showNotification(getApplicationContext(), "Roaming", Utils.getPrefs(mContext, "rdLimit") + " MB");
                        Utils.removePrefs(getApplicationContext(), "rdLimit");
                    }
                }
            }
            if (Utils.checkKey(getApplicationContext(), "wdLimit")) {
                if(Utils.getPrefs(mContext,"wd").equalsIgnoreCase("GB")){
                    if (dayData[0]/(1024 * 1024) >= Long.parseLong(Utils.getPrefs(mContext, "wdLimit"))) {
                        showNotification(getApplicationContext(), "WIFi", Utils.getPrefs(mContext, "wdLimit") + " GB");
                        Utils.removePrefs(getApplicationContext(), "wdLimit");
                    }
                }
                else if(Utils.getPrefs(mContext,"wd").equalsIgnoreCase("MB")){
                    if (dayData[0]/1024 >= Long.parseLong(Utils.getPrefs(mContext, "wdLimit"))) {
                        showNotification(getApplicationContext(), "WIFi", Utils.getPrefs(mContext, "wdLimit") + " MB");
                        Utils.removePrefs(getApplicationContext(), "wdLimit");
                    }
                }
            }
            if (Utils.checkKey(getApplicationContext(), "mmLimit")) {
                if(Utils.getPrefs(mContext,"mm").equalsIgnoreCase("GB")){
                    if (monthData[1]/(1024 * 1024) >= Long.parseLong(Utils.getPrefs(mContext, "mmLimit"))) {
                        showNotification(getApplicationContext(), "Mobile", Utils.getPrefs(mContext, "mmLimit") + " GB");
                        Utils.removePrefs(getApplicationContext(), "mmLimit");
                    }
                }
                else if(Utils.getPrefs(mContext,"mm").equalsIgnoreCase("MB")){
                    if (monthData[1]/1024 >= Long.parseLong(Utils.getPrefs(mContext, "mmLimit"))) {
                        showNotification(getApplicationContext(), "Mobile", Utils.getPrefs(mContext, "mmLimit") + " MB");
                        Utils.removePrefs(getApplicationContext(), "mmLimit");
                    }
                }
            }
            if (Utils.checkKey(getApplicationContext(), "rmLimit")) {
                if(Utils.getPrefs(mContext,"rm").equalsIgnoreCase("GB")){
                    if (monthData[2]/(1024 * 1024) >= Long.parseLong(Utils.getPrefs(mContext, "rmLimit"))) {
                        showNotification(getApplicationContext(), "Roaming", Utils.getPrefs(mContext, "rmLimit") + " GB");
                        Utils.removePrefs(getApplicationContext(), "rmLimit");
                    }
                }
                else if(Utils.getPrefs(mContext,"rm").equalsIgnoreCase("MB")){
                    if (monthData[2]/1024 >= Long.parseLong(Utils.getPrefs(mContext, "rmLimit"))) {
                        showNotification(getApplicationContext(), "Roaming", Utils.getPrefs(mContext, "rmLimit") + " MB");
                        Utils.removePrefs(getApplicationContext(), "rmLimit");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every limit notification uses id 0, so a newer one replaces the previous one still shown.
     */
    public void showNotification(Context context, String dataType, String limit) {
        Intent myIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notif = null;
        Drawable resource = ContextCompat.getDrawable(this, R.drawable.logo);
        // The cast requires the logo resource to be a BitmapDrawable; any other drawable type
        // would throw ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notif = new Notification.Builder(context)
                    .setContentTitle("Data Usage Exceeded")
                    .setContentText("Over " + limit + " used on " + dataType)
                    .setTicker("Threshold Reached!")
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(bitmap)
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notif);
    }

    /**
     * Scans every network interface and returns true once a non-loopback interface that has at
     * least one address has "rndis" in its name. Enumeration failures are logged, and the method
     * returns false.
     */
    private static boolean isTetheringActive(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!intf.isLoopback()) {
                        if (intf.getName().contains("rndis"))
                            return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * getPrefsBool and setPrefsBool share the private "Data" preferences file; a missing key reads
     * as false.
     */
    public boolean getPrefsBool(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        boolean value = sharedpreferences.getBoolean(key, false);
        return value;
    }

    public static void setPrefsBool(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
