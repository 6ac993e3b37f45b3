/*
 * Drives the coaching screens as a user would and then checks what the server kept. Each test logs
 * in, reaches the preseller's MainActivity through main() or the supervisor table on the
 * dashboard, fills every field in FIELDS with fill(), and submits through submit(). After that it
 * reads the screen again or queries the server's REST endpoints with the login's session.
 * StandInServer.reset() runs before every test, so the counts and stored coachings each test
 * checks start from the server's initial data. main() must follow a login, and coaching() takes
 * the MainActivity that main() returned.
 */
package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.activity.MainActivity;
import com.selsano.apps.danone_ssv_apps.activity.SurveyActivityNew;
import com.selsano.apps.danone_ssv_apps.activity.coaching.CoachingActivity;
import com.selsano.apps.danone_ssv_apps.activity.coaching.CoachingDetailActivity;
import com.selsano.apps.danone_ssv_apps.activity.coaching.CoachingListActivity;
import com.selsano.apps.danone_ssv_apps.activity.coaching.CoachingSupervisorActivity;
import com.selsano.apps.danone_ssv_apps.activity.report.ActivityReportActivity;
import com.selsano.apps.danone_ssv_apps.activity.report.MenuReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import standin.StandInServer;

/** Coaching: coach a preseller, coach a supervisor, the coaching list and detail; spv3/aqua2 with pss5. */
public class CoachingJobsTest extends AppTestBase {

	/**
	 * First-cell text of the preseller's dashboard row; the activity report's row reads the same
	 * name with a trailing space (see the lookups that append " ").
	 */
	private static final String PRESELLER = "Fitri Handayani";
	/**
	 * Order matters: the form checks its fields in this order, and NAMES[i] is the label in the
	 * toast for an empty FIELDS[i], so both arrays must keep the same length and order.
	 */
	private static final int[] FIELDS = {R.id.ed_coaching_goal, R.id.ed_coaching_reality, R.id.ed_coaching_option,
			R.id.ed_coaching_way_forward, R.id.ed_coaching_specific_result, R.id.ed_coaching_tenggat_waktu, R.id.ed_coaching_resource};
	private static final String[] NAMES = {"Coaching Goal", "Coaching Reality", "Coaching Option", "Coaching Way Forward",
			"Coaching Hasil Spesifik", "Tenggat waktu", "Coaching Sumber Daya"};

	@Before
	public void resetServer() {
		StandInServer.reset();
	}

	@Test
	public void coachPreseller() throws Exception {
		// The session is kept for reading the server directly after the form is sent.
		String session = login("spv3", "Spvdist123").session;
		MainActivity main = main();
		// Before any coaching the label ends in a space; after a submit it ends in a check mark
		// (asserted below), so this also shows the preseller starts uncoached.
		assertEquals("COACHING ", text(main, R.id.btn_coaching));
		CoachingActivity form = coaching(main);
		((Spinner) form.findViewById(R.id.sp_coaching_type)).setSelection(2);
		for (int id : FIELDS) fill(form, id);
		submit(form);

		// Relaunching with the same intent rebuilds the screen, so it asks the server for the
		// monthly stat again and picks up the new coaching.
		MainActivity again = launch(main.getIntent());
		waitUntil("monthly stat", () -> !loading());
		assertEquals("COACHING \u2714\ufe0e", text(again, R.id.btn_coaching));
		String stored = get(session, "rest/coaching?presellerId=104");
		// fill() types "Isi " plus the field's resource entry name, which gives "Isi
		// ed_coaching_goal" for the goal field.
		assertTrue(stored, stored.contains("\"coachingTopic\":\"PresentationSkill\"") && stored.contains("\"goal\":\"Isi ed_coaching_goal\"")
				&& stored.contains("\"byAqua\":false") && stored.contains("\"supervisorName\":\"Joko Susilo\""));
	}

	/** Fields are checked in order, each empty one with its message; with all filled the confirmation comes. */
	@Test
	public void coachPresellerNamesEachEmptyField() throws Exception {
		login("spv3", "Spvdist123");
		CoachingActivity form = coaching(main());
		// Each click with field i and later ones still empty must toast field i's label, for
		// example "Coaching Goal tidak boleh kosong" when i is 0; filling it then moves the next
		// click on to field i+1.
		for (int i = 0; i < FIELDS.length; i++) {
			expectToast(form, R.id.coachingSubmit, NAMES[i] + " tidak boleh kosong");
			fill(form, FIELDS[i]);
		}
		click(form, R.id.coachingSubmit);
		// The negative button of the confirmation must leave the form open, which isFinishing()
		// being false shows.
		press(waitForDialog(), Dialog.BUTTON_NEGATIVE);
		assertFalse(form.isFinishing());
	}

	/** Another supervisor's market visit this month: the coaching form warns and sends back to the dashboard. */
	@Test
	public void coachPresellerRefusedWhenAnotherSupervisorVisited() throws Exception {
		// An outlet answer from aqua2 whose market visit names presellerId 104 records another
		// supervisor's visit to the same preseller.
		assertSuccess(postMultipart(login("aqua2", "Spvaqua123").session, "rest/outletAnswer",
				"[{\"outlet\":{\"name\":\"Toko Aqua\",\"marketVisit\":{\"presellerId\":104}}}]"));
		login("spv3", "Spvdist123");
		CoachingActivity form = coaching(main());
		// The warning is already showing here, because coaching() waits until the progress dialog
		// of the server check is gone.
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("Preseller yang bersangkutan sudah dilakukan assessment coaching oleh supervisor yang lain", message(warning));
		press(warning, Dialog.BUTTON_POSITIVE);
		// OK on the warning must start SurveyActivityNew; follow() fails if anything else was
		// started.
		follow(form, SurveyActivityNew.class);
	}

	@Test
	public void coachSupervisor() throws Exception {
		login("aqua2", "Spvaqua123");
		SurveyActivityNew survey = dashboard(R.id.stat_table_supervisor, "Joko Susilo");
		// Column 1 of the supervisor table is the coaching count: 0 before the submit and 1 after
		// it (checked at the end).
		assertEquals("0", count(survey, R.id.stat_table_supervisor, "Joko Susilo", 1));
		cell(survey, R.id.stat_table_supervisor, "Joko Susilo", 0).performClick();
		CoachingSupervisorActivity form = follow(survey, CoachingSupervisorActivity.class);
		for (int id : FIELDS) fill(form, id);
		submit(form);

		SurveyActivityNew again = launch(survey.getIntent());
		// The table loads asynchronously, and count() returns null until the row exists, so the
		// wait keeps polling until the row reads "1".
		waitUntil("supervisor table", () -> "1".equals(count(again, R.id.stat_table_supervisor, "Joko Susilo", 1)));
	}

	@Test
	public void coachingListAndDetail() throws Exception {
		String session = login("spv3", "Spvdist123").session;
		// Both the coaching date and the deadline are the current time in milliseconds.
		long now = System.currentTimeMillis();
		assertSuccess(post(session, "rest/coaching", "{\"presellerId\":104,\"supervisorId\":12,\"coachingDate\":" + now + ",\"tenggatWaktu\":" + now
				+ ",\"coachingTopic\":\"OnGoingProject\",\"goal\":\"Naikkan EC\",\"reality\":\"r\",\"opsi\":\"o\",\"wayForward\":\"w\","
				+ "\"specificResult\":\"s\",\"resource\":\"Materi BCP\"}"));
		MenuReportActivity menu = fromMainMenu(R.id.cv_report, MenuReportActivity.class);
		click(menu, R.id.cv_activity);
		ActivityReportActivity report = follow(menu, ActivityReportActivity.class);
		waitUntil("regions", () -> !loading());
		click(report, R.id.btn_view_range);
		// Column 3 of the report row holds the coaching count, and the row's name cell ends in a
		// space, hence PRESELLER + " ".
		waitUntil("report table", () -> !loading() && cell(report, R.id.report_table, PRESELLER + " ", 3) != null);
		screenshot(report);
		TextView c = cell(report, R.id.report_table, PRESELLER + " ", 3);
		assertEquals("1", c.getText().toString());
		c.performClick();

		CoachingListActivity list = follow(report, CoachingListActivity.class);
		RecyclerView rows = list.findViewById(R.id.rv_coachings);
		// Exactly one row is expected: the server was reset and only the coaching posted above
		// exists.
		waitUntil("coaching rows", () -> !loading() && rows.getChildCount() == 1);
		screenshot(list);
		assertEquals(PRESELLER, text(rows.getChildAt(0), R.id.c_preseller));
		assertEquals("OnGoingProject", text(rows.getChildAt(0), R.id.c_topic));
		rows.getChildAt(0).findViewById(R.id.c_group).performClick();

		CoachingDetailActivity detail = follow(list, CoachingDetailActivity.class);
		assertEquals("Naikkan EC", text(detail, R.id.ed_coaching_goal));
		assertEquals("Materi BCP", text(detail, R.id.ed_coaching_resource));
		assertEquals("OnGoingProject", ((Spinner) detail.findViewById(R.id.sp_coaching_type)).getSelectedItem());
		// The detail screen only shows a stored coaching, so its submit button is gone.
		assertEquals(View.GONE, detail.findViewById(R.id.coachingSubmit).getVisibility());
	}

	/** With the network down the coaching list says so. */
	@Test
	public void coachingListOffline() throws Exception {
		login("spv3", "Spvdist123");
		// offline is a static flag, so the finally block restores it; otherwise every later test
		// would run without the server.
		StandInServer.offline = true;
		try {
			// The list is launched straight from an intent carrying its date range and preseller
			// id, without going through the report screen.
			CoachingListActivity list = launch(new Intent(app(), CoachingListActivity.class).putExtra("startDate", new Date())
					.putExtra("endDate", new Date()).putExtra("presellerId", 104L));
			assertEquals(list.getString(R.string.something_wrong), waitForToast());
		} finally {
			StandInServer.offline = false;
		}
	}

	// ---- from the main menu to the forms

	private MainActivity main() {
		// Waits until the dashboard lists the preseller, taps the name cell, and waits for the
		// MainActivity progress dialog to close before returning the screen.
		SurveyActivityNew survey = dashboard(R.id.stat_table, PRESELLER);
		cell(survey, R.id.stat_table, PRESELLER, 0).performClick();
		MainActivity main = follow(survey, MainActivity.class);
		waitUntil("monthly stat", () -> !loading());
		return main;
	}

	private CoachingActivity coaching(MainActivity main) {
		click(main, R.id.btn_coaching);
		CoachingActivity form = follow(main, CoachingActivity.class);
		// The form asks the server whether someone else already coached this preseller; waiting
		// for its progress dialog makes any warning dialog visible to the caller.
		waitUntil("coaching check", () -> !loading());
		screenshot(form);
		return form;
	}

	private void fill(Activity form, int id) {
		// The deadline is a date field: a click opens a DatePickerDialog, and its positive button
		// accepts the date it opens with.
		if (id == R.id.ed_coaching_tenggat_waktu) {
			click(form, id);
			((DatePickerDialog) waitForDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
			idle();
		} else {
			type(form, id, "Isi " + form.getResources().getResourceEntryName(id));
		}
	}

	private void submit(Activity form) {
		click(form, R.id.coachingSubmit);
		confirm();
		// The form finishes on success, and the toast is read only after that.
		waitUntil("submit", form::isFinishing);
		assertEquals("Submitted Successfully", ShadowToast.getTextOfLatestToast());
	}

	// ---- reading the screens

	private static String count(Activity activity, int table, String name, int col) {
		// Null while the row is missing, so it can serve as a polling condition.
		TextView c = cell(activity, table, name, col);
		return c == null ? null : c.getText().toString();
	}
}
