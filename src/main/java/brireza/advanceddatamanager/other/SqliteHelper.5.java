package brireza.advanceddatamanager.other;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.TrafficStats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import brireza.advanceddatamanager.model.DailyDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database helper holding the application's data usage statistics.
 */
public class SqliteHelper extends SQLiteOpenHelper {

    private Context context;

    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");

    /**
     * Samples per-uid byte counters for every listed app and writes daily and monthly rows, then
     * advances the shared plan state; reboot is passed through to each write.
     */
    public void updateAllValues(boolean reboot) {

        String packageWifiMobile = Utils.getPrefs(context, "networkStatus");
        // This local format shadows the field; the timestamp uses 24-hour time while timeMillisec
        // parses with the 12-hour field pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTimeStamp = sdf.format(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        // Despite the name this holds the hour of the day, 0 to 23.
        int day = cal.get(Calendar.HOUR_OF_DAY);
        String month = null;
        try {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so one is added; January is stored as "1".
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long tempRx = 0;
        long tempTx = 0;

        Set<Integer> uids = new HashSet<Integer>();
        uids.clear();

        for (ApplicationInfo app : Utils.getAppList(context)) {
            // The set check comes first so each uid is sampled once even when several packages
            // share it; uid 2000 is never sampled or summed.
            if (uids.add(app.uid) && app.uid != 2000) {
                long txTBytes = TrafficStats.getUidTxBytes(app.uid);
                long rxTBytes = TrafficStats.getUidRxBytes(app.uid);
                addDailyEnteries(app.packageName, String.valueOf(app.uid), packageWifiMobile, txTBytes, rxTBytes, currentTimeStamp, "0", "0", month, reboot);
                addMonthlyEntry(app.packageName, String.valueOf(app.uid), packageWifiMobile, txTBytes, rxTBytes, currentTimeStamp, "0", "0", month, reboot);
                // Running sums cover only the uids sampled above; they feed the hotspot entry
                // below, so the loop must finish before it.
                tempRx = tempRx + rxTBytes;
                tempTx = tempTx + txTBytes;
            }

        }

        //add -5 uid entry for hotspot usage
        if (Utils.getPrefs(context, "hotspot").equalsIgnoreCase("1")) {
            long StatsRx = TrafficStats.getMobileRxBytes();
            long StatsTx = TrafficStats.getMobileTxBytes();

            // Hotspot row stores whole-device mobile byte counters under uid -5, with the per-app
            // sums from the loop above passed alongside so the app share can be separated out; the
            // order of those sums is tx then rx, matching the counter arguments.
            addDailyEnteries("Wi-Fi Tethering", String.valueOf(-5), "mobile", StatsTx, StatsRx, currentTimeStamp, String.valueOf(tempTx), String.valueOf(tempRx), month, reboot);
            addMonthlyEntry("Wi-Fi Tethering", String.valueOf(-5), "mobile", StatsTx, StatsRx, currentTimeStamp, String.valueOf(tempTx), String.valueOf(tempRx), month, reboot);

            long hotspotTotal = StatsTx + StatsRx;
            long appTotal = tempRx + tempTx;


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
                    JSONObject objCycle = new JSONObject(tempString);
                    long dayData;
                    long total;

                    // getInt throws on any missing key, which lands in the catch and leaves the
                    // stored map unchanged.
                    int intDay = objCycle.getInt("day");
                    int intCycle = objCycle.getInt("cycle");
                    int intTotalCycle = objCycle.getInt("totalCycle");
                    dayData = objCycle.getInt("dayData");
                    total = objCycle.getInt("total");
                    dayMonth = getDayMonth();
                    // Same day as the last run: only today's usage is recomputed and stored, cycle
                    // and total stay as they are.
                    if (intDay == Integer.parseInt(dayMonth[0])) {

                        if (Utils.isMarshmallowAndAbove(context)) {
                            // Element 1 of the returned array is taken as today's usage in both
                            // branches.
                            dayData = pieCharDayData(dayMonth[0], dayMonth[1])[1];
                        } else {
                            dayData = getPieChartDayEntry(dayMonth[0], dayMonth[1])[1];
                        }
                        objCycle.put("dayData", dayData);
                        Utils.setPrefs(context, "CycleMap", objCycle.toString());
                    } else {

                        // A different day counts as one elapsed day however many days passed since
                        // the last run.
                        intCycle--;

                        // Cycle reached zero: a fresh map is written with the full cycle length
                        // but the old day and the accumulated total kept, and the last day's usage
                        // is not added.
                        if (intCycle == 0) {  // data plan ends on this day
                            JSONObject obj1 = new JSONObject();
                            obj1.put("day", intDay);
                            obj1.put("dayData", 0);
                            obj1.put("total", total);
                            obj1.put("cycle", intTotalCycle);
                            obj1.put("totalCycle", intTotalCycle);
                            Utils.setPrefs(context, "CycleMap", obj1.toString());
                        } else { // one more day added to data plan
                            int newDay = Integer.parseInt(dayMonth[0]);
                            // Yesterday's stored usage is folded into the total before dayData
                            // resets to 0 for the new day.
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
                    String tempString = Utils.getPrefs(context, "sharedPlan");
                    arr = new JSONArray(tempString);
                    // Only the first plan in the stored array is read.
                    obj = arr.getJSONObject(0);
                    date = obj.getString("start_date");
                    cycle = obj.getString("cycle");
                    long[] val = timeMillisec(date, cycle);
                    // The plan starts only while now lies inside [start, start + cycle days];
                    // outside it nothing is written and this check repeats on the next run.
                    if (System.currentTimeMillis() >= val[0] && System.currentTimeMillis() <= val[1]) {
                        JSONObject obj2;
                        Utils.setPrefsBool(context, "planStarts", true);   //set data plan started
                        obj2 = new JSONObject();
                        obj2.put("day", Integer.parseInt(getDayMonth()[0]));
                        obj2.put("dayData", 0);
                        obj2.put("total", 0);
                        // The cycle string must be an integer here, or parseInt throws into the
                        // catch after planStarts was already set.
                        obj2.put("cycle", Integer.parseInt(cycle));
                        obj2.put("totalCycle", Integer.parseInt(cycle));
                        Utils.setPrefs(context, "CycleMap", obj2.toString());

                    } else {
                        long currentMillis = System.currentTimeMillis();
                        long startMillis = val[1];
                        // do nothing
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else {   //check if data plan starts today

            try {
                String tempString = Utils.getPrefs(context, "sharedPlan");

                // An empty or missing plan string skips all work.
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
                        long currentMillis = System.currentTimeMillis();
                        long startMillis = val[1];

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
     * @param cyle       period of the data plan
     * @return start and end millisecond time values
     */
    public long[] timeMillisec(String dateString, String cyle) {
        int days = 0;
        long l[] = new long[3];
        try {
            days = Integer.parseInt(cyle);
            // Parsing uses the field pattern "MM-dd-yyyy hh:mm:ss", so start dates must be in that
            // form.
            Date dates = sdf.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dates);
            long startmillis = calendar.getTimeInMillis();
            l[0] = startmillis;
            // Example: start 01-10-2024 with cycle "30" gives an end 30 days later, 02-09-2024 at
            // the same time.
            calendar.add(Calendar.DAY_OF_MONTH, days);
            long endMillis = calendar.getTimeInMillis();
            l[1] = endMillis;

        } catch (Exception e) {
        }
        return l;
    }


    /**
     * Returns a model filled from the matching row; with no match every field stays unset. The
     * wifmobile argument is not used in the query.
     */
    public DailyDataModel getDailyEntry(String day_month, String month, String pckgname, String wifmobile) {
        DailyDataModel dailyDataModel = new DailyDataModel();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = db.rawQuery("select *  from daily_stats where daily_package_name =?  AND daily_month = ? AND daily_day_of_month = ?", new String[]{pckgname, month, day_month});

        try {
            if (cr != null && cr.getCount() != 0) {
                cr.moveToFirst();

                // If several rows match, each overwrites the model, so the last row returned wins.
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
        // The cursor is closed after the catch, so it is released even when reading a column
        // fails.
        cr.close();
        return dailyDataModel;
    }

}
