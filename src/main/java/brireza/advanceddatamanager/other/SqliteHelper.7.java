package brireza.advanceddatamanager.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import brireza.advanceddatamanager.model.MonthlyDataModel;

//Sqlite Helper for get multiple data from the database(SQLite)
public class SqliteHelper extends SQLiteOpenHelper {

    private Context context;

    //adds or updates the monthly traffic record of a package
    public void addMonthlyEntry(String packageName, String uid,
                                String packageWifiMobile, long TxData,
                                long RxData, String time,
                                String mobile_data, String wifi_data, String month, boolean sfReboot) {

        SQLiteDatabase db = getWritableDatabase();

        // Index 1 of the returned array is used as the month key for the query, update and insert.
        String[] separated = getDayMonth();//get the day and month
        Long DeltaRx = 0L, DeltaTx = 0L, RxDataTotal = 0L, TxDataTotal = 0L;
        // An empty model with a null package name means no row exists yet for this package and
        // month; every branch below keys off that null.
        MonthlyDataModel dataModel = getMonthlyEntry(packageName, separated[1]);//get the package name and number month

        ContentValues values = new ContentValues();//write the value into DB

        // The uid "-5" marks the tethering row, which only accumulates into the mobile columns and
        // keeps wifi at "0".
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


                // Note the crossing: wifi_data goes to the roaming rx column and mobile_data to
                // the roaming tx column, and the update below reads them back in the same crossed
                // order.
                values.put("monthly_roaming_rx_total", wifi_data);//and the roaming as parameter
                values.put("monthly_roaming_tx_total", mobile_data);

                db.insert("monthly_stats", null, values);
            } else {//second, third etc. entry

                // The counters passed in are cumulative, so each call stores the raw value as the
                // new previous and adds only the difference to the total. Example: previous 1000,
                // now 1500, so 500 is added.
                Long temp_rx = RxData - Long.parseLong(dataModel.getPreviousRx());//get the rx_delta
                // For tethering the wifi_data and mobile_data parameters carry running counters
                // that are stored in the roaming columns, not real roaming traffic. Their change
                // since the last call is subtracted from the package delta.
                Long mobile_rx1 = Long.parseLong(wifi_data) - Long.parseLong(dataModel.getRoaming_rx());//roaming_rx_current - roming_rx_previous


                Long temp_tx = TxData - Long.parseLong(dataModel.getPreviousTx());//get the tx_delta
                Long mobile_tx2 = Long.parseLong(mobile_data) - Long.parseLong(dataModel.getRoaming_tx());//roaming_tx_current - roming_tx_previous


                Long rx_final = 0L, tx_final = 0L;

                /* ((rx_delta) - (roaming_rx_current - roming_rx_previous)) + mobile_rx_previous*/
                try {
                    // While the hotspot_first_month flag is "1" this update adds nothing to the
                    // totals; any failure reading the flag also leaves both finals at 0.
                    if (Utils.getPrefs(context, "hotspot_first_month").equals("1")) {
                        rx_final = 0L;
                        tx_final = 0L;
                    } else {
                        // Example: rx delta 800 and roaming-column delta 300 give 500 added to the
                        // stored mobile rx total.
                        rx_final = temp_rx - mobile_rx1;
                        tx_final = temp_tx - mobile_tx2;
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

                // The update key is package name plus month, matching the query in
                // getMonthlyEntry.
                db.update("monthly_stats", values, "monthly_package_name =? AND monthly_number_month =?", new String[]{packageName, separated[1]});
                // The flag is cleared only after an update, so the zero-delta rule applies to just
                // one update after it is set.
                Utils.setPrefs(context, "hotspot_first_month", "0");
            }
        } else {
            values.put("monthly_package_name", packageName);
            values.put("monthly_number_month", separated[1]);
            values.put("monthly_previous_rx", RxData);
            values.put("monthly_previous_tx", TxData);
            values.put("monthly_package_uid", uid);

            String firstTime = Utils.getPrefs(context, "firstTime");

            // A reboot resets the system counters, and the firstTime pref "0" marks the first
            // start; in both cases no delta is taken against the stored previous values.
            if (!sfReboot && !firstTime.equals("0")) {//not rebooted and not first start
                // A row for this package and month exists, so its totals are carried forward.
                if (dataModel.getPackageName() != null) {//if there are the record id db
                    Long MobilePreviousRxLong1 = RxData - Long.parseLong(dataModel.getPreviousRx());
                    Long MobilePreviousTxLong1 = TxData - Long.parseLong(dataModel.getPreviousTx());

                    // A counter lower than the stored previous (for example after a reset) skips
                    // the total update. The update below still runs with only name, month,
                    // previous and uid, so the new lower value becomes the baseline and those
                    // bytes are not counted.
                    if (RxData >= Long.parseLong(dataModel.getPreviousRx())) {
                        // Only the column group named by packageWifiMobile grows; the other two
                        // groups are written back from the stored row so the update leaves them
                        // unchanged.
                        if (packageWifiMobile.equals("mobile")) {//if the record is placed into the mobile traffic
                            RxDataTotal = MobilePreviousRxLong1 + Long.parseLong(dataModel.getMobile_rx());//update data with the previous data
                            TxDataTotal = MobilePreviousTxLong1 + Long.parseLong(dataModel.getMobile_tx());//update data with the previous data

                            values.put("monthly_mobile_rx_total", String.valueOf(RxDataTotal));//get the values
                            values.put("monthly_mobile_tx_total", String.valueOf(TxDataTotal));

                            values.put("monthly_wifi_rx_total", dataModel.getWifi_rx());//get the values from the data before(other values need to remain same)
                            values.put("monthly_wifi_tx_total", dataModel.getWifi_tx());
                            values.put("monthly_roaming_rx_total", dataModel.getRoaming_rx());//get the values from the data before(other values need to remain same)
                            values.put("monthly_roaming_tx_total", dataModel.getRoaming_tx());
                        } else if (packageWifiMobile.equals("wifi")) {//if the record is placed into the wiffi traffic
                            RxDataTotal = MobilePreviousRxLong1 + Long.parseLong(dataModel.getWifi_rx());//update data with the previous data
                            TxDataTotal = MobilePreviousTxLong1 + Long.parseLong(dataModel.getWifi_tx());//update data with the previous data

                            values.put("monthly_mobile_rx_total", dataModel.getMobile_rx());
                            values.put("monthly_mobile_tx_total", dataModel.getMobile_tx());
                            values.put("monthly_wifi_rx_total", String.valueOf(RxDataTotal));
                            values.put("monthly_wifi_tx_total", String.valueOf(TxDataTotal));
                            values.put("monthly_roaming_rx_total", dataModel.getRoaming_rx());
                            values.put("monthly_roaming_tx_total", dataModel.getRoaming_tx());
                        } else if (packageWifiMobile.equals("roaming")) {//if the record is placed into the roaming traffic
                            RxDataTotal = MobilePreviousRxLong1 + Long.parseLong(dataModel.getRoaming_rx());//update data with the previous data
                            TxDataTotal = MobilePreviousTxLong1 + Long.parseLong(dataModel.getRoaming_tx());//update data with the previous data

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
                        // Here dataModel has no row, so its getters are read on an empty model;
                        // any exception is swallowed and control falls through to the generic
                        // insert below.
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
                            // Return so the generic insert below does not add a second row.
                            return;
                        }
                    } catch (Exception e) {
                    }

                    // If the stored previous values cannot be parsed, the deltas stay 0 and the
                    // new row starts with zero totals.
                    try {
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
                        values.put("monthly_mobile_rx_total", "0");
                        values.put("monthly_mobile_tx_total", "0");
                        values.put("monthly_wifi_rx_total", "0");
                        values.put("monthly_wifi_tx_total", "0");
                        values.put("monthly_roaming_rx_total", String.valueOf(RxDataTotal));
                        values.put("monthly_roaming_tx_total", String.valueOf(TxDataTotal));
                    }
                    try {
                        // Insert failures are only logged, so this call never throws to its caller
                        // from here.
                        db.insert("monthly_stats", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {//first time or rebooted
                // After a reboot or on first start the stored totals are rewritten as they are.
                // Only previous rx and tx move to the new raw counters, so later deltas are
                // measured from the post-reboot values.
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
                    // On first start the counters already include traffic from before monitoring
                    // began. The row is inserted with all totals at zero and only the previous
                    // values recorded.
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

                    // After a reboot with no row yet, the counters started from zero, so the raw
                    // values are taken as this month's totals. Example: RxData 2048 gives a stored
                    // total of 2048.
                    RxDataTotal = RxData;
                    TxDataTotal = TxData;

                    // A packageWifiMobile value other than mobile, wifi or roaming sets no total
                    // columns, so the row gets only name, month, previous and uid.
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
     * Returns the row for the package and month. An empty model with null fields is returned when
     * there is none. If several rows match, the loop overwrites the model on each row and the last
     * one wins.
     */
    public MonthlyDataModel getMonthlyEntry(String packageName, String month) {
        MonthlyDataModel model = new MonthlyDataModel();
        SQLiteDatabase db = getReadableDatabase();
        // The query uses bound arguments, so package names holding quotes need no escaping.
        Cursor cr = db.rawQuery("select *  from monthly_stats where monthly_package_name =?  AND monthly_number_month = ?", new String[]{packageName, month});
        if (cr != null) {
            try {
                if (cr.getCount() != 0) {
                    cr.moveToFirst();
                    do {

                        // Column indexes are looked up on every row; getColumnIndexOrThrow fails
                        // if the schema lacks a column, and the catch below then returns whatever
                        // was filled so far.
                        int idIndex = cr.getColumnIndexOrThrow("_id");
                        int monthlyEntriesKeyIndex = cr.getColumnIndexOrThrow("monthly_package_name");
                        int monthlyEntriesKeyIndex1 = cr.getColumnIndexOrThrow("monthly_package_uid");
                        int monthlyEntriesKeyIndex2 = cr.getColumnIndexOrThrow("monthly_mobile_rx_total");
                        int monthlyEntriesKeyIndex3 = cr.getColumnIndexOrThrow("monthly_mobile_tx_total");
                        int monthlyEntriesKeyIndex4 = cr.getColumnIndexOrThrow("monthly_wifi_rx_total");
                        int monthlyEntriesKeyIndex5 = cr.getColumnIndexOrThrow("monthly_wifi_tx_total");
                        int monthlyEntriesKeyIndex6 = cr.getColumnIndexOrThrow("monthly_roaming_rx_total");
                        int monthlyEntriesKeyIndex7 = cr.getColumnIndexOrThrow("monthly_roaming_tx_total");
                        int monthlyEntriesKeyIndex8 = cr.getColumnIndexOrThrow("monthly_previous_tx");
                        int monthlyEntriesKeyIndex9 = cr.getColumnIndexOrThrow("monthly_previous_rx");
                        int monthlyEntriesKeyIndex10 = cr.getColumnIndexOrThrow("monthly_number_month");

                        // The id and uid are read but not kept in the model.
                        cr.getString(idIndex);
                        String package_name = cr.getString(monthlyEntriesKeyIndex);
                        String mobile_tx = cr.getString(monthlyEntriesKeyIndex3);
                        cr.getString(monthlyEntriesKeyIndex1);
                        String mobile_rx = cr.getString(monthlyEntriesKeyIndex2);
                        String wifi_rx = cr.getString(monthlyEntriesKeyIndex4);
                        String wifi_tx = cr.getString(monthlyEntriesKeyIndex5);
                        String month_number = cr.getString(monthlyEntriesKeyIndex10);
                        String roaming_tx = cr.getString(monthlyEntriesKeyIndex7);
                        String roaming_rx = cr.getString(monthlyEntriesKeyIndex6);
                        String mPreviousTx = cr.getString(monthlyEntriesKeyIndex8);
                        String mPreviousRx = cr.getString(monthlyEntriesKeyIndex9);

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
        // cr is closed outside the null check above.
        cr.close();
        return model;
    }

}
