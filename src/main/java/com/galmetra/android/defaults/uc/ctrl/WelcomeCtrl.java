/*
 * Finishes sign-in after a login status is known. loadData routes the status pair: a success or an
 * offline result starts InitCenter.initAfterLogin with this handler, and an open failure returns
 * to LoginActivity. The handler adds up the what values of incoming messages until they equal
 * InitCenter.runningTaskCount, then chooses between LoginActivity and IndexActivity. autoLogin
 * replays a stored login through LoginCtrl.loginServer before calling loadData. loginResult must
 * be set before any handler message arrives.
 */
package com.galmetra.android.defaults.uc.ctrl;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.net.NetUtils;

import java.util.Date;

public class WelcomeCtrl {

	Activity activity;
	Pair<String, String> loginResult;
	/**
	 * The sum of msg.what values seen so far; it is never reset, so one instance serves one
	 * initialization run.
	 */
	private int asyncTaskCount = 0;

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so WelcomeCtrl must
	 * be created on a thread with a Looper, such as the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		
			asyncTaskCount += msg.what;
		
			// For example, with runningTaskCount 3, three messages with what 1 reach the total on
			// the third message, and only then is a destination chosen. The branches are checked
			// in order: server rejection, an expired offline login, then failed initialization.
			if(asyncTaskCount == InitCenter.runningTaskCount){
				// 初始化全部完成，进入主界面
				if("LOGIN_STSTUS_OPEN_FAILED".equals(loginResult.first)){
					//在线各项验证未通过情况下
					ActivityUtils.showShortMessage(loginResult.second);
					Utils.startActivity(activity, LoginActivity.class, true);				
				}else if("LOGIN_STSTUS_FAILED".equals(loginResult.first) && LoginCtrl.isExceedLoginTimeLimit(ApplicationContext.getUser().getLastLoginTime())){
					//离线登录时间超过七天限制
					ActivityUtils.showShortMessage("登录信息已失效，请重新登录");
					// An expired offline login also deletes the stored user record and releases
					// the session before returning to the login screen.
					LoginDao.deleteOverdueUserInfo(ApplicationContext.getUser().getUserId());
					ReleaseCenter.releaseAfterLogout(activity);
					Utils.startActivity(activity, LoginActivity.class, true);
				}else if (!InitCenter.isInitSuccess()) {
					//初始模块barrier，数据失败
					ActivityUtils.showShortMessage(InitCenter.failedInitInfo.getReason());
					Utils.startActivity(activity, LoginActivity.class, true);
					ReleaseCenter.releaseAfterLogout(activity);
				}else{
					//初始模块正常,登录验证通过
					TimerCtrl.extendSession();
					Utils.startActivity(activity, IndexActivity.class, true);
				}
			}
			//初始模块任务未完成情况下，网络出现断网情况
			else if ( !NetUtils.isNetworkConnected() && !"LOGIN_STSTUS_FAILED".equals(loginResult.first)){
				TimerCtrl.extendSession();
				Utils.startActivity(activity, IndexActivity.class, true);
			}

			super.handleMessage(msg);
		}
	};


	public WelcomeCtrl(Activity activity) {
		this.activity = activity;
	}

	public void loadData(Pair<String, String> mLoginResult) {

		this.loginResult = mLoginResult;

		// 登录成功后执行初始化中心
		if ("LOGIN_STSTUS_SUCCESS".equals(loginResult.first)) {
			// The application context is used here; the activity itself is kept only for
			// navigation.
			new InitCenter().initAfterLogin(activity.getApplicationContext(), handler);
		} else if("LOGIN_STSTUS_OPEN_FAILED".equals(loginResult.first)){
			//在线登录各项验证未通过情况下
			ActivityUtils.showShortMessage(loginResult.second);
			Utils.startActivity(activity, LoginActivity.class, true);				
		} else if ("LOGIN_STSTUS_FAILED".equals(loginResult.first)) {
			// 离线登录
			loadDataOffline();
		}
	}

	public void loadDataOffline() {
		new InitCenter().initAfterLogin(activity.getApplicationContext(), handler);
	}

	
	public void autoLogin(final UserInfo userInfo){
		new AsyncTask<Object, Object, Pair<String, String>>() {

			@Override
			protected Pair<String, String> doInBackground(Object... params) {
				LoginCtrl loginCtrl = new LoginCtrl(activity);
				// The stored password is encrypted with the same fixed key that LoginCtrl uses; it
				// is decrypted here so that loginServer sends it in plain form.
				String password = DesEncrypt.decrypt(userInfo.getPassword(),"tbc");
				userInfo.setPassword(password);
				return loginCtrl.loginServer(userInfo);
			}

			@Override
			protected void onPostExecute(Pair<String, String> result) {
				// The password is stored DES-encrypted whatever the result, so an offline sign-in can follow.
				String desPassword = DesEncrypt.encrypt(userInfo.getPassword(), "tbc");
				userInfo.setPassword(desPassword);
				// Only an online success refreshes lastLoginTime. An offline result keeps the old
				// time, so the handler's seven-day check still applies to it.
				if("LOGIN_STSTUS_SUCCESS".equals(result.first)){
					userInfo.setLastLoginTime(new Date());
				}
				loadData(result);
			}
		}.execute();
	}
}
