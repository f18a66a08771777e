/*
 * The per-user course record whose existence is what makes a course appear among MyCourseDao's
 * chosen courses.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 用户的课程学习记录（表els_course_study_record，每个用户每门课一条）
 */
public class ElsCourseStudyRecord {
	/**
	 * MyCourseDao.saveOrReplaceCourseStudyRecord fills this from ApplicationContext when it is
	 * null.
	 */
	private String userId;
	private String courseId;
	/** 当前学习步骤，ElsStep的名称 */
	private String currentStep;
	/** 获得课程的方式（自选、指派等） */
	private String obtainedWay;
	/** 学习进度（百分比） */
	private Float studyRate;
	/** 累计学习时长（毫秒） */
	private Long studyTime;
	/**
	 * Float here, while ElsCourse keeps score as a Double; modifyScore fills it from the course
	 * score when it is null.
	 */
	private Float score;
	/**
	 * Orders MyCourseDao's listings newest first, with null counted as 0.
	 */
	private Long lastStudyTime;
	/** 是否有查看权限 */
	private Boolean purview;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getCurrentStep() { return currentStep; }
	public void setCurrentStep(String currentStep) { this.currentStep = currentStep; }
	public String getObtainedWay() { return obtainedWay; }
	public void setObtainedWay(String obtainedWay) { this.obtainedWay = obtainedWay; }
	/**
	 * Returns null when unset, unlike ElsCourse.getStudyRate, which defaults to 0.
	 */
	public Float getStudyRate() { return studyRate; }
	public void setStudyRate(Float studyRate) { this.studyRate = studyRate; }
	public Long getStudyTime() { return studyTime; }
	public void setStudyTime(Long studyTime) { this.studyTime = studyTime; }
	public Float getScore() { return score; }
	public void setScore(Float score) { this.score = score; }
	public Long getLastStudyTime() { return lastStudyTime; }
	public void setLastStudyTime(Long lastStudyTime) { this.lastStudyTime = lastStudyTime; }
	public Boolean getPurview() { return purview; }
	public void setPurview(Boolean purview) { this.purview = purview; }
}
