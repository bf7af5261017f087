package com.dalrara.execution.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.data.CompanyInfo;

/**
 * 界面：公司信息。显示当前账号所属公司的名称、地址和电话；
 * 从登录界面进入且还没有账号时显示布局里的提示文字。没有 Intent 参数。
 */
public class CompanyActivity extends BaseAcitvity {

	private TextView txtName, txtAddress, txtTel;
	private View txtTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_company);
		initView();
		initData();
	}

	private void initView() {
		txtName = (TextView) findViewById(R.id.txt_company_name);
		txtAddress = (TextView) findViewById(R.id.txt_company_address);
		txtTel = (TextView) findViewById(R.id.txt_company_tel);
		txtTip = findViewById(R.id.txt_company_tip);
	}

	private void initData() {
		// getCurrentAccountInfo 在没有保存账号时返回 userId 为 -1 的空账号
		CompanyInfo companyInfo = null;
		if (currentAccountInfo != null && currentAccountInfo.getUserId() != -1
				&& currentAccountInfo.getDepartmentInfo() != null) {
			companyInfo = currentAccountInfo.getDepartmentInfo().getCompanyInfo();
		}
		if (companyInfo == null) {
			// 布局里的提示文字：还没有账号
			txtTip.setVisibility(View.VISIBLE);
			txtName.setText("--");
			txtAddress.setText("--");
			txtTel.setText("--");
			return;
		}
		txtTip.setVisibility(View.GONE);
		txtName.setText(textOrDash(companyInfo.getCompanyName()));
		txtAddress.setText(textOrDash(companyInfo.getCompanyAddress()));
		txtTel.setText(textOrDash(companyInfo.getCompanyTel()));
	}

	private String textOrDash(String text) {
		return (text == null || "".equals(text)) ? "--" : text;
	}

	public void OnButtonClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		}
	}
}
