/*
 * Runs a VPN service that builds a TUN interface limited to the packages in Utils.serviceList and,
 * on a background thread, moves packets between that interface and a non-blocking DatagramChannel.
 * onStartCommand sends ACTION_DISCONNECT to disconnect, which closes the interface and stops the
 * service; any other intent, including a null one from a sticky restart, starts a new worker
 * through runThread. The worker and disconnect share mInterface, isRunning and the stream fields.
 */
package brireza.advanceddatamanager.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class VPNService extends VpnService {
    public static final String ACTION_CONNECT = "com.example.android.vpnDatamanager.START";
    public static final String ACTION_DISCONNECT = "com.example.android.vpnDatamanager.STOP";
    DatagramChannel tunnel = null;
    FileInputStream in;
    FileOutputStream out;
    ByteBuffer packet;
    Builder builder;
    Context context;
    /**
     * Starts true and is set false when the allowed list is empty or on disconnect; the worker
     * reads it only once, before entering its loop.
     */
    boolean isRunning = true;
    private Thread thread;
    private ParcelFileDescriptor mInterface;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_DISCONNECT.equals(intent.getAction())) {
            disconnect();
            return START_NOT_STICKY;
        } else {
            runThread(intent, flags, startId);
            return START_STICKY;
        }
    }

    /**
     * Each call creates a new worker; the thread field keeps only the latest one, which is the
     * only worker onDestroy interrupts.
     */
    public void runThread(Intent intent, int flags, int startId) {
        context = getApplicationContext();
        thread = new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                // a. Configure the TUN and get the interface.
                builder = new Builder();
                builder.setSession("Advanced Data Manager");
                builder.addAddress("192.168.1.5", 24);
                builder.addDnsServer("8.8.8.8");   // sets dns
                // Together with the allowed applications, the route sends all IPv4 traffic from
                // the listed packages into the interface.
                builder.addRoute("0.0.0.0", 0);  //routes all traffic to vpn

                if (Utils.serviceList.size() != 0) {
                    // a package that cannot be found aborts the setup before the interface is established
                    try {
                        for (int i = 0; i < Utils.serviceList.size(); i++) {
                            builder.addAllowedApplication(Utils.serviceList.get(i));
                            Log.e("VPN########", Utils.serviceList.get(i));
                        }
                        // establish returns null when the app has not been prepared for VPN use,
                        // which leaves the streams below unset.
                        mInterface = builder.establish();
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("VPN########", e.toString());
                    }
                } else {
                    // With an empty list no interface is built; any previous one is closed, and
                    // isRunning goes false so the packet loop never starts.
                    if (mInterface != null) {
                        try {
                            mInterface.close();
                        } catch (IOException e) {
                            Log.d("testing", "close the connections " + e.getMessage());
                        }
                    }
                    Thread.currentThread().interrupt();
                    isRunning = false;
                }
                Log.e("VPN########", "size00000000");
                // b. Packets to be sent are queued in this input stream.
                if (mInterface != null) {
                    // Room for a whole packet read from the interface.
                    packet = ByteBuffer.allocate(Short.MAX_VALUE);
                    in = new FileInputStream(mInterface.getFileDescriptor());
                    // c. Packets received need to be written to this output stream.
                    out = new FileOutputStream(mInterface.getFileDescriptor());
                }
                // Each pass forwards at most one outgoing packet to the tunnel and one inbound
                // packet back to the interface. timer becomes positive after outbound traffic and
                // 0 after inbound traffic, and it only counts; it never changes the sleeps.
                try {
                    int timer = 0;
                    if (isRunning) {
                        tunnel = DatagramChannel.open();
                        tunnel.configureBlocking(false);
                        protect(tunnel.socket());  // socket is protected from vpn  so that it does not create infinite loop.
                        while (true) {
                            boolean idle = true;
                            int length = in.read(packet.array());  //reading packet from queue and writing in packet.
                            if (length > 0) {
                                Log.d("testing123", "got outgoing packet; length=" + length);
                                // The limit makes write send just the bytes read, and clear resets
                                // position and limit so the next read can fill the whole buffer.
                                packet.limit(length);
                                tunnel.write(packet);   //writing in tunnel.
                                packet.clear();
                                idle = false;
                                if (timer < 1) {
                                    timer = 1;
                                }
                            }

                            // In non-blocking mode the read returns 0 when no datagram is waiting,
                            // so the loop moves on instead of stalling.
                            length = tunnel.read(packet);  //reading packet from tunnel.
                            if (length > 0) {
                                Log.d("testing123", "got inbound packet; length=" + length);
                                out.write(packet.array(), 0, length);  //writing packet to the original queue.
                                packet.clear();
                                idle = false;
                                if (timer > 0) {
                                    timer = 0;
                                }
                            }

                            if (idle) {
                                Thread.sleep(100);
                                // Starting from 0, each idle pass subtracts 100; after 151 idle
                                // passes timer reaches -15,100, resets to 1 and then counts up by
                                // 100. Idle passes sleep 200 ms in total.
                                timer += (timer > 0) ? 100 : -100;
                                if (timer < -15000) {
                                    timer = 1;
                                }
                            }
                            Thread.sleep(100);
                        }
                    }
                } catch (Exception e) {
                    Log.e("VpNeRROR#",e.toString());
                }
            }
        }, "MyVpnRunnable");
        thread.start();
    }

    /**
     * Runs on the thread that delivered the intent, so the interrupt marks that thread rather than
     * the worker; the worker is interrupted from onDestroy.
     */
    public void disconnect() {
        if (mInterface != null) {
            try {
                mInterface.close();
            } catch (IOException e) {
                Log.d("testing", "close the connections " + e.getMessage());
            }
        }
        Thread.currentThread().interrupt();
        isRunning = false;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Interrupting the worker makes its next Thread.sleep throw InterruptedException, which
        // the worker's catch logs before run ends.
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind through this method; the service is used only
        // through start commands.
        return null;
    }
}
