/*
 * The user's playback state for one chapter, in the same units as ElsSco.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 用户的章节学习记录（表els_sco_study_record，每个用户每个章节一条）
 */
public class ElsScoStudyRecord {
	private String userId;
	private String courseId;
	private String scoId;
	/** 播放位置（毫秒） */
	private Integer currentPosition;
	/** 视频总时长（毫秒） */
	private Integer totalTime;
	/**
	 * ElsSco treats a null value as not complete, and a true value as 100 percent regardless of
	 * position.
	 */
	private Boolean studyComplete;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getScoId() { return scoId; }
	public void setScoId(String scoId) { this.scoId = scoId; }
	public Integer getCurrentPosition() { return currentPosition; }
	public void setCurrentPosition(Integer currentPosition) { this.currentPosition = currentPosition; }
	public Integer getTotalTime() { return totalTime; }
	public void setTotalTime(Integer totalTime) { this.totalTime = totalTime; }
	public Boolean getStudyComplete() { return studyComplete; }
	public void setStudyComplete(Boolean studyComplete) { this.studyComplete = studyComplete; }
}
