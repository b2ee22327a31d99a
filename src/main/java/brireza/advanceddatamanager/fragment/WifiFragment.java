/*
 * Shows per-app Wi-Fi usage for the period named by the "time" preference, as a list with a usage
 * share for each app. Each load runs as an AsyncTask. Its background step reads rows tagged "wifi"
 * through SqliteHelper, drops zero-usage rows, sorts them by usage from largest to smallest, and
 * turns each total into an integer percentage of their sum. Its onPostExecute then binds the rows
 * and percentages to a new adapter on the main thread. The "osType" preference chooses the loader:
 * marshMallowAsyncTask reads network-stat rows into a DataAdapter, and runLollipopTask reads day
 * or month entries into an ApplicationAdapter. Loads start from onCreateView, onResume, a swipe
 * refresh, or a local "refresh" broadcast. The loaders share the fragment's sum, serviceNeeded and
 * getPrefs fields and the static percentList. A loader starts DataService when a database read
 * fails and the service is not already running.
 */
package brireza.advanceddatamanager.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.adapter.ApplicationAdapter;
import brireza.advanceddatamanager.adapter.DataAdapter;
import brireza.advanceddatamanager.model.ApplicationModel;
import brireza.advanceddatamanager.model.DatabaseModel;
import brireza.advanceddatamanager.other.DataService;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

/**
 * Each loader finishes in onPostExecute on the main thread. There it gives the RecyclerView a new
 * LinearLayoutManager and a new adapter instead of updating the current adapter, and switches
 * progressCircle and noDataTV between shown and hidden.
 */
public class WifiFragment extends Fragment {
    /**
     * This list is static, so every instance of this fragment shares the same percentage list.
     * Whichever load below Marshmallow last set it decides what its adapter receives
     * (marshMallowAsyncTask keeps its own).
     */
    public static List<String> percentList = new ArrayList<>();
    /**
     * getPrefs holds the "time" preference, whose values "today", "yesterday", "thisMonth" and
     * "lastMonth" choose the period to load. It is read only in onCreateView and
     * onActivityCreated, so onResume, swipe refresh and the broadcast reuse the value read when
     * the view was built. day and month are 1-based strings set by the loaders just before they
     * call setData or setDataMonthly.
     */
    private String getPrefs, day, month;
    /**
     * osType comes from the "osType" preference, parsed as an integer. A value of 1 or more
     * selects marshMallowAsyncTask and anything lower selects runLollipopTask.
     */
    private int osType;
    /**
     * context is reassigned to getActivity() in several lifecycle callbacks and task onPreExecute
     * methods, so a task's background step uses whichever Activity was current just before it
     * started.
     */
    private Context context;
    private ProgressDialog dialog;
    /**
     * pm is used by setData and setDataMonthly to load each matched app's icon and label.
     */
    private PackageManager pm;
    private ProgressBar progressCircle;
    private RecyclerView recyclerView;
    private SqliteHelper sqliteHelper;
    /**
     * Both adapters are replaced on each finished load. They are never updated in place, so each
     * new adapter holds the list objects that were current at that moment.
     */
    private ApplicationAdapter adapter;
    private DataAdapter adapterN;
    /**
     * receiver is created again in each onResume and unregistered in onPause, so at most one
     * registration from this fragment is active at a time.
     */
    private BroadcastReceiver receiver;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * list feeds ApplicationAdapter. loadedApps is filled in the background and then copied into
     * list.
     */
    private List<ApplicationModel> list = new ArrayList<>();
    /**
     * setData and setDataMonthly replace this reference with the list that SqliteHelper returns.
     * Only runLollipopTask's onPostExecute moves its contents into list.
     */
    private List<ApplicationModel> loadedApps = new ArrayList<>();
    /**
     * listN feeds DataAdapter. loadedStats is filled in the background and then copied into listN by
     * marshMallowAsyncTask.
     */
    private List<DatabaseModel> listN = new ArrayList<>();
    /**
     * marshMallowAsyncTask declares its own loadedStats, which hides this field inside that class.
     * This outer field is touched only by the WifiAsyncTask nested in loliPopAsyncTask.
     */
    private List<DatabaseModel> loadedStats = new ArrayList<>();
    List<DatabaseModel> newList = new ArrayList<>();
    private View view;
    private RelativeLayout noDataTV;
    /**
     * packages holds the installed applications. It is fetched from Utils.getAppList only while it
     * is empty, then reused by later loads to match package names to labels and icons.
     */
    private List<ApplicationInfo> packages = new ArrayList<>();
    /**
     * per is where setData and setDataMonthly build a run's percentages before publishing them as
     * percentList.
     */
    private List<String> per = new ArrayList<>();
    /**
     * sum is one field written by every loader. Each loader resets it to 0 before adding that
     * run's totals, so its value reflects the load that wrote it last.
     */
    long sum = 0;
    /**
     * serviceNeeded is set when a database read throws while DataService is not running. The
     * matching onPostExecute then starts the service.
     */
    boolean serviceNeeded = false;


    /**
     * Inflates the layout, works out osType, and starts the first load before the view is
     * returned. The onResume that follows starts another load of its own, so a newly created view
     * loads twice and ends up with the adapter from whichever task finishes last.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_app_data, container, false);
        Utils.getPrefs(getActivity(), "time");
        noDataTV = view.findViewById(R.id.noDataTV);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);

        // Integer.parseInt throws NumberFormatException when the preference is missing (null) or
        // not numeric. The fallback then detects the type with Utils.checkOS and saves it, so
        // later reads parse cleanly.
        try {
            osType = Integer.parseInt(Utils.getPrefs(getActivity(), "osType"));
        } catch (Exception e) {
            e.printStackTrace();
            osType = Utils.checkOS(getActivity());
            Utils.setPrefs(getActivity(), "osType", String.valueOf(osType));
        }
        dialog = new ProgressDialog(getActivity());
        context = getActivity();
        progressCircle = view.findViewById(R.id.progressCircle);
        pm = getActivity().getPackageManager();
        // getPrefs is captured here for the first load; runLollipopTask and marshMallowAsyncTask
        // read the field again when they run.
        getPrefs = Utils.getPrefs(getActivity(), "time");
        // Any OS type of 1 or higher loads through marshMallowAsyncTask. Only values below 1 use
        // runLollipopTask. The two branches for above 1 and equal to 1 run the same code.
        if (osType > 1) {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                new marshMallowAsyncTask(getActivity()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (osType == 1) {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                new marshMallowAsyncTask(getActivity()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                runLollipopTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        context = getActivity();
        return view;
    }

    /**
     * Reloads the list each time the fragment resumes and registers for local "refresh" broadcasts
     * until the matching onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        context = getActivity();
        // Unlike onCreateView, this fallback does not write the detected type back to preferences.
        // A preference that still fails to parse is therefore detected again on every resume.
        try {
            osType = Integer.parseInt(Utils.getPrefs(getActivity(), "osType"));
        } catch (Exception e) {
            e.printStackTrace();
            osType = Utils.checkOS(getActivity());
        }
        if (osType >= 1) {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                new marshMallowAsyncTask(getActivity()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                runLollipopTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reacts only when the intent's "connection" extra equals "wifi", ignoring case; any other
        // value is ignored. getStringExtra returns null for a missing extra, and calling
        // equalsIgnoreCase on null throws. A sender must therefore always put a "connection"
        // string in the intent.
        receiver = new BroadcastReceiver() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra("connection").equalsIgnoreCase("wifi")) {
                    if (osType > 1) {
                        progressCircle.setVisibility(View.VISIBLE);
                        try {
                            new marshMallowAsyncTask(getActivity()).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (osType == 1) {
                        progressCircle.setVisibility(View.VISIBLE);
                        try {
                            new marshMallowAsyncTask(getActivity()).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        progressCircle.setVisibility(View.VISIBLE);
                        try {
                            runLollipopTask();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // LocalBroadcastManager delivers only broadcasts sent through it inside this process,
        // under the action "refresh".
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("refresh"));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the same receiver object that onResume registered, keeping the registration
        // paired with the resumed state.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Reads context, pm and getPrefs again now that the Activity exists, then wires
     * swipe-to-refresh to the same loader choice that the other entry points use.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        pm = getActivity().getPackageManager();
        getPrefs = Utils.getPrefs(getActivity(), "time");
        mSwipeRefreshLayout.setOnRefreshListener
                (new SwipeRefreshLayout.OnRefreshListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is hidden at once. Any progress indicator during the
                        // reload comes from progressCircle, which marshMallowAsyncTask shows in
                        // its onPreExecute.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (osType > 1) {
                            context = getActivity();
                            try {
                                new marshMallowAsyncTask(getActivity()).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (osType == 1) {
                            context = getActivity();
                            try {
                                new marshMallowAsyncTask(getActivity()).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                runLollipopTask();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                );
    }

    /**
     * Loads network-stat rows for "wifi" and the current getPrefs period straight into listN. It
     * computes the shares into the static percentList and then binds a DataAdapter.
     */
    @SuppressLint("StaticFieldLeak")
    private void asyncTaskNetworkStats() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                context = getActivity();
                progressCircle.setVisibility(View.VISIBLE);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected Void doInBackground(Void... params) {
                // Utils.installedApps is refreshed as a side effect of each load, on the
                // background thread.
                Utils.installedApps = Utils.getAppList(context);
                Log.e("WifiFragment", "doInBackground:Table " + getPrefs);
                try {
                    listN.clear();
                    SqliteHelper sqliteHelper = new SqliteHelper(context);
                    listN.addAll(sqliteHelper.getNetworkStatData("wifi", getPrefs));
                } catch (Exception e) {
                    // Any exception from opening the helper or reading rows lands here, leaving
                    // listN with whatever was added before the failure. The service is flagged
                    // only if it is not already running.
                    if (!Utils.isMyServiceRunning(DataService.class, context)) {
                        serviceNeeded = true;
                    }
                }
                percentList.clear();
                sum = 0;
                // An iterator allows zero rows to be removed during the same pass that sums the
                // rest. For example, totals 0, 500 and 1500 leave two rows and a sum of 2000.
                for (Iterator<DatabaseModel> iterator = listN.iterator(); iterator.hasNext(); ) {
                    DatabaseModel databaseModel = iterator.next();
                    long val = Long.parseLong(databaseModel.getTotalUsed());
                    if (val == 0) {
                        iterator.remove();
                    } else {
                        sum += val;
                    }
                }

                // Comparing rhs to lhs orders the rows from largest to smallest usage, which the
                // percentage loop below relies on to keep index i of percentList matched with row
                // i.
                Collections.sort(listN, new Comparator<DatabaseModel>() {
                    public int compare(DatabaseModel lhs, DatabaseModel rhs) {
                        return Long.valueOf(rhs.getTotalUsed().trim()).compareTo(Long.valueOf(lhs.getTotalUsed().trim()));
                    }
                });
                // When sum is 0 no percentages are added, which avoids division by zero.
                // Continuing the example, 1500 and 500 of 2000 give 75 and 25, in that order.
                if (sum != 0) {
                    for (int i = 0; i < listN.size(); i++) {
                        long percent = 100 * Long.parseLong(listN.get(i).getTotalUsed()) / sum;
                        percentList.add(String.valueOf(percent));
                        Log.d("testingPercentage", String.valueOf(percent) + " " + listN.get(i).getTotalUsed());
                    }
                }

                return null;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (serviceNeeded) {
                    if (!Utils.isMyServiceRunning(DataService.class, context)) {
                        // On Android O and later a background start must use
                        // startForegroundService. M through N use startService, and below M
                        // nothing is started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            context.startService(new Intent(context, DataService.class));
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(new Intent(context, DataService.class));
                        }
                    }
                }
                progressCircle.setVisibility(View.GONE);
                // An empty result hides the list and shows noDataTV. Only the non-empty branch
                // builds an adapter.
                if (listN.size() == 0) {
                    recyclerView = view.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setVisibility(View.GONE);
                    progressCircle.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.VISIBLE);
                } else {
                    recyclerView = view.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    adapterN = new DataAdapter(context, listN, percentList);
                    recyclerView.setAdapter(adapterN);
                    progressCircle.setVisibility(View.GONE);
                    adapterN.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Loads app entries through setData or setDataMonthly, depending on getPrefs, into loadedApps,
     * then binds an ApplicationAdapter with the static percentList.
     */
    @SuppressLint("StaticFieldLeak")
    private void runLollipopTask() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                context = getActivity();
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected Void doInBackground(Void... params) {
                loadedApps.clear();
                // The installed-app list is fetched once and reused, because matching names and
                // icons scans it for every row.
                if (packages.size() <= 0) {
                    packages = Utils.getAppList(context);
                }
                // TextUtils.isEmpty treats null and "" alike. When there is no period yet, "today"
                // is saved for later loads but nothing is queried now, so this run shows the
                // no-data view.
                if (TextUtils.isEmpty(getPrefs)) {
                    Utils.setPrefs(context, "time", "today");
                } else {
                    // "today" passes the current day of month and the 1-based current month
                    // (Calendar.MONTH is 0-based, hence the +1).
                    if (getPrefs.equalsIgnoreCase("today")) {
                        try {
                            month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                            day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setData(day, month);
                    } else if (getPrefs.equalsIgnoreCase("yesterday")) {
                        try {
                            // "Yesterday" is one calendar day back, so on the first of a month it
                            // is the last day of the month before.
                            Calendar yesterday = Calendar.getInstance();
                            yesterday.add(Calendar.DATE, -1);
                            month = String.valueOf(yesterday.get(Calendar.MONTH) + 1);
                            day = String.valueOf(yesterday.get(Calendar.DATE));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setData(day, month);
                    } else if (getPrefs.equalsIgnoreCase("thisMonth")) {
                        try {
                            month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                            day = String.valueOf(Calendar.getInstance().get(Calendar.DATE) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setDataMonthly(month);
                    } else if (getPrefs.equalsIgnoreCase("lastMonth")) {
                        try {
                            // Last month's 1-based number. For example, March gives "2" and
                            // January gives "12".
                            month = new SqliteHelper(context).getDayMonth(-1)[1];
                            day = String.valueOf(Calendar.getInstance().get(Calendar.DATE) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setDataMonthly(month);
                    }
                }
                return null;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The rows are copied into the list the adapter uses on the main thread.
                // Background work only fills loadedApps.
                list.clear();
                list.addAll(loadedApps);
                progressCircle.setVisibility(View.GONE);
                if (list.size() == 0) {
                    recyclerView = view.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setVisibility(View.GONE);
                    progressCircle.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.VISIBLE);
                } else {
                    recyclerView = view.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    // The adapter receives the static percentList as it stands at this moment,
                    // which setData or setDataMonthly has just pointed at this run's percentages.
                    adapter = new ApplicationAdapter(context, list, percentList);
                    recyclerView.setAdapter(adapter);
                    progressCircle.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataTV.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Runs on the background thread. It fetches one day's "wifi" entries, sorts them by totalBytes
     * from largest to smallest, fills in labels and icons, and computes each row's share. It then
     * converts totalBytes to kilobytes. For example, 2048 and 1024 bytes give sum 3072, percent 66
     * and 33, display "66.67&#x0025;" and "33.33&#x0025;", and totals 2 and 1.
     */
    public void setData(String dayTemp, String monthTemp) {
        loadedApps.clear();
        loadedApps = new SqliteHelper(context).getSelectedDayEntries(dayTemp, monthTemp, "wifi");
        if (loadedApps.size() > 0) {
            // The comparator returns -1 when o1 is larger, which puts the heaviest users first so
            // percentages line up with row order.
            Collections.sort(loadedApps, new Comparator<ApplicationModel>() {
                @Override
                public int compare(ApplicationModel o1, ApplicationModel o2) {
                    return (o1.getTotalBytes() == o2.getTotalBytes() ? 0 : o1
                            .getTotalBytes() > o2.getTotalBytes() ? -1 : 1);
                }
            });
            // Matching ignores letter case. Each row is compared against every installed package,
            // and a row whose package is not installed keeps the name and icon that SqliteHelper
            // gave it.
            for (int j = 0; j < loadedApps.size(); j++) {
                for (int i = 0; i < packages.size(); i++) {
                    if (loadedApps.get(j).getPackageName().equalsIgnoreCase(packages.get(i).packageName)) {
                        loadedApps.get(j).setIcon(packages.get(i).loadIcon(pm));
                        loadedApps.get(j).setName(String.valueOf(packages.get(i).loadLabel(pm)));
                    }
                }
            }
            // This run's percentages go to a new list; the one an adapter shows is left as is.
            per = new ArrayList<>();
            // sum is taken over raw bytes before any row is converted to kilobytes, so the shares
            // use the unconverted values.
            sum = 0;
            for (int i = 0; i < loadedApps.size(); i++) {
                sum = sum + loadedApps.get(i).getTotalBytes();
            }
            // The pattern ".##" keeps at most two decimals and drops trailing zeros, so 75.0
            // prints as "75" and 0.5 prints as ".5". "&#x0025;" is the HTML character reference
            // for a percent sign.
            DecimalFormat df2 = new DecimalFormat(".##");
            for (int i = 0; i < loadedApps.size(); i++) {
                try {
                    long value = loadedApps.get(i).getTotalBytes();
                    // If every total is 0, sum is 0 and this long division throws
                    // ArithmeticException. Each row then gets "0" from the catch and keeps its
                    // byte total unconverted.
                    long percent = 100 * value / sum;
                    double percent2 = value * 100.0 / sum;
                    loadedApps.get(i).setPercentage(String.valueOf(df2.format(percent2) + "&#x0025;"));
                    per.add(String.valueOf(percent));
                    // Integer division drops the remainder, so 1500 bytes becomes 1.
                    loadedApps.get(i).setTotalBytes(value / 1024);
                } catch (Exception e) {
                    per.add("0");
                }
            }
            // From here on, percentList and per name this run's list object.
            percentList = per;
        } else {
            loadedApps.clear();
            // With no rows, percentList points at a fresh empty list. Any adapter built earlier
            // keeps the list object it was given.
            percentList = new ArrayList<>();
        }
    }

    /**
     * Works like setData but queries a whole month's "wifi" entries and sets no formatted
     * percentage on the rows. Only the integer shares in per, and the conversion to kilobytes, are
     * produced.
     */
    public void setDataMonthly(String monthTemp) {
        loadedApps.clear();
        loadedApps = new SqliteHelper(context).getSelectedMonthEntries(monthTemp, "wifi");
        if (loadedApps.size() > 0) {
            Collections.sort(loadedApps, new Comparator<ApplicationModel>() {
                @Override
                public int compare(ApplicationModel o1, ApplicationModel o2) {
                    return (o1.getTotalBytes() == o2.getTotalBytes() ? 0 : o1
                            .getTotalBytes() > o2.getTotalBytes() ? -1 : 1);
                }
            });
            for (int j = 0; j < loadedApps.size(); j++) {
                for (int i = 0; i < packages.size(); i++) {
                    if (loadedApps.get(j).getPackageName().equalsIgnoreCase(packages.get(i).packageName)) {
                        loadedApps.get(j).setIcon(packages.get(i).loadIcon(pm));
                        loadedApps.get(j).setName(String.valueOf(packages.get(i).loadLabel(pm)));
                    }
                }
            }
            per = new ArrayList<>();
            sum = 0;
            for (int i = 0; i < loadedApps.size(); i++) {
                sum = sum + loadedApps.get(i).getTotalBytes();
            }

            for (int i = 0; i < loadedApps.size(); i++) {
                try {
                    long value = loadedApps.get(i).getTotalBytes();
                    // Computed from raw bytes before the kilobyte conversion on the next step. A
                    // zero sum throws here and the catch records "0".
                    long percent = 100 * value / sum;
                    per.add(String.valueOf(percent));
                    loadedApps.get(i).setTotalBytes(value / 1024);
                } catch (Exception e) {
                    per.add("0");
                }
            }
            percentList = per;
        } else {
            loadedApps.clear();
            percentList = new ArrayList<>();
        }
    }

    /**
     * Loads through getListFromTable rather than getNetworkStatData, replacing the listN reference
     * with the returned list. It computes shares into the static percentList and shows a
     * DataAdapter.
     */
    private class WifiAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public WifiAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressCircle.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected Void doInBackground(Void... params) {
            Utils.installedApps = Utils.getAppList(context);
            Log.e("WifiFragment", "doInBackground:Table " + getPrefs);
            try {
                listN.clear();
                SqliteHelper sqliteHelper = new SqliteHelper(context);
                // listN is pointed at the helper's returned list, so a list object bound to an
                // earlier adapter no longer receives these rows.
                listN = sqliteHelper.getListFromTable("wifi", getPrefs);
            } catch (Exception e) {
                if (!Utils.isMyServiceRunning(DataService.class, context)) {
                    serviceNeeded = true;
                }
            }
            percentList.clear();
            sum = 0;
            // Rows whose total parses to 0 are removed and the rest are added to sum. A total that
            // is not a number throws NumberFormatException out of doInBackground.
            for (int i = 0; i < listN.size(); i++) {
                if (Long.parseLong(listN.get(i).getTotalUsed()) == 0) {
                    listN.remove(listN.get(i));
                } else {
                    sum = sum + Long.parseLong(listN.get(i).getTotalUsed());
                }
            }
            Collections.sort(listN, new Comparator<DatabaseModel>() {
                public int compare(DatabaseModel lhs, DatabaseModel rhs) {
                    return Long.valueOf(rhs.getTotalUsed().trim()).compareTo(Long.valueOf(lhs.getTotalUsed().trim()));
                }
            });
            // With sum at 0 the shares are skipped, leaving percentList empty.
            if (sum != 0) {

                for (int i = 0; i < listN.size(); i++) {
                    long percent = 100 * Long.parseLong(listN.get(i).getTotalUsed()) / sum;
                    percentList.add(String.valueOf(percent));
                }
            }
            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any exception thrown while starting the service or binding the list is caught and
            // discarded here.
            try {
                if (serviceNeeded) {
                    if (!Utils.isMyServiceRunning(DataService.class, context)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            context.startService(new Intent(context, DataService.class));
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(new Intent(context, DataService.class));
                        }
                    }
                }
                progressCircle.setVisibility(View.GONE);
                if (listN.size() == 0) {
                    recyclerView = view.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setVisibility(View.GONE);
                    progressCircle.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.VISIBLE);
                } else {
                    recyclerView = view.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    adapterN = new DataAdapter(context, listN, percentList);
                    recyclerView.setAdapter(adapterN);
                    progressCircle.setVisibility(View.GONE);
                    adapterN.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Bundles its own asyncTaskNetworkStats, runLollipopTask, setData, setDataMonthly and
     * WifiAsyncTask. Inside this class those calls resolve to these members rather than the
     * fragment's methods of the same name. They write straight into the fragment's list and
     * percentList.
     */
    class loliPopAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public loliPopAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The Context passed to the constructor is replaced here with the current Activity.
            context = getActivity();
            progressCircle.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected Void doInBackground(Void... params) {
            // list is the list bound to ApplicationAdapter. It is cleared and then replaced on
            // this background thread.
            list.clear();
            if (packages.size() <= 0) {
                packages = Utils.getAppList(getActivity());
            }
            if (TextUtils.isEmpty(getPrefs)) {
                Utils.setPrefs(getActivity(), "time", "today");
            } else {
                if (getPrefs.equalsIgnoreCase("today")) {
                    try {
                        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                        day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setData(day, month);
                } else if (getPrefs.equalsIgnoreCase("yesterday")) {
                    try {
                        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                        // The day number is reduced by one without changing the month, so on the
                        // first of a month the day passed is "0".
                        day = String.valueOf(Calendar.getInstance().get(Calendar.DATE) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setData(day, month);
                } else if (getPrefs.equalsIgnoreCase("thisMonth")) {
                    try {
                        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                        day = String.valueOf(Calendar.getInstance().get(Calendar.DATE) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setDataMonthly(month);
                } else if (getPrefs.equalsIgnoreCase("lastMonth")) {
                    try {
                        // Calendar.MONTH is 0-based, so without +1 this equals last month's
                        // 1-based number from February to December. In January it is "0".
                        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
                        day = String.valueOf(Calendar.getInstance().get(Calendar.DATE) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setDataMonthly(month);
                }
            }
            return null;
        }

        /**
         * Follows the same steps as the fragment's asyncTaskNetworkStats: fill listN, drop zero
         * rows, sort, compute shares into the static percentList, then bind a DataAdapter.
         */
        @SuppressLint("StaticFieldLeak")
        private void asyncTaskNetworkStats() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    context = getActivity();
                    progressCircle.setVisibility(View.VISIBLE);
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                protected Void doInBackground(Void... params) {
                    Utils.installedApps = Utils.getAppList(context);
                    Log.e("WifiFragment", "doInBackground:Table " + getPrefs);
                    try {
                        listN.clear();
                        SqliteHelper sqliteHelper = new SqliteHelper(context);
                        listN.addAll(sqliteHelper.getNetworkStatData("wifi", getPrefs));
                    } catch (Exception e) {
                        if (!Utils.isMyServiceRunning(DataService.class, context)) {
                            serviceNeeded = true;
                        }
                    }
                    percentList.clear();
                    sum = 0;
                    // Zero rows are removed through the iterator while the others are summed. For
                    // example, 0, 200 and 800 leave two rows and sum 1000.
                    for (Iterator<DatabaseModel> iterator = listN.iterator(); iterator.hasNext(); ) {
                        DatabaseModel databaseModel = iterator.next();
                        long val = Long.parseLong(databaseModel.getTotalUsed());
                        if (val == 0) {
                            iterator.remove();
                        } else {
                            sum += val;
                        }
                    }

                    Collections.sort(listN, new Comparator<DatabaseModel>() {
                        public int compare(DatabaseModel lhs, DatabaseModel rhs) {
                            return Long.valueOf(rhs.getTotalUsed().trim()).compareTo(Long.valueOf(lhs.getTotalUsed().trim()));
                        }
                    });
                    // With the rows sorted as 800 and 200, the shares come out as 80 and 20. A
                    // zero sum skips the loop.
                    if (sum != 0) {
                        for (int i = 0; i < listN.size(); i++) {
                            long percent = 100 * Long.parseLong(listN.get(i).getTotalUsed()) / sum;
                            percentList.add(String.valueOf(percent));
                            Log.d("testingPercentage", String.valueOf(percent) + " " + listN.get(i).getTotalUsed());
                        }
                    }

                    return null;
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (serviceNeeded) {
                        if (!Utils.isMyServiceRunning(DataService.class, context)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                                context.startService(new Intent(context, DataService.class));
                            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(new Intent(context, DataService.class));
                            }
                        }
                    }
                    progressCircle.setVisibility(View.GONE);
                    if (listN.size() == 0) {
                        recyclerView = view.findViewById(R.id.recyclerView);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        recyclerView.setVisibility(View.GONE);
                        progressCircle.setVisibility(View.GONE);
                        noDataTV.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView = view.findViewById(R.id.recyclerView);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        adapterN = new DataAdapter(context, listN, percentList);
                        recyclerView.setAdapter(adapterN);
                        progressCircle.setVisibility(View.GONE);
                        adapterN.notifyDataSetChanged();
                    }
                }
            }.execute();
        }

        @SuppressLint("StaticFieldLeak")
        private void runLollipopTask() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    context = getActivity();
                    progressCircle.setVisibility(View.VISIBLE);
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                protected Void doInBackground(Void... params) {
                    list.clear();
                    if (packages.size() <= 0) {
                        packages = Utils.getAppList(getActivity());
                    }
                    // An empty period saves "today" for later loads and queries nothing on this
                    // run.
                    if (TextUtils.isEmpty(getPrefs)) {
                        Utils.setPrefs(getActivity(), "time", "today");
                    } else {
                        if (getPrefs.equalsIgnoreCase("today")) {
                            try {
                                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                                day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setData(day, month);
                        } else if (getPrefs.equalsIgnoreCase("yesterday")) {
                            try {
                                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                                day = String.valueOf(Calendar.getInstance().get(Calendar.DATE) - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setData(day, month);
                        } else if (getPrefs.equalsIgnoreCase("thisMonth")) {
                            try {
                                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                                day = String.valueOf(Calendar.getInstance().get(Calendar.DATE) - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setDataMonthly(month);
                        } else if (getPrefs.equalsIgnoreCase("lastMonth")) {
                            try {
                                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
                                day = String.valueOf(Calendar.getInstance().get(Calendar.DATE) - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setDataMonthly(month);
                        }
                    }
                    return null;
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    progressCircle.setVisibility(View.GONE);
                    // An empty list shows noDataTV. The non-empty branch binds list and the static
                    // percentList without changing noDataTV or the list's visibility.
                    if (list.size() == 0) {
                        recyclerView = view.findViewById(R.id.recyclerView);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        recyclerView.setVisibility(View.GONE);
                        progressCircle.setVisibility(View.GONE);
                        noDataTV.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView = view.findViewById(R.id.recyclerView);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        adapter = new ApplicationAdapter(context, list, percentList);
                        recyclerView.setAdapter(adapter);
                        progressCircle.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }

        /**
         * Stores the day query's result directly in the fragment's list, sorts it from largest to
         * smallest, and matches labels and icons. It then publishes the shares by pointing the
         * static percentList at per.
         */
        public void setData(String dayTemp, String monthTemp) {
            list = new SqliteHelper(getActivity()).getSelectedDayEntries(dayTemp, monthTemp, "wifi");
            if (list.size() > 0) {
                Collections.sort(list, new Comparator<ApplicationModel>() {
                    @Override
                    public int compare(ApplicationModel o1, ApplicationModel o2) {
                        return (o1.getTotalBytes() == o2.getTotalBytes() ? 0 : o1
                                .getTotalBytes() > o2.getTotalBytes() ? -1 : 1);
                    }
                });
                for (int j = 0; j < list.size(); j++) {
                    for (int i = 0; i < packages.size(); i++) {
                        if (list.get(j).getPackageName().equalsIgnoreCase(packages.get(i).packageName)) {
                            list.get(j).setIcon(packages.get(i).loadIcon(pm));
                            list.get(j).setName(String.valueOf(packages.get(i).loadLabel(pm)));
                        }
                    }
                }
                // The static list is cleared in place, but the shares are appended to per, which
                // is not replaced here. Whatever per already holds stays ahead of this run's
                // values.
                percentList.clear();
                sum = 0;
                for (int i = 0; i < list.size(); i++) {
                    sum = sum + list.get(i).getTotalBytes();
                }
                DecimalFormat df2 = new DecimalFormat(".##");
                for (int i = 0; i < list.size(); i++) {
                    try {
                        long value = list.get(i).getTotalBytes();
                        // An all-zero total makes sum 0, so this throws ArithmeticException and
                        // the catch adds "0" for the row.
                        long percent = 100 * value / sum;
                        double percent2 = value * 100.0 / sum;
                        list.get(i).setPercentage(String.valueOf(df2.format(percent2) + "&#x0025;"));
                        per.add(String.valueOf(percent));
                        list.get(i).setTotalBytes(value / 1024);
                    } catch (Exception e) {
                        per.add("0");
                    }
                }
                percentList = per;
            } else {
                list.clear();
                percentList.clear();
            }
        }

        /**
         * Same as this class's setData but for a whole month, and without a formatted percentage
         * on each row.
         */
        public void setDataMonthly(String monthTemp) {
            list = new SqliteHelper(getActivity()).getSelectedMonthEntries(monthTemp, "wifi");
            if (list.size() > 0) {
                Collections.sort(list, new Comparator<ApplicationModel>() {
                    @Override
                    public int compare(ApplicationModel o1, ApplicationModel o2) {
                        return (o1.getTotalBytes() == o2.getTotalBytes() ? 0 : o1
                                .getTotalBytes() > o2.getTotalBytes() ? -1 : 1);
                    }
                });
                for (int j = 0; j < list.size(); j++) {
                    for (int i = 0; i < packages.size(); i++) {
                        if (list.get(j).getPackageName().equalsIgnoreCase(packages.get(i).packageName)) {
                            list.get(j).setIcon(packages.get(i).loadIcon(pm));
                            list.get(j).setName(String.valueOf(packages.get(i).loadLabel(pm)));
                        }
                    }
                }
                percentList.clear();
                sum = 0;
                for (int i = 0; i < list.size(); i++) {
                    sum = sum + list.get(i).getTotalBytes();
                }

                for (int i = 0; i < list.size(); i++) {
                    try {
                        long value = list.get(i).getTotalBytes();
                        // Shares are computed on raw bytes before the next step converts each
                        // total to kilobytes with integer division.
                        long percent = 100 * value / sum;
                        per.add(String.valueOf(percent));
                        list.get(i).setTotalBytes(value / 1024);
                    } catch (Exception e) {
                        per.add("0");
                    }
                }
                percentList = per;
            } else {
                list.clear();
                percentList.clear();
            }
        }

        /**
         * This task fills loadedStats but builds its adapter from listN.
         */
        private class WifiAsyncTask extends AsyncTask<Void, Void, Void> {
            private Context context;

            public WifiAsyncTask(Context context) {
                this.context = context;
                // progressCircle is shown as soon as the task is constructed and again in
                // onPreExecute.
                progressCircle.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressCircle.setVisibility(View.VISIBLE);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected Void doInBackground(Void... params) {
                Utils.installedApps = Utils.getAppList(context);
                Log.e("WifiFragment", "doInBackground:Table " + getPrefs);
                try {
                    loadedStats.clear();
                    SqliteHelper sqliteHelper = new SqliteHelper(context);
                    // loadedStats is pointed at the helper's returned list, and the zero
                    // filtering, sorting and percentages below all work on that list.
                    loadedStats = sqliteHelper.getListFromTable("wifi", getPrefs);
                } catch (Exception e) {
                    if (!Utils.isMyServiceRunning(DataService.class, context)) {
                        serviceNeeded = true;
                    }
                }
                // The static percentList is emptied in place before the shares are appended, on
                // this background thread.
                percentList.clear();
                sum = 0;
                for (int i = 0; i < loadedStats.size(); i++) {
                    if (Long.parseLong(loadedStats.get(i).getTotalUsed()) == 0) {
                        loadedStats.remove(loadedStats.get(i));
                    } else {
                        sum = sum + Long.parseLong(loadedStats.get(i).getTotalUsed());
                    }
                }
                Collections.sort(loadedStats, new Comparator<DatabaseModel>() {
                    public int compare(DatabaseModel lhs, DatabaseModel rhs) {
                        return Long.valueOf(rhs.getTotalUsed().trim()).compareTo(Long.valueOf(lhs.getTotalUsed().trim()));
                    }
                });
                // Shares are appended in loadedStats order, after the descending sort, and only
                // when sum is not 0.
                if (sum != 0) {
                    for (int i = 0; i < loadedStats.size(); i++) {
                        long percent = 100 * Long.parseLong(loadedStats.get(i).getTotalUsed()) / sum;
                        percentList.add(String.valueOf(percent));
                    }
                }
                return null;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Any exception while starting the service or binding the list is caught and
                // dropped.
                try {
                    if (serviceNeeded) {
                        if (!Utils.isMyServiceRunning(DataService.class, context)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                                context.startService(new Intent(context, DataService.class));
                            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(new Intent(context, DataService.class));
                            }
                        }
                    }
                    progressCircle.setVisibility(View.GONE);
                    progressCircle.setVisibility(View.GONE);
                    if (listN.size() == 0) {
                        recyclerView = view.findViewById(R.id.recyclerView);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        recyclerView.setVisibility(View.GONE);
                        progressCircle.setVisibility(View.GONE);
                        noDataTV.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView = view.findViewById(R.id.recyclerView);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        adapterN = new DataAdapter(context, listN, percentList);
                        recyclerView.setAdapter(adapterN);
                        progressCircle.setVisibility(View.GONE);
                        adapterN.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The loader used whenever osType is 1 or more. It reads network-stat rows, keeps one row per
     * UID, drops rows with zero usage or UID 0, computes integer shares, and on the main thread
     * copies the result into listN for a new DataAdapter.
     */
    class marshMallowAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        // This run's own rows and shares. Another run's background work, or the adapter showing
        // the last result, never sees them change off the main thread.
        private List<DatabaseModel> loadedStats = new ArrayList<>();
        private List<String> percentList = new ArrayList<>();

        /**
         * The Context passed here is replaced in onPreExecute with the Activity current at that
         * moment.
         */
        public marshMallowAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            context = getActivity();
            progressCircle.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected Void doInBackground(Void... params) {
            // Utils.installedApps is refreshed on the background thread as a side effect of each
            // load.
            Utils.installedApps = Utils.getAppList(context);
            try {
                loadedStats.clear();
                SqliteHelper sqliteHelper = new SqliteHelper(context);
                // Rows are appended after clearing, so loadedStats keeps its identity until the
                // dedupe step replaces it.
                loadedStats.addAll(sqliteHelper.getNetworkStatData("wifi", getPrefs));
            } catch (Exception e) {
                // A failed read leaves loadedStats with any rows added before the exception and
                // flags the service to start only if DataService is not running.
                if (!Utils.isMyServiceRunning(DataService.class, context)) {
                    serviceNeeded = true;
                }
            }
            // Both of this task's lists begin empty, and sum, the fragment field shared with the
            // other loaders, starts again from 0.
            percentList.clear();
            sum = 0;
            Comparator<DatabaseModel> byUsage = new Comparator<DatabaseModel>() {
                public int compare(DatabaseModel lhs, DatabaseModel rhs) {
                    return Long.valueOf(rhs.getTotalUsed().trim()).compareTo(Long.valueOf(lhs.getTotalUsed().trim()));
                }
            };
            // Sorting by usage before deduplication matters. TreeSet.add keeps the first element
            // it sees for each UID and ignores later equal ones. For example, UID 1010 with totals
            // 500 and 200 keeps the 500 row.
            Collections.sort(loadedStats, byUsage);
            // entries with an already seen UID are dropped
            Set<DatabaseModel> uniqueByUid = new TreeSet<DatabaseModel>(new Comparator<DatabaseModel>() {
                public int compare(DatabaseModel o, DatabaseModel t1) {
                    return Integer.compare(o.getUID(), t1.getUID());
                }
            });
            // The set's comparator looks only at getUID, so two rows with the same UID count as
            // duplicates whatever their other fields hold.
            uniqueByUid.addAll(loadedStats);
            loadedStats.clear();
            // The set is ordered by UID, so the rebuilt list is sorted by usage again. Everything
            // after this point reads loadedStats through this new ArrayList, not the list that was
            // filled from the database.
            loadedStats = new ArrayList<>(uniqueByUid);
            Collections.sort(loadedStats, byUsage);

            // Rows with zero usage or UID 0 are removed and the rest are summed. For example,
            // (1010, 500), (0, 300) and (1020, 0) leave only the first row, with sum 500.
            for (Iterator<DatabaseModel> iterator = loadedStats.iterator(); iterator.hasNext(); ) {
                DatabaseModel databaseModel = iterator.next();
                int uid = databaseModel.getUID();
                long val = Long.parseLong(databaseModel.getTotalUsed());
                if (val == 0 || uid == 0) {
                    iterator.remove();
                } else {
                    sum = sum + val;
                }
            }

            // Every row still present has a nonzero total, so sum is 0 only when no rows remain.
            // That skips the loop and leaves percentList empty.
            if (sum != 0) {
                for (int i = 0; i < loadedStats.size(); i++) {
                    // This uses integer percentages that truncate toward zero. For example, totals
                    // of 300, 300 and 300 give sum 900 and 33 for each row. The displayed shares
                    // can therefore add up to less than 100. percentList is built in the same
                    // order as loadedStats, so index i of one belongs to index i of the other.
                    long percent = 100 * Long.parseLong(loadedStats.get(i).getTotalUsed()) / sum;
                    percentList.add(String.valueOf(percent));
                }
            }

            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Start DataService if the read failed and the service is not running. O and later use
            // startForegroundService, M through N use startService, and lower versions start
            // nothing.
            if (serviceNeeded) {
                if (!Utils.isMyServiceRunning(DataService.class, context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                        context.startService(new Intent(context, DataService.class));
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, DataService.class));
                    }
                }
            }

            // listN is emptied and refilled here on the main thread, so the list bound to the new
            // adapter changes only during onPostExecute.
            listN.clear();
            listN.addAll(loadedStats);
            progressCircle.setVisibility(View.GONE);
            // No rows after filtering hides the list and shows the no-data view; the other branch
            // restores both.
            if (listN.size() == 0) {
                recyclerView = view.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
                Log.e("wifiFragment", "onPostExecute: nodata");
            } else {
                recyclerView = view.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                // The adapter gets this task's own percentList. Index i of percentList holds the
                // share of row i in listN because both follow the same sorted order.
                adapterN = new DataAdapter(context, listN, percentList);
                recyclerView.setAdapter(adapterN);
                progressCircle.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);
                adapterN.notifyDataSetChanged();
                Log.e("wifiFragment", "onPostExecute: " + list.size());
            }
        }
    }
}
