package brireza.advanceddatamanager.model;

/**
 * <h1>This Class is a model class for database table's values of an app </h1>
 *  <p>All data is maintained here for database table of an app in database </p>
 *
 */
public class DatabaseModel {

    /**
     * totalUsed is a String, so sums over rows need parsing first.
     */
    private String packageName;
    private String totalUsed;
    private String connection;
    private int UID;


    /**
     * <h1>Instantiates a new Database model.</h1>
     *
     * @param packageName the package name
     * @param totalUsed   the total used
     * @param connection  the connection
     * @param UID         the uid
     */
    public DatabaseModel(String packageName, String totalUsed, String connection, int UID) {
        this.packageName = packageName;
        this.totalUsed = totalUsed;
        this.connection = connection;
        this.UID = UID;
    }

    /**
     * <h1>Instantiates a new Database model.</h1>
     *
     * @param packageName the package name
     * @param totalUsed   the total used
     * @param connection  the connection
     */
    public DatabaseModel(String packageName, String totalUsed, String connection) {
        // This constructor leaves UID at 0, the int default, so a zero UID may just mean it was
        // never set.
        this.packageName = packageName;
        this.totalUsed = totalUsed;
        this.connection = connection;
    }

    /**
     * <h1>Instantiates a new database model.</h1>
     */
    public DatabaseModel() {

    }

    /**
     * <h1>Gets package name.</h1>
     *
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * <h1>Sets package name.</h1>
     *
     * @param packageName the package name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * <h1>Gets total used.</h1>
     *
     * @return the total used
     */
    public String getTotalUsed() {
        return totalUsed;
    }

    /**
     * <h1>Sets total used.</h1>
     *
     * @param totalUsed the total used
     */
    public void setTotalUsed(String totalUsed) {
        this.totalUsed = totalUsed;
    }

    /**
     * <h1>Gets connection.</h1>
     *
     * @return the connection
     */
    public String getConnection() {
        return connection;
    }

    /**
     * <h1>Sets connection.</h1>
     *
     * @param connection the connection
     */
    public void setConnection(String connection) {
        this.connection = connection;
    }

    /**
     * <h1>Gets uid.</h1>
     *
     * @return the uid
     */
    public int getUID() {
        return UID;
    }

    /**
     * <h1>Sets uid.</h1>
     *
     * @param UID the uid
     */
    public void setUID(int UID) {
        this.UID = UID;
    }
}
