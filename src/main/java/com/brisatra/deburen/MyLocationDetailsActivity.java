/*
 * Shows the details of one location that the user picked from the session's location list.
 * getLocation looks the location up once by the list position passed in the intent and keeps it in
 * a field. onCreate finishes the activity when no location is found; otherwise it sets up the
 * layout and header. After the user-state check, onStart adds the location title to the header,
 * fills in the address, type, host and per-day opening hours through setOpeningHours, and for
 * LocationType.c shows a button that opens the front door on a background thread.
 */
package com.brisatra.deburen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisatra.deburen.service.model.Location;
import com.brisatra.deburen.service.model.LocationType;
import com.brisatra.deburen.view.MyTextView;

public class MyLocationDetailsActivity extends Activity {
	/**
	 * Intent extra key for an index into the session's location list; MyLocationsActivity puts the
	 * clicked row position here.
	 */
	public static final String EXTRA_POSITION = "position";
	private App.Header header;
	/**
	 * Filled by getLocation; stays null when the extra is absent or the session lookup hits a
	 * null.
	 */
	private Location location;
	/**
	 * Kept in a field so the next onStart can remove the view it added the previous time.
	 */
	private MyTextView locationTitleText;
	
	public App getApp() {
		return (App)getApplication();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		location = getLocation();
		// Without a location there is nothing to show, so the activity finishes and skips the
		// layout and header setup.
		if (location == null) finish();
		else {
			// The window feature has to be requested before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_my_location_details);
			// The header gets the screen title with a trailing colon; onStart places the location
			// name to the right of that text in the same sub bar.
			this.header = getApp().initHeader(this, getTitle().toString() + ":");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// When the user check fails, no view is filled in and the title is not added.
		if (!getApp().checkUserState(this)) return;
		
		// onStart runs again on return to this screen, so the title added before goes first.
		this.header.getSubBar().removeView(locationTitleText);
		locationTitleText = new MyTextView(this, null, R.style.MainText);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(5, 0, 0, 0);
		// The title is anchored right of the sub-bar text, which is the screen title ending in
		// ":".
		layoutParams.addRule(RelativeLayout.RIGHT_OF, this.header.getSubBarText().getId());
		
		locationTitleText.setBold(true);
		locationTitleText.setText(location.title);
		locationTitleText.setTextColor(Color.WHITE);
		locationTitleText.setGravity(Gravity.CENTER_VERTICAL);
		this.header.getSubBar().addView(locationTitleText, layoutParams);
		
		TextView locationAddressText = (TextView) findViewById(R.id.locationAddressText);
		TextView locationTypeText = (TextView) findViewById(R.id.locationTypeText);
		TextView locationHostText = (TextView) findViewById(R.id.locationHostText);
		
		// Builds two lines. The house number follows the address after a space only when it is not
		// null. The second line is the zipcode plus two spaces, then the city, and an empty
		// zipcode or city is left out. Zipcode and city must not be null, since equals is called
		// on them.
		locationAddressText.setText(location.address + (location.addressNr != null ? " " + location.addressNr : "") + "\n" + (location.zipcode.equals("") ? "" : location.zipcode + "  ") + (location.city.equals("") ? "" : location.city));
		locationTypeText.setText(location.type == null ? "-" : location.type.toString());
		// Written as "".equals so that a null host does not throw; only an empty host becomes "-".
		locationHostText.setText("".equals(location.host) ? "-" : location.host);
		
		// Without opening hours, the day views keep their layout text.
		if (location.openingHours != null) {
			TextView locationOpeninghourMoOpen = (TextView) findViewById(R.id.locationOpeninghourMoOpen);
			TextView locationOpeninghourMoClosed = (TextView) findViewById(R.id.locationOpeninghourMoClosed);
			TextView locationOpeninghourTuOpen = (TextView) findViewById(R.id.locationOpeninghourTuOpen);
			TextView locationOpeninghourTuClosed = (TextView) findViewById(R.id.locationOpeninghourTuClosed);
			TextView locationOpeninghourWeOpen = (TextView) findViewById(R.id.locationOpeninghourWeOpen);
			TextView locationOpeninghourWeClosed = (TextView) findViewById(R.id.locationOpeninghourWeClosed);
			TextView locationOpeninghourThOpen = (TextView) findViewById(R.id.locationOpeninghourThOpen);
			TextView locationOpeninghourThClosed = (TextView) findViewById(R.id.locationOpeninghourThClosed);
			TextView locationOpeninghourFrOpen = (TextView) findViewById(R.id.locationOpeninghourFrOpen);
			TextView locationOpeninghourFrClosed = (TextView) findViewById(R.id.locationOpeninghourFrClosed);
			TextView locationOpeninghourSaOpen = (TextView) findViewById(R.id.locationOpeninghourSaOpen);
			TextView locationOpeninghourSaClosed = (TextView) findViewById(R.id.locationOpeninghourSaClosed);
			TextView locationOpeninghourSuOpen = (TextView) findViewById(R.id.locationOpeninghourSuOpen);
			TextView locationOpeninghourSuClosed = (TextView) findViewById(R.id.locationOpeninghourSuClosed);
			
			// dayNr 0 to 6 maps to the views named Mo to Su, and any other value is ignored. A
			// later entry for the same day overwrites the text set by an earlier one.
			for (Location.OpeningHours openingHour : location.openingHours) {
				// Sets text for opening hours based on day of week
				switch (openingHour.dayNr) {
					case 0: {
						setOpeningHours(locationOpeninghourMoOpen, locationOpeninghourMoClosed, openingHour);
						break;
					}
					case 1: {
						setOpeningHours(locationOpeninghourTuOpen, locationOpeninghourTuClosed, openingHour);
						break;
					}
					case 2: {
						setOpeningHours(locationOpeninghourWeOpen, locationOpeninghourWeClosed, openingHour);
						break;
					}
					case 3: {
						setOpeningHours(locationOpeninghourThOpen, locationOpeninghourThClosed, openingHour);
						break;
					}
					case 4: {
						setOpeningHours(locationOpeninghourFrOpen, locationOpeninghourFrClosed, openingHour);
						break;
					}
					case 5: {
						setOpeningHours(locationOpeninghourSaOpen, locationOpeninghourSaClosed, openingHour);
						break;
					}
					case 6: {
						setOpeningHours(locationOpeninghourSuOpen, locationOpeninghourSuClosed, openingHour);
						break;
					}
				}
			}
		}
		
		// The entrance button is only made visible for this type; for other types it stays as the
		// layout defines it.
		if (location.type == LocationType.c) {
			View locationEntranceButton = findViewById(R.id.locationEntranceButton);
			locationEntranceButton.setVisibility(View.VISIBLE);
			locationEntranceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The front-door request runs off the main thread, so the click does not block
					// the UI.
					getApp().performOnBackgroundThread(new Runnable() {
						@Override
						public void run() {
							// openFrontdoor is called with the location id, and its result is
							// given the toast runnable and this activity through runIfValid.
							getApp().getDeBurenService().openFrontdoor(location.id).runIfValid(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MyLocationDetailsActivity.this, getString(R.string.door_opened), Toast.LENGTH_LONG).show();
								}
							}, MyLocationDetailsActivity.this);
						}
					});
				}
			});
		}
	}
	
	/**
	 * A range of exactly "00:00" to "24:00" puts the whole-day text in the open view and leaves
	 * the close view untouched. Any other pair is copied verbatim into both views. Neither time
	 * may be null.
	 */
	protected void setOpeningHours(TextView textViewOpen, TextView textViewClose, Location.OpeningHours openingHours) {
		if ((openingHours.timeOpen.equals("00:00")) && (openingHours.timeClose.equals("24:00"))) 
			textViewOpen.setText(getString(R.string.the_whole_day));
		else {
			textViewOpen.setText(openingHours.timeOpen);
			textViewClose.setText(openingHours.timeClose);
		}
	}
	
	public Location getLocation() {
		if (location == null) {
			// A missing extra yields -1, which the next check rejects.
			int position = getIntent().getIntExtra(EXTRA_POSITION, -1);
			if (position > -1) {
				try {
					// A NullPointerException anywhere in the session, locations or list chain is
					// swallowed, which leaves location null so that onCreate finishes. An
					// out-of-range index is not caught here.
					location = getApp().getUserSession().getLocations().getList().get(position);
				} catch (NullPointerException _e) {}
			}
		}
		
		return location;
	}
}
