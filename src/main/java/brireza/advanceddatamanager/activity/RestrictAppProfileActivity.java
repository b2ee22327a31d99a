/*
 * Lists the saved restriction profiles from SqliteHelper and lets the user create or edit one in a
 * dialog that shows the installed apps, each marked checked or unchecked. A profile is made active
 * by copying its restricted package names into Utils.serviceList and starting VPNService. The
 * field list is shared state: it holds the package names of the profile being edited or switched
 * on. setAppList fills it, the dialog adapter is given it, and the apply and switch handlers store
 * it and push it to the service. The "profileActive" preference records the name of the active
 * profile.
 */
package brireza.advanceddatamanager.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.adapter.ProfilesListAdapter;
import brireza.advanceddatamanager.adapter.VpnDialogAdapter;
import brireza.advanceddatamanager.model.ProfileVpn;
import brireza.advanceddatamanager.model.VpnAppsModel;
import brireza.advanceddatamanager.other.RecyclerTouchListener;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;
import brireza.advanceddatamanager.other.VPNService;

public class RestrictAppProfileActivity extends AppCompatActivity {

    /**
     * Request code for the system VPN consent screen; onActivityResult starts VPNService only when
     * this code comes back.
     */
    private static final int REQUEST_START_VPN = 111;

    ImageView backIV;
    ImageView ib_popup_menu1;
    private RecyclerView lvProfiles;
    /**
     * Installed packages from the latest setAppList scan, written on the background thread.
     */
    private List<PackageInfo> packages;
    private ProgressDialog progressDialog;
    /**
     * Rows shown by adapter; prepareList refills this same object in place, while the dialog's
     * apply handler swaps in a new list and builds a new adapter around it.
     */
    private ArrayList<ProfileVpn> profileList = new ArrayList<>();
    private ProfilesListAdapter adapter;
    /**
     * Package names of the profile being edited or switched on; handlers both clear it and
     * reassign it to a profile's own restricted list.
     */
    private ArrayList<String> list = new ArrayList<>();
    private SqliteHelper helper;

    /**
     * Rows for the edit dialog, cleared and rebuilt on every setAppList run.
     */
    public List<VpnAppsModel> vpnList = new ArrayList<>();
    private Button btnNewProfile;
    /**
     * onActivityResult writes the profile of this name only when it is non-empty; nothing here
     * assigns it.
     */
    String nameProfile = "";

    /**
     * Starts MainActivity as a new screen and finishes this one, instead of only popping back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the system bars; it is set only from
        // KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_restrict_app_profile);

        lvProfiles = findViewById(R.id.lvProfiles);
        backIV = findViewById(R.id.backIV);
        btnNewProfile = findViewById(R.id.btnSaveProfile);
        helper = new SqliteHelper(this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        lvProfiles.setLayoutManager(mLayoutManager);
        lvProfiles.setItemAnimator(new DefaultItemAnimator());
        // Switching a row on copies its restricted packages into list and saves them under the
        // profile name with status 1. It then marks that profile active, mirrors the names into
        // Utils.serviceList and runs the VPN flow. Switching off empties the service list and runs
        // the same flow, so the service starts with nothing restricted.
        adapter = new ProfilesListAdapter(this, profileList, new ProfilesListAdapter.SwitchClick() {
            @Override
            public void switchClicked(int position) {
                list.clear();
                Utils.serviceList.clear();
                list.addAll(profileList.get(position).getRestricted());
                Log.d("listSize", list.size() + " ");
                helper.updateProfile(profileList.get(position).getName(), 1, new Gson().toJson(list),0);
                Utils.setPrefs(RestrictAppProfileActivity.this, "profileActive", profileList.get(position).getName());
                Utils.serviceList.clear();
                Utils.serviceList.addAll(list);
                startVPN();
            }

            @Override
            public void switchUnclicked(int position) {
                Utils.serviceList.clear();
                startVPN();
            }
        });

        lvProfiles.setAdapter(adapter);

        ib_popup_menu1 = findViewById(R.id.ib_popup_menu1);
        // The popup opens at the right of the icon; only the Edit item does anything, opening the
        // dialog in create mode (-1).
        ib_popup_menu1.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RestrictAppProfileActivity.this, ib_popup_menu1, Gravity.RIGHT);
                popup.getMenuInflater().inflate(R.menu.add_profile, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.Edit) {
                            createDialog(-1);
                        } else if (item.getItemId() == R.id.delete) {
                        }
                        return true;
                    }
                });

                popup.show(); //showing popup menu
            }
        });


        // Same navigation as onBackPressed: start MainActivity, then finish.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("testingService", "start");
                startActivity(new Intent(RestrictAppProfileActivity.this, MainActivity.class));
                Log.d("testingService", "stop");
                finish();
            }
        });

        btnNewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog(-1);
            }
        });
        // A tap opens the edit dialog for that row; a long press asks whether to delete it.
        lvProfiles.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), lvProfiles, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                createDialog(position);
            }

            @Override
            public void onLongClick(View view, final int position) {
                // the first four profiles cannot be removed
                if (position < 4) {

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            RestrictAppProfileActivity.this);

                    alertDialogBuilder.setMessage("Remove profile: " + profileList.get(position).getName() + " ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // The database row goes first. If the deleted profile was the
                                    // active one, the marker becomes "true", and a profile named
                                    // "true", if present, supplies the new restricted list and
                                    // restarts the VPN flow. The in-memory row is removed only
                                    // afterwards, because position must still point at the deleted
                                    // profile during these checks.
                                    helper.deleteProfile(profileList.get(position).getName());
                                    if(Utils.getPrefs(RestrictAppProfileActivity.this,"profileActive").equalsIgnoreCase(profileList.get(position).getName())){
                                        Utils.setPrefs(RestrictAppProfileActivity.this,"profileActive","true");
                                        list.clear();
                                        Utils.serviceList.clear();
                                        for(int i=0;i<profileList.size();i++){
                                            if(profileList.get(i).getName().equalsIgnoreCase("true")){
                                                list=profileList.get(i).getRestricted();
                                                Utils.serviceList.addAll(list);
                                                startVPN();
                                                break;
                                            }
                                        }
                                    }
                                    profileList.remove(position);
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show alert
                    alertDialog.show();
                }
            }
        }));

        prepareList();
    }

    /**
     * Position -1 opens a blank dialog with an editable name. Any other position locks the name to
     * that profile and loads its apps. Apply stores list, marks the profile active, copies list
     * into Utils.serviceList and runs the VPN flow. It then reloads all profiles and installs a
     * fresh adapter with its own switch handlers.
     */
    public void createDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mode_profile);
        final EditText tvTitle = dialog.findViewById(R.id.tvProfileName);
        RecyclerView recyclerView = dialog.findViewById(R.id.lvAppList);
        Button dialogCancel = dialog.findViewById(R.id.dialogCancel);
        Button dialogApply = dialog.findViewById(R.id.dialogApply);
        ProgressBar pbar = dialog.findViewById(R.id.pbar);
        if (position != -1) {
            tvTitle.setEnabled(false);
            // Both branches load the app list on a background task, so the dialog first shows a
            // progress bar and the rows appear later.
            setAppList(recyclerView, profileList.get(position).getName(), pbar);
            tvTitle.setText(profileList.get(position).getName());
        } else {
            setAppList(recyclerView, "", pbar);
        }

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing updates the existing row with status 1; a new profile is added with
                // status 0 under the typed name.
                if (position != -1) {
                    helper.updateProfile(profileList.get(position).getName(), 1, new Gson().toJson(list),0);
                    Utils.setPrefs(RestrictAppProfileActivity.this, "profileActive", profileList.get(position).getName());
                    Utils.serviceList.clear();
                    Utils.serviceList.addAll(list);
                } else {
                    // Names that are empty or only whitespace are refused: "  " trims to empty, so
                    // the error is shown and nothing is saved or started.
                    if (tvTitle.getText() == null || tvTitle.getText().equals("") || TextUtils.isEmpty(tvTitle.getText().toString().trim())) {
                        tvTitle.setError("Please assign name");
                        return;
                    }
                    helper.addProfile(tvTitle.getText().toString(), 0, new Gson().toJson(list),0);
                    Utils.setPrefs(RestrictAppProfileActivity.this, "profileActive", tvTitle.getText().toString());
                    Utils.serviceList.clear();
                    Utils.serviceList.addAll(list);
                }
                startVPN();
                profileList.clear();
                // profileList now refers to a new list object that the old adapter does not hold,
                // so a new adapter is built around it.
                profileList = helper.readAllProfile();
                adapter = new ProfilesListAdapter(RestrictAppProfileActivity.this, profileList, new ProfilesListAdapter.SwitchClick() {
                    @Override
                    public void switchClicked(int position) {
                        list.clear();
                        Utils.serviceList.clear();
                        list = profileList.get(position).getRestricted();

                        if (list.size() == 0) {
                            profileList = helper.readAllProfile();
                            list = profileList.get(position).getRestricted();
                        }
                        Utils.serviceList.addAll(list);
                        startVPN();
                    }

                    @Override
                    public void switchUnclicked(int position) {
                        list.clear();
                        Utils.serviceList.clear();
                        startVPN();
                    }
                });
                lvProfiles.setAdapter(adapter);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Sends the STOP action to VPNService through startService.
     */
    private void stopVpn() {
        Intent intent = new Intent(this, VPNService.class);
        intent.setAction("com.example.android.vpnDatamanager.STOP");
        startService(intent);
    }

    /**
     * VpnService.prepare returns an Intent while user consent is still needed, and null once it
     * has been given. In the second case onActivityResult is called directly with RESULT_OK, so
     * both paths end in the same handler.
     */
    private void startVPN() {

        Intent systemVpnIntent = VpnService.prepare(getApplicationContext());
        if (systemVpnIntent != null) {
            startActivityForResult(systemVpnIntent, REQUEST_START_VPN);
        } else {
            onActivityResult(REQUEST_START_VPN, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The service is started whenever this request code returns, whatever the resultCode.
        if (requestCode == REQUEST_START_VPN) {
            Intent intent = new Intent(this, VPNService.class);
            startService(intent);
        }


        // This runs when the user refuses VPN consent. It resets the active marker to "true",
        // empties the service list and refreshes the profile rows.
        if (resultCode == RESULT_CANCELED) {
            if(nameProfile != null && !nameProfile.isEmpty()) {
                helper.updateProfile(nameProfile, 1, new Gson().toJson(list),0);
            }
            Utils.setPrefs(RestrictAppProfileActivity.this, "profileActive", "true");
            Utils.serviceList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True builds and shows a new non-cancelable spinner in the field. False dismisses only the
     * dialog the field holds now, and does nothing if none was ever shown.
     */
    public void progressDialog(boolean set) {
        if (set == true) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false); // set cancelable to false
            progressDialog.setMessage("Please wait!"); // set message
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // set style as spinner
            progressDialog.setProgress(0); // set initial progress to 0
            progressDialog.show(); // show progressdialog
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The steps run in order. onPreExecute runs on the UI thread: it shows the progress bar and
     * reads the profile's restricted names into list. doInBackground scans the installed packages
     * into vpnList. onPostExecute attaches a VpnDialogAdapter over vpnList and list.
     */
    @SuppressLint("StaticFieldLeak")
    private void setAppList(final RecyclerView recyclerView, final String profileName, final ProgressBar pbar) {
        (new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                list.clear();
                pbar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // If no profile is found, or it has no name, list stays empty and every app starts
                // unchecked.
                ProfileVpn profile = helper.readProfile(profileName);
                if (profile != null && profile.getName() != null) {
                    list = profile.getRestricted();
                }


            }

            @Override
            protected Void doInBackground(Void... params) {
                PackageManager pm = getPackageManager();
                packages = pm.getInstalledPackages(0);
                vpnList.clear();
                // Each non-system app gets one row, checked only when list holds its package name.
                // For example, with list = [a.b], package a.b is checked and c.d is not.
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo p = packages.get(i);
                    if (!isSystemPackage(p)) {
                        if (!vpnList.contains(packages.get(i).packageName)) {
                            if (list.size() > 0) {
                                if (list.contains(packages.get(i).packageName)) {

                                    vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), true, packages.get(i).packageName));
                                } else {

                                    vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), false, packages.get(i).packageName));
                                }

                            } else {

                                vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), false, packages.get(i).packageName));
                            }

                        }
                    }
                    // Chrome and YouTube get rows even when they are system apps. contains matches
                    // any package name that includes the text. A matching package that is not a
                    // system app already has a row from the block above and gets a second one
                    // here.
                    if (packages.get(i).packageName.contains("com.android.chrome")) {
                        // The row is unchecked unless list is non-empty and contains this exact
                        // name.
                        if (!(list.size() > 0) || !list.contains("com.android.chrome")) {
                            vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), false, packages.get(i).packageName));
                        } else {
                            vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), true, packages.get(i).packageName));
                        }
                    }
                    if (packages.get(i).packageName.contains("com.google.android.youtube")) {
                        if (!(list.size() > 0) || !list.contains("com.google.android.youtube")) {
                            vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), false, packages.get(i).packageName));
                        } else {
                            vpnList.add(new VpnAppsModel(packages.get(i).applicationInfo.loadLabel(pm).toString(), packages.get(i).applicationInfo.uid, packages.get(i).applicationInfo.loadIcon(pm), true, packages.get(i).packageName));
                        }
                    }
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                pbar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(RestrictAppProfileActivity.this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(new VpnDialogAdapter(RestrictAppProfileActivity.this, vpnList, list));
                // The profiles list is refreshed too, although this task does not change
                // profileList.
                adapter.notifyDataSetChanged();

            }
        }).execute();
    }

    /**
     * The FLAG_SYSTEM bit marks apps installed in the system image; apart from the two names
     * above, such apps are left out of the dialog.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * profileList is refilled in place because adapter holds this same object, so
     * notifyDataSetChanged shows the database rows.
     */
    public void prepareList() {
        profileList.clear();
        profileList.addAll(helper.readAllProfile());
        adapter.notifyDataSetChanged();
    }
}
