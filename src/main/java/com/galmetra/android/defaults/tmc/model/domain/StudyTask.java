/*
 * Plain data holder for one today task, with no logic beyond its getters and setters. It carries a
 * display name, an optional cover, and a type string. The type tells which of the three target ids
 * (course, exam or survey) points at the thing to open.
 */
package com.galmetra.android.defaults.tmc.model.domain;

/**
 * 今日任务：按类型（TodayTaskType 的名称）指向一门课程、一场考试或一份调查
 */
public class StudyTask {

	private String id;
	/** 任务类型，TodayTaskType 的名称 */
	private String type;
	/** 任务名称 */
	private String taskName;
	/** 封面图片地址，可为空 */
	private String coverPath;
	/** MICRO 类型的课程ID */
	private String courseId;
	/** EXAM 类型的考试ID */
	private String examId;
	/** QUES 类型的调查ID */
	private String surveyId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
}
