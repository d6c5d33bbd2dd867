/*
 * Answers connectivity questions through Android's ConnectivityManager and WifiManager and reads
 * the local IP address, the Wi-Fi SSID and the Wi-Fi MAC address. The isActive* checks look at the
 * active default network and its type, the is*Connected checks ask about one transport type
 * whether or not it carries the default route, and isNetworkConnected only asks whether the
 * default network is connected. Missing managers, network info or addresses lead to false or null;
 * getWifiSsid relies on isActiveWifi before reading connection info.
 */
package com.cyveto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    /**
     * 判断wifi是否连接，并且设备当前默认路由使用wifi网络。
     */
    public static boolean isActiveWifi(final Context context) {
        // The service is fetched from the application context; a null manager gives false.
        final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo info = cm.getActiveNetworkInfo();
            // A connected active network of another type answers false, as does no active network
            // at all; isActiveEthernet and isActiveMobile repeat this with their own type
            // constant.
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断有线网是否连接，并且设备当前默认路由使用有线网络。
     */
    public static boolean isActiveEthernet(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断移动网络是否连接，并且设备当前默认路由使用移动网络。
     */
    public static boolean isActiveMobile(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断WIFI网络是否连接，不一定是默认路由
     */
    public static boolean isWifiConnected(final Context context) {

        final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // getNetworkInfo for the single type reports Wi-Fi even when another network is the
            // default route; null info, as on a device without that transport, gives false.
            final NetworkInfo wifiNetifo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetifo != null) {
                return wifiNetifo.isConnected();
            }
        }
        return false;
    }

    /**
     * 判断以太网网络是否连接，不一定是默认路由
     */
    public static boolean isEthernetConnected(final Context context) {

        final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo ethernetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethernetInfo != null) {
                return ethernetInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 判断MOBILE网络是否连接，不一定是默认路由
     */
    public static boolean isMobileConnected(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null) {
                return mobileInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 判断当前默认网络是否已连接，不一定是WIFI或MOBILE
     *
     * @param context the context
     * @return true, if is network connected
     */
    public static boolean isNetworkConnected(final Context context) {
        try {
            // Unlike the checks above, this uses the given context directly and catches any
            // exception, logging it and answering false.
            final ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                final NetworkInfo netInfo = mgr.getActiveNetworkInfo();
                if (netInfo != null) {
                    return netInfo.isConnected();
                }
            }
        } catch (final Exception e) {
            Log.e("TAG", e.toString());
        }
        return false;
    }

    public static String getLocalIpAddress() {
        try {
            // Walks every interface and its addresses in enumeration order and returns the first
            // non-loopback one, which may be IPv4 or IPv6 and may belong to any interface; null
            // when none is found or the enumeration fails.
            for (final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                final NetworkInterface intf = en.nextElement();
                for (final Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (final SocketException ex) {
            Log.e("TAG", ex.toString());
        }
        return null;
    }

    public static String getWifiSsid(final Context context) {
        String ssid = null;
        // The SSID is read only while Wi-Fi is the active default network; otherwise null is
        // returned.
        if (isActiveWifi(context)) {
            final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                final WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    ssid = info.getSSID();
                    // getSSID wraps names that decode as UTF-8 in double quotes, so they are
                    // stripped; an unquoted value is returned as is.
                    if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                }
            }
        }
        return ssid;
    }

    public static String getWifiMacAddress(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            final WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                // Read without checking whether Wi-Fi is connected; the value is whatever WifiInfo
                // reports, or null when no manager or info is available.
                return info.getMacAddress();
            }
        }
        return null;
    }
}
