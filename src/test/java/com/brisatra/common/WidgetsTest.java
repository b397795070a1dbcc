/*
 * Runs the library's widgets and dialogs under Robolectric inside a bare FragmentActivity, driving
 * them with synthetic touches, clicks and dialog buttons. Each test records listener callbacks in
 * the shared events list and compares the whole list at the end, so the order and number of
 * callbacks are checked too. Dialogs shown through the fragment manager only appear after the main
 * looper is idled, which is why idle runs before they are looked up.
 */
package com.brisatra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brisatra.common.ActivitySwipeDetector.SwipeAction;
import com.brisatra.common.app.SignatureActivity;
import com.brisatra.common.app.TimeSpanDialog;
import com.brisatra.common.widget.Signature;
import com.brisatra.common.widget.SignatureCanvas;
import com.brisatra.common.widget.TimeSelectButton;
import com.brisatra.common.widget.TimeSpanSelectButton;
import com.brisatra.common.widget.WeekSelectorButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each widget of the library in an activity, as another app uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * JUnit creates a new instance for each test, so the activity and the events list are never
	 * shared between tests.
	 */
	private FragmentActivity activity;
	private final List<Object> events = new ArrayList<Object>();

	@Before
	public void startActivity() {
		activity = Robolectric.setupActivity(FragmentActivity.class);
	}

	/**
	 * Creates a single-pointer event at the given point, with zero down time and event time and no
	 * meta state, and sends it through the normal dispatch path.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipeDetectorReportsFourDirectionsButNoShortSwipe() {
		View view = new View(activity);
		activity.setContentView(view);
		view.setOnTouchListener(new ActivitySwipeDetector(new ActivitySwipeDetector.SwipeListener() {
			@Override
			public void onSwipe(SwipeAction swipe) {
				events.add(swipe);
			}
		}));
		// Each row holds the start x and y, then the end x and y. The first four move 200 px along
		// one axis, and the last moves only 50 px diagonally, which must give no swipe, so exactly
		// four events are expected.
		float[][] strokes = { { 0, 0, 200, 0 }, { 200, 0, 0, 0 }, { 0, 0, 0, 200 }, { 0, 200, 0, 0 }, { 0, 0, 50, 50 } };
		for (float[] stroke : strokes) {
			touch(view, MotionEvent.ACTION_DOWN, stroke[0], stroke[1]);
			touch(view, MotionEvent.ACTION_UP, stroke[2], stroke[3]);
		}
		assertEquals(Arrays.<Object>asList(SwipeAction.LEFT_TO_RIGHT, SwipeAction.RIGHT_TO_LEFT,
				SwipeAction.TOP_TO_BOTTOM, SwipeAction.BOTTOM_TO_TOP), events);
	}

	/**
	 * Opens the signature activity and draws one three-point stroke on its canvas, so that Ok has
	 * a drawing to save.
	 */
	private static SignatureActivity signed(Intent intent) {
		SignatureActivity signing = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
		View canvas = signing.findViewById(R.id.signatureCanvas);
		touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
		touch(canvas, MotionEvent.ACTION_MOVE, 60, 40);
		touch(canvas, MotionEvent.ACTION_UP, 100, 20);
		return signing;
	}

	/**
	 * maxHeight 50 is passed as an intent extra, and the saved bitmap must come back exactly 50
	 * pixels high.
	 */
	@Test
	public void signatureOkSavesTheDrawingScaledToMaxHeight() throws Exception {
		SignatureActivity signing = signed(new Intent().putExtra("maxHeight", 50));
		signing.findViewById(R.id.btnOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());
		assertTrue(signing.isFinishing());
		assertEquals(50, SignatureActivity.getTempSignature(signing).getHeight());
		// A second read must throw FileNotFoundException, which shows that reading the temporary
		// signature also removes it.
		try {
			SignatureActivity.getTempSignature(signing);
			fail("the signature file is read once");
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void signatureClearEmptiesAndCancelGivesCanceled() {
		SignatureActivity signing = signed(new Intent());
		SignatureCanvas canvas = (SignatureCanvas) signing.findViewById(R.id.signatureCanvas);
		assertFalse(canvas.isEmpty());
		// After a clear the canvas must be empty and Ok disabled, so an empty signature cannot be
		// confirmed. Cancel must then give RESULT_CANCELED.
		signing.findViewById(R.id.btnClear).performClick();
		assertTrue(canvas.isEmpty());
		assertFalse(signing.findViewById(R.id.btnOk).isEnabled());
		signing.findViewById(R.id.btnCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(signing).getResultCode());
		assertTrue(signing.isFinishing());
	}

	@Test
	public void signatureViewTellsItsListenerOfSetAndClear() {
		Signature signature = new Signature(activity);
		activity.setContentView(signature);
		signature.setOnSignatureChangeListener(new Signature.OnSignatureChangeListener() {
			@Override
			public void onSignatureSet(Bitmap bitmap) {
				events.add(bitmap);
			}

			@Override
			public void onSignatureCleared() {
				events.add("cleared");
			}
		});
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		signature.setCurrentSignature(bitmap);
		// The drawable must hold the same bitmap object that was passed in.
		assertSame(bitmap, ((BitmapDrawable) signature.getDrawable()).getBitmap());
		signature.clearSignature();
		assertTrue(signature.isEmpty());
		assertNull(signature.getDrawable());
		// Setting and then clearing must give exactly one callback each, in that order.
		assertEquals(Arrays.<Object>asList(bitmap, "cleared"), events);
	}

	/**
	 * Idles first so the pending fragment transaction commits, then finds the picker by its
	 * "timePicker" tag.
	 */
	private TimePickerDialog picker() {
		idle();
		return (TimePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
	}

	@Test
	public void timeSelectButtonSnapsMinutesShowsTheTimeAndOpensItsPicker() {
		TimeSelectButton button = new TimeSelectButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.text, "Begin").build());
		activity.setContentView(button);
		assertEquals("Begin", button.getText());
		button.setOnTimeChangeListener(new TimeSelectButton.OnTimeChangeListener() {
			@Override
			public void onTimeChange(TimeSelectButton view, Calendar timeCalendar) {
				events.add(timeCalendar.get(Calendar.MINUTE));
			}
		});
		Calendar time = Calendar.getInstance();
		// A set time of 9:21 must show as 9:25, and a picked time of 14:32 as 14:30. The listener
		// must receive the snapped minutes, 25 and then 30.
		time.set(2026, Calendar.DECEMBER, 16, 9, 21);
		button.setValue(time.getTime());
		assertEquals("9:25", button.getValueLabel());
		button.performClick();
		TimePickerDialog dialog = picker();
		assertTrue(dialog.isShowing());
		dialog.updateTime(14, 32);
		// The positive button confirms the pick, and idle lets the result reach the button before
		// its label is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("14:30", button.getValueLabel());
		assertEquals(Arrays.<Object>asList(25, 30), events);
	}

	@Test
	public void timeSpanSelectButtonShowsTheSpanAndItsTotalMinutes() {
		TimeSpanSelectButton button = new TimeSpanSelectButton(activity);
		activity.setContentView(button);
		button.setOnTimeSpanChangeListener(new TimeSpanSelectButton.OnTimeSpanChangeListener() {
			@Override
			public void onTimeSpanChange(TimeSpanSelectButton view, int hours, int minutes) {
				events.add(hours * 60 + minutes);
			}
		});
		// Starts at "00:00", with a two-digit hour, unlike the "9:25" label of TimeSelectButton.
		assertEquals("00:00", ((TextView) button.findViewById(R.id.txtTimeSelectButtonValue)).getText().toString());
		button.performClick();
		TimePickerDialog dialog = picker();
		// Picking 1:30 must show "01:30" and give 1*60+30 = 90 total minutes, reported once.
		dialog.updateTime(1, 30);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("01:30", ((TextView) button.findViewById(R.id.txtTimeSelectButtonValue)).getText().toString());
		assertEquals(90, button.getTotalMinutes());
		assertEquals(Arrays.<Object>asList(90), events);
	}

	/**
	 * Builds the expected label from the widget's own dates with a "d MMM" format in the test
	 * locale, dropping any dots that the month abbreviation carries.
	 */
	private static String label(String format, WeekSelectorButton week) {
		SimpleDateFormat day = new SimpleDateFormat("d MMM", Locale.getDefault());
		return String.format(format, week.getWeek(), day.format(week.getStartDate()).replace(".", ""),
				day.format(week.getEndDate()).replace(".", ""));
	}

	@Test
	public void weekSelectorStepsWeeksAndLabelsThemWithItsFormat() {
		WeekSelectorButton week = new WeekSelectorButton(activity);
		activity.setContentView(week);
		week.setOnWeekChangeListener(new WeekSelectorButton.OnWeekChangeListener() {
			@Override
			public void onWeekChange(WeekSelectorButton button, int weekNr, int year, Date startDate, Date endDate) {
				events.add(weekNr);
			}
		});
		Date now = new Date();
		// A new selector must cover the current week: its start is not after now, and now is
		// before the end date plus 24 hours.
		assertFalse(week.getStartDate().after(now));
		assertTrue(now.getTime() < week.getEndDate().getTime() + 24 * 3600 * 1000L);
		TextView current = (TextView) week.findViewById(R.id.txtCurrentWeek);
		// setWeek reports 10, next reports 11 and previous reports 10 again, so the expected list
		// is 10, 11, 10.
		week.setWeek(10, 2026);
		assertEquals(label("Week %d: %s-%s", week), current.getText().toString());
		week.findViewById(R.id.txtNextWeek).performClick();
		week.findViewById(R.id.txtPreviousWeek).performClick();
		assertEquals(Arrays.<Object>asList(10, 11, 10), events);
		// The label is checked after nextWeek, which must use the newly set format.
		week.setLabelFormat("%d / %s / %s");
		week.nextWeek();
		assertEquals(label("%d / %s / %s", week), current.getText().toString());
	}

	@Test
	public void timeSpanDialogDoneHandsOnThePickedSpanAndCancelDoesNot() {
		TimeSpanDialog.OnTimeSpanSubmittedListener callback = new TimeSpanDialog.OnTimeSpanSubmittedListener() {
			@Override
			public void onTimeSpanSubmittedListener(int hours, int minutes) {
				events.add(hours + ":" + minutes);
			}
		};
		TimeSpanDialog done = new TimeSpanDialog(activity, callback);
		done.show();
		TimePicker picker = (TimePicker) done.findViewById(R.id.timePicker);
		// 2:45 is set on the dialog's own TimePicker before done is pressed. The cancelled dialog
		// must add nothing and must be closed.
		picker.setCurrentHour(2);
		picker.setCurrentMinute(45);
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TimeSpanDialog cancel = new TimeSpanDialog(activity, callback);
		cancel.show();
		cancel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.<Object>asList("2:45"), events);
		assertFalse(cancel.isShowing());
	}

	/**
	 * hdpi gives a density of 1.5, so 7 dp is 10.5 px. The expected 11, not 10, shows the half is
	 * not dropped.
	 */
	@Test
	@Config(qualifiers = "hdpi")
	public void alienAppShowsAndHidesTheLoadingDialogAndConvertsDp() {
		AlienApp app = (AlienApp) RuntimeEnvironment.getApplication();
		app.showLoadingDialog(activity.getSupportFragmentManager());
		idle();
		// "loadingDialog" is the tag AlienApp uses, and the dialog's text must be the loading
		// string resource.
		DialogFragment loading = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loadingDialog");
		assertTrue(loading.getDialog().isShowing());
		assertEquals(app.getString(R.string.loading), ((TextView) loading.getView().findViewById(R.id.text)).getText().toString());
		app.hideLoadingDialog(activity.getSupportFragmentManager());
		idle();
		// Hiding must remove the fragment itself, not only its dialog.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("loadingDialog"));
		assertEquals(11, app.dpToPx(7));
	}
}
