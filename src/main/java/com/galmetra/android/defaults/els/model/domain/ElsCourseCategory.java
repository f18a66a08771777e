/*
 * A course category as an id plus a display name, as returned by ElsService.loadCategories.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 课程分类（服务器返回）
 */
public class ElsCourseCategory {
	private String id;
	private String categoryName;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCategoryName() { return categoryName; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
}
