/*
 * Gives every page a common lifecycle: onCreate registers a receiver for the session-expired
 * broadcast and then calls init(), and onDestroy unregisters it. The resumed flag, kept by
 * onResume and onPause, tells the receiver whether this page is in the foreground. The static
 * helpers are shared with BaseTabActivity, so both kinds of page close in the same way.
 */
package com.galmetra.android.defaults.mc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.galmetra.android.defaults.util.ApplicationContext;

/**
 * 所有页面的基类：onCreate 中调用 init()，子类在 init() 里完成布局和初始化。
 * 收到登录过期广播（"close_all_activity"）时关闭页面，位于前台的页面同时打开登录页。
 */
public class BaseActivity extends Activity {

	/** 登录过期时关闭所有页面的广播 */
	public static final String CLOSE_ALL_ACTIVITY = "close_all_activity";

	private boolean resumed = false;

	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeForSessionExpired(BaseActivity.this, resumed);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerCloseReceiver(this, closeReceiver);
		init();
	}

	/**
	 * 初始化，子类覆盖
	 */
	public void init() {
	}

	/**
	 * 打开指定页面
	 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 点击指定控件时关闭当前页面
	 */
	public void initFinishBtn(int id) {
		View btn = findViewById(id);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		unregisterCloseReceiver(this, closeReceiver);
		super.onDestroy();
	}

	static void registerCloseReceiver(Activity activity, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(CLOSE_ALL_ACTIVITY);
		// From API 33 on, the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
	}

	static void unregisterCloseReceiver(Activity activity, BroadcastReceiver receiver) {
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// which is ignored here.
		try {
			activity.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 未注册
		}
	}

	/**
	 * 登录过期：除登录页外的页面都关闭，其中位于前台的顶层页面先打开登录页
	 */
	static void closeForSessionExpired(Activity activity, boolean isForeground) {
		// The login page itself is never closed. It is recognised by comparing its class name with
		// the login intent's component.
		Intent loginIntent = ApplicationContext.loginIntent;
		if (loginIntent != null && loginIntent.getComponent() != null
				&& activity.getClass().getName().equals(loginIntent.getComponent().getClassName())) {
			return;
		}
		// TAB中的子页面由外层TAB页面负责打开登录页
		if (isForeground && loginIntent != null && activity.getParent() == null) {
			// Only the top-level page in the foreground launches login, so a single login page
			// opens even though every open page receives the broadcast.
			activity.startActivity(new Intent(loginIntent));
		}
		// Every page other than the login page is finished, whether or not it launched login.
		activity.finish();
	}
}
