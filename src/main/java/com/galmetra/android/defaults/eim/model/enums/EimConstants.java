package com.galmetra.android.defaults.eim.model.enums;

/**
 * 沟通模块常量
 */
public class EimConstants {

	/** 消息状态：成功 */
	public static final int MSG_STATE_SUCCESS = 1;
	/** 消息状态：失败 */
	public static final int MSG_STATE_FAILED = 2;
}
