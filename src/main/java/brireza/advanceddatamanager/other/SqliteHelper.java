/*
 * Stores per-app traffic taken from cumulative counters in SQLite and returns it as lists, daily
 * series and chart totals. Writers keep the last counter reading in each row and add only the
 * change since that reading to hour, day and month totals. updateAllValues feeds addDailyEnteries
 * and addMonthlyEntry from TrafficStats, while addNetworkStatData and addNetworkDataNew feed the
 * network tables. Readers select rows by day and month strings from getDayMonth or
 * getDayMonthHour. Preferences read through Utils (firstTime, firstTimeData, hourInt, dayInt,
 * monthInt, the hotspot flags, planStarts, CycleMap) carry state between calls and decide which
 * branch a writer takes.
 */
package brireza.advanceddatamanager.other;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.TrafficStats;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import brireza.advanceddatamanager.model.ApplicationModel;
import brireza.advanceddatamanager.model.DailyDataModel;
import brireza.advanceddatamanager.model.DatabaseModel;
import brireza.advanceddatamanager.model.DaysOfMonth;
import brireza.advanceddatamanager.model.MonthlyDataModel;
import brireza.advanceddatamanager.model.ProfileVpn;
import brireza.advanceddatamanager.model.SqliteDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite helper for the usage-stats database. Two disjoint table sets exist: a network-stats set
 * when Utils.isMarshmallowAndAbove(context) is true, and a per-package counter set otherwise. The
 * VPN profile and shared plan tables exist in both cases.
 *
 * Keeps per-package traffic counters in three tables (hour, day, month), keyed by package name and
 * connection type, plus day and month numbers as the table needs.
 *
 * Stores per-app data usage by period and connection type, plus daily totals for each day of the
 * month. Most readers swallow exceptions and return whatever was collected before the failure.
 *
 * Database helper holding the application's data usage statistics.
 *
 * Helper for the packages_stats, daily_stats and monthly_stats tables. Every byte count is written
 * and read back as a decimal string, so readers parse it with Long.parseLong.
 */
//Sqlite Helper for get multiple data from the database(SQLite)
public class SqliteHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper, which opens or creates the database under this name.
     * Changing the value makes the app start from an empty database, because the data already on
     * disk stays under the old name.
     */
    public static final String DB_NAME = "TrafficStats.db";
    public static final String TABLE_NAME_PACKAGES_STATS = "packages_stats";
    public static final String TABLE_NAME_ALL_PACKAGES = "all_packages";
    public static final String TABLE_NAME_MONTHLY_STATS = "monthly_stats";
    public static final String TABLE_NAME_DAILY_STATS = "daily_stats";
    public static final String TABLE_NAME_PROFILE_VPN = "vpn_profiles";
    /**
     * The string value, not the constant's name, is the table name in SQLite. The create and drop
     * statements both read it, so a changed value creates a new empty table and leaves any table
     * stored under the old name in place.
     */
    public static final String TABLE_NAME_SHARED_PLAN = "shard_plan";
    public static final String TABLE_NAME_TODAY = "today_stats";
    public static final String TABLE_NAME_YESTERDAY = "yesterday_stats";
    public static final String TABLE_NAME_THIS_MONTH = "this_month_stats";
    public static final String TABLE_NAME_LAST_MONTH = "last_month_stats";
    /**
     * Per-day snapshot table holding wifi, mobile and roaming totals. upOrRepMonthVal fills it
     * from today_stats, and getMonthlyDayData reads it back one day at a time.
     */
    public static final String TABLE_NAME_MONTHLY_DATA = "dat_each_day_of_month";

    /**
     * Network stat tables used when Utils.isMarshmallowAndAbove is true. The hour table keeps a
     * running total plus the last cumulative reading per package, connection type, day, month and
     * hour. The day and month tables keep totals that grow by the same differences the hour rows
     * see.
     */
    public static final String TABLE_NETWORK_STAT_DATA_HOUR = "network_stat_data_hour";
    public static final String TABLE_NETWORK_STAT_DATA_DAY = "network_stat_data_day";
    public static final String TABLE_NETWORK_STAT_DATA_MONTH = "network_stat_data_month";


    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. onUpgrade drops
     * and recreates the tables, so every stored statistic, VPN profile and shared plan row is
     * lost.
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
     * Columns of packages_stats. data_tx and data_rx hold the last raw counters seen,
     * previous_time holds the timestamp text that getEntry matches against an hour range, and
     * hour_of_day_mobile holds the accumulated total that processData grows.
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
     * Columns of monthly_stats: one row per package name and month number, six running totals
     * split by connection type and direction, and the last raw rx and tx counters from which the
     * next difference is computed.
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
     * Columns of daily_stats. They mirror monthly_stats, but rows are keyed by package name, day
     * of month and month, with the same previous-counter pair driving each update.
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
     * Columns of vpn_profiles. profile_app_list holds a JSON array of strings, which readProfile
     * and readAllProfile turn back into an ArrayList with Gson.
     */
    public static final String Profile_Col_id = "_id";
    public static final String Profile_Col_NAME = "profile_name";
    public static final String Profile_Col_APP_LIST = "profile_app_list";
    public static final String Profile_Col_ACTIVE = "profile_active";
    public static final String Profile_Col_RESTRICTION = "profile_restriction";

    /**
     * Columns of the shared plan table; all of them are declared as nullable text.
     */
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
    /**
     * Columns of dat_each_day_of_month. The day and month columns are text, so lookups must bind
     * the same unpadded strings that getDayMonth(int) produces or they will not match.
     */
    public static final String MONTH_2_MONTH = "month";
    public static final String MONTH_3_DAY = "day";
    public static final String MONTH_4_WIFI = "day_wifi";
    public static final String MONTH_5_MOBILE = "day_mobile";
    public static final String MONTH_6_ROAMING = "day_roaming";

    //Network Stats Hour data
    public static final String NETWORK_STAT_HOUR_ID = "_id";
    /**
     * Hour table columns. network_stat_hour_data_pre is the cumulative reading of the last sample,
     * and network_stat_hour_data is the traffic summed for the row since it was created.
     */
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
    /**
     * Day table columns. network_stat_day_data grows only by differences computed against the hour
     * table baselines, never from raw readings.
     */
    public static final String NETWORK_STAT_DAY_UID = "network_stat_day_uid";
    public static final String NETWORK_STAT_DAY_PACKAGE_NAME = "network_stat_day_package_name";
    public static final String NETWORK_STAT_DAY_DATA = "network_stat_day_data";
    public static final String NETWORK_STAT_DAY_TYPE = "network_stat_day_type";
    public static final String NETWORK_STAT_DAY_DAY = "network_stat_day_day";
    public static final String NETWORK_STAT_DAY_MONTH = "network_stat_day_month";

    //Network Stats Month data
    public static final String NETWORK_STAT_MONTH_ID = "_id";
    /**
     * Month table columns. A row is identified by month number, package name and connection type;
     * there is no year column.
     */
    public static final String NETWORK_STAT_MONTH_UID = "network_stat_month_uid";
    public static final String NETWORK_STAT_MONTH_PACKAGE_NAME = "network_stat_month_package_name";
    public static final String NETWORK_STAT_MONTH_DATA = "network_stat_month_data";
    public static final String NETWORK_STAT_MONTH_TYPE = "network_stat_month_type";
    public static final String NETWORK_STAT_MONTH_MONTH = "network_stat_month_month";

    /**
     * Drop statements for the per-package table set, run by onUpgrade when the API check is false.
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
     * Every numeric value in packages_stats is declared text, so writers store decimal strings and
     * readers convert them with Long.parseLong. Every column except hour_of_day_mobile rejects
     * null.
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

    /**
     * All columns of monthly_stats are not null. An insert must therefore supply every value, or
     * SQLite rejects the row and SQLiteDatabase.insert returns -1 instead of throwing.
     */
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

    /**
     * daily_stats has twelve not-null text columns. Writers and readers identify a row by package
     * name, day and month rather than by uid.
     */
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
     * all_packages: the icon is an optional BLOB, while the package name, label and uid are
     * required text.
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
     * vpn_profiles: the name, app list and restriction type are required, while the active flag
     * may be left null.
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
     * Shared plan table with every data column declared as nullable text.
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

    /**
     * Context kept for preference access through Utils and for the API check. onCreate and
     * onUpgrade both branch on that check to choose which table set to create or drop.
     */
    private Context context;
    /**
     * Pattern used by timeMillisec to parse the shared plan's start_date string. hh is the 1–12
     * hour field, and the pattern has no AM/PM marker.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");

    /**
     * The four period tables share one schema of package name, total used and connection name, all
     * text. addEntriesToTable and getEntriesFromTable choose among the tables by their time
     * argument.
     */
    public static final String CREATE_TODAY_TABLE = "create table " + TABLE_NAME_TODAY + " ( " + COL_1_ID + " integer primary key autoincrement default 1, " + COL_2_PACKAGE_NAME + " text not null, " + COL_3_TOTAL_USED + " text not null, " + COL_4_CONNECTION + " text not null )";

    public static final String CREATE_LAST_MONTH_TABLE = "create table " + TABLE_NAME_LAST_MONTH + " ( " + COL_1_ID + " integer primary key autoincrement default 1, " + COL_2_PACKAGE_NAME + " text not null, " + COL_3_TOTAL_USED + " text not null, " + COL_4_CONNECTION + " text not null )";

    public static final String CREATE_YESTERDAY_TABLE = "create table " + TABLE_NAME_YESTERDAY + " ( " + COL_1_ID + " integer primary key autoincrement default 1, " + COL_2_PACKAGE_NAME + " text not null, " + COL_3_TOTAL_USED + " text not null, " + COL_4_CONNECTION + " text not null )";

    public static final String CREATE_THIS_MONTH_TABLE = "create table " + TABLE_NAME_THIS_MONTH + " ( " + COL_1_ID + " integer primary key autoincrement default 1, " + COL_2_PACKAGE_NAME + " text not null, " + COL_3_TOTAL_USED + " text not null, " + COL_4_CONNECTION + " text not null )";


    /**
     * Day snapshot table with nullable text columns. Longs put through ContentValues are stored as
     * text because of column affinity, and getMonthlyDayData reads them back with Cursor.getLong.
     */
    public static final String CREATE_TABLE_NAME_MONTHLY_DATA = "create table " + TABLE_NAME_MONTHLY_DATA + " ( " + MONTH_1_ID
            + " integer primary key autoincrement default 1, " + MONTH_2_MONTH + " text, " + MONTH_3_DAY + " text, " + MONTH_4_WIFI + " text, " + MONTH_5_MOBILE + " text, " + MONTH_6_ROAMING + " text )";

    /**
     * Hour table schema. Everything, including counters and the day, month and hour numbers, is
     * text, so equality lookups bind numbers as strings, and the UPDATE statements that add with +
     * convert the values back to numbers.
     */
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
     * Drop statements for the network stat set, run by onUpgrade when the API check is true.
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
     * The constructor only stores the context. SQLiteOpenHelper opens the database lazily, so
     * onCreate or onUpgrade runs on the first getWritableDatabase or getReadableDatabase call.
     */
    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates one of the two table sets chosen by the API check, then the profile and shared plan
     * tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // onUpgrade repeats this same check and drops only the set it selects, so both methods
        // rely on the check giving the same answer.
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

        sqLiteDatabase.execSQL(create_table_vpn_profile);

        sqLiteDatabase.execSQL(create_table_shared_plan);


    }

    /**
     * Drops the table set chosen by the API check, plus the profile and shared plan tables, and
     * then recreates them. oldVersion and newVersion are not consulted and no rows are migrated,
     * so every upgrade starts with empty tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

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

        sqLiteDatabase.execSQL(delete_table_all_vpn_entries);
        sqLiteDatabase.execSQL(delete_table_all_shared_plans);

        // Recreating through onCreate makes the upgraded schema match a fresh install exactly.
        onCreate(sqLiteDatabase);
    }

    /**
     * Inserts a profile row without looking for one with the same name, so a second call adds a
     * second row; updateProfile and deleteProfile then touch both rows. restrictNames is stored as
     * given, and the readers parse it as a JSON string array.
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
            // The database is closed after the insert, and a later getWritableDatabase call opens
            // it again. Any exception is swallowed, so callers get no signal of failure.
            sqLiteDatabase.close();
        } catch (Exception e) {
        }
    }

    /**
     * Matches rows by profile name and writes that same name back, so this changes the app list,
     * status and restriction of an existing profile but cannot rename it. When no row matches,
     * nothing is written.
     */
    public void updateProfile(String profileName, int status, String restrictNames, int restrictType) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Profile_Col_NAME, profileName);
            contentValues.put(Profile_Col_APP_LIST, restrictNames);
            contentValues.put(Profile_Col_ACTIVE, status);
            contentValues.put(Profile_Col_RESTRICTION, restrictType);
            String selection = Profile_Col_NAME + " =? ";
            String[] selectionArguments = {profileName};
            sqLiteDatabase.update(TABLE_NAME_PROFILE_VPN, contentValues, selection, selectionArguments);
            sqLiteDatabase.close();
        } catch (Exception e) {

        }
    }

    /**
     * Removes every row whose profile name equals name; an unknown name deletes nothing.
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
     * Fills one ProfileVpn from each row matching the name. Each row overwrites the same object,
     * so with duplicate names the last row read wins, and with no match the default-constructed
     * ProfileVpn is returned.
     */
    public ProfileVpn readProfile(String profileName) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ProfileVpn profileVpn = new ProfileVpn();
        String query = "select * from "+TABLE_NAME_PROFILE_VPN+" where "+Profile_Col_NAME+" =? ";
        // The name is bound as a selection argument, so quotes or other SQL characters in it need
        // no escaping.
        Cursor cursor = sqLiteDatabase.rawQuery(query,new String[]{profileName});
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    do {
                        int profileNameID = cursor.getColumnIndexOrThrow(Profile_Col_NAME);
                        int profileAppListID = cursor.getColumnIndexOrThrow(Profile_Col_APP_LIST);
                        int profileActiveID = cursor.getColumnIndexOrThrow(Profile_Col_ACTIVE);
                        int profileRestrictTypeID = cursor.getColumnIndexOrThrow(Profile_Col_RESTRICTION);

                        String name = cursor.getString(profileNameID);
                        String restrictions = cursor.getString(profileAppListID);
                        int active = cursor.getInt(profileActiveID);
                        int restrictTypes = cursor.getInt(profileRestrictTypeID);

                        try {
                            Gson gson = new Gson();
                            // TypeToken captures ArrayList<String> as a generic Type. Gson needs
                            // it because a plain class literal would lose the element type.
                            Type type = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            ArrayList<String> list = gson.fromJson(restrictions, type);
                            profileVpn.setName(name);
                            profileVpn.setRestricted(list);
                            profileVpn.setRestrictSel(restrictTypes);
                            profileVpn.setStatus(active);
                        } catch (Exception e) {
                            // If Gson cannot parse the list, none of the setters for this row run,
                            // and the loop moves on to the next matching row.
                            e.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            }
        }
        cursor.close();
        return profileVpn;
    }

    /**
     * Returns one ProfileVpn per row. The literal table and column names equal the Profile_Col
     * constants and TABLE_NAME_PROFILE_VPN.
     */
    public ArrayList<ProfileVpn> readAllProfile() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ProfileVpn> arr = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from vpn_profiles", null);
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    do {
                        int idColumnTitle = cursor.getColumnIndexOrThrow("profile_name");
                        int idColumnAppList = cursor.getColumnIndexOrThrow("profile_app_list");
                        int idColumnActive = cursor.getColumnIndexOrThrow("profile_active");
                        int idColumnRestriction = cursor.getColumnIndexOrThrow("profile_restriction");
                        String profile_name = cursor.getString(idColumnTitle);
                        String profile_app_list = cursor.getString(idColumnAppList);
                        int profile_active = cursor.getInt(idColumnActive);
                        int profile_restriction = cursor.getInt(idColumnRestriction);
                        ProfileVpn vpn = new ProfileVpn();
                        try {
                            Gson gson = new Gson();
                            ArrayList<String> list = gson.fromJson(profile_app_list, new TypeToken<ArrayList<String>>() {}.getType());
                            vpn.setName(profile_name);
                            vpn.setRestricted(list);
                            vpn.setRestrictSel(profile_restriction);
                            vpn.setStatus(profile_active);
                            // The add sits inside the same try as the Gson parse, so a row whose
                            // app list cannot be parsed is left out of the result.
                            arr.add(vpn);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            }
        }
        cursor.close();
        return arr;
    }

    // Accumulates an app's traffic into the hourly, daily and monthly tables, comparing the
    // hour/day/month kept in preferences with the current ones from getDayMonthHour().
    public void addNetworkStatData(String uid, String packageName, long hour_data, String connection) {
        SQLiteDatabase db = this.getWritableDatabase();
        int day = 0;
        int month = 0;
        int hour = 0;
        // Current time as [hour, day, month]. The branches below compare it with the stored
        // preference values to decide whether to accumulate into the current hour or to start a
        // new hour, a new day or a new month.
        int[] hoDaMon = getDayMonthHour();
        if (connection.equalsIgnoreCase("mobile")) {

        }

        // hour, day and month start at 0 and take the values stored in preferences. Parsing stops
        // at the first failure, so a bad dayInt leaves day and month at 0 while hour keeps its
        // parsed value. This method reads these keys but does not write them.
        try {
            hour = Integer.parseInt(Utils.getPrefs(context, "hourInt"));
            day = Integer.parseInt(Utils.getPrefs(context, "dayInt"));
            month = Integer.parseInt(Utils.getPrefs(context, "monthInt"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

        // Until the firstTimeData key exists, each call inserts fresh hour, day and month rows
        // with zero traffic and the reading as baseline. These rows use the stored hour, day and
        // month, not the current ones, and nothing in this method sets the key.
        if (!Utils.checkKey(context, "firstTimeData")) {
            ContentValues cvHour = new ContentValues();
            ContentValues cvDay = new ContentValues();
            ContentValues cvMonth = new ContentValues();
            cvHour.put("network_stat_hour_package_name", packageName);
            cvHour.put("network_stat_hour_data", 0L);
            cvHour.put("network_stat_hour_data_pre", hour_data);
            cvHour.put("network_stat_hour_uid", uid);
            cvHour.put("network_stat_hour_hour", hour);
            cvHour.put("network_stat_hour_day", day);
            cvHour.put("network_stat_hour_month", month);
            cvHour.put("network_stat_hour_type", connection);

            cvDay.put("network_stat_day_package_name", packageName);
            cvDay.put("network_stat_day_data", 0L);
            cvDay.put("network_stat_day_uid", uid);
            cvDay.put("network_stat_day_day", day);
            cvDay.put("network_stat_day_month", month);
            cvDay.put("network_stat_day_type", connection);

            cvMonth.put("network_stat_month_package_name", packageName);
            cvMonth.put("network_stat_month_data", 0L);
            cvMonth.put("network_stat_month_uid", uid);
            cvMonth.put("network_stat_month_month", month);
            cvMonth.put("network_stat_month_type", connection);
            try {
                // insert returns -1 for a rejected row instead of throwing, so the catch only sees
                // other errors. Rows are written in the order hour, month, day.
                db.insert("network_stat_data_hour", null, cvHour);
                db.insert("network_stat_data_month", null, cvMonth);
                db.insert("network_stat_data_day", null, cvDay);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Same hour, day and month as stored: the reading is compared with the baseline of
            // this hour's row, and the difference flows into all three tables.
            if (hour == hoDaMon[0] && day == hoDaMon[1] && month == hoDaMon[2]) {
                ContentValues hour_db = new ContentValues();
                ContentValues day_db = new ContentValues();
                ContentValues month_db = new ContentValues();
                String q = "select * from network_stat_data_hour WHERE network_stat_hour_day =?  AND network_stat_hour_month =?  AND network_stat_hour_package_name =?  AND network_stat_hour_type =? AND network_stat_hour_hour =?";
                // The hour row is looked up by day, month, package, connection type and hour, so
                // only this hour's row is found, not the rows of earlier hours of the day.
                Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(day), String.valueOf(month), packageName, String.valueOf(connection), String.valueOf(hour)});
                try {
                    if (cursor != null) {
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();

                            do {

                                int idColumnUid = cursor.getColumnIndexOrThrow("network_stat_hour_uid");
                                int idColumnHourlyData = cursor.getColumnIndexOrThrow("network_stat_hour_data");
                                int idColumnDataPre = cursor.getColumnIndexOrThrow("network_stat_hour_data_pre");
                                long hourlydata_pre = cursor.getLong(idColumnDataPre);
                                long hourlyDataVal = cursor.getLong(idColumnHourlyData);
                                // Worked example: baseline 5000, stored total 1200 and reading
                                // 7500 give a diff of 2500, a new total of 3700 and a new baseline
                                // of 7500. A reading of 3000 after a counter reset gives a diff of
                                // 0 and only moves the baseline down to 3000.
                                long diff = hour_data - hourlydata_pre;
                                if (diff < 0) {
                                    diff = 0;
                                }
                                hourlyDataVal = hourlyDataVal + diff;
                                hourlydata_pre = hour_data;
                                if (cursor != null && cursor.getCount() != 0) {

                                    ContentValues cv = new ContentValues();
                                    cv.put("network_stat_hour_package_name", packageName);
                                    cv.put("network_stat_hour_data", hourlyDataVal);
                                    cv.put("network_stat_hour_data_pre", hourlydata_pre);
                                    cv.put("network_stat_hour_uid", uid);
                                    // hoDaMon[0] equals hour in this branch, so the row keeps its
                                    // key values.
                                    cv.put("network_stat_hour_hour", hoDaMon[0]);
                                    cv.put("network_stat_hour_day", day);
                                    cv.put("network_stat_hour_month", month);
                                    cv.put("network_stat_hour_type", connection);
                                    // The update key also contains uid, so it changes only the row
                                    // written under this uid for the package, type, day, month and
                                    // hour.
                                    db.update("network_stat_data_hour", cv, "network_stat_hour_uid =? AND network_stat_hour_package_name =? AND network_stat_hour_day =? AND network_stat_hour_month =? AND network_stat_hour_type =? AND network_stat_hour_hour =?", new String[]{String.valueOf(uid), packageName, String.valueOf(day), String.valueOf(month), connection, String.valueOf(hour)});
                                    try {
                                        // The day and month totals grow by the same diff through
                                        // SQL addition on the text column, so they track the sum
                                        // of hour differences. An exception here is swallowed
                                        // after the hour row has already been written.
                                        db.execSQL("UPDATE " + "network_stat_data_day" + " SET " + "network_stat_day_data" + " = " + "network_stat_day_data" + " + " + "?" + " WHERE " + "network_stat_day_package_name" + " = ?" + " AND " + "network_stat_day_day" + " = ?" + " AND " + "network_stat_day_month" + " = ?" + " AND " + "network_stat_day_type" + " = ?", new Object[]{diff, packageName, day, month, connection});
                                        db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + " + "?" + " WHERE " + "network_stat_month_package_name" + " = ?" + " AND " + "network_stat_month_month" + " = ?" + " AND " + "network_stat_month_type" + " = ? ", new Object[]{diff, packageName, month, connection});

                                    } catch (Exception e) {

                                    }
                                }
                            } while (cursor.moveToNext());

                        } else {
                            // No row yet for this package in this hour: a row is inserted with zero
                            // data and the current reading as baseline, and the day and month rows
                            // are created with zero data if absent.
                            ContentValues cv11 = new ContentValues();
                            cv11.put("network_stat_hour_uid", uid);
                            cv11.put("network_stat_hour_package_name", packageName);
                            cv11.put("network_stat_hour_data", 0L);
                            cv11.put("network_stat_hour_data_pre", hour_data);
                            cv11.put("network_stat_hour_hour", hour);
                            cv11.put("network_stat_hour_day", day);
                            cv11.put("network_stat_hour_month", month);
                            cv11.put("network_stat_hour_type", connection);
                            try {
                                db.insert("network_stat_data_hour", null, cv11);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String que = "select * from network_stat_data_day WHERE network_stat_day_day =?  AND network_stat_day_month =?  AND network_stat_day_package_name =?  AND network_stat_day_type =?";
                            Cursor cur = db.rawQuery(que, new String[]{String.valueOf(day), String.valueOf(month), packageName, String.valueOf(connection)});

                            // A missing day row is inserted with zero. An existing one gets 0
                            // added, which leaves it unchanged, so either way a day row exists for
                            // later differences to be added to.
                            if (cur == null || cur.getCount() < 1) {
                                ContentValues cv = new ContentValues();
                                cv.put("network_stat_day_uid", uid);
                                cv.put("network_stat_day_package_name", packageName);
                                cv.put("network_stat_day_data", 0L);
                                cv.put("network_stat_day_day", day);
                                cv.put("network_stat_day_month", month);
                                cv.put("network_stat_day_type", connection);
                                db.insert("network_stat_data_day", null, cv);

                            } else
                                db.execSQL("UPDATE " + "network_stat_data_day" + " SET " + "network_stat_day_data" + " = " + "network_stat_day_data" + " + " + "?" + " WHERE " + "network_stat_day_package_name" + " = ?" + " AND " + "network_stat_day_month" + " = ?" + " AND " + "network_stat_day_day" + " = ?" + " AND " + "network_stat_day_type" + " = ?", new Object[]{String.valueOf(0), packageName, String.valueOf(month), String.valueOf(day), connection});
                            cur.close();
                            // The month row goes through the same ensure-exists step, keyed by
                            // month, package and connection type.
                            String mon = "select * from network_stat_data_month WHERE network_stat_month_month =?  AND network_stat_month_package_name =?  AND network_stat_month_type =?";
                            String[] monthArgs = {String.valueOf(month), packageName, String.valueOf(connection)};
                            Cursor cur_month = db.rawQuery(mon, monthArgs);

                            if (cur_month == null || cur_month.getCount() < 1) {
                                month_db.put("network_stat_month_uid", uid);
                                month_db.put("network_stat_month_package_name", packageName);
                                month_db.put("network_stat_month_data", 0L);
                                month_db.put("network_stat_month_month", month);
                                month_db.put("network_stat_month_type", connection);
                                db.insert("network_stat_data_month", null, month_db);

                            } else
                                db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + " + "?" + " WHERE " + "network_stat_month_package_name" + " = ?" + " AND " + "network_stat_month_month" + " = ?" + " AND " + "network_stat_month_type" + " = ?", new Object[]{String.valueOf(0), packageName, String.valueOf(month), connection});
                            cur_month.close();
                        }
                    } else {

                        // Fallback for a null cursor, repeating the insert-and-ensure steps of the
                        // empty-cursor case above.
                        ContentValues cv11 = new ContentValues();
                        cv11.put("network_stat_hour_uid", uid);
                        cv11.put("network_stat_hour_package_name", packageName);
                        cv11.put("network_stat_hour_data", 0L);
                        cv11.put("network_stat_hour_data_pre", hour_data);
                        cv11.put("network_stat_hour_hour", hour);
                        cv11.put("network_stat_hour_day", day);
                        cv11.put("network_stat_hour_month", month);
                        cv11.put("network_stat_hour_type", connection);
                        try {
                            db.insert("network_stat_data_hour", null, cv11);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String que = "select * from network_stat_data_day WHERE network_stat_day_day =?  AND network_stat_day_month =?  AND network_stat_day_package_name =?  AND network_stat_day_type =?";
                        Cursor cur = db.rawQuery(que, new String[]{String.valueOf(day), String.valueOf(month), packageName, String.valueOf(connection)});

                        if (cur == null || cur.getCount() < 1) {
                            ContentValues cv = new ContentValues();
                            cv.put("network_stat_day_uid", uid);
                            cv.put("network_stat_day_package_name", packageName);
                            cv.put("network_stat_day_data", 0L);
                            cv.put("network_stat_day_day", day);
                            cv.put("network_stat_day_month", month);
                            cv.put("network_stat_day_type", connection);
                            db.insert("network_stat_data_day", null, cv);

                        } else
                            db.execSQL("UPDATE " + "network_stat_data_day" + " SET " + "network_stat_day_data" + " = " + "network_stat_day_data" + " + " + "?" + " WHERE " + "network_stat_day_package_name" + " = ?" + " AND " + "network_stat_day_month" + " = ?" + " AND " + "network_stat_day_day" + " = ?" + " AND " + "network_stat_day_type" + " = ?", new Object[]{String.valueOf(0), packageName, String.valueOf(month), String.valueOf(day), connection});
                        String mon = "select * from network_stat_data_month WHERE network_stat_month_month =?  AND network_stat_month_package_name =?  AND network_stat_month_type =?";
                        String[] monthArgs = {String.valueOf(month), packageName, String.valueOf(connection)};
                        Cursor cur_month = db.rawQuery(mon, monthArgs);

                        if (cur_month == null || cur_month.getCount() < 1) {
                            month_db.put("network_stat_month_uid", uid);
                            month_db.put("network_stat_month_package_name", packageName);
                            month_db.put("network_stat_month_data", 0L);
                            month_db.put("network_stat_month_month", month);
                            month_db.put("network_stat_month_type", connection);
                            db.insert("network_stat_data_month", null, month_db);

                        } else
                            db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + " + "?" + " WHERE " + "network_stat_month_package_name" + " = ?" + " AND " + "network_stat_month_month" + " = ?" + " AND " + "network_stat_month_type" + " = ?", new Object[]{String.valueOf(0), packageName, String.valueOf(month), connection});

                    }
                } catch (Exception e) {

                }
                // Closes the hour lookup cursor.
                cursor.close();
            } else if (!(hour == hoDaMon[0]) && day == hoDaMon[1] && month == hoDaMon[2]) {
                // The hour has changed within the same stored day and month, so a new hour row is
                // started, and the traffic since the last sample is credited to it.
                ContentValues hour_db = new ContentValues();
                ContentValues day_db = new ContentValues();
                ContentValues month_db = new ContentValues();

                try {
                    // newChange is the difference between the reading and the baseline of the last
                    // hour row the loop visits. Rows read earlier are overwritten in newChange,
                    // and when no row exists it stays 0.
                    long newChange = 0;
                    String hourQuery = "select * from " + "network_stat_data_hour" + " WHERE " + "network_stat_hour_day" + " =? "
                            + " AND " + "network_stat_hour_month" + " =? " + " AND " + "network_stat_hour_type" + " =? "
                            + " AND " + "network_stat_hour_package_name" + " =? ";
                    Cursor hour_cursor = db.rawQuery(hourQuery, new String[]{String.valueOf(day), String.valueOf(month), String.valueOf(connection), packageName});
                    if (hour_cursor != null) {
                        try {
                            if (hour_cursor.getCount() != 0) {
                                hour_cursor.moveToFirst();
                                do {
                                    int idColumnHourlyData = hour_cursor.getColumnIndexOrThrow("network_stat_hour_data");
                                    int idColumnDataPre = hour_cursor.getColumnIndexOrThrow("network_stat_hour_data_pre");
                                    long hourlydataVal = hour_cursor.getLong(idColumnHourlyData);
                                    long hourlyDataPre = hour_cursor.getLong(idColumnDataPre);
                                    // Example: last baseline 20000 and reading 20600 give 600.
                                    // That traffic happened between the last sample and now, and
                                    // it goes to the new hour. A reading below the baseline gives
                                    // 0.
                                    newChange = hour_data - hourlyDataPre;
                                    if (newChange < 0) {
                                        newChange = 0;
                                    }
                                } while (hour_cursor.moveToNext());
                            }
                        } catch (Exception e) {

                        }
                    }
                    hour_cursor.close();

                    // The new hour row takes the current hour, newChange as its starting total and
                    // the reading as the baseline for the next call within this hour.
                    hour_db.put("network_stat_hour_uid", uid);
                    hour_db.put("network_stat_hour_package_name", packageName);
                    hour_db.put("network_stat_hour_data", newChange);
                    hour_db.put("network_stat_hour_data_pre", hour_data);
                    hour_db.put("network_stat_hour_hour", hoDaMon[0]);
                    hour_db.put("network_stat_hour_day", hoDaMon[1]);
                    hour_db.put("network_stat_hour_month", hoDaMon[2]);
                    hour_db.put("network_stat_hour_type", connection);
                    // The insert runs whether or not earlier hour rows were found; with none, the
                    // row starts at 0.
                    db.insert("network_stat_data_hour", null, hour_db);

                    String dayQuery = "select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_day" + " =? "
                            + " AND " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_package_name" + " =? "
                            + " AND " + "network_stat_day_type" + " =? ";
                    Cursor day_cursor = db.rawQuery(dayQuery, new String[]{String.valueOf(day), String.valueOf(month), packageName, String.valueOf(connection)});
                    // The day row is inserted with newChange when absent, or increased by
                    // newChange when present. The text number bound to the UPDATE is converted by
                    // the SQL addition.
                    if (day_cursor == null || day_cursor.getCount() < 1) {
                        day_db.put("network_stat_day_uid", uid);
                        day_db.put("network_stat_day_package_name", packageName);
                        day_db.put("network_stat_day_data", newChange);
                        day_db.put("network_stat_day_day", day);
                        day_db.put("network_stat_day_month", month);
                        day_db.put("network_stat_day_type", connection);
                        db.insert("network_stat_data_day", null, day_db);
                    } else
                        db.execSQL("UPDATE " + "network_stat_data_day" + " SET " + "network_stat_day_data" + " = " + "network_stat_day_data" + " + " + "?" + " WHERE " + "network_stat_day_package_name" + " = ?" + " AND " + "network_stat_day_month" + " = ?" + " AND " + "network_stat_day_day" + " = ?" + " AND " + "network_stat_day_type" + " = ?", new Object[]{String.valueOf(newChange), packageName, String.valueOf(month), String.valueOf(day), connection});


                    String monthQuery = "select * from " + "network_stat_data_month" + " WHERE " + "network_stat_month_month" + " =? "
                            + " AND " + "network_stat_month_package_name" + " =? " + " AND " + "network_stat_month_type" + " =? ";
                    // The month row is handled like the day row: inserted with newChange, or
                    // increased by it.
                    Cursor month_cursor = db.rawQuery(monthQuery, new String[]{String.valueOf(month), packageName, String.valueOf(connection)});
                    if (month_cursor == null || month_cursor.getCount() < 1) {
                        month_db.put("network_stat_month_uid", uid);
                        month_db.put("network_stat_month_package_name", packageName);
                        month_db.put("network_stat_month_data", newChange);
                        month_db.put("network_stat_month_month", month);
                        month_db.put("network_stat_month_type", connection);
                        db.insert("network_stat_data_month", null, month_db);
                    } else
                        db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + " + "?" + " WHERE " + "network_stat_month_package_name" + " = ?" + " AND " + "network_stat_month_month" + " = ?" + " AND " + "network_stat_month_type" + " = ?", new Object[]{String.valueOf(newChange), packageName, String.valueOf(month), connection});
                    day_cursor.close();
                    month_cursor.close();


                } catch (Exception e) {

                }
            } else if (!(hour == hoDaMon[0]) && !(day == hoDaMon[1]) && month == hoDaMon[2]) {
                // The day has changed within the same month. Any hour rows already stored for the
                // new day for this package and type are deleted, then fresh zero rows for the hour
                // and the day are inserted.
                ContentValues hour_db = new ContentValues();
                ContentValues day_db = new ContentValues();
                ContentValues month_db = new ContentValues();

                // The delete is keyed by the new day and month from hoDaMon, not by the stored
                // ones, so hour rows of the previous day stay in place.
                db.delete("network_stat_data_hour", "network_stat_hour_package_name" + " =? " + " AND " + "network_stat_hour_day" + " =? "
                        + " AND " + "network_stat_hour_month" + " =? " + " AND " + "network_stat_hour_type" + " =? ", new String[]{packageName, String.valueOf(hoDaMon[1]), String.valueOf(hoDaMon[2]), connection});

                hour_db.put("network_stat_hour_uid", uid);
                hour_db.put("network_stat_hour_package_name", packageName);
                // The cumulative reading is stored only as the baseline, so the first hour of a new
                // day counts the difference to the next reading, not the raw counter value.
                hour_db.put("network_stat_hour_data", 0L);
                hour_db.put("network_stat_hour_data_pre", hour_data);
                hour_db.put("network_stat_hour_day", hoDaMon[1]);
                hour_db.put("network_stat_hour_month", hoDaMon[2]);
                hour_db.put("network_stat_hour_type", connection);
                hour_db.put("network_stat_hour_hour", hoDaMon[0]);
                // The day row is inserted without first checking for an existing row.
                db.insert("network_stat_data_hour", null, hour_db);
                day_db.put("network_stat_day_uid", uid);
                day_db.put("network_stat_day_package_name", packageName);
                day_db.put("network_stat_day_data", 0L);
                day_db.put("network_stat_day_day", hoDaMon[1]);
                day_db.put("network_stat_day_month", hoDaMon[2]);
                day_db.put("network_stat_day_type", connection);
                db.insert("network_stat_data_day", null, day_db);

                // The month row for the current month is only ensured, because a day change
                // credits no difference.
                String mon = "select * from network_stat_data_month WHERE network_stat_month_month =?  AND network_stat_month_package_name =?  AND network_stat_month_type =?";
                String[] monthArgs = {String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)};
                Cursor cur_month = db.rawQuery(mon, monthArgs);

                if (cur_month == null || cur_month.getCount() < 1) {
                    month_db.put("network_stat_month_uid", uid);
                    month_db.put("network_stat_month_package_name", packageName);
                    // A new month row starts from zero, like the day row; an existing month row
                    // only receives zero.
                    month_db.put("network_stat_month_data", 0L);
                    month_db.put("network_stat_month_month", hoDaMon[2]);
                    month_db.put("network_stat_month_type", connection);
                    db.insert("network_stat_data_month", null, month_db);

                } else
                    db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + " + "?" + " WHERE " + "network_stat_month_package_name" + " = ?" + " AND " + "network_stat_month_month" + " = ?" + " AND " + "network_stat_month_type" + " = ? ", new Object[]{String.valueOf(0), packageName, String.valueOf(hoDaMon[2]), connection});
                cur_month.close();
            } else if (!(month == hoDaMon[2])) {
                // The month has changed. Zeroed hour, day and month rows are inserted for the
                // current time with the reading as baseline, without checking for existing rows
                // and without deleting anything.
                ContentValues hour_db = new ContentValues();
                ContentValues day_db = new ContentValues();
                ContentValues month_db = new ContentValues();

                try {
                    hour_db.put("network_stat_hour_uid", uid);
                    hour_db.put("network_stat_hour_package_name", packageName);
                    hour_db.put("network_stat_hour_data", 0L);
                    hour_db.put("network_stat_hour_data_pre", hour_data);
                    hour_db.put("network_stat_hour_month", hoDaMon[2]);
                    hour_db.put("network_stat_hour_type", connection);
                    hour_db.put("network_stat_hour_day", hoDaMon[1]);
                    hour_db.put("network_stat_hour_hour", hoDaMon[0]);
                    // The three inserts run in sequence inside one try, so an exception stops the
                    // remaining ones.
                    db.insert("network_stat_data_hour", null, hour_db);

                    day_db.put("network_stat_day_uid", uid);
                    day_db.put("network_stat_day_package_name", packageName);
                    day_db.put("network_stat_day_data", 0L);
                    day_db.put("network_stat_day_month", hoDaMon[2]);
                    day_db.put("network_stat_day_type", connection);
                    day_db.put("network_stat_day_day", hoDaMon[1]);
                    db.insert("network_stat_data_day", null, day_db);

                    month_db.put("network_stat_month_uid", uid);
                    month_db.put("network_stat_month_package_name", packageName);
                    month_db.put("network_stat_month_data", 0L);
                    month_db.put("network_stat_month_month", hoDaMon[2]);
                    month_db.put("network_stat_month_type", connection);
                    db.insert("network_stat_data_month", null, month_db);
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Variant of addNetworkStatData keyed by the current day and month from getDayMonthHour. It
     * finds today's hour rows for the package and type in any hour, advances them by the new
     * difference, and credits the same difference to the day and month rows.
     */
    public void addNetworkDataNew(String uid, String packageName, long hour_data, String connection) {
        SQLiteDatabase db = getWritableDatabase();
        int[] hoDaMon = getDayMonthHour();
        try {
            Integer.parseInt(Utils.getPrefs(context, "hourInt"));
            Integer.parseInt(Utils.getPrefs(context, "dayInt"));
            Integer.parseInt(Utils.getPrefs(context, "monthInt"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Without the firstTimeData key, each call inserts zero rows keyed by the current hour,
        // day and month, with the reading as baseline.
        if (!Utils.checkKey(context, "firstTimeData")) {
            ContentValues contentValues = new ContentValues();
            ContentValues contentValues1 = new ContentValues();
            ContentValues contentValues2 = new ContentValues();
            contentValues.put("network_stat_hour_package_name", packageName);
            contentValues.put("network_stat_hour_data", 0L);
            contentValues.put("network_stat_hour_data_pre", hour_data);
            contentValues.put("network_stat_hour_uid", uid);
            contentValues.put("network_stat_hour_hour", hoDaMon[0]);
            contentValues.put("network_stat_hour_day", hoDaMon[1]);
            contentValues.put("network_stat_hour_month", hoDaMon[2]);
            contentValues.put("network_stat_hour_type", connection);

            contentValues1.put("network_stat_day_package_name", packageName);
            contentValues1.put("network_stat_day_data", 0L);
            contentValues1.put("network_stat_day_uid", uid);
            contentValues1.put("network_stat_day_day", hoDaMon[1]);
            contentValues1.put("network_stat_day_month", hoDaMon[2]);
            contentValues1.put("network_stat_day_type", connection);

            contentValues2.put("network_stat_month_package_name", packageName);
            contentValues2.put("network_stat_month_data", 0L);
            contentValues2.put("network_stat_month_uid", uid);
            contentValues2.put("network_stat_month_month", hoDaMon[2]);
            contentValues2.put("network_stat_month_type", connection);
            try {
                // Insert order is hour, month, day; an exception from one insert skips the ones
                // after it.
                db.insert("network_stat_data_hour", null, contentValues);
                db.insert("network_stat_data_month", null, contentValues2);
                db.insert("network_stat_data_day", null, contentValues1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ContentValues contentValues = new ContentValues();
            ContentValues contentValues1 = new ContentValues();
            ContentValues contentValues2 = new ContentValues();
            // The lookup leaves out the hour, so it returns every hour row of today for this
            // package and type.
            Cursor cursor = db.rawQuery("select * from " + "network_stat_data_hour" + " WHERE " + "network_stat_hour_day" + " =? "
                    + " AND " + "network_stat_hour_month" + " =? " + " AND " + "network_stat_hour_package_name" + " =? " + " AND " + "network_stat_hour_type" + " =?",
                    new String[]{String.valueOf(hoDaMon[1]), String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
            try {
                if (cursor != null) {
                    // No row today: an hour row is started, and day and month rows are made to
                    // exist. Adding 0 to a row that is already there leaves it unchanged.
                    if (cursor.getCount() == 0) {
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("network_stat_hour_uid", uid);
                        contentValues3.put("network_stat_hour_package_name", packageName);
                        contentValues3.put("network_stat_hour_data", 0L);
                        contentValues3.put("network_stat_hour_data_pre", hour_data);
                        contentValues3.put("network_stat_hour_hour", hoDaMon[0]);
                        contentValues3.put("network_stat_hour_day", hoDaMon[1]);
                        contentValues3.put("network_stat_hour_month", hoDaMon[2]);
                        contentValues3.put("network_stat_hour_type", connection);
                        try {
                            db.insert("network_stat_data_hour", null, contentValues3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // In the following UPDATE, the bound values are given as month then day,
                        // matching the order of month then day in its WHERE clause.
                        Cursor dayCursor = db.rawQuery("select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_day" + " =? "
                                        + " AND " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_package_name" + " =? " + " AND " + "network_stat_day_type" + " =?",
                                new String[]{String.valueOf(hoDaMon[1]), String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
                        if (dayCursor != null && dayCursor.getCount() >= 1) {
                            db.execSQL("UPDATE " + "network_stat_data_day" + " SET " + "network_stat_day_data" + " = " + "network_stat_day_data" + " + ?" + " WHERE "
                                    + "network_stat_day_package_name" + " = ?"
                                    + " AND " + "network_stat_day_month" + " = ?"
                                    + " AND " + "network_stat_day_day" + " = ?"
                                    + " AND " + "network_stat_day_type" + " = ?", new Object[]
                                    {String.valueOf(0L), packageName, hoDaMon[2], hoDaMon[1], connection});
                        } else {
                            contentValues1.put("network_stat_day_uid", uid);
                            contentValues1.put("network_stat_day_package_name", packageName);
                            contentValues1.put("network_stat_day_data", 0L);
                            contentValues1.put("network_stat_day_day", hoDaMon[1]);
                            contentValues1.put("network_stat_day_month", hoDaMon[2]);
                            contentValues1.put("network_stat_day_type", connection);
                            db.insert("network_stat_data_day", null, contentValues1);
                        }
                        dayCursor.close();

                        Cursor monthCursor = db.rawQuery("select * from " + "network_stat_data_month" + " WHERE "
                                        + "network_stat_month_month" + " =? "
                                        + " AND " + "network_stat_month_package_name" + " =? " + " AND " + "network_stat_month_type" + " =?",
                                new String[]{String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
                        // The month row gets the same ensure-exists treatment, keyed by current
                        // month, package and type.
                        if (monthCursor != null && monthCursor.getCount() >= 1) {
                            db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + ?" + " WHERE "
                                    + "network_stat_month_package_name" + " = ?"
                                    + " AND " + "network_stat_month_month" + " = ?"
                                    + " AND " + "network_stat_month_type" + " = ?", new Object[]
                                    {String.valueOf(0L), packageName, String.valueOf(hoDaMon[2]), connection});
                        } else {
                            contentValues2.put("network_stat_month_uid", uid);
                            contentValues2.put("network_stat_month_package_name", packageName);
                            contentValues2.put("network_stat_month_data", 0L);
                            contentValues2.put("network_stat_month_month", hoDaMon[2]);
                            contentValues2.put("network_stat_month_type", connection);
                            db.insert("network_stat_data_month", null, contentValues2);
                        }
                        monthCursor.close();
                    } else {
                        cursor.moveToFirst();
                        do {
                            cursor.getColumnIndexOrThrow("network_stat_hour_uid");
                            int idColumnTotalData = cursor.getColumnIndexOrThrow("network_stat_hour_data");
                            int idColumnPreviousData = cursor.getColumnIndexOrThrow("network_stat_hour_data_pre");
                            long previousValue = cursor.getLong(idColumnPreviousData);
                            long totalValue = cursor.getLong(idColumnTotalData);
                            // Traffic counted since the previous sample of this row
                            long changeValue = hour_data - previousValue;
                            // Example: baseline 4000, stored total 900 and reading 4600 give a
                            // change of 600, a total of 1500 and a new baseline of 4600.
                            totalValue = changeValue + totalValue;
                            if (changeValue < 0)
                                changeValue = 0;
                            previousValue = hour_data;

                            if (cursor != null && (cursor.getCount() != 0)) {
                                contentValues.put("network_stat_hour_package_name", packageName);
                                contentValues.put("network_stat_hour_data", totalValue);
                                contentValues.put("network_stat_hour_data_pre", previousValue);
                                contentValues.put("network_stat_hour_uid", uid);
                                contentValues.put("network_stat_hour_hour", hoDaMon[0]);
                                contentValues.put("network_stat_hour_day", hoDaMon[1]);
                                contentValues.put("network_stat_hour_month", hoDaMon[2]);
                                contentValues.put("network_stat_hour_type", connection);
                                // The update key leaves out the hour, so every hour row of today
                                // for this package and type receives the same total, baseline and
                                // current hour.
                                db.update("network_stat_data_hour", contentValues,
                                        "network_stat_hour_package_name" + " =?"
                                                + " AND " + "network_stat_hour_day" + " =?"
                                                + " AND " + "network_stat_hour_month" + " =?"
                                                + " AND " + "network_stat_hour_type" + " =?", new String[]{packageName, String.valueOf(hoDaMon[1]),
                                                String.valueOf(hoDaMon[2]), connection});

                                try {
                                    // This runs once per matched hour row, so the day and month
                                    // totals grow by changeValue for each row the cursor returned.
                                    db.execSQL("UPDATE " + "network_stat_data_day" + " SET " + "network_stat_day_data" + " = network_stat_day_data + ? "
                                                    + " WHERE " + "network_stat_day_package_name" + " = ?"
                                                    + " AND " + "network_stat_day_day" + " = ?"
                                                    + " AND " + "network_stat_day_month" + " = ?"
                                                    + " AND " + "network_stat_day_type" + " = ?",
                                            new Object[]{changeValue, packageName, hoDaMon[1], hoDaMon[2], connection});
                                    db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = network_stat_month_data + ? "
                                                    + " WHERE " + "network_stat_month_package_name" + " = ?"
                                                    + " AND " + "network_stat_month_month" + " = ?"
                                                    + " AND " + "network_stat_month_type" + " = ? ",
                                            new Object[]{changeValue, packageName, hoDaMon[2], connection});
                                } catch (Exception e) {
                                }
                            }
                        } while (cursor.moveToNext());
                    }

                } else {
                    // Fallback for a null cursor, repeating the insert-and-ensure steps of the
                    // no-row case.
                    ContentValues contentValues3 = new ContentValues();
                    contentValues3.put("network_stat_hour_uid", uid);
                    contentValues3.put("network_stat_hour_package_name", packageName);
                    contentValues3.put("network_stat_hour_data", 0L);
                    contentValues3.put("network_stat_hour_data_pre", hour_data);
                    contentValues3.put("network_stat_hour_hour", hoDaMon[0]);
                    contentValues3.put("network_stat_hour_day", hoDaMon[1]);
                    contentValues3.put("network_stat_hour_month", hoDaMon[2]);
                    contentValues3.put("network_stat_hour_type", connection);
                    try {
                        db.insert("network_stat_data_hour", null, contentValues3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Cursor dayCursor = db.rawQuery("select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_day" + " =? "
                                    + " AND " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_package_name" + " =? " + " AND " + "network_stat_day_type" + " =?",
                            new String[]{String.valueOf(hoDaMon[1]), String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
                    if (dayCursor != null && dayCursor.getCount() >= 1) {
                        db.execSQL("UPDATE " + "network_stat_data_day" + " SET " + "network_stat_day_data" + " = " + "network_stat_day_data" + " + ?" + " WHERE "
                                + "network_stat_day_package_name" + " = ?"
                                + " AND " + "network_stat_day_month" + " = ?"
                                + " AND " + "network_stat_day_day" + " = ?"
                                + " AND " + "network_stat_day_type" + " = ?", new Object[]
                                {String.valueOf(0), packageName, String.valueOf(hoDaMon[2]), String.valueOf(hoDaMon[1]), connection});
                    } else {
                        contentValues1.put("network_stat_day_uid", uid);
                        contentValues1.put("network_stat_day_package_name", packageName);
                        contentValues1.put("network_stat_day_data", 0L);
                        contentValues1.put("network_stat_day_day", hoDaMon[1]);
                        contentValues1.put("network_stat_day_month", hoDaMon[2]);
                        contentValues1.put("network_stat_day_type", connection);
                        db.insert("network_stat_data_day", null, contentValues1);
                    }

                    Cursor monthCursor = db.rawQuery("select * from " + "network_stat_data_month" + " WHERE "
                                    + "network_stat_month_month" + " =? "
                                    + " AND " + "network_stat_month_package_name" + " =? " + " AND " + "network_stat_month_type" + " =?",
                            new String[]{String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
                    if (monthCursor != null && monthCursor.getCount() >= 1) {
                        db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + ?" + " WHERE "
                                + "network_stat_month_package_name" + " = ?"
                                + " AND " + "network_stat_month_month" + " = ?"
                                + " AND " + "network_stat_month_type" + " = ?", new Object[]
                                {String.valueOf(0), packageName, String.valueOf(hoDaMon[2]), connection});
                    } else {
                        contentValues2.put("network_stat_month_uid", uid);
                        contentValues2.put("network_stat_month_package_name", packageName);
                        contentValues2.put("network_stat_month_data", 0L);
                        contentValues2.put("network_stat_month_month", hoDaMon[2]);
                        contentValues2.put("network_stat_month_type", connection);
                        db.insert("network_stat_data_month", null, contentValues2);
                    }
                }
            } catch (Exception e) {
            }
            cursor.close();
        }
    }

    public void getAllData() {
        List<DatabaseModel> arr = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        getDayMonthHour();
        Cursor cursor = db.rawQuery("select * from " + "network_stat_data_hour" + " WHERE " + "network_stat_hour_month" + " =?", new String[]{String.valueOf(2)});
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    do {
                        int idColumnUid = cursor.getColumnIndexOrThrow("network_stat_hour_uid");
                        int idColumnPackageName = cursor.getColumnIndexOrThrow("network_stat_hour_package_name");
                        int idColumnData = cursor.getColumnIndexOrThrow("network_stat_hour_data");
                        int idColumnConnection = cursor.getColumnIndexOrThrow("network_stat_hour_type");
                        int idColumnDay = cursor.getColumnIndexOrThrow("network_stat_hour_day");
                        int idColumnHour = cursor.getColumnIndexOrThrow("network_stat_hour_hour");
                        int idColumnMonth = cursor.getColumnIndexOrThrow("network_stat_hour_month");
                        int idColumnPre = cursor.getColumnIndexOrThrow("network_stat_hour_data_pre");

                        String col_uid;
                        String col_package_name;
                        String col_data, col_type;
                        col_uid = cursor.getString(idColumnUid);
                        col_package_name = cursor.getString(idColumnPackageName);
                        col_data = cursor.getString(idColumnData);
                        col_type = cursor.getString(idColumnConnection);
                        cursor.getString(idColumnDay);
                        cursor.getString(idColumnMonth);
                        cursor.getString(idColumnHour);
                        cursor.getString(idColumnPre);
                        arr.add(new DatabaseModel(col_package_name, col_data, col_type, Integer.valueOf(col_uid)));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            }
        }
        cursor.close();
    }

    /**
     * Returns rows for one connection type over the named period ("today", "yesterday",
     * "thismonth" or "lastmonth", case-insensitive); any other value gives an empty list.
     */
    public List<DatabaseModel> getNetworkStatData(String connection, String period) {
        List<DatabaseModel> arr = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // hoDaMon supplies the current day and month for the today and thismonth periods;
        // yesterday and lastmonth work out their own values.
        int[] hoDaMon = getDayMonthHour();
        // A null period throws a NullPointerException here.
        if (period.equalsIgnoreCase("today")) {
            // today reads day rows for the current day and month with the given type. A uid that
            // Integer.valueOf cannot parse ends the loop through the catch, and the rows added so
            // far are kept.
            Cursor cursor = db.rawQuery("select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_day" + " =? "
                            + " AND " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_type" + " =?",
                    new String[]{String.valueOf(hoDaMon[1]), String.valueOf(hoDaMon[2]), connection});

            if (cursor != null) {
                try {
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        do {
                            int idColumnUid = cursor.getColumnIndexOrThrow("network_stat_day_uid");
                            int idColumnPackageName = cursor.getColumnIndexOrThrow("network_stat_day_package_name");
                            int idColumnData = cursor.getColumnIndexOrThrow("network_stat_day_data");
                            int idColumnConnection = cursor.getColumnIndexOrThrow("network_stat_day_type");
                            String col_package_name;
                            String col_data, col_type;
                            String col_id;
                            col_package_name = cursor.getString(idColumnPackageName);
                            col_data = cursor.getString(idColumnData);
                            col_type = cursor.getString(idColumnConnection);
                            col_id = cursor.getString(idColumnUid);
                            arr.add(new DatabaseModel(col_package_name, col_data, col_type, Integer.valueOf(col_id)));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
        } else if (period.equalsIgnoreCase("yesterday")) {
            // Calendar subtraction crosses month boundaries. On the first of a month, yesterday is
            // the last day of the previous month, and that month's number is bound.
            Calendar yesterday = Calendar.getInstance(TimeZone.getDefault());
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            Cursor cursor = db.rawQuery("select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_day" + " =? "
                            + " AND " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_type" + " =?",
                    new String[]{String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH)), String.valueOf(yesterday.get(Calendar.MONTH) + 1), String.valueOf(connection)});

            if (cursor != null) {
                try {
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        do {
                            int idColumnUid = cursor.getColumnIndexOrThrow("network_stat_day_uid");
                            int idColumnPackageName = cursor.getColumnIndexOrThrow("network_stat_day_package_name");
                            int idColumnData = cursor.getColumnIndexOrThrow("network_stat_day_data");
                            int idColumnConnection = cursor.getColumnIndexOrThrow("network_stat_day_type");
                            String col_id;
                            String col_package_name;
                            String col_data, col_type;
                            col_package_name = cursor.getString(idColumnPackageName);
                            col_data = cursor.getString(idColumnData);
                            col_type = cursor.getString(idColumnConnection);
                            col_id = cursor.getString(idColumnUid);
                            arr.add(new DatabaseModel(col_package_name, col_data, col_type, Integer.valueOf(col_id)));

                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
        } else if (period.equalsIgnoreCase("thismonth")) {
            // thismonth reads month rows for the current month number and the given type.
            Cursor cursor = db.rawQuery("select * from " + "network_stat_data_month" + " WHERE "
                            + "network_stat_month_month" + " =? "
                            + " AND " + "network_stat_month_type" + " =?",
                    new String[]{String.valueOf(hoDaMon[2]), String.valueOf(connection)});
            if (cursor != null) {
                try {
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        do {
                            int idColumnUid = cursor.getColumnIndexOrThrow("network_stat_month_uid");
                            int idColumnPackageName = cursor.getColumnIndexOrThrow("network_stat_month_package_name");
                            int idColumnData = cursor.getColumnIndexOrThrow("network_stat_month_data");
                            int idColumnConnection = cursor.getColumnIndexOrThrow("network_stat_month_type");
                            String col_package_name;
                            String col_data, col_type;
                            String col_id;
                            col_package_name = cursor.getString(idColumnPackageName);
                            col_data = cursor.getString(idColumnData);
                            col_type = cursor.getString(idColumnConnection);
                            col_id = cursor.getString(idColumnUid);
                            arr.add(new DatabaseModel(col_package_name, col_data, col_type, Integer.valueOf(col_id)));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
        } else if (period.equalsIgnoreCase("lastmonth")) {
            // getDayMonth(-1)[1] is the previous month number, which is 12 in January. Month rows
            // carry no year, so a remaining row with the same month number from another year also
            // matches.
            Cursor cursor = db.rawQuery("select * from " + "network_stat_data_month" + " WHERE "
                            + "network_stat_month_month" + " =? " + " AND "
                            + "network_stat_month_type" + " =?",
                    new String[]{getDayMonth(-1)[1], String.valueOf(connection)});
            if (cursor != null) {
                try {
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        do {
                            int idColumnUid = cursor.getColumnIndexOrThrow("network_stat_month_uid");
                            int idColumnPackageName = cursor.getColumnIndexOrThrow("network_stat_month_package_name");
                            int idColumnData = cursor.getColumnIndexOrThrow("network_stat_month_data");
                            int idColumnConnection = cursor.getColumnIndexOrThrow("network_stat_month_type");

                            String col_package_name;
                            String col_data, col_type;
                            String col_id;
                            col_package_name = cursor.getString(idColumnPackageName);
                            col_data = (cursor.getString(idColumnData));
                            col_type = (cursor.getString(idColumnConnection));
                            col_id = cursor.getString(idColumnUid);
                            arr.add(new DatabaseModel(col_package_name, col_data, col_type, Integer.valueOf(col_id)));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
        }
        // An unrecognised period matches no branch and returns the empty list.
        return arr;
    }

    /**
     * Builds one DaysOfMonth per day 1 through 31 of the given month from the network day table.
     * Days the month does not have are included and come back with zero totals.
     */
    public ArrayList<DaysOfMonth> getHistoryData(String month) {
        int counter = 0;
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<DaysOfMonth> list = new ArrayList<>();
        Cursor cr;
        Set<Integer> uid_mobile = new HashSet<>();
        Set<Integer> uid_wifi = new HashSet<>();
        Set<Integer> uid_roaming = new HashSet<>();
        long mobileData = 0, roamingData = 0, wifiData = 0;
        // The sums and uid sets are reset for each day, so a uid counts once per type per day, and
        // a second row for the same uid and type on that day is skipped.
        for (int i = 1; i < 32; i++) {
            mobileData = 0;
            roamingData = 0;
            wifiData = 0;
            uid_mobile.clear();
            uid_wifi.clear();
            uid_roaming.clear();
            // month is bound as given, so it must be the same unpadded text the writers stored,
            // such as "3" rather than "03".
            cr = db.rawQuery("select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_day" + " =? ",
                    new String[]{month, String.valueOf(i)});
            DaysOfMonth model = new DaysOfMonth();

            try {
                if (cr != null) {
                    if (cr.getCount() > 0) {
                        cr.moveToFirst();
                        do {
                            int idColumnMonth = cr.getColumnIndexOrThrow("network_stat_day_month");
                            cr.getColumnIndexOrThrow("network_stat_day_day");
                            int idColumnUID = cr.getColumnIndexOrThrow("network_stat_day_uid");
                            int idColumnData = cr.getColumnIndexOrThrow("network_stat_day_data");
                            int idColumnType = cr.getColumnIndexOrThrow("network_stat_day_type");
                            String col_uid, col_type;
                            long col_data, totalData;
                            col_uid = cr.getString(idColumnUID);
                            col_type = cr.getString(idColumnType);
                            col_data = cr.getLong(idColumnData);
                            // month is overwritten with the row's month value, which the WHERE
                            // clause makes equal to the queried one.
                            month = cr.getString(idColumnMonth);
                            totalData = col_data;
                            // Each uid is counted once per connection type
                            if (col_type.equalsIgnoreCase("mobile")) {
                                if (uid_mobile.add(Integer.parseInt(col_uid))) {
                                    mobileData += totalData;
                                }
                            } else if (col_type.equalsIgnoreCase("wifi")) {
                                if (uid_wifi.add(Integer.parseInt(col_uid))) {
                                    wifiData = wifiData + totalData;
                                }
                            } else if (col_type.equalsIgnoreCase("roaming")) {
                                if (uid_roaming.add(Integer.parseInt(col_uid))) {
                                    roamingData = roamingData + totalData;
                                }
                            }
                            counter++;
                        } while (cr.moveToNext());
                        model.setMonth(month);
                        model.setDay(String.valueOf(i));
                        model.setTotalWifiData(wifiData);
                        model.setTotalMobileData(mobileData);
                        model.setTotalRoamingData(roamingData);
                        list.add(model);
                    } else {
                        // A day with no rows still gets a zero entry, so callers normally receive
                        // one entry per day; an exception inside the try skips that day's entry.
                        list.add(new DaysOfMonth(String.valueOf(i), month, 0L, 0L, 0L));
                        counter++;
                    }
                } else {
                    list.add(new DaysOfMonth(String.valueOf(i), month, 0L, 0L, 0L));
                    counter++;
                }
            } catch (Exception e) {
            }
            cr.close();
        }
        return list;
    }

    /**
     * Month totals from the network month table as [wifi, mobile, roaming], in the units stored.
     * Only the first row per uid and type counts: with rows of 300 and 200 for the same uid and
     * type, only the one read first is added.
     */
    public long[] pieCharMonthData(String month) {
        SQLiteDatabase db = this.getReadableDatabase();
        long[] longs = new long[3];
        Set<Integer> uid_mobile = new HashSet<>();
        Set<Integer> uid_wifi = new HashSet<>();
        Set<Integer> uid_roaming = new HashSet<>();
        // month is bound as text and must match the unpadded month numbers written by the network
        // writers.
        Cursor cursor = db.rawQuery("select * from network_stat_data_month WHERE network_stat_month_month =? ", new String[]{month});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int id_col_month = cursor.getColumnIndexOrThrow("network_stat_month_month");
                        int id_col_data = cursor.getColumnIndexOrThrow("network_stat_month_data");
                        int id_col_type = cursor.getColumnIndexOrThrow("network_stat_month_type");
                        int id_col_uid = cursor.getColumnIndexOrThrow("network_stat_month_uid");
                        String type = cursor.getString(id_col_type);
                        long temp = cursor.getLong(id_col_data);
                        cursor.getString(id_col_month);
                        String uid = cursor.getString(id_col_uid);
                        if (type.equalsIgnoreCase("mobile")) {
                            if (uid_mobile.add(Integer.parseInt(uid)))
                                longs[1] += temp;
                        } else if (type.equalsIgnoreCase("wifi")) {
                            if (uid_wifi.add(Integer.parseInt(uid)))
                                longs[0] += temp;
                        } else if (type.equalsIgnoreCase("roaming")) {
                            if (uid_roaming.add(Integer.parseInt(uid)))
                                longs[2] += temp;
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception ignored) {
            }
        }
        cursor.close();
        return longs;
    }

    /**
     * Same per-uid aggregation as pieCharMonthData, applied to one day of the day table. The
     * result stays in stored units without division, unlike getPieChartDayEntry.
     */
    public long[] pieCharDayData(String day, String month) {
        SQLiteDatabase db = this.getReadableDatabase();
        long[] longs = new long[3];
        Set<Integer> uid_mobile = new HashSet<>();
        Set<Integer> uid_wifi = new HashSet<>();
        Set<Integer> uid_roaming = new HashSet<>();
        Cursor cursor = db.rawQuery("select * from network_stat_data_day WHERE network_stat_day_month =? AND network_stat_day_day =?", new String[]{month, day});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int id_col_month = cursor.getColumnIndexOrThrow("network_stat_day_month");
                        int id_col_data = cursor.getColumnIndexOrThrow("network_stat_day_data");
                        int id_col_type = cursor.getColumnIndexOrThrow("network_stat_day_type");
                        int id_col_uid = cursor.getColumnIndexOrThrow("network_stat_day_uid");
                        String type = cursor.getString(id_col_type);
                        long temp = cursor.getLong(id_col_data);
                        cursor.getString(id_col_month);
                        String uid = cursor.getString(id_col_uid);
                        if (type.equalsIgnoreCase("mobile")) {
                            if (uid_mobile.add(Integer.parseInt(uid)))
                                longs[1] += temp;
                        } else if (type.equalsIgnoreCase("wifi")) {
                            if (uid_wifi.add(Integer.parseInt(uid)))
                                longs[0] += temp;
                        } else if (type.equalsIgnoreCase("roaming")) {
                            if (uid_roaming.add(Integer.parseInt(uid)))
                                longs[2] += temp;
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception ignored) {
            }
        }
        cursor.close();
        return longs;
    }

    /**
     * Sums every day row of the given type for that day and month, with no per-uid deduplication.
     * Returns 0 when nothing matches or when the first row fails.
     */
    public long ntwkStatDayData(String day, String month, String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        long dataTemp=0l;
        Cursor cursor = db.rawQuery("select * from network_stat_data_day WHERE network_stat_day_month =? AND network_stat_day_day =? AND network_stat_day_type =? ", new String[]{month, day,type});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int id_col_month = cursor.getColumnIndexOrThrow("network_stat_day_month");
                        int id_col_data = cursor.getColumnIndexOrThrow("network_stat_day_data");
                        long temp = cursor.getLong(id_col_data);
                        cursor.getString(id_col_month);
                        dataTemp=dataTemp+temp;
                    } while (cursor.moveToNext());
                }
            } catch (Exception ignored) {
            }
        }
        cursor.close();
        return  dataTemp;
    }



    /**
     * Example: at 14:30 on day 5 of month 3 in the default time zone, this returns [14, 5, 3]. The
     * hour runs 0–23 and the month 1–12.
     */
    public int[] getDayMonthHour() {
        int[] values = new int[3];
        Calendar ct = Calendar.getInstance(TimeZone.getDefault());
        int month = ct.get(Calendar.MONTH) + 1;
        int day = ct.get(Calendar.DAY_OF_MONTH);
        int hour = ct.get(Calendar.HOUR_OF_DAY);
        values[0] = hour;
        values[1] = day;
        values[2] = month;
        return values;
    }

    /**
     * Removes a package from a period table only if getEntriesFromTable finds a row for it with
     * the given connection. Any time other than today, yesterday or thisMonth (case-insensitive)
     * selects last_month_stats.
     */
    public void deleteEnteriesFromTable(Context context, String package_name, String col_connection, long col_used, String time) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            DatabaseModel databaseModel = getEntriesFromTable(package_name, col_connection, time);
            // The delete matches by package name alone, so the package's rows for other connection
            // types in that table are removed as well.
            if (databaseModel.getPackageName() != null) {
                if (time.equalsIgnoreCase("today"))
                    db.delete("today_stats", "package_name = ?", new String[]{package_name});
                else if (time.equalsIgnoreCase("yesterday"))
                    db.delete("yesterday_stats", "package_name = ?", new String[]{package_name});
                else if (time.equalsIgnoreCase("thisMonth"))
                    db.delete("this_month_stats", "package_name = ?", new String[]{package_name});
                else
                    db.delete("last_month_stats", "package_name = ?", new String[]{package_name});
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns [day, month, year] as strings. Day and year are read before the shift and month
     * after it, so val -1 on day 15 of January gives day 15, month 12 and the current year.
     */
    public String[] getDayMonth(int val) {
        String[] values = new String[3];
        Calendar ct = Calendar.getInstance(TimeZone.getDefault());

        int year = ct.get(Calendar.YEAR);
        int day = ct.get(Calendar.DAY_OF_MONTH);

        // Calendar.add rolls the year when the month moves past either end, which keeps the month
        // in 1–12.
        ct.add(Calendar.MONTH, val);
        int month = ct.get(Calendar.MONTH) + 1;

        ct.set(Calendar.DAY_OF_MONTH, day);

        new SimpleDateFormat("MMM-yyyy");
        values[0] = String.valueOf(day);
        values[1] = String.valueOf(month);
        values[2] = String.valueOf(year);
        return values;
    }

    /**
     * Copies today's per-type totals from today_stats into the day snapshot table. It tries an
     * update first and inserts only when no row for this day and month matched.
     */
    public void upOrRepMonthVal(SQLiteDatabase db) {
        String[] dayMonthly = getDayMonth(0);
        ContentValues contentValues = new ContentValues();
        contentValues.put("day", dayMonthly[0]);
        contentValues.put("month", dayMonthly[1]);
        try {
            // getTotalDataFromTable adds up float values, and the cast drops any fraction. A float
            // holds whole numbers exactly only up to 16777216, so larger totals can come back
            // rounded.
            long wifi = (long) getTotalDataFromTable("wifi", "today");
            long mobile = (long) getTotalDataFromTable("mobile", "today");
            long roaming = (long) getTotalDataFromTable("roaming", "today");
            contentValues.put("day_wifi", wifi);
            contentValues.put("day_mobile", mobile);
            contentValues.put("day_roaming", roaming);
            // Day and month are bound as the unpadded strings from getDayMonth(0), which
            // getMonthlyDayData also uses for its lookups.
            int upD = db.update("dat_each_day_of_month", contentValues, "month=? AND day=?", new String[]{dayMonthly[1], dayMonthly[0]});
            if (upD == 0) {
                // With the autoincrement id as the only unique column, CONFLICT_REPLACE never
                // meets a conflict, so this simply adds a row.
                db.insertWithOnConflict("dat_each_day_of_month", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Upserts one package and connection row in the period table chosen by time, then refreshes
     * the day snapshot. The existence check comes from getEntriesFromTable, whose empty model has
     * a null package name.
     */
    public void addEntriesToTable(Context context, String package_name, String col_connection, long col_used, String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        DatabaseModel databaseModel = new DatabaseModel();
        try {
            databaseModel = getEntriesFromTable(package_name, col_connection, time);
            ContentValues contentValues = new ContentValues();
            contentValues.put("package_name", package_name);
            contentValues.put("total_used", col_used);
            contentValues.put("connection_name", col_connection);

            // A null package name means getEntriesFromTable found no row for this package and
            // connection, so a new row is inserted.
            if (databaseModel.getPackageName() == null) {
                if (time.equalsIgnoreCase("today"))
                    db.insert("today_stats", null, contentValues);
                else if (time.equalsIgnoreCase("yesterday"))
                    db.insert("yesterday_stats", null, contentValues);
                else if (time.equalsIgnoreCase("thisMonth"))
                    db.insert("this_month_stats", null, contentValues);
                else
                    db.insert("last_month_stats", null, contentValues);
            } else {
                // The update key is the same package and connection pair that the existence check
                // used.
                if (time.equalsIgnoreCase("today"))
                    db.update("today_stats", contentValues, "package_name =? AND connection_name =? ", new String[]{package_name, col_connection});
                else if (time.equalsIgnoreCase("yesterday"))
                    db.update("yesterday_stats", contentValues, "package_name =? AND connection_name =?", new String[]{package_name, col_connection});
                else if (time.equalsIgnoreCase("thisMonth"))
                    db.update("this_month_stats", contentValues, "package_name =? AND connection_name =?", new String[]{package_name, col_connection});
                else
                    db.update("last_month_stats", contentValues, "package_name =? AND connection_name =?", new String[]{package_name, col_connection});
            }

        } catch (Exception ignored) {
            // Any exception in the lookup or write drops the four period tables and the day
            // snapshot table, then calls onCreate to create the tables again.
            db.execSQL("DROP TABLE IF EXISTS today_stats");
            db.execSQL("DROP TABLE IF EXISTS yesterday_stats");
            db.execSQL("DROP TABLE IF EXISTS this_month_stats");
            db.execSQL(" DROP TABLE IF EXISTS last_month_stats");
            db.execSQL(" DROP TABLE IF EXISTS dat_each_day_of_month");
            onCreate(db);
        }
        // Runs after every call, whether the write succeeded or the tables were rebuilt, so
        // today's snapshot follows the latest totals.
        upOrRepMonthVal(db);
    }

    /**
     * Returns one DaysOfMonth per matching snapshot row for days 1–31. A day without a row gets a
     * zero entry, and duplicate rows for one day give duplicate entries.
     */
    public ArrayList<DaysOfMonth> getMonthlyDayData(String month) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DaysOfMonth> listTemp = new ArrayList<>();
        long wifi_temp = 0, mobile_temp = 0, roaming_temp = 0;
        for (int i = 1; i < 32; i++) {
            // The day is bound as String.valueOf(i), which matches the unpadded day text that
            // upOrRepMonthVal writes.
            Cursor cursor = db.rawQuery("select * from dat_each_day_of_month WHERE month =?  AND day =? ", new String[]{month, String.valueOf(i)});
            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            mobile_temp = cursor.getLong(cursor.getColumnIndexOrThrow("day_mobile"));
                            wifi_temp = cursor.getLong(cursor.getColumnIndexOrThrow("day_wifi"));
                            roaming_temp = cursor.getLong(cursor.getColumnIndexOrThrow("day_roaming"));
                            DaysOfMonth daysOfMonth = new DaysOfMonth();
                            daysOfMonth.setDay(String.valueOf(i));
                            daysOfMonth.setMonth(month);
                            daysOfMonth.setTotalMobileData(mobile_temp);
                            daysOfMonth.setTotalWifiData(wifi_temp);
                            daysOfMonth.setTotalRoamingData(roaming_temp);
                            listTemp.add(daysOfMonth);
                        } while (cursor.moveToNext());
                    } else {
                        listTemp.add(new DaysOfMonth(String.valueOf(i), month, 0L, 0L, 0L));
                    }
                } else {
                    listTemp.add(new DaysOfMonth(String.valueOf(i), month, 0L, 0L, 0L));
                }
            } catch (Exception ignored) {
            }
            cursor.close();
        }

        return listTemp;
    }

    /**
     * Returns the last matching row as a DatabaseModel, or the default-constructed one when
     * nothing matches. Callers treat a null package name as "not found".
     */
    public DatabaseModel getEntriesFromTable(String pckage_name, String connection, String time) {
        SQLiteDatabase db = this.getReadableDatabase();
        DatabaseModel databaseModel = new DatabaseModel();
        Cursor cursor = null;
        // today, yesterday and thisMonth are matched case-insensitively, and any other value reads
        // last_month_stats.
        if (time.equalsIgnoreCase("today"))
            cursor = db.rawQuery("select * from today_stats where package_name =? AND connection_name =?", new String[]{pckage_name, connection});
        else if (time.equalsIgnoreCase("yesterday"))
            cursor = db.rawQuery("select * from yesterday_stats where package_name =? AND connection_name =?", new String[]{pckage_name, connection});
        else if (time.equalsIgnoreCase("thisMonth"))
            cursor = db.rawQuery("select * from this_month_stats where package_name =? AND connection_name =?", new String[]{pckage_name, connection});
        else
            cursor = db.rawQuery("select * from last_month_stats where package_name =? AND connection_name =?", new String[]{pckage_name, connection});
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int packageName = cursor.getColumnIndexOrThrow("package_name");
                        String package_name_data = cursor.getString(packageName);
                        int used = cursor.getColumnIndexOrThrow("total_used");
                        String used_data = cursor.getString(used);
                        int connection1 = cursor.getColumnIndexOrThrow("connection_name");
                        String connection_data = cursor.getString(connection1);
                        databaseModel = new DatabaseModel(package_name_data, used_data, connection_data);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignored) {
        }
        cursor.close();
        return databaseModel;
    }


    /**
     * Top apps for one day from daily_stats: each row's rx and tx for the chosen type are summed,
     * rows at or below 1024 combined bytes are dropped, the first row per uid is kept, and the
     * result is sorted largest first and cut to five.
     */
    public List<ApplicationModel> getTopEntries(String day, String month, String connection) {
        ArrayList<ApplicationModel> arrTemp = new ArrayList<>();
        ArrayList<ApplicationModel> arr = new ArrayList<>();
        final List<ApplicationModel> sublist = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The whole query and loop sit in an outer try, so a failure before the cursor exists
            // still returns an empty list.
            Cursor cursor = db.rawQuery("select *  from daily_stats where daily_month = ? AND daily_day_of_month = ?", new String[]{month, day});
            if (cursor != null) {
                try {
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        do {
                            int id_col_package_name = cursor.getColumnIndexOrThrow("daily_package_name");
                            int id_col_wifi_rx = cursor.getColumnIndexOrThrow("daily_wifi_rx_total");
                            int id_col_uid = cursor.getColumnIndexOrThrow("daily_uid");
                            int id_col_wifi_tx = cursor.getColumnIndexOrThrow("daily_wifi_tx_total");
                            int id_col_mobile_tx = cursor.getColumnIndexOrThrow("daily_mobile_tx_total");
                            int id_col_mobile_rx = cursor.getColumnIndexOrThrow("daily_mobile_rx_total");
                            int id_col_roaming_tx = cursor.getColumnIndexOrThrow("daily_roaming_tx_total");
                            int id_col_roaming_rx = cursor.getColumnIndexOrThrow("daily_roaming_rx_total");

                            String col_package_name = cursor.getString(id_col_package_name);
                            String col_wifi_rx = cursor.getString(id_col_wifi_rx);
                            String col_wifi_tx = cursor.getString(id_col_wifi_tx);
                            String col_mobile_tx = cursor.getString(id_col_mobile_tx);
                            String col_uid = cursor.getString(id_col_uid);
                            String col_mobile_rx = cursor.getString(id_col_mobile_rx);
                            String col_roaming_rx = cursor.getString(id_col_roaming_rx);
                            String col_roaming_tx = cursor.getString(id_col_roaming_tx);
                            ApplicationModel appModel = new ApplicationModel();
                            long totalTemp = 0;

                            try {
                                // A uid that does not parse is only logged; the row is still
                                // evaluated with whatever UID the model holds by default.
                                appModel.setUID(Integer.parseInt(col_uid));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (connection.equalsIgnoreCase("mobile")) {
                                long rx = Long.parseLong(col_mobile_rx);
                                long tx = Long.parseLong(col_mobile_tx);
                                totalTemp = rx + tx;
                                appModel.setRxBytes(rx);
                                appModel.setTxBytes(tx);
                                appModel.setTotalBytes(totalTemp);
                            } else if (connection.equalsIgnoreCase("wifi")) {
                                long rx = Long.parseLong(col_wifi_rx);
                                long tx = Long.parseLong(col_wifi_tx);
                                totalTemp = rx + tx;
                                appModel.setRxBytes(rx);
                                appModel.setTxBytes(tx);
                                appModel.setTotalBytes(totalTemp);
                            } else if (connection.equalsIgnoreCase("roaming")) {
                                // Roaming skips uids -5 and -6 with continue. Inside a do-while,
                                // continue jumps to the moveToNext condition, so the loop goes
                                // straight to the next row.
                                if (!col_uid.equalsIgnoreCase("-5") && !col_uid.equalsIgnoreCase("-6")) {
                                    long rx = Long.parseLong(col_roaming_rx);
                                    long tx = Long.parseLong(col_roaming_tx);
                                    totalTemp = rx + tx;
                                    appModel.setRxBytes(rx);
                                    appModel.setTxBytes(tx);
                                    appModel.setTotalBytes(totalTemp);
                                } else {
                                    continue;
                                }
                            }
                            appModel.setPackageName(col_package_name);
                            appModel.setConnectionName(connection);
                            appModel.setTime("time");
                            // A row with an unrecognised connection keeps totalTemp at 0 and is
                            // dropped here.
                            if (totalTemp > 1024) {
                                arr.add(appModel);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception ignored) {
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Set<Integer> uid = new HashSet<>();

        // Deduplication keeps the first row per uid in cursor order, before sorting, so the row
        // that survives is not necessarily the largest one.
        for (ApplicationModel model : arr) {
            if (uid.add(model.getUID())) {
                arrTemp.add(model);
            }
        }

        if (!arrTemp.isEmpty()) {
            Collections.sort(arrTemp, new Comparator<ApplicationModel>() {
                @Override
                public int compare(ApplicationModel o1, ApplicationModel o2) {
                    // Descending order: the larger total compares as smaller, and equal totals
                    // return 0.
                    return o1.getTotalBytes() == o2.getTotalBytes()
                            ? 0
                            : o1.getTotalBytes() > o2.getTotalBytes() ? -1 : 1;
                }
            });
            sublist.clear();
            // Takes the top five, or all of them when there are fewer.
            sublist.addAll(arrTemp.subList(0, Math.min(5, arrTemp.size())));
        }
        return sublist;
    }

    /**
     * Lists every row of one connection type from the period table chosen by time, using the same
     * today, yesterday, thisMonth and fallback mapping as getEntriesFromTable.
     */
    public List<DatabaseModel> getListFromTable(String connection, String time) {
        SQLiteDatabase db = this.getReadableDatabase();
        DatabaseModel databaseModel = new DatabaseModel();
        List<DatabaseModel> list = new ArrayList<>();
        Cursor cursor = null;
        if (time.equalsIgnoreCase("today"))
            cursor = db.rawQuery("select * from today_stats where connection_name =?", new String[]{connection});
        else if (time.equalsIgnoreCase("yesterday"))
            cursor = db.rawQuery("select * from yesterday_stats where connection_name =?", new String[]{connection});
        else if (time.equalsIgnoreCase("thisMonth"))
            cursor = db.rawQuery("select * from this_month_stats where connection_name =?", new String[]{connection});
        else
            cursor = db.rawQuery("select * from last_month_stats where connection_name =?", new String[]{connection});
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int packageName = cursor.getColumnIndexOrThrow("package_name");
                        String package_name_data = cursor.getString(packageName);
                        int used = cursor.getColumnIndexOrThrow("total_used");
                        String used_data = cursor.getString(used);
                        int connection1 = cursor.getColumnIndexOrThrow("connection_name");
                        String connection_data = cursor.getString(connection1);
                        databaseModel = new DatabaseModel(package_name_data, used_data, connection_data);
                        list.add(databaseModel);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignored) {
        }
        cursor.close();
        return list;
    }

    /**
     * Sums total_used for one connection type in the chosen period table. Parsing happens after
     * the cursor loop and outside any try, so a non-numeric value throws NumberFormatException to
     * the caller.
     */
    public float getTotalDataFromTable(String connection, String time) {
        float total_data = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        DatabaseModel databaseModel = new DatabaseModel();
        List<DatabaseModel> list = new ArrayList<>();
        Cursor cursor = null;
        if (time.equalsIgnoreCase("today"))
            cursor = db.rawQuery("select * from today_stats where connection_name =?", new String[]{connection});
        else if (time.equalsIgnoreCase("yesterday"))
            cursor = db.rawQuery("select * from yesterday_stats where connection_name =?", new String[]{connection});
        else if (time.equalsIgnoreCase("thisMonth"))
            cursor = db.rawQuery("select * from this_month_stats where connection_name =?", new String[]{connection});
        else
            cursor = db.rawQuery("select * from last_month_stats where connection_name =?", new String[]{connection});
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int packageName = cursor.getColumnIndexOrThrow("package_name");
                        String package_name_data = cursor.getString(packageName);
                        int used = cursor.getColumnIndexOrThrow("total_used");
                        String used_data = cursor.getString(used);
                        int connection1 = cursor.getColumnIndexOrThrow("connection_name");
                        String connection_data = cursor.getString(connection1);
                        databaseModel = new DatabaseModel(package_name_data, used_data, connection_data);
                        list.add(databaseModel);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignored) {
        }
        cursor.close();
        for (int i = 0; i < list.size(); i++) {
            // Example: totals "1500" and "2500" give 4000.0f.
            float data = Float.parseFloat(list.get(i).getTotalUsed());
            total_data = total_data + data;
        }
        return total_data;
    }

    /**
     * Same sum done with Long.parseLong, which is exact for whole numbers. A value with a decimal
     * point, such as "12.5", throws NumberFormatException.
     */
    public Long getTotalDataFromTableinLong(String connection, String time) {
        long total_data = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        DatabaseModel databaseModel = new DatabaseModel();
        List<DatabaseModel> list = new ArrayList<>();
        Cursor cursor = null;
        if (time.equalsIgnoreCase("today"))
            cursor = db.rawQuery("select * from today_stats where connection_name =?", new String[]{connection});
        else if (time.equalsIgnoreCase("yesterday"))
            cursor = db.rawQuery("select * from yesterday_stats where connection_name =?", new String[]{connection});
        else if (time.equalsIgnoreCase("thisMonth"))
            cursor = db.rawQuery("select * from this_month_stats where connection_name =?", new String[]{connection});
        else
            cursor = db.rawQuery("select * from last_month_stats where connection_name =?", new String[]{connection});
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int packageName = cursor.getColumnIndexOrThrow("package_name");
                        String package_name_data = cursor.getString(packageName);
                        int used = cursor.getColumnIndexOrThrow("total_used");
                        String used_data = cursor.getString(used);
                        int connection1 = cursor.getColumnIndexOrThrow("connection_name");
                        String connection_data = cursor.getString(connection1);
                        databaseModel = new DatabaseModel(package_name_data, used_data, connection_data);
                        list.add(databaseModel);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignored) {
        }
        cursor.close();
        for (int i = 0; i < list.size(); i++) {
            // Parsing runs outside the try, so a bad total_used value propagates to the caller
            // instead of being skipped.
            long data = Long.parseLong(list.get(i).getTotalUsed());
            total_data = total_data + data;
        }
        return total_data;
    }

    /**
     * Per-package path: takes a snapshot of the cumulative counters for each distinct uid and
     * passes it to the daily and monthly writers. It then adds a tethering row when the hotspot
     * preference is "1" and finally advances the shared plan; reboot selects the writers'
     * after-reboot branches.
     */
    public void updateAllValues(boolean reboot) {

        // networkStatus names the connection type that every reading in this pass is credited to:
        // mobile, wifi or roaming in the writers' branches.
        String packageWifiMobile = Utils.getPrefs(context, "networkStatus");
        // This local formatter shadows the sdf field. The timestamp it produces is passed along as
        // the time argument, while the writers key their rows by getDayMonth.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTimeStamp = sdf.format(new Date());

        String month = null;
        try {
            Calendar calendar = Calendar.getInstance();
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long appsRx = 0;
        long appsTx = 0;

        Set<Integer> uids = new HashSet<Integer>();
        uids.clear();

        for (ApplicationInfo app : Utils.getAppList(context)) {
            // Apps that share a uid are read once, under the first package name returned, and uid
            // 2000 is left out. TrafficStats returns totals since boot, which is why the writers
            // store the last reading and work with differences.
            if (uids.add(app.uid) && app.uid != 2000) {
                long txTBytes = TrafficStats.getUidTxBytes(app.uid);
                long rxTBytes = TrafficStats.getUidRxBytes(app.uid);
                // The "0", "0" strings fill the mobileData and wifiData parameters, which only the
                // tethering branch of each writer reads.
                addDailyEnteries(app.packageName, String.valueOf(app.uid), packageWifiMobile, txTBytes, rxTBytes, currentTimeStamp, "0", "0", month, reboot);
                addMonthlyEntry(app.packageName, String.valueOf(app.uid), packageWifiMobile, txTBytes, rxTBytes, currentTimeStamp, "0", "0", month, reboot);
                // appsRx and appsTx sum the counters of the apps read in this pass. The tethering
                // row stores these sums so that later calls can subtract app traffic from device
                // mobile traffic.
                appsRx = appsRx + rxTBytes;
                appsTx = appsTx + txTBytes;
            }

        }

        //add -5 uid entry for hotspot usage
        if (Utils.getPrefs(context, "hotspot").equalsIgnoreCase("1")) {
            // Device-wide mobile counters since boot, used as the raw counters of the tethering
            // row.
            long mobileRxBytes = TrafficStats.getMobileRxBytes();
            long mobileTxBytes = TrafficStats.getMobileTxBytes();

            // Argument order matters: appsTx is passed as mobileData and appsRx as wifiData, and
            // the tethering branches write them to the roaming tx and rx columns.
            addDailyEnteries("Wi-Fi Tethering", String.valueOf(-5), "mobile", mobileTxBytes, mobileRxBytes, currentTimeStamp, String.valueOf(appsTx), String.valueOf(appsRx), month, reboot);
            addMonthlyEntry("Wi-Fi Tethering", String.valueOf(-5), "mobile", mobileTxBytes, mobileRxBytes, currentTimeStamp, String.valueOf(appsTx), String.valueOf(appsRx), month, reboot);



        }

        //update shared data plan values
        updateSharedPlan();

    }

    /**
     * Update shared data plan values
     */
    public void updateSharedPlan() {
        JSONArray arr;
        JSONObject obj;
        String date, cycle;
        String[] dayMonth;

        //if sharedPlan data plan values is set
        if (Utils.checkKey(context, "planStarts")) {  // data has already started
            if (Utils.checkKey(context, "CycleMap")) {
                String tempString = Utils.getPrefs(context, "CycleMap");
                try {
                    // CycleMap holds day (the day of month of the last update), dayData (today's
                    // figure so far), total (the sum of earlier days in the cycle), cycle (days
                    // left) and totalCycle (the cycle length).
                    JSONObject objCycle = new JSONObject(tempString);
                    long dayData;
                    long total;

                    int intDay = objCycle.getInt("day");
                    int intCycle = objCycle.getInt("cycle");
                    int intTotalCycle = objCycle.getInt("totalCycle");
                    dayData = objCycle.getLong("dayData");
                    total = objCycle.getLong("total");
                    dayMonth = getDayMonth();
                    // On the same day of month as stored, only today's figure is refreshed. It
                    // comes from the network day table when the API check passes (stored units) or
                    // from daily_stats through getPieChartDayEntry (divided by 1024); index 1 is
                    // the mobile total in both.
                    if (intDay == Integer.parseInt(dayMonth[0])) {

                        if (Utils.isMarshmallowAndAbove(context)) {
                            dayData = pieCharDayData(dayMonth[0], dayMonth[1])[1];
                        } else {
                            dayData = getPieChartDayEntry(dayMonth[0], dayMonth[1])[1];
                        }
                        // The whole object is written back, so the other four keys keep their
                        // values.
                        objCycle.put("dayData", dayData);
                        Utils.setPrefs(context, "CycleMap", objCycle.toString());
                    } else {

                        // A different day of month closes out the stored day, and one day is taken
                        // off the cycle.
                        intCycle--;

                        // Cycle reached zero: a new cycle starts today with the full cycle length
                        // and nothing used yet.
                        if (intCycle == 0) {  // data plan ends on this day
                            JSONObject obj1 = new JSONObject();
                            obj1.put("day", Integer.parseInt(dayMonth[0]));
                            obj1.put("dayData", 0);
                            obj1.put("total", 0);
                            obj1.put("cycle", intTotalCycle);
                            obj1.put("totalCycle", intTotalCycle);
                            Utils.setPrefs(context, "CycleMap", obj1.toString());
                        } else { // one more day added to data plan
                            int newDay = Integer.parseInt(dayMonth[0]);
                            // Example: cycle 3, total 100 and dayData 40 on a new day give cycle
                            // 2, total 140 and dayData 0. The dayData added is the last value
                            // stored on the previous day.
                            total = total + dayData;                                //add day data to total
                            JSONObject obj2 = new JSONObject();
                            obj2.put("day", Integer.parseInt(dayMonth[0]));      //update date to today
                            obj2.put("dayData", 0);                               //day data set to 0
                            obj2.put("total", total);                             //total updated
                            obj2.put("cycle", intCycle);
                            obj2.put("totalCycle", intTotalCycle);
                            Utils.setPrefs(context, "CycleMap", obj2.toString());

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {   // data plan just starts

                try {
                    // planStarts is set but CycleMap is not yet present. The first plan in the
                    // sharedPlan JSON array is checked against its start window in the same way as
                    // in the not-started branch below.
                    String tempString = Utils.getPrefs(context, "sharedPlan");
                    arr = new JSONArray(tempString);
                    obj = arr.getJSONObject(0);
                    date = obj.getString("start_date");
                    cycle = obj.getString("cycle");
                    long[] val = timeMillisec(date, cycle);
                    // The plan is marked started only while now lies between start_date and
                    // start_date plus cycle days. Outside that window nothing changes, and the
                    // check repeats on the next call.
                    if (System.currentTimeMillis() >= val[0] && System.currentTimeMillis() <= val[1]) {
                        JSONObject obj2;
                        Utils.setPrefsBool(context, "planStarts", true);   //set data plan started
                        obj2 = new JSONObject();
                        obj2.put("day", Integer.parseInt(getDayMonth()[0]));
                        obj2.put("dayData", 0);
                        obj2.put("total", 0);
                        obj2.put("cycle", Integer.parseInt(cycle));
                        obj2.put("totalCycle", Integer.parseInt(cycle));
                        Utils.setPrefs(context, "CycleMap", obj2.toString());

                    } else {
                        // do nothing
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else {   //check if data plan starts today

            try {
                String tempString = Utils.getPrefs(context, "sharedPlan");

                // An empty sharedPlan value means no plan, so nothing is stored.
                if (tempString == null || tempString.equalsIgnoreCase("")) {
                    // no shared plan set
                } else {
                    arr = new JSONArray(tempString);
                    obj = arr.getJSONObject(0);
                    date = obj.getString("start_date");
                    cycle = obj.getString("cycle");
                    long val[] = timeMillisec(date, cycle);
                    if (System.currentTimeMillis() >= val[0] && System.currentTimeMillis() <= val[1]) {
                        JSONObject obj2;

                        Utils.setPrefsBool(context, "planStarts", true);  //data plan started
                        obj2 = new JSONObject();
                        obj2.put("day", Integer.parseInt(getDayMonth()[0]));
                        obj2.put("dayData", 0);
                        obj2.put("total", 0);
                        obj2.put("cycle", Integer.parseInt(cycle));
                        obj2.put("totalCycle", Integer.parseInt(cycle));
                        Utils.setPrefs(context, "CycleMap", obj2.toString());

                    } else {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Function to get start and end millisecond time values against a date string
     *
     * @param dateString date as string
     * @param cycle      period of the data plan
     * @return start and end millisecond time values
     */
    public long[] timeMillisec(String dateString, String cycle) {
        int days = 0;
        long startEnd[] = new long[3];
        try {
            days = Integer.parseInt(cycle);
            // sdf parses with the field's pattern, so dateString must use month-day-year order
            // with a 12-hour clock.
            Date dates = sdf.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dates);
            long startmillis = calendar.getTimeInMillis();
            startEnd[0] = startmillis;
            calendar.add(Calendar.DAY_OF_MONTH, days);
            long endMillis = calendar.getTimeInMillis();
            startEnd[1] = endMillis;

        } catch (Exception e) {
        }
        return startEnd;
    }


    /**
     * Reads the daily_stats row for a package on one day and month into a DailyDataModel. The last
     * matching row wins, and no match returns the default model, whose null package name the
     * writers test.
     */
    public DailyDataModel getDailyEntry(String day_month, String month, String pckgname, String wifmobile) {
        DailyDataModel dailyDataModel = new DailyDataModel();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = db.rawQuery("select *  from daily_stats where daily_package_name =?  AND daily_month = ? AND daily_day_of_month = ?", new String[]{pckgname, month, day_month});

        try {
            if (cr != null && cr.getCount() != 0) {
                cr.moveToFirst();

                do {
                    int column_id = cr.getColumnIndexOrThrow("_id");
                    int column_package_name = cr.getColumnIndexOrThrow("daily_package_name");
                    int column_month = cr.getColumnIndexOrThrow("daily_month");
                    int column_day_of_month = cr.getColumnIndexOrThrow("daily_day_of_month");
                    int column_uid = cr.getColumnIndexOrThrow("daily_uid");
                    int column_tx_previous = cr.getColumnIndexOrThrow("daily_tx_previous");
                    int column_rx_previous = cr.getColumnIndexOrThrow("daily_rx_previous");
                    int column_wifi_rx_total = cr.getColumnIndexOrThrow("daily_wifi_rx_total");
                    int column_wifi_tx_total = cr.getColumnIndexOrThrow("daily_wifi_tx_total");
                    int column_mobile_tx_total = cr.getColumnIndexOrThrow("daily_mobile_tx_total");
                    int column_mobile_rx_total = cr.getColumnIndexOrThrow("daily_mobile_rx_total");
                    int column_Roaming_tx_total = cr.getColumnIndexOrThrow("daily_roaming_tx_total");
                    int column_Roaming_rx_total = cr.getColumnIndexOrThrow("daily_roaming_rx_total");

                    String col_id = cr.getString(column_id);
                    String col_package_name = cr.getString(column_package_name);
                    String col_uid = cr.getString(column_uid);
                    String col_month = cr.getString(column_month);
                    String col_day_of_month = cr.getString(column_day_of_month);
                    String col_tx_pre = cr.getString(column_tx_previous);
                    String col_rx_pre = cr.getString(column_rx_previous);
                    String col_wifi_rx_total = cr.getString(column_wifi_rx_total);
                    String col_wifi_tx_total = cr.getString(column_wifi_tx_total);
                    String col_mobile_tx_total = cr.getString(column_mobile_tx_total);
                    String col_mobile_rx_total = cr.getString(column_mobile_rx_total);
                    String col_Roaming_rx_total = cr.getString(column_Roaming_rx_total);
                    String col_Roaming_tx_total = cr.getString(column_Roaming_tx_total);


                    dailyDataModel.setPackageName(col_package_name);
                    dailyDataModel.setMonth(col_month);
                    dailyDataModel.setDay(col_day_of_month);
                    dailyDataModel.setPreviousTx(col_tx_pre);
                    dailyDataModel.setPreviousRx(col_rx_pre);
                    dailyDataModel.setWifiRx(col_wifi_rx_total);
                    dailyDataModel.setWifiTx(col_wifi_tx_total);
                    dailyDataModel.setMobileRx(col_mobile_rx_total);
                    dailyDataModel.setMobileTx(col_mobile_tx_total);
                    dailyDataModel.setRoamingRx(col_Roaming_rx_total);
                    dailyDataModel.setRoamingTx(col_Roaming_tx_total);
                } while (cr.moveToNext());

            }

        } catch (Exception e) {
        }
        cr.close();
        return dailyDataModel;
    }

    public void addDailyEnteries(String dailyPackageName, String uid, String packageType, long previousTx, long previousRx,
                                 String time, String mobileData, String wifiData, String month, boolean isBootSet) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are keyed by today's day and month from getDayMonth, as unpadded strings.
        String[] dates = getDayMonth();

        long dailyTotalRx = 0, dailyTotalTx = 0;
        long deltaRx = 0, deltaTx = 0;

        // The lookup is by package name, day and month; uid and type do not take part.
        DailyDataModel dailyDataModel = getDailyEntry(dates[0], dates[1], dailyPackageName, packageType);
        ContentValues dailyValues = new ContentValues();

        // hotspot entry
        if (uid.equalsIgnoreCase("-5")) {
            // if entry is empty
            if (dailyDataModel.getPackageName() == null) {
                // The first tethering sample of the day stores the device counters as the baseline
                // and the apps' sums in the roaming columns, and sets the mobile and wifi totals
                // to "0".
                dailyValues.put("daily_package_name", dailyPackageName);
                dailyValues.put("daily_month", dates[1]);
                dailyValues.put("daily_day_of_month", dates[0]);
                dailyValues.put("daily_rx_previous", previousRx);
                dailyValues.put("daily_tx_previous", previousTx);
                dailyValues.put("daily_uid", uid);
                dailyValues.put("daily_mobile_rx_total", "0");
                dailyValues.put("daily_mobile_tx_total", "0");
                dailyValues.put("daily_wifi_rx_total", "0");
                dailyValues.put("daily_wifi_tx_total", "0");
                dailyValues.put("daily_roaming_rx_total", wifiData);
                dailyValues.put("daily_roaming_tx_total", mobileData);
                db.insert("daily_stats", null, dailyValues);
            }
            // existing entry: add the tethered usage to the mobile totals
            else {

                long Rx = 0, Tx = 0;

                // Device mobile difference minus the apps' difference gives the tethered traffic.
                // Example: device rx going from 10000 to 12000 (2000) while the apps' rx sum goes
                // from 7000 to 8500 (1500) adds 500 to the mobile rx total.
                long tempRx = previousRx - Long.parseLong(dailyDataModel.getPreviousRx());
                long tempRoamRx = Long.parseLong(wifiData) - Long.parseLong(dailyDataModel.getRoamingRx());

                long tempTx = previousTx - Long.parseLong(dailyDataModel.getPreviousTx());
                long tempRoamTx = Long.parseLong(mobileData) - Long.parseLong(dailyDataModel.getRoamingTx());

                // While hotspot_first_day is "1", no difference is credited and only the baselines
                // move. If reading the flag throws, Rx and Tx also stay 0. The flag is set to "0"
                // after this update.
                try {
                    // first hotspot reading of the day: no delta is counted
                    if (Utils.getPrefs(context, "hotspot_first_day").equals("1")) {
                        // do nothing
                    }
                    else {
                        Rx = tempRx - tempRoamRx;
                        Tx = tempTx - tempRoamTx;
                    }
                } catch (Exception ex) {
                    // do nothing
                }

                // The differences are added to the stored mobile totals, and this row's wifi
                // totals stay at "0".
                Rx = Rx + Long.parseLong(dailyDataModel.getMobileRx());
                Tx = Tx + Long.parseLong(dailyDataModel.getMobileTx());

                dailyValues.put("daily_package_name", dailyPackageName);
                dailyValues.put("daily_month", dates[1]);
                dailyValues.put("daily_day_of_month", dates[0]);
                dailyValues.put("daily_rx_previous", previousRx);
                dailyValues.put("daily_tx_previous", previousTx);
                dailyValues.put("daily_uid", uid);
                dailyValues.put("daily_wifi_rx_total", "0");
                dailyValues.put("daily_wifi_tx_total", "0");
                dailyValues.put("daily_mobile_rx_total", Rx);
                dailyValues.put("daily_mobile_tx_total", Tx);
                dailyValues.put("daily_roaming_rx_total", wifiData);
                dailyValues.put("daily_roaming_tx_total", mobileData);
                // The update matches package name, day and month, not uid.
                db.update("daily_stats", dailyValues, "daily_package_name =? AND daily_day_of_month =? AND daily_month =?", new String[]{dailyPackageName, dates[0], dates[1]});
                Utils.setPrefs(context, "hotspot_first_day", "0");
            }
        }
        // app entry
        else {

            dailyValues.put("daily_package_name", dailyPackageName);
            dailyValues.put("daily_month", dates[1]);
            dailyValues.put("daily_day_of_month", dates[0]);
            dailyValues.put("daily_rx_previous", previousRx);
            dailyValues.put("daily_tx_previous", previousTx);
            dailyValues.put("daily_uid", uid);

            // isBootSet or firstTime "0" takes the branch that does not add a difference against
            // the stored baseline.
            final String firstTime = Utils.getPrefs(context, "firstTime");


            // after reboot or on first run
            if (isBootSet || firstTime.equals("0")) {

                // if there is entry
                if (dailyDataModel.getPackageName() != null) {

                    // After a reboot with an existing row, the totals are kept and only the
                    // baselines are replaced by the new counters, because counters start again
                    // from zero at boot and the old baseline no longer applies.
                    if (packageType.equals("mobile")) {
                        dailyTotalRx = Long.parseLong(dailyDataModel.getMobileRx());
                        dailyTotalTx = Long.parseLong(dailyDataModel.getMobileTx());

                        dailyValues.put("daily_mobile_rx_total", String.valueOf(dailyTotalRx));
                        dailyValues.put("daily_mobile_tx_total", String.valueOf(dailyTotalTx));

                        dailyValues.put("daily_wifi_rx_total", dailyDataModel.getWifiRx());
                        dailyValues.put("daily_wifi_tx_total", dailyDataModel.getWifiTx());

                        dailyValues.put("daily_roaming_rx_total", dailyDataModel.getRoamingRx());
                        dailyValues.put("daily_roaming_tx_total", dailyDataModel.getRoamingTx());
                    } else if (packageType.equals("wifi")) {
                        dailyTotalRx = Long.parseLong(dailyDataModel.getWifiRx());
                        dailyTotalTx = Long.parseLong(dailyDataModel.getWifiTx());

                        dailyValues.put("daily_mobile_rx_total", dailyDataModel.getMobileRx());
                        dailyValues.put("daily_mobile_tx_total", dailyDataModel.getMobileTx());

                        dailyValues.put("daily_wifi_rx_total", String.valueOf(dailyTotalRx));
                        dailyValues.put("daily_wifi_tx_total", String.valueOf(dailyTotalTx));

                        dailyValues.put("daily_roaming_rx_total", dailyDataModel.getRoamingRx());
                        dailyValues.put("daily_roaming_tx_total", dailyDataModel.getRoamingTx());

                    } else if (packageType.equals("roaming")) {
                        dailyTotalRx = Long.parseLong(dailyDataModel.getRoamingRx());
                        dailyTotalTx = Long.parseLong(dailyDataModel.getRoamingTx());

                        dailyValues.put("daily_mobile_rx_total", dailyDataModel.getMobileRx());
                        dailyValues.put("daily_mobile_tx_total", dailyDataModel.getMobileTx());

                        dailyValues.put("daily_wifi_rx_total", dailyDataModel.getWifiRx());
                        dailyValues.put("daily_wifi_tx_total", dailyDataModel.getWifiTx());

                        dailyValues.put("daily_roaming_rx_total", String.valueOf(dailyTotalRx));
                        dailyValues.put("daily_roaming_tx_total", String.valueOf(dailyTotalTx));
                    }

                    // Only the column set for the current type is rebuilt from stored values; the
                    // others are copied unchanged from the model.
                    db.update("daily_stats", dailyValues, "daily_package_name =? AND daily_day_of_month =? AND daily_month =?", new String[]{dailyPackageName, dates[0], dates[1]});
                } else {
                    // if first time boot up
                    if (firstTime.equals("0")) {
                        // First run without a row: the current counters become the baseline and
                        // all totals start at 0, so usage before the first run is not counted.
                        dailyValues.put("daily_mobile_rx_total", String.valueOf(0));
                        dailyValues.put("daily_mobile_tx_total", String.valueOf(0));

                        dailyValues.put("daily_wifi_rx_total", String.valueOf(0));
                        dailyValues.put("daily_wifi_tx_total", String.valueOf(0));

                        dailyValues.put("daily_roaming_rx_total", String.valueOf(0));
                        dailyValues.put("daily_roaming_tx_total", String.valueOf(0));

                        db.insert("daily_stats", null, dailyValues);
                    } else {
                        // After a reboot without a row, all counters since boot are new usage, so
                        // they become the totals as well as the baseline. Example: rx 3000 after
                        // boot gives a total of 3000.
                        dailyTotalRx = previousRx;
                        dailyTotalTx = previousTx;

                        if (packageType.equals("mobile")) {
                            dailyValues.put("daily_mobile_rx_total", String.valueOf(dailyTotalRx));
                            dailyValues.put("daily_mobile_tx_total", String.valueOf(dailyTotalTx));

                            dailyValues.put("daily_wifi_rx_total", String.valueOf(0));
                            dailyValues.put("daily_wifi_tx_total", String.valueOf(0));

                            dailyValues.put("daily_roaming_rx_total", String.valueOf(0));
                            dailyValues.put("daily_roaming_tx_total", String.valueOf(0));
                        } else if (packageType.equals("wifi")) {
                            dailyValues.put("daily_mobile_rx_total", String.valueOf(0));
                            dailyValues.put("daily_mobile_tx_total", String.valueOf(0));

                            dailyValues.put("daily_wifi_rx_total", String.valueOf(dailyTotalRx));
                            dailyValues.put("daily_wifi_tx_total", String.valueOf(dailyTotalTx));

                            dailyValues.put("daily_roaming_rx_total", String.valueOf(0));
                            dailyValues.put("daily_roaming_tx_total", String.valueOf(0));

                        } else if (packageType.equals("roaming")) {
                            dailyValues.put("daily_mobile_rx_total", String.valueOf(0));
                            dailyValues.put("daily_mobile_tx_total", String.valueOf(0));

                            dailyValues.put("daily_wifi_rx_total", String.valueOf(0));
                            dailyValues.put("daily_wifi_tx_total", String.valueOf(0));

                            dailyValues.put("daily_roaming_rx_total", String.valueOf(dailyTotalRx));
                            dailyValues.put("daily_roaming_tx_total", String.valueOf(dailyTotalTx));

                        }
                        db.insert("daily_stats", null, dailyValues);
                    }
                }
            }

            // regular reading
            else {
                // if there is already row present in database
                if (dailyDataModel.getPackageName() != null) {
                    // A regular reading with a row adds the difference since the stored baseline
                    // to the totals of the current type. Example: baseline 9000 and reading 9400
                    // add 400.
                    long cycleRx = previousRx - Long.parseLong(dailyDataModel.getPreviousRx());
                    long cycleTx = previousTx - Long.parseLong(dailyDataModel.getPreviousTx());
                    // If rx went below the baseline, no total column is put, so the update below
                    // only rewrites names and baselines and the totals keep their values. The same
                    // happens for a type other than mobile, wifi or roaming.
                    if (previousRx >= Long.parseLong(dailyDataModel.getPreviousRx())) {
                        if (packageType.equals("mobile")) {
                            dailyTotalRx = Long.parseLong(dailyDataModel.getMobileRx()) + cycleRx;
                            dailyTotalTx = Long.parseLong(dailyDataModel.getMobileTx()) + cycleTx;

                            dailyValues.put("daily_mobile_rx_total", String.valueOf(dailyTotalRx));
                            dailyValues.put("daily_mobile_tx_total", String.valueOf(dailyTotalTx));

                            dailyValues.put("daily_wifi_rx_total", dailyDataModel.getWifiRx());
                            dailyValues.put("daily_wifi_tx_total", dailyDataModel.getWifiTx());

                            dailyValues.put("daily_roaming_rx_total", dailyDataModel.getRoamingRx());
                            dailyValues.put("daily_roaming_tx_total", dailyDataModel.getRoamingTx());
                        } else if (packageType.equals("wifi")) {
                            dailyTotalRx = Long.parseLong(dailyDataModel.getWifiRx()) + cycleRx;
                            dailyTotalTx = Long.parseLong(dailyDataModel.getWifiTx()) + cycleTx;

                            dailyValues.put("daily_wifi_rx_total", String.valueOf(dailyTotalRx));
                            dailyValues.put("daily_wifi_tx_total", String.valueOf(dailyTotalTx));

                            dailyValues.put("daily_mobile_rx_total", dailyDataModel.getMobileRx());
                            dailyValues.put("daily_mobile_tx_total", dailyDataModel.getMobileTx());

                            dailyValues.put("daily_roaming_rx_total", dailyDataModel.getRoamingRx());
                            dailyValues.put("daily_roaming_tx_total", dailyDataModel.getRoamingTx());
                        } else if (packageType.equals("roaming")) {
                            dailyTotalRx = Long.parseLong(dailyDataModel.getRoamingRx()) + cycleRx;
                            dailyTotalTx = Long.parseLong(dailyDataModel.getRoamingTx()) + cycleTx;

                            dailyValues.put("daily_roaming_rx_total", String.valueOf(dailyTotalRx));
                            dailyValues.put("daily_roaming_tx_total", String.valueOf(dailyTotalTx));

                            dailyValues.put("daily_mobile_rx_total", dailyDataModel.getMobileRx());
                            dailyValues.put("daily_mobile_tx_total", dailyDataModel.getMobileTx());

                            dailyValues.put("daily_wifi_rx_total", dailyDataModel.getWifiRx());
                            dailyValues.put("daily_wifi_tx_total", dailyDataModel.getWifiTx());
                        }
                    }
                    // The baselines are always replaced with the current counters here, so the
                    // next call measures from this reading.
                    db.update("daily_stats", dailyValues, "daily_package_name =? AND daily_day_of_month =? AND daily_month =?", new String[]{dailyPackageName, dates[0], dates[1]});
                }
                // if there is no row present in the table for this package name
                else {
                    // first run: store the usage since the previous reading
                    try {
                        // With no row and firstTime "1", the difference against the model's
                        // previous counters is inserted and the method returns. If parsing those
                        // counters throws, control falls through to the generic insert below.
                        if (Utils.getPrefs(context, "firstTime").equals("1")) {
                            if (packageType.equals("mobile")) {
                                deltaRx = previousRx - Long.parseLong(dailyDataModel.getPreviousRx());
                                deltaTx = previousTx - Long.parseLong(dailyDataModel.getPreviousTx());

                                dailyValues.put("daily_mobile_rx_total", String.valueOf(deltaRx));
                                dailyValues.put("daily_mobile_tx_total", String.valueOf(deltaTx));

                                dailyValues.put("daily_wifi_rx_total", "0");
                                dailyValues.put("daily_wifi_tx_total", "0");

                                dailyValues.put("daily_roaming_rx_total", "0");
                                dailyValues.put("daily_roaming_tx_total", "0");
                            } else if (packageType.equals("wifi")) {
                                deltaRx = previousRx - Long.parseLong(dailyDataModel.getPreviousRx());
                                deltaTx = previousTx - Long.parseLong(dailyDataModel.getPreviousTx());

                                dailyValues.put("daily_wifi_rx_total", String.valueOf(deltaRx));
                                dailyValues.put("daily_wifi_tx_total", String.valueOf(deltaTx));

                                dailyValues.put("daily_mobile_rx_total", "0");
                                dailyValues.put("daily_mobile_tx_total", "0");

                                dailyValues.put("daily_roaming_rx_total", "0");
                                dailyValues.put("daily_roaming_tx_total", "0");

                            } else if (packageType.equals("roaming")) {
                                deltaRx = previousRx - Long.parseLong(dailyDataModel.getPreviousRx());
                                deltaTx = previousTx - Long.parseLong(dailyDataModel.getPreviousTx());

                                dailyValues.put("daily_roaming_rx_total", String.valueOf(deltaRx));
                                dailyValues.put("daily_roaming_tx_total", String.valueOf(deltaTx));

                                dailyValues.put("daily_mobile_rx_total", "0");
                                dailyValues.put("daily_mobile_tx_total", "0");

                                dailyValues.put("daily_wifi_rx_total", "0");
                                dailyValues.put("daily_wifi_tx_total", "0");
                            }
                            db.insert("daily_stats", null, dailyValues);
                            return;
                        }
                    } catch (Exception ex) {
                        // do nothing
                    }

                    try {
                        // If the model's counters cannot be parsed, the deltas stay 0 and the row
                        // is inserted with zero totals and the current counters as baseline.
                        deltaRx = previousRx - Long.parseLong(dailyDataModel.getPreviousRx());
                        deltaTx = previousTx - Long.parseLong(dailyDataModel.getPreviousTx());
                    } catch (Exception ex) {
                        // do nothing
                    }

                    if (packageType.equals("mobile")) {
                        dailyTotalRx = deltaRx;
                        dailyTotalTx = deltaTx;

                        dailyValues.put("daily_mobile_rx_total", String.valueOf(dailyTotalRx));
                        dailyValues.put("daily_mobile_tx_total", String.valueOf(dailyTotalTx));

                        dailyValues.put("daily_wifi_rx_total", "0");
                        dailyValues.put("daily_wifi_tx_total", "0");

                        dailyValues.put("daily_roaming_rx_total", "0");
                        dailyValues.put("daily_roaming_tx_total", "0");
                    } else if (packageType.equals("wifi")) {
                        dailyTotalRx = deltaRx;
                        dailyTotalTx = deltaTx;

                        dailyValues.put("daily_mobile_rx_total", "0");
                        dailyValues.put("daily_mobile_tx_total", "0");

                        dailyValues.put("daily_wifi_rx_total", String.valueOf(dailyTotalRx));
                        dailyValues.put("daily_wifi_tx_total", String.valueOf(dailyTotalTx));

                        dailyValues.put("daily_roaming_rx_total", "0");
                        dailyValues.put("daily_roaming_tx_total", "0");

                    } else if (packageType.equals("roaming")) {
                        dailyTotalRx = deltaRx;
                        dailyTotalTx = deltaTx;

                        dailyValues.put("daily_mobile_rx_total", "0");
                        dailyValues.put("daily_mobile_tx_total", "0");

                        dailyValues.put("daily_wifi_rx_total", "0");
                        dailyValues.put("daily_wifi_tx_total", "0");

                        dailyValues.put("daily_roaming_rx_total", String.valueOf(dailyTotalRx));
                        dailyValues.put("daily_roaming_tx_total", String.valueOf(dailyTotalTx));

                    }

                    try {
                        // insert returns -1 for a rejected row without throwing; the catch only
                        // logs other errors.
                        db.insert("daily_stats", null, dailyValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //adds or updates the monthly traffic record of a package
    public void addMonthlyEntry(String packageName, String uid,
                                String packageWifiMobile, long TxData,
                                long RxData, String time,
                                String mobile_data, String wifi_data, String month, boolean reboot) {

        SQLiteDatabase db = getWritableDatabase();

        String[] separated = getDayMonth();//get the day and month
        Long DeltaRx = 0L, DeltaTx = 0L, RxDataTotal = 0L, TxDataTotal = 0L;
        // Monthly rows are keyed by package name and month number only, so the same month number
        // in another year finds the same row unless removeMonthlyEntry has deleted it.
        MonthlyDataModel dataModel = getMonthlyEntry(packageName, separated[1]);//get the package name and number month

        ContentValues values = new ContentValues();//write the value into DB

        if (uid.equalsIgnoreCase("-5")) {//For the tethering item
            if (dataModel.getPackageName() == null) {//first entry
                values.put("monthly_package_name", packageName);
                values.put("monthly_number_month", separated[1]);
                values.put("monthly_previous_rx", RxData);
                values.put("monthly_previous_tx", TxData);
                values.put("monthly_package_uid", uid);

                values.put("monthly_mobile_rx_total", "0");//totals start at zero
                values.put("monthly_mobile_tx_total", "0");
                values.put("monthly_wifi_rx_total", "0");
                values.put("monthly_wifi_tx_total", "0");


                values.put("monthly_roaming_rx_total", wifi_data);//and the roaming as parameter
                values.put("monthly_roaming_tx_total", mobile_data);

                db.insert("monthly_stats", null, values);
            } else {//second, third etc. entry

                // Same tethering arithmetic as in addDailyEnteries: the device mobile difference
                // minus the change in the apps' sums is added to the stored mobile totals.
                Long rx_delta = RxData - Long.parseLong(dataModel.getPreviousRx());//get the rx_delta
                Long roaming_rx_delta = Long.parseLong(wifi_data) - Long.parseLong(dataModel.getRoaming_rx());//roaming_rx_current - roming_rx_previous


                Long tx_delta = TxData - Long.parseLong(dataModel.getPreviousTx());//get the tx_delta
                Long roaming_tx_delta = Long.parseLong(mobile_data) - Long.parseLong(dataModel.getRoaming_tx());//roaming_tx_current - roming_tx_previous


                Long rx_final = 0L, tx_final = 0L;

                /* ((rx_delta) - (roaming_rx_current - roming_rx_previous)) + mobile_rx_previous*/
                try {
                    // While hotspot_first_month is "1", this call credits nothing and only moves
                    // the baselines. The flag is reset to "0" after the update.
                    if (Utils.getPrefs(context, "hotspot_first_month").equals("1")) {
                        rx_final = 0L;
                        tx_final = 0L;
                    } else {
                        rx_final = rx_delta - roaming_rx_delta;
                        tx_final = tx_delta - roaming_tx_delta;
                    }
                } catch (Exception e) {
                }


                RxDataTotal = rx_final + Long.parseLong(dataModel.getMobile_rx());
                TxDataTotal = tx_final + Long.parseLong(dataModel.getMobile_tx());

                values.put("monthly_package_name", packageName);
                values.put("monthly_number_month", separated[1]);
                values.put("monthly_previous_rx", RxData);
                values.put("monthly_previous_tx", TxData);
                values.put("monthly_package_uid", uid);

                values.put("monthly_wifi_rx_total", "0");
                values.put("monthly_wifi_tx_total", "0");
                values.put("monthly_mobile_rx_total", RxDataTotal);
                values.put("monthly_mobile_tx_total", TxDataTotal);

                values.put("monthly_roaming_rx_total", wifi_data);
                values.put("monthly_roaming_tx_total", mobile_data);

                // The update matches package name and month number; the uid written with it is not
                // part of the key.
                db.update("monthly_stats", values, "monthly_package_name =? AND monthly_number_month =?", new String[]{packageName, separated[1]});
                Utils.setPrefs(context, "hotspot_first_month", "0");
            }
        } else {
            values.put("monthly_package_name", packageName);
            values.put("monthly_number_month", separated[1]);
            values.put("monthly_previous_rx", RxData);
            values.put("monthly_previous_tx", TxData);
            values.put("monthly_package_uid", uid);

            String firstTime = Utils.getPrefs(context, "firstTime");

            if (!reboot && !firstTime.equals("0")) {//not rebooted and not first start
                if (dataModel.getPackageName() != null) {//if there are the record id db
                    // Example: previous rx 50000 and reading 53000 add 3000 to the rx total of the
                    // current type. A reading below the previous rx leaves the totals out of the
                    // update, which then only stores the new baselines.
                    Long cycleRx = RxData - Long.parseLong(dataModel.getPreviousRx());
                    Long cycleTx = TxData - Long.parseLong(dataModel.getPreviousTx());

                    if (RxData >= Long.parseLong(dataModel.getPreviousRx())) {
                        if (packageWifiMobile.equals("mobile")) {//if the record is placed into the mobile traffic
                            RxDataTotal = cycleRx + Long.parseLong(dataModel.getMobile_rx());//update data with the previous data
                            TxDataTotal = cycleTx + Long.parseLong(dataModel.getMobile_tx());//update data with the previous data

                            values.put("monthly_mobile_rx_total", String.valueOf(RxDataTotal));//get the values
                            values.put("monthly_mobile_tx_total", String.valueOf(TxDataTotal));

                            values.put("monthly_wifi_rx_total", dataModel.getWifi_rx());//get the values from the data before(other values need to remain same)
                            values.put("monthly_wifi_tx_total", dataModel.getWifi_tx());
                            values.put("monthly_roaming_rx_total", dataModel.getRoaming_rx());//get the values from the data before(other values need to remain same)
                            values.put("monthly_roaming_tx_total", dataModel.getRoaming_tx());
                        } else if (packageWifiMobile.equals("wifi")) {//if the record is placed into the wiffi traffic
                            RxDataTotal = cycleRx + Long.parseLong(dataModel.getWifi_rx());//update data with the previous data
                            TxDataTotal = cycleTx + Long.parseLong(dataModel.getWifi_tx());//update data with the previous data

                            values.put("monthly_mobile_rx_total", dataModel.getMobile_rx());
                            values.put("monthly_mobile_tx_total", dataModel.getMobile_tx());
                            values.put("monthly_wifi_rx_total", String.valueOf(RxDataTotal));
                            values.put("monthly_wifi_tx_total", String.valueOf(TxDataTotal));
                            values.put("monthly_roaming_rx_total", dataModel.getRoaming_rx());
                            values.put("monthly_roaming_tx_total", dataModel.getRoaming_tx());
                        } else if (packageWifiMobile.equals("roaming")) {//if the record is placed into the roaming traffic
                            RxDataTotal = cycleRx + Long.parseLong(dataModel.getRoaming_rx());//update data with the previous data
                            TxDataTotal = cycleTx + Long.parseLong(dataModel.getRoaming_tx());//update data with the previous data

                            values.put("monthly_mobile_rx_total", dataModel.getMobile_rx());
                            values.put("monthly_mobile_tx_total", dataModel.getMobile_tx());
                            values.put("monthly_wifi_rx_total", dataModel.getWifi_rx());
                            values.put("monthly_wifi_tx_total", dataModel.getWifi_tx());
                            values.put("monthly_roaming_rx_total", String.valueOf(RxDataTotal));
                            values.put("monthly_roaming_tx_total", String.valueOf(TxDataTotal));
                        }
                    }

                    db.update("monthly_stats", values, "monthly_package_name =? AND monthly_number_month =?", new String[]{packageName, separated[1]});
                } else {//no record yet, insert a new one
                    try {
                        // With no row and firstTime "1", the difference against the model's
                        // previous counters is inserted and the method returns. A parse failure
                        // falls through to the generic insert below.
                        if (Utils.getPrefs(context, "firstTime").equals("1")) {
                            if (packageWifiMobile.equals("mobile")) {
                                DeltaRx = RxData - Long.parseLong(dataModel.getPreviousRx());
                                DeltaTx = TxData - Long.parseLong(dataModel.getPreviousTx());


                                values.put("monthly_mobile_rx_total", String.valueOf(DeltaRx));
                                values.put("monthly_mobile_tx_total", String.valueOf(DeltaTx));
                                values.put("monthly_wifi_rx_total", "0");
                                values.put("monthly_wifi_tx_total", "0");
                                values.put("monthly_roaming_rx_total", "0");
                                values.put("monthly_roaming_tx_total", "0");

                            } else if (packageWifiMobile.equals("wifi")) {
                                DeltaRx = RxData - Long.parseLong(dataModel.getPreviousRx());
                                DeltaTx = TxData - Long.parseLong(dataModel.getPreviousTx());

                                values.put("monthly_mobile_rx_total", "0");
                                values.put("monthly_mobile_tx_total", "0");
                                values.put("monthly_wifi_rx_total", String.valueOf(DeltaRx));
                                values.put("monthly_wifi_tx_total", String.valueOf(DeltaTx));
                                values.put("monthly_roaming_rx_total", "0");
                                values.put("monthly_roaming_tx_total", "0");

                            } else if (packageWifiMobile.equals("roaming")) {
                                DeltaRx = RxData - Long.parseLong(dataModel.getPreviousRx());
                                DeltaTx = TxData - Long.parseLong(dataModel.getPreviousTx());

                                values.put("monthly_mobile_rx_total", "0");
                                values.put("monthly_mobile_tx_total", "0");
                                values.put("monthly_wifi_rx_total", "0");
                                values.put("monthly_wifi_tx_total", "0");
                                values.put("monthly_roaming_rx_total", String.valueOf(DeltaRx));
                                values.put("monthly_roaming_tx_total", String.valueOf(DeltaTx));

                            }
                            db.insert("monthly_stats", null, values);
                            return;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Generic insert: parse failures leave both deltas at 0, so the new row
                        // starts with zero totals and the current counters as baseline.
                        DeltaRx = RxData - Long.parseLong(dataModel.getPreviousRx());
                        DeltaTx = TxData - Long.parseLong(dataModel.getPreviousTx());
                    } catch (Exception e) {
                    }

                    if (packageWifiMobile.equals("mobile")) {
                        RxDataTotal = DeltaRx;
                        TxDataTotal = DeltaTx;
                        values.put("monthly_mobile_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_mobile_tx_total", String.valueOf(TxDataTotal));
                        values.put("monthly_wifi_rx_total", "0");
                        values.put("monthly_wifi_tx_total", "0");
                        values.put("monthly_roaming_rx_total", "0");
                        values.put("monthly_roaming_tx_total", "0");
                    } else if (packageWifiMobile.equals("wifi")) {
                        RxDataTotal = DeltaRx;
                        TxDataTotal = DeltaTx;
                        values.put("monthly_mobile_rx_total", "0");
                        values.put("monthly_mobile_tx_total", "0");
                        values.put("monthly_wifi_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_wifi_tx_total", String.valueOf(TxDataTotal));
                        values.put("monthly_roaming_rx_total", "0");
                        values.put("monthly_roaming_tx_total", "0");
                    } else if (packageWifiMobile.equals("roaming")) {
                        RxDataTotal = DeltaRx;
                        TxDataTotal = DeltaTx;
                        values.put("monthly_mobile_rx_total", "0");
                        values.put("monthly_mobile_tx_total", "0");
                        values.put("monthly_wifi_rx_total", "0");
                        values.put("monthly_wifi_tx_total", "0");
                        values.put("monthly_roaming_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_roaming_tx_total", String.valueOf(TxDataTotal));
                    }
                    try {
                        db.insert("monthly_stats", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {//first time or rebooted
                // First run or reboot with an existing row: the totals are kept and only the
                // baselines change.
                if (dataModel.getPackageName() != null) {
                    if (packageWifiMobile.equals("mobile")) {
                        RxDataTotal = Long.parseLong(dataModel.getMobile_rx());
                        TxDataTotal = Long.parseLong(dataModel.getMobile_tx());

                        values.put("monthly_mobile_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_mobile_tx_total", String.valueOf(TxDataTotal));
                        values.put("monthly_wifi_rx_total", dataModel.getWifi_rx());
                        values.put("monthly_wifi_tx_total", dataModel.getWifi_tx());
                        values.put("monthly_roaming_rx_total", dataModel.getRoaming_rx());
                        values.put("monthly_roaming_tx_total", dataModel.getRoaming_tx());
                    } else if (packageWifiMobile.equals("wifi")) {
                        RxDataTotal = Long.parseLong(dataModel.getWifi_rx());
                        TxDataTotal = Long.parseLong(dataModel.getWifi_tx());

                        values.put("monthly_mobile_rx_total", dataModel.getMobile_rx());
                        values.put("monthly_mobile_tx_total", dataModel.getMobile_tx());
                        values.put("monthly_wifi_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_wifi_tx_total", String.valueOf(TxDataTotal));
                        values.put("monthly_roaming_rx_total", dataModel.getRoaming_rx());
                        values.put("monthly_roaming_tx_total", dataModel.getRoaming_tx());
                    } else if (packageWifiMobile.equals("roaming")) {
                        RxDataTotal = Long.parseLong(dataModel.getRoaming_rx());
                        TxDataTotal = Long.parseLong(dataModel.getRoaming_tx());

                        values.put("monthly_mobile_rx_total", dataModel.getMobile_rx());
                        values.put("monthly_mobile_tx_total", dataModel.getMobile_tx());
                        values.put("monthly_wifi_rx_total", dataModel.getWifi_rx());
                        values.put("monthly_wifi_tx_total", dataModel.getWifi_tx());
                        values.put("monthly_roaming_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_roaming_tx_total", String.valueOf(TxDataTotal));
                    }

                    db.update("monthly_stats", values, "monthly_package_name =? AND monthly_number_month =?", new String[]{packageName, separated[1]});
                } else {
                    if (firstTime.equals("0")) {//First start, No entry, put the value equals to 0
                        values.put("monthly_mobile_rx_total", String.valueOf(0));
                        values.put("monthly_mobile_tx_total", String.valueOf(0));
                        values.put("monthly_wifi_rx_total", String.valueOf(0));
                        values.put("monthly_wifi_tx_total", String.valueOf(0));
                        values.put("monthly_roaming_rx_total", String.valueOf(0));
                        values.put("monthly_roaming_tx_total", String.valueOf(0));
                        db.insert("monthly_stats", null, values);
                        return;
                    }

                    // After a reboot without a row, the counters since boot count in full as this
                    // month's totals, and they also become the baseline.
                    RxDataTotal = RxData;
                    TxDataTotal = TxData;

                    if (packageWifiMobile.equals("mobile")) {
                        values.put("monthly_mobile_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_mobile_tx_total", String.valueOf(TxDataTotal));
                        values.put("monthly_wifi_rx_total", String.valueOf(0));
                        values.put("monthly_wifi_tx_total", String.valueOf(0));
                        values.put("monthly_roaming_rx_total", String.valueOf(0));
                        values.put("monthly_roaming_tx_total", String.valueOf(0));
                    } else if (packageWifiMobile.equals("wifi")) {
                        values.put("monthly_mobile_rx_total", String.valueOf(0));
                        values.put("monthly_mobile_tx_total", String.valueOf(0));
                        values.put("monthly_wifi_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_wifi_tx_total", String.valueOf(TxDataTotal));
                        values.put("monthly_roaming_rx_total", String.valueOf(0));
                        values.put("monthly_roaming_tx_total", String.valueOf(0));
                    } else if (packageWifiMobile.equals("roaming")) {
                        values.put("monthly_mobile_rx_total", String.valueOf(0));
                        values.put("monthly_mobile_tx_total", String.valueOf(0));
                        values.put("monthly_wifi_rx_total", String.valueOf(0));
                        values.put("monthly_wifi_tx_total", String.valueOf(0));
                        values.put("monthly_roaming_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_roaming_tx_total", String.valueOf(TxDataTotal));
                    }
                    db.insert("monthly_stats", null, values);
                }
            }
        }
    }

    /**
     * The last matching row wins. With no row, the default MonthlyDataModel is returned, and its
     * null package name tells the writer to insert.
     */
    public MonthlyDataModel getMonthlyEntry(String packageName, String month) {
        MonthlyDataModel model = new MonthlyDataModel();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cr = db.rawQuery("select *  from monthly_stats where monthly_package_name =?  AND monthly_number_month = ?", new String[]{packageName, month});
        if (cr != null) {
            try {
                if (cr.getCount() != 0) {
                    cr.moveToFirst();
                    do {

                        int idIndex = cr.getColumnIndexOrThrow("_id");
                        int packageNameIndex = cr.getColumnIndexOrThrow("monthly_package_name");
                        int uidIndex = cr.getColumnIndexOrThrow("monthly_package_uid");
                        int mobileRxIndex = cr.getColumnIndexOrThrow("monthly_mobile_rx_total");
                        int mobileTxIndex = cr.getColumnIndexOrThrow("monthly_mobile_tx_total");
                        int wifiRxIndex = cr.getColumnIndexOrThrow("monthly_wifi_rx_total");
                        int wifiTxIndex = cr.getColumnIndexOrThrow("monthly_wifi_tx_total");
                        int roamingRxIndex = cr.getColumnIndexOrThrow("monthly_roaming_rx_total");
                        int roamingTxIndex = cr.getColumnIndexOrThrow("monthly_roaming_tx_total");
                        int previousTxIndex = cr.getColumnIndexOrThrow("monthly_previous_tx");
                        int previousRxIndex = cr.getColumnIndexOrThrow("monthly_previous_rx");
                        int monthIndex = cr.getColumnIndexOrThrow("monthly_number_month");

                        cr.getString(idIndex);
                        String package_name = cr.getString(packageNameIndex);
                        String mobile_tx = cr.getString(mobileTxIndex);
                        cr.getString(uidIndex);
                        String mobile_rx = cr.getString(mobileRxIndex);
                        String wifi_rx = cr.getString(wifiRxIndex);
                        String wifi_tx = cr.getString(wifiTxIndex);
                        String month_number = cr.getString(monthIndex);
                        String roaming_tx = cr.getString(roamingTxIndex);
                        String roaming_rx = cr.getString(roamingRxIndex);
                        String mPreviousTx = cr.getString(previousTxIndex);
                        String mPreviousRx = cr.getString(previousRxIndex);

                        model.setPackageName(package_name);
                        model.setMobile_rx(mobile_rx);
                        model.setMobile_tx(mobile_tx);
                        model.setWifi_rx(wifi_rx);
                        model.setWifi_tx(wifi_tx);
                        model.setRoaming_rx(roaming_rx);
                        model.setRoaming_tx(roaming_tx);
                        model.setPreviousRx(mPreviousRx);
                        model.setPreviousTx(mPreviousTx);
                        model.setMonth(month_number);

                    } while (cr.moveToNext());
                }
            } catch (Exception e) {
            }
        }
        cr.close();
        return model;
    }

    // Mark: Fetching only Selected Day Data...
    public ArrayList<ApplicationModel> getSelectedDayEntries(String  day,
                                                             String month,
                                                             String connection) {

        // Per-app totals of one day from daily_stats for one connection type. Rows at or below
        // 1024 bytes are dropped and the first row per uid is kept; unlike getTopEntries, there is
        // no sorting or limit.
        ArrayList<ApplicationModel> arrTemp = new ArrayList<ApplicationModel>();
        ArrayList<ApplicationModel> arr = new ArrayList<ApplicationModel>();

        String col_package_name = null;
        String col_wifi_rx = null;
        String col_wifi_tx = null;
        String col_mobile_tx = null;
        String col_uid = null;
        String col_mobile_rx = null;
        String col_roaming_rx = null;
        String col_roaming_tx = null;


        try {

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cr = db.rawQuery("select *  from daily_stats where daily_month = ? AND daily_day_of_month = ?",
                    new String[]{month, day});

            if (cr != null) {
                try {
                    if (cr.getCount() != 0) {

                        cr.moveToFirst();
                        do {

                            long totalTemp = 0;

                                //Mark: Getting Values From Cursor...

                                int columnPackageName = cr.getColumnIndexOrThrow("daily_package_name");
                                int columnWifiRx = cr.getColumnIndexOrThrow("daily_wifi_rx_total");
                                int columnUid = cr.getColumnIndexOrThrow("daily_uid");
                                int columnWifiTx = cr.getColumnIndexOrThrow("daily_wifi_tx_total");
                                int columnMobileTx = cr.getColumnIndexOrThrow("daily_mobile_tx_total");
                                int columnMobileRx = cr.getColumnIndexOrThrow("daily_mobile_rx_total");
                                int columnRoamingTx = cr.getColumnIndexOrThrow("daily_roaming_tx_total");
                                int columnRoamingRx = cr.getColumnIndexOrThrow("daily_roaming_rx_total");

                                col_package_name = cr.getString(columnPackageName);
                                col_wifi_rx = cr.getString(columnWifiRx);
                                col_wifi_tx = cr.getString(columnWifiTx);
                                col_mobile_tx = cr.getString(columnMobileTx);
                                col_uid = cr.getString(columnUid);
                                col_mobile_rx = cr.getString(columnMobileRx);
                                col_roaming_rx = cr.getString(columnRoamingRx);
                                col_roaming_tx = cr.getString(columnRoamingTx);

                            ApplicationModel appModel = new ApplicationModel();

                            Log.d("allUID", col_uid);

                            //Mark: getting uids...
                            try {
                                // A uid that does not parse is only logged, and the row is still
                                // evaluated.
                                appModel.setUID(Integer.parseInt(col_uid));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (connection.equalsIgnoreCase("mobile")) {

                                long rx = Long.parseLong(col_mobile_rx);
                                long tx = Long.parseLong(col_mobile_tx);
                                totalTemp = (rx + tx);

                                appModel.setRxBytes(rx);
                                appModel.setTxBytes(tx);
                                appModel.setTotalBytes(totalTemp);

                            }else if (connection.equalsIgnoreCase("wifi")){

                                long rx = Long.parseLong(col_wifi_rx);
                                long tx = Long.parseLong(col_wifi_tx);
                                totalTemp = (rx + tx);

                                appModel.setRxBytes(rx);
                                appModel.setTxBytes(tx);
                                appModel.setTotalBytes(totalTemp);


                            }else if (connection.equalsIgnoreCase("roaming")){


                                if (col_uid.equalsIgnoreCase("-5") || col_uid.equalsIgnoreCase("-6")){
                                    // skipped: totalTemp stays 0, so the entry is not added
                                }else {

                                    long rx = Long.parseLong(col_roaming_rx);
                                    long tx = Long.parseLong(col_roaming_tx);
                                    totalTemp = (rx + tx);

                                    appModel.setRxBytes(rx);
                                    appModel.setTxBytes(tx);
                                    appModel.setTotalBytes(totalTemp);

                                }

                            }

                            appModel.setPackageName(col_package_name);
                            appModel.setConnectionName(connection);

                            appModel.setTime("time");

                            // Rows with an unrecognised connection, and the skipped roaming uids,
                            // keep totalTemp at 0 and are dropped here.
                            if (totalTemp > 1024) {
                                arr.add(appModel);
                            }
                        } while (cr.moveToNext());

                    }
                }catch (Exception e){

                }
            }
                cr.close();

        } catch (Exception e) {

            e.printStackTrace();
            Log.d("Exception2", e.getMessage());
        }

        Log.d("arrSize12", "" + arr.size());

        Set<Integer> uids = new HashSet<Integer>();

        // The first row per uid in cursor order survives.
        for (ApplicationModel model: arr){
            if(uids.add(model.getUID())){
                arrTemp.add(model);
            }
        }

        return arrTemp;
        }

    // Mark: Fetching Monthly Usage...
    public ArrayList<ApplicationModel> getSelectedMonthEntries(String month, String connection){

        // Same selection as getSelectedDayEntries, applied to monthly_stats for one month number.
        // Here the uid is parsed after the totals, and a failed parse is only logged.
        String col_package_name = null;
        String col_wifi_rx      = null;
        String col_wifi_tx      = null;
        String col_mobile_tx    = null;
        String col_uid          = null;
        String col_mobile_rx    = null;
        String col_roaming_rx   = null;
        String col_roaming_tx   = null;

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<ApplicationModel> arr = new ArrayList<ApplicationModel>();
        ArrayList<ApplicationModel> arrTemp = new ArrayList<ApplicationModel>();

        // The month number is bound as text and matches rows written with getDayMonth's unpadded
        // month string.
        Cursor cr = db.rawQuery("select *  from monthly_stats where monthly_number_month = ?", new String[]{month});

        if (cr != null){

            try {
                if (cr.getCount() != 0){

                    cr.moveToFirst();
                    do {
                        long totalTemp = 0;

                        int columnId = cr.getColumnIndexOrThrow("_id");
                        int columnPackageName = cr.getColumnIndexOrThrow("monthly_package_name");
                        int columnUid        = cr.getColumnIndexOrThrow("monthly_package_uid");
                        int columnMonth = cr.getColumnIndexOrThrow("monthly_number_month");
                        int columnTxPrevious = cr.getColumnIndexOrThrow("monthly_previous_tx");
                        int columnRxPrevious = cr.getColumnIndexOrThrow("monthly_previous_rx");
                        int columnWifiRx = cr.getColumnIndexOrThrow("monthly_wifi_rx_total");
                        int columnWifiTx = cr.getColumnIndexOrThrow("monthly_wifi_tx_total");
                        int columnMobileTx = cr.getColumnIndexOrThrow("monthly_mobile_tx_total");
                        int columnMobileRx = cr.getColumnIndexOrThrow("monthly_mobile_rx_total");
                        int columnRoamingTx = cr.getColumnIndexOrThrow("monthly_roaming_tx_total");
                        int columnRoamingRx = cr.getColumnIndexOrThrow("monthly_roaming_rx_total");

                        cr.getString(columnId);
                        col_package_name = cr.getString(columnPackageName);
                        cr.getString(columnMonth);
                        col_uid = cr.getString(columnUid);
                        cr.getString(columnTxPrevious);
                        cr.getString(columnRxPrevious);
                        col_wifi_rx = cr.getString(columnWifiRx);
                        col_wifi_tx = cr.getString(columnWifiTx);
                        col_mobile_tx = cr.getString(columnMobileTx);
                        col_mobile_rx = cr.getString(columnMobileRx);
                        col_roaming_rx = cr.getString(columnRoamingRx);
                        col_roaming_tx = cr.getString(columnRoamingTx);

                        ApplicationModel appModel = new ApplicationModel();

                        appModel.setPackageName(col_package_name);

                        if (connection.equalsIgnoreCase("mobile")) {

                            long rx = Long.parseLong(col_mobile_rx);
                            long tx = Long.parseLong(col_mobile_tx);
                            totalTemp = (rx + tx);

                            appModel.setRxBytes(rx);
                            appModel.setTxBytes(tx);
                            appModel.setTotalBytes(totalTemp);


                        } else if (connection.equalsIgnoreCase("wifi")) {

                            long rx = Long.parseLong(col_wifi_rx);
                            long tx = Long.parseLong(col_wifi_tx);
                            totalTemp = (rx + tx);

                            appModel.setRxBytes(rx);
                            appModel.setTxBytes(tx);
                            appModel.setTotalBytes(totalTemp);

                        } else if (connection.equalsIgnoreCase("roaming")) {

                            if (col_uid.equalsIgnoreCase("-5") || col_uid.equalsIgnoreCase("-6")) {
                                // skipped: totalTemp stays 0, so the entry is not added
                            } else {

                                long rx = Long.parseLong(col_roaming_rx);
                                long tx = Long.parseLong(col_roaming_tx);
                                totalTemp = (rx + tx);

                                appModel.setRxBytes(rx);
                                appModel.setTxBytes(tx);
                                appModel.setTotalBytes(totalTemp);

                            }
                        }

                        appModel.setPackageName(col_package_name);
                        appModel.setConnectionName(connection);

                        appModel.setTime("time");

                        try {
                            appModel.setUID(Integer.parseInt(col_uid));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                            // Only rows with more than 1024 combined bytes for the chosen type
                            // reach the uid deduplication below.
                            if (totalTemp > 1024){
                                arr.add(appModel);
                            }

                    } while (cr.moveToNext());

                    }

            }catch (Exception e){

            }
        }

                cr.close();


        Set<Integer> uids = new HashSet<Integer>();
        for (ApplicationModel model: arr){
            if(uids.add(model.getUID())){
                arrTemp.add(model);
            }
        }

        return arrTemp;

    }

    /**
     * Public Methods For Pie Chart..
     */

    // Mark: getting the daily totals for each day of the given month...
    public ArrayList<DaysOfMonth> dailyEntriesOfMonth(String month){

        // Builds per-day totals from daily_stats for days 1–31 of a month, with every day present
        // even when it has no rows. Tethering rows (named Wi-Fi Tethering or USB Tethering) add
        // their roaming columns to mobile and are left out of roaming.
        int counter = 32;

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<DaysOfMonth> days = new ArrayList<DaysOfMonth>();

        Set<Integer> uid_mobile = new HashSet<Integer>();
        Set<Integer> uid_wifi = new HashSet<Integer>();
        Set<Integer> uid_roaming = new HashSet<Integer>();

        // The sums are local to each iteration and the uid sets are cleared, so deduplication
        // applies within a single day.
        for (int i=1; i< counter; i++){

            long WifiTotal = 0;
            long RoamingTotal = 0;
            long MobileTotal = 0;

            DaysOfMonth data = new DaysOfMonth();

            uid_mobile.clear();
            uid_wifi.clear();
            uid_roaming.clear();



            Cursor cr = db.rawQuery("select *  from daily_stats where daily_month = ? AND daily_day_of_month = ?",
                    new String[]{month, String.valueOf(i)});

            if (cr != null) {
                try {
                    if (cr.getCount() != 0) {
                        cr.moveToFirst();

                        do {
                            cr.getColumnIndexOrThrow("daily_month");
                            cr.getColumnIndexOrThrow("daily_day_of_month");
                            int columnUID   = cr.getColumnIndexOrThrow("daily_uid");
                            int columnPackageName = cr.getColumnIndexOrThrow("daily_package_name");
                            int columnWifiRx = cr.getColumnIndexOrThrow("daily_wifi_rx_total");
                            int columnWifiTx = cr.getColumnIndexOrThrow("daily_wifi_tx_total");
                            int columnMobileTx = cr.getColumnIndexOrThrow("daily_mobile_tx_total");
                            int columnMobileRx = cr.getColumnIndexOrThrow("daily_mobile_rx_total");
                            int columnRoamingTx = cr.getColumnIndexOrThrow("daily_roaming_tx_total");
                            int columnRoamingRx = cr.getColumnIndexOrThrow("daily_roaming_rx_total");

                            String col_uid = cr.getString(columnUID);
                            String col_package = cr.getString(columnPackageName);
                            String col_wifi_rx = cr.getString(columnWifiRx);
                            String col_wifi_tx = cr.getString(columnWifiTx);
                            String col_mobile_tx = cr.getString(columnMobileTx);
                            String col_mobile_rx = cr.getString(columnMobileRx);
                            String col_roaming_rx = cr.getString(columnRoamingRx);
                            String col_roaming_tx = cr.getString(columnRoamingTx);

                            //Mark: Calculating Data for Wi-Fi Tethering and USB Tethering...

                            if (col_package.equalsIgnoreCase("Wi-Fi Tethering") || col_package.equalsIgnoreCase("USB Tethering")) {
                                // The tethering roaming columns are added before the uid checks,
                                // so they are not deduplicated.
                                try {
                                    MobileTotal = MobileTotal + (Long.parseLong(col_roaming_rx) + Long.parseLong(col_roaming_tx));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Mobile, wifi and roaming each count only the first row per uid that
                            // day. Each sum has its own try, so a bad number in one column skips
                            // just that column.
                            try {
                                if (uid_mobile.add(Integer.parseInt(col_uid))){
                                    MobileTotal = MobileTotal + (Long.parseLong(col_mobile_rx) + Long.parseLong(col_mobile_tx));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (uid_wifi.add(Integer.parseInt(col_uid))){
                                    WifiTotal = WifiTotal + (Long.parseLong(col_wifi_rx) + Long.parseLong(col_wifi_tx));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A tethering row's uid is not added to the roaming set, so a later
                            // row with the same uid can still count toward roaming.
                            try {
                                if ((col_package.equalsIgnoreCase("Wi-Fi Tethering") || col_package.equalsIgnoreCase("USB Tethering"))){
                                    // tethering traffic is already counted as mobile data
                                }else if (uid_roaming.add(Integer.parseInt(col_uid))) {
                                    RoamingTotal = RoamingTotal + (Long.parseLong(col_roaming_rx) + Long.parseLong(col_roaming_tx));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (cr.moveToNext());
                    }

                }catch (Exception e){}

                cr.close();
            }

            // Each day's entry is added after its cursor is handled, including days with no rows
            // or with a failed read.
            data.setMonth(month);
            data.setDay(String.valueOf(i));
            data.setTotalWifiData(WifiTotal);
            data.setTotalMobileData(MobileTotal);
            data.setTotalRoamingData(RoamingTotal);
            days.add(data);

        }

        return days;
    }

    // Mark: Getting Values for Mobile and Wifi...
    public long[] getPieChartDayEntry(String day, String month) {

        DailyDataModel dataModel = new DailyDataModel();
        SQLiteDatabase db = this.getReadableDatabase();

        // Returns [wifi, mobile, roaming] for one day from daily_stats, with no per-uid
        // deduplication. Each value is divided by 1024 with integer division, so 5000 becomes 4
        // and anything below 1024 becomes 0.
        long allData[] = new long[3];

        long MobileTotal = 0;
        long WifiTotal = 0;
        long RoamingTotal = 0;


        Cursor cr = db.rawQuery("select *  from daily_stats where daily_month = ? AND daily_day_of_month = ?",
                new String[]{month, day});

        if(cr != null){
            try {
                if (cr.getCount() != 0){
                    cr.moveToFirst();
                    do {

                        int columnId = cr.getColumnIndexOrThrow("_id");
                        int columnPackageName = cr.getColumnIndexOrThrow("daily_package_name");
                        int columnMonth = cr.getColumnIndexOrThrow("daily_month");
                        int columnDay = cr.getColumnIndexOrThrow("daily_day_of_month");
                        int columnTxPrevious = cr.getColumnIndexOrThrow("daily_tx_previous");
                        int columnRxPrevious = cr.getColumnIndexOrThrow("daily_rx_previous");
                        int columnWifiRx = cr.getColumnIndexOrThrow("daily_wifi_rx_total");
                        int columnWifiTx = cr.getColumnIndexOrThrow("daily_wifi_tx_total");
                        int columnMobileTx = cr.getColumnIndexOrThrow("daily_mobile_tx_total");
                        int columnMobileRx = cr.getColumnIndexOrThrow("daily_mobile_rx_total");
                        int columnRoamingTx = cr.getColumnIndexOrThrow("daily_roaming_tx_total");
                        int columnRoamingRx = cr.getColumnIndexOrThrow("daily_roaming_rx_total");

                        cr.getString(columnId);
                        String col_package_name = cr.getString(columnPackageName);
                        String col_month = cr.getString(columnMonth);
                        String col_day = cr.getString(columnDay);
                        String col_tx_pre = cr.getString(columnTxPrevious);
                        String col_rx_pre = cr.getString(columnRxPrevious);
                        String col_wifi_rx = cr.getString(columnWifiRx);
                        String col_wifi_tx = cr.getString(columnWifiTx);
                        String col_mobile_tx = cr.getString(columnMobileTx);
                        String col_mobile_rx = cr.getString(columnMobileRx);
                        String col_roaming_rx = cr.getString(columnRoamingRx);
                        String col_roaming_tx = cr.getString(columnRoamingTx);

                        Log.d("GetValuesPie", col_package_name + " roaming " + col_roaming_rx + col_roaming_tx);

                        dataModel.setPackageName(col_package_name);
                        dataModel.setMonth(col_month);
                        dataModel.setDay(col_day);
                        dataModel.setPreviousTx(col_tx_pre);
                        dataModel.setPreviousRx(col_rx_pre);
                        dataModel.setWifiRx(col_wifi_rx);
                        dataModel.setWifiTx(col_wifi_tx);
                        dataModel.setMobileRx(col_mobile_rx);
                        dataModel.setMobileTx(col_mobile_tx);
                        dataModel.setRoamingRx(col_roaming_rx);
                        dataModel.setRoamingTx(col_roaming_tx);

                        if (col_package_name.equalsIgnoreCase("Wi-Fi Tethering") || col_package_name.equalsIgnoreCase("USB Tethering")) {
                            try {
                                MobileTotal = MobileTotal + (Long.parseLong(col_roaming_rx) + Long.parseLong(col_roaming_tx));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Every row's mobile columns are added, tethering rows included, whose
                        // roaming columns were already added above.
                        try {
                            MobileTotal = MobileTotal + (Long.parseLong(col_mobile_rx) + Long.parseLong(col_mobile_tx));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        try {
                            WifiTotal = WifiTotal + (Long.parseLong(col_wifi_rx) + Long.parseLong(col_wifi_tx));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (col_package_name.equalsIgnoreCase("Wi-Fi Tethering") || col_package_name.equalsIgnoreCase("USB Tethering")){
                                // tethering traffic is already counted as mobile data
                            }else {
                                RoamingTotal = RoamingTotal + (Long.parseLong(col_roaming_rx) + Long.parseLong(col_roaming_tx));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } while (cr.moveToNext());
                }
            } catch (Exception e){

            }
        }

        cr.close();

        // The division happens once on the final sums, so partial kilobytes from separate rows add
        // up before being dropped.
        allData[0] = (WifiTotal / 1024);

        allData[1] = (MobileTotal / 1024);

        allData[2] = (RoamingTotal / 1024);


        return allData;

    }

    public long[] getPieChartMonthEntry(String  month){

        SQLiteDatabase db = this.getReadableDatabase();

        // Same sums as getPieChartDayEntry, taken over monthly_stats for one month number and also
        // divided by 1024.
        long allData[] =  new long[3];

        long MobileTotal  = 0;
        long WifiTotal = 0;
        long RoamingTotal = 0;

        Cursor cr = db.rawQuery("select *  from monthly_stats where monthly_number_month = ?", new String[]{month});

        if (cr != null){
            try {
                if (cr.getCount() != 0){
                    cr.moveToFirst();
                    do {


                        int columnPackageName = cr.getColumnIndexOrThrow("monthly_package_name");
                        int columnWifiRx = cr.getColumnIndexOrThrow("monthly_wifi_rx_total");
                        int columnWifiTx = cr.getColumnIndexOrThrow("monthly_wifi_tx_total");
                        int columnMobileTx = cr.getColumnIndexOrThrow("monthly_mobile_tx_total");
                        int columnMobileRx = cr.getColumnIndexOrThrow("monthly_mobile_rx_total");
                        int columnRoamingTx = cr.getColumnIndexOrThrow("monthly_roaming_tx_total");
                        int columnRoamingRx = cr.getColumnIndexOrThrow("monthly_roaming_rx_total");

                        String col_package_name = cr.getString(columnPackageName);
                        String col_wifi_rx = cr.getString(columnWifiRx);
                        String col_wifi_tx = cr.getString(columnWifiTx);
                        String col_mobile_tx = cr.getString(columnMobileTx);
                        String col_mobile_rx = cr.getString(columnMobileRx);
                        String col_roaming_rx = cr.getString(columnRoamingRx);
                        String col_roaming_tx = cr.getString(columnRoamingTx);


                        // The tethering rows' roaming columns count toward mobile here and are
                        // skipped in the roaming sum below.
                        if (col_package_name.equalsIgnoreCase("Wi-Fi Tethering") || col_package_name.equalsIgnoreCase("USB Tethering")) {
                            try {
                                MobileTotal = MobileTotal + (Long.parseLong(col_roaming_rx) + Long.parseLong(col_roaming_tx));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            MobileTotal = MobileTotal + (Long.parseLong(col_mobile_rx) + Long.parseLong(col_mobile_tx));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        try {
                            WifiTotal = WifiTotal + (Long.parseLong(col_wifi_rx) + Long.parseLong(col_wifi_tx));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (col_package_name.equalsIgnoreCase("Wi-Fi Tethering") || col_package_name.equalsIgnoreCase("USB Tethering")){
                                // tethering traffic is already counted as mobile data
                            }else {
                                RoamingTotal = RoamingTotal + (Long.parseLong(col_roaming_rx) + Long.parseLong(col_roaming_tx));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } while (cr.moveToNext());

                }

            }catch (Exception e){

            }
        }

        cr.close();

        allData[0] = (WifiTotal / 1024);
        allData[1] = (MobileTotal / 1024);
        allData[2] = (RoamingTotal / 1024);

        return allData;

    }

    //***************************************************************************************************//
    //****************************************Sqlite Functions*********************************************//
    //********************************************************************************************************//


    public void addPackageEnteries(String Packagename, String WifiMobile, long TxData, long RxData, String time, String hours, String mobile_data, String wifi_data, String month) {
        // Per-hour counter path for packages_stats: getEntry looks for today's row for this hour,
        // package and type. If one is found, processData turns the counter change into a new
        // total; otherwise a row is inserted with the current counters as both baseline and
        // starting total.
        SqliteDataModel dataModel = new SqliteDataModel();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("package_name", Packagename);
        cv.put("mobile_wifi", WifiMobile);
        // The stored time is later compared with getEntry's range strings, built from
        // getCurrentTimeStamp and the hour, so it has to use the same date and time layout.
        cv.put("previous_time", time);
        cv.put("hour_of_day", hours);

        try {

            dataModel = getEntry(hours, Packagename, WifiMobile);

        } catch (Exception e) {
            Log.d("dataModel", "9 Error " + e.getMessage());
        }
        if (dataModel.getPackagename() != null) {
            // an entry for this hour exists: accumulate the new traffic into it
            try {

                long prev_tx, prev_rx, Mobile_tx;

                // The stored baseline and total are parsed here. A parse failure is logged, no
                // counter columns are put, and the update below still rewrites the name, type,
                // time and hour.
                prev_rx = Long.parseLong(dataModel.getRxData());
                prev_tx = Long.parseLong(dataModel.getTxData());
                Mobile_tx = Long.parseLong(dataModel.getMobileData());


                // processData returns [new tx baseline, new rx baseline, new total].
                long data[] = processData(prev_tx, prev_rx, TxData, RxData, Mobile_tx);
                cv.put("data_tx", String.valueOf(data[0]));
                cv.put("data_rx", String.valueOf(data[1]));
                cv.put("hour_of_day_mobile", String.valueOf(data[2]));
                // The stored wifi total is kept.
                cv.put("hour_of_day_wifi", dataModel.getWifiData());

            } catch (Exception ex) {
                Log.d("exception1", ex.getMessage());
            }
            // The update matches the row getEntry selected: package, hour, type and its time.
            db.update("packages_stats", cv, "package_name =? AND hour_of_day =? AND mobile_wifi =? AND previous_time =?",
                    new String[]{Packagename, hours, WifiMobile, dataModel.getPrevioustime()});
        } else {

            // New row: the counters since boot count in full as this hour's total. Example: tx 400
            // and rx 1600 give 2000.
            long Mobile_total_tmp = RxData + TxData;
            cv.put("data_rx", String.valueOf(RxData));
            cv.put("data_tx", String.valueOf(TxData));
            cv.put("hour_of_day_mobile", String.valueOf(Mobile_total_tmp));
            cv.put("hour_of_day_wifi", wifi_data);
            Log.d("testingTotal2", String.valueOf(mobile_data));
            db.insert("packages_stats", null, cv);
        }

    }

    /**
     * Builds the range from today's date and the zero-padded hour, so hour 7 gives "<date>
     * 07:00:00" to "<date> 07:59:59". Returns the last matching row, or an empty model when none
     * matches.
     */
    public SqliteDataModel getEntry(String Time, String Packagename, String WifiMobile) {
        SqliteDataModel dataModel = new SqliteDataModel();
        SQLiteDatabase db = this.getReadableDatabase();
        String ms_previous_time1, ms_previous_time2;
        String Base_time = getCurrentTimeStamp();
        // setHourOfDay pads one-digit hours so that the range string sorts like the stored times.
        ms_previous_time1 = Base_time+" "+ setHourOfDay(Time)+":00:00";
        ms_previous_time2 = Base_time+" "+setHourOfDay(Time)+":59:59";

        Cursor cr = db.rawQuery("select *  from packages_stats where package_name =?  AND hour_of_day = ? AND mobile_wifi = ? AND previous_time" +
                " AND previous_time Between  ?  AND  ?",
                new String[]{Packagename, Time, WifiMobile, ms_previous_time1, ms_previous_time2});
        if (cr != null) {
            try {
                if (cr.getCount() != 0) {

                    cr.moveToFirst();
                    do {
                        String col_wifiMobile,
                                col_tx_pre,
                                col_rx_pre,
                                col_time_pre,
                                col_hour_day,
                                col_package_name,
                                col_mobile_data,
                                col_wifi_data;
                        int column_id = cr.getColumnIndexOrThrow("_id");
                        int column_packagename = cr.getColumnIndexOrThrow("package_name");
                        int column_wifiMobile = cr.getColumnIndexOrThrow("mobile_wifi");
                        int column_rx_Previous = cr.getColumnIndexOrThrow("data_rx");
                        int column_tx_Previous = cr.getColumnIndexOrThrow("data_tx");
                        int column_time_pre = cr.getColumnIndexOrThrow("previous_time");
                        int column_hour_day = cr.getColumnIndexOrThrow("hour_of_day");
                        int column_mobile_data = cr.getColumnIndexOrThrow("hour_of_day_mobile");
                        int column_Wifi_data = cr.getColumnIndexOrThrow("hour_of_day_wifi");
                        cr.getString(column_id);
                        col_wifiMobile = cr.getString(column_wifiMobile);
                        col_tx_pre = cr.getString(column_tx_Previous);
                        col_rx_pre = cr.getString(column_rx_Previous);
                        col_time_pre = cr.getString(column_time_pre);
                        col_hour_day = cr.getString(column_hour_day);
                        col_package_name = cr.getString(column_packagename);
                        col_mobile_data = cr.getString(column_mobile_data);
                        col_wifi_data = cr.getString(column_Wifi_data);
                        Log.d("totalData12", col_mobile_data + col_package_name + "Time= " + col_time_pre);
                        dataModel.setPackagename(col_package_name);
                        dataModel.setPackageWifiMobile(col_wifiMobile);
                        dataModel.setHourDay(col_hour_day);
                        dataModel.setPrevioustime(col_time_pre);
                        dataModel.setRxData(col_rx_pre);
                        dataModel.setTxData(col_tx_pre);
                        dataModel.setMobileData(col_mobile_data);
                        dataModel.setWifiData(col_wifi_data);

                    } while (cr.moveToNext());
                }
            } catch (Exception e) {

            }
        }
        cr.close();
        return dataModel;
    }
    /**
     * Returns every packages_stats row for a package, hour and type within today's range for that
     * hour. The hour text is used in the range as given, without padding.
     */
    public ArrayList<SqliteDataModel> getSelectedEntry(String time, String Packagename, String WifiMobile) {

        String ms_previous_time1, ms_previous_time2;
        String Base_time = getCurrentTimeStamp();
        ms_previous_time1 = Base_time+" "+time+":00:00";
        ms_previous_time2 =Base_time+" "+time+":59:59";
        ArrayList<SqliteDataModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = db.rawQuery("select *  from packages_stats where package_name =?  AND hour_of_day = ? AND mobile_wifi = ? AND previous_time" +
                        " AND previous_time Between ? AND ?",
                new String[]{Packagename, time, WifiMobile,ms_previous_time1,ms_previous_time2});
        if (cr != null) {
            try {
                if (cr.getCount() != 0) {

                    cr.moveToFirst();
                    do {
                        String col_wifiMobile,
                                col_tx_pre,
                                col_rx_pre,
                                col_time_pre,
                                col_hour_day,
                                col_package_name,
                                col_mobile_data,
                                col_wifi_data;

                        int column_id = cr.getColumnIndexOrThrow("_id");
                        int column_packagename = cr.getColumnIndexOrThrow("package_name");
                        int column_wifiMobile = cr.getColumnIndexOrThrow("mobile_wifi");
                        int column_rx_Previous = cr.getColumnIndexOrThrow("data_rx");
                        int column_tx_Previous = cr.getColumnIndexOrThrow("data_tx");
                        int column_time_pre = cr.getColumnIndexOrThrow("previous_time");
                        int column_hour_day = cr.getColumnIndexOrThrow("hour_of_day");
                        int column_mobile_data = cr.getColumnIndexOrThrow("hour_of_day_mobile");
                        int column_Wifi_data = cr.getColumnIndexOrThrow("hour_of_day_wifi");


                        cr.getString(column_id);
                        col_wifiMobile = cr.getString(column_wifiMobile);
                        col_tx_pre = cr.getString(column_tx_Previous);
                        col_rx_pre = cr.getString(column_rx_Previous);
                        col_time_pre = cr.getString(column_time_pre);
                        col_hour_day = cr.getString(column_hour_day);
                        col_package_name = cr.getString(column_packagename);
                        col_mobile_data = cr.getString(column_mobile_data);
                        col_wifi_data = cr.getString(column_Wifi_data);

                        SqliteDataModel dataModel = new SqliteDataModel();
                        Log.d("totalData12", col_mobile_data + col_package_name + "Time= " + col_time_pre);
                        dataModel.setPackagename(col_package_name);
                        dataModel.setPackageWifiMobile(col_wifiMobile);
                        dataModel.setHourDay(col_hour_day);
                        dataModel.setPrevioustime(col_time_pre);
                        dataModel.setRxData(col_rx_pre);
                        dataModel.setTxData(col_tx_pre);
                        dataModel.setMobileData(col_mobile_data);
                        dataModel.setWifiData(col_wifi_data);

                        arrayList.add(dataModel);
                    } while (cr.moveToNext());
                }
            } catch (Exception e) {
                Log.d("exceptionG",e.getMessage());


            }
        }
        cr.close();
        return arrayList;
    }

    /**
     * Reads the whole packages_stats table into models, one per row, with no filter.
     */
    public ArrayList<SqliteDataModel> getAllEntries() {
        ArrayList<SqliteDataModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = db.rawQuery("select * from packages_stats", null);

        if (cr != null) {
            try {
                if (cr.getCount() != 0) {

                    cr.moveToFirst();
                    do {
                        SqliteDataModel dataModel = new SqliteDataModel();
                        String col_wifiMobile,
                                col_tx_pre,
                                col_rx_pre,
                                col_time_pre,
                                col_hour_day,
                                col_package_name,
                                col_mobile_data,
                                col_wifi_data;

                        int column_id = cr.getColumnIndexOrThrow("_id");
                        int column_packagename = cr.getColumnIndexOrThrow("package_name");
                        int column_wifiMobile = cr.getColumnIndexOrThrow("mobile_wifi");
                        int column_rx_Previous = cr.getColumnIndexOrThrow("data_rx");
                        int column_tx_Previous = cr.getColumnIndexOrThrow("data_tx");
                        int column_time_pre = cr.getColumnIndexOrThrow("previous_time");
                        int column_hour_day = cr.getColumnIndexOrThrow("hour_of_day");
                        int column_mobile_data = cr.getColumnIndexOrThrow("hour_of_day_mobile");
                        int column_Wifi_data = cr.getColumnIndexOrThrow("hour_of_day_wifi");

                        cr.getString(column_id);
                        col_package_name = cr.getString(column_packagename);
                        col_wifiMobile = cr.getString(column_wifiMobile);
                        col_tx_pre = cr.getString(column_tx_Previous);
                        col_rx_pre = cr.getString(column_rx_Previous);
                        col_time_pre = cr.getString(column_time_pre);
                        col_hour_day = cr.getString(column_hour_day);
                        col_mobile_data = cr.getString(column_mobile_data);
                        col_wifi_data = cr.getString(column_Wifi_data);

                        dataModel.setPackagename(col_package_name);
                        dataModel.setPackageWifiMobile(col_wifiMobile);
                        dataModel.setHourDay(col_hour_day);
                        dataModel.setPrevioustime(col_time_pre);
                        dataModel.setRxData(col_rx_pre);
                        dataModel.setTxData(col_tx_pre);
                        dataModel.setMobileData(col_mobile_data);
                        dataModel.setWifiData(col_wifi_data);

                        arrayList.add(dataModel);
                    } while (cr.moveToNext());
                }
            } catch (Exception e) {


            }
        }
        cr.close();
        return arrayList;
    }


    /**
     * Computes the new baselines and total. Example: previous tx 1000 and rx 3000, current tx 1500
     * and rx 3600, and stored total 10000 give [1500, 3600, 11100].
     */
    public long[] processData(long previousTx, long previousRx, long currentTx, long currentRx, long storedTotal) {

        long data[] = new long[3];
        long NewTx;
        long NewRx;

        NewTx = currentTx - previousTx;
        NewRx = currentRx - previousRx;

        // The branch is chosen on tx alone; rx only takes part through its difference.
        if (previousTx < currentTx) {

            long Mobile_total_temp =( storedTotal +NewTx+NewRx);
            data[0] = currentTx;
            data[1] = currentRx;
            data[2] = Mobile_total_temp;

        } else if (previousTx == currentTx) {

            long Mobile_total_temp = (storedTotal + NewRx + NewTx);
            data[0] = currentTx;
            data[1] = currentRx;
            data[2] = Mobile_total_temp;

        } else {

            // counter went back (e.g. after a reset): add the present values as they are
            long Mobile_total_temp = storedTotal + currentTx + currentRx;
            // Example: current tx 200 and rx 500 after a counter reset, with stored total 10000,
            // give a total of 10700.
            data[0] = currentTx;
            data[1] = currentRx;
            data[2] = Mobile_total_temp;


        }

        return data;
    }


    //**************************************************************************************************//
    //*********************************Daily Data Functions*****************************************************//
    //***************************************************************************************************//

    public ArrayList<DailyDataModel> getAllDailyEntries() {
        // Reads every daily_stats row into DailyDataModel objects, one per row; the uid column is
        // not copied.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DailyDataModel> data = new ArrayList<>();
        Cursor cr = db.rawQuery("select *  from daily_stats", null);
        String col_package_name,
                col_tx_pre,
                col_rx_pre,
                col_wifi_rx,
                col_wifi_tx,
                col_mobile_rx,
                col_mobile_tx,
                col_roaming_rx,
                col_roaming_tx,
                col_month,
                col_day;

        if (cr != null) {
            try {
                if (cr.getCount() != 0) {

                    cr.moveToFirst();
                    do {
                        int column_id = cr.getColumnIndexOrThrow("_id");
                        int column_packagename = cr.getColumnIndexOrThrow("daily_package_name");
                        int column_month = cr.getColumnIndexOrThrow("daily_month");
                        int column_day = cr.getColumnIndexOrThrow("daily_day_of_month");
                        int column_tx_previous = cr.getColumnIndexOrThrow("daily_tx_previous");
                        int column_rx_previous = cr.getColumnIndexOrThrow("daily_rx_previous");
                        int column_wifi_rx = cr.getColumnIndexOrThrow("daily_wifi_rx_total");
                        int column_wifi_tx = cr.getColumnIndexOrThrow("daily_wifi_tx_total");
                        int column_mobile_tx = cr.getColumnIndexOrThrow("daily_mobile_tx_total");
                        int column_mobile_rx = cr.getColumnIndexOrThrow("daily_mobile_rx_total");
                        int column_roaming_tx = cr.getColumnIndexOrThrow("daily_roaming_tx_total");
                        int column_roaming_rx = cr.getColumnIndexOrThrow("daily_roaming_rx_total");


                        cr.getString(column_id);
                        col_package_name = cr.getString(column_packagename);
                        col_month = cr.getString(column_month);
                        col_day = cr.getString(column_day);
                        col_tx_pre = cr.getString(column_tx_previous);
                        col_rx_pre = cr.getString(column_rx_previous);
                        col_wifi_rx = cr.getString(column_wifi_rx);
                        col_wifi_tx = cr.getString(column_wifi_tx);
                        col_mobile_tx = cr.getString(column_mobile_tx);
                        col_mobile_rx = cr.getString(column_mobile_rx);
                        col_roaming_rx = cr.getString(column_roaming_rx);
                        col_roaming_tx = cr.getString(column_roaming_tx);

                        DailyDataModel dataModel = new DailyDataModel();
                        Log.d("DailyData12", col_package_name + " Day = " + col_day);
                        dataModel.setPackageName(col_package_name);
                        dataModel.setMonth(col_month);
                        dataModel.setDay(col_day);
                        dataModel.setPreviousTx(col_tx_pre);
                        dataModel.setPreviousRx(col_rx_pre);
                        dataModel.setWifiRx(col_wifi_rx);
                        dataModel.setWifiTx(col_wifi_tx);
                        dataModel.setMobileRx(col_mobile_rx);
                        dataModel.setMobileTx(col_mobile_tx);
                        dataModel.setRoamingRx(col_roaming_rx);
                        dataModel.setRoamingTx(col_roaming_tx);

                        data.add(dataModel);

                    } while (cr.moveToNext());
                }
            } catch (Exception e) {

            }
        }
        cr.close();
        return data;
    }

    //***************************monthly data******************************************


    public void addMonthlyEntry(String packagename, MonthlyDataModel monthlyModel, boolean insert) {

        // With insert true, a row is added from the model. With false, rows matching the
        // packagename argument and the model's month are updated, while the name column itself is
        // set from the model.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("monthly_package_name", monthlyModel.getPackageName());
        cv.put("monthly_mobile_rx_total", monthlyModel.getMobile_rx());
        cv.put("monthly_mobile_tx_total", monthlyModel.getMobile_tx());
        cv.put("monthly_wifi_rx_total", monthlyModel.getWifi_rx());
        cv.put("monthly_wifi_tx_total", monthlyModel.getWifi_tx());
        cv.put("monthly_roaming_rx_total", monthlyModel.getRoaming_rx());
        cv.put("monthly_roaming_tx_total", monthlyModel.getRoaming_tx());
        cv.put("monthly_number_month", monthlyModel.getMonth());
        cv.put("monthly_previous_tx", monthlyModel.getPreviousTx());
        cv.put("monthly_previous_rx", monthlyModel.getPreviousRx());

        if (insert) {
            db.insert("monthly_stats", null, cv);
        } else {
            db.update("monthly_stats", cv, "monthly_package_name =? AND monthly_number_month =? ", new String[]{packagename, monthlyModel.getMonth()});
        }


    }


    /**
     * Records monthly traffic for one package, split into mobile and wifi columns. The long
     * arguments are the tx and rx counters, in that order: currentTx goes to the tx columns and
     * currentRx to the rx columns.
     */
    public void addMonthlyEnteries(String Packagename, String mobileWifi, long currentTx, long currentRx,String month) {
        MonthlyDataModel dataModel = null;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        if (dataModel != null) {



            try {
                if (mobileWifi.equals("mobile")) {
                    long delta_tx, delta_rx;
                    long Rx_mobile_total, Tx_mobile_total;

                    delta_rx = currentRx - Long.parseLong(dataModel.getMobile_rx());
                    delta_tx = currentTx  - Long.parseLong(dataModel.getMobile_tx());


                    if(currentRx>=Long.parseLong(dataModel.getMobile_rx())){
                        Rx_mobile_total = Long.parseLong(dataModel.getMobile_rx()) + delta_rx;
                        Tx_mobile_total = Long.parseLong(dataModel.getMobile_tx()) + delta_tx;
                    }else{

                        // new data is less than previous data
                        Rx_mobile_total = Long.parseLong(dataModel.getMobile_rx()) + currentRx;
                        Tx_mobile_total = Long.parseLong(dataModel.getMobile_tx()) + currentTx;

                    }

                    cv.put("monthly_package_name", Packagename);
                    cv.put("monthly_mobile_rx_total", String.valueOf(Rx_mobile_total));
                    cv.put("monthly_mobile_tx_total", String.valueOf(Tx_mobile_total));
                    cv.put("monthly_wifi_rx_total", dataModel.getWifi_rx());
                    cv.put("monthly_wifi_tx_total", dataModel.getWifi_tx());
                    cv.put("monthly_number_month", month);

                } else if (mobileWifi.equals("wifi")) {
                    long delta_tx, delta_rx;
                    long Rx_mobile_total, Tx_mobile_total;

                    delta_rx = currentRx - Long.parseLong(dataModel.getWifi_rx());
                    delta_tx = currentTx  - Long.parseLong(dataModel.getWifi_tx());

                    if(currentRx >= Long.parseLong(dataModel.getWifi_rx())){
                        Rx_mobile_total = Long.parseLong(dataModel.getWifi_rx()) + delta_rx;
                        Tx_mobile_total = Long.parseLong(dataModel.getWifi_tx()) + delta_tx;
                    }else{
                        Rx_mobile_total = Long.parseLong(dataModel.getWifi_rx()) + currentRx;
                        Tx_mobile_total = Long.parseLong(dataModel.getWifi_tx()) + currentTx;
                    }



                    cv.put("monthly_package_name", Packagename);
                    cv.put("monthly_mobile_rx_total", dataModel.getMobile_rx());
                    cv.put("monthly_mobile_tx_total", dataModel.getMobile_tx());
                    cv.put("monthly_wifi_rx_total", String.valueOf(Rx_mobile_total));
                    cv.put("monthly_wifi_tx_total", String.valueOf(Tx_mobile_total));
                    cv.put("monthly_number_month", month);

                } else if (mobileWifi.equals("nodata")) {

                }

            } catch(Exception ex){

                    Log.d("expMonthly",ex.getMessage());

            }
            db.update("monthly_stats", cv, "monthly_package_name =? AND monthly_number_month =? ", new String[]{Packagename, month});

        } else {

            try {
                // The mobile type fills the mobile columns with the raw counters; any other type
                // fills the wifi columns.
                if (mobileWifi.equals("mobile")) {
                    cv.put("monthly_package_name", Packagename);
                    cv.put("monthly_mobile_rx_total", currentRx);
                    cv.put("monthly_mobile_tx_total", currentTx);
                    cv.put("monthly_wifi_rx_total", "0");
                    cv.put("monthly_wifi_tx_total", "0");
                    cv.put("monthly_number_month", month);

                } else {
                    cv.put("monthly_package_name", Packagename);
                    cv.put("monthly_mobile_rx_total", "0");
                    cv.put("monthly_mobile_tx_total", "0");
                    cv.put("monthly_wifi_rx_total", currentRx);
                    cv.put("monthly_wifi_tx_total", currentTx);
                    cv.put("monthly_number_month", month);
                }
            }catch (Exception ex){
                Log.d("expMonthly",ex.getMessage());
            }



            db.insert("monthly_stats", null, cv);


        }
    }






    /**
     * Reads every monthly_stats row into MonthlyDataModel objects with the mobile and wifi totals,
     * the month and the previous counters; the roaming columns and uid are not read.
     */
    public ArrayList<MonthlyDataModel> getAllMonthlyEntry() {
        ArrayList<MonthlyDataModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = db.rawQuery("select * from monthly_stats", null);
        String col_package_name,
                col_wifi_rx,
                col_wifi_tx,
                col_mobile_rx,
                col_mobile_tx,
                col_month,
                col_pre_rx,
                col_pre_tx;
        if (cr != null) {
            try {
                if (cr.getCount() != 0) {

                    cr.moveToFirst();
                    do {
                        int column_id = cr.getColumnIndexOrThrow("_id");
                        int column_packagename = cr.getColumnIndexOrThrow("monthly_package_name");
                        int column_mobile_rx = cr.getColumnIndexOrThrow("monthly_mobile_rx_total");
                        int column_mobile_tx = cr.getColumnIndexOrThrow("monthly_mobile_tx_total");
                        int column_wifi_rx = cr.getColumnIndexOrThrow("monthly_wifi_rx_total");
                        int column_wifi_tx = cr.getColumnIndexOrThrow("monthly_wifi_tx_total");
                        int column_month = cr.getColumnIndexOrThrow("monthly_number_month");
                        int column_pre_tx = cr.getColumnIndexOrThrow("monthly_previous_tx");
                        int column_pre_rx = cr.getColumnIndexOrThrow("monthly_previous_rx");


                        cr.getString(column_id);
                        col_package_name = cr.getString(column_packagename);
                        col_mobile_tx = cr.getString(column_mobile_tx);
                        col_mobile_rx = cr.getString(column_mobile_rx);
                        col_wifi_rx = cr.getString(column_wifi_rx);
                        col_wifi_tx = cr.getString(column_wifi_tx);
                        col_month = cr.getString(column_month);
                        col_pre_rx = cr.getString(column_pre_rx);
                        col_pre_tx = cr.getString(column_pre_tx);

                        MonthlyDataModel dataModel = new MonthlyDataModel();
                        Log.d("totalData12", col_package_name + col_mobile_rx + " " + col_wifi_rx + " Month = " + col_month);
                        dataModel.setPackageName(col_package_name);
                        dataModel.setMobile_rx(col_mobile_rx);
                        dataModel.setMobile_tx(col_mobile_tx);
                        dataModel.setWifi_rx(col_wifi_rx);
                        dataModel.setWifi_tx(col_wifi_tx);
                        dataModel.setMonth(col_month);
                        dataModel.setPreviousRx(col_pre_rx);
                        dataModel.setPreviousTx(col_pre_tx);


                        arrayList.add(dataModel);

                    } while (cr.moveToNext());
                }
            } catch (Exception e) {

            }
        }
        cr.close();
        return arrayList;
    }

    //current date as yyyy-MM-dd, or null if formatting fails
    public String getCurrentTimeStamp(){
        String currentDateTimeString = null;

        try {

            // yyyy-MM-dd is the date prefix of the ranges that getEntry and getSelectedEntry
            // build, so stored previous_time values must begin with the same layout.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            currentDateTimeString = dateFormat.format(new Date());
            Log.d("CurrentDateTime" , currentDateTimeString);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return currentDateTimeString;
    }



    /**
     * Returns [day, month] as unpadded strings; for example, day 5 of month 3 gives ["5", "3"].
     * daily_stats and monthly_stats keys are written with these strings, so lookups must not pad
     * them.
     */
    public String[] getDayMonth(){

        // Get instance of the date
        String[] dayAndMonth=new String[2];
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.getTime();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        Log.d("testingDay" , day +" ");

        int month=cal.get(Calendar.MONTH)+1;

        dayAndMonth[0]=String.valueOf(day);
        dayAndMonth[1]=String.valueOf(month);
        return dayAndMonth;

    }


    /**
     * Pads a one-digit hour, so "7" becomes "07" while "12" stays "12". Text that is not a number
     * is returned unchanged.
     */
    public  String setHourOfDay(String hourOfDay){
        String hour = hourOfDay;
        int currentHour = 0;
        try {
            currentHour = Integer.parseInt(hour);
            if(currentHour < 10){
                hour = "0" + currentHour;
            }else{
                hour = String.valueOf(currentHour);
            }
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }

        return hour;
    }


    /**
     * True when any packages_stats row exists for the package, hour and type, on any date, because
     * previous_time is not checked.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String timei,String packageName,String mobile_wifi) {
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "select *  from packages_stats where package_name =?  AND hour_of_day =? AND mobile_wifi = ? ";
        Cursor cursor = db.rawQuery(Query, new String[] { packageName,timei,mobile_wifi });
        if(cursor.getCount() <= 0){
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public void removeDailyEntry() {

        Calendar calendar = Calendar.getInstance();
        // Target is the day two days ago: rows of its month up to that day, and rows of any month
        // other than its month and this month, are older.
        calendar.add(Calendar.DATE, -2);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        // Example: with a cutoff on day 9 of month 4, a row for day "10" of month 4 stays and one
        // for day "3" is removed. CAST makes the comparison numeric; as text, "10" would sort
        // before "9".
        String cutoffDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String cutoffMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);


        SQLiteDatabase db = this.getWritableDatabase();


            // Rows of the cutoff month after the cutoff day, and all rows of the current month,
            // are kept; everything else is removed. Example: on day 2 of a month, the cutoff is
            // the last day of the previous month, so only current-month rows remain.
            db.delete("daily_stats", "(daily_month = ? AND CAST(daily_day_of_month AS INTEGER) <= ?) OR daily_month NOT IN (?, ?)",
                    new String[]{cutoffMonth, cutoffDay, cutoffMonth, getDayMonth()[1]});

    }
    public void removeMonthlyEntry() {

        Calendar calendar = Calendar.getInstance();
        // Keeps the current and the previous month numbers; in January the previous month is 12.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        // One-based month of one month ago, as getDayMonth stores months; rows of any month other
        // than this month and last month are older.
        String lastMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            // Failures are logged, not rethrown.
            db.delete("monthly_stats", "monthly_number_month NOT IN (?, ?)", new String[]{lastMonth, getDayMonth()[1]});
        }catch (Exception e){
            e.printStackTrace();
            Log.d("ttt", e.getMessage());
        }



    }
}
