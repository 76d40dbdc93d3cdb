/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: a plain Activity that, once
 * created, is what Cocos2dxHelper.getActivity() returns. No GL view, no native library.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
	}
}
