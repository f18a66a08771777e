/*
 * Names are stored as text, and modifyScore matches COURSE_COURSE_STUDY by its name.
 */
package com.galmetra.android.defaults.els.model.enums;

/**
 * 课程学习步骤，顺序即学习阶段顺序
 */
public enum ElsStep {
	STUDY_VALUE, COURSE_PRETEST, BEHAVIOR_CHECK, COURSE_COURSE_STUDY, COURSE_EVALUATE, COURSE_EXAM, BEHAVIOR_CONVERT, BEHAVIOR_EVALUATE, STUDY_REPORT
}
