/*
 * Manages per-user chapter video download records and the files they point to. Deleting a course
 * first reads the current user's rows for it, because the local file paths exist only in those
 * rows, and then removes the files and the rows.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.io.File;
import java.util.List;

/**
 * 章节视频下载记录的本地数据操作
 */
public class ElsDownloadDao {

	/** 当前用户某一课程的下载记录 */
	public List<ElsScoDownload> getUserCourseDownload(String courseId) {
		String sql = "SELECT * FROM els_sco_download WHERE user_id = ? AND course_id = ?";
		return MDL.getMDL().getEntities(sql, new String[] { ApplicationContext.getUserId(), courseId }, ElsScoDownload.class);
	}

	/** 删除当前用户某一课程的下载记录及已下载的文件 */
	public void deleteDownloadCourse(String courseId) {
		// Files are removed before the rows; deleting the rows first would lose the paths needed
		// to find the files.
		for (ElsScoDownload download : getUserCourseDownload(courseId)) {
			if (download.getVideoLocalPath() != null)
				new File(download.getVideoLocalPath()).delete();
		}
		MDL.getMDL().execSql("DELETE FROM els_sco_download WHERE user_id = ? AND course_id = ?",
				new String[] { ApplicationContext.getUserId(), courseId });
	}

	/** 把停留在“下载中”的记录改为暂停 */
	public void pauseDownloading() {
		// There is no user_id condition, so every user's DOWNLOADING rows become PAUSE; states are
		// compared by their enum names stored as text.
		MDL.getMDL().execSql("UPDATE els_sco_download SET download_state = ? WHERE download_state = ?",
				new String[] { DownloadState.PAUSE.name(), DownloadState.DOWNLOADING.name() });
	}
}
