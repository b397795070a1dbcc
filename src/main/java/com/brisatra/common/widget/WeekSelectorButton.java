/*
 * Shows one week at a time, with previous and next controls that move it by seven days. The
 * calendar holds the first day of the shown week. onWeekChange derives the start and end dates
 * from it, writes the label and notifies the listener, and every change to the week ends in that
 * call. It starts on the current week of the default locale.
 */
package com.brisatra.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatra.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WeekSelectorButton extends LinearLayout {
	private TextView txtPrevious, txtCurrent, txtNext;
	private Calendar calendar;
	private OnWeekChangeListener onWeekChangeListener;
	private Date startDate;
	private Date endDate;
	/**
	 * Stays null until getLabelFormat loads the default string resource; setting it to null brings
	 * the default back on the next use.
	 */
	private String labelFormat;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public WeekSelectorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WeekSelectorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public WeekSelectorButton(Context context){
		super(context);
		init();
	}
	
	private void init(){
		calendar = Calendar.getInstance(Locale.getDefault()); 
		
		LayoutInflater inflater = (LayoutInflater) this
				.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.week_selector, this);
		
		txtPrevious = (TextView)findViewById(R.id.txtPreviousWeek);
		txtCurrent = (TextView)findViewById(R.id.txtCurrentWeek);
		txtNext = (TextView)findViewById(R.id.txtNextWeek);
		
		GregorianCalendar gcal = new GregorianCalendar();
		
		// Today at 00:00, then back to the locale's first day of its week. Today's WEEK_OF_YEAR
		// can belong to another year than its YEAR, as week 1 can start in December.
		calendar.clear();
		calendar.set(gcal.get(Calendar.YEAR), gcal.get(Calendar.MONTH), gcal.get(Calendar.DAY_OF_MONTH));
		// Steps back from today to the locale's first weekday. A Wednesday with weeks starting on
		// Monday gives (4 - 2 + 7) % 7 = 2 days back, and a Sunday gives 6.
		calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
		
		// Runs before any listener can be set, so it only fills in the dates and the label.
		onWeekChange();
		
		txtPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousWeek();
			}
		});
		
		txtNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextWeek();
			}
		});
	}
	
	public void setOnWeekChangeListener(OnWeekChangeListener listener){
		onWeekChangeListener = listener;
	}

	public OnWeekChangeListener getOnWeekChangeListener(){
		return onWeekChangeListener;
	}
	
	public Date getStartDate(){
		return startDate;
	}
	
	public Date getEndDate(){
		return endDate;
	}
	
	public String getLabelFormat(){
		if(labelFormat == null){
			labelFormat = this.getResources().getString(R.string.time_select_button_label);
		}
		
		return labelFormat;
	}
	
	public void setLabelFormat(String labelFormat){
		this.labelFormat = labelFormat;
	}
	
	public void previousWeek(){
		// Moving by whole days keeps the weekday, so the calendar stays on a week start even
		// across year ends.
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		onWeekChange();
	}
	
	public void nextWeek(){
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		onWeekChange();
	}
	
	/**
	 * Year of the week's first day, which can differ from the year that getWeek's number belongs
	 * to.
	 */
	public int getYear(){
		return calendar.get(Calendar.YEAR); 
	}
	
	public void setYear(int year){
		// Keeps the current week number and changes only the year.
		setWeek(getWeek(), year);
	}
	
	public int getWeek(){
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}
	
	public void setWeek(int currentWeek, int year){
		calendar.set(Calendar.WEEK_OF_YEAR, currentWeek);
		calendar.set(Calendar.YEAR, year);
		onWeekChange();
	}
	
	protected void onWeekChange(){
		startDate = calendar.getTime();
		// The end is the week's last day at the same time of day, six days on; the calendar is
		// then moved back so it still points at the first day.
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		endDate = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, -6);

		// The format gets, in order, the week number and the start and end dates as "d MMM" with
		// any dots removed, and the result is parsed as HTML.
		txtCurrent.setText(Html.fromHtml(String.format(getLabelFormat(), 
				getWeek(),
				new SimpleDateFormat("d MMM", Locale.getDefault()).format(startDate).replace(".", ""),
				new SimpleDateFormat("d MMM", Locale.getDefault()).format(endDate).replace(".", "")
				)));
		
		if(onWeekChangeListener != null){
			// Called after the label is set, with the same dates that getStartDate and getEndDate
			// return.
			onWeekChangeListener.onWeekChange(this, getWeek(), getYear(), startDate, endDate);
		}
	}

	public static interface OnWeekChangeListener{
		public void onWeekChange(WeekSelectorButton weekSelectButton, int week, int year, Date startDate, Date endDate);
	}
}
