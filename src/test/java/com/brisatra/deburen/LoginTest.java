/*
 * Tests the app's sign-in flow through its activities: good and wrong credentials, the login
 * button's state, skipping the form with a saved hash, clearing an unknown hash, the sign-up link,
 * logout, and a screen opened without a session. The saved hash is always checked through a fresh
 * DeBurenService, whose initAuth reads it back from shared preferences.
 */
package com.brisatra.deburen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brisatra.deburen.service.DeBurenService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends ServiceTestBase {

	/**
	 * A new service instance has no cached hash, so this shows only what is stored in the
	 * preferences.
	 */
	private static String savedHash() {
		return new DeBurenService().initAuth(app());
	}

	@Test
	public void goodCredentialsOpenTheMenuAndSaveTheHash() throws Exception {
		// The intent that signIn returns must name the menu activity, and the session must then
		// hold that user's data.
		Intent next = signIn("jan@example.nl", "welkom01");
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Jan van Dijk", app().getUserSession().getUserData().getFullName());
		assertNotNull(savedHash());
	}

	@Test
	public void wrongPasswordShowsLoginFailed() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.emailEditText)).setText("jan@example.nl");
		((EditText) login.findViewById(R.id.passwordEditText)).setText("fout");
		login.findViewById(R.id.btnLogin).performClick();
		// A rejected password must show the failure toast, start no activity and save no hash.
		assertEquals(login.getString(R.string.login_failed_error), awaitToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(savedHash());
	}

	@Test
	public void loginButtonIsEnabledOnlyWhileBothFieldsHoldText() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		EditText email = (EditText) login.findViewById(R.id.emailEditText);
		EditText password = (EditText) login.findViewById(R.id.passwordEditText);
		// The button must be clickable only while both fields hold text, and emptying either field
		// again must turn it off.
		assertFalse(login.findViewById(R.id.btnLogin).isClickable());
		email.setText("jan@example.nl");
		assertFalse(login.findViewById(R.id.btnLogin).isClickable());
		password.setText("welkom01");
		assertTrue(login.findViewById(R.id.btnLogin).isClickable());
		email.setText("");
		assertFalse(login.findViewById(R.id.btnLogin).isClickable());
	}

	@Test
	public void savedHashSkipsTheForm() throws Exception {
		// A hash saved by an earlier sign-in must let a new login screen go straight to the menu
		// and load that user's data.
		signIn("petra@example.nl", "zomer2026");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(MenuActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
		assertEquals("Petra Jansen", app().getUserSession().getUserData().getFullName());
	}

	@Test
	public void unknownSavedHashShowsUserdataFailedAndIsCleared() throws Exception {
		// An unknown hash is saved directly, and the login screen must report the user-data
		// failure, clear the hash and stay open.
		new DeBurenService().saveAuth(app(), "onbekend");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(login.getString(R.string.userdata_failed_error), awaitToast());
		assertNull(savedHash());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void createAccountOpensTheSignUpPage() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// null is passed as the clicked view, so the handler must not use it.
		login.onCreateAccountClick(null);
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The sign-up page must open as a VIEW intent for that address.
		assertEquals("https://account.example/aanmelden", browser.getDataString());
	}

	@Test
	public void logoutClearsTheHashAndStartsLoginAsANewTask() throws Exception {
		signIn("jan@example.nl", "welkom01");
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		menu.onLogoutClick(null);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The flags must be exactly new-task plus clear-task, so the earlier screens are removed
		// from the back stack.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertNull(savedHash());
	}

	@Test
	public void screenWithoutSessionGoesToLogin() {
		// Opened without a session, the data screen must forward to login and finish itself.
		MyDataActivity data = Robolectric.setupActivity(MyDataActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
		assertTrue(data.isFinishing());
	}
}
