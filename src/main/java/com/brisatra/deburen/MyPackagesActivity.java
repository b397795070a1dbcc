/*
 * Shows the session's track-and-trace packages in a list. onCreate finds the list, gives it an
 * empty view and sets up the header. After the user-state check, onStart gives the list a fresh
 * adapter whenever the session has packages.
 */
package com.brisatra.deburen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.brisatra.common.widget.LinearListView;
import com.brisatra.deburen.data.TrackTracePackageAdapter;

public class MyPackagesActivity extends FragmentActivity {
	private LinearListView list;
	
	public App getApp() {
		return (App)getApplication();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_packages);
		
		list = (LinearListView) findViewById(R.id.myPackagesListView);
		list.setEmptyView(findViewById(R.id.emptyListView));
		
		getApp().initHeader(this, getTitle().toString() + ":");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
			
		if (!getApp().checkUserState(this)) return;
		
		// When packages is null, no adapter is set, so the list keeps whatever adapter it already
		// had.
		if (getApp().getUserSession().getPackages() != null) {
			TrackTracePackageAdapter adapter = new TrackTracePackageAdapter(this, R.layout.list_package_row, getApp().getUserSession().getPackages());
			list.setAdapter(adapter);
		}
	}
}
