/*
 * Shows survey statistics for a chosen date range in tables. Two buttons open date pickers that
 * write the startDate and endDate fields through one shared Calendar. The view button and every
 * onResume call getData, which starts one or two AsyncTasks. Each task reads those dates on a
 * background thread, fetches JSON from a URL that RestUtil builds, and parses it with Gson on the
 * main thread. The resulting DTO lists are drawn by rebuilding a TableLayout: preseller stats as a
 * daily or a summary table, and supervisor coaching counts in a second table, where tapping a name
 * opens a detail screen for that row.
 */
package com.selsano.apps.danone_ssv_apps.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.coaching.CoachingSupervisorActivity;
import com.selsano.apps.danone_ssv_apps.dto.CoachingSupervisorStatDTO;
import com.selsano.apps.danone_ssv_apps.dto.SurveyStatDTO;
import com.selsano.apps.danone_ssv_apps.dto.SurveyStatDailyDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SurveyActivityNew extends AppCompatActivity {
	private static final String TAG = SurveyActivityNew.class.toString();
	/**
	 * DF gives the compact yyyyMMdd form sent to the server, and PDF the day-first form shown on
	 * the buttons. Both format the same startDate and endDate fields.
	 */
	private static final SimpleDateFormat DF = new SimpleDateFormat("yyyyMMdd");
	private static final SimpleDateFormat PDF = new SimpleDateFormat("dd-MM-yyyy");
	Button surveyStartBtn;
	Button surveyEndBtn;
	Date startDate;
	Date endDate;
	/**
	 * Both pickers reuse this one Calendar. Each button loads its own date into it before opening
	 * a dialog, and each listener changes only year, month and day, so a picked date keeps the
	 * time of day its field already had.
	 */
	Calendar calendar;

	private RestUtil restUtil = null;

	private TextView tvPresaller;
	private TextView tvSupervisor;

	/**
	 * Runs when the user confirms the start picker. It updates startDate and the button label but
	 * fetches nothing until getData runs again.
	 */
	private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker datePicker,
		                      final int year,
		                      final int month,
		                      final int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DATE, dayOfMonth);
			startDate = calendar.getTime();

			surveyStartBtn.setText(PDF.format(startDate));
		}
	};

	/**
	 * Same as the start listener, for endDate and the end button.
	 */
	private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker datePicker,
		                      final int year,
		                      final int month,
		                      final int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DATE, dayOfMonth);
			endDate = calendar.getTime();

			surveyEndBtn.setText(PDF.format(endDate));
		}
	};

	private String userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_new);

		final Toolbar toolbar = findViewById(R.id.survey_app_bar);
		TextView toolbarTitle = findViewById(R.id.app_title);
		
		setSupportActionBar(toolbar);
		toolbarTitle.setText(R.string.survey);



		// Both dates start as the same instant, so the first fetch asks for a single day and
		// GetSurveyInfoTask draws the daily table. HOUR is the 12-hour field, so only the hour
		// within the current half of the day is cleared, and minutes, seconds and milliseconds
		// stay as they were.
		calendar = GregorianCalendar.getInstance();
		calendar.set(Calendar.HOUR, 0);
		startDate = calendar.getTime();
		endDate = calendar.getTime();

		restUtil = new RestUtil(this);

		tvPresaller = findViewById(R.id.tv_preseller);
		tvSupervisor = findViewById(R.id.tv_supervisor);

		// This userType comes from the application object and only steers getData. The tasks read
		// their own user class from preferences.
		userType = DanoneSSVApp.getApplication(this).getUserClass();

		surveyStartBtn = findViewById(R.id.btn_survey_start);
		surveyStartBtn.setOnClickListener(v -> {
			// Loading startDate first makes the dialog open on the current choice, not on whatever
			// the other picker left in the calendar.
			calendar.setTime(startDate);
			new DatePickerDialog(SurveyActivityNew.this, onStartDateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE)).show();
		});
		surveyStartBtn.setText(PDF.format(startDate));

		surveyEndBtn = findViewById(R.id.btn_survey_end);
		surveyEndBtn.setOnClickListener(v -> {
			calendar.setTime(endDate);
			new DatePickerDialog(SurveyActivityNew.this, onEndDateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE)).show();
		});
		surveyEndBtn.setText(PDF.format(endDate));

		Button viewBtn = findViewById(R.id.btn_view_range);
		viewBtn.setOnClickListener(v -> {
			getData();
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is the first load, and each return to
		// the screen fetches again with the current range.
		getData();
	}

	/**
	 * A user class containing SupervisorDistributor gets only the preseller table, and every other
	 * class also gets the supervisor table. Each call starts new tasks, so repeated taps queue
	 * several requests, and each table ends up showing whichever reply is handled last.
	 */
	public void getData(){
			if (userType.contains("SupervisorDistributor"))
				new GetSurveyInfoTask().execute();
			else {
				new GetSurveyInfoTask().execute();
				new GetSurveyInfoSupervisorTask().execute();
			}
	}

	/**
	 * Rebuilds the supervisor table: a header of name and C, then one row per DTO. Each row has a
	 * blue underlined name that opens CoachingSupervisorActivity, and that supervisor's total
	 * coaching count.
	 */
	private void showStatTableSupevisor(List<CoachingSupervisorStatDTO> dtoList) {
		TableLayout tblLayout = findViewById(R.id.stat_table_supervisor);
		tblLayout.removeAllViews();

		TableRow row = new TableRow(this);

		TextView textView = new TextView(this);
		textView.setText(R.string.nama);
		textView.setTextSize(16);
		row.addView(textView);

		textView = new TextView(this);
		textView.setText("C");
		textView.setTextSize(16);
		row.addView(textView);

		tblLayout.addView(row);

		// A null list (a failed request) still leaves the header row in place.
		if (dtoList == null) return;
		for (CoachingSupervisorStatDTO dto : dtoList) {
			Log.d(TAG, "showStatTableSupevisor: name "+dto.getSupervisorName());
			row = new TableRow(this);

			textView = new TextView(this);
			textView.setText(dto.getSupervisorName());
			textView.setTextColor(Color.BLUE);
			textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// The lambda captures this row's dto, so each name opens its own supervisor.
			textView.setOnClickListener(v -> {
				Intent intent = new Intent(SurveyActivityNew.this, CoachingSupervisorActivity.class);
				intent.putExtra("supervisorId", dto.getSupervisorId());
				intent.putExtra("supervisorName", dto.getSupervisorName());

				startActivity(intent);
			});

			row.addView(textView);

			textView = new TextView(this);
			textView.setText(String.valueOf(dto.getTotalCoaching()));
			row.addView(textView);

			tblLayout.addView(row);
		}
	}

	/**
	 * Fills the same stat_table as showStatTable. removeAllViews clears whichever table was drawn
	 * before, so the two never show together.
	 */
	protected void showDailyStatTable(List<SurveyStatDailyDTO> dtoList) {
		TableLayout tblLayout = findViewById(R.id.stat_table);
		tblLayout.removeAllViews();

		TableRow row = new TableRow(this);

		TextView textView = new TextView(this);
		textView.setText(R.string.nama);
		textView.setTextSize(16);
		row.addView(textView);

		textView = new TextView(this);
		textView.setText("Pre");
		textView.setTextSize(16);
		row.addView(textView);

		textView = new TextView(this);
		textView.setText("On");
		textView.setTextSize(16);
		row.addView(textView);

		textView = new TextView(this);
		textView.setText("Post");
		textView.setTextSize(16);
		row.addView(textView);

		textView = new TextView(this);
		textView.setText("MV");
		textView.setTextSize(16);
		row.addView(textView);

		textView = new TextView(this);
		textView.setText("C");
		textView.setTextSize(16);
		row.addView(textView);

		tblLayout.addView(row);

		if (dtoList != null) {
			for (SurveyStatDailyDTO dto : dtoList) {
				row = new TableRow(this);

				textView = new TextView(this);
				textView.setText(dto.getPresellerName());
				textView.setTextColor(Color.BLUE);
				textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				textView.setOnClickListener(v -> {
					Intent intent = new Intent(this, com.selsano.apps.danone_ssv_apps.activity.MainActivity.class);
					intent.putExtra("presellerId", dto.getPresellerId());
					intent.putExtra("presellerName", dto.getPresellerName());

					startActivity(intent);
				});

				row.addView(textView);

				textView = new TextView(this);
				// Pre, Post and C show a check mark when done and a dash otherwise.
				textView.setText(dto.isPreDone() ? "\u2714" : "-");
				row.addView(textView);

				textView = new TextView(this);
				// Routes are shown against a fixed 10, e.g. totalRoutes 3 shows as 3/10. Visits
				// below use a fixed 5 in the same way.
				textView.setText(String.valueOf(dto.getTotalRoutes()) + "/10");
				row.addView(textView);

				textView = new TextView(this);
				textView.setText(dto.isPostDone() ? "\u2714" : "-");
				row.addView(textView);

				textView = new TextView(this);
				textView.setText(String.valueOf(dto.getTotalVisits()) + "/5");
				row.addView(textView);

				textView = new TextView(this);
				textView.setText(dto.isCoachingDone() ? "\u2714" : "-");
				row.addView(textView);

				tblLayout.addView(row);
			}
		}
	}

	/**
	 * Summary table for a multi-day range: per preseller, the route riding, market visit and
	 * coaching counts, with the same clickable name as the daily table.
	 */
	protected void showStatTable(List<SurveyStatDTO> dtoList) {
		TableLayout tblLayout = findViewById(R.id.stat_table);
		tblLayout.removeAllViews();

		TableRow row = new TableRow(this);

		TextView textView = new TextView(this);
		textView.setText(R.string.nama);
		textView.setTextSize(16);
		row.addView(textView);

		textView = new TextView(this);
		textView.setText(R.string.rr);
		textView.setTextSize(16);
		row.addView(textView);

		textView = new TextView(this);
		textView.setText(R.string.mv);
		textView.setTextSize(16);
		row.addView(textView);

		textView = new TextView(this);
		textView.setText("C");
		textView.setTextSize(16);
		row.addView(textView);

		tblLayout.addView(row);

		// As in showDailyStatTable, a null list still leaves the header row in place.
		if (dtoList == null) return;
		for (SurveyStatDTO dto : dtoList) {
			row = new TableRow(this);

			textView = new TextView(this);
			textView.setText(dto.getPresellerName());
			textView.setTextColor(Color.BLUE);
			textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			textView.setOnClickListener(v -> {
				Intent intent = new Intent(SurveyActivityNew.this, com.selsano.apps.danone_ssv_apps.activity.MainActivity.class);
				intent.putExtra("presellerId", dto.getPresellerId());
				intent.putExtra("presellerName", dto.getPresellerName());

				startActivity(intent);
			});

			row.addView(textView);

			textView = new TextView(this);
			// Appending an empty string turns the count into text. Passing an int to setText
			// directly would be read as a string resource id.
			textView.setText(dto.getRouteRidingCount() + "");
			row.addView(textView);

			textView = new TextView(this);
			textView.setText(dto.getMarketVisitCount() + "");
			row.addView(textView);

			textView = new TextView(this);
			textView.setText(dto.getCoachingCount() + "");
			row.addView(textView);

			tblLayout.addView(row);
		}
	}

	/**
	 * Fetches coaching counts per supervisor for the current range and draws them in the
	 * supervisor table.
	 */
	private class GetSurveyInfoSupervisorTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			try {
				// The dialog is cancelable, but cancelling it only closes the dialog; the request
				// keeps running.
				pDialog = ProgressDialog
						.show(SurveyActivityNew.this, "Loading Survey Data", "Please wait..", false,
								true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(Void... voids) {
			Log.d(TAG, "doInBackground: start get survey data from server");

			SharedPreferences prefs = DanoneSSVApp.getApplication(SurveyActivityNew.this).getPreferences();
			Long userCode = prefs.getLong("USERID", 0);
			String userType = prefs.getString("USER_CLASS", "");

			// The dates are read from the fields when the task runs, not when it was queued, and
			// are sent as yyyyMMdd strings.
			String startDateStr = DF.format(startDate);
			String endDateStr = DF.format(endDate);

			Activity activity = SurveyActivityNew.this;

			String supervisorServiceUrl = null;
			try {
				supervisorServiceUrl = restUtil.getSurveyInfoSupervisor(startDateStr, endDateStr);
				Log.d(TAG, "doInBackground: url" + supervisorServiceUrl);
				return Util.getDataAsString(supervisorServiceUrl, activity);

			} catch (IllegalAccessException illegalEx) {
				Util.handleIllegalAccess(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception falls back to an empty JSON array, and a failed request comes back as an
			// empty reply. Either way onPostExecute shows only the header row.
			return "[]";
		}

		@Override
		protected void onPostExecute(String s) {
			// If the activity is closing, the reply is dropped before any dialog or view is
			// touched.
			if (isFinishing() || isDestroyed()) return;
			pDialog.dismiss();
			Log.d(TAG, "onPostExecute json: " + s);
				// Gson parses the reply into a list. The empty-array fallback gives an empty list,
				// and so only the header row.
				List<CoachingSupervisorStatDTO>  dtoListSupervisor = Util.getGson().fromJson(s, new TypeToken<ArrayList<CoachingSupervisorStatDTO>>() {
				}.getType());
				tvSupervisor.setVisibility(View.VISIBLE);
				showStatTableSupevisor(dtoListSupervisor);
		}
	}

	/**
	 * Fetches preseller survey stats for the current range. The reply's shape depends on whether
	 * the range covers one day.
	 */
	private class GetSurveyInfoTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pDialog;
		// Whether the range that was asked for is a single day; the dates may change before the reply.
		private boolean daily;

		@Override
		protected void onPreExecute() {
			try {
				pDialog = ProgressDialog
						.show(SurveyActivityNew.this, "Loading Survey Data", "Please wait..", false,
								true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(Void... voids) {
			Log.d(TAG, "doInBackground: start get survey data from server");

			SharedPreferences prefs = DanoneSSVApp.getApplication(SurveyActivityNew.this).getPreferences();
			Long userCode = prefs.getLong("USERID", 0);
			String userType = prefs.getString("USER_CLASS", "");

			String startDateStr = DF.format(startDate);
			String endDateStr = DF.format(endDate);
			// Both pickers keep the time of day set in onCreate. Choosing the same day twice
			// therefore makes the two instants equal and daily true, while any two different days
			// make it false. Setting it alongside the URL dates lets onPostExecute parse the shape
			// the server was asked for.
			daily = startDate.getTime() == endDate.getTime();

			Activity activity = SurveyActivityNew.this;

			String serviceUrl = null;
			try {
				// A user class ending in SupervisorAqua uses the Aqua endpoint, and all others use
				// the general one. Both get the user id, which is 0 when no USERID is stored.
				if (userType.endsWith("SupervisorAqua"))
					serviceUrl = restUtil.getSurveyInfoSpvAqua(userCode, startDateStr, endDateStr);
				else
					serviceUrl = restUtil.getSurveyInfoSpv(userCode, startDateStr, endDateStr);

				return Util.getDataAsString(serviceUrl, activity);

			} catch (IllegalAccessException illegalEx) {
				Util.handleIllegalAccess(activity);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only after an IllegalAccessException or IOException. The empty array makes
			// onPostExecute draw the header row alone.
			return "[]";
		}

		@Override
		protected void onPostExecute(String s) {
			if (isFinishing() || isDestroyed()) return;
			pDialog.dismiss();
			Log.d(TAG, "onPostExecute json: " + s);
			// a single-day range gets the daily table, a longer range the summary table, as asked
			if (daily) {
				List<SurveyStatDailyDTO>  dtoList = Util.getGson().fromJson(s, new TypeToken<ArrayList<SurveyStatDailyDTO>>() {
				}.getType());
				showDailyStatTable(dtoList);
				tvPresaller.setVisibility(View.VISIBLE);
			} else {
				List<SurveyStatDTO> dtoList = Util.getGson().fromJson(s, new TypeToken<ArrayList<SurveyStatDTO>>() {
				}.getType());
				showStatTable(dtoList);
				tvPresaller.setVisibility(View.VISIBLE);
			}
		}
	}


}
