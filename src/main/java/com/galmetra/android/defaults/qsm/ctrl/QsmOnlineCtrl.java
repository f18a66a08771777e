/*
 * Fetches the survey reminder count from the server and stores it in two places: the shared
 * ReminderOnlineCtrl.QSM_REMINDER and the local app list.
 */
package com.galmetra.android.defaults.qsm.ctrl;

import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;

/**
 * 问卷的在线控制
 */
public class QsmOnlineCtrl {

	/**
	 * 同步用户的问卷：取服务端的问卷提醒数，更新到本地应用列表
	 */
	public void syncQsmSurveys() throws Exception {
		String appCode = AppCode.qsm_user.name();
		// This calls the throwing loadReminder, so server errors reach the caller and neither
		// store is updated.
		int count = ReminderOnlineCtrl.loadReminder(appCode).intValue();
		ReminderOnlineCtrl.QSM_REMINDER = count;
		AppDao.updateAppReminder(appCode, String.valueOf(count));
	}
}
