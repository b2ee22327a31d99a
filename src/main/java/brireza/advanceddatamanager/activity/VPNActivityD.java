/*
 * Lets the user pick installed apps for the VPN service and, on leaving, starts or stops that
 * service from the saved "blocked" list. onCreate finds the views, then setAppList runs an
 * AsyncTask: it reads the saved list on the main thread, scans installed packages on a worker
 * thread into the shared Utils.vpnList with each app's checked state, and binds that list to a
 * VpnAppsAdapterD. Both back press and the key icon open an exit dialog. Its confirm button copies
 * the saved list into Utils.serviceList and then either gets VPN consent and starts VPNService, or
 * sends a stop action when the list is empty.
 */
package brireza.advanceddatamanager.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.adapter.VpnAppsAdapterD;
import brireza.advanceddatamanager.model.VpnAppsModel;
import brireza.advanceddatamanager.other.Utils;
import brireza.advanceddatamanager.other.VPNService;

public class VPNActivityD extends AppCompatActivity {

    /**
     * Request code for the system VPN consent screen, also passed to the direct onActivityResult
     * call when consent is already granted.
     */
    private static final int REQUEST_START_VPN = 111;
    private RecyclerView recyclerViewRV;
    private TextView instructionTV;
    private ProgressBar progressCircle;
    private ImageView keyIV;
    /**
     * Package names saved under "blocked"; onPreExecute swaps in the stored list and
     * doInBackground marks an app as checked when its package name is in it.
     */
    private List<String> list = new ArrayList<>();
    private VpnAppsAdapterD adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn);
        // On KitKat and later, FLAG_LAYOUT_NO_LIMITS lets the window draw beyond the screen
        // decorations.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_vpn);
        // init must run before setAppList, because onPreExecute shows progressCircle, which init
        // looks up.
        init();
        setAppList();
    }

    private void init() {
        instructionTV = findViewById(R.id.instructionTV);
        recyclerViewRV = findViewById(R.id.recyclerViewRV);
        progressCircle = findViewById(R.id.progressCircle);
        keyIV = findViewById(R.id.keyIV);
        // The key icon goes through onBackPressed, so it also opens the exit dialog instead of
        // closing the screen.
        keyIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; the user leaves only through one of the
        // dialog's two buttons.
        showExitDialog();
    }

    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // From M on the dialog gets a title; older versions drop the title bar, which
        // requestFeature must do before setContentView.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            dialog.setTitle("Make Changes Before Exit?");
        } else {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.dialog_vpn_exit);
        TextView remindBT = dialog.findViewById(R.id.remindBT);
        Button rateBT = dialog.findViewById(R.id.rateBT);

        rateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // serviceList is rebuilt from storage on each click, so it matches the last saved
                // selection; three stored names give size 3 and the VPN starts.
                Utils.serviceList.clear();
                if (Utils.locallyRetrieveLst(VPNActivityD.this, "blocked") != null) {
                    for (int i =0;i<Utils.locallyRetrieveLst(VPNActivityD.this, "blocked").size();i++) {
                        Utils.serviceList.add(Utils.locallyRetrieveLst(VPNActivityD.this, "blocked").get(i));
                    }
                }

                // With an empty selection there is nothing to route, so the service is told to
                // stop and the user returns to MainActivity.
                if (Utils.serviceList.size()!=0) {
                    startVPN();
                }else{
                    stopVpn();
                    startActivity(new Intent(VPNActivityD.this,MainActivity.class));
                    finish();
                }
                dialog.dismiss();
            }
        });
        remindBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Leaves without applying changes: the "checkedList" pref is removed and the VPN
                // state is left as it is.
                Utils.removePrefs(VPNActivityD.this,"checkedList");
                startActivity(new Intent(VPNActivityD.this,MainActivity.class));
                finish();
            }
        });
        dialog.show();
    }
    private void stopVpn() {
        // Stopping is requested by sending VPNService an intent with a custom action through
        // startService, not by stopService.
        Intent intent = new Intent(this, VPNService.class);
        intent.setAction("com.example.android.vpnDatamanager.STOP");
        startService(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private void setAppList() {
         // onPreExecute and onPostExecute run on the main thread and may touch views;
         // doInBackground runs on a worker thread and only builds the list.
         new AsyncTask<Void, Void, Void>() {
             @Override
             protected void onPreExecute() {
                 super.onPreExecute();
                 progressCircle.setVisibility(View.VISIBLE);
                 list.clear();
                 if (Utils.locallyRetrieveLst(VPNActivityD.this, "blocked") != null) {
                     list = Utils.locallyRetrieveLst(VPNActivityD.this, "blocked");
                     for (int i = 0;i<list.size();i++) {
                     }
                 }
             }

             @Override
             protected Void doInBackground(Void... voids) {
                 PackageManager pm = getPackageManager();
                 packages = pm.getInstalledPackages(0);
                 // vpnList is cleared before the scan so that reopening the screen does not add
                 // every app a second time.
                 Utils.vpnList.clear();
                 for (int i = 0;i<packages.size(); i++) {
                     PackageInfo p = packages.get(i);
                     // Only non-system apps get an entry here; checked is true when the saved list
                     // holds the package name, so with nothing saved every app starts unchecked.
                     if (!isSystemPackage(p) && !Utils.vpnList.contains(packages.get(i).packageName)) {
                         if (list.size()>0) {
                             if (list.contains(packages.get(i).packageName)) {
                                 Utils.vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), true, packages.get(i).packageName));
                             }else{
                                 Utils.vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), false, packages.get(i).packageName));
                             }
                         }else {
                             Utils.vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), false, packages.get(i).packageName));
                         }
                     }
                     // Chrome and YouTube are listed as well, whether or not they are system apps
                     if (packages.get(i).packageName.contains("com.android.chrome")) {
                         if (list.size() > 0 && list.contains("com.android.chrome")) {
                             Utils.vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), true, packages.get(i).packageName));
                         }else{
                             Utils.vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), false, packages.get(i).packageName));
                         }
                     }
                     // contains is a substring test, so any package whose name includes this text
                     // is added, and its checked state follows the saved list as above.
                     if (packages.get(i).packageName.contains("com.google.android.youtube")) {
                         if (list.size() > 0 && list.contains("com.google.android.youtube")) {
                             Utils.vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), true, packages.get(i).packageName));
                         }else{
                             Utils.vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), false, packages.get(i).packageName));
                         }
                     }
                 }
                 return null;
             }

             @Override
             protected void onPostExecute(Void aVoid) {
                 super.onPostExecute(aVoid);
                 recyclerViewRV.setLayoutManager(new LinearLayoutManager(VPNActivityD.this));
                 // The adapter gets the shared Utils.vpnList itself, so it works on the same list
                 // object the scan filled.
                 adapter = new VpnAppsAdapterD(VPNActivityD.this,Utils.vpnList);
                 recyclerViewRV.setAdapter(adapter);
                 progressCircle.setVisibility(View.GONE);
                 adapter.notifyDataSetChanged();
             }
         }.execute();
    }

    List<PackageInfo> packages;
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // The FLAG_SYSTEM bit in applicationInfo.flags marks an app installed in the system image;
        // any nonzero masked value counts as system.
        return((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)? true: false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter stays null until the background scan completes; after that, coming back to the
        // screen redraws the rows from vpnList.
        if (adapter!= null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void startVPN() {
        // prepare returns an Intent when the user must still grant VPN consent, and null when
        // consent is already held.
        Intent systemVpnIntent = VpnService.prepare(getApplicationContext());
        if (systemVpnIntent != null) {
            startActivityForResult(systemVpnIntent, REQUEST_START_VPN);
        } else {
            // With consent already held, this path reports RESULT_OK itself.
            onActivityResult(REQUEST_START_VPN, RESULT_OK, null);
        }
    }

    /**
     * Once consent is given, starts VPNService, moves to MainActivity and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_START_VPN && resultCode == RESULT_OK) {
            startService(new Intent(this, VPNService.class));
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
    }
}
