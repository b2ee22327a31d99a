/*
 * Mutable holder for one app's usage record, filled either all at once by the full constructor or
 * field by field through the setters.
 */
package brireza.advanceddatamanager.model;

import android.graphics.drawable.Drawable;

/**
 * Data usage of one app on one connection type ("wifi", "mobile" or "roaming") for a period.
 * Byte counts are plain longs so that callers can compare them with ==.
 */
public class ApplicationModel {
    private String name;
    private String packageName;
    private String connectionName;
    private String time;
    private Drawable icon;
    /**
     * Bytes received, kept apart from the bytes sent in txBytes.
     */
    private long rxBytes;
    private long txBytes;
    /**
     * Stored as given, not computed from rxBytes and txBytes, so nothing here keeps it equal to
     * their sum.
     */
    private long totalBytes;
    private int UID;
    /**
     * Neither constructor sets this; it stays null until setPercentage is called.
     */
    private String percentage;

    /**
     * Leaves the strings and icon null and the byte counts and UID zero, for callers that fill the
     * record through setters.
     */
    public ApplicationModel() {

    }

    /**
     * Sets every field except percentage, which needs a separate setPercentage call.
     */
    public ApplicationModel(String name, String packageName, String connectionName, String time, Drawable icon,
                            long rxBytes, long txBytes, long totalBytes, int UID) {
        this.name = name;
        this.packageName = packageName;
        this.connectionName = connectionName;
        this.time = time;
        this.icon = icon;
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        this.totalBytes = totalBytes;
        this.UID = UID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getUID() {
        return UID;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
