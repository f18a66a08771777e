/*
 * Mirrors one els_course_info row as received from the server. MyCourseDao saves it whole, reads
 * allSteps and courseModifyType back by id, and can overwrite those two columns on their own. When
 * the course is saved, stepToNextMap is written out separately as ElsStepInfo rows.
 * MyCourseDao.modifyScore reads score and stepToGetScore straight from the table.
 */
package com.galmetra.android.defaults.els.model.domain;

import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;

import java.util.Map;

/**
 * 课程信息（服务器返回，本地表els_course_info）
 */
public class ElsCourseInfo {
	private String id;
	private String courseTitle;
	/** 课程标准，ElsCourseStandard的名称 */
	private String courseStandard;
	/**
	 * ElsCourse has courseStudyType where this class has courseType.
	 */
	private String courseType;
	private String categoryName;
	private String coverPath;
	private String teacher;
	private String accessUrl;
	private String videoUrl;
	private String templateId;
	private String pageType;
	/**
	 * MyCourseDao.getCourseModifyType and updateCourseModifyType read and replace this column
	 * without touching the rest of the row.
	 */
	private String courseModifyType;
	/** 课程包含的步骤，逗号分隔的ElsStep名称 */
	private String allSteps;
	/** 在哪个步骤获得学分 */
	private String stepToGetScore;
	private String applyStatus;
	private String openDsc;
	/** 最小学习时长（毫秒） */
	private Double minStudyTime;
	/**
	 * modifyScore copies this value into study records whose score is null, and only when it is
	 * not null itself.
	 */
	private Double score;
	private Double avgPoint;
	private Double coursePeriod;
	private Long lastModifyTime;
	private Long lastUploadTime;
	private Boolean needApproval;
	private Boolean courseChanged;
	/** 各步骤是否可跳过 */
	private Map<String, Boolean> stepToNextMap;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCourseTitle() { return courseTitle; }
	public void setCourseTitle(String courseTitle) { this.courseTitle = courseTitle; }
	/**
	 * Same conversion as ElsCourse: a missing or unknown name gives null.
	 */
	public ElsCourseStandard getCourseStandard() { return ElsCourseStandard.of(courseStandard); }
	public void setCourseStandard(String courseStandard) { this.courseStandard = courseStandard; }
	public String getCourseType() { return courseType; }
	public void setCourseType(String courseType) { this.courseType = courseType; }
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
	/**
	 * MyCourseDao.getSqlAllsteps returns this raw string; nothing here splits it.
	 */
	public String getAllSteps() { return allSteps; }
	public void setAllSteps(String allSteps) { this.allSteps = allSteps; }
	/**
	 * modifyScore compares this against the name of ElsStep.COURSE_COURSE_STUDY, so it must hold
	 * the exact enum name.
	 */
	public String getStepToGetScore() { return stepToGetScore; }
	public void setStepToGetScore(String stepToGetScore) { this.stepToGetScore = stepToGetScore; }
	public String getApplyStatus() { return applyStatus; }
	public void setApplyStatus(String applyStatus) { this.applyStatus = applyStatus; }
	public String getOpenDsc() { return openDsc; }
	public void setOpenDsc(String openDsc) { this.openDsc = openDsc; }
	/**
	 * Defaults to 0 when unset, while the setter still accepts null.
	 */
	public Double getMinStudyTime() { return minStudyTime == null ? Double.valueOf(0) : minStudyTime; }
	public void setMinStudyTime(Double minStudyTime) { this.minStudyTime = minStudyTime; }
	/**
	 * No default, unlike ElsCourse.getScore; null means the course has no score.
	 */
	public Double getScore() { return score; }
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
	/**
	 * MyCourseDao hands this map to ElsStepDao, where each entry becomes one ElsStepInfo row for
	 * the current user.
	 */
	public Map<String, Boolean> getStepToNextMap() { return stepToNextMap; }
	public void setStepToNextMap(Map<String, Boolean> stepToNextMap) { this.stepToNextMap = stepToNextMap; }
}
