/*
 * Screen for shared plan allocation that inflates its layout and binds a user-data RecyclerView
 * and text views for the plan limit, allocated amount and extra data.
 */
package brireza.advanceddatamanager.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import brireza.advanceddatamanager.R;

public class SetAllocation extends AppCompatActivity{

    RecyclerView rvUserData;
    TextView tvSharedPlanLimit,tvSharedPlanAllocated, tvExtraData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, or every lookup returns null.
        setContentView(R.layout.activity_set_allocation);
        rvUserData = findViewById(R.id.rvUserData);
        tvSharedPlanLimit = findViewById(R.id.tvSharedPlanLimit);
        tvSharedPlanAllocated = findViewById(R.id.tvSharedPlanAllocated);
        tvExtraData = findViewById(R.id.tvExtraData);
    }
}
