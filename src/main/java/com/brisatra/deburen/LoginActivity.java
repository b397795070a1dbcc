/*
 * Signs a user in and fills the shared App.UserSession before handing over to MenuActivity.
 * onCreate asks the service for a saved auth hash: with one it skips the form and calls
 * loadUserData, otherwise the form is shown, with its button enabled only while both fields are
 * non-empty. onLoginClick sends the credentials on a background thread, then on the UI thread
 * saves the returned hash and calls loadUserData.
 */
package com.brisatra.deburen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brisatra.deburen.service.model.DataLocResponse;
import com.brisatra.deburen.service.model.DataLoginRequest;
import com.brisatra.deburen.service.model.DataLoginResponse;
import com.brisatra.deburen.service.model.DataUserRequest;
import com.brisatra.deburen.service.model.DataUserResponse;
import com.brisatra.deburen.service.model.DatatrackResponse;
import com.crashlytics.android.Crashlytics;

public class LoginActivity extends FragmentActivity {
	private EditText emailEditText;
	private EditText passwordEditText;
	private TextView btnLogin;
	
	public App getApp(){
		return (App) getApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		// Turns off HTTP keep-alive for the whole process before any service call, so connections
		// are not reused between requests.
		System.setProperty("http.keepAlive", "false");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		emailEditText = (EditText) findViewById(R.id.emailEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		btnLogin = (TextView) findViewById(R.id.btnLogin);
		
		// Drawables from one resource share state, so mutating here lets enableButton and
		// disableButton change this button's alpha without touching other views with the same
		// background.
		btnLogin.getBackground().mutate();

		
		emailEditText.addTextChangedListener(textWatcher);
		passwordEditText.addTextChangedListener(textWatcher);
		
		String authHash = getApp().getDeBurenService().initAuth(getApplicationContext());
		// A non-null hash means a saved login exists; the loading dialog stays up until
		// loadUserData either starts MenuActivity or hides it on failure.
		if (authHash != null){
			getApp().showLoadingDialog(getSupportFragmentManager());
		    loadUserData(authHash);
		} else {
			init();
			checkForm();
			findViewById(R.id.scrollView).bringToFront();
		}
	}
	
	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit of either field, so the button state always follows the current
			// text.
			checkForm();
		}
	};

	protected void checkForm() {
		if (emailEditText.getText().length() > 0
				&& passwordEditText.getText().length() > 0) {
			enableButton(btnLogin);
		} else {
			disableButton(btnLogin);
		}
	}

	protected void init() {
	}

	public void onLoginClick(View sender) {
		final DataLoginRequest loginRequest = new DataLoginRequest();
		loginRequest.email = emailEditText.getText().toString();
		loginRequest.password = passwordEditText.getText().toString();
		getApp().showLoadingDialog(getSupportFragmentManager());
		getApp().performOnBackgroundThread(new Runnable() {
			public void run() {
				final DataLoginResponse loginResult = getApp().getDeBurenService().login(
						loginRequest);
				LoginActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null response and an invalid one both end in the error toast; the hash
						// is saved before loading, so a later launch can skip the form.
						if (loginResult != null && loginResult.isValid()) {
							getApp().getDeBurenService().saveAuth(LoginActivity.this, loginResult.hash);
							loadUserData(loginResult.hash);
						} else {
							Toast.makeText(LoginActivity.this, getString(R.string.login_failed_error),
									Toast.LENGTH_LONG).show();
							getApp().hideLoadingDialog(getSupportFragmentManager());
						}
					}
				});
			}
		});
	}

	/**
	 * 255 is fully opaque; disableButton drops the alpha to 100 and makes the button unclickable,
	 * so no login starts while a field is empty.
	 */
	protected void enableButton(TextView btn) {
		btn.getBackground().setAlpha(255);
		btn.setClickable(true);
	}
	
	protected void disableButton(TextView btn) {
		btn.getBackground().setAlpha(100);
		btn.setClickable(false);
	}

	public void onCreateAccountClick(View sender) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.example/aanmelden"));
		startActivity(browserIntent);
	}
	
	/**
	 * All three requests run in sequence on one background thread with the same hash; only the
	 * user data result is checked, so locations or packages may be stored as null.
	 */
	private void loadUserData(final String authHash) {
		getApp().performOnBackgroundThread(new Runnable() {
			public void run() {
				final DataUserRequest userDataRequest = new DataUserRequest();
				userDataRequest.user_hash = authHash;
				final DataUserResponse userDataResult = getApp().getDeBurenService().getUserData(
						userDataRequest);
				final DataLocResponse userLocations = getApp().getDeBurenService().getLocations(
						userDataRequest);
				final DatatrackResponse userPackages = getApp().getDeBurenService().getTrackTrace(
						userDataRequest);

				if (userDataResult != null && userDataResult.isValid()) {
					getApp().getUserSession().setUserData(userDataResult);
					getApp().getUserSession().setLocations(userLocations);
					getApp().getUserSession().setPackages(userPackages);
					// The session is filled before MenuActivity starts, so its checkUserState call
					// passes.
					LoginActivity.this.finish();
					Intent intent = new Intent(getApp(), MenuActivity.class);
					startActivity(intent);
				} else {
					LoginActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									LoginActivity.this,
									getString(R.string.userdata_failed_error),
									Toast.LENGTH_LONG).show();
							// After failed user data, the saved hash is cleared and initAuth runs
							// again before the dialog is hidden, leaving the user on this screen
							// to log in by hand.
							getApp().getDeBurenService().clearAuth(getApplicationContext());
							getApp().getDeBurenService().initAuth(getApplicationContext());
							getApp().hideLoadingDialog(getSupportFragmentManager());
						}
					});
				}
			}
		});
	}

}
