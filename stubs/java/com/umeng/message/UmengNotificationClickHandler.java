// Plain stand-in for the Umeng push SDK: what the app does when the user taps a notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/** 点击自定义动作的通知时调用 */
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
