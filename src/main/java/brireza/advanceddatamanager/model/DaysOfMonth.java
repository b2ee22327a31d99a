package brireza.advanceddatamanager.model;

/**
 * <h1>This Class is a model class for Daily data of a month of an app.</h1>
 *  <p>All data for currentMonth or beforeMonth is maintained here</p>
 *
 */
public class DaysOfMonth {


    String day;
    String month;
    /**
     * These long fields default to 0, so a value that was not passed in reads as zero, not as
     * missing.
     */
    long mobileData, wifiData, roamingData, TotalMobileData, TotalRoamingData, TotalWifiData;


    /**
     * <h1>Instantiates a new Days of month.</h1>
     */
    public DaysOfMonth() {
    }

    /**
     * <h1>Instantiates a new Days of month.</h1>
     *
     * @param day              the day
     * @param month            the month
     * @param mobileData       the mobile data
     * @param wifiData         the wifi data
     * @param roamingData      the roaming data
     * @param TotalMobileData  the total mobile data
     * @param TotalRoamingData the total roaming data
     * @param TotalWifiData    the total wifi data
     */
    public DaysOfMonth(String day, String month, long mobileData, long wifiData, long roamingData, long TotalMobileData, long TotalRoamingData, long TotalWifiData) {
        this.day = day;
        this.month = month;
        this.mobileData = mobileData;
        this.wifiData = wifiData;
        this.roamingData = roamingData;
        this.TotalMobileData = TotalMobileData;
        this.TotalRoamingData = TotalRoamingData;
        this.TotalWifiData = TotalWifiData;
    }

    /**
     * <h1>Instantiates a new Days of month.</h1>
     *
     * @param day         the day
     * @param month       the month
     * @param mobileData  the mobile data
     * @param wifiData    the wifi data
     * @param roamingData the roaming data
     */
    public DaysOfMonth(String day, String month, long mobileData, long wifiData, long roamingData) {
        // The five-argument form leaves all three Total fields at 0, so totals are only meaningful
        // when the eight-argument constructor or the setters were used.
        this.day = day;
        this.month = month;
        // roamingData is assigned twice with the same value; the second assignment changes
        // nothing.
        this.roamingData = roamingData;
        this.mobileData = mobileData;
        this.wifiData = wifiData;
        this.roamingData = roamingData;
    }

    /**
     * <h1>Gets total mobile data.</h1>
     *
     * @return the total mobile data
     */
    public long getTotalMobileData() {
        return TotalMobileData;
    }

    /**
     * <h1>Sets total mobile data.</h1>
     *
     * @param totalMobileData the total mobile data
     */
    public void setTotalMobileData(long totalMobileData) {
        TotalMobileData = totalMobileData;
    }

    /**
     * <h1>Gets total roaming data.</h1>
     *
     * @return the total roaming data
     */
    public long getTotalRoamingData() {
        return TotalRoamingData;
    }

    /**
     * <h1>Sets total roaming data.</h1>
     *
     * @param totalRoamingData the total roaming data
     */
    public void setTotalRoamingData(long totalRoamingData) {
        TotalRoamingData = totalRoamingData;
    }

    /**
     * <h1>Gets total wifi data.</h1>
     *
     * @return the total wifi data
     */
    public long getTotalWifiData() {
        return TotalWifiData;
    }

    /**
     * <h1>Sets total wifi data.</h1>
     *
     * @param totalWifiData the total wifi data
     */
    public void setTotalWifiData(long totalWifiData) {
        TotalWifiData = totalWifiData;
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
     * <h1>Gets mobile data.</h1>
     *
     * @return the mobile data
     */
    public long getMobileData() {
        return mobileData;
    }

    /**
     * <h1>Sets mobile data.</h1>
     *
     * @param mobileData the mobile data
     */
    public void setMobileData(long mobileData) {
        this.mobileData = mobileData;
    }

    /**
     * <h1>Gets wifi data.</h1>
     *
     * @return the wifi data
     */
    public long getWifiData() {
        return wifiData;
    }

    /**
     * <h1>Sets wifi data.</h1>
     *
     * @param wifiData the wifi data
     */
    public void setWifiData(long wifiData) {
        this.wifiData = wifiData;
    }

    /**
     * <h1>Gets roaming data.</h1>
     *
     * @return the roaming data
     */
    public long getRoamingData() {
        return roamingData;
    }

    /**
     * <h1>Sets roaming data.</h1>
     *
     * @param roamingData the roaming data
     */
    public void setRoamingData(long roamingData) {
        this.roamingData = roamingData;
    }
}
