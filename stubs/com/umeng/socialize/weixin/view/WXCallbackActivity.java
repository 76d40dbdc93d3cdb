/*
 * Stand-in for the Umeng social SDK's WeChat sign-in and share callback, a sign-in service that is
 * not rebuilt here: having no WeChat response to hand on, it finishes once created.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
