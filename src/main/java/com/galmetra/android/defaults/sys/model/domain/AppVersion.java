/*
 * Plain data holder for the latest client version that AppService returns. It carries the version
 * string, release notes, download URL and whether the upgrade is forced.
 */
package com.galmetra.android.defaults.sys.model.domain;

/**
 * 客户端版本信息
 */
public class AppVersion {

	/** 版本号，如2.1.0 */
	private String version;
	/** 更新内容 */
	private String releaseNotes;
	/** 安装包下载地址 */
	private String url;
	/** 是否强制更新 */
	private Boolean forceUpgrade;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getReleaseNotes() {
		return releaseNotes;
	}

	public void setReleaseNotes(String releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * This is a boxed Boolean and can be null when the value is left unset, so unboxing it
	 * directly would throw.
	 */
	public Boolean getForceUpgrade() {
		return forceUpgrade;
	}

	public void setForceUpgrade(Boolean forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}
}
