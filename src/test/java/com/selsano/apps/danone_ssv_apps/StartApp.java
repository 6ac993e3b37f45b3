package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The app's start: the stand-in server runs, and the launcher activity named by the manifest opens under
 * Robolectric with the real Application; each screen it opens is saved as a PNG under target/screens.
 * Run it with the README's start command.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull(launcher);
		Activity activity = launch(launcher);
		System.out.println("Started " + activity.getClass().getName() + "; screens saved in target/screens");
	}
}
