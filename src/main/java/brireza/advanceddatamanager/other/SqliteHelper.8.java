package brireza.advanceddatamanager.other;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import brireza.advanceddatamanager.model.ApplicationModel;
import brireza.advanceddatamanager.model.DailyDataModel;
import brireza.advanceddatamanager.model.DaysOfMonth;

public class SqliteHelper extends SQLiteOpenHelper {

    // Mark: Fetching only Selected Day Data...
    public ArrayList<ApplicationModel> getSelectedDayEntries(String  day,
                                                             String month,
                                                             String connection) {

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

                            // Log.d throws on a null message, so a null uid column ends the whole
                            // loop through the outer catch.
                            Log.d("allUID", col_uid);

                            //Mark: getting uids...
                            try {
                                // A non-numeric uid leaves the model's default uid in place
                                // instead of stopping the loop.
                                appModel.setUID(Integer.parseInt(col_uid));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (connection.equalsIgnoreCase("mobile")) {

                                // A null or non-numeric byte column throws NumberFormatException
                                // here; it is not caught locally, so the inner catch silently ends
                                // the loop and only rows already collected are returned.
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


                                // Uids -5 and -6 never contribute roaming bytes; totalTemp stays
                                // 0, which the size filter further down rejects.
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

                            // Only entries above 1024 bytes (1 KiB) are kept; exactly 1024 is
                            // dropped. Rows whose connection name matches none of the three
                            // branches also keep totalTemp at 0 and are dropped.
                            if (totalTemp > 1024) {
                                arr.add(appModel);
                            }
                        } while (cr.moveToNext());

                    }
                }catch (Exception e){

                }
            }
                // Closed outside the null check; a null cursor would throw here and be logged by
                // the outer catch, leaving an empty result.
                cr.close();

        } catch (Exception e) {

            e.printStackTrace();
            // Log.d throws on a null message; an exception with no message would escape this
            // method.
            Log.d("Exception2", e.getMessage());
        }

        Log.d("arrSize12", "" + arr.size());

        // Keeps only the first model seen per uid in cursor order; later rows with the same uid
        // are discarded, not summed. A model whose uid failed to parse keeps the model's default
        // uid and shares that slot.
        Set<Integer> uids = new HashSet<Integer>();

        for (ApplicationModel model: arr){
            if(uids.add(model.getUID())){
                arrTemp.add(model);
            }
        }

        return arrTemp;
        }

    // Mark: Fetching Monthly Usage...
    public ArrayList<ApplicationModel> getSelectedMonthEntries(String month, String connection){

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

                            // Same roaming exclusion for uids -5 and -6 as the daily query.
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

                        // The uid is parsed after the totals here, unlike the daily version; order
                        // does not matter since parsing failure is caught and only leaves the
                        // default uid.
                        try {
                            appModel.setUID(Integer.parseInt(col_uid));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                            // Same 1024-byte threshold as the daily query; equal-size entries are
                            // dropped.
                            if (totalTemp > 1024){
                                arr.add(appModel);
                            }

                    } while (cr.moveToNext());

                    }

            }catch (Exception e){

            }
        }

                // A null cursor throws NullPointerException here; nothing in this method catches
                // it.
                cr.close();


        // Deduplicates by uid, keeping the first row per uid in cursor order.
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

        // Loop bound is exclusive, so days 1 through 31 are queried for every month; months
        // shorter than 31 days still get entries for the missing days, with all totals 0.
        int counter = 32;

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<DaysOfMonth> arr1 = new ArrayList<DaysOfMonth>();

        Set<Integer> uid1 = new HashSet<Integer>();
        Set<Integer> uid2 = new HashSet<Integer>();
        Set<Integer> uid3 = new HashSet<Integer>();

        for (int i=1; i< counter; i++){

            long WifiTotal = 0;
            long RoamingTotal = 0;
            long MobileTotal = 0;

            DaysOfMonth data = new DaysOfMonth();

            // The uid sets are shared across iterations, so they must be cleared per day; without
            // this a uid seen on day 1 would never be counted again later in the month.
            uid1.clear();
            uid2.clear();
            uid3.clear();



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
                                try {
                                    // Tethering rows add their roaming columns to the mobile
                                    // total; that is why the roaming block below skips them, so
                                    // the same bytes are never counted twice.
                                    MobileTotal = MobileTotal + (Long.parseLong(col_roaming_rx) + Long.parseLong(col_roaming_tx));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // A uid's mobile bytes are counted only for its first row of the
                                // day; later rows with the same uid add nothing. A non-numeric uid
                                // throws here and that row adds no mobile bytes.
                                if (uid1.add(Integer.parseInt(col_uid))){
                                    MobileTotal = MobileTotal + (Long.parseLong(col_mobile_rx) + Long.parseLong(col_mobile_tx));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (uid2.add(Integer.parseInt(col_uid))){
                                    WifiTotal = WifiTotal + (Long.parseLong(col_wifi_rx) + Long.parseLong(col_wifi_tx));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if ((col_package.equalsIgnoreCase("Wi-Fi Tethering") || col_package.equalsIgnoreCase("USB Tethering"))){
                                    // tethering traffic is already counted as mobile data
                                }else if (uid3.add(Integer.parseInt(col_uid))) {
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

            data.setMonth(month);
            data.setDay(String.valueOf(i));
            data.setTotalWifiData(WifiTotal);
            data.setTotalMobileData(MobileTotal);
            data.setTotalRoamingData(RoamingTotal);
            arr1.add(data);

        }

        return arr1;
    }

    // Mark: Getting Values for Mobile and Wifi...
    public long[] getPieChartDayEntry(String day, String month) {

        // The model is overwritten on every row and never returned; after the loop it holds the
        // last row's values.
        DailyDataModel dataModel = new DailyDataModel();
        SQLiteDatabase db = this.getReadableDatabase();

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

                        // Unlike the month-of-days query, this one sums every row with no per-uid
                        // dedup, so repeated uids all contribute.
                        if (col_package_name.equalsIgnoreCase("Wi-Fi Tethering") || col_package_name.equalsIgnoreCase("USB Tethering")) {
                            try {
                                MobileTotal = MobileTotal + (Long.parseLong(col_roaming_rx) + Long.parseLong(col_roaming_tx));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Each category is parsed in its own try, so a bad value in one column
                        // loses only that row's amount for that category.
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
                            // Tethering rows were already added to MobileTotal from their roaming
                            // columns, so they are left out of RoamingTotal.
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

        // A null cursor throws here uncaught.
        cr.close();

        // Integer division to KiB truncates; e.g. 1536 bytes gives 1 and 1023 bytes gives 0. Index
        // 0 is wifi, 1 mobile, 2 roaming.
        allData[0] = (WifiTotal / 1024);

        allData[1] = (MobileTotal / 1024);

        allData[2] = (RoamingTotal / 1024);


        return allData;

    }

    public long[] getPieChartMonthEntry(String  month){

        SQLiteDatabase db = this.getReadableDatabase();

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


                        // Same tethering rule as the daily pie: tethering roaming bytes count as
                        // mobile, not roaming.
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
                            // Skipped here because the tethering roaming bytes were already added
                            // to MobileTotal above.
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

        // A null cursor throws here uncaught.
        cr.close();

        // Same layout and truncating KiB division as the daily pie: [wifi, mobile, roaming].
        allData[0] = (WifiTotal / 1024);
        allData[1] = (MobileTotal / 1024);
        allData[2] = (RoamingTotal / 1024);

        return allData;

    }
}
