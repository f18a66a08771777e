/*
 * Carries the company's cloud setting values as nullable wrappers, so an unset value stays null
 * and each reader decides its default. The home promotion bar, for example, treats a null autoPlay
 * as off and a null banner list as empty.
 */
package com.galmetra.android.defaults.home.model.domain;

import java.util.List;

/**
 * 公司的云端设置：是否启用沟通模块、首页推广栏及其是否自动轮播
 */
public class CloudSetting {

	/** 是否启用沟通（聊天）模块，未设置时为 null */
	private Boolean enableChat;
	/** 推广栏是否自动轮播 */
	private Boolean autoPlay;
	/** 推广栏内容，按显示顺序 */
	private List<PopularizeInfo> popularizeInfos;

	public Boolean getEnableChat() {
		return enableChat;
	}

	public void setEnableChat(Boolean enableChat) {
		this.enableChat = enableChat;
	}

	public Boolean getAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(Boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public List<PopularizeInfo> getPopularizeInfos() {
		return popularizeInfos;
	}

	public void setPopularizeInfos(List<PopularizeInfo> popularizeInfos) {
		this.popularizeInfos = popularizeInfos;
	}
}
