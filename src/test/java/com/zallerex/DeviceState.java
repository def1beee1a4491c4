/*
 * Seeds the Robolectric shadows of the connectivity, Wi-Fi and telephony services so that
 * JNIJavaFunctions calls read a known network state. activeNetwork replaces only the active
 * NetworkInfo, while apply first installs a connected Wi-Fi network through it and then builds
 * link properties, Wi-Fi details and signal strength on top. Tests that switch the network type
 * afterwards call activeNetwork alone and keep the rest of the state.
 */
package com.zallerex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.RouteInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;

/**
 * Gives Robolectric's stand-in device the network state that the native caller reads: an active
 * Wi-Fi network on wlan0, a Wi-Fi connection and an LTE signal. Documentation addresses only.
 */
final class DeviceState {
    /**
     * Private constructor: the class only holds static helpers.
     */
    private DeviceState() { }

    /**
     * Each call looks the service up from the current test application, so state set through one
     * call is seen by later calls in the same test.
     */
    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Makes a network of the given type the active one. */
    static void activeNetwork(int type, String typeName, boolean available) {
        // Arguments are detailed state, type, subtype 0, availability and state; passing available
        // false gives a connected but unavailable network, for which the tests expect
        // getConnectType to return -1.
        NetworkInfo info = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, available, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so it is set by reflection; getConnectType copies this
        // name into the caller's buffer.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf(connectivity()).setActiveNetworkInfo(info);
    }

    static void apply() throws Exception {
        activeNetwork(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("wlan0");
        link.addLinkAddress(new LinkAddress(InetAddress.getByName("192.0.2.15"), 24));
        // One IPv4 address with prefix 24 and one IPv6 address with prefix 64; the tests expect
        // getActiveInt to return 2 with these prefixes in this order.
        link.addLinkAddress(new LinkAddress(InetAddress.getByName("2001:db8::15"), 64));
        link.addDnsServer(InetAddress.getByName("198.51.100.1"));
        link.addDnsServer(InetAddress.getByName("198.51.100.2"));
        link.addRoute(new RouteInfo(new IpPrefix("0.0.0.0/0"), InetAddress.getByName("192.0.2.1"), "wlan0"));
        link.addRoute(new RouteInfo(new IpPrefix("192.0.2.0/24"), null, "wlan0"));
        // The link properties are keyed to the active network, so activeNetwork must run before
        // this line or they attach to no Wi-Fi network.
        shadowOf(connectivity()).setLinkProperties(connectivity().getActiveNetwork(), link);

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("ExampleNet");
        // RSSI -55 and link speed 144 feed both getWLANRssi and getWLANInfo.
        shadowOf(wifiInfo).setRssi(-55);
        shadowOf(wifiInfo).setLinkSpeed(144);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(wifiInfo);

        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Only the LTE entry carries values, the others are default-constructed; the tests expect
        // getMobileStrengthLevel to return 3 for this state.
        shadowOf(telephony).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).setRssnr(150).build(), new CellSignalStrengthNr()));
    }
}
