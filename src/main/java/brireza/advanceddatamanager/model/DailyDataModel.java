package brireza.advanceddatamanager.model;

/**
 * <h1>This Class is a model class for Daily data of an app </h1>
 *  <p>All data is maintained here for daily table of an app in database </p>
 *
 */
public class DailyDataModel {
    /**
     * Every field is a String, so byte counts and dates are stored as text and callers must parse
     * them before doing arithmetic.
     */
    String PackageName;
    String mobileTx;
    String mobileRx;
    String wifiRx;
    String wifiTx;
    String roamingRx;
    String roamingTx;
    String day;
    String month;
    String previousTx;
    String previousRx;

    /**
     * <h1>Instantiates a new daily data model.</h1>
     */
    public DailyDataModel() {
    }

    /**
     * <h1>Instantiates a new daily data model.</h1>
     *
     * @param PackageName the package name
     * @param mobileTx    the mobile tx
     * @param mobileRx    the mobile rx
     * @param wifiTx      the wifi tx
     * @param wifiRx      the wifi rx
     * @param roamingRx   the roaming rx
     * @param roamingTx   the roaming tx
     * @param month       the month
     * @param day         the day
     * @param previousRx  the previous rx
     * @param previousTx  the previous tx
     */
    public DailyDataModel(String PackageName, String mobileTx, String mobileRx, String wifiTx, String wifiRx, String roamingRx, String roamingTx, String month, String day, String previousRx, String previousTx) {
        // The constructor takes tx before rx for mobile and wifi, but rx before tx for roaming and
        // previous, so callers must follow this exact argument order.
        this.PackageName = PackageName;
        this.mobileTx = mobileTx;
        this.mobileRx = mobileRx;
        this.wifiRx = wifiRx;
        this.wifiTx = wifiTx;
        this.roamingRx=roamingRx;
        this.roamingTx=roamingTx;
        // The month parameter comes before day in the argument list, while the fields are assigned
        // day first; swapping the arguments would store the values silently in the wrong fields.
        this.day = day;
        this.month = month;
        // previousTx and previousRx are stored with the usage values as plain text and are not
        // used to compute anything in this class.
        this.previousTx = previousTx;
        this.previousRx=previousRx;
    }


    /**
     * <h1>Gets roaming tx.</h1>
     *
     * @return the roaming tx
     */
    public String getRoamingTx() {
        return roamingTx;
    }

    /**
     * <h1>Sets roaming tx.</h1>
     *
     * @param roamingTx the roaming tx
     */
    public void setRoamingTx(String roamingTx) {
        this.roamingTx = roamingTx;
    }

    /**
     * <h1>Gets roaming rx.</h1>
     *
     * @return the roaming rx
     */
    public String getRoamingRx() {
        return roamingRx;
    }

    /**
     * <h1>Sets roaming rx.</h1>
     *
     * @param roamingRx the roaming rx
     */
    public void setRoamingRx(String roamingRx) {
        this.roamingRx = roamingRx;
    }

    /**
     * <h1>Gets previous tx.</h1>
     *
     * @return the previous tx
     */
    public String getPreviousTx() {
        return previousTx;
    }

    /**
     * <h1>Sets previous tx.</h1>
     *
     * @param previousTx the previous tx
     */
    public void setPreviousTx(String previousTx) {
        this.previousTx = previousTx;
    }

    /**
     * <h1>Gets previous rx.</h1>
     *
     * @return the previous rx
     */
    public String getPreviousRx() {
        return previousRx;
    }

    /**
     * <h1>Sets previous rx.</h1>
     *
     * @param previousRx the previous rx
     */
    public void setPreviousRx(String previousRx) {
        this.previousRx = previousRx;
    }

    /**
     * <h1>Gets package name.</h1>
     *
     * @return the package name
     */
    public String getPackageName() {
        return PackageName;
    }

    /**
     * <h1>Sets package name.</h1>
     *
     * @param packageName the package name
     */
    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    /**
     * <h1>Gets mobile tx.</h1>
     *
     * @return the mobile tx
     */
    public String getMobileTx() {
        return mobileTx;
    }

    /**
     * <h1>Sets mobile tx.</h1>
     *
     * @param mobileTx the mobile tx
     */
    public void setMobileTx(String mobileTx) {
        this.mobileTx = mobileTx;
    }

    /**
     * <h1>Gets mobile rx.</h1>
     *
     * @return the mobile rx
     */
    public String getMobileRx() {
        return mobileRx;
    }

    /**
     * <h1>Sets mobile rx.</h1>
     *
     * @param mobileRx the mobile rx
     */
    public void setMobileRx(String mobileRx) {
        this.mobileRx = mobileRx;
    }

    /**
     * <h1>Gets wifi tx.</h1>
     *
     * @return the wifi tx
     */
    public String getWifiTx() {
        return wifiTx;
    }

    /**
     * <h1>Sets wifi tx.</h1>
     *
     * @param wifiTx the wifi tx
     */
    public void setWifiTx(String wifiTx) {
        this.wifiTx = wifiTx;
    }

    /**
     * <h1>Gets wifi rx.</h1>
     *
     * @return the wifi rx
     */
    public String getWifiRx() {
        return wifiRx;
    }

    /**
     * <h1>Sets wifi rx.</h1>
     *
     * @param wifiRx the wifi rx
     */
    public void setWifiRx(String wifiRx) {
        this.wifiRx = wifiRx;
    }

    /**
     * <h1>Gets month.</h1>
     *
     * @return the month
     */
    public String getMonth() {
        return month;
    }

    /**
     * <h1>Sets month.</h1>
     *
     * @param month the month
     */
    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * <h1>Gets day.</h1>
     *
     * @return the day
     */
    public String getDay() {
        return day;
    }

    /**
     * <h1>Sets day.</h1>
     *
     * @param day the day
     */
    public void setDay(String day) {
        this.day = day;
    }
}
