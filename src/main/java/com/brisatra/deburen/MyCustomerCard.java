/*
 * Shows the customer card: number, full name and the barcode image that App.UserSession downloaded
 * when the user data was set. onStart fills these only after checkUserState confirms a logged-in
 * user.
 */
package com.brisatra.deburen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatra.deburen.service.model.DataUserResponse;

public class MyCustomerCard extends Activity {
	public App getApp(){
		return (App) getApplication();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_customer_card);
		// The header's sub bar shows the activity title followed by a colon.
		getApp().initHeader(this, getTitle().toString()+":");
    }

    @Override
	protected void onStart() {
		super.onStart();
		if(getApp().checkUserState(this)){
			DataUserResponse userData = getApp().getUserSession().getUserData();
			TextView customerNumberText = (TextView)findViewById(R.id.customerNumberText);
			TextView nameText = (TextView)findViewById(R.id.nameText);
			
			// The shown number is the prefix and id joined with nothing between them.
			customerNumberText.setText(userData.customer_id_prefix+userData.customer_id);
			nameText.setText(userData.getFullName());
			
			final ImageView barCodeImage = (ImageView)findViewById(R.id.barCodeImage);
			// The background thread only posts straight back to the UI thread, so the bitmap is
			// read and shown there.
			getApp().performOnBackgroundThread(new Runnable() {
				@Override
				public void run(){
					MyCustomerCard.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Bitmap barcodeBitmap = getApp().getUserSession().getBarcodeBitmap();
							// the barcode may have failed to download
							if (barcodeBitmap == null) {
								return;
							}
							ViewGroup.LayoutParams layoutParams = barCodeImage.getLayoutParams();
							// Bitmap pixel sizes are treated as dp: a 200 by 80 bitmap gets an
							// image view of dpToPx(200) by dpToPx(80).
							layoutParams.width = getApp().dpToPx(barcodeBitmap.getWidth());
							layoutParams.height = getApp().dpToPx(barcodeBitmap.getHeight());
							barCodeImage.setLayoutParams (layoutParams);
							barCodeImage.setImageBitmap(barcodeBitmap);
						}
					});
				}
			});
		}
	}
}
