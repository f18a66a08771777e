/*
 * Names are stored as text, so renaming a constant makes stored rows fail in valueOf.
 */
package com.galmetra.android.defaults.els.model.enums;

/**
 * 章节视频的下载状态
 */
public enum DownloadState {
	UN_DOWNLOAD, DOWNLOADING, PAUSE, DONE
}
