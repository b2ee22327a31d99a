/*
 * Shows usage details for one app when Utils.isMarshmallowAndAbove returns true: name, icon,
 * package, an amount of data and an animated ring for its share. onCreate applies the soft-button
 * margin and resolves osType. initForNet then reads the package, connection type and percentages
 * from the launching Intent and looks the app up in the shared Utils.installedApps list.
 * setDataForNet draws those values, so it depends on initForNet having filled the fields first. A
 * connection of "wifi", "mobile" or "roaming" picks the accent colour; Back returns to
 * MainActivity.
 */
package brireza.advanceddatamanager.activity;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.other.Utils;

public class AppInfo extends AppCompatActivity {

    private String appN;
    private String packageN;
    private Long rxN;
    private Long txN;
    private String percent;
    private String maxPercent;
    private String connectionN;

    private ImageView backIV;
    private Button openBT;
    private TextView appNameTV, packageNameTV, rxTV, txTV, versionTV;
    private ImageView iconIV;
    private DonutProgress arc_progress;
    private BroadcastReceiver receiver;
    /**
     * Stays 0 until onCreate reads it. A value of 1 or more switches the screen to a single total
     * taken from the "totalData" extra instead of separate received and sent figures.
     */
    private int osType = 0;
    /**
     * Parsed from the "totalData" string extra only when osType is 1 or more; otherwise it stays
     * 0.
     */
    private long totalData;
    private LinearLayout llRx;
    TextView tvSent;
    private View viewLast;

    @Override
    @RequiresApi(api = 23)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen decorations, so content
        // can draw behind the system bars; the check skips it below API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.arc_layout);

        backIV = findViewById(R.id.backIV);
        appNameTV = findViewById(R.id.appNameTV);
        packageNameTV = findViewById(R.id.packageNameTV);
        iconIV = findViewById(R.id.iconIV);
        rxTV = findViewById(R.id.rxTV);
        txTV = findViewById(R.id.txTV);
        versionTV = findViewById(R.id.versionTV);
        openBT = findViewById(R.id.openBT);
        llRx = findViewById(R.id.llRx);
        tvSent = findViewById(R.id.tvSent);
        viewLast = findViewById(R.id.viewLast);

        try {
            // A non-numeric preference value raises NumberFormatException, which is caught,
            // leaving openBT with the margin from the layout.
            int marginBot = Integer.parseInt(Utils.getPrefs(this,"softButtonMargin"));
            Log.e("BottomNavigationMargin", "onCreate: "+String.valueOf(marginBot));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) openBT.getLayoutParams();
            params.bottomMargin = marginBot;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        try {
            // Any failure to read or parse the stored "osType" falls back to Utils.checkOS, so
            // osType is always set from one of the two sources.
            osType = Integer.parseInt(Utils.getPrefs(this,"osType"));
        }catch (Exception e){
            e.printStackTrace();
            osType = Utils.checkOS(this);
        }
        arc_progress = findViewById(R.id.arc_progress);

        // Both steps run only here and in this order, because setDataForNet reads the fields
        // initForNet fills; otherwise the views keep their layout defaults.
        if (Utils.isMarshmallowAndAbove(this)) {
            initForNet();
            setDataForNet();
        }
    }

    @RequiresApi(api = 23)
    private void setDataForNet() {
        appNameTV.setText(appN);
        packageNameTV.setText(packageN);
        // txN is assigned only when osType is 1 or more, so this guard keeps a null Long from
        // being passed on the other path.
        if(osType >= 1) {
            txTV.setText(Utils.getTotalDa(txN));
        }
        versionTV.setText(version);
        iconIV.setImageDrawable(icon);
        arc_progress.setUnfinishedStrokeColor(ContextCompat.getColor(this, R.color.white));
        // The percent values arrive as strings and are parsed here. For example, maxPercent "100"
        // and percent "37" animate the ring from 0 to 37 out of 100.
        arc_progress.setMax(Integer.parseInt(maxPercent));
        if (Integer.parseInt(percent) > 0){
            startCountAnimation(0,Integer.parseInt(percent), arc_progress);
        }
        else {
            // A percent of 0 or below is not animated; progress is set straight to 1.
            arc_progress.setProgress(1);
        }

        // Any other connection value keeps the white unfinished stroke set above and the default
        // text and button colours.
        if (connectionN.equalsIgnoreCase("wifi")){
            arc_progress.setFinishedStrokeColor(ContextCompat.getColor(this, R.color.wifi));
            arc_progress.setUnfinishedStrokeColor(ContextCompat.getColor(this, R.color.grey));
            txTV.setTextColor(ContextCompat.getColor(this, R.color.wifi));
            openBT.setBackgroundColor(getResources().getColor(R.color.wifi));
        }else if(connectionN.equalsIgnoreCase("mobile")){
            arc_progress.setFinishedStrokeColor(ContextCompat.getColor(this, R.color.mobile));
            arc_progress.setUnfinishedStrokeColor(ContextCompat.getColor(this, R.color.grey));
            txTV.setTextColor(ContextCompat.getColor(this, R.color.mobile));
            openBT.setBackgroundColor(getResources().getColor(R.color.mobile));
        }else if(connectionN.equalsIgnoreCase("roaming")){
            arc_progress.setFinishedStrokeColor(getColor(R.color.roaming));
            arc_progress.setUnfinishedStrokeColor(ContextCompat.getColor(this, R.color.grey));
            txTV.setTextColor(ContextCompat.getColor(this, R.color.roaming));
            openBT.setBackgroundColor(getResources().getColor(R.color.roaming));
        }
    }

    /**
     * Runs a one-second integer animation and pushes each frame's value into the ring. The
     * animated value is an Integer, so toString followed by parseInt gives back the same number.
     */
    private void startCountAnimation(int initialValue, int finalValue, final DonutProgress arc_progress) {
        ValueAnimator animator = ValueAnimator.ofInt(initialValue, finalValue);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arc_progress.setProgress(Integer.parseInt(animation.getAnimatedValue().toString()));
            }
        });
        animator.start();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initForNet() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onBackPressed();
            }
        });
        PackageManager pm = getPackageManager();
        // Supplied by whichever screen starts this one; the percent strings are parsed later in
        // setDataForNet.
        packageN = getIntent().getStringExtra("packageNet");
        connectionN = getIntent().getStringExtra("connectionNet");
        percent = getIntent().getStringExtra("percentNet");
        maxPercent = getIntent().getStringExtra("percentmaxNet");
        if(osType >= 1) {
            totalData = Long.parseLong(getIntent().getStringExtra("totalData"));
        }

        // Scans the shared installed-app list for a case-insensitive package match and stops at
        // the first one. Each non-matching entry sets appN to the package name, so with no match
        // the package name is shown as the app name. An empty list leaves appN, icon and version
        // null.
        for (int i = 0; i < Utils.installedApps.size(); i++) {
            if(Utils.installedApps.get(i).packageName.equalsIgnoreCase(packageN)) {
                appN = (String) Utils.installedApps.get(i).loadLabel(pm);
                icon = Utils.installedApps.get(i).loadIcon(pm);
                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(packageN, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                version = pInfo.versionName;
                break;
            }
            else{
                appN = packageN;
            }
        }
        if(osType >= 1){
            // With a single total, the received row and the last divider are hidden, and INVISIBLE
            // keeps their space. The sent label is renamed to describe the total.
            llRx.setVisibility(View.INVISIBLE);
            viewLast.setVisibility(View.INVISIBLE);
            tvSent.setText("Total Data Used");
            txN = totalData;
            txTV.setText(Utils.getTotalDa(txN));
        }
    }
    private String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private String SCHEME = "package";
    private String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private String APP_PKG_NAME_22 = "pkg";
    private Drawable icon;

    /**
     * Takes a View so it can be bound as a click handler. It uses packageN, so it needs initForNet
     * to have run.
     */
    public void infoApp(View view) {
        Intent intent = new Intent();
        int apiLevel = Build.VERSION.SDK_INT;
        // From API 9 the system details screen is opened with a "package:" URI. Older levels
        // address the Settings component directly, with the extra key chosen by whether the level
        // is exactly 8.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, packageN, null);
            intent.setData(uri);
        } else {
            String extraKey = apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22 : APP_PKG_NAME_21;
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(extraKey, packageN);
        }
        startActivity(intent);
    }

    public void openApp(View view) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity or is
        // not installed, which leads to the toast.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageN);
        if (launchIntent != null) {
            startActivity(launchIntent);//null pointer check in case package name was not found
        }else {
            Toast.makeText(this, "This cannot be open!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started and this screen finishes.
        super.onBackPressed();
        startActivity(new Intent(AppInfo.this, MainActivity.class));
        finish();
    }
    String version;

}
