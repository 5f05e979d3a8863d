package com.dorretra.entity;

/**
* 描述：服务订单
*/ 
public class Order {
	private String formId;
	private String formNo;
	private String status;
	private String servicePhoto;
	private String serviceName;
	private String servicePrice;
	private String serviceNumber;
	private String evaluationNumber;
	private String fee;

	public String getFormId() {
		return formId;
	}
	public void setFormId(String formId) {
		this.formId = formId;
	}
	public String getFormNo() {
		return formNo;
	}
	public void setFormNo(String formNo) {
		this.formNo = formNo;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getServicePhoto() {
		return servicePhoto;
	}
	public void setServicePhoto(String servicePhoto) {
		this.servicePhoto = servicePhoto;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	public String getServiceNumber() {
		return serviceNumber;
	}
	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}
	public String getEvaluationNumber() {
		return evaluationNumber;
	}
	public void setEvaluationNumber(String evaluationNumber) {
		this.evaluationNumber = evaluationNumber;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
}
