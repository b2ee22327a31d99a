package brireza.advanceddatamanager.model;

/**
 * <h1>This Class is a model class for Monthly data of an app </h1>
 *  <p>All data is maintained here for monthly table of an app in database </p>
 *
 */
public class MonthlyDataModel {
    /**
     * All fields are Strings; uid stays null unless the eleven-argument constructor or setUid is
     * used.
     */
    String packageName;
    String mobile_rx;
    String mobile_tx;
    String wifi_rx;
    String wifi_tx;
    String month;
    String roaming_rx;
    String roaming_tx;
    String previousRx;
    String previousTx;
    String uid;

    /**
     * Instantiates a new Monthly data model.
     */
    public MonthlyDataModel()
    {

    }

    /**
     * Instantiates a new Monthly data model.
     *
     * @param packageName the package name
     * @param mobile_rx   the mobile rx
     * @param mobile_tx   the mobile tx
     * @param wifi_rx     the wifi rx
     * @param wifi_tx     the wifi tx
     * @param roaming_rx  the roaming rx
     * @param roaming_tx  the roaming tx
     * @param previous_tx the previous tx
     * @param previous_rx the previous rx
     * @param month       the month
     */
    public  MonthlyDataModel(String packageName, String mobile_rx, String mobile_tx, String wifi_rx, String wifi_tx,String roaming_rx,String roaming_tx,String previous_tx,String previous_rx, String month)
    {
        this.packageName=packageName;
        this.mobile_rx=mobile_rx;
        this.mobile_tx=mobile_tx;

        this.wifi_rx=wifi_rx;
        this.wifi_tx=wifi_tx;
        this.month=month;
        this.roaming_rx=roaming_rx;
        this.roaming_tx=roaming_tx;
        this.previousRx=previous_rx;
        this.previousTx=previous_tx;

    }

    /**
     * Instantiates a new Monthly data model.
     *
     * @param packageName the package name
     * @param uid         the uid
     * @param mobile_rx   the mobile rx
     * @param mobile_tx   the mobile tx
     * @param wifi_rx     the wifi rx
     * @param wifi_tx     the wifi tx
     * @param roaming_rx  the roaming rx
     * @param roaming_tx  the roaming tx
     * @param previous_tx the previous tx
     * @param previous_rx the previous rx
     * @param month       the month
     */
    public  MonthlyDataModel(String packageName,String uid ,String mobile_rx, String mobile_tx, String wifi_rx, String wifi_tx,String roaming_rx,String roaming_tx,String previous_tx,String previous_rx, String month)
    {
        // This form differs from the one above only by uid as the second argument, and the other
        // fields are assigned the same way.
        this.packageName=packageName;
        this.mobile_rx=mobile_rx;
        this.mobile_tx=mobile_tx;

        this.wifi_rx=wifi_rx;
        this.wifi_tx=wifi_tx;
        this.month=month;
        this.roaming_rx=roaming_rx;
        this.roaming_tx=roaming_tx;
        this.previousRx=previous_rx;
        this.previousTx=previous_tx;
        this.uid=uid;

    }

    /**
     * Gets uid.
     *
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets uid.
     *
     * @param uid the uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Gets previous tx.
     *
     * @return the previous tx
     */
    public String getPreviousTx() {
        return previousTx;
    }

    /**
     * Sets previous tx.
     *
     * @param previousTx the previous tx
     */
    public void setPreviousTx(String previousTx) {
        this.previousTx = previousTx;
    }

    /**
     * Gets previous rx.
     *
     * @return the previous rx
     */
    public String getPreviousRx() {
        return previousRx;
    }

    /**
     * Sets previous rx.
     *
     * @param previousRx the previous rx
     */
    public void setPreviousRx(String previousRx) {
        this.previousRx = previousRx;
    }

    /**
     * Sets roaming rx.
     *
     * @param roaming_rx the roaming rx
     */
    public void setRoaming_rx(String roaming_rx) {
        this.roaming_rx = roaming_rx;
    }

    /**
     * Gets roaming tx.
     *
     * @return the roaming tx
     */
    public String getRoaming_tx() {
        return roaming_tx;
    }

    /**
     * Sets roaming tx.
     *
     * @param roaming_tx the roaming tx
     */
    public void setRoaming_tx(String roaming_tx) {
        this.roaming_tx = roaming_tx;
    }

    /**
     * Gets roaming rx.
     *
     * @return the roaming rx
     */
    public String getRoaming_rx() {
        return roaming_rx;
    }

    /**
     * Gets package name.
     *
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Sets package name.
     *
     * @param packageName the package name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Gets mobile tx.
     *
     * @return the mobile tx
     */
    public String getMobile_tx() {
        return mobile_tx;
    }

    /**
     * Sets mobile tx.
     *
     * @param mobile_tx the mobile tx
     */
    public void setMobile_tx(String mobile_tx) {
        this.mobile_tx = mobile_tx;
    }

    /**
     * Gets mobile rx.
     *
     * @return the mobile rx
     */
    public String getMobile_rx() {
        return mobile_rx;
    }

    /**
     * Sets mobile rx.
     *
     * @param mobile_rx the mobile rx
     */
    public void setMobile_rx(String mobile_rx) {
        this.mobile_rx = mobile_rx;
    }

    /**
     * Gets wifi tx.
     *
     * @return the wifi tx
     */
    public String getWifi_tx() {
        return wifi_tx;
    }

    /**
     * Sets wifi tx.
     *
     * @param wifi_tx the wifi tx
     */
    public void setWifi_tx(String wifi_tx) {
        this.wifi_tx = wifi_tx;
    }

    /**
     * Gets wifi rx.
     *
     * @return the wifi rx
     */
    public String getWifi_rx() {
        return wifi_rx;
    }

    /**
     * Sets wifi rx.
     *
     * @param wifi_rx the wifi rx
     */
    public void setWifi_rx(String wifi_rx) {
        this.wifi_rx = wifi_rx;
    }

    /**
     * Gets month.
     *
     * @return the month
     */
    public String getMonth() {
        return month;
    }

    /**
     * Sets month.
     *
     * @param month the month
     */
    public void setMonth(String month) {
        this.month = month;
    }
}
