/*
 * Main screen of a data-usage tracker. It sets up the drawer and toolbar, shows a usage fragment
 * filtered by period, and starts the background work that measures usage. onCreate requests an
 * interstitial ad that is shown again on a three-minute schedule and shows a one-time tracking
 * notice. It then calls commonMethods, which wires the views, fires the usage receiver, starts the
 * service or alarm that fits the OS version, and seeds default app profiles. A stored shared plan
 * starts a chain: getSharedplanData works out this device's usage off the UI thread,
 * dataUsageUpdate posts it to a server, and dataLimitCrossed sums every member's usage against the
 * plan total. The "time" preference is written before each fragment replacement to pick today,
 * yesterday, this month or last month.
 */
package brireza.advanceddatamanager.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.blurry.Blurry;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.testDirectory.AllPlans;
import brireza.advanceddatamanager.activity.testDirectory.AppSpeedActivity;
import brireza.advanceddatamanager.fragment.TimeFragment;
import brireza.advanceddatamanager.model.SharedPlanModel;
import brireza.advanceddatamanager.other.AlarmReceiver1;
import brireza.advanceddatamanager.other.DataAlarmReceiver;
import brireza.advanceddatamanager.other.DataService;
import brireza.advanceddatamanager.other.FetchData;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * OS category read from the "osType" preference, or found by Utils.checkOS when the stored
     * value does not parse; receiverNet compares it with 1.
     */
    int osType;
    DrawerLayout drawer;
    /**
     * Navigation item tapped while the drawer was open; the drawer-closed listener replays it so
     * the action runs only after the drawer has shut.
     */
    private MenuItem menuItemWaiting;
    /**
     * Created in onResume and unregistered in onPause, so it only receives while the screen is in
     * front.
     */
    private BroadcastReceiver receiver;
    /**
     * Replaced with a new instance on every prepareAd call; the scheduler's UI-thread runnable
     * reads it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Assigned a new helper in getSharedplanData's background thread and in deleteOldEntries.
     */
    SqliteHelper sqliteHelper;
    /**
     * Same lifecycle as receiver: registered in onResume for "appInfoNet" broadcasts and
     * unregistered in onPause.
     */
    private BroadcastReceiver receiverNet;
    private TextView timeTV;
    private LinearLayout mainLL;
    /**
     * Endpoint that dataUsageUpdate posts this device's usage to; the reply carries the whole
     * shared plan array.
     */
    public static final String LINK_ALL_USERS = "https://www.datausage.example/data-usage-app/get_subscribers.php";
    /**
     * Created in commonMethods just before prepareVPNprofileLists uses it, so that order must be
     * kept.
     */
    private SqliteHelper profileHelper;
    ArrayList<SharedPlanModel> sharedPlanModels = new ArrayList<>();
    /**
     * Single-thread scheduler for the repeated ad display; onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Set by setRepeatingTask and cancelled in onDestroy, which expects onCreate to have reached
     * setRepeatingTask.
     */
    private Timer timer;


    /**
     * Order matters: setContentView must come before every findViewById, and commonMethods must
     * run before the margin and label code, because it assigns mainLL and timeTV.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //for interstitial ad
        prepareAd();
        // From KitKat on, the window is allowed to draw under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Advanced Data Manager");
        /**
         * Display Interstitial Ad in main activity
         */
        // create a single-thread scheduled executor
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Each tick moves to the UI thread, shows the ad if it has finished loading, then requests
        // a new one so the next tick has a fresh ad.
        Runnable task = new Runnable() {
            public void run() {
                //invoke method to display interstitial ad
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", " Interstitial not loaded");
                        }

                        //prepareAd again after expired
                        prepareAd();
                    }
                });
            }
        };
        // With period 3 and TimeUnit.MINUTES, the first ad attempt comes three minutes after
        // creation and then every three minutes.
        int period = 3;
        //first run after one period, then repeated every period
        scheduler.scheduleAtFixedRate(task, period, period, TimeUnit.MINUTES);
        //for rate this app
        AppRaterActivity.app_launched(this);
        //for start dialog box
        if (Utils.checkSP(MainActivity.this, "firstTimeSetUp")) {
            if (!Utils.getPrefs(MainActivity.this, "firstTimeSetUp").equalsIgnoreCase("false"))
                showDialogBox();
        } else {
            showDialogBox();
        }
        // Written whatever the dialog outcome, so later launches skip the notice even if OK was
        // never pressed.
        Utils.setPrefs(MainActivity.this, "firstTimeSetUp", "false");
       commonMethods();
        // A numeric soft-button height becomes the main layout's bottom margin; a value that does
        // not parse leaves the margin as laid out.
        try {
            int marginBot = Integer.parseInt(Utils.getPrefs(MainActivity.this, "softButtonMargin"));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainLL.getLayoutParams();
            params.bottomMargin = marginBot;
        } catch (NumberFormatException e) {
        }
        // When the stored OS type does not parse, it is detected again from the device.
        try {
            osType = Integer.parseInt(Utils.getPrefs(MainActivity.this, "osType"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            osType = Utils.checkOS(MainActivity.this);
        }
        //for today snap and bytes
        Utils.setPrefs(MainActivity.this, "time", "today");
        timeTV.setText("Today-".concat(Utils.today()));
        goToFragments(new TimeFragment());
// Starts the minute timer whose field onDestroy cancels.
setRepeatingTask();
    }


    /**
     * Shows a cancelable notice that usage tracking has started. The flag is stored both on OK and
     * right after show(), so closing it by back or an outside touch still marks setup as done.
     */
    private void showDialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Data usage of applications will be tracked from now onwards.");
        builder.setCancelable(true);


        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Utils.setPrefs(MainActivity.this, "firstTimeSetUp", "false");
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
        Utils.setPrefs(MainActivity.this, "firstTimeSetUp", "false");
    }

    /**
     * Called from onCreate after setContentView and after drawer has been found; the toggle below
     * needs a non-null drawer.
     */
    private void commonMethods() {
        timeTV = findViewById(R.id.timeTV);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Advanced Data Manager");
        // The toggle ties the drawer to the toolbar's navigation icon, and syncState draws that
        // icon for the current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // A second listener replays a deferred selection. onNavigationItemSelected clears
        // menuItemWaiting at its start and the drawer is closed by then, so the replay takes the
        // normal branch instead of deferring again.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (menuItemWaiting != null) {
                    onNavigationItemSelected(menuItemWaiting);
                }
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        mainLL = findViewById(R.id.mainLL);
        /**
         * trigger the mobile data usage alarm receiver right away
         */
        Intent intent = new Intent("ALARM_RECEIVER_INTENT_TRIGGER");
        intent.setClass(this, DataAlarmReceiver.class);
        sendBroadcast(intent);
        /**
         *  past 23:50:40 today: re-enable the notifications and store the alarm date
         */
        if (System.currentTimeMillis() > Utils.dateToMili(MainActivity.this, Utils.today().trim().concat("23:50:40"))) {
            Utils.setPrefs(MainActivity.this, "wdNotification", "true");
            Utils.setPrefs(MainActivity.this, "mdNotification", "true");
            Utils.setPrefs(MainActivity.this, "rdNotification", "true");
            Utils.setPrefs(MainActivity.this, "dateForAlarm", Utils.today().trim().concat("23:59:58"));
        }
        /// stop handler status
        Utils.setPrefs(MainActivity.this, "stopHandler", String.valueOf(true));
        profileHelper = new SqliteHelper(MainActivity.this);
        drawer = findViewById(R.id.drawer_layout);

        // From Marshmallow on, a service does the tracking. From Oreo on it must be started with
        // startForegroundService, and the platform then expects the service to enter the
        // foreground shortly after. Older versions store the network type, clear the reboot and
        // data flags, and set a short one-shot alarm.
        if (Utils.isMarshmallowAndAbove(MainActivity.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(new Intent(this, DataService.class));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(getApplicationContext(), DataService.class));
            }
        } else {
            getConnectivityStatus(MainActivity.this);
            //reset the reboot and data flags
            Utils.setPrefsBool(this, "rebootFlag", false);
            Utils.setPrefsBool(this, "flagUp", false);
            setAlarm();
        }
        ////////shared plan
        if (Utils.checkSP(MainActivity.this, "sharedPlan")) {
            getSharedplanData();
        }


        // Depends on profileHelper, which is created above.
        prepareVPNprofileLists();

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("MainActivity.this", "onRestart: created");
        try {
            Utils.setPrefs(MainActivity.this, "time", "today");
            timeTV.setVisibility(View.VISIBLE);
            timeTV.setText("Today - ".concat(Utils.today()));
            goToFragments(new TimeFragment());
        } catch (Exception e) {

        }
    }

    public  void getSharedplanData() {

        // In the background, finds this device's entry in the stored plan JSON by matching
        // device_id to the stored subscriberId, ignoring case, and sets its used_data.
        // onPostExecute then hands the model to dataUsageUpdate on the main thread.
        AsyncTask<Void, Void, SharedPlanModel> sharedPlanTask = new AsyncTask<Void, Void, SharedPlanModel>() {
            @Override
            protected SharedPlanModel doInBackground(Void... params) {

                String subscriberId = "";
                long dataUsed = 0;
                sqliteHelper = new SqliteHelper(MainActivity.this);
                if (Utils.checkKey(MainActivity.this, "subscriberId")) {
                    subscriberId = Utils.getPrefs(MainActivity.this, "subscriberId");
                }
                // If no entry matches, the returned model is the last entry parsed, with the
                // used_data from the JSON, or an empty model when the array is empty.
                SharedPlanModel userModel = new SharedPlanModel();
                if (Utils.checkKey(MainActivity.this, "sharedPlan")) {
                    String sharedPlanJson = Utils.getPrefs(MainActivity.this, "sharedPlan");
                    sharedPlanModels.clear();

                    try {
                        JSONArray array = new JSONArray(sharedPlanJson);
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = array.getJSONObject(i);

                            try {
                                userModel = fromJson(obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (userModel.getDevice_id().equalsIgnoreCase(subscriberId)) {
                                sqliteHelper.getDayMonth();
                                String cycleMapJson = Utils.getPrefs(MainActivity.this, "CycleMap");
                                try {
                                    JSONObject objMap = new JSONObject(cycleMapJson);
                                    // The stored cycle values are read and summed as longs.
                                    // The day's usage is added to the cycle total.
                                    long dayData = objMap.getLong("dayData");
                                    long total = objMap.getLong("total");
                                    // Example: dayData 2048 and total 10240 give 12288. If
                                    // CycleMap does not parse, dataUsed stays 0.
                                    dataUsed = dayData + total;
                                } catch (JSONException e) {
                                    Log.d("testingSH", e.getMessage());
                                }


                                // Long division truncates: 12288 / 1024 gives "12", and 12287
                                // would give "11".
                                userModel.setUsed_data(String.valueOf((((dataUsed)) / 1024)));
                                // Stops at the first match, so later entries cannot overwrite the
                                // model.
                                break;
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("except", e.getMessage());
                    }

                }

                return userModel;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            @Override
            protected void onPostExecute(SharedPlanModel model) {
                super.onPostExecute(model);

                // Runs on the UI thread and only queues the network request, so it does not block.
                dataUsageUpdate(model);
            }
        };


        sharedPlanTask.execute();

    }

    /**
     * Copies nine string fields. A missing key or a wrong type for any of them returns null
     * instead of a partly filled model.
     */
    public SharedPlanModel fromJson(JSONObject jsonObject) {
        SharedPlanModel model = new SharedPlanModel();
        // Deserialize json into object fields
        try {
            model.setTotal_data(jsonObject.getString("total_data"));
            model.setDevice_id(jsonObject.getString("device_id"));
            model.setDevice_name(jsonObject.getString("device_name"));
            model.setPin(jsonObject.getString("pin"));
            model.setType(jsonObject.getString("type"));
            model.setUid(jsonObject.getString("uid"));
            model.setUsed_data(jsonObject.getString("used_data"));
            model.setStart_date(jsonObject.getString("start_date"));
            model.setCycle(jsonObject.getString("cycle"));

        } catch (JSONException e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible. Because the pending intent matches the
        // earlier one, setRepeating replaces the existing alarm instead of adding another.
        super.onStart();
        setDailyAlarm();
    }
    public void setAlarm() {
        // A one-shot wake-up alarm 4 * 1000 = 4000 ms ahead, used below Marshmallow. Request code
        // 1253 with FLAG_UPDATE_CURRENT reuses one pending intent, so repeated calls replace the
        // alarm rather than stack.
        Long triggerTime = System.currentTimeMillis() + 4 * 1000;
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        //creating a new intent specifying the broadcast receiver
        Intent intentAlarm = new Intent(MainActivity.this, AlarmReceiver1.class);
        //creating a pending intent using the intent
        PendingIntent pi = PendingIntent.getBroadcast(MainActivity.this, 1253, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);

    }
    private void setDailyAlarm() {
        // The "alarm" extra marks these broadcasts as "first" for the receiver.
        Intent alarmIntent = new Intent(MainActivity.this, DataAlarmReceiver.class);
        alarmIntent.putExtra("alarm", "first");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, alarmIntent, 0);

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        /**
         * first run at 00:01:00 tomorrow
         */
        Long time = Utils.dateToMili(MainActivity.this, Utils.tommorow().trim().concat("00:01:00"));
        /**
         * repeat every 24 hours
         */
        manager.setRepeating(AlarmManager.RTC_WAKEUP,
        time, AlarmManager.INTERVAL_DAY, pendingIntent);


    }

    /**
     * Stores one label under "networkStatus". Wi-Fi-like transports are checked first, so a
     * roaming flag on them still gives "wifi", and roaming is checked before mobile. A connected
     * network of any other type leaves the old value in place.
     */
    public void getConnectivityStatus(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (null != activeNetwork) {
            // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                Utils.setPrefs(MainActivity.this, "networkStatus", "wifi");

            } else if (activeNetwork.isRoaming()) {
                Utils.setPrefs(this, "networkStatus", "roaming");


            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                Utils.setPrefs(this, "networkStatus", "mobile");
            }


        } else {
            Utils.setPrefs(this, "networkStatus", "nodata");
        }

    }
    public void deleteOldEntries() {
        // Prunes daily and monthly rows through a newly created helper.
        sqliteHelper = new SqliteHelper(this);
        sqliteHelper.removeDailyEntry();
        sqliteHelper.removeMonthlyEntry();

    }



    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            ActivityCompat.finishAffinity(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("MainActivity.this", "onResume: created");
        try {
            // Makes sure a "time" value exists before any fragment reads preferences.
            if (!Utils.checkKey(MainActivity.this, "time")) {
                Utils.setPrefs(MainActivity.this, "time", "today");
            }
        } catch (Exception e) {

        }

        // New receiver objects are created on every resume. onPause unregisters the previous pair,
        // which keeps registrations balanced.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Do something when receive the broadcast
                Intent i = new Intent(MainActivity.this, AppInfoActivity.class);
                // Maps the broadcast extras to AppInfoActivity's keys with the N suffix; rx and tx
                // default to 0 when absent.
                i.putExtra("appN", intent.getStringExtra("app"));
                i.putExtra("packageN", intent.getStringExtra("package"));
                i.putExtra("connectionN", intent.getStringExtra("connection"));
                i.putExtra("rxN", intent.getLongExtra("rx", 0));
                i.putExtra("txN", intent.getLongExtra("tx", 0));
                Log.d("intentValues", "" + intent.getLongExtra("rx", 0) + "" + intent.getLongExtra("tx", 0));
                i.putExtra("percentN", intent.getStringExtra("percent"));
                i.putExtra("percentmaxN", intent.getStringExtra("percentmax"));
                Log.e("intent", "MainActivity:percent" + intent.getStringExtra("percent") + "percentmax" + intent.getStringExtra("percentmax"));
                startActivity(i);
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("appInfo"));

        receiverNet = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-reads osType on each broadcast and falls back to detection when it does not
                // parse. The "alldata" string is forwarded as totalData only when osType is 1 or
                // more.
                try {
                    osType = Integer.parseInt(Utils.getPrefs(context, "osType"));
                } catch (Exception e) {
                    e.printStackTrace();
                    osType = Utils.checkOS(context);
                }
                Intent i = new Intent(MainActivity.this, AppInfo.class);

                i.putExtra("packageNet", intent.getStringExtra("package"));
                if (osType >= 1) {
                    i.putExtra("totalData", intent.getStringExtra("alldata"));
                }


                i.putExtra("connectionNet", intent.getStringExtra("connection"));
                i.putExtra("percentNet", intent.getStringExtra("percent"));
                i.putExtra("percentmaxNet", intent.getStringExtra("percentmax"));

                startActivity(i);
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(receiverNet,
                new IntentFilter("appInfoNet"));
    }

    // preparing Ad and loading it
    private void prepareAd() {
        // Each call builds a new ad and starts loading it asynchronously; isLoaded stays false
        // until loading finishes. Exceptions while building are only logged.
        try {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /// for on create options menu in toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each of the four period items stores its key in "time", updates the label and replaces
        // the fragment so it rebuilds for that period. Any other item goes to the superclass, and
        // returning true marks the item as handled.
        int id = item.getItemId();

        if (id == R.id.today) {
            Utils.setPrefs(MainActivity.this, "time", "today");
            timeTV.setText("Today-".concat(Utils.today()));
            goToFragments(new TimeFragment());
        } else if (id == R.id.yesterday) {

            Utils.setPrefs(MainActivity.this, "time", "yesterday");
            timeTV.setText("Yesterday - ".concat(Utils.yesterday()));
            goToFragments(new TimeFragment());
        } else if (id == R.id.thisMonth) {
            Utils.setPrefs(MainActivity.this, "time", "thismonth");
            timeTV.setText("This month".concat(" - ").concat(Utils.thisMonth("firstDay")).concat("-").concat(Utils.thisMonth("lastDay")));
            goToFragments(new TimeFragment());
        } else if (id == R.id.lastMonth) {
            Utils.setPrefs(MainActivity.this, "time", "lastmonth");
            timeTV.setText("Last month".concat("-").concat(Utils.lastMonth("firstDay")).concat("-").concat(Utils.lastMonth("lastDay")));
            goToFragments(new TimeFragment());
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

// for nav item selection
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // A tap while the drawer is open only stores the item, closes the drawers and returns
        // false. The drawer-closed listener calls this method again once the drawer is shut, and
        // the action then runs.
        int id = item.getItemId();
        menuItemWaiting = null;
        if (drawer.isDrawerOpen(GravityCompat.START)) {

            // handled again once the drawer has closed
            menuItemWaiting = item;
            drawer.closeDrawers();
            return false;

        } else {
            if (id == R.id.home) {
                timeTV.setVisibility(View.VISIBLE);
                timeTV.setText("Today-".concat(Utils.today()));
                goToFragments(new TimeFragment());
            } else if (id == R.id.appSpeed) {
                // Blurs the main layout in the background with radius 10 and sampling 10, under a
                // translucent light-gray tint with a 1000 ms animation, then opens the speed
                // screen.
                Blurry.with(this).radius(10).sampling(10).color(Color.argb(70, 211, 211, 211)).async().animate(1000).onto(mainLL);
                startActivity(new Intent(MainActivity.this, AppSpeedActivity.class));
            } else if (id == R.id.vpn_profiles) {
                startActivity(new Intent(MainActivity.this, RestrictAppProfileActivity.class));

            } else if (id == R.id.test_activity) {
                startActivity(new Intent(MainActivity.this, AllPlans.class));
            } else if (id == R.id.summary) {
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));

            } else if (id == R.id.history) {
                startActivity(new Intent(MainActivity.this, SummaryActivity.class));


            } else if (id == R.id.myAlarm) {
                startActivity(new Intent(MainActivity.this, AlarmManagerActivity.class));


            } else if (id == R.id.rate) {

               Utils.showRateDialog(this);

            } else if (id == R.id.share) {
                Utils.shareApp(this);
            }

            // Closing again is harmless when the drawer is already shut, and it keeps the drawer
            // closed after the item's action.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public  void prepareVPNprofileLists() {
        // Runs once: "profileActive" is written before the inserts, so the four defaults (Work,
        // Home, Roaming and an empty Default) are added only when the key was absent. Each package
        // list is stored as a Gson JSON array string.
        if (!Utils.checkKey(MainActivity.this, "profileActive")) {
            Utils.setPrefs(MainActivity.this, "profileActive", "true");
            ArrayList<String> home = new ArrayList<>();
            ArrayList<String> work = new ArrayList<>();
            ArrayList<String> roaming = new ArrayList<>();
            ArrayList<String> byDefault = new ArrayList<>();
            work.add("com.google.android.youtube");
            work.add("com.whatsapp");
            work.add("com.twitter.android");
            work.add("com.snapchat.android");
            work.add("com.tinder");
            work.add("com.instagram.android");
            work.add("com.facebook.katana");
            home.add("com.google.android.gm");
            home.add("com.linkedin.android");
            roaming.add("com.google.android.gm");
            roaming.add("com.whatsapp");
            profileHelper.addProfile("Work", 0, new Gson().toJson(work), 0);
            profileHelper.addProfile("Home", 0, new Gson().toJson(home), 0);
            profileHelper.addProfile("Roaming", 0, new Gson().toJson(roaming), 0);
            profileHelper.addProfile("Default", 0, new Gson().toJson(byDefault), 0);
        }
    }

//for fragment
    private void goToFragments(Fragment fragment) {
        // commitAllowingStateLoss lets the replacement go through even after the state has been
        // saved, for example from onRestart. The trade-off is that the transaction can be lost if
        // the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // The ad scheduler and the timer started in onCreate end with this screen.
        scheduler.shutdownNow();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("MainActivity.this", "onPause: created");
        try {
            if (!Utils.checkKey(MainActivity.this, "time")) {
                Utils.setPrefs(MainActivity.this, "time", "today");
            }
        } catch (Exception e) {

        }
        // Unregisters the pair registered in onResume, so no detail screen can open while the
        // screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverNet);
    }

    /**
     * Posts type, device_id, pin, used_data and a fixed "MB" format. Reply status "1" stores the
     * returned array as the new shared plan and runs the limit check. Status "2" removes the plan
     * keys. Other statuses and network errors only log.
     */
    public  void dataUsageUpdate(final SharedPlanModel model) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, LINK_ALL_USERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("valRes", response);


                        try {
                            JSONObject responseJson = new JSONObject(response);
                            JSONArray array = responseJson.getJSONArray("data");
                            String status = responseJson.getString("status");
                            if (status.equalsIgnoreCase("1")) {
                                Utils.setPrefs(MainActivity.this, "sharedPlan", String.valueOf(array));
                                dataLimitCrossed(array);
                            } else if (status.equalsIgnoreCase("2")) {
                                Utils.removePrefs(MainActivity.this, "sharedPlan");
                                Utils.removePrefs(MainActivity.this, "OTN");
                                Utils.removePrefs(MainActivity.this, "planStarts");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //logging the error if it occurs
                        Log.e("CAT", error.toString());

                    }
                }) {
            // Runs when Volley builds the request body, so the model is read at send time.
            // Hashtable rejects null values, so all four model fields must be non-null.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //creating parameters for the post request
                Map<String, String> params = new Hashtable<String, String>();
                //adding parameters to the request
                params.put("type", model.getType());
                params.put("device_id", model.getDevice_id());
                params.put("pin", model.getPin());
                params.put("used_data", model.getUsed_data());
                params.put("data_format", "MB");

                return params;
            }


        };
        // Adds the request to the shared queue from FetchData; Volley delivers both callbacks on
        // the main thread.
        FetchData.getInstance(this).getRequestQueue().add(stringRequest);
    }

    public void dataLimitCrossed(JSONArray array) {
        // Acts only while "OTN" is set. The window comes from the first entry's start_date and
        // cycle. used_data is summed in array order, and the first time the running sum reaches
        // total_data inside the window, notification 420 is posted and the flags are cleared.
        // Example: total 5000 with usages 2000, 1500 and 1800 notifies after the third entry, at
        // 5300.
        int addedData = 0;
        try {
            if (Utils.checkKey(MainActivity.this, "OTN")) {
                JSONObject firstEntry = array.getJSONObject(0);
                String startDate = firstEntry.getString("start_date");
                String cycle = firstEntry.getString("cycle");
                // If start_date or cycle does not parse, both bounds stay 0, the time check fails,
                // and nothing is notified.
                long[] cycleWindow = timeMillisec(startDate, cycle);
                int total_data = Integer.parseInt(firstEntry.getString("total_data"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    addedData += Integer.parseInt(obj.getString("used_data"));

                    Log.d("valuesCheck", total_data+" "+addedData);
                    if (System.currentTimeMillis() >= cycleWindow[0] && System.currentTimeMillis() <= cycleWindow[1]) {
                        if (addedData >= total_data) {
                            Utils.createNotification(MainActivity.this, String.valueOf(total_data) + "MB", "Shared Plan", 420);
                            // remove the boolean
                            Utils.removePrefs(MainActivity.this, "OTN");
                            Utils.removePrefs(MainActivity.this, "planStarts");
                            break;
                        }
                    }

                }

            }

        } catch (JSONException e) {
            Log.d("jsonExcp", e.getMessage());

        } catch (Exception e) {
            Log.d("jsonExcp", e.getMessage());
        }
    }

    /**
     * Pattern is month-day-year with hh, which reads hours 1 to 12, and it has no am/pm field; it
     * uses the default time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");

    /**
     * Fills slot 0 with the parsed start and slot 1 with the start plus cycle calendar days.
     * Example: cycle "30" puts the end 30 days after the start at the same clock time. On a parse
     * failure, both slots are left at 0.
     */
    public long[] timeMillisec(String dateString, String cycle) {
        long[] cycleWindow = new long[3];
        try {

            int days = Integer.parseInt(cycle);
            Date date = sdf.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            cycleWindow[0] = calendar.getTimeInMillis();
            Log.d("millisec", "Start: " + calendar.getTimeInMillis() + " ");
            calendar.add(Calendar.DATE, days);
            Log.d("millisec", "End: " + calendar.getTimeInMillis() + " ");
            cycleWindow[1] = calendar.getTimeInMillis();
        } catch (Exception e) {
        }
        return cycleWindow;

    }

    private void setRepeatingTask() {
        // The Handler is created on the main thread, so posted runnables run there.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                    }

                });
            }
        };
        // Fires at once and then every 60,000 ms on the Timer's own thread. The posted runnable's
        // body is empty, so each tick does no work beyond the post.
        timer.schedule(doAsynchronousTask, 0, 1000*60); // execute every minute
    }

}
