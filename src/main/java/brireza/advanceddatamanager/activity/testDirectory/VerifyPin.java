/*
 * Registers this device in a shared data plan group using a typed device name and PIN, then loads
 * and shows the group's subscribers. A random subscriber id is kept in preferences and identifies
 * the device in both Volley requests. The Verify button runs registerUser, and its reply calls
 * fetchParticipants. That method refills mainList, which the list adapter also uses, saves the
 * group under the "sharedPlan" preference and swaps the Verify button for Done. The Done and back
 * actions pick the next screen from the "firstTimeSetUp" preference.
 */
package brireza.advanceddatamanager.activity.testDirectory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.AllSetActivity;
import brireza.advanceddatamanager.activity.SetPhonePlanActivity;
import brireza.advanceddatamanager.adapter.SharedPlanAdapter;
import brireza.advanceddatamanager.model.SharedPlanModel;
import brireza.advanceddatamanager.other.FetchData;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPin extends AppCompatActivity {

    /**
     * Both endpoints take POST requests whose form parameters come from the getParams overrides in
     * registerUser and fetchParticipants.
     */
    public static final String LINK_ALL_USERS = "https://www.sharedplan.example/data-usage-app/get_subscribers.php"; //get all other subscribers
    public static final String LINK_ADMIN = "https://www.sharedplan.example/data-usage-app/register.php";   //register new member in the group
    //view structure variables
    EditText etDeviceName, etPIN;
    SqliteHelper helper;
    Button btnDone, btnVerify;
    TextView tvUsersList;
    /**
     * These fields are reused for every array element in fetchParticipants, so afterwards they
     * hold the values of the last subscriber parsed.
     */
    String uid, device_name, device_id, pin, data_limit, used_data, type, start_date, cycle, subscriberId;
    private ProgressDialog progressDialog;  //shown while the request is running
    //list views for other subscribers
    SharedPlanAdapter adapter;
    private ListView lvPlanList;

    /**
     * The adapter gets this same list object, so it is changed in place with clear and add,
     * followed by notifyDataSetChanged; giving the field a new list would leave the adapter
     * showing the old one.
     */
    ArrayList<SharedPlanModel> mainList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window draw beyond the screen decorations, and it is only
        // applied on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {	//make view full screen-ish
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(brireza.advanceddatamanager.R.layout.activity_verify_pin); // set xml element for this.java
        etDeviceName = findViewById(brireza.advanceddatamanager.R.id.etDeviceName);
        etPIN = findViewById(brireza.advanceddatamanager.R.id.etPIN);
        helper = new SqliteHelper(this);

        lvPlanList = findViewById(brireza.advanceddatamanager.R.id.lvPlanList);	//listview for subscribers

        btnDone = findViewById(brireza.advanceddatamanager.R.id.btnDone);
        btnVerify = findViewById(brireza.advanceddatamanager.R.id.btnVerify);

        tvUsersList = findViewById(brireza.advanceddatamanager.R.id.tvUsersList);
        // Done stays hidden until fetchParticipants has loaded the group.
        btnDone.setVisibility(View.GONE);
        adapter = new SharedPlanAdapter(this, mainList, false);
        lvPlanList.setAdapter(adapter);

        // Reusing the stored id lets the device register under the same id on every launch; on the
        // first run a random UUID is made and saved.
        if (Utils.checkKey(this, "subscriberId")) {
            subscriberId = Utils.getPrefs(this, "subscriberId");

        } else {
            String uniqueID = UUID.randomUUID().toString();
            Utils.setPrefs(this, "subscriberId", uniqueID);
            subscriberId = uniqueID;

        }
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the checks, so each early exit below must dismiss it;
                // only the registerUser path leaves it open for the response listeners to close.
                progressDialog();
                if(!Utils.isOnline(VerifyPin.this)) {
                    progressDialog.dismiss();
                    // showDialog calls onCreateDialog with this id the first time, and the
                    // activity then reuses the dialog it built.
                    showDialog(DIALOG_ERROR_CONNECTION);
                }else {
                    if (etPIN.getText().toString().isEmpty()) {
                        progressDialog.dismiss();
                        etPIN.setError("Please enter PIN");
                    } else if (etDeviceName.getText().toString().isEmpty()) {
                        progressDialog.dismiss();
                        etDeviceName.setError("Please assign device any name");
                    } else {
                        registerUser();
                    }
                }
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VerifyPin.this, "Shared plan setting completed", Toast.LENGTH_SHORT).show();
                // If Utils.checkSP passes for "firstTimeSetUp" this goes to AllPlans, otherwise to
                // AllSetActivity; finish removes this screen from the back stack.
                if (Utils.checkSP(VerifyPin.this, "firstTimeSetUp")) {
                    startActivity(new Intent(VerifyPin.this, AllPlans.class));
                } else {
                    startActivity(new Intent(VerifyPin.this, AllSetActivity.class));
                }
                finish();
            }
        });

        findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VerifyPin.this, SetUpSharedPlan.class));
                finish();
            }
        });
    }

    //show message if internet not available
    static final int DIALOG_ERROR_CONNECTION = 1;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DIALOG_ERROR_CONNECTION returns null, so no dialog is shown for it.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ERROR_CONNECTION:
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
                errorDialog.setTitle("Error");
                errorDialog.setMessage("No internet connection.");
                errorDialog.setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                );
                dialog = errorDialog.create();
                break;
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike Done, this also checks the stored value: a key holding "False" or "false" leads
        // to AllPlans, while a missing key or "true" leads to SetPhonePlanActivity.
        if (Utils.checkSP(this, "firstTimeSetUp") && Utils.getPrefs(this, "firstTimeSetUp").equalsIgnoreCase("false")) {
            startActivity(new Intent(VerifyPin.this, AllPlans.class));
        } else {
            startActivity(new Intent(VerifyPin.this, SetPhonePlanActivity.class));
        }
        finish();
    }


    /**
     * Each call makes a new ProgressDialog and overwrites the field, so later dismiss calls only
     * reach the most recent dialog.
     */
    public void progressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Verifying!");
        progressDialog.setTitle("Please wait ");
        progressDialog.show();

    }

    //to register a new device to this group code
    public void registerUser() {
        // The request goes on the shared queue from FetchData, and Volley delivers both listeners
        // on the main thread, so they can touch views directly.
        FetchData.getInstance(VerifyPin.this).getRequestQueue().add(new StringRequest(Request.Method.POST, LINK_ADMIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("valRes", response);
                progressDialog.dismiss();


                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // getString throws JSONException if "status" is missing; the catch below only
                    // logs it, and the dialog was already dismissed above.
                    final String status = jsonObject.getString("status");


                    // Status "1" and "2" both go on to fetchParticipants and differ only in the
                    // toast; any other value stops here.
                    if (status.equalsIgnoreCase("1")) {
                        progressDialog.dismiss();
                        Toast.makeText(VerifyPin.this, "PIN verified successfully!", Toast.LENGTH_SHORT).show();
                        fetchParticipants();
                    } else if (status.equalsIgnoreCase("2")) {
                        progressDialog.dismiss();
                        Toast.makeText(VerifyPin.this, "Incorrect PIN", Toast.LENGTH_SHORT).show();
                        fetchParticipants();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(VerifyPin.this, "Something went wrong. Please try later", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("CAT", error.toString());
                // A network or server error only closes the dialog and logs, leaving the form as
                // it was so the user can press Verify again.
                progressDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams while building the body, so the EditText values are read
                // when the request is sent, not when it is queued.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("type", "subscriber");
                params.put("device_name", etDeviceName.getText().toString());
                params.put("device_id", subscriberId);
                params.put("pin", etPIN.getText().toString());

                return params;
            }

        });

    }

    public void fetchParticipants() {
        // The request sends the same subscriberId and PIN, along with a fixed used_data of "0" and
        // data_format "MB".
        FetchData.getInstance(VerifyPin.this).getRequestQueue().add(new StringRequest(Request.Method.POST, LINK_ALL_USERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("valRes", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The list is emptied once the reply parses, before the status is checked, so
                    // a reply with a status other than "1" leaves mainList empty.
                    mainList.clear();
                    final String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("1")) {

                        JSONArray arr = jsonObject.getJSONArray("data");
                        // The raw array is stored under "sharedPlan" first; saveDataToSF later
                        // overwrites the same key with the Gson form of mainList.
                        Utils.setPrefs(VerifyPin.this, "sharedPlan", arr.toString());
                        Utils.setPrefs(VerifyPin.this, "OTN", "true");

                        // Every element needs all nine keys. A missing key throws, which ends the
                        // loop and skips the view updates below. For example, if the second of
                        // three entries lacks "cycle", mainList keeps only the first entry and
                        // Verify stays visible.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);

                            uid = obj.getString("uid");
                            device_name = obj.getString("device_name");
                            device_id = obj.getString("device_id");
                            pin = obj.getString("pin");
                            // The server key "total_data" goes into the data_limit argument of the
                            // constructor.
                            data_limit = obj.getString("total_data");
                            used_data = obj.getString("used_data");
                            type = obj.getString("type");
                            start_date = obj.getString("start_date");
                            cycle = obj.getString("cycle");

                            mainList.add(new SharedPlanModel(uid, device_name, device_id, pin, data_limit, used_data, type, start_date, cycle));

                        }

                        btnVerify.setVisibility(View.GONE);
                        btnDone.setVisibility(View.VISIBLE);

                        saveDataToSF(mainList, "sharedPlan");
                        adapter.notifyDataSetChanged();
                        tvUsersList.setVisibility(View.VISIBLE);

                        // This reads back the "sharedPlan" value that saveDataToSF just wrote and
                        // rebuilds models from it with fromJson; an entry that fails there is
                        // added as null.
                        ArrayList<SharedPlanModel> modelList = new ArrayList<>();
                        String tempString = Utils.getPrefs(VerifyPin.this, "sharedPlan");
                        Log.d("tempString", tempString);

                        JSONArray array;
                        try {
                            array = new JSONArray(tempString);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                modelList.add(fromJson(object));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("CAT", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // Unlike registerUser, this request sends no device_name.
                params.put("type", "subscriber");
                params.put("device_id", subscriberId);
                params.put("pin", etPIN.getText().toString());
                params.put("used_data", "0");
                params.put("data_format", "MB");


                return params;
            }

        });

    }

    /**
     * fromJson reads the same nine keys as fetchParticipants through setters; if any key is
     * missing it returns null rather than a partly filled model.
     */
    public SharedPlanModel fromJson(JSONObject jsonObject) {

        SharedPlanModel model = new SharedPlanModel();

        try {
            model.setTotal_data(jsonObject.getString("total_data"));
            model.setDevice_id(jsonObject.getString("device_id"));
            model.setDevice_name(jsonObject.getString("device_name"));
            model.setPin(jsonObject.getString("pin"));
            model.setType(jsonObject.getString("type"));
            model.setUid(jsonObject.getString("uid"));
            model.setUsed_data(jsonObject.getString("used_data"));
            model.setCycle(jsonObject.getString("cycle"));
            model.setStart_date(jsonObject.getString("start_date"));

        } catch (JSONException e) {
            e.printStackTrace();
            model = null;
        }


        return model;
    }

    private void saveDataToSF(ArrayList<SharedPlanModel> arraylist, String planName) {

        Gson gson = new Gson();
        // The TypeToken keeps the generic element type so that Gson serialises the list as an
        // ArrayList of SharedPlanModel.
        String listString = gson.toJson(arraylist, new TypeToken<ArrayList<SharedPlanModel>>() {
        }.getType());
        JSONArray jsonArray = null;
        try {
            // The Gson string is parsed back into a JSONArray before it is stored, and if that
            // parse throws, the preference keeps its earlier value.
            jsonArray = new JSONArray(listString);
            Utils.setPrefs(this, planName, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
