/*
 * Shows per-app mobile data usage for the period in the "time" preference, with each app's share
 * of the total. Loads run off the main thread in AsyncTasks. When osType is 1 or more,
 * mobileMarshmallowAsyncTask reads rows through SqliteHelper.getNetworkStatData, keeps one row per
 * UID, drops zero-usage rows and binds a DataAdapter. When osType is below 1, runLollipopTask
 * calls setData or setDataMonthly to fill loadedApps and binds an ApplicationAdapter. Loads start
 * from onCreateView, onResume, a swipe refresh and a local "refresh" broadcast whose "connection"
 * extra is "mobile". onCreateView must run first because the tasks write to the views it looks up.
 */
package brireza.advanceddatamanager.fragment;

import android.annotation.SuppressLint;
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
 * Two display paths share one RecyclerView: ApplicationAdapter over list and DataAdapter over
 * listN. Each finished load builds and sets a new adapter rather than updating the old one.
 */
public class MobilFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private ApplicationAdapter adapter;
    private RelativeLayout noDataTV;
    private String month;
    private String day;
    private ProgressBar progressCircle;

    private Context context;
    /**
     * Backs ApplicationAdapter. It is refilled from loadedApps only in onPostExecute on the main
     * thread, so the worker thread never writes the list an adapter is showing.
     */
    private List<ApplicationModel> list = new ArrayList<>();
    /**
     * Written by setData and setDataMonthly on the worker thread. Both replace it with the list
     * SqliteHelper returns rather than filling it.
     */
    private List<ApplicationModel> loadedApps = new ArrayList<>();
    private DataAdapter adapterN;
    /**
     * Backs DataAdapter and is refilled from a finished task's rows in onPostExecute.
     */
    private List<DatabaseModel> listN = new ArrayList<>();
    private List<DatabaseModel> loadedStats = new ArrayList<>();
    /**
     * Byte total behind the current percentages. It is shared by every load path, and each path
     * sets it to 0 before adding its own rows.
     */
    long sum = 0;
    /**
     * Installed applications. They are fetched only while this list is empty and are then reused
     * to attach an icon and label to each row by package name.
     */
    private List<ApplicationInfo> packages = new ArrayList<>();
    private PackageManager pm;
    /**
     * The "time" preference. Loads compare it case-insensitively with "today", "yesterday",
     * "thisMonth" and "lastMonth". The DataAdapter tasks pass it to SqliteHelper unchanged.
     */
    private String getPrefs;
    /**
     * percentList is static and shared by every instance, and the loads below Marshmallow pass it
     * to the adapters (mobileMarshmallowAsyncTask keeps its own). Its entries line up by index with
     * the list being displayed.
     */
    public static List<String> percentList = new ArrayList<>();
    /**
     * Chooses the load path: 1 or more runs mobileMarshmallowAsyncTask, and anything below 1 runs
     * runLollipopTask. The value is cached under the "osType" preference.
     */
    private int osType;
    /**
     * Percentage list built by the latest setData or setDataMonthly call; percentList is pointed
     * at it once the call has finished.
     */
    private List<String> per = new ArrayList<>();
    /**
     * Set to true by mobileMarshmallowAsyncTask when its query throws and DataService is not
     * running. Nothing in this class sets it back to false.
     */
    private boolean serviceNeeded = false;


    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_app_data, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataTV = view.findViewById(R.id.noDataTV);
        progressCircle = view.findViewById(R.id.progressCircle);
        // context and pm are used by the background loads and by setData, so they must be set
        // before the first load below starts.
        context = getActivity();
        pm = getActivity().getPackageManager();

        mSwipeRefreshLayout =
                view.findViewById(R.id.swipe_container);


        // Read before any load starts, because the tasks read getPrefs while they run.
        getPrefs = Utils.getPrefs(getActivity(), "time");

        // parseInt throws when the preference is missing or not a number. The fallback then asks
        // Utils.checkOS and stores the result under "osType".
        try {
            osType = Integer.parseInt(Utils.getPrefs(getActivity(), "osType"));
        } catch (Exception e) {
            e.printStackTrace();
            osType = Utils.checkOS(getActivity());
            Utils.setPrefs(getActivity(), "osType", String.valueOf(osType));
        }

        // osType values of 1 and above both load through mobileMarshmallowAsyncTask. Only values
        // below 1 take the runLollipopTask path.
        if (osType > 1) {
            // The spinner is shown here and hidden again by each task's onPostExecute.
            progressCircle.setVisibility(View.VISIBLE);
            try {
                new mobileMarshmallowAsyncTask(getActivity()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (osType == 1) {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                new mobileMarshmallowAsyncTask(getActivity()).execute();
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


        return view;
    }

    @Override
    public void onResume() {
        // This runs after onCreateView too, so a first display starts a second load here. Unlike
        // onCreateView, a failed parse here falls back to checkOS without saving the result.
        super.onResume();
        context = getActivity();
        try {
            osType = Integer.parseInt(Utils.getPrefs(getActivity(), "osType"));
            // Only reached when osType parses. If the parse throws, getPrefs keeps its previous
            // value for this load.
            getPrefs = Utils.getPrefs(getActivity(), "time");
        } catch (Exception e) {
            e.printStackTrace();
            osType = Utils.checkOS(getActivity());
        }

        // Same split as in onCreateView, written as a single >= 1 test.
        if (osType >= 1) {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                new mobileMarshmallowAsyncTask(getActivity()).execute();
                Log.d("processRunning", "mobile123");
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

        // A new receiver is built on each resume and unregistered in onPause with the same
        // context, so registrations do not pile up.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose "connection" extra equals "mobile", ignoring case, reload
                // this list. Other connection values are ignored.
                if (intent.getStringExtra("connection").equalsIgnoreCase("mobile")) {
                    if (osType > 1) {
                        progressCircle.setVisibility(View.VISIBLE);
                        try {
                            new mobileMarshmallowAsyncTask(getActivity()).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (osType == 1) {
                        progressCircle.setVisibility(View.VISIBLE);
                        try {
                            new mobileMarshmallowAsyncTask(getActivity()).execute();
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

        // Registered with LocalBroadcastManager for the action "refresh", so only broadcasts sent
        // inside this app process reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver((receiver),
                new IntentFilter("refresh")
        );
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context, pm and getPrefs are set again here because this runs after onCreateView. The
        // swipe listener relies on mSwipeRefreshLayout, which onCreateView found.
        context = getActivity();
        pm = getActivity().getPackageManager();
        getPrefs = Utils.getPrefs(getActivity(), "time");

        mSwipeRefreshLayout.setOnRefreshListener(

                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is stopped at once. Progress is then shown by
                        // progressCircle, which both task paths turn on in onPreExecute.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (osType > 1) {
                            context = getActivity();
                            try {
                                new mobileMarshmallowAsyncTask(getActivity()).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (osType == 1) {
                            context = getActivity();
                            try {
                                new mobileMarshmallowAsyncTask(context).execute();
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
     * Created in onResume and removed in onPause.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering means a paused fragment no longer reloads when a "refresh" broadcast
        // arrives.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    @SuppressLint("StaticFieldLeak")
    private void runLollipopTask() {
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker
        // thread. Database reads and package lookups therefore happen only in doInBackground, and
        // views are touched only in the other two.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                context = getActivity();
                progressCircle.setVisibility(View.VISIBLE);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            protected Void doInBackground(Void... voids) {
                // Clear the previous rows before loading. setData and setDataMonthly rebuild
                // loadedApps.
                loadedApps.clear();

                // The installed-app list is fetched only when empty and is then kept for later
                // loads.
                if (packages.size() <= 0)
                    packages = Utils.getAppList(context);


                // With no stored period, "today" is saved for later loads but this run loads
                // nothing. loadedApps stays empty, so the empty view is shown.
                if (TextUtils.isEmpty(getPrefs)) {
                    Utils.setPrefs(context, "time", "today");

                } else {

                    // Each period sets month and day as 1-based strings. Calendar.MONTH is
                    // 0-based, hence the + 1, so March gives "3".
                    if (getPrefs.equalsIgnoreCase("today")) {
                        try {
                            month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                            day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setData(day, month);

                    } else if (getPrefs.equalsIgnoreCase("yesterday")) {
                        try {
                            // Yesterday is one calendar day back, so on the first of a month it is
                            // the last day of the month before.
                            Calendar yesterday = Calendar.getInstance();
                            yesterday.add(Calendar.DATE, -1);
                            month = String.valueOf(yesterday.get(Calendar.MONTH) + 1);
                            day = String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // setData queries a single day. For example, on April 1 it receives day
                        // "31" and month "3".
                        setData(day, month);
                    } else if (getPrefs.equalsIgnoreCase("thisMonth")) {
                        try {
                            month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                            day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // setDataMonthly takes only the month, so every entry of the current month
                        // is loaded.
                        setDataMonthly(month);
                    } else if (getPrefs.equalsIgnoreCase("lastMonth")) {
                        try {
                            // Last month's 1-based number: in April "3", in January "12".
                            month = new SqliteHelper(context).getDayMonth(-1)[1];
                            day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setDataMonthly(month);
                    }
                }

                return null;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // list is refilled from loadedApps on the main thread, so the adapter never shares
                // the list that the worker writes.
                list.clear();
                list.addAll(loadedApps);
                progressCircle.setVisibility(View.GONE);
                // With no rows the list is hidden and noDataTV is shown. Otherwise a new
                // ApplicationAdapter is bound.
                if (list.size() == 0) {
                    recyclerView = view.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setVisibility(View.GONE);
                    progressCircle.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.VISIBLE);
                } else {
                    recyclerView = view.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    // percentList lines up with list by index because setData and setDataMonthly
                    // built it from the same sorted rows.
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

    @SuppressLint("StaticFieldLeak")
    private class mobileAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;


        public mobileAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressCircle.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected Void doInBackground(Void... voids) {
            loadedStats.clear();

            // Refreshes the shared app list in Utils.installedApps before the query.
            Utils.installedApps = Utils.getAppList(context);

            try {
                SqliteHelper helper = new SqliteHelper(context);
                // This replaces loadedStats with the list returned by the query, rather than filling
                // the existing one.
                loadedStats = helper.getListFromTable("mobile", getPrefs);
            } catch (Exception e) {
                if (!Utils.isMyServiceRunning(DataService.class, context)) {
                }
            }


            // Cleared before the loop so percentages from a previous load are not kept.
            percentList.clear();
            sum = 0;

            // Rows whose totalUsed parses to 0 are removed, and the others are added to sum.
            for (int i = 0; i < loadedStats.size(); i++) {
                if (Long.parseLong(loadedStats.get(i).getTotalUsed()) == 0) {
                    loadedStats.remove(loadedStats.get(i));
                } else {
                    sum = sum + Long.parseLong(loadedStats.get(i).getTotalUsed());
                }
            }


            // Largest usage first, so percentList is built in display order.
            Collections.sort(loadedStats, new Comparator<DatabaseModel>() {
                @Override
                public int compare(DatabaseModel lhs, DatabaseModel rhs) {
                    return Long.valueOf(rhs.getTotalUsed().trim()).compareTo(Long.valueOf(lhs.getTotalUsed().trim()));
                }
            });

            // The sum check keeps the division below from dividing by zero.
            if (sum != 0) {
                for (int i = 0; i < loadedStats.size(); i++) {
                    long percent = (Long.parseLong(loadedStats.get(i).getTotalUsed()) * 100) / (sum);
                    percentList.add(String.valueOf(percent));
                }

            }
            return null;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any exception while starting the service or binding the list is caught and ignored.
            try {


                if (serviceNeeded) {
                    if (!Utils.isMyServiceRunning(DataService.class, context)) {
                        // The service is started only when serviceNeeded was set and it is not already
                        // running. The API split matches the one in mobileMarshmallowAsyncTask.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            context.startService(new Intent(context, DataService.class));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(new Intent(context, DataService.class));
                        }
                    }
                }
                progressCircle.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                // listN takes this task's rows on the main thread, so the adapter's list is not
                // the one the next run clears.
                listN.clear();
                listN.addAll(loadedStats);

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


            } catch (Exception ignored) {
            }
        }


    }


    /**
     * Main load path for osType 1 and above. It keeps only its own rows and shares in its fields,
     * writes the shared sum, and binds a new DataAdapter when done.
     */
    class mobileMarshmallowAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        // This run's own rows and shares. Another run's background work, or the adapter showing
        // the last result, never sees them change off the main thread.
        private List<DatabaseModel> loadedStats = new ArrayList<>();
        private List<String> percentList = new ArrayList<>();


        public mobileMarshmallowAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressCircle.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected Void doInBackground(Void... voids) {
            // Refreshes the shared app list in Utils.installedApps before reading usage rows.
            Utils.installedApps = Utils.getAppList(context);

            try {
                // Clear loadedStats before adding the query results, so rows from an earlier run are
                // not mixed in.
                loadedStats.clear();
                SqliteHelper helper = new SqliteHelper(context);
                // The period string from the "time" preference selects the rows.
                loadedStats.addAll(helper.getNetworkStatData("mobile", getPrefs));
            } catch (Exception e) {
                if (!Utils.isMyServiceRunning(DataService.class, context)) {
                    // serviceNeeded is read only by mobileAsyncTask's onPostExecute.
                    serviceNeeded = true;
                }
            }

            percentList.clear();
            // sum is the fragment field shared with the other loads. It is reset here, and only
            // this run's rows are added afterwards.
            sum = 0;

            // Largest totalUsed first. Values are trimmed before parsing, so " 500" compares as
            // 500.
            Comparator<DatabaseModel> byUsage = new Comparator<DatabaseModel>() {
                @Override
                public int compare(DatabaseModel lhs, DatabaseModel rhs) {
                    return Long.valueOf(rhs.getTotalUsed().trim()).compareTo(Long.valueOf(lhs.getTotalUsed().trim()));
                }
            };
            // Sorting before building the TreeSet matters: addAll offers the rows in usage order,
            // so for each UID the row with the most usage is the one kept.
            Collections.sort(loadedStats, byUsage);

            // Drop further entries with the same UID
            Set<DatabaseModel> uniqueByUid = new TreeSet<>(new Comparator<DatabaseModel>() {


                @Override
                public int compare(DatabaseModel lhs, DatabaseModel rhs) {
                    // A result of 0 makes the TreeSet reject the new entry as a duplicate of one
                    // already held. Other entries are ordered by UID, so every search finds it.
                    return Integer.compare(lhs.getUID(), rhs.getUID());
                }

            });
            // Rebuild loadedStats from the set, then sort it by usage again, largest first.
            uniqueByUid.addAll(loadedStats);
            loadedStats.clear();
            // The set yields rows in UID order, which is why the usage sort has to run a second
            // time.
            loadedStats = new ArrayList<>(uniqueByUid);
            Collections.sort(loadedStats, byUsage);

            // Example: rows (UID 10, 500), (30, 300), (10, 200) and (20, 0) leave (10, 500), (30,
            // 300) and (20, 0) after the set. This loop then drops the 0 row, and sum becomes 800.
            for (Iterator<DatabaseModel> iter = loadedStats.iterator(); iter.hasNext(); ) {
                DatabaseModel d = iter.next();
                d.getUID();
                long val = Long.parseLong(d.getTotalUsed());
                if (val == 0) {
                    // Removing through the iterator keeps the loop valid while rows are dropped.
                    iter.remove();
                } else {
                    sum = sum + val;
                }
            }


            // Percentages are worked out only when sum is non-zero. Integer division truncates
            // each share, so 300 of 1000 gives 30 and 1 of 3 gives 33, and the shares can add up
            // to less than 100. percentList is filled in the same order as loadedStats, so index i
            // of each list refers to the same entry.
            if (sum != 0) {
                for (int i = 0; i < loadedStats.size(); i++) {
                    // For the example above, 500 * 100 / 800 gives 62 and 300 * 100 / 800 gives
                    // 37.
                    long percent = (Long.parseLong(loadedStats.get(i).getTotalUsed()) * 100) / (sum);
                    percentList.add(String.valueOf(percent));
                }

            }
            return null;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // DataService is started after every load, whatever serviceNeeded holds, and neither
            // branch runs below API 23. From API 26 startForegroundService is used, which requires
            // the service to call startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(new Intent(context, DataService.class));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, DataService.class));
            }

            progressCircle.setVisibility(View.GONE);
            listN.clear();
            // listN receives this run's rows on the main thread. The adapter gets this task's
            // percentList, whose entries line up by index with listN.
            listN.addAll(loadedStats);
            // Empty result: the list is hidden and noDataTV is shown. Otherwise the list is made
            // visible and noDataTV is hidden.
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
                recyclerView.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);
                adapterN.notifyDataSetChanged();
            }
        }

    }

    /**
     * Runs the period selection and setData or setDataMonthly on a worker thread, then binds list
     * and percentList to a new ApplicationAdapter.
     */
    class mobileLolipopAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public mobileLolipopAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // context is replaced with the current activity, whatever the constructor received.
            context = getActivity();
            progressCircle.setVisibility(View.VISIBLE);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        protected Void doInBackground(Void... voids) {
            // list is cleared here, but setData and setDataMonthly fill loadedApps, so
            // onPostExecute reads list as it stands after the clear.
            list.clear();

            // The installed-app list is fetched only while empty, as in runLollipopTask.
            if (packages.size() <= 0)
                packages = Utils.getAppList(getActivity());


            if (TextUtils.isEmpty(getPrefs)) {
                Utils.setPrefs(getActivity(), "time", "today");

            } else {

                if (getPrefs.equalsIgnoreCase("today")) {
                    try {
                        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                        day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setData(day, month);

                } else if (getPrefs.equalsIgnoreCase("yesterday")) {
                    try {
                        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                        day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setData(day, month);
                } else if (getPrefs.equalsIgnoreCase("thisMonth")) {
                    try {
                        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                        day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setDataMonthly(month);
                } else if (getPrefs.equalsIgnoreCase("lastMonth")) {
                    try {
                        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
                        day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setDataMonthly(month);
                }
            }

            return null;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Shows noDataTV when list is empty; otherwise list is bound together with
            // percentList.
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
                adapter = new ApplicationAdapter(context, list, percentList);
                recyclerView.setAdapter(adapter);
                progressCircle.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Fills loadedApps for one day, largest first, with names and icons attached, and builds
     * percentList from the totals. It runs on the worker thread and needs context, pm and packages
     * to be set. Example: totals of 600, 300 and 100 give a sum of 1000 and shares of 60, 30 and
     * 10.
     */
    public void setData(String day, String month) {
        loadedApps.clear();

        // The query result replaces loadedApps. Day and month are the 1-based strings built by the
        // callers.
        loadedApps = new SqliteHelper(context).getSelectedDayEntries(day, month, "mobile");
        if (loadedApps.size() > 0) {

            // Sorts descending by getTotalBytes; equal totals compare as 0.
            Collections.sort(loadedApps, new Comparator<ApplicationModel>() {
                @Override
                public int compare(ApplicationModel lhs, ApplicationModel rhs) {
                    return lhs.getTotalBytes() == rhs.getTotalBytes()
                            ? 0 : lhs.getTotalBytes() > rhs.getTotalBytes()
                            ? -1 : 1;
                }
            });

            // Each row is checked against every installed package by case-insensitive package
            // name. A row with no match keeps whatever name and icon it already had.
            for (int i = 0; i < loadedApps.size(); i++) {
                for (int j = 0; j < packages.size(); j++) {
                    if (loadedApps.get(i).getPackageName().equalsIgnoreCase(packages.get(j).packageName)) {
                        loadedApps.get(i).setIcon(packages.get(j).loadIcon(pm));
                        loadedApps.get(i).setName(String.valueOf(packages.get(j).loadLabel(pm)));
                    }
                }
            }

            per = new ArrayList<>();
            sum = 0;
            // The total is taken before any row is scaled below, so the shares use the totals as
            // queried.
            for (int i = 0; i < loadedApps.size(); i++) {
                sum = sum + loadedApps.get(i).getTotalBytes();
            }
            for (int i = 0; i < loadedApps.size(); i++) {
                try {
                    Log.d("percentageTesting", loadedApps.get(i).getTotalBytes() + " ");
                    // If sum is 0, the division throws ArithmeticException and the catch records
                    // "0" for that row. This keeps per the same length as loadedApps and leaves
                    // that row's total unscaled.
                    long percent = (loadedApps.get(i).getTotalBytes() * 100) / (sum);
                    per.add(String.valueOf(percent));

                    // The row is scaled only after its share is taken. Integer division truncates,
                    // so 1500 becomes 1.
                    loadedApps.get(i).setTotalBytes(loadedApps.get(i).getTotalBytes() / 1024);
                } catch (Exception e) {
                    per.add("0");
                }
            }
            // percentList now refers to this load's new per list. The list an adapter already
            // shows is never changed off the main thread.
            percentList = per;
        } else {
            // With no rows, percentList gets a fresh empty list so no shares from an earlier load
            // remain.
            loadedApps.clear();
            percentList = new ArrayList<>();
        }
    }

    /**
     * Same steps as setData, applied to every entry of one month from getSelectedMonthEntries.
     * month is a 1-based string such as "3".
     */
    public void setDataMonthly(String month) {
        loadedApps.clear();

        loadedApps = new SqliteHelper(context).getSelectedMonthEntries(month, "mobile");
        Log.d("finalTesting", "" + loadedApps.size());
        if (loadedApps.size() > 0) {

            Collections.sort(loadedApps, new Comparator<ApplicationModel>() {
                @Override
                public int compare(ApplicationModel lhs, ApplicationModel rhs) {
                    return lhs.getTotalBytes() == rhs.getTotalBytes()
                            ? 0 : lhs.getTotalBytes() > rhs.getTotalBytes()
                            ? -1 : 1;
                }
            });

            for (int i = 0; i < loadedApps.size(); i++) {
                for (int j = 0; j < packages.size(); j++) {
                    if (loadedApps.get(i).getPackageName().equalsIgnoreCase(packages.get(j).packageName)) {
                        loadedApps.get(i).setIcon(packages.get(j).loadIcon(pm));
                        loadedApps.get(i).setName(String.valueOf(packages.get(j).loadLabel(pm)));
                    }
                }
            }

            per = new ArrayList<>();
            sum = 0;
            for (int i = 0; i < loadedApps.size(); i++) {
                sum = sum + loadedApps.get(i).getTotalBytes();
            }

            // Shares come from the totals before the divide by 1024, as in setData. A zero sum
            // makes each row's share "0".
            for (int i = 0; i < loadedApps.size(); i++) {
                try {

                    long percent = (loadedApps.get(i).getTotalBytes() * 100) / (sum);
                    per.add(String.valueOf(percent));

                    loadedApps.get(i).setTotalBytes(loadedApps.get(i).getTotalBytes() / 1024);
                } catch (Exception e) {
                    per.add("0");
                }
            }
            // The next ApplicationAdapter built in onPostExecute reads this new list.
            percentList = per;
            Log.d("tesitng", "" + loadedApps.size());
        } else {
            // With no rows, percentList is reset to an empty list so the adapter path sees no
            // leftover shares.
            loadedApps.clear();
            percentList = new ArrayList<>();
        }
    }
}
