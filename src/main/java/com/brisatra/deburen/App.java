package com.brisatra.deburen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatra.common.AlienApp;
import com.brisatra.deburen.service.DeBurenService;
import com.brisatra.deburen.service.model.DataLocResponse;
import com.brisatra.deburen.service.model.DataUserResponse;
import com.brisatra.deburen.service.model.DatatrackResponse;

import java.io.InputStream;
import java.net.URL;

/**
 * Owns all the common shared data and services.
 * Must be declared as the application class in the AndroidManifest
 *
 */
public class App extends AlienApp {
	private final UserSession userSession = new UserSession();
	
	private final DeBurenService deBurenService = new DeBurenService();
	
	/**
	 * Method which must be called from the Activity's life cycle 
	 * which should have a logged in user
	 * On this method the logged in user data is checked.
	 * When the user is not logged in an Intent should start the Login activity
	 * @param contextActivity activity calling method
	 * @return true if the user is valid
	 */
	public boolean checkUserState(final Activity contextActivity){
		boolean ret = true;
		// Only a session that holds user data counts as logged in. Otherwise the caller is
		// replaced by LoginActivity and finished, so callers must skip their own setup when this
		// returns false.
		if(userSession==null || userSession.getUserData()==null){
			contextActivity.startActivity(new Intent(contextActivity,LoginActivity.class));
			contextActivity.finish();
			ret = false;
		}
		return ret;
	}
	
	public Header initHeader(Activity activity){
		return initHeader(activity, null);
	}
	
	public Header initHeader(Activity activity, boolean menuButton){
		return initHeader(activity, null, menuButton);
	}
	
	public Header initHeader(Activity activity, String subHeader) {
		return initHeader(activity, subHeader, false);
	}
	
	/**
	 * The layout must contain menuButton, subBar and titleTextView. A true menuButton hides the
	 * icon with INVISIBLE, so it keeps its space. False makes the icon open MenuActivity. A null
	 * subHeader removes the sub bar with GONE.
	 */
	public Header initHeader(final Activity activity, String subHeader, boolean menuButton) {
		ImageView menuImage = (ImageView)activity.findViewById(R.id.menuButton);
		if(menuButton){
			menuImage.setVisibility(View.INVISIBLE);
		}else{
			menuImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity,MenuActivity.class));
				}
			});
		}
		RelativeLayout subBar = (RelativeLayout)activity.findViewById(R.id.subBar);
		TextView subBarText = (TextView)activity.findViewById(R.id.titleTextView);
		if(subHeader==null){
			subBar.setVisibility(View.GONE);
		}else{
			subBar.setVisibility(View.VISIBLE);
			subBarText.setText(subHeader);
		}
		return new Header(menuImage, subBar, subBarText);
	}
	
	public class Header{
		private final ImageView menuButton;
		private final RelativeLayout subBar;
		private final TextView subBarText;
		
		public Header(ImageView menuButton, RelativeLayout subBar,
				TextView subBarText) {
			super();
			this.menuButton = menuButton;
			this.subBar = subBar;
			this.subBarText = subBarText;
		}

		public ImageView getMenuButton() {
			return menuButton;
		}

		public RelativeLayout getSubBar() {
			return subBar;
		}

		public TextView getSubBarText() {
			return subBarText;
		}
		
	}
	
	public DeBurenService getDeBurenService() {
		return deBurenService;
	}
	
	public UserSession getUserSession() {
		return userSession;
	}
	
	public class UserSession{
		private DataUserResponse userData;
		private DataLocResponse locations;
		private DatatrackResponse packages;
		private Bitmap barcodeBitmap;
		
		/**
		 * Blocks on network I/O, so setUserData must be called off the UI thread, as
		 * LoginActivity.loadUserData does. Any failure yields null, so getBarcodeBitmap may return null.
		 */
		private Bitmap getBitmapFromURL(String url) {
			Bitmap bitmap = null;
			try {
				URL imageURL = new URL(url);
				InputStream in = (InputStream) imageURL.getContent();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("MyCustomerCard","Failed to get bitmap from "+url, e);
				bitmap = null;
			}
			return bitmap;
		}

		public DataUserResponse getUserData() {
			return userData;
		}
		public void setUserData(DataUserResponse userData) {
			this.userData = userData;
			// When userData or its barcode is null, the earlier barcodeBitmap is kept.
			if(userData!=null && userData.barcode != null){
				barcodeBitmap = getBitmapFromURL(userData.barcode);
			}
		}
		public DataLocResponse getLocations() {
			return locations;
		}
		public void setLocations(DataLocResponse locations) {
			this.locations = locations;
		}
		public DatatrackResponse getPackages() {
			return packages;
		}
		public void setPackages(DatatrackResponse packages) {
			this.packages = packages;
		}

		public Bitmap getBarcodeBitmap() {
			return barcodeBitmap;
		}
	}
	
	/**
	 * Starts a new thread on every call, with no pooling, and returns it already started.
	 */
	public Thread performOnBackgroundThread(final Runnable runnable) {
		final Thread t = new Thread() {
			@Override
			public void run() {
				runnable.run();
			}
		};
		t.start();
		return t;
	}
}
