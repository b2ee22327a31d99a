package brireza.advanceddatamanager.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import brireza.advanceddatamanager.model.ApplicationModel;
import brireza.advanceddatamanager.model.DatabaseModel;
import brireza.advanceddatamanager.model.DaysOfMonth;

/**
 * Stores per-app data usage by period and connection type, plus daily totals for each day of the
 * month. Most readers swallow exceptions and return whatever was collected before the failure.
 */
public class SqliteHelper extends SQLiteOpenHelper {

    /**
     * Returns usage for one month as {wifi, mobile, roaming}. Only the first row seen for each uid
     * and type is counted, so repeated rows for the same app are not summed. For example, two
     * "wifi" rows for uid 1000 of 50 and 70 add only 50.
     */
    public long[] pieCharMonthData(String month) {
        SQLiteDatabase db = this.getReadableDatabase();
        long[] longs = new long[3];
        Set<Integer> uid_mobile = new HashSet<>();
        Set<Integer> uid_wifi = new HashSet<>();
        Set<Integer> uid_roaming = new HashSet<>();
        // The month is bound as a query argument and matched exactly against the stored month
        // text.
        Cursor c11 = db.rawQuery("select * from network_stat_data_month WHERE network_stat_month_month =? ", new String[]{month});
        if (c11 != null) {
            try {
                if (c11.getCount() > 0) {
                    c11.moveToFirst();
                    do {
                        int id_col_month = c11.getColumnIndexOrThrow("network_stat_month_month");
                        int id_col_data = c11.getColumnIndexOrThrow("network_stat_month_data");
                        int id_col_type = c11.getColumnIndexOrThrow("network_stat_month_type");
                        int id_col_uid = c11.getColumnIndexOrThrow("network_stat_month_uid");
                        String type = c11.getString(id_col_type);
                        long temp = c11.getLong(id_col_data);
                        c11.getString(id_col_month);
                        String uid = c11.getString(id_col_uid);
                        // Type matching ignores case. Rows with any other type are read but not
                        // counted.
                        if (type.equalsIgnoreCase("mobile")) {
                            // Set.add returns false for a uid already seen, which is what skips
                            // the duplicates. A non-numeric uid throws, and the catch below ends
                            // the scan with partial sums.
                            if (uid_mobile.add(Integer.parseInt(uid)))
                                longs[1] += temp;
                        } else if (type.equalsIgnoreCase("wifi")) {
                            if (uid_wifi.add(Integer.parseInt(uid)))
                                longs[0] += temp;
                        } else if (type.equalsIgnoreCase("roaming")) {
                            if (uid_roaming.add(Integer.parseInt(uid)))
                                longs[2] += temp;
                        }
                    } while (c11.moveToNext());
                }
            } catch (Exception ignored) {
            }
        }
        c11.close();
        return longs;
    }

    /**
     * Same as pieCharMonthData but for one day of one month: {wifi, mobile, roaming}, first row
     * per uid and type only.
     */
    public long[] pieCharDayData(String day, String month) {
        SQLiteDatabase db = this.getReadableDatabase();
        long[] longs = new long[3];
        Set<Integer> uid_mobile = new HashSet<>();
        Set<Integer> uid_wifi = new HashSet<>();
        Set<Integer> uid_roaming = new HashSet<>();
        // The argument order must follow the placeholders: month first, then day.
        Cursor c11 = db.rawQuery("select * from network_stat_data_day WHERE network_stat_day_month =? AND network_stat_day_day =?", new String[]{month, day});
        if (c11 != null) {
            try {
                if (c11.getCount() > 0) {
                    c11.moveToFirst();
                    do {
                        int id_col_month = c11.getColumnIndexOrThrow("network_stat_day_month");
                        int id_col_data = c11.getColumnIndexOrThrow("network_stat_day_data");
                        int id_col_type = c11.getColumnIndexOrThrow("network_stat_day_type");
                        int id_col_uid = c11.getColumnIndexOrThrow("network_stat_day_uid");
                        String type = c11.getString(id_col_type);
                        long temp = c11.getLong(id_col_data);
                        c11.getString(id_col_month);
                        String uid = c11.getString(id_col_uid);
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
                    } while (c11.moveToNext());
                }
            } catch (Exception ignored) {
            }
        }
        c11.close();
        return longs;
    }

    /**
     * Unlike the pie-chart readers, this sums every matching row, with no per-uid deduplication.
     * It returns 0 when nothing matches.
     */
    public long ntwkStatDayData(String day, String month, String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        long dataTemp=0l;
        // The type is matched exactly by SQL, so its case matters here, unlike the
        // equalsIgnoreCase checks elsewhere.
        Cursor c11 = db.rawQuery("select * from network_stat_data_day WHERE network_stat_day_month =? AND network_stat_day_day =? AND network_stat_day_type =? ", new String[]{month, day,type});
        if (c11 != null) {
            try {
                if (c11.getCount() > 0) {
                    c11.moveToFirst();
                    do {
                        int id_col_month = c11.getColumnIndexOrThrow("network_stat_day_month");
                        int id_col_data = c11.getColumnIndexOrThrow("network_stat_day_data");
                        long temp = c11.getLong(id_col_data);
                        c11.getString(id_col_month);
                        dataTemp=dataTemp+temp;
                    } while (c11.moveToNext());
                }
            } catch (Exception ignored) {
            }
        }
        c11.close();
        return  dataTemp;
    }



    /**
     * Returns {hour, day, month} in the default time zone. Month is 1-based because Calendar.MONTH
     * starts at 0; 14:00 on 3 March gives {14, 3, 3}.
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
     * Removes every row for the package in the chosen period table, whatever its connection. It
     * does so only when a row for this package and connection exists. Any time value other than
     * today, yesterday or thisMonth targets last_month_stats.
     */
    public void deleteEnteriesFromTable(Context context, String package_name, String col_connection, long col_used, String time) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            DatabaseModel databaseModel = getEntriesFromTable(package_name, col_connection, time);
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
     * Returns {day, month, year} as strings, with the month shifted by val. Day and year are read
     * before the shift, so they stay the current ones. For example, val = -1 on 15 January gives
     * {"15", "12", <current year>}.
     */
    public String[] getDayMonth(int val) {
        String[] values = new String[3];
        Calendar ct = Calendar.getInstance(TimeZone.getDefault());

        int year = ct.get(Calendar.YEAR);
        int day = ct.get(Calendar.DAY_OF_MONTH);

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
     * Writes today's wifi, mobile and roaming totals into the row for the current day and month.
     * It updates first and inserts only when no row matched, so each day keeps a single row.
     */
    public void upOrRepMonthVal(SQLiteDatabase db) {
        String[] dayMonthly = getDayMonth(0);
        ContentValues contentValues = new ContentValues();
        contentValues.put("day", dayMonthly[0]);
        contentValues.put("month", dayMonthly[1]);
        try {
            // The totals come back as float sums of total_used and are cut to whole values here.
            long wifi = (long) getTotalDataFromTable("wifi", "today");
            long mobile = (long) getTotalDataFromTable("mobile", "today");
            long roaming = (long) getTotalDataFromTable("roaming", "today");
            contentValues.put("day_wifi", wifi);
            contentValues.put("day_mobile", mobile);
            contentValues.put("day_roaming", roaming);
            // The key is the same day and month text that getMonthlyDayData queries with, so both
            // must keep using plain String.valueOf numbers.
            int upD = db.update("dat_each_day_of_month", contentValues, "month=? AND day=?", new String[]{dayMonthly[1], dayMonthly[0]});
            if (upD == 0) {
                db.insertWithOnConflict("dat_each_day_of_month", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores one app's usage for a period and connection. It inserts when no row exists and
     * otherwise overwrites total_used, so col_used must be the full figure, not an increment.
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

            // A model with a null package name is what getEntriesFromTable returns when nothing
            // matched.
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
            // On any failure, all period tables and the daily table are dropped and rebuilt by
            // onCreate. This discards every stored value.
            db.execSQL("DROP TABLE IF EXISTS today_stats");
            db.execSQL("DROP TABLE IF EXISTS yesterday_stats");
            db.execSQL("DROP TABLE IF EXISTS this_month_stats");
            db.execSQL(" DROP TABLE IF EXISTS last_month_stats");
            db.execSQL(" DROP TABLE IF EXISTS dat_each_day_of_month");
            onCreate(db);
        }
        // This runs after both the success and the failure path, so the daily row always reflects
        // the current today_stats.
        upOrRepMonthVal(db);
    }

    /**
     * Always queries days 1 to 31, whatever the month's length. A day with no row gets a zero
     * entry, so the list holds at least one entry per day in day order.
     */
    public ArrayList<DaysOfMonth> getMonthlyDayData(String month) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DaysOfMonth> listTemp = new ArrayList<>();
        long wifi_temp = 0, mobile_temp = 0, roaming_temp = 0;
        for (int i = 1; i < 32; i++) {
            // The day is bound without a leading zero, matching how upOrRepMonthVal stores it.
            Cursor c11 = db.rawQuery("select * from dat_each_day_of_month WHERE month =?  AND day =? ", new String[]{month, String.valueOf(i)});
            try {
                if (c11 != null) {
                    if (c11.getCount() > 0) {
                        c11.moveToFirst();
                        do {
                            mobile_temp = c11.getLong(c11.getColumnIndexOrThrow("day_mobile"));
                            wifi_temp = c11.getLong(c11.getColumnIndexOrThrow("day_wifi"));
                            roaming_temp = c11.getLong(c11.getColumnIndexOrThrow("day_roaming"));
                            DaysOfMonth daysOfMonth = new DaysOfMonth();
                            daysOfMonth.setDay(String.valueOf(i));
                            daysOfMonth.setMonth(month);
                            daysOfMonth.setTotalMobileData(mobile_temp);
                            daysOfMonth.setTotalWifiData(wifi_temp);
                            daysOfMonth.setTotalRoamingData(roaming_temp);
                            listTemp.add(daysOfMonth);
                        } while (c11.moveToNext());
                    } else {
                        // A placeholder with zero wifi, mobile and roaming keeps charts aligned to
                        // day numbers.
                        listTemp.add(new DaysOfMonth(String.valueOf(i), month, 0L, 0L, 0L));
                    }
                } else {
                    listTemp.add(new DaysOfMonth(String.valueOf(i), month, 0L, 0L, 0L));
                }
            } catch (Exception ignored) {
            }
            c11.close();
        }

        return listTemp;
    }

    /**
     * Returns the stored row for a package and connection in the period table. Any time value
     * other than today, yesterday or thisMonth reads last_month_stats. If several rows match, the
     * last one wins. With no match, the model is empty and its package name is null.
     */
    public DatabaseModel getEntriesFromTable(String pckage_name, String connection, String time) {
        SQLiteDatabase db = this.getReadableDatabase();
        DatabaseModel databaseModel = new DatabaseModel();
        Cursor cursor = null;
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
     * Builds the top apps for one day and connection type ("mobile", "wifi" or "roaming") from
     * daily_stats. An unknown type leaves every total at 0, so no app passes the size filter.
     */
    public List<ApplicationModel> getTopEntries(String day, String month, String wifi) {
        ArrayList<ApplicationModel> arrTemp = new ArrayList<>();
        ArrayList<ApplicationModel> arr = new ArrayList<>();
        final List<ApplicationModel> sublist = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c11 = db.rawQuery("select *  from daily_stats where daily_month = ? AND daily_day_of_month = ?", new String[]{month, day});
            if (c11 != null) {
                try {
                    if (c11.getCount() != 0) {
                        c11.moveToFirst();
                        do {
                            int id_col_package_name = c11.getColumnIndexOrThrow("daily_package_name");
                            int id_col_wifi_rx = c11.getColumnIndexOrThrow("daily_wifi_rx_total");
                            int id_col_uid = c11.getColumnIndexOrThrow("daily_uid");
                            int id_col_wifi_yx = c11.getColumnIndexOrThrow("daily_wifi_tx_total");
                            int id_col_mobile_tx = c11.getColumnIndexOrThrow("daily_mobile_tx_total");
                            int id_col_mobile_rx = c11.getColumnIndexOrThrow("daily_mobile_rx_total");
                            int id_col_roaming_tx = c11.getColumnIndexOrThrow("daily_roaming_tx_total");
                            int id_col_roaming_rx = c11.getColumnIndexOrThrow("daily_roaming_rx_total");

                            String col_package_name = c11.getString(id_col_package_name);
                            String col_wifi_rx = c11.getString(id_col_wifi_rx);
                            String col_wifi_tx = c11.getString(id_col_wifi_yx);
                            String col_mobile_tx = c11.getString(id_col_mobile_tx);
                            String col_uid = c11.getString(id_col_uid);
                            String col_mobile_rx = c11.getString(id_col_mobile_rx);
                            String col_roaming_rx = c11.getString(id_col_roaming_rx);
                            String col_roaming_tx = c11.getString(id_col_roaming_tx);
                            ApplicationModel appModel = new ApplicationModel();
                            long totalTemp = 0;

                            try {
                                // A bad uid is only logged, so the model keeps its default UID and
                                // may be merged with others in the deduplication below.
                                appModel.setUID(Integer.parseInt(col_uid));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (wifi.equalsIgnoreCase("mobile")) {
                                long rx = Long.parseLong(col_mobile_rx);
                                long tx = Long.parseLong(col_mobile_tx);
                                totalTemp = rx + tx;
                                appModel.setRxBytes(rx);
                                appModel.setTxBytes(tx);
                                appModel.setTotalBytes(totalTemp);
                            } else if (wifi.equalsIgnoreCase("wifi")) {
                                long rx = Long.parseLong(col_wifi_rx);
                                long tx = Long.parseLong(col_wifi_tx);
                                totalTemp = rx + tx;
                                appModel.setRxBytes(rx);
                                appModel.setTxBytes(tx);
                                appModel.setTotalBytes(totalTemp);
                            } else if (wifi.equalsIgnoreCase("roaming")) {
                                // Rows with uid -5 and -6 are skipped for roaming only. Inside
                                // do-while, continue jumps to moveToNext, so the loop goes on with
                                // the next row.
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
                            appModel.setConnectionName(wifi);
                            appModel.setTime("time");
                            // Apps with 1024 bytes or less in total are left out.
                            if (totalTemp > 1024) {
                                arr.add(appModel);
                            }
                        } while (c11.moveToNext());
                    }
                } catch (Exception ignored) {
                }
            }
            c11.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Set<Integer> uid = new HashSet<>();

        // Keeps only the first model per UID, in query order.
        for (ApplicationModel model : arr) {
            if (uid.add(model.getUID())) {
                arrTemp.add(model);
            }
        }

        if (arrTemp.size() > 1) {
            // Sorts by total bytes, largest first; equal totals keep their relative order because
            // the sort is stable.
            Collections.sort(arrTemp, new Comparator<ApplicationModel>() {
                @Override
                public int compare(ApplicationModel o1, ApplicationModel o2) {
                    return o1.getTotalBytes() == o2.getTotalBytes()
                            ? 0
                            : o1.getTotalBytes() > o2.getTotalBytes() ? -1 : 1;
                }
            });
            sublist.clear();
            // Sizes taken: 5 or more sorted apps give 4 entries; 2 to 4 give size - 1; a single
            // app gives an empty list because the outer check needs more than one.
            if (arrTemp.size() >= 5)
                sublist.addAll(arrTemp.subList(0, 4));
            else
                sublist.addAll(arrTemp.subList(0, arrTemp.size() - 1));
        }
        return sublist;
    }

    /**
     * Lists every row of the period table for a connection. Any time value other than today,
     * yesterday or thisMonth reads last_month_stats. The list is empty when nothing matches.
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
     * Sums total_used for a connection in a period as float. The parse runs after the cursor is
     * closed and outside the try, so a non-numeric value throws to the caller.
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
            float data = Float.parseFloat(list.get(i).getTotalUsed());
            total_data = total_data + data;
        }
        return total_data;
    }

    /**
     * Same sum as getTotalDataFromTable but with Long.parseLong. A stored value with a decimal
     * point or exponent throws NumberFormatException to the caller.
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
            long data = Long.parseLong(list.get(i).getTotalUsed());
            total_data = total_data + data;
        }
        return total_data;
    }

}
