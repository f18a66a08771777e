/*
 * Maps sign-in state names to display labels. getLabel scans every constant and returns the input
 * unchanged, including null, when none matches.
 */
package com.galmetra.android.defaults.tam.model.enums;

/**
 * 签到状态
 */
public enum ActivitySignState {
	SIGN_ING("签到中"), SIGN_END("签到结束"), SIGN_FILED("已归档");

	private final String label;

	ActivitySignState(String label) {
		this.label = label;
	}

	/**
	 * 状态名称对应的中文，未知的状态原样返回
	 */
	public static String getLabel(String name) {
		for (ActivitySignState state : values()) {
			if (state.name().equals(name)) {
				return state.label;
			}
		}
		return name;
	}
}
