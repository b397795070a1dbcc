/*
 * Lets the user pick a time of day by tapping a labelled row, which opens a time picker dialog.
 * One Calendar holds the value. The constructor, the setters and the dialog's callback write to
 * it, and onTimeChange then redraws the value text and tells the listener. Minutes are kept on a
 * grid of timeInterval minutes: validateMinute snaps the start value and setValue, and the dialog
 * snaps each move of its minute wheel. The dialog is shown through a FragmentManager taken from
 * the hosting FragmentActivity unless one was set.
 */
package com.brisatra.common.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brisatra.common.BrisaTraException;
import com.brisatra.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelectButton extends RelativeLayout implements
		View.OnClickListener {
	private FragmentManager fragmentManager;
	/**
	 * The pattern "k:mm" shows hours 1 to 24, so midnight reads 24:00 and half past eight reads
	 * 8:30.
	 */
	private SimpleDateFormat formatter;
	private Calendar calendar;
	private OnTimeChangeListener onTimeChangeListener;
	private TextView txtLabel;
	private TextView txtValue;
	/**
	 * Minute step used by validateMinute and the dialog; it must not be 0, as the modulo there
	 * would throw ArithmeticException.
	 */
	private int timeInterval = 5;

	public TimeSelectButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		formatter = new SimpleDateFormat("k:mm", Locale.getDefault());
		calendar = Calendar.getInstance();
		// Field initialisers have already run, so the default step of 5 applies: 12:58 becomes
		// 12:55, and 12:56 becomes 12:00 because only the minute field is set.
		calendar.set(Calendar.MINUTE, validateMinute(calendar.get(Calendar.MINUTE)));
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.time_select_button, this);
		txtLabel = (TextView) this.findViewById(R.id.txtTimeSelectButtonLabel);
		txtValue = (TextView) this.findViewById(R.id.txtTimeSelectButtonValue);
		this.setOnClickListener(this);
		// Fills the value text before any listener can be registered, so this first call notifies
		// nobody.
		onTimeChange();

		// Only the text attribute is read, and it goes into the label.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeSelectButton);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
				case R.styleable.TimeSelectButton_text:
					txtLabel.setText(a.getString(attr));
					break;
				default:
					break;
			}
		}
		a.recycle();
	}

	public TimeSelectButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeSelectButton(Context context) {
		this(context, null);
	}

	/**
	 * Looks the manager up once and caches it; throws when none was set and the context is not a
	 * FragmentActivity.
	 */
	public FragmentManager getFragmentManager() throws BrisaTraException {
		if (fragmentManager == null) {
			if (this.getContext() instanceof FragmentActivity) {
				fragmentManager = ((FragmentActivity) this.getContext())
						.getSupportFragmentManager();
			}

			if (fragmentManager == null) {
				throw new BrisaTraException(
						"No fragment manager was provided or found based on the context.");
			}
		}

		return fragmentManager;
	}

	/**
	 * Sets the fragment manager. Only needed if the context is not a
	 * FragmentActivity.
	 */
	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * This is called when the time changes.
	 */
	protected void onTimeChange() {
		if (onTimeChangeListener != null) {
			// The listener receives the widget's own Calendar, not a copy, so any change it makes
			// alters the stored time.
			onTimeChangeListener.onTimeChange(this, calendar);
		}

		txtValue.setText(formatter.format(calendar.getTime()));
	}

	@Override
	public void onClick(View v) {
		try {
			DialogFragment timePicker = new TimePickerFragment();
			// A missing FragmentManager only prints the stack trace, so the tap opens nothing.
			timePicker.show(getFragmentManager(), "timePicker");
		} catch (BrisaTraException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes only year, month and day from the date, in the default locale's calendar.
	 */
	public void setDay(Date date) {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTime(date);
		setDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Unlike setValue, this and setDateTime(Date) keep the minute as given, without snapping it to
	 * the interval.
	 */
	public void setDateTime(long milliseconds) {
		calendar.setTimeInMillis(milliseconds);
		onTimeChange();
	}

	public void setDateTime(Date date) {
		calendar.setTime(date);
		onTimeChange();
	}

	/**
	 * Replaces the date but keeps the time, and neither redraws the value text nor notifies the
	 * listener.
	 */
	public void setDay(int year, int month, int day) {
		calendar.set(year, month, day);
	}

	public void setText(String text) {
		txtLabel.setText(text);
	}

	public String getText() {
		return txtLabel.getText().toString();
	}

	public OnTimeChangeListener getOnTimeChangeListener() {
		return onTimeChangeListener;
	}

	public void setOnTimeChangeListener(
			OnTimeChangeListener onTimeChangeListener) {
		this.onTimeChangeListener = onTimeChangeListener;
	}

	public String getValueLabel() {
		return txtValue.getText().toString();
	}

	public String formatTime(String format) {
		return formatTime(format, Locale.getDefault());
	}

	public String formatTime(String format, Locale locale) {
		// Builds a fresh formatter on each call, so the shared k:mm formatter is left untouched;
		// format is a SimpleDateFormat pattern.
		SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
		return formatter.format(calendar.getTime());
	}

	public Date getValue() {
		return calendar.getTime();
	}

	public void setValue(Date date) {
		calendar.setTime(date);
		calendar.set(Calendar.MINUTE, validateMinute(calendar.get(Calendar.MINUTE)));
		onTimeChange();
	}

	/**
	 * @return the timeInterval
	 */
	public int getTimeInterval() {
		return timeInterval;
	}

	/**
	 * @param timeInterval the timeInterval to set
	 */
	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}
	
	/**
	 * Rounds down to a multiple of the interval, except that a minute one past a multiple jumps up
	 * to the next one; 60 wraps to 0 without touching the hour. With an interval of 5: 7 gives 5,
	 * 6 gives 10, 4 gives 0 and 56 gives 0.
	 */
	private int validateMinute(int minute){
		int newMinute = minute - (minute % getTimeInterval());
		newMinute += minute == newMinute + 1 ? getTimeInterval() : 0;
		return newMinute == 60 ? 0 : newMinute;
	}

	public class TimePickerFragment extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {
		public TimePickerFragment() {
			// Because the fragment is an inner class and is retained across configuration changes,
			// it keeps writing to the same outer widget.
			this.setRetainInstance(true);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the selected time as the default values for the picker
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// Snaps the minute again, so the wheel opens on a grid minute even if setDateTime
			// stored another one.
			int minute = validateMinute(calendar.get(Calendar.MINUTE));

			// Create a new instance of TimePickerDialog and return it
			return new IntervalTimePickerDialog(getActivity(), this, hour, minute,
					DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The picked hour and minute overwrite only those fields; the date stays as it was.
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			onTimeChange();
		}
	}
	
	public class IntervalTimePickerDialog extends TimePickerDialog {
		private boolean ignoreEvent = false;
		
		public IntervalTimePickerDialog(Context context,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			if(!ignoreEvent){
				// Only off-grid minutes are corrected: moving the wheel from 5 to 6 sets 10, and
				// from 5 to 4 sets 0.
				if(minute % getTimeInterval() != 0){
					int newMinute = validateMinute(minute);
					// snap to the interval; ignore the change event this triggers
					ignoreEvent = true;
					view.setCurrentMinute(newMinute); 
					ignoreEvent = false;
				}
			}
		}
	}

	public static interface OnTimeChangeListener {
		public void onTimeChange(final TimeSelectButton view,
				Calendar timeCalendar);
	}
}
