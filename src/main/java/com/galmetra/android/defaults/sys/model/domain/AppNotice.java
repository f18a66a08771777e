/*
 * Plain data holder for one system notice, with its text and release time, as AppNoticeService
 * returns it.
 */
package com.galmetra.android.defaults.sys.model.domain;

import java.util.Date;

/**
 * 系统公告
 */
public class AppNotice {

	/** 公告内容 */
	private String noticeContent;
	/** 发布时间 */
	private Date releaseTime;

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this notice.
	 */
	public Date getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(Date releaseTime) {
		this.releaseTime = releaseTime;
	}
}
