/*
 * Shows the final setup screen. Its button opens MainActivity. Back ends setup by storing
 * "firstTimeSetUp" as "false" and sending the user to the home screen. The button's bottom margin
 * comes from the "softButtonMargin" preference when that holds an integer.
 */
package brireza.advanceddatamanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.other.Utils;

public class AllSetActivity extends AppCompatActivity {

    private Button getStartedBT;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_set);

        getStartedBT = findViewById(R.id.getStartedBT);

        try {
            // A value that does not parse as an integer throws NumberFormatException, which is
            // caught, so the layout's own margin stays in force.
            int marginBot = Integer.parseInt(Utils.getPrefs(this,"softButtonMargin"));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getStartedBT.getLayoutParams();
            params.bottomMargin = marginBot;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        getStartedBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AllSetActivity.this,MainActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The flag is written only on Back, so leaving through the button does not change it here.
        Utils.setPrefs(this, "firstTimeSetUp", "false");
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory( Intent.CATEGORY_HOME );
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }
}
