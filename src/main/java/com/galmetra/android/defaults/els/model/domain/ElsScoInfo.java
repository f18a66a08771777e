/*
 * Chapter info for one course, saved as a set by MyCourseDao.saveOrReplaceScoInfos.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 课程章节信息（服务器返回，本地表els_sco_info）
 */
public class ElsScoInfo {
	private String scoId;
	/**
	 * The first entry's courseId decides which chapters are deleted before a list is saved, so all
	 * entries in a saved list must share it.
	 */
	private String courseId;
	private String scoName;
	private String videoUrl;
	private String lectureUrl;
	/** 排序号 */
	private String showOrder;
	/**
	 * A nullable Boolean, although the setter takes a primitive and so never stores null.
	 */
	private Boolean isChapter;
	/** 最小学习时长（毫秒） */
	private Long minStudyTime;
	/** 视频总时长（毫秒） */
	private Integer totalTime;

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
	/**
	 * Kept as a string, so it is not parsed as a number here.
	 */
	public String getShowOrder() { return showOrder; }
	public void setShowOrder(String showOrder) { this.showOrder = showOrder; }
	public Boolean getIsChapter() { return isChapter; }
	public void setIsChapter(boolean isChapter) { this.isChapter = isChapter; }
	public Long getMinStudyTime() { return minStudyTime; }
	public void setMinStudyTime(Long minStudyTime) { this.minStudyTime = minStudyTime; }
	public Integer getTotalTime() { return totalTime; }
	/**
	 * In milliseconds, an Integer holds at most 2147483647, which is about 24.8 days of video.
	 */
	public void setTotalTime(Integer totalTime) { this.totalTime = totalTime; }
}
