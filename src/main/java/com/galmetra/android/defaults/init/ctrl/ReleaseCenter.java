/*
 * Ends a user session. It logs out of IM and resets the socket, withdraws the push registration,
 * drops the session id and clears the in-memory session data. Being kicked off ends the session
 * exactly as logging out does.
 */
package com.galmetra.android.defaults.init.ctrl;

import android.content.Context;

import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.ApplicationConstants;
import com.galmetra.android.defaults.pm.util.GetInformation;
import com.galmetra.android.defaults.uc.ctrl.TimerCtrl;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.paas.sdk.util.SdkContext;

/**
 * 释放中心：结束会话时释放各模块的资源。
 * 保存的用户（ApplicationContext.getUser）保留，供登录页回填。
 */
public class ReleaseCenter {

	/**
	 * 退出登录：注销IM，撤销推送，清除会话数据
	 */
	public static void releaseAfterLogout(Context context) {
		// IM登出并断开连接
		SocketManager socketManager = SocketManager.instance();
		socketManager.logout();
		socketManager.reset();
		// 撤销推送（需要会话），完成后清除会话id
		if (ApplicationContext.getUser() != null) {
			// Push logout still needs the session, so the session id is removed only in its
			// callback; with no user, it is removed at once.
			new GetInformation().logOutPushMessage(new GetInformation.LogOutMessage() {
				@Override
				public void logOut() {
					SdkContext.attributes.remove("session_");
				}
			});
		} else {
			SdkContext.attributes.remove("session_");
		}
		// Session data is cleared right away, without waiting for the push logout callback.
		releaseSessionData();
	}

	/**
	 * 被踢下线：与退出登录一样结束会话
	 */
	public static void releaseAfterKicked(Context context) {
		releaseAfterLogout(context);
	}

	/** 清除内存中的会话数据 */
	private static void releaseSessionData() {
		TimerCtrl.stop();
		ApplicationContext.isOnlineLogin = false;
		ApplicationContext.cloudSetting = null;
		ApplicationContext.todayTaskList = null;
		ApplicationConstants.resetContactsList();
	}
}
