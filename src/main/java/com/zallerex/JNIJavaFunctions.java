/*
 * Gathers device network and locale facts from Android system services and hands them back through
 * caller-supplied arrays, plus one helper that opens an SMS composer. Every method is static,
 * fetches its service from GlobalApplication's application context on each call, and catches every
 * exception, turning failure into -1. Strings come back as char arrays: either copied into caller
 * buffers up to a fixed cap, or built fresh inside holder objects placed at index 0 of the array
 * passed in. Several methods read the active network's LinkProperties separately, so successive
 * calls may see different network states.
 */
package com.zallerex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class JNIJavaFunctions {

    /**
     * Returns 1 only when the default locale is Chinese with country CN, so zh_CN gives 1 while
     * zh_TW or en_US give 0; returns -1 if reading the locale throws.
     */
    public static int judgeOSLanguage() {
        int result = -1;
        try {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage().toLowerCase();
            String country = locale.getCountry().toLowerCase();
            if ("zh".equals(language) && "cn".equals(country)) {
                result = 1;
            } else {
                result = 0;
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Copies the active network's type name into chTypeName and maps its type to a code: mobile
     * variants 0, Wi-Fi 1, WiMAX 2, Bluetooth 3, Ethernet 4, VPN 5, dummy 6, anything else 7;
     * returns -1 when there is no usable network or a call throws.
     */
    public static int getConnectType(char[] chTypeName) {
        int enType = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) GlobalApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A missing or unavailable network returns -1 before chTypeName is touched.
            if (info == null || !info.isAvailable()) {
                return enType;
            }
            String strTypeName = info.getTypeName();
            int iTypeNamelen = strTypeName.length();
            // At most 20 chars are copied from index 0 and no terminator is written, so for "WIFI"
            // only positions 0 to 3 change and any older contents after them remain.
            strTypeName.getChars(0, iTypeNamelen < 20 ? iTypeNamelen : 20, chTypeName, 0);
            switch (info.getType()) {
                case ConnectivityManager.TYPE_VPN:
                    enType = 5;
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    enType = 3;
                    break;
                case ConnectivityManager.TYPE_DUMMY:
                    enType = 6;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    enType = 4;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    enType = 2;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    enType = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    enType = 0;
                    break;
                default:
                    enType = 7;
                    break;
            }
        } catch (Exception e) {
            enType = -1;
        }
        return enType;
    }

    /**
     * Writes the active network's interface name into chInterfaceName (up to 50 chars) and builds
     * an IntIPAddrs at intIPAddrs[0] holding each link address and its prefix length at matching
     * indexes. Returns how many addresses were stored, or -1 if anything fails; with no active
     * network, the null link properties throw and are caught.
     */
    public static int getActiveInt(char[] chInterfaceName, IntIPAddrs[] intIPAddrs)
    {
        int iBackAddrNum = 0;
        try {
            String strInterfaceName;
            ConnectivityManager connectivityManager = (ConnectivityManager) GlobalApplication.getAppContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            LinkProperties linkProperties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
            strInterfaceName = linkProperties.getInterfaceName();
            int iInterNamelen = strInterfaceName.length();
            strInterfaceName.getChars(0, iInterNamelen > 50 ? 50 : iInterNamelen, chInterfaceName, 0);
            List<LinkAddress> linkAddressesList = linkProperties.getLinkAddresses();
            // Both arrays and the return value share this count; an empty address list yields 0
            // with zero-length arrays.
            iBackAddrNum = linkAddressesList.size();

            intIPAddrs[0] = new IntIPAddrs();
            intIPAddrs[0].sIPAddress = new char[iBackAddrNum][];
            intIPAddrs[0].iaPrefixLen = new int[iBackAddrNum];
            int id = 0;
            for (Iterator<LinkAddress> iter = linkAddressesList.iterator();
                 iter.hasNext(); ) {
                LinkAddress curValue = iter.next();
                intIPAddrs[0].sIPAddress[id] = curValue.getAddress().toString().substring(1).toCharArray();
                intIPAddrs[0].iaPrefixLen[id] = curValue.getPrefixLength();
                id++;
            }
        } catch (Exception e) {
            iBackAddrNum = -1;
        }
        return iBackAddrNum;
    }

    /**
     * Stores each DNS server of the active network as text in a new DNSServAddrs at addrsDNS[0]
     * and returns their count, or -1 if the lookup throws.
     */
    public static int getDNSServ(DNSServAddrs[] addrsDNS) {
        int iBackDNSNum = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) GlobalApplication.getAppContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            LinkProperties linkProperties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
            List<InetAddress> dnsServiceAddresses = linkProperties.getDnsServers();
            int j = 0;
            int iDNSSerNum = dnsServiceAddresses.size();
            addrsDNS[0] = new DNSServAddrs();
            addrsDNS[0].sIPAddress = new char[iDNSSerNum][];
            for (Iterator<InetAddress> iter = dnsServiceAddresses.iterator();
                 iter.hasNext(); ) {
                InetAddress curValue = iter.next();
                // getHostAddress gives the bare address literal, so no slash needs stripping here.
                addrsDNS[0].sIPAddress[j] = curValue.getHostAddress().toCharArray();
                j++;
            }
            iBackDNSNum = j;
        } catch (Exception e) {
            iBackDNSNum = -1;
        }
        return iBackDNSNum;
    }

    /**
     * Returns 0 after writing the current Wi-Fi RSSI into iRSSI[0], or -1 if the Wi-Fi service or
     * its connection info cannot be read.
     */
    public static int getWLANRssi(int[] iRSSI) {
        int iBackInt = 0;
        try {
            WifiManager wifiManager = (WifiManager) GlobalApplication.getAppContext().getSystemService(
                    Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            iRSSI[0] = wifiInfo.getRssi();
        } catch (Exception e) {
            iBackInt = -1;
        }
        return iBackInt;
    }

    /**
     * Copies up to 100 chars of the connection's SSID into chSSID, then puts RSSI in iWifiInfo[0]
     * and link speed in iWifiInfo[1]; returns 0, or -1 on any exception.
     */
    public static int getWLANInfo(char[] chSSID, int[] iWifiInfo) {
        int iBackInt = 0;
        try {
            WifiManager wifiManager = (WifiManager) GlobalApplication.getAppContext().getSystemService(
                    Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String strSsid = wifiInfo.getSSID();
            int strSsidlen = strSsid.length();
            strSsid.getChars(0, strSsidlen < 100 ? strSsidlen : 100, chSSID, 0);
            iWifiInfo[0] = wifiInfo.getRssi();
            iWifiInfo[1] = wifiInfo.getLinkSpeed();
        } catch (Exception e) {
            iBackInt = -1;
        }
        return iBackInt;
    }

    /**
     * Returns the level reported by the telephony service; a null signal strength throws when
     * dereferenced and is caught, giving -1.
     */
    public static int getMobileStrengthLevel() {
        int iBackInt = -1;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) GlobalApplication.getAppContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            SignalStrength signalStrength = telephonyManager.getSignalStrength();
            iBackInt = signalStrength.getLevel();
        } catch (Exception e) {
            iBackInt = -1;
        }
        return iBackInt;
    }

    /**
     * Counts the active network's routes, which bounds how many entries getRouteInfo can fill;
     * returns -1 on failure.
     */
    public static int getRouteNumber() {
        int iRouteNumber = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) GlobalApplication.getAppContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            LinkProperties linkProperties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
            iRouteNumber = linkProperties.getRoutes().size();
        } catch (Exception e) {
            iRouteNumber = -1;
        }
        return iRouteNumber;
    }

    /**
     * Fills ipRoutes with up to num route descriptions from the active network and returns how
     * many it filled; with 5 routes and num 3, it allocates and fills indexes 0 to 2 and returns
     * 3.
     */
    public static int getRouteInfo(IPRoutes[] ipRoutes, int num) {
        int iRouteNumber = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) GlobalApplication.getAppContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            LinkProperties linkProperties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
            iRouteNumber = linkProperties.getRoutes().size();
            // Capping at num keeps allocation and filling inside a caller array of length num.
            iRouteNumber = iRouteNumber > num ? num : iRouteNumber;
            for (int index = 0; index < iRouteNumber; index++) {
                ipRoutes[index] = new IPRoutes();
            }

            // id indexes both the route being read and its slot in ipRoutes; the loop re-reads
            // getRoutes(), and the id bound stops it at the count allocated even if the re-read
            // list is longer.
            int id = 0;
            // only fill as many entries as were allocated above
            for (Iterator<RouteInfo> iter = linkProperties.getRoutes().iterator();
                 iter.hasNext() && id < iRouteNumber; ) {
                RouteInfo curValue = iter.next();
                ipRoutes[id].sDestination = curValue.getDestination().toString().toCharArray();
                // As with link addresses, the first character of the gateway's toString is dropped
                // to remove the leading slash.
                ipRoutes[id].sGateway = curValue.getGateway().toString().substring(1).toCharArray();
                String strInter = curValue.getInterface();
                int interlen = strInter.length();
                // Interface names are cut to 50 chars, the same cap getActiveInt uses.
                interlen = interlen > 50 ? 50 : interlen;
                ipRoutes[id].sInterface = strInter.substring(0, interlen).toCharArray();
                // Booleans are stored as 1 or 0 ints.
                if (curValue.hasGateway()) {
                    ipRoutes[id].iHasGateway = 1;
                } else {
                    ipRoutes[id].iHasGateway = 0;
                }
                if (curValue.isDefaultRoute()) {
                    ipRoutes[id].iIsDefaultGateway = 1;
                } else {
                    ipRoutes[id].iIsDefaultGateway = 0;
                }
                id++;
            }
        } catch (Exception e) {
            iRouteNumber = -1;
        }
        return iRouteNumber;
    }

    /**
     * Decodes chSMS as UTF-8 and opens the system SMS composer with that text as the body and no
     * recipient; nothing is sent by this code. Returns 0 once the activity starts, or -1 if
     * starting it throws.
     */
    public static int sendSMS(byte[] chSMS) {
        int iBackSMS = 0;
        try {
            Context appContext = GlobalApplication.getAppContext();

            Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            // Starting an activity from the application context rather than an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws and the method returns -1.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String strMessageBody;
            try {
                strMessageBody = new String(chSMS, "utf-8");
            } catch (Exception ec) {
                strMessageBody = "";
            }
            messageIntent.putExtra("sms_body", strMessageBody);
            appContext.startActivity(messageIntent);
        } catch (Exception e) {
            iBackSMS = -1;
        }
        return iBackSMS;
    }
}
