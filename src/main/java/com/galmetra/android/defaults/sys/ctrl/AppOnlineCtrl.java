/*
 * Fetches the latest app version from AppService and computes unread reminder counts per app code
 * through ReminderOnlineCtrl. The service, the DAO and the reminder controller are all created
 * once in the constructor. Counts are returned and also written into ReminderOnlineCtrl's static
 * fields.
 */
package com.galmetra.android.defaults.sys.ctrl;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.sys.model.domain.AppProto;
import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.android.defaults.sys.model.service.AppService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class AppOnlineCtrl {

	AppService service;
	AppDao appDao;

	ReminderOnlineCtrl notifyCtrl;

	public AppOnlineCtrl() {
		try {
			// If the lookup fails, service stays null. getAppVersion then throws a
			// NullPointerException, which its catch logs before it returns null.
			service = ServiceManager.getService(AppService.class);
		} catch (Exception e) {
			LoggerUtils.error(e);
		}

		notifyCtrl = new ReminderOnlineCtrl();

		appDao = new AppDao();
	}

	/**
	 * 获取APP版本信息
	 */
	public AppVersion getAppVersion() {
		String currentVersion = ResourcesUtils.getString(R.string.app_version);
		AppVersion appVersion = null;
		try {
			appVersion = service.getLatestAppVersion("YOUR_APP_ID",
					"Android", currentVersion);
		} catch (Exception e) {
			LoggerUtils.error("获取应用版本信息出错：", e);
		}
		// Null when the call fails, so callers must treat null as no version information.
		return appVersion;
	}

	/**
	 * 获取消息提醒数
	 */
	private Integer getAppReminder(AppProto app) {
		// Stays 0 when the code is blank or matches none of the three branches, and in that case
		// no static field is touched.
		Integer unReadNum = 0;
		String appCode = app.getAppCode();
		if (!StringUtils.isBlank(appCode)) {
			// The exam and qsm codes are matched ignoring case, but the information-center code
			// below must match exactly.
			if (AppCode.ems_my_exam.toString().equalsIgnoreCase(appCode)) {
				unReadNum = notifyCtrl.getExamReminder();
				ReminderOnlineCtrl.EMS_REMINDER = unReadNum;
			} else if (AppCode.qsm_user.toString().equalsIgnoreCase(appCode)
					) {
				unReadNum = notifyCtrl.getQsmReminder();
				ReminderOnlineCtrl.QSM_REMINDER = unReadNum;
			} else if(AppCode.im_information_center.toString().equals(appCode)){
				 unReadNum = notifyCtrl.countUnreadMessages().intValue();
				 ReminderOnlineCtrl.NC_REMINDER = unReadNum;
			}

		}
		return unReadNum;
	}
}
