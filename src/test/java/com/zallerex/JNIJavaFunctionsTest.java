/*
 * Checks each JNIJavaFunctions entry against Robolectric device state: the return code, what lands
 * in the caller's buffers, and the -1 cases when state is unset or a buffer is too small.
 * Robolectric gives each test a fresh application, so each test that needs network state calls
 * DeviceState.apply itself, and a test that checks the unset case makes that call before apply.
 * Process-wide settings such as the default locale are changed only inside one test and restored
 * in finally.
 */
package com.zallerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class JNIJavaFunctionsTest {

    @Test
    public void startCreatesGlobalApplicationFromManifest() {
        Application application = RuntimeEnvironment.getApplication();
        // The manifest-declared class must be the one instantiated, and its onCreate must have
        // stored that same object as the context.
        assertEquals(GlobalApplication.class, application.getClass());
        assertSame(application, GlobalApplication.getAppContext());
    }

    @Test
    public void judgeOSLanguageNeedsChineseLanguageAndChinaCountry() {
        // The default locale is process-wide, so it is saved here and restored in finally to keep
        // later tests unaffected.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals(1, JNIJavaFunctions.judgeOSLanguage());
            Locale.setDefault(Locale.US);
            assertEquals(0, JNIJavaFunctions.judgeOSLanguage());
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            // zh_TW returns 0, so the country is checked along with the language: only zh_CN
            // returns 1.
            assertEquals(0, JNIJavaFunctions.judgeOSLanguage());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void getConnectTypeGivesTypeCodeAndName() throws Exception {
        DeviceState.apply();
        char[] typeName = new char[20];
        assertEquals(1, JNIJavaFunctions.getConnectType(typeName));
        assertEquals("WIFI", new String(typeName, 0, 4));
        // "WIFI" needs 4 chars; a 3-char buffer yields -1 rather than a truncated name.
        assertEquals(-1, JNIJavaFunctions.getConnectType(new char[3]));

        DeviceState.activeNetwork(ConnectivityManager.TYPE_MOBILE_HIPRI, "MOBILE", true);
        // The returned codes differ from the ConnectivityManager constants: TYPE_MOBILE_HIPRI (5)
        // is expected as 0 and TYPE_WIFI_P2P (13) as 7.
        assertEquals(0, JNIJavaFunctions.getConnectType(new char[20]));
        DeviceState.activeNetwork(ConnectivityManager.TYPE_WIFI_P2P, "WIFI_P2P", true);
        assertEquals(7, JNIJavaFunctions.getConnectType(new char[20]));
        DeviceState.activeNetwork(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        // A network that is connected but not available is reported as no connection.
        assertEquals(-1, JNIJavaFunctions.getConnectType(new char[20]));
    }

    @Test
    public void getActiveIntGivesInterfaceAndEachAddressWithPrefix() throws Exception {
        char[] interfaceName = new char[50];
        IntIPAddrs[] addrs = new IntIPAddrs[1];
        // Before apply there are no link properties, so the call is expected to return -1.
        assertEquals(-1, JNIJavaFunctions.getActiveInt(interfaceName, addrs));

        DeviceState.apply();
        assertEquals(2, JNIJavaFunctions.getActiveInt(interfaceName, addrs));
        assertEquals("wlan0", new String(interfaceName, 0, 5));
        assertEquals("192.0.2.15", new String(addrs[0].sIPAddress[0]));
        // The IPv6 address comes back in the full form Inet6Address.getHostAddress gives, with
        // every group written out, not as the compressed "2001:db8::15" set in DeviceState.
        assertEquals("2001:db8:0:0:0:0:0:15", new String(addrs[0].sIPAddress[1]));
        assertArrayEquals(new int[] {24, 64}, addrs[0].iaPrefixLen);
    }

    @Test
    public void getDNSServGivesEachServerInOrder() throws Exception {
        DeviceState.apply();
        DNSServAddrs[] dns = new DNSServAddrs[1];
        assertEquals(2, JNIJavaFunctions.getDNSServ(dns));
        assertEquals("198.51.100.1", new String(dns[0].sIPAddress[0]));
        assertEquals("198.51.100.2", new String(dns[0].sIPAddress[1]));
    }

    @Test
    public void wlanCallsGiveRssiSsidAndLinkSpeed() throws Exception {
        DeviceState.apply();
        int[] rssi = new int[1];
        assertEquals(0, JNIJavaFunctions.getWLANRssi(rssi));
        assertEquals(-55, rssi[0]);

        char[] ssid = new char[100];
        int[] wifiInfo = new int[2];
        assertEquals(0, JNIJavaFunctions.getWLANInfo(ssid, wifiInfo));
        // The SSID keeps the surrounding double quotes: 10 letters plus 2 quotes make 12 chars.
        assertEquals("\"ExampleNet\"", new String(ssid, 0, 12));
        assertArrayEquals(new int[] {-55, 144}, wifiInfo);
        // An int array of length 1 cannot hold both RSSI and link speed, so -1 is expected.
        assertEquals(-1, JNIJavaFunctions.getWLANInfo(new char[100], new int[1]));
    }

    @Test
    public void getMobileStrengthLevelGivesLevelOrMinusOne() throws Exception {
        // Before apply no signal strength is set, so -1 is expected.
        assertEquals(-1, JNIJavaFunctions.getMobileStrengthLevel());
        DeviceState.apply();
        assertEquals(3, JNIJavaFunctions.getMobileStrengthLevel());
    }

    @Test
    public void routesGiveFlagsAndStopAtNum() throws Exception {
        DeviceState.apply();
        assertEquals(2, JNIJavaFunctions.getRouteNumber());
        IPRoutes[] routes = new IPRoutes[2];
        assertEquals(2, JNIJavaFunctions.getRouteInfo(routes, 2));
        assertEquals("0.0.0.0/0", new String(routes[0].sDestination));
        assertEquals("192.0.2.1", new String(routes[0].sGateway));
        assertEquals("wlan0", new String(routes[0].sInterface));
        assertEquals(1, routes[0].iHasGateway);
        assertEquals(1, routes[0].iIsDefaultGateway);
        assertEquals("192.0.2.0/24", new String(routes[1].sDestination));
        assertEquals("0.0.0.0", new String(routes[1].sGateway));
        assertEquals(0, routes[1].iHasGateway);
        assertEquals(0, routes[1].iIsDefaultGateway);

        // A fresh array, so the null check below cannot pass because of the previous call.
        routes = new IPRoutes[2];
        assertEquals(1, JNIJavaFunctions.getRouteInfo(routes, 1));
        // With num 1 only the first slot is filled, even though the array has room for two.
        assertNull(routes[1]);
    }

    @Test
    public void sendSMSStartsComposerWithBody() {
        Application application = RuntimeEnvironment.getApplication();
        // Non-ASCII UTF-8 bytes must come back unchanged as the sms_body string.
        assertEquals(0, JNIJavaFunctions.sendSMS("Grüße".getBytes(StandardCharsets.UTF_8)));
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals(Uri.parse("smsto:"), intent.getData());
        // Masked because other flags may also be set; NEW_TASK is required to start an activity
        // from an application context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("Grüße", intent.getStringExtra("sms_body"));

        // After checkActivities(true), Robolectric throws instead of recording an intent that no
        // activity resolves; the test expects -1 for this call with an empty body.
        shadowOf(application).checkActivities(true);
        assertEquals(-1, JNIJavaFunctions.sendSMS(new byte[0]));
    }
}
