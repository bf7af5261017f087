/*
 * Shows one employee's sales plan, forecast and actual figures for a chosen year and period, and
 * the percentage between them. A year spinner and two groups of buttons set the view state: a type
 * toggle (forecast against plan, or actual against forecast) and a period (whole year, a half or a
 * quarter). Picking a period runs query(), which sends a SQL string through sendSql with code 600.
 * The reply reaches _WndHandler, which parses the first record into _saleInfo, stores it through
 * settingData and calls refreshData(). refreshData() then fills the three text views from
 * _saleInfo using the current saleType and querySaleTag.
 */
package com.dalrara.execution.sales;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.aidl.CommParseHandler;
import com.dalrara.execution.data.SaleInfo;
import com.dalrara.execution.util.ProcessAssistant;

import java.util.List;

/**
 * Registers itself as the spinner's selection listener, but both callbacks are empty, so changing
 * the year only takes effect on the next period-button press.
 */
public class SaleQueryActivity extends BaseAcitvity implements AdapterView.OnItemSelectedListener {
    /**
     * Period codes held in querySaleTag; querySale() and refreshData() switch on these same seven
     * values, so a new period needs a case in both.
     */
    private static final int SALE_OF_YEAR = 0;
    private static final int SALE_OF_HALF1 = 1;
    private static final int SALE_OF_HALF2 = 2;
    private static final int SALE_OF_QUARTER1 = 3;
    private static final int SALE_OF_QUARTER2 = 4;
    private static final int SALE_OF_QUARTER3 = 5;
    private static final int SALE_OF_QUARTER4 = 6;
    /**
     * Comparison mode held in saleType: FEAT compares forecast with plan, REAL compares actual
     * with forecast.
     */
    private static final int SALE_TYPE_FEAT = 0;
    private static final int SALE_TYPE_REAL = 1;
    private ProgressBar progressBar;
    private TextView txtPlan, txtReal, txtRatio, txtAlertName;
    private Button btnFeat, btnReal;
    private Button btnYear, btnHalf1, btnHalf2, btnQuarter1, btnQuarter2, btnQuarter3, btnQuarter4;
    private Spinner spinnerYear;
    private ArrayAdapter<CharSequence> adapterYear;
    private int querySaleTag = SALE_OF_YEAR;//0表示当年，1表示上半年，2表示下半年，3表示第一季度，4表示第二季度，5表示第三季度，6表示第四季度
    private int saleType = SALE_TYPE_FEAT;
    /**
     * Last record parsed from a code-600 reply; null means nothing is loaded, and
     * clearBackResource() resets it to null on every type or period change.
     */
    private SaleInfo _saleInfo;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on that thread and may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler _WndHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The reply text arrives in the message's data bundle under the key "STR_DATA",
                // for both codes handled below.
                Bundle bundle = msg.getData();
                String _rst = bundle.getString("STR_DATA");
                switch (msg.what) {
                    // Code 600 matches the code query() passes to sendSql, so this is the reply to
                    // the sales-plan SELECT.
                    case 600:
                        List<SaleInfo> _plans = CommParseHandler.parseSaleInfoList(SaleQueryActivity.this, _rst);
                        // An empty or null list leaves _saleInfo and the displayed zeros
                        // unchanged; only the first row is used even if several match.
                        if (_plans != null && _plans.size() > 0) {
                            _saleInfo = _plans.get(0);
                            // Saves the record under the account's preference tag and user id
                            // before showing it.
                            settingData.setHisPlanSaleInfoData(currentAccountInfo.getSharePrefTag(), _saleInfo, currentAccountInfo.getUserId());
                            refreshData();
                        }
                        break;
                    // Code 602 carries an update result; on success the figures are fetched again
                    // with query() so the screen reflects the change.
                    case 602:
                        boolean _result = CommParseHandler.parseUpdateData(_rst);
                        if (_result)
                            query();
                        break;
                }

                // The progress bar shown by query() is hidden for every message, including codes
                // not matched by the switch.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                // A parse or display failure is swallowed here, but the progress bar is still
                // hidden so the screen does not stay busy.
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView() looks up views, and initView() must run before
        // initData(), which uses spinnerYear.
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_sale_query);
        initView();
        initData();
    }

    /**
     * Looks up every view the other methods use, so all view fields are null until this runs.
     */
    private void initView() {
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        txtPlan = (TextView) this.findViewById(R.id.txt_plan);
        txtReal = (TextView) this.findViewById(R.id.txt_real);
        txtRatio = (TextView) this.findViewById(R.id.txt_ratio);
        btnFeat = (Button) this.findViewById(R.id.btn_feat);
        btnReal = (Button) this.findViewById(R.id.btn_real);
        btnYear = (Button) this.findViewById(R.id.btn_year);
        btnHalf1 = (Button) this.findViewById(R.id.btn_year_half1);
        btnHalf2 = (Button) this.findViewById(R.id.btn_year_half2);
        btnQuarter1 = (Button) this.findViewById(R.id.btn_quarter1);
        btnQuarter2 = (Button) this.findViewById(R.id.btn_quarter2);
        btnQuarter3 = (Button) this.findViewById(R.id.btn_quarter3);
        btnQuarter4 = (Button) this.findViewById(R.id.btn_quarter4);
        txtAlertName = (TextView) this.findViewById(R.id.txt_alert_title);

        spinnerYear = (Spinner) this.findViewById(R.id.spinner_year);
        spinnerYear.setOnItemSelectedListener(this);
        // The spinner's entries come from the array_year resource, the same array initData()
        // searches for the current year.
        adapterYear = ArrayAdapter.createFromResource(this, R.array.array_year, R.layout.spinner_item_style);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(adapterYear);
    }

    /**
     * Preselects the current year in the spinner by comparing each year string with
     * ProcessAssistant.getCurrentYear() as text, e.g. "2024" matches index i where the array holds
     * "2024".
     */
    private void initData() {
        String[] _arrayYear = getResources().getStringArray(R.array.array_year);
        int index = 0;
        for (int i = 0; i < _arrayYear.length; i++) {
            String __item = _arrayYear[i];
            if (__item.equals(String.valueOf(ProcessAssistant.getCurrentYear()))) {
                // Without a match index stays 0, so the first year in the array is shown.
                index = i;
                break;
            }
        }
        spinnerYear.setSelection(index);
    }

    /**
     * Fetches the employee's sales-plan row for the spinner's selected year; the result arrives
     * later in _WndHandler under code 600.
     */
    private void query() {
        // When settingData reports no usable network, only a toast is shown and no request is
        // sent, so the view keeps its zeros.
        if (!settingData.isNetWorkEffect()) {
            Toast.makeText(SaleQueryActivity.this, getString(R.string.network), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Joins sales_plan to worker and department, filters on sales_year equal to the
            // selected spinner text and on the logged-in user's worker id, and keeps only rows
            // with is_departure=1.
            String _sql = "SELECT * FROM sales_plan t1,worker t2,department t3 " +
                    " WHERE t1.sales_worker_id=t2.worker_id AND t2.att_department_id = t3.department_id AND t1.sales_year="
                    + spinnerYear.getSelectedItem() + " AND t2.is_departure=1 " +
                    " AND t2.worker_id='" + currentAccountInfo.getUserId() + "'";
            sendSql(_sql, _WndHandler, 600);
        }
    }

    /**
     * Left empty: selecting a year neither clears nor reloads the figures.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Single click entry for the screen's buttons, dispatched on view id; each period case sets
     * querySaleTag first, because querySale() reads it.
     */
    public void OnToolsClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Switching the type highlights the chosen toggle (color3) and dims the other
            // (color2), then clears figures and period highlight without querying, so the user
            // must pick a period to see data in the new mode.
            case R.id.btn_feat:
                saleType = SALE_TYPE_FEAT;
                btnFeat.setBackgroundResource(R.drawable.selector_click_color3);
                btnReal.setBackgroundResource(R.drawable.selector_click_color2);
                clearBackResource();
                break;
            case R.id.btn_real:
                saleType = SALE_TYPE_REAL;
                btnFeat.setBackgroundResource(R.drawable.selector_click_color2);
                btnReal.setBackgroundResource(R.drawable.selector_click_color3);
                clearBackResource();
                break;
            case R.id.btn_quarter1:
                querySaleTag = SALE_OF_QUARTER1;
                querySale();
                break;
            case R.id.btn_quarter2:
                querySaleTag = SALE_OF_QUARTER2;
                querySale();
                break;
            case R.id.btn_quarter3:
                querySaleTag = SALE_OF_QUARTER3;
                querySale();
                break;
            case R.id.btn_quarter4:
                querySaleTag = SALE_OF_QUARTER4;
                querySale();
                break;
            case R.id.btn_year:
                querySaleTag = SALE_OF_YEAR;
                querySale();
                break;
            case R.id.btn_year_half1:
                querySaleTag = SALE_OF_HALF1;
                querySale();
                break;
            case R.id.btn_year_half2:
                querySaleTag = SALE_OF_HALF2;
                querySale();
                break;
        }
    }

    /**
     * Highlights the button for querySaleTag with color4, sets the title text for that period,
     * then loads the figures.
     */
    private void querySale() {
        // Resets all period buttons to color1 and empties _saleInfo before the chosen one is
        // highlighted.
        clearBackResource();
        switch (querySaleTag) {
            case SALE_OF_YEAR:
                txtAlertName.setText(getResources().getString(R.string.all_yj));
                btnYear.setBackgroundResource(R.drawable.selector_click_color4);
                break;
            case SALE_OF_HALF1:
                txtAlertName.setText(getResources().getString(R.string.last_half_yj));
                btnHalf1.setBackgroundResource(R.drawable.selector_click_color4);
                break;
            case SALE_OF_HALF2:
                txtAlertName.setText(getResources().getString(R.string.next_half_yj));
                btnHalf2.setBackgroundResource(R.drawable.selector_click_color4);
                break;
            case SALE_OF_QUARTER1:
                txtAlertName.setText(getResources().getString(R.string.one_season_yj));
                btnQuarter1.setBackgroundResource(R.drawable.selector_click_color4);
                break;
            case SALE_OF_QUARTER2:
                txtAlertName.setText(getResources().getString(R.string.two_season_yj));
                btnQuarter2.setBackgroundResource(R.drawable.selector_click_color4);
                break;
            case SALE_OF_QUARTER3:
                txtAlertName.setText(getResources().getString(R.string.three_season_yj));
                btnQuarter3.setBackgroundResource(R.drawable.selector_click_color4);
                break;
            case SALE_OF_QUARTER4:
                txtAlertName.setText(getResources().getString(R.string.four_season_yj));
                btnQuarter4.setBackgroundResource(R.drawable.selector_click_color4);
                break;
        }
        // clearBackResource() has just set _saleInfo to null, so this takes the query() branch and
        // the display is filled when the code-600 reply arrives.
        if (_saleInfo == null) {
            query();
        } else {
            refreshData();
        }
    }

    /**
     * Puts the view back to an empty state: forgets the loaded record, shows "0", "0" and "0.0%",
     * and gives all seven period buttons the color1 background.
     */
    private void clearBackResource() {
        _saleInfo = null;
        txtPlan.setText("0");
        txtReal.setText("0");
        txtRatio.setText("0.0%");

        //主分区
        btnYear.setBackgroundResource(R.drawable.selector_click_color1);
        btnHalf1.setBackgroundResource(R.drawable.selector_click_color1);
        btnHalf2.setBackgroundResource(R.drawable.selector_click_color1);
        //副分区
        btnQuarter1.setBackgroundResource(R.drawable.selector_click_color1);
        btnQuarter2.setBackgroundResource(R.drawable.selector_click_color1);
        btnQuarter3.setBackgroundResource(R.drawable.selector_click_color1);
        btnQuarter4.setBackgroundResource(R.drawable.selector_click_color1);
    }

    /**
     * Derives both ratios for the year, both halves and all four quarters from _saleInfo, then
     * shows the three values picked by saleType and querySaleTag; with no record loaded it leaves
     * the views as they are.
     */
    private void refreshData() {
        if (_saleInfo != null) {
            int planYear = _saleInfo.getPlanYear();
            int featYear = _saleInfo.getFeatYear();
            int realYear = _saleInfo.getRealYear();

            //查看当年计划、预期、实际及比值
            String featYearRatio = "0.0%";
            if (planYear > 0) {
                float tmp = featYear * 100.0F / planYear;
                featYearRatio = String.format("%.1f", tmp) + "%";
            } else if (featYear > 0) {
                featYearRatio = "100.0%";
            }

            // Actual-to-forecast percentage built the same way, e.g. real 90 and feat 150 give
            // 60.0, "60.0%"; a zero forecast with positive actual gives "100.0%".
            String realYearRatio = "0.0%";
            if (featYear > 0) {
                float tmp = realYear * 100.0F / featYear;
                realYearRatio = String.format("%.1f", tmp) + "%";
            } else if (realYear > 0) {
                realYearRatio = "100.0%";
            }

            //上半年计划、预期、实际及比值
            int planHalf1 = _saleInfo.getPlanQuarter1() + _saleInfo.getPlanQuarter2();
            int featHalf1 = _saleInfo.getFeatQuarter1() + _saleInfo.getFeatQuarter2();
            int realHalf1 = _saleInfo.getRealQuarter1() + _saleInfo.getRealQuarter2();

            String featHalf1Ratio = "0.0%";
            if (planHalf1 > 0) {
                float tmp = featHalf1 * 100.0F / planHalf1;
                featHalf1Ratio = String.format("%.1f", tmp) + "%";
            } else if (featHalf1 > 0) {
                featHalf1Ratio = "100.0%";
            }

            String realHalf1Ratio = "0.0%";
            if (featHalf1 > 0) {
                float tmp = realHalf1 * 100.0F / featHalf1;
                realHalf1Ratio = String.format("%.1f", tmp) + "%";
            } else if (realHalf1 > 0) {
                realHalf1Ratio = "100.0%";
            }

            //下半年计划、预期、实际及比值
            int planHalf2 = _saleInfo.getPlanQuarter3() + _saleInfo.getPlanQuarter4();
            int featHalf2 = _saleInfo.getFeatQuarter3() + _saleInfo.getFeatQuarter4();
            int realHalf2 = _saleInfo.getRealQuarter3() + _saleInfo.getRealQuarter4();

            String featHalf2Ratio = "0.0%";
            if (planHalf2 > 0) {
                float tmp = featHalf2 * 100.0F / planHalf2;
                featHalf2Ratio = String.format("%.1f", tmp) + "%";
            } else if (featHalf2 > 0) {
                featHalf2Ratio = "100.0%";
            }

            String realHalf2Ratio = "0.0%";
            if (featHalf2 > 0) {
                float tmp = realHalf2 * 100.0F / featHalf2;
                realHalf2Ratio = String.format("%.1f", tmp) + "%";
            } else if (realHalf2 > 0) {
                realHalf2Ratio = "100.0%";
            }

            //第一季度计划、预期、实际及比值
            int planQuarter1 = _saleInfo.getPlanQuarter1();
            int featQuarter1 = _saleInfo.getFeatQuarter1();
            int realQuarter1 = _saleInfo.getRealQuarter1();

            String featQuarter1Ratio = "0.0%";
            if (planQuarter1 > 0) {
                float tmp = featQuarter1 * 100.0F / planQuarter1;
                featQuarter1Ratio = String.format("%.1f", tmp) + "%";
            } else if (featQuarter1 > 0) {
                featQuarter1Ratio = "100.0%";
            }

            String realQuarter1Ratio = "0.0%";
            if (featQuarter1 > 0) {
                float tmp = realQuarter1 * 100.0F / featQuarter1;
                realQuarter1Ratio = String.format("%.1f", tmp) + "%";
            } else if (realQuarter1 > 0) {
                realQuarter1Ratio = "100.0%";
            }

            //第二季度计划、预期、实际及比值
            int planQuarter2 = _saleInfo.getPlanQuarter2();
            int featQuarter2 = _saleInfo.getFeatQuarter2();
            int realQuarter2 = _saleInfo.getRealQuarter2();

            String featQuarter2Ratio = "0.0%";
            if (planQuarter2 > 0) {
                float tmp = featQuarter2 * 100.0F / planQuarter2;
                featQuarter2Ratio = String.format("%.1f", tmp) + "%";
            } else if (featQuarter2 > 0) {
                featQuarter2Ratio = "100.0%";
            }

            String realQuarter2Ratio = "0.0%";
            if (featQuarter2 > 0) {
                float tmp = realQuarter2 * 100.0F / featQuarter2;
                realQuarter2Ratio = String.format("%.1f", tmp) + "%";
            } else if (realQuarter2 > 0) {
                realQuarter2Ratio = "100.0%";
            }

            //第三季度计划、预期、实际及比值
            int planQuarter3 = _saleInfo.getPlanQuarter3();
            int featQuarter3 = _saleInfo.getFeatQuarter3();
            int realQuarter3 = _saleInfo.getRealQuarter3();

            String featQuarter3Ratio = "0.0%";
            if (planQuarter3 > 0) {
                float tmp = featQuarter3 * 100.0F / planQuarter3;
                featQuarter3Ratio = String.format("%.1f", tmp) + "%";
            } else if (featQuarter3 > 0) {
                featQuarter3Ratio = "100.0%";
            }

            String realQuarter3Ratio = "0.0%";
            if (featQuarter3 > 0) {
                float tmp = realQuarter3 * 100.0F / featQuarter3;
                realQuarter3Ratio = String.format("%.1f", tmp) + "%";
            } else if (realQuarter3 > 0) {
                realQuarter3Ratio = "100.0%";
            }

            //第四季度计划、预期、实际及比值
            int planQuarter4 = _saleInfo.getPlanQuarter4();
            int featQuarter4 = _saleInfo.getFeatQuarter4();
            int realQuarter4 = _saleInfo.getRealQuarter4();

            String featQuarter4Ratio = "0.0%";
            if (planQuarter4 > 0) {
                float tmp = featQuarter4 * 100.0F / planQuarter4;
                featQuarter4Ratio = String.format("%.1f", tmp) + "%";
            } else if (featQuarter4 > 0) {
                featQuarter4Ratio = "100.0%";
            }

            String realQuarter4Ratio = "0.0%";
            if (featQuarter4 > 0) {
                float tmp = realQuarter4 * 100.0F / featQuarter4;
                realQuarter4Ratio = String.format("%.1f", tmp) + "%";
            } else if (realQuarter4 > 0) {
                realQuarter4Ratio = "100.0%";
            }

            // In forecast mode txtPlan shows the plan and txtReal the forecast for the period,
            // both passed through converMoneyDataStyle, next to the forecast/plan ratio.
            if (saleType == SALE_TYPE_FEAT) {
                switch (querySaleTag) {
                    case SALE_OF_YEAR:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getPlanYear()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatYear()));
                        txtRatio.setText(featYearRatio);
                        break;
                    case SALE_OF_HALF1:
                        // Half-year amounts are summed again from the quarter getters here, giving
                        // the same totals used for featHalf1Ratio above.
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getPlanQuarter1() + _saleInfo.getPlanQuarter2()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter1() + _saleInfo.getFeatQuarter2()));
                        txtRatio.setText(featHalf1Ratio);
                        break;
                    case SALE_OF_HALF2:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getPlanQuarter3() + _saleInfo.getPlanQuarter4()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter3() + _saleInfo.getFeatQuarter4()));
                        txtRatio.setText(featHalf2Ratio);
                        break;
                    case SALE_OF_QUARTER1:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getPlanQuarter1()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter1()));
                        txtRatio.setText(featQuarter1Ratio);
                        break;
                    case SALE_OF_QUARTER2:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getPlanQuarter2()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter2()));
                        txtRatio.setText(featQuarter2Ratio);
                        break;
                    case SALE_OF_QUARTER3:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getPlanQuarter3()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter3()));
                        txtRatio.setText(featQuarter3Ratio);
                        break;
                    case SALE_OF_QUARTER4:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getPlanQuarter4()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter4()));
                        txtRatio.setText(featQuarter4Ratio);
                        break;
                }
            } else if (saleType == SALE_TYPE_REAL) {
                switch (querySaleTag) {
                    case SALE_OF_YEAR:
                        // The year case uses the yearly totals from _saleInfo, not a sum of the
                        // quarters, so the yearly ratio can differ from the quarter figures if the
                        // record's totals do not match them.
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatYear()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealYear()));
                        txtRatio.setText(realYearRatio);
                        break;
                    case SALE_OF_HALF1:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter1() + _saleInfo.getFeatQuarter2()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealQuarter1() + _saleInfo.getRealQuarter2()));
                        txtRatio.setText(realHalf1Ratio);
                        break;
                    case SALE_OF_HALF2:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter3() + _saleInfo.getFeatQuarter4()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealQuarter3() + _saleInfo.getRealQuarter4()));
                        txtRatio.setText(realHalf2Ratio);
                        break;
                    case SALE_OF_QUARTER1:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter1()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealQuarter1()));
                        txtRatio.setText(realQuarter1Ratio);
                        break;
                    case SALE_OF_QUARTER2:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter2()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealQuarter2()));
                        txtRatio.setText(realQuarter2Ratio);
                        break;
                    case SALE_OF_QUARTER3:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter3()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealQuarter3()));
                        txtRatio.setText(realQuarter3Ratio);
                        break;
                    case SALE_OF_QUARTER4:
                        txtPlan.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatQuarter4()));
                        txtReal.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealQuarter4()));
                        txtRatio.setText(realQuarter4Ratio);
                        break;
                }
            }
        }
    }
}
