/*
 * Serializable bean for one bill record, with a getter and setter for each field. Every value
 * except flag is stored as a String exactly as set, with no parsing, checks or defaults, so dates,
 * fees and meter readings keep whatever format the caller supplies and are null until set.
 */
package com.dorretra.entity;

import java.io.Serializable;

public class Property implements Serializable {
	/**
	 * The only non-string field; it defaults to false until setFlag is called.
	 */
	private boolean flag;
	/**
	 * Identifier fields below are kept as strings, so comparisons are textual.
	 */
	private String propertycostId;
	private String proprietorId;
	/**
	 * The start and end of the billing period are separate strings; nothing checks their order.
	 */
	private String billStartDate;
	private String billEndDate;
	private String paymentStatus; //支付状态
	private String paymentMethod; //支付方式
	/**
	 * Fee amounts are text, so any arithmetic requires the caller to parse them first.
	 */
	private String propertyFee;
	private String propertyorderId;
	private String orderId;
	private String totalFee;
	/**
	 * Times for creation, payment, import and push are independent strings with no shared format
	 * enforced here.
	 */
	private String createTime;
	private String paymentTime;
	private String importTime;
	private String pushTime;
	private String payableMonth;
	private String paymentType;
	private String invoice;
	private String detailtype;
	/**
	 * The water fields hold a reading id, a level date, last and this month's records, the overall
	 * record and its fee.
	 */
	private String waterId;
	private String levelDate;
	private String lastmonthRecord;
	private String thismonthRecord;
	private String waterRecord;
	private String waterFee;
	/**
	 * Each getter returns the stored value unchanged, including null.
	 */
	public String getDetailtype() {
		return detailtype;
	}
	/**
	 * Each setter overwrites its field with no validation, so empty or null values are accepted.
	 */
	public void setDetailtype(String detailtype) {
		this.detailtype = detailtype;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public String getPropertycostId() {
		return propertycostId;
	}
	public void setPropertycostId(String propertycostId) {
		this.propertycostId = propertycostId;
	}
	public String getProprietorId() {
		return proprietorId;
	}
	public void setProprietorId(String proprietorId) {
		this.proprietorId = proprietorId;
	}
	public String getBillStartDate() {
		return billStartDate;
	}
	public void setBillStartDate(String billStartDate) {
		this.billStartDate = billStartDate;
	}
	public String getBillEndDate() {
		return billEndDate;
	}
	public void setBillEndDate(String billEndDate) {
		this.billEndDate = billEndDate;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public String getPropertyFee() {
		return propertyFee;
	}
	public void setPropertyFee(String propertyFee) {
		this.propertyFee = propertyFee;
	}
	public String getPaymentTime() {
		return paymentTime;
	}
	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}
	public String getImportTime() {
		return importTime;
	}
	public void setImportTime(String importTime) {
		this.importTime = importTime;
	}
	public String getPushTime() {
		return pushTime;
	}
	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}
	public String getPayableMonth() {
		return payableMonth;
	}
	public void setPayableMonth(String payableMonth) {
		this.payableMonth = payableMonth;
	}
	
	public String getPropertyorderId() {
		return propertyorderId;
	}
	public void setPropertyorderId(String propertyorderId) {
		this.propertyorderId = propertyorderId;
	}
	/**
	 * orderId and propertyorderId are separate fields; setting one does not touch the other.
	 */
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getInvoice() {
		return invoice;
	}
	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
	public String getWaterId() {
		return waterId;
	}
	public void setWaterId(String waterId) {
		this.waterId = waterId;
	}
	public String getLevelDate() {
		return levelDate;
	}
	public void setLevelDate(String levelDate) {
		this.levelDate = levelDate;
	}
	public String getLastmonthRecord() {
		return lastmonthRecord;
	}
	public void setLastmonthRecord(String lastmonthRecord) {
		this.lastmonthRecord = lastmonthRecord;
	}
	public String getThismonthRecord() {
		return thismonthRecord;
	}
	public void setThismonthRecord(String thismonthRecord) {
		this.thismonthRecord = thismonthRecord;
	}
	public String getWaterRecord() {
		return waterRecord;
	}
	public void setWaterRecord(String waterRecord) {
		this.waterRecord = waterRecord;
	}
	/**
	 * Water fee is stored apart from propertyFee and totalFee; no field is computed from the
	 * others.
	 */
	public String getWaterFee() {
		return waterFee;
	}
	public void setWaterFee(String waterFee) {
		this.waterFee = waterFee;
	}
}
