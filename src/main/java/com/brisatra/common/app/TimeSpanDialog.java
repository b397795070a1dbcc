/*
 * Alert dialog with a 24-hour TimePicker and Done/Cancel buttons, acting as the click listener for
 * both. Done passes the picker's current values to the callback given at construction; Cancel
 * closes the dialog without calling it.
 */
package com.brisatra.common.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.brisatra.common.R;

public class TimeSpanDialog extends AlertDialog implements DialogInterface.OnClickListener{

	  public interface OnTimeSpanSubmittedListener {
		    void onTimeSpanSubmittedListener(int startTime, int endTime);
		  }

		  final private OnTimeSpanSubmittedListener callback;
		  final private TimePicker timePicker;

		  public TimeSpanDialog(Context context, OnTimeSpanSubmittedListener callBack) {
		    super(context);
		    callback = callBack;

		    this.setTitle(R.string.time_span_dialog_title);
		    final Context themeContext = getContext();
		    // Both buttons route to this object's onClick, which tells them apart by the which
		    // constant.
		    setButton(BUTTON_POSITIVE, themeContext.getText(R.string.time_span_done), this);
		    setButton(BUTTON_NEGATIVE, themeContext.getText(R.string.time_span_cancel), this);

		    LayoutInflater inflater =(LayoutInflater)themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.time_span_dialog, null);
			timePicker = (TimePicker) view.findViewById(R.id.timePicker);
			// In 24-hour mode the hour runs 0 to 23 with no AM/PM choice.
			timePicker.setIs24HourView(true);
		    
		    setView(view);
		  }

		  @Override
		  public void onClick(DialogInterface dialog, int which) {
		    switch (which) {
			      case BUTTON_POSITIVE: // done

			    	tryNotifyTimeSpanSubmitted();
			        break;
			      case BUTTON_NEGATIVE: // dismiss
			        // Nothing is reported on cancel; AlertDialog dismisses itself after the button
			        // click.
			        break;
		    }
		  }

		  private void tryNotifyTimeSpanSubmitted() {
			  // The first argument receives the current hour (0 to 23) and the second the current
			  // minute (0 to 59), both auto-unboxed from Integer.
			  callback.onTimeSpanSubmittedListener(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		  }

}
