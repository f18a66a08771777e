/*
 * Fetches the reminder count for the ems_my_exam app from ReminderOnlineCtrl, keeps it in the
 * static EMS_REMINDER and writes it as text to that app's stored reminder. Exceptions from the
 * fetch reach the caller and nothing is stored.
 */
package com.galmetra.android.defaults.ems.ctrl;

import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;

/**
 * 考试的在线控制
 */
public class EmsOnlineCtrl {

	/**
	 * 同步用户的考试：取服务端的考试提醒数，更新到本地应用列表
	 */
	public void syncExams() throws Exception {
		String appCode = AppCode.ems_my_exam.name();
		int count = ReminderOnlineCtrl.loadReminder(appCode).intValue();
		ReminderOnlineCtrl.EMS_REMINDER = count;
		AppDao.updateAppReminder(appCode, String.valueOf(count));
	}
}
