/*
 * Holds one sales record: plan, feat and real figures at year, quarter and month level,
 * current-period figures, ratios, additions, two timestamps and a worker. All amounts are plain
 * int fields that default to 0, and every setter stores its argument unchanged, so nothing here
 * derives one level from another. Callers that fill monthly figures must set the quarter and year
 * fields themselves; for example planQuarter2 equals planMonth4 + planMonth5 + planMonth6 only if
 * the caller writes that sum.
 */
package com.dalrara.execution.data;

import java.io.Serializable;

public class SaleInfo implements Serializable {
	
	/**
	 * Fixed stream id; altering it, or the field types, makes previously serialized records fail
	 * to load.
	 */
	private static final long serialVersionUID = 20140416110100L;
	
	/**
	 * year is reached only through getSaleYear and setSaleYear, and is a separate field from
	 * planYear, realYear and featYear.
	 */
	private int saleId;
	private int year;
	/**
	 * Yearly totals for the three series are set independently of the quarter and month fields
	 * below.
	 */
	private int planYear;
	private int realYear;
	private int featYear;
	
	/**
	 * Quarter fields are numbered 1 to 4 with no array, so code walking quarters must call each
	 * accessor by name; with no index there is no bounds check either.
	 */
	private int planQuarter1;
	private int planQuarter2;
	private int planQuarter3;
	private int planQuarter4;
	
	private int featQuarter1;
	private int featQuarter2;
	private int featQuarter3;
	private int featQuarter4;
	
	private int realQuarter1;
	private int realQuarter2;
	private int realQuarter3;
	private int realQuarter4;
	
	/**
	 * Twelve separate monthly fields per series; a month outside 1 to 12 has no accessor at all.
	 * Summing them into an int can overflow past 2,147,483,647: twelve months of 200,000,000 each
	 * give 2,400,000,000, which wraps negative, so large totals need long arithmetic in the
	 * caller.
	 */
	private int planMonth1;
	private int planMonth2;
	private int planMonth3;
	private int planMonth4;
	private int planMonth5;
	private int planMonth6;
	private int planMonth7;
	private int planMonth8;
	private int planMonth9;
	private int planMonth10;
	private int planMonth11;
	private int planMonth12;
	
	private int realMonth1;
	private int realMonth2;
	private int realMonth3;
	private int realMonth4;
	private int realMonth5;
	private int realMonth6;
	private int realMonth7;
	private int realMonth8;
	private int realMonth9;
	private int realMonth10;
	private int realMonth11;
	private int realMonth12;
	
	private int featMonth1;
	private int featMonth2;
	private int featMonth3;
	private int featMonth4;
	private int featMonth5;
	private int featMonth6;
	private int featMonth7;
	private int featMonth8;
	private int featMonth9;
	private int featMonth10;
	private int featMonth11;
	private int featMonth12;
	
	/**
	 * Current-quarter and current-month figures are stored values, not looked up from the quarter
	 * or month fields, so they can disagree with, say, featQuarter2 unless the caller keeps them
	 * aligned.
	 */
	private int featCurrentQuarter;
	private int featCurrentMonth;
	
	private int realCurrentQuarter;
	private int realCurrentMonth;

	/**
	 * Ratios are floats, which keep about seven significant digits, so a stored value such as 0.1
	 * is only approximate and should be compared with a tolerance.
	 */
	private float realRatio;
	private float featRatio;
	
	/**
	 * realAdd and featAdd are set by callers; this class does not compute them from other fields.
	 */
	private int realAdd;
	private int featAdd;
	
	/**
	 * Timestamps are kept as strings in whatever format the caller supplies; no parsing or
	 * ordering is done here.
	 */
	private String realTimeStamp;
	private String featTimeStamp;
	
	/**
	 * Serializing a SaleInfo also serializes this worker object, which therefore must be
	 * serializable itself when not null.
	 */
	private UserInfo workerInfo;

	public void setWorkerInfo(UserInfo info) {
		workerInfo = info;
	}
	public UserInfo getWorkerInfo() {
		return workerInfo;
	}
	
	public void setSaleId(int id) {
		saleId = id;
	}
	public int getSaleId() {
		return saleId;
	}
	
	/**
	 * Accessors for the year field use the SaleYear name, so bean-style tools expose it as
	 * saleYear.
	 */
	public void setSaleYear(int year) {
		this.year = year;
	}
	public int getSaleYear() {
		return this.year;
	}
	
	public void setPlanYear(int year) {
		planYear = year;
	}
	public int getPlanYear() {
		return planYear;
	}
	
	public void setRealYear(int year) {
		realYear = year;
	}
	public int getRealYear() {
		return realYear;
	}
	
	public void setFeatYear(int year) {
		featYear = year;
	}
	public int getFeatYear() {
		return featYear;
	}
	
	/**
	 * Each plan quarter accessor reads or writes exactly one field with no range check, so
	 * negative values are kept as given.
	 */
	public void setPlanQuarter1(int plan) {
		planQuarter1 = plan;
	}
	public int getPlanQuarter1() {
		return planQuarter1;
	}
	
	public void setPlanQuarter2(int plan) {
		planQuarter2 = plan;
	}
	public int getPlanQuarter2() {
		return planQuarter2;
	}
	
	public void setPlanQuarter3(int plan) {
		planQuarter3 = plan;
	}
	public int getPlanQuarter3() {
		return planQuarter3;
	}
	
	public void setPlanQuarter4(int plan) {
		planQuarter4 = plan;
	}
	public int getPlanQuarter4() {
		return planQuarter4;
	}
	
	public void setFeatQuarter1(int feat) {
		featQuarter1 = feat;
	}
	public int getFeatQuarter1() {
		return featQuarter1;
	}
	
	public void setFeatQuarter2(int feat) {
		featQuarter2 = feat;
	}
	public int getFeatQuarter2() {
		return featQuarter2;
	}
	
	public void setFeatQuarter3(int feat) {
		featQuarter3 = feat;
	}
	public int getFeatQuarter3() {
		return featQuarter3;
	}
	
	public void setFeatQuarter4(int feat) {
		featQuarter4 = feat;
	}
	public int getFeatQuarter4() {
		return featQuarter4;
	}
	
	public void setRealQuarter1(int real) {
		realQuarter1 = real;
	}
	public int getRealQuarter1() {
		return realQuarter1;
	}
	
	public void setRealQuarter2(int real) {
		realQuarter2 = real;
	}
	public int getRealQuarter2() {
		return realQuarter2;
	}
	
	public void setRealQuarter3(int real) {
		realQuarter3 = real;
	}
	public int getRealQuarter3() {
		return realQuarter3;
	}
	
	public void setRealQuarter4(int real) {
		realQuarter4 = real;
	}
	public int getRealQuarter4() {
		return realQuarter4;
	}
	
	/**
	 * Ratio setters accept any float, including NaN and negatives, since nothing validates them.
	 */
	public void setRealRatio(float ratio) {
		realRatio = ratio;
	}
	public float getRealRatio() {
		return realRatio;
	}
	
	public void setFeatRatio(float ratio) {
		featRatio = ratio;
	}
	public float getFeatRatio() {
		return featRatio;
	}
	
	public void setRealAdd(int add) {
		realAdd = add;
	}
	public int getRealAdd() {
		return realAdd;
	}
	
	public void setFeatAdd(int add) {
		featAdd = add;
	}
	public int getFeatAdd() {
		return featAdd;
	}
	
	public void setRealTimeStamp(String timeStamp) {
		realTimeStamp = timeStamp;
	}
	public String getRealTimeStamp() {
		return realTimeStamp;
	}
	
	public void setFeatTimeStamp(String timeStamp) {
		featTimeStamp = timeStamp;
	}
	public String getFeatTimeStamp() {
		return featTimeStamp;
	}
	
	/**
	 * Monthly setters are grouped before their getters and pair by number, so setPlanMonth5 and
	 * getPlanMonth5 share planMonth5.
	 */
	public void setPlanMonth1(int plan) {
		planMonth1 = plan;
	}
	public void setPlanMonth2(int plan) {
		planMonth2 = plan;
	}
	public void setPlanMonth3(int plan) {
		planMonth3 = plan;
	}
	public void setPlanMonth4(int plan) {
		planMonth4 = plan;
	}
	public void setPlanMonth5(int plan) {
		planMonth5 = plan;
	}
	public void setPlanMonth6(int plan) {
		planMonth6 = plan;
	}
	public void setPlanMonth7(int plan) {
		planMonth7 = plan;
	}
	public void setPlanMonth8(int plan) {
		planMonth8 = plan;
	}
	public void setPlanMonth9(int plan) {
		planMonth9 = plan;
	}
	public void setPlanMonth10(int plan) {
		planMonth10 = plan;
	}
	public void setPlanMonth11(int plan) {
		planMonth11 = plan;
	}
	public void setPlanMonth12(int plan) {
		planMonth12 = plan;
	}
	
	public int getPlanMonth1() {
		return planMonth1;
	}
	public int getPlanMonth2() {
		return planMonth2;
	}
	public int getPlanMonth3() {
		return planMonth3;
	}
	public int getPlanMonth4() {
		return planMonth4;
	}
	public int getPlanMonth5() {
		return planMonth5;
		
	}
	public int getPlanMonth6() {
		return planMonth6;
	}
	public int getPlanMonth7() {
		return planMonth7;
	}
	public int getPlanMonth8() {
		return planMonth8;
	}
	public int getPlanMonth9() {
		return planMonth9;
	}
	public int getPlanMonth10() {
		return planMonth10;
	}
	public int getPlanMonth11() {
		return planMonth11;
	}
	public int getPlanMonth12() {
		return planMonth12;
	}
	
	/**
	 * Real monthly values follow the same one-field-per-month pattern; changing one month leaves
	 * realQuarter fields and realYear untouched.
	 */
	public void setRealMonth1(int real) {
		realMonth1 = real;
	}
	public void setRealMonth2(int real) {
		realMonth2 = real;
	}
	public void setRealMonth3(int real) {
		realMonth3 = real;
	}
	public void setRealMonth4(int real) {
		realMonth4 = real;
	}
	public void setRealMonth5(int real) {
		realMonth5 = real;
	}
	public void setRealMonth6(int real) {
		realMonth6 = real;
	}
	public void setRealMonth7(int real) {
		realMonth7 = real;
	}
	public void setRealMonth8(int real) {
		realMonth8 = real;
	}
	public void setRealMonth9(int real) {
		realMonth9 = real;
	}
	public void setRealMonth10(int real) {
		realMonth10 = real;
	}
	public void setRealMonth11(int real) {
		realMonth11 = real;
	}
	public void setRealMonth12(int real) {
		realMonth12 = real;
	}
	
	public int getRealMonth1() {
		return realMonth1;
	}
	public int getRealMonth2() {
		return realMonth2;
	}
	public int getRealMonth3() {
		return realMonth3;
	}
	public int getRealMonth4() {
		return realMonth4;
		
	}
	public int getRealMonth5() {
		return realMonth5;
	}
	public int getRealMonth6() {
		return realMonth6;
	}
	public int getRealMonth7() {
		return realMonth7;
	}
	public int getRealMonth8() {
		return realMonth8;
	}
	public int getRealMonth9() {
		return realMonth9;
	}
	public int getRealMonth10() {
		return realMonth10;
	}
	public int getRealMonth11() {
		return realMonth11;
	}
	public int getRealMonth12() {
		return realMonth12;
	}

	/**
	 * Feat monthly values are likewise independent of featQuarter1 to featQuarter4 and featYear.
	 */
	public void setFeatMonth1(int feat) {
		featMonth1 = feat;
	}
	public void setFeatMonth2(int feat) {
		featMonth2 = feat;
	}
	public void setFeatMonth3(int feat) {
		featMonth3 = feat;
	}
	public void setFeatMonth4(int feat) {
		featMonth4 = feat;
	}
	public void setFeatMonth5(int feat) {
		featMonth5 = feat;
	}
	public void setFeatMonth6(int feat) {
		featMonth6 = feat;
	}
	public void setFeatMonth7(int feat) {
		featMonth7 = feat;
	}
	public void setFeatMonth8(int feat) {
		featMonth8 = feat;
	}
	public void setFeatMonth9(int feat) {
		featMonth9 = feat;
	}
	public void setFeatMonth10(int feat) {
		featMonth10 = feat;
	}
	public void setFeatMonth11(int feat) {
		featMonth11 = feat;
	}
	public void setFeatMonth12(int feat) {
		featMonth12 = feat;
	}
	
	public int getFeatMonth1() {
		return featMonth1;
	}
	public int getFeatMonth2() {
		return featMonth2;
	}
	public int getFeatMonth3() {
		return featMonth3;
	}
	public int getFeatMonth4() {
		return featMonth4;
		
	}
	public int getFeatMonth5() {
		return featMonth5;
	}
	public int getFeatMonth6() {
		return featMonth6;
	}
	public int getFeatMonth7() {
		return featMonth7;
	}
	public int getFeatMonth8() {
		return featMonth8;
	}
	public int getFeatMonth9() {
		return featMonth9;
	}
	public int getFeatMonth10() {
		return featMonth10;
	}
	public int getFeatMonth11() {
		return featMonth11;
	}
	public int getFeatMonth12() {
		return featMonth12;
	}
	
	/**
	 * Current-period accessors are plain stores, so setting featCurrentMonth does not alter any
	 * featMonth field.
	 */
	public void setFeatCurrentQuarter(int quarter) {
		featCurrentQuarter = quarter;
	}
	public int getFeatCurrentQuarter() {
		return featCurrentQuarter;
	}
	
	public void setFeatCurrentMonth(int month) {
		featCurrentMonth = month;
	}
	public int getFeatCurrentMonth() {
		return featCurrentMonth;
	}
	
	public void setRealCurrentQuarter(int quarter) {
		realCurrentQuarter = quarter;
	}
	public int getRealCurrentQuarter() {
		return realCurrentQuarter;
	}
	
	public void setRealCurrentMonth(int month) {
		realCurrentMonth = month;
	}
	public int getRealCurrentMonth() {
		return realCurrentMonth;
	}
}
