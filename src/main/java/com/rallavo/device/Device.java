package com.rallavo.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Device facts exposed to the game as plain strings. The network and telephony queries go through
 * the Cocos2d-x activity, so it must already exist.
 */
public class Device {
    
    /**
     * Lowercase language code of the default locale, e.g. "en". getCountry gives the uppercase
     * region, e.g. "US", or an empty string when none is set.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
    
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns "WIFI", "2G", "3G" or "4G" for the active connection. Returns "NA" when nothing is
     * connected or available, and "Unknown" for other connection types and unlisted mobile
     * subtypes.
     */
    public static String getNetworkType() {
        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager)Cocos2dxHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String netType;
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            // 判断当前网络类型
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Cases are TelephonyManager network-subtype codes; any code without a case,
                // including 0, yields "Unknown".
                switch (activeNetInfo.getSubtype())
                {
                    case 1: //Cur: GPRS NetworkType
                        netType = "2G";
                        break;
                    case 2: //Cur: EDGE NetworkType
                        netType = "2G";
                        break;
                    case 3: //Cur: UMTS NetworkType(3G)
                        netType = "3G";
                        break;
                    case 4: //Cur: Cdma NetworkType
                        netType = "2G";
                        break;
                    case 6: //Cur: EvDo_A NetworkType(3G)
                        netType = "3G";
                        break;
                    case 7: //Cur: 1xRTT NetworkType
                        netType = "2G";
                        break;
                    case 8: //Cur: HSDPA NetworkType(3G)
                        netType = "3G";
                        break;
                    case 9: //Cur: HSUPA NetworkType
                        netType = "3G";
                        break;
                    case 10://Cur: HSPA NetworkType
                        netType = "3G";
                        break;
                    case 11://Cur: iDen NetworkType
                        netType = "2G";
                        break;
                    case 12: //Cur: Evdo B NetworkType
                        netType = "3G";
                        break;
                    case 13: //Cur: LTE NetworkType
                        netType = "4G";
                        break;
                    case 14:
                        netType = "3G";
                        break;
                    case 15:
                        netType = "3G";
                        break;
                    case 0:
                        netType = "Unknown";
                        break;
                    default:
                        netType = "Unknown";
                }
            } else {
                netType = "Unknown";
            }
        } else {
            netType = "NA";
        }
        return netType;
    }

    /**
     * Name of the registered network operator, not of the SIM issuer; it can be empty when no
     * network is registered.
     */
    public static String getMobileCarrier() {
        String carrierName;
        TelephonyManager telephonyManager = (TelephonyManager)Cocos2dxHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        carrierName = telephonyManager.getNetworkOperatorName();
        return  carrierName;
    }

    /**
     * getDeviceId needs the phone-state permission and can return null, for example on devices
     * without telephony.
     */
    public static String getMobileIMEI() {
        String IMEI;
        TelephonyManager telephonyManager = (TelephonyManager)Cocos2dxHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        IMEI = telephonyManager.getDeviceId();
        return  IMEI;
    }

    /**
     * User-visible release string, e.g. "4.4.2", not the API level.
     */
    public static String getOSVersion() {
        String version;
        version = Build.VERSION.RELEASE;
        return version;
    }
}
