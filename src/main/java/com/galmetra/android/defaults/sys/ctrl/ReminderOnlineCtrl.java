/*
 * Gets per-app reminder counts from HomeService by app code and keeps three shared static counters
 * that other classes write. The static loadReminder throws on failure. The instance getters wrap
 * it, so any error is logged and read as 0.
 */
package com.galmetra.android.defaults.sys.ctrl;

import com.galmetra.android.defaults.home.model.service.HomeService;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.Collections;
import java.util.Map;

/**
 * 应用提醒数（考试、问卷、新闻中心未读）
 */
public class ReminderOnlineCtrl {

	/**
	 * These are plain static ints that start at 0. NcUtil's background thread and QsmOnlineCtrl
	 * write them.
	 */
	public static int EMS_REMINDER = 0;
	public static int QSM_REMINDER = 0;
	public static int NC_REMINDER = 0;

	/** 考试提醒数 */
	public Integer getExamReminder() {
		return countOrZero(AppCode.ems_my_exam.name()).intValue();
	}

	/** 问卷提醒数 */
	public Integer getQsmReminder() {
		return countOrZero(AppCode.qsm_user.name()).intValue();
	}

	/** 新闻中心未读消息数 */
	public Long countUnreadMessages() {
		return countOrZero(AppCode.im_information_center.name());
	}

	/**
	 * 从服务端获取一个应用的提醒数，没有时为0
	 */
	public static Long loadReminder(String appCode) throws Exception {
		HomeService service = ServiceManager.getService(HomeService.class);
		// The query is a one-element list, so only this app's entry is requested. The reply is
		// keyed by app code.
		Map<String, Long> reminders = service.loadReminderByAppCode(Collections.singletonList(appCode));
		Long count = reminders == null ? null : reminders.get(appCode);
		// A null map and a missing key both give 0. For example, a reply of {} for qsm_user yields
		// 0L.
		return count == null ? 0L : count;
	}

	private Long countOrZero(String appCode) {
		try {
			return loadReminder(appCode);
		} catch (Exception e) {
			LoggerUtils.error("获取应用提醒数出错，接口为：loadReminderByAppCode", e);
			return 0L;
		}
	}
}
