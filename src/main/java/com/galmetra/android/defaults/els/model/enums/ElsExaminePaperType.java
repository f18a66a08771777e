/*
 * An enum of exam paper types with a single constant.
 */
package com.galmetra.android.defaults.els.model.enums;

/**
 * 课程考试的试卷类型
 */
public enum ElsExaminePaperType {
	EXMINE_PAPER
}
