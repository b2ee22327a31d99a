/*
 * Lets this device either create a shared data plan as its admin or view the plan it already
 * belongs to, keeping a JSON copy of the plan's entries in preferences under "sharedPlan". When a
 * new plan is made, the Set button runs CreatePlan, which validates the form, then displayDialog
 * asks for confirmation, then registerAdmin posts the plan and on success saves a local list. When
 * the activity is opened with type "sharedPlan", onCreate finds this device's stored entry, fills
 * or hides the form, and calls getSharedplanData. That method works out today's usage in the
 * background and then calls fetchParticipants, which refreshes the list and the stored JSON from
 * the server. Fields such as pin, start_date, cycle, data_limit and used_data are shared between
 * the listeners and the request builders, which read them only when each request is built.
 */
package brireza.advanceddatamanager.activity.testDirectory;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.SetPhonePlanActivity;
import brireza.advanceddatamanager.adapter.SharedPlanAdapter;
import brireza.advanceddatamanager.model.SharedPlanModel;
import brireza.advanceddatamanager.other.FetchData;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSharedPlan extends AppCompatActivity {
   /**
    * Endpoint that registerAdmin posts a new plan to, while LINK_ALL_USERS is the endpoint that
    * fetchParticipants posts to.
    */
   public final static String LINK_ADMIN = "https://www.sharedplan.example/data-usage-app/register.php";
    public final static String LINK_ALL_USERS = "https://www.sharedplan.example/data-usage-app/get_subscribers.php";

    /**
     * randomAlphaNumeric picks each pin character uniformly from this string, using the shared
     * static SecureRandom below.
     */
    private static final String ALPHA_NUMERIC_STRING = "TUVWXYZA0B1C2D3E4F5PQRSG6H7I8J9KLMNO";
    private static final SecureRandom RANDOM = new SecureRandom();
    Spinner limitTypeS;
    EditText customDaysET;
    Button doneBT,btnSet;
    LinearLayout llsubscriber;
    /**
     * Set to true only when this device's stored entry has type admin, and passed to
     * SharedPlanAdapter by fetchParticipants.
     */
    boolean owner;
    EditText etDeviceName;
    /**
     * Display text such as "Mar 5th". It is only shown in endDateTV and is never sent to the
     * server.
     */
    private String end_date;
    /**
     * Stays true until a registration request is sent. The error listener of registerAdmin sets it
     * back to true.
     */
    boolean registerPending=true;
    /**
     * Pattern used for start_date in requests and storage, and for register_date.
     */
    DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    EditText limitET;
    TextView tvPin,endDateTV,startDateTV;
    String start_date;
    LinearLayout llPIN;
    SqliteHelper helper;
    ImageView backIV;
    Date date;
    String[] limitUnits = {"MB", "GB"};
    /**
     * True when the spinner is at position 1 ("GB"). registerAdmin then multiplies the entered
     * limit by 1024.
     */
    boolean gB = false;
    /**
     * One list shared by registerAdmin, fetchParticipants and the adapters, which read it
     * directly.
     */
    ArrayList<SharedPlanModel> arrayList = new ArrayList<>();
    ProgressBar pBar;
    String device_name;
    private String subscriberId;
    RelativeLayout rlSet;
    /**
     * The fields from here to uid are overwritten entry by entry in fetchParticipants, so after a
     * fetch they hold the last entry's values.
     */
    String device_id,cycle;
    String pin;
    String data_limit;
    String used_data;
    String uid;
    private TextView tvCD;
    String type = "subscriber";
    SharedPlanAdapter planAdapter;
    ListView lvSharedPlan;
    ArrayAdapter adapter;
    ImageView dateCalenderIV;
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private int osType;
    /**
     * Dialog id that onCreateDialog answers with the no-connection alert.
     */
    static final int DIALOG_ERROR_CONNECTION = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the window may lay out beyond the screen decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_new_shared_plan);

        // Reads the stored osType string. If the preference is missing or is not a number,
        // parseInt throws and Utils.checkOS supplies the value instead.
        try {
            osType = Integer.parseInt(Utils.getPrefs(NewSharedPlan.this, "osType"));
        } catch (Exception e1) {
            e1.printStackTrace();
            osType = Utils.checkOS(NewSharedPlan.this);
        }
        etDeviceName = findViewById(R.id.etDeviceName);
        limitET = findViewById(R.id.limitET);
        tvPin = findViewById(R.id.tvPin);
        helper = new SqliteHelper(this);
        btnSet = findViewById(R.id.btnSet);
        doneBT = findViewById(R.id.doneBT);
        tvCD=findViewById(R.id.tvCD);
        backIV = findViewById(R.id.backIV);
        llsubscriber = findViewById(R.id.llsubscriber);
        lvSharedPlan = findViewById(R.id.lvSharedPlan);
        rlSet = findViewById(R.id.rlSet);
        // At first the entry form is visible and the pin area is hidden. The Proceed button in
        // displayDialog swaps the two.
        rlSet.setVisibility(View.VISIBLE);
        llPIN = findViewById(R.id.llPIN);
        llPIN.setVisibility(View.GONE);
        limitTypeS = findViewById(R.id.limitTypeS);
        pBar = findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
        dateCalenderIV = findViewById(R.id.dateCalenderIV);
        startDateTV = findViewById(R.id.startDateTV);
        customDaysET = findViewById(R.id.customDaysET);
        endDateTV = findViewById(R.id.endDateTV);
        // Spinner position 0 means MB and position 1 means GB, matching limitUnits.
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, limitUnits);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        limitTypeS.setAdapter(adapter);
        limitTypeS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    gB = false;
                else
                    gB = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Must run before any calendar tap, because it creates myCalendar and dateSetListener,
        // which the click listener below reads.
        setUpDatePicker();

        dateCalenderIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at myCalendar's date, which is today at first and then the last
                // date picked.
                new DatePickerDialog(NewSharedPlan.this,
                        dateSetListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DATE)).show();
            }
        });


        customDaysET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works out the end date again whenever the day count changes, but only once a
                // start date exists. For example, adding 5 days to the 28th of a 31-day month
                // rolls into the next month, so the text shows "2nd" with that month's name.
                String temp = customDaysET.getText().toString();
                if (start_date != null&&!TextUtils.isEmpty(start_date)) {
                    if(!TextUtils.isEmpty(temp))
                    try {
                        // Sets cycle here, and the date listener sets it too, so cycle is filled
                        // whichever of the two fields the user fills last.
                        cycle=customDaysET.getText().toString();
                        Date date = dateFormat.parse(start_date);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        cal.add(Calendar.DATE,Integer.parseInt(temp));
                        int month = cal.get(Calendar.MONTH);
                        String day_cal = ordinal(cal.get(Calendar.DATE));
                        end_date = getMonthName(month) + " " + day_cal;
                        endDateTV.setVisibility(View.VISIBLE);
                        endDateTV.setText(end_date);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Gives the install a stable identity: a random UUID is made once and stored, and it is
        // later sent as device_id and matched against stored entries.
        if (Utils.checkKey(NewSharedPlan.this, "subscriberId")) {
            subscriberId = Utils.getPrefs(NewSharedPlan.this, "subscriberId");
        } else {
            String uniqueID = UUID.randomUUID().toString();
            Utils.setPrefs(NewSharedPlan.this, "subscriberId", uniqueID);
            subscriberId = uniqueID;

        }

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // The null check comes first, so an intent without a type skips straight to the
                // button setup.
                if (intent.getStringExtra("type")!=null &&intent.getStringExtra("type").equalsIgnoreCase("sharedPlan")) {
                    // Opened with type "sharedPlan", meaning a plan was already saved. Clearing
                    // registerPending here stops Proceed from registering a second admin.
                    registerPending = false;//if no shared plan exists on device then new shared plan has to be made

                    // JSON array of plan entries, as written by saveDataToSF or fetchParticipants.
                    String tempList = Utils.getPrefs(NewSharedPlan.this, "sharedPlan");

                    doneBT.setEnabled(true);
                    try {
                        JSONArray array = new JSONArray(tempList);
                        arrayList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String id = obj.getString("device_id");

                            // The pin is taken from every entry scanned up to the match, so it
                            // ends as the matching entry's pin, or as the last entry's if none
                            // matches.
                            pin=obj.getString("pin");

                            // Only the entry whose device_id equals this install's subscriberId,
                            // compared without regard to case, decides the role.
                            if (id.equalsIgnoreCase(subscriberId)) {
                                if (obj.getString("type").equalsIgnoreCase("admin")) {
                                    type = "admin";
                                    etDeviceName.setText(obj.getString("device_name"));
                                    etDeviceName.setEnabled(false);
                                    btnSet.setVisibility(View.GONE);


                                    // Admin path: the stored values are shown and every input is
                                    // locked, since a plan cannot be changed once it is set.
                                    limitET.setText(obj.getString("total_data"));
                                    startDateTV.setText(obj.getString("start_date"));
                                    customDaysET.setText(obj.getString("cycle"));

                                    // The stored start_date uses dateFormat. It is reshown as "Mon
                                    // Nth", and the cycle's days are added to it to get the end
                                    // text.
                                    Date date1 = dateFormat.parse(obj.getString("start_date"));
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date1);
                                    String Startday = ordinal(cal.get(Calendar.DATE));
                                    int monthStart = cal.get(Calendar.MONTH);

                                    // From here on, start_date holds the display form, not the
                                    // dateFormat form.
                                    start_date = getMonthName(monthStart) + " " + Startday;
                                    startDateTV.setText(start_date);
                                    cal.add(Calendar.DATE,Integer.parseInt(obj.getString("cycle")));
                                    int monthEnd = cal.get(Calendar.MONTH);
                                    String Endday = ordinal(cal.get(Calendar.DATE));
                                    end_date = getMonthName(monthEnd) + " " + Endday;

                                    endDateTV.setVisibility(View.VISIBLE);
                                    endDateTV.setText(end_date);
                                    doneBT.setVisibility(View.VISIBLE);
                                    doneBT.setTextColor(getResources().getColor(R.color.white));
                                    owner = true;
                                    dateCalenderIV.setEnabled(false);
                                    limitET.setEnabled(false);
                                    customDaysET.setEnabled(false);
                                    etDeviceName.setEnabled(false);
                                    limitTypeS.setEnabled(false);

                                    // The admin fetch runs only when the device is online, while
                                    // the subscriber branch below calls getSharedplanData without
                                    // checking.
                                    if (Utils.isOnline(NewSharedPlan.this)) {
                                        getSharedplanData();
                                    } else {
                                        pBar.setVisibility(View.GONE);
                                        Toast.makeText(NewSharedPlan.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                                    }
                                    // Stops at the first matching entry.
                                    break;
                                } else {
                                    // Subscriber path: the plan settings section and the Done
                                    // button are hidden, leaving the participant list.
                                    type = "subscriber";
                                    llsubscriber.setVisibility(View.GONE);
                                    doneBT.setVisibility(View.GONE);
                                    getSharedplanData();
                                    owner = false;
                                    break;
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and Done behave the same way: they open AllPlans and close this screen.
                Intent in = new Intent(NewSharedPlan.this, AllPlans.class);
                startActivity(in);
                finish();
            }
        });
        doneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(NewSharedPlan.this, AllPlans.class);
                startActivity(in);
                finish();
            }
        });


        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatePlan();

            }
        });
    }


    public void setUpDatePicker() {
        // myCalendar starts at the current moment. Only year, month and day are set later, so
        // start_date keeps the current time of day.
        myCalendar = Calendar.getInstance();
        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // On each pick, start_date is stored in dateFormat form and the label shows "Mon
                // Nth". For example, day 3 of month index 1 gives "Feb 3rd".
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);

                String day = ordinal(myCalendar.get(Calendar.DATE));
                int month = myCalendar.get(Calendar.MONTH);

                String stringTemp = getMonthName(month) + " " + day;
                start_date = dateFormat.format(myCalendar.getTime());

                startDateTV.setText(stringTemp);

                // The end date is refreshed here only if a day count was already typed. Otherwise
                // the text watcher does it later.
                if (customDaysET.getText().toString() != null && !customDaysET.getText().toString().isEmpty()) {
                    cycle = customDaysET.getText().toString();
                    try {
                        date = dateFormat.parse(start_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.DATE, Integer.parseInt(customDaysET.getText().toString()));
                    int monthT = cal.get(Calendar.MONTH);
                    String dayT = ordinal(cal.get(Calendar.DATE));
                    end_date = getMonthName(monthT) + " " + dayT;

                    endDateTV.setVisibility(View.VISIBLE);
                    endDateTV.setText(end_date);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. The next screen is AllPlans when the
        // "firstTimeSetUp" preference exists and equals "false", and SetPhonePlanActivity
        // otherwise.
        super.onBackPressed();
        if (Utils.checkSP(NewSharedPlan.this,"firstTimeSetUp") && Utils.getPrefs(NewSharedPlan.this, "firstTimeSetUp").equalsIgnoreCase("false")) {

            Intent in = new Intent(NewSharedPlan.this, AllPlans.class);
            startActivity(in);
        } else {
            Intent intent = new Intent(NewSharedPlan.this, SetPhonePlanActivity.class);
            startActivity(intent);
        }
        finish();
    }


    /**
     * Builds a model from one server or stored entry. If any of the listed keys is missing the
     * result is null rather than a partial model.
     */
    public SharedPlanModel fromJson(JSONObject jsonObject) {
        // getString throws for any missing key, which sends control to the catch block.
        SharedPlanModel shareModel = new SharedPlanModel();
        try {
            shareModel.setTotal_data(jsonObject.getString("total_data"));
            shareModel.setDevice_id(jsonObject.getString("device_id"));
            shareModel.setDevice_name(jsonObject.getString("device_name"));
            shareModel.setPin(jsonObject.getString("pin"));
            shareModel.setType(jsonObject.getString("type"));
            shareModel.setUid(jsonObject.getString("uid"));
            shareModel.setUsed_data(jsonObject.getString("used_data"));
            shareModel.setCycle(jsonObject.getString("cycle"));
            shareModel.setStart_date(jsonObject.getString("start_date"));

        } catch (JSONException e) {
            e.printStackTrace();
            shareModel = null;
        }
        return shareModel;

    }

    public void CreatePlan() {
        // Checks run in order and only the first empty field is reported. Only when all fields are
        // filled and the device is online does the confirmation dialog appear.
        if (limitET.getText().toString().isEmpty()) {
            limitET.setError("Please enter limit");
        } else if (startDateTV.getText().toString() == null || startDateTV.getText().toString().isEmpty()) {
            Toast.makeText(NewSharedPlan.this, "Please select plan start date", Toast.LENGTH_SHORT).show();
        } else if (customDaysET.getText().toString().isEmpty()) {
            customDaysET.setError("Please enter plan cycle duration");
        } else if (etDeviceName.getText().toString().isEmpty()) {
            etDeviceName.setError("Please enter device name");
        } else {
            if (Utils.isOnline(NewSharedPlan.this)) {
                displayDialog();
            } else {
                Toast.makeText(NewSharedPlan.this, "Please check internet connectivity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void displayDialog() {

        // Reuses the dialog_remove layout with new title and button texts.
        final Dialog dialog = new Dialog(NewSharedPlan.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        Button btnYE = dialog.findViewById(R.id.btnYE);
        Button btnNe = dialog.findViewById(R.id.btnNe);

        tvTitle.setText("Shared plan once set cannot be changed! ");
        btnYE.setText("Proceed");
        btnNe.setText("Discard");
        btnYE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed swaps the form for the pin area and locks every input before
                // registering.
                rlSet.setVisibility(View.GONE);
                llPIN.setVisibility(View.VISIBLE);
                // A fresh six-character pin is made on each Proceed tap. It must be set before
                // registerAdmin, because getParams reads the pin field.
                pin = randomAlphaNumeric(6);
                tvPin.setText(pin);
                doneBT.setEnabled(true);
                dateCalenderIV.setEnabled(false);
                limitET.setEnabled(false);
                customDaysET.setEnabled(false);
                etDeviceName.setEnabled(false);
                limitTypeS.setEnabled(false);
                doneBT.setTextColor(getResources().getColor(R.color.white));
                // registerPending is cleared before the request is sent. A second Proceed tap only
                // redraws the pin on screen and never registers the plan twice.
                if (registerPending) {
                  registerPending=false;
                    registerAdmin();
                }
doneBT.setEnabled(false);
                dialog.dismiss();
            }
        });
        btnNe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    public void registerAdmin() {
        // data_limit is always sent in MB. For example, "2" with GB selected becomes "2048". If
        // the text is not a whole number, it is sent unchanged.
        if (gB) {
            try {
                data_limit = String.valueOf(Integer.parseInt(limitET.getText().toString()) * 1024);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                data_limit = limitET.getText().toString();
            }
        } else {
            data_limit = limitET.getText().toString();
        }
        // The moment of registration, sent as register_date.
        date = new Date();
        pBar.setVisibility(View.VISIBLE);
        FetchData.getInstance(this).getRequestQueue().add(new StringRequest(Request.Method.POST, LINK_ADMIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status "1" means the plan was created. Any other status only shows a toast
                    // and leaves the pin area showing.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        

tvCD.setVisibility(View.VISIBLE);
                       
                        // The local entry stores data_limit, the limit in MB as sent. Its uid is
                        // "0" and used_data is "0" until the server list is fetched.
                        arrayList.add(new SharedPlanModel("0", etDeviceName.getText().toString(), subscriberId, pin, data_limit, "0", "admin",start_date,cycle));

                        // Stores the one-entry list under "sharedPlan", so a later launch with
                        // type "sharedPlan" finds this device as admin.
                        saveDataToSF(arrayList, "sharedPlan");
                        // Sets the "OTN" preference to "true" after saving the plan.
                        Utils.setPrefs(NewSharedPlan.this, "OTN", "true");

                        Toast.makeText(NewSharedPlan.this, "Shared plan created successfully", Toast.LENGTH_SHORT).show();

                        createList();
lvSharedPlan.setVisibility(View.VISIBLE);
                        pBar.setVisibility(View.GONE);
doneBT.setEnabled(true);
                    } else {
                        Toast.makeText(NewSharedPlan.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        pBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The plan was not created, so Set may be tapped again.
                Toast.makeText(NewSharedPlan.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                pBar.setVisibility(View.GONE);
                // Restores the form and clears the pending flag so that the next Proceed sends a
                // new request.
                registerPending = true;
                llPIN.setVisibility(View.GONE);
                rlSet.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new Hashtable<String, String>();
                params.put("type", "admin");
                params.put("device_name", etDeviceName.getText().toString());
                params.put("device_id", subscriberId);
                params.put("pin", pin);
                params.put("total_data", data_limit);
                params.put("data_format", "MB");
                params.put("register_date", dateFormat.format(date));
                params.put("start_date", start_date);
                params.put("cycle", cycle);


                return params;
            }
        });
    }

    public void createList() {
        // The owner flag is always true here, because only the admin path creates a plan.
        planAdapter = new SharedPlanAdapter(NewSharedPlan.this, arrayList,true);
        lvSharedPlan.setAdapter(planAdapter);
    }

    public void fetchParticipants() {
        pBar.setVisibility(View.VISIBLE);
        // Status "1" carries the full entry array, which replaces both the stored JSON and the
        // list. Status "2" means the admin removed the plan, so the plan preferences are deleted.
        FetchData.getInstance(this).getRequestQueue().add(new StringRequest(Request.Method.POST, LINK_ALL_USERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The list is cleared before the status is checked, so any status other than
                    // "1" leaves it empty.
                    arrayList.clear();
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        JSONArray arr = jsonObject.getJSONArray("data");
                        Utils.setPrefs(NewSharedPlan.this, "sharedPlan", arr.toString());
                        Utils.setPrefs(NewSharedPlan.this, "OTN", "true");

                        limitET.setEnabled(true);
                        customDaysET.setEnabled(true);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            uid = obj.getString("uid");
                            device_name = obj.getString("device_name");
                            device_id = obj.getString("device_id");
                            pin = obj.getString("pin");
                            data_limit = obj.getString("total_data");
                            used_data = obj.getString("used_data");
                            type = obj.getString("type");
                            cycle=obj.getString("cycle");
                            start_date = obj.getString("start_date");

                            arrayList.add(new SharedPlanModel(uid, device_name, device_id, pin, data_limit, used_data, type,start_date,cycle));
                        }
                        // The limit field shows the first entry's total_data. This needs at least
                        // one entry, and a response with none throws an IndexOutOfBoundsException,
                        // which is not caught here.
                        limitET.setText(arrayList.get(0).getTotal_data());
                        limitET.setEnabled(false);
                        customDaysET.setEnabled(false);
                        planAdapter = new SharedPlanAdapter(NewSharedPlan.this, arrayList, owner);
                        lvSharedPlan.setAdapter(planAdapter);
                        pBar.setVisibility(View.GONE);
tvCD.setVisibility(View.VISIBLE);
lvSharedPlan.setVisibility(View.VISIBLE);

                    } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                        pBar.setVisibility(View.GONE);
                        Toast.makeText(NewSharedPlan.this, "Shared Plan Removed by Admin", Toast.LENGTH_SHORT).show();
                        Utils.removePrefs(NewSharedPlan.this, "sharedPlan");
                        Utils.removePrefs(NewSharedPlan.this, "OTN");
                        Utils.removePrefs(NewSharedPlan.this, "planStarts");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, only the progress bar is hidden. The list and the stored
                // JSON stay as they were.
                pBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new Hashtable<String, String>();
                // used_data comes from getSharedplanData's result and pin comes from the stored
                // entry, both set before this request is queued.
                params.put("type", "subscriber");
                params.put("device_id", subscriberId);
                params.put("pin", pin);
                params.put("used_data", used_data);
                params.put("data_format", "MB");

                return params;
            }
        });
    }

    private void saveDataToSF(ArrayList<SharedPlanModel> arraylist, String planName) {
        // Gson turns the list into JSON text, which is parsed as a JSONArray before it is stored.
        // If parsing fails, the stored value is left unchanged.
        Gson gson = new Gson();
        String listString = gson.toJson(
                arraylist,
                new TypeToken<ArrayList<SharedPlanModel>>() {
                }.getType());
        try {
            JSONArray jsonArray = new JSONArray(listString);
            Utils.setPrefs(NewSharedPlan.this, planName, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //get PIN
    public static String randomAlphaNumeric(int count) {
        // Adds one random character per count. A count of 6 gives the six-character pin, and a
        // count of 0 returns an empty string.
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }

    public String ordinal(int num) {
        // Index 0 stands for "th" in the teens. Worked cases: 1 gives "1st", 12 gives m 12 and so
        // "12th", 22 gives 22 % 10 = 2 and so "22nd", and 111 gives m 11 and so "111th".
        String[] suffix = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        int m = num % 100;
        return String.valueOf(num) + suffix[(m > 10 && m < 20) ? 0 : (m % 10)];

    }

    /**
     * Takes the zero-based Calendar.MONTH value. Values 0 to 11 give the short name, and anything
     * else returns null.
     */
    private static String getMonthName(int month) {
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
    protected Dialog onCreateDialog(int id) {
        // Builds the alert for DIALOG_ERROR_CONNECTION, and returns null for any other id.
        Dialog dialogObj = null;

        switch (id) {
            case DIALOG_ERROR_CONNECTION:
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
                errorDialog.setTitle("Error");
                errorDialog.setMessage("No internet connection.");
                errorDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                dialogObj = errorDialog.create();
                break;
            default:
                break;
        }

        return dialogObj;
    }

    public void getSharedplanData() {
        // Runs the database reads off the main thread. onPostExecute then runs on the main thread,
        // so fetchParticipants always starts after used_data is set.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // A local copy read again from preferences. It stays empty if the key is missing,
                // and then no entry matches.
                String subscriberId = "";
                long dataUsed = 0;

                SqliteHelper sqliteHelper = new SqliteHelper(NewSharedPlan.this);
                if (Utils.checkKey(NewSharedPlan.this, "subscriberId")) {
                    subscriberId = Utils.getPrefs(NewSharedPlan.this, "subscriberId");
                }
                SharedPlanModel sharedPlanModel = new SharedPlanModel();
                if (Utils.checkKey(NewSharedPlan.this, "sharedPlan")) {
                    String stringTemp = Utils.getPrefs(NewSharedPlan.this, "sharedPlan");
                    try {
                        JSONArray array = new JSONArray(stringTemp);
                        JSONObject obj = null;
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.getJSONObject(i);
                            // fromJson returns null for an entry that lacks a key. The
                            // getDevice_id call then throws, the general catch ends the scan, and
                            // the result is "0".
                            sharedPlanModel = fromJson(obj);
                            if (sharedPlanModel.getDevice_id().equalsIgnoreCase(subscriberId)) {
                                // Today's usage is taken only for the entry belonging to this
                                // device.
                                String[] dayMonth = sqliteHelper.getDayMonth();

                                // osType at 1 or above reads pieCharDayData, and anything lower
                                // reads getPieChartDayEntry. Both supply the usage at index 1.
                                if (osType >= 1) {
                                    long[] tempLong = sqliteHelper.pieCharDayData(dayMonth[0], dayMonth[1]);
                                    dataUsed = tempLong[1];

                                } else {
                                    long[] tempLong = sqliteHelper.getPieChartDayEntry(dayMonth[0], dayMonth[1]);
                                    dataUsed = tempLong[1];
                                }
                                // Integer division by 1024 truncates, so for example 5,242,880
                                // becomes 5120 and 1023 becomes 0.
                                dataUsed=dataUsed/1024;
                                return String.valueOf(dataUsed);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Returns "0" when there is no stored plan, no matching entry, or an error.
                return String.valueOf(dataUsed);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                used_data = result;

                fetchParticipants();
            }
        }.execute();
    }

}
