/*
 * Shows one month of data usage as a stacked bar chart, with one bar per day split into wifi,
 * mobile and roaming segments, and shows the month totals as text. onCreate reads preferences,
 * binds the views, picks the current month and calls setValues, which loads that month's rows from
 * SqliteHelper into daysOfMonth and calls setGraphData. setGraphData chooses getDataMarshmallowSet
 * or getDataSet by osType. Both reset the shared totals and entry lists and call addEntries, which
 * fills stackedEntries according to the three-digit selection code. The menu changes month and
 * reloads from the database. The three buttons toggle one segment each and redraw from the rows
 * already loaded. The inner formatter classes read osType and month from the activity each time
 * the chart draws a label.
 */
package brireza.advanceddatamanager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.model.DatabaseModel;
import brireza.advanceddatamanager.model.DaysOfMonth;
import brireza.advanceddatamanager.other.DataService;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

/**
 * Serves as the click listener for the three segment buttons; the back image gets its own
 * anonymous listener in onCreate.
 */
public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {

    //region Variables
    BarChart chart;
    /**
     * Rows for the displayed month, one per bar. setValues replaces the list with the one returned
     * by SqliteHelper, and addEntries reads it by index, so row i becomes the bar at x = i + 1.
     */
    ArrayList<DaysOfMonth> daysOfMonth = new ArrayList<>();
    /**
     * Only barWidth reaches the chart, in setGraphData. Bars sit one x unit apart, so a width of
     * 0.9 leaves a gap of 0.1 between neighbouring days.
     */
    float groupSpace, barSpace, barWidth;
    int groupCount, startYear, endYear;

    SqliteHelper sqliteHelper;
    /**
     * Filled in onCreate from getDayMonth(0) as {day, month, year}; only index 1 is parsed, into
     * month.
     */
    String[] dayMonth = new String[3];
    List<DatabaseModel> databaseModels = new ArrayList<>();
    /**
     * One-based month (1 to 12) being shown. It is the query key passed to SqliteHelper, and
     * MyValueFormatterXAxis reads it while drawing, so it must be set before setValues runs.
     */
    int month;
    /**
     * Rebuilt on every redraw: cleared by the data-set builders, then appended to by addEntries.
     * Each entry holds a three-value stack in wifi, mobile, roaming order, which matches the three
     * colors set on the data set.
     */
    ArrayList<BarEntry> stackedEntries = new ArrayList<>();
    ArrayList<BarEntry> mobile = new ArrayList<>();
    ArrayList<BarEntry> roaming = new ArrayList<>();
    /**
     * The same list is returned by both builders; it is cleared before the single data set is
     * added, so repeated redraws never stack up old sets.
     */
    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
    int val = 0;
    /**
     * Shown in place of the chart whenever a month has no rows or the selected totals are too
     * small to chart.
     */
    RelativeLayout tvNoData;
    private Toolbar toolbar;
    TextView tvRoamingUsage, tvWifiUsage, tvMobileUsage;
    Button btnSelectMobile, btnSelectWifi, btnSelectRoaming;
    boolean right = false, left = true;
    ImageView ivMobileUsage, ivWifiUsage, ivRoamingUsage, backIV;
    /**
     * Month sums of each kind, zeroed by setValues and by both builders and then accumulated in
     * addEntries. All three are summed whatever the selection, so the usage labels still show a
     * hidden segment's total.
     */
    long totalMobileData, totalWifiData, totalRoamingData;
    /**
     * Replaced in onCreate by the stored preference or Utils.checkOS. A value of 1 or more selects
     * getDataMarshmallowSet and makes the y-axis formatter skip the division by 1024.
     */
    int osType = 4;
    /**
     * Row backgrounds that follow the buttons: greenLL goes with mobile, violetLL with wifi and
     * yellowLL with roaming. Each toggles between white when selected and trans_grey when not.
     */
    private LinearLayout greenLL, violetLL, yellowLL;
    private LinearLayout linearLayout, llButtons;

    //variables for button statuses
    //3 digit number will used to identify selected graph options
    // 1st digit = Wifi
    // 2nd digit = Mobile
    // 3rd digit = Roaming
    // 0 represents that user has pressed button of similar number to deselect it
    // e.g. 100 means wifi has been enabled only, 101 means both wifi and roaming are selected and 011 means all Mobile and Roaming are selected and wifi has been deselected
    // selection of each button will change the values though this int variable
    int userSelectedValue = 111;
    /**
     * The three options are concatenated in wifi, mobile, roaming order and parsed into
     * userSelectedValue. Leading zeros are lost: "011" becomes 11 and "001" becomes 1, and the
     * switch in addEntries() matches those shortened values.
     */
    String mobileOption = "1";
    String wifiOption = "1";
    String roamingOption = "1";

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen-decoration bounds. It is
        // only applied on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window w = this.getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        setContentView(R.layout.activity_graph);
        try {
            // The stored text is parsed as an int. If it is not a number, parseInt throws
            // NumberFormatException (it does the same for null) and osType falls back to
            // Utils.checkOS.
            osType = Integer.parseInt(Utils.getPrefs(HistoryActivity.this, "osType"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            osType = Utils.checkOS(HistoryActivity.this);
        }
        llButtons = findViewById(R.id.llButtons);
        try {
            // Moves the button row up by the stored soft-button margin. The params object is
            // edited in place before the first layout pass, and a non-numeric value leaves the
            // margin from the layout unchanged.
            int marginBot = Integer.parseInt(Utils.getPrefs(HistoryActivity.this, "softButtonMargin"));
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) llButtons.getLayoutParams());
            params.bottomMargin = marginBot;
        } catch (NumberFormatException e) {
        }

        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before onCreateOptionsMenu inflates
        // menu_history into it. The default title is then hidden.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backIV = findViewById(R.id.backIV);
        tvNoData = findViewById(R.id.tvNoData);
        tvRoamingUsage = findViewById(R.id.tvRoamingUsage);
        tvWifiUsage = findViewById(R.id.tvWifiUsage);
        tvMobileUsage = findViewById(R.id.tvMobileUsage);
        chart = findViewById(R.id.barchart);
        linearLayout = findViewById(R.id.linearLayout);
        greenLL = findViewById(R.id.greenLL);
        violetLL = findViewById(R.id.violetLL);
        yellowLL = findViewById(R.id.yellowLL);
        ivMobileUsage = findViewById(R.id.ivMobileUsage);
        ivWifiUsage = findViewById(R.id.ivWifiUsage);
        ivRoamingUsage = findViewById(R.id.ivRoamingUsage);
        btnSelectRoaming = findViewById(R.id.btnSelectRoaming);
        btnSelectWifi = findViewById(R.id.btnSelectWifi);
        btnSelectMobile = findViewById(R.id.btnSelectMobile);
        // All three buttons share onClick, which tells them apart by view id.
        btnSelectMobile.setOnClickListener(this);
        btnSelectWifi.setOnClickListener(this);
        btnSelectRoaming.setOnClickListener(this);
        btnSelectMobile.setTextColor(ContextCompat.getColor(this,R.color.white));
        btnSelectWifi.setTextColor(ContextCompat.getColor(this,R.color.white));
        btnSelectRoaming.setTextColor(ContextCompat.getColor(this,R.color.white));
        groupSpace = 0.08f;
        barSpace = 0.02f;
        barWidth = 0.9f;
        //putting button margins on bottom
        try {
            // Applies the same stored margin to linearLayout. Unlike the block above, a bad value
            // here is logged with a stack trace.
            int marginBot = Integer.parseInt(Utils.getPrefs(HistoryActivity.this, "softButtonMargin"));
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams());
            params.bottomMargin = marginBot;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Must exist before setValues, which queries it for the month's rows.
        sqliteHelper = new SqliteHelper(this);
        dayMonth = getDayMonth(0);
        try {
            // The value comes from String.valueOf on a Calendar field, so it parses to 1 to 12 for
            // the current month.
            month = Integer.parseInt(dayMonth[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        groupCount = 31;
        startYear = 1;
        endYear = startYear + groupCount;
        // First draw uses userSelectedValue 111, so all three segments are shown.
        setValues();

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so the back image also opens
                // MainActivity.
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_history supplies the this_month and last_month items that onOptionsItemSelected
        // handles.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu items only change month and reload through setValues. The current segment
        // selection in userSelectedValue is kept and applied to the new month.
        int id = item.getItemId();


        if (id == R.id.this_month) {
            try {
                month = Integer.parseInt(getDayMonth(0)[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setValues();
            return true;
        } else if (id == R.id.last_month) {
            try {
                // Offset -1 gives the previous month. In January this yields "12", so month
                // becomes 12; the year is not passed to the query.
                month = Integer.parseInt(getDayMonth(-1)[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setValues();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns {day, month, year} as strings. The month is one-based and shifted by monthOffset
     * months. Day and year are read before the shift, so in January with monthOffset = -1 the
     * result is {day, "12", current year}.
     */
    public String[] getDayMonth(int monthOffset) {
        String[] values = new String[3];
        // Uses the device's default time zone, so the day and month match the local calendar.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DATE);
        // Calendar.add rolls the year as needed, so in March an offset of -1 gives February and in
        // January it gives December.
        calendar.add(calendar.MONTH, monthOffset);

        int month = (calendar.get(Calendar.MONTH)) + 1;
        calendar.set(Calendar.DATE, day);


        // Plain decimal strings with no padding: the 5th of March gives {"5", "3", year}.
        values[0] = String.valueOf(day);
        values[1] = String.valueOf(month);
        values[2] = String.valueOf(year);
        return values;
    }

    /**
     * Loads the rows for month and either draws the chart or shows the empty view. It is called at
     * start and on each month change, but not on segment toggles.
     */
    public void setValues() {
        //month here is the month for which the value is called
        daysOfMonth.clear();
        databaseModels.clear();
        totalWifiData = 0;
        totalMobileData = 0;
        totalRoamingData = 0;
        // The query is chosen by a fresh Utils.checkOS call: 1 or more uses getHistoryData,
        // anything else uses dailyEntriesOfMonth. Both receive the month as a string such as "3".
        if (Utils.checkOS(HistoryActivity.this) >= 1) {
            try {
                daysOfMonth.clear();
                // Assigning the returned list replaces the object, so the clear() just above only
                // empties the previous list.
                daysOfMonth = sqliteHelper.getHistoryData(String.valueOf(month));
                // Any row at all switches to the chart. addEntries may still hide it again if the
                // selected totals are at most 1.
                if (daysOfMonth.size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    chart.setVisibility(View.VISIBLE);
                    setGraphData(userSelectedValue);

                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    chart.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                //data could not be read, make sure the collecting service is running
                if (!Utils.isMyServiceRunning(DataService.class, HistoryActivity.this)) {
                    // API 23 to 25 uses startService and API 26 and later uses
                    // startForegroundService. Below API 23 neither branch runs, so no service is
                    // started here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        startService(new Intent(HistoryActivity.this, DataService.class));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(HistoryActivity.this, DataService.class));
                    }
                }
            }
        } else {
            // Unlike the branch above, this query has no try, so an exception from
            // dailyEntriesOfMonth propagates out of setValues.
            daysOfMonth = sqliteHelper.dailyEntriesOfMonth(String.valueOf(month));
            if (daysOfMonth.size() > 0) {
                tvNoData.setVisibility(View.GONE);
                chart.setVisibility(View.VISIBLE);
                setGraphData(userSelectedValue);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Builds the bar data for a selection code, styles the legend and axes, sets the new data and
     * redraws. osType decides which builder runs, and with it whether totals are divided by 1024
     * before display.
     */
    public void setGraphData(int optionSelected) {
        BarData data;
        if (osType >= 1) {
            data = new BarData(getDataMarshmallowSet(optionSelected));
            // Per-bar value text is switched off, so MyValueFormatter set below is only used if
            // value drawing is turned back on.
            data.setDrawValues(false);
        } else {
            data = new BarData(getDataSet(optionSelected));
            data.setDrawValues(false);
        }

        // The legend is configured in full and then disabled by the last call, so no legend is
        // drawn.
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setYOffset(0f);
        l.setXOffset(10f);
        l.setYEntrySpace(0f);
        l.setTextSize(12f);
        l.setEnabled(false);

        data.setValueFormatter(new MyValueFormatter());

        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setEnabled(false);

        // Granularity 1 keeps labels at least one unit apart. Minimum 0 anchors the bars at the
        // baseline, and spaceTop 20 adds 20 percent headroom above the tallest stack.
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setValueFormatter(new MyValueFormatterAxis());
        yAxis.setGranularity(1f);
        yAxis.setSpaceTop(20f);
        yAxis.setAxisMinimum(0);

        XAxis xAxis = chart.getXAxis();
        // Turns each whole x value (the day number) into a label such as "5 Mar"; granularity 1
        // avoids labels at fractional positions between days.
        xAxis.setValueFormatter(new MyValueFormatterXAxis());

        xAxis.setGranularity(1f);


        Description description = new Description();
        // An empty description text keeps the chart's default description label from being drawn.
        description.setText("");
        chart.setDescription(description);
        chart.getAxisLeft().setDrawGridLines(true);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisLeft().setEnabled(true);
        chart.setDrawValueAboveBar(false);
        chart.setDrawValueAboveBar(false);

        // setData must come before getBarData() below, which returns this same data object.
        chart.setData(data);

        chart.getAxisRight().setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);

        // Width 0.9 on a spacing of one x unit per day; invalidate() triggers the redraw with the
        // new data.
        chart.getBarData().setBarWidth(barWidth);
        chart.invalidate();
    }

    /**
     * Builder used when osType is below 1. It displays totals after integer division by 1024, so a
     * total of 1536 is passed to Utils.getTotalDa as 1.
     */
    private ArrayList<IBarDataSet> getDataSet(int required) {

        // addEntries only appends and adds, so the entries and totals must be reset here first or
        // the previous draw would be counted twice.
        stackedEntries.clear();
        mobile.clear();
        roaming.clear();
        totalRoamingData = 0;
        totalMobileData = 0;
        totalWifiData = 0;
        // The field userSelectedValue is passed here, not the argument. addEntries() may also reset
        // that field to 111.
        addEntries(userSelectedValue);

        // The text fields are cleared only when all three totals are exactly zero. The <= 1 checks
        // in addEntries() hide the chart even for totals of 1.
        if (totalRoamingData == 0 && totalWifiData == 0 && totalMobileData == 0) {
            tvRoamingUsage.setText("");
            tvWifiUsage.setText("");
            tvMobileUsage.setText("");
            tvNoData.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
        } else {
            tvRoamingUsage.setText(Utils.getTotalDa(totalRoamingData / 1024));
            tvWifiUsage.setText(Utils.getTotalDa(totalWifiData / 1024));
            tvMobileUsage.setText(Utils.getTotalDa(totalMobileData / 1024));
        }
        BarDataSet barDataSet;
        barDataSet = new BarDataSet(stackedEntries, "WIFI");
        // The three colors are applied to stack positions 0, 1 and 2, that is wifi, mobile and
        // roaming in the order addEntries builds each stack.
        barDataSet.setColors(Color.rgb(64, 82, 180), Color.rgb(18, 213, 84), Color.rgb(244, 179, 33));

        dataSets.clear();
        dataSets.add(barDataSet);
        return dataSets;
    }

    /**
     * Appends one stacked BarEntry per row to stackedEntries and adds every row to all three
     * totals. Deselected segments are written as 0 instead of being left out, so each stack keeps
     * three values and the colors stay aligned. Most cases then hide the chart when every selected
     * total is at most 1.
     */
    private void addEntries(int required) {
        switch (required) {
            // Reached when all three segments are off, because "000" parses to 0. Example: with
            // only roaming on (code 1), tapping roaming gives 0. This case sets all options back
            // to "1" and userSelectedValue to 111, restores every button's selected colors and
            // draws all three segments.
            case 0:
                wifiOption = "1";
                mobileOption = "1";
                roamingOption = "1";
                userSelectedValue = 111;
                btnSelectMobile.setTextColor(ContextCompat.getColor(this,R.color.white));
                btnSelectMobile.setBackgroundColor(ContextCompat.getColor(this,R.color.mobile));
                tvMobileUsage.setTextColor(ContextCompat.getColor(this,R.color.mobile));
                ivMobileUsage.setColorFilter( ContextCompat.getColor(HistoryActivity.this,R.color.mobile), PorterDuff.Mode.MULTIPLY);
                greenLL.setBackgroundColor(ContextCompat.getColor(this,R.color.white));

                btnSelectWifi.setTextColor(ContextCompat.getColor(this,R.color.white));
                btnSelectWifi.setBackgroundColor(ContextCompat.getColor(this,R.color.wifi));
                violetLL.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                tvWifiUsage.setTextColor(ContextCompat.getColor(this,R.color.wifi));
                ivWifiUsage.setColorFilter( ContextCompat.getColor(HistoryActivity.this,R.color.wifi), PorterDuff.Mode.MULTIPLY);

                btnSelectRoaming.setTextColor(ContextCompat.getColor(this,R.color.white));
                btnSelectRoaming.setBackgroundColor(ContextCompat.getColor(this,R.color.roaming));
                yellowLL.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                tvRoamingUsage.setTextColor(ContextCompat.getColor(this,R.color.roaming));
                ivRoamingUsage.setColorFilter( ContextCompat.getColor(HistoryActivity.this,R.color.roaming), PorterDuff.Mode.MULTIPLY);
                for (int i = 0; i < daysOfMonth.size(); i++) {

                    stackedEntries.add(new BarEntry(i+1, new float[]{(float)(daysOfMonth.get(i).getTotalWifiData()), (float)(daysOfMonth.get(i).getTotalMobileData()), (float)(daysOfMonth.get(i).getTotalRoamingData())}));

                    totalMobileData += daysOfMonth.get(i).getTotalMobileData();
                    totalWifiData += daysOfMonth.get(i).getTotalWifiData();
                    totalRoamingData += daysOfMonth.get(i).getTotalRoamingData();
                }
                // A threshold of at most 1 rather than exactly 0: a month whose selected totals
                // are all 0 or 1 shows the empty view.
                if (totalWifiData <= 1 && totalMobileData <= 1 && totalRoamingData <= 1) {
                    chart.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }
                break;

            // Code 1 comes from "001": roaming only, with wifi and mobile stacked as 0.
            case 1:
                for (int i = 0; i < daysOfMonth.size(); i++) {

                    stackedEntries.add(new BarEntry(i+1, new float[]{(float) 0.00, (float) (0.00), (float) (daysOfMonth.get(i).getTotalRoamingData())}));

                    totalMobileData += daysOfMonth.get(i).getTotalMobileData();
                    totalWifiData += daysOfMonth.get(i).getTotalWifiData();
                    totalRoamingData += daysOfMonth.get(i).getTotalRoamingData();
                }
                if (totalRoamingData <= 1) {
                    chart.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }
                break;
            // Code 10 comes from "010": mobile only.
            case 10:
                for (int i = 0; i < daysOfMonth.size(); i++) {
                    if (daysOfMonth.get(i).getTotalMobileData() > 0) {
                    }
                    stackedEntries.add(new BarEntry(i+1, new float[]{(float) 0.00, (float) (daysOfMonth.get(i).getTotalMobileData()), (float) (0.00)}));

                    totalMobileData += daysOfMonth.get(i).getTotalMobileData();
                    totalWifiData += daysOfMonth.get(i).getTotalWifiData();
                    totalRoamingData += daysOfMonth.get(i).getTotalRoamingData();
                }
                if (totalMobileData <= 1) {
                    chart.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }
                break;
            // Code 11 comes from "011": mobile and roaming, with wifi as 0.
            case 11:

                for (int i = 0; i < daysOfMonth.size(); i++) {
                    stackedEntries.add(new BarEntry(i+1, new float[]{(float) 0.00, (float) (daysOfMonth.get(i).getTotalMobileData()), (float) (daysOfMonth.get(i).getTotalRoamingData())}));

                    totalMobileData += daysOfMonth.get(i).getTotalMobileData();
                    totalWifiData += daysOfMonth.get(i).getTotalWifiData();
                    totalRoamingData += daysOfMonth.get(i).getTotalRoamingData();
                }
                if (totalMobileData <= 1 && totalRoamingData <= 1) {
                    chart.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }
                break;

            // Code 100: wifi only.
            case 100:
                for (int i = 0; i < daysOfMonth.size(); i++) {
                    stackedEntries.add(new BarEntry(i+1, new float[]{(float) (daysOfMonth.get(i).getTotalWifiData()), (float) (0.00), (float) (0.00)}));

                    totalMobileData += daysOfMonth.get(i).getTotalMobileData();
                    totalWifiData += daysOfMonth.get(i).getTotalWifiData();
                    totalRoamingData += daysOfMonth.get(i).getTotalRoamingData();
                }
                if (totalWifiData <= 1) {
                    chart.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }
                break;

            // Code 101: wifi and roaming, with mobile as 0.
            case 101:
                for (int i = 0; i < daysOfMonth.size(); i++) {
                    stackedEntries.add(new BarEntry(i+1, new float[]{(float) (daysOfMonth.get(i).getTotalWifiData()), (float) (0.00), (float) (daysOfMonth.get(i).getTotalRoamingData())}));

                    totalMobileData += daysOfMonth.get(i).getTotalMobileData();
                    totalWifiData += daysOfMonth.get(i).getTotalWifiData();
                    totalRoamingData += daysOfMonth.get(i).getTotalRoamingData();
                }
                if (totalWifiData <= 1 && totalRoamingData <= 1) {
                    chart.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }
                break;
            // Code 110: wifi and mobile, with roaming as 0.
            case 110:
                for (int i = 0; i < daysOfMonth.size(); i++) {
                    stackedEntries.add(new BarEntry(i+1, new float[]{(float) (daysOfMonth.get(i).getTotalWifiData()), (float) (daysOfMonth.get(i).getTotalMobileData()), (float) (0.00)}));

                    totalMobileData += daysOfMonth.get(i).getTotalMobileData();
                    totalWifiData += daysOfMonth.get(i).getTotalWifiData();
                    totalRoamingData += daysOfMonth.get(i).getTotalRoamingData();
                }
                if (totalWifiData <= 1 && totalMobileData <= 1) {
                    chart.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }
                break;

            // Code 111: all three segments, the starting selection.
            case 111:

                for (int i = 0; i < daysOfMonth.size(); i++) {
                    stackedEntries.add(new BarEntry(i+1, new float[]{(float) (daysOfMonth.get(i).getTotalWifiData()), (float) (daysOfMonth.get(i).getTotalMobileData()), (float) (daysOfMonth.get(i).getTotalRoamingData())}));

                    totalMobileData += daysOfMonth.get(i).getTotalMobileData();
                    totalWifiData += daysOfMonth.get(i).getTotalWifiData();
                    totalRoamingData += daysOfMonth.get(i).getTotalRoamingData();
                }
                if (totalWifiData <= 1 && totalMobileData <= 1 && totalRoamingData <= 1) {
                    chart.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }
                break;
            // Any other code draws all three segments like 111, but leaves the chart and
            // empty-view visibility as the caller set them.
            default:
                for (int i = 0; i < daysOfMonth.size(); i++) {
                    stackedEntries.add(new BarEntry(i+1, new float[]{(float) (daysOfMonth.get(i).getTotalWifiData()), (float) (daysOfMonth.get(i).getTotalMobileData()), (float) (daysOfMonth.get(i).getTotalRoamingData())}));

                    totalMobileData += daysOfMonth.get(i).getTotalMobileData();
                    totalWifiData += daysOfMonth.get(i).getTotalWifiData();
                    totalRoamingData += daysOfMonth.get(i).getTotalRoamingData();
                }


        }
    }

    /**
     * Used when osType >= 1. The totals are formatted without dividing by 1024. The parameter
     * hides the field of the same name, but addEntries() can still rewrite the field.
     */
    private ArrayList<IBarDataSet> getDataMarshmallowSet(int userSelectedValue) {

        stackedEntries.clear();
        mobile.clear();
        roaming.clear();
        totalRoamingData = 0;
        totalMobileData = 0;
        totalWifiData = 0;
        // Passes the argument, which setGraphData fills from userSelectedValue; code 0 still
        // resets the field through addEntries.
        addEntries(userSelectedValue);
        if (totalRoamingData == 0 && totalWifiData == 0 && totalMobileData == 0) {
            tvRoamingUsage.setText("");
            tvWifiUsage.setText("");
            tvMobileUsage.setText("");
            tvNoData.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
        } else {
            // Totals go to Utils.getTotalDa unchanged, unlike getDataSet, so 1536 stays 1536.
            tvRoamingUsage.setText(Utils.getTotalDa(totalRoamingData));
            tvWifiUsage.setText(Utils.getTotalDa(totalWifiData));
            tvMobileUsage.setText(Utils.getTotalDa(totalMobileData));
        }
        BarDataSet barDataSet;
        barDataSet = new BarDataSet(stackedEntries, "WIFI");

        barDataSet.setColors(Color.rgb(64, 82, 180), Color.rgb(18, 213, 84), Color.rgb(244, 179, 33));
        // Only this builder outlines bars with a 0.5 border.
        barDataSet.setBarBorderWidth(0.5f);

        dataSets.clear();
        dataSets.add(barDataSet);

        return dataSets;
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btnSelectMobile) {
                if (mobileOption.equalsIgnoreCase("1")) {
                    mobileOption = "0";
                    // Deselected style: trans_grey button and row background, with a white label
                    // and icon tint. Reselecting restores the segment's own color.
                    btnSelectMobile.setBackgroundColor(ContextCompat.getColor(this,R.color.trans_grey));
                    greenLL.setBackgroundColor(ContextCompat.getColor(this,R.color.trans_grey));
                    tvMobileUsage.setTextColor(ContextCompat.getColor(this,R.color.white));
                    ivMobileUsage.setColorFilter( ContextCompat.getColor(HistoryActivity.this,R.color.white), PorterDuff.Mode.MULTIPLY);

                    // The concatenation is always wifi, mobile, roaming, matching the digit order
                    // the switch in addEntries expects.
                    userSelectedValue = Integer.parseInt(wifiOption + mobileOption + roamingOption);
                    setGraphData(userSelectedValue);
                } else {
                    mobileOption = "1";
                    btnSelectMobile.setTextColor(ContextCompat.getColor(this,R.color.white));
                    btnSelectMobile.setBackgroundColor(ContextCompat.getColor(this,R.color.mobile));
                    tvMobileUsage.setTextColor(ContextCompat.getColor(this,R.color.mobile));
                    ivMobileUsage.setColorFilter( ContextCompat.getColor(HistoryActivity.this,R.color.mobile), PorterDuff.Mode.MULTIPLY);
                    greenLL.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                    userSelectedValue = Integer.parseInt(wifiOption + mobileOption + roamingOption);
                    setGraphData(userSelectedValue);
                }
            } else if (view.getId() == R.id.btnSelectWifi) {
                if (wifiOption.equalsIgnoreCase("1")) {
                    wifiOption = "0";
                    btnSelectWifi.setTextColor(ContextCompat.getColor(this,R.color.white));
                    btnSelectWifi.setBackgroundColor(ContextCompat.getColor(this,R.color.trans_grey));
                    violetLL.setBackgroundColor(ContextCompat.getColor(this,R.color.trans_grey));
                    tvWifiUsage.setTextColor(ContextCompat.getColor(this,R.color.white));
                    ivWifiUsage.setColorFilter( ContextCompat.getColor(HistoryActivity.this,R.color.white), PorterDuff.Mode.MULTIPLY);

                    userSelectedValue = Integer.parseInt(wifiOption + mobileOption + roamingOption);
                    setGraphData(userSelectedValue);
                } else {
                    wifiOption = "1";
                    btnSelectWifi.setTextColor(ContextCompat.getColor(this,R.color.white));
                    btnSelectWifi.setBackgroundColor(ContextCompat.getColor(this,R.color.wifi));
                    violetLL.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                    tvWifiUsage.setTextColor(ContextCompat.getColor(this,R.color.wifi));
                    ivWifiUsage.setColorFilter( ContextCompat.getColor(HistoryActivity.this,R.color.wifi), PorterDuff.Mode.MULTIPLY);

                    userSelectedValue = Integer.parseInt(wifiOption + mobileOption + roamingOption);
                    setGraphData(userSelectedValue);
                }
            } else if (view.getId() == R.id.btnSelectRoaming) {
                if (roamingOption.equalsIgnoreCase("1")) {
                    roamingOption = "0";
                    btnSelectRoaming.setTextColor(ContextCompat.getColor(this,R.color.white));
                    btnSelectRoaming.setBackgroundColor(ContextCompat.getColor(this,R.color.trans_grey));
                    yellowLL.setBackgroundColor(ContextCompat.getColor(this,R.color.trans_grey));
                    tvRoamingUsage.setTextColor(ContextCompat.getColor(this,R.color.white));
                    ivRoamingUsage.setColorFilter( ContextCompat.getColor(HistoryActivity.this,R.color.white), PorterDuff.Mode.MULTIPLY);

                    userSelectedValue = Integer.parseInt(wifiOption + mobileOption + roamingOption);
                    setGraphData(userSelectedValue);
                } else {
                    roamingOption = "1";
                    btnSelectRoaming.setTextColor(ContextCompat.getColor(this,R.color.white));
                    btnSelectRoaming.setBackgroundColor(ContextCompat.getColor(this,R.color.roaming));
                    yellowLL.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                    tvRoamingUsage.setTextColor(ContextCompat.getColor(this,R.color.roaming));
                    ivRoamingUsage.setColorFilter( ContextCompat.getColor(HistoryActivity.this,R.color.roaming), PorterDuff.Mode.MULTIPLY);

                    userSelectedValue = Integer.parseInt(wifiOption + mobileOption + roamingOption);
                    setGraphData(userSelectedValue);
                }
            }
        } catch (Exception e) {

        }


    }

    /**
     * Takes a zero-based index 0 to 11 and returns the three-letter name. Any other index throws
     * ArrayIndexOutOfBoundsException, which is why callers subtract 1 from the one-based month.
     */
    public static String theMonth(int month) {
        String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthNames[month];
    }

    /**
     * Labels the left y-axis. Being an inner class, it reads the activity's osType at draw time,
     * so it scales the same way as the builder chosen in setGraphData.
     */
    public class MyValueFormatterAxis implements IAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatterAxis() {
            mFormat = new DecimalFormat("###,###,##0.00");
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            long tempLong;
            if (osType >= 1) {
                // The cast binds before the division: with osType below 1, 3000.7f becomes 3000
                // and then 2.
                tempLong = (long) value;
            } else {
                tempLong = (long) value / 1024;
            }
            String s = "";
            // Zero and negative values give an empty label, so the baseline at 0 is unlabeled.
            // Otherwise the two parts from Utils.getAbsoluteData are joined with no separator.
            if (tempLong > 0) {
                String[] values = Utils.getAbsoluteData(tempLong);
                if (values != null)
                    s = values[0] + values[1];
            }
            return s;
        }

    }

    /**
     * Formats per-bar values. It picks the divisor from Utils.isMarshmallowAndAbove rather than
     * osType, and like the axis formatter it returns an empty string for values that truncate to 0
     * or below.
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0.00");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            long tempLong;
            if (Utils.isMarshmallowAndAbove(HistoryActivity.this)) {
                tempLong = (long) value;
            } else {
                // Cast first, then integer division: 2047.9f gives 2047 and then 1.
                tempLong = (long) value / 1024;
            }
            String s = "";
            if (tempLong > 0) {
                s = Utils.getTotalDa(tempLong);
            }
            return s;
        }

    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity on every back press and calls finish() after starting it, so this
        // screen is removed.
        super.onBackPressed();
        startActivity(new Intent(HistoryActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Labels the x-axis. Each bar's x is row index + 1, shown with the displayed month's short
     * name. Because month is read at draw time, labels follow a month change without a new
     * formatter.
     */
    public class MyValueFormatterXAxis implements IAxisValueFormatter {

        final String[] dayMonth = getDayMonth();
        SimpleDateFormat format1 = new SimpleDateFormat("dd MM");
        int currentMonth;

        private DecimalFormat mFormat;

        public MyValueFormatterXAxis() {
            mFormat = new DecimalFormat();
        }

        // labels each bar as "<day> <month name>" for the displayed month
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            Calendar instance = Calendar.getInstance();
            // Runs on every label draw, so it logs once per visible x label.
            Log.d("testing1122", String.valueOf(month));
            int monthIndex = 0;
            // A month below 1 falls back to index 0 ("Jan") instead of throwing in theMonth; month
            // 12 maps to index 11, "Dec".
            if (month >= 1) {

                monthIndex = month - 1;
            }
            currentMonth = month;
            String s = "";
            if (value > 0) {
                // The float x is truncated, so 5.0 with month 3 gives "5 Mar"; x values of 0 or
                // less get no label.
                s = String.valueOf((int) value + " " + theMonth(monthIndex));
            }
            return s;
        }

        /**
         * Returns {day, month} for today with a one-based month and no offset. It takes no
         * argument, unlike the activity's getDayMonth(int).
         */
        public String[] getDayMonth() {
            String[] values = new String[2];
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            int day = calendar.get(Calendar.DATE);
            int month = (calendar.get(Calendar.MONTH)) + 1;


            values[0] = String.valueOf(day);
            values[1] = String.valueOf(month);
            return values;
        }

    }

}
