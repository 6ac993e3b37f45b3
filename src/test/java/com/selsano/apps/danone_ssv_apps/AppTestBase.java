package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.selsano.apps.danone_ssv_apps.dto.LoginInfo;
import com.selsano.apps.danone_ssv_apps.util.Util;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs the app under Robolectric against the stand-in server, following the screens as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	protected DanoneSSVApp app() {
		return (DanoneSSVApp) RuntimeEnvironment.getApplication();
	}

	/** Logs in through the server's login endpoint and stores it as LoginActivity does. */
	protected LoginInfo login(String user, String password) throws Exception {
		Map<String, String> form = new HashMap<>();
		form.put("username", user);
		form.put("password", password);
		String json = new NetHttpTransport().createRequestFactory()
				.buildPostRequest(new GenericUrl("http://api.example:8080/loginMobile"), new UrlEncodedContent(form))
				.execute().parseAsString();
		LoginInfo info = Util.getGson().fromJson(json, LoginInfo.class);
		app().setDisclaimerReadPreferences();
		app().setLoginPreferences(info, password);
		return info;
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(new Intent(app(), type));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launch(Intent intent) {
		T activity = (T) Robolectric.buildActivity(intent.getComponent() == null ? Activity.class
				: classOf(intent.getComponent().getClassName()), intent).setup().get();
		idle();
		screenshot(activity);
		return activity;
	}

	/** Starts the activity that {@code from} asked for last, and checks that it is of the expected type. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The system's permission dialog is not one of the app's screens.
		while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
			next = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return launch(next);
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> classOf(String name) {
		try {
			return (Class<Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background tasks and the server answer, running the main looper until the condition holds. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected String waitForToast() {
		waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected Dialog waitForDialog() {
		waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		idle();
	}

	/** Saves a PNG of the activity's window under target/screens. */
	protected static void screenshot(Activity activity) {
		View root = activity.getWindow().getDecorView();
		int width = 720, height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** FileProvider keeps its paths in a static cache, which would still point at the previous test's files dir. */
	@org.junit.Before
	public void clearFileProviderCache() throws Exception {
		java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** A device creates the manifest's Picasso provider at start and Robolectric does not; Picasso's dispatcher
	 *  thread ends with each test, so each test gets a fresh Picasso. */
	@org.junit.Before
	public void setUpPicasso() throws Exception {
		Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
		java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
	}
}
