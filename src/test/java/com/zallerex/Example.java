/*
 * Runs every JNIJavaFunctions entry once against the state from DeviceState.apply and prints each
 * result, calling them the way the native side does. Each call gets buffers sized as the native
 * side sizes them: fixed char arrays for names, one-element holder arrays that the call fills, and
 * a route array sized from getRouteNumber before getRouteInfo fills it. The sendSMS result is
 * shown together with the intent Robolectric recorded as started.
 */
package com.zallerex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Plays the app's native code: gives the device its network state, then calls each JNI entry
 * with the buffers that native code sizes. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The runner creates GlobalApplication from the manifest and runs its onCreate before the
        // test, which is what makes getAppContext non-null here.
        System.out.println("application: " + GlobalApplication.getAppContext().getClass().getName());
        // Must come before the network calls; without it the tests expect -1 from calls such as
        // getActiveInt and getMobileStrengthLevel.
        DeviceState.apply();

        System.out.println("judgeOSLanguage: " + JNIJavaFunctions.judgeOSLanguage());

        // 20 chars is ample for "WIFI"; the tests show that a 3-char buffer makes the call return
        // -1.
        char[] typeName = new char[20];
        int type = JNIJavaFunctions.getConnectType(typeName);
        System.out.println("getConnectType: " + type + " " + text(typeName));

        char[] interfaceName = new char[50];
        // The call fills addrs[0], and the returned count bounds how many entries of its parallel
        // arrays sIPAddress and iaPrefixLen are read below.
        IntIPAddrs[] addrs = new IntIPAddrs[1];
        int count = JNIJavaFunctions.getActiveInt(interfaceName, addrs);
        System.out.println("getActiveInt: " + count + " " + text(interfaceName));
        for (int i = 0; i < count; i++) {
            System.out.println("  " + new String(addrs[0].sIPAddress[i]) + "/" + addrs[0].iaPrefixLen[i]);
        }

        DNSServAddrs[] dns = new DNSServAddrs[1];
        count = JNIJavaFunctions.getDNSServ(dns);
        System.out.println("getDNSServ: " + count);
        for (int i = 0; i < count; i++) {
            System.out.println("  " + new String(dns[0].sIPAddress[i]));
        }

        int[] rssi = new int[1];
        System.out.println("getWLANRssi: " + JNIJavaFunctions.getWLANRssi(rssi) + " rssi " + rssi[0] + " dBm");
        char[] ssid = new char[100];
        int[] wifiInfo = new int[2];
        System.out.println("getWLANInfo: " + JNIJavaFunctions.getWLANInfo(ssid, wifiInfo) + " ssid " + text(ssid)
                + " rssi " + wifiInfo[0] + " dBm, link " + wifiInfo[1] + " Mbps");

        System.out.println("getMobileStrengthLevel: " + JNIJavaFunctions.getMobileStrengthLevel());

        int routeNumber = JNIJavaFunctions.getRouteNumber();
        System.out.println("getRouteNumber: " + routeNumber);
        // The array is sized from getRouteNumber and the same number is passed on, so getRouteInfo
        // fills at most routeNumber entries.
        IPRoutes[] routes = new IPRoutes[routeNumber];
        count = JNIJavaFunctions.getRouteInfo(routes, routeNumber);
        System.out.println("getRouteInfo: " + count);
        for (int i = 0; i < count; i++) {
            System.out.println("  " + new String(routes[i].sDestination) + " via " + new String(routes[i].sGateway)
                    + " dev " + new String(routes[i].sInterface)
                    + " hasGateway " + routes[i].iHasGateway + " default " + routes[i].iIsDefaultGateway);
        }

        // The body is handed over as UTF-8 bytes; the non-ASCII letters show that it arrives
        // decoded in the sms_body extra.
        int sms = JNIJavaFunctions.sendSMS("Grüße from the app".getBytes(StandardCharsets.UTF_8));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("sendSMS: " + sms + " " + intent.getAction() + " " + intent.getData()
                + " sms_body=" + intent.getStringExtra("sms_body"));
    }

    /** The chars that the Java side wrote; native code reads up to the first NUL. */
    private static String text(char[] buffer) {
        // If the buffer has no NUL, the whole buffer is used.
        int end = 0;
        while (end < buffer.length && buffer[end] != 0) {
            end++;
        }
        return new String(buffer, 0, end);
    }
}
