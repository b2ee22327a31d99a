/*
 * Shows per-app roaming data usage in a RecyclerView, with each app's percentage share of the
 * total. An OS type kept in the "osType" preference picks the loader: values of 1 and above run
 * roamingMarshmallowAsyncTask, which reads network-stat rows from SqliteHelper, keeps one row per
 * UID and sorts them by usage, while lower values run runLollipopTask. runLollipopTask reads day
 * or month entries for the period saved under "time" and fills in icons and labels from the
 * installed packages. Loads start when the view is created, on resume, on swipe-to-refresh, and
 * when a local "refresh" broadcast has a "connection" extra equal to "roaming". Background work
 * builds the rows and percentage strings, then onPostExecute on the main thread gives them to an
 * adapter or shows the no-data layout. If a database read throws while DataService is not running,
 * the service is started afterwards.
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
import brireza.advanceddatamanager.model.DailyDataModel;
import brireza.advanceddatamanager.model.DatabaseModel;
import brireza.advanceddatamanager.model.MonthlyDataModel;
import brireza.advanceddatamanager.other.DataService;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

public class RoamingFragment extends Fragment {
    private Context context;
    private ProgressBar progressCircle;
    private ProgressDialog dialog;
    private View view;
    private RecyclerView recyclerView;
    private ApplicationAdapter adapter;
    /**
     * Rows shown by ApplicationAdapter on the per-app path. runLollipopTask refills this list in
     * place from loadedApps in onPostExecute, on the main thread.
     */
    private List<ApplicationModel> list = new ArrayList<>();
    /**
     * Filled on a background thread by setData or setDataMonthly. Both methods replace the list
     * object with the query result instead of adding to it.
     */
    private List<ApplicationModel> loadedApps = new ArrayList<>();
    private List<DailyDataModel> dailyList = new ArrayList<>();
    private List<MonthlyDataModel> monthlyList = new ArrayList<>();
    private String day, month;
    private PackageManager pm;
    private SqliteHelper sqliteHelper;
    /**
     * Percentage strings, where index i belongs to row i of the list shown. The field is static,
     * so all instances of this fragment share one reference. setData and setDataMonthly replace
     * it, and roamingAsyncTask and asyncTaskNetworkStats clear it and refill it.
     */
    public static List<String> percentList = new ArrayList<>();


    /**
     * Installed applications, loaded only while this list is empty. setData and setDataMonthly use
     * it to match package names to icons and labels.
     */
    private List<ApplicationInfo> packages = new ArrayList<>();
    private DataAdapter adapterN;
    /**
     * Rows shown by DataAdapter on the network-stats path.
     */
    private List<DatabaseModel> listN = new ArrayList<>();
    private List<DatabaseModel> loadedStats = new ArrayList<>();
    /**
     * Parsed from the "osType" preference. If parsing throws, the value comes from Utils.checkOS.
     */
    private int osType;

    private RelativeLayout noDataTV;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BroadcastReceiver receiver;
    private List<String> per = new ArrayList<>();

    /**
     * Total usage for the current load and the divisor for each row's percentage. Every loader
     * resets it to 0 before summing.
     */
    long sum = 0;
    /**
     * The "time" preference, read once in onCreateView. The values "today", "yesterday",
     * "thisMonth" and "lastMonth" choose the period to load.
     */
    private String getPrefs;
    /**
     * Set on a background thread when a database read throws while DataService is not running.
     * onPostExecute checks it on the main thread.
     */
    boolean serviceNeeded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tasks' onPostExecute methods later use these views, so onCreateView must run before
        // any load completes.
        view = inflater.inflate(R.layout.fragment_app_data, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataTV = view.findViewById(R.id.noDataTV);
        progressCircle = view.findViewById(R.id.progressCircle);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);


        // Any exception here, such as from a missing or non-numeric stored value, falls back to
        // Utils.checkOS, and the result is saved so later reads can parse it.
        try {
            osType = Integer.parseInt(Utils.getPrefs(getActivity(), "osType"));
        } catch (Exception e) {
            e.printStackTrace();
            osType = Utils.checkOS(getActivity());
            Utils.setPrefs(getActivity(), "osType", String.valueOf(osType));
        }

        dialog = new ProgressDialog(getActivity());
        progressCircle = view.findViewById(R.id.progressCircle);
        pm = getActivity().getPackageManager();
        // Read only here. Loads started from onResume, refresh or the broadcast reuse this value
        // until the view is created again.
        getPrefs = Utils.getPrefs(getActivity(), "time");
        context = getActivity();
        // Types 1 and above load from network stats through roamingMarshmallowAsyncTask. Type 0 or
        // below reads the per-app tables through runLollipopTask.
        if (osType > 1) {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                new roamingMarshmallowAsyncTask(getActivity()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (osType == 1) {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                new roamingMarshmallowAsyncTask(getActivity()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                runLollipopTask(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        context = getActivity();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        context = getActivity();


        try {
            // Unlike onCreateView, this fallback does not save the detected type back to the
            // preferences.
            osType = Integer.parseInt(Utils.getPrefs(getActivity(), "osType"));
        } catch (Exception e) {
            e.printStackTrace();
            osType = Utils.checkOS(getActivity());
        }

        // Values of 1 and above share one loader here, which matches the two separate branches in
        // onCreateView.
        if (osType >= 1) {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                new roamingMarshmallowAsyncTask(getActivity()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressCircle.setVisibility(View.VISIBLE);
            try {
                runLollipopTask(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        context = getActivity();
        // A new receiver is built on every resume. onPause unregisters it, so at most one receiver
        // from this fragment stays registered between a resume and the next pause.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other connection types are ignored. The comparison is
                // case-insensitive, and equalsIgnoreCase is called on the value of the
                // "connection" extra, so senders must include that extra.
                if (intent.getStringExtra("connection").equalsIgnoreCase("roaming")) {
                    if (osType > 1) {
                        progressCircle.setVisibility(View.VISIBLE);
                        try {
                            new roamingMarshmallowAsyncTask(getActivity()).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (osType == 1) {
                        progressCircle.setVisibility(View.VISIBLE);
                        try {
                            // Here context is the onReceive parameter, which shadows the fragment
                            // field. The task's onPreExecute replaces it with getActivity() in any
                            // case.
                            new roamingMarshmallowAsyncTask(context).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        progressCircle.setVisibility(View.VISIBLE);
                        try {
                            runLollipopTask(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        };
        // The receiver is registered through LocalBroadcastManager for the "refresh" action, so
        // only broadcasts sent within this app's process reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("refresh"));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The swipe spinner is stopped at once, and progress is shown by progressCircle instead.
        // onPreExecute of the chosen task makes it visible.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);

                if (osType > 1) {
                    context = getActivity();
                    try {
                        new roamingMarshmallowAsyncTask(getActivity()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (osType == 1) {
                    context = getActivity();
                    try {
                        new roamingMarshmallowAsyncTask(getActivity()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        runLollipopTask(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered, using the context saved there.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Loads per-app rows from the "roaming" table through getListFromTable into listN and fills
     * the static percentList. Rows with larger usage are shown first.
     */
    class roamingAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public roamingAsyncTask(Context c) {
            context = c;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressCircle.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected Void doInBackground(Void... voids) {
            // Refreshes the shared Utils.installedApps as a side effect before the rows are read.
            Utils.installedApps = Utils.getAppList(context);
            try {
                listN.clear();
                SqliteHelper sqliteHelper = new SqliteHelper(context);
                // listN is replaced by the returned list, so the clear() above only empties the
                // previous list object.
                listN = sqliteHelper.getListFromTable("roaming", getPrefs);
            } catch (Exception e) {
                // serviceNeeded is set only when the database read throws while DataService is not
                // running. onPostExecute then starts the service on the main thread.
                if (!Utils.isMyServiceRunning(DataService.class,context)){
                    serviceNeeded = true;

                }
            }
            percentList.clear();
            sum = 0;

            for (int i = 0; i < listN.size(); i++) {
                // getTotalUsed is parsed as a decimal long. A value that does not parse throws,
                // and nothing in this method catches it.
                long used = Long.parseLong(listN.get(i).getTotalUsed());
                if (used==0) {
                    listN.remove(listN.get(i));
                }
                else {
                    sum = sum + Long.parseLong(listN.get(i).getTotalUsed());
                }
            }

            // Sorts in descending order of usage. The strings are trimmed and parsed, so " 500"
            // comes before "20".
            Collections.sort(listN, new Comparator<DatabaseModel>() {
                public int compare(DatabaseModel o1, DatabaseModel o2) {
                    return Long.valueOf(o2.getTotalUsed().trim()).compareTo(Long.valueOf(o1.getTotalUsed().trim()));
                }
            });

            // Integer division truncates each share. For example, 333 of a sum of 1000 gives 33,
            // so the shares can total less than 100. When sum is 0, no percentages are added.
            if (sum != 0) {
                for (int i = 0; i < listN.size(); i++) {
                    long percent = Long.parseLong(listN.get(i).getTotalUsed()) * 100 / sum;
                    percentList.add(String.valueOf(percent));

                }
            }

            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (serviceNeeded){
                    if (!Utils.isMyServiceRunning(DataService.class,context)) {
                        // On API 23 to 25 the service is started with startService. From Android
                        // O, startForegroundService is used, and the service is then expected to
                        // call startForeground.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            context.startService(new Intent(context, DataService.class));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(new Intent(context, DataService.class));
                        }
                    }
                }
                progressCircle.setVisibility(View.GONE);

                // With no rows, the list is hidden and the no-data layout is shown.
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
            }catch (Exception e){

            }

        }
    }

    /**
     * Works like roamingAsyncTask but reads getNetworkStatData for "roaming" and appends the rows
     * to listN.
     */
    @SuppressLint("StaticFieldLeak")
    private void asyncTaskNetworkStats() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before doInBackground, so the background work uses the
                // current activity as its context.
                context = getActivity();
                progressCircle.setVisibility(View.VISIBLE);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected Void doInBackground(Void... voids) {
                Utils.installedApps = Utils.getAppList(context);
                try {
                    listN.clear();
                    SqliteHelper sqliteHelper = new SqliteHelper(context);
                    listN.addAll(sqliteHelper.getNetworkStatData("roaming", getPrefs));
                } catch (Exception e) {
                    if (!Utils.isMyServiceRunning(DataService.class, context)) {
                        serviceNeeded = true;

                    }
                }
                percentList.clear();
                sum = 0;

                // Removing through the iterator drops rows with zero usage while walking the list,
                // without changing the positions of rows not yet visited.
                Iterator<DatabaseModel> itr = listN.iterator();
                while (itr.hasNext()) {
                    long used = Long.parseLong(itr.next().getTotalUsed());
                    if (used==0) {
                        itr.remove();
                    }
                    else {
                        sum = sum + used;
                    }
                }

                Collections.sort(listN, new Comparator<DatabaseModel>() {
                    public int compare(DatabaseModel o1, DatabaseModel o2) {
                        return Long.valueOf(o2.getTotalUsed().trim()).compareTo(Long.valueOf(o1.getTotalUsed().trim()));
                    }
                });

                if (sum != 0) {
                    for (int i = 0; i < listN.size(); i++) {
                        // Each share is truncated to a whole percent. For example, 250 of a sum of
                        // 1000 gives 25.
                        long percent = Long.parseLong(listN.get(i).getTotalUsed()) * 100 / sum;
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
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            context.startService(new Intent(context, DataService.class));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
                    // DataAdapter receives the static percentList, so its index i must match row i
                    // of listN. The sort above runs before the percentages are built for this
                    // reason.
                    adapterN = new DataAdapter(context, listN, percentList);
                    recyclerView.setAdapter(adapterN);
                    progressCircle.setVisibility(View.GONE);
                    adapterN.notifyDataSetChanged();
                }
            }
        }.execute();

    }

    /**
     * This task builds its result in loadedStats on the background thread. listN, which the adapter
     * displays, is replaced only in onPostExecute on the main thread, so the adapter's list never
     * changes off the UI thread.
     */
    class roamingMarshmallowAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Replaced by getActivity() in onPreExecute, so the constructor argument is overwritten
         * before doInBackground runs.
         */
        private Context context;
        // This run's own rows and shares. Another run's background work, or the adapter showing
        // the last result, never sees them change off the main thread.
        private List<DatabaseModel> loadedStats = new ArrayList<>();
        /**
         * This field shadows the static percentList. This task never changes the static list, and
         * this list is the one passed to DataAdapter.
         */
        private List<String> percentList = new ArrayList<>();

        public roamingMarshmallowAsyncTask(Context c) {
            context = c;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            context = getActivity();
            progressCircle.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected Void doInBackground(Void... voids) {
            // Refreshes the shared Utils.installedApps as a side effect.
            Utils.installedApps = Utils.getAppList(context);
            try {
                loadedStats.clear();
                SqliteHelper sqliteHelper = new SqliteHelper(context);
                // If the read throws, loadedStats stays empty, and the run ends by showing the
                // no-data layout.
                loadedStats.addAll(sqliteHelper.getNetworkStatData("roaming", getPrefs));
            } catch (Exception e) {
                if (!Utils.isMyServiceRunning(DataService.class,context)){
                    serviceNeeded = true;

                }
            }
            percentList.clear();
            // sum is the fragment field and is reset here for this run.
            sum = 0;

            // Sorting comes before deduplication, so entries reach the set with the largest usage
            // first and the first of each UID is kept. The set is ordered by UID, so the list
            // taken from it is sorted by usage again.
            Comparator<DatabaseModel> byUsage = new Comparator<DatabaseModel>() {
                public int compare(DatabaseModel o1, DatabaseModel o2) {
                    return Long.valueOf(o2.getTotalUsed().trim()).compareTo(Long.valueOf(o1.getTotalUsed().trim()));
                }
            };
            Collections.sort(loadedStats, byUsage);

            // Set that treats entries with the same UID as duplicates
            Set<DatabaseModel> uniqueByUid = new TreeSet(new Comparator<DatabaseModel>() {
                public int compare(DatabaseModel o, DatabaseModel t1) {
                    return Integer.compare(o.getUID(), t1.getUID());
                }
            });

            // For example, rows (UID 1000, 500), (1000, 200) and (1001, 300) sort as 500, 300,
            // 200. The set keeps 1000:500 and 1001:300 and drops 1000:200, and the sort below
            // orders them as 500, 300.
            uniqueByUid.addAll(loadedStats);
            loadedStats.clear();
            //Converting the set to new ArrayList
            loadedStats = new ArrayList<DatabaseModel>(uniqueByUid);
            Collections.sort(loadedStats, byUsage);


            Iterator<DatabaseModel> itr = loadedStats.iterator();
            while (itr.hasNext()) {
                DatabaseModel dm = itr.next();

                dm.getUID();

                // Rows whose usage is 0 are removed, and every other row adds its usage to sum.
                long used = Long.parseLong(dm.getTotalUsed());
                if (used==0) {
                    itr.remove();
                }
                else {
                    sum = sum + used;
                }
            }

            // Shares are computed after the zero-usage rows are removed, so percentList lines up
            // index for index with loadedStats.
            if (sum != 0) {
                // Example: usages 600, 300 and 100 give a sum of 1000 and shares of 60, 30 and 10.
                // A usage of 333 out of 1000 gives 33, because integer division truncates.
                for (int i = 0; i < loadedStats.size(); i++) {
                    long percent = Long.parseLong(loadedStats.get(i).getTotalUsed()) * 100 / sum;
                    percentList.add(String.valueOf(percent));
                    Log.d("testingPercentage", String.valueOf(percent) + " " + loadedStats.get(i).getTotalUsed());
                }
            }

            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (serviceNeeded){
                if (!Utils.isMyServiceRunning(DataService.class,context)) {
                    // The service is started from the main thread here. API 23 to 25 uses
                    // startService, and Android O and later uses startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        context.startService(new Intent(context, DataService.class));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, DataService.class));
                    }
                }

            }
            progressCircle.setVisibility(View.GONE);
            // listN is refilled in place from this run's rows on the main thread, so the adapter's
            // list changes only here.
            listN.clear();
            listN.addAll(loadedStats);
            // With no rows, the recycler is hidden and the no-data layout is shown.
            if (listN.size() == 0) {
                recyclerView = view.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            } else {

                recyclerView = view.findViewById(R.id.recyclerView);

                recyclerView.setLayoutManager(new LinearLayoutManager(context));

                // A new adapter is built on every run, with this task's own percentList.
                adapterN = new DataAdapter(context, listN, percentList);
                recyclerView.setAdapter(adapterN);
                progressCircle.setVisibility(View.GONE);
                // Shows the list again and hides the no-data layout, because an earlier empty load
                // may have swapped their visibility.
                recyclerView.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);
                adapterN.notifyDataSetChanged();
            }

        }
    }

    /**
     * Picks a day or month query from getPrefs and calls setData or setDataMonthly, in the same
     * way as runLollipopTask.
     */
    class roamingLolipopAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public roamingLolipopAsyncTask(Context c) {
            context = c;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressCircle.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected Void doInBackground(Void... voids) {
            list.clear();


            // The installed package list is loaded only when it is still empty.
            if (packages.size() <= 0) {

                packages = Utils.getAppList(context);
            }
            // If "time" has never been set, "today" is saved and no query runs this time.
            if (TextUtils.isEmpty(getPrefs)) {
                Utils.setPrefs(getActivity(), "time", "today");
            } else {
                if (getPrefs.equalsIgnoreCase("today")) {
                    try {
                        // Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12. For
                        // example, March becomes "3".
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

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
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
                // ApplicationAdapter receives the static percentList, which setData or
                // setDataMonthly replaced during doInBackground.
                adapter = new ApplicationAdapter(context, list, percentList);
                recyclerView.setAdapter(adapter);
                progressCircle.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    }

  /**
   * This is the loader for osType 0 and below. Results are collected in loadedApps and moved
   * into list only on the main thread in onPostExecute.
   */
  @SuppressLint("StaticFieldLeak")
    private void runLollipopTask(final Context c) {
      new AsyncTask<Void, Void, Void>() {
          @Override
          protected void onPreExecute() {
              super.onPreExecute();
              // Sets the fragment's context on the main thread before doInBackground, because
              // setData and setDataMonthly open SqliteHelper with that field.
              context = c;
              progressCircle.setVisibility(View.VISIBLE);
          }

          @RequiresApi(api = Build.VERSION_CODES.M)
          @Override
          protected Void doInBackground(Void... voids) {
              // setData and setDataMonthly replace loadedApps anyway. The clear() still matters
              // when "time" is empty and no query runs, because the earlier rows are then not
              // shown again.
              loadedApps.clear();


              // The check is true only when the list is empty, so the package list is fetched once
              // and then reused.
              if (packages.size() <= 0) {

                  packages = Utils.getAppList(context);
              }
              if (TextUtils.isEmpty(getPrefs)) {
                  // The getPrefs field is not updated here, so this run shows no data. A later
                  // onCreateView reads "today".
                  Utils.setPrefs(context, "time", "today");
              } else {
                  if (getPrefs.equalsIgnoreCase("today")) {
                      try {
                          // Builds month and day strings without zero padding, such as "3" and
                          // "15" for March 15. setData uses them as query keys.
                          month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                          day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                      setData(day, month);

                  } else if (getPrefs.equalsIgnoreCase("yesterday")) {
                      try {
                          // one calendar day back: the last day of the month before on the first
                          Calendar yesterday = Calendar.getInstance();
                          yesterday.add(Calendar.DATE, -1);
                          month = String.valueOf(yesterday.get(Calendar.MONTH) + 1);
                          day = String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH));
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

                      // Only the month is passed. setDataMonthly reads every entry recorded for
                      // that month.
                      setDataMonthly(month);

                  } else if (getPrefs.equalsIgnoreCase("lastMonth")) {
                      try {
                          // last month's 1-based number; in January "12"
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

          @RequiresApi(api = Build.VERSION_CODES.M)
          @Override
          protected void onPostExecute(Void aVoid) {
              super.onPostExecute(aVoid);
              // The shown list is refilled in place from loadedApps on the main thread, after the
              // background query has finished.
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
                  // The adapter pairs row i of list with entry i of percentList. setData and
                  // setDataMonthly build both in the same sorted order.
                  adapter = new ApplicationAdapter(context, list, percentList);
                  recyclerView.setAdapter(adapter);
                  progressCircle.setVisibility(View.GONE);
                  // Shows the list again and hides the no-data layout, because an earlier empty
                  // load may have swapped their visibility.
                  recyclerView.setVisibility(View.VISIBLE);
                  noDataTV.setVisibility(View.GONE);

                  adapter.notifyDataSetChanged();
              }
          }
      }.execute();

    }

    /**
     * Called from the tasks' doInBackground. It queries the "roaming" entries for one day, sorts
     * them by usage, fills in icons and names, computes percentage shares, converts totals to KB,
     * and publishes the shares as percentList.
     */
    public void setData(String day, String month) {

        // day and month are the strings built by the caller, such as "15" and "3". The returned
        // list replaces loadedApps.
        loadedApps = new SqliteHelper(context).getSelectedDayEntries(day, month, "roaming");
        Log.d("finalTesting", "" + loadedApps.size());
        if (loadedApps.size() > 0) {
            // largest usage first
            Collections.sort(loadedApps, new Comparator<ApplicationModel>() {
                @Override
                public int compare(ApplicationModel o1, ApplicationModel o2) {
                    // Returns -1 when o1 has more bytes, so larger totals come first. Equal totals
                    // compare as 0.
                    return o1.getTotalBytes() == o2.getTotalBytes()
                            ? 0 : o1.getTotalBytes() > o2.getTotalBytes()
                            ? -1 : 1;
                }
            });


            // Each row is checked against every installed package, with package names compared
            // case-insensitively. A row with no match keeps its icon and name unchanged.
            for (int j = 0; j < loadedApps.size(); j++) {
                for (int i = 0; i < packages.size(); i++) {
                    if (loadedApps.get(j).getPackageName().equalsIgnoreCase(packages.get(i).packageName)) {
                        // Uses the PackageManager taken in onCreateView to load the icon and
                        // label.
                        loadedApps.get(j).setIcon(packages.get(i).loadIcon(pm));
                        loadedApps.get(j).setName(String.valueOf(packages.get(i).loadLabel(pm)));

                    }
                }
            }


            per = new ArrayList<>();
            sum = 0;

            // sum is in bytes, because it is totalled before any row is converted to KB below.
            for (int i = 0; i < loadedApps.size(); i++) {
                sum = sum + loadedApps.get(i).getTotalBytes();

            }


            for (int i = 0; i < loadedApps.size(); i++) {

                try {
                    Log.d("percentageTesting", loadedApps.get(i).getTotalBytes() + " ");
                    long bytes = loadedApps.get(i).getTotalBytes();
                    // The share must be computed before the bytes are divided by 1024 below,
                    // because sum is in bytes. For example, bytes = 2048 of sum 8192 gives 25, and
                    // then the row stores 2 KB.
                    long percent = (100 * bytes) / sum;

                    // per is a new list for each load, and the assignment below makes
                    // percentList refer to it. The list an adapter already shows is left as is.
                    per.add(String.valueOf(percent));
                    // Integer division truncates. For example, 1500 bytes is stored as 1 KB.
                    loadedApps.get(i).setTotalBytes(bytes / 1024);
                } catch (Exception e) {
                    // Reached when sum is 0, because every row has 0 bytes and the division throws
                    // ArithmeticException. The row's share becomes "0", and its bytes are left
                    // unconverted.
                    per.add("0");
                }
            }


            // Publishes the new shares, in the same order as loadedApps, for the adapter built in
            // onPostExecute.
            percentList = per;

            Log.d("tesitng", "" + loadedApps.size());

        } else {
            // With no rows, the list is emptied and an empty percentage list is published, so no
            // earlier shares remain.
            loadedApps.clear();
            percentList = new ArrayList<>();
        }

    }

    /**
     * Same steps as setData, but for every "roaming" entry of one month. month is a 1-based number
     * as a string, such as "3" for March.
     */
    public void setDataMonthly(String month) {
        loadedApps.clear();
        // The list returned by the query replaces loadedApps, so the clear() above only empties
        // the previous list object.
        loadedApps = new SqliteHelper(context).getSelectedMonthEntries(month, "roaming");
        if (loadedApps.size() > 0) {
            // Largest byte total first. Equal totals compare as 0.
            Collections.sort(loadedApps, new Comparator<ApplicationModel>() {
                @Override
                public int compare(ApplicationModel o1, ApplicationModel o2) {
                    return o1.getTotalBytes() == o2.getTotalBytes()
                            ? 0 : o1.getTotalBytes() > o2.getTotalBytes()
                            ? -1 : 1;
                }
            });


            // Matches each row to an installed package by case-insensitive package name and sets
            // its icon and label through pm.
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

            // Totals the bytes before any row is converted to KB.
            for (int i = 0; i < loadedApps.size(); i++) {
                sum = sum + loadedApps.get(i).getTotalBytes();

            }


            for (int i = 0; i < loadedApps.size(); i++) {

                try {
                    Log.d("percentageTesting", loadedApps.get(i).getTotalBytes() + " ");

                    long bytes = loadedApps.get(i).getTotalBytes();
                    // Example: 5120 bytes out of a sum of 20480 gives 25, and the row is then
                    // stored as 5 KB.
                    long percent = (100 * bytes) / sum;

                    per.add(String.valueOf(percent));
                    loadedApps.get(i).setTotalBytes(bytes / 1024);
                } catch (Exception e) {
                    // Reached when sum is 0 and the division throws. The row's share is "0", and
                    // its bytes are not converted.
                    per.add("0");
                }
            }


            // Replaces the static reference, so an adapter that already holds the earlier list
            // keeps showing it.
            percentList = per;

            Log.d("tesitng", "" + loadedApps.size());

        } else {
            // No entries for the month, so an empty list and empty shares are published.
            loadedApps.clear();
            percentList = new ArrayList<>();
        }
    }
}
