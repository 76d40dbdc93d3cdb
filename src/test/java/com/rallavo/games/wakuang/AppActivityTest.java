/*
 * Runs AppActivity under Robolectric and feeds Android system services a state through shadows.
 * Each test then reads back what the Device and Power helpers report, or checks how the manifest
 * resolves the launcher and WeChat entry activities. Power answers through a callback. The
 * netPower and batteryPower helpers read the captured value right after the call, so they rely on
 * the callback having run before getNetPower or getBatteryPower returns.
 */
package com.rallavo.games.wakuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.rallavo.device.Device;
import com.rallavo.games.myquan.wxapi.WXEntryActivity;
import com.rallavo.power.Power;

import java.util.Arrays;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Application package that intents are resolved against. It is not the Java package of
	 * AppActivity.
	 */
	private static final String PACKAGE = "com.rallavo.games.myquan";
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void start() {
		// A new process: Power's readings start from their initial values.
		Power.batteryLevel = 100;
		Power.signalStrength_ = 100;
		// setup() drives the activity through create, start and resume, so Power.init and
		// Recorder.init have already run before any test body.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void launcherStartsAppActivityThroughItsLifecycle() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
		ResolveInfo info = activity.getPackageManager().resolveActivity(launcher, 0);
		// The manifest must name AppActivity as the launcher entry for PACKAGE.
		assertEquals(AppActivity.class.getName(), info.activityInfo.name);
		assertSame(activity, Cocos2dxHelper.getActivity());
		controller.pause().resume();
		battery(30, 100);
		assertEquals(30, batteryPower());
		controller.pause().stop().destroy();
		// After destroy, Power is expected to ignore battery broadcasts, so the reading stays at
		// the 30 taken while the activity was alive.
		battery(60, 100);
		assertEquals(30, batteryPower());
	}

	@Test
	public void deviceFacts() {
		Locale.setDefault(new Locale("fr", "CA"));
		assertEquals("fr", Device.getLanguage());
		assertEquals("CA", Device.getCountry());
		Locale.setDefault(new Locale("ja"));
		assertEquals("ja", Device.getLanguage());
		// A language-only locale has an empty country, and getCountry passes that empty string
		// through.
		assertEquals("", Device.getCountry());
		ShadowBuild.setModel("Test Phone");
		ShadowBuild.setVersionRelease("9.1");
		assertEquals("Test Phone", Device.getDeviceModel());
		assertEquals("9.1", Device.getOSVersion());
	}

	@Test
	public void networkType() {
		assertEquals("WIFI", networkType(ConnectivityManager.TYPE_WIFI, 0));
		assertEquals("4G", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
		assertEquals("3G", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP));
		assertEquals("2G", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
		// Subtype 0 is NETWORK_TYPE_UNKNOWN. Like NR and Ethernet on the next lines, it gets no
		// label and yields Unknown.
		assertEquals("Unknown", networkType(ConnectivityManager.TYPE_MOBILE, 0));
		assertEquals("Unknown", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR));
		assertEquals("Unknown", networkType(ConnectivityManager.TYPE_ETHERNET, 0));
		// With no active network at all, the answer is NA rather than Unknown.
		connectivity().setActiveNetworkInfo(null);
		assertEquals("NA", Device.getNetworkType());
	}

	@Test
	public void carrierAndImei() {
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setNetworkOperatorName("Test Mobile");
		telephony.setDeviceId("490154203237518");
		assertEquals("Test Mobile", Device.getMobileCarrier());
		assertEquals("490154203237518", Device.getMobileIMEI());
	}

	@Test
	public void signalPowerFollowsNetworkAndPausesWithActivity() {
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		// Before any signal report, the reset signalStrength_ gives 100 on LTE.
		assertEquals(100, netPower());
		signal(-101); // ASU 6
		assertEquals(50, netPower());
		// While paused, Power is expected to miss signal updates, so the ASU 20 report leaves the
		// reading at 50.
		controller.pause();
		signal(-73); // ASU 20
		assertEquals(50, netPower());
		controller.resume();
		// The strength is pushed again after resume because the earlier report was sent while
		// paused.
		signal(-73);
		assertEquals(100, netPower());

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setRssi(-55);
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// On Wi-Fi the reading comes from the WifiManager connection RSSI, not the cell signal:
		// RSSI -55 is expected to read as 45.
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(45, netPower());
		connectivity().setActiveNetworkInfo(null);
		assertEquals(100, netPower());
	}

	@Test
	public void batteryPowerFromLastBroadcast() {
		assertEquals(100, batteryPower());
		// Level 45 on a scale of 50 is 90 percent, so the reading is the level rescaled to 100.
		battery(45, 50);
		assertEquals(90, batteryPower());
	}

	@Test
	public void weChatCallbackResolvesThroughManifestAndStarts() {
		// The leading dot makes the class name relative to PACKAGE.
		Intent intent = new Intent().setComponent(ComponentName.unflattenFromString(PACKAGE + "/.wxapi.WXEntryActivity"));
		ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
		assertEquals(WXEntryActivity.class.getName(), info.activityInfo.name);
		assertTrue(info.activityInfo.exported);
		// The test expects the entry to be exported and to be finishing right after creation.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
	}

	private ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private void network(int type, int subtype) {
		// Installs a connected, available NetworkInfo of the given type and subtype as the active
		// network.
		connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	private String networkType(int type, int subtype) {
		network(type, subtype);
		return Device.getNetworkType();
	}

	private void signal(int rssi) {
		// Reports a SignalStrength holding a single GSM cell with the given RSSI.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
				SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.asList(
						CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build());
	}

	private void battery(int level, int scale) {
		// Idling the main looper delivers the broadcast to registered receivers before the caller
		// asserts.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int netPower() {
		// A one-element array lets the lambda store the value, since captured locals must be
		// effectively final.
		Object[] result = new Object[1];
		Power.getNetPower(null, value -> result[0] = value);
		return (Integer) result[0];
	}

	private int batteryPower() {
		Object[] result = new Object[1];
		Power.getBatteryPower(null, value -> result[0] = value);
		return (Integer) result[0];
	}
}
