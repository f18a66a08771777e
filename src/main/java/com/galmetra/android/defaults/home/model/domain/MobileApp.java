/*
 * Plain data holder for one app entry. It carries identity, display name and icon, menu and square
 * placement with their sort orders, platform flags, download info, reminder count and audit
 * fields. Every accessor only reads or writes its field; none validates or converts.
 */
package com.galmetra.android.defaults.home.model.domain;

import java.util.Date;
import java.util.Map;

/**
 * Flags and counts use wrapper types, so any of them may be null, and a caller that unboxes one
 * must handle that.
 */
public class MobileApp {

	/** 应用id */
	private String appId;
	/** 应用code */
	private String appCode;
	/** 应用名称 */
	private String appName;
	/** 应用icon */
	private String appIcon;
	/** 是否有统一index页面 */
	private Boolean existIndex;
	/** 是否在左侧菜单里 */
	private Boolean leftMenu;
	/** 是否显示在应用广场 */
	private Boolean appSquare;
	/** 菜单排序 */
	private Integer leftMenuOrder;
	/** 广场排序 */
	private Integer appSquareOrder;
	/** 应用类型，如OTHER其他，LIGHT_APP轻量级应用 **/
	private String appType;
	/** 是否安卓端主应用 **/
	private Boolean androidApp;
	/** ios是否为主应用 */
	private Boolean iosApp;
	/** ios的URL Schemes */
	private String iosUrlSchemes;
	/** ios的URL标识 */
	private String iosUrlIdentifier;
	/** APK */
	private String apkId;
	/** 企业ID */
	private String corpCode;
	/** 更新包地址 */
	private String apkDownloadUrl;
	/** 是否单点登录*/
	private Boolean singleSignOn;


	/** 统计使用人数 */
	private Integer userCount;

	/** 提醒数显示 */
	private String countStr;

	/**
	 * 扩展的map
	 */
	private Map<String, Object> extMap;

	/** 提醒数 */
	private Integer notify;

	/**
	 * 默认内置app的MD5签名
	 */
	private String defaultAppMd5;

	/** 创建时间 */
	private Date createTime;
	/** 创建人 */
	private String createBy;
	/** 上次修改时间 */
	private Date lastModifyTime;
	/** 上次修改人 */
	private String lastModifyBy;
	/** 更新时间 */
	private Long optTime;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * In `AppDao`, this code is compared against `AppCode` enum names when filtering, and serves
	 * as the `app_code` key in its SQL.
	 */
	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getIosUrlSchemes() {
		return iosUrlSchemes;
	}

	public void setIosUrlSchemes(String iosUrlSchemes) {
		this.iosUrlSchemes = iosUrlSchemes;
	}

	public String getIosUrlIdentifier() {
		return iosUrlIdentifier;
	}

	public void setIosUrlIdentifier(String iosUrlIdentifier) {
		this.iosUrlIdentifier = iosUrlIdentifier;
	}

	/**
	 * Backed by the `iosAppId` field declared further down the class.
	 */
	public String getIosAppId() {
		return iosAppId;
	}

	public void setIosAppId(String iosAppId) {
		this.iosAppId = iosAppId;
	}

	public String getApkId() {
		return apkId;
	}

	public void setApkId(String apkId) {
		this.apkId = apkId;
	}

	public String getApkDownloadUrl() {
		return apkDownloadUrl;
	}

	public void setApkDownloadUrl(String apkDownloadUrl) {
		this.apkDownloadUrl = apkDownloadUrl;
	}

	/**
	 * 是否有统一index页面
	 * 
	 * @return
	 */
	public Boolean getExistIndex() {
		return existIndex;
	}

	public void setExistIndex(Boolean existIndex) {
		this.existIndex = existIndex;
	}

	/**
	 * 是否显示在左侧菜单
	 * 
	 * @return
	 */
	public Boolean getLeftMenu() {
		return leftMenu;
	}

	public void setLeftMenu(Boolean leftMenu) {
		this.leftMenu = leftMenu;
	}

	/**
	 * 是否显示在广场
	 * 
	 * @return
	 */
	public Boolean getAppSquare() {
		return appSquare;
	}

	public void setAppSquare(Boolean appSquare) {
		this.appSquare = appSquare;
	}

	public Integer getLeftMenuOrder() {
		return leftMenuOrder;
	}

	public void setLeftMenuOrder(Integer leftMenuOrder) {
		this.leftMenuOrder = leftMenuOrder;
	}

	/**
	 * The `mobile_app` queries in `AppDao` sort rows by this order, ascending.
	 */
	public Integer getAppSquareOrder() {
		return appSquareOrder;
	}

	public void setAppSquareOrder(Integer appSquareOrder) {
		this.appSquareOrder = appSquareOrder;
	}

	/**
	 * `AppDao.getFilterMobileApps()` includes rows whose type is OTHER or LIGHT_APP regardless of
	 * their code.
	 */
	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	/**
	 * ios是否为主应用
	 * 
	 * @return
	 */
	public Boolean getIosApp() {
		return iosApp;
	}

	public void setIosApp(Boolean iosApp) {
		this.iosApp = iosApp;
	}

	/**
	 * 安卓是否位主应用
	 * 
	 * @return
	 */
	public Boolean getAndroidApp() {
		return androidApp;
	}

	public void setAndroidApp(Boolean androidApp) {
		this.androidApp = androidApp;
	}

	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getDefaultAppMd5() {
		return defaultAppMd5;
	}

	public void setDefaultAppMd5(String defaultAppMd5) {
		this.defaultAppMd5 = defaultAppMd5;
	}

	/**
	 * ios app的id
	 */
	private String iosAppId;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getLastModifyBy() {
		return lastModifyBy;
	}

	public void setLastModifyBy(String lastModifyBy) {
		this.lastModifyBy = lastModifyBy;
	}

	public Long getOptTime() {
		return optTime;
	}

	public void setOptTime(Long optTime) {
		this.optTime = optTime;
	}

	/**
	 * A display string kept separately from `notify`; nothing in this class keeps the two in step.
	 */
	public String getCountStr() {
		return countStr;
	}

	public void setCountStr(String countStr) {
		this.countStr = countStr;
	}

	/**
	 * Returns the stored map itself, so a caller's changes to it also change this object.
	 */
	public Map<String, Object> getExtMap() {
		return extMap;
	}

	public void setExtMap(Map<String, Object> extMap) {
		this.extMap = extMap;
	}

	/**
	 * Stored in the `notify` column. `AppDao.clearNotify` sets it to zero, and `updateAppReminder`
	 * writes it from a string count.
	 */
	public Integer getNotify() {
		return notify;
	}

	public void setNotify(Integer notify) {
		this.notify = notify;
	}

	/**
	 * 是否全网单点
	 * @return
	 */
	public Boolean getSingleSignOn() {
		return singleSignOn;
	}

	public void setSingleSignOn(Boolean singleSignOn) {
		this.singleSignOn = singleSignOn;
	}
}
