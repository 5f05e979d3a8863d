package com.dorretra.entity;

/**
* 描述：积分明细
*/ 
public class Points {
	private String id;
	private String points;
	private String changePoints;
	private String event;
	private String eventTime;
	private String operate;
	private String remark;

	public void setId(String id) {
		this.id = id;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getChangePoints() {
		return changePoints;
	}
	public void setChangePoints(String changePoints) {
		this.changePoints = changePoints;
	}
	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public String getEventTime() {
		return eventTime;
	}
	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
