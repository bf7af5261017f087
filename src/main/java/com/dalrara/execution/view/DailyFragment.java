/*
 * Shows one week of a paged calendar. The page number from the arguments picks a week relative to
 * page 500, which is the current week, and seven consecutive dates starting from that week's
 * Sunday fill a seven-column grid. onCreateView fills the shared weekList first, then derives the
 * range and week-of-month headers and builds the adapter, all of which read that list. Tapping a
 * day passes its Date to the host activity, which onAttach requires to implement
 * OnDailySelectedListener.
 */
package com.dalrara.execution.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrara.execution.R;
import com.dalrara.execution.util.ProcessAssistant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 界面：一页的日历分布Fragment
 */
public class DailyFragment extends Fragment implements ServiceConnection{
	public static final String ARG_PAGE = "page";
	private int mPageNumber;
	/**
	 * Filled by initWeekList with exactly seven dates; getDateMonth and the adapter both read it
	 * and rely on indexes 0 to 6.
	 */
	private ArrayList<Date> weekList = new ArrayList<Date>();//显示的日期列表
	private TextView txtDate,txtWeek;//显示的日前月度和周次

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement the callback, because every day button calls mListener;
		// otherwise attaching fails with the message from a string resource.
		if (!(activity instanceof OnDailySelectedListener)) {
			throw new IllegalStateException(getResources().getString(R.string.TitlesListFragment));
		}
		mListener = (OnDailySelectedListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/** 日期选择回调接口 */
	public interface OnDailySelectedListener {
		void onDailySelected(Date date);
	}
	/**
	 * Set in onAttach and cleared in onDetach, so it only holds a listener while the fragment is
	 * attached.
	 */
	OnDailySelectedListener mListener;//内部成员实现回调接口

	/**
	 * Stores the page number in the arguments so onCreate can read it, also after the system
	 * recreates the fragment.
	 */
	public static Fragment create(int pageNumber) {
		DailyFragment dailyFragment = new DailyFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		dailyFragment.setArguments(args);
		return dailyFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Expects the arguments put there by create(); a fragment built without them has no Bundle
		// to read here.
		mPageNumber = args.getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.viewpager_item_daily, container, false);

		GridView titleGridView = (GridView) rootView.findViewById(R.id.gridview);
		txtDate = (TextView)rootView.findViewById(R.id.txt_date);
		txtWeek = (TextView)rootView.findViewById(R.id.txt_week);

		// Must run before the header texts and the adapter are set up, since both read weekList.
		initWeekList();
		txtDate.setText(getDateMonth());
		txtWeek.setText(getWeekMonth());

		DailyGridAdapter dailyAdapter = new DailyGridAdapter(getActivity());
		initGridView(titleGridView, dailyAdapter);

		return rootView;
	}

	private void initGridView(GridView gridView, BaseAdapter adapter) {
		setGirdView(gridView).setAdapter(adapter);
	}

	private GridView setGirdView(GridView gridView){
		// Seven columns, one per day, so the seven dates form a single row.
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		return gridView;
	}

	/** 显示的日期列表 */
	private ArrayList<Date> initWeekList() {
		// Starts from the page's Sunday and steps one day at a time, so a Sunday on day 3 of a
		// month gives days 3 to 9, rolling into the next month when the week crosses a month end.
		Calendar calStartDate = getDate(mPageNumber);
		weekList.clear();
		for (int i = 1; i <= 7; i++) {
			// getTime returns a new Date on each pass, so every entry is a separate object even
			// though the Calendar is reused.
			weekList.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_YEAR, 1);
		}
		return weekList;
	}

	/** 获取该页所在周的周日（第500页为本周） */
	private static Calendar getDate(int offset) {
		Calendar calStartDate = Calendar.getInstance();
		// Moves to the Sunday of the current calendar week, then shifts by whole weeks: page 498
		// goes two weeks back, page 503 three weeks ahead.
		calStartDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		calStartDate.add(Calendar.WEEK_OF_YEAR, offset - 500);
		return calStartDate;
	}

	/** 判断是否为当天 */
	private Boolean equalsDate(Date date2){
		// Compares year, month and day of month only, so any time on today's date counts as a
		// match.
		Date date1 = Calendar.getInstance().getTime();
		if ((date1.getYear() == date2.getYear()) && (date1.getMonth() == date2.getMonth()) && (date1.getDate() == date2.getDate())){
			return true;
		} else {
			return false;
		}
	}

	private class DailyGridAdapter extends BaseAdapter{
		Activity activity;
		/**
		 * Holds the last view returned for each position.
		 */
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
		ViewHolder holder;

		public DailyGridAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return weekList.size();
		}
		@Override
		public Object getItem(int position) {
			return weekList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Copied to a final local so the click listener can look up the date for this cell.
			final int pos = position;
			if (convertView == null){
				convertView = View.inflate(activity,R.layout.gridview_item_date, null);
			}

			holder = new ViewHolder();
			holder.btnDate = (Button)convertView.findViewById(R.id.btn_date);
			viewMap.put(pos, convertView);
			convertView.setTag(holder);

			Date date = (Date) getItem(position);//显示日期
			holder.btnDate.setTextColor(Color.BLUE);
			getResources();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if (equalsDate(date)){//如果为当天
				holder.btnDate.setBackgroundResource(R.drawable.dailybox2);
			}
			// The button shows only the day of month, e.g. 9.
			holder.btnDate.setText(String.valueOf(date.getDate()));
			holder.btnDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the tapped date to the host activity set in onAttach.
					mListener.onDailySelected((Date) getItem(pos));
				}
			});
			return convertView;
		}

		class ViewHolder {
			Button btnDate;
		}		
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}

	/**获取该周的日期范围*/
	public String getDateMonth(){
		// Joins the first and last of the seven dates with a tilde; returns an empty string only
		// while the list is empty, e.g. before initWeekList has run.
		if (weekList!=null&&weekList.size()>0)
			return ProcessAssistant.convertDateToDateTime(weekList.get(0),0)+"~"+ProcessAssistant.convertDateToDateTime(weekList.get(6),0);
		else
			return "";
	}

	/**获取周次*/
	private String getWeekMonth(){
		String strWeek = "";
		// Recomputes the page's Sunday and takes its week number within the month; any value
		// outside 1 to 5 leaves the empty string.
		switch (getDate(mPageNumber).get(Calendar.WEEK_OF_MONTH)){//获取周次为一个月的第几周
		case 1:
			strWeek = getResources().getString(R.string.first_week);
			break;
		case 2:
			strWeek = getResources().getString(R.string.second_week);
			break;
		case 3:
			strWeek = getResources().getString(R.string.third_week);
			break;
		case 4:
			strWeek = getResources().getString(R.string.fourth_week);
			break;
		case 5:
			strWeek = getResources().getString(R.string.fifth_week);
			break;

		default:
			break;
		}
		return strWeek;
	}

}
