/*
 * Plain data holder for one promotion banner item: an id, the title shown under the banner, the
 * image URL loaded into its page, and the link opened on tap. The link may be blank, and then a
 * tap does nothing.
 */
package com.galmetra.android.defaults.home.model.domain;

/**
 * 首页推广栏（广告滚动条）的一项
 */
public class PopularizeInfo {

	private String id;
	/** 标题，显示在滚动条下方 */
	private String title;
	/** 图片地址 */
	private String imageUrl;
	/** 点击后打开的链接，可为空 */
	private String linkUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
