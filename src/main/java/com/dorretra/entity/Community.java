package com.dorretra.entity;

/**
* 描述：小区(城市,区县,小区,楼号,门牌号)
*/ 
public class Community {
	private String name;
	private String communityId;
	private String city;
	private String county;
	private String propertyPhone;
	private String buildingId;
	private String floornum;
	private String houseId;
	private String doornum;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCommunityId() {
		return communityId;
	}
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public String getPropertyPhone() {
		return propertyPhone;
	}
	public void setPropertyPhone(String propertyPhone) {
		this.propertyPhone = propertyPhone;
	}
	public String getBuildingId() {
		return buildingId;
	}
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
	public String getFloornum() {
		return floornum;
	}
	public void setFloornum(String floornum) {
		this.floornum = floornum;
	}
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getDoornum() {
		return doornum;
	}
	public void setDoornum(String doornum) {
		this.doornum = doornum;
	}
}
