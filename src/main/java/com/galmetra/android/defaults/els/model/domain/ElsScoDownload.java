/*
 * A chapter's download state and local file path for one user; ElsDownloadDao lists these per
 * course and deletes them with their files.
 */
package com.galmetra.android.defaults.els.model.domain;

import com.galmetra.android.defaults.els.model.enums.DownloadState;

/**
 * 章节视频的下载记录（表els_sco_download，每个用户每个章节一条）
 */
public class ElsScoDownload {
	private String userId;
	private String courseId;
	private String scoId;
	/** DownloadState的名称 */
	private String downloadState;
	private String videoLocalPath;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getScoId() { return scoId; }
	public void setScoId(String scoId) { this.scoId = scoId; }
	/**
	 * A missing state reads as UN_DOWNLOAD, while an unknown name makes valueOf throw
	 * IllegalArgumentException.
	 */
	public DownloadState getDownloadState() { return downloadState == null ? DownloadState.UN_DOWNLOAD : DownloadState.valueOf(downloadState); }
	public void setDownloadState(DownloadState state) { this.downloadState = state == null ? null : state.name(); }
	public String getVideoLocalPath() { return videoLocalPath; }
	public void setVideoLocalPath(String videoLocalPath) { this.videoLocalPath = videoLocalPath; }
}
