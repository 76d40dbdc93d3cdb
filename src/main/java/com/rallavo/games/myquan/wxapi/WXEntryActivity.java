/*
 * An activity that adds nothing of its own, so all of its behavior comes from the inherited Umeng
 * WXCallbackActivity.
 */
package com.rallavo.games.myquan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
