package brireza.advanceddatamanager.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import brireza.advanceddatamanager.model.ProfileVpn;

/**
 * SQLite helper for the usage-stats database. Two disjoint table sets exist: a network-stats set
 * when Utils.isMarshmallowAndAbove(context) is true, and a per-package counter set otherwise. The
 * VPN profile and shared plan tables exist in both cases.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "TrafficStats.db";
    public static final String TABLE_NAME_PACKAGES_STATS = "packages_stats";
    public static final String TABLE_NAME_ALL_PACKAGES = "all_packages";
    public static final String TABLE_NAME_MONTHLY_STATS = "monthly_stats";
    public static final String TABLE_NAME_DAILY_STATS = "daily_stats";
    public static final String TABLE_NAME_PROFILE_VPN = "vpn_profiles";
    public static final String TABLE_NAME_SHARED_PLAN = "shard_plan";
    public static final String TABLE_NAME_TODAY = "today_stats";
    public static final String TABLE_NAME_YESTERDAY = "yesterday_stats";
    public static final String TABLE_NAME_THIS_MONTH = "this_month_stats";
    public static final String TABLE_NAME_LAST_MONTH = "last_month_stats";
    public static final String TABLE_NAME_MONTHLY_DATA = "dat_each_day_of_month";

    public static final String TABLE_NETWORK_STAT_DATA_HOUR = "network_stat_data_hour";
    public static final String TABLE_NETWORK_STAT_DATA_DAY = "network_stat_data_day";
    public static final String TABLE_NETWORK_STAT_DATA_MONTH = "network_stat_data_month";


    /**
     * Raising this value makes onUpgrade drop every table in the active set and recreate it empty,
     * so any stored history and profiles are lost. No migration runs.
     */
    public static final int DATABASE_VERSION = 2;

    // columns for all packages table
    public static final String Packages_Col_id = "_id";
    public static final String Packages_Col_icon = "package_icon";
    public static final String Packages_Col_name = "name";
    public static final String Packages_Col_package_name = "package_name";
    public static final String Packages_Col_uid = "package_uid";
    public static final String Packages_Col_last_updated = "package_updated";

    /**
     * Columns of packages_stats. Every counter and time value is stored as text, so readers must
     * parse the text back to numbers. Comparing or sorting these columns in SQL compares strings,
     * not numbers.
     */
    public static final String Stats_COL_id = "_id";
    public static final String Stats_COL_PACKAGE_NAME = "package_name";
    public static final String Stats_COL_PACKAGE_WIFI_MOBILE = "mobile_wifi";
    public static final String Stats_COL_PACKAGE_DATA_TX_PREVIOUS = "data_tx";
    public static final String Stats_COL_PACKAGE_DATA_RX_PREVIOUS = "data_rx";
    public static final String Stats_COL_PACKAGE_PREVIOUS_TIME = "previous_time";
    public static final String Stats_COL_PACKAGE_HOUR_OF_DAY = "hour_of_day";
    public static final String Stats_COL_PACKAGE_HOUR_OF_DAY_WIFI = "hour_of_day_wifi";
    public static final String Stats_COL_PACKAGE_HOUR_OF_DAY_MOBILE = "hour_of_day_mobile";


    /**
     * Columns of monthly_stats. Each row holds running totals per network kind together with the
     * previous tx and rx readings for one package and one month.
     */
    public static final String Monthly_Col_id = "_id";
    public static final String Monthly_Col_PACKAGE_NAME = "monthly_package_name";
    public static final String Monthly_Col_PACKAGE_UID = "monthly_package_uid";
    public static final String Monthly_Col_WIFI_RX_TOTAL = "monthly_wifi_rx_total";
    public static final String Monthly_Col_WIFI_TX_TOTAL = "monthly_wifi_tx_total";
    public static final String Monthly_Col_MOBILE_RX_TOTAL = "monthly_mobile_rx_total";
    public static final String Monthly_Col_MOBILE_TX_TOTAL = "monthly_mobile_tx_total";
    public static final String Monthly_Col_ROAMING_TX_TOTAL = "monthly_roaming_tx_total";
    public static final String Monthly_Col_ROAMING_RX_TOTAL = "monthly_roaming_rx_total";
    public static final String Monthly_Col_PREVIOUS_TX = "monthly_previous_tx";
    public static final String Monthly_Col_PREVIOUS_RX = "monthly_previous_rx";
    public static final String Monthly_Col_MONTH = "monthly_number_month";

    /**
     * Columns of daily_stats. These mirror the monthly columns but are keyed by day of month and
     * month.
     */
    public static final String Daily_Col_id = "_id";
    public static final String Daily_Col_PACKAGE_NAME = "daily_package_name";
    public static final String Daily_Col_UID = "daily_uid";
    public static final String Daily_Col_Day = "daily_day_of_month";
    public static final String Daily_Col_RX_PREVIOUS = "daily_rx_previous";
    public static final String Daily_Col_TX_PREVIOUS = "daily_tx_previous";
    public static final String Daily_Col_WIFI_TX_TOTAL = "daily_wifi_tx_total";
    public static final String Daily_Col_WIFI_RX_TOTAL = "daily_wifi_rx_total";
    public static final String Daily_Col_MOBILE_TX_TOTAL = "daily_mobile_tx_total";
    public static final String Daily_Col_MOBILE_RX_TOTAL = "daily_mobile_rx_total";
    public static final String Daily_Col_ROAMING_TX_TOTAL = "daily_roaming_tx_total";
    public static final String Daily_Col_ROAMING_RX_TOTAL = "daily_roaming_rx_total";
    public static final String Daily_Col_MONTH = "daily_month";

    /**
     * Columns of vpn_profiles. The profile name is used as the lookup key by update, delete and
     * read, but the schema does not declare it unique.
     */
    public static final String Profile_Col_id = "_id";
    public static final String Profile_Col_NAME = "profile_name";
    public static final String Profile_Col_APP_LIST = "profile_app_list";
    public static final String Profile_Col_ACTIVE = "profile_active";
    public static final String Profile_Col_RESTRICTION = "profile_restriction";

    public static final String Shared_Plan_Col_id = "_id";
    public static final String Shared_Plan_uid = "shared_plan_uid";
    public static final String Shared_Plan_device_name = "shared_plan_device_name";
    public static final String Shared_Plan_device_id = "shared_plan_device_id";
    public static final String Shared_Plan_pin = "shared_plan_pin";
    public static final String Shared_Plan_data_limit = "shared_plan_data_limit";
    public static final String Shared_Plan_used_data = "shared_plan_used_data";
    public static final String Shared_Plan_type = "shared_plan_type";


    //Today Table
    public static final String COL_1_ID = "_id";
    public static final String COL_2_PACKAGE_NAME = "package_name";
    public static final String COL_3_TOTAL_USED = "total_used";
    public static final String COL_4_CONNECTION = "connection_name";

    //Monthly Data Table
    public static final String MONTH_1_ID = "_id";
    public static final String MONTH_2_MONTH = "month";
    public static final String MONTH_3_DAY = "day";
    public static final String MONTH_4_WIFI = "day_wifi";
    public static final String MONTH_5_MOBILE = "day_mobile";
    public static final String MONTH_6_ROAMING = "day_roaming";

    //Network Stats Hour data
    public static final String NETWORK_STAT_HOUR_ID = "_id";
    public static final String NETWORK_STAT_HOUR_UID = "network_stat_hour_uid";
    public static final String NETWORK_STAT_HOUR_PACKAGE_NAME = "network_stat_hour_package_name";
    public static final String NETWORK_STAT_HOUR_DATA = "network_stat_hour_data";
    public static final String NETWORK_STAT_HOUR_DATA_PRE = "network_stat_hour_data_pre";
    public static final String NETWORK_STAT_HOUR_TYPE = "network_stat_hour_type";
    public static final String NETWORK_STAT_HOUR_DAY = "network_stat_hour_day";
    public static final String NETWORK_STAT_HOUR_MONTH = "network_stat_hour_month";
    public static final String NETWORK_STAT_HOUR_HOUR = "network_stat_hour_hour";

    //Network Stats Day data
    public static final String NETWORK_STAT_DAY_ID = "_id";
    public static final String NETWORK_STAT_DAY_UID = "network_stat_day_uid";
    public static final String NETWORK_STAT_DAY_PACKAGE_NAME = "network_stat_day_package_name";
    public static final String NETWORK_STAT_DAY_DATA = "network_stat_day_data";
    public static final String NETWORK_STAT_DAY_TYPE = "network_stat_day_type";
    public static final String NETWORK_STAT_DAY_DAY = "network_stat_day_day";
    public static final String NETWORK_STAT_DAY_MONTH = "network_stat_day_month";

    //Network Stats Month data
    public static final String NETWORK_STAT_MONTH_ID = "_id";
    public static final String NETWORK_STAT_MONTH_UID = "network_stat_month_uid";
    public static final String NETWORK_STAT_MONTH_PACKAGE_NAME = "network_stat_month_package_name";
    public static final String NETWORK_STAT_MONTH_DATA = "network_stat_month_data";
    public static final String NETWORK_STAT_MONTH_TYPE = "network_stat_month_type";
    public static final String NETWORK_STAT_MONTH_MONTH = "network_stat_month_month";

    /**
     * Drop statements for the pre-Marshmallow set and the always-present tables. IF EXISTS lets
     * onUpgrade run even when a table was never created, for example when the device branch
     * differs from the one used at creation.
     */
    private static final String delete_table_package_entries =
            "DROP TABLE IF EXISTS " + TABLE_NAME_PACKAGES_STATS;
    private static final String delete_table_all_packages_entries =
            "DROP TABLE IF EXISTS " + TABLE_NAME_ALL_PACKAGES;

    private static final String delete_table_monthly_entries =
            "DROP TABLE IF EXISTS " + TABLE_NAME_MONTHLY_STATS;
    private static final String delete_table_daily_entries =
            "DROP TABLE IF EXISTS " + TABLE_NAME_DAILY_STATS;

    private static final String delete_table_all_vpn_entries =
            "DROP TABLE IF EXISTS " + TABLE_NAME_PROFILE_VPN;

    private static final String delete_table_all_shared_plans =
            "DROP TABLE IF EXISTS " + TABLE_NAME_SHARED_PLAN;


    /**
     * Both per-hour wifi and mobile columns exist, but only hour_of_day_mobile may be null.
     * Inserts must supply every other column or fail the not null constraint.
     */
    private static final String create_table_package_enteries =
            "create table " + TABLE_NAME_PACKAGES_STATS + "( " + Stats_COL_id + " integer primary key autoincrement default 1" +
                    ", "
                    + Stats_COL_PACKAGE_NAME + " text not null"
                    + ", "
                    + Stats_COL_PACKAGE_WIFI_MOBILE + " text not null"
                    + ", "
                    + Stats_COL_PACKAGE_DATA_TX_PREVIOUS + " text not null"
                    + ", "
                    + Stats_COL_PACKAGE_DATA_RX_PREVIOUS + " text not null"
                    + ", "
                    + Stats_COL_PACKAGE_PREVIOUS_TIME + " text not null"
                    + ", "
                    + Stats_COL_PACKAGE_HOUR_OF_DAY + " text not null"
                    + ", "
                    + Stats_COL_PACKAGE_HOUR_OF_DAY_WIFI + " text not null"
                    + ", "
                    + Stats_COL_PACKAGE_HOUR_OF_DAY_MOBILE + " text"
                    + " )";

    private static final String create_table_monthly_entries =
            "create table " + TABLE_NAME_MONTHLY_STATS + "( " + Monthly_Col_id + " integer primary key autoincrement default 1" +
                    ", "
                    + Monthly_Col_PACKAGE_NAME + " text not null"
                    + ", "
                    + Monthly_Col_PACKAGE_UID + " text not null"
                    + ", "
                    + Monthly_Col_WIFI_RX_TOTAL + " text not null"
                    + ", "
                    + Monthly_Col_WIFI_TX_TOTAL + " text not null"
                    + ", "
                    + Monthly_Col_MOBILE_RX_TOTAL + " text not null"
                    + ", "
                    + Monthly_Col_MOBILE_TX_TOTAL + " text not null"
                    + ", "
                    + Monthly_Col_ROAMING_RX_TOTAL + " text not null"
                    + ", "
                    + Monthly_Col_ROAMING_TX_TOTAL + " text not null"
                    + ", "
                    + Monthly_Col_PREVIOUS_TX + " text not null"
                    + ", "
                    + Monthly_Col_PREVIOUS_RX + " text not null"
                    + ", "
                    + Monthly_Col_MONTH + " text not null"
                    + " )";

    private static final String create_table_daily_entries =
            "create table " + TABLE_NAME_DAILY_STATS + "( " + Daily_Col_id + " integer primary key autoincrement default 1" +
                    ", "
                    + Daily_Col_PACKAGE_NAME + " text not null"
                    + ", "
                    + Daily_Col_Day + " text not null"
                    + ", "
                    + Daily_Col_UID + " text not null"
                    + ", "
                    + Daily_Col_RX_PREVIOUS + " text not null"
                    + ", "
                    + Daily_Col_TX_PREVIOUS + " text not null"
                    + ", "
                    + Daily_Col_WIFI_RX_TOTAL + " text not null"
                    + ", "
                    + Daily_Col_WIFI_TX_TOTAL + " text not null"
                    + ", "
                    + Daily_Col_MOBILE_RX_TOTAL + " text not null"
                    + ", "
                    + Daily_Col_MOBILE_TX_TOTAL + " text not null"
                    + ", "
                    + Daily_Col_ROAMING_RX_TOTAL + " text not null"
                    + ", "
                    + Daily_Col_ROAMING_TX_TOTAL + " text not null"
                    + ", "
                    + Daily_Col_MONTH + " text not null"
                    + " )";

    /**
     * The package icon is the only BLOB column in the schema. The last updated value may be null.
     */
    private static final String create_table_package_all =
            "create table " + TABLE_NAME_ALL_PACKAGES + "( " + Packages_Col_id + " integer primary key autoincrement default 1" +
                    ", "
                    + Packages_Col_package_name + " text not null"
                    + ", "
                    + Packages_Col_name + " text not null"
                    + ", "
                    + Packages_Col_icon + " BLOB"
                    + ", "
                    + Packages_Col_uid + " text not null"
                    + ", "
                    + Packages_Col_last_updated + " text"
                    + " )";

    /**
     * profile_active is the only nullable column here. The restriction type and app list must
     * always be present.
     */
    private static final String create_table_vpn_profile =
            "create table " + TABLE_NAME_PROFILE_VPN + "( " + Profile_Col_id + " integer primary key autoincrement default 1" +
                    ", "
                    + Profile_Col_NAME + " text not null"
                    + ", "
                    + Profile_Col_APP_LIST + " text not null"
                    + ", "
                    + Profile_Col_RESTRICTION + " text not null"
                    + ", "
                    + Profile_Col_ACTIVE + " text"
                    + " )";

    /**
     * Every shared plan column is nullable, so a row may be inserted with only its _id.
     */
    private static final String create_table_shared_plan =
            "create table " + TABLE_NAME_SHARED_PLAN + "( " + Shared_Plan_Col_id + " integer primary key autoincrement default 1" +
                    ", "
                    + Shared_Plan_uid + " text"
                    + ", "
                    + Shared_Plan_device_name + " text"
                    + ", "
                    + Shared_Plan_device_id + " text"
                    + ", "
                    + Shared_Plan_pin + " text"
                    + ", "
                    + Shared_Plan_data_limit + " text"
                    + ", "
                    + Shared_Plan_used_data + " text"
                    + ", "
                    + Shared_Plan_type + " text"
                    + " )";

    private Context context;
    /**
     * The pattern uses hh, a 12-hour clock without an AM/PM marker. Two times twelve hours apart
     * therefore format the same.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");

    public static final String CREATE_TODAY_TABLE = "create table " + TABLE_NAME_TODAY + " ( " + COL_1_ID + " integer primary key autoincrement default 1, " + COL_2_PACKAGE_NAME + " text not null, " + COL_3_TOTAL_USED + " text not null, " + COL_4_CONNECTION + " text not null )";

    public static final String CREATE_LAST_MONTH_TABLE = "create table " + TABLE_NAME_LAST_MONTH + " ( " + COL_1_ID + " integer primary key autoincrement default 1, " + COL_2_PACKAGE_NAME + " text not null, " + COL_3_TOTAL_USED + " text not null, " + COL_4_CONNECTION + " text not null )";

    public static final String CREATE_YESTERDAY_TABLE = "create table " + TABLE_NAME_YESTERDAY + " ( " + COL_1_ID + " integer primary key autoincrement default 1, " + COL_2_PACKAGE_NAME + " text not null, " + COL_3_TOTAL_USED + " text not null, " + COL_4_CONNECTION + " text not null )";

    public static final String CREATE_THIS_MONTH_TABLE = "create table " + TABLE_NAME_THIS_MONTH + " ( " + COL_1_ID + " integer primary key autoincrement default 1, " + COL_2_PACKAGE_NAME + " text not null, " + COL_3_TOTAL_USED + " text not null, " + COL_4_CONNECTION + " text not null )";


    public static final String CREATE_TABLE_NAME_MONTHLY_DATA = "create table " + TABLE_NAME_MONTHLY_DATA + " ( " + MONTH_1_ID
            + " integer primary key autoincrement default 1, " + MONTH_2_MONTH + " text, " + MONTH_3_DAY + " text, " + MONTH_4_WIFI + " text, " + MONTH_5_MOBILE + " text, " + MONTH_6_ROAMING + " text )";

    public static final String CREATE_TABLE_NETWORK_STAT_HOUR = "create table " + TABLE_NETWORK_STAT_DATA_HOUR + " ( " +
            NETWORK_STAT_HOUR_ID + " integer primary key autoincrement default 1, " + NETWORK_STAT_HOUR_UID + " text not null, " + NETWORK_STAT_HOUR_PACKAGE_NAME + " text not null, " + NETWORK_STAT_HOUR_DATA + " text not null, " + NETWORK_STAT_HOUR_DATA_PRE + " text not null, " + NETWORK_STAT_HOUR_TYPE + " text not null, "
            + NETWORK_STAT_HOUR_DAY + " text not null, " + NETWORK_STAT_HOUR_MONTH + " text not null, " + NETWORK_STAT_HOUR_HOUR + " text not null )";

    public static final String CREATE_TABLE_NETWORK_STAT_DAY = "create table " + TABLE_NETWORK_STAT_DATA_DAY + " ( " +
            NETWORK_STAT_DAY_ID + " integer primary key autoincrement default 1, " + NETWORK_STAT_DAY_UID + " text not null, " + NETWORK_STAT_DAY_PACKAGE_NAME + " text not null, " + NETWORK_STAT_DAY_DATA + " text not null, "
            + NETWORK_STAT_DAY_DAY + " text not null, " + NETWORK_STAT_DAY_MONTH + " text not null, " + NETWORK_STAT_DAY_TYPE + " text not null" +
            " )";

    public static final String CREATE_TABLE_NETWORK_STAT_MONTH = "create table " + TABLE_NETWORK_STAT_DATA_MONTH + " ( " + NETWORK_STAT_MONTH_ID + " integer primary key autoincrement default 1, " +
            NETWORK_STAT_MONTH_UID + " text not null, " + NETWORK_STAT_MONTH_PACKAGE_NAME + " text not null, " + NETWORK_STAT_MONTH_DATA + " text not null, " + NETWORK_STAT_MONTH_MONTH + " text not null, " + NETWORK_STAT_MONTH_TYPE + " text not null" +
            " )";

    /**
     * These drop statements start with a space. SQLite ignores leading whitespace, so this changes
     * nothing.
     */
    private static final String DELETE_TABLE_NETWORK_STATS_HOUR = " DROP TABLE IF EXISTS " + TABLE_NETWORK_STAT_DATA_HOUR;
    private static final String DELETE_TABLE_NETWORK_STATS_DAY = " DROP TABLE IF EXISTS " + TABLE_NETWORK_STAT_DATA_DAY;
    private static final String DELETE_TABLE_NETWORK_STATS_MONTH = " DROP TABLE IF EXISTS " + TABLE_NETWORK_STAT_DATA_MONTH;
    private static final String DELETE_LAST_MONTH_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_LAST_MONTH;
    private static final String DELETE_LAST_MONTHLY_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_MONTHLY_DATA;
    private static final String DELETE_TODAY_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME_TODAY;
    private static final String DELETE_YESTERDAY_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME_YESTERDAY;
    private static final String DELETE_THIS_MONTH_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME_THIS_MONTH;

    /**
     * The context is kept because onCreate and onUpgrade need it to choose the table set.
     */
    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs once, when the database file has no schema. The table set is fixed by the device check
     * at that moment. Later checks in onUpgrade must pick the same branch, or the tables that were
     * actually created are never dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // On this branch only the network-stats and period tables are created. Code that touches
        // packages_stats, monthly_stats, daily_stats or all_packages here will fail with "no such
        // table".
        if (Utils.isMarshmallowAndAbove(context)) {
            sqLiteDatabase.execSQL(CREATE_TODAY_TABLE);
            sqLiteDatabase.execSQL(CREATE_YESTERDAY_TABLE);
            sqLiteDatabase.execSQL(CREATE_THIS_MONTH_TABLE);
            sqLiteDatabase.execSQL(CREATE_LAST_MONTH_TABLE);
            sqLiteDatabase.execSQL(CREATE_TABLE_NAME_MONTHLY_DATA);

            //HOUR TABLE
            sqLiteDatabase.execSQL(CREATE_TABLE_NETWORK_STAT_HOUR);

            //MONTH TABLE
            sqLiteDatabase.execSQL(CREATE_TABLE_NETWORK_STAT_MONTH);

            //Day table
            sqLiteDatabase.execSQL(CREATE_TABLE_NETWORK_STAT_DAY);

        } else {
            sqLiteDatabase.execSQL(create_table_package_enteries);
            sqLiteDatabase.execSQL(create_table_monthly_entries);
            sqLiteDatabase.execSQL(create_table_daily_entries);
            sqLiteDatabase.execSQL(create_table_package_all);
        }

        // Created on both branches, so profile methods work on any device.
        sqLiteDatabase.execSQL(create_table_vpn_profile);

        sqLiteDatabase.execSQL(create_table_shared_plan);


    }

    /**
     * Destructive upgrade. It drops the tables for the current branch plus the two shared tables,
     * then rebuilds them through onCreate. oldVersion and newVersion are ignored, so every version
     * step behaves the same.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // The branch is the inverse of the one in onCreate, so it drops the same set that onCreate
        // builds for this device.
        if (!Utils.isMarshmallowAndAbove(context)) {
            sqLiteDatabase.execSQL(delete_table_package_entries);
            sqLiteDatabase.execSQL(delete_table_monthly_entries);
            sqLiteDatabase.execSQL(delete_table_daily_entries);
            sqLiteDatabase.execSQL(delete_table_all_packages_entries);
        } else {
            sqLiteDatabase.execSQL(DELETE_TODAY_TABLE);
            sqLiteDatabase.execSQL(DELETE_YESTERDAY_TABLE);
            sqLiteDatabase.execSQL(DELETE_THIS_MONTH_TABLE);
            sqLiteDatabase.execSQL(DELETE_LAST_MONTH_TABLE);
            sqLiteDatabase.execSQL(DELETE_LAST_MONTHLY_TABLE);
            sqLiteDatabase.execSQL(DELETE_TABLE_NETWORK_STATS_DAY);
            sqLiteDatabase.execSQL(DELETE_TABLE_NETWORK_STATS_HOUR);
            sqLiteDatabase.execSQL(DELETE_TABLE_NETWORK_STATS_MONTH);


        }

        // The shared tables are dropped on both branches. Saved VPN profiles and shared plans do
        // not survive a version change.
        sqLiteDatabase.execSQL(delete_table_all_vpn_entries);
        sqLiteDatabase.execSQL(delete_table_all_shared_plans);

        // Must come after the drops. Calling it first would fail on "create table" for tables that
        // already exist.
        onCreate(sqLiteDatabase);
    }

    /**
     * Inserts a profile row. status and restrictType are ints but are stored in text columns.
     * Inserting a name that already exists adds a second row with that name.
     */
    public void addProfile(String profileName, int status, String restrictNames, int restrictType) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Profile_Col_NAME, profileName);
            contentValues.put(Profile_Col_APP_LIST, restrictNames);
            contentValues.put(Profile_Col_ACTIVE, status);
            contentValues.put(Profile_Col_RESTRICTION, restrictType);
            sqLiteDatabase.insert(TABLE_NAME_PROFILE_VPN, null, contentValues);
            // close() runs only on success. If an exception is thrown, the catch swallows it
            // silently and the handle stays open. The caller gets no signal either way.
            sqLiteDatabase.close();
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites every row whose profile_name equals profileName. Because the name is both the key
     * and a written value, a profile cannot be renamed this way. If no row matches, nothing is
     * written and no row is created.
     */
    public void updateProfile(String profileName, int status, String restrictNames, int restrictType) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Profile_Col_NAME, profileName);
            contentValues.put(Profile_Col_APP_LIST, restrictNames);
            contentValues.put(Profile_Col_ACTIVE, status);
            contentValues.put(Profile_Col_RESTRICTION, restrictType);
            // Bound parameters keep names containing quotes from breaking the SQL.
            String selection = Profile_Col_NAME + " =? ";
            String[] selectionArguments = {profileName};
            sqLiteDatabase.update(TABLE_NAME_PROFILE_VPN, contentValues, selection, selectionArguments);
            sqLiteDatabase.close();
        } catch (Exception e) {

        }
    }

    /**
     * Deletes every row with this name, including any duplicates left by addProfile. An unknown
     * name deletes nothing.
     */
    public void deleteProfile(String name) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            String selection = Profile_Col_NAME + " =? ";
            String[] selectionArguments = {name};
            sqLiteDatabase.delete(TABLE_NAME_PROFILE_VPN, selection, selectionArguments);
            sqLiteDatabase.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the profile with the given name. If no row matches, or every row fails to parse, it
     * returns an empty ProfileVpn rather than null. With duplicate names the loop overwrites the
     * fields each time, so the last row in cursor order wins.
     */
    public ProfileVpn readProfile(String profileName) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ProfileVpn profileVpn = new ProfileVpn();
        String query = "select * from "+TABLE_NAME_PROFILE_VPN+" where "+Profile_Col_NAME+" =? ";
        // The cursor is checked against null below. If it were null, the close after the block
        // would throw.
        Cursor cursor = sqLiteDatabase.rawQuery(query,new String[]{profileName});
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    do {
                        // getColumnIndexOrThrow throws if the column is missing. The outer catch
                        // swallows that, leaving the empty profile.
                        int profileNameID = cursor.getColumnIndexOrThrow(Profile_Col_NAME);
                        int profileRetsricteID = cursor.getColumnIndexOrThrow(Profile_Col_APP_LIST);
                        int profileActiveID = cursor.getColumnIndexOrThrow(Profile_Col_ACTIVE);
                        int profileRestTYId = cursor.getColumnIndexOrThrow(Profile_Col_RESTRICTION);

                        String name = cursor.getString(profileNameID);
                        String restrictions = cursor.getString(profileRetsricteID);
                        // getInt parses the text stored by addProfile back to a number. For
                        // example, "1" is stored and 1 is returned.
                        int active = cursor.getInt(profileActiveID);
                        int restrictTypes = cursor.getInt(profileRestTYId);

                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            // The app list is expected to be a JSON array of strings, such as
                            // ["a","b"]. Malformed JSON throws here. Because the setters come
                            // after this line, none of them run, and the fields stay at their
                            // defaults for this row.
                            ArrayList<String> list = gson.fromJson(restrictions, type);
                            profileVpn.setName(name);
                            profileVpn.setRestricted(list);
                            profileVpn.setRestrictSel(restrictTypes);
                            profileVpn.setStatus(active);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            }
        }
        // Runs on every path, but only this cursor is closed. The database opened by
        // getWritableDatabase is left open, unlike in the write methods.
        cursor.close();
        return profileVpn;
    }

}
