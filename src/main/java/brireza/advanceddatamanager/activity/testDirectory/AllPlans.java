/*
 * Shows the user's data plans (regular, roaming and shared) as cards, using plan settings kept in
 * preferences and usage totals read through SqliteHelper. onCreate binds the views and checks the
 * keys "sharedPlan", "setPlan" and "setPlan2" to choose which cards to show. It then fills those
 * cards through setValues, setValuesShared or one of the roaming setters, and wires popup menus
 * that edit or delete a plan. When none of the three keys is set, TodayTotalsTask reads today's
 * wifi, mobile and roaming totals off the UI thread and shows them in the empty-state panel. Edit
 * and add actions start a setup screen and finish this one, and going back always opens
 * MainActivity.
 */
package brireza.advanceddatamanager.activity.testDirectory;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.MainActivity;
import brireza.advanceddatamanager.activity.SetUPlansActivity;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPlans extends AppCompatActivity {
    /**
     * Tracks whether the add-plan rows are showing. It starts true, but onCreate ends by calling
     * closeSubMenusFab, which sets it to false, so the first fab tap opens the rows.
     */
    private boolean fabExpanded = true;
    FloatingActionButton fab;
    private LinearLayout layoutRegularPlan, layoutSharedPlan, layoutRoamingPlan, noPlanLL;
    TextView noPlansTV, tvUsedRegular, tvUsedRoam, tvRecycleRegular, tvRecycleRoam, tvRecycleShared;
    ImageView backIV;
    private Button setDataBT;
    ImageView ib_popup_menu1, ib_popup_menu2, ib_popup_menu3;
    CardView cvMobilePlan, cvRoamingPlan, cvSharedPlan;
    TextView tvDeviceConnected, tvPIN, tvUsedShared, mobileTV, wifiTV, roamingTV;
    /**
     * Filled by setValuesShared: usedData is the sum over all JSON entries, connectedDevices is
     * the entry count, and pin and uid come from the first entry.
     */
    String usedData, connectedDevices, pin, uid;
    private RelativeLayout floatingRL;
    SqliteHelper helper;
    private ScrollView scrollViewSV;
    /**
     * Written by TodayTotalsTask.doInBackground on a worker thread and read in onPostExecute on
     * the UI thread, which is how the task hands its results back.
     */
    private long mobileTotal, wifiTotal, roamingTotal;
    /**
     * Parsed from the same "osType" preference as ostType. TodayTotalsTask reads osType, while
     * setValues and the roaming branch of onCreate read ostType.
     */
    private int osType;
    /**
     * Created in TodayTotalsTask.doInBackground, separately from the helper field made in
     * onCreate.
     */
    private SqliteHelper sqliteHelper;
    /**
     * The background task writes both fields, and setRoamingPlanforbelowMar overwrites month with
     * the month from getDayMonth.
     */
    String day, month;
    /**
     * Index 0 is passed as the day and index 1 as the month to every pieCharDayData call in
     * setValues and setRoamingPlan.
     */
    String[] dayMonth;
    int ostType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges; it is only applied
        // from KitKat up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_all_plans);
        dayMonth = new SqliteHelper(this).getDayMonth();
        try {
            // If the stored preference text is not an integer, parsing throws and the value is
            // recomputed with Utils.checkOS. This try catches any Exception, while the osType
            // parse below catches only NumberFormatException.
            ostType = Integer.parseInt(Utils.getPrefs(this, "osType"));
        } catch (Exception e) {
            e.printStackTrace();
            ostType = Utils.checkOS(this);
        }

        fab = findViewById(R.id.fab);
        try {
            // The stored soft-button margin is written straight into the fab's existing layout
            // params. A non-numeric value leaves the margin from the layout unchanged.
            int marginBot = Integer.parseInt(Utils.getPrefs(this, "softButtonMargin"));
            Log.e("BottomNavigationMargin", "onCreate: " + String.valueOf(marginBot));
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
            params.bottomMargin = marginBot;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // The same preference is parsed a second time, this time into osType, which
            // TodayTotalsTask reads.
            osType = Integer.parseInt(Utils.getPrefs(this, "osType"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            osType = Utils.checkOS(this);
        }
        noPlansTV = findViewById(R.id.noPlansTV);
        tvRecycleShared = findViewById(R.id.tvRecycleShared);
        tvRecycleRegular = findViewById(R.id.tvRecycleRegular);
        tvRecycleRoam = findViewById(R.id.tvRecycleRoam);
        tvUsedShared = findViewById(R.id.tvUsedShared);
        tvUsedRegular = findViewById(R.id.tvUsedRegular);
        tvUsedRoam = findViewById(R.id.tvUsedRoam);
        tvDeviceConnected = findViewById(R.id.tvDeviceConnected);
        tvPIN = findViewById(R.id.tvPIN);
        noPlanLL = findViewById(R.id.noPlanLL);
        backIV = findViewById(R.id.backIV);
        setDataBT = findViewById(R.id.setDataBT);
        mobileTV = findViewById(R.id.mobileTV);
        wifiTV = findViewById(R.id.wifiTV);
        roamingTV = findViewById(R.id.roamingTV);
        scrollViewSV = findViewById(R.id.scrollViewSV);
        helper = new SqliteHelper(AllPlans.this);
        layoutRoamingPlan = findViewById(R.id.layoutRoamingPlan);
        layoutSharedPlan = findViewById(R.id.layoutSharedPlan);
        layoutRegularPlan = findViewById(R.id.layoutRegularPlan);
        cvMobilePlan = findViewById(R.id.cvMobilePlan);
        cvSharedPlan = findViewById(R.id.cvSharedPlan);
        cvRoamingPlan = findViewById(R.id.cvRoamingPlan);
        ib_popup_menu2 = findViewById(R.id.ib_popup_menu2);
        ib_popup_menu3 = findViewById(R.id.ib_popup_menu3);
        ib_popup_menu1 = findViewById(R.id.ib_popup_menu1);


// ---------- Imp for not listed plan
        if (!Utils.checkSP(AllPlans.this, "sharedPlan") && !Utils.checkSP(AllPlans.this, "setPlan2") && !Utils.checkSP(AllPlans.this, "setPlan")) {
            // None of the three plan keys is set, so the empty-state panel is shown, the fab is
            // hidden and the background totals task is started.
            noPlansTV.setVisibility(View.VISIBLE);
            noPlanLL.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            displayTotalDataUsed();
        } else {
            noPlansTV.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
        }
// ---------- Imp for not listed plan


        setDataBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals all three add-plan rows and marks the fab as expanded. Unlike
                // openSubMenusFab, it shows every row without checking which plan keys already
                // exist.
                noPlanLL.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                fabExpanded = true;
                layoutRegularPlan.setVisibility(View.VISIBLE);
                layoutRoamingPlan.setVisibility(View.VISIBLE);
                layoutSharedPlan.setVisibility(View.VISIBLE);
            }
        });


        // Popup for the regular plan card. Edit reopens SetUPlansActivity in "regular" mode, and
        // Delete clears that plan's preferences.
        ib_popup_menu2.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // The gravity argument needs API 19, hence @RequiresApi.
                PopupMenu popup = new PopupMenu(AllPlans.this, ib_popup_menu2, Gravity.RIGHT);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.my_alarm_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Finishing after startActivity keeps this screen off the back stack, so
                        // the setup screen does not return to a stale list.
                        if (item.getItemId() == R.id.Edit) {
                            Intent intent = new Intent(AllPlans.this, SetUPlansActivity.class);
                            intent.putExtra("what", "regular");
                            startActivity(intent);
                            finish();
                        } else if (item.getItemId() == R.id.delete) {
                            // Remove All SP related to regular Plan, here
                            Utils.removePrefs(AllPlans.this, "setPlan");
                            // Keys ending in M belong to the regular plan. Removing "setPlan"
                            // makes later checkSP calls treat the regular plan as unset, for
                            // example in closeSubMenusFab and openSubMenusFab.
                            Utils.removePrefs(AllPlans.this, "notificationM");
                            Utils.removePrefs(AllPlans.this, "startDateM");
                            Utils.removePrefs(AllPlans.this, "endDayM");
                            Utils.removePrefs(AllPlans.this, "endDateM");
                            Utils.removePrefs(AllPlans.this, "customDaysM");
                            Utils.removePrefs(AllPlans.this, "planM");
                            // Only the card is hidden; the other cards and the usage labels are
                            // not recomputed.
                            cvMobilePlan.setVisibility(View.GONE);
                            //Remove that CV
                        }

                        // Returning true marks the menu click as consumed for every item, handled
                        // or not.
                        return true;

                    }
                });
                popup.show();
            }
        });


        // Popup for the roaming card. It mirrors the regular menu but uses "roaming" mode,
        // "setPlan2" and keys ending in R.
        ib_popup_menu3.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(AllPlans.this, ib_popup_menu3, Gravity.RIGHT);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.my_alarm_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.Edit) {
                            Intent intent = new Intent(AllPlans.this, SetUPlansActivity.class);
                            intent.putExtra("what", "roaming");
                            startActivity(intent);
                            finish();
                        } else if (item.getItemId() == R.id.delete) {
                            // Remove all SP related to this plan
                            Utils.removePrefs(AllPlans.this, "setPlan2");
                            Utils.removePrefs(AllPlans.this, "notificationR");
                            Utils.removePrefs(AllPlans.this, "startDateR");
                            Utils.removePrefs(AllPlans.this, "endDateR");
                            Utils.removePrefs(AllPlans.this, "customDaysR");
                            Utils.removePrefs(AllPlans.this, "endDayR");
                            Utils.removePrefs(AllPlans.this, "planR");

                            cvRoamingPlan.setVisibility(View.GONE);
                            //Remove that CV
                        }

                        return true;

                    }
                });
                popup.show();
            }
        });


        // The shared-plan card uses its own menu resource, and the popup is only constructed when
        // the SDK check passes.
        ib_popup_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    popup = new PopupMenu(AllPlans.this, ib_popup_menu1, Gravity.RIGHT);
                }
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.my_alarm_shared, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Edit opens NewSharedPlan with type "sharedPlan". Any other item in this
                        // menu only returns true.
                        if (item.getItemId() == R.id.Edit) {
                            Intent intent = new Intent(AllPlans.this, NewSharedPlan.class);
                            intent.putExtra("type", "sharedPlan");
                            startActivity(intent);
                            finish();
                        }

                        return true;

                    }
                });
                popup.show();
            }
        });


        // Routes through onBackPressed so the back image and the system back key both land on
        // MainActivity.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Regular and shared plans are handled as exclusive, and shared wins. Without a
        // "sharedPlan" key, the regular card is filled only when "setPlan" holds "regular" (case
        // ignored), and any shared preference is removed. With the key present, "setPlan" is
        // removed and the regular card and its add row are hidden.
        if (!Utils.checkKey(AllPlans.this, "sharedPlan")) {
            cvSharedPlan.setVisibility(View.GONE);
            if (Utils.checkSP(AllPlans.this, "setPlan")) {
                if (Utils.getPrefs(AllPlans.this, "setPlan").equalsIgnoreCase("regular")) {
                    setValues();
                    cvMobilePlan.setVisibility(View.VISIBLE);
                    cvSharedPlan.setVisibility(View.GONE);
                    layoutSharedPlan.setVisibility(View.GONE);
                    Utils.removePrefs(AllPlans.this, "sharedPlan");
                }

            } else {
                cvMobilePlan.setVisibility(View.GONE);
            }
        } else {
            Utils.removePrefs(AllPlans.this, "setPlan");
            layoutRegularPlan.setVisibility(View.GONE);
            cvMobilePlan.setVisibility(View.GONE);
            setValuesShared();
        }
        // Roaming is handled on its own. When ostType is 1 or more it reads daily pie data through
        // setRoamingPlan; otherwise it reads the monthly entry.
        if (Utils.checkSP(AllPlans.this, "setPlan2")) {
            cvRoamingPlan.setVisibility(View.VISIBLE);
            if (ostType >= 1) {
                try {
                    setRoamingPlan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                setRoamingPlanforbelowMar();
            }
        } else {
            cvRoamingPlan.setVisibility(View.GONE);
        }


        // Empty listeners make the cards clickable without starting any action.
        cvMobilePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        cvSharedPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        cvRoamingPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Each add-plan row opens the matching setup screen and finishes this activity. Regular
        // and roaming share SetUPlansActivity, told apart by the "what" extra.
        layoutRoamingPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllPlans.this, SetUPlansActivity.class);
                intent.putExtra("what", "roaming");
                startActivity(intent);
                finish();

            }
        });
        layoutSharedPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AllPlans.this, SetUpSharedPlan.class));
                finish();
            }
        });
        layoutRegularPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllPlans.this, SetUPlansActivity.class);
                intent.putExtra("what", "regular");
                startActivity(intent);
                finish();
            }
        });


        // Toggles the add-plan rows according to fabExpanded.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabExpanded == true) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }
            }
        });
        // Puts the screen in its collapsed starting state. When no plan key is set, this repeats
        // the empty-state setup from earlier in onCreate, including starting another
        // TodayTotalsTask.
        closeSubMenusFab();
    }

    private void displayTotalDataUsed() {
        // Results arrive later on the UI thread in TodayTotalsTask.onPostExecute, which fills the
        // wifi, mobile and roaming labels.
        new TodayTotalsTask().execute();
    }

    private void setValues() {
        // There are two ways to get usage. On Marshmallow and above it reads daily pie data from
        // the helper. Below that it sums the per-entry values in the map stored under "planM" or
        // "planR". Each section runs only when its end-date preference is non-empty.
        if (Utils.isMarshmallowAndAbove(AllPlans.this)) {
            // The same variable is reused by the regular section and then the roaming section.
            Long data = (long) 0;
            if (!TextUtils.isEmpty(Utils.getPrefs(AllPlans.this, "endDateM"))) {
                tvRecycleRegular.setText("Plan recycles on " + Utils.getPrefs(AllPlans.this, "endDateM"));
                try {
                    if (ostType >= 1) {
                        // Both branches make the same call. Index 1 of the result is read as
                        // mobile usage and index 2 as roaming, matching the order in
                        // TodayTotalsTask.
                        data = helper.pieCharDayData(dayMonth[0], dayMonth[1])[1];
                    } else {
                        data = helper.pieCharDayData(dayMonth[0], dayMonth[1])[1];
                    }
                    // Utils.getTotalDa turns the raw long into the display size string.
                    String setGbMb = Utils.getTotalDa(data);
                    tvUsedRegular.setText(setGbMb + "used this month");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // If formatting fails, the monthly mobile total from the table is shown with a
                    // plain " MB" suffix instead.
                    String dataMonth = helper.getTotalDataFromTableinLong("mobile", "thisMonth") + " MB";
                    tvUsedRegular.setText(dataMonth + "used this month");
                }
            }
            if (!TextUtils.isEmpty(Utils.getPrefs(AllPlans.this, "endDateR"))) {
                tvRecycleRoam.setText("Plan recycles on " + Utils.getPrefs(AllPlans.this, "endDateR"));
                try {
                    if (ostType >= 1) {
                        data = helper.pieCharDayData(dayMonth[0], dayMonth[1])[2];
                    } else {
                        data = helper.pieCharDayData(dayMonth[0], dayMonth[1])[2];
                    }
                    String setGbMb = Utils.getTotalDa(data);
                    tvUsedRoam.setText(setGbMb + " used this month");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // The roaming fallback clears the used label to an empty string.
                    String dataMonth = "";
                    tvUsedRoam.setText(dataMonth);
                }
            }


        } else {
            if (!TextUtils.isEmpty(Utils.getPrefs(AllPlans.this, "endDateM"))) {
                tvRecycleRegular.setText("Plan recycles on " + Utils.getPrefs(AllPlans.this, "endDateM"));
                // The sum is a field, so it is reset before each section; otherwise the roaming
                // sum would include the regular one.
                dataUsedCustom = 0;
                // Utils.planList is shared static state. It is replaced only when a stored map
                // exists; otherwise whatever it already holds is summed. For example, entries of
                // 100 and 250 give dataUsedCustom = 350.
                if (Utils.getHashmap(AllPlans.this, "planM") != null) {
                    Utils.planList = Utils.getHashmap(AllPlans.this, "planM");
                }
                for (Map.Entry<String, Long> entry : Utils.planList.entrySet()) {
                    dataUsedCustom = dataUsedCustom + (entry.getValue());
                    Log.d("testingCustomVa", dataUsedCustom + " ");
                }
                try {
                    String dataMonth = Utils.getTotalDa(dataUsedCustom);
                    tvUsedRegular.setText(dataMonth + " used this month");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(Utils.getPrefs(AllPlans.this, "endDateR"))) {
                tvRecycleRoam.setText("Plan recycles on " + Utils.getPrefs(AllPlans.this, "endDateR"));
                // After this line the shared static planList holds the roaming map, which affects
                // any later reader of Utils.planList.
                if (Utils.getHashmap(AllPlans.this, "planR") != null) {
                    Utils.planList = Utils.getHashmap(AllPlans.this, "planR");
                }
                dataUsedCustom = 0;
                for (Map.Entry<String, Long> entry : Utils.planList.entrySet()) {
                    dataUsedCustom = dataUsedCustom + (entry.getValue());
                }
                try {
                    String dataMonthT = Utils.getTotalDa(dataUsedCustom);
                    tvUsedRoam.setText(dataMonthT + " used this month");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Running total used only by the pre-Marshmallow branch of setValues, and reset at the start
     * of each of its sections.
     */
    long dataUsedCustom = 0;

    /**
     * Shows this month's mobile total from the table, formatted by getTotalDainFloat. As in the
     * roaming setters, the usage text goes into the recycle label and the date into the used
     * label.
     */
    private void setRegularPlan() {
        SqliteHelper sq = new SqliteHelper(AllPlans.this);
        Long total = sq.getTotalDataFromTableinLong("mobile", "thisMonth");
        tvRecycleRegular.setText(Utils.getTotalDainFloat(total).concat(" data used this month"));
        if (Utils.checkSP(AllPlans.this, "endDateM"))
            tvUsedRegular.setText("Plan recycles on ".concat(Utils.getPrefs(AllPlans.this, "endDateM")));
    }

    private void setRoamingPlan() {
        SqliteHelper sq = new SqliteHelper(AllPlans.this);
        Long total = (long) 0;
        // When ostType is below 1, total stays 0. onCreate only calls this method when ostType is
        // 1 or more, and it catches any exception thrown here.
        if (ostType >= 1) {
            total = sq.pieCharDayData(dayMonth[0], dayMonth[1])[2];
        }
        // As in setRegularPlan(), usage text goes into the recycle label and the date into the
        // used label.
        tvRecycleRoam.setText(Utils.getTotalDainFloat(total).concat(" data used this month"));
        if (Utils.checkSP(AllPlans.this, "endDateR"))
            tvUsedRoam.setText("Plan recycles on ".concat(Utils.getPrefs(AllPlans.this, "endDateR")));
    }

    private void setRoamingPlanforbelowMar() {
        // Used by onCreate when ostType is below 1. It takes the current month from getDayMonth,
        // stores it in the month field, and reads index 2 of that month's pie entry as roaming
        // usage.
        SqliteHelper sq = new SqliteHelper(AllPlans.this);
        month = sq.getDayMonth()[1];
        Long total = sq.getPieChartMonthEntry(month)[2];
        tvRecycleRoam.setText(Utils.getTotalDainFloat(total).concat(" data used this month"));
        if (Utils.checkSP(AllPlans.this, "endDateR"))
            tvUsedRoam.setText("Plan recycles on ".concat(Utils.getPrefs(AllPlans.this, "endDateR")));
    }


    public void setValuesShared() {
        // The "sharedPlan" preference holds a JSON array with one object per connected device.
        // Each object carries "used_data" as a numeric string, and the first object also supplies
        // pin, uid, cycle and start_date.
        String tempString = Utils.getPrefs(this, "sharedPlan");
        Long usedDataLong = (long) 0;
        Log.d("tempString", tempString);
        try {
            JSONArray array = new JSONArray(tempString);
            // An empty array leaves every shared label as laid out.
            if (array.length() > 0) {
                JSONObject object = array.getJSONObject(0);

                // Sums usage across all devices: entries with "300" and "200" give usedData "500"
                // and connectedDevices "2".
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ob = array.getJSONObject(i);
                    usedDataLong = usedDataLong + Long.parseLong(ob.getString("used_data"));
                }
                usedData = String.valueOf(usedDataLong);
                connectedDevices = String.valueOf(array.length());
                pin = object.getString("pin");
                uid = object.getString("uid");
                tvPIN.setText(pin);
                String setGbMb;

                try {
                    // usedData is parsed back to a long for formatting. If that fails, the raw
                    // number is shown with an "MB used" suffix.
                    setGbMb = Utils.getTotalDaEdited(Long.parseLong(usedData));
                    tvUsedShared.setText(setGbMb + " used");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    tvUsedShared.setText(usedData + "MB used");
                }
                tvDeviceConnected.setText(connectedDevices + " device connected");
                try {
                    // The recycle date is start_date plus "cycle" days, computed by getEndDate.
                    // Any parse or JSON failure hides the recycle label instead.
                    int cycle_days = Integer.parseInt(object.getString("cycle"));
                    String tempDate = getEndDate(object.getString("start_date"), cycle_days);
                    tvRecycleShared.setText("Plan recycles on " + tempDate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    tvRecycleShared.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvRecycleShared.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvRecycleShared.setVisibility(View.GONE);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void closeSubMenusFab() {
        // Repeats onCreate's empty-state check, so every collapse also refreshes the no-plan panel
        // and restarts the totals task when no key is set.
        if (!Utils.checkSP(AllPlans.this, "sharedPlan") && !Utils.checkSP(AllPlans.this, "setPlan2") && !Utils.checkSP(AllPlans.this, "setPlan")) {
            noPlansTV.setVisibility(View.VISIBLE);
            noPlanLL.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            displayTotalDataUsed();
        }
        // INVISIBLE hides the rows but keeps their layout space, unlike the GONE used in
        // openSubMenusFab.
        layoutRoamingPlan.setVisibility(View.INVISIBLE);
        layoutSharedPlan.setVisibility(View.INVISIBLE);
        layoutRegularPlan.setVisibility(View.INVISIBLE);
        fabExpanded = false;
    }


    //Opens FAB submenus
    private void openSubMenusFab() {
        // Shows all three rows, then hides the ones that conflict with existing plans. Either a
        // shared or a regular plan hides both the regular and shared rows, and a roaming plan
        // hides the roaming row. For example, with only "setPlan2" set, the regular and shared
        // rows stay visible.
        layoutRoamingPlan.setVisibility(View.VISIBLE);
        layoutSharedPlan.setVisibility(View.VISIBLE);
        layoutRegularPlan.setVisibility(View.VISIBLE);
        if (Utils.checkKey(AllPlans.this, "sharedPlan")) {
            layoutSharedPlan.setVisibility(View.GONE);
            layoutRegularPlan.setVisibility(View.GONE);
        }
        if (Utils.checkKey(AllPlans.this, "setPlan")) {
            layoutRegularPlan.setVisibility(View.GONE);

            layoutSharedPlan.setVisibility(View.GONE);
        }
        if (Utils.checkKey(AllPlans.this, "setPlan2"))
            layoutRoamingPlan.setVisibility(View.GONE);

        fabExpanded = true;
    }

    /**
     * Parses inputDate with the pattern MM-dd-yyyy hh:mm:ss in the default locale, adds cycle days
     * through Calendar (which rolls over months and years), and returns the month abbreviation
     * plus an ordinal day. For example, a result in month index 1 on day 4 gives "Feb 4th". A
     * parse failure returns a single space.
     */
    public String getEndDate(String inputDate, int cycle) {
        String stringTemp = "", expectedPattern = "MM-dd-yyyy hh:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(expectedPattern);
        try {
            Date date = formatter.parse(inputDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, cycle);
            int month = cal.get(Calendar.MONTH);
            String day = ordinal(cal.get(Calendar.DAY_OF_MONTH));
            stringTemp = getMonthName(month) + " " + day;
        } catch (ParseException e) {
            e.printStackTrace();
            stringTemp = " ";
        }
        return stringTemp;
    }

    /**
     * m is num mod 100, so 11 to 19 always take "th"; otherwise the last digit picks the suffix.
     * For example, 1 gives "1st", 12 gives "12th", 22 gives "22nd" and 113 gives "113th".
     */
    public String ordinal(int num) {
        String[] suffix = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        int m = num % 100;

        return String.valueOf(num) + (suffix[(m > 10 && m < 20) ? 0 : (m % 10)]);
    }

    /**
     * Maps Calendar's zero-based month (0 to 11) to a three-letter abbreviation; any other value
     * returns null.
     */
    private String getMonthName(int month) {
        String monthName = null;
        switch (month) {
            case 0:
                monthName = "Jan";
                break;
            case 1:
                monthName = "Feb";
                break;
            case 2:
                monthName = "Mar";
                break;
            case 3:
                monthName = "Apr";
                break;
            case 4:
                monthName = "May";
                break;
            case 5:
                monthName = "Jun";
                break;
            case 6:
                monthName = "Jul";
                break;
            case 7:
                monthName = "Aug";
                break;
            case 8:
                monthName = "Sep";
                break;
            case 9:
                monthName = "Oct";
                break;
            case 10:
                monthName = "Nov";
                break;
            case 11:
                monthName = "Dec";
                break;
        }
        return monthName;
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and MainActivity is then started explicitly
        // so back always leads there rather than to whichever screen opened this one.
        super.onBackPressed();
        startActivity(new Intent(AllPlans.this, MainActivity.class));
        finish();
    }

    /**
     * Inner class, so it reads and writes the activity's fields directly; the activity fields are
     * its only output channel.
     */
    class TodayTotalsTask extends AsyncTask<Void, Void, long[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12. doInBackground
            // recomputes both values anyway.
            if (day == null) {
                day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected long[] doInBackground(Void... voids) {
            // Starts as three zeros, which is what gets returned and left in place if the query
            // throws.
            long[] dayArray = new long[3];
            try {
                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
                day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
                sqliteHelper = new SqliteHelper(AllPlans.this);
                // Index 0 is wifi, 1 is mobile and 2 is roaming in both branches. In the first
                // branch the totals come from a second query through the new sqliteHelper, not
                // from dayArray.
                if (osType >= 1) {
                    dayArray = helper.pieCharDayData(day, month);
                    long[] data = sqliteHelper.pieCharDayData(day, month);
                    mobileTotal = data[1];
                    wifiTotal = data[0];
                    roamingTotal = data[2];
                } else {
                    dayArray = helper.getPieChartDayEntry(day, month);
                    Log.d("testingSize", "wifi: " + dayArray[0] + "mobile:" + dayArray[1]);
                    mobileTotal = dayArray[1];
                    wifiTotal = dayArray[0];
                    roamingTotal = dayArray[2];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dayArray;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(final long[] appData) {
            super.onPostExecute(appData);
            // Replaces the empty-state message with the no_plan_set string once the totals are in.
            noPlansTV.setText(getResources().getString(R.string.no_plan_set));
            String setGbMbw="", setGbMbm="", setGbMbs="";
            setGbMbw = Utils.getTotalDa(wifiTotal);
            wifiTV.setText(setGbMbw);
            setGbMbm = Utils.getTotalDa(mobileTotal);
            mobileTV.setText(setGbMbm);
            setGbMbs = Utils.getTotalDa(roamingTotal);
            roamingTV.setText(setGbMbs);
        }
    }
}
