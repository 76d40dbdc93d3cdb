/*
 * Wires the Power and Recorder helpers into the activity lifecycle. Both start after the engine
 * activity is created, and Power follows pause and resume. Both shut down before the engine's own
 * teardown.
 */
package com.rallavo.games.wakuang;

import android.os.Bundle;

import com.rallavo.power.Power;
import com.rallavo.record.Recorder;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Power.init(this);
		Recorder.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Power.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Power.onResume();
	}

	@Override
	protected void onDestroy() {
		Power.onDestroy();
		Recorder.release();
		super.onDestroy();
	}
}
