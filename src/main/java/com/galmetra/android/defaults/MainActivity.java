/*
 * Acts as a launch step: it starts push and analytics, records the screen size, turns optional
 * login extras into a user, then opens WelcomeActivity and finishes itself at once. The "username"
 * and "password" extras are Base64-decoded and DES-decrypted. On success, a UserInfo with the
 * configured corp code is stored globally and the forwarded intent carries "sso" set to true. A
 * Timer fires every 4 seconds and posts to a main-thread Handler, which enables push and stores
 * the device token, cancelling the Timer once the token is non-empty.
 */
package com.galmetra.android.defaults;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import com.galmetra.android.defaults.haier.Base64;
import com.galmetra.android.defaults.haier.DESUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

	private Context mContext = this;
	private String mPageName = getClass().getName();
	PushAgent mPushAgent;
	/**
	 * Shared by getToken and the handler; cancelling it stops all polling, and a cancelled Timer
	 * cannot be scheduled again.
	 */
	private final Timer timer = new Timer();
	private TimerTask task;

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// 友盟
		initUmeng();

		// 屏幕尺寸
		initScreenSize();
		
		// Runs last because it calls finish on this activity.
		initHaierIntentData();
	}
	
	private void initHaierIntentData() {
		Intent intent = getIntent();
		Intent intentC = new Intent();

		if (intent != null) {
			Bundle bd = intent.getExtras();
			if (null != bd) {
				String username = bd.getString("username");
				String password = bd.getString("password");
				try {
					String decodeUserName = new String(DESUtils.decrypt(Base64.decode(username),
							"DES_KEY_PLACEHOLDER"));
					String decodePassword = new String(DESUtils.decrypt(Base64.decode(password),
							"DES_KEY_PLACEHOLDER"));

					UserInfo user = new UserInfo();
					user.setCorpCode(ResourcesUtils.getString(R.string.haier_corpcode));
					user.setLoginName(decodeUserName);
					user.setPassword(decodePassword);
					ApplicationContext.setUser(user);
					// The flag is set only after both values decrypt; any exception skips user
					// setup, but WelcomeActivity still opens, just without the flag.
					intentC.putExtra("sso", true);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
		intentC.setClass(this, WelcomeActivity.class);
		startActivity(intentC);
		finish();
		
	}

	private void goToWhere() {
		Intent i = getIntent();
		if (i != null && "sso".equals(i.getAction())) {
			Intent intent = new Intent();
			intent.setAction("sso");
			intent.putExtra("corpCode", i.getStringExtra("corpCode"));
			intent.putExtra("loginName", i.getStringExtra("loginName"));
			intent.putExtra("sign", i.getStringExtra("sign"));
			intent.putExtra("timestamp", i.getLongExtra("timestamp", 0));
			intent.setClass(this, WelcomeActivity.class);
			startActivity(intent);
		} else {
			startActivity(WelcomeActivity.class);
		}
		finish();
	}

	private void initUmeng() {
		PushAgent.getInstance(this).onAppStart();
		mPushAgent = PushAgent.getInstance(this);
		getToken();
		// 打开友盟的调试模式
		MobclickAgent.setDebugMode(true);
		// 开启统计Activity的时长的开关
		// 如果有特殊需求，可以使用openActivityDurationTrack(boolean isOpen)来自行控制，传递false即为关闭统计Activity
		// 时长功能。
		MobclickAgent.openActivityDurationTrack(false);
		// 更新在线参数
		MobclickAgent.updateOnlineConfig(this);
	}

	/**
	 * 初始化屏幕
	 */
	private void initScreenSize() {
		Display d = getWindowManager().getDefaultDisplay();
		// Stored globally so other screens can size themselves from these values.
		ApplicationContext.setScreenHeight(d.getHeight());
		ApplicationContext.setScreenWidth(d.getWidth());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1, which the timer task sends, triggers a token check.
			if (msg.what == 1) {
				mPushAgent.enable();
				String device_token = UmengRegistrar.getRegistrationId(MainActivity.this);
				// An empty id means registration has not finished yet, so the timer keeps firing
				// and the next message tries again.
				if (!StringUtils.isEmpty(device_token)) {
					ApplicationContext.setDevice_token(device_token);
					timer.cancel();
				}
			}
			super.handleMessage(msg);
		}

	};

	/*
	 * 定时获取友盟推送的设备token
	 */
	public void getToken() {
		task = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's thread, so the work is posted to the handler to run
				// on the main thread.
				handler.sendEmptyMessage(1);
			}
		};
		// The first check runs immediately, then every 4000 ms until the handler cancels the
		// timer.
		timer.schedule(task, 0, 4000);
	}
}
