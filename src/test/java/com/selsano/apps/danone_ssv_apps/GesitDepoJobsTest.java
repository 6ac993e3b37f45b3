package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.EveningBriefingActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoMenuActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoReportActivitiesActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoReportActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoReportDetailActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.MorningBriefingActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.WallboardMonitoringActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Random;

/** Gesit depo: morning and evening briefing, wallboard monitoring and the depot report, from the main menu. */
public class GesitDepoJobsTest extends AppTestBase {

	@Before
	public void devices() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	private LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	private GesitDepoMenuActivity menu(String user, String password) throws Exception {
		login(user, password);
		FrontActivity front = launch(FrontActivity.class);
		click(front, R.id.cv_gesit_depo);
		return follow(front, GesitDepoMenuActivity.class);
	}

	private <T extends Activity> T open(String user, String password, int card, Class<T> type) throws Exception {
		GesitDepoMenuActivity menu = menu(user, password);
		click(menu, card);
		return follow(menu, type);
	}

	/** Acts as the camera: writes a photo where the capture intent asked and returns RESULT_OK. */
	private void takePhoto(Activity activity) throws Exception {
		click(activity, R.id.btn_camera);
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		Uri uri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
		Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 160; x++) {
				bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), x, y));
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		idle();
	}

	private void locate(Activity activity) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-6.9147);
		location.setLongitude(107.6098);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(location);
		waitUntil("the location", () -> ((TextView) activity.findViewById(R.id.latitude)).getText().toString().contains("-6.9147"));
	}

	private void startTime(Activity activity, int hour, int minute) {
		click(activity, R.id.ed_jam_mulai);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void startTimeNow(Activity activity) {
		Calendar now = Calendar.getInstance();
		startTime(activity, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	private void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Submits, confirms, and returns the server's message from the success dialog (whose OK goes back to the menu). */
	private String submit(Activity activity) {
		click(activity, R.id.btn_submit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) done.findViewById(android.R.id.message)).getText().toString();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(GesitDepoMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return message;
	}

	private String submitWallboard(String user, String password, String notes) throws Exception {
		WallboardMonitoringActivity wm = open(user, password, R.id.cv_wallboard_monitoring, WallboardMonitoringActivity.class);
		type(wm, R.id.ed_notes, notes);
		takePhoto(wm);
		locate(wm);
		screenshot(wm);
		return submit(wm);
	}

	@Test
	public void morningBriefing() throws Exception {
		MorningBriefingActivity mb = open("spv1", "Spvdist123", R.id.cv_morning_briefing, MorningBriefingActivity.class);
		type(mb, R.id.ed_jumlah_pss, "4");
		startTimeNow(mb);
		type(mb, R.id.ed_notes, "Target hari ini");
		takePhoto(mb);
		takePhoto(mb);
		Gallery gallery = mb.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 1, 1);
		click(mb, R.id.rotate_button);
		click(mb, R.id.delete_button);
		assertEquals(1, gallery.getAdapter().getCount());
		locate(mb);
		screenshot(mb);
		assertEquals("Morning briefing berhasil dikirim", submit(mb));
	}

	@Test
	public void eveningBriefingShowsTappedPhoto() throws Exception {
		EveningBriefingActivity eb = open("aqua1", "Spvaqua123", R.id.cv_evening_briefing, EveningBriefingActivity.class);
		type(eb, R.id.ed_jumlah_pss, "3");
		startTimeNow(eb);
		type(eb, R.id.ed_notes, "Evaluasi sore");
		takePhoto(eb);
		((Gallery) eb.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
		assertNotNull(((ImageView) eb.findViewById(R.id.capturedImage)).getDrawable());
		click(eb, R.id.sw_briefing_pagi);
		locate(eb);
		screenshot(eb);
		assertEquals("Evening briefing berhasil dikirim", submit(eb));
	}

	@Test
	public void wallboardMonitoring() throws Exception {
		assertEquals("Wallboard monitoring berhasil dikirim", submitWallboard("spv2", "Spvdist123", "Wallboard rapi"));
	}

	@Test
	public void depotReportToDetailPhoto() throws Exception {
		String notes = "Wallboard Surabaya " + System.nanoTime();
		submitWallboard("spv3", "Spvdist123", notes);
		GesitDepoReportActivity report = open("report1", "Report123", R.id.cv_report, GesitDepoReportActivity.class);
		select(report, R.id.region_spinner, 2);
		select(report, R.id.area_spinner, 1);
		select(report, R.id.depo_spinner, 1);
		click(report, R.id.btn_view_range);
		RecyclerView rows = report.findViewById(R.id.rv_supervisor);
		waitUntil("the report rows", () -> rows.getAdapter() != null);
		View row = firstRow(report, rows);
		assertEquals("Joko Susilo", ((TextView) row.findViewById(R.id.tv_supervisor)).getText().toString());
		assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.tv_wallboard_monitoring)).getText().toString()) >= 1);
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
		assertEquals("Joko Susilo", ((TextView) detail.findViewById(R.id.tv_supervisor)).getText().toString());
		assertEquals("Depo Surabaya Utara", ((TextView) detail.findViewById(R.id.tv_depo)).getText().toString());
		View photo = detail.findViewById(R.id.em_photo_1);
		assertEquals(View.VISIBLE, photo.getVisibility());
		photo.performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		ImageView big = (ImageView) ((android.view.ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		// Picasso batches its results on a delay of the (paused) clock: let the clock run.
		waitUntil("the photo from the server", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return big.getDrawable() != null;
		});
		screenshot(detail);
	}

	@Test
	public void briefingChecksPhotoAndTime() throws Exception {
		MorningBriefingActivity mb = open("aqua2", "Spvaqua123", R.id.cv_morning_briefing, MorningBriefingActivity.class);
		type(mb, R.id.ed_jumlah_pss, "2");
		startTime(mb, 23, 59);
		type(mb, R.id.ed_notes, "Briefing");
		click(mb, R.id.btn_submit);
		assertEquals("Minimal 1 photo yang dapat dikirimkan", ShadowToast.getTextOfLatestToast());
		takePhoto(mb);
		click(mb, R.id.btn_submit);
		assertEquals("Waktu mulai yang dimasukkan tidak sesuai.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nonSupervisorHasNoAccess() throws Exception {
		GesitDepoMenuActivity menu = menu("dm1", "Depo1234");
		for (int card : new int[]{R.id.cv_morning_briefing, R.id.cv_evening_briefing, R.id.cv_wallboard_monitoring}) {
			ShadowToast.reset();
			click(menu, card);
			assertEquals("Anda tidak memiliki akses", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	private void select(Activity activity, int id, int position) {
		Spinner spinner = activity.findViewById(id);
		waitUntil("choices in " + activity.getResources().getResourceEntryName(id), () -> spinner.getAdapter().getCount() > position);
		spinner.setSelection(position);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
		idle();
	}

	/** The screenshot lays the screen out, which makes the list bind its rows. */
	private View firstRow(Activity activity, RecyclerView list) {
		screenshot(activity);
		return list.getChildAt(0);
	}
}
