/*
 * Base page for tab hosts, with the same lifecycle as BaseActivity: it registers the shared
 * session-expired receiver before init() and unregisters it on destroy. As a top-level page, it is
 * the one that opens the login page for the tabs it hosts, and only when it is in the foreground.
 */
package com.galmetra.android.defaults.mc.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 带TAB页面的基类，生命周期与 BaseActivity 相同：onCreate 中调用 init()。
 */
@SuppressWarnings("deprecation")
public class BaseTabActivity extends TabActivity {

	private boolean resumed = false;

	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.closeForSessionExpired(BaseTabActivity.this, resumed);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.registerCloseReceiver(this, closeReceiver);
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
		BaseActivity.unregisterCloseReceiver(this, closeReceiver);
		super.onDestroy();
	}
}
