/*
 * Shared base of the Robolectric tests. Before each test it makes sure DeBurenServer runs, once
 * per class loader. Its static helpers drive the app from the test thread. The app's background
 * threads post their results to the main looper, so awaitStarted, awaitToast and settle alternate
 * idle(), which runs what is queued there, with short sleeps. They stop when an activity starts,
 * when a toast shows, or after a fixed time.
 */
package com.brisatra.deburen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;

import webservice.DeBurenServer;

/**
 * Starts the stand-in web service on the address that the manifest names, and signs in through
 * the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {
	/**
	 * Set even when the port was already bound, so later tests don't try again. The server is
	 * never stopped, so it holds its port for the whole run.
	 */
	static boolean serverStarted;

	@Before
	public void startServer() throws Exception {
		if (!serverStarted) {
			try {
				new DeBurenServer(DeBurenServer.DATA_FILE).start();
			} catch (BindException e) {
				// already answering, started by an earlier class loader
			}
			serverStarted = true;
		}
	}

	/**
	 * Signs in through the form as a user would, and returns the intent of the screen that the
	 * login opened.
	 */
	static Intent signIn(String email, String password) throws Exception {
		app().getDeBurenService().clearAuth(app());
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.emailEditText)).setText(email);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// The click signs in off the main thread. Getting an intent back also shows that the
		// sign-in succeeded, since the login opened a next screen.
		return awaitStarted(login);
	}

	static App app() {
		return (App) org.robolectric.RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper while the app's background threads work, until the activity starts
	 * another.
	 */
	static Intent awaitStarted(Activity activity) throws Exception {
		// Up to 1000 rounds of idle and a 10 ms sleep, so at least ten seconds pass before the
		// test fails.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(10);
		}
		fail("no activity started");
		// fail always throws, so this return is never reached.
		return null;
	}

	/**
	 * Runs the main looper for a moment, for what the app's threads post to it.
	 */
	static void settle() throws Exception {
		// No condition here: twenty rounds, about 200 ms in all, for work that starts no activity
		// and shows no toast.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static String awaitToast() throws Exception {
		// Stops as soon as any toast has been shown. After about ten seconds without one it
		// returns without failing, and the caller's assertion decides.
		for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
