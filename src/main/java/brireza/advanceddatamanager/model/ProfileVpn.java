/*
 * Holds a named profile with an int status, a list of restricted strings and an int restrictSel
 * flag that starts at 1.
 */
package brireza.advanceddatamanager.model;

import java.util.ArrayList;

public class ProfileVpn {

    /**
     * status and restrictSel are int flags, not booleans.
     */
    String name;
    int status;
    ArrayList<String> restricted;
    int restrictSel=1;

    public ProfileVpn(String name, int status, ArrayList<String> restricted,int restrictSel) {
        this.name = name;
        this.status = status;
        this.restricted = restricted;
        this.restrictSel=restrictSel;
    }


    /**
     * Leaves name and restricted null, status 0 and restrictSel at its default 1.
     */
    public ProfileVpn() {

    }

    public int getRestrictSel() {
        return restrictSel;
    }

    public void setRestrictSel(int restrictSel) {
        this.restrictSel = restrictSel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this profile.
     */
    public ArrayList<String> getRestricted() {
        return restricted;
    }

    public void setRestricted(ArrayList<String> restricted) {
        this.restricted = restricted;
    }
}
