package brireza.advanceddatamanager.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import brireza.advanceddatamanager.model.DatabaseModel;
import brireza.advanceddatamanager.model.DaysOfMonth;

/**
 * Keeps per-package traffic counters in three tables (hour, day, month), keyed by package name and
 * connection type, plus day and month numbers as the table needs.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private Context context;

    /**
     * Records one cumulative traffic sample for a package on a connection type. hour_data is a
     * running counter; the stored totals grow by the change since the previous sample.
     */
    public void addNetworkDataNew(String uid, String packageName, long hour_data, String connection) {
        SQLiteDatabase db = getWritableDatabase();
        // Indexes used below: [0] hour, [1] day, [2] month.
        int[] hoDaMon = getDayMonthHour();
        try {
            // The parsed values are discarded; a non-numeric preference only prints a stack trace
            // and does not stop the update.
            Integer.parseInt(Utils.getPrefs(context, "hourInt"));
            Integer.parseInt(Utils.getPrefs(context, "dayInt"));
            Integer.parseInt(Utils.getPrefs(context, "monthInt"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Before the firstTimeData key is set, every call inserts fresh zero rows with the current
        // sample as the baseline, without checking for existing rows.
        if (!Utils.checkKey(context, "firstTimeData")) {
            ContentValues contentValues = new ContentValues();
            ContentValues contentValues1 = new ContentValues();
            ContentValues contentValues2 = new ContentValues();
            contentValues.put("network_stat_hour_package_name", packageName);
            contentValues.put("network_stat_hour_data", 0L);
            // The first sample is stored as the baseline only; usage is counted from the
            // difference to the next sample.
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
            Cursor cursor = db.rawQuery("select * from " + "network_stat_data_hour" + " WHERE " + "network_stat_hour_day" + " =? "
                    + " AND " + "network_stat_hour_month" + " =? " + " AND " + "network_stat_hour_package_name" + " =? " + " AND " + "network_stat_hour_type" + " =?",
                    new String[]{String.valueOf(hoDaMon[1]), String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
            try {
                if (cursor != null) {
                    // No row yet for this package and connection today: the sample only becomes
                    // the baseline in data_pre, and the hour data starts at 0 so nothing is
                    // counted for the first sample.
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

                        Cursor cursor1 = db.rawQuery("select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_day" + " =? "
                                        + " AND " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_package_name" + " =? " + " AND " + "network_stat_day_type" + " =?",
                                new String[]{String.valueOf(hoDaMon[1]), String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
                        if (cursor1 != null && cursor1.getCount() >= 1) {
                            // Adds zero, so an existing day row is left unchanged; a new row is
                            // created only when none matches.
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

                        Cursor cursor2 = db.rawQuery("select * from " + "network_stat_data_month" + " WHERE "
                                        + "network_stat_month_month" + " =? "
                                        + " AND " + "network_stat_month_package_name" + " =? " + " AND " + "network_stat_month_type" + " =?",
                                new String[]{String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
                        if (cursor2 != null && cursor2.getCount() >= 1) {
                            // Adds zero, so an existing month row keeps its total; only a missing
                            // row is inserted.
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
                    } else {
                        // One hour row is expected per day, package and type, but every matching
                        // row is processed, and each one applies its own delta to the day and
                        // month totals.
                        cursor.moveToFirst();
                        do {
                            cursor.getColumnIndexOrThrow("network_stat_hour_uid");
                            int idColumnTotalData = cursor.getColumnIndexOrThrow("network_stat_hour_data");
                            int idColumnPreviousData = cursor.getColumnIndexOrThrow("network_stat_hour_data_pre");
                            long previousValue = cursor.getLong(idColumnPreviousData);
                            long totalValue = cursor.getLong(idColumnTotalData);
                            // Traffic counted since the previous sample of this row
                            long changeValue = hour_data - previousValue;
                            totalValue = changeValue + totalValue;
                            if (changeValue < 0)
                                changeValue = 0;
                            previousValue = hour_data;

                            // Always true inside this branch, since the cursor was already checked
                            // non-null and non-empty.
                            if (cursor != null && (cursor.getCount() != 0)) {
                                contentValues.put("network_stat_hour_package_name", packageName);
                                contentValues.put("network_stat_hour_data", totalValue);
                                contentValues.put("network_stat_hour_data_pre", previousValue);
                                contentValues.put("network_stat_hour_uid", uid);
                                contentValues.put("network_stat_hour_hour", hoDaMon[0]);
                                contentValues.put("network_stat_hour_day", hoDaMon[1]);
                                contentValues.put("network_stat_hour_month", hoDaMon[2]);
                                contentValues.put("network_stat_hour_type", connection);
                                // The hour row is matched by day, month, package and type only,
                                // not by hour, so one row per day is rewritten and its hour field
                                // moves to the current hour.
                                db.update("network_stat_data_hour", contentValues,
                                        "network_stat_hour_package_name" + " =?"
                                                + " AND " + "network_stat_hour_day" + " =?"
                                                + " AND " + "network_stat_hour_month" + " =?"
                                                + " AND " + "network_stat_hour_type" + " =?", new String[]{packageName, String.valueOf(hoDaMon[1]),
                                                String.valueOf(hoDaMon[2]), connection});

                                try {
                                    // Day and month totals grow only by the clamped delta, so they
                                    // never decrease from a counter reset.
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
                    // Same as the empty-cursor case: a baseline hour row, plus day and month rows
                    // created when missing.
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

                    Cursor cursor1 = db.rawQuery("select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_day" + " =? "
                                    + " AND " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_package_name" + " =? " + " AND " + "network_stat_day_type" + " =?",
                            new String[]{String.valueOf(hoDaMon[1]), String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
                    if (cursor1 != null && cursor1.getCount() >= 1) {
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

                    Cursor cursor2 = db.rawQuery("select * from " + "network_stat_data_month" + " WHERE "
                                    + "network_stat_month_month" + " =? "
                                    + " AND " + "network_stat_month_package_name" + " =? " + " AND " + "network_stat_month_type" + " =?",
                            new String[]{String.valueOf(hoDaMon[2]), packageName, String.valueOf(connection)});
                    if (cursor2 != null && cursor2.getCount() >= 1) {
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
            // When the database has no row for these keys, rawQuery still returns a cursor, so
            // this close is reached on that path too.
            cursor.close();
        }
    }

    /**
     * Reads the hour rows whose month column equals 2 into a local list that is then dropped;
     * nothing is returned.
     */
    public void getALlData() {
        List<DatabaseModel> arr = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        getDayMonthHour();
        // The month filter is the fixed value 2, not the current month.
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
                        // The uid column is parsed as an Integer; a non-numeric uid throws and
                        // ends the loop through the empty catch.
                        arr.add(new DatabaseModel(col_package_name, col_data, col_type, Integer.valueOf(col_uid)));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            }
        }
        cursor.close();
    }

    /**
     * Returns rows for one connection type over the period named by getPref ("today", "yesterday",
     * "thismonth" or "lastmonth", case-insensitive); any other value gives an empty list.
     */
    public List<DatabaseModel> getNetworkStatData(String connection, String getPref) {
        List<DatabaseModel> arr = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        int[] hoDaMon = getDayMonthHour();
        // A null getPref throws a NullPointerException here.
        if (getPref.equalsIgnoreCase("today")) {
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
                            // A row whose uid does not parse stops the loop through the empty
                            // catch; rows already added are kept.
                            arr.add(new DatabaseModel(col_package_name, col_data, col_type, Integer.valueOf(col_id)));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
        } else if (getPref.equalsIgnoreCase("yesterday")) {
            Cursor cursor = db.rawQuery("select * from " + "network_stat_data_day" + " WHERE " + "network_stat_day_day" + " =? "
                            + " AND " + "network_stat_day_month" + " =? " + " AND " + "network_stat_day_type" + " =?",
                    new String[]{String.valueOf(hoDaMon[1] - 1), String.valueOf(hoDaMon[2]), String.valueOf(connection)});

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
        } else if (getPref.equalsIgnoreCase("thismonth")) {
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
        } else if (getPref.equalsIgnoreCase("lastmonth")) {
            Cursor cursor = db.rawQuery("select * from " + "network_stat_data_month" + " WHERE "
                            + "network_stat_month_month" + " =? " + " AND "
                            + "network_stat_month_type" + " =?",
                    new String[]{String.valueOf(hoDaMon[2] - 1), String.valueOf(connection)});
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
        return arr;
    }

    /**
     * Builds one entry for each day 1 to 31 of the given month with mobile, wifi and roaming
     * totals; days without rows get zero totals.
     */
    public ArrayList<DaysOfMonth> getHistoryData(String month) {
        int counter = 0;
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<DaysOfMonth> list = new ArrayList<>();
        Cursor cr;
        Set<Integer> uid1 = new HashSet<>();
        Set<Integer> uid2 = new HashSet<>();
        Set<Integer> uid3 = new HashSet<>();
        long mobileData = 0, roamingData = 0, wifiData = 0;
        // Always 31 entries, whatever the real length of the month.
        for (int i = 1; i < 32; i++) {
            mobileData = 0;
            roamingData = 0;
            wifiData = 0;
            uid1.clear();
            uid2.clear();
            uid3.clear();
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
                            // month is overwritten from the row; the value read back matches the
                            // query argument it was selected by.
                            month = cr.getString(idColumnMonth);
                            totalData = col_data;
                            // Each uid is counted once per connection type
                            if (col_type.equalsIgnoreCase("mobile")) {
                                if (uid1.add(Integer.parseInt(col_uid))) {
                                    mobileData += totalData;
                                }
                            } else if (col_type.equalsIgnoreCase("wifi")) {
                                if (uid2.add(Integer.parseInt(col_uid))) {
                                    wifiData = wifiData + totalData;
                                }
                            } else if (col_type.equalsIgnoreCase("roaming")) {
                                if (uid3.add(Integer.parseInt(col_uid))) {
                                    roamingData = roamingData + totalData;
                                }
                            }
                            // counter is only incremented and never read.
                            counter++;
                        } while (cr.moveToNext());
                        model.setMonth(month);
                        model.setDay(String.valueOf(i));
                        model.setTotalWifiData(wifiData);
                        model.setTotalMobileData(mobileData);
                        model.setTotalRoamingData(roamingData);
                        list.add(model);
                    } else {
                        // A day with no rows still gets an entry, so list positions stay aligned
                        // with day numbers.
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

}
