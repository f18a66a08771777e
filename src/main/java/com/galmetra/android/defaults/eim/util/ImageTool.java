/*
 * Decodes a drawable resource into a Bitmap with BitmapFactory; resId is unboxed, so a null id
 * throws NullPointerException.
 */
package com.galmetra.android.defaults.eim.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageTool {

	/**
	 * 读取图片资源
	 */
	public static Bitmap getBitmap(Context context, Integer resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
