/*
 * Lists the user's locations from the session and opens MyLocationDetailsActivity for the tapped
 * row, passing the row position as EXTRA_POSITION. The header is set up once in onCreate. After
 * the user-state check, the adapter and click listener are rebuilt on every onStart, so the list
 * follows the current session.
 */
package com.brisatra.deburen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brisatra.common.widget.LinearListView;
import com.brisatra.deburen.data.LocationAdapter;

public class MyLocationsActivity extends Activity {
	public App getApp() {
		return (App)getApplication();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_locations);
		getApp().initHeader(this, getTitle().toString() + ":");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (!getApp().checkUserState(this)) return;
		
		// Row positions match indexes in the session's location list, and the details screen
		// relies on that to look the location up again.
		LocationAdapter adapter = new LocationAdapter(this, R.layout.list_location_row, getApp().getUserSession().getLocations());
		LinearListView list = (LinearListView) findViewById(R.id.myLocationsListView);
		list.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, final View view, final int position, final long id) {
				Intent intent = new Intent(MyLocationsActivity.this, MyLocationDetailsActivity.class);
				intent.putExtra(MyLocationDetailsActivity.EXTRA_POSITION, position);
				startActivity(intent);
			}
		});
		
		// The empty view is shown while the adapter has no rows.
		list.setEmptyView(findViewById(R.id.emptyListView));
		list.setAdapter(adapter);
	}
}
