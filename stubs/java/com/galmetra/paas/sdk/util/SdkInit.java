// Stand-in for the maker's open-platform SDK (com.galmetra.paas.sdk): SDK start-up.
package com.galmetra.paas.sdk.util;

public class SdkInit {

	/** 应用启动时调用（需先设置 SdkContext.context）：清除上次运行留下的会话属性，服务地址取自设置 openServerName */
	public void initSdk() {
		if (SdkContext.context == null) {
			throw new IllegalStateException("请先设置SdkContext.context");
		}
		SdkContext.attributes.clear();
		SdkContext.openServerName = System.getProperty("openServerName", SdkContext.openServerName);
	}
}
