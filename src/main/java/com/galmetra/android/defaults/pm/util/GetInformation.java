/*
 * Registers and deregisters this device for push messages through PmService, each call on its own
 * AsyncTask. Registration reads the user, device and token values on the main thread in
 * onPreExecute, copies them into the shared MobileAppRel, then sends it in the background.
 * Deregistration reads the same values but sends only appId, corpCode and userId, then runs the
 * caller's LogOutMessage callback on the main thread. All values live in instance fields shared by
 * both tasks, so each run overwrites what the previous one left.
 */
package com.galmetra.android.defaults.pm.util;

import android.os.AsyncTask;

import com.galmetra.android.defaults.pm.domain.MobileAppRel;
import com.galmetra.android.defaults.pm.service.PmService;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;

/**
 * 推送和登录信息类
 */
public class GetInformation {

	private String corpCode;
	private String userId;
	private String appId;
	private String osFlag;
	private String deviceId;
	private String token;
	private String tokenFlag;
	private String relId;
	/**
	 * Never changed in the shown code, so every registration is sent with valid set to true.
	 */
	private Boolean valid = true;
	Boolean loginSuccessful;
	Boolean logoutSuccessful;
	/**
	 * A single entity is reused, and each registration overwrites all of its fields before sending
	 * it.
	 */
	MobileAppRel mobileAppRel = new MobileAppRel();
	LogOutMessage logOut;

	// 获取需要传的参数
	private void getInformation() {
		corpCode = ApplicationContext.getUser().getCorpCode();
		userId = ApplicationContext.getUser().getUserId();
		appId = "YOUR_APP_ID";
		osFlag = "and";
		deviceId = AppUtil.getDeviceId(ApplicationCache.context);
		token = ApplicationContext.getDevice_token();
		tokenFlag = "umeng";
	}

	// 将需要传的参数存入登录实体类中
	private void setLoginInformation() {
		mobileAppRel.setCorpCode(corpCode);
		mobileAppRel.setAppId(appId);
		mobileAppRel.setUserId(userId);
		mobileAppRel.setOsFlag(osFlag);
		mobileAppRel.setDeviceId(deviceId);
		mobileAppRel.setToken(token);
		mobileAppRel.setTokenFlag(tokenFlag);
		mobileAppRel.setValid(valid);
	}

	// 注册推送消息
	public void initPushMessageInfo() {
		new LoadInfoAsyncTask().execute();
	}

	class LoadInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// getInformation must run first, because setLoginInformation only copies the fields
			// that it fills.
			getInformation();
			setLoginInformation();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				PmService pmService = ServiceManager
						.getService(PmService.class);
				loginSuccessful = pmService.registerMobileAppRel(mobileAppRel);
			} catch (Exception e) {
				LoggerUtils.error("获取推送消息接口失败，接口为registerMobileAppRel",
						e);
			}
			// If registerMobileAppRel threw, the error is logged and the field keeps its earlier
			// value, which is null if no registration has ever completed.
			return loginSuccessful;
		}

		@Override
		protected void onPostExecute(Boolean successful) {
			super.onPostExecute(successful);
		}
	}

	// 撤销推送消息，完成后回调 logOutMessage
	public void logOutPushMessage(LogOutMessage logOutMessage) {
		logOut = logOutMessage;
		new LogOutAsyncTask().execute();
	}

	class LogOutAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the raw fields are refreshed here, because deregistration passes appId,
			// corpCode and userId directly and never uses mobileAppRel.
			getInformation();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				PmService pmService = ServiceManager
						.getService(PmService.class);
				logoutSuccessful = pmService.deregisterMobileAppRel(appId,corpCode,userId);
			} catch (Exception e) {
				LoggerUtils.error("获取撤销消息接口失败，接口为deregisterMobileAppRel",
						e);
			}
			return logoutSuccessful;
		}

		@Override
		protected void onPostExecute(Boolean successful) {
			// The callback runs after the background work whether deregistration succeeded, failed
			// or threw, so callers cannot read the outcome from it.
			logOut.logOut();
			super.onPostExecute(successful);
		}
	}

	public interface LogOutMessage {
		public void logOut();
	}
}
