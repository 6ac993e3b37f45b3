/*
 * Drives the supervisor's market visit flow for one preseller. openMain goes from the main menu's
 * survey list to that preseller's MainActivity, openMenu builds the market visit menu from the
 * intent it started, and openSurvey builds the outlet survey from the intent the menu started for
 * a result. After a survey is sent, its result is handed back to the menu through the Robolectric
 * shadow, as the system would do, and the count of surveys done is parsed from the menu's button
 * label. The main field holds the MainActivity from the latest openMain call.
 */
package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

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

/** Market visit: outlet surveys, up to 5 per visit, and finishing the visit; spv1 with preseller pss2. */
public class MarketVisitJobsTest extends AppTestBase {

	/**
	 * This text locates the preseller's row in the survey list's table, in its first column.
	 */
	private static final String PRESELLER = "Dedi Kurniawan";
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		login("spv1", "Spvdist123");
		// Camera and location are granted up front, because every survey takes a photo and sends a
		// position.
		allowCameraAndLocation();
	}

	@Test
	public void outletSurvey() throws Exception {
		ActivityController<MenuMVActivity> menu = openMenu();
		int before = visits(menu.get());
		submitSurvey(menu, "Toko Sumber Rejeki");
		// The label's count goes up by one, e.g. from OUTLET SURVEY (2) to OUTLET SURVEY (3).
		assertEquals("OUTLET SURVEY (" + (before + 1) + ")", label(menu.get()));
	}

	/** Finish needs 5 surveys; a sixth is refused; finishing ticks the preseller's month. */
	@Test
	public void finishVisitAfterFiveSurveys() throws Exception {
		ActivityController<MenuMVActivity> menu = openMenu();
		// The market visit button's text is saved so the end of the test can check that exactly
		// one more mark was added to it.
		String ticks = text(main, R.id.btn_market_visit);
		// When no survey exists yet, finishing is refused with a toast, and one survey is made so
		// the five-survey check below can be reached.
		if (visits(menu.get()) == 0) {
			click(menu.get(), R.id.btn_finish_mv);
			assertEquals("Silahkan lakukan setidaknya 1 kali Outlet Survey", ShadowToast.getTextOfLatestToast());
			submitSurvey(menu, "Toko 1");
		}
		click(menu.get(), R.id.btn_finish_mv);
		assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Anda belum menyelesaikan 5 Outlet Survey"));
		ShadowDialog.getLatestDialog().dismiss();
		// Surveys are added until the menu finishes itself after the fifth result. Names follow
		// the count, e.g. Toko 3 after two surveys.
		while (!menu.get().isFinishing()) {
			submitSurvey(menu, "Toko " + (visits(menu.get()) + 1));
		}

		// A newly opened menu shows the check mark in place of a count, and it refuses a further
		// survey.
		MenuMVActivity full = openMenu().get();
		assertEquals("OUTLET SURVEY \u2714", label(full));
		expectToast(full, R.id.btn_outlet_survey, "Outlet Survey sudah dilakukan");
		click(full, R.id.btn_finish_mv);
		waitUntil("finish", full::isFinishing);
		assertEquals("Submitted Successfully", ShadowToast.getTextOfLatestToast());

		openMain();
		// The main screen's button ends with one more check mark, followed by the variation
		// selector that asks for the text style of the glyph.
		assertEquals(ticks + "\u2714\ufe0e", text(main, R.id.btn_market_visit));
	}

	/** The form is checked in order: store name first, ..., POSM, ..., front photo, and the location last. */
	@Test
	public void surveyValidation() throws Exception {
		ActivityController<MenuMVActivity> menu = openMenu();
		OutletSurveyActivity survey = openSurvey(menu, false);
		// Each submit attempt shows only the first check that fails, so filling one thing at a
		// time steps through the checks in order.
		expectToast(survey, R.id.sendDataToServer, "Silahkan isi Nama Toko terlebih dahulu");
		fill(survey, "Toko Validasi", false);
		expectToast(survey, R.id.sendDataToServer, "Silahkan isi Ketersediaan POSM minimal 1");
		survey.findViewById(R.id.posmWhiteChiller).performClick();
		expectToast(survey, R.id.sendDataToServer, "Silahkan Ambil FOTO OUTLET TAMPAK DEPAN minimal 1 foto");
		takePhoto(survey, R.id.openCam1);
		click(survey, R.id.sendDataToServer);
		// The photo and a POSM item now pass. No locate call was made, so after the confirmation
		// the missing location is the check that fails.
		confirm();
		assertEquals("Lokasi anda belum ditemukan, silahkan klik tombol update lokasi", ShadowToast.getTextOfLatestToast());
	}

	/** A competitor filled below an empty first row is sent too. */
	@Test
	public void competitorBelowEmptyRow() throws Exception {
		OutletSurveyActivity survey = openSurvey(openMenu(), true);
		fill(survey, "Toko Celah", true);
		TableLayout competitors = survey.findViewById(R.id.tblProductKompetitor);
		// Row 1 of the competitor table, the row fill writes to, is blanked, and row 2 gets a
		// second brand.
		setTexts((TableRow) competitors.getChildAt(1), 0, "", "", "", "", "");
		setTexts((TableRow) competitors.getChildAt(2), 0, "Merk Kedua", "600", "8", "3000", "3500");
		takePhoto(survey, R.id.openCam1);
		click(survey, R.id.sendDataToServer);
		confirm();
		waitUntil("submit", survey::isFinishing);
		// The stored outlet surveys are read back with the app's session to show that the second
		// row's brand reached the server.
		String stored = get(app().getSession(), "rest/evaluation?type=outletSurvey");
		assertTrue(stored, stored.contains("Merk Kedua"));
	}

	// ---- the path from the main menu to the market visit menu

	private void openMain() {
		SurveyActivityNew list = fromMainMenu(R.id.cv_survey, SurveyActivityNew.class);
		// Until the list has loaded, the preseller's cell is null, so the wait polls it before the
		// click.
		waitUntil("preseller row", () -> cell(list, R.id.stat_table, PRESELLER, 0) != null);
		cell(list, R.id.stat_table, PRESELLER, 0).performClick();
		main = follow(list, MainActivity.class);
		// The button text starts with MARKET VISIT only once the monthly stat has loaded. The tick
		// test relies on this complete text.
		waitUntil("monthly stat", () -> text(main, R.id.btn_market_visit).startsWith("MARKET VISIT"));
	}

	private ActivityController<MenuMVActivity> openMenu() {
		openMain();
		click(main, R.id.btn_market_visit);
		// Robolectric only records the started intent, so the menu is built by hand from that
		// intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuMVActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MenuMVActivity> menu = Robolectric.buildActivity(MenuMVActivity.class, next).setup();
		waitUntil("visit info", () -> label(menu.get()).startsWith("OUTLET SURVEY"));
		screenshot(menu.get());
		return menu;
	}

	private static String label(MenuMVActivity menu) {
		return text(menu, R.id.btn_outlet_survey);
	}

	private static int visits(MenuMVActivity menu) {
		String label = label(menu);
		// A label ending in the check mark counts as five done. Any other label has every
		// non-digit stripped, e.g. OUTLET SURVEY (3) gives 3.
		return label.endsWith("\u2714") ? 5 : Integer.parseInt(label.replaceAll("\\D", ""));
	}

	// ---- one outlet survey

	private OutletSurveyActivity openSurvey(ActivityController<MenuMVActivity> menu, boolean located) {
		// The menu starts the survey for a result only after it has its questions, so the wait
		// looks for a pending intent that carries the questions extra.
		click(menu.get(), R.id.btn_outlet_survey);
		ShadowActivity shadow = shadowOf(menu.get());
		waitUntil("questions", () -> shadow.peekNextStartedActivityForResult() != null
				&& shadow.peekNextStartedActivityForResult().intent.hasExtra("questions"));
		Intent intent = shadow.peekNextStartedActivityForResult().intent;
		// Pausing the menu stands for it leaving the foreground, so the later resume in
		// submitSurvey runs the menu's resume work again.
		menu.pause();
		OutletSurveyActivity survey = Robolectric.buildActivity(OutletSurveyActivity.class, intent).setup().get();
		idle();
		if (located) {
			// The survey gets a fixed position. Tests that pass false leave it unset, so the
			// location check fails.
			locate(survey, -6.2, 106.8);
		}
		return survey;
	}

	/** Fills a whole survey and submits it, then returns its result to the menu as the system does. */
	private void submitSurvey(ActivityController<MenuMVActivity> menu, String name) throws Exception {
		OutletSurveyActivity survey = openSurvey(menu, true);
		fill(survey, name, true);
		takePhoto(survey, R.id.openCam1);
		screenshot(survey);
		click(survey, R.id.sendDataToServer);
		confirm();
		waitUntil("submit", survey::isFinishing);
		ShadowActivity result = shadowOf(survey);
		// A sent survey finishes with RESULT_OK, and that result is passed on to the menu.
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		ShadowActivity shadow = shadowOf(menu.get());
		// Taking the pending for-result intent and calling receiveResult delivers the survey's
		// code and intent to the menu, as the system does before it resumes the menu.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, result.getResultCode(), result.getResultIntent());
		// The label from before the resume is saved. The wait then ends once the menu has either
		// finished after the fifth survey or shown a new count.
		String old = label(menu.get());
		menu.resume();
		waitUntil("visit info", () -> menu.get().isFinishing() || !label(menu.get()).equals(old));
	}

	private void fill(OutletSurveyActivity survey, String name, boolean posm) {
		type(survey, R.id.ed_store_name, name);
		ViewGroup questions = survey.findViewById(R.id.mv_outlet_questions);
		for (int i = 0; i < questions.getChildCount(); i++) {
			// In each question row, child 1 is the answer column, and that column's child 1 is a
			// RadioGroup whose first option gets clicked.
			ViewGroup col = (ViewGroup) ((ViewGroup) questions.getChildAt(i)).getChildAt(1);
			((RadioGroup) col.getChildAt(1)).getChildAt(0).performClick();
		}
		// Product row 2 is used: its child 1 is clicked, and its three fields from child 2 onward
		// are filled.
		TableRow product = (TableRow) ((TableLayout) survey.findViewById(R.id.tblProductDanone)).getChildAt(2);
		product.getChildAt(1).performClick();
		setTexts(product, 2, "12", "4500", "5000");
		setTexts((TableRow) ((TableLayout) survey.findViewById(R.id.tblProductKompetitor)).getChildAt(1), 0, "Merk Lain", "600", "8", "3000", "3500");
		// POSM is optional here so that the validation test can reach the POSM error.
		if (posm) {
			survey.findViewById(R.id.posmBlueChiller).performClick();
		}
		type(survey, R.id.progKompetitor, "Diskon 10%");
		type(survey, R.id.tindakLanjut, "Tambah display");
		idle();
	}

	/**
	 * Puts the values into consecutive EditText children starting at from. For example, from 2
	 * with three values fills children 2, 3 and 4, and a child that is not an EditText throws
	 * ClassCastException.
	 */
	private static void setTexts(TableRow row, int from, String... values) {
		for (int i = 0; i < values.length; i++) {
			((EditText) row.getChildAt(from + i)).setText(values[i]);
		}
	}
}
