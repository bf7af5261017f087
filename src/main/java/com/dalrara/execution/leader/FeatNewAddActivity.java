/*
 * Shows a ranked list of workers with one figure each, either the day value (getFeatAdd) or the
 * month value (getFeatCurrentMonth), and the total of that value over all rows. onCreate takes the
 * mode from the intent extras and, when the network is usable, hands sendSql a query for the
 * current sales year along with _WndHandler and code 600. The handler parses the matching reply
 * into _saleInfoList and calls refreshData, which sorts, redraws and totals. OnToolsClick changes
 * mode or sort order by view id and re-sorts the loaded rows without querying again. featTag and
 * sortFlag are read by sortData, refreshData and the adapter alike.
 */
package com.dalrara.execution.leader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.aidl.CommParseHandler;
import com.dalrara.execution.data.SaleInfo;
import com.dalrara.execution.util.ProcessAssistant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeatNewAddActivity extends BaseAcitvity {
	/**
	 * Mode values for featTag; each picks the SaleInfo field used for sorting, the total and the
	 * row text.
	 */
	public static final int FEAT_OF_DAY = 0;
	public static final int FEAT_OF_MONTH = 1;
	private int featTag = FEAT_OF_DAY;
	/**
	 * Order values for sortFlag; the list starts descending.
	 */
	private static final int SORT_OF_DESC = 0;
	private static final int SORT_OF_ASCE = 1;
	private int sortFlag = SORT_OF_DESC;
	private Button btnSort;
	private TextView txtTitle, txtTotal;
	private ProgressBar progressBar;
	private ListView listView;
	private ListViewAdapter adapter;
	/**
	 * Empty until a non-empty parsed reply replaces it, so the adapter can report zero rows at
	 * first.
	 */
	private List<SaleInfo> _saleInfoList = new ArrayList<SaleInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_feat_day);
		initView();
		initData();
	}

	private void initView() {
		btnSort = (Button) findViewById(R.id.btn_sort);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTotal = (TextView) findViewById(R.id.txt_total);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing "feat-tag" key reads as 0, the day mode; with no extras at all no query is
			// sent.
			featTag = bundle.getInt("feat-tag");
			query();
		}
	}

	private void query() {
		if (settingData.isNetWorkEffect()) {
			progressBar.setVisibility(View.VISIBLE);
			// Joins sales plans to workers and their departments, keeping workers with
			// is_departure=1 and plans for the current year.
			String sql = "SELECT * FROM sales_plan t1,worker t2,department t3  WHERE t1.sales_worker_id=t2.worker_id AND t2.att_department_id = t3.department_id AND t2.is_departure=1  AND t1.sales_year="
					+ ProcessAssistant.getCurrentYear();
			// The handler's case 600 handles the reply tagged with this code.
			sendSql(sql, _WndHandler, 600);
		} else {
			Toast.makeText(this, getResources().getString(R.string.network), Toast.LENGTH_SHORT).show();
		}
	}

	public void OnToolsClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_feat_day:
			featTag = FEAT_OF_DAY;
			refreshData();
			break;
		case R.id.btn_feat_month:
			featTag = FEAT_OF_MONTH;
			refreshData();
			break;
		case R.id.btn_feat_query:
			Intent intent = new Intent(this, FeatQueryActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_sort:
			// Flips sortFlag and swaps the up and down strings inside the label text; a label
			// holding neither string keeps its text.
			if (sortFlag == SORT_OF_ASCE) {
				btnSort.setText(btnSort
						.getText()
						.toString()
						.replace(getResources().getString(R.string.up),
								getResources().getString(R.string.down)));
				sortFlag = SORT_OF_DESC;
			} else if (sortFlag == SORT_OF_DESC) {
				btnSort.setText(btnSort
						.getText()
						.toString()
						.replace(getResources().getString(R.string.down),
								getResources().getString(R.string.up)));
				sortFlag = SORT_OF_ASCE;
			}
			refreshData();
			break;
		}
	}

	/**
	 * Runs only when sortData had rows to sort; otherwise the screen is left unchanged.
	 */
	private void refreshData() {
		if (sortData()) {
			adapter.notifyDataSetChanged();
			int total = 0;
			for (int i = 0; i < _saleInfoList.size(); i++) {
				// A featTag outside the two modes leaves the title unchanged and shows a total of
				// 0.
				switch (featTag) {
				case FEAT_OF_DAY:
					txtTitle.setText(getResources().getString(R.string.today_r_count));
					total += _saleInfoList.get(i).getFeatAdd();
					break;
				case FEAT_OF_MONTH:
					txtTitle.setText(getResources().getString(R.string.today_m_count));
					total += _saleInfoList.get(i).getFeatCurrentMonth();
					break;
				}
			}
			txtTotal.setText(ProcessAssistant.converMoneyDataStyle(total));
		}
	}

	/**
	 * In-place bubble sort on the current mode's value; returns false for an empty list. Ties are
	 * not swapped and keep reply order. Example, ascending month values 9,2,4: pass one swaps 9
	 * with 2, then 9 with 4, giving 2,4,9; pass two swaps nothing.
	 */
	private boolean sortData() {
		boolean result = false;
		if (_saleInfoList != null && _saleInfoList.size() > 0) {
			List<SaleInfo> tepmList = new ArrayList<SaleInfo>();
			switch (sortFlag) {
			case SORT_OF_DESC:
				for (int i = 0; i < _saleInfoList.size(); i++) {
					for (int j = 0; j < _saleInfoList.size() - i - 1; j++) {
						SaleInfo temp = new SaleInfo();
						int befmoney = 0;
						int backMoney = 0;
						if (featTag == FEAT_OF_DAY) {
							befmoney = _saleInfoList.get(j).getFeatAdd();
							backMoney = _saleInfoList.get(j + 1).getFeatAdd();
						} else if (featTag == FEAT_OF_MONTH) {
							befmoney = _saleInfoList.get(j).getFeatCurrentMonth();
							backMoney = _saleInfoList.get(j + 1).getFeatCurrentMonth();
						}

						// Descending order: a smaller earlier value is moved back.
						if (befmoney < backMoney) {
							temp = _saleInfoList.get(j);
							_saleInfoList.set(j, _saleInfoList.get(j + 1));
							_saleInfoList.set(j + 1, temp);
						}
					}
				}
				break;
			case SORT_OF_ASCE:
				for (int i = 0; i < _saleInfoList.size(); i++) {
					for (int j = 0; j < _saleInfoList.size() - i - 1; j++) {
						SaleInfo temp = new SaleInfo();
						int befmoney = 0;
						int backMoney = 0;
						if (featTag == FEAT_OF_DAY) {
							befmoney = _saleInfoList.get(j).getFeatAdd();
							backMoney = _saleInfoList.get(j + 1).getFeatAdd();
						} else if (featTag == FEAT_OF_MONTH) {
							befmoney = _saleInfoList.get(j).getFeatCurrentMonth();
							backMoney = _saleInfoList.get(j + 1).getFeatCurrentMonth();
						}
						// Ascending order: a larger earlier value is moved back.
						if (befmoney > backMoney) {
							temp = _saleInfoList.get(j);
							_saleInfoList.set(j, _saleInfoList.get(j + 1));
							_saleInfoList.set(j + 1, temp);
						}
					}
				}
				break;
			}
			result = true;
		}
		return result;
	}

	@SuppressLint("HandlerLeak")
	private Handler _WndHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Whatever the message code, and even if parsing throws, the progress bar is hidden
			// afterwards.
			try {
				String jsonData = msg.getData().getString("STR_DATA");
				switch (msg.what) {
				case 600:
					List<SaleInfo> saleInfoList = CommParseHandler.parseSaleInfoList(FeatNewAddActivity.this, jsonData);
					// A null or empty result keeps the rows from the previous reply.
					if (saleInfoList != null && saleInfoList.size() > 0) {
						_saleInfoList = saleInfoList;
						refreshData();
					}
					break;
				case 602:
					// A reported successful update triggers a fresh query so the list reflects it.
					boolean mark = CommParseHandler.parseUpdateData(jsonData);
					if (mark) {
						query();
					}
					break;
				}
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	class ListViewAdapter extends BaseAdapter {
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

		public ListViewAdapter() {
		}

		@Override
		public int getCount() {
			return _saleInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _saleInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SaleInfo dataInfo = _saleInfoList.get(position);
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(R.layout.listview_item_featday, null);
			ViewHolder holderView = new ViewHolder();
			holderView.txtName = (TextView) v.findViewById(R.id.txt_name);
			holderView.txtId = (TextView) v.findViewById(R.id.txt_id);
			holderView.txtData = (TextView) v.findViewById(R.id.txt_data);
			viewMap.put(position, v);
			v.setTag(holderView);
			// set text value
			holderView.txtId.setText(String.valueOf(position + 1));
			holderView.txtName.setText(dataInfo.getWorkerInfo().getUserName());
			// Matches the mode switch in refreshData so rows show the same value that was sorted
			// and totalled.
			switch (featTag) {
			case FEAT_OF_DAY:
				holderView.txtData.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatAdd()));
				break;
			case FEAT_OF_MONTH:
				holderView.txtData.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatCurrentMonth()));
				break;
			}
			return v;
		}
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtId;
		TextView txtData;
	}
}
