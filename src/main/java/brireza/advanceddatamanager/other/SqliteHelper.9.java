package brireza.advanceddatamanager.other;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import brireza.advanceddatamanager.model.DailyDataModel;
import brireza.advanceddatamanager.model.MonthlyDataModel;
import brireza.advanceddatamanager.model.SqliteDataModel;

/**
 * Helper for the packages_stats, daily_stats and monthly_stats tables. Every byte count is written
 * and read back as a decimal string, so readers parse it with Long.parseLong.
 */
public class SqliteHelper extends SQLiteOpenHelper {


    //***************************************************************************************************//
    //****************************************Sqlite Functions*********************************************//
    //********************************************************************************************************//


    public void addPackageEnteries(String Packagename, String WifiMobile, long TxData, long RxData, String time, String hours, String mobile_data, String wifi_data, String month) {
        SqliteDataModel dataModel = new SqliteDataModel();
        // The writable database is opened before the lookup, so the lookup's readable handle comes
        // from the same helper.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("package_name", Packagename);
        cv.put("mobile_wifi", WifiMobile);
        cv.put("previous_time", time);
        // These four columns go into both the update and the insert, so they are set before the
        // branch.
        cv.put("hour_of_day", hours);

        try {

            // A failed lookup leaves the empty model from above, whose package name is null, so
            // the code falls through to the insert branch.
            dataModel = getEntry(hours, Packagename, WifiMobile);

        } catch (Exception e) {
            Log.d("dataModel", "9 Error " + e.getMessage());
        }
        // The package name is only set when getEntry found a matching row, so a non-null name is
        // the "row exists" test.
        if (dataModel.getPackagename() != null) {
            // an entry for this hour exists: accumulate the new traffic into it
            try {

                long prev_tx, prev_rx, Mobile_tx;

                // If any stored value cannot be parsed, the catch below skips the traffic columns.
                // The update at the end still runs and writes only the time and hour columns.
                prev_rx = Long.parseLong(dataModel.getRxData());
                prev_tx = Long.parseLong(dataModel.getTxData());
                Mobile_tx = Long.parseLong(dataModel.getMobileData());


                // The stored tx and rx are passed first. processData compares its first two
                // arguments with its third and fourth, in that order.
                long data[] = processData(prev_tx, prev_rx, TxData, RxData, Mobile_tx);
                cv.put("data_tx", String.valueOf(data[0]));
                cv.put("data_rx", String.valueOf(data[1]));
                cv.put("hour_of_day_mobile", String.valueOf(data[2]));
                // An updated row always has its wifi total reset to "0".
                cv.put("hour_of_day_wifi", "0");

            } catch (Exception ex) {
                Log.d("exception1", ex.getMessage());
            }
            // The update matches on package and hour only, not on mobile_wifi or date, so it can
            // touch rows that getEntry did not select.
            db.update("packages_stats", cv, "package_name =? AND hour_of_day =? ", new String[]{Packagename, hours});
        } else {

            // A first reading for the hour counts its whole rx plus tx as that hour's total. For
            // example, rx 300 and tx 200 give 500.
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
     * Returns the matching row for this package, hour and connection type within today's hour
     * window. If several rows match, the last one read wins. If none match, the model is returned
     * with all fields null.
     */
    public SqliteDataModel getEntry(String Time, String Packagename, String WifiMobile) {
        SqliteDataModel dataModel = new SqliteDataModel();
        SQLiteDatabase db = this.getReadableDatabase();
        String ms_previous_time1, ms_previous_time2;
        String Base_time = getCurrentTimeStamp();
        // The window runs from hh:00:00 to hh:59:59 on the date from getCurrentTimeStamp. Because
        // the comparison is a string BETWEEN, previous_time must be stored in the same "date
        // hh:mm:ss" text form.
        ms_previous_time1 = Base_time+" "+ setHourOfDay(Time)+":00:00";
        ms_previous_time2 = Base_time+" "+setHourOfDay(Time)+":59:59";

        // The query has a bare "AND previous_time". That makes a row match only if its
        // previous_time counts as true in SQLite, on top of the BETWEEN range.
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
                        // This reads the _id column but discards the value; only the other columns
                        // reach the model.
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
        // cr is dereferenced here even when the null check above failed.
        cr.close();
        return dataModel;
    }
    /**
     * Like getEntry, but returns every matching row as its own model, in cursor order. The time
     * argument is put into the window string as given, with no formatting.
     */
    public ArrayList<SqliteDataModel> getSelectedEntry(String time, String Packagename, String WifiMobile) {

        // The result of this call is discarded. The window below uses a fixed base date instead.
        getCurrentTimeStamp();
        String ms_previous_time1, ms_previous_time2;
        String Base_time = "2017-12-13";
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
                // Logs the message and returns the rows collected before the failure.
                Log.d("exceptionG",e.getMessage());


            }
        }
        cr.close();
        return arrayList;
    }

    /**
     * Reads every packages_stats row with no filter. An exception partway through returns only the
     * rows read up to that point.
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
     * Merges a new cumulative reading into a running total and returns {third arg, fourth arg, new
     * total}. The first two arguments are the previous counters, and the fifth is the total stored
     * so far.
     */
    public long[] processData(long prev_rx, long prev_tx, long Rx_TX, long Tx_RX, long Mobile_tx) {

        long data[] = new long[3];
        long NewTx;
        long NewRx;

        // Each delta is a new counter minus its matching previous counter. Only the first pair
        // decides which branch runs; the second delta can still be negative.
        NewTx = Rx_TX - prev_rx;
        NewRx = Tx_RX - prev_tx;

        // Growing counter: the total gains both deltas. For example, previous 100 and 40, new 150
        // and 70, total 500: deltas 50 and 30 give 580.
        if (prev_rx < Rx_TX) {

            long Mobile_total_temp =( Mobile_tx +NewTx+NewRx);
            data[0] = Rx_TX;
            data[1] = Tx_RX;
            data[2] = Mobile_total_temp;

        } else if (prev_rx == Rx_TX) {

            long Mobile_total_temp = (Mobile_tx + NewRx + NewTx);
            data[0] = Rx_TX;
            data[1] = Tx_RX;
            data[2] = Mobile_total_temp;

        } else {

            // counter went back (e.g. after a reset): add the present values as they are
            long Mobile_total_temp = Mobile_tx + Rx_TX + Tx_RX;
            // Whatever the branch, the stored counters become the new raw readings, so the next
            // call measures deltas from them.
            data[0] = Rx_TX;
            data[1] = Tx_RX;
            data[2] = Mobile_total_temp;


        }

        return data;
    }


    //**************************************************************************************************//
    //*********************************Daily Data Functions*****************************************************//
    //***************************************************************************************************//

    public ArrayList<DailyDataModel> getAllDailyEntries() {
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

                        // A null package name throws here. The catch below ends the loop and
                        // returns the rows gathered so far.
                        if(col_package_name.equalsIgnoreCase("com.google.android.youtube")){
                            data.add(dataModel);}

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
     * arguments are stored in swapped pairs: Tx_RX goes to the rx columns and Rx_TX to the tx
     * columns.
     */
    public void addMonthlyEnteries(String Packagename, String mobileWifi, long Rx_TX, long Tx_RX,String month) {
        // dataModel starts as null and nothing in this method assigns it, so the check below takes
        // the else branch.
        MonthlyDataModel dataModel = null;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        if (dataModel != null) {



            try {
                if (mobileWifi.equals("mobile")) {
                    long delta_tx, delta_rx;
                    long Rx_mobile_total, Tx_mobile_total;

                    delta_rx = Tx_RX - Long.parseLong(dataModel.getMobile_rx());
                    delta_tx = Rx_TX  - Long.parseLong(dataModel.getMobile_tx());


                    // Same rule as processData: when the rx counter has not gone down, the total
                    // becomes previous plus delta. For example, stored 100 and new 160 gives 160.
                    if(Tx_RX>=Long.parseLong(dataModel.getMobile_rx())){
                        Rx_mobile_total = Long.parseLong(dataModel.getMobile_rx()) + delta_rx;
                        Tx_mobile_total = Long.parseLong(dataModel.getMobile_tx()) + delta_tx;
                    }else{

                        // new data is less than previous data
                        Rx_mobile_total = Long.parseLong(dataModel.getMobile_rx()) + Tx_RX;
                        Tx_mobile_total = Long.parseLong(dataModel.getMobile_tx()) + Rx_TX;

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

                    delta_rx = Tx_RX - Long.parseLong(dataModel.getWifi_rx());
                    delta_tx = Rx_TX  - Long.parseLong(dataModel.getWifi_tx());

                    // The wifi path mirrors the mobile one and copies the mobile totals across
                    // unchanged.
                    if(Tx_RX >= Long.parseLong(dataModel.getWifi_rx())){
                        Rx_mobile_total = Long.parseLong(dataModel.getWifi_rx()) + delta_rx;
                        Tx_mobile_total = Long.parseLong(dataModel.getWifi_tx()) + delta_tx;
                    }else{
                        Rx_mobile_total = Long.parseLong(dataModel.getWifi_rx()) + Tx_RX;
                        Tx_mobile_total = Long.parseLong(dataModel.getWifi_tx()) + Rx_TX;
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

            // Insert path. "mobile" fills the mobile columns and zeroes the wifi ones. Any other
            // type, including "nodata", is stored as wifi.
            try {
                if (mobileWifi.equals("mobile")) {
                    cv.put("monthly_package_name", Packagename);
                    cv.put("monthly_mobile_rx_total", Tx_RX);
                    cv.put("monthly_mobile_tx_total", Rx_TX);
                    cv.put("monthly_wifi_rx_total", "0");
                    cv.put("monthly_wifi_tx_total", "0");
                    cv.put("monthly_number_month", month);

                } else {
                    cv.put("monthly_package_name", Packagename);
                    cv.put("monthly_mobile_rx_total", "0");
                    cv.put("monthly_mobile_tx_total", "0");
                    cv.put("monthly_wifi_rx_total", Tx_RX);
                    cv.put("monthly_wifi_tx_total", Rx_TX);
                    cv.put("monthly_number_month", month);
                }
            }catch (Exception ex){
                Log.d("expMonthly",ex.getMessage());
            }



            // Runs even if the block above failed, inserting whatever values were set by then.
            // Nothing here checks for an existing row for this package and month, so repeated
            // calls add duplicate rows.
            db.insert("monthly_stats", null, cv);


        }
    }






    /**
     * Returns every monthly_stats row. The roaming columns are not read, so they stay unset in the
     * returned models.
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
        // As in the other readers, cr is closed without a null check.
        cr.close();
        return arrayList;
    }


}
