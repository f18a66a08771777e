// Plain stand-in for the Umeng push SDK: keeps the app's click handler; a run delivers a click through deliverNotificationClick.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent instance;

	private volatile boolean enabled;
	private UmengNotificationClickHandler notificationClickHandler;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	/** 开启推送，之后 UmengRegistrar 才给出注册 id */
	public void enable() {
		enabled = true;
	}

	boolean isEnabled() {
		return enabled;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.notificationClickHandler = handler;
	}

	/** 投递一次通知点击：交给 setNotificationClickHandler 登记的处理器 */
	public void deliverNotificationClick(Context context, UMessage msg) {
		UmengNotificationClickHandler handler = notificationClickHandler;
		if (handler != null) {
			handler.dealWithCustomAction(context, msg);
		}
	}
}
