/*
 * Shows a bottom-anchored date and time picker built from six wheels (year, month, day, hour,
 * minute, second) and hides some of them according to pickerType. It keeps two texts in step:
 * txtShow holds the date, weekday and time, and txtData holds the value in the type's format.
 * Wheel changes made outside a scroll, and the end of each scroll, go through refreshData; a year
 * or month change first rebuilds the day wheel so its length fits the month. On OK, the txtData
 * string goes either to an ICallBack, after checking that start lies before end, or to an
 * ITimePickerBack when the tag is "select".
 */
package com.dalrara.execution.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.R;
import com.dalrara.execution.time.NumericWheelAdapter;
import com.dalrara.execution.time.OnWheelChangedListener;
import com.dalrara.execution.time.OnWheelScrollListener;
import com.dalrara.execution.time.WheelView;
import com.dalrara.execution.util.ProcessAssistant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Context context;

	private TextView txtShow;
	private TextView txtData;
	/**
	 * Visible only for Picker_Type_YMD, where it is checked and disabled. While checked, the time
	 * wheels are hidden and txtShow omits the time.
	 */
	private CheckBox checkBox;

	private static final int TAG_YEAR = 0;
	private static final int TAG_MONTH = 1;
	private static final int TAG_DAY = 2;
	private static final int TAG_HOUR = 3;
	private static final int TAG_MINUTE = 4;
	private static final int TAG_SECOND = 5;

	/**
	 * Picker_Type_YMDHMS hides no wheel, and neither does any value without a case in initView.
	 */
	private static final int Picker_Type_YMD = 0;
	private static final int Picker_Type_YMDHM = 1;
	private static final int Picker_Type_YMDHMS = 2;
	private static final int Picker_Type_HM = 3;
	private static final int Picker_Type_HMS = 4;

	private LinearLayout linearYear;
	private LinearLayout linearMonth;
	private LinearLayout linearDay;
	private LinearLayout linearHour;
	private LinearLayout linearMinute;
	private LinearLayout linearSecond;

	/**
	 * Compared with "start", "end" and "select" in onClick. "start" also makes the wheels open at
	 * 08:00:00 today.
	 */
	private String parentTag;
	/**
	 * Times exchanged with ICallBack. The one not being edited is needed for the ordering check in
	 * onClick.
	 */
	private String startTime;
	private String endTime;
	private ICallBack _callback = null;
	private ITimePickerBack _pickerBack = null;

	private int pickerType = 0;
	private boolean wheelScrolled = false;

	/**
	 * parentTag stays null and pickerType 0, so OK matches no branch in onClick and leaves the
	 * dialog open without calling back.
	 */
	public TimePickerDialog(Context context) {
		super(context);
		this.context = context;
		setTitle(context.getString(R.string.choose_time));
	}

	public TimePickerDialog(Context context, String parentTag, int type) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		this.parentTag = parentTag;
		this.pickerType = type;
		setTitle(context.getString(R.string.choose_time));
	}

	/**
	 * pickerType stays Picker_Type_YMD, so txtData and the times handed back use the date-only
	 * "yyyy/MM/dd" format.
	 */
	public TimePickerDialog(Context context, String parentTag,
			String startTime, String endTime) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		this.parentTag = parentTag;
		this.startTime = startTime;
		this.endTime = endTime;
		setTitle(context.getString(R.string.choose_time));
	}

	public void setCallback(ICallBack callback) {
		_callback = callback;
	}

	/**
	 * If an ICallBack is set through the other overload, onClick uses it and ignores this one.
	 */
	public void setCallback(ITimePickerBack callback) {
		_pickerBack = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_timepicker);
		initView();
	}

	private void initView() {
		/** set dialog show at the bottom */
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Anchors the dialog to the bottom of the screen with its own window animation.
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.DialogAnimation);

		txtShow = (TextView) findViewById(R.id.txt_show);
		txtData = (TextView) findViewById(R.id.txt_data);
		// The current date and time joined by a space, used both as the txtData text and as input
		// to convertDateToWeek.
		String currentDateTimeForm = new StringBuilder().append(
				ProcessAssistant.getCurrentDate(2)).append(" ")
				.append(ProcessAssistant.getCurrentTime(0))
				.toString();
		try {
			txtShow.setText(new StringBuilder()
					.append(ProcessAssistant.getCurrentDate(2))
					.append(" ").append(ProcessAssistant.convertDateToWeek(currentDateTimeForm, 1)).append(" ")
					.append(ProcessAssistant.getCurrentTime(1))
					.toString());
			txtData.setText(currentDateTimeForm);
		} catch (ParseException e) {
			// After a parse failure neither text is set here. The refreshData call at the end of
			// initView writes both again, unless it fails the same way.
			e.printStackTrace();
		}

		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		checkBox = (CheckBox) findViewById(R.id.checkBox);
		checkBox.setVisibility(View.GONE);
		checkBox.setOnCheckedChangeListener(this);

		linearYear = (LinearLayout) findViewById(R.id.linear_year);
		linearMonth = (LinearLayout) findViewById(R.id.linear_month);
		linearDay = (LinearLayout) findViewById(R.id.linear_day);
		linearHour = (LinearLayout) findViewById(R.id.linear_hour);
		linearMinute = (LinearLayout) findViewById(R.id.linear_minute);
		linearSecond = (LinearLayout) findViewById(R.id.linear_second);

		initWheel(0, R.id.view_year);
		initWheel(1, R.id.view_month);
		initWheel(2, R.id.view_day);
		initWheel(3, R.id.view_hour);
		initWheel(4, R.id.view_minute);
		initWheel(5, R.id.view_second);

		// YMD keeps year, month and day; YMDHM drops seconds; HM and HMS drop the date wheels.
		switch (pickerType) {
		case Picker_Type_YMD:
			checkBox.setVisibility(View.VISIBLE);
			// The listener was registered earlier, so this fires onCheckedChanged. Because
			// initWheel has already run, its refreshData reads positioned wheels.
			checkBox.setChecked(true);
			checkBox.setEnabled(false);
			linearHour.setVisibility(View.GONE);
			linearMinute.setVisibility(View.GONE);
			linearSecond.setVisibility(View.GONE);
			break;
		case Picker_Type_YMDHM:
			linearSecond.setVisibility(View.GONE);
			break;
		case Picker_Type_HM:
			linearYear.setVisibility(View.GONE);
			linearMonth.setVisibility(View.GONE);
			linearDay.setVisibility(View.GONE);
			linearSecond.setVisibility(View.GONE);
			break;
		case Picker_Type_HMS:
			linearYear.setVisibility(View.GONE);
			linearMonth.setVisibility(View.GONE);
			linearDay.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The result text takes the pickerType's format from the wheels' starting values, so OK
		// without scrolling gives e.g. "HH:mm" for Picker_Type_HM.
		refreshData();
	}

	/***
	 * tag: TAG_YEAR = 0; TAG_MONTH = 1; TAG_DAY = 2; TAG_HOUR = 3;
	 * TAG_MINUTE = 4; TAG_SECOND = 5
	 */

	private void initWheel(int tag, int ID) {

		WheelView wheel = getWheel(ID);

		int item;
		switch (tag) {
		case TAG_YEAR:
			// The year item index is the year minus 1970, which is the inverse of the +1970 in
			// refreshData.
			wheel.setAdapter(new NumericWheelAdapter(1970, 2050));
			break;
		case TAG_MONTH:
			wheel.setAdapter(new NumericWheelAdapter(1, 12));
			break;
		case TAG_DAY:
			// The day count comes from the current month. refreshDaysView resizes the wheel once
			// year or month change.
			int maxDays = Calendar.getInstance().getActualMaximum(
					Calendar.DAY_OF_MONTH);
			wheel.setAdapter(new NumericWheelAdapter(1, maxDays));
			break;
		case TAG_HOUR:
			wheel.setAdapter(new NumericWheelAdapter(0, 23));
			break;
		case TAG_MINUTE:
			wheel.setAdapter(new NumericWheelAdapter(0, 59));
			break;
		case TAG_SECOND:
			wheel.setAdapter(new NumericWheelAdapter(0, 59));
			break;
		default:
			break;
		}

		// "start" opens at the start default; every other tag opens at the current time.
		if ("start".equals(parentTag)) {
			item = convertStartTimeIndex(tag);
			wheel.setCurrentItem(item);
		} else {
			item = convertCurrentTimeIndex(tag);
			wheel.setCurrentItem(item);
		}

		// Added after setCurrentItem, so the initial positioning does not trigger refreshData.
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);// 可循环滚动
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Maps the current clock value for a tag to a wheel index by scanning the wheel's range, e.g.
	 * month 7 gives index 6 and hour 14 gives 14. A year outside 1970–2050 matches nothing and
	 * leaves index 0.
	 */
	private int convertCurrentTimeIndex(int tag) {
		int index = 0;
		switch (tag) {
		case 0:
			int iCurrentYear = ProcessAssistant.getCurrentYear();
			for (int i = 1970; i <= 2050; i++) {
				if (i == iCurrentYear) {
					index = i - 1970;
					break;
				}
			}
			break;
		case 1:
			int iCurrentMonth = ProcessAssistant.getCurrentMonth();
			for (int i = 1; i <= 12; i++) {
				if (i == iCurrentMonth) {
					index = i - 1;
					break;
				}
			}
			break;
		case 2:
			int maxDays = Calendar.getInstance().getActualMaximum(
					Calendar.DAY_OF_MONTH);
			int iCurrentDay = ProcessAssistant.getCurrentDay();
			for (int i = 1; i <= maxDays; i++) {
				if (i == iCurrentDay) {
					index = i - 1;
					break;
				}
			}
			break;
		case 3:
			int iCurrentHour = ProcessAssistant.getCurrentHour();
			for (int i = 0; i <= 23; i++) {
				if (i == iCurrentHour) {
					index = i;
					break;
				}
			}
			break;
		case 4:
			int iCurrentMinute = ProcessAssistant.getCurrentMinute();
			for (int i = 0; i <= 59; i++) {
				if (i == iCurrentMinute) {
					index = i;
					break;
				}
			}
			break;
		case 5:
			int iCurrentSecond = ProcessAssistant.getCurrentSecond();
			for (int i = 0; i <= 59; i++) {
				if (i == iCurrentSecond) {
					index = i;
					break;
				}
			}
			break;
		default:
			break;
		}
		return index;
	}

	/** 开始时间默认为当天 08:00:00 */
	private int convertStartTimeIndex(int tag) {
		// Year, month and day follow today as in convertCurrentTimeIndex. Hour, minute and second
		// return the indexes 8, 0 and 0 regardless of the clock.
		int index = 0;
		switch (tag) {
		case 0:
			int iCurrentYear = ProcessAssistant.getCurrentYear();
			for (int i = 1970; i <= 2050; i++) {
				if (i == iCurrentYear) {
					index = i - 1970;
					break;
				}
			}
			break;
		case 1:
			int iCurrentMonth = ProcessAssistant.getCurrentMonth();
			for (int i = 1; i <= 12; i++) {
				if (i == iCurrentMonth) {
					index = i - 1;
					break;
				}
			}
			break;
		case 2:
			int maxDays = Calendar.getInstance().getActualMaximum(
					Calendar.DAY_OF_MONTH);
			int iCurrentDay = ProcessAssistant.getCurrentDay();
			for (int i = 1; i <= maxDays; i++) {
				if (i == iCurrentDay) {
					index = i - 1;
					break;
				}
			}
			break;
		case 3:
			int iCurrentHour = ProcessAssistant.getCurrentHour();
			for (int i = 0; i <= 23; i++) {
				if (i == iCurrentHour) {
					break;
				}
			}
			index = 8;
			break;
		case 4:
			int iCurrentMinute = ProcessAssistant.getCurrentMinute();
			for (int i = 0; i <= 59; i++) {
				if (i == iCurrentMinute) {
					break;
				}
			}
			index = 0;
			break;
		case 5:
			int iCurrentSecond = ProcessAssistant.getCurrentSecond();
			for (int i = 0; i <= 59; i++) {
				if (i == iCurrentSecond) {
					break;
				}
			}
			index = 0;
			break;

		default:
			break;
		}
		return index;

	}

	/**
	 * Rebuilds both texts from the positions of all six wheels, including the hidden ones.
	 */
	private void refreshData() {
		StringBuilder sb = new StringBuilder();
		
		String year = String.valueOf(getWheel(R.id.view_year).getCurrentItem()
				+ 1970);

		// Month and day indexes are 0-based, hence +1. fixData pads to two digits, so month index
		// 2 becomes "03".
		String month = fixData(String.valueOf(getWheel(R.id.view_month)
				.getCurrentItem() + 1));
		String day = fixData(String.valueOf(getWheel(R.id.view_day)
				.getCurrentItem() + 1));
		String hour = fixData(String.valueOf(getWheel(R.id.view_hour)
				.getCurrentItem()));
		String minute = fixData(String.valueOf(getWheel(R.id.view_minute)
				.getCurrentItem()));
		String second = fixData(String.valueOf(getWheel(R.id.view_second)
				.getCurrentItem()));

		// The full "yyyy/MM/dd HH:mm:ss" string goes to convertDateToWeek and is the txtData
		// fallback.
		sb.append(new StringBuilder().append(year).append("/").toString())
				.append(new StringBuilder().append(month).append("/")
						.toString())
				.append(new StringBuilder().append(day).append(" ").toString())
				.append(new StringBuilder().append(hour).append(":").toString())
				.append(new StringBuilder().append(minute).append(":")
						.toString()).append(second);

		String yMD = new StringBuilder().append(year).append("/").append(month)
				.append("/").append(day).append(" ").toString();
		String HM = new StringBuilder().append(hour).append(":").append(minute)
				.toString();
		try {
			// When the box is checked (date-only mode), the hour and minute are left out;
			// otherwise they follow the weekday.
			if (checkBox.isChecked()) {
				txtShow.setText(new StringBuilder()
						.append(yMD)
						.append(" ")
						.append(ProcessAssistant.convertDateToWeek(
								sb.toString(), 1)).toString());
			} else {
				txtShow.setText(new StringBuilder()
						.append(yMD)
						.append(" ")
						.append(ProcessAssistant.convertDateToWeek(
								sb.toString(), 1)).append(" ")
						.append(HM).toString());
			}
			String yMDFormat = new StringBuilder().append(year).append("/")
					.append(month).append("/").append(day).toString();
			String yMDHMFormat = new StringBuilder().append(year).append("/")
					.append(month).append("/").append(day).append(" ")
					.append(hour).append(":").append(minute).toString();
			String yMDHMSFormat = new StringBuilder().append(year).append("/")
					.append(month).append("/").append(day).append(" ")
					.append(hour).append(":").append(minute).append(":")
					.append(second).toString();
			String HMFormat = new StringBuilder().append(hour).append(":")
					.append(minute).toString();
			String HMSFormat = new StringBuilder().append(hour).append(":")
					.append(minute).append(":").append(second).toString();
			// The full string remains only when pickerType matches no case. Each known type
			// overwrites it, e.g. Picker_Type_HM with hour 9 and minute 5 gives "09:05".
			txtData.setText(sb.toString());
			switch (pickerType) {
			case Picker_Type_YMD:
				txtData.setText(yMDFormat);
				break;
			case Picker_Type_YMDHM:
				txtData.setText(yMDHMFormat);
				break;
			case Picker_Type_YMDHMS:
				txtData.setText(yMDHMSFormat);
				break;
			case Picker_Type_HM:
				txtData.setText(HMFormat);
				break;
			case Picker_Type_HMS:
				txtData.setText(HMSFormat);
				break;
			default:
				break;
			}
		} catch (ParseException e) {
			// A parse failure skips the txtData update, because that update comes after the
			// weekday lookup. txtData then keeps its last value for onClick.
			e.printStackTrace();
		}
	}

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	/**
	 * Resizes the day wheel to the selected month, e.g. February of a non-leap year gets 28 items.
	 * The selection moves to today's day of month, not to the previous choice.
	 */
	private void refreshDaysView() {
		WheelView wheel = getWheel(R.id.view_day);
		String year = String.valueOf(getWheel(R.id.view_year).getCurrentItem()
				+ 1970);
		String month = fixData(String.valueOf(getWheel(R.id.view_month)
				.getCurrentItem() + 1));
		// year + month forms "yyyyMM": four year digits followed by the padded month.
		int maxDays = getDaysOfMonth(year + month);
		wheel.setAdapter(new NumericWheelAdapter(1, maxDays));
		wheel.setCurrentItem(convertCurrentTimeIndex(TAG_DAY));
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);// 可循环滚动
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Parses "yyyyMM" and returns that month's length. If parsing fails, the Calendar keeps the
	 * current time, so the current month's length is returned.
	 */
	private int getDaysOfMonth(String date) {
		int days = 0;
		Calendar rightNow = Calendar.getInstance();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMM");
		try {
			rightNow.setTime(simpleDate.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		days = rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
		return days;
	}

	/**
	 * 数据时间 前面补零
	 */
	private String fixData(String num) {
		// Pads one-character values: "7" becomes "07" and "12" is unchanged. Month, day, hour,
		// minute and second values never exceed two digits.
		String fixNum = num;
		if (fixNum.length() <= 1)
			fixNum = "0" + fixNum;
		return fixNum;
	}

	// Wheel scrolled listener
	private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		// Does the single refresh that was skipped during the drag. The day wheel is rebuilt
		// first, so the texts use the new month length.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;

			int ID = wheel.getId();
			if (ID == R.id.view_month || ID == R.id.view_year) {
				refreshDaysView();
			}
			refreshData();
		}
	};

	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		// Changes outside a running scroll refresh at once, with the same day-wheel rebuild for a
		// year or month change.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				int ID = wheel.getId();
				if (ID == R.id.view_month || ID == R.id.view_year)
					refreshDaysView();

				refreshData();
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_cancel:
			dismiss();
			break;

		case R.id.btn_ok:
			if (_callback != null) {
				if ("start".equals(parentTag)) {
					// txtData becomes the new start. It is accepted only if it is strictly before
					// endTime as converted by convertTimeToLong mode 1; otherwise a toast shows
					// and the dialog stays open.
					startTime = txtData.getText().toString();
					long endLongTime = ProcessAssistant.convertTimeToLong(
							endTime, 1);
					long startLongTime = ProcessAssistant.convertTimeToLong(
							startTime, 1);

					if (startLongTime < endLongTime) {

						_callback.onDlgResult(this, "start",
								startTime, endTime);
						dismiss();
					} else {
						Toast.makeText(context,
								context.getString(R.string.start_small_end),
								Toast.LENGTH_SHORT).show();
					}
				} else if ("end".equals(parentTag)) {
					// Mirrors the start branch, so equal start and end times are rejected here
					// too.
					endTime = txtData.getText().toString();

					long endLongTime = ProcessAssistant.convertTimeToLong(
							endTime, 1);
					long startLongTime = ProcessAssistant.convertTimeToLong(
							startTime, 1);
					if (startLongTime < endLongTime) {
						_callback.onDlgResult(this, "end",
								startTime, endTime);
						dismiss();
					} else {
						Toast.makeText(context,
								context.getString(R.string.end_biger_start),
								Toast.LENGTH_SHORT).show();
					}

				}
			} else if (_pickerBack != null) {
				// Used only when no ICallBack is set. Tags other than "select" leave the dialog
				// open.
				if ("select".equals(parentTag)) {

					_pickerBack.onPickerResult(this, txtData.getText()
							.toString());
					dismiss();
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Hides all three time wheels when checked and shows them when cleared, then refreshes so
		// txtShow drops or adds the time.
		if (isChecked) {
			linearHour.setVisibility(View.GONE);
			linearMinute.setVisibility(View.GONE);
			linearSecond.setVisibility(View.GONE);
		} else {
			linearHour.setVisibility(View.VISIBLE);
			linearMinute.setVisibility(View.VISIBLE);
			linearSecond.setVisibility(View.VISIBLE);
		}
		refreshData();
	}

	/**
	 * Receives which side changed and both times. The edited one is taken from txtData.
	 */
	public interface ICallBack {
		public void onDlgResult(TimePickerDialog dialog, String type,
				String startTime, String endTime);
	}

	/**
	 * Receives the txtData text in the format of the dialog's pickerType.
	 */
	public interface ITimePickerBack {
		public void onPickerResult(TimePickerDialog dialog, String time);

	}

}
