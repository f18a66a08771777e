/*
 * Data holder for one launched sign-in round and, when filled by
 * TamSignManageService.loadSignResults, its per-user results. TamSignManageActivity passes it
 * between screens as a Serializable Intent extra, so its nested UserSignInfo list must serialize
 * too.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 活动中发起的一次签到及其签到结果
 */
public class LaunchSignInfo implements Serializable {

	/**
	 * The fixed id keeps serialized instances readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String signId;

	private String activityId;

	/** 签到状态，取值为 ActivitySignState 的名称 */
	private String status;

	/** 发起时间 */
	private Date createTime;

	/**
	 * Rounds from TamService.listLaunchSignByActivityId carry no results here. Only
	 * loadSignResults fills this list.
	 */
	private List<UserSignInfo> userSignList;

	public String getSignId() {
		return signId;
	}

	public void setSignId(String signId) {
		this.signId = signId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public List<UserSignInfo> getUserSignList() {
		return userSignList;
	}

	public void setUserSignList(List<UserSignInfo> userSignList) {
		this.userSignList = userSignList;
	}
}
