/*
 * Exercises the gesit depo screens (morning and evening briefing, wallboard monitoring, and the
 * depot report) through GesitDepoMenuActivity. Before each test, devices() grants location
 * permissions, registers an activity that answers the camera intent, and enables the GPS provider.
 * Each form test then types its fields, picks a start time with startTime(), adds photos with
 * takePhoto(), and delivers a GPS fix with locate(). submit() then goes through the confirmation
 * and the server's success dialog. The report tests pick region, area and depo through select(),
 * then follow rows down to a day list, a detail screen and a photo popup that Picasso fills. The
 * server is not reset between these tests, so one test marks its notes with a unique value to find
 * its own entry.
 */
package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.EveningBriefingActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoMenuActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoReportActivitiesActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoReportActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoReportDetailActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.MorningBriefingActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.WallboardMonitoringActivity;
import com.selsano.apps.danone_ssv_apps.adapter.GesitDepoReportAdapter;
import com.selsano.apps.danone_ssv_apps.dto.GesitRepotDTO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import standin.StandInServer;

/** Gesit depo: morning and evening briefing, wallboard monitoring and the depot report, from the main menu. */
public class GesitDepoJobsTest extends AppTestBase {

	@Before
	public void devices() {
		allowCameraAndLocation();
		// Enabling GPS lets the screens' location requests reach the provider that locate() and
		// fakeGpsFixIsRefused feed with simulated fixes.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Logs in, then opens the gesit depo card on the main menu.
	 */
	private GesitDepoMenuActivity menu(String user, String password) throws Exception {
		login(user, password);
		return fromMainMenu(R.id.cv_gesit_depo, GesitDepoMenuActivity.class);
	}

	private <T extends Activity> T open(String user, String password, int card, Class<T> type) throws Exception {
		GesitDepoMenuActivity menu = menu(user, password);
		click(menu, card);
		return follow(menu, type);
	}

	/**
	 * The click opens a TimePickerDialog; the time is set on the picker and accepted with its
	 * positive button, as a user would.
	 */
	private void startTime(Activity activity, int hour, int minute) {
		click(activity, R.id.ed_jam_mulai);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * The current hour and minute make an accepted start time, while briefingChecksPhotoAndTime
	 * shows 23:59 being refused.
	 */
	private void startTimeNow(Activity activity) {
		Calendar now = Calendar.getInstance();
		startTime(activity, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	/** Submits, confirms, and returns the server's message from the success dialog (whose OK goes back to the menu). */
	private String submit(Activity activity) {
		click(activity, R.id.btn_submit);
		// The first positive press answers the confirmation; ok() then waits for the server's
		// result dialog, presses its OK and returns the message.
		press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
		String message = ok();
		// OK on the success dialog must have started the menu again.
		assertEquals(GesitDepoMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return message;
	}

	/**
	 * Every wallboard submit carries notes, one photo and a fix at fixed coordinates.
	 */
	private String submitWallboard(String user, String password, String notes) throws Exception {
		WallboardMonitoringActivity wm = open(user, password, R.id.cv_wallboard_monitoring, WallboardMonitoringActivity.class);
		type(wm, R.id.ed_notes, notes);
		takePhoto(wm, R.id.btn_camera);
		locate(wm, -6.9147, 107.6098);
		screenshot(wm);
		return submit(wm);
	}

	@Test
	public void fakeGpsFixIsRefused() throws Exception {
		WallboardMonitoringActivity wm = open("spv2", "Spvdist123", R.id.cv_wallboard_monitoring, WallboardMonitoringActivity.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-6.9147);
		fix.setLongitude(107.6098);
		fix.setTime(System.currentTimeMillis());
		// A mock-flagged fix must not be accepted: the screen warns and its latitude never shows
		// the fix's value.
		fix.setMock(true);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		String warning = wm.getString(R.string.warning_fake_gps_content);
		// The fix arrives through the main looper, so the test polls until the warning dialog
		// shows the expected text.
		waitUntil("fake GPS warning", () -> warning.equals(message(ShadowDialog.getLatestDialog())));
		assertFalse(text(wm, R.id.latitude).contains("-6.9147"));
	}

	@Test
	public void morningBriefing() throws Exception {
		MorningBriefingActivity mb = open("spv1", "Spvdist123", R.id.cv_morning_briefing, MorningBriefingActivity.class);
		type(mb, R.id.ed_jumlah_pss, "4");
		startTimeNow(mb);
		type(mb, R.id.ed_notes, "Target hari ini");
		takePhoto(mb, R.id.btn_camera);
		// Two photos are taken so the gallery test can select the second one (position 1), rotate
		// it and delete it, leaving a count of 1.
		takePhoto(mb, R.id.btn_camera);
		Gallery gallery = mb.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 1, 1);
		click(mb, R.id.rotate_button);
		// Rotating reloads the image through Picasso, which needs the clock advanced before the
		// view gets a drawable.
		showsPhoto("the rotated photo", mb.findViewById(R.id.capturedImage));
		click(mb, R.id.delete_button);
		assertEquals(1, gallery.getAdapter().getCount());
		locate(mb, -6.9147, 107.6098);
		screenshot(mb);
		assertEquals("Morning briefing berhasil dikirim", submit(mb));
	}

	@Test
	public void eveningBriefingShowsTappedPhoto() throws Exception {
		EveningBriefingActivity eb = open("aqua1", "Spvaqua123", R.id.cv_evening_briefing, EveningBriefingActivity.class);
		type(eb, R.id.ed_jumlah_pss, "3");
		startTimeNow(eb);
		type(eb, R.id.ed_notes, "Evaluasi sore");
		takePhoto(eb, R.id.btn_camera);
		((Gallery) eb.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
		assertNotNull(((ImageView) eb.findViewById(R.id.capturedImage)).getDrawable());
		click(eb, R.id.rotate_button);
		showsPhoto("the rotated photo", eb.findViewById(R.id.capturedImage));
		click(eb, R.id.sw_briefing_pagi);
		locate(eb, -6.9147, 107.6098);
		screenshot(eb);
		assertEquals("Evening briefing berhasil dikirim", submit(eb));
	}

	@Test
	public void wallboardMonitoring() throws Exception {
		assertEquals("Wallboard monitoring berhasil dikirim", submitWallboard("spv2", "Spvdist123", "Wallboard rapi"));
	}

	@Test
	public void depotReportToDetailPhoto() throws Exception {
		// The nanoTime suffix makes the notes unique, so the detail wait matches this test's
		// wallboard and not one stored earlier on the unreset server.
		String notes = "Wallboard Surabaya " + System.nanoTime();
		submitWallboard("spv3", "Spvdist123", notes);
		GesitDepoReportActivity report = open("report1", "Report123", R.id.cv_report, GesitDepoReportActivity.class);
		// Region 2, area 1 and depo 1 choose the depo of the supervisor who sent the wallboard;
		// each select waits for the list that the previous choice loads.
		select(report, R.id.region_spinner, 2);
		select(report, R.id.area_spinner, 1);
		select(report, R.id.depo_spinner, 1);
		click(report, R.id.btn_view_range);
		RecyclerView rows = report.findViewById(R.id.rv_supervisor);
		// The adapter stays null until the report arrives, and failures set it back to null (see
		// depotReportFiltersAndFailures).
		waitUntil("the report rows", () -> rows.getAdapter() != null);
		View row = firstRow(report, rows);
		assertEquals("Joko Susilo", text(row, R.id.tv_supervisor));
		// At least one, since earlier tests may have stored wallboards for the same supervisor.
		assertTrue(Integer.parseInt(text(row, R.id.tv_wallboard_monitoring)) >= 1);
		row.findViewById(R.id.ll_holder).performClick();
		GesitDepoReportActivitiesActivity days = follow(report, GesitDepoReportActivitiesActivity.class);
		RecyclerView dayRows = days.findViewById(R.id.rv_data);
		waitUntil("the day rows", () -> dayRows.getAdapter() != null);
		assertEquals(1, dayRows.getAdapter().getItemCount());
		View day = firstRow(days, dayRows);
		assertEquals(View.VISIBLE, day.findViewById(R.id.tv_wallboard_monitoring).getVisibility());
		day.findViewById(R.id.tv_wallboard_monitoring).performClick();
		GesitDepoReportDetailActivity detail = follow(days, GesitDepoReportDetailActivity.class);
		TextView comment = detail.findViewById(R.id.tv_comment_wm);
		waitUntil("the detail", () -> notes.contentEquals(comment.getText()));
		assertEquals("Joko Susilo", text(detail, R.id.tv_supervisor));
		assertEquals("Depo Surabaya Utara", text(detail, R.id.tv_depo));
		View photo = detail.findViewById(R.id.em_photo_1);
		assertEquals(View.VISIBLE, photo.getVisibility());
		photo.performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// The popup's content view holds the large image as its first child.
		ImageView big = (ImageView) ((android.view.ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		// Picasso batches its results on a delay of the (paused) clock: let the clock run.
		waitUntil("the photo from the server", () -> {
			// Each poll advances the paused clock by 250 ms so that Picasso's delayed batch can be
			// delivered.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return big.getDrawable() != null;
		});
		screenshot(detail);
		// A range without days (start a year after the end) lists no rows, not the previous ones
		click(days, R.id.ed_date_start);
		Calendar later = Calendar.getInstance();
		later.add(Calendar.YEAR, 1);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		click(days, R.id.btn_submit);
		// The list must be emptied (adapter null) rather than keep the rows of the previous
		// search.
		waitUntil("the day rows cleared", () -> dayRows.getAdapter() == null);
	}

	@Test
	public void depotReportFiltersAndFailures() throws Exception {
		GesitDepoReportActivity report = open("report1", "Report123", R.id.cv_report, GesitDepoReportActivity.class);
		RecyclerView rows = report.findViewById(R.id.rv_supervisor);
		// Joko Susilo's depo in Jawa Timur is picked, then the region is set back to All: all four supervisors are listed
		select(report, R.id.region_spinner, 2);
		select(report, R.id.area_spinner, 1);
		select(report, R.id.depo_spinner, 1);
		select(report, R.id.region_spinner, 0);
		click(report, R.id.btn_view_range);
		waitUntil("the report rows", () -> rows.getAdapter() != null);
		assertEquals(4, rows.getAdapter().getItemCount());
		// The server can't be reached: the old rows go, and the areas list only "All"
		StandInServer.offline = true;
		try {
			click(report, R.id.btn_view_range);
			waitUntil("the report", () -> !loading());
			// A failed report must drop the previous four rows and not leave them showing.
			assertNull(rows.getAdapter());
			select(report, R.id.region_spinner, 2);
			waitUntil("the areas", () -> !loading());
			// With no answer from the server, the area spinner keeps only its single "All" entry.
			assertEquals(1, ((Spinner) report.findViewById(R.id.area_spinner)).getAdapter().getCount());
		} finally {
			StandInServer.offline = false;
		}
		// An aqua supervisor's row shows the aqua supervisor's name
		GesitRepotDTO aqua = new GesitRepotDTO();
		aqua.setSpvDistId(0L);
		aqua.setSpvAquaName("Andi Pratama");
		rows.setAdapter(new GesitDepoReportAdapter(Collections.singletonList(aqua)));
		assertEquals("Andi Pratama", text(firstRow(report, rows), R.id.tv_supervisor));
	}

	@Test
	public void briefingChecksPhotoAndTime() throws Exception {
		MorningBriefingActivity mb = open("aqua2", "Spvaqua123", R.id.cv_morning_briefing, MorningBriefingActivity.class);
		type(mb, R.id.ed_jumlah_pss, "2");
		// 23:59 is refused, but only after the photo check: the first submit fails on the missing
		// photo.
		startTime(mb, 23, 59);
		type(mb, R.id.ed_notes, "Briefing");
		click(mb, R.id.btn_submit);
		assertEquals("Minimal 1 photo yang dapat dikirimkan", ShadowToast.getTextOfLatestToast());
		takePhoto(mb, R.id.btn_camera);
		click(mb, R.id.btn_submit);
		assertEquals("Waktu mulai yang dimasukkan tidak sesuai.", ShadowToast.getTextOfLatestToast());
		// No upload copy can be written (a folder holds each one's name): nothing is sent
		takePhoto(mb, R.id.btn_camera);
		File dir = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// For each photo, a directory is created under the name its "t"-prefixed upload copy would
		// take, so writing every copy fails.
		for (File photo : dir.listFiles()) assertTrue(new File(dir, "t" + photo.getName()).mkdir());
		startTimeNow(mb);
		locate(mb, -6.9147, 107.6098);
		click(mb, R.id.btn_submit);
		press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
		// The failure must end in a toast with no progress dialog left showing, and nothing is
		// sent.
		assertEquals(mb.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(loading());
	}

	@Test
	public void nonSupervisorHasNoAccess() throws Exception {
		GesitDepoMenuActivity menu = menu("dm1", "Depo1234");
		// A depot user gets the same no-access toast from each of the three form cards.
		for (int card : new int[]{R.id.cv_morning_briefing, R.id.cv_evening_briefing, R.id.cv_wallboard_monitoring}) {
			expectToast(menu, card, "Anda tidak memiliki akses");
		}
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	private void select(Activity activity, int id, int position) {
		Spinner spinner = activity.findViewById(id);
		// Waits until the spinner has an item at the position, since choices arrive from the
		// server after the previous selection.
		waitUntil("choices in " + activity.getResources().getResourceEntryName(id), () -> spinner.getAdapter().getCount() > position);
		spinner.setSelection(position);
		// The listener is called directly so the screen's reaction, such as loading the next
		// spinner's choices, runs within this call's idle().
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
		idle();
	}

	/** Picasso batches its results on a delay of the (paused) clock: lets the clock run until the view shows an image. */
	private void showsPhoto(String what, ImageView view) {
		waitUntil(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return view.getDrawable() != null;
		});
	}

	/** The screenshot lays the screen out, which makes the list bind its rows. */
	private View firstRow(Activity activity, RecyclerView list) {
		// Rows are bound only during layout, so the screenshot's measure and layout must run
		// before getChildAt(0) returns a row.
		screenshot(activity);
		return list.getChildAt(0);
	}
}
