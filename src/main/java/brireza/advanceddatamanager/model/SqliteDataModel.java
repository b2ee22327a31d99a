package brireza.advanceddatamanager.model;

/**
 * <h1>This Class is a model class for Sqlite  of an app </h1>
 *  <p>All data is maintained here for sqlite table of an app in database </p>
 *
 */
public class SqliteDataModel {

    /**
     * Counters and times are kept as Strings, so they must be parsed before any math is done on
     * them.
     */
    String packagename;
    String  packageWifiMobile;
    String TxData;
    String RxData;
    String previoustime;
    String hourDay;
    String mobileData;
    String wifiData;

    /**
     * <h1>Instantiates a new Sqlite data model.</h1>
     */
    public SqliteDataModel() {

    }

    /**
     * <h1>Instantiates a new Sqlite data model.</h1>
     *
     * @param packagename       the packagename
     * @param packageWifiMobile the package wifi mobile
     * @param TxData            the tx data
     * @param RxData            the rx data
     * @param previoustime      the previoustime
     * @param hourDay           the hour day
     * @param wifiData          the wifi data
     * @param mobileData        the mobile data
     */
    public SqliteDataModel(String packagename, String packageWifiMobile, String TxData, String RxData, String previoustime, String hourDay, String wifiData, String mobileData) {
        this.packagename = packagename;
        this.packageWifiMobile = packageWifiMobile;
        // TxData and RxData are described in their getter comments as running values, which may
        // differ from the per-network mobileData and wifiData values.
        this.TxData = TxData;
        this.RxData = RxData;
        this.previoustime = previoustime;
        this.hourDay = hourDay;
        this.mobileData = mobileData;
        this.wifiData = wifiData;
    }

    /**
     * <h1>Gets wifi data.</h1>
     *
     * @return the wifi data
     */
    public String getWifiData() {
        return wifiData;
    }

    /**
     * <h1>Sets wifi data.</h1>
     *
     * @param wifiData the wifi data
     */
    public void setWifiData(String wifiData) {
        this.wifiData = wifiData;
    }

    /**
     * <h1>Gets mobile data.</h1>
     *
     * @return the mobile data
     */
    public String getMobileData() {
        return mobileData;
    }

    /**
     * <h1>Sets mobile data.</h1>
     *
     * @param mobileData the mobile data
     */
    public void setMobileData(String mobileData) {
        this.mobileData = mobileData;
    }

    /**
     * <h1>Gets package name.</h1>
     *
     * @return the package name
     */
    public String getPackagename() {
        return packagename;
    }

    /**
     * <h1>Sets package.</h1>
     *
     * @param packagename the package name
     */
    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    /**
     * <h1>Gets package wifi mobile.</h1>
     *
     * @return the package wifi mobile
     */
    public String getPackageWifiMobile() {
        return packageWifiMobile;
    }

    /**
     * <h1>Sets package wifi mobile.</h1>
     *
     * @param packageWifiMobile the package wifi mobile
     */
    public void setPackageWifiMobile(String packageWifiMobile) {
        this.packageWifiMobile = packageWifiMobile;
    }

    /**
     * <h1>Gets running tx.</h1>
     *
     * @return the tx data
     */
    public String getTxData() {
        return TxData;
    }

    /**
     * <h1>Sets tx running data.</h1>
     *
     * @param txData the tx data
     */
    public void setTxData(String txData) {
        TxData = txData;
    }

    /**
     * <h1>Gets running rx.</h1>
     *
     * @return the rx data
     */
    public String getRxData() {
        return RxData;
    }

    /**
     * <h1>Sets rx running data.</h1>
     *
     * @param rxData the rx data
     */
    public void setRxData(String rxData) {
        RxData = rxData;
    }

    /**
     * <h1>Gets previous time.</h1>
     *
     * @return the previoustime
     */
    public String getPrevioustime() {
        return previoustime;
    }

    /**
     * <h1>Sets previous time.</h1>
     *
     * @param previoustime the previoustime
     */
    public void setPrevioustime(String previoustime) {
        this.previoustime = previoustime;
    }

    /**
     * <h1>Gets hour of a day.</h1>
     *
     * @return the hour day
     */
    public String getHourDay() {
        return hourDay;
    }

    /**
     * <h1>Sets hour day.</h1>
     *
     * @param hourDay the hour day
     */
    public void setHourDay(String hourDay) {
        this.hourDay = hourDay;
    }
}
