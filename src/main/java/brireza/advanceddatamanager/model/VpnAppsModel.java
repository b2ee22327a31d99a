package brireza.advanceddatamanager.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the VPN app lists. checked is true when the app is in the saved list.
 */
public class VpnAppsModel {
    private String name;
    private int uid;
    private Drawable icon;
    private boolean checked;
    private String packageName;

    public VpnAppsModel(String name, int uid, Drawable icon, boolean checked, String packageName) {
        this.name = name;
        this.uid = uid;
        this.icon = icon;
        this.checked = checked;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }
}
