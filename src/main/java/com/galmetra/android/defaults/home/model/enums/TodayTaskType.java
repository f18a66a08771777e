/*
 * Maps a study task's type string to a display label.
 */
package com.galmetra.android.defaults.home.model.enums;

/**
 * 今日任务类型（StudyTask.type 的取值）
 */
public enum TodayTaskType {
	/** 微课 */
	MICRO("微课"),
	/** 考试 */
	EXAM("考试"),
	/** 调查 */
	QUES("调查"),
	/** 慕课 */
	MOOC("慕课"),
	/** 竞赛 */
	RACE("竞赛");

	private final String label;

	TodayTaskType(String label) {
		this.label = label;
	}

	/** 显示名 */
	public String getLabel() {
		return label;
	}

	/** 按名称取类型，未知或为空时返回 null */
	public static TodayTaskType of(String name) {
		for (TodayTaskType type : values()) {
			// Matching is exact and case-sensitive against the constant name, so "EXAM" finds
			// EXAM, while "exam" or null returns null.
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}
}
