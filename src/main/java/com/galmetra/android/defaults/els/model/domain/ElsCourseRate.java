/*
 * One company's completion rate; ElsCourseRateDao builds it from the user's corp code and saves it
 * with saveOrReplace.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 公司的课程学习完成比率（表els_course_rate，每个公司一条）
 */
public class ElsCourseRate {
	private String corpCode;
	/**
	 * Nullable, and stored exactly as passed to the DAO.
	 */
	private Float courseRate;

	public String getCorpCode() { return corpCode; }
	public void setCorpCode(String corpCode) { this.corpCode = corpCode; }
	public Float getCourseRate() { return courseRate; }
	public void setCourseRate(Float courseRate) { this.courseRate = courseRate; }
}
