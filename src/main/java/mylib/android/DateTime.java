/*
 * Builds Android date and time picker dialogs that pass the chosen values to a caller-supplied
 * listener. A caller creates a PickerDate or PickerTime, sets its listener, then creates and shows
 * the dialog. If no listener is set, the choice is dropped. Passing -1 for any default uses the
 * current calendar value for that field.
 */
package mylib.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTime 
{
	static public interface IDateListener
	{
		public abstract void onDateResult( PickerDate picker, int year, int month, int day );
	}
	
	static public interface ITimeListener
	{
		public abstract void onTimeResult( PickerTime picker, int hourOfDay, int minute );
	}	
	
	
	static public class PickerTime
	{
		ITimeListener timelistener;
		public PickerTime()
		{
			timelistener = null;
		}
		public void setTimeListener( ITimeListener lis )
		{
			this.timelistener = lis;
		}
		
		/**
		 * Hours are 0 to 23, as in Calendar.HOUR_OF_DAY, and bIs24Hour only picks the clock style
		 * shown.
		 */
		public Dialog CreateTimeDialog( Context context, boolean bIs24Hour, int nDefHour, int nDefMin  )
		{
			final Calendar c = Calendar.getInstance();
			Dialog dialog = new TimePickerDialog(
			context,
			new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
			{
				if (timelistener != null) 
				{
					timelistener.onTimeResult( PickerTime.this, hourOfDay, minute );
				} 
			}
			}, 
			(-1==nDefHour)?c.get(Calendar.HOUR_OF_DAY):nDefHour, 
			(-1==nDefMin)?c.get(Calendar.MINUTE):nDefMin,  
			bIs24Hour);
			
			return dialog;
		}	
		
	}

	static public class PickerDate
	{
		IDateListener datelistener;
		public PickerDate()
		{
			this.datelistener = null;
		}
		public void setDateListener( IDateListener lis )
		{
			this.datelistener = lis;
		}
		
		
		/**
		 * The caller works with 1-based months and the dialog with 0-based ones. An nDefMonth of 3
		 * reaches the dialog as 2, and a pick at index 2 reaches onDateResult as 3. The
		 * current-month default skips the subtraction because Calendar.MONTH is already 0-based.
		 */
		public Dialog CreateDateDialog( Context context, int nDefYear, int nDefMonth, int nDefDay )
		{
			final Calendar c = Calendar.getInstance();
			Dialog dialog = new DatePickerDialog(
					context,
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(
								DatePicker dp, 
								int year,
										int month, 
										int dayOfMonth) 
						{
							if( datelistener != null )
							{
								datelistener.onDateResult( PickerDate.this, year, month+1, dayOfMonth );
							}
							
    					}

						},
						(-1 == nDefYear) ? 
							c.get(Calendar.YEAR) : nDefYear, 
						(-1 == nDefMonth) ? 
							c.get(Calendar.MONTH) : nDefMonth - 1,
						(-1 == nDefDay) ? c.get(Calendar.DAY_OF_MONTH) : nDefDay
					);
			
			return dialog;
			
		}
		
		

	}
	
	
}
