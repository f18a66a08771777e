/*
 * Holds what the course screens show: course fields joined with the current user's study-record
 * fields, plus the chapter list. Several getters default a missing number to zero, and their
 * setters take primitives, so once a value is set it cannot be cleared back to null.
 */
package com.galmetra.android.defaults.els.model.domain;

import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;

import java.util.List;
import java.util.Map;

/**
 * 界面使用的课程：课程信息加上当前用户的课程学习记录
 */
public class ElsCourse {
	private String id;
	private String courseTitle;
	/** 课程标准，ElsCourseStandard的名称 */
	private String courseStandard;
	/**
	 * ElsCourseInfo carries courseType instead of a field with this name.
	 */
	private String courseStudyType;
	private String categoryName;
	private String coverPath;
	private String teacher;
	private String accessUrl;
	private String videoUrl;
	private String templateId;
	private String pageType;
	private String courseModifyType;
	private String allSteps;
	private String stepToGetScore;
	private String applyStatus;
	private String openDsc;
	/**
	 * Float here, while ElsCourseInfo keeps minStudyTime as a Double.
	 */
	private Float minStudyTime;
	/**
	 * Double here, while ElsCourseStudyRecord keeps score as a Float.
	 */
	private Double score;
	private Double avgPoint;
	private Double coursePeriod;
	private Long lastModifyTime;
	private Long lastUploadTime;
	private Boolean needApproval;
	private Boolean courseChanged;
	/**
	 * Keys are step names and values are the skip flags, the same shape that ElsStepDao turns into
	 * rows.
	 */
	private Map<String, Boolean> stepToNextMap;
	/* 以下来自学习记录 */
	private String currentStep;
	/**
	 * This field and the ones below are filled from the user's study record when a query joins it.
	 */
	private String obtainedWay;
	private Float studyRate;
	private Long studyTime;
	private Long lastStudyTime;
	/** 当前用户是否已选该课程 */
	private boolean chooseCourse;
	private List<ElsSco> scoList;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCourseTitle() { return courseTitle; }
	public void setCourseTitle(String courseTitle) { this.courseTitle = courseTitle; }
	/**
	 * The stored name goes through ElsCourseStandard.of, so a missing or unknown name yields null
	 * instead of throwing.
	 */
	public ElsCourseStandard getCourseStandard() { return ElsCourseStandard.of(courseStandard); }
	public void setCourseStandard(String courseStandard) { this.courseStandard = courseStandard; }
	public String getCourseStudyType() { return courseStudyType; }
	public void setCourseStudyType(String courseStudyType) { this.courseStudyType = courseStudyType; }
	public String getCategoryName() { return categoryName; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
	public String getCoverPath() { return coverPath; }
	public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
	public String getTeacher() { return teacher; }
	public void setTeacher(String teacher) { this.teacher = teacher; }
	public String getAccessUrl() { return accessUrl; }
	public void setAccessUrl(String accessUrl) { this.accessUrl = accessUrl; }
	public String getVideoUrl() { return videoUrl; }
	public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
	public String getTemplateId() { return templateId; }
	public void setTemplateId(String templateId) { this.templateId = templateId; }
	public String getPageType() { return pageType; }
	public void setPageType(String pageType) { this.pageType = pageType; }
	public String getCourseModifyType() { return courseModifyType; }
	public void setCourseModifyType(String courseModifyType) { this.courseModifyType = courseModifyType; }
	public String getAllSteps() { return allSteps; }
	public void setAllSteps(String allSteps) { this.allSteps = allSteps; }
	public String getStepToGetScore() { return stepToGetScore; }
	public void setStepToGetScore(String stepToGetScore) { this.stepToGetScore = stepToGetScore; }
	public String getApplyStatus() { return applyStatus; }
	public void setApplyStatus(String applyStatus) { this.applyStatus = applyStatus; }
	public String getOpenDsc() { return openDsc; }
	public void setOpenDsc(String openDsc) { this.openDsc = openDsc; }
	/** 最小学习时长（毫秒），未设置时为0 */
	public Float getMinStudyTime() { return minStudyTime == null ? Float.valueOf(0) : minStudyTime; }
	/**
	 * Takes a primitive float, so this setter cannot put the field back to null.
	 */
	public void setMinStudyTime(float minStudyTime) { this.minStudyTime = minStudyTime; }
	/** 课程学分，未设置时为0 */
	public Double getScore() { return score == null ? Double.valueOf(0) : score; }
	/**
	 * Accepts null, which getScore then reports as 0.
	 */
	public void setScore(Double score) { this.score = score; }
	public Double getAvgPoint() { return avgPoint; }
	public void setAvgPoint(Double avgPoint) { this.avgPoint = avgPoint; }
	public Double getCoursePeriod() { return coursePeriod; }
	public void setCoursePeriod(Double coursePeriod) { this.coursePeriod = coursePeriod; }
	public Long getLastModifyTime() { return lastModifyTime; }
	public void setLastModifyTime(Long lastModifyTime) { this.lastModifyTime = lastModifyTime; }
	public Long getLastUploadTime() { return lastUploadTime; }
	public void setLastUploadTime(Long lastUploadTime) { this.lastUploadTime = lastUploadTime; }
	public Boolean getNeedApproval() { return needApproval; }
	public void setNeedApproval(Boolean needApproval) { this.needApproval = needApproval; }
	public Boolean getCourseChanged() { return courseChanged; }
	public void setCourseChanged(Boolean courseChanged) { this.courseChanged = courseChanged; }
	public Map<String, Boolean> getStepToNextMap() { return stepToNextMap; }
	public void setStepToNextMap(Map<String, Boolean> stepToNextMap) { this.stepToNextMap = stepToNextMap; }
	public String getCurrentStep() { return currentStep; }
	public void setCurrentStep(String currentStep) { this.currentStep = currentStep; }
	public String getObtainedWay() { return obtainedWay; }
	public void setObtainedWay(String obtainedWay) { this.obtainedWay = obtainedWay; }
	/**
	 * Unboxes with a default of 0, so unlike ElsCourseStudyRecord.getStudyRate it never returns
	 * null.
	 */
	public float getStudyRate() { return studyRate == null ? 0 : studyRate; }
	public void setStudyRate(float studyRate) { this.studyRate = studyRate; }
	/**
	 * Returns 0 when no study time was loaded.
	 */
	public long getStudyTime() { return studyTime == null ? 0 : studyTime; }
	public void setStudyTime(long studyTime) { this.studyTime = studyTime; }
	/**
	 * Stays a nullable Long; MyCourseDao's listing queries treat null as 0 when ordering.
	 */
	public Long getLastStudyTime() { return lastStudyTime; }
	public void setLastStudyTime(Long lastStudyTime) { this.lastStudyTime = lastStudyTime; }
	/**
	 * False unless set; rows read through MyCourseDao's queries select 1 AS choose_course.
	 */
	public boolean isChooseCourse() { return chooseCourse; }
	public void setChooseCourse(boolean chooseCourse) { this.chooseCourse = chooseCourse; }
	public List<ElsSco> getScoList() { return scoList; }
	public void setScoList(List<ElsSco> scoList) { this.scoList = scoList; }
}
