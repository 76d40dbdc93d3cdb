/*
 * Static helpers that report device facts as strings: locale language and country, hardware model,
 * OS release, network type, carrier name and device id. Locale and Build values are read directly.
 * The network and telephony values are fetched from Android system services through
 * Cocos2dxHelper.getActivity(), so those methods need a live Cocos2d-x activity. Each call looks
 * the service up afresh, and nothing is cached between calls.
 */
package com.rallavo.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Device {
    
    /**
     * The default locale's lowercase ISO 639 language code, for example "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The uppercase ISO 3166 country code, or an empty string when the locale has no country.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
    
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Maps the active connection to one label: "NA" when there is none or it is unavailable,
     * "WIFI" on Wi-Fi, "2G"/"3G"/"4G" by mobile subtype, and "Unknown" for any other type or
     * subtype.
     */
    public static String getNetworkType() {
        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager)Cocos2dxHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String netType;
        // A connection that exists but reports isAvailable() false is treated as no connection at
        // all, so it yields "NA".
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            // 判断当前网络类型
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The mobile subtype picks the generation: for example NETWORK_TYPE_LTE gives
                // "4G", HSPAP gives "3G" and EDGE gives "2G".
                switch (activeNetInfo.getSubtype())
                {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        netType = "Unknown";
                        break;
                    // Any subtype not listed above, including newer radio types, falls back to
                    // "Unknown".
                    default:
                        netType = "Unknown";
                }
            } else {
                // A type that is neither Wi-Fi nor mobile, such as Ethernet, gets "Unknown" rather
                // than "NA", because a connection is present.
                netType = "Unknown";
            }
        } else {
            netType = "NA";
        }
        return netType;
    }

    /**
     * The registered network operator's display name, which can be empty when no network is
     * registered.
     */
    public static String getMobileCarrier() {
        TelephonyManager telephonyManager = (TelephonyManager)Cocos2dxHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    public static String getMobileIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager)Cocos2dxHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * The user-visible release string, for example "9".
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
