/*
 * A search keyword with its owner and last-use time; ElsCourseSearchDao lists these newest first.
 */
package com.galmetra.android.defaults.els.model.domain;

import java.util.Date;

/**
 * 课程搜索历史关键字（表els_course_search_key，每个用户每个关键字一条）
 */
public class ElsCourseSearchKey {
	private String userId;
	private String name;
	/** 最后使用时间（毫秒） */
	private Long lastTime;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	/**
	 * The time is kept as epoch milliseconds and wrapped in a new Date on every read, so changing
	 * a returned Date does not alter the entry; null maps to null both ways.
	 */
	public Date getLastTime() { return lastTime == null ? null : new Date(lastTime); }
	public void setLastTime(Date lastTime) { this.lastTime = lastTime == null ? null : lastTime.getTime(); }
}
