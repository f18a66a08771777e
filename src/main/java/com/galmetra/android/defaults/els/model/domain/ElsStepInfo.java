/*
 * One step's skip flag for one user and course, built from a map entry by ElsStepDao.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 课程步骤是否可跳过（表els_step_info，每个用户每门课每个步骤一条）
 */
public class ElsStepInfo {
	private String userId;
	private String courseId;
	private String stepName;
	private Boolean skipAble;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getStepName() { return stepName; }
	public void setStepName(String stepName) { this.stepName = stepName; }
	/**
	 * May be null when the source map held a null value.
	 */
	public Boolean getSkipAble() { return skipAble; }
	public void setSkipAble(Boolean skipAble) { this.skipAble = skipAble; }
}
