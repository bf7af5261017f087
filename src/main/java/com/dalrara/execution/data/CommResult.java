/*
 * Pairs an integer result code with a string payload; a fresh instance holds code 0 and null data,
 * and unlike the other beans it is not Serializable.
 */
package com.dalrara.execution.data;

public class CommResult {

	private int resultCode;
	private String resultData; 
	
	public void setResultCode(int code) {
		resultCode = code;
	}
	
	public void setResultData(String data) {
		resultData = data;
	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	public String getResultData() {
		return resultData;
	}
}
