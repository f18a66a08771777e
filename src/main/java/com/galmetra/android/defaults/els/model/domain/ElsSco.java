/*
 * A chapter as the screens use it, combining chapter info, the user's playback record and the
 * download state. getStudyRate turns the stored position into a percentage that depends on the
 * course standard.
 */
package com.galmetra.android.defaults.els.model.domain;

import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;

/**
 * 界面使用的章节：章节信息加上当前用户的章节学习记录
 */
public class ElsSco {
	private String scoId;
	private String courseId;
	private String scoName;
	private String videoUrl;
	private String lectureUrl;
	/** 详情列表中区分课程章节与步骤行的标记 */
	private String courseRecordId;
	/**
	 * A path on local storage; the download records hold the same kind of path.
	 */
	private String videoLocalPath;
	/** DownloadState的名称 */
	private String downloadState;
	/**
	 * Long here, while ElsCourse keeps minStudyTime as a Float.
	 */
	private Long minStudyTime;
	private Integer totalTime;
	private Integer currentPosition;
	private Boolean studyComplete;
	private Float studyRate;

	public String getScoId() { return scoId; }
	public void setScoId(String scoId) { this.scoId = scoId; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getScoName() { return scoName; }
	public void setScoName(String scoName) { this.scoName = scoName; }
	public String getVideoUrl() { return videoUrl; }
	public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
	public String getLectureUrl() { return lectureUrl; }
	public void setLectureUrl(String lectureUrl) { this.lectureUrl = lectureUrl; }
	public String getCourseRecordId() { return courseRecordId; }
	public void setCourseRecordId(String courseRecordId) { this.courseRecordId = courseRecordId; }
	public String getVideoLocalPath() { return videoLocalPath; }
	public void setVideoLocalPath(String videoLocalPath) { this.videoLocalPath = videoLocalPath; }
	/**
	 * A missing state gives null, unlike ElsScoDownload, which defaults to UN_DOWNLOAD; an unknown
	 * name makes valueOf throw IllegalArgumentException.
	 */
	public DownloadState getDownloadState() { return downloadState == null ? null : DownloadState.valueOf(downloadState); }
	public void setDownloadState(DownloadState state) { this.downloadState = state == null ? null : state.name(); }
	/** 最小学习时长（毫秒），未设置时为0 */
	public Long getMinStudyTime() { return minStudyTime == null ? Long.valueOf(0) : minStudyTime; }
	public void setMinStudyTime(Long minStudyTime) { this.minStudyTime = minStudyTime; }
	public Integer getTotalTime() { return totalTime; }
	public void setTotalTime(Integer totalTime) { this.totalTime = totalTime; }
	public Integer getCurrentPosition() { return currentPosition; }
	public void setCurrentPosition(Integer currentPosition) { this.currentPosition = currentPosition; }
	/**
	 * Treats a null value as not complete.
	 */
	public boolean getStudyComplete() { return studyComplete != null && studyComplete; }
	public void setStudyComplete(boolean studyComplete) { this.studyComplete = studyComplete; }
	/**
	 * There is no plain getter, so the stored rate is read only through getStudyRate(standard).
	 */
	public void setStudyRate(float studyRate) { this.studyRate = studyRate; }

	/**
	 * 章节学习进度（百分比）：已完成为100；本次打开后算出的进度优先；
	 * 否则按记录的播放位置推算（三屏按视频总时长，二屏/SCORM按规则时长与总时长中较小者）。
	 */
	public float getStudyRate(ElsCourseStandard standard) {
		// A completed chapter is always 100, whatever its position or stored rate.
		if (getStudyComplete())
			return 100;
		// A rate that has been set wins over any rate derived from the position.
		if (studyRate != null)
			return studyRate;
		// No position, or a position of 0 or less, means 0.
		if (currentPosition == null || currentPosition <= 0)
			return 0;
		long target = 0;
		// For THREESCREEN the target is the video length; a missing totalTime leaves the target at
		// 0.
		if (ElsCourseStandard.THREESCREEN == standard) {
			target = totalTime == null ? 0 : totalTime;
		} else if (ElsCourseStandard.TWOSCREEN == standard || ElsCourseStandard.SCORM12 == standard
				|| ElsCourseStandard.SCORM14 == standard) {
			// The rule time is used unless a known positive video length is shorter; for example,
			// minStudyTime 120000 and totalTime 90000 give a target of 90000.
			target = getMinStudyTime();
			if (totalTime != null && totalTime > 0 && totalTime < target)
				target = totalTime;
		}
		// Other standards keep a target of 0 and report 0. For example, position 45000 against a
		// target of 90000 gives 50, and a position past the target is capped at 100.
		return target > 0 ? Math.min(100f, currentPosition * 100f / target) : 0;
	}
}
