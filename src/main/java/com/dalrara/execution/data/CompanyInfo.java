/*
 * Holds one company's details as a serializable bean whose text fields start empty rather than
 * null, so getters return non-null strings unless a caller passes null to a setter.
 */
package com.dalrara.execution.data;

import java.io.Serializable;

public class CompanyInfo implements Serializable {

	private static final long serialVersionUID = 20140312162200L;
	
	/**
	 * -1 is the starting value, so a caller can tell an id that was never set from an id of 0.
	 */
	private int companyId = -1;
	private String companyName = "";
	private String companyAddr = "";
	private String companyTel  = "";
	private String companyDesc = "";
	private String companyEmail = "";

	public void setCompanyId(int id) {
		companyId = id;
	}
	public int getCompanyId() {
		return companyId;
	}
	
	public void setCompanyName(String name) {
		companyName = name;
	}
	public String getCompanyName() {
		return companyName;
	}
	
	/**
	 * Accessor names use Address and Description while the fields use Addr and Desc; bean-style
	 * mapping follows the method names.
	 */
	public void setCompanyAddress(String address) {
		companyAddr = address;
	}
	public String getCompanyAddress() {
		return companyAddr;
	}
	
	public void setCompanyTel(String tel) {
		companyTel = tel;
	}
	public String getCompanyTel() {
		return companyTel;
	}
	
	public void setCompanyDescription(String description) {
		companyDesc = description;
	}
	public String getCompanyDescription() {
		return companyDesc;
	}
	
	public void setCompanyEmail(String email) {
		companyEmail = email;
	}
	public String getCompanyEmail() {
		return companyEmail;
	}
}
