package com.galmetra.android.defaults.tmc.model.service;

import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.paas.sdk.domain.SdkException;

import java.util.List;

/**
 * 任务中心服务
 */
public interface TmcService {

	/**
	 * 当前用户的今日任务，没有时为空列表
	 */
	List<StudyTask> listMyTodayTasks() throws SdkException;
}
