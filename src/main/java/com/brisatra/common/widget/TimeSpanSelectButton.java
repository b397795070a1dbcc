/*
 * Lets the user pick a duration in hours and minutes by tapping a row that opens a 24-hour time
 * picker dialog. The span lives in two int fields. The dialog's callback writes them, and
 * onTimeSpanChange then redraws the value text and notifies the listener. The dialog snaps its
 * minute wheel to multiples of timeInterval by the same rules as TimeSelectButton. The
 * FragmentManager comes from the hosting FragmentActivity unless one was set.
 */
package com.brisatra.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brisatra.common.BrisaTraException;
import com.brisatra.common.R;

public class TimeSpanSelectButton extends RelativeLayout implements
		View.OnClickListener {
	private FragmentManager fragmentManager;
	private OnTimeSpanChangeListener onTimeSpanChangeListener;
	private TextView txtLabel;
	private TextView txtValue;
	/**
	 * Minute step for the dialog; 0 would make the modulo there throw ArithmeticException.
	 */
	private int timeInterval = 5;
	/**
	 * Written only by the dialog's callback, so hours stay within 0 to 23 and minutes within 0 to
	 * 59.
	 */
	private int hours = 0;
	private int minutes = 0;
	/**
	 * Added after the value with a space in between, despite its name; null or empty adds nothing.
	 */
	private String labelPrefix = "";

	public TimeSpanSelectButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.time_span_select_button, this);
		txtLabel = (TextView) this.findViewById(R.id.txtTimeSelectButtonLabel);
		txtValue = (TextView) this.findViewById(R.id.txtTimeSelectButtonValue);
		this.setOnClickListener(this);
		// Shows 00:00 before a listener can exist, so no one is notified here.
		onTimeSpanChange();

		// Shares the TimeSelectButton styleable, so the same text attribute sets the label.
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

	public TimeSpanSelectButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeSpanSelectButton(Context context) {
		this(context, null);
	}

	/**
	 * Cached after the first lookup; throws when nothing was set and the context is not a
	 * FragmentActivity.
	 */
	public FragmentManager getFragmentManager() throws BrisaTraException {
		if (fragmentManager == null) {
			if (this.getContext() instanceof FragmentActivity) {
				fragmentManager = ((FragmentActivity) this.getContext()).getSupportFragmentManager();
			}

			if (fragmentManager == null) {
				throw new BrisaTraException("No fragment manager was provided or found based on the context.");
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
	 * This is called when the time span changes.
	 */
	protected void onTimeSpanChange() {
		if (onTimeSpanChangeListener != null) {
			onTimeSpanChangeListener.onTimeSpanChange(this, hours, minutes);
		}

		txtValue.setText(getValueLabel());
	}
	
	/**
	 * Get the total minutes for the selected time span.
	 */
	public int getTotalMinutes(){
		// For example, 2 hours 30 minutes gives 150.
		return (hours * 60) + minutes;
	}
	
	/**
	 * Get the time span in this format: 00:00.
	 */
	public String getValue(){
		// Pads single digits: 5 hours 7 minutes gives "05:07", while 12 hours 30 minutes stays
		// "12:30".
		String hoursLabel =  Integer.toString(hours);
		String minutesLabel = Integer.toString(minutes);
		
		if(hoursLabel.length() == 1){
			hoursLabel = "0" + hoursLabel;
		}

		if(minutesLabel.length() == 1){
			minutesLabel = "0" + minutesLabel;
		}
		
		return hoursLabel + ":" + minutesLabel;
	}
	
	/**
	 * Get the label to display the time span value.
	 */
	protected String getValueLabel(){
		// For example, labelPrefix "h" with 5 hours 7 minutes gives "05:07 h".
		return getValue() + (
				(labelPrefix == null || labelPrefix.equals(""))
				? ""
				: " " + labelPrefix
				);
	}

	@Override
	public void onClick(View v) {
		try {
			DialogFragment timePicker = new TimePickerFragment();
			// A missing FragmentManager only prints the stack trace, and no dialog opens.
			timePicker.show(getFragmentManager(), "timePicker");
		} catch (BrisaTraException e) {
			e.printStackTrace();
		}
	}

	public OnTimeSpanChangeListener getOnTimeSpanChangeListener() {
		return onTimeSpanChangeListener;
	}

	public void setOnTimeSpanChangeListener(OnTimeSpanChangeListener onTimeSpanChangeListener) {
		this.onTimeSpanChangeListener = onTimeSpanChangeListener;
	}

	public void setText(String text) {
		txtLabel.setText(text);
	}

	public String getText() {
		return txtLabel.getText().toString();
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
	 * Same snapping as in TimeSelectButton: it rounds down to the interval, a minute one past a
	 * multiple goes up, and 60 wraps to 0. With an interval of 5, 7 gives 5 and 6 gives 10.
	 */
	private int validateMinute(int minute){
		int newMinute = minute - (minute % getTimeInterval());
		newMinute += minute == newMinute + 1 ? getTimeInterval() : 0;
		return newMinute == 60 ? 0 : newMinute;
	}

	public String getLabelPrefix() {
		return labelPrefix;
	}

	public void setLabelPrefix(String labelPrefix) {
		this.labelPrefix = labelPrefix;
	}
	
	@SuppressLint("ValidFragment")
	private class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		public TimePickerFragment() {
			this.setRetainInstance(true);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Opens on the current span and always uses the 24-hour form, so no AM/PM choice is
			// shown.
			return new IntervalTimePickerDialog(getActivity(), this, hours, minutes, true);
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The picked values are stored as they come; the minute has had only the dialog's own
			// snapping.
			hours = hourOfDay;
			minutes = minute;
			onTimeSpanChange();
		}
	}
	
	private class IntervalTimePickerDialog extends TimePickerDialog {
		private boolean ignoreEvent = false;
		
		public IntervalTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			if(!ignoreEvent){
				// Corrects off-grid minutes only; with an interval of 5, moving from 5 to 6 sets
				// 10.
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

	public static interface OnTimeSpanChangeListener {
		public void onTimeSpanChange(final TimeSpanSelectButton view, int hours, int minutes);
	}
}
