/*
 * Identifies the calling screen; only the constant names carry meaning.
 */
package com.galmetra.android.defaults.common.model.enums;

/**
 * 打开页面时标明从哪个页面进入（通过 Intent 的 "previous_type_name" 等传递其名称）
 */
public enum PreviousType {
	TamActionManageActivity,
	EimSelectContactsActivity
}
