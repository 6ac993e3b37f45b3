/*
 * Exercises the working plan screens under Robolectric against StandInServer, which is reset
 * before each test. Most tests build server state without the UI, posting forms as the app does:
 * plan, approvedToday and plannedAndPartlyDoneToday. They then launch screens by intent and read
 * them: plan cards from the RecyclerView, RR/MV/C checkboxes from ll_holder and report rows from
 * tb_report. Each login switches the session that later launches use, so the order of logins and
 * launches decides whose view a screen shows. Report helpers set the spinners from region down to
 * supervisor and wait for loading after each pick, because each pick reloads the lists below it.
 */
package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.activity.workplan.DailyAchievementListActivity;
import com.selsano.apps.danone_ssv_apps.activity.workplan.DailyAchievementSubmitActivity;
import com.selsano.apps.danone_ssv_apps.activity.workplan.WorkingPlanListActivity;
import com.selsano.apps.danone_ssv_apps.activity.workplan.WorkingPlanManagerActivity;
import com.selsano.apps.danone_ssv_apps.activity.workplan.WorkingPlanReportActivity;
import com.selsano.apps.danone_ssv_apps.activity.workplan.WorkingPlanReportDetailActivity;
import com.selsano.apps.danone_ssv_apps.activity.workplan.WorkingPlanReportSummaryActivity;
import com.selsano.apps.danone_ssv_apps.activity.workplan.WorkingPlanSupervisorActivity;
import com.selsano.apps.danone_ssv_apps.activity.workplan.WorkplanMenuActivity;
import com.selsano.apps.danone_ssv_apps.dto.LoginInfo;
import com.selsano.apps.danone_ssv_apps.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Working plan screens (started by intent): plan list, create/edit/submit, approve/reject, daily achievement, reports. */
public class WorkplanJobsTest extends AppTestBase {
	/**
	 * Milliseconds in one day; now plus DAY schedules a plan for tomorrow.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Before
	public void freshServer() {
		StandInServer.reset();
	}

	@Test
	public void supervisorCreatesPlanAsDraft() throws Exception {
		login("spv1", "Spvdist123");
		WorkplanMenuActivity menu = launch(WorkplanMenuActivity.class);
		click(menu, R.id.cv_working_plan);
		WorkingPlanListActivity list = follow(menu, WorkingPlanListActivity.class);
		// spv1 has no plans yet on a freshly reset server.
		assertEquals(0, cards(list).size());
		click(list, R.id.btn_add);
		WorkingPlanSupervisorActivity form = follow(list, WorkingPlanSupervisorActivity.class);
		// Six boxes are two presellers with three boxes each.
		waitUntil("presellers", () -> boxes(form).size() == 6);
		click(form, R.id.ed_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The date is set through the picker's DatePicker and then confirmed with the positive
		// button.
		picker.getDatePicker().updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Boxes 0 and 2 are the first preseller's first and third boxes.
		boxes(form).get(0).performClick();
		boxes(form).get(2).performClick();
		click(form, R.id.btn_save);
		assertEquals("Working plan tersimpan sebagai draft", ok());
		list = follow(form, WorkingPlanListActivity.class);
		assertEquals("Draft", text(cards(list).get(0), R.id.tv_workplan_status));
	}

	@Test
	public void supervisorEditsAndSubmitsPlan() throws Exception {
		// plan posts a Draft for tomorrow with only the first box (RR) ticked for preseller 100.
		plan(login("spv1", "Spvdist123"), System.currentTimeMillis() + DAY, "Draft");
		WorkingPlanListActivity list = launch(WorkingPlanListActivity.class);
		WorkingPlanSupervisorActivity form = open(list, WorkingPlanSupervisorActivity.class);
		waitUntil("the plan", () -> boxes(form).size() == 3);
		assertTrue(boxes(form).get(0).isChecked());
		// Child 1 of ll_holder holds the recommendation text; child 0 is skipped.
		assertEquals("Rekomendasi : Fokus outlet GT baru", ((TextView) ((ViewGroup) form.findViewById(R.id.ll_holder)).getChildAt(1)).getText().toString());
		// Ticking box 1 before submitting lets the reopened plan show the change was saved.
		boxes(form).get(1).performClick();
		click(form, R.id.btn_submit);
		assertEquals("Working plan dikirim ke manager", ok());
		list = follow(form, WorkingPlanListActivity.class);
		// The server status In_Progress_Manager is shown on the card with spaces.
		assertEquals("In Progress Manager", text(cards(list).get(0), R.id.tv_workplan_status));
		WorkingPlanSupervisorActivity sent = open(list, WorkingPlanSupervisorActivity.class);
		waitUntil("the plan", () -> boxes(sent).size() == 3 && boxes(sent).get(1).isChecked());
		// Once the plan is with the manager, the supervisor can no longer submit it.
		assertEquals(View.GONE, sent.findViewById(R.id.btn_submit).getVisibility());
	}

	@Test
	public void managerApprovesPlan() throws Exception {
		// The plan is posted straight into the manager's queue, skipping the supervisor's screens.
		plan(login("spv1", "Spvdist123"), System.currentTimeMillis() + DAY, "In_Progress_Manager");
		login("dm1", "Depo1234");
		WorkplanMenuActivity menu = launch(WorkplanMenuActivity.class);
		click(menu, R.id.cv_working_plan);
		WorkingPlanListActivity list = follow(menu, WorkingPlanListActivity.class);
		// The manager's list has no add button.
		assertEquals(View.GONE, list.findViewById(R.id.btn_add).getVisibility());
		WorkingPlanManagerActivity review = open(list, WorkingPlanManagerActivity.class);
		waitUntil("the plan", () -> boxes(review).size() == 3);
		click(review, R.id.btn_approve);
		assertEquals("Working plan disetujui", ok());
		// The approved plan leaves the manager's list, so it is empty.
		assertEquals(0, cards(follow(review, WorkingPlanListActivity.class)).size());
	}

	@Test
	public void managerRejectsPlanOnlyWithNoteWhichSupervisorSees() throws Exception {
		plan(login("spv1", "Spvdist123"), System.currentTimeMillis() + DAY, "In_Progress_Manager");
		login("dm1", "Depo1234");
		WorkingPlanManagerActivity review = open(launch(WorkingPlanListActivity.class), WorkingPlanManagerActivity.class);
		click(review, R.id.btn_reject);
		// Rejecting without a note is refused before anything is sent.
		assertEquals("Catatan wajib diisi", ok());
		type(review, R.id.ed_reject_note, "Tambah market visit");
		click(review, R.id.btn_reject);
		assertEquals("Working plan dikembalikan ke supervisor", ok());
		login("spv1", "Spvdist123");
		WorkingPlanListActivity list = launch(WorkingPlanListActivity.class);
		assertEquals("In Progress Supervisor", text(cards(list).get(0), R.id.tv_workplan_status));
		WorkingPlanSupervisorActivity form = open(list, WorkingPlanSupervisorActivity.class);
		ViewGroup notes = form.findViewById(R.id.ll_holder_notes);
		// The notes holder becomes visible only once the plan loads with its note.
		waitUntil("the note", () -> notes.getVisibility() == View.VISIBLE);
		assertEquals("Tambah market visit", ((TextView) notes.getChildAt(1)).getText().toString());
		// A returned plan can be submitted again.
		assertEquals(View.VISIBLE, form.findViewById(R.id.btn_submit).getVisibility());
	}

	@Test
	public void supervisorListsAndSubmitsDailyAchievement() throws Exception {
		login("spv1", "Spvdist123");
		WorkplanMenuActivity menu = launch(WorkplanMenuActivity.class);
		click(menu, R.id.cv_achievement);
		DailyAchievementListActivity list = follow(menu, DailyAchievementListActivity.class);
		TableLayout table = list.findViewById(R.id.tb_report);
		// Three table children; rows are read from index 1, so index 0 is the header.
		waitUntil("achievements", () -> table.getChildCount() == 3);
		cell(table, 1, 0).performClick();
		DailyAchievementSubmitActivity form = follow(list, DailyAchievementSubmitActivity.class);
		// Types 120 to 124 into volume, ec, cpr, ecr and sku in that order.
		int[] ids = {R.id.ed_volume, R.id.ed_ec, R.id.ed_cpr, R.id.ed_ecr, R.id.ed_sku};
		for (int i = 0; i < ids.length; i++) type(form, ids[i], String.valueOf(120 + i));
		// A lone "." in ec makes the save fail the number check.
		type(form, R.id.ed_ec, ".");
		click(form, R.id.btn_save);
		assertEquals("Terdapat field yang bukan angka", ok());
		type(form, R.id.ed_ec, "121");
		// While offline, saving fails with a message and a freshly launched list shows an error
		// toast; the form stays open for a retry.
		StandInServer.offline = true;
		try {
			click(form, R.id.btn_save);
			assertEquals("Gagal kirim data coba ulangi beberapa saat lagi", ok());
			launch(DailyAchievementListActivity.class);
			assertEquals("Aplikasi sedang bermasalah silahkan ulangi beberapa saat lagi", waitForToast());
		} finally {
			StandInServer.offline = false;
		}
		// Back online, the same form saves.
		click(form, R.id.btn_save);
		assertEquals("Daily achievement Siti Aminah berhasil disimpan", ok());
		list = follow(form, DailyAchievementListActivity.class);
		TableLayout after = list.findViewById(R.id.tb_report);
		waitUntil("achievements", () -> after.getChildCount() == 3);
		// Column 1 is volume (120) and column 5 is sku (124).
		assertEquals("120", cell(after, 1, 1).getText().toString());
		assertEquals("124", cell(after, 1, 5).getText().toString());
	}

	@Test
	public void summaryReportShowsPlannedAgainstDone() throws Exception {
		plannedAndPartlyDoneToday();
		WorkingPlanReportActivity menu = launch(WorkingPlanReportActivity.class);
		click(menu, R.id.cv_summarry);
		TableLayout table = report(follow(menu, WorkingPlanReportSummaryActivity.class));
		assertEquals("Budi Santoso", cell(table, 1, 0).getText().toString());
		// Only the numerator is checked; the denominator depends on the day.
		assertTrue(cell(table, 1, 1).getText().toString().startsWith("1/"));
		// RR, MV and C give 1/1, 0/1 and 1/1, matching what plannedAndPartlyDoneToday planned and
		// did.
		assertEquals(List.of("1/1", "0/1", "1/1"), texts(table, 1, 2));
	}

	@Test
	public void detailReportShowsPlannedAgainstDone() throws Exception {
		plannedAndPartlyDoneToday();
		WorkingPlanReportActivity menu = launch(WorkingPlanReportActivity.class);
		click(menu, R.id.cv_detail);
		TableLayout table = report(follow(menu, WorkingPlanReportDetailActivity.class));
		// Detail rows hold the supervisor and preseller names before the three counts, so reading
		// starts at column 1.
		assertEquals(List.of("Budi Santoso", "Siti Aminah", "1/1", "0/1", "1/1"), texts(table, 1, 1));
	}

	@Test
	public void planScreensSurviveRefusedSession() throws Exception {
		login("spv1", "Spvdist123");
		for (Class<? extends Activity> screen : List.of(WorkingPlanSupervisorActivity.class, WorkingPlanManagerActivity.class)) {
			// A bogus stored session is written before each launch, so both screens meet a refused
			// session.
			app().getPreferences().edit().putString("SESSION", "bogus").commit();
			launch(new Intent(app(), screen).putExtra("workingplanId", 1L));
			// Both conditions must hold, so a progress dialog left showing on top fails the wait.
			waitUntil("the session dialog", () -> "Anda telah ter-logout. Silahkan login kembali".equals(message(ShadowDialog.getLatestDialog()))
					&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		}
	}

	@Test
	public void reportScopeFollowsNewRegionOrAreaAndSurvivesFailedNetwork() throws Exception {
		approvedToday("spv1");
		approvedToday("spv2");
		login("report1", "Report123");
		WorkingPlanReportSummaryActivity summary = launch(WorkingPlanReportSummaryActivity.class);
		// All four spinners are set first, so the next pick shows what a region change does to
		// narrower picks.
		scope(summary, "Jawa Barat", "Bandung Raya", "Depo Bandung Timur", "Budi Santoso");
		select(summary, R.id.region_spinner, "Jawa Timur");
		// After the region changes, the report covers the new region's supervisors, not only the
		// one picked before.
		assertEquals(List.of("Joko Susilo", "Eko Prasetyo"), column(summary, 0));
		scope(summary, "Jawa Timur", "Surabaya Raya", "Depo Surabaya Utara", "Joko Susilo");
		select(summary, R.id.area_spinner, "All");
		assertEquals(List.of("Joko Susilo", "Eko Prasetyo"), column(summary, 0));
		scope(summary, "Jawa Timur", "Surabaya Raya", "Depo Surabaya Utara", "Joko Susilo");
		select(summary, R.id.region_spinner, "All");
		// All regions gives six rows.
		assertEquals(6, column(summary, 0).size());
		WorkingPlanReportDetailActivity detail = launch(WorkingPlanReportDetailActivity.class);
		scope(detail, "Jawa Barat", "Bandung Raya", "Depo Bandung Timur", "Budi Santoso");
		select(detail, R.id.area_spinner, "All");
		assertEquals(List.of("Budi Santoso", "Rudi Hartono"), column(detail, 1));
		scope(detail, "Jawa Barat", "Bandung Raya", "Depo Bandung Timur", "Budi Santoso");
		select(detail, R.id.region_spinner, "Jawa Timur");
		// The detail report is empty for a region with no plans approved today.
		assertEquals(List.of(), column(detail, 1));
		scope(detail, "Jawa Timur", "Surabaya Raya", "Depo Surabaya Utara", "Joko Susilo");
		select(detail, R.id.region_spinner, "All");
		assertEquals(List.of("Budi Santoso", "Rudi Hartono"), column(detail, 1));
		// While offline, a new pick empties the report.
		StandInServer.offline = true;
		try {
			select(summary, R.id.region_spinner, "Jawa Barat");
			assertEquals(List.of(), column(summary, 0));
			select(detail, R.id.region_spinner, "Jawa Barat");
			assertEquals(List.of(), column(detail, 1));
		} finally {
			StandInServer.offline = false;
		}
	}

	/** A plan of user for today (Siti Aminah: RR), approved by dm1. */
	private void approvedToday(String user) throws Exception {
		// Every caller logs in with the same password, so a user with another password cannot be
		// used here.
		LoginInfo spv = login(user, "Spvdist123");
		plan(spv, System.currentTimeMillis(), "In_Progress_Manager");
		// Gson gives an untyped list of maps with numbers as Double, so the id is read through
		// Number.longValue.
		List<Map<String, Object>> plans = Util.getGson().fromJson(postForm(spv.session, "rest/workplan/supervisor/list"), List.class);
		// The first listed plan is taken as the one just posted.
		assertSuccess(postForm(login("dm1", "Depo1234").session, "rest/workplan/manager/Approve", "id", ((Number) plans.get(0).get("id")).longValue()));
	}

	/** spv1's approved plan for today (Siti Aminah: RR, MV, C), with a route riding and a coaching done; logged in as spv1. */
	private void plannedAndPartlyDoneToday() throws Exception {
		LoginInfo spv = login("spv1", "Spvdist123");
		// Plans RR, MV and C for today.
		plan(spv, System.currentTimeMillis(), "In_Progress_Manager", true, true, true);
		List<Map<String, Object>> plans = Util.getGson().fromJson(postForm(spv.session, "rest/workplan/supervisor/list"), List.class);
		long id = ((Number) plans.get(0).get("id")).longValue();
		assertSuccess(postForm(login("dm1", "Depo1234").session, "rest/workplan/manager/Approve", "id", id));
		// Logs in as spv1 again because the dm1 login switched the session.
		spv = login("spv1", "Spvdist123");
		// One pre route answer for preseller 100 and one coaching are done, with no market visit,
		// so the counts read 1/1, 0/1 and 1/1.
		assertSuccess(post(spv.session, "rest/preRouteAnswer", "[{\"preRoute\":{\"routeRiding\":{\"presellerId\":100}}}]"));
		assertSuccess(post(spv.session, "rest/coaching", "{\"presellerId\":100,\"coachingTopic\":\"Display\"}"));
	}

	private TableLayout report(Activity screen) {
		// Waits for the dialog shown while regions load to close before viewing the range.
		waitUntil("regions", () -> !ShadowDialog.getLatestDialog().isShowing());
		click(screen, R.id.btn_view_range);
		TableLayout table = screen.findViewById(R.id.tb_report);
		// Two children: the header and one data row.
		waitUntil("the report", () -> table.getChildCount() == 2);
		screenshot(screen);
		return table;
	}

	// ---- data posted to the stand-in as the app posts it

	private void plan(LoginInfo spv, long when, String status) throws Exception {
		// By default only route riding is planned.
		plan(spv, when, status, true, false, false);
	}

	private void plan(LoginInfo spv, long when, String status, boolean rr, boolean mv, boolean c) throws Exception {
		// The booleans join the string as true or false; there is one activity, for preseller 100,
		// at order 0.
		String json = "{\"scheduledAt\":" + when + ",\"workplanActivities\":[{\"preseller\":{\"id\":100,\"name\":\"Siti Aminah\"},"
				+ "\"routeRiding\":" + rr + ",\"marketVisit\":" + mv + ",\"coaching\":" + c + ",\"order\":0}]}";
		// The status is posted as its own field next to the plan JSON.
		assertSuccess(postForm(spv.session, "rest/workplan/supervisor/add", "json", json, "workplanStatus", status));
	}

	// ---- screens

	/** The plan cards once the list has loaded. */
	private List<View> cards(WorkingPlanListActivity list) {
		RecyclerView rv = list.findViewById(R.id.rv_working_plan);
		// The adapter is set once the list has loaded.
		waitUntil("the plan list", () -> rv.getAdapter() != null);
		screenshot(list);
		List<View> out = new ArrayList<>();
		// Only laid-out children are read, so only cards on screen count.
		for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
		return out;
	}

	private <T extends Activity> T open(WorkingPlanListActivity list, Class<T> screen) {
		cards(list).get(0).performClick();
		return follow(list, screen);
	}

	/** The RR/MV/C boxes, three per preseller. */
	private static List<CheckBox> boxes(Activity screen) {
		List<CheckBox> out = new ArrayList<>();
		ViewGroup holder = screen.findViewById(R.id.ll_holder);
		for (int i = 0; i < holder.getChildCount(); i++) {
			// Plain text children such as the recommendation are skipped; any other child of a row
			// must be a CheckBox, or the cast fails.
			if (!(holder.getChildAt(i) instanceof ViewGroup)) continue;
			ViewGroup row = (ViewGroup) holder.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) out.add((CheckBox) row.getChildAt(j));
		}
		return out;
	}

	/** Picks region, area, depot and supervisor in turn. */
	private void scope(Activity screen, String... names) {
		int[] spinners = {R.id.region_spinner, R.id.area_spinner, R.id.depo_spinner, R.id.spv_spinner};
		// Fewer names set fewer spinners, from region down; more than four would overrun the
		// array.
		for (int i = 0; i < names.length; i++) select(screen, spinners[i], names[i]);
	}

	/** Picks item once the spinner lists it, and waits for what the pick loads. */
	private void select(Activity screen, int spinner, String item) {
		Spinner s = screen.findViewById(spinner);
		// Waits until loading has stopped and the item is listed, since a spinner's items come
		// after the pick above it.
		waitUntil(item, () -> !loading() && indexOf(s, item) >= 0);
		s.setSelection(indexOf(s, item));
		idle();
		waitUntil("the lists", () -> !loading());
	}

	private static int indexOf(Spinner s, String item) {
		// Compares with equals, so items must be strings equal to the name; returns -1 when the
		// name is absent.
		for (int i = 0; i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) return i;
		return -1;
	}

	/** Views the report and returns column col of its rows. */
	private List<String> column(Activity screen, int col) {
		click(screen, R.id.btn_view_range);
		waitUntil("the report", () -> !loading());
		screenshot(screen);
		TableLayout table = screen.findViewById(R.id.tb_report);
		List<String> out = new ArrayList<>();
		// Starts at row 1 to skip the header, so a table with only the header gives an empty list.
		for (int i = 1; i < table.getChildCount(); i++) out.add(cell(table, i, col).getText().toString());
		return out;
	}

	private static TextView cell(TableLayout table, int row, int col) {
		return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(col);
	}

	private static List<String> texts(TableLayout table, int row, int from) {
		List<String> out = new ArrayList<>();
		TableRow r = (TableRow) table.getChildAt(row);
		// Reads the row's cells from index from to the end.
		for (int i = from; i < r.getChildCount(); i++) out.add(((TextView) r.getChildAt(i)).getText().toString());
		return out;
	}
}
