// Stand-in for the maker's UI/util library (com.galmetra.android.mc): file helpers.
package com.galmetra.android.mc.file;

import java.io.File;

public class FileUtils {

	/**
	 * 删除文件或整个文件夹（含其中所有内容）。路径为空或不存在时返回 false。
	 */
	public static boolean delete(String path) {
		return path != null && path.length() > 0 && delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
