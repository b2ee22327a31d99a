/*
 * Shows up to five apps with a live transfer reading each. onCreate binds the views, then picks a
 * loader by API level. On API 23 and above it keeps recently used packages whose
 * Utils.dataSpeedOfApp total since midnight exceeds 1. Below API 23 it keeps the SqliteHelper top
 * entries for today and the current connection type. Either loader fills the shared list and
 * starts one task per card, index 0 to 4, which posts a repeating Runnable that compares a
 * cumulative byte count with the card's previous sample. Every loop stops once its screen is
 * destroyed or the "stopHandler" preference is true; onDestroy and onBackPressed set it to true,
 * and onCreate removes it.
 */
package brireza.advanceddatamanager.activity.testDirectory;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.MainActivity;
import brireza.advanceddatamanager.model.AppSpeedModel;
import brireza.advanceddatamanager.model.ApplicationModel;
import brireza.advanceddatamanager.model.RecentAppsModel;
import brireza.advanceddatamanager.other.NotificationService;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

public class AppSpeedActivity extends AppCompatActivity {




    /**
     * Per-card rate labels; one to five correspond to list indices 0 to 4, and the same numbering
     * holds for the name, icon and card fields.
     */
    private TextView oneSpeedTV,
            twoSpeedTV,
            threeSpeedTV,
            fourSpeedTV,
            fiveSpeedTV;


    private TextView oneNameTV,
            twoNameTV,
            threeNameTV,
            fourNameTV,
            fiveNameTV;

    private RelativeLayout noDataRL;
    private ImageView oneIconIV;
    private ImageView backIV;
    private ImageView twoIconIV;
    private ImageView threeIconIV;
    private ImageView fourIconIV;
    private ImageView fiveIconIV;


    private CardView oneLL;
    private CardView twoLL;
    private CardView threeLL;
    private CardView fourLL;
    private CardView fiveLL;
    /**
     * Filled by the background loaders and read by the card tasks on the main thread. Its order
     * decides which app lands on which card, and only the first five entries are ever shown.
     */
    private List<AppSpeedModel> list = new ArrayList<>();
    /**
     * Reassigned by every card task, so these hold whichever card loop was posted last. Each loop
     * also ends on its own once the screen is destroyed or the stopHandler preference reads true.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * One-element arrays let a card task and its Runnable update the previous sample in place. The
     * array is passed by reference, so the activity field and the task share the same slot.
     */
    final long[] oneOldData = new long[1];
    private Switch speedIndicatorS;
    final long[] twoOldData = new long[1];
    final long[] threeOldData = new long[1];
    final long[] fourOldData = new long[1];
    final long[] fiveOldData = new long[1];
    List<PackageInfo> packages;
    private String connection = "";
    ProgressBar progressBarPB;
    LinearLayout linearLL;
    Button clickBT;
    /**
     * Passed by value into the card tasks, which then work on their own diffData copy.
     */
    long oneDiffData;
    long twoDiffData;
    long threeDiffData;
    long fourDiffData;
    long fiveDiffData;
    private UsageStatsManager mUsageStatsManager;
    /**
     * Static and shared across instances; it is cleared and refilled on each API 23+ load.
     */
    public static List<RecentAppsModel> appNameList = new ArrayList<>();
    /**
     * Rows from SqliteHelper.getTopEntries, used only by the pre-23 loader.
     */
    private List<ApplicationModel> topEntries = new ArrayList<>();
    /**
     * Stored as plain numbers without padding, for example "3" and "5" for March 5, and passed to
     * getTopEntries.
     */
    private String month, day;
    private boolean isRoaming = false;


    /**
     * init must run before either loader, because both loaders show progressBarPB and fill cards
     * that init looks up.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_speed);
        init();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getListForMarshmallowAndAbove();
        } else {
            getListBelowMarshmallow();
        }
        // Removing the flag lets new sampling loops keep rescheduling after an earlier instance
        // left it set to true.
        Utils.removePrefs(this, "stopHandler");
    }



    /**
     * The pre-23 path reads today's totals from the database and samples TrafficStats per UID.
     */
    private void getListBelowMarshmallow() {
        new TopEntriesLoader(this).execute();
    }

    /**
     * Usage stats are queried on the main thread; matching them against installed packages happens
     * in the background task below.
     */
    @SuppressLint("StaticFieldLeak")
    private void getListForMarshmallowAndAbove() {
        progressBarPB.setVisibility(View.VISIBLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);


            // Usage stats from five minutes before to five minutes after now
            List<UsageStats> appList;
            // INTERVAL_BEST lets the system pick the bucket size for this window.
            appList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5), System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5));


            appNameList.clear();
            for (int i = 0; i < appList.size(); i++) {

                // Entries with a last-used time of 0 are skipped. The same package can still be
                // added more than once if several buckets report it.
                if (appList.get(i).getLastTimeUsed() > 0) {
                    appNameList.add(new RecentAppsModel(appList.get(i).getPackageName(), appList.get(i).getLastTimeUsed()));
                }
            }

        }
        // doInBackground builds the list off the main thread, and onPostExecute wires the cards on
        // the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            protected Void doInBackground(Void... voids) {
                PackageManager pm = getPackageManager();

                // Get a list of installed apps.
                packages = pm.getInstalledPackages(0);

                // Clearing first stops a repeat load from appending duplicates to the previous
                // result.
                list.clear();


                // The start time comes from Utils.dateToMili on today's date string followed by
                // "00:00:00", and the end time is now.
                long startT = Utils.dateToMili(AppSpeedActivity.this, Utils.today().trim().concat("00:00:00"));
                long endT = System.currentTimeMillis();


                // A package is added once for every matching appNameList entry, so duplicates in
                // appNameList repeat the app in list.
                for (int i = 0; i < packages.size(); i++) {
                    for (int j = 0; j < appNameList.size(); j++) {

                        if (appNameList.get(j).getPackageName().equalsIgnoreCase(packages.get(i).packageName)) {

                            // Reads the total for the connection type that is current while the
                            // loop runs.
                            long total = Utils.dataSpeedOfApp(AppSpeedActivity.this, appNameList.get(j).getPackageName(), getConnectivityStatus(AppSpeedActivity.this), startT, endT);

                            // Only totals above 1 qualify. The uid is stored as 0 because this
                            // path's sampling works by package name.
                            if (total > 1) {

                                list.add(new AppSpeedModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.loadIcon(pm), packages.get(i).packageName, 0));

                            }
                        }

                    }
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Each card is shown only when list has an entry at its index. For example, with
                // three entries, cards one to three run and cards four and five are hidden.
                if (list.size() > 0) {

                    progressBarPB.setVisibility(View.GONE);
                    linearLL.setVisibility(View.VISIBLE);

                    if (list.size() > 0) {
                        oneLL.setVisibility(View.VISIBLE);
                        // Each card receives its list index and its own oldData array, so the five
                        // loops never share a previous sample.
                        oneSpeedTask = new PackageSpeedTask(oneNameTV, oneIconIV, oneSpeedTV, 0, oneOldData, oneDiffData);
                        StartAsyncTaskInParallel(oneSpeedTask, null);
                    } else {
                        oneLL.setVisibility(View.GONE);
                    }
                    if (list.size() > 1) {
                        twoLL.setVisibility(View.VISIBLE);
                        twoSpeedTask = new PackageSpeedTask(twoNameTV, twoIconIV, twoSpeedTV, 1, twoOldData, twoDiffData);
                        StartAsyncTaskInParallel(twoSpeedTask, null);
                    } else {
                        twoLL.setVisibility(View.GONE);
                    }
                    if (list.size() > 2) {
                        threeLL.setVisibility(View.VISIBLE);
                        threeSpeedTask = new PackageSpeedTask(threeNameTV, threeIconIV, threeSpeedTV, 2, threeOldData, threeDiffData);
                        StartAsyncTaskInParallel(threeSpeedTask, null);
                    } else {
                        threeLL.setVisibility(View.GONE);
                    }
                    if (list.size() > 3) {
                        fourLL.setVisibility(View.VISIBLE);
                        fourSpeedTask = new PackageSpeedTask(fourNameTV, fourIconIV, fourSpeedTV, 3, fourOldData, fourDiffData);
                        StartAsyncTaskInParallel(fourSpeedTask, null);
                    } else {
                        fourLL.setVisibility(View.GONE);
                    }
                    if (list.size() > 4) {
                        fiveLL.setVisibility(View.VISIBLE);
                        fiveSpeedTask = new PackageSpeedTask(fiveNameTV, fiveIconIV, fiveSpeedTV, 4, fiveOldData, fiveDiffData);
                        StartAsyncTaskInParallel(fiveSpeedTask, null);
                    } else {
                        fiveLL.setVisibility(View.GONE);
                    }

                }
                // An empty list hides both the progress bar and the card container and shows
                // noDataRL instead.
                if (list.size() == 0) {
                    progressBarPB.setVisibility(View.GONE);
                    linearLL.setVisibility(View.GONE);
                    noDataRL.setVisibility(View.VISIBLE);

                }
            }

        }.execute();
    }


    /**
     * doInBackground does nothing. All the work happens in onPostExecute on the main thread, which
     * fills the card and posts the sampling Runnable after 1000 ms.
     */
    public class PackageSpeedTask extends AsyncTask<Void, String, String> {


        TextView name;
        ImageView icon;
        TextView speed;
        int index;
        long diffData;
        long[] oldData = new long[1];


        public PackageSpeedTask(TextView name, ImageView icon, TextView speed, int index, long[] oldData, long diffData) {

            this.name = name;
            this.icon = icon;
            this.speed = speed;
            this.index = index;
            this.oldData = oldData;
            this.diffData = diffData;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared connection field is captured once per task. The loop keeps using this
            // value, so a later network change is not picked up.
            connection = getConnectivityStatus(AppSpeedActivity.this);
            // Resetting to 0 makes the first tick only record a baseline and show a zero rate.
            oldData[0] = 0;


        }

        @Override
        protected String doInBackground(Void... voids) {
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            name.setText(list.get(index).getName());
            icon.setImageDrawable(list.get(index).getIcon());

            handler = new Handler();
            handler.postDelayed(
                    runnable = new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @TargetApi(Build.VERSION_CODES.M)
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        public void run() {
                            {

                                // The window runs from midnight to ten minutes before now. Each
                                // tick therefore reads a cumulative total, and only the difference
                                // between ticks is shown.
                                long endTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10);
                                long startTime = Utils.dateToMili(AppSpeedActivity.this, Utils.today().trim().concat("00:00:00"));
                                long data = 0;
                                // Roaming reads the "mobile" bucket. "nodata" matches no branch
                                // and leaves data at 0.
                                if (connection.equalsIgnoreCase("mobile")) {
                                    data = Utils.dataSpeedOfApp(AppSpeedActivity.this, list.get(index).getPackageName(), "mobile", startTime, endTime);

                                } else if (connection.equalsIgnoreCase("wifi")) {
                                             data = Utils.dataSpeedOfApp(AppSpeedActivity.this, list.get(index).getPackageName(), "wifi", startTime, endTime);
                                } else if (connection.equalsIgnoreCase("roaming")) {
                                    data = Utils.dataSpeedOfApp(AppSpeedActivity.this, list.get(index).getPackageName(), "mobile", startTime, endTime);

                                }



                                // A rate is shown only when a previous sample exists and the
                                // difference lies between 0 and 12582912, both exclusive. For
                                // example, samples of 5000 then 8000 give 3000, which is passed to
                                // Utils.getspeed; the first tick, or a negative difference, shows
                                // getspeed(0.0).
                                diffData = data - oldData[0];
                                if ((diffData < 12582912) && (diffData > 0) && (oldData[0] > 0)) {

                                    speed.setText(Utils.getspeed(diffData));
                                } else {
                                    speed.setText(Utils.getspeed(0.0));
                                }

                                // Saved even when the difference was rejected, so the next tick
                                // compares against the latest reading.
                                oldData[0] = data;



                                // When this screen is destroyed or the flag reads true the loop
                                // simply stops reposting itself.
                                if (isDestroyed() || !TextUtils.isEmpty(Utils.getPrefs(AppSpeedActivity.this, "stopHandler")) && Utils.getPrefs(AppSpeedActivity.this, "stopHandler").equalsIgnoreCase(String.valueOf(true))) {
                                    handler.removeCallbacks(runnable);
                                } else {
                                    // Each difference covers one 1500 ms interval.
                                    handler.postDelayed(this, 1500);
                                }
                            }

                        }
                    }, 1000);
        }


    }

    /**
     * On API 11 and above the thread-pool executor runs the five card tasks concurrently instead
     * of queuing them one after another on the serial default.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void StartAsyncTaskInParallel(PackageSpeedTask task, Void unused) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            task.execute();
        }
    }

    /**
     * Does the same as StartAsyncTaskInParallel for the pre-23 card tasks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void StartAsyncTaskInParallelForLolipop(UidSpeedTask task, Void unused) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            task.execute();
        }
    }

    /**
     * Binds the views and the back button, restores the speed-indicator switch from preferences,
     * and attaches the switch listener that starts or stops NotificationService.
     */
    private void init() {

        noDataRL = findViewById(R.id.noDataRL);
        oneLL = findViewById(R.id.oneLL);
        twoLL = findViewById(R.id.twoLL);
        threeLL = findViewById(R.id.threeLL);
        fourLL = findViewById(R.id.fourLL);
        fiveLL = findViewById(R.id.fiveLL);


        oneSpeedTV = findViewById(R.id.oneSpeedTV);
        twoSpeedTV = findViewById(R.id.twoSpeedTV);
        threeSpeedTV = findViewById(R.id.threeSpeedTV);
        fourSpeedTV = findViewById(R.id.fourSpeedTV);
        fiveSpeedTV = findViewById(R.id.fiveSpeedTV);


        oneNameTV = findViewById(R.id.oneNameTV);
        twoNameTV = findViewById(R.id.twoNameTV);
        threeNameTV = findViewById(R.id.threeNameTV);
        fourNameTV = findViewById(R.id.fourNameTV);
        fiveNameTV = findViewById(R.id.fiveNameTV);

        oneIconIV = findViewById(R.id.oneIconIV);
        backIV = findViewById(R.id.backIV);
        twoIconIV = findViewById(R.id.twoIconIV);
        threeIconIV = findViewById(R.id.threeIconIV);
        fourIconIV = findViewById(R.id.fourIconIV);
        fiveIconIV = findViewById(R.id.fiveIconIV);
        clickBT = findViewById(R.id.clickBT);
        linearLL = findViewById(R.id.linearLL);
        progressBarPB = findViewById(R.id.progressBarPB);
        speedIndicatorS = findViewById(R.id.speedIndicatorS);

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Any value other than "on", or a missing key, turns the switch off and writes "off", so
        // later reads always find a value.
        if (Utils.checkSP(this, "SpeedIndicator") && Utils.getPrefs(this, "SpeedIndicator").equalsIgnoreCase("on")) {
            speedIndicatorS.setChecked(true);
        } else {
            speedIndicatorS.setChecked(false);
            Utils.setPrefs(this, "SpeedIndicator", "off");
        }

        // The listener is attached after setChecked, so restoring the saved state does not start
        // or stop the service.
        speedIndicatorS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                NotificationManager notificationManager = ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));

                if (isChecked) {
                    Utils.setPrefs(AppSpeedActivity.this, "SpeedIndicator", "on");
                    // API 26 and above use startForegroundService, which requires the started
                    // service to call startForeground shortly after it starts.
                    if(android.os.Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.O) {
                        startService(new Intent(AppSpeedActivity.this, NotificationService.class));
                    }else if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                        startForegroundService(new Intent(AppSpeedActivity.this, NotificationService.class));

                    }

                    Toast.makeText(AppSpeedActivity.this, "Speed Indicator is switched on", Toast.LENGTH_SHORT).show();
                } else {
                    assert notificationManager != null;
                    // Cancels notification id 11, then stops NotificationService and records
                    // "off".
                    notificationManager.cancel(11);
                    final Intent i = new Intent(AppSpeedActivity.this, NotificationService.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    stopService(i);
                    Utils.setPrefs(AppSpeedActivity.this, "SpeedIndicator", "off");
                    Toast.makeText(AppSpeedActivity.this, "Speed Indicator is switched off", Toast.LENGTH_SHORT).show();

                }


            }
        });


    }

    /**
     * Each card keeps a reference to its task: a PackageSpeedTask on API 23+, or a UidSpeedTask
     * below that.
     */
    PackageSpeedTask oneSpeedTask;
    UidSpeedTask oneUidSpeedTask;
    PackageSpeedTask twoSpeedTask;
    UidSpeedTask twoUidSpeedTask;

    PackageSpeedTask threeSpeedTask;
    UidSpeedTask threeUidSpeedTask;
    PackageSpeedTask fourSpeedTask;
    UidSpeedTask fourUidSpeedTask;
    PackageSpeedTask fiveSpeedTask;
    UidSpeedTask fiveUidSpeedTask;

    /**
     * Setting stopHandler stops every card loop at its next tick, not only the one held in the
     * runnable field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.setPrefs(this, "stopHandler", String.valueOf(true));
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }


        finish();
    }

    /**
     * After the default back handling it stops the loops the same way onDestroy does, then opens
     * MainActivity and finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        Utils.setPrefs(AppSpeedActivity.this, "stopHandler", String.valueOf(true));

        startActivity(new Intent(AppSpeedActivity.this, MainActivity.class));

        finish();

    }

    /**
     * The order of the checks matters. Wi-Fi, WiMAX, Bluetooth and Ethernet give "wifi" first. A
     * roaming network gives "roaming" before the mobile check can apply. Plain mobile gives
     * "mobile". Anything else, or no active network, gives "nodata".
     */
    public String getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                    || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX
                    || activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return "wifi";
            } else if (activeNetwork.isRoaming()) {
                return "roaming";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                return "mobile";
            } else {
                return "nodata";
            }
        } else {

            return "nodata";
        }

    }



    /**
     * The pre-23 loader. onPreExecute reads today's database entries on the main thread, and
     * doInBackground matches them against installed packages.
     */
    class TopEntriesLoader extends AsyncTask<Void, Void, Void> {
        SqliteHelper sqliteHelper;
        private Context context;

        public TopEntriesLoader(Context context) {
            this.context = context;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Calendar.MONTH counts from 0, so 1 is added; January becomes "1".
                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBarPB.setVisibility(View.VISIBLE);
            sqliteHelper = new SqliteHelper(context);

            // Entries are filtered by day, month and the current connection type.
            topEntries = sqliteHelper.getTopEntries(day, month, getConnectivityStatus(AppSpeedActivity.this));
        }

        @Override
        protected Void doInBackground(Void... voids) {

            PackageManager pm = getPackageManager();
            // Any exception is swallowed, which leaves list holding whatever was added before the
            // failure.
            try {
                packages = pm.getInstalledPackages(0);


                list.clear();
                for (int i = 0; i < packages.size(); i++) {
                    for (int j = 0; j < topEntries.size(); j++) {
                        if (topEntries.get(j).getPackageName().equalsIgnoreCase(packages.get(i).packageName)) {
                            // Keeps entries with more than 1 total byte and stores their UID for
                            // TrafficStats sampling.
                            if (topEntries.get(j).getTotalBytes() > 1) {

                                list.add(new AppSpeedModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.loadIcon(pm), packages.get(i).packageName, topEntries.get(j).getUID()));

                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Uses the same card layout rules as the API 23 path, but each card task receives the
            // entry's UID.
            if (list.size() > 0) {
                progressBarPB.setVisibility(View.GONE);
                linearLL.setVisibility(View.VISIBLE);
                if (list.size() > 0) {
                    oneLL.setVisibility(View.VISIBLE);
                    oneUidSpeedTask = new UidSpeedTask(AppSpeedActivity.this, list.get(0).getUid(), oneNameTV, oneIconIV, oneSpeedTV, 0, oneOldData, oneDiffData);
                    StartAsyncTaskInParallelForLolipop(oneUidSpeedTask, null);
                } else {
                    oneLL.setVisibility(View.GONE);
                }
                if (list.size() > 1) {
                    twoLL.setVisibility(View.VISIBLE);
                    twoUidSpeedTask = new UidSpeedTask(AppSpeedActivity.this, list.get(1).getUid(), twoNameTV, twoIconIV, twoSpeedTV, 1, twoOldData, twoDiffData);
                    StartAsyncTaskInParallelForLolipop(twoUidSpeedTask, null);
                } else {
                    twoLL.setVisibility(View.GONE);
                }
                if (list.size() > 2) {
                    threeLL.setVisibility(View.VISIBLE);
                    threeUidSpeedTask = new UidSpeedTask(AppSpeedActivity.this, list.get(2).getUid(), threeNameTV, threeIconIV, threeSpeedTV, 2, threeOldData, threeDiffData);
                    StartAsyncTaskInParallelForLolipop(threeUidSpeedTask, null);
                } else {
                    threeLL.setVisibility(View.GONE);
                }
                if (list.size() > 3) {
                    fourLL.setVisibility(View.VISIBLE);
                    fourUidSpeedTask = new UidSpeedTask(AppSpeedActivity.this, list.get(3).getUid(), fourNameTV, fourIconIV, fourSpeedTV, 3, fourOldData, fourDiffData);
                    StartAsyncTaskInParallelForLolipop(fourUidSpeedTask, null);
                } else {
                    fourLL.setVisibility(View.GONE);
                }
                if (list.size() > 4) {
                    fiveLL.setVisibility(View.VISIBLE);
                    fiveUidSpeedTask = new UidSpeedTask(AppSpeedActivity.this, list.get(4).getUid(), fiveNameTV, fiveIconIV, fiveSpeedTV, 4, fiveOldData, fiveDiffData);
                    StartAsyncTaskInParallelForLolipop(fiveUidSpeedTask, null);
                } else {
                    fiveLL.setVisibility(View.GONE);
                }
            }
            if (list.size() == 0) {
                progressBarPB.setVisibility(View.GONE);
                linearLL.setVisibility(View.GONE);
                noDataRL.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * A per-card sampler based on TrafficStats UID counters. The uid field is stored, but the
     * Runnable reads the UID from list.get(index).
     */
    class UidSpeedTask extends AsyncTask<Void, Void, Void> {
        private int uid;
        TextView name;
        ImageView icon;
        TextView speed;
        int index;
        long diffData;
        long[] oldData = new long[1];

        private Context context;

        public UidSpeedTask(Context context, int uid, TextView name, ImageView icon, TextView speed, int index, long[] oldData, long diffData) {
            this.context = context;
            this.uid = uid;
            this.name = name;
            this.icon = icon;
            this.speed = speed;
            this.index = index;
            this.oldData = oldData;
            this.diffData = diffData;

        }

        /**
         * Fills the card and resets the baseline on the main thread before the loop starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            name.setText(list.get(index).getName());
            icon.setImageDrawable(list.get(index).getIcon());
            oldData[0] = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Each card replaces the shared handler and runnable fields with its own.
            handler = new Handler();

            handler.postDelayed(
                    runnable = new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        public void run() {
                            {
                                // Received plus sent bytes for the UID. TrafficStats returns
                                // UNSUPPORTED (-1) for each counter when per-UID stats are
                                // unavailable; the -2 sum then fails the oldData check below, so
                                // the card shows a zero rate.
                                long data = TrafficStats.getUidRxBytes(list.get(index).getUid()) + TrafficStats.getUidTxBytes(list.get(index).getUid());
                                diffData = data - oldData[0];
                                // Uses the same gate as PackageSpeedTask. For example, 10000 then 14096
                                // gives 4096, which is shown; a counter reset that makes the
                                // difference negative shows 0.
                                if ((diffData < 12582912) && (diffData > 0) && (oldData[0] > 0)) {

                                    speed.setText(Utils.getspeed(diffData));
                                } else {
                                    speed.setText(Utils.getspeed(0.0));
                                }
                                oldData[0] = data;

                                if (isDestroyed() || !TextUtils.isEmpty(Utils.getPrefs(AppSpeedActivity.this, "stopHandler")) && Utils.getPrefs(AppSpeedActivity.this, "stopHandler").equalsIgnoreCase(String.valueOf(true))) {
                                    handler.removeCallbacks(runnable);
                                } else {
                                    // Reposting every 1000 ms makes each difference cover one
                                    // second.
                                    handler.postDelayed(this, 1000);
                                }
                            }

                        }
                    }, 1000);

        }
    }
}
