/*
 * Tracks network signal strength and battery level and hands them to callers through Callback
 * objects. init must run first. It stores the activity, starts a PhoneStateListener that keeps
 * signalStrength_ scaled to 0–100, fetches the WifiManager, and registers a receiver that keeps
 * batteryLevel current. getNetPower reads either the cellular value or the Wi-Fi RSSI on the UI
 * thread and then calls back. getBatteryPower answers at once with the cached level. onPause,
 * onResume and onDestroy turn the listener and receiver off and on with the activity lifecycle.
 */
package com.rallavo.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.rallavo.invoke.Callback;

import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Power {
	public static Cocos2dxActivity instance_ = null;
	/**
	 * Stays at 100 until the listener gets its first signal update.
	 */
	public static int signalStrength_ = 100;	
	
    public static int singnalLevel = 0;
	/**
	 * Holds only the most recent pending getNetPower callback, so overlapping requests collapse
	 * into one reply.
	 */
	private static final AtomicReference<Callback> sNetPowerCallback = new AtomicReference<Callback>();
	private static Callback sCallback1 = null;

	
	public static int wifiLevel = 0 ;
	public static TelephonyManager Tel = null;
	public static MyPhoneStateListener MyListener = new MyPhoneStateListener();
	
	private static WifiInfo wifiInfo = null;
	private static WifiManager wifiManager = null;

	public static BatteryBroadcastReceiver receiver = new BatteryBroadcastReceiver();
	public static IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	public static int batteryLevel = 100;
	
    /* 获得WiFi信号强度 */
    public static int getWifiLevel() {
    	// Requires init to have set wifiManager. The result is RSSI in dBm plus 100, so -55 dBm
    	// gives 45; it is not clamped.
    	wifiInfo = wifiManager.getConnectionInfo();
    	int wifiStrength = wifiInfo.getRssi();
        return wifiStrength + 100;
    }
    
	public static class MyPhoneStateListener extends PhoneStateListener {     
		
        /* 得到GSM信号强度 */
		@Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
            int asu = signalStrength.getGsmSignalStrength();
            signalStrength_ = asu;
            // GSM ASU is capped at 12, so any reading above that, including the 99 "unknown"
            // value, reports full strength.
            if (signalStrength_>12) {
            	signalStrength_ = 12;
            }
            // Scales 0–12 to 0–100. For example, ASU 6 gives 6/12*100 = 50.
            signalStrength_ = (int) (signalStrength_/12.0f*100);
        }
    };
    
	/**
	 * Returns 100 when there is no active network or the connection is neither mobile nor Wi-Fi.
	 */
	public static int _getNetPower() {
		ConnectivityManager connMgr = (ConnectivityManager)instance_.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		int ret = 100;
		
		if (networkInfo == null) { 		                 
 		} else {
		    int nType = networkInfo.getType();  
		    if (nType == ConnectivityManager.TYPE_MOBILE) {   
		        ret = signalStrength_;                	    	
		    } else if (nType == ConnectivityManager.TYPE_WIFI) {
		    	ret = getWifiLevel();
		    }
		}        
		return ret;
		
	}
	
	public static Object getNetPower(final Object arg, Callback callback) {
		// A second call made before the UI thread runs replaces this callback. The first runnable
		// then delivers to the newer callback, and the later runnable finds null and does nothing.
		sNetPowerCallback.set(callback);
		instance_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	int ret = _getNetPower();
            	Callback latest = sNetPowerCallback.getAndSet(null);
            	if(latest != null)
				{
					latest.call(new Integer(ret));
				}
            }			
		});
		
		// The value arrives only through the callback; the method returns before it is measured.
		return null;
	}	
	
	/**
	 * Must run before any other method, since all of them dereference instance_, Tel or
	 * wifiManager.
	 */
	public static void init(Cocos2dxActivity ins)
	{
		instance_ = ins;		
		Tel = (TelephonyManager) instance_.getSystemService(Context.TELEPHONY_SERVICE);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		wifiManager = (WifiManager) instance_.getSystemService(Context.WIFI_SERVICE);
		instance_.registerReceiver(receiver, filter);
		

	}
	
	public static void onPause()
	{
		Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
	}
	public static void onResume()
	{
		Tel.listen(MyListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		instance_.registerReceiver(receiver, filter);


	}
	public static void onDestroy()
	{
		instance_.unregisterReceiver(receiver);
	}
	
	public static Object getBatteryPower(final Object arg, Callback callback)
	{
		// Sends the last cached level and does not query the battery now, so it is 100 until the
		// first broadcast arrives.
		callback.call(new Integer(batteryLevel));
		return null;
	}
	
	public static class BatteryBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100); 
				// Integer percentage of level over scale. For example, level 37 with scale 50
				// gives 74. Missing extras default to 0 and 100, giving 0.
				batteryLevel = (level * 100) / scale; 		
			}
		}
	}	
	
}
