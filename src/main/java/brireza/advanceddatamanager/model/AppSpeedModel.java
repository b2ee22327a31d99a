package brireza.advanceddatamanager.model;

import android.graphics.drawable.Drawable;

/**
 * An app shown on the speed screen; uid is 0 where the speed is sampled by package name.
 */
public class AppSpeedModel {
    private String name;
    private Drawable icon;
    private String packageName;
    private int uid;

    public AppSpeedModel(String name, Drawable icon, String packageName, int uid) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return uid;
    }
}
