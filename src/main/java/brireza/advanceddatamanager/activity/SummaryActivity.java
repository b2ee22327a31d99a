/*
 * Shows one day's or one month's data usage, split into Wi-Fi, mobile and roaming, as three
 * labels, a pie chart and a headline total. Navigation state lives in three fields. optionSelected
 * picks day or month mode, dateOffset is a signed offset from now in that unit, and day/month are
 * the date strings passed to SqliteHelper. Where the os check passes, the arrow clicks and menu
 * items call getDataMarsh, todayData or thisMonthData, which query the database on the main
 * thread. Otherwise init, getData and getMonthlyData load the same figures through AsyncTasks.
 * Every path writes into the shared total fields and then redraws through setPieChart.
 */
package brireza.advanceddatamanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

public class SummaryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SqliteHelper sqliteHelper;
    private TextView mobileDataTV, wifiDataTV, usedWhenTV, tvDataUsage, tvUsedMonth,roamingTV;
    /**
     * Latest array delivered by an AsyncTask: [0] Wi-Fi, [1] mobile, [2] roaming, and in the
     * monthly task [3] the type flag.
     */
    private long[] allData;
    /**
     * The three totals are reused by every loader, so after a day query that also loads the month
     * they hold month figures, not the day's.
     */
    private long mobileTotal;
    private long wifiTotal;
    private long roamingTotal;
    private PieChart mPieChart;
    /**
     * Sum of the three day totals. The headline shows it, and getMonthlyData reads it back when
     * its type is nonzero.
     */
    private long totalUsedToday = 0;
    private long totalUsedMonth = 0;
    private double percentage = 0;
    /**
     * Two fixed decimals with a point in every locale, e.g. 12.5 becomes "12.50"; used only for
     * the percentage text.
     */
    NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Defaults to 3 but is overwritten in onCreate from the "osType" preference or Utils.checkOS;
     * loaders branch on os >= 1.
     */
    int os = 3;
    /**
     * Offset from today: days when optionSelected is true, months when it is false; 0 means the
     * current day or month.
     */
    int dateOffset = 0;
    RelativeLayout tvNoData;
    private LinearLayout lastLL;
    private ImageView backIV;
    private String day,month;
    /**
     * True for day mode, false for month mode; set by the menu items and read by both arrow
     * listeners.
     */
    private boolean optionSelected = true;
    private ImageView rightIV, leftIV;
    /**
     * Label text for day mode, e.g. "07 March"; the arrows update it before getDataMarsh copies it
     * into tvUsedMonth.
     */
    String monthname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the system bars; it is only applied
        // from API 19 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_summary);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

       // DateFormat.format returns a CharSequence, hence the cast; "dd MMMM" gives the day number
       // and full month name.
       monthname =(String) DateFormat.format("dd MMMM", Calendar.getInstance().getTime());
        lastLL = findViewById(R.id.lastLL);

        rightIV=findViewById(R.id.rightIV);
        leftIV=findViewById(R.id.leftIV);

        try {
            // The stored soft-button height is used as lastLL's bottom margin. A missing or
            // non-numeric preference makes parseInt throw, and the layout's own margin is kept.
            int marginBot = Integer.parseInt(Utils.getPrefs(this, "softButtonMargin"));
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lastLL.getLayoutParams();
            marginParams.bottomMargin = marginBot;
        } catch (NumberFormatException e) {

        }
        try {
            // A stored osType wins; if it cannot be parsed, Utils.checkOS computes one instead.
            os = Integer.parseInt(Utils.getPrefs(this, "osType"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            os = Utils.checkOS(this);
        }
        backIV=findViewById(R.id.backIV);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sqliteHelper = new SqliteHelper(this);
        allData = new long[3];
        // On a new instance day is still null, so the screen opens on the current day.
        // Calendar.MONTH is zero-based, hence the +1, so March is "3".
        if(day==null){
            day=String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            month=String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);

        }
        // The first load takes the synchronous path or the AsyncTask path; views are bound inside
        // each path, not before.
        if (os >= 1) {
            getDataMarsh(day,month);
        } else
            init();
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The offset moves back first and is applied to a fresh Calendar, so the target
                // date is always computed from now, not from the last shown date.
                dateOffset--;
                if (optionSelected) {

                    // Adding a negative day offset rolls over month and year boundaries, e.g. -1
                    // on 1 March gives 28 or 29 February.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, dateOffset);
                    day= String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                    month=String.valueOf(cal.get(Calendar.MONTH)+1);


                    monthname = (String) DateFormat.format("dd MMMM",  cal.getTime());
                    if (os >= 1) {
                        getDataMarsh(day,month);
                    } else
                        init();
                }
                else{
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.MONTH, dateOffset);
                    day= String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                    month=String.valueOf(cal.get(Calendar.MONTH)+1);
                    Log.d("testingYear","Month "+cal.get(Calendar.MONTH)+" "+cal.get(Calendar.YEAR)+"This year "+Calendar.getInstance().get(Calendar.YEAR));

                    // Month mode may not go back past the current year. In March, an offset of -3
                    // lands on the previous December, so the offset is restored to -2 and January
                    // stays shown.
                    if(cal.get(Calendar.YEAR)>=Calendar.getInstance().get(Calendar.YEAR)){
                        Log.d("testingMonth", "Todaydate:" + dateOffset);
                        thisMonthData(dateOffset);
                    }else{
                        dateOffset++;
                    }

                }

            }
        });

        rightIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateOffset++;
                 Calendar cal = Calendar.getInstance();
                 Calendar calToday = Calendar.getInstance();

                // Both calendars are cut to midnight so that whole days are compared; the
                // milliseconds are left as they are in both.
                calToday.set(Calendar.MINUTE, 0);
                calToday.set(Calendar.HOUR_OF_DAY, 0);
                calToday.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.SECOND, 0);

                if (optionSelected) {
                    try {


                        cal.add(Calendar.DAY_OF_MONTH, dateOffset);

                        day= String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                        month=String.valueOf(cal.get(Calendar.MONTH)+1);
                        Log.d("testingDate","Right Date: "+day+"Month: "+month+"TodayDate: "+dateOffset);

                            // A target after today is refused. The offset drops back, and day and
                            // month stay on the last date that was shown.
                            if (calToday.getTimeInMillis() >= cal.getTimeInMillis()) {
                                monthname = (String) DateFormat.format("dd MMMM", cal.getTime());
                                if (os >= 1) {
                                    getDataMarsh(day, month);
                                } else
                                    init();
                            } else {
                                dateOffset--;
                                cal.add(Calendar.DAY_OF_MONTH, dateOffset);
                                day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                                Log.d("testingDate","Right Date: "+day);


                        }
                    }catch (Exception e){

                    }
                }
                else{

                    cal.add(Calendar.MONTH, dateOffset);
                    month=String.valueOf(cal.get(Calendar.MONTH)+1);
                    Log.d("testingMonth","Outer:"+month);

                    // Year and month are compared. In December, going right from 0 to 1 gives
                    // January of next year, which is later, so the offset returns to 0.
                    if(calToday.get(Calendar.YEAR) * 12 + calToday.get(Calendar.MONTH) >= cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH)){
                        Log.d("testingMonth", "Todaydate:" + dateOffset);
                        thisMonthData(dateOffset);
                    }
                    else{
                        dateOffset--;
                        cal.add(Calendar.MONTH, dateOffset);
                        month=String.valueOf(cal.get(Calendar.MONTH)+1);
                        Log.d("testingMonth", "Todaydate:" + dateOffset);
                    }
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_summary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Today switches to day mode at offset 0. The item with id yesterday switches to month
        // mode and shows the current month.
        if (id == R.id.today) {
            optionSelected =true;
            dateOffset=0;
            todayData();
        } else if (id == R.id.yesterday) {
            optionSelected = false;
            dateOffset = 0;
            thisMonthData(0);
        } else
            return super.onOptionsItemSelected(item);


        return true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started and this activity is finished
        // explicitly.
        super.onBackPressed();
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    /**
     * Runs on the calling thread. Views are looked up again on every call, so it also works as the
     * first load from onCreate.
     */
    private void getDataMarsh(String day,String month) {
        sqliteHelper = new SqliteHelper(this);
        mobileDataTV = findViewById(R.id.mobileDataTV);
        wifiDataTV = findViewById(R.id.wifiDataTV);
        usedWhenTV = findViewById(R.id.usedWhenTV);
        roamingTV=findViewById(R.id.roamingTV);
        mPieChart = findViewById(R.id.piechart);
        tvNoData = findViewById(R.id.tvNoData);
        tvDataUsage = findViewById(R.id.tvDataUsage);
        tvUsedMonth = findViewById(R.id.tvUsedMonth);

        Log.d("testing11", day + " Month: " + month);

        if (os >= 1) {
            try {
                // Index 0 is Wi-Fi, 1 is mobile and 2 is roaming. If the query throws, the totals
                // keep their previous values.
                long[] data = sqliteHelper.pieCharDayData(day,month);
                mobileTotal = data[1];
                wifiTotal = data[0];
                roamingTotal=data[2];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tvUsedMonth.setText(monthname);
        usedWhenTV.setText("");
        mobileDataTV.setText(Utils.getTotalDainFloat(mobileTotal));
        wifiDataTV.setText(Utils.getTotalDainFloat(wifiTotal));
        roamingTV.setText(Utils.getTotalDainFloat(roamingTotal));
        setPieChart(wifiTotal, mobileTotal,roamingTotal);
        String percentText;
        // With no usage at all the headline reads "0%", and setPieChart has already hidden the
        // chart and headline and shown tvNoData.
        if (wifiTotal == 0 && mobileTotal == 0 && roamingTotal==0) {
            tvDataUsage.setText("0%");
        } else {
            totalUsedToday = wifiTotal + mobileTotal+ roamingTotal;
            // The totals are cleared before the month query, so they end up holding this month's
            // figures.
            wifiTotal = 0;
            mobileTotal = 0;
            roamingTotal=0;
            if (os >= 1) {
                long[] data = sqliteHelper.pieCharMonthData(month);
                mobileTotal = data[1];
                wifiTotal = data[0];
                roamingTotal=data[2];

            }
           totalUsedMonth = wifiTotal + mobileTotal+roamingTotal;
           // The day's share of the month, e.g. 50 MB of 400 MB gives 12.5, formatted as "12.50".
           percentage = (double) totalUsedToday / totalUsedMonth * 100;
           percentText = String.valueOf(formatter.format(percentage));
            try {
                String number = percentText.substring(percentText.indexOf(".")).substring(1);
                if (Integer.parseInt(number) == 0) {
                    number = String.valueOf((int) percentage);
                }
                // The headline shows the day's combined total in readable units, not the
                // percentage; any exception is swallowed and the headline keeps its previous text.
                percentText = Utils.getTotalDa(totalUsedToday);
                tvDataUsage.setText(Html.fromHtml("<big>" + percentText + "</big><br/><small>used</small>"));

            } catch (Exception e) {
            }

        }


    }
    /**
     * Binds the views for the AsyncTask path and sets the date label before the background loads
     * start.
     */
    private void init(){
        mobileDataTV = findViewById(R.id.mobileDataTV);
        wifiDataTV = findViewById(R.id.wifiDataTV);
        usedWhenTV = findViewById(R.id.usedWhenTV);
        roamingTV=findViewById(R.id.roamingTV);
        mPieChart = findViewById(R.id.piechart);
        tvDataUsage = findViewById(R.id.tvDataUsage);
        tvNoData = findViewById(R.id.tvNoData);
        tvUsedMonth = findViewById(R.id.tvUsedMonth);

        usedWhenTV.setText("");
        tvUsedMonth.setText(monthname);
        getData();

    }

    @SuppressLint("StaticFieldLeak")
    public void getData() {
        // Loads the selected day off the main thread and delivers the figures to the views in
        // onPostExecute.
        AsyncTask<Void, Void, long[]> dayTask = new AsyncTask<Void, Void, long[]>() {
            long[] appData;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected long[] doInBackground(Void... voids) {
                // Reads the day and month fields when the task runs, so a later arrow click before
                // it runs changes which day is loaded.
                appData = sqliteHelper.getPieChartDayEntry(day, month);
                return appData;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected void onPostExecute(long[] appData) {
                super.onPostExecute(appData);
                allData = appData;
                wifiTotal = allData[0];
                mobileTotal = allData[1];
                roamingTotal = allData[2];
                totalUsedToday = allData[0] + allData[1]+allData[2];
                mobileDataTV.setText(getTotalDa(mobileTotal));
                wifiDataTV.setText(getTotalDa(wifiTotal));
                roamingTV.setText(getTotalDa(roamingTotal));
                usedWhenTV.setText("");
                setPieChart(wifiTotal, mobileTotal, roamingTotal);
            }
        };
        // execute runs tasks one after another on AsyncTask's serial executor. The day result
        // therefore arrives before the month one, and the type-1 month pass below only rewrites
        // the headline with totalUsedToday.
        dayTask.execute();
        getMonthlyData(1);

    }


    @SuppressLint("StaticFieldLeak")
    public void getMonthlyData(final int type) {
        // Slot 3 of the result carries type, so onPostExecute can tell a full month display (0)
        // from a headline-only refresh (nonzero).
        AsyncTask<Integer, Void, long[]> monthTask = new AsyncTask<Integer, Void, long[]>() {
            long[] appData = new long[4];

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected long[] doInBackground(Integer... integers) {
                long[] monthEntry = sqliteHelper.getPieChartMonthEntry(month);
                // An empty result leaves appData all zeros, including slot 3, so onPostExecute
                // takes the full-month branch and shows no data.
                if (monthEntry.length > 0) {
                    for (int i = 0; i < monthEntry.length; i++) {
                        appData[i] = monthEntry[i];
                    }
                    appData[3] = integers[0];
                }
                return appData;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected void onPostExecute(long[] appData) {
                super.onPostExecute(appData);
                allData = appData;
                wifiTotal = allData[0];
                mobileTotal = allData[1];
                roamingTotal = allData[2];
                totalUsedMonth = allData[0] + allData[1]+allData[2];
                String text;
                // Type 0 redraws labels, chart and headline with month totals. Any other type only
                // sets the headline from the day total computed earlier.
                if (appData[3] == 0) {
                    mobileDataTV.setText(getTotalDa(mobileTotal));
                    wifiDataTV.setText(getTotalDa(wifiTotal));
                    roamingTV.setText(getTotalDa(roamingTotal));
                    usedWhenTV.setText("");
                    setPieChart(wifiTotal, mobileTotal, roamingTotal);
                    text = Utils.getTotalDa(totalUsedMonth);
                    tvDataUsage.setText(Html.fromHtml("<big>" + text + "</big><br/><small><font-color:#4a4a4a;>used</font></small>"));
                } else {
                    text = " ";
                    try {
                        text = Utils.getTotalDa(totalUsedToday);
                    } catch (Exception e) {
                        Log.d("testgin", e.getMessage());
                    }
                    tvDataUsage.setText(Html.fromHtml("<big>" + text + "</big><br/><small>used</small>"));
                }
            }
        };
        monthTask.execute(new Integer(type));
    }

    public void onClickUsedToday(View view) {
        todayData();
    }
    /**
     * Resets to the current day. The local monthname shadows the field, so the field keeps
     * whatever the arrows last set.
     */
    public void todayData(){
        Calendar.getInstance(TimeZone.getDefault());
        String monthname =(String) DateFormat.format("dd MMMM", new Date());
        tvUsedMonth.setText(monthname);
        // day and month are reset to today, so both paths load today and the month query works
        // from the current date.
        month=String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
        day= String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // On the Marshmallow-and-above path, data is queried synchronously; otherwise the
        // AsyncTask loaders run with the day and month fields.
        if (Utils.isMarshmallowAndAbove(SummaryActivity.this)) {
            if (os >= 1) {
                try {
                    long[] data = sqliteHelper.pieCharDayData(day,month);
                    mobileTotal = data[1];
                    wifiTotal = data[0];
                    roamingTotal= data[2];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            usedWhenTV.setText("");
            mobileDataTV.setText(Utils.getTotalDainFloat(mobileTotal));
            wifiDataTV.setText(Utils.getTotalDainFloat(wifiTotal));
            roamingTV.setText(Utils.getTotalDainFloat(roamingTotal));
            String percentText;
            setPieChart(wifiTotal, mobileTotal,roamingTotal);
            if (wifiTotal == 0 && mobileTotal == 0 && roamingTotal==0) {
                // Here an empty day reads "0MB", while getDataMarsh writes "0%" for the same case.
                tvDataUsage.setText("0MB");
            }else{
                totalUsedToday = wifiTotal + mobileTotal+ roamingTotal;
                wifiTotal = 0;
                mobileTotal = 0;
                roamingTotal=0;
                if (os >= 1) {
                    long[] data = sqliteHelper.pieCharMonthData(month);
                    mobileTotal = data[1];
                    wifiTotal = data[0];
                    roamingTotal=data[2];
                }
                totalUsedMonth = wifiTotal + mobileTotal+roamingTotal;
                percentage = (double) totalUsedToday / totalUsedMonth * 100;
                percentText = String.valueOf(formatter.format(percentage));

                try {
                    String number = percentText.substring(percentText.indexOf(".")).substring(1);
                    if (Integer.parseInt(number) == 0) {
                        number = String.valueOf((int) percentage);
                    }

                    percentText = Utils.getTotalDa(totalUsedToday);
                    tvDataUsage.setText(Html.fromHtml("<big>" + percentText + "</big><br/><small>used</small>"));

                } catch (Exception e) {
                }
            }
        }else{
            getData();
        }

    }

    public void onClickUsedThisMonth(View view) {
        thisMonthData(0);
    }

    /**
     * value is a month offset from now, e.g. -1 shows last month; the label becomes something like
     * "March  2024".
     */
    public void thisMonthData(int value) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, value);
        String monthname = (String) DateFormat.format("MMMM  yyyy",  cal.getTime());
        Log.d("testingMonth",monthname);
        tvUsedMonth.setText(monthname);

        if (Utils.isMarshmallowAndAbove(SummaryActivity.this)) {
            if (os >= 1) {
                // Only the month number is passed, so the query gets "3" for March of any year.
                long[] data = sqliteHelper.pieCharMonthData(String.valueOf(cal.get(Calendar.MONTH) + 1));
                mobileTotal = data[1];
                wifiTotal = data[0];
                roamingTotal= data[2];
            }

            usedWhenTV.setText("");
            mobileDataTV.setText(Utils.getTotalDainFloat(mobileTotal));
            wifiDataTV.setText(Utils.getTotalDainFloat(wifiTotal));
            roamingTV.setText(Utils.getTotalDainFloat(roamingTotal));
            setPieChart(wifiTotal, mobileTotal,roamingTotal);
            totalUsedMonth = wifiTotal + mobileTotal+roamingTotal;
            tvDataUsage.setText(Html.fromHtml("<big>" + Utils.getTotalDa(totalUsedMonth) + "</big><br/><small>used</small>"));

        }else{
            // On the other path getMonthlyData(0) loads and shows the month field, so it is set to
            // the month of value first.
            month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            getMonthlyData(0);
        }
    }



    /**
     * The chart is cleared first, so repeated redraws replace the slices instead of adding to
     * them. Slices are always added in the order Wi-Fi, mobile, roaming.
     */
    private void setPieChart(float wifi, float mobile,float roaming){
        mPieChart.clearChart();
        // All zero (or negative) hides both chart and headline and shows tvNoData; any positive
        // total brings them back.
        if (wifi <= 0 && mobile <= 0 && roaming<=0) {
            mPieChart.setVisibility(View.GONE);
            tvDataUsage.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            mPieChart.setVisibility(View.VISIBLE);
            tvDataUsage.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            mPieChart.addPieSlice(new PieModel("Wifi", wifi, Color.parseColor("#4052B4")));
            mPieChart.addPieSlice(new PieModel("Mobile", mobile, Color.parseColor("#12d554")));
            mPieChart.addPieSlice(new PieModel("Roaming", roaming, Color.parseColor("#f4b321")));
            mPieChart.startAnimation();
        }

    }


    // total is in KB
    public String getTotalDa(long total) {
        String ByteValue;
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        // Integer division cuts off fractions before formatting, so 1,572,864 KB gives GB = 1 and
        // "1 GB", never "1.5 GB".
        long MB = total / (1024);
        long GB = total / (1024 * 1024);
        long TB = total / (1024 * 1024 * 1024);
        if (TB > 1) {
            ByteValue = twoDecimalForm.format(TB).concat(" TB");
        } else if (GB > 0.9) {
            ByteValue = twoDecimalForm.format((double) GB).concat(" GB");
        } else if (MB > 0.9) {
            ByteValue = twoDecimalForm.format((double) MB).concat(" MB");
        } else {
            // Below 1024 the raw value is shown, e.g. 512 becomes "512 KB".
            ByteValue = twoDecimalForm.format((double) total).concat(" KB");
        }
        return ByteValue;
    }
}
