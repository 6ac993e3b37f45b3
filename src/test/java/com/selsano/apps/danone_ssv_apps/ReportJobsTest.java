/*
 * Tests the report menu's screens. Each test first posts route riding, market visit, coaching or
 * exam data straight to StandInServer, then logs in as a manager or report user and reads the data
 * back through the map, scoring, activity, coaching and knowledge reports. The helpers open a
 * report card from the main menu, choose items in the cascading region, area, depo, supervisor and
 * preseller spinners while waiting for each load, and find table rows or map markers by their
 * text. The map's markers and camera target are read from private fields through reflection. The
 * server is reset before each test, so only that test's posted data appears.
 */
package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsano.apps.danone_ssv_apps.activity.LocationActivity;
import com.selsano.apps.danone_ssv_apps.activity.ScoringReportActivity;
import com.selsano.apps.danone_ssv_apps.activity.coaching.CoachingListActivity;
import com.selsano.apps.danone_ssv_apps.activity.knowledge.KnowledgeReportActivity;
import com.selsano.apps.danone_ssv_apps.activity.report.ActivityReportActivity;
import com.selsano.apps.danone_ssv_apps.activity.report.CoachingReportActivity;
import com.selsano.apps.danone_ssv_apps.activity.report.MenuReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.StandInServer;

/** Reports menu and its reports, showing what supervisors and presellers stored on the stand-in server. */
public class ReportJobsTest extends AppTestBase {

	@Before
	public void resetServer() {
		StandInServer.reset();
	}

	/** Posts to the server as the app does (JSON, or multipart with one photo) and returns the reply's message. */
	private String post(String session, String path, String json, boolean photo) throws Exception {
		// When photo is true the body is sent as multipart. A reply whose success is false fails
		// the test with the whole reply as its message, and a reply without a success field
		// passes.
		JsonObject o = JsonParser.parseString(photo ? postMultipart(session, path, json) : post(session, path, json)).getAsJsonObject();
		assertTrue(o.toString(), !o.has("success") || o.get("success").getAsBoolean());
		// The reply's message is returned, or null if it has none. rideAndVisit uses the returned
		// message as an id.
		return o.has("message") ? o.get("message").getAsString() : null;
	}

	/**
	 * Returns object fields without braces, so callers can embed them in a larger object. For
	 * example, outlet("A", -6.91, 107.61) gives
	 * "nama":"A",...,"latitude":-6.91,"longitude":107.61.
	 */
	private static String outlet(String name, double lat, double lng) {
		return "\"nama\":\"" + name + "\",\"tipeOutlet\":\"GeneralTrade\",\"address\":\"Jl. Riau 1\",\"latitude\":" + lat
				+ ",\"longitude\":" + lng;
	}

	/** spv2 rides a route with preseller pss3 (one on-route outlet) and starts a market visit. */
	private void rideAndVisit(String rrOutlet, String mvOutlet) throws Exception {
		String s = login("spv2", "Spvdist123").session;
		// The message from the pre-route post becomes the routeRidingId of the on-route and
		// post-route answers, so those two posts must come after it.
		String rr = post(s, "rest/preRouteAnswer", "[{\"question\":{\"id\":101},\"point\":3,\"preRoute\":{\"routeRiding\":{\"presellerId\":102}}}]", false);
		// The on-route answer carries a photo and places the route riding outlet at latitude
		// -6.91.
		post(s, "rest/onRouteAnswer", "[{\"question\":{\"id\":201},\"point\":3,\"onRoute\":{\"routeRidingId\":" + rr + ","
				+ outlet(rrOutlet, -6.91, 107.61) + "}}]", true);
		post(s, "rest/postRouteAnswer", "[{\"question\":{\"id\":301},\"point\":3,\"postRoute\":{\"routeRidingId\":" + rr + "}}]", false);
		// The market visit outlet sits at -6.95 and is tied to the same preseller, 102.
		post(s, "rest/outletAnswer", "[{\"question\":{\"id\":401},\"point\":2,\"outlet\":{" + outlet(mvOutlet, -6.95, 107.65)
				+ ",\"marketVisit\":{\"presellerId\":102}}}]", true);
	}

	/** Logs in, opens the main menu's report card and the given card of the report menu. */
	private <T extends Activity> T open(String user, String pw, int card, Class<T> report) throws Exception {
		login(user, pw);
		// card must be a card id in the report menu, and report must be the activity that card
		// starts.
		MenuReportActivity menu = fromMainMenu(R.id.cv_report, MenuReportActivity.class);
		click(menu, card);
		return follow(menu, report);
	}

	/**
	 * Joins the text of every TextView under v, depth first, each followed by a newline, so a
	 * table row reads as its cells in order. A view with no TextView gives an empty string.
	 */
	private static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the named field must be
		// declared there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@SuppressWarnings("unchecked")
	private List<Marker> markers(LocationActivity a) throws Exception {
		return (List<Marker>) field(field(a, "map"), "markers");
	}

	/** Waits until the last map load is done and shows the outlet, and returns its marker. */
	private Marker marker(LocationActivity a, String title) throws Exception {
		// The test treats the newest dialog closing as the end of the last map load, then scans
		// the markers. If no marker has the title, it throws an AssertionError.
		waitUntil("marker " + title, () -> !ShadowDialog.getLatestDialog().isShowing());
		for (Marker m : markers(a)) if (m.getTitle().equals("Outlet: " + title)) return m;
		throw new AssertionError("no marker " + title);
	}

	private void select(Activity a, int spinner, String item) {
		Spinner s = a.findViewById(spinner);
		waitUntil(item + " in spinner", () -> {
			// The loop stops while loading() is true, so an item counts only once the spinner's
			// current load has finished.
			for (int i = 0; !loading() && i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) return true;
			return false;
		});
		// Every matching position is selected, and the final wait lets any load started by the
		// selection finish before the next spinner is used.
		for (int i = 0; i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
		waitUntil("the lists", () -> !loading());
	}

	/** Views the report and returns the cell in column col of the table row of name. */
	private TextView viewReport(Activity a, String name, int col) {
		click(a, R.id.btn_view_range);
		ViewGroup table = a.findViewById(R.id.report_table);
		// The wait makes sure the name appears in the table before the scan. Then the first row
		// whose text starts with the name is used, so the name must be in that row's first cell.
		waitUntil(name, () -> text(table).contains(name));
		screenshot(a);
		for (int i = 0; ; i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			if (text(row).startsWith(name)) return (TextView) row.getChildAt(col);
		}
	}

	@Test
	public void mapShowsRouteRidingsAndMarketVisits() throws Exception {
		String rr = "Toko Mawar", mv = "Toko Melati";
		rideAndVisit(rr, mv);
		LocationActivity map = open("am1", "Area1234", R.id.cv_map, LocationActivity.class);
		Marker m = marker(map, rr);
		assertEquals(-6.91, m.getPosition().latitude, 1e-9);
		// lo starts at 90 and hi at -90, the bounds of latitude, so the first marker sets both
		// values. The camera target must be at their midpoint, e.g. markers at -6.91 and -6.95
		// give -6.93.
		double lo = 90, hi = -90;
		for (Marker x : markers(map)) {
			lo = Math.min(lo, x.getPosition().latitude);
			hi = Math.max(hi, x.getPosition().latitude);
		}
		assertEquals("camera fitted to the markers", (lo + hi) / 2, ((LatLng) field(field(map, "map"), "cameraTarget")).latitude, 1e-9);
		m.showInfoWindow();
		// The info window is drawn inside the map fragment's view, so the test reads its text from
		// there after showInfoWindow.
		View window = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
		String info = text(window);
		assertTrue(info, info.contains("Alamat: Jl. Riau 1") && info.contains("Preseller: Rina Marlina")
				&& info.contains("Supervisor: Rudi Hartono"));
		screenshot(map);

		// Switching the layer to market visits brings in the visit outlet and removes every marker
		// of the route riding outlet.
		select(map, R.id.layers_spinner, "Market Visit");
		marker(map, mv);
		for (Marker x : markers(map)) assertTrue(x.getTitle(), !x.getTitle().equals("Outlet: " + rr));
	}

	@Test
	public void mapFiltersDownToOnePreseller() throws Exception {
		String rr = "Toko Mawar";
		rideAndVisit(rr, "Toko Melati");
		LocationActivity map = open("rm1", "Region123", R.id.cv_map, LocationActivity.class);
		// Each spinner is chosen in cascade order down to one preseller, and every marker's
		// snippet must then name that preseller.
		select(map, R.id.region_spinner, "Jawa Barat");
		select(map, R.id.area_spinner, "Bandung Raya");
		select(map, R.id.depo_spinner, "Depo Bandung Timur");
		select(map, R.id.spv_spinner, "Rudi Hartono");
		select(map, R.id.preseller_spinner, "Rina Marlina");
		marker(map, rr);
		for (Marker x : markers(map)) assertTrue(x.getSnippet(), x.getSnippet().contains("Preseller: Rina Marlina"));
	}

	private boolean shows(LocationActivity a, String title) {
		try {
			// Reflection errors are wrapped in an AssertionError, so this check can run inside a
			// waitUntil condition.
			for (Marker m : markers(a)) if (m.getTitle().equals("Outlet: " + title)) return true;
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void mapReadsEachReplyAsAskedAndFollowsRegionAll() throws Exception {
		rideAndVisit("Toko Mawar", "Toko Melati");
		LocationActivity map = open("report1", "Report123", R.id.cv_map, LocationActivity.class);
		marker(map, "Toko Mawar");
		// a route riding load is under way when the type changes to market visits
		click(map, R.id.start_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.onClick(picker, DatePickerDialog.BUTTON_POSITIVE);
		((Spinner) map.findViewById(R.id.layers_spinner)).setSelection(1);
		waitUntil("market visits", () -> !loading() && shows(map, "Toko Melati"));

		select(map, R.id.region_spinner, "Jawa Barat");
		select(map, R.id.area_spinner, "Bandung Raya");
		select(map, R.id.depo_spinner, "Depo Bandung Timur");
		select(map, R.id.spv_spinner, "Budi Santoso");
		// The chosen supervisor has no visit, so the outlet disappears. Setting the region back to
		// All then brings it back.
		waitUntil("no visit of Budi Santoso", () -> !loading() && !shows(map, "Toko Melati"));
		select(map, R.id.region_spinner, "All");
		waitUntil("every visit again", () -> !loading() && shows(map, "Toko Melati"));
	}

	/** Picks a supervisor under Jawa Barat, then the region Jawa Timur. */
	private void pickThenSwitchRegion(Activity a, String spv) {
		select(a, R.id.region_spinner, "Jawa Barat");
		select(a, R.id.area_spinner, "Bandung Raya");
		select(a, R.id.depo_spinner, "Depo Bandung Timur");
		select(a, R.id.spv_spinner, spv);
		select(a, R.id.region_spinner, "Jawa Timur");
		Spinner area = a.findViewById(R.id.area_spinner);
		// After the region switch, position 1 of the area spinner must hold the new region's first
		// area, which shows the old region's areas are gone.
		waitUntil("areas of Jawa Timur", () -> area.getCount() > 1 && "Surabaya Raya".equals(area.getItemAtPosition(1)));
	}

	@Test
	public void reportsFollowANewRegionAndShowEmptyAndFailedReplies() throws Exception {
		ScoringReportActivity scoring = open("report1", "Report123", R.id.cv_scoring, ScoringReportActivity.class);
		pickThenSwitchRegion(scoring, "Rudi Hartono");
		viewReport(scoring, "Fitri Handayani", 0);

		ActivityReportActivity activity = open("report1", "Report123", R.id.cv_activity, ActivityReportActivity.class);
		pickThenSwitchRegion(activity, "Rudi Hartono");
		viewReport(activity, "Fitri Handayani", 0);
		// The info layout shows after a report with rows and hides again when the report for
		// inactive presellers comes back empty.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_info).getVisibility());
		select(activity, R.id.sp_preseller_status, "InActive");
		click(activity, R.id.btn_view_range);
		ViewGroup table = activity.findViewById(R.id.report_table);
		waitUntil("no inactive preseller in Jawa Timur", () -> !loading() && table.getChildCount() == 0);
		assertEquals("no totals of the previous report", View.GONE, activity.findViewById(R.id.layout_info).getVisibility());

		CoachingReportActivity coaching = open("report1", "Report123", R.id.cv_coaching_spv, CoachingReportActivity.class);
		pickThenSwitchRegion(coaching, "Andi Pratama");
		viewReport(coaching, "Joko Susilo", 0);
		assertFalse(text(coaching.findViewById(R.id.report_table)).contains("Rudi Hartono"));
		// Toasts are cleared first, so waitForToast sees only the toast caused by the failing
		// request.
		ShadowToast.reset();
		StandInServer.offline = true;
		try {
			click(coaching, R.id.btn_view_range);
			assertEquals("Terjadi kesalahan, silahkan coba lagi", waitForToast());
		} finally {
			StandInServer.offline = false;
		}
		// The failed request leaves the previous report's rows in the table.
		assertTrue(text(coaching.findViewById(R.id.report_table)).contains("Joko Susilo"));
	}

	@Test
	public void activityReportCountsAndOpensCoachings() throws Exception {
		rideAndVisit("Toko Mawar", "Toko Melati");
		post(login("spv2", "Spvdist123").session, "rest/coaching", "{\"presellerId\":102,\"coachingTopic\":\"LeadershipSkill\","
				+ "\"goal\":\"g\",\"reality\":\"r\",\"opsi\":\"o\",\"wayForward\":\"w\",\"specificResult\":\"s\",\"resource\":\"x\"}", false);
		ActivityReportActivity report = open("am1", "Area1234", R.id.cv_activity, ActivityReportActivity.class);
		// Column 3 of the preseller's row holds the coaching count. Tapping it opens the coaching
		// list.
		TextView coachings = viewReport(report, "Rina Marlina", 3);
		assertNotEquals("0", coachings.getText().toString());
		assertFalse(text(report, R.id.tv_activity_route_riding).startsWith(": 0 "));
		coachings.performClick();
		follow(report, CoachingListActivity.class);
	}

	@Test
	public void scoringReportShowsRouteRidingScore() throws Exception {
		rideAndVisit("Toko Mawar", "Toko Melati");
		ScoringReportActivity report = open("dm1", "Depo1234", R.id.cv_scoring, ScoringReportActivity.class);
		// Column 2 of the row holds the route riding score, which the posted answers make
		// non-zero.
		assertNotEquals("0", viewReport(report, "Rina Marlina", 2).getText().toString().trim());
	}

	@Test
	public void knowledgeReportShowsExamsAndPickedScopeAndRefusesRangeAcrossFebruary2022() throws Exception {
		String pss = login("pss6", "Preseller1").session;
		long now = System.currentTimeMillis();
		// The exam attempt is posted with a start time one minute before its end, so it falls
		// inside the report's default range.
		post(pss, "rest/knowledgetest/answer", "{\"examId\":1,\"startTime\":" + (now - 60000) + ",\"endTime\":" + now + ",\"answers\":[]}", false);
		KnowledgeReportActivity report = open("report1", "Report123", R.id.cv_knowledge_report, KnowledgeReportActivity.class);
		click(report, R.id.btn_view_range);
		View list = report.findViewById(R.id.rv_preseller);
		waitUntil("exam rows", () -> text(list).contains("Bayu Saputra"));
		assertEquals("All", text(report, R.id.tv_region));

		select(report, R.id.region_spinner, "Jawa Timur");
		select(report, R.id.area_spinner, "Surabaya Raya");
		select(report, R.id.depo_spinner, "Depo Surabaya Utara");
		select(report, R.id.spv_spinner, "Joko Susilo");
		click(report, R.id.btn_view_range);
		// After a supervisor is picked, the scope labels follow that supervisor's depo, area,
		// region and distributor.
		waitUntil("the supervisor's depo", () -> text(report, R.id.tv_depo).equals("Depo Surabaya Utara"));
		screenshot(report);
		assertEquals("Surabaya Raya|Jawa Timur|PT Mitra Distribusi Brantas", text(report, R.id.tv_area) + "|"
				+ text(report, R.id.tv_region) + "|" + text(report, R.id.tv_distributor));

		// another region drops the old supervisor, and its report, with no exams, shows no old rows
		select(report, R.id.region_spinner, "Jawa Barat");
		waitUntil("the areas", () -> !loading());
		click(report, R.id.btn_view_range);
		waitUntil("the region's report", () -> !loading());
		// Another region resets the depo label to All and shows no rows of the old supervisor.
		assertEquals("Jawa Barat|All", text(report, R.id.tv_region) + "|" + text(report, R.id.tv_depo));
		assertFalse(text(list).contains("Bayu Saputra"));

		// a failed network gives the filter back, without a crash
		StandInServer.offline = true;
		try {
			select(report, R.id.region_spinner, "Jawa Timur");
			waitUntil("the areas tried", () -> !loading());
			click(report, R.id.btn_view_range);
			waitUntil("the report tried", () -> !loading());
		} finally {
			StandInServer.offline = false;
		}
		// After the failed loads the totals stay hidden, and the scope filter stays visible and
		// usable.
		assertEquals(View.GONE, report.findViewById(R.id.layout_info).getVisibility());
		assertEquals(View.VISIBLE, report.findViewById(R.id.scope_filter).getVisibility());

		click(report, R.id.btn_survey_start);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 0 is the first month. Viewing the range is then
		// refused with a dialog naming the cutoff day.
		picker.updateDate(2022, 0, 15);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		click(report, R.id.btn_view_range);
		assertTrue(message(waitForDialog()).contains("1 Februari 2022"));
	}

	@Test
	public void coachingSupervisorReportCountsCoachingsAndIsClosedToSupervisorDistributor() throws Exception {
		// A coaching of supervisor 11 is posted first, so that supervisor's row shows a non-zero
		// count in column 1.
		post(login("aqua1", "Spvaqua123").session, "rest/coachingsupervisor/Index", "{\"supervisorId\":11,\"coachingTopic\":\"LeadershipSkill\","
				+ "\"goal\":\"g\",\"reality\":\"r\",\"opsi\":\"o\",\"wayForward\":\"w\",\"specificResult\":\"s\",\"resource\":\"x\"}", false);
		CoachingReportActivity report = open("aqua1", "Spvaqua123", R.id.cv_coaching_spv, CoachingReportActivity.class);
		assertNotEquals("0", viewReport(report, "Rudi Hartono", 1).getText().toString().trim());

		login("spv1", "Spvdist123");
		// A supervisor tapping the coaching report card gets a no-access toast, and no activity is
		// started.
		MenuReportActivity menu = fromMainMenu(R.id.cv_report, MenuReportActivity.class);
		click(menu, R.id.cv_coaching_spv);
		assertEquals("Anda tidak memiliki akses !", waitForToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
