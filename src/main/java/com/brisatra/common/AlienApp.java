/*
 * Application subclass holding display helpers for the whole app: screen density cached at startup
 * for dp-to-pixel conversion, screen size lookup across API levels, a loading dialog shown and
 * hidden through one fixed fragment tag, and typeface loading from assets. dpToPx relies on
 * onCreate having cached the density first.
 */
package com.brisatra.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisatra.common.app.LoadingDialogFragment;

public class AlienApp extends Application {

	/**
	 * Zero until onCreate runs, so dpToPx returns 0 before then.
	 */
	private float density;
	
	@Override
	public void onCreate() {
		super.onCreate();

		this.density =
	            getApplicationContext().getResources().getDisplayMetrics().density;
		
	}
	
	public int dpToPx(int dps) {
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5.
        return (int) (dps * this.density + 0.5f);
	}

	@SuppressLint("NewApi")
	public Point getScreenSize() {
		WindowManager wm = (WindowManager) 
				getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();

		Point point;
		// getSize is only available from HONEYCOMB_MR2, hence the NewApi suppression; older
		// devices use the width/height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			point = new Point();
			d.getSize(point);
		} else {
			point = new Point(d.getWidth(), d.getHeight());
		}
		return point;
	}

	public void showLoadingDialog(FragmentManager fragmentManager) {
		showLoadingDialog(fragmentManager, getString(R.string.loading));
	}

	public void showLoadingDialog(FragmentManager fragmentManager, String loadingText) {
		android.support.v4.app.DialogFragment newFragment = 
				LoadingDialogFragment.newInstance(loadingText);
		// The tag "loadingDialog" is what hideLoadingDialog looks up, so both methods must keep
		// the same string.
		newFragment.show(fragmentManager, "loadingDialog");
	}

	public void hideLoadingDialog(FragmentManager fragmentManager) {
		// The cast assumes any fragment under this tag is a LoadingDialogFragment.
		LoadingDialogFragment dlg = (LoadingDialogFragment) fragmentManager
				.findFragmentByTag("loadingDialog");
		if (dlg != null) {
			try {
				dlg.dismiss();
			} catch (IllegalStateException e) {
			}
		}
	}
	
	public static void setTypeface(TextView textView, String fontAsset) {
		// Builds a new Typeface on every call; fontAsset is a path inside the assets folder.
		textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), fontAsset));
	}
}
