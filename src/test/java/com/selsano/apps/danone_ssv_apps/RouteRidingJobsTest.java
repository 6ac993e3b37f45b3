/*
 * Drives the route riding flow under Robolectric against StandInServer, logged in as spv1 with
 * camera and location granted. Each test walks from the survey dashboard to the preseller's
 * MainActivity and then into the route riding menu. Stage helpers tap a menu button, take the
 * intent it started, pause the menu and build the stage from that intent. After a submit they wait
 * for the stage to finish and resume the menu so it reloads its labels. The field main is set only
 * by openPreseller, so it must run before main is read. Screens are checked as text: menu labels
 * joined with "|" and table rows as space-joined cells.
 */
package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selsano.apps.danone_ssv_apps.activity.MainActivity;
import com.selsano.apps.danone_ssv_apps.activity.SurveyActivityNew;
import com.selsano.apps.danone_ssv_apps.activity.routeriding.MenuRouteRidingActivity;
import com.selsano.apps.danone_ssv_apps.activity.routeriding.OnRouteActivity;
import com.selsano.apps.danone_ssv_apps.activity.routeriding.PostRouteActivity;
import com.selsano.apps.danone_ssv_apps.activity.routeriding.PreRouteActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/** Survey dashboard, preseller menu and route riding: spv1 / aqua1 with preseller pss1. */
public class RouteRidingJobsTest extends AppTestBase {

	/**
	 * Key for finding the preseller's row in the dashboard tables; the row's first cell is tapped
	 * to open MainActivity.
	 */
	private static final String PRESELLER = "Siti Aminah";
	/**
	 * The check mark plus a variation selector, as the main screen's route riding button shows it;
	 * the menu labels are compared with the bare mark.
	 */
	private static final String TICK = "\u2714\ufe0e";
	/**
	 * Null until openPreseller assigns it; every later openPreseller replaces it with the newly
	 * opened screen.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Reset comes before the login, so the login runs against fresh server state.
		StandInServer.reset();
		login("spv1", "Spvdist123");
		allowCameraAndLocation();
	}

	/** One day gives the daily table, a longer range the summary; a SupervisorDistributor gets no supervisor table. */
	@Test
	public void dashboard() {
		SurveyActivityNew survey = openDashboard();
		// With nothing done, the daily row has dashes and zero counts out of 10 and 5;
		// wholeRouteRiding expects the same row filled in.
		assertEquals("- 0/10 - 0/5 -", row(survey, R.id.stat_table, PRESELLER));
		click(survey, R.id.btn_survey_start);
		// Moving the start three days back makes the range longer than one day, so btn_view_range
		// gives the three-cell summary.
		DatePickerDialog picker = (DatePickerDialog) waitForDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -3);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		click(survey, R.id.btn_view_range);
		// The table is rebuilt after the server answers, so the test polls for "0 0 0" instead of
		// asserting at once.
		waitUntil("summary", () -> "0 0 0".equals(row(survey, R.id.stat_table, PRESELLER)));
		assertEquals(View.GONE, survey.findViewById(R.id.tv_supervisor).getVisibility());
	}

	/** A SupervisorAqua also gets the supervisor coaching table. */
	@Test
	public void dashboardSupervisorAqua() throws Exception {
		// This second login replaces the spv1 session from setUp.
		login("aqua1", "Spvaqua123");
		SurveyActivityNew survey = openDashboard();
		assertEquals(View.VISIBLE, survey.findViewById(R.id.tv_supervisor).getVisibility());
		assertEquals("0", row(survey, R.id.stat_table_supervisor, "Budi Santoso"));
		// Only the row's presence is checked here, not its cells.
		assertNotNull(row(survey, R.id.stat_table, PRESELLER));
	}

	@Test
	public void presellerMenu() {
		ActivityController<MenuRouteRidingActivity> menu = openMenu();
		assertEquals("Preseller: " + PRESELLER, text(main, R.id.preseller_info));
		// The trailing space is where TICK is added once a riding is complete.
		assertEquals("ROUTE RIDING ", text(main, R.id.btn_route_riding));
		assertEquals("PRE ROUTE|ON ROUTE (0)|POST ROUTE", labels(menu.get()));
	}

	/** Before pre route: on and post are refused; fewer than 5 answers are refused; then the server gives the id. */
	@Test
	public void preRoute() {
		ActivityController<MenuRouteRidingActivity> menu = openMenu();
		expectToast(menu.get(), R.id.btn_on_route, "Silahkan lakukan Pre Route terlebih dahulu");
		expectToast(menu.get(), R.id.btn_post_route, "Silahkan lakukan Pre Route dan On Route terlebih dahulu");
		PreRouteActivity pre = stage(menu, R.id.btn_pre_route, PreRouteActivity.class);
		// Four of five answers: the form refuses the submit and stays open.
		submit(pre, R.id.ll_pre_route_questions, 4);
		assertEquals("Silahkan isi semua pilihan terlebih dahulu", ShadowToast.getTextOfLatestToast());
		// Pre route needs five answers.
		submitPre(menu, pre);
		assertEquals("PRE ROUTE \u2714|ON ROUTE (0)|POST ROUTE", labels(menu.get()));
		// Once pre route is done, post route changes its refusal to ask for an on route.
		expectToast(menu.get(), R.id.btn_pre_route, "Pre Route sudah dilakukan");
		expectToast(menu.get(), R.id.btn_post_route, "Silahkan lakukan setidaknya 1 kali On Route");
	}

	/** The form wants a name, 14 answers and a front photo (a tapped thumbnail can be deleted), then the location. */
	@Test
	public void onRoute() throws Exception {
		ActivityController<MenuRouteRidingActivity> menu = openMenu();
		preRoute(menu);
		OnRouteActivity on = stage(menu, R.id.btn_on_route, OnRouteActivity.class);
		assertEquals("On Route (1/10)", text(on, R.id.app_title));
		// The store name is checked before the answers.
		expectToast(on, R.id.sendDataToServer, "Silahkan isi Nama Toko terlebih dahulu");
		type(on, R.id.ed_store_name, "Toko Makmur");
		answer(on, 13);
		expectToast(on, R.id.sendDataToServer, "Silahkan isi semua pilihan terlebih dahulu");
		answer(on, 14);
		takePhoto(on, R.id.openCam1);
		Gallery gallery = on.findViewById(R.id.gallery1);
		// performItemClick needs a view, so the adapter builds the first thumbnail; the tap opens
		// the preview holding the delete button.
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		idle();
		assertEquals(View.VISIBLE, on.findViewById(R.id.view_image1).getVisibility());
		// Deleting the only front photo makes the next submit fail the photo check.
		click(on, R.id.delete_button1);
		expectToast(on, R.id.sendDataToServer, "Silahkan Ambil FOTO OUTLET TAMPAK DEPAN minimal 1 foto");
		takePhoto(on, R.id.openCam1);
		takePhoto(on, R.id.openCam2);
		takePhoto(on, R.id.openCam3);
		// For n = 1 this is -6.201, the latitude onRoute(menu, 1) would use.
		locate(on, -6.2 - 1 / 1000.0, 106.8);
		submitOn(menu, on);
		assertEquals("PRE ROUTE \u2714|ON ROUTE (1)|POST ROUTE", labels(menu.get()));
		click(menu.get(), R.id.btn_post_route);
		// With 1 of 10 on routes, post route shows a dialog instead of opening the form.
		assertTrue(message(waitForDialog()).startsWith("Anda belum menyelesaikan 10 On Route"));
	}

	/** A whole route riding: pre, 10 on-routes, no eleventh, post; the dashboard and the ticks then show it. */
	@Test
	public void wholeRouteRiding() throws Exception {
		ActivityController<MenuRouteRidingActivity> menu = openMenu();
		preRoute(menu);
		// Each pass uses its own store name, outlet type n % 5 and latitude, from -6.201 for n = 1
		// to -6.210 for n = 10.
		for (int n = 1; n <= 10; n++) {
			onRoute(menu, n);
		}
		assertEquals("PRE ROUTE \u2714|ON ROUTE \u2714|POST ROUTE", labels(menu.get()));
		expectToast(menu.get(), R.id.btn_on_route, "On Route sudah dilakukan");
		PostRouteActivity post = stage(menu, R.id.btn_post_route, PostRouteActivity.class);
		submit(post, R.id.ll_post_route_questions, 4);
		assertEquals("Silahkan isi semua pilihan terlebih dahulu", ShadowToast.getTextOfLatestToast());
		submit(post, R.id.ll_post_route_questions, 5);
		confirm();
		back(menu, post);
		// Unlike the other stages, post route makes the menu finish.
		assertTrue("the menu closes after post route", menu.get().isFinishing());

		SurveyActivityNew survey = openDashboard();
		// The first tick and 10/10 now appear; the 0/5 count stays untouched by route riding.
		assertEquals("\u2714 10/10 \u2714 0/5 -", row(survey, R.id.stat_table, PRESELLER));
		openPreseller(survey);
		assertEquals("ROUTE RIDING " + TICK, text(main, R.id.btn_route_riding));
	}

	/** Another supervisor who rode with the preseller this month sends this one back to the dashboard. */
	@Test
	public void sameSupervisorCheck() throws Exception {
		preRoute(openMenu());
		login("aqua1", "Spvaqua123");
		SurveyActivityNew survey = openDashboard();
		openPreseller(survey);
		click(main, R.id.btn_route_riding);
		// The menu is built from the intent MainActivity started, so it gets the extras the app
		// put there.
		ActivityController<MenuRouteRidingActivity> menu = open(main, MenuRouteRidingActivity.class);
		Dialog warning = waitForDialog();
		assertTrue(message(warning).contains("oleh supervisor yang lain"));
		press(warning, Dialog.BUTTON_POSITIVE);
		// The warning's positive button sends the supervisor back to SurveyActivityNew.
		assertEquals(SurveyActivityNew.class.getName(), shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The answers wanted follow the question list: all four of four questions are enough, five of six are not. */
	@Test
	public void answersFollowTheQuestionList() throws Exception {
		JsonArray questions = JsonParser.parseString(get(app().getSession(), "rest/questions?type=PreRoute")).getAsJsonArray();
		// Removing index 4 leaves four questions, so four answers must be enough.
		questions.remove(4);
		PreRouteActivity pre = launch(new Intent(app(), PreRouteActivity.class)
				.putExtra("questions", questions.toString()).putExtra("presellerId", 100L));
		submit(pre, R.id.ll_pre_route_questions, 4);
		confirm();
		// A finished activity with RESULT_OK shows that four answers were accepted.
		waitUntil("submit", pre::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pre).getResultCode());

		questions = JsonParser.parseString(get(app().getSession(), "rest/questions?type=PostRoute")).getAsJsonArray();
		// Duplicating the first post route question gives six, so five answers are refused.
		questions.add(questions.get(0).deepCopy());
		PostRouteActivity post = launch(new Intent(app(), PostRouteActivity.class).putExtra("questions", questions.toString()));
		// Clears older toasts so the assertion sees only this submit's toast.
		ShadowToast.reset();
		submit(post, R.id.ll_post_route_questions, 5);
		assertEquals("Silahkan isi semua pilihan terlebih dahulu", ShadowToast.getTextOfLatestToast());
	}

	/** With the network down, Pre Route says so and opens no form without its questions. */
	@Test
	public void preRouteQuestionsOffline() {
		ActivityController<MenuRouteRidingActivity> menu = openMenu();
		ShadowToast.reset();
		// The offline flag is static, so the finally block clears it even when the assertion
		// fails.
		StandInServer.offline = true;
		try {
			click(menu.get(), R.id.btn_pre_route);
			assertEquals("Something wrong Please try again later", waitForToast());
		} finally {
			StandInServer.offline = false;
		}
		assertNull(shadowOf(menu.get()).getNextStartedActivity());
	}

	// ---- from the main menu to the route riding menu

	private SurveyActivityNew openDashboard() {
		return dashboard(R.id.stat_table, PRESELLER);
	}

	private void openPreseller(SurveyActivityNew survey) {
		// Cell 0 holds the name; tapping it starts MainActivity.
		cell(survey, R.id.stat_table, PRESELLER, 0).performClick();
		main = follow(survey, MainActivity.class);
		// The button label fills in only after the monthly stat loads, and later assertions read
		// that label.
		waitUntil("monthly stat", () -> text(main, R.id.btn_route_riding).startsWith("ROUTE RIDING"));
	}

	private ActivityController<MenuRouteRidingActivity> openMenu() {
		openPreseller(openDashboard());
		click(main, R.id.btn_route_riding);
		return open(main, MenuRouteRidingActivity.class);
	}

	private <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Throws NullPointerException if the previous screen started nothing.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup takes the activity through create, start and resume.
		ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
		waitUntil("loading", () -> !loading());
		screenshot(c.get());
		return c;
	}

	/** Taps a stage button of the menu, which loads the questions and opens the stage over the paused menu. */
	private <T extends Activity> T stage(ActivityController<MenuRouteRidingActivity> menu, int button, Class<T> type) {
		ShadowToast.reset();
		// Clearing lets the peek below see only the intent from this tap, not one left by an
		// earlier stage.
		shadowOf(menu.get()).clearNextStartedActivities();
		click(menu.get(), button);
		// The menu loads the questions first, so the stage intent appears only after the server
		// answers.
		waitUntil("questions", () -> shadowOf(menu.get()).peekNextStartedActivity() != null);
		// Pausing puts the menu in the background, so the resume in back can bring it to the front
		// again.
		menu.pause();
		return open(menu.get(), type).get();
	}

	/** The stage finished: the menu comes back to the front and reloads the riding's state. */
	private void back(ActivityController<MenuRouteRidingActivity> menu, Activity stage) {
		waitUntil("submit", stage::isFinishing);
		// The stage also has to finish with the success toast.
		assertEquals("Submitted Successfully", ShadowToast.getTextOfLatestToast());
		menu.resume();
		waitUntil("route riding info", () -> !loading());
	}

	// ---- the stages

	private void preRoute(ActivityController<MenuRouteRidingActivity> menu) {
		submitPre(menu, stage(menu, R.id.btn_pre_route, PreRouteActivity.class));
	}

	private void submitPre(ActivityController<MenuRouteRidingActivity> menu, PreRouteActivity pre) {
		submit(pre, R.id.ll_pre_route_questions, 5);
		confirm();
		waitUntil("submit", pre::isFinishing);
		ShadowActivity result = shadowOf(pre);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// A positive newRRId means the server created the riding.
		assertTrue(result.getResultIntent().getLongExtra("newRRId", 0) > 0);
		// The two activities are built separately, so the result is passed to the menu by hand,
		// with the stage's own intent as the request.
		shadowOf(menu.get()).receiveResult(pre.getIntent(), result.getResultCode(), result.getResultIntent());
		back(menu, pre);
	}

	private void onRoute(ActivityController<MenuRouteRidingActivity> menu, int n) throws Exception {
		OnRouteActivity on = stage(menu, R.id.btn_on_route, OnRouteActivity.class);
		type(on, R.id.ed_store_name, "Toko " + n);
		((Spinner) on.findViewById(R.id.sp_outlet_type)).setSelection(n % 5);
		answer(on, 14);
		takePhoto(on, R.id.openCam1);
		locate(on, -6.2 - n / 1000.0, 106.8);
		submitOn(menu, on);
	}

	private void submitOn(ActivityController<MenuRouteRidingActivity> menu, OnRouteActivity on) {
		screenshot(on);
		click(on, R.id.sendDataToServer);
		confirm();
		back(menu, on);
	}

	/** Picks the first option of the first {@code count} questions. */
	private void answer(Activity activity, int count) {
		List<RadioGroup> groups = new ArrayList<>();
		// Groups are collected depth first in view order, which is taken as question order.
		collect(activity.getWindow().getDecorView(), groups);
		for (int i = 0; i < count; i++) {
			// Throws IndexOutOfBoundsException when the screen has fewer groups than count.
			groups.get(i).getChildAt(0).performClick();
		}
	}

	private static void collect(View view, List<RadioGroup> groups) {
		// A RadioGroup is added but not searched, so a group nested inside another would be
		// missed.
		if (view instanceof RadioGroup) {
			groups.add((RadioGroup) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), groups);
			}
		}
	}

	/** Answers the first {@code count} questions and taps the Submit button that ends the list. */
	private void submit(Activity activity, int questions, int count) {
		answer(activity, count);
		ViewGroup list = activity.findViewById(questions);
		// The Submit button is taken to be the last child of the question container.
		list.getChildAt(list.getChildCount() - 1).performClick();
		idle();
	}

	// ---- reading the screens

	private static String labels(MenuRouteRidingActivity menu) {
		// For example "PRE ROUTE|ON ROUTE (0)|POST ROUTE" before any stage.
		return text(menu, R.id.btn_pre_route) + "|" + text(menu, R.id.btn_on_route) + "|" + text(menu, R.id.btn_post_route);
	}

	/** The cells after the name in the row of {@code name}, space separated; null when there is no such row. */
	private static String row(Activity activity, int table, String name) {
		TextView first = cell(activity, table, name, 0);
		if (first == null) {
			return null;
		}
		// The name cell's parent is its TableRow, so the other cells are read from there.
		TableRow r = (TableRow) first.getParent();
		StringBuilder s = new StringBuilder();
		for (int j = 1; j < r.getChildCount(); j++) {
			// Starts at 1 to skip the name; cells "0", "0", "0" give "0 0 0".
			s.append(j > 1 ? " " : "").append(((TextView) r.getChildAt(j)).getText());
		}
		return s.toString();
	}
}
