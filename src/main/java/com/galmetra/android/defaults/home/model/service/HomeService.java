package com.galmetra.android.defaults.home.model.service;

import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.paas.sdk.domain.SdkException;

import java.util.List;
import java.util.Map;

/**
 * 首页服务
 */
public interface HomeService {

	/**
	 * 当前用户在平台 platform（如 "ANDROID"）上可用的应用
	 */
	List<MobileApp> listMobileApp(String platform) throws SdkException;

	/**
	 * 当前公司的云端设置（沟通开关、推广栏）
	 */
	CloudSetting loadCloudSetting() throws SdkException;

	/**
	 * 各应用的提醒数：应用编码 -> 提醒数；appCodes 中不在结果里的应用没有提醒
	 */
	Map<String, Long> loadReminderByAppCode(List<String> appCodes) throws SdkException;
}
