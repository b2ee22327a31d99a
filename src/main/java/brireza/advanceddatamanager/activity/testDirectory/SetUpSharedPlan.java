/*
 * A menu screen for setting up a shared plan with three routes: the back icon opens AllPlans, the
 * existing-plan row opens VerifyPin and the new-plan row opens NewSharedPlan. Each route finishes
 * this activity, so it does not stay on the back stack. The system back button picks its
 * destination from the "firstTimeSetUp" pref.
 */
package brireza.advanceddatamanager.activity.testDirectory;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.SetPhonePlanActivity;
import brireza.advanceddatamanager.other.Utils;

public class SetUpSharedPlan extends AppCompatActivity {

    public static final String LINK_ADMIN = "http://api.example/data-usage-app/register.php";
    LinearLayout llExistingPlan, llNewPlan;
    ImageView backIV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_set_up_shared_plan);

        findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetUpSharedPlan.this,AllPlans.class));
                finish();

            }
        });
        findViewById(R.id.llExistingPlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetUpSharedPlan.this,VerifyPin.class));
                finish();
            }
        });
        findViewById(R.id.llNewPlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetUpSharedPlan.this,NewSharedPlan.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // checkSP is tested first, so getPrefs is read only when the key exists. Only a stored
        // "false", in any case, leads to AllPlans; a missing key or any other value leads to
        // SetPhonePlanActivity.
        if (Utils.checkSP(SetUpSharedPlan.this, "firstTimeSetUp") && Utils.getPrefs(SetUpSharedPlan.this, "firstTimeSetUp").equalsIgnoreCase("false")) {
            startActivity(new Intent(SetUpSharedPlan.this,AllPlans.class));

        }else{
            startActivity(new Intent(SetUpSharedPlan.this,SetPhonePlanActivity.class));
        }
        // finish runs after either startActivity call, so this screen is gone whichever
        // destination is chosen.
        finish();
    }
}
