package brireza.advanceddatamanager.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import brireza.advanceddatamanager.model.ProfileVpn;

public class SqliteHelper extends SQLiteOpenHelper {
    private Context context;

    /**
     * Reads every stored VPN profile. The app list column holds a JSON array of strings decoded
     * with Gson; a row whose decoding throws is skipped and the remaining rows are still returned.
     */
    public ArrayList<ProfileVpn> readAllProfile() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ProfileVpn> arr = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from vpn_profiles", null);
        if (cursor != null) {
            try {
                // An empty table returns an empty list; moveToFirst is only called when rows
                // exist.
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
                        // Gson errors are caught per row so one malformed app list drops only that
                        // profile. A null or empty JSON value yields a null list rather than an
                        // exception.
                        try {
                            Gson gson = new Gson();
                            ArrayList<String> list = gson.fromJson(profile_app_list, new TypeToken<ArrayList<String>>() {}.getType());
                            vpn.setName(profile_name);
                            vpn.setRestricted(list);
                            vpn.setRestrictSel(profile_restriction);
                            vpn.setStatus(profile_active);
                            arr.add(vpn);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            }
        }
        // The cursor is closed after the loop even when reading failed, since the outer catch
        // swallows the exception.
        cursor.close();
        return arr;
    }

    // Accumulates an app's traffic into the hourly, daily and monthly tables, comparing the
    // hour/day/month kept in preferences with the current ones from getDayMonthHour().
    public void addNetworkStatData(String uid, String packageName, long hour_data, String connection) {
        // Parameters: uid and packageName identify the app, hour_data is its cumulative byte
        // counter, connection names the network type and is matched exactly in every query.
        SQLiteDatabase db = this.getWritableDatabase();
        int day = 0;
        int month = 0;
        int hour = 0;
        int[] hoDaMon = getDayMonthHour();
        ContentValues contentValues = new ContentValues();
        if (connection.equalsIgnoreCase("mobile")) {

        }

        try {
            // Each of the three preferences falls back to 0 if it is missing or not a number,
            // which then fails to match the current hour, day or month and routes the call into
            // one of the rollover branches.
            hour = Integer.parseInt(Utils.getPrefs(context, "hourInt"));
            day = Integer.parseInt(Utils.getPrefs(context, "dayInt"));
            month = Integer.parseInt(Utils.getPrefs(context, "monthInt"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

        // When the "firstTimeData" key is missing, rows are seeded with zero data and the current
        // cumulative reading as baseline, so the first call counts nothing. Example: hour_data
        // 5000 stores data 0 and data_pre 5000; a later reading of 5600 then adds 600.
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
                db.insert("network_stat_data_hour", null, cvHour);
                db.insert("network_stat_data_month", null, cvMonth);
                db.insert("network_stat_data_day", null, cvDay);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Branches compare the stored hour/day/month against the current ones from
            // getDayMonthHour(), where index 0 is the hour, 1 the day and 2 the month. Only one
            // branch runs per call.
            if (hour == hoDaMon[0] && day == hoDaMon[1] && month == hoDaMon[2]) {
                ContentValues hour_db = new ContentValues();
                ContentValues day_db = new ContentValues();
                ContentValues month_db = new ContentValues();
                String q = "select * from network_stat_data_hour WHERE network_stat_hour_day =?  AND network_stat_hour_month =?  AND network_stat_hour_package_name =?  AND network_stat_hour_type =?";
                // The hour row is looked up by day, month, package and connection type but not by
                // hour, so the day's hour row for this package is found whichever hour it carries.
                Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(day), String.valueOf(month), packageName, String.valueOf(connection)});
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
                                // The stored data_pre is the cumulative counter seen last time, so
                                // the difference is the traffic since then; a negative difference
                                // (counter reset, e.g. after reboot) counts as zero rather than
                                // subtracting from totals.
                                long diff = hour_data - hourlydata_pre;
                                if (diff < 0) {
                                    diff = 0;
                                }
                                hourlyDataVal = hourlyDataVal + diff;
                                // After adding the delta, the new cumulative reading becomes the
                                // baseline for the next call, so the same bytes are never counted
                                // twice.
                                hourlydata_pre = hour_data;
                                if (cursor != null && cursor.getCount() != 0) {

                                    ContentValues cv = new ContentValues();
                                    cv.put("network_stat_hour_package_name", packageName);
                                    cv.put("network_stat_hour_data", hourlyDataVal);
                                    cv.put("network_stat_hour_data_pre", hourlydata_pre);
                                    cv.put("network_stat_hour_uid", uid);
                                    cv.put("network_stat_hour_hour", hoDaMon[0]);
                                    cv.put("network_stat_hour_day", day);
                                    cv.put("network_stat_hour_month", month);
                                    cv.put("network_stat_hour_type", connection);
                                    db.update("network_stat_data_hour", cv, "network_stat_hour_uid =? AND network_stat_hour_package_name =? AND network_stat_hour_day =? AND network_stat_hour_month =? AND network_stat_hour_type =?", new String[]{String.valueOf(uid), packageName, String.valueOf(day), String.valueOf(month), connection});
                                    try {
                                        // The same delta is added to the day and month totals
                                        // here, so all three tables grow by identical amounts
                                        // while the hour is unchanged.
                                        db.execSQL("UPDATE " + "network_stat_data_day" + " SET " + "network_stat_day_data" + " = " + "network_stat_day_data" + " + " + "?" + " WHERE " + "network_stat_day_package_name" + " = ?" + " AND " + "network_stat_day_day" + " = ?" + " AND " + "network_stat_day_month" + " = ?" + " AND " + "network_stat_day_type" + " = ?", new Object[]{diff, packageName, day, month, connection});
                                        db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + " + "?" + " WHERE " + "network_stat_month_package_name" + " = ?" + " AND " + "network_stat_month_month" + " = ?" + " AND " + "network_stat_month_type" + " = ? ", new Object[]{diff, packageName, month, connection});

                                    } catch (Exception e) {

                                    }
                                }
                            } while (cursor.moveToNext());

                        } else {
                            // No hour row yet for this package today: a row is inserted with zero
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
                            String[] cv = {String.valueOf(month), packageName, String.valueOf(connection)};
                            Cursor cur_month = db.rawQuery(mon, cv);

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
                    } else {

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
                        String[] cv = {String.valueOf(month), packageName, String.valueOf(connection)};
                        Cursor cur_month = db.rawQuery(mon, cv);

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
                // Closes only the hour lookup cursor; the day and month cursors opened in this
                // branch are not closed here.
                cursor.close();
            } else if (!(hour == hoDaMon[0]) && day == hoDaMon[1] && month == hoDaMon[2]) {
                ContentValues hour_db = new ContentValues();
                ContentValues day_db = new ContentValues();
                ContentValues month_db = new ContentValues();

                try {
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
                                    // If several hour rows match, only the last row's baseline is
                                    // used, since newChange is overwritten on each pass.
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

                    hour_db.put("network_stat_hour_uid", uid);
                    hour_db.put("network_stat_hour_package_name", packageName);
                    hour_db.put("network_stat_hour_data", newChange);
                    hour_db.put("network_stat_hour_data_pre", hour_data);
                    hour_db.put("network_stat_hour_hour", hoDaMon[0]);
                    hour_db.put("network_stat_hour_day", hoDaMon[1]);
                    hour_db.put("network_stat_hour_month", hoDaMon[2]);
                    hour_db.put("network_stat_hour_type", connection);
                    // The new hour row takes the current reading as its baseline, so the next call
                    // in this hour measures from here.
                    db.insert("network_stat_data_hour", null, hour_db);

                    String dayQuery = "select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_day" + " =? "
                            + " AND " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_package_name" + " =? "
                            + " AND " + "network_stat_day_type" + " =? ";
                    Cursor day_cursor = db.rawQuery(dayQuery, new String[]{String.valueOf(day), String.valueOf(month), packageName, String.valueOf(connection)});
                    if (day_cursor == null || day_cursor.getCount() < 1) {
                        day_db.put("network_stat_day_uid", uid);
                        day_db.put("network_stat_day_package_name", packageName);
                        // The same newChange seeds or increments the day and month totals, keeping
                        // them in step with the hour row.
                        day_db.put("network_stat_day_data", newChange);
                        day_db.put("network_stat_day_day", day);
                        day_db.put("network_stat_day_month", month);
                        day_db.put("network_stat_day_type", connection);
                        db.insert("network_stat_data_day", null, day_db);
                    } else
                        db.execSQL("UPDATE " + "network_stat_data_day" + " SET " + "network_stat_day_data" + " = " + "network_stat_day_data" + " + " + "?" + " WHERE " + "network_stat_day_package_name" + " = ?" + " AND " + "network_stat_day_month" + " = ?" + " AND " + "network_stat_day_day" + " = ?" + " AND " + "network_stat_day_type" + " = ?", new Object[]{String.valueOf(newChange), packageName, String.valueOf(month), String.valueOf(day), connection});


                    String monthQuery = "select * from " + "network_stat_data_month" + " WHERE " + "network_stat_month_month" + " =? "
                            + " AND " + "network_stat_month_package_name" + " =? " + " AND " + "network_stat_month_type" + " =? ";
                    Cursor day_month = db.rawQuery(monthQuery, new String[]{String.valueOf(month), packageName, String.valueOf(connection)});
                    if (day_month == null || day_month.getCount() < 1) {
                        month_db.put("network_stat_month_uid", uid);
                        month_db.put("network_stat_month_package_name", packageName);
                        month_db.put("network_stat_month_data", newChange);
                        month_db.put("network_stat_month_month", month);
                        month_db.put("network_stat_month_type", connection);
                        db.insert("network_stat_data_month", null, month_db);
                    } else
                        db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + " + "?" + " WHERE " + "network_stat_month_package_name" + " = ?" + " AND " + "network_stat_month_month" + " = ?" + " AND " + "network_stat_month_type" + " = ?", new Object[]{String.valueOf(newChange), packageName, String.valueOf(month), connection});


                } catch (Exception e) {

                }
            } else if (!(hour == hoDaMon[0]) && !(day == hoDaMon[1]) && month == hoDaMon[2]) {
                ContentValues hour_db = new ContentValues();
                ContentValues day_db = new ContentValues();
                ContentValues month_db = new ContentValues();

                db.delete("network_stat_data_hour", "network_stat_hour_package_name" + " =? " + " AND " + "network_stat_hour_day" + " =? "
                        + " AND " + "network_stat_hour_month" + " =? " + " AND " + "network_stat_hour_type" + " =? ", new String[]{packageName, String.valueOf(hoDaMon[1]), String.valueOf(hoDaMon[2]), connection});

                hour_db.put("network_stat_hour_uid", uid);
                hour_db.put("network_stat_hour_package_name", packageName);
                // The whole cumulative reading is stored both as data and baseline here, so the
                // first hour of a new day starts from the raw counter value rather than a
                // difference.
                hour_db.put("network_stat_hour_data", hour_data);
                hour_db.put("network_stat_hour_data_pre", hour_data);
                hour_db.put("network_stat_hour_day", hoDaMon[1]);
                hour_db.put("network_stat_hour_month", hoDaMon[2]);
                hour_db.put("network_stat_hour_type", connection);
                hour_db.put("network_stat_hour_hour", hoDaMon[0]);
                db.insert("network_stat_data_hour", null, hour_db);
                day_db.put("network_stat_day_uid", uid);
                day_db.put("network_stat_day_package_name", packageName);
                day_db.put("network_stat_day_data", 0L);
                day_db.put("network_stat_day_day", hoDaMon[1]);
                day_db.put("network_stat_day_month", hoDaMon[2]);
                day_db.put("network_stat_day_type", connection);
                // A new day row with zero data is inserted unconditionally, without checking for
                // an existing row for that day.
                db.insert("network_stat_data_day", null, day_db);

                String mon = "select * from network_stat_data_month WHERE network_stat_month_month =?  AND network_stat_month_package_name =?  AND network_stat_month_type =?";
                String[] cv = {String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)};
                Cursor cur_month = db.rawQuery(mon, cv);

                if (cur_month == null || cur_month.getCount() < 1) {
                    month_db.put("network_stat_month_uid", uid);
                    month_db.put("network_stat_month_package_name", packageName);
                    // A new month row starts from the raw reading; an existing month row only
                    // receives zero.
                    month_db.put("network_stat_month_data", hour_data);
                    month_db.put("network_stat_month_month", hoDaMon[2]);
                    month_db.put("network_stat_month_type", connection);
                    db.insert("network_stat_data_month", null, month_db);

                } else
                    db.execSQL("UPDATE " + "network_stat_data_month" + " SET " + "network_stat_month_data" + " = " + "network_stat_month_data" + " + " + "?" + " WHERE " + "network_stat_month_package_name" + " = ?" + " AND " + "network_stat_month_month" + " = ?" + " AND " + "network_stat_month_type" + " = ? ", new Object[]{String.valueOf(0), packageName, String.valueOf(hoDaMon[2]), connection});
            } else if (!(month == hoDaMon[2])) {
                ContentValues hour_db = new ContentValues();
                ContentValues day_db = new ContentValues();
                ContentValues month_db = new ContentValues();

                try {
                    hour_db.put("network_stat_hour_uid", uid);
                    hour_db.put("network_stat_hour_package_name", packageName);
                    hour_db.put("network_stat_hour_data", hour_data);
                    hour_db.put("network_stat_hour_data_pre", 0L);
                    hour_db.put("network_stat_hour_month", hoDaMon[2]);
                    hour_db.put("network_stat_hour_type", connection);
                    hour_db.put("network_stat_hour_day", hoDaMon[1]);
                    hour_db.put("network_stat_hour_hour", hoDaMon[0]);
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
}
