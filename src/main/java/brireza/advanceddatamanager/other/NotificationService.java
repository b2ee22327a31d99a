/*
 * Runs a foreground service that shows the current transfer amount as an ongoing notification.
 * onStartCommand reads the connection type into the static connection field and decides from the
 * "SpeedIndicator" preference whether to run. When it runs, it posts a self-repeating Runnable on
 * a Handler. Each tick takes the difference between the TrafficStats counters and the previous
 * totals. It formats that difference through Utils and passes it, with an icon picked by
 * updateSpeedImage, to generateNotification, which posts notification 11. handler and runnable are
 * replaced on every start command. onDestroy stops the loop and starts the service again.
 */
package brireza.advanceddatamanager.other;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.MainActivity;

public class NotificationService extends Service {
    Handler handler;
    boolean speedIndicatorOn;
    /**
     * Set only in onStartCommand and read on every tick, so a change of network is seen only at
     * the next start command. Value 1 means Wi-Fi, 2 and 3 mean mobile, and 4 shows zero; any
     * other value posts nothing that tick.
     */
    static int connection = 0;
    private NotificationManager manager;
    private int speedImage =0;
    /**
     * These are single-element arrays so the anonymous Runnable can update them. They start at 0,
     * so the first tick after creation reports the whole counter value instead of one interval's
     * change.
     */
    final double[] previousWifiTotal = new double[1];
    final double[] previousMobileTotal = new double[1];
    private Runnable runnable;


    @Override
    public void onCreate() {
        super.onCreate();

        // From API 26 the service enters the foreground under id 1 as soon as it is created, using
        // the "ADM_channel_1" channel that Utils.createChannels sets up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Utils.createChannels(this);
            Notification notification = new NotificationCompat.Builder(this, "ADM_channel_1")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Advanced Data Manager")
                    .setContentText("Doing some work...")
                    .setContentIntent(pendingIntent).build();

            startForeground(1, notification);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(23)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        connection = Utils.getConnectivityStatus(getApplicationContext());
        // If the preference read throws, the fallback treats the mere presence of the
        // "SpeedIndicator" key as enabled.
        try {
            if (Utils.checkSP(getApplicationContext(),"SpeedIndicator") && Utils.getPrefs(getApplicationContext(), "SpeedIndicator").equalsIgnoreCase("on"))
                speedIndicatorOn = true;
            else
                speedIndicatorOn = false;
        } catch (Exception e) {
            SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("Data", Context.MODE_PRIVATE);
            speedIndicatorOn = sharedpreferences.contains("SpeedIndicator");
        }


        // A fresh Handler per start command; the loop of an earlier start is removed first.
        if (handler != null)
            handler.removeCallbacks(runnable);
        // The no-argument Handler binds to the current thread's looper, which for onStartCommand
        // is the main thread, so ticks run there.
        handler = new Handler();
        if (speedIndicatorOn) {
            // The first tick runs after 1000 ms.
            handler.postDelayed(runnable = new Runnable() {
                @SuppressLint("SetTextI18n")
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void run() {
                    // The preference is read again on every tick. When it is no longer "on", run
                    // returns without reposting itself, which ends the loop but leaves the last
                    // notification in place.
                    if (Utils.getPrefs(getApplicationContext(), "SpeedIndicator").equalsIgnoreCase("on")) {
                        if (connection == 1)  //wifi connection
                        {
                            final double wifiTotal = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
                            // This is the byte change since the previous tick, not per second. For
                            // example, a total of 5,000,000 after 4,000,000 gives 1,000,000 bytes,
                            // which updateSpeedImage maps to kb 976 and the p_nine icon.
                            final double wifiBytesPerTick = wifiTotal - previousWifiTotal[0];
                            previousWifiTotal[0] = wifiTotal;
                            generateNotification(getApplicationContext(), Utils.getTotalDaTaInDouble(wifiBytesPerTick), updateSpeedImage((int) (wifiBytesPerTick)));

                        } else if (connection == 2 || connection == 3) //mobile data connection
                        {
                            // The mobile counters are tracked apart from the overall total, so
                            // switching between Wi-Fi and mobile does not mix the two baselines.
                            final double mobileTotal = TrafficStats.getMobileTxBytes() + TrafficStats.getMobileRxBytes();
                            final double mobileBytesPerTick = mobileTotal - previousMobileTotal[0];
                            previousMobileTotal[0] = mobileTotal;

                            generateNotification(getApplicationContext(), Utils.getTotalDaTaInDouble(mobileBytesPerTick), updateSpeedImage((int) (mobileBytesPerTick)));

                        } else if (connection == 4) {
                            generateNotification(getApplicationContext(), "0B/s", R.drawable.zero_kb);
                        }
                        // speedIndicatorOn is not changed inside the loop, so the runnable keeps rescheduling
                        // itself; it stops only when the preference is no longer "on" at a tick.
                        if (!speedIndicatorOn) {
                            handler.removeCallbacks(runnable);
                        } else {
                            // API 23 exactly uses a 2000 ms interval; every other level uses 1500
                            // ms.
                            if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                                handler.postDelayed(this, 2000);
                            } else {
                                handler.postDelayed(this, 1500);
                            }
                        }
                    }
                }
            }, 1000);
        } else {
            // When the indicator is off, any pending tick is removed and stopForeground(true) also
            // removes the foreground notification.
            handler.removeCallbacks(runnable);
            stopForeground(true);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(23)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void generateNotification(Context context, String message, int icon) {
        // On API 26 and above, the channel is created with low importance, no vibration and no
        // sound only when it does not exist yet. An existing channel keeps the settings it already
        // has. In both API branches, title, text, icon and tap intent are set the same way, and
        // the result is posted as ongoing notification 11.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "AdvancedDataManagerChannel";
        String id = "ADM_channel_1";

        Notification.Builder builder = new Notification.Builder(context);
        if (speedIndicatorOn) {
            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_LOW;
                assert manager != null;
                NotificationChannel mChannel = manager.getNotificationChannel(id);

                if (mChannel == null) {
                    mChannel = new NotificationChannel(id, name, importance);
                    // Configure the notification channel.
                    mChannel.setDescription("AdvancedDataManager");
                    mChannel.enableVibration(false);
                    mChannel.setSound(null, null);
                    manager.createNotificationChannel(mChannel);
                }

                builder = new Notification.Builder(this, id);
                // On API 26 and above the tap intent is rebuilt with request code 0, replacing the
                // one made with request code 1.
                pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

                builder.setAutoCancel(false);
                builder.setContentTitle("Speed:" + message);
                builder.setContentText("Speed Indicator");
                builder.setSmallIcon(icon);
                builder.setContentIntent(pendingIntent);
                builder.setOngoing(true);
                builder.build();
            } else {
                builder.setAutoCancel(false);
                builder.setContentTitle("Speed:" + message);
                builder.setContentText("Speed Indicator");
                builder.setSmallIcon(icon);
                builder.setContentIntent(pendingIntent);
                builder.setOngoing(true);
                builder.build();
            }

            Notification myNotication = builder.getNotification();
            // Id 11 differs from the foreground id 1, so each tick replaces the previous speed
            // notification instead of adding one.
            manager.notify(11, myNotication);
        } else {
            assert manager != null;
            // When the indicator is off, only notification 11 is cancelled; the built notification
            // is not posted.
            manager.cancel(11);

            Notification myNotication = builder.getNotification();
            myNotication.flags |= Notification.FLAG_AUTO_CANCEL;
        }
    }

    /**
     * Maps a byte count to an icon, starting from the zero icon; each range includes its lower
     * bound (exactly 2 MB gives the two-megabyte icon).
     */
    private int updateSpeedImage(int total) {
        speedImage = R.drawable.zero_kb;

        // Integer division rounds down. For example, 1536 bytes gives kb 1 and mb 0, and 3,500,000
        // bytes gives mb 3.
        int kb = total / (1024);
        int mb = total / (1024 * 1024);

        // The megabyte ranges are tested first, so any value of 1 MB or more never reaches the
        // kilobyte ranges. Values under 1024 bytes, including negative ones, keep the zero icon.
        if (mb >= 1) {
            if (mb >= 1 && mb < 2)
                speedImage = R.drawable.one_mb;
            else if (mb >= 2 && mb < 3)
                speedImage = R.drawable.two_mb;
            else if (mb >= 3 && mb < 4)
                speedImage = R.drawable.three_mb;
            else if (mb >= 4 && mb < 5)
                speedImage = R.drawable.four_mb;
            else if (mb >= 5 && mb < 6)
                speedImage = R.drawable.five_mb;
            else if (mb >= 6 && mb < 7)
                speedImage = R.drawable.six_mb;
            else if (mb >= 7 && mb < 8)
                speedImage = R.drawable.seven_mb;
            else if (mb >= 8 && mb < 9)
                speedImage = R.drawable.eight_mb;
            else if (mb >= 9 && mb < 10)
                speedImage = R.drawable.nine_mb;
            else if (mb >= 10 && mb < 11)
                speedImage = R.drawable.ten_mb;
            else if (mb >= 11 && mb < 12)
                speedImage = R.drawable.eleven_mb;
            else if (mb >= 12)
                speedImage = R.drawable.twelve_mb;

        } else if (kb >= 1) {
            // mb is 0 here, so kb stays below 1024. Ranges are 10 KB wide up to 100 KB, then 100
            // KB wide up to 1024 KB.
            if (kb >= 1 && kb < 10)
                speedImage = R.drawable.seven;
            else if (kb >= 10 && kb < 20)
                speedImage = R.drawable.thirteen;
            else if (kb >= 20 && kb < 30)
                speedImage = R.drawable.twenty_four;
            else if (kb >= 30 && kb < 40)
                speedImage = R.drawable.thirty_six;
            else if (kb >= 40 && kb < 50)
                speedImage = R.drawable.forty_eight;
            else if (kb >= 50 && kb < 60)
                speedImage = R.drawable.fifty_two;
            else if (kb >= 60 && kb < 70)
                speedImage = R.drawable.sixty_four;
            else if (kb >= 70 && kb < 80)
                speedImage = R.drawable.seventy_five;
            else if (kb >= 80 && kb < 90)
                speedImage = R.drawable.ninety;
            else if (kb >= 90 && kb < 100)
                speedImage = R.drawable.fifty_two;
            else if (kb >= 100 && kb < 200)
                speedImage = R.drawable.p_one;
            else if (kb >= 200 && kb < 300)
                speedImage = R.drawable.p_two;
            else if (kb >= 300 && kb < 400)
                speedImage = R.drawable.p_three;
            else if (kb >= 400 && kb < 500)
                speedImage = R.drawable.p_four;
            else if (kb >= 500 && kb < 600)
                speedImage = R.drawable.p_five;
            else if (kb >= 600 && kb < 700)
                speedImage = R.drawable.p_six;
            else if (kb >= 700 && kb < 800)
                speedImage = R.drawable.p_seven;
            else if (kb >= 800 && kb < 900)
                speedImage = R.drawable.p_eight;
            else if (kb >= 900 && kb < 1024)
                speedImage = R.drawable.p_nine;

        }


        return speedImage;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tick loop is removed before the restart so it cannot keep running against the
        // destroyed instance.
        if (handler != null)
            handler.removeCallbacks(runnable);
        if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            startService(new Intent(getApplicationContext(), NotificationService.class));
        }
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above the restart uses startForegroundService, which onCreate
            // satisfies by calling startForeground.
            startForegroundService(new Intent(getApplicationContext(), NotificationService.class));
        }
    }
}
