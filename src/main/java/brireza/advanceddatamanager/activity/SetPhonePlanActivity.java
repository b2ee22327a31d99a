/*
 * Shows the plan-type choice screen, the launcher's first screen until setup is done; after that
 * it opens MainActivity at once. On creation it starts DataService: a plain start on API 23 to
 * 25, a foreground start on 26 and above. It then binds four views to one click handler, keyed by
 * a string. "regular" and "roaming" open SetUPlansActivity with the key as the "what" extra,
 * "shared" opens SetUpSharedPlan, and "skip" opens AllSetActivity. Every click then finishes this
 * activity.
 */
package brireza.advanceddatamanager.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.testDirectory.SetUpSharedPlan;
import brireza.advanceddatamanager.other.DataService;
import brireza.advanceddatamanager.other.Utils;

public class SetPhonePlanActivity extends AppCompatActivity {

    private LinearLayout setWifiLL, setMobileLL, setRoamingLL;
    private TextView skipTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once setup is done, the launcher goes straight to the home screen.
        if (Utils.getPrefs(this, "firstTimeSetUp").equalsIgnoreCase("false")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_set_alarm_plan);

        init();
    }

    private void init() {
        setWifiLL=findViewById(R.id.setWifiLL);
        setMobileLL=findViewById(R.id.setMobileLL);
        setRoamingLL=findViewById(R.id.setRoamingLL);
        skipTV=findViewById(R.id.skipTV);

        //start service
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <Build.VERSION_CODES.O) {
            startService(new Intent(this, DataService.class));
        }else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, DataService.class));
        }

        // Each key must match one of the strings tested in the click handler, or the click only
        // finishes the screen.
        onClickListner(setWifiLL,"regular");
        onClickListner(setMobileLL,"shared");
        onClickListner(setRoamingLL,"roaming");
        onClickListner(skipTV,"skip");

    }

    /**
     * key is final because the anonymous listener captures it, and it is compared without regard
     * to case.
     */
    private void onClickListner(View view, final String key) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent is built up front but used only by the "regular" and "roaming"
                // branches, which differ only in the "what" value they pass.
                Intent intent=new Intent(SetPhonePlanActivity.this,SetUPlansActivity.class);

                if (key.equalsIgnoreCase("regular")){
                    intent.putExtra("what",key);
                    startActivity(intent);
                }else if (key.equalsIgnoreCase("shared")){
                    startActivity(new Intent(SetPhonePlanActivity.this, SetUpSharedPlan.class));
                }else if(key.equalsIgnoreCase("roaming")){
                    intent.putExtra("what",key);
                    startActivity(intent);
                }else if (key.equalsIgnoreCase("skip")){
                    startActivity(new Intent(SetPhonePlanActivity.this, AllSetActivity.class));
                }
                // This runs after every branch, so the chooser is closed once the next screen has
                // been started.
                finish();
            }
        });
    }
}
