/*
 * Runs the whole app as one Robolectric test, for inspection rather than for assertions. It starts
 * a local web service from a data file, carrying on if the port is already taken, and opens the
 * launcher activity. For every screen it prints the visible texts and writes a PNG of the window
 * under target/launch. When the email property is given, it fills in and submits the sign-in form,
 * then opens each menu screen in turn and the first location's details, waiting each time for the
 * next activity.
 */
package com.brisatra.deburen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;

import webservice.DeBurenServer;

/**
 * Starts the app under Robolectric, not a test: the stand-in web service on the manifest's address
 * (unless one answers there), then App and the launcher activity from the manifest. Prints the
 * texts of each screen and saves it as target/launch/NAME.png. With -Demail and -Dpassword it signs
 * in, and opens each screen of the menu and the first location.
 * Run: mvn -q test -Dtest=Launch [-Demail=jan@example.nl -Dpassword=welkom01]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		try {
			new DeBurenServer(DeBurenServer.DATA_FILE).start();
		} catch (BindException e) {
			System.out.println("A service answers already");
		}
		App app = ServiceTestBase.app();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity login = show(launcher, "login");
		// Without -Demail the run stops after the login screen, and the password property is only
		// read after this check.
		if (System.getProperty("email") == null) {
			return;
		}
		((EditText) login.findViewById(R.id.emailEditText)).setText(System.getProperty("email"));
		((EditText) login.findViewById(R.id.passwordEditText)).setText(System.getProperty("password"));
		login.findViewById(R.id.btnLogin).performClick();
		Activity menu = show(ServiceTestBase.awaitStarted(login), "menu");
		// The two arrays run in parallel: each button's screen is saved under the name at the same
		// index.
		int[] buttons = { R.id.myDataButton, R.id.myCustomerCardButton, R.id.myLocationsButton, R.id.myPackagesButton };
		String[] names = { "my_data", "my_customer_card", "my_locations", "my_packages" };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Activity screen = show(ServiceTestBase.awaitStarted(menu), names[i]);
			// Only the locations screen goes one level deeper, by clicking the first row of its
			// list, so that list must have at least one child.
			if (buttons[i] == R.id.myLocationsButton) {
				((ViewGroup) screen.findViewById(R.id.myLocationsListView)).getChildAt(0).performClick();
				show(ServiceTestBase.awaitStarted(screen), "my_location_details");
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent, String name) throws Exception {
		// The activity class is loaded from the intent's component name, so the intent must name
		// an explicit component.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		ServiceTestBase.settle();
		System.out.println("== " + name);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The decor view's laid-out size sets the image size, and the NATIVE graphics mode makes
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/launch/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless and ignores the quality value, so 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return activity;
	}

	/**
	 * Walks the view tree depth-first and skips any view that is not VISIBLE, together with its
	 * children. A TextView prints its text, or its hint in brackets when the text is empty.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println(text.getText());
			} else if (text.getHint() != null) {
				System.out.println("[" + text.getHint() + "]");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
