/*
 * Shows a working plan report for a chosen date range, scoped by four linked drop-downs: region,
 * area, depot and supervisor. The region list is loaded when the screen opens. Choosing an entry
 * at one level starts a background task that fetches the next level for that id and refills its
 * adapter with "All" followed by the fetched names. Submit builds a query from the two dates and
 * the most specific level chosen, fetches JSON, parses it into DetailWorkPlanDTO items and draws
 * them as a table. One Calendar is shared by both date pickers, and the four id lists must stay in
 * step with their adapters.
 */
package com.selsano.apps.danone_ssv_apps.activity.workplan;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.AreaDTO;
import com.selsano.apps.danone_ssv_apps.dto.DepoDTO;
import com.selsano.apps.danone_ssv_apps.dto.DetailWorkPlanDTO;
import com.selsano.apps.danone_ssv_apps.dto.RegionDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorDistributorDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WorkingPlanReportDetailActivity extends AppCompatActivity {

    /**
     * DF gives the yyyy-MM-dd form sent in the report query. PDF gives the dd-MM-yyyy form shown
     * in the date fields and the table. Neither pattern has a time part, so the time of day of any
     * Date never reaches the screen or the query.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat PDF = new SimpleDateFormat("dd-MM-yyyy");
    private static final DecimalFormat NF = new DecimalFormat("#,###.##");
    private static String TAG = WorkingPlanReportDetailActivity.class.getSimpleName();
    /**
     * The three set calls replace the whole date, so only the time of day comes from whatever the
     * shared calendar last held. The result becomes startDate and is echoed into its field.
     */
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            startDate = calendar.getTime();
            edStartDate.setText(PDF.format(startDate));
        }
    };
    /**
     * Mirrors the start listener but writes endDate and its field. Since calendar is shared, a
     * pick here also leaves calendar on the end date until the next click handler loads another
     * value.
     */
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            endDate = calendar.getTime();
            edEndDate.setText(PDF.format(endDate));
        }
    };
    private EditText edStartDate, edEndDate;
    private Spinner regionSpinner, areaSpinner, depoSpinner, spvSpinner;
    private RestUtil restUtil;
    /**
     * Each list holds the fetched items in the order their names were added to the matching
     * adapter. Position 0 of every spinner is "All", so spinner position p (p > 0) maps to element
     * p - 1. Each task's onPostExecute replaces its list as a whole.
     */
    private List<RegionDTO> regions = new ArrayList<>();
    private List<AreaDTO> areas = new ArrayList<>();
    private List<DepoDTO> depos = new ArrayList<>();
    private List<SupervisorDistributorDTO> supervisors = new ArrayList<>();
    private ArrayAdapter<String> regionAdapter;
    private ArrayAdapter<String> areaAdapter;
    private ArrayAdapter<String> depoAdapter;
    private ArrayAdapter<String> spvAdapter;
    private Button btnSubmit, btnFilter;
    /**
     * Both are set once in onCreate and are appended as they are to the report query. spvType
     * already carries the leading "&" and trailing "=", so the supervisor id is appended straight
     * after it.
     */
    private String achievementType;
    private String spvType;
    /**
     * Read by the filter button to decide whether the next click hides or shows the panel.
     * hideFilter keeps it in step with the panel's visibility.
     */
    private boolean layoutStatus = true;
    private LinearLayout layoutFilter;
    /**
     * startDate and endDate always hold the values shown in the two fields. calendar is the
     * working copy used by onCreate, both click handlers and both listeners.
     */
    Date startDate, endDate;
    Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_plan_report_detail);
        final Toolbar toolbar = findViewById(R.id.report_app_bar);
        final TextView pageTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        pageTitle.setText(R.string.working_plan_report);


        edStartDate = findViewById(R.id.ed_date_start);
        edEndDate = findViewById(R.id.ed_date_end);

        regionSpinner = findViewById(R.id.region_spinner);
        areaSpinner = findViewById(R.id.area_spinner);
        depoSpinner = findViewById(R.id.depo_spinner);
        spvSpinner = findViewById(R.id.spv_spinner);
        layoutFilter = findViewById(R.id.scope_filter);
        btnFilter = findViewById(R.id.btn_hide_filter);
        btnSubmit = findViewById(R.id.btn_view_range);


        restUtil = new RestUtil(this);

        // Both dates start from this same instant. Only their date part is ever formatted, so
        // changing the hour here affects neither the fields nor the query.
        calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        startDate = calendar.getTime();
        endDate = calendar.getTime();

        // Each click flips the state: a visible panel is hidden with the "show" label, and a
        // hidden one is shown with the "hide" label.
        btnFilter.setOnClickListener(v -> {
            if (layoutStatus) {
                hideFilter(View.GONE, false, R.string.show_filter);
            } else {
                hideFilter(View.VISIBLE, true, R.string.hide_filter);
            }
        });

        // With TYPE_NULL the field accepts no typed text, so the date can only come from the
        // picker opened on click.
        edStartDate.setInputType(InputType.TYPE_NULL);
        edStartDate.setOnClickListener(view -> {
            // Loading startDate first makes the dialog open on the current start date and not on
            // whatever the shared calendar last held.
            calendar.setTime(startDate);
            new DatePickerDialog(WorkingPlanReportDetailActivity.this, onStartDateSetListener, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        edStartDate.setText(PDF.format(startDate));

        edEndDate.setInputType(InputType.TYPE_NULL);
        edEndDate.setOnClickListener(view -> {
            calendar.setTime(endDate);
            new DatePickerDialog(WorkingPlanReportDetailActivity.this, onEndDateSetListener, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        edEndDate.setText(PDF.format(endDate));


        // The adapters start empty. The region one is filled by GetRegionTask, and each lower one
        // only after its parent level is chosen.
        regionAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner = findViewById(R.id.region_spinner);
        regionSpinner.setAdapter(regionAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                // Position 0 ("All") starts no fetch. This also stops the setSelection(0) calls in
                // the tasks from triggering another load. Any choice first puts the lower spinners
                // back to "All", so no area, depot or supervisor of the earlier region stays in
                // the report's scope.
                areaSpinner.setSelection(0);
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                // Example: choosing the third entry (position 2) reads regions.get(1), the second
                // fetched region, because "All" takes position 0.
                if (selectedItemPosition > 0) {
                    int index = selectedItemPosition - 1;
                    Long regionId = regions.get(index).getId();
                    new GetAreaTask(regionId).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        areaAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner = findViewById(R.id.area_spinner);
        areaSpinner.setAdapter(areaAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                // The depot and supervisor go back to "All" as for a region.
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if (selectedItemPosition > 0) {
                    int index = selectedItemPosition - 1;
                    Long areaId = areas.get(index).getId();
                    new GetDepoTask(areaId).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        depoAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        depoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        depoSpinner = findViewById(R.id.depo_spinner);
        depoSpinner.setAdapter(depoAdapter);
        depoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                // There is no reset here. GetSupervisorTask rebuilds the supervisor list and
                // selects "All" once the fetch returns.
                if (selectedItemPosition > 0) {
                    int index = selectedItemPosition - 1;
                    Long depoId = depos.get(index).getId();
                    new GetSupervisorTask(depoId).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        spvAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        spvAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spvSpinner = findViewById(R.id.spv_spinner);
        // The supervisor spinner has no selection listener. Its position is only read by GetReport
        // when the report is requested.
        spvSpinner.setAdapter(spvAdapter);

        achievementType = "spvDist";
        spvType = "&spvDistId=";

        // Only the region list is fetched at start. The lower levels load on demand from the
        // listeners above.
        new GetRegionTask().execute();

        // A fresh task is built on each click, since an AsyncTask runs only once. Its field
        // initializers therefore read the dates as they are at the moment of the click.
        btnSubmit.setOnClickListener(v -> {
            new GetReport().execute();
        });
    }

    /**
     * visibility is a View visibility constant, value is the new layoutStatus, and labelResId is the
     * string resource for the button label.
     */
    private void hideFilter(int visibility, boolean value, int labelResId) {
        // Pass GONE with false or VISIBLE with true, so that layoutStatus matches what is on
        // screen.
        layoutFilter.setVisibility(visibility);
        layoutStatus = value;
        btnFilter.setText(labelResId);
    }

    /**
     * Clears the table, then adds one header row and one row per detail in list order. An empty
     * list leaves only the header, so a repeated submit replaces the previous result and never
     * appends to it.
     */
    private void showtableReport(List<DetailWorkPlanDTO> details) {
        TableLayout table = findViewById(R.id.tb_report);
        table.removeAllViews();
        TableRow headers = new TableRow(this);
        TextView date = new TextView(this);
        date.setText("Tanggal");
        date.setTextSize(16);
        headers.addView(date);
        TextView spv = new TextView(this);
        spv.setText(R.string.supervisor);
        spv.setTextSize(16);
        headers.addView(spv);
        TextView preseller = new TextView(this);
        preseller.setText(R.string.preseller);
        preseller.setTextSize(16);
        headers.addView(preseller);
        TextView rr = new TextView(this);
        rr.setText(R.string.rr);
        rr.setTextSize(16);
        headers.addView(rr);
        TextView mv = new TextView(this);
        mv.setText(R.string.mv);
        mv.setTextSize(16);
        headers.addView(mv);
        TextView coaching = new TextView(this);
        coaching.setText("C");
        coaching.setTextSize(16);
        headers.addView(coaching);
        table.addView(headers);

        for (DetailWorkPlanDTO detail : details) {
            TableRow row = new TableRow(this);
            TextView txtDate = new TextView(this);
            // The value goes through Date(long), so it is read as milliseconds since the epoch and
            // shown in dd-MM-yyyy form.
            txtDate.setText(PDF.format(new Date(detail.getScheduleAt())));
            row.addView(txtDate);
            TextView txtSpv = new TextView(this);
            txtSpv.setText(detail.getCoach());
            row.addView(txtSpv);
            TextView txtPreseller = new TextView(this);
            txtPreseller.setText(detail.getPresellerName());
            row.addView(txtPreseller);
            // Each activity column shows "real/plan", with 1 for true and 0 for false. Example: a
            // route riding that was done but not planned shows "1/0".
            String rrStr = (detail.isRouteRidingReal() ? "1" : "0") + "/" + (detail
                    .isRouteRidingPlan() ? "1" : "0");
            TextView txtRr = new TextView(this);
            txtRr.setText(rrStr);
            row.addView(txtRr);
            String mvStr = (detail.isMarketVisitReal() ? "1" : "0") + "/" + (detail
                    .isMarketVisitPlan() ? "1" : "0");

            TextView txtMv = new TextView(this);
            txtMv.setText(mvStr);
            row.addView(txtMv);
            String cStr = (detail.isCoachingReal() ? "1" : "0") + "/" + (detail
                    .isCoachingPlan() ? "1" : "0");
            TextView txtC = new TextView(this);
            txtC.setText(cStr);
            row.addView(txtC);
            table.addView(row);
        }
    }

    /**
     * Fetches the report for the chosen dates and scope, then hands the parsed rows to
     * showtableReport.
     */
    public class GetReport extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;
        /**
         * These initializers run when the task is constructed in the submit handler. Picking a new
         * date while the fetch is running does not change this request.
         */
        String startDateStr = DF.format(startDate);
        String endDateStr = DF.format(endDate);

        /**
         * The base query holds both dates in yyyy-MM-dd form and the fixed achievement type. One
         * scope parameter at most is added to it in onPreExecute.
         */
        String params = "startDate=" + startDateStr + "&endDate=" + endDateStr + "&achievementType=" + achievementType;

        @Override
        protected void onPreExecute() {
            // Only the most specific chosen level is appended, checked in the order supervisor,
            // depot, area, region. Example: region at position 2, area at position 1 and depot at
            // "All" give "&areaId=" plus areas.get(0).getId(). When all four spinners show "All",
            // no scope parameter is added.
            if (spvSpinner.getSelectedItemPosition() > 0) {
                int index = spvSpinner.getSelectedItemPosition() - 1;
                Long spvId = supervisors.get(index).getId();
                params += spvType + spvId;
            } else if (depoSpinner.getSelectedItemPosition() > 0) {
                int index = depoSpinner.getSelectedItemPosition() - 1;
                Long depoId = depos.get(index).getId();
                params += "&depoId=" + depoId;
            } else if (areaSpinner.getSelectedItemPosition() > 0) {
                int index = areaSpinner.getSelectedItemPosition() - 1;
                Long areaId = areas.get(index).getId();
                params += "&areaId=" + areaId;
            } else if (regionSpinner.getSelectedItemPosition() > 0) {
                int index = regionSpinner.getSelectedItemPosition() - 1;
                Long regionId = regions.get(index).getId();
                params += "&regionId=" + regionId;
            }

            try {
                // The last two arguments make the dialog indeterminate-off and cancelable. Back
                // can close it, but the task keeps running and onPostExecute still calls dismiss.
                pDialog = ProgressDialog.show(WorkingPlanReportDetailActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // If the request fails, "[]" is what gets parsed, so the table ends up showing only
            // its header row. A failed network gives an empty reply, which is read as "[]" too.
            String result = "[]";
            try {
                // RestUtil turns the query string into the full report URL.
                final String url = restUtil.getWorkingPlanReportDetail(params);
                Log.d(TAG, "doInBackground: url " + url);
                result = Util.getDataAsString(url, WorkingPlanReportDetailActivity.this);
            } catch (IllegalAccessException accessException) {
                // Here the handling is left to Util.handleIllegalAccess, and result keeps its "[]"
                // default.
                Util.handleIllegalAccess(WorkingPlanReportDetailActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: json " + result);
            Type listType = new TypeToken<ArrayList<DetailWorkPlanDTO>>() {
            }.getType();
            // TypeToken keeps the element type that generics would otherwise erase, so Gson builds
            // DetailWorkPlanDTO objects and not plain maps.
            List<DetailWorkPlanDTO> items = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, listType);
            showtableReport(items);
        }
    }

    /**
     * Loads the supervisors of one depot and refills the supervisor spinner. It is started from
     * the depot listener with the chosen depot's id.
     */
    public class GetSupervisorTask extends AsyncTask<Void, Void, String> {

        private Long depoId;
        private ProgressDialog pDialog;

        GetSupervisorTask(Long depoId) {
            this.depoId = depoId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanReportDetailActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "[]";
            try {
                final String url = restUtil.getSupervisors(depoId);
                result = Util.getDataAsString(url, WorkingPlanReportDetailActivity.this);
            } catch (IllegalAccessException accessException) {
                Util.handleIllegalAccess(WorkingPlanReportDetailActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            Type listType = new TypeToken<ArrayList<SupervisorDistributorDTO>>() {
            }.getType();
            // The list is replaced before the adapter is rebuilt. The adapter gets "All" first and
            // then the names in list order, so position p again maps to supervisors.get(p - 1).
            supervisors = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, listType);
            spvAdapter.clear();
            spvAdapter.add("All");
            for (SupervisorDistributorDTO spv : supervisors) {
                spvAdapter.add(spv.getName());
            }
            // Selecting "All" means GetReport does not use a supervisor position picked from the
            // previous depot's list.
            spvSpinner.setSelection(0);
        }
    }

    /**
     * Loads the depots of one area and refills the depot spinner. It is started from the area
     * listener with the chosen area's id.
     */
    public class GetDepoTask extends AsyncTask<Void, Void, String> {

        private Long areaId;
        private ProgressDialog pDialog;

        GetDepoTask(Long areaId) {
            this.areaId = areaId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanReportDetailActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "[]";
            try {
                final String url = restUtil.getDepos(areaId);
                result = Util.getDataAsString(url, WorkingPlanReportDetailActivity.this);
            } catch (IllegalAccessException accessException) {
                Util.handleIllegalAccess(WorkingPlanReportDetailActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            Type listType = new TypeToken<ArrayList<DepoDTO>>() {
            }.getType();
            // The depot list and the adapter are rebuilt together, keeping "All" at 0 and depot i
            // at position i + 1, which is the mapping the depot listener and GetReport rely on.
            depos = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, listType);
            depoAdapter.clear();
            depoAdapter.add("All");
            for (DepoDTO depo : depos) {
                depoAdapter.add(depo.getName());
            }
            // Returning to "All" fires the depot listener with position 0, which starts no
            // supervisor fetch.
            depoSpinner.setSelection(0);
        }
    }

    /**
     * Loads the areas of one region and refills the area spinner. It is started from the region
     * listener with the chosen region's id.
     */
    public class GetAreaTask extends AsyncTask<Void, Void, String> {

        private Long regionId;
        private ProgressDialog pDialog;

        GetAreaTask(Long regionId) {
            this.regionId = regionId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanReportDetailActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "[]";
            try {
                final String url = restUtil.getAreas(regionId);
                result = Util.getDataAsString(url, WorkingPlanReportDetailActivity.this);
            } catch (IllegalAccessException accessException) {
                Util.handleIllegalAccess(WorkingPlanReportDetailActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            Type listType = new TypeToken<ArrayList<AreaDTO>>() {
            }.getType();
            // An empty or failed reply parses to an empty list, leaving only "All" in the area
            // spinner.
            areas = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, listType);
            areaAdapter.clear();
            areaAdapter.add("All");
            for (AreaDTO area : areas) {
                areaAdapter.add(area.getName());
            }
            // Selecting "All" fires the area listener with position 0. That resets the depot and
            // supervisor spinners and fetches nothing.
            areaSpinner.setSelection(0);
        }
    }

    /**
     * Loads every region once from onCreate, giving the top level of the scope filter.
     */
    public class GetRegionTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanReportDetailActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "[]";
            try {
                final String url = restUtil.getRegions();
                result = Util.getDataAsString(url, WorkingPlanReportDetailActivity.this);
            } catch (IllegalAccessException accessException) {
                Util.handleIllegalAccess(WorkingPlanReportDetailActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            Type listType = new TypeToken<ArrayList<RegionDTO>>() {
            }.getType();
            // The regions list is what the region listener and GetReport index into with position
            // - 1. It is filled here before the adapter gets the matching names.
            regions = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, listType);
            regionAdapter.clear();
            regionAdapter.add("All");
            for (RegionDTO region : regions) {
                regionAdapter.add(region.getName());
            }
            // Position 0 starts no area fetch in the region listener, so loading regions never
            // triggers a cascade by itself.
            regionSpinner.setSelection(0);
        }
    }
}
