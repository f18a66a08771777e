// Stand-in for the maker's UI/util library (com.galmetra.android.mc): SIM card check.
package com.galmetra.android.mc.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galmetra.android.mc.storage.ApplicationCache;

public class SimUtils {

	/** 设备插有 SIM 卡 */
	public static boolean hasSim() {
		Context context = ApplicationCache.context;
		if (context == null) {
			return false;
		}
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager == null) {
			return false;
		}
		int state = manager.getSimState();
		return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
	}
}
