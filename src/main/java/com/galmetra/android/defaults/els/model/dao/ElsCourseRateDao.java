/*
 * Keeps one completion-rate row per company, keyed by the logged-in user's corp code. Both the
 * read and the save derive that key from corpCode(), so a read sees what the last save for the
 * same company stored.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsCourseRate;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

/**
 * 当前公司课程学习完成比率的本地数据操作
 */
public class ElsCourseRateDao {

	/**
	 * Falls back to an empty string when there is no user or no corp code, so the key passed to
	 * MDL is never null.
	 */
	private String corpCode() {
		return ApplicationContext.getUser() == null || ApplicationContext.getUser().getCorpCode() == null ? ""
				: ApplicationContext.getUser().getCorpCode();
	}

	public ElsCourseRate getCurrentCorpCourseRate() {
		String sql = "SELECT * FROM els_course_rate WHERE corp_code = ?";
		return (ElsCourseRate) MDL.getMDL().getEntitie(sql, new String[] { corpCode() }, ElsCourseRate.class);
	}

	public void saveCurrentCorpCourseRate(Float courseRate) {
		// A fresh entity carrying only the corp code and the rate is handed to saveOrReplace.
		ElsCourseRate rate = new ElsCourseRate();
		rate.setCorpCode(corpCode());
		rate.setCourseRate(courseRate);
		MDL.getMDL().saveOrReplace(rate);
	}
}
