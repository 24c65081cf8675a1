/*
 * Serializable holder for one app reward task. Each field is public and also has a getter and
 * setter, so both routes reach the same state, and neither validates nor copies values. Times and
 * counts stay as text for callers to parse.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class RewardTaskAppEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String title_imageUrl;
	public String appName;
	public String content;
	public String UserNum;
	public String rewardway;
	public String startTime;
	public String endTime;
	public String id;
	public String task_id;
	public String namekey;
	public String version;
	public String imgs;
	public String typeString;
	public String imgprefix;
	/**
	 * Day count kept as text like the rest; it has accessors but is the only field that toString
	 * leaves out.
	 */
	public String DayNum;

	public String getDayNum() {
		return DayNum;
	}

	public void setDayNum(String DayNum) {
		this.DayNum = DayNum;
	}

	public String getTitle_imageUrl() {
		return title_imageUrl;
	}

	public void setTitle_imageUrl(String title_imageUrl) {
		this.title_imageUrl = title_imageUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserNum() {
		return UserNum;
	}

	/**
	 * The parameter differs from the field only by case, so the unqualified assignment still
	 * targets UserNum.
	 */
	public void setUserNum(String userNum) {
		UserNum = userNum;
	}

	public String getRewardway() {
		return rewardway;
	}

	public void setRewardway(String rewardway) {
		this.rewardway = rewardway;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getNamekey() {
		return namekey;
	}

	public void setNamekey(String namekey) {
		this.namekey = namekey;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public String getImgprefix() {
		return imgprefix;
	}

	public void setImgprefix(String imgprefix) {
		this.imgprefix = imgprefix;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	@Override
	public String toString() {
		// Builds a one-line, bracketed dump of every field in declaration order except DayNum, for
		// use in logs.
		return "RewardTaskAppEntity [title_imageUrl=" + title_imageUrl + ", appName=" + appName + ", content=" + content
				+ ", UserNum=" + UserNum + ", rewardway=" + rewardway + ", startTime=" + startTime + ", endTime="
				+ endTime + ", id=" + id + ", task_id=" + task_id + ", namekey=" + namekey + ", version=" + version
				+ ", imgs=" + imgs + ", typeString=" + typeString + ", imgprefix=" + imgprefix + "]";
	}
}
