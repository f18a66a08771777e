/*
 * Re-establishes the open-platform session in the background. It takes the current user from
 * ApplicationContext, logs in again with the saved credentials and stores the new session id in
 * SdkContext. Only on success does it run the after-relogin initialisation on the main thread.
 * TimerCtrl calls it when a keep-alive request fails.
 */
package com.galmetra.android.defaults.uc.ctrl;

import android.os.AsyncTask;

import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

/**
 * 会话控制：开放平台会话失效时用保存的用户重新登录
 */
public class SessionCtrl {

	/**
	 * 重新登录开放平台，保存新的会话id，成功后重新登录IM
	 */
	public static void setSessionId() {
		// With no saved user there are no credentials to log in with, so the call does nothing.
		final UserInfo user = ApplicationContext.getUser();
		if (user == null) {
			return;
		}
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				try {
					UserService service = ServiceManager.getService(UserService.class);
					// The stored password is kept encrypted, so it is decrypted before sending. It
					// goes along with the account, the corp code, the app code and the client info
					// string.
					String sessionId = service.loginV2(user.getLoginName(),
							DesEncrypt.decrypt(user.getPassword(), "tbc"), user.getCorpCode(),
							"CloudStudy", AppUtil.getAppClientInfo());
					// Writes the new session id into the SDK's shared attributes under "session_",
					// replacing any earlier value.
					SdkContext.attributes.put("session_", sessionId);
					return true;
				} catch (Exception e) {
					LoggerUtils.error("重新登录开放平台出错：", e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// onPostExecute runs on the main thread, so initAfterReLogin is started from
				// there, and only after a successful login.
				if (success) {
					InitCenter.initAfterReLogin(ApplicationCache.context);
				}
			}
		}.execute();
	}
}
