/*
 * Edits one data plan (mobile, shared or roaming, chosen by the "what" extra) and stores it in
 * preferences through Utils. setToolbar picks a set of preference key names for that plan type,
 * checkPlan fills the fields from those keys, and setThePlan wires the custom-days watcher, the
 * date picker, the MB/GB spinner and the Done button. Picking a start date computes an end date by
 * adding the custom days, and it registers a local receiver for "days" broadcasts, which the days
 * watcher sends so later edits move the end date. Done validates through isDone, scales the limit
 * and writes every field back before moving on.
 */
package brireza.advanceddatamanager.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.testDirectory.AllPlans;
import brireza.advanceddatamanager.other.Utils;

public class SetUPlansActivity extends AppCompatActivity {

    /**
     * The limit scaled by the stored unit: 500 with "MB" gives 500*1024 = 512000, and 5 with "GB"
     * gives 5*1024*1024 = 5242880. It stays at its last value if the unit is neither.
     */
    private int dataLimit = 0;
    private EditText customDaysET, limitET;
    private Spinner limitTypeS;
    private ImageView dateCalenderIV, backIV;
    private TextView startDateTV, endDateTV, toolbarTV;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private Calendar myCalendar;
    private SimpleDateFormat sdf;
    private LinearLayout buttonLL, endDateLL1, endDateLL2;
    private Button doneBT;
    private BroadcastReceiver receiver;
    private String what = null;
    private ArrayAdapter<CharSequence> staticAdapter;
    /**
     * Snapshots of field values. startDateS and endDateS are set only by the date listener and the
     * receiver, so they stay null until a date is picked in this session.
     */
    private String limitS = null, startDateS = null, endDateS = null, customDaysS = null, mbGbS = null;
    private int mbgbPostion = 0;
    String myFormat = "dd MMM yyyy";
    /**
     * These hold preference key names, not values. setToolbar sets them per plan type, for example
     * "limitStrM" for the mobile limit text, and every later read and write goes through them.
     */
    private String limitStr=null,startDate=null,customDays=null,endDate=null,limit=null,mbgb=null,mbgbpostion=null,notification=null;
    /**
     * Set to "regular", "shared" or "roaming" by setToolbar, and read by the Done handler to record
     * which plan was set up.
     */
    String plan=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //let the window extend beyond the screen bounds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_set_up_plans);

        // Read before init because setToolbar, called from init, chooses every preference key from
        // this value.
        what=getIntent().getStringExtra("what");

        init();
    }

    private void init() {
        endDateLL1 = findViewById(R.id.endDateLL1);
        endDateLL2 = findViewById(R.id.endDateLL2);
        buttonLL = findViewById(R.id.buttonLL);
        limitTypeS = findViewById(R.id.limitTypeS);

        limitET = findViewById(R.id.limitET);
        customDaysET = findViewById(R.id.customDaysET);
        dateCalenderIV = findViewById(R.id.dateCalenderIV);
        backIV = findViewById(R.id.backIV);

        toolbarTV = findViewById(R.id.toolbarTV);
        startDateTV = findViewById(R.id.startDateTV);
        endDateTV = findViewById(R.id.endDateTV);

        doneBT = findViewById(R.id.doneBT);

        // A stored "softButtonMargin" that is not a number raises NumberFormatException, which is
        // caught, so the layout's own margin is kept.
        try{
            int marginBot=Integer.parseInt(Utils.getPrefs(this,"softButtonMargin"));
            ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams )buttonLL.getLayoutParams();
            params.bottomMargin=marginBot;
        }catch (NumberFormatException e){e.printStackTrace();}

        // The back icon goes through onBackPressed, so it follows the same routing as the system
        // back key.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        setToolbar();
    }

    private void setToolbar() {

        // Each branch assigns the key names and then calls checkPlan. For any other value the keys
        // stay null and no field is filled.
        if(what.equalsIgnoreCase("regular")){
            //mobile
            toolbarTV.setText("Setup Mobile Plan");

            limitStr="limitStrM";startDate="startDateM";customDays="customDaysM";
            endDate="endDateM";limit="limitM";plan="regular";mbgb="mbgbM";mbgbpostion="mbgbpostionM";
            notification="notificationM";
            checkPlan();
        }
        else if(what.equalsIgnoreCase("shared")){
            //shared
            toolbarTV.setText("Setup Shared Plan");

            limitStr="limitStrSH";startDate="startDateSH";customDays="customDaysSH";
            endDate="endDateSH";limit="limitSH";mbgb="mbgbSH";mbgbpostion="mbgbpostion";
            notification="notificationSH";plan="shared";
            checkPlan();
        }
        else if(what.equalsIgnoreCase("roaming")){
            //roaming
            toolbarTV.setText("Setup Roaming Plan");

            limitStr="limitStrR";startDate="startDateR";customDays="customDaysR";
            endDate="endDateR";limit="limitR";mbgb="mbgbR";mbgbpostion="mbgbpostionR";
            notification="notificationR";
            //setroaming
            plan="roaming";

            checkPlan();
        }
    }

    /**
     * Only non-empty stored values replace the layout's text, so on a first setup the fields keep
     * their defaults.
     */
    private void checkPlan() {

        //set limit
        if(!TextUtils.isEmpty(Utils.getPrefs(this,limitStr))){limitET.setText(Utils.getPrefs(this,limitStr));}
        if(!TextUtils.isEmpty(Utils.getPrefs(this,startDate))){startDateTV.setText(Utils.getPrefs(this,startDate));}
        if(!TextUtils.isEmpty(Utils.getPrefs(this,customDays))){customDaysET.setText(Utils.getPrefs(this,customDays));}
        if(!TextUtils.isEmpty(Utils.getPrefs(this,endDate))){endDateTV.setText(Utils.getPrefs(this,endDate));}

        setThePlan();
    }

    private void setThePlan() {

        // These snapshots come from the prefilled text. isDone reads them again when Done is
        // pressed, so typed edits are picked up there.
        limitS = limitET.getText().toString().trim();
        customDaysS = customDaysET.getText().toString().trim();

        customDaysET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // "0" and "00" count as no duration. Any other non-empty text is broadcast as
                // "num" and clears the end date, and the "days" receiver recomputes it only if a
                // start date was picked this session.
                String daysText = customDaysET.getText().toString();
                if (!TextUtils.isEmpty(daysText) && !daysText.equalsIgnoreCase("0") && !daysText.equalsIgnoreCase("00")) {

                    Intent intent = new Intent("days");
                    intent.putExtra("num", daysText);
                    LocalBroadcastManager.getInstance(SetUPlansActivity.this).sendBroadcast(intent);

                }
                if (!TextUtils.isEmpty(daysText) && !daysText.equalsIgnoreCase("0") && !daysText.equalsIgnoreCase("00")) {

                    endDateTV.setText("");

                }
                // When a start date is already stored, any edit to the days clears both date
                // labels, so the user must pick the start date again before Done passes isDone.
                if (!TextUtils.isEmpty(Utils.getPrefs(SetUPlansActivity.this, startDate))) {
                    startDateTV.setText("");
                    endDateTV.setText("");
                }
            }

        });

        setCalender();
        setSpinner();

        // for done button

        doneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isDone()) {

                    // limitS here is the trimmed text refreshed by isDone just above. The unit
                    // comes from preferences, which the spinner listener updates on every
                    // selection.
                    if (!TextUtils.isEmpty(limitET.getText().toString())) {
                        if (Utils.getPrefs(SetUPlansActivity.this, mbgb).equalsIgnoreCase("MB")) {

                            dataLimit = (Integer.parseInt(limitS)) * 1024;
                        } else if (Utils.getPrefs(SetUPlansActivity.this, mbgb).equalsIgnoreCase("GB")) {

                            dataLimit = (Integer.parseInt(limitS) * 1024 * 1024);
                        }
                        Utils.setPrefs(SetUPlansActivity.this, limit, String.valueOf(dataLimit));
                        Utils.setPrefs(SetUPlansActivity.this, limitStr, limitS);
                        Utils.setPrefs(SetUPlansActivity.this,notification,"true");

                    }

                    // Only non-empty fields are written, so a value already in preferences is kept
                    // unless it is replaced.
                    if (!TextUtils.isEmpty(customDaysET.getText().toString())) {
                        Utils.setPrefs(SetUPlansActivity.this, customDays, customDaysS);
                    }

                    // The dates are saved only if a date was picked in this session. Otherwise the
                    // stored dates stay unchanged.
                    if (!TextUtils.isEmpty(startDateS)) {

                        Utils.setPrefs(SetUPlansActivity.this, startDate, startDateS);
                    }

                    if (!TextUtils.isEmpty(endDateS)) {
                        Utils.setPrefs(SetUPlansActivity.this, endDate, endDateS);
                    }
                    // The roaming and regular plans record themselves under separate keys,
                    // "setPlan2" and "setPlan".
                    if(plan.equalsIgnoreCase("roaming")){
                        Utils.setPrefs(SetUPlansActivity.this,"setPlan2","roaming");
                    }else if(plan.equalsIgnoreCase("regular")){

                        Utils.setPrefs(SetUPlansActivity.this, "setPlan", "regular");
                    }
                    // Utils.checkSP on "firstTimeSetUp" decides the next screen: AllPlans when it
                    // reports true, AllSetActivity otherwise.
                    if(Utils.checkSP(SetUPlansActivity.this,"firstTimeSetUp")) {
                        startActivity(new Intent(SetUPlansActivity.this, AllPlans.class));
                    }else{
                        startActivity(new Intent(SetUPlansActivity.this, AllSetActivity.class));
                    }

                    finish();
                } else {

                    Toast.makeText(SetUPlansActivity.this, "Fill complete details", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The unit choices come from R.array.brew_array. A stored unit restores the saved position.
     * With none stored, "MB" at position 0 is written as the default so the Done handler always
     * finds a unit.
     */
    private void setSpinner() {
        staticAdapter = ArrayAdapter
                .createFromResource(this, R.array.brew_array, R.layout.adapter_spinner);

        staticAdapter
                .setDropDownViewResource(R.layout.list_spinner);

        limitTypeS.setAdapter(staticAdapter);

        if (!TextUtils.isEmpty(Utils.getPrefs(SetUPlansActivity.this, mbgb))) {

            limitTypeS.setSelection(Integer.parseInt(Utils.getPrefs(SetUPlansActivity.this, mbgbpostion)));
        } else {

            Utils.setPrefs(SetUPlansActivity.this, mbgb, "MB");

            Utils.setPrefs(SetUPlansActivity.this, mbgbpostion, String.valueOf(0));
        }

        // Each selection is written to preferences at once, which is where the Done handler reads
        // the unit from.
        limitTypeS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                mbGbS = parent.getItemAtPosition(position).toString();
                mbgbPostion = position;
                Utils.setPrefs(SetUPlansActivity.this, mbgb, mbGbS);
                Utils.setPrefs(SetUPlansActivity.this, mbgbpostion, String.valueOf(mbgbPostion));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    private void setCalender() {

        // Starts at the current date so the picker first opens on today. The date listener and the
        // receiver then reuse and change this same instance.
        myCalendar = Calendar.getInstance();

        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the month abbreviations in English, so strings formatted here
                // parse back with the same pattern in the receiver and below.
                sdf = new SimpleDateFormat(myFormat, Locale.US);

                startDateTV.setText(sdf.format(myCalendar.getTime()));
                startDateS = sdf.format(myCalendar.getTime());

                // The receiver of an earlier pick is replaced, not kept beside the new one.
                if (receiver != null) {
                    LocalBroadcastManager.getInstance(SetUPlansActivity.this).unregisterReceiver(receiver);
                }
                // The receiver sets the end date to the start date plus "num" days. With num "30"
                // the start moves 30 days forward, and Calendar.add rolls the month and year over
                // as needed.
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        // The watcher already excludes empty, "0" and "00", so num arrives as a
                        // positive count when the text is numeric.
                        int days = Integer.parseInt(intent.getStringExtra("num"));

                        try {

                            if (!TextUtils.isEmpty(startDateTV.getText().toString())) {

                                myCalendar.setTime(sdf.parse(startDateTV.getText().toString()));

                            } else {

                                myCalendar.setTime(sdf.parse(startDateS));
                            }

                            // The start is parsed again before the days are added, because
                            // myCalendar may still hold an earlier end date.
                            myCalendar.add(Calendar.DAY_OF_MONTH, days);

                            if (!TextUtils.isEmpty(startDateTV.getText().toString())) {
                                endDateTV.setText(sdf.format(myCalendar.getTime()));
                            }
                            endDateS = endDateTV.getText().toString();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                };

                // From here on, edits to the days field recompute the end date through this
                // receiver.
                LocalBroadcastManager.getInstance(SetUPlansActivity.this)
                        .registerReceiver(receiver, new IntentFilter("days"));


                try {

                    // startDateS and the label hold the same string that was just formatted, so
                    // the second parse sets the same start date.
                    myCalendar.setTime(sdf.parse(startDateS));
                    myCalendar.setTime(sdf.parse(startDateTV.getText().toString()));

                    // The typed days take priority over stored ones. With neither present, no end
                    // date is computed until the days are edited.
                    if (!TextUtils.isEmpty(customDaysET.getText().toString())) {
                        myCalendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(customDaysET.getText().toString()));
                        endDateTV.setText(sdf.format(myCalendar.getTime()));
                        endDateS = endDateTV.getText().toString();
                    } else if (!TextUtils.isEmpty(Utils.getPrefs(SetUPlansActivity.this, customDays))) {
                        myCalendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(Utils.getPrefs(SetUPlansActivity.this, customDays)));
                        endDateTV.setText(sdf.format(myCalendar.getTime()));
                        endDateS = endDateTV.getText().toString();
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        };

        dateCalenderIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on whatever myCalendar last held, which after a computation is
                // the end date rather than the start date.
                new DatePickerDialog(SetUPlansActivity.this, dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Requires a limit other than empty, "0", "00" or "000", a day count other than empty, "0" or
     * "00", and a start date shown on screen.
     */
    private Boolean isDone() {

        limitS = limitET.getText().toString().trim();
        customDaysS = customDaysET.getText().toString().trim();

        if (TextUtils.isEmpty(limitS) || limitS.equalsIgnoreCase("0") || limitS.equalsIgnoreCase("00") || limitS.equalsIgnoreCase("000")) {

            return false;
        } else if (TextUtils.isEmpty(customDaysS) || customDaysS.equalsIgnoreCase("0") || customDaysS.equalsIgnoreCase("00")) {

            return false;
        } else if (TextUtils.isEmpty(startDateTV.getText().toString())) {

            return false;
        } else {

            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * super.onBackPressed finishes this screen first, and then it routes on: to AllPlans when
     * "firstTimeSetUp" exists and equals "false", otherwise back to the plan-type chooser.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(Utils.checkSP(this,"firstTimeSetUp") && Utils.getPrefs(this,"firstTimeSetUp").equalsIgnoreCase("false")) {
            startActivity(new Intent(SetUPlansActivity.this, AllPlans.class));
        }else{
            startActivity(new Intent(SetUPlansActivity.this, SetPhonePlanActivity.class));
        }

        finish();
    }
}
