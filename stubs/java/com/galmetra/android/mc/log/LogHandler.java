// Stand-in for the maker's UI/util library (com.galmetra.android.mc): the logger that the app plugs into LoggerUtils.log and SdkContext.log.
package com.galmetra.android.mc.log;

public interface LogHandler {

	/** 记录错误，message 可为 null */
	void error(String message, Throwable e);
}
