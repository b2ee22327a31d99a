/*
 * Shows the same app details layout as AppInfo when Utils.isMarshmallowAndAbove returns false. It
 * fills the screen from extras passed by the caller: name, package, received and sent byte counts,
 * percent, max and connection type. onCreate reads those extras, and init then binds views,
 * colours and animates the ring, sets the two byte totals and finds the app's icon through
 * Utils.getAppList. When that check returns true, nothing is read and the layout shows its
 * defaults. Buttons open the system app details or launch the app, and Back returns to
 * MainActivity.
 */
package brireza.advanceddatamanager.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.List;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.other.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AppInfoActivity extends AppCompatActivity {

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

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its configured fonts to
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    @RequiresApi(api = 23)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets content extend behind the system bars, and it is applied only
        // from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.arc_layout);

        // Extras are read only on this branch, and init uses all of them, so it must follow these
        // assignments.
        if (!Utils.isMarshmallowAndAbove(this)) {
            appN = getIntent().getStringExtra("appN");
            packageN = getIntent().getStringExtra("packageN");
            // A missing "rxN" or "txN" extra yields 0 rather than null.
            rxN = getIntent().getLongExtra("rxN",0);
            txN = getIntent().getLongExtra("txN",0);
            percent = getIntent().getStringExtra("percentN");
            maxPercent = getIntent().getStringExtra("percentmaxN");
            connectionN = getIntent().getStringExtra("connectionN");
            Log.d("tttt",rxN+" "+txN);
            init();
        }
    }

    @RequiresApi(api = 23)
    private void init() {
        backIV = findViewById(R.id.backIV);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        openBT = findViewById(R.id.openBT);

        try {
            // A non-numeric margin preference is caught, so openBT keeps the margin from its
            // layout.
            int marginBot = Integer.parseInt(Utils.getPrefs(this,"softButtonMargin"));
            Log.e("BottomNavigationMargin", "onCreate: "+String.valueOf(marginBot));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) openBT.getLayoutParams();
            params.bottomMargin = marginBot;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        appNameTV = findViewById(R.id.appNameTV);
        packageNameTV = findViewById(R.id.packageNameTV);
        iconIV = findViewById(R.id.iconIV);
        rxTV = findViewById(R.id.rxTV);
        txTV = findViewById(R.id.txTV);
        versionTV = findViewById(R.id.versionTV);


        arc_progress = findViewById(R.id.arc_progress);


            arc_progress.setUnfinishedStrokeColor(ContextCompat.getColor(this,R.color.white));
        // maxPercent and percent arrive as strings. For example, "100" and "42" animate the ring
        // from 0 to 42 out of 100, while a percent of "0" sets progress to 1 without animating.
        arc_progress.setMax(Integer.parseInt(maxPercent));

            appNameTV.setText(appN);
            packageNameTV.setText(packageN);
            if (Integer.parseInt(percent) > 0){
                startCountAnimation(0,Integer.parseInt(percent), arc_progress);
            }
            else {
                arc_progress.setProgress(1);
            }

            // Both the received and sent figures take the connection colour here. An unrecognised
            // connection leaves the white unfinished stroke and the default colours.
            if (connectionN.equalsIgnoreCase("wifi")){
                arc_progress.setFinishedStrokeColor(ContextCompat.getColor(this,R.color.wifi));
                arc_progress.setUnfinishedStrokeColor(ContextCompat.getColor(this,R.color.grey));
                txTV.setTextColor(ContextCompat.getColor(this,R.color.wifi));
                rxTV.setTextColor(ContextCompat.getColor(this,R.color.wifi));
                openBT.setBackgroundColor(ContextCompat.getColor(this,R.color.wifi));
            }else if(connectionN.equalsIgnoreCase("mobile")){
                arc_progress.setFinishedStrokeColor(ContextCompat.getColor(this,R.color.mobile));
                arc_progress.setUnfinishedStrokeColor(ContextCompat.getColor(this,R.color.grey));
                rxTV.setTextColor(ContextCompat.getColor(this,R.color.mobile));
                txTV.setTextColor(ContextCompat.getColor(this,R.color.mobile));
                openBT.setBackgroundColor(ContextCompat.getColor(this,R.color.mobile));
            }else if(connectionN.equalsIgnoreCase("roaming")){
                arc_progress.setFinishedStrokeColor(ContextCompat.getColor(this,R.color.roaming));
                arc_progress.setUnfinishedStrokeColor(ContextCompat.getColor(this,R.color.grey));
                rxTV.setTextColor(ContextCompat.getColor(this,R.color.roaming));
                txTV.setTextColor(ContextCompat.getColor(this,R.color.roaming));
                openBT.setBackgroundColor(ContextCompat.getColor(this,R.color.roaming));
            }

            // The counts are integer-divided by 1024 before formatting. For example, 5,000,000
            // becomes 4882, and anything under 1024 becomes 0.
            rxTV.setText(Utils.getTotalDa(rxN/(1024)));
            txTV.setText(Utils.getTotalDa(txN/(1024)));
        PackageManager pm = getPackageManager();
        // Every entry whose package matches packageN, ignoring case, sets the icon and version
        // text; the loop does not stop early. With no match, both keep the layout's defaults.
        List<ApplicationInfo> packages = Utils.getAppList(this);
        for (int i=0; i<packages.size(); i++) {
            if(packages.get(i).packageName.equalsIgnoreCase(packageN)) {
                iconIV.setImageDrawable(packages.get(i).loadIcon(pm));
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(packageN, 0);
                    String version = pInfo.versionName;
                    versionTV.setText(version);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Animates from initialValue to finalValue over one second and writes each integer frame value
     * into the ring.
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

    private String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private String SCHEME = "package";
    private String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private String APP_PKG_NAME_22 = "pkg";

    /**
     * Takes a View so it can serve as a click handler. From API 9 it opens the system details
     * screen through a "package:" URI. Older levels target the Settings component, with the extra
     * key chosen by whether the level is exactly 8.
     */
    public void infoApp(View view) {

        Intent intent = new Intent();
        int apiLevel = Build.VERSION.SDK_INT;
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
        // A null result means the package has no launchable activity or cannot be found, and the
        // toast is shown instead.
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
        startActivity(new Intent(AppInfoActivity.this, MainActivity.class));
        finish();
    }
}
