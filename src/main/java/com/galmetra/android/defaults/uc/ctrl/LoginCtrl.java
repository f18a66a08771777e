/*
 * Signs a user in and hands off to the welcome flow. loginUser runs loginServer on one background
 * task; its status string then feeds getUserInfoAndToWelcome, which runs getUserInfo on a second
 * task and, back on the UI thread, either shows errorMessage or stores the user and opens
 * WelcomeActivity. The status is "LOGIN_STSTUS_SUCCESS", "LOGIN_STSTUS_OPEN_FAILED" (the server
 * rejected the login) or "LOGIN_STSTUS_FAILED", which lets getUserInfo fall back to a cached
 * offline user. The errorMessage field is shared: the background steps write it and onPostExecute
 * reads it, so each flow must run its login step before its user-info step.
 */
package com.galmetra.android.defaults.uc.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.umeng.enums.UmengEventId;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.android.mdl.util.StringUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.paas.sdk.util.SdkContext;

import java.util.Date;

public class LoginCtrl {

	private Activity activity;
	private LoginDao dao;
	private UserService service;
	/**
	 * Starts empty and only changes on failures. It is never reset, so a later attempt can show a
	 * message left by an earlier one.
	 */
	private String errorMessage = "";

	public LoginCtrl(Activity activity) {
		this.activity = activity;
		dao = new LoginDao();

		try {
			// A failed lookup is only logged and leaves service null; loginServer looks the
			// service up again before it is used.
			service = ServiceManager.getService(UserService.class);
		} catch (Exception e) {
			LoggerUtils.error(e);
		}
	}

	public void loginUser(final UserInfo loginInfo) {
		final TbcProgressBar progress = Utils.getProgressBar(activity);
		progress.setMessage(ResourcesUtils
				.getString(R.string.login_logining));

		// Kept in a variable so the cancel button below can reach it. Cancelling stops only this
		// login task; once it has finished, the user-info task is already running and is not
		// cancelled.
		final AsyncTask<Object, Object, Pair<String, String>> task = new AsyncTask< Object, Object, Pair<String, String> >() {

			@Override
			protected Pair<String, String> doInBackground(Object... params) {
				return loginServer(loginInfo);
			}

			@Override
			protected void onPostExecute(Pair<String, String> result) {
				// Only the status is passed on; the message half is read later from the
				// errorMessage field.
				getUserInfoAndToWelcome(result.first, loginInfo, progress);
			}
		}.execute();

		progress.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task.cancel(true);
				progress.dismiss();
			}
		});
	}

	/**
	 * 执行登陆接口
	 * @param info 用户信息
	 */

	public Pair<String, String>  loginServer(UserInfo info) {
		recordLoginStart();
		String result = "LOGIN_STSTUS_SUCCESS";
		// The SDK timeout is global. It is raised to 30000 ms for this call only, and the finally
		// block puts the previous value back even when loginV2 throws.
		int timeout = SdkContext.connectionTimeout;
		SdkContext.connectionTimeout = 30 * 1000;
		try {
			// Reassigns the field, so getUserInfo later uses this instance even if the
			// constructor's lookup failed.
			service = ServiceManager.getService(UserService.class);
			String sessionId = service.loginV2(info.getLoginName(),
					info.getPassword(), info.getCorpCode(), "CloudStudy",
					AppUtil.getAppClientInfo());
			// The session id returned by loginV2 is kept in the shared SdkContext attributes under
			// "session_".
			SdkContext.attributes.put("session_", sessionId);
			ApplicationContext.isOnlineLogin = true;
			// Reached only when loginV2 returns without throwing, so analytics record only
			// successful logins.
			recordUmengEvent(info);
		} catch (SdkException e) {
			result = "LOGIN_STSTUS_FAILED";
			// With no network the result stays "LOGIN_STSTUS_FAILED" and errorMessage keeps its
			// old value, so getUserInfo can try the offline cache. With a network, getErrorMessage
			// may turn the result into "LOGIN_STSTUS_OPEN_FAILED", which skips the cache.
			if (NetUtils.isNetworkConnected()) {
				Pair<String, String> error = getErrorMessage(e);
				result = error.first;
				errorMessage = error.second;
				LoggerUtils.error("执行登录接口login出错：", e);
				ApplicationContext.isOnlineLogin = false;
			}
		} finally {
			SdkContext.connectionTimeout = timeout;
		}
		// Other exception types are not caught here and leave the method after the timeout has
		// been restored.
		return new Pair<String, String>(result, errorMessage);
	}

	public void getUserInfoAndToWelcome(final String loginResult,
			final UserInfo loginInfo, final TbcProgressBar progress) {
		new AsyncTask<Object, Object, UserInfo>() {
			@Override
			protected UserInfo doInBackground(Object... params) {
				return getUserInfo(loginResult, loginInfo);
			}

			@Override
			protected void onPostExecute(UserInfo userInfo) {
				progress.dismiss();
				// A null user means the online fetch and the offline match both failed, or the
				// server rejected the login. The message shown is whatever loginServer or
				// getUserInfo last stored.
				if (userInfo == null) {
					ActivityUtils.showShortMessage(errorMessage);
				} else if (isExceedLoginTimeLimit(userInfo.getLastLoginTime())) {
					ActivityUtils.showShortMessage("登录信息已失效，请重新登录");
				} else {
					userInfo.setOrganizeCode(loginInfo.getPassword());
					userInfo.setShowCorpCode(loginInfo.getCorpCode());
					ApplicationContext.setUser(userInfo);
					toWelcome(userInfo, loginResult);
				}
			}
		}.execute();
	}

	/**
	 * Returns the server's user on success. On "LOGIN_STSTUS_FAILED" it returns the cached
	 * "current_user_info" user, but only when the login name and the encrypted password both
	 * match. Otherwise it returns null and sets errorMessage. Any user returned carries the
	 * auto-login flag from loginInfo and the encrypted password.
	 */
	private UserInfo getUserInfo(String loginResult, final UserInfo loginInfo) {
		UserInfo userInfo = null;
		// 拿到用户信息
		if (loginResult.equals("LOGIN_STSTUS_SUCCESS")) {
			try {
				userInfo = service.getUserInfo();
				if (userInfo != null) {
					userInfo.setLastLoginTime(new Date());
					// The JSON snapshot is written under "last_userInfo", a different key from the
					// "current_user_info" key that the offline branch reads.
					SharedPreferenceUtils.setMemory("last_userInfo", JsonUtil.toJson(userInfo));
				}
			} catch (Exception e) {
				LoggerUtils.error("执行接口getUserInfo出错：", e);
				errorMessage = ResourcesUtils
						.getString(R.string.login_user_info_null);
			}
		}

		// 离线登录
		String  desPassword = DesEncrypt.encrypt(loginInfo.getPassword(), "tbc");

		// The typed password is encrypted with the same fixed key and compared with the stored,
		// already-encrypted password. The stored one is never decrypted here.
		if (loginResult.equals("LOGIN_STSTUS_FAILED") && userInfo == null) {
			String loginUserStr = SharedPreferenceUtils.getMemory(
					"current_user_info", "", String.class);
			// A blank cache sets no new message, so the one from loginServer is shown.
			if (!StringUtils.isBlank(loginUserStr)) {

				UserInfo memoryUserInfo = (UserInfo) JsonUtil.toObject(loginUserStr, UserInfo.class);
				if (memoryUserInfo != null) {
					if (memoryUserInfo.getLoginName().equals(
							loginInfo.getLoginName())
							&& desPassword.equals(memoryUserInfo
									.getPassword())) {
						userInfo = memoryUserInfo;
					} else {
						errorMessage = "账号或密码错误";
					}
				} else {
					errorMessage = "该账户首次登录,请联网操作";
				}
			}
		}
		if (userInfo != null) {
			// Replacing the password with its encrypted form means the user object never holds the
			// plain password after this point.
			userInfo.setAutoLogin(loginInfo.getAutoLogin());
			userInfo.setPassword(desPassword);
		}
		return userInfo;
	}

	/**
	 * Finishing the current activity removes it from the back stack, so Back from the welcome
	 * screen does not return here.
	 */
	private void toWelcome(final UserInfo userInfo, String loginResult) {
		Intent intent = new Intent(activity, WelcomeActivity.class);
		intent.putExtra("LOGIN_RESULT", loginResult);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Maps an SdkException to a status and a message. The local errorMessage shadows the field;
	 * loginServer copies the result into the field. For "sdk.open.server.error" the cause keys are
	 * checked in a fixed order and the first present wins, so a response that carries both
	 * "uc.userLocked" and "uc.userPassword.expired" shows the locked message. Any other error code
	 * becomes "LOGIN_STSTUS_FAILED".
	 */
	private Pair<String, String> getErrorMessage(SdkException e) {
		String loginResult = null;
		String errorMessage = null;
		if ("sdk.open.server.error".equalsIgnoreCase(e.getErrorCode())) {
			//根据服务端返回的错误原因选择提示信息
			loginResult = "LOGIN_STSTUS_OPEN_FAILED";
			if(e.getServerDetailCauses().get("open.corp.not.exists") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_CORP_NOT_EXISTS);
			}else if(e.getServerDetailCauses().get("open.corp.expired") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_CORP_EXPIRED);
			}else if(e.getServerDetailCauses().get("uc.userNamePasswordError") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_NAME_PASSWORD_ERROR);
			}else if(e.getServerDetailCauses().get("uc.concurrent.moreThan") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_CONCURRENT_MORE_THAN);
			}else if(e.getServerDetailCauses().get("uc.timeLimits") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_TIME_LIMITS);
			}else if(e.getServerDetailCauses().get("uc.userIsFreeze") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_USER_IS_FORBIDDEN);
			}else if(e.getServerDetailCauses().get("uc.userRoleError") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_USER_ROLE_ERROR);
			}else if(e.getServerDetailCauses().get("uc.userRoleNotExist") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_USER_ROLE_NOT_EXIST);
			}else if(e.getServerDetailCauses().get("uc.userLocked") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_USER_LOCKED);
			}else if(e.getServerDetailCauses().get("uc.userLocked.tryoutLimitReached") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_USER_LOCKED_TRY_OUT_LIMIT);
			}else if(e.getServerDetailCauses().get("uc.userAccount.expired") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_USER_ACCOUNT_EXPIRED);
			}else if(e.getServerDetailCauses().get("uc.userPassword.expired") != null){
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_USER_PASSWORD_EXPIRED);
			}else{
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_SERVER_ERROR);
			}
		} else {
			loginResult = "LOGIN_STSTUS_FAILED";
			if ("sdk.http.request.failed".equalsIgnoreCase(e.getErrorCode())) {
				errorMessage = ResourcesUtils.getString(R.string.LOGIN_ERROR_HTTP_REQUEST_FAILED);
			} else {
				errorMessage = ResourcesUtils
						.getString(R.string.login_validate_unpassed);
			}
		}
		return new Pair<String, String>(loginResult, errorMessage);
	}

	/**
	 * 执行获取超级管理员ID接口
	 */
	public static String getSuperAdminId(String corpCode) {
		// Stays null when the lookup or the call throws; callers receive null rather than an
		// exception.
		String superAdminId = null;
		try {
			UserService service = ServiceManager.getService(UserService.class);
			superAdminId = service.getSuperAdminId(corpCode);
		} catch (Exception e) {
			LoggerUtils.error("执行接口getSuperAdminId出错：", e);
		}
		return superAdminId;
	}
	/**
	 * 离线登录超过时间限制计算
	 * @param lastLoginTime
	 * @return
	 */
	public static boolean isExceedLoginTimeLimit(Date lastLoginTime) {
		Date date = new Date();
		
		long currentTime = date.getTime();
		long offlineLoginTime = lastLoginTime.getTime();
		long gap = currentTime - offlineLoginTime;
		// 604,800,000 ms fits in an int, so the product does not overflow. For a login 8 days ago,
		// gap is 691,200,000 and the result is true; at exactly 7 days it is false.
		long gapTime = 7 * 24 * 60 * 60 * 1000;
		boolean diffTime = gap - gapTime > 0;
		return diffTime;
	}
	
	/**
	 * 定制登录入口
	 * @param loginInfo
	 */
	public void loginUserForHaier(final UserInfo loginInfo) {
		final TbcProgressBar progress = Utils.getProgressBar(activity);
		progress.setMessage(ResourcesUtils
				.getString(R.string.login_logining));
				
		final AsyncTask<Object, Object, Pair<String, String>> task = new AsyncTask< Object, Object, Pair<String, String> >() {

			@Override
			protected Pair<String, String> doInBackground(Object... params) {
				return loginServer(loginInfo);
			}

			@Override
			protected void onPostExecute(Pair<String, String> result) {
				getUserInfoAndToWelcomeForHaier(result.first, loginInfo, progress);
			}
			
		}.execute();

		progress.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task.cancel(true);
				progress.dismiss();
			}
		});
	}
	
	/**
	 * 定制获取用户信息跳转到欢迎页
	 * @param loginResult
	 * @param loginInfo
	 * @param progress
	 */
	private void getUserInfoAndToWelcomeForHaier(final String loginResult,
			final UserInfo loginInfo, final TbcProgressBar progress) {
		new AsyncTask<Object, Object, UserInfo>() {

			@Override
			protected UserInfo doInBackground(Object... params) {
				return getUserInfo(loginResult, loginInfo);
			}

			@Override
			protected void onPostExecute(UserInfo userInfo) {
				progress.dismiss();
				if (userInfo == null) {
					ActivityUtils.showShortMessage(errorMessage);
					//用户信息为null时，直接跳转到登录页
					Utils.startActivity(activity, LoginActivity.class, true);
				} else if (isExceedLoginTimeLimit(userInfo.getLastLoginTime())){
					ActivityUtils.showShortMessage("登录信息已失效，请重新登录");
					//离线登录时间已经超过7天，直接跳转到登录页
					Utils.startActivity(activity, LoginActivity.class, true);
				} else {
					userInfo.setOrganizeCode(loginInfo.getPassword());
					ApplicationContext.setUser(userInfo);
					// The message half is null, so WelcomeCtrl shows no server text for this path.
					// Only the status decides whether initialization runs.
					new WelcomeCtrl(activity).loadData(new Pair<String, String>(loginResult,null));
				}
			}
		}.execute();
	}	
	
	/**
	 * 记录登录成功事件
	 */
	private void recordUmengEvent(UserInfo info) {
		UmengUtil umengUtil= new UmengUtil(ApplicationCache.context);
		// One event records whether auto-login was on; the second records the corp code.
		String autoLoginStatus = info.getAutoLogin()?"on":"off";
		umengUtil.recordEvent(UmengEventId.login_success.name(), autoLoginStatus);
		umengUtil.recordEvent(UmengEventId.login_corp.name(), info.getCorpCode());

	}

	/**
	 * 记录登录开始
	 */
	private void recordLoginStart() {
		UmengUtil umengUtil= new UmengUtil(ApplicationCache.context);
		// Records only whether the device had a network connection when the attempt began.
		umengUtil.recordLoginStart(NetUtils.isNetworkConnected());		
	}
}
