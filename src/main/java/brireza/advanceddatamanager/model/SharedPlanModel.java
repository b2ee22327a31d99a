/*
 * Carries one shared-plan entry as nine String fields, including total_data and used_data, so any
 * arithmetic on them needs parsing by the caller; it has no logic beyond getters and setters.
 */
package brireza.advanceddatamanager.model;

public class SharedPlanModel {

    /**
     * All nine fields share one String declaration and have package access, so classes in this
     * package can read them without the getters.
     */
    String uid, device_name, device_id, pin, total_data, used_data, type, start_date, cycle;

/**
 * Leaves every field null until the setters fill them.
 */
public SharedPlanModel() {

}

    /**
     * Parameters follow the field order; since all are String, swapping two arguments, such as
     * total_data and used_data, still compiles and stores them in the wrong fields.
     */
    public SharedPlanModel(String uid, String device_name, String device_id, String pin, String total_data, String used_data, String type, String start_date, String cycle) {
        this.uid = uid;
        this.device_name = device_name;
        this.device_id = device_id;
        this.pin = pin;
        this.total_data = total_data;
        this.used_data = used_data;
        this.type = type;
        this.start_date = start_date;
        this.cycle = cycle;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getTotal_data() {
        return total_data;
    }

    public void setTotal_data(String total_data) {
        this.total_data = total_data;
    }

    public String getUsed_data() {
        return used_data;
    }

    public void setUsed_data(String used_data) {
        this.used_data = used_data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
