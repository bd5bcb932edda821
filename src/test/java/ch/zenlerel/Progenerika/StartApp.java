package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher activity and follows the
 * screens it opens by itself, printing each, with the SOAP stand-in answering. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Screens.useService();
		Intent intent = Screens.launcher();
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Activity screen = Screens.open(intent);
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			intent = Screens.next(screen);
		}
	}
}
