/*
 * Shows a sales performance ranking for one selected year and one period (whole year, a half, a
 * quarter or a month), listing each person's planned amount, actual amount and completion ratio,
 * with totals for plan and actual. Choosing a year runs query(), and so does opening the screen
 * with extras while the network setting is on; query() sends a SQL string through sendSql together
 * with _WndHandler and code 600, and the 600 branch of that handler replaces _saleInfoList.
 * refreshData() then reorders that list in place through sortData() and sums the totals, while
 * ListViewAdapter draws rows straight from the same list by position. Two fields steer every step:
 * featTag picks which SaleInfo plan and actual getters are read, and sortFlag picks the sort
 * column and direction. Changing the period or pressing a sort button only re-sorts and re-totals
 * rows already held; only the year spinner fetches again.
 */
package com.dalrara.execution.leader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

//业绩统计排行页面
public class FeatQueryActivity extends BaseAcitvity implements AdapterView.OnItemSelectedListener {

    /**
     * Period codes double as positions in the array_quarter spinner: onItemSelected maps position
     * n to the constant whose value is n, and initData passes the feat-tag extra straight to
     * setSelection. Values run whole year (0), first and second half (1, 2), quarters one to four
     * (3 to 6) and months one to twelve (7 to 18). Reordering them would break that one-to-one
     * mapping as well as the matching switch and if chains in refreshData, sortData and getView.
     */
    public static final int FEAT_OF_YEAR = 0;// 年
    public static final int FEAT_OF_HALF1 = 1;// 上半年
    public static final int FEAT_OF_HALF2 = 2;// 下半年
    public static final int FEAT_OF_QUARTER1 = 3;// 第一季度
    public static final int FEAT_OF_QUARTER2 = 4;// 第二季度
    public static final int FEAT_OF_QUARTER3 = 5;// 第三季度
    public static final int FEAT_OF_QUARTER4 = 6;// 第四季度
    public static final int FEAT_OF_MONTH1 = 7;// 1月
    public static final int FEAT_OF_MONTH2 = 8;// 2月
    public static final int FEAT_OF_MONTH3 = 9;// 3月
    public static final int FEAT_OF_MONTH4 = 10;// 4月
    public static final int FEAT_OF_MONTH5 = 11;// 5月
    public static final int FEAT_OF_MONTH6 = 12;// 6月
    public static final int FEAT_OF_MONTH7 = 13;// 7月
    public static final int FEAT_OF_MONTH8 = 14;// 8月
    public static final int FEAT_OF_MONTH9 = 15;// 9月
    public static final int FEAT_OF_MONTH10 = 16;// 10月
    public static final int FEAT_OF_MONTH11 = 17;// 11月
    public static final int FEAT_OF_MONTH12 = 18;// 12月

    /**
     * Selects which SaleInfo getters the totals, the sort key and each drawn row read; it starts
     * at 0, the whole-year code.
     */
    private int featTag = 0; // 标识业绩查询范围标识符
    /**
     * Starts at 0, which is SORT_OF_PLAN_DESC, so the first data to arrive is ranked by planned
     * amount, highest first.
     */
    private int sortFlag = 0; // 排序标识符
    /**
     * Sort codes come in pairs per column, descending then ascending; OnToolsClick flips within
     * one pair and sortData tests the pair to choose the column.
     */
    private static final int SORT_OF_PLAN_DESC = 0; // 计划倒序
    private static final int SORT_OF_PLAN_ASCE = 1; // 计划正序
    private static final int SORT_OF_REAL_DESC = 2; // 实际倒序
    private static final int SORT_OF_REAL_ASCE = 3; // 实际正序
    private static final int SORT_OF_RATIO_DESC = 4; // 完成率倒序
    private static final int SORT_OF_RATIO_ASCE = 5; // 完成率正序

    private TextView txtTitle;
    private TextView txtTotalPlan;
    private TextView txtTotalReal;
    private Button btnSortPlan;
    private Button btnSortReal;
    private Button btnSortRatio;
    private Spinner spinnerYear;
    private Spinner spinnerQuarter;
    /**
     * Kept as fields after initView builds them from string-array resources; the spinners read
     * their entries back through getSelectedItem.
     */
    private ArrayAdapter<CharSequence> adapterYear;
    private ArrayAdapter<CharSequence> adapterQuarter;
    private ProgressBar progressBar;
    private ListView listView;
    private ListViewAdapter adapter; // 业绩listview adapter
    /**
     * One list shared by the handler, which swaps in a new list object, by sortData, which
     * reorders it in place, by refreshData, which totals it, and by the adapter, which reads it by
     * position. It starts empty so getCount is 0 before any reply arrives.
     */
    private List<SaleInfo> _saleInfoList = new ArrayList<SaleInfo>();// 业绩列表

    // 处理查询返回的数据
    @SuppressLint("HandlerLeak")
    private Handler _WndHandler = new Handler() {
        // The Handler is created as a field while the activity is constructed on the main thread,
        // so its messages run on that thread's looper and may touch views. Every message, whatever
        // its code, ends with the progress bar hidden, including when parsing or a view update
        // throws; the exception itself is dropped and whatever state the try block had reached is
        // kept.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The payload is read under the key STR_DATA before the switch; only the 600
                // branch consumes it.
                String jsonData = msg.getData().getString("STR_DATA");
                switch (msg.what) {
                    // Message code 600 carries the sales list. A non-empty result replaces
                    // _saleInfoList and sorts it. An empty one replaces it too and zeroes both
                    // totals. A null result changes nothing.
                    case 600:
                        // Parsing is delegated to CommParseHandler with this activity as context;
                        // a non-null result becomes the new list object outright, so the previous
                        // rows and their order are discarded.
                        List<SaleInfo> saleInfoList = CommParseHandler.parseSaleInfoList(FeatQueryActivity.this,
                                jsonData);
                        if (saleInfoList != null) {
                            if (saleInfoList.size() > 0) {
                                _saleInfoList = saleInfoList;
                                // refreshData re-sorts the fresh list with the current sortFlag
                                // and featTag, notifies the adapter and recomputes both totals.
                                refreshData();
                            } else {
                                // The empty list has to be installed and announced here because
                                // refreshData would stop at sortData's empty check and leave the
                                // old rows and totals on screen.
                                _saleInfoList = saleInfoList;
                                adapter.notifyDataSetChanged();
                                txtTotalPlan.setText(ProcessAssistant.converMoneyDataStyle(0));
                                txtTotalReal.setText(ProcessAssistant.converMoneyDataStyle(0));
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Reached for every message code, so the indicator shown by query() is cleared
                // even when parsing returned null and nothing else changed.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                // Same cleanup as the normal path, so a failed reply never leaves the indicator
                // spinning.
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentView(R.layout.activity_feat_query);
        // initView must run before initData: initData calls setSelection on both spinners and may
        // call query(), and both need the views and adapters that initView creates.
        initView();
        initData();
    }

    // 控件初始化
    private void initView() {
        // Each widget is looked up once; later methods use these fields without null checks, so
        // the layout has to contain every one of these ids.
        btnSortPlan = (Button) findViewById(R.id.btn_sort_plan);
        btnSortReal = (Button) findViewById(R.id.btn_sort_real);
        btnSortRatio = (Button) findViewById(R.id.btn_sort_ratio);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTotalPlan = (TextView) findViewById(R.id.txt_total_plan);
        txtTotalReal = (TextView) findViewById(R.id.txt_total_real);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // listView
        listView = (ListView) findViewById(R.id.listView);
        // The adapter reads _saleInfoList on demand instead of holding its own copy, so replacing
        // or reordering that list only needs notifyDataSetChanged to show up.
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);

        // 设置年份spinner
        spinnerYear = (Spinner) findViewById(R.id.spinner_year);
        // Both spinners share this activity as their listener; onItemSelected tells them apart by
        // view id.
        spinnerYear.setOnItemSelectedListener(this);
        // Year entries come from array_year; their text is compared with the current year in
        // initData and appended unquoted to the SQL in query(), so each entry is expected to be a
        // plain year number.
        adapterYear = ArrayAdapter.createFromResource(this,
                R.array.array_year, R.layout.spinner_item_style);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(adapterYear);

        // 设置季度月份spinner
        spinnerQuarter = (Spinner) findViewById(R.id.spinner_quarter);
        spinnerQuarter.setOnItemSelectedListener(this);
        // array_quarter's order must match the FEAT_OF_ values, since a spinner position is used
        // directly as the period code.
        adapterQuarter = ArrayAdapter.createFromResource(this,
                R.array.array_quarter, R.layout.spinner_item_style);
        adapterQuarter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerQuarter.setAdapter(adapterQuarter);
    }

    // 数据初始化
    private void initData() {
        // 设置年份spinner
        // 默认显示当前年份
        String[] arrayYear = getResources().getStringArray(
                R.array.array_year);
        // Falls back to the first entry when the current year is not found in array_year.
        int currentYearIndex = 0;
        for (int i = 0; i < arrayYear.length; i++) {
            // The comparison is on text: the year from ProcessAssistant is turned into a string,
            // so an entry with any extra characters will not match.
            if (arrayYear[i].equals(String.valueOf(ProcessAssistant.getCurrentYear()))) {
                currentYearIndex = i;
                break;
            }
        }
        // setSelection can reach onItemSelected, whose spinner_year branch resets the title and
        // calls query().
        spinnerYear.setSelection(currentYearIndex);

        // 获取从外部传值的类型
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, featTag stays 0, the period spinner keeps its first entry, and nothing
        // is fetched from this method.
        if (bundle != null) {
            // getInt returns 0 when feat-tag is absent, which is the whole-year code; the value is
            // then used unchecked as a spinner position, so callers are expected to send a value
            // from 0 to 18.
            featTag = bundle.getInt("feat-tag");
            spinnerQuarter.setSelection(featTag);

            // When settingData reports no network the first query is skipped here without a
            // message, whereas calling query() directly would show a toast.
            if (settingData.isNetWorkEffect()) {
                query();
            }
        }
    }

    // 数据查询
    private void query() {
        // Checked again because query() is also reached from the year spinner; without a network
        // it warns with a toast and returns before the progress bar is shown, so nothing is left
        // spinning.
        if (!settingData.isNetWorkEffect()) {
            Toast.makeText(this, getResources().getString(R.string.network),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Made visible before the request; _WndHandler hides it again on any reply or failure.
        progressBar.setVisibility(View.VISIBLE);

        // Joins each sales plan row to its worker and that worker's department, keeps workers
        // whose is_departure equals 1, and limits rows to the selected year. All period filtering
        // happens on the client afterwards, so one reply serves every half, quarter and month.
        String sql = "SELECT * FROM sales_plan t1,worker t2,department t3 "
                + " WHERE t1.sales_worker_id=t2.worker_id AND t2.att_department_id = t3.department_id AND t2.is_departure=1 "
                + " AND t1.sales_year=" + spinnerYear.getSelectedItem().toString();
        // The handler and code 600 travel with the request; 600 is the only code _WndHandler's
        // switch acts on.
        sendSql(sql, _WndHandler, 600);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Both spinners land here; only the year spinner fetches, the period spinner changes
        // featTag and re-sorts and re-totals the rows already held.
        switch (parent.getId()) {
            case R.id.spinner_year:
                // A year change sets the title to the yeji_number string rather than the
                // period-based title, while featTag is left as it was.
                txtTitle.setText(getResources().getString(R.string.yeji_number));
                query();
                break;
            // Each position maps to the constant of equal value: choosing position 9 sets featTag
            // to FEAT_OF_MONTH3, which is 9. A position above 18 matches no branch and leaves
            // featTag unchanged.
            case R.id.spinner_quarter:
                // The title becomes the selected period text followed by the ranking suffix.
                txtTitle.setText(spinnerQuarter.getSelectedItem().toString()
                        + "业绩统计排行");

                // 获取业绩查询范围类型
                if (position == 0) {
                    featTag = FEAT_OF_YEAR;
                } else if (position == 1) {
                    featTag = FEAT_OF_HALF1;
                } else if (position == 2) {
                    featTag = FEAT_OF_HALF2;
                } else if (position == 3) {
                    featTag = FEAT_OF_QUARTER1;
                } else if (position == 4) {
                    featTag = FEAT_OF_QUARTER2;
                } else if (position == 5) {
                    featTag = FEAT_OF_QUARTER3;
                } else if (position == 6) {
                    featTag = FEAT_OF_QUARTER4;
                } else if (position == 7) {
                    featTag = FEAT_OF_MONTH1;
                } else if (position == 8) {
                    featTag = FEAT_OF_MONTH2;
                } else if (position == 9) {
                    featTag = FEAT_OF_MONTH3;
                } else if (position == 10) {
                    featTag = FEAT_OF_MONTH4;
                } else if (position == 11) {
                    featTag = FEAT_OF_MONTH5;
                } else if (position == 12) {
                    featTag = FEAT_OF_MONTH6;
                } else if (position == 13) {
                    featTag = FEAT_OF_MONTH7;
                } else if (position == 14) {
                    featTag = FEAT_OF_MONTH8;
                } else if (position == 15) {
                    featTag = FEAT_OF_MONTH9;
                } else if (position == 16) {
                    featTag = FEAT_OF_MONTH10;
                } else if (position == 17) {
                    featTag = FEAT_OF_MONTH11;
                } else if (position == 18) {
                    featTag = FEAT_OF_MONTH12;
                }

                // refreshData applies the new featTag to both the sort key and the totals; with an
                // empty list it does nothing, so rows and totals only change once data has
                // arrived.
                refreshData();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing to do when the selection clears; featTag and the shown rows stay as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // 导航栏及排序按钮事件
    public void OnToolsClick(View v) {
        // A sort button toggles only within its own column pair: when that column's descending
        // order is active it switches to ascending, and from any other state, including its own
        // ascending order, it goes to descending. Example: from SORT_OF_PLAN_DESC (0), Real gives
        // 2, Real again gives 3, and Plan then gives 0.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sort_ratio:
                // Ratio follows the same toggle as the other two columns, keyed on
                // SORT_OF_RATIO_DESC.
                if (sortFlag == SORT_OF_RATIO_DESC) {
                    sortFlag = SORT_OF_RATIO_ASCE;
                } else {
                    sortFlag = SORT_OF_RATIO_DESC;
                }
                // Each button re-sorts the current list and redraws; the totals do not depend on
                // order, but refreshData recomputes them anyway.
                refreshData();
                break;
            case R.id.btn_sort_plan:
                if (sortFlag == SORT_OF_PLAN_DESC) {
                    sortFlag = SORT_OF_PLAN_ASCE;
                } else {
                    sortFlag = SORT_OF_PLAN_DESC;
                }
                refreshData();
                break;
            case R.id.btn_sort_real:
                if (sortFlag == SORT_OF_REAL_DESC) {
                    sortFlag = SORT_OF_REAL_ASCE;
                } else {
                    sortFlag = SORT_OF_REAL_DESC;
                }
                refreshData();
                break;
            default:
                break;
        }
    }

    // 刷新数据
    private void refreshData() {
        // sortData returns false for a null or empty list or for a sortFlag outside the six codes;
        // then nothing is notified and the totals on screen stay as they were, which is why the
        // empty-reply branch in _WndHandler sets them itself.
        if (sortData()) {
            adapter.notifyDataSetChanged();

            // Totals are plain int sums over all rows for the current period, so the combined
            // amounts have to fit in an int. With featTag out of range no case matches and both
            // stay 0. Example: under FEAT_OF_QUARTER1, two rows with plans 1000 and 2500 and
            // actuals 800 and 3000 give totals of 3500 and 3800.
            int totalPlan = 0;
            int totalReal = 0;
            for (int i = 0; i < _saleInfoList.size(); i++) {
                switch (featTag) {
                    case FEAT_OF_YEAR:
                        totalPlan += _saleInfoList.get(i).getPlanYear();
                        totalReal += _saleInfoList.get(i).getFeatYear();
                        break;
                    case FEAT_OF_HALF1:
                        // The first half is computed as quarter one plus quarter two for each row,
                        // with no separate half-year getter; quarters of 400 and 600 add 1000 to
                        // the plan total.
                        totalPlan += _saleInfoList.get(i).getPlanQuarter1()
                                + _saleInfoList.get(i).getPlanQuarter2();
                        totalReal += _saleInfoList.get(i).getFeatQuarter1()
                                + _saleInfoList.get(i).getFeatQuarter2();
                        break;
                    case FEAT_OF_HALF2:
                        totalPlan += _saleInfoList.get(i).getPlanQuarter3()
                                + _saleInfoList.get(i).getPlanQuarter4();
                        totalReal += _saleInfoList.get(i).getFeatQuarter3()
                                + _saleInfoList.get(i).getFeatQuarter4();
                        break;
                    case FEAT_OF_QUARTER1:
                        totalPlan += _saleInfoList.get(i).getPlanQuarter1();
                        totalReal += _saleInfoList.get(i).getFeatQuarter1();
                        break;
                    case FEAT_OF_QUARTER2:
                        totalPlan += _saleInfoList.get(i).getPlanQuarter2();
                        totalReal += _saleInfoList.get(i).getFeatQuarter2();
                        break;
                    case FEAT_OF_QUARTER3:
                        totalPlan += _saleInfoList.get(i).getPlanQuarter3();
                        totalReal += _saleInfoList.get(i).getFeatQuarter3();
                        break;
                    case FEAT_OF_QUARTER4:
                        totalPlan += _saleInfoList.get(i).getPlanQuarter4();
                        totalReal += _saleInfoList.get(i).getFeatQuarter4();
                        break;
                    case FEAT_OF_MONTH1:
                        totalPlan += _saleInfoList.get(i).getPlanMonth1();
                        totalReal += _saleInfoList.get(i).getFeatMonth1();
                        break;
                    case FEAT_OF_MONTH2:
                        totalPlan += _saleInfoList.get(i).getPlanMonth2();
                        totalReal += _saleInfoList.get(i).getFeatMonth2();
                        break;
                    case FEAT_OF_MONTH3:
                        totalPlan += _saleInfoList.get(i).getPlanMonth3();
                        totalReal += _saleInfoList.get(i).getFeatMonth3();
                        break;
                    case FEAT_OF_MONTH4:
                        totalPlan += _saleInfoList.get(i).getPlanMonth4();
                        totalReal += _saleInfoList.get(i).getFeatMonth4();
                        break;
                    case FEAT_OF_MONTH5:
                        totalPlan += _saleInfoList.get(i).getPlanMonth5();
                        totalReal += _saleInfoList.get(i).getFeatMonth5();
                        break;
                    case FEAT_OF_MONTH6:
                        totalPlan += _saleInfoList.get(i).getPlanMonth6();
                        totalReal += _saleInfoList.get(i).getFeatMonth6();
                        break;
                    case FEAT_OF_MONTH7:
                        totalPlan += _saleInfoList.get(i).getPlanMonth7();
                        totalReal += _saleInfoList.get(i).getFeatMonth7();
                        break;
                    case FEAT_OF_MONTH8:
                        totalPlan += _saleInfoList.get(i).getPlanMonth8();
                        totalReal += _saleInfoList.get(i).getFeatMonth8();
                        break;
                    case FEAT_OF_MONTH9:
                        totalPlan += _saleInfoList.get(i).getPlanMonth9();
                        totalReal += _saleInfoList.get(i).getFeatMonth9();
                        break;
                    case FEAT_OF_MONTH10:
                        totalPlan += _saleInfoList.get(i).getPlanMonth10();
                        totalReal += _saleInfoList.get(i).getFeatMonth10();
                        break;
                    case FEAT_OF_MONTH11:
                        totalPlan += _saleInfoList.get(i).getPlanMonth11();
                        totalReal += _saleInfoList.get(i).getFeatMonth11();
                        break;
                    case FEAT_OF_MONTH12:
                        totalPlan += _saleInfoList.get(i).getPlanMonth12();
                        totalReal += _saleInfoList.get(i).getFeatMonth12();
                        break;
                }
            }
            // Both totals pass through the same money formatter as the row cells, so the totals
            // and the row cells are formatted alike.
            txtTotalPlan.setText(ProcessAssistant.converMoneyDataStyle(totalPlan));
            txtTotalReal.setText(ProcessAssistant.converMoneyDataStyle(totalReal));
        }
    }

    // 排序
    @SuppressWarnings("unused")
    private boolean sortData() {
        // Sorts _saleInfoList in place with a bubble sort and reports whether it ran: true for any
        // of the six sort codes on a non-empty list, false otherwise. All three branches have the
        // same shape: pass i walks j from 0 to size-i-2, compares row j with row j+1 on a key
        // built from featTag, and swaps them when they are out of order. A swap happens only on
        // strict inequality, so rows with equal keys keep their relative order.
        boolean result = false;
        // An empty list returns false before any pass; a single row goes through the loops without
        // a single comparison and still returns true.
        if (_saleInfoList == null || _saleInfoList.size() <= 0) {
            return result;
        }

        // Scratch keys shared by the plan and actual branches; the ratio branch uses its own four
        // locals.
        int befmoney = 0;
        int backMoney = 0;

        // Plan branch, keyed on the planned amount for the period. Example with FEAT_OF_YEAR,
        // SORT_OF_PLAN_DESC and yearly plans 5, 9, 2: pass 0 swaps 5 and 9 to give 9, 5, 2 and
        // leaves 5 before 2; pass 1 finds 9 before 5 already in order, so the result is 9, 5, 2.
        if (sortFlag == SORT_OF_PLAN_ASCE
                || sortFlag == SORT_OF_PLAN_DESC) {
            for (int i = 0; i < _saleInfoList.size(); i++) {
                // The bound size-i-1 skips the settled tail: after pass i the last i+1 slots hold
                // their final rows, and j+1 never goes past the last index.
                for (int j = 0; j < _saleInfoList.size() - i - 1; j++) {
                    SaleInfo tempSaleInfo = new SaleInfo();
                    // Resetting both keys means a featTag that matches no branch compares 0 with
                    // 0, so no swap occurs.
                    befmoney = backMoney = 0;
                    if (featTag == FEAT_OF_YEAR) {
                        befmoney = _saleInfoList.get(j).getPlanYear();
                        backMoney = _saleInfoList.get(j + 1).getPlanYear();
                    } else if (featTag == FEAT_OF_HALF1) {
                        // Half-year keys add two quarter getters per row, matching how refreshData
                        // totals the same period.
                        befmoney = _saleInfoList.get(j).getPlanQuarter1()
                                + _saleInfoList.get(j).getPlanQuarter2();
                        backMoney = _saleInfoList.get(j + 1).getPlanQuarter1()
                                + _saleInfoList.get(j + 1).getPlanQuarter2();
                    } else if (featTag == FEAT_OF_HALF2) {
                        befmoney = _saleInfoList.get(j).getPlanQuarter3()
                                + _saleInfoList.get(j).getPlanQuarter4();
                        backMoney = _saleInfoList.get(j + 1).getPlanQuarter3()
                                + _saleInfoList.get(j + 1).getPlanQuarter4();
                    } else if (featTag == FEAT_OF_QUARTER1) {
                        befmoney = _saleInfoList.get(j).getPlanQuarter1();
                        backMoney = _saleInfoList.get(j + 1).getPlanQuarter1();
                    } else if (featTag == FEAT_OF_QUARTER2) {
                        befmoney = _saleInfoList.get(j).getPlanQuarter2();
                        backMoney = _saleInfoList.get(j + 1).getPlanQuarter2();
                    } else if (featTag == FEAT_OF_QUARTER3) {
                        befmoney = _saleInfoList.get(j).getPlanQuarter3();
                        backMoney = _saleInfoList.get(j + 1).getPlanQuarter3();
                    } else if (featTag == FEAT_OF_QUARTER4) {
                        befmoney = _saleInfoList.get(j).getPlanQuarter4();
                        backMoney = _saleInfoList.get(j + 1).getPlanQuarter4();
                    } else if (featTag == FEAT_OF_MONTH1) {
                        befmoney = _saleInfoList.get(j).getPlanMonth1();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth1();
                    } else if (featTag == FEAT_OF_MONTH2) {
                        befmoney = _saleInfoList.get(j).getPlanMonth2();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth2();
                    } else if (featTag == FEAT_OF_MONTH3) {
                        befmoney = _saleInfoList.get(j).getPlanMonth3();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth3();
                    } else if (featTag == FEAT_OF_MONTH4) {
                        befmoney = _saleInfoList.get(j).getPlanMonth4();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth4();
                    } else if (featTag == FEAT_OF_MONTH5) {
                        befmoney = _saleInfoList.get(j).getPlanMonth5();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth5();
                    } else if (featTag == FEAT_OF_MONTH6) {
                        befmoney = _saleInfoList.get(j).getPlanMonth6();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth6();
                    } else if (featTag == FEAT_OF_MONTH7) {
                        befmoney = _saleInfoList.get(j).getPlanMonth7();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth7();
                    } else if (featTag == FEAT_OF_MONTH8) {
                        befmoney = _saleInfoList.get(j).getPlanMonth8();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth8();
                    } else if (featTag == FEAT_OF_MONTH9) {
                        befmoney = _saleInfoList.get(j).getPlanMonth9();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth9();
                    } else if (featTag == FEAT_OF_MONTH10) {
                        befmoney = _saleInfoList.get(j).getPlanMonth10();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth10();
                    } else if (featTag == FEAT_OF_MONTH11) {
                        befmoney = _saleInfoList.get(j).getPlanMonth11();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth11();
                    } else if (featTag == FEAT_OF_MONTH12) {
                        befmoney = _saleInfoList.get(j).getPlanMonth12();
                        backMoney = _saleInfoList.get(j + 1).getPlanMonth12();
                    }

                    // Ascending moves the larger key toward the end, descending moves the smaller
                    // one; equal keys never swap.
                    if (sortFlag == SORT_OF_PLAN_ASCE) {
                        if (befmoney > backMoney) {
                            tempSaleInfo = _saleInfoList.get(j);
                            _saleInfoList.set(j, _saleInfoList.get(j + 1));
                            _saleInfoList.set(j + 1, tempSaleInfo);
                        }
                    } else if (sortFlag == SORT_OF_PLAN_DESC) {
                        if (befmoney < backMoney) {
                            tempSaleInfo = _saleInfoList.get(j);
                            _saleInfoList.set(j, _saleInfoList.get(j + 1));
                            _saleInfoList.set(j + 1, tempSaleInfo);
                        }
                    }
                }
            }
            // Set after all passes for either plan direction, whether or not any row moved.
            result = true;
        } else if (sortFlag == SORT_OF_REAL_ASCE
                || sortFlag == SORT_OF_REAL_DESC) {
            // Actual branch: the same passes and swap rules, keyed on the achieved amount for the
            // period instead of the plan.
            for (int i = 0; i < _saleInfoList.size(); i++) {
                for (int j = 0; j < _saleInfoList.size() - i - 1; j++) {
                    SaleInfo tempSaleInfo = new SaleInfo();
                    befmoney = backMoney = 0;
                    if (featTag == FEAT_OF_YEAR) {
                        befmoney = _saleInfoList.get(j).getFeatYear();
                        backMoney = _saleInfoList.get(j + 1).getFeatYear();
                    } else if (featTag == FEAT_OF_HALF1) {
                        befmoney = _saleInfoList.get(j).getFeatQuarter1()
                                + _saleInfoList.get(j).getFeatQuarter2();
                        backMoney = _saleInfoList.get(j + 1).getFeatQuarter1()
                                + _saleInfoList.get(j + 1).getFeatQuarter2();
                    } else if (featTag == FEAT_OF_HALF2) {
                        befmoney = _saleInfoList.get(j).getFeatQuarter3()
                                + _saleInfoList.get(j).getFeatQuarter4();
                        backMoney = _saleInfoList.get(j + 1).getFeatQuarter3()
                                + _saleInfoList.get(j + 1).getFeatQuarter4();
                    } else if (featTag == FEAT_OF_QUARTER1) {
                        befmoney = _saleInfoList.get(j).getFeatQuarter1();
                        backMoney = _saleInfoList.get(j + 1).getFeatQuarter1();
                    } else if (featTag == FEAT_OF_QUARTER2) {
                        befmoney = _saleInfoList.get(j).getFeatQuarter2();
                        backMoney = _saleInfoList.get(j + 1).getFeatQuarter2();
                    } else if (featTag == FEAT_OF_QUARTER3) {
                        befmoney = _saleInfoList.get(j).getFeatQuarter3();
                        backMoney = _saleInfoList.get(j + 1).getFeatQuarter3();
                    } else if (featTag == FEAT_OF_QUARTER4) {
                        befmoney = _saleInfoList.get(j).getFeatQuarter4();
                        backMoney = _saleInfoList.get(j + 1).getFeatQuarter4();
                    } else if (featTag == FEAT_OF_MONTH1) {
                        befmoney = _saleInfoList.get(j).getFeatMonth1();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth1();
                    } else if (featTag == FEAT_OF_MONTH2) {
                        befmoney = _saleInfoList.get(j).getFeatMonth2();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth2();
                    } else if (featTag == FEAT_OF_MONTH3) {
                        befmoney = _saleInfoList.get(j).getFeatMonth3();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth3();
                    } else if (featTag == FEAT_OF_MONTH4) {
                        befmoney = _saleInfoList.get(j).getFeatMonth4();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth4();
                    } else if (featTag == FEAT_OF_MONTH5) {
                        befmoney = _saleInfoList.get(j).getFeatMonth5();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth5();
                    } else if (featTag == FEAT_OF_MONTH6) {
                        befmoney = _saleInfoList.get(j).getFeatMonth6();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth6();
                    } else if (featTag == FEAT_OF_MONTH7) {
                        befmoney = _saleInfoList.get(j).getFeatMonth7();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth7();
                    } else if (featTag == FEAT_OF_MONTH8) {
                        befmoney = _saleInfoList.get(j).getFeatMonth8();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth8();
                    } else if (featTag == FEAT_OF_MONTH9) {
                        befmoney = _saleInfoList.get(j).getFeatMonth9();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth9();
                    } else if (featTag == FEAT_OF_MONTH10) {
                        befmoney = _saleInfoList.get(j).getFeatMonth10();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth10();
                    } else if (featTag == FEAT_OF_MONTH11) {
                        befmoney = _saleInfoList.get(j).getFeatMonth11();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth11();
                    } else if (featTag == FEAT_OF_MONTH12) {
                        befmoney = _saleInfoList.get(j).getFeatMonth12();
                        backMoney = _saleInfoList.get(j + 1).getFeatMonth12();
                    }

                    // Example with SORT_OF_REAL_ASCE and actuals 7 and 3 in rows j and j+1: 7 is
                    // greater than 3, so the two rows swap.
                    if (sortFlag == SORT_OF_REAL_ASCE) {
                        if (befmoney > backMoney) {
                            tempSaleInfo = _saleInfoList.get(j);
                            _saleInfoList.set(j, _saleInfoList.get(j + 1));
                            _saleInfoList.set(j + 1, tempSaleInfo);
                        }
                    } else if (sortFlag == SORT_OF_REAL_DESC) {
                        if (befmoney < backMoney) {
                            tempSaleInfo = _saleInfoList.get(j);
                            _saleInfoList.set(j, _saleInfoList.get(j + 1));
                            _saleInfoList.set(j + 1, tempSaleInfo);
                        }
                    }
                }
            }
            result = true;
        } else if (sortFlag == SORT_OF_RATIO_DESC
                || sortFlag == SORT_OF_RATIO_ASCE) {
            // Ratio branch: the key is each row's actual divided by its plan, recomputed as a
            // float on every comparison instead of being stored.
            for (int i = 0; i < _saleInfoList.size(); i++) {
                for (int j = 0; j < _saleInfoList.size() - i - 1; j++) {
                    SaleInfo tempSaleInfo = new SaleInfo();
                    // Four amounts are needed because the ratio uses both the plan and the actual
                    // of both rows being compared.
                    int befPMoney = 0;
                    int befRMoney = 0;
                    int backPMoney = 0;
                    int backRMoney = 0;
                    if (featTag == FEAT_OF_YEAR) {
                        befPMoney = _saleInfoList.get(j).getPlanYear();
                        befRMoney = _saleInfoList.get(j).getFeatYear();
                        backPMoney = _saleInfoList.get(j + 1).getPlanYear();
                        backRMoney = _saleInfoList.get(j + 1).getFeatYear();
                    } else if (featTag == FEAT_OF_HALF1) {
                        befPMoney = _saleInfoList.get(j).getPlanQuarter1()
                                + _saleInfoList.get(j).getPlanQuarter2();
                        befRMoney = _saleInfoList.get(j).getFeatQuarter1()
                                + _saleInfoList.get(j).getFeatQuarter2();
                        backPMoney = _saleInfoList.get(j + 1).getPlanQuarter1()
                                + _saleInfoList.get(j + 1).getPlanQuarter2();
                        backRMoney = _saleInfoList.get(j + 1).getFeatQuarter1()
                                + _saleInfoList.get(j + 1).getFeatQuarter2();
                    } else if (featTag == FEAT_OF_HALF2) {
                        befPMoney = _saleInfoList.get(j).getPlanQuarter3()
                                + _saleInfoList.get(j).getPlanQuarter4();
                        befRMoney = _saleInfoList.get(j).getFeatQuarter3()
                                + _saleInfoList.get(j).getFeatQuarter4();
                        backPMoney = _saleInfoList.get(j + 1).getPlanQuarter3()
                                + _saleInfoList.get(j + 1).getPlanQuarter4();
                        backRMoney = _saleInfoList.get(j + 1).getFeatQuarter3()
                                + _saleInfoList.get(j + 1).getFeatQuarter4();
                    } else if (featTag == FEAT_OF_QUARTER1) {
                        befPMoney = _saleInfoList.get(j).getPlanQuarter1();
                        befRMoney = _saleInfoList.get(j).getFeatQuarter1();
                        backPMoney = _saleInfoList.get(j + 1).getPlanQuarter1();
                        backRMoney = _saleInfoList.get(j + 1).getFeatQuarter1();
                    } else if (featTag == FEAT_OF_QUARTER2) {
                        befPMoney = _saleInfoList.get(j).getPlanQuarter2();
                        befRMoney = _saleInfoList.get(j).getFeatQuarter2();
                        backPMoney = _saleInfoList.get(j + 1).getPlanQuarter2();
                        backRMoney = _saleInfoList.get(j + 1).getFeatQuarter2();
                    } else if (featTag == FEAT_OF_QUARTER3) {
                        befPMoney = _saleInfoList.get(j).getPlanQuarter3();
                        befRMoney = _saleInfoList.get(j).getFeatQuarter3();
                        backPMoney = _saleInfoList.get(j + 1).getPlanQuarter3();
                        backRMoney = _saleInfoList.get(j + 1).getFeatQuarter3();
                    } else if (featTag == FEAT_OF_QUARTER4) {
                        befPMoney = _saleInfoList.get(j).getPlanQuarter4();
                        befRMoney = _saleInfoList.get(j).getFeatQuarter4();
                        backPMoney = _saleInfoList.get(j + 1).getPlanQuarter4();
                        backRMoney = _saleInfoList.get(j + 1).getFeatQuarter4();
                    } else if (featTag == FEAT_OF_MONTH1) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth1();
                        befRMoney = _saleInfoList.get(j).getFeatMonth1();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth1();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth1();
                    } else if (featTag == FEAT_OF_MONTH2) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth2();
                        befRMoney = _saleInfoList.get(j).getFeatMonth2();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth2();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth2();
                    } else if (featTag == FEAT_OF_MONTH3) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth3();
                        befRMoney = _saleInfoList.get(j).getFeatMonth3();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth3();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth3();
                    } else if (featTag == FEAT_OF_MONTH4) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth4();
                        befRMoney = _saleInfoList.get(j).getFeatMonth4();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth4();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth4();
                    } else if (featTag == FEAT_OF_MONTH5) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth5();
                        befRMoney = _saleInfoList.get(j).getFeatMonth5();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth5();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth5();
                    } else if (featTag == FEAT_OF_MONTH6) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth6();
                        befRMoney = _saleInfoList.get(j).getFeatMonth6();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth6();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth6();
                    } else if (featTag == FEAT_OF_MONTH7) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth7();
                        befRMoney = _saleInfoList.get(j).getFeatMonth7();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth7();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth7();
                    } else if (featTag == FEAT_OF_MONTH8) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth8();
                        befRMoney = _saleInfoList.get(j).getFeatMonth8();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth8();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth8();
                    } else if (featTag == FEAT_OF_MONTH9) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth9();
                        befRMoney = _saleInfoList.get(j).getFeatMonth9();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth9();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth9();
                    } else if (featTag == FEAT_OF_MONTH10) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth10();
                        befRMoney = _saleInfoList.get(j).getFeatMonth10();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth10();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth10();
                    } else if (featTag == FEAT_OF_MONTH11) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth11();
                        befRMoney = _saleInfoList.get(j).getFeatMonth11();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth11();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth11();
                    } else if (featTag == FEAT_OF_MONTH12) {
                        befPMoney = _saleInfoList.get(j).getPlanMonth12();
                        befRMoney = _saleInfoList.get(j).getFeatMonth12();
                        backPMoney = _saleInfoList.get(j + 1).getPlanMonth12();
                        backRMoney = _saleInfoList.get(j + 1).getFeatMonth12();
                    }

                    // A row's ratio follows these rules: a zero plan gives 1 when the actual is
                    // positive and 0 otherwise, a positive plan gives actual divided by plan, and
                    // a negative plan leaves it at 0. Example: plan 200 with actual 150 gives 0.75
                    // and plan 0 with actual 50 gives 1, so a row at 300 of 200 (1.5) ranks above
                    // an unplanned sale.
                    float befRatio = 0;
                    float backRatio = 0;
                    if (befPMoney == 0) {
                        if (befRMoney > 0) {
                            befRatio = 1;
                        }
                    } else if (befPMoney > 0) {
                        // Both operands are cast to float first; plain int division would turn 150
                        // over 200 into 0.
                        befRatio = (float) befRMoney / (float) befPMoney;
                    }

                    // The row behind is scored by the same rules, so the two ratios are always
                    // comparable.
                    if (backPMoney == 0) {
                        if (backRMoney > 0) {
                            backRatio = 1;
                        }
                    } else if (backPMoney > 0) {
                        backRatio = (float) backRMoney / (float) backPMoney;
                    }

                    // Same direction rule as the other branches, applied to the float ratios;
                    // equal ratios keep their order.
                    if (sortFlag == SORT_OF_RATIO_ASCE) {
                        if (befRatio > backRatio) {
                            tempSaleInfo = _saleInfoList.get(j);
                            _saleInfoList.set(j, _saleInfoList.get(j + 1));
                            _saleInfoList.set(j + 1, tempSaleInfo);
                        }
                    } else if (sortFlag == SORT_OF_RATIO_DESC) {
                        if (befRatio < backRatio) {
                            tempSaleInfo = _saleInfoList.get(j);
                            _saleInfoList.set(j, _saleInfoList.get(j + 1));
                            _saleInfoList.set(j + 1, tempSaleInfo);
                        }
                    }
                }
            }
            // All six sort codes end with true; any other sortFlag skips every branch and returns
            // false, which stops refreshData from notifying or totaling.
            result = true;
        }
        return result;
    }

    /**
     * Holds the five text cells of one row; getView creates one per inflated row and attaches it
     * as that view's tag.
     */
    static class ViewHolder {
        TextView txtId;
        TextView txtName;
        TextView txtPlan;
        TextView txtReal;
        TextView txtRatio;
    }

    // ListView Adapter
    class ListViewAdapter extends BaseAdapter {
        /**
         * Maps a list position to the row view most recently built for it; getView overwrites the
         * entry each time that position is drawn.
         */
        HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

        public ListViewAdapter() {
        }

        @Override
        public int getCount() {
            // Counts straight from the shared list, so once the handler replaces _saleInfoList the
            // new size shows after the next notifyDataSetChanged.
            return _saleInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the SaleInfo at that position in the list's current sorted order.
            return _saleInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow the sort order rather than any
            // particular worker.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are read in the list's current order, which sortData last set.
            SaleInfo dataInfo = _saleInfoList.get(position);

            // 每次都重新加载列表项布局
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.listview_item_feat, null);

            // A new holder is built for each freshly inflated row, since convertView is never
            // reused here.
            ViewHolder holder = new ViewHolder();
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.txtId = (TextView) view.findViewById(R.id.txt_id);
            holder.txtPlan = (TextView) view.findViewById(R.id.txt_plan);
            holder.txtReal = (TextView) view.findViewById(R.id.txt_real);
            holder.txtRatio = (TextView) view.findViewById(R.id.txt_ratio);

            viewMap.put(position, view);
            view.setTag(holder);

            // The rank shown is the one-based position in the sorted list, so the third row reads
            // 3.
            holder.txtId.setText(String.valueOf(position + 1));
            // Each SaleInfo is expected to carry worker info; a null there would throw while the
            // row is drawn.
            holder.txtName.setText(dataInfo.getWorkerInfo().getUserName());
            // Plan and actual cells are filled per featTag with the same getters refreshData and
            // sortData use, each passed through the money formatter.
            switch (featTag) {
                case FEAT_OF_YEAR:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanYear()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatYear()));
                    holder.txtRatio.setText(String.valueOf(dataInfo
                            .getFeatAdd()));
                    break;
                case FEAT_OF_HALF1:
                    // Half-year cells show the two quarter amounts added together before
                    // formatting.
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanQuarter1()
                                    + dataInfo.getPlanQuarter2()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatQuarter1()
                                    + dataInfo.getFeatQuarter2()));
                    break;
                case FEAT_OF_HALF2:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanQuarter3()
                                    + dataInfo.getPlanQuarter4()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatQuarter3()
                                    + dataInfo.getFeatQuarter4()));
                    break;
                case FEAT_OF_QUARTER1:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanQuarter1()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatQuarter1()));
                    break;
                case FEAT_OF_QUARTER2:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanQuarter2()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatQuarter2()));
                    break;
                case FEAT_OF_QUARTER3:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanQuarter3()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatQuarter3()));
                    break;
                case FEAT_OF_QUARTER4:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanQuarter4()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatQuarter4()));
                    break;
                case FEAT_OF_MONTH1:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth1()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth1()));
                    break;
                case FEAT_OF_MONTH2:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth2()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth2()));
                    break;
                case FEAT_OF_MONTH3:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth3()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth3()));
                    break;
                case FEAT_OF_MONTH4:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth4()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth4()));
                    break;
                case FEAT_OF_MONTH5:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth5()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth5()));
                    break;
                case FEAT_OF_MONTH6:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth6()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth6()));
                    break;
                case FEAT_OF_MONTH7:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth7()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth7()));
                    break;
                case FEAT_OF_MONTH8:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth8()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth8()));
                    break;
                case FEAT_OF_MONTH9:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth9()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth9()));
                    break;
                case FEAT_OF_MONTH10:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth10()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth10()));
                    break;
                case FEAT_OF_MONTH11:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth11()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth11()));
                    break;
                case FEAT_OF_MONTH12:
                    holder.txtPlan.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getPlanMonth12()));
                    holder.txtReal.setText(ProcessAssistant
                            .converMoneyDataStyle(dataInfo.getFeatMonth12()));
                    break;
            }

            // The completion ratio is worked out from the text just placed in the plan and actual
            // cells: commas are stripped and the rest is parsed as an int. This relies on
            // converMoneyDataStyle producing digits with comma grouping only; any other character,
            // such as a currency sign or a decimal point, makes Integer.valueOf throw a
            // NumberFormatException.
            int plan = 0;
            // An empty plan cell counts as 0.
            if (holder.txtPlan.getText() == null
                    || "".equals(holder.txtPlan.getText().toString())) {
                plan = 0;
            } else {
                plan = Integer.valueOf(holder.txtPlan.getText().toString()
                        .replace(",", ""));
            }

            int real = 0;
            if (holder.txtReal.getText() == null
                    || "".equals(holder.txtReal.getText().toString())) {
                real = 0;
            } else {
                real = Integer.valueOf(holder.txtReal.getText().toString()
                        .replace(",", ""));
            }

            // Same zero-plan rule as the ratio sort: nothing planned and nothing sold shows 0.0%,
            // and nothing planned with a positive actual shows 100.0%.
            String ratio = "0.0%";
            if (plan == 0) {
                if (real > 0) {
                    ratio = "100.0%";
                }
            } else {
                // Percentage to one decimal place. Example: cells 2,000 and 1,500 parse to 2000
                // and 1500, and 1500 times 100 divided by 2000 is 75.0, shown as 75.0%.
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                ratio = String.format("%.1f", (float) real * 100 / (float) plan)
                        + "%";
            }
            // Set after the switch for every period, so this computed text is what the ratio cell
            // displays.
            holder.txtRatio.setText(ratio);
            return view;
        }
    }
}
