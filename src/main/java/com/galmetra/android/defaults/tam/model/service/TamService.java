package com.galmetra.android.defaults.tam.model.service;

import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.paas.sdk.domain.SdkException;

import java.util.List;

/**
 * 线下活动服务
 */
public interface TamService {

	/**
	 * 用户参加或负责的线下活动
	 */
	List<ActivityInfo> listUserActivities(String userId) throws SdkException;

	/**
	 * 活动所有参与人的用户ID
	 */
	List<String> listAttendUserIdByActivtityId(String activityId) throws SdkException;

	/**
	 * 活动中发起过的签到（不含签到结果），按发起时间倒序
	 */
	List<LaunchSignInfo> listLaunchSignByActivityId(String activityId) throws SdkException;
}
