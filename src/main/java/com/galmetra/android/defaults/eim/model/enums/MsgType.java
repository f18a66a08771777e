/*
 * Two message kinds; EimMessage.msgType itself is a String, not this enum.
 */
package com.galmetra.android.defaults.eim.model.enums;

/**
 * 消息类型：文本、通知（入群等系统提示）
 */
public enum MsgType {
	text, notify
}
