/*
 * Sets up the app's local database. initMdl reads the schema script from assets as UTF-8 text and
 * hands it to MDL together with the database name. It needs ApplicationCache.context to be set
 * first.
 */
package com.galmetra.android.defaults.util;

import android.content.Context;

import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mdl.core.MDL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 初始化本地数据库：读取 assets/schema.sql 建表。
 */
public class MdlUtil {

	public static final String DB_NAME = "app.db";

	public static final String SCHEMA_FILE = "schema.sql";

	public static void initMdl() {
		Context context = ApplicationCache.context;
		MDL.initMDL(context, DB_NAME, readAsset(context, SCHEMA_FILE));
	}

	private static String readAsset(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until read returns -1, so the whole file is read whatever its
			// size.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so the caller cannot go on as if the schema
			// had been loaded.
			throw new IllegalStateException("读取 " + name + " 失败", e);
		} finally {
			// The stream is closed on every path, and a failure while closing is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
