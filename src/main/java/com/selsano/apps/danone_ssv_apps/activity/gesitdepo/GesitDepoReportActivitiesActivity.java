/*
 * Loads a supervisor activity report for a date range and lists its rows. onCreate sets both dates
 * to today, or to values passed in the intent extras along with the optional spvAquaId and
 * spvDistId. It then wires the date pickers and the submit button and fetches once straight away.
 * Each GetDataReport run builds its query from the current dates and ids, fetches JSON off the
 * main thread, and fills the header text views and the RecyclerView. The pickers write startDate
 * and endDate through the shared calendar, and the next fetch reads those fields.
 */
package com.selsano.apps.danone_ssv_apps.activity.gesitdepo;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.adapter.GesitDepoAcitivityAdapter;
import com.selsano.apps.danone_ssv_apps.dto.GesitDepoReportActivityDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class GesitDepoReportActivitiesActivity extends AppCompatActivity {
    private static String TAG = GesitDepoReportActivitiesActivity.class.getSimpleName();

    /**
     * Shared by onCreate and both pickers; each picker click resets it to startDate before the
     * dialog opens.
     */
    private Calendar calendar;
    /**
     * DF formats dates for the query string and PDF formats them for display; the two use
     * different field orders.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat PDF = new SimpleDateFormat("dd-MM-yyyy");
    private static final DecimalFormat NF = new DecimalFormat("#,###.##");

    private Date startDate;
    private Date endDate;
    /**
     * Zero means the id is not set: it is left out of the query and ignored when choosing which
     * supervisor name to show.
     */
    private Long spvAquaId = 0L;
    private Long spvDistId = 0L;

    private EditText edStartDate;
    private EditText edEndDate;

    private TextView tvSupervisor;
    private TextView tvRegion;
    private TextView tvArea;
    private Button btnSubmit;

    private TextView tvDepo;

    private RecyclerView recyclerView;
    private GesitDepoAcitivityAdapter acitivityAdapter;

    private RestUtil restUtil;

    /**
     * Only the date fields change, so the picked date keeps calendar's time of day; only the day
     * part is ever formatted, so that time never reaches the query or the screen.
     */
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            startDate = calendar.getTime();

            edStartDate.setText(PDF.format(startDate));
        }
    };

    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            endDate = calendar.getTime();

            edEndDate.setText(PDF.format(endDate));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesit_depo_activities);
        TextView tvTitle = findViewById(R.id.app_title);
        tvTitle.setText(R.string.gesit_depo_report);

        edStartDate = findViewById(R.id.ed_date_start);
        edEndDate = findViewById(R.id.ed_date_end);
        tvSupervisor = findViewById(R.id.tv_supervisor);
        tvDepo = findViewById(R.id.tv_depo);
        tvArea = findViewById(R.id.tv_area);
        tvRegion = findViewById(R.id.tv_region);
        btnSubmit = findViewById(R.id.btn_submit);
        recyclerView = findViewById(R.id.rv_data);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only the day part of these dates is ever formatted, so the time fields left here do not
        // reach the query.
        calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        startDate = calendar.getTime();
        endDate = calendar.getTime();
        restUtil = new RestUtil(this);

        //get extra params
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Extras replace today's dates, and a missing endDate falls back to startDate after it
            // has been replaced; for example, passing only startDate makes both ends of the range
            // that same day.
            startDate = new Date(extra.getLong("startDate", startDate.getTime()));
            endDate = new Date(extra.getLong("endDate", startDate.getTime()));
            spvAquaId = extra.getLong("spvAquaId", 0);
            spvDistId = extra.getLong("spvDistId", 0);
        }

        edStartDate.setOnClickListener(
                view -> {
                    calendar.setTime(startDate);
                    new DatePickerDialog(GesitDepoReportActivitiesActivity.this, onStartDateSetListener, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
        );

        edStartDate.setText(PDF.format(startDate));

        edEndDate.setOnClickListener(
                view -> {
                    calendar.setTime(startDate);
                    new DatePickerDialog(GesitDepoReportActivitiesActivity.this, onEndDateSetListener, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
        );

        edEndDate.setText(PDF.format(endDate));

        // Each tap queues a new task that reads startDate and endDate as they are at that moment.
        btnSubmit.setOnClickListener(view -> {
            new GetDataReport().execute();
        });

        // The first load runs at once with today's range or the range passed in.
        new GetDataReport().execute();
    }

    private class GetDataReport extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        /**
         * These initializers run when the task is constructed on the main thread, so the query
         * captures the dates as they are at the tap, not when the request runs.
         */
        String startDateStr = DF.format(startDate);
        String endDateStr = DF.format(endDate);

        /**
         * The base query always has both dates, and onPreExecute appends each id only when it is
         * positive: spvAquaId 5 with spvDistId 0 adds "&spvAquaId=5" and nothing for spvDistId.
         */
        String params ="startDate=" + startDateStr + "&endDate=" + endDateStr;
        @Override
        protected void onPreExecute() {
            //set params
            if (spvAquaId > 0) {
                params = params + "&spvAquaId=" + String.valueOf(spvAquaId);
            }

            if (spvDistId > 0) {
                params = params + "&spvDistId=" + String.valueOf(spvDistId);
            }

            try {
                // The last argument makes the dialog cancelable; cancelling it only closes the
                // dialog, not the request.
                pDialog = ProgressDialog.show(GesitDepoReportActivitiesActivity.this, "Loading Report Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(final Void... voids) {
            // restUtil turns the query string into the full request URL.
            String url = restUtil.gesitDepoReportActivity(params);
            Log.d(TAG, "doInBackground: URL " + url);
            // A report is one object, so a failed request leaves an empty one.
            String json = "{}";
            GesitDepoReportActivitiesActivity activity = GesitDepoReportActivitiesActivity.this;
            try {
                json = Util.getDataAsString(url, activity);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Once the activity is finishing or destroyed, every update is skipped, including the
            // dismissal, so no view is touched after teardown.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute json: " + json);
            // For the "{}" left by a failed request, Gson returns an object with empty fields
            // rather than null, so the header and list below are still reset.
            GesitDepoReportActivityDTO reportActivityDTO = Util.getGson().fromJson(json, GesitDepoReportActivityDTO.class);
            if (reportActivityDTO != null) {

                // When both ids are set, the aqua supervisor's name is shown because it is written
                // second.
                if (spvDistId > 0) {
                    tvSupervisor.setText(reportActivityDTO.getSpvDistName());
                }
                if (spvAquaId > 0) {
                    tvSupervisor.setText(reportActivityDTO.getSpvAquaName());
                }

                tvDepo.setText(reportActivityDTO.getDepoName());
                tvArea.setText(reportActivityDTO.getAreaName());
                tvRegion.setText(reportActivityDTO.getRegionName());
                Log.d(TAG, "onPostExecute: spvDistId " + String.valueOf(spvDistId));
                Log.d(TAG, "onPostExecute: spvAquaId " + String.valueOf(spvAquaId));

                // An empty or missing list clears the rows of an earlier query.
                if (reportActivityDTO.getGesitDepoActivities() != null
                        && reportActivityDTO.getGesitDepoActivities().size() > 0) {
                    // A new adapter is built for each result instead of updating the old one, and
                    // both ids are passed to it.
                    acitivityAdapter = new GesitDepoAcitivityAdapter(reportActivityDTO.getGesitDepoActivities(),
                            spvAquaId,
                            spvDistId);
                    recyclerView.setAdapter(acitivityAdapter);
                    acitivityAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.setAdapter(null);
                }
            }
        }
    }
}
