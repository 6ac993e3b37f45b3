package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.activity.MainActivity;
import com.selsano.apps.danone_ssv_apps.activity.SurveyActivityNew;
import com.selsano.apps.danone_ssv_apps.activity.marketvisit.MenuMVActivity;
import com.selsano.apps.danone_ssv_apps.activity.marketvisit.OutletSurveyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/** Market visit (issue 6): outlet surveys, up to 5 per visit, and finishing the visit; spv1 with preseller pss2. */
public class MarketVisitJobsTest extends AppTestBase {

	private static final String PRESELLER = "Dedi Kurniawan";
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		login("spv1", "Spvdist123");
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	@Test
	public void outletSurvey() throws Exception {
		ActivityController<MenuMVActivity> menu = openMenu();
		int before = visits(menu.get());
		submitSurvey(menu, "Toko Sumber Rejeki");
		assertEquals("OUTLET SURVEY (" + (before + 1) + ")", label(menu.get()));
	}

	/** Finish needs 5 surveys; a sixth is refused; finishing ticks the preseller's month. */
	@Test
	public void finishVisitAfterFiveSurveys() throws Exception {
		ActivityController<MenuMVActivity> menu = openMenu();
		String ticks = ((Button) main.findViewById(R.id.btn_market_visit)).getText().toString();
		if (visits(menu.get()) == 0) {
			click(menu.get(), R.id.btn_finish_mv);
			assertEquals("Silahkan lakukan setidaknya 1 kali Outlet Survey", ShadowToast.getTextOfLatestToast());
			submitSurvey(menu, "Toko 1");
		}
		click(menu.get(), R.id.btn_finish_mv);
		assertTrue(dialogMessage().startsWith("Anda belum menyelesaikan 5 Outlet Survey"));
		ShadowDialog.getLatestDialog().dismiss();
		while (!menu.get().isFinishing()) {
			submitSurvey(menu, "Toko " + (visits(menu.get()) + 1));
		}

		MenuMVActivity full = openMenu().get();
		assertEquals("OUTLET SURVEY \u2714", label(full));
		ShadowToast.reset();
		click(full, R.id.btn_outlet_survey);
		assertEquals("Outlet Survey sudah dilakukan", ShadowToast.getTextOfLatestToast());
		click(full, R.id.btn_finish_mv);
		waitUntil("finish", full::isFinishing);
		assertEquals("Submitted Successfully", ShadowToast.getTextOfLatestToast());

		openMain();
		assertEquals(ticks + "\u2714\ufe0e", ((Button) main.findViewById(R.id.btn_market_visit)).getText().toString());
	}

	/** The form is checked in order: store name first, ..., POSM, ..., front photo, and the location last. */
	@Test
	public void surveyValidation() throws Exception {
		ActivityController<MenuMVActivity> menu = openMenu();
		OutletSurveyActivity survey = openSurvey(menu, false);
		expectToast(survey, "Silahkan isi Nama Toko terlebih dahulu");
		fill(survey, "Toko Validasi", false);
		expectToast(survey, "Silahkan isi Ketersediaan POSM minimal 1");
		survey.findViewById(R.id.posmWhiteChiller).performClick();
		expectToast(survey, "Silahkan Ambil FOTO OUTLET TAMPAK DEPAN minimal 1 foto");
		takePhoto(survey);
		click(survey, R.id.sendDataToServer);
		confirm();
		assertEquals("Lokasi anda belum ditemukan, silahkan klik tombol update lokasi", ShadowToast.getTextOfLatestToast());
	}

	// ---- the path from the main menu to the market visit menu

	private void openMain() {
		FrontActivity front = launch(FrontActivity.class);
		click(front, R.id.cv_survey);
		SurveyActivityNew list = follow(front, SurveyActivityNew.class);
		waitUntil("preseller row", () -> presellerCell(list) != null);
		presellerCell(list).performClick();
		main = follow(list, MainActivity.class);
		waitUntil("monthly stat", () -> ((Button) main.findViewById(R.id.btn_market_visit)).getText().toString().startsWith("MARKET VISIT"));
	}

	private ActivityController<MenuMVActivity> openMenu() {
		openMain();
		click(main, R.id.btn_market_visit);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuMVActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MenuMVActivity> menu = Robolectric.buildActivity(MenuMVActivity.class, next).setup();
		waitUntil("visit info", () -> label(menu.get()).startsWith("OUTLET SURVEY"));
		screenshot(menu.get());
		return menu;
	}

	private static TextView presellerCell(SurveyActivityNew list) {
		TableLayout table = list.findViewById(R.id.stat_table);
		for (int i = 1; i < table.getChildCount(); i++) {
			TextView cell = (TextView) ((TableRow) table.getChildAt(i)).getChildAt(0);
			if (PRESELLER.equals(cell.getText().toString())) {
				return cell;
			}
		}
		return null;
	}

	private static String label(MenuMVActivity menu) {
		return ((Button) menu.findViewById(R.id.btn_outlet_survey)).getText().toString();
	}

	private static int visits(MenuMVActivity menu) {
		String label = label(menu);
		return label.endsWith("\u2714") ? 5 : Integer.parseInt(label.replaceAll("\\D", ""));
	}

	// ---- one outlet survey

	private OutletSurveyActivity openSurvey(ActivityController<MenuMVActivity> menu, boolean located) {
		click(menu.get(), R.id.btn_outlet_survey);
		ShadowActivity shadow = shadowOf(menu.get());
		waitUntil("questions", () -> shadow.peekNextStartedActivityForResult() != null
				&& shadow.peekNextStartedActivityForResult().intent.hasExtra("questions"));
		Intent intent = shadow.peekNextStartedActivityForResult().intent;
		menu.pause();
		OutletSurveyActivity survey = Robolectric.buildActivity(OutletSurveyActivity.class, intent).setup().get();
		idle();
		if (located) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(-6.2);
			fix.setLongitude(106.8);
			fix.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			waitUntil("location", () -> ((TextView) survey.findViewById(R.id.latitude)).getText().toString().contains("-6.2"));
		}
		return survey;
	}

	/** Fills a whole survey and submits it, then returns its result to the menu as the system does. */
	private void submitSurvey(ActivityController<MenuMVActivity> menu, String name) throws Exception {
		OutletSurveyActivity survey = openSurvey(menu, true);
		fill(survey, name, true);
		takePhoto(survey);
		screenshot(survey);
		click(survey, R.id.sendDataToServer);
		confirm();
		waitUntil("submit", survey::isFinishing);
		ShadowActivity result = shadowOf(survey);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		ShadowActivity shadow = shadowOf(menu.get());
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, result.getResultCode(), result.getResultIntent());
		String old = label(menu.get());
		menu.resume();
		waitUntil("visit info", () -> menu.get().isFinishing() || !label(menu.get()).equals(old));
	}

	private void fill(OutletSurveyActivity survey, String name, boolean posm) {
		((EditText) survey.findViewById(R.id.ed_store_name)).setText(name);
		ViewGroup questions = survey.findViewById(R.id.mv_outlet_questions);
		for (int i = 0; i < questions.getChildCount(); i++) {
			ViewGroup col = (ViewGroup) ((ViewGroup) questions.getChildAt(i)).getChildAt(1);
			((RadioGroup) col.getChildAt(1)).getChildAt(0).performClick();
		}
		TableRow product = (TableRow) ((TableLayout) survey.findViewById(R.id.tblProductDanone)).getChildAt(2);
		product.getChildAt(1).performClick();
		setTexts(product, 2, "12", "4500", "5000");
		setTexts((TableRow) ((TableLayout) survey.findViewById(R.id.tblProductKompetitor)).getChildAt(1), 0, "Merk Lain", "600", "8", "3000", "3500");
		if (posm) {
			survey.findViewById(R.id.posmBlueChiller).performClick();
		}
		((EditText) survey.findViewById(R.id.progKompetitor)).setText("Diskon 10%");
		((EditText) survey.findViewById(R.id.tindakLanjut)).setText("Tambah display");
		idle();
	}

	private static void setTexts(TableRow row, int from, String... values) {
		for (int i = 0; i < values.length; i++) {
			((EditText) row.getChildAt(from + i)).setText(values[i]);
		}
	}

	/** The camera writes a photo where the capture intent asked and answers RESULT_OK. */
	private void takePhoto(OutletSurveyActivity survey) throws Exception {
		click(survey, R.id.openCam1);
		ShadowActivity.IntentForResult capture = shadowOf(survey).getNextStartedActivityForResult();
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
		shadowOf(survey).receiveResult(capture.intent, Activity.RESULT_OK, null);
		idle();
	}

	private void expectToast(OutletSurveyActivity survey, String text) {
		ShadowToast.reset();
		click(survey, R.id.sendDataToServer);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private void confirm() {
		AlertDialog dialog = (AlertDialog) waitForDialog();
		assertEquals("Anda yakin sudah mengisi data dengan benar?", dialogMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}
}
