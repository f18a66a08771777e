/*
 * Keeps the server session from expiring. extendSession starts a daemon Timer that asks the server
 * for the user info every half session timeout. If that request fails, it hands off to
 * SessionCtrl.setSessionId on the main thread to log in again. The single static timer is guarded
 * by synchronized start and stop, so calling extendSession again replaces the running timer rather
 * than adding a second one.
 */
package com.galmetra.android.defaults.uc.ctrl;

import android.os.Handler;
import android.os.Looper;

import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 会话保持：SDK不自动维护会话，登录后每隔半个会话超时时间访问一次服务端，失败时重新登录
 */
public class TimerCtrl {

	/**
	 * The one running timer, or null when stopped. It is only touched inside the synchronized
	 * methods.
	 */
	private static Timer timer;

	/** 开始（或重新开始）定时延长会话 */
	public static synchronized void extendSession() {
		// Stopping first means repeated calls never leave two timers firing.
		stop();
		// Timer works in milliseconds, so sessionTimeout is used as milliseconds. For example,
		// 1800000 gives a ping every 900000 ms, with the first ping after the same delay.
		long period = SdkContext.sessionTimeout / 2;
		// A timeout of 0 or 1 halves to 0, and a negative timeout gives a negative period. In
		// either case no timer is started.
		if (period <= 0) {
			return;
		}
		// Runs on a daemon thread, so the timer never keeps the process alive by itself.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				keepAlive();
			}
		}, period, period);
	}

	/** 停止延长会话（退出登录时） */
	public static synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private static void keepAlive() {
		// Skips the ping when nobody is logged in or the device is offline, so a missing network
		// does not trigger a relogin.
		if (ApplicationContext.getUser() == null || !NetUtils.isNetworkConnected()) {
			return;
		}
		try {
			ServiceManager.getService(UserService.class).getUserInfo();
		} catch (Exception e) {
			LoggerUtils.error("延长会话失败，重新登录：", e);
			// The ping runs on the timer thread. The relogin is posted to the main looper because
			// it starts an AsyncTask, which must be executed from the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					SessionCtrl.setSessionId();
				}
			});
		}
	}
}
