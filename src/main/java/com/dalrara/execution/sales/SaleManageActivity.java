/*
 * Shows one salesperson's sales figures for the current year and lets them add an amount to the
 * expected or actual totals for today and the current month. On create, initData either sends a
 * query for the user's sales_plan row, answered with code 600, or, with no network, loads the last
 * cached SaleInfo. refreshData then fills the year, quarter, month and day fields and the
 * achievement ratios from _saleInfo. Adding goes through the overlay window, a confirm dialog and
 * update, which sends an UPDATE answered with code 602. _WndHandler caches each queried row before
 * redrawing, and it re-queries after a successful update.
 */
package com.dalrara.execution.sales;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.aidl.CommParseHandler;
import com.dalrara.execution.data.SaleInfo;
import com.dalrara.execution.util.ProcessAssistant;

import java.util.List;

/**
 * Uses settingData, currentAccountInfo, sendSql and setBaseContentView from BaseAcitvity for
 * network state, the cached row, the logged-in user and sending statements with a reply code.
 */
public class SaleManageActivity extends BaseAcitvity
{
    private TextView txtYear;// 年份显示
    private ProgressBar progressBar;// 进度条

    // 计划额控件
    private TextView txtPlanYear, txtPlanQuarter;// 计划额今年，季度

	private TextView txtFeatYear, txtFeatQuarter, txtFeatMonth,txtFeatDay;// 预计额今年，季度
	private TextView txtRealYear, txtRealQuarter, txtRealMonth,txtRealDay;// 实际额今年，季度

    // 达成率控件
	private TextView txtFeatYearRatio, txtFeatQuarterRatio;// 预计额今年达成率，季度达成率
	private TextView txtRealYearRatio, txtRealQuarterRatio;// 实际额今年达成率，季度达成率

    /**
     * Null until the cached copy is loaded or a query reply arrives. update refuses to write while
     * it is null or holds another year, because the values it writes are these in-memory totals
     * plus the typed amount.
     */
    private SaleInfo _saleInfo;// 全局变量，业务员的所有月的销额数据
    /**
     * Set by the two add buttons before showAddWindow is called. It picks the overlay title and
     * whether update writes the feat or the real columns; in update, any value other than
     * SALE_OF_ADD_FEAT takes the real branch.
     */
    private int addSaleTag = 0;// 添加销额模式
    // 0表示添加的是预计销金额
    // 1表示添加的是实际销售金额
    private static final int SALE_OF_ADD_FEAT = 0, SALE_OF_ADD_REAL = 1;// 添加模式
    /**
     * Shown by showAddWindow, hidden by the cancel button and by the confirm button of the dialog.
     */
    private RelativeLayout relativeAddWindow;// 添加透明窗口
    private EditText editNum;// 输入的数据
    private TextView txtAlertName;// 透明窗口上的标题

    /**
     * initView must run before initData, because initData goes on to query or refreshData, and
     * both use the view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_sale_manage);

        initView();
        initData();
    }

    private void initView()
    {
        txtYear = (TextView) findViewById(R.id.txt_year);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        txtPlanYear = (TextView) findViewById(R.id.txt_plan_year);
        txtPlanQuarter = (TextView) findViewById(R.id.txt_plan_quarter);

        txtFeatYear = (TextView) findViewById(R.id.txt_feat_year);
        txtFeatQuarter = (TextView) findViewById(R.id.txt_feat_quarter);
        txtFeatMonth = (TextView) findViewById(R.id.txt_feat_month);
        txtRealMonth = (TextView) findViewById(R.id.txt_real_month);
        txtRealYear = (TextView) findViewById(R.id.txt_real_year);
        txtRealQuarter = (TextView) findViewById(R.id.txt_real_quarter);

        txtFeatYearRatio = (TextView) findViewById(R.id.txt_feat_year_ratio);
        txtFeatQuarterRatio = (TextView) findViewById(R.id.txt_feat_quarter_ratio);
        txtRealYearRatio = (TextView) findViewById(R.id.txt_real_year_ratio);
        txtRealQuarterRatio = (TextView) findViewById(R.id.txt_real_quarter_ratio);
        txtFeatDay = (TextView) findViewById(R.id.txt_feat_day);
        txtRealDay = (TextView) findViewById(R.id.txt_real_day);
        // 销额添加控件属性
        relativeAddWindow = (RelativeLayout) findViewById(R.id.relative_addwindow);
        txtAlertName = (TextView) findViewById(R.id.txt_alert_title);
        editNum = (EditText) findViewById(R.id.edit_num);
    }

    /**
     * Picks the data source once at start-up: a live query when the network is available,
     * otherwise the copy saved by the last successful query reply.
     */
    private void initData()
    {
        if (settingData.isNetWorkEffect())// 网络有效
        {
            query();
        } else
        {// 网络断开的情况
            // Reads back the row that the 600 reply stored with setHisPlanSaleInfoData, using the
            // same share-pref tag and user id as the key.
            _saleInfo = settingData.getHisPlanSaleInfoData(currentAccountInfo.getSharePrefTag(), currentAccountInfo.getUserId());
            refreshData();
        }
    }

    /**
     * Checks the network again because this is also called after a successful update, not only
     * from initData.
     */
    private void query()
    {// 查询销额
        if (!settingData.isNetWorkEffect())
        {// 网络断开
            Toast.makeText(SaleManageActivity.this, getResources().getString(R.string.network), Toast.LENGTH_SHORT).show();
        } else
        {
            progressBar.setVisibility(View.VISIBLE);
            // Joins sales_plan to worker and department, and keeps only rows of the current year,
            // with is_departure=1 and the logged-in user's worker_id. The handler uses only the
            // first row of the reply.
            String _sql = "SELECT * FROM sales_plan t1,worker t2,department t3 "
                    + " WHERE t1.sales_worker_id=t2.worker_id" + " AND t2.att_department_id = t3.department_id"
                    + " AND t1.sales_year=" + ProcessAssistant.getCurrentYear() + " AND t2.is_departure=1 "
                    + " AND t2.worker_id='" + currentAccountInfo.getUserId() + "'";
            // The reply comes back to _WndHandler with what=600, and the progress bar shown above
            // is hidden there.
            sendSql(_sql, _WndHandler, 600);
        }
    }

    /**
     * Single click handler that dispatches on the clicked view's id; ids not listed fall to
     * default and do nothing.
     */
    public void OnToolsClick(View v)
    {// 统一响应事件
        switch (v.getId())
        {
            case R.id.btn_back:// 返回
                finish();
                break;
            case R.id.btn_cancel:// 取消
                relativeAddWindow.setVisibility(View.GONE);
                break;
            case R.id.btn_ok:// 添加
                // Only rejects empty text here. Text that is not a whole number passes on to the
                // dialog, and update catches it when parsing.
                if (editNum.getText() == null || "".equals(editNum.getText().toString()))
                {
                    Toast.makeText(SaleManageActivity.this, getResources().getString(R.string.input_empty), Toast.LENGTH_SHORT).show();
                } else
                {
                    showAlertDialog();
                }
                break;
            case R.id.btn_feat_query:// 预计查询
                // intent is declared in this case but is in scope for the whole switch block, so
                // the plan case below assigns it again instead of declaring it.
                Intent intent = new Intent(SaleManageActivity.this, SaleQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_feat_add:// 预计销售额添加
                // The mode must be set before showAddWindow, since both the title and the later
                // update branch read addSaleTag.
                addSaleTag = SALE_OF_ADD_FEAT;// 预计方式添加
                showAddWindow();
                break;
            case R.id.btn_real_add:// 实际销售额添加
                addSaleTag = SALE_OF_ADD_REAL;// 实际方式添加
                showAddWindow();
                break;
            case R.id.btn_plan_manage:// 计划销售额
                intent = new Intent(SaleManageActivity.this, SalePlanActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Makes the overlay visible and titles it after the current mode; the text already in editNum
     * is not cleared.
     */
    private void showAddWindow()
    {
        relativeAddWindow.setVisibility(View.VISIBLE);
        switch (addSaleTag)
        {
            case SALE_OF_ADD_FEAT:// 预期方式添加
                txtAlertName.setText(getResources().getString(R.string.add_yj));
                break;
            case SALE_OF_ADD_REAL:// 实际方式添加
                txtAlertName.setText(getResources().getString(R.string.add_r));
                break;
            default:
                break;
        }
    }

    /**
     * The year label is always set, but every other field is filled only when the row's year
     * equals the current year. For another year those fields keep whatever text they had.
     */
    private void refreshData()
    {

        // Appends a dash after the year, for example 2 0 2 4 plus dash for a row of that year.
        txtYear.setText(_saleInfo.getSaleYear() + "-");
        if (_saleInfo.getSaleYear() == ProcessAssistant.getCurrentYear())
        {
            // The day fields show the feat and real add totals, which update raises on each
            // confirmed entry.
            txtFeatDay.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatAdd()));
            txtRealDay.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealAdd()));
            // 计划销售额年份
            txtPlanYear.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getPlanYear()));
            // 预计金额：年度额
            txtFeatYear.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatYear()));
            // 实际金额：年度额
            txtRealYear.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealYear()));

            // 实际、预计金额根据季度赋值
            int _month = ProcessAssistant.getCurrentMonth();
            int _planQuarter = 0, _featQuarter = 0, _realQuarter = 0;
            // Maps the current month to its quarter's getters, for example month 5 reads
            // getPlanQuarter2, getFeatQuarter2 and getRealQuarter2. A month outside 1 to 12 leaves
            // all three at 0.
            if (_month == 1 || _month == 2 || _month == 3)
            {
                _planQuarter = _saleInfo.getPlanQuarter1();
                _featQuarter = _saleInfo.getFeatQuarter1();
                _realQuarter = _saleInfo.getRealQuarter1();
            } else if (_month == 4 || _month == 5 || _month == 6)
            {
                _planQuarter = _saleInfo.getPlanQuarter2();
                _featQuarter = _saleInfo.getFeatQuarter2();
                _realQuarter = _saleInfo.getRealQuarter2();
            } else if (_month == 7 || _month == 8 || _month == 9)
            {
                _planQuarter = _saleInfo.getPlanQuarter3();
                _featQuarter = _saleInfo.getFeatQuarter3();
                _realQuarter = _saleInfo.getRealQuarter3();
            } else if (_month == 10 || _month == 11 || _month == 12)
            {
                _planQuarter = _saleInfo.getPlanQuarter4();
                _featQuarter = _saleInfo.getFeatQuarter4();
                _realQuarter = _saleInfo.getRealQuarter4();
            }
            // ----------------季度
            txtPlanQuarter.setText(ProcessAssistant.converMoneyDataStyle(_planQuarter));
            txtFeatQuarter.setText(ProcessAssistant.converMoneyDataStyle(_featQuarter));
            txtRealQuarter.setText(ProcessAssistant.converMoneyDataStyle(_realQuarter));
            // 季度达成率
            if (_planQuarter > 0)
            {
                // Float math with one decimal, for example expected 4500 against plan 6000 gives
                // 4500*100/6000 = 75.0, shown as 75.0%.
                String _qRatio = String.format("%.1f", _featQuarter * 100f / _planQuarter) + "%";
                txtFeatQuarterRatio.setText(_qRatio);
            } else
            {
                txtFeatQuarterRatio.setText("0.0%");
                if (_featQuarter > 0)
                    txtFeatQuarterRatio.setText("100.0%");
            }
            // The actual ratio is measured against the expected amount, not the plan. For example
            // actual 3000 against expected 4500 gives 66.7%, with the same zero rule as above.
            if (_featQuarter > 0)
            {
                String _qRatio = String.format("%.1f", _realQuarter * 100f / _featQuarter) + "%";
                txtRealQuarterRatio.setText(_qRatio);
            } else
            {
                txtRealQuarterRatio.setText("0.0%");
                if (_realQuarter > 0)
                    txtRealQuarterRatio.setText("100.0%");
            }
            // ----------------月度
            switch (_month)
            {
                case 1:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth1()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth1()));
                    break;
                case 2:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth2()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth2()));
                    break;
                case 3:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth3()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth3()));
                    break;
                case 4:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth4()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth4()));
                    break;
                case 5:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth5()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth5()));
                    break;
                case 6:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth6()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth6()));
                    break;
                case 7:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth7()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth7()));
                    break;
                case 8:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth8()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth8()));
                    break;
                case 9:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth9()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth9()));
                    break;
                case 10:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth10()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth10()));
                    break;
                case 11:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth11()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth11()));
                    break;
                case 12:
                    txtFeatMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getFeatMonth12()));
                    txtRealMonth.setText(ProcessAssistant.converMoneyDataStyle(_saleInfo.getRealMonth12()));
                    break;

                default:
                    break;
            }
            // -----------------年度赋值
            int _planYear = _saleInfo.getPlanYear();
            int _featYear = _saleInfo.getFeatYear();
            int _realYear = _saleInfo.getRealYear();
            // ------预计
            if (_planYear > 0)
            {
                // For example expected 30000 against plan 120000 gives 25.0%.
                String _YRatio = String.format("%.1f", _featYear * 100f / _planYear) + "%";
                txtFeatYearRatio.setText(_YRatio);
            } else
            {
                txtFeatYearRatio.setText("0.0%");
                if (_featYear > 0)
                    txtFeatYearRatio.setText("100.0%");
            }
            // ------实际
            if (_featYear > 0)
            {
                // A plan of 0 does not affect this ratio; only the expected yearly total can
                // short-circuit it.
                String _YRatio = String.format("%.1f", _realYear * 100f / _featYear) + "%";
                txtRealYearRatio.setText(_YRatio);
            } else
            {
                txtRealYearRatio.setText("0.0%");
                if (_realYear > 0)
                    txtRealYearRatio.setText("100.0%");
            }
        }
    }

    /**
     * Asks for confirmation before the amount is written; nothing is sent unless the button that
     * calls update is pressed.
     */
    private void showAlertDialog()
    {// 对话框的显示
        AlertDialog.Builder builder = new AlertDialog.Builder(SaleManageActivity.this);
        builder.setMessage(getResources().getString(R.string.sure_tj));
        builder.setTitle(getResources().getString(R.string.tip));
        // The positive button carries the cancel text and only dismisses, while the negative
        // button carries the ok text and does the update. Swapping the listeners would reverse
        // which label confirms.
        builder.setPositiveButton(getResources().getString(R.string.superman_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.superman_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Hides the overlay but leaves editNum's text in place, because update reads
                // editNum right after this.
                dialog.dismiss();
                relativeAddWindow.setVisibility(View.GONE);
                update();
            }
        });

        builder.create().show();
    }

    /**
     * Builds one UPDATE that adds the typed amount to the current month's total and to the day
     * total of the selected kind, and stamps the time. The new values are computed from _saleInfo,
     * so they are only as current as the last loaded row.
     */
    private void update()
    {// 销额数据更新
        if (!settingData.isNetWorkEffect())
        {// 网络断开
            Toast.makeText(SaleManageActivity.this, getResources().getString(R.string.network), Toast.LENGTH_SHORT).show();
        } else
        {
            // Blocks writing when no row is loaded, for example offline with nothing cached, or
            // when the loaded row belongs to another year. Either way the sums below would be
            // computed from wrong totals.
            if (_saleInfo == null || _saleInfo.getSaleYear() != ProcessAssistant.getCurrentYear())
            {// 没有查询或者查询失败
                Toast.makeText(SaleManageActivity.this, getResources().getString(R.string.f_add_yj), Toast.LENGTH_SHORT).show();
                return;
            }
            // 月度销售额
            int _cSaleNum;
            try
            {
                // Accepts only text that Integer.valueOf parses; anything else, or a number
                // outside int range, shows the failure toast and sends nothing.
                _cSaleNum = Integer.valueOf(editNum.getText().toString());
            } catch (NumberFormatException e)
            {
                Toast.makeText(SaleManageActivity.this, getResources().getString(R.string.f_add_yj), Toast.LENGTH_SHORT).show();
                return;
            }
            int _month = ProcessAssistant.getCurrentMonth();

            // Stays a single space if the month is outside 1 to 12, which leaves an empty
            // assignment before the first comma of the statement.
            String _monthSql = " ";
            switch (_month)
            {
                case 1:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        // Example in feat mode: with getFeatMonth1 at 1200 and 300 typed, this
                        // yields sales_feat_month1=1500.
                        _monthSql = " sales_feat_month1=" + (_saleInfo.getFeatMonth1() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month1=" + (_saleInfo.getRealMonth1() + _cSaleNum);
                    }
                    break;
                case 2:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month2=" + (_saleInfo.getFeatMonth2() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month2=" + (_saleInfo.getRealMonth2() + _cSaleNum);
                    }
                    break;
                case 3:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month3=" + (_saleInfo.getFeatMonth3() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month3=" + (_saleInfo.getRealMonth3() + _cSaleNum);
                    }
                    break;
                case 4:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month4=" + (_saleInfo.getFeatMonth4() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month4=" + (_saleInfo.getRealMonth4() + _cSaleNum);
                    }
                    break;
                case 5:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month5=" + (_saleInfo.getFeatMonth5() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month5=" + (_saleInfo.getRealMonth5() + _cSaleNum);
                    }
                    break;
                case 6:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month6=" + (_saleInfo.getFeatMonth6() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month6=" + (_saleInfo.getRealMonth6() + _cSaleNum);
                    }
                    break;
                case 7:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month7=" + (_saleInfo.getFeatMonth7() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month7=" + (_saleInfo.getRealMonth7() + _cSaleNum);
                    }
                    break;
                case 8:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month8=" + (_saleInfo.getFeatMonth8() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month8=" + (_saleInfo.getRealMonth8() + _cSaleNum);
                    }
                    break;
                case 9:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month9=" + (_saleInfo.getFeatMonth9() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month9=" + (_saleInfo.getRealMonth9() + _cSaleNum);
                    }
                    break;
                case 10:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month10=" + (_saleInfo.getFeatMonth10() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month10=" + (_saleInfo.getRealMonth10() + _cSaleNum);
                    }
                    break;
                case 11:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month11=" + (_saleInfo.getFeatMonth11() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month11=" + (_saleInfo.getRealMonth11() + _cSaleNum);
                    }
                    break;
                case 12:
                    if (addSaleTag == SALE_OF_ADD_FEAT)
                    {
                        _monthSql = " sales_feat_month12=" + (_saleInfo.getFeatMonth12() + _cSaleNum);
                    } else
                    {
                        _monthSql = " sales_real_month12=" + (_saleInfo.getRealMonth12() + _cSaleNum);
                    }
                    break;

                default:
                    break;
            }
            // 日销售额
			String _daySql = " ";
			// The day total is raised the same way, for example a feat add total of 200 plus 300
			// typed becomes sales_feat_add=500.
			if (addSaleTag == SALE_OF_ADD_FEAT) {
				_daySql = " sales_feat_add=" + (_saleInfo.getFeatAdd() + _cSaleNum);
			} else {
				_daySql = " sales_real_add=" + (_saleInfo.getRealAdd() + _cSaleNum);
			}
			// 添加时间戳
			String _timeStamp = " ";
        	// Stores the current time in milliseconds, quoted as text, in the timestamp column of
        	// the selected kind.
        	if (addSaleTag == SALE_OF_ADD_FEAT) {
    			_timeStamp = " sales_feat_timestamp='" + System.currentTimeMillis() + "' ";
    		} else {
    			_timeStamp = " sales_real_timestamp='" + System.currentTimeMillis() + "' ";
    		}
            // Joins the month, day and timestamp assignments with commas and limits the change to
            // the logged-in user's row for the current year, the same key the query uses.
            String _sql = "UPDATE sales_plan SET " + _monthSql + " , "
                    + _daySql + " , " + _timeStamp + " WHERE" + " sales_worker_id='"
                    + currentAccountInfo.getUserId() + "'" + " AND sales_year=" + ProcessAssistant.getCurrentYear();
            progressBar.setVisibility(View.VISIBLE);
            // The reply comes back to _WndHandler with what=602.
            sendSql(_sql, _WndHandler, 602);
        }
    }

    /**
     * Made with the no-argument constructor while the activity is being built, so it is bound to
     * that thread's looper and can touch the views in handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler _WndHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                Bundle _bundle = msg.getData();
                // Both reply codes carry their text payload under the STR_DATA key of the message
                // bundle.
                String _strData = _bundle.getString("STR_DATA");
                switch (msg.what)
                {
                    case 600:// 销额查询数据获取
                    {
                        // Parses the query reply. An empty or null list leaves _saleInfo and the
                        // screen unchanged, and only the progress bar is hidden.
                        List<SaleInfo> _list = CommParseHandler.parseSaleInfoList(SaleManageActivity.this, _strData);
                        if (_list != null && _list.size() > 0)
                        {
                            // Saves the row to settingData before redrawing, so a later offline
                            // start-up through initData shows these same figures.
                            _saleInfo = _list.get(0);
                            settingData.setHisPlanSaleInfoData(currentAccountInfo.getSharePrefTag(), _saleInfo,
                                    currentAccountInfo.getUserId());// 先全局保存，然后再更新UI显示
                            refreshData();
                        }
                    }
                    break;
                    case 602:// 更新数据反馈
                    {
                        // After a successful update, a fresh query reloads the row, so the totals
                        // on screen and the base for the next addition come from the stored
                        // values. A failed update changes nothing.
                        boolean _isOK = CommParseHandler.parseUpdateData(_strData);
                        if (_isOK)
                        {
                            query();
                        }
                    }
                    break;

                    default:
                        break;
                }
                // Hides the progress bar after either reply code, including when the parse
                // produced nothing.
                progressBar.setVisibility(View.GONE);
            } catch (Exception ex)
            {
                progressBar.setVisibility(View.GONE);
            }
        }
    };
}
