/*
 * Lookup by name through of() returns null instead of throwing.
 */
package com.galmetra.android.defaults.els.model.enums;

/**
 * 课程标准（课件类型）
 */
public enum ElsCourseStandard {
	ONESCREEN, TWOSCREEN, THREESCREEN, ONLINEPACKAGE, ONLINEDOC, OLINEURL, KUAIKE, SCORM12, SCORM14;

	/** 按名称取值，空或未知名称返回null */
	public static ElsCourseStandard of(String name) {
		// Matching is case-sensitive; for example, "SCORM12" gives SCORM12, while "scorm12" and
		// null give null.
		if (name != null)
			for (ElsCourseStandard s : values())
				if (s.name().equals(name))
					return s;
		return null;
	}
}
