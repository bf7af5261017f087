/*
 * Holds one agreement record as a serializable bean: text fields for identity, content, dates,
 * amount and note, plus the related company and two worker objects. Every field starts null, and
 * each setter stores its argument without checks. Serializing an instance also serializes the
 * referenced CompanyInfo and UserInfo objects, so each non-null one must itself be serializable.
 */
package com.dalrara.execution.data;

import java.io.Serializable;

public class AgreementInfo implements Serializable {

	/**
	 * Changing this id makes agreements serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 20140312163400L;
	
	private String agreementId;
	private String agreementName;
	private String agreementContent;
	
	/**
	 * Party ids and the UserInfo objects below are set separately, so nothing keeps agreementFirst
	 * matching firstWorkerInfo; callers must set both.
	 */
	private String agreementFirst;
	private String agreementSecond;
	/**
	 * Times and money stay raw strings, so no format or numeric range is checked here and parsing
	 * is left to readers.
	 */
	private String agreementStartTime;
	private String agreementEndTime;
	private String agreementMoney;
	private String agreementNote;
	private CompanyInfo companyInfo;
	private UserInfo firstWorkerInfo;
	private UserInfo secondWorkerInfo;

	public void setAgreementId(String id) {
		agreementId = id;
	}
	public String getAgreementId() {
		return agreementId;
	}
	
	public void setAgreementName(String name) {
		agreementName = name;
	}
	public String getAgreementName() {
		return agreementName;
	}
	
	public void setAgreementContent(String content) {
		agreementContent = content;
	}
	public String getAgreementContent() {
		return agreementContent;
	}
	
	public void setAgreementFirst(String userId) {
		agreementFirst = userId;
	}
	public String getAgreementFirst() {
		return agreementFirst;
	}
	
	public void setAgreementSecond(String userId) {
		agreementSecond = userId;
	}
	public String getAgreementSecond() {
		return agreementSecond;
	}
	
	public void setAgreementStartTime(String startTime) {
		agreementStartTime = startTime;
	}
	public String getAgreementStartTime() {
		return agreementStartTime;
	}
	
	public void setAgreementEndTime(String endTime) {
		agreementEndTime = endTime;
	}
	public String getAgreementEndTime() {
		return agreementEndTime;
	}
	
	public void setAgreementMoney(String money) {
		agreementMoney = money;
	}
	public String getAgreementMoney() {
		return agreementMoney;
	}
	
	public void setAgreementNote(String note) {
		agreementNote = note;
	}
	public String getAgreementNote() {
		return agreementNote;
	}
	
	public void setCompanyInfo(CompanyInfo info) {
		companyInfo = info;
	}
	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}
	
	public void setFirstWorkerInfo(UserInfo info) {
		firstWorkerInfo = info;
	}
	public UserInfo getFirstWorkerInfo() {
		return firstWorkerInfo;
	}
	
	public void setSecondWorkerInfo(UserInfo info) {
		secondWorkerInfo = info;
	}
	public UserInfo getSecondWorkerInfo() {
		return secondWorkerInfo;
	}
}
