/*
 * Plain data holder for one offline activity from TamService.listUserActivities. TamMainActivity
 * reads it to build list rows and to choose between the manage screen and the my-activity screen.
 */
package com.galmetra.android.defaults.tam.model.domain;

/**
 * 线下活动
 */
public class ActivityInfo {

	private String activityId;

	private String activityName;

	/** 活动负责人的用户ID，多个时以逗号分隔 */
	private String chargePersonid;

	/** 活动群组ID */
	private String groupId;

	/**
	 * Status text as the service sends it. Nothing here restricts its values.
	 */
	private String status;

	/** 是否微活动 */
	private boolean mircoSet;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	/**
	 * Returned raw. TamMainActivity.isChargePerson splits it on commas and trims each part before
	 * comparing.
	 */
	public String getChargePersonid() {
		return chargePersonid;
	}

	public void setChargePersonid(String chargePersonid) {
		this.chargePersonid = chargePersonid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean getMircoSet() {
		return mircoSet;
	}

	public void setMircoSet(boolean mircoSet) {
		this.mircoSet = mircoSet;
	}
}
