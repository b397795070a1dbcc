/*
 * Main menu shown after login. Each onStart first calls checkUserState, which sends the user to
 * LoginActivity when no user data is set; otherwise it shows the user's name and a count of
 * session packages whose status is ParcelStatusCode.v. Click handlers open the detail screens, and
 * logout restarts LoginActivity and clears the saved auth.
 */
package com.brisatra.deburen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brisatra.deburen.service.model.DataUserResponse;
import com.brisatra.deburen.service.model.DatatrackResponse;
import com.brisatra.deburen.service.model.ParcelStatusCode;
import com.brisatra.deburen.service.model.TrackTracePackage;

public class MenuActivity extends Activity {
	private TextView newPackageCountText;

	public App getApp(){
		return (App) getApplication();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		// Passing true hides the menu image, and the null subheader hides the sub bar.
		getApp().initHeader(this, true);
		newPackageCountText = (TextView) findViewById(R.id.newPackageCountText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getApp().checkUserState(this)) {
			int newPackageCount = 0;
			final DatatrackResponse packages = getApp().getUserSession().getPackages();
			if (packages != null) {
				for (TrackTracePackage pkg : packages.getList()) {
					// For example, three packages with two of status v gives a count of 2; with no
					// package list the count stays 0 and the badge is not shown.
					if (pkg.parcelStatus == ParcelStatusCode.v) {
						newPackageCount++;
					}
				}
			}

			if (newPackageCount > 0) {
				newPackageCountText.setVisibility(View.VISIBLE);
				newPackageCountText.setText(Integer.toString(newPackageCount));
			}
			
			TextView currentUserText = (TextView) findViewById(R.id.currentUserText);
			DataUserResponse userData = getApp().getUserSession().getUserData();
			// checkUserState returned true, so user data is non-null here.
			currentUserText.setText(userData.getFullName());
			
			if (getApp().getUserSession().getPackages() == null) {
				// Without a package list the packages screen cannot be opened.
				findViewById(R.id.myPackagesButton).setEnabled(false);
			}
		}
	}

	public void onMyDataClick(View sender) {
		startActivity(new Intent(this, MyDataActivity.class));
	}

	public void onMyLocationsClick(View sender) {
		startActivity(new Intent(this, MyLocationsActivity.class));
	}

	public void onMyPackagesClick(View sender) {
		startActivity(new Intent(this, MyPackagesActivity.class));
	}

	public void onMyCustomerCardClick(View sender) {
		startActivity(new Intent(this, MyCustomerCard.class));
	}

	@SuppressLint("InlinedApi")
	public void onLogoutClick(View sender) {
		Intent intent = new Intent(this, LoginActivity.class);
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
		// CLEAR_TASK removes the menu and any detail screens from the back stack on Honeycomb and
		// later; older versions only get NEW_TASK.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			flags |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
		}
		intent.addFlags(flags);
		startActivity(intent);
		// startActivity only queues the launch, so the auth is already cleared when
		// LoginActivity.onCreate calls initAuth.
		getApp().getDeBurenService().clearAuth(getApplicationContext());
	}
}
