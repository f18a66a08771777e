// Stand-in for the maker's UI/util library (com.galmetra.android.mc): client device type.
package com.galmetra.android.mc.enums;

public enum ClientType {
	ANDROID_PHONE, ANDROID_PAD
}
