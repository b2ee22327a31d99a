/*
 * Shows and edits per-connection data-limit alerts for Wi-Fi, mobile and roaming, each with a
 * daily and a monthly limit, all kept as string preferences through Utils. Keys are built from a
 * connection letter (w, m, r) and a period letter (d, m): the bare pair holds the unit ("MB" or
 * "GB"), and the suffixes "Limit", "Check" and "Notification" hold the number, the checkbox state
 * and the alert flag. On start the activity finds its views, rebuilds the limit rows and checkbox
 * states from those preferences, then waits for taps. Tapping a connection row opens a dialog
 * whose Set button writes or clears both limits for that connection and refreshes the matching
 * rows. The checkbox listeners write their "Check" keys straight back on every toggle.
 */
package brireza.advanceddatamanager.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.other.Utils;

/**
 * Screen state lives mostly in preferences rather than in fields, so every method here reads and
 * writes the same keys and must agree on their names.
 */
public class AlarmManagerActivity extends AppCompatActivity {

    /**
     * Bottom-most view of the layout; init gives it a bottom margin read from the
     * "softButtonMargin" preference.
     */
    private View lastView;
    private ImageView backIV;
    /**
     * Hold the trimmed limit text from the latest Set for each connection and period, or null when
     * that limit was cleared; they are only assigned inside the Set handler.
     */
    private String wifiDailyS, wifiMonthlyS, mobileDailyS, mobileMonthlyS, roamingDailyS, roamingMonthlyS;
    private TextView wifiDailyTV, wifiMonthTV, mobileDailyTV, mobileMonthTV, roamingDailyTV, roamingMonthTV;
    private LinearLayout selectWifiLL, selectMobileLL, selectRoamingLL, customWifiOneLL, customMobileOneLL, RoamingOneLL, dailyWifiLL, dailyMobileLL, dailyRoamingLL;
    private CheckBox wifiOneCB, mobileOneCB, roamingOneCB, dailyRoamingCB, dailyMobileCB, dailyWifiCB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's system bars; the stored
        // bottom margin applied to lastView in init offsets the bottom content for this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.activity_alarm_manager);

        // init must run before showLimits and checkBoxInit, because those calls use the view
        // fields it assigns and would otherwise get null.
        init();

        // The third argument is the unit key and the fourth is the number key, so for Wi-Fi
        // monthly this reads "wmLimit" for the number and "wm" for the unit.
        showLimits(customWifiOneLL, wifiMonthTV, "wm", "wmLimit", "Monthly");
        showLimits(dailyWifiLL, wifiDailyTV, "wd", "wdLimit", "Daily");

        showLimits(customMobileOneLL, mobileMonthTV, "mm", "mmLimit", "Monthly");
        showLimits(dailyMobileLL, mobileDailyTV, "md", "mdLimit", "Daily");

        showLimits(RoamingOneLL, roamingMonthTV, "rm", "rmLimit", "Monthly");
        showLimits(dailyRoamingLL, roamingDailyTV, "rd", "rdLimit", "Daily");

        // The checkbox listeners are already attached by init, so a setChecked that changes the
        // state here also fires them and writes the same value back to the key.
        checkBoxInit(wifiOneCB, "wmCheck");
        checkBoxInit(mobileOneCB, "mmCheck");
        checkBoxInit(roamingOneCB, "rmCheck");
        checkBoxInit(dailyRoamingCB, "rdCheck");
        checkBoxInit(dailyMobileCB, "mdCheck");
        checkBoxInit(dailyWifiCB, "wdCheck");


    }

    /**
     * Shows the row only when the preference named by limitKey (the number) is non-empty, and
     * then sets the text to that number followed by the unit from unitKey, falling back to "MB"
     * when no unit is stored. Example: "wmLimit" = "500" and "wm" = "GB" gives "500GB"; "wm"
     * absent gives "500MB"; "wmLimit" absent hides the row. The time argument is not read.
     */
    @SuppressLint("SetTextI18n")
    private void showLimits(LinearLayout ll, TextView tv, String unitKey, String limitKey, String time) {
        if (!TextUtils.isEmpty(Utils.getPrefs(this, limitKey))) {
            ll.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(Utils.getPrefs(this, unitKey))) {
                // No separator is added, so the number and the unit appear joined together.
                tv.setText(Utils.getPrefs(this, limitKey).concat(Utils.getPrefs(this, unitKey)));
            } else
                tv.setText(Utils.getPrefs(this, limitKey).concat("MB"));
        } else ll.setVisibility(View.GONE);
    }

    /**
     * Restores a checkbox from its "Check" key: any stored value other than "true" (ignoring case)
     * unchecks it, and a missing or empty value counts as checked.
     */
    private void checkBoxInit(CheckBox checkBox, String key) {
        if (!TextUtils.isEmpty(Utils.getPrefs(this, key))) {
            if (Utils.getPrefs(this, key).equalsIgnoreCase("true"))
                checkBox.setChecked(true);
            else checkBox.setChecked(false);
        } else {
            // An absent key defaults to checked and is stored as "true", so later launches take
            // the first branch.
            checkBox.setChecked(true);
            Utils.setPrefs(this, key, "true");
        }
    }

    /**
     * Assigns every view field and attaches all click and checked-change listeners; it runs once
     * from onCreate.
     */
    private void init() {
        // Finds all the views with their id
        backIV = findViewById(R.id.backIV);

        wifiDailyTV = findViewById(R.id.wifiDailyTV);
        wifiMonthTV = findViewById(R.id.wifiMonthTV);

        mobileDailyTV = findViewById(R.id.mobileDailyTV);
        mobileMonthTV = findViewById(R.id.mobileMonthTV);

        roamingDailyTV = findViewById(R.id.roamingDailyTV);
        roamingMonthTV = findViewById(R.id.roamingMonthTV);

        selectWifiLL = findViewById(R.id.selectWifiLL);
        selectMobileLL = findViewById(R.id.selectMobileLL);
        selectRoamingLL = findViewById(R.id.selectRoamingLL);

        customWifiOneLL = findViewById(R.id.customWifiOneLL);
        customMobileOneLL = findViewById(R.id.customMobileOneLL);
        RoamingOneLL = findViewById(R.id.RoamingOneLL);

        dailyWifiLL = findViewById(R.id.dailyWifiLL);
        dailyMobileLL = findViewById(R.id.dailyMobileLL);
        dailyRoamingLL = findViewById(R.id.dailyRoamingLL);

        wifiOneCB = findViewById(R.id.wifiOneCB);
        mobileOneCB = findViewById(R.id.mobileOneCB);
        roamingOneCB = findViewById(R.id.roamingOneCB);
        dailyRoamingCB = findViewById(R.id.dailyRoamingCB);
        dailyMobileCB = findViewById(R.id.dailyMobileCB);
        dailyWifiCB = findViewById(R.id.dailyWifiCB);

        lastView = findViewById(R.id.lastView);
        try {
            // If "softButtonMargin" is missing or not an integer, parseInt throws
            // NumberFormatException, the catch only logs it, and lastView keeps its layout margin.
            // The params object is changed in place without a new setLayoutParams call.
            int marginBot = Integer.parseInt(Utils.getPrefs(this, "softButtonMargin"));
            Log.e("BottomNavigationMargin", "onCreate: " + String.valueOf(marginBot));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.lastView.getLayoutParams();
            params.bottomMargin = marginBot;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Each connection row opens the same dialog; the string passed selects which set of keys
        // Set will write.
        selectMobileLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog("mobile");
            }
        });

        selectRoamingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog("roaming");
            }
        });

        selectWifiLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog("wifi");
            }
        });

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Every checkbox mirrors its state into its own "Check" key on each change, so the
        // preference always follows what the user last ticked.
        wifiOneCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    Utils.setPrefs(AlarmManagerActivity.this, "wmCheck", "true");
                else
                    Utils.setPrefs(AlarmManagerActivity.this, "wmCheck", "false");
            }
        });

        mobileOneCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    Utils.setPrefs(AlarmManagerActivity.this, "mmCheck", "true");
                else
                    Utils.setPrefs(AlarmManagerActivity.this, "mmCheck", "false");
            }
        });

        roamingOneCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    Utils.setPrefs(AlarmManagerActivity.this, "rmCheck", "true");
                else Utils.setPrefs(AlarmManagerActivity.this, "rmCheck", "false");
            }
        });

        dailyRoamingCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    Utils.setPrefs(AlarmManagerActivity.this, "rdCheck", "true");
                else Utils.setPrefs(AlarmManagerActivity.this, "rdCheck", "false");
            }
        });

        dailyMobileCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    Utils.setPrefs(AlarmManagerActivity.this, "mdCheck", "true");
                else Utils.setPrefs(AlarmManagerActivity.this, "mdCheck", "false");

            }
        });

        dailyWifiCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    Utils.setPrefs(AlarmManagerActivity.this, "wdCheck", "true");
                else Utils.setPrefs(AlarmManagerActivity.this, "wdCheck", "false");
            }
        });

    }

    /**
     * Builds and shows a fresh dialog on every call; nothing from earlier dialogs is reused. Unit
     * toggles are saved as soon as they change, while the limit numbers are saved only when Set is
     * pressed.
     */
    private void showDialog(final String connection) {

        final Dialog dialog = new Dialog(AlarmManagerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm);
        dialog.setTitle("Set Alarm");

        final EditText dailyLimitET = dialog.findViewById(R.id.dailyLimitET);

        final EditText monthlyLimitET = dialog.findViewById(R.id.monthlyLimitET);

        final ToggleButton dataDailyTB = dialog.findViewById(R.id.dataDailyTB);

        final ToggleButton dataMonthlyTB = dialog.findViewById(R.id.dataMonthlyTB);

        // Checked means "GB" and unchecked means "MB". The toggles start on the stored units,
        // before their listeners are attached, so a toggle left untouched writes nothing and Set
        // keeps the unit it shows.
        dataDailyTB.setChecked(Utils.getPrefs(this, connection.substring(0, 1).concat("d")).equalsIgnoreCase("GB"));
        dataMonthlyTB.setChecked(Utils.getPrefs(this, connection.substring(0, 1).concat("m")).equalsIgnoreCase("GB"));
        dataDailyTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    saveDataType(connection, "GB", "d");
                else saveDataType(connection, "MB", "d");
            }
        });

        dataMonthlyTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    saveDataType(connection, "GB", "m");
                else saveDataType(connection, "MB", "m");
            }
        });

        final TextView setBT = dialog.findViewById(R.id.setBT);
        TextView cancelBT = dialog.findViewById(R.id.cancelBT);

        // Handles daily then monthly for the chosen connection; each limit is either stored and
        // shown, or cleared and hidden, independently of the other.
        setBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // equalsIgnoreCase matches the fixed strings passed by the row listeners; a value
                // matching none of the three branches saves nothing and just dismisses the dialog.
                if (connection.equalsIgnoreCase("wifi")) {
                    wifiDailyS = null;
                    // A limit is accepted when the trimmed text is non-empty and is not exactly
                    // "0", "00" or "000". Example: "  250 " trims to "250" and is stored as
                    // "wdLimit"; "00" is rejected and takes the clearing branch.
                    if (!TextUtils.isEmpty(dailyLimitET.getText().toString().trim()) && !dailyLimitET.getText().toString().trim().equalsIgnoreCase("0")
                            && !dailyLimitET.getText().toString().trim().equalsIgnoreCase("00") && !dailyLimitET.getText().toString().trim().equalsIgnoreCase("000")) {
                        wifiDailyS = dailyLimitET.getText().toString().trim();
                        Utils.setPrefs(AlarmManagerActivity.this, "wdLimit", wifiDailyS);
                        dailyWifiLL.setVisibility(View.VISIBLE);
                        // Uses the stored unit, which the toggle showed, if there is one;
                        // example: "wdLimit" = "250" and "wd" = "GB" shows "250GB".
                        if (!TextUtils.isEmpty(Utils.getPrefs(AlarmManagerActivity.this, "wd")))
                            wifiDailyTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "wdLimit").concat(Utils.getPrefs(AlarmManagerActivity.this, "wd")));
                        else {
                            // With no unit chosen, "MB" is written to the unit key so it matches
                            // the "MB" shown in the row and the value later read by showLimits.
                            Utils.setPrefs(AlarmManagerActivity.this, "wd", "MB");
                            wifiDailyTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "wdLimit").concat("MB"));
                        }
                        // Setting a limit always re-enables its checkbox key and its notification
                        // flag, whatever the checkbox showed before; the CheckBox view itself is
                        // not updated here.
                        Utils.setPrefs(AlarmManagerActivity.this, "wdCheck", "true");
                        Utils.setPrefs(AlarmManagerActivity.this, "wdNotification", "true");

                    } else {
                        // The clearing path removes the number, unit and check keys but sets the
                        // notification flag to "false" rather than removing it, then hides the
                        // row, so showLimits keeps it hidden on later launches.
                        dailyLimitET.setText("0");
                        wifiDailyS = null;
                        Utils.removePrefs(AlarmManagerActivity.this, "wdLimit");
                        Utils.removePrefs(AlarmManagerActivity.this, "wdCheck");
                        Utils.removePrefs(AlarmManagerActivity.this, "wd");
                        Utils.setPrefs(AlarmManagerActivity.this, "wdNotification", "false");
                        dailyWifiLL.setVisibility(View.GONE);
                    }

                    // The monthly limit is handled the same way as the daily one, using the "wm"
                    // keys and customWifiOneLL.
                    wifiMonthlyS = null;

                    if (!TextUtils.isEmpty(monthlyLimitET.getText().toString().trim()) && !monthlyLimitET.getText().toString().trim().equalsIgnoreCase("0")
                            && !monthlyLimitET.getText().toString().trim().equalsIgnoreCase("00") && !monthlyLimitET.getText().toString().trim().equalsIgnoreCase("000")) {
                        wifiMonthlyS = monthlyLimitET.getText().toString().trim();
                        Utils.setPrefs(AlarmManagerActivity.this, "wmLimit", wifiMonthlyS);
                        customWifiOneLL.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(Utils.getPrefs(AlarmManagerActivity.this, "wm")))
                            wifiMonthTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "wmLimit").concat(Utils.getPrefs(AlarmManagerActivity.this, "wm")));
                        else {
                            Utils.setPrefs(AlarmManagerActivity.this, "wm", "MB");
                            wifiMonthTV.setText(" ".concat(Utils.getPrefs(AlarmManagerActivity.this, "wmLimit")).concat("MB"));
                        }
                        Utils.setPrefs(AlarmManagerActivity.this, "wmCheck", "true");
                        Utils.setPrefs(AlarmManagerActivity.this, "wmNotification", "true");

                    } else {
                        monthlyLimitET.setText("0");
                        wifiMonthlyS = null;
                        Utils.removePrefs(AlarmManagerActivity.this, "wmLimit");
                        Utils.removePrefs(AlarmManagerActivity.this, "wm");
                        Utils.removePrefs(AlarmManagerActivity.this, "wmCheck");
                        Utils.setPrefs(AlarmManagerActivity.this, "wmNotification", "false");
                        customWifiOneLL.setVisibility(View.GONE);
                    }
                } else if (connection.equalsIgnoreCase("mobile")) {
                    // The mobile branch follows the Wi-Fi steps with the "md" and "mm" keys;
                    // because those unit keys are not cleared when the dialog opens, a unit chosen
                    // in an earlier dialog is still used here.
                    mobileDailyS = null;
                    if (!TextUtils.isEmpty(dailyLimitET.getText().toString().trim()) && !dailyLimitET.getText().toString().trim().equalsIgnoreCase("0")
                            && !dailyLimitET.getText().toString().trim().equalsIgnoreCase("00") && !dailyLimitET.getText().toString().trim().equalsIgnoreCase("000")) {
                        mobileDailyS = dailyLimitET.getText().toString().trim();
                        Utils.setPrefs(AlarmManagerActivity.this, "mdLimit", mobileDailyS);
                        dailyMobileLL.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(Utils.getPrefs(AlarmManagerActivity.this, "md")))
                            mobileDailyTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "mdLimit").concat(Utils.getPrefs(AlarmManagerActivity.this, "md")));
                        else {
                            Utils.setPrefs(AlarmManagerActivity.this, "md", "MB");
                            mobileDailyTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "mdLimit").concat("MB"));
                        }
                        Utils.setPrefs(AlarmManagerActivity.this, "mdCheck", "true");
                        Utils.setPrefs(AlarmManagerActivity.this, "mdNotification", "true");

                    } else {
                        dailyLimitET.setText("0");
                        mobileDailyS = null;
                        Utils.removePrefs(AlarmManagerActivity.this, "mdLimit");
                        Utils.removePrefs(AlarmManagerActivity.this, "mdCheck");
                        Utils.removePrefs(AlarmManagerActivity.this, "md");
                        Utils.setPrefs(AlarmManagerActivity.this, "mdNotification", "false");
                        dailyMobileLL.setVisibility(View.GONE);
                    }

                    // Monthly mobile limit, stored under "mmLimit" and shown in customMobileOneLL.
                    mobileMonthlyS = null;

                    if (!TextUtils.isEmpty(monthlyLimitET.getText().toString().trim()) && !monthlyLimitET.getText().toString().trim().equalsIgnoreCase("0")
                            && !monthlyLimitET.getText().toString().trim().equalsIgnoreCase("00") && !monthlyLimitET.getText().toString().trim().equalsIgnoreCase("000")) {
                        mobileMonthlyS = monthlyLimitET.getText().toString().trim();
                        Utils.setPrefs(AlarmManagerActivity.this, "mmLimit", mobileMonthlyS);
                        customMobileOneLL.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(Utils.getPrefs(AlarmManagerActivity.this, "mm")))
                            mobileMonthTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "mmLimit").concat(Utils.getPrefs(AlarmManagerActivity.this, "mm")));
                        else {
                            Utils.setPrefs(AlarmManagerActivity.this, "mm", "MB");
                            mobileMonthTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "mmLimit").concat("MB"));
                        }
                        Utils.setPrefs(AlarmManagerActivity.this, "mmCheck", "true");
                        Utils.setPrefs(AlarmManagerActivity.this, "mmNotification", "true");

                    } else {
                        monthlyLimitET.setText("0");
                        mobileMonthlyS = null;
                        Utils.removePrefs(AlarmManagerActivity.this, "mmLimit");
                        Utils.removePrefs(AlarmManagerActivity.this, "mmCheck");
                        Utils.removePrefs(AlarmManagerActivity.this, "mm");
                        Utils.setPrefs(AlarmManagerActivity.this, "mmNotification", "false");
                        customMobileOneLL.setVisibility(View.GONE);
                    }

                } else if (connection.equalsIgnoreCase("roaming")) {

                    // The roaming branch follows the same steps with the "rd" and "rm" keys, and
                    // its unit keys likewise survive from earlier dialogs.
                    roamingDailyS = null;

                    if (!TextUtils.isEmpty(dailyLimitET.getText().toString().trim()) && !dailyLimitET.getText().toString().trim().equalsIgnoreCase("0")
                            && !dailyLimitET.getText().toString().trim().equalsIgnoreCase("00") && !dailyLimitET.getText().toString().trim().equalsIgnoreCase("000")) {
                        roamingDailyS = dailyLimitET.getText().toString().trim();
                        Utils.setPrefs(AlarmManagerActivity.this, "rdLimit", roamingDailyS);

                        dailyRoamingLL.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(Utils.getPrefs(AlarmManagerActivity.this, "rd")))
                            roamingDailyTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "rdLimit").concat(Utils.getPrefs(AlarmManagerActivity.this, "rd")));
                        else {
                            Utils.setPrefs(AlarmManagerActivity.this, "rd", "MB");
                            roamingDailyTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "rdLimit").concat("MB"));
                        }
                        Utils.setPrefs(AlarmManagerActivity.this, "rdCheck", "true");
                        Utils.setPrefs(AlarmManagerActivity.this, "rdNotification", "true");
                    } else {
                        dailyLimitET.setText("0");
                        roamingDailyS = null;
                        Utils.removePrefs(AlarmManagerActivity.this, "rdLimit");
                        Utils.removePrefs(AlarmManagerActivity.this, "rd");
                        Utils.removePrefs(AlarmManagerActivity.this, "rdCheck");
                        Utils.setPrefs(AlarmManagerActivity.this, "rdNotification", "false");
                        dailyRoamingLL.setVisibility(View.GONE);
                    }

                    // Monthly roaming limit, stored under "rmLimit" and shown in RoamingOneLL.
                    roamingMonthlyS = null;

                    if (!TextUtils.isEmpty(monthlyLimitET.getText().toString().trim()) && !monthlyLimitET.getText().toString().trim().equalsIgnoreCase("0")
                            && !monthlyLimitET.getText().toString().trim().equalsIgnoreCase("00") && !monthlyLimitET.getText().toString().trim().equalsIgnoreCase("000")) {
                        roamingMonthlyS = monthlyLimitET.getText().toString().trim();
                        Utils.setPrefs(AlarmManagerActivity.this, "rmLimit", roamingMonthlyS);

                        RoamingOneLL.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(Utils.getPrefs(AlarmManagerActivity.this, "rm")))
                            roamingMonthTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "rmLimit").concat(Utils.getPrefs(AlarmManagerActivity.this, "rm")));
                        else {
                            Utils.setPrefs(AlarmManagerActivity.this, "rm", "MB");
                            roamingMonthTV.setText(Utils.getPrefs(AlarmManagerActivity.this, "rmLimit").concat("MB"));
                        }
                        Utils.setPrefs(AlarmManagerActivity.this, "rmCheck", "true");
                        Utils.setPrefs(AlarmManagerActivity.this, "rmNotification", "true");
                    } else {
                        monthlyLimitET.setText("0");
                        roamingMonthlyS = null;
                        Utils.removePrefs(AlarmManagerActivity.this, "rmLimit");
                        Utils.removePrefs(AlarmManagerActivity.this, "rmCheck");
                        Utils.removePrefs(AlarmManagerActivity.this, "rm");
                        Utils.setPrefs(AlarmManagerActivity.this, "rmNotification", "false");
                        RoamingOneLL.setVisibility(View.GONE);
                    }

                }
                // Runs after any branch, including when no branch matched.
                dialog.dismiss();
            }
        });

        // Cancel only closes the dialog: unit changes already written by the toggles stay as they
        // are.
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Builds the unit key from the connection's first letter plus the period letter, for example
     * ("mobile", "GB", "m") writes "GB" to "mm". Any connection other than "wifi" or "mobile"
     * falls through to the "r" keys.
     */
    private void saveDataType(String connection, String dataType, String time) {
        if (connection.equalsIgnoreCase("wifi"))
            Utils.setPrefs(this, "w".concat(time), dataType);
        else if (connection.equalsIgnoreCase("mobile"))
            Utils.setPrefs(this, "m".concat(time), dataType);
        else Utils.setPrefs(this, "r".concat(time), dataType);
    }

    /**
     * After the default back handling, a new MainActivity is started explicitly and this activity
     * is finished, so back always leads to MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(AlarmManagerActivity.this, MainActivity.class));
        finish();
    }
}
