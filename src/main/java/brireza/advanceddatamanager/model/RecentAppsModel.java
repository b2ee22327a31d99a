/*
 * Pairs a package name with a boxed Long lastUsed, which may be null; unboxing a null value into a
 * long throws NullPointerException.
 */
package brireza.advanceddatamanager.model;

public class RecentAppsModel {
    String packageName;
    Long lastUsed;

    public RecentAppsModel(String packageName, Long lastUsed) {
        this.packageName = packageName;
        this.lastUsed = lastUsed;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(Long lastUsed) {
        this.lastUsed = lastUsed;
    }


}
