/*
 * Shows and edits the signed-in worker's monthly sales plan for the current year, with one text
 * field per month. On open it either queries the server or, when the network is unavailable, loads
 * the plan cached in settingData. Server replies come back to the activity's Handler. Code 600
 * carries query results, which are cached and then shown. Code 601 carries the save result, which
 * closes the screen on success. The field _saleInfo decides whether saving inserts a new row or
 * updates the existing one.
 */
package com.dalrara.execution.sales;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.aidl.CommParseHandler;
import com.dalrara.execution.data.SaleInfo;
import com.dalrara.execution.util.ProcessAssistant;

import java.util.List;

public class SalePlanActivity extends BaseAcitvity {

	private TextView txtYear;
	private ProgressBar progressBar;
	private EditText editMonth1;
	private EditText editMonth2;
	private EditText editMonth3;
	private EditText editMonth4;
	private EditText editMonth5;
	private EditText editMonth6;
	private EditText editMonth7;
	private EditText editMonth8;
	private EditText editMonth9;
	private EditText editMonth10;
	private EditText editMonth11;
	private EditText editMonth12;
	
	/**
	 * Last plan row loaded from the server or the cache. While it is null or from an earlier year,
	 * update() sends an INSERT instead of an UPDATE.
	 */
	private SaleInfo _saleInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView() so that findViewById can resolve the month
		// fields, which initData() later fills.
		setBaseContentView(R.layout.activity_sale_plan);
		initView();
		initData();
	}

	
	private void initView() {
		txtYear = (TextView)findViewById(R.id.txt_year);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		editMonth1 = (EditText)findViewById(R.id.edit_month1);
		editMonth2 = (EditText)findViewById(R.id.edit_month2);
		editMonth3 = (EditText)findViewById(R.id.edit_month3);
		editMonth4 = (EditText)findViewById(R.id.edit_month4);
		editMonth5 = (EditText)findViewById(R.id.edit_month5);
		editMonth6 = (EditText)findViewById(R.id.edit_month6);
		editMonth7 = (EditText)findViewById(R.id.edit_month7);
		editMonth8 = (EditText)findViewById(R.id.edit_month8);
		editMonth9 = (EditText)findViewById(R.id.edit_month9);
		editMonth10 = (EditText)findViewById(R.id.edit_month10);
		editMonth11 = (EditText)findViewById(R.id.edit_month11);
		editMonth12 = (EditText)findViewById(R.id.edit_month12);
	}
	
	private void initData(){
		// Online, the fields are filled later by the 600 reply. Offline, the cached plan for this
		// account's preference tag and user id is shown right away.
		if(settingData.isNetWorkEffect()){
			query();
		}else{
			_saleInfo = settingData.getHisPlanSaleInfoData(currentAccountInfo.getSharePrefTag(), currentAccountInfo.getUserId());
			// refreshData() reads _saleInfo without a null check, so this path expects a plan to
			// have been cached earlier.
			refreshData();
		}
	}
	

	private void query(){
		if(!settingData.isNetWorkEffect()){
			Toast.makeText(this, getString(R.string.network), Toast.LENGTH_SHORT).show();
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		// Joins sales_plan to worker and department and keeps only the current user's row for the
		// current year where is_departure is 1. The result is parsed as a SaleInfo list in the
		// handler.
		String sqlStr = "SELECT * FROM sales_plan t1,worker t2,department t3  WHERE t1.sales_worker_id=t2.worker_id"
				+" AND t2.att_department_id = t3.department_id AND t1.sales_year="+ProcessAssistant.getCurrentYear()+" AND t2.is_departure=1 " +
				" AND t2.worker_id='"+currentAccountInfo.getUserId()+"'";
		// Request code 600 routes the reply to the query branch of _WndHandler, which also hides
		// the progress bar.
		sendSql(sqlStr, _WndHandler, 600);
	}

	/**
	 * Dispatches on the clicked view's id. Back closes the screen, update saves the plan, and any
	 * other id is ignored.
	 */
	public void OnToolsClick(View v){
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_update:
			update();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Blank months are first rewritten to "0", so an untouched field counts as a zero plan and
	 * findInvalidMonth() rejects only text that is not a number.
	 */
	private void update(){
		if(editMonth1.getText() == null || "".equals(editMonth1.getText().toString()))
			editMonth1.setText("0");
		if(editMonth2.getText() == null || "".equals(editMonth2.getText().toString()))
			editMonth2.setText("0");
		if(editMonth3.getText() == null || "".equals(editMonth3.getText().toString()))
			editMonth3.setText("0");
		if(editMonth4.getText() == null || "".equals(editMonth4.getText().toString()))
			editMonth4.setText("0");
		if(editMonth5.getText() == null || "".equals(editMonth5.getText().toString()))
			editMonth5.setText("0");
		if(editMonth6.getText() == null || "".equals(editMonth6.getText().toString()))
			editMonth6.setText("0");
		if(editMonth7.getText() == null || "".equals(editMonth7.getText().toString()))
			editMonth7.setText("0");
		if(editMonth8.getText() == null || "".equals(editMonth8.getText().toString()))
			editMonth8.setText("0");
		if(editMonth9.getText() == null || "".equals(editMonth9.getText().toString()))
			editMonth9.setText("0");
		if(editMonth10.getText() == null || "".equals(editMonth10.getText().toString()))
			editMonth10.setText("0");
		if(editMonth11.getText() == null || "".equals(editMonth11.getText().toString()))
			editMonth11.setText("0");
		if(editMonth12.getText() == null || "".equals(editMonth12.getText().toString()))
			editMonth12.setText("0");
		// Stops at the first month that fails the check, in month order, and moves focus there
		// without sending anything.
		EditText invalidMonth = findInvalidMonth();
		if(invalidMonth != null){
			invalidMonth.requestFocus();
			return;
		}
		if(!settingData.isNetWorkEffect()){
			Toast.makeText(this, getResources().getString(R.string.network), Toast.LENGTH_SHORT).show();
			return;
		}
		String sqlStr = "";
		// Example: with no plan loaded, or with a loaded plan whose year is one less than the
		// current year, a new row is inserted. With a loaded plan whose year matches the current
		// year, the row for this user and year is updated instead.
		if(_saleInfo == null || _saleInfo.getSaleYear() < ProcessAssistant.getCurrentYear()){
			sqlStr = "INSERT INTO sales_plan "
					   		+" (sales_worker_id,sales_year,sales_plan_month1,sales_plan_month2,sales_plan_month3,sales_plan_month4," +
					   		 "sales_plan_month5,sales_plan_month6,sales_plan_month7,sales_plan_month8,sales_plan_month9,sales_plan_month10," +
					   		 "sales_plan_month11,sales_plan_month12) VALUES('"+currentAccountInfo.getUserId()+"'," +
					   		 ""+ProcessAssistant.getCurrentYear()+""
											+","+editMonth1.getText().toString()+"," +
											""+editMonth2.getText().toString()+"," +
											""+editMonth3.getText().toString()+"," +
											""+editMonth4.getText().toString()+"," +
											""+editMonth5.getText().toString()+","
											+editMonth6.getText().toString()+"," +
											""+editMonth7.getText().toString()+"," +
											""+editMonth8.getText().toString()+"," +
											""+editMonth9.getText().toString()+"," +
											""+editMonth10.getText().toString()+"," +
											""+editMonth11.getText().toString()+","
											+editMonth12.getText().toString()+")";
			Log.e("insert----", sqlStr);
		}
			else{
				sqlStr = "UPDATE sales_plan SET sales_plan_month1="+editMonth1.getText().toString()+",sales_plan_month2="+editMonth2.getText().toString()
						+",sales_plan_month3="+editMonth3.getText().toString()+",sales_plan_month4="+editMonth4.getText().toString()
						+",sales_plan_month5="+editMonth5.getText().toString()+",sales_plan_month6="+editMonth6.getText().toString()
						+",sales_plan_month7="+editMonth7.getText().toString()+",sales_plan_month8="+editMonth8.getText().toString()
						+",sales_plan_month9="+editMonth9.getText().toString()+",sales_plan_month10="+editMonth10.getText().toString()
						+",sales_plan_month11="+editMonth11.getText().toString()+",sales_plan_month12="+editMonth12.getText().toString()
						+" WHERE sales_worker_id='"+currentAccountInfo.getUserId()+"' AND sales_year="+ProcessAssistant.getCurrentYear();
				}
			// The button is disabled until the 601 reply re-enables it, which keeps the same save
			// from being sent repeatedly while one is in flight.
			ProcessAssistant.setViewEditable(findViewById(R.id.btn_update), false);
			progressBar.setVisibility(View.VISIBLE);
			sendSql(sqlStr, _WndHandler, 601);
	}
	
	
	/**
	 * Returns the first field whose trimmed text is not a plain decimal, or null when all twelve
	 * pass. The pattern allows an optional minus sign and an optional fraction, so "12", "-3" and
	 * "4.50" pass while "1e3", ".5" and "5." fail. The trim applies only to this check, and the
	 * untrimmed text is what goes into the statement.
	 */
	private EditText findInvalidMonth(){
		EditText[] edits = {editMonth1, editMonth2, editMonth3, editMonth4, editMonth5, editMonth6,
				editMonth7, editMonth8, editMonth9, editMonth10, editMonth11, editMonth12};
		for(EditText edit : edits){
			if(!edit.getText().toString().trim().matches("-?\\d+(\\.\\d+)?"))
				return edit;
		}
		return null;
	}
	
	private void refreshData(){
		// The year label is always set, even when the loaded plan is from an earlier year.
		txtYear.setText(new StringBuilder().append(_saleInfo.getSaleYear()).append(getResources().getString(R.string.year_du)).toString());
		// Months are filled only for the current year's plan. An older cached plan leaves the
		// fields as they were, and saving then takes the INSERT path.
		if(_saleInfo.getSaleYear() == ProcessAssistant.getCurrentYear()){
			editMonth1.setText(String.valueOf(_saleInfo.getPlanMonth1()));
			editMonth2.setText(String.valueOf(_saleInfo.getPlanMonth2()));
			editMonth3.setText(String.valueOf(_saleInfo.getPlanMonth3()));
			editMonth4.setText(String.valueOf(_saleInfo.getPlanMonth4()));
			editMonth5.setText(String.valueOf(_saleInfo.getPlanMonth5()));
			editMonth6.setText(String.valueOf(_saleInfo.getPlanMonth6()));
			editMonth7.setText(String.valueOf(_saleInfo.getPlanMonth7()));
			editMonth8.setText(String.valueOf(_saleInfo.getPlanMonth8()));
			editMonth9.setText(String.valueOf(_saleInfo.getPlanMonth9()));
			editMonth10.setText(String.valueOf(_saleInfo.getPlanMonth10()));
			editMonth11.setText(String.valueOf(_saleInfo.getPlanMonth11()));
			editMonth12.setText(String.valueOf(_saleInfo.getPlanMonth12()));
		}
	}
	  
	@SuppressLint("HandlerLeak")
	private Handler _WndHandler=new Handler(){
	       @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg); 
	           try{
	               // Each reply carries its raw text in the "STR_DATA" bundle entry, and msg.what
	               // holds the request code given to sendSql.
	               String tempInfo = msg.getData().getString("STR_DATA");
	                switch(msg.what)
	                {
				case 601:
					boolean isSuccess = false;
					isSuccess=CommParseHandler.parseUpdateData(tempInfo);
					// The button is re-enabled on both outcomes. On failure the user stays on the
					// screen with the entered values and can retry.
					if(isSuccess){
						ProcessAssistant.setViewEditable(findViewById(R.id.btn_update), true);
						SalePlanActivity.this.finish();
					}else
						ProcessAssistant.setViewEditable(findViewById(R.id.btn_update), true);
					break;
				case 600:
					List<SaleInfo> saleList = CommParseHandler.parseSaleInfoList(SalePlanActivity.this, tempInfo);
					// Only the first row is used. A null or empty result leaves the fields,
					// _saleInfo and the cache unchanged.
					if(saleList != null && saleList.size() > 0){
						_saleInfo = saleList.get(0);
						// Caching the row lets a later offline visit show it through the
						// initData() fallback.
						settingData.setHisPlanSaleInfoData(currentAccountInfo.getSharePrefTag(),_saleInfo, currentAccountInfo.getUserId());
						refreshData();
					}
					break;
				default:
					break;
			}
			// The progress bar is hidden after every reply code, including unknown ones.
			progressBar.setVisibility(View.GONE);
			}catch (Exception e) {
				// A parse failure also hides the progress bar. In that case the 601 branch may not
				// re-enable the update button.
				progressBar.setVisibility(View.GONE);
			}
			
		}
		};

}
