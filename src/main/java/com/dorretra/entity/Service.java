package com.dorretra.entity;

/**
* 描述：服务及服务评价
*/ 
public class Service {
	private String serviceId;
	private String serviceName;
	private String serviceTypeId;
	private String serviceTypeName;
	private String servicePrice;
	private String providerName;
	private String providerId;
	private String providerPhone;
	private String providerStatus;
	private String beginTime;
	private String stopTime;
	private String orderCount;
	private String photo;
	private String description;
	private String status;
	private String qualityPoint;
	private String attitudePoint;
	private String userName;
	private String userPhoto;
	private String evaluationContent;
	private String evaluationTime;

	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}
	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}
	public String getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}
	public void setProviderPhone(String providerPhone) {
		this.providerPhone = providerPhone;
	}
	public void setProviderStatus(String providerStatus) {
		this.providerStatus = providerStatus;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getQualityPoint() {
		return qualityPoint;
	}
	public void setQualityPoint(String qualityPoint) {
		this.qualityPoint = qualityPoint;
	}
	public String getAttitudePoint() {
		return attitudePoint;
	}
	public void setAttitudePoint(String attitudePoint) {
		this.attitudePoint = attitudePoint;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public String getEvaluationContent() {
		return evaluationContent;
	}
	public void setEvaluationContent(String evaluationContent) {
		this.evaluationContent = evaluationContent;
	}
	public String getEvaluationTime() {
		return evaluationTime;
	}
	public void setEvaluationTime(String evaluationTime) {
		this.evaluationTime = evaluationTime;
	}
}
