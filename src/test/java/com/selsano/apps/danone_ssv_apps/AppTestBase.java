package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpMediaType;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.MultipartContent;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.activity.SurveyActivityNew;
import com.selsano.apps.danone_ssv_apps.dto.LoginInfo;
import com.selsano.apps.danone_ssv_apps.util.Util;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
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
		LoginInfo info = Util.getGson().fromJson(postForm(null, "loginMobile", "username", user, "password", password), LoginInfo.class);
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

	/** Opens the main menu and taps one of its cards, which opens {@code type}. */
	protected <T extends Activity> T fromMainMenu(int card, Class<T> type) {
		FrontActivity front = launch(FrontActivity.class);
		click(front, card);
		return follow(front, type);
	}

	/** The survey dashboard, loaded until {@code table} has the row of {@code name}. */
	protected SurveyActivityNew dashboard(int table, String name) {
		SurveyActivityNew survey = fromMainMenu(R.id.cv_survey, SurveyActivityNew.class);
		waitUntil("dashboard", () -> !loading() && cell(survey, table, name, 0) != null);
		screenshot(survey);
		return survey;
	}

	protected static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && d.isShowing();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** The cell in column {@code col} of the table row whose first cell reads {@code name}, or null. */
	protected static TextView cell(Activity activity, int table, String name, int col) {
		TableLayout t = activity.findViewById(table);
		for (int i = 1; i < t.getChildCount(); i++) {
			TableRow row = (TableRow) t.getChildAt(i);
			if (name.equals(((TextView) row.getChildAt(0)).getText().toString())) return (TextView) row.getChildAt(col);
		}
		return null;
	}

	protected void expectToast(Activity activity, int button, String text) {
		ShadowToast.reset();
		click(activity, button);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The message of a showing dialog, or "". */
	protected static String message(Dialog dialog) {
		TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
		return text == null ? "" : text.getText().toString();
	}

	protected void press(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		idle();
	}

	/** Waits for the app's message dialog (a progress dialog is not one), presses OK and returns its message. */
	protected String ok() {
		waitUntil("a message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = message(dialog);
		press(dialog, Dialog.BUTTON_POSITIVE);
		return message;
	}

	/** Answers yes to the survey forms' confirmation. */
	protected void confirm() {
		Dialog dialog = waitForDialog();
		assertEquals("Anda yakin sudah mengisi data dengan benar?", message(dialog));
		press(dialog, Dialog.BUTTON_POSITIVE);
	}

	// ---- the device: camera and GPS

	protected void allowCameraAndLocation() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	/** Taps the camera button; the camera writes a photo where the capture intent asked and answers RESULT_OK. */
	protected void takePhoto(Activity activity, int button) throws IOException {
		click(activity, button);
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		Uri uri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Random random = new Random(7);
		for (int x = 0; x < 320; x += 4) {
			for (int y = 0; y < 240; y += 4) {
				photo.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		idle();
	}

	/** A GPS fix comes through the LocationManager; waits until the screen shows its latitude. */
	protected void locate(Activity activity, double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitUntil("location", () -> text(activity, R.id.latitude).contains(String.valueOf(latitude)));
	}

	// ---- the stand-in server, called as the app calls it

	protected static String get(String session, String path) throws IOException {
		return send(session, path, null);
	}

	protected static String post(String session, String path, String json) throws IOException {
		return send(session, path, ByteArrayContent.fromString("application/json", json));
	}

	/** A form of name, value, name, value... */
	protected static String postForm(String session, String path, Object... fields) throws IOException {
		Map<String, Object> form = new HashMap<>();
		for (int i = 0; i < fields.length; i += 2) form.put((String) fields[i], fields[i + 1]);
		return send(session, path, new UrlEncodedContent(form));
	}

	/** Multipart as the survey screens send it: the JSON as part "json" and one photo. */
	protected static String postMultipart(String session, String path, String json) throws IOException {
		MultipartContent parts = new MultipartContent().setMediaType(new HttpMediaType("multipart/form-data")
				.setParameter("boundary", "__END_OF_PART__"));
		parts.addPart(new MultipartContent.Part(new HttpHeaders().set("Content-Disposition", "form-data; name=\"json\""),
				ByteArrayContent.fromString("application/json", json)));
		parts.addPart(new MultipartContent.Part(new HttpHeaders().set("Content-Disposition",
				"form-data; name=\"photo_toko1\"; filename=\"toko.jpg\""), new ByteArrayContent("image/jpeg", new byte[]{1, 2, 3})));
		return send(session, path, parts);
	}

	/** GET without a body, POST with one; the session header once logged in. */
	private static String send(String session, String path, HttpContent body) throws IOException {
		GenericUrl url = new GenericUrl("http://api.example:8080/" + path);
		HttpRequestFactory factory = new NetHttpTransport().createRequestFactory();
		HttpRequest request = body == null ? factory.buildGetRequest(url) : factory.buildPostRequest(url, body);
		if (session != null) request.getHeaders().set("pantauSession", session);
		return request.execute().parseAsString();
	}

	protected static void assertSuccess(String reply) {
		assertTrue(reply, reply.contains("\"success\":true"));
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
