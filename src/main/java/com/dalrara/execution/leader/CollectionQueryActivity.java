/*
 * Loads per-worker sales targets and collected amounts for one year, then lists them for a chosen
 * period (the whole year, a half, a quarter or a month) with a completion ratio and totals.
 * initView wires the two spinners, the list and the sort buttons. initData picks the current year
 * and the period passed in the intent, then query sends SQL whose result reaches _WndHandler. The
 * handler stores the rows in _saleInfoList and calls refreshData, which sorts with sortData,
 * refreshes the list and sums the totals. collectionTag, sortFlag and _saleInfoList are the state
 * that sorting, row display and totals all read.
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

/**
 * 业绩完成详情界面
 * <p/>
 * 功能：可查看年度的业绩目标以及实际完成情况；可查看季度的工作目标以及工作完成情况，季度之间可以切换；
 */
public class CollectionQueryActivity extends BaseAcitvity implements
        AdapterView.OnItemSelectedListener {
    /**
     * Sort header buttons. OnToolsClick matches their ids and flips sortFlag between the
     * descending and ascending value of the matching pair.
     */
    private Button btnSortFeat, btnSortCollection, btnSortRatio;
    private TextView txtTitle, txtTotalFeat, txtTotalCollection;
    private ProgressBar progressBar;
    private ListView listView;
    /**
     * The adapter has no list of its own: it reads _saleInfoList each time, so replacing or
     * reordering that field and then calling notifyDataSetChanged is enough to redraw.
     */
    private ListViewAdapter adapter;
    /**
     * Both spinners use this activity as listener, and onItemSelected tells them apart by view id:
     * the year spinner reloads from the server, while the period spinner only regroups the rows
     * already loaded.
     */
    private Spinner spinnerYear, spinnerQuarter;
    private ArrayAdapter<CharSequence> adapterYear, adapterQuarter;
    /**
     * Current period code, one of the FEAT_OF_* values 0 to 18. It chooses which SaleInfo getters
     * sortData, getView and refreshData read, so all three always describe the same period. It
     * starts at FEAT_OF_YEAR.
     */
    private int collectionTag = 0;
    /**
     * Read by sortData and changed only by OnToolsClick; its values are the SORT_OF_* constants
     * below.
     */
    private int sortFlag = 0;//0目标降；1目标升；2回款降；3回款升；4完成率降；5完成率升
    /**
     * Each period code equals the position of its entry in the period spinner: onItemSelected maps
     * position n to code n, and initData uses the passed code directly as a spinner position.
     */
    public static final int FEAT_OF_YEAR = 0;//今年
    public static final int FEAT_OF_HALF1 = 1;//上半年
    public static final int FEAT_OF_HALF2 = 2;//下半年
    public static final int FEAT_OF_QUARTER1 = 3;//第一季度
    public static final int FEAT_OF_QUARTER2 = 4;//第二季度
    public static final int FEAT_OF_QUARTER3 = 5;//第三季度
    public static final int FEAT_OF_QUARTER4 = 6;//第四季度
    /**
     * Month m has code m + 6, so month 1 is 7 and month 12 is 18.
     */
    public static final int FEAT_OF_MONTH1 = 7;
    public static final int FEAT_OF_MONTH2 = 8;
    public static final int FEAT_OF_MONTH3 = 9;
    public static final int FEAT_OF_MONTH4 = 10;
    public static final int FEAT_OF_MONTH5 = 11;
    public static final int FEAT_OF_MONTH6 = 12;
    public static final int FEAT_OF_MONTH7 = 13;
    public static final int FEAT_OF_MONTH8 = 14;
    public static final int FEAT_OF_MONTH9 = 15;
    public static final int FEAT_OF_MONTH10 = 16;
    public static final int FEAT_OF_MONTH11 = 17;
    public static final int FEAT_OF_MONTH12 = 18;
    /**
     * Rows of the last successful query. Only the handler replaces it, and sortData reorders it in
     * place.
     */
    private List<SaleInfo> _saleInfoList = new ArrayList<>();
    /**
     * Even values sort descending and odd values ascending. Each pair belongs to one sort button,
     * and that button toggles between its two values.
     */
    private final static int SORT_OF_FEAT_DESC = 0;
    private final static int SORT_OF_FEAT_ASCE = 1;
    private final static int SORT_OF_REAL_DESC = 2;
    private final static int SORT_OF_REAL_ASCE = 3;
    private final static int SORT_OF_RATIO_DESC = 4;
    private final static int SORT_OF_RATIO_ASCE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, because initData sets spinner selections and may call query, which uses
        // progressBar and the spinners.
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_collection_query);
        initView();
        initData();
    }

    /**
     * Looks up every view and builds the adapters. It must run once, before anything touches the
     * list, spinners or text views.
     */
    private void initView() {
        btnSortFeat = (Button) findViewById(R.id.btn_sort_feat);
        btnSortCollection = (Button) findViewById(R.id.btn_sort_collection);
        btnSortRatio = (Button) findViewById(R.id.btn_sort_ratio);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTotalFeat = (TextView) findViewById(R.id.txt_total_feat);
        txtTotalCollection = (TextView) findViewById(R.id.txt_total_collection);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter is attached while _saleInfoList is still empty, so the list starts with zero
        // rows until the first query result arrives.
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);

        /**年份选择*/
        spinnerYear = (Spinner) findViewById(R.id.spinner_year);
        // With this activity as listener, selection changes on this spinner, including those
        // caused by setSelection in initData, reach onItemSelected and run query.
        spinnerYear.setOnItemSelectedListener(this);
        // Year entries come from R.array.array_year. initData compares them as text with the
        // current year, and query puts the selected entry's text into the SQL as sales_year.
        adapterYear = ArrayAdapter.createFromResource(this,
                R.array.array_year, R.layout.spinner_item_style);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(adapterYear);

        /**季度选择*/
        spinnerQuarter = (Spinner) findViewById(R.id.spinner_quarter);
        // Changes on this spinner reach onItemSelected, which sets collectionTag from the position
        // and calls refreshData.
        spinnerQuarter.setOnItemSelectedListener(this);
        // The order of R.array.array_quarter must match the FEAT_OF_* codes, because positions are
        // turned into codes one for one.
        adapterQuarter = ArrayAdapter.createFromResource(this,
                R.array.array_quarter, R.layout.spinner_item_style);
        adapterQuarter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerQuarter.setAdapter(adapterQuarter);
    }

    /**
     * Chooses the starting year and period. It runs a query only when the intent carries extras
     * and the network setting is on.
     */
    private void initData() {
        /**Year默认选中当前年份，Quarter选中传入的collection-tag*/
        String[] arrayYear = getResources().getStringArray(R.array.array_year);
        // Stays 0 when no entry matches the current year, so the first listed year is selected in
        // that case.
        int currentYearIndex = 0;
        for (int i = 0; i < arrayYear.length; i++) {
            // The comparison is by string, so an entry matches only if its text is exactly the
            // decimal year with no extra characters.
            if (arrayYear[i].equals(String.valueOf(ProcessAssistant.getCurrentYear()))) {
                currentYearIndex = i;
                break;
            }
        }
        spinnerYear.setSelection(currentYearIndex);
        // Without extras, no period is applied and no query starts here. Rows appear only once a
        // selection callback calls query.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, which is FEAT_OF_YEAR. The value is used
            // both as the period code and as the spinner position, so it should lie in 0 to 18.
            collectionTag = bundle.getInt("collection-tag");
            spinnerQuarter.setSelection(collectionTag);
            // Checking here means opening the screen offline shows no toast. query itself checks
            // again and toasts when it is called later while offline.
            if (settingData.isNetWorkEffect()) {
                query();
            }
        }
    }

    /**
     * Requests the sales plan rows for the selected year. When the network setting is off it only
     * shows a toast, and the current rows and totals stay as they are.
     */
    private void query() {
        if (!settingData.isNetWorkEffect()) {
            Toast.makeText(this, getResources().getString(R.string.network),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The progress bar is hidden again in the handler's finally block, whatever the result
            // of the parse.
            progressBar.setVisibility(View.VISIBLE);
            // Joins each sales_plan row to its worker and that worker's department, keeps workers
            // whose is_departure is 1, and limits the rows to the year shown in the year spinner.
            String strSql = "SELECT * FROM sales_plan t1,worker t2,department t3 "
                    + " WHERE t1.sales_worker_id=t2.worker_id AND t2.att_department_id = t3.department_id AND t2.is_departure=1 "
                    + " AND t1.sales_year=" + spinnerYear.getSelectedItem().toString();
            // 600 is the only message code _WndHandler acts on. Any other code still hides the
            // progress bar but leaves the rows unchanged.
            sendSql(strSql, _WndHandler, 600);
        }
    }

    /**
     * The year spinner resets the title and reloads the data. The period spinner sets the title
     * from the chosen label, sets collectionTag and re-sorts and re-totals the loaded rows without
     * a new query, because each SaleInfo carries the figures for every period.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_year:
                txtTitle.setText(getResources().getString(R.string.bl_count));
                // A new year needs new rows from the server. The period and sort order in effect
                // are applied when the result arrives.
                query();
                break;
            case R.id.spinner_quarter:
                txtTitle.setText(spinnerQuarter.getSelectedItem().toString() + getResources().getString(R.string.bl_count));
                // Position n becomes code n for 0 to 18. Any other position leaves collectionTag
                // as it was.
                if (position == 0) {
                    collectionTag = FEAT_OF_YEAR;
                } else if (position == 1) {
                    collectionTag = FEAT_OF_HALF1;
                } else if (position == 2) {
                    collectionTag = FEAT_OF_HALF2;
                } else if (position == 3) {
                    collectionTag = FEAT_OF_QUARTER1;
                } else if (position == 4) {
                    collectionTag = FEAT_OF_QUARTER2;
                } else if (position == 5) {
                    collectionTag = FEAT_OF_QUARTER3;
                } else if (position == 6) {
                    collectionTag = FEAT_OF_QUARTER4;
                } else if (position == 7) {
                    collectionTag = FEAT_OF_MONTH1;
                } else if (position == 8) {
                    collectionTag = FEAT_OF_MONTH2;
                } else if (position == 9) {
                    collectionTag = FEAT_OF_MONTH3;
                } else if (position == 10) {
                    collectionTag = FEAT_OF_MONTH4;
                } else if (position == 11) {
                    collectionTag = FEAT_OF_MONTH5;
                } else if (position == 12) {
                    collectionTag = FEAT_OF_MONTH6;
                } else if (position == 13) {
                    collectionTag = FEAT_OF_MONTH7;
                } else if (position == 14) {
                    collectionTag = FEAT_OF_MONTH8;
                } else if (position == 15) {
                    collectionTag = FEAT_OF_MONTH9;
                } else if (position == 16) {
                    collectionTag = FEAT_OF_MONTH10;
                } else if (position == 17) {
                    collectionTag = FEAT_OF_MONTH11;
                } else if (position == 18) {
                    collectionTag = FEAT_OF_MONTH12;
                }
                // When no rows are loaded, sortData returns false and this call changes nothing on
                // screen.
                refreshData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Handles the back button and the three sort buttons by view id. A sort button pressed again
     * flips between descending and ascending. Pressing a different sort button always starts with
     * descending. Example: sortFlag 0, then tap collection gives 2, tap it again gives 3, and tap
     * ratio gives 4.
     */
    public void OnToolsClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sort_feat:
                if (sortFlag == SORT_OF_FEAT_DESC)
                    sortFlag = SORT_OF_FEAT_ASCE;
                else
                    sortFlag = SORT_OF_FEAT_DESC;
                // Re-sorts the loaded rows under the new flag and redraws. No new query is sent.
                refreshData();
                break;
            case R.id.btn_sort_collection:
                if (sortFlag == SORT_OF_REAL_DESC)
                    sortFlag = SORT_OF_REAL_ASCE;
                else
                    sortFlag = SORT_OF_REAL_DESC;
                refreshData();
                break;
            case R.id.btn_sort_ratio:
                if (sortFlag == SORT_OF_RATIO_DESC)
                    sortFlag = SORT_OF_RATIO_ASCE;
                else
                    sortFlag = SORT_OF_RATIO_DESC;
                refreshData();
                break;
        }
    }

    /**
     * Receives the query result as message code 600, with JSON text under the key "STR_DATA". A
     * null parse result changes nothing. An empty list replaces _saleInfoList and zeroes both
     * totals. A non-empty list replaces the field and is sorted and
     * totalled under the current period and sort.
     */
    @SuppressLint("HandlerLeak")
    private Handler _WndHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every failure inside the try, such as an exception from parsing, is caught, so the
            // handler returns normally and the list keeps its previous contents.
            super.handleMessage(msg);
            try {
                // getData returns an empty Bundle when the message carries none, so jsonData can
                // be null. The parser then receives null.
                String jsonData = msg.getData().getString("STR_DATA");
                switch (msg.what) {
                    case 600:
                        List<SaleInfo> saleInfoList = CommParseHandler
                                .parseSaleInfoList(CollectionQueryActivity.this, jsonData);
                        if (saleInfoList != null) {
                            if (saleInfoList.size() > 0) {
                                // The field is replaced before refreshData because sortData, the
                                // adapter and the totals all read _saleInfoList rather than the
                                // local list.
                                _saleInfoList = saleInfoList;
                                refreshData();
                            } else {
                                // A year without rows empties the list and both totals.
                                _saleInfoList = saleInfoList;
                                // refreshData is not used here: sortData returns false for an
                                // empty list, so refreshData would leave the old rows and totals
                                // on screen. This branch redraws and zeroes both totals itself.
                                adapter.notifyDataSetChanged();
                                txtTotalFeat.setText(ProcessAssistant.converMoneyDataStyle(0));
                                txtTotalCollection.setText(ProcessAssistant.converMoneyDataStyle(0));
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // 解析失败时仅隐藏进度条
            } finally {
                // Runs after success, failure or an unknown message code alike, so the bar shown
                // by query is always hidden.
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Bubble-sorts _saleInfoList in place using the key that sortFlag names: target, collected
     * amount, or collected divided by target, each taken for the period in collectionTag. It
     * returns false when the list is null or empty and true otherwise, even for one row.
     * refreshData uses that result to decide whether to redraw and total. Rows swap only on a
     * strict comparison, so rows with equal keys keep their relative order.
     */
    private boolean sortData() {
        if (_saleInfoList != null && _saleInfoList.size() > 0) {
            if (sortFlag == SORT_OF_FEAT_ASCE || sortFlag == SORT_OF_FEAT_DESC) {
                for (int i = 0; i < _saleInfoList.size(); i++) {
                    // After pass i, the last i rows are already in place, so the inner loop stops
                    // at size - i - 1. That also keeps j + 1 inside the list.
                    for (int j = 0; j < _saleInfoList.size() - i - 1; j++) {
                        SaleInfo tempSaleInfo = new SaleInfo();
                        int befmoney = 0, backMoney = 0;
                        // Year uses the yearly figure. The half-year branches add two quarters,
                        // for example Q1 100 and Q2 50 compare as 150. Quarters and months read
                        // their single field. An unknown code leaves both keys 0, so no swap
                        // happens.
                        if (collectionTag == FEAT_OF_YEAR) {
                            befmoney = _saleInfoList.get(j).getFeatYear();
                            backMoney = _saleInfoList.get(j + 1).getFeatYear();
                        } else if (collectionTag == FEAT_OF_HALF1) {
                            befmoney = _saleInfoList.get(j).getFeatQuarter1()
                                    + _saleInfoList.get(j).getFeatQuarter2();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getFeatQuarter1()
                                    + _saleInfoList.get(j + 1)
                                    .getFeatQuarter2();
                        } else if (collectionTag == FEAT_OF_HALF2) {
                            befmoney = _saleInfoList.get(j).getFeatQuarter3()
                                    + _saleInfoList.get(j).getFeatQuarter4();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getFeatQuarter3()
                                    + _saleInfoList.get(j + 1)
                                    .getFeatQuarter4();
                        } else if (collectionTag == FEAT_OF_QUARTER1) {
                            befmoney = _saleInfoList.get(j).getFeatQuarter1();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getFeatQuarter1();
                        } else if (collectionTag == FEAT_OF_QUARTER2) {
                            befmoney = _saleInfoList.get(j).getFeatQuarter2();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getFeatQuarter2();
                        } else if (collectionTag == FEAT_OF_QUARTER3) {
                            befmoney = _saleInfoList.get(j).getFeatQuarter3();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getFeatQuarter3();
                        } else if (collectionTag == FEAT_OF_QUARTER4) {
                            befmoney = _saleInfoList.get(j).getFeatQuarter4();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getFeatQuarter4();
                        } else if (collectionTag == FEAT_OF_MONTH1) {
                            befmoney = _saleInfoList.get(j).getFeatMonth1();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth1();
                        } else if (collectionTag == FEAT_OF_MONTH2) {
                            befmoney = _saleInfoList.get(j).getFeatMonth2();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth2();
                        } else if (collectionTag == FEAT_OF_MONTH3) {
                            befmoney = _saleInfoList.get(j).getFeatMonth3();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth3();
                        } else if (collectionTag == FEAT_OF_MONTH4) {
                            befmoney = _saleInfoList.get(j).getFeatMonth4();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth4();
                        } else if (collectionTag == FEAT_OF_MONTH5) {
                            befmoney = _saleInfoList.get(j).getFeatMonth5();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth5();
                        } else if (collectionTag == FEAT_OF_MONTH6) {
                            befmoney = _saleInfoList.get(j).getFeatMonth6();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth6();
                        } else if (collectionTag == FEAT_OF_MONTH7) {
                            befmoney = _saleInfoList.get(j).getFeatMonth7();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth7();
                        } else if (collectionTag == FEAT_OF_MONTH8) {
                            befmoney = _saleInfoList.get(j).getFeatMonth8();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth8();
                        } else if (collectionTag == FEAT_OF_MONTH9) {
                            befmoney = _saleInfoList.get(j).getFeatMonth9();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth9();
                        } else if (collectionTag == FEAT_OF_MONTH10) {
                            befmoney = _saleInfoList.get(j).getFeatMonth10();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth10();
                        } else if (collectionTag == FEAT_OF_MONTH11) {
                            befmoney = _saleInfoList.get(j).getFeatMonth11();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth11();
                        } else if (collectionTag == FEAT_OF_MONTH12) {
                            befmoney = _saleInfoList.get(j).getFeatMonth12();
                            backMoney = _saleInfoList.get(j + 1).getFeatMonth12();
                        }
                        // Ascending swaps when the left key is larger. For example, keys [30, 10]
                        // become [10, 30].
                        if(sortFlag == SORT_OF_FEAT_ASCE){
                            if (befmoney > backMoney) {
                                tempSaleInfo = _saleInfoList.get(j);
                                _saleInfoList.set(j, _saleInfoList.get(j + 1));
                                _saleInfoList.set(j + 1, tempSaleInfo);
                            }
                        }else if(sortFlag == SORT_OF_FEAT_DESC){
                            // Descending swaps when the left key is smaller, which moves larger
                            // targets to the front.
                            if (befmoney < backMoney) {
                                tempSaleInfo = _saleInfoList.get(j);
                                _saleInfoList.set(j, _saleInfoList.get(j + 1));
                                _saleInfoList.set(j + 1, tempSaleInfo);
                            }
                        }
                    }
                }
            } else if (sortFlag == SORT_OF_REAL_ASCE || sortFlag == SORT_OF_REAL_DESC) {
                // Same bubble pass as the target branch, but the keys are the collected (Real)
                // figures for the period.
                for (int i = 0; i < _saleInfoList.size(); i++) {
                    for (int j = 0; j < _saleInfoList.size() - i - 1; j++) {
                        SaleInfo tempSaleInfo = new SaleInfo();
                        int befmoney = 0, backMoney = 0;
                        if (collectionTag == FEAT_OF_YEAR) {
                            befmoney = _saleInfoList.get(j).getRealYear();
                            backMoney = _saleInfoList.get(j + 1).getRealYear();
                        } else if (collectionTag == FEAT_OF_HALF1) {
                            befmoney = _saleInfoList.get(j).getRealQuarter1()
                                    + _saleInfoList.get(j).getRealQuarter2();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getRealQuarter1()
                                    + _saleInfoList.get(j + 1)
                                    .getRealQuarter2();
                        } else if (collectionTag == FEAT_OF_HALF2) {
                            befmoney = _saleInfoList.get(j).getRealQuarter3()
                                    + _saleInfoList.get(j).getRealQuarter4();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getRealQuarter3()
                                    + _saleInfoList.get(j + 1)
                                    .getRealQuarter4();
                        } else if (collectionTag == FEAT_OF_QUARTER1) {
                            befmoney = _saleInfoList.get(j).getRealQuarter1();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getRealQuarter1();
                        } else if (collectionTag == FEAT_OF_QUARTER2) {
                            befmoney = _saleInfoList.get(j).getRealQuarter2();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getRealQuarter2();
                        } else if (collectionTag == FEAT_OF_QUARTER3) {
                            befmoney = _saleInfoList.get(j).getRealQuarter3();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getRealQuarter3();
                        } else if (collectionTag == FEAT_OF_QUARTER4) {
                            befmoney = _saleInfoList.get(j).getRealQuarter4();
                            backMoney = _saleInfoList.get(j + 1)
                                    .getRealQuarter4();
                        } else if (collectionTag == FEAT_OF_MONTH1) {
                            befmoney = _saleInfoList.get(j).getRealMonth1();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth1();
                        } else if (collectionTag == FEAT_OF_MONTH2) {
                            befmoney = _saleInfoList.get(j).getRealMonth2();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth2();
                        } else if (collectionTag == FEAT_OF_MONTH3) {
                            befmoney = _saleInfoList.get(j).getRealMonth3();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth3();
                        } else if (collectionTag == FEAT_OF_MONTH4) {
                            befmoney = _saleInfoList.get(j).getRealMonth4();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth4();
                        } else if (collectionTag == FEAT_OF_MONTH5) {
                            befmoney = _saleInfoList.get(j).getRealMonth5();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth5();
                        } else if (collectionTag == FEAT_OF_MONTH6) {
                            befmoney = _saleInfoList.get(j).getRealMonth6();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth6();
                        } else if (collectionTag == FEAT_OF_MONTH7) {
                            befmoney = _saleInfoList.get(j).getRealMonth7();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth7();
                        } else if (collectionTag == FEAT_OF_MONTH8) {
                            befmoney = _saleInfoList.get(j).getRealMonth8();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth8();
                        } else if (collectionTag == FEAT_OF_MONTH9) {
                            befmoney = _saleInfoList.get(j).getRealMonth9();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth9();
                        } else if (collectionTag == FEAT_OF_MONTH10) {
                            befmoney = _saleInfoList.get(j).getRealMonth10();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth10();
                        } else if (collectionTag == FEAT_OF_MONTH11) {
                            befmoney = _saleInfoList.get(j).getRealMonth11();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth11();
                        } else if (collectionTag == FEAT_OF_MONTH12) {
                            befmoney = _saleInfoList.get(j).getRealMonth12();
                            backMoney = _saleInfoList.get(j + 1).getRealMonth12();
                        }
                        // Same swap rules as the target branch: a strict comparison, with
                        // ascending moving larger keys back and descending moving them forward.
                        if(sortFlag == SORT_OF_REAL_ASCE){
                            if (befmoney > backMoney) {
                                tempSaleInfo = _saleInfoList.get(j);
                                _saleInfoList.set(j, _saleInfoList.get(j + 1));
                                _saleInfoList.set(j + 1, tempSaleInfo);
                            }
                        }else if(sortFlag == SORT_OF_REAL_DESC){
                            if (befmoney < backMoney) {
                                tempSaleInfo = _saleInfoList.get(j);
                                _saleInfoList.set(j, _saleInfoList.get(j + 1));
                                _saleInfoList.set(j + 1, tempSaleInfo);
                            }
                        }
                    }
                }
            } else if (sortFlag == SORT_OF_RATIO_ASCE || sortFlag == SORT_OF_RATIO_DESC) {
                // Ratio branch: each row's key is its collected amount divided by its target for
                // the period, computed fresh on every comparison.
                for (int i = 0; i < _saleInfoList.size(); i++) {
                    for (int j = 0; j < _saleInfoList.size() - i - 1; j++) {
                        SaleInfo tempSaleInfo = new SaleInfo();
                        // The first two variables hold row j's target and collected amount, and
                        // the last two hold row j + 1's, all for the current period.
                        int befPMoney = 0, befRMoney = 0, backPMoney = 0, backRMoney = 0;
                        if (collectionTag == FEAT_OF_YEAR) {
                            befPMoney = _saleInfoList.get(j).getFeatYear();
                            befRMoney = _saleInfoList.get(j).getRealYear();
                            backPMoney = _saleInfoList.get(j + 1).getFeatYear();
                            backRMoney = _saleInfoList.get(j + 1).getRealYear();
                        } else if (collectionTag == FEAT_OF_HALF1) {
                            befPMoney = _saleInfoList.get(j).getFeatQuarter1() + _saleInfoList.get(j).getFeatQuarter2();
                            befRMoney = _saleInfoList.get(j).getRealQuarter1() + _saleInfoList.get(j).getRealQuarter2();
                            backPMoney = _saleInfoList.get(j + 1).getFeatQuarter1() + _saleInfoList.get(j + 1).getFeatQuarter2();
                            backRMoney = _saleInfoList.get(j + 1).getRealQuarter1() + _saleInfoList.get(j + 1).getRealQuarter2();
                        } else if (collectionTag == FEAT_OF_HALF2) {
                            befPMoney = _saleInfoList.get(j).getFeatQuarter3() + _saleInfoList.get(j).getFeatQuarter4();
                            befRMoney = _saleInfoList.get(j).getRealQuarter3() + _saleInfoList.get(j).getRealQuarter4();
                            backPMoney = _saleInfoList.get(j + 1).getFeatQuarter3() + _saleInfoList.get(j + 1).getFeatQuarter4();
                            backRMoney = _saleInfoList.get(j + 1).getRealQuarter3() + _saleInfoList.get(j + 1).getRealQuarter4();
                        } else if (collectionTag == FEAT_OF_QUARTER1) {
                            befPMoney = _saleInfoList.get(j).getFeatQuarter1();
                            befRMoney = _saleInfoList.get(j).getRealQuarter1();
                            backPMoney = _saleInfoList.get(j + 1).getFeatQuarter1();
                            backRMoney = _saleInfoList.get(j + 1).getRealQuarter1();
                        } else if (collectionTag == FEAT_OF_QUARTER2) {
                            befPMoney = _saleInfoList.get(j).getFeatQuarter2();
                            befRMoney = _saleInfoList.get(j).getRealQuarter2();
                            backPMoney = _saleInfoList.get(j + 1).getFeatQuarter2();
                            backRMoney = _saleInfoList.get(j + 1).getRealQuarter2();
                        } else if (collectionTag == FEAT_OF_QUARTER3) {
                            befPMoney = _saleInfoList.get(j).getFeatQuarter3();
                            befRMoney = _saleInfoList.get(j).getRealQuarter3();
                            backPMoney = _saleInfoList.get(j + 1).getFeatQuarter3();
                            backRMoney = _saleInfoList.get(j + 1).getRealQuarter3();
                        } else if (collectionTag == FEAT_OF_QUARTER4) {
                            befPMoney = _saleInfoList.get(j).getFeatQuarter4();
                            befRMoney = _saleInfoList.get(j).getRealQuarter4();
                            backPMoney = _saleInfoList.get(j + 1).getFeatQuarter4();
                            backRMoney = _saleInfoList.get(j + 1).getRealQuarter4();
                        } else if (collectionTag == FEAT_OF_MONTH1) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth1();
                            befRMoney = _saleInfoList.get(j).getRealMonth1();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth1();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth1();
                        } else if (collectionTag == FEAT_OF_MONTH2) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth2();
                            befRMoney = _saleInfoList.get(j).getRealMonth2();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth2();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth2();
                        } else if (collectionTag == FEAT_OF_MONTH3) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth3();
                            befRMoney = _saleInfoList.get(j).getRealMonth3();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth3();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth3();
                        } else if (collectionTag == FEAT_OF_MONTH4) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth4();
                            befRMoney = _saleInfoList.get(j).getRealMonth4();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth4();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth4();
                        } else if (collectionTag == FEAT_OF_MONTH5) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth5();
                            befRMoney = _saleInfoList.get(j).getRealMonth5();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth5();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth5();
                        } else if (collectionTag == FEAT_OF_MONTH6) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth6();
                            befRMoney = _saleInfoList.get(j).getRealMonth6();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth6();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth6();
                        } else if (collectionTag == FEAT_OF_MONTH7) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth7();
                            befRMoney = _saleInfoList.get(j).getRealMonth7();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth7();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth7();
                        } else if (collectionTag == FEAT_OF_MONTH8) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth8();
                            befRMoney = _saleInfoList.get(j).getRealMonth8();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth8();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth8();
                        } else if (collectionTag == FEAT_OF_MONTH9) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth9();
                            befRMoney = _saleInfoList.get(j).getRealMonth9();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth9();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth9();
                        } else if (collectionTag == FEAT_OF_MONTH10) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth10();
                            befRMoney = _saleInfoList.get(j).getRealMonth10();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth10();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth10();
                        } else if (collectionTag == FEAT_OF_MONTH11) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth11();
                            befRMoney = _saleInfoList.get(j).getRealMonth11();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth11();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth11();
                        } else if (collectionTag == FEAT_OF_MONTH12) {
                            befPMoney = _saleInfoList.get(j).getFeatMonth12();
                            befRMoney = _saleInfoList.get(j).getRealMonth12();
                            backPMoney = _saleInfoList.get(j + 1).getFeatMonth12();
                            backRMoney = _saleInfoList.get(j + 1).getRealMonth12();
                        }
                        // A target of 0 counts as ratio 1.0 when something was collected and as 0
                        // otherwise. A negative target also leaves 0. So collecting 40 against no
                        // target ranks the same as exactly meeting a target.
                        float befRatio = 0.0f, backRatio = 0.0f;
                        if (befPMoney == 0) {
                            if (befRMoney > 0)
                                befRatio = 1.0f;
                        } else if (befPMoney > 0) {
                            // Casting before dividing avoids integer division: 150 / 200 as ints
                            // is 0, while as float it is 0.75.
                            befRatio = (float) befRMoney / befPMoney;
                        }
                        if (backPMoney == 0) {
                            if (backRMoney > 0)
                                backRatio = 1.0f;
                        } else if (backPMoney > 0) {
                            backRatio = (float) backRMoney / backPMoney;
                        }
                        // For example, ratios 0.75 and 0.5 swap under ascending but stay put under
                        // descending.
                        if(sortFlag == SORT_OF_RATIO_ASCE){
                            if (befRatio > backRatio) {
                                tempSaleInfo = _saleInfoList.get(j);
                                _saleInfoList.set(j, _saleInfoList.get(j + 1));
                                _saleInfoList.set(j + 1, tempSaleInfo);
                            }
                        }else if(sortFlag == SORT_OF_RATIO_DESC){
                            if (befRatio < backRatio) {
                                tempSaleInfo = _saleInfoList.get(j);
                                _saleInfoList.set(j, _saleInfoList.get(j + 1));
                                _saleInfoList.set(j + 1, tempSaleInfo);
                            }
                        }
                    }
                }
            }
            // True whenever there was at least one row, whether or not any swap happened.
            return true;
        }else
            return false;
    }

    /**
     * Builds one list row per SaleInfo in _saleInfoList, in its current sorted order. Each getView
     * call inflates a fresh row view, and the displayed figures follow collectionTag at the time
     * the row is drawn.
     */
    class ListViewAdapter extends BaseAdapter {
        private HashMap<Integer, View> viewMap = new HashMap<>();
        public ListViewAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // The count follows the current list, which is never null through the code shown here.
            // It starts as an empty list and is only replaced by another list.
            return _saleInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row at the same index the list shows, so it reflects the latest sort.
            return _saleInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so it changes whenever sorting reorders the rows.
            return position;
        }

        /**
         * Fills one row with a 1-based rank, the worker's name, the target and collected amount
         * for the current period, and the completion ratio. The ratio is worked out from the
         * formatted amounts just written to the row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions come from the list view and lie within getCount, which is the current size
            // of _saleInfoList.
            SaleInfo dataInfo = _saleInfoList.get(position);
            View view = ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listview_item_feat, null);
            ViewHolder holder = new ViewHolder();
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.txtId = (TextView) view.findViewById(R.id.txt_id);
            holder.txtFeat = (TextView) view.findViewById(R.id.txt_plan);
            holder.txtReal = (TextView) view.findViewById(R.id.txt_real);
            holder.txtRatio = (TextView) view.findViewById(R.id.txt_ratio);
            viewMap.put(position, view);
            // The holder is kept as the view's tag, so the row's text views can be found again
            // from the view.
            view.setTag(holder);
            // The rank is position + 1, so after sorting it shows each worker's place under the
            // current order.
            holder.txtId.setText(String.valueOf(position + 1));
            holder.txtName.setText(dataInfo.getWorkerInfo().getUserName());
            /**根据情况显示各个回款目标以及完成率详情*/
            switch (collectionTag) {
                case FEAT_OF_YEAR:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatYear()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealYear()));
                    break;
                case FEAT_OF_QUARTER1:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatQuarter1()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealQuarter1()));
                    break;
                case FEAT_OF_QUARTER2:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatQuarter2()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealQuarter2()));
                    break;
                case FEAT_OF_QUARTER3:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatQuarter3()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealQuarter3()));
                    break;
                case FEAT_OF_QUARTER4:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatQuarter4()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealQuarter4()));
                    break;
                case FEAT_OF_HALF1:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatQuarter1() + dataInfo.getFeatQuarter2()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealQuarter1() + dataInfo.getRealQuarter2()));
                    break;
                case FEAT_OF_HALF2:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatQuarter3() + dataInfo.getFeatQuarter4()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealQuarter3() + dataInfo.getRealQuarter4()));
                    break;
                case FEAT_OF_MONTH1:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth1()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth1()));
                    break;
                case FEAT_OF_MONTH2:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth2()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth2()));
                    break;
                case FEAT_OF_MONTH3:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth3()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth3()));
                    break;
                case FEAT_OF_MONTH4:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth4()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth4()));
                    break;
                case FEAT_OF_MONTH5:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth5()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth5()));
                    break;
                case FEAT_OF_MONTH6:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth6()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth6()));
                    break;
                case FEAT_OF_MONTH7:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth7()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth7()));
                    break;
                case FEAT_OF_MONTH8:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth8()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth8()));
                    break;
                case FEAT_OF_MONTH9:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth9()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth9()));
                    break;
                case FEAT_OF_MONTH10:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth10()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth10()));
                    break;
                case FEAT_OF_MONTH11:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth11()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth11()));
                    break;
                case FEAT_OF_MONTH12:
                    holder.txtFeat.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getFeatMonth12()));
                    holder.txtReal.setText(ProcessAssistant.converMoneyDataStyle(dataInfo.getRealMonth12()));
                    break;
            }
            // The ratio reuses the displayed text rather than the SaleInfo values. Commas are
            // stripped and the rest is parsed, so "12,500" gives 12500. This expects
            // converMoneyDataStyle to produce only digits and comma separators.
            int feat = 0, real = 0;
            String ratio = "0.0%";
            // Empty text leaves the amount at 0, which falls into the zero-target rule below.
            if (holder.txtFeat.getText() != null && !"".equals(holder.txtFeat.getText().toString())) {
                feat = Integer.valueOf(holder.txtFeat.getText().toString().replace(",", ""));
            }
            if (holder.txtReal.getText() != null && !"".equals(holder.txtReal.getText().toString())) {
                real = Integer.valueOf(holder.txtReal.getText().toString().replace(",", ""));
            }
            // Same rule as sortData: a zero target shows 100.0% if anything was collected and 0.0%
            // if nothing was.
            if (feat == 0) {
                if (real > 0)
                    ratio = "100.0%";
            } else
                ratio = String.format("%.1f", real * 100.0f / feat) + "%";
            holder.txtRatio.setText(ratio);
            return view;
        }
    }

    /**
     * Holds the five text views of one row, kept on the row view as its tag.
     */
    static class ViewHolder {
        TextView txtId, txtName, txtFeat, txtReal, txtRatio;
    }

    /**
     * Sorts first, so the redraw shows the new order, then sums target and collected over all
     * loaded rows for the current period and shows both totals. When sortData reports no rows,
     * nothing is redrawn and the totals keep their previous text. The handler covers that empty
     * case itself.
     */
    private void refreshData(){
        if(sortData()) {
            adapter.notifyDataSetChanged();
            // The totals are summed in int over all rows. For example, yearly targets 100 and 250
            // total 350.
            int totalFeat = 0, totalReal = 0;
            for (int i = 0; i < _saleInfoList.size(); i++) {
                switch (collectionTag) {
                    case FEAT_OF_YEAR:
                        totalFeat += _saleInfoList.get(i).getFeatYear();
                        totalReal += _saleInfoList.get(i).getRealYear();
                        break;
                    case FEAT_OF_QUARTER1:
                        totalFeat += _saleInfoList.get(i).getFeatQuarter1();
                        totalReal += _saleInfoList.get(i).getRealQuarter1();
                        break;
                    case FEAT_OF_QUARTER2:
                        totalFeat += _saleInfoList.get(i).getFeatQuarter2();
                        totalReal += _saleInfoList.get(i).getRealQuarter2();
                        break;
                    case FEAT_OF_QUARTER3:
                        totalFeat += _saleInfoList.get(i).getFeatQuarter3();
                        totalReal += _saleInfoList.get(i).getRealQuarter3();
                        break;
                    case FEAT_OF_QUARTER4:
                        totalFeat += _saleInfoList.get(i).getFeatQuarter4();
                        totalReal += _saleInfoList.get(i).getRealQuarter4();
                        break;
                    // The half-year totals add both quarters of every row, matching what each row
                    // displays.
                    case FEAT_OF_HALF1:
                        totalFeat += _saleInfoList.get(i).getFeatQuarter1() + _saleInfoList.get(i).getFeatQuarter2();
                        totalReal += _saleInfoList.get(i).getRealQuarter1() + _saleInfoList.get(i).getRealQuarter2();
                        break;
                    case FEAT_OF_HALF2:
                        totalFeat += _saleInfoList.get(i).getFeatQuarter3() + _saleInfoList.get(i).getFeatQuarter4();
                        totalReal += _saleInfoList.get(i).getRealQuarter3() + _saleInfoList.get(i).getRealQuarter4();
                        break;
                    case FEAT_OF_MONTH1:
                        totalFeat += _saleInfoList.get(i).getFeatMonth1();
                        totalReal += _saleInfoList.get(i).getRealMonth1();
                        break;
                    case FEAT_OF_MONTH2:
                        totalFeat += _saleInfoList.get(i).getFeatMonth2();
                        totalReal += _saleInfoList.get(i).getRealMonth2();
                        break;
                    case FEAT_OF_MONTH3:
                        totalFeat += _saleInfoList.get(i).getFeatMonth3();
                        totalReal += _saleInfoList.get(i).getRealMonth3();
                        break;
                    case FEAT_OF_MONTH4:
                        totalFeat += _saleInfoList.get(i).getFeatMonth4();
                        totalReal += _saleInfoList.get(i).getRealMonth4();
                        break;
                    case FEAT_OF_MONTH5:
                        totalFeat += _saleInfoList.get(i).getFeatMonth5();
                        totalReal += _saleInfoList.get(i).getRealMonth5();
                        break;
                    case FEAT_OF_MONTH6:
                        totalFeat += _saleInfoList.get(i).getFeatMonth6();
                        totalReal += _saleInfoList.get(i).getRealMonth6();
                        break;
                    case FEAT_OF_MONTH7:
                        totalFeat += _saleInfoList.get(i).getFeatMonth7();
                        totalReal += _saleInfoList.get(i).getRealMonth7();
                        break;
                    case FEAT_OF_MONTH8:
                        totalFeat += _saleInfoList.get(i).getFeatMonth8();
                        totalReal += _saleInfoList.get(i).getRealMonth8();
                        break;
                    case FEAT_OF_MONTH9:
                        totalFeat += _saleInfoList.get(i).getFeatMonth9();
                        totalReal += _saleInfoList.get(i).getRealMonth9();
                        break;
                    case FEAT_OF_MONTH10:
                        totalFeat += _saleInfoList.get(i).getFeatMonth10();
                        totalReal += _saleInfoList.get(i).getRealMonth10();
                        break;
                    case FEAT_OF_MONTH11:
                        totalFeat += _saleInfoList.get(i).getFeatMonth11();
                        totalReal += _saleInfoList.get(i).getRealMonth11();
                        break;
                    case FEAT_OF_MONTH12:
                        totalFeat += _saleInfoList.get(i).getFeatMonth12();
                        totalReal += _saleInfoList.get(i).getRealMonth12();
                        break;
                }
            }
            // The totals are formatted with converMoneyDataStyle, the same formatting the rows
            // use.
            txtTotalFeat.setText(ProcessAssistant.converMoneyDataStyle(totalFeat));
            txtTotalCollection.setText(ProcessAssistant.converMoneyDataStyle(totalReal));
        }
    }
}
