/*
 * Records hotspot and USB tethering states in preferences as the matching system broadcasts
 * arrive. A hotspot state change writes "1" or "0" to the hotspot, hotspot_first_day and
 * hotspot_first_month keys together. A tether state change scans the network interfaces and writes
 * "1" or "0" to usbTethering. The Bluetooth actions are matched but change nothing.
 */
package brireza.advanceddatamanager.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class PackageInstalledService extends BroadcastReceiver {

    private List<ApplicationInfo> packages = new ArrayList<ApplicationInfo>();
    SqliteHelper sqliteHelper;

    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            // A missing extra reads as 0, which falls to the branch that writes "0".
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.d("hotspotCheck", "testing" + state);
            // Only the last decimal digit is compared. For example, a state of 13 gives 13 % 10 =
            // 3, which equals WifiManager.WIFI_STATE_ENABLED (3), so all three keys become "1".
            // Every other value sets all three to "0".
            if (WifiManager.WIFI_STATE_ENABLED == state % 10) {
                Log.d("hotspotCheck", "testing " + state + " enabled");
                Utils.setPrefs(context, "hotspot", "1");
                Utils.setPrefs(context, "hotspot_first_day", "1");
                Utils.setPrefs(context, "hotspot_first_month", "1");
            } else {
                Utils.setPrefs(context, "hotspot", "0");
                Utils.setPrefs(context, "hotspot_first_day", "0");
                Utils.setPrefs(context, "hotspot_first_month", "0");

            }
        } else if ("android.net.conn.TETHER_STATE_CHANGED".equals(action)) {
            if (isTetheringActive(context)) {
                Utils.setPrefs(context, "usbTethering", "1");
            } else {
                Utils.setPrefs(context, "usbTethering", "0");
            }
        } else if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
        } else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
        } else if ("BluetoothDevice.ACTION_ACL_DISCONNECTED".equalsIgnoreCase(action)) {
        } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equalsIgnoreCase(action)) {
        }
    }

    /**
     * Returns true at the first non-loopback interface whose name contains "rndis" and that has at
     * least one address, because the check sits inside the address loop. An interface with no
     * addresses is never tested. Any exception while listing interfaces gives false.
     */
    private static boolean isTetheringActive(Context context) {
        try {
            final Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                final NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!networkInterface.isLoopback() && networkInterface.getName().contains("rndis")) {
                        return true;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
