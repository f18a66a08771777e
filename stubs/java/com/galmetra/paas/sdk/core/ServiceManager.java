// Stand-in for the maker's open-platform SDK (com.galmetra.paas.sdk): hands out the service object
// registered in process for a service interface (no remote server exists).
package com.galmetra.paas.sdk.core;

import com.galmetra.paas.sdk.domain.SdkException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

	/** 无法连接服务端（没有登记服务） */
	public static final String HTTP_REQUEST_FAILED = "sdk.http.request.failed";

	private static final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	/** 登记接口 serviceClass 的实现 */
	public static <T> void register(Class<T> serviceClass, T impl) {
		services.put(serviceClass, impl);
	}

	/** 清除所有登记 */
	public static void clear() {
		services.clear();
	}

	/**
	 * 取接口 serviceClass 登记的实现；没有登记时抛出错误码为 sdk.http.request.failed 的 SdkException。
	 */
	public static <T> T getService(Class<T> serviceClass) throws SdkException {
		Object service = services.get(serviceClass);
		if (service == null) {
			throw new SdkException(HTTP_REQUEST_FAILED, "无法连接到服务端：" + serviceClass.getName());
		}
		return serviceClass.cast(service);
	}
}
