package brireza.advanceddatamanager.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import brireza.advanceddatamanager.model.DailyDataModel;

public class SqliteHelper extends SQLiteOpenHelper {

    private Context context;

    /**
     * Records one traffic reading for a package in today's "daily_stats" row. The row is keyed by
     * package name, day of month and month. previousRx/previousTx are the raw counter values of
     * this reading. They are always stored as the row's new baseline, and the next reading's delta
     * is measured from them. packageType picks which column pair ("mobile", "wifi" or "roaming")
     * takes the usage. For any other type the totals are left out of the write.
     */
    public void addDailyEnteries(String dailyPackageName, String uid, String packageType, long previousTx, long previousRx,
                                 String time, String mobileData, String wifiData, String month, boolean isBootSet) {

        SQLiteDatabase db = this.getWritableDatabase();
        // dates[0] is the day of month and dates[1] the month. Both go into the insert columns and
        // the update WHERE clause, so their order must match in every call.
        String[] dates = getDayMonth();

        long dailyTotalRx = 0, dailyTotalTx = 0;
        long deltaRx = 0, deltaTx = 0;

        // A null package name on the returned model means no row exists yet for this package
        // today. Every branch below tests that.
        DailyDataModel dailyDataModel = getDailyEntry(dates[0], dates[1], dailyPackageName, packageType);
        ContentValues dailyValues = new ContentValues();

        // hotspot entry
        if (uid.equalsIgnoreCase("-5")) {
            // if entry is empty
            if (dailyDataModel.getPackageName() == null) {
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

                // The counter delta minus the change in the matching roaming-column reading gives
                // the usage added to mobile. Example: previousRx 5000 against a stored 3000 gives
                // 2000. wifiData 1200 against a stored 1000 gives 200. So Rx = 1800, which is
                // added to the stored mobile Rx total.
                long tempRx = previousRx - Long.parseLong(dailyDataModel.getPreviousRx());
                long tempRoamRx = Long.parseLong(wifiData) - Long.parseLong(dailyDataModel.getRoamingRx());

                long tempTx = previousTx - Long.parseLong(dailyDataModel.getPreviousTx());
                long tempRoamTx = Long.parseLong(mobileData) - Long.parseLong(dailyDataModel.getRoamingTx());

                // If the preference read throws, Rx and Tx stay 0. The row is then rewritten with
                // unchanged mobile totals and fresh baselines.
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
                db.update("daily_stats", dailyValues, "daily_package_name =? AND daily_day_of_month =? AND daily_month =?", new String[]{dailyPackageName, dates[0], dates[1]});
                // This is cleared only after the update, so every later hotspot reading adds its
                // delta.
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

            // A "firstTime" value of "0" is treated here as the first run. On the first run, like
            // after a boot, the stored baseline cannot be compared with the current counter.
            final String firstTime = Utils.getPrefs(context, "firstTime");


            // after reboot or on first run
            if (isBootSet || firstTime.equals("0")) {

                // if there is entry
                if (dailyDataModel.getPackageName() != null) {

                    // Totals are rewritten with their stored values. Only the baseline columns
                    // actually change, so the counter drop from the reboot is not counted as
                    // usage.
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

                    db.update("daily_stats", dailyValues, "daily_package_name =? AND daily_day_of_month =? AND daily_month =?", new String[]{dailyPackageName, dates[0], dates[1]});
                } else {
                    // if first time boot up
                    if (firstTime.equals("0")) {
                        dailyValues.put("daily_mobile_rx_total", String.valueOf(0));
                        dailyValues.put("daily_mobile_tx_total", String.valueOf(0));

                        dailyValues.put("daily_wifi_rx_total", String.valueOf(0));
                        dailyValues.put("daily_wifi_tx_total", String.valueOf(0));

                        dailyValues.put("daily_roaming_rx_total", String.valueOf(0));
                        dailyValues.put("daily_roaming_tx_total", String.valueOf(0));

                        db.insert("daily_stats", null, dailyValues);
                    } else {
                        // After a reboot with no row yet today, the whole counter value since boot
                        // is taken as today's usage for the given type.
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
                    // The usage since the last reading is added to the running total of the chosen
                    // type. Example: a stored baseline of 4000, a new counter of 4500 and a mobile
                    // total of 10000 give 10500.
                    long cycleRx = previousRx - Long.parseLong(dailyDataModel.getPreviousRx());
                    long cycleTx = previousTx - Long.parseLong(dailyDataModel.getPreviousTx());
                    // If the counter is below the stored baseline, no totals are put. The update
                    // then writes only the new baseline, and the totals keep their stored values.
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
                    // The update matches on package, day and month, so a reading for a new day
                    // never changes the previous day's row.
                    db.update("daily_stats", dailyValues, "daily_package_name =? AND daily_day_of_month =? AND daily_month =?", new String[]{dailyPackageName, dates[0], dates[1]});
                }
                // if there is no row present in the table for this package name
                else {
                    // first run: store the usage since the previous reading
                    try {
                        // The "return" below ends the method, so this path inserts exactly one row
                        // and the insert further down is skipped.
                        if (Utils.getPrefs(context, "firstTime").equals("1")) {
                            if (packageType.equals("mobile")) {
                                // Each type gets its own delta. The other two column pairs of the
                                // new row start at "0".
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

                    // If the stored baseline cannot be parsed, the deltas keep their initial 0 and
                    // the row is inserted with zero totals.
                    try {
                        deltaRx = previousRx - Long.parseLong(dailyDataModel.getPreviousRx());
                        deltaTx = previousTx - Long.parseLong(dailyDataModel.getPreviousTx());
                    } catch (Exception ex) {
                        // do nothing
                    }

                    // Only the column pair named by packageType takes the delta. The other two
                    // start at "0".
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
                        dailyValues.put("daily_mobile_rx_total", "0");
                        dailyValues.put("daily_mobile_tx_total", "0");

                        dailyValues.put("daily_wifi_rx_total", "0");
                        dailyValues.put("daily_wifi_tx_total", "0");

                        dailyValues.put("daily_roaming_rx_total", String.valueOf(dailyTotalRx));
                        dailyValues.put("daily_roaming_tx_total", String.valueOf(dailyTotalTx));

                    }

                    // An insert failure is only printed. The method then returns normally, with no
                    // row written for this reading.
                    try {
                        db.insert("daily_stats", null, dailyValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
