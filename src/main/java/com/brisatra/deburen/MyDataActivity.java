/*
 * Displays the logged-in user's personal data and the address of their assigned counter, read from
 * App.UserSession in onStart after checkUserState confirms a user.
 */
package com.brisatra.deburen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.brisatra.deburen.service.model.DataUserResponse;

public class MyDataActivity extends Activity {
	private static final String TAG = "MyDataActivity";

	public App getApp() {
		return (App) getApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_data);
		getApp().initHeader(this, getTitle().toString() + ":");
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getApp().checkUserState(this)) {
			DataUserResponse userData = getApp().getUserSession().getUserData();

			TextView customerNumberText = (TextView) findViewById(R.id.customerNumberText);
			TextView nameText = (TextView) findViewById(R.id.nameText);
			TextView addressText = (TextView) findViewById(R.id.addressText);
			TextView phoneNumberText = (TextView) findViewById(R.id.phoneNumberText);
			TextView mobileNumberText = (TextView) findViewById(R.id.mobileNumberText);
			TextView emailaddressText = (TextView) findViewById(R.id.emailaddressText);
			TextView deburenAddressText = (TextView) findViewById(R.id.deburenAddressText);

			customerNumberText.setText(userData.customer_id_prefix
					+ userData.customer_id);
			nameText.setText(userData.getFullName());
			// Builds two lines, "address nr" then "zipcode  city"; a null zipcode drops it with
			// its two spaces, so address A, nr 1, city C gives "A 1\nC".
			addressText.setText(userData.address + " " + userData.address_nr
					+ "\n"
					+ (userData.zipcode != null ? userData.zipcode + "  " : "")
					+ userData.city);
			phoneNumberText.setText(userData.phone);
			mobileNumberText.setText(userData.mobile);
			emailaddressText.setText(userData.email);
			// Any failure reading the burenbalie map, such as a null map, is logged and leaves the
			// text view as laid out.
			try {
				String burenBalieAddress = userData.burenbalie.get("address")
						+ " " + userData.burenbalie.get("address_nr") + "\n"
						+ userData.burenbalie.get("zipcode") + "  "
						+ userData.burenbalie.get("city");
				deburenAddressText.setText(burenBalieAddress);
			} catch (Exception e) {
				Log.e(TAG, "Fout bij het zetten van de buren balie", e);
			}
		}
	}
}
