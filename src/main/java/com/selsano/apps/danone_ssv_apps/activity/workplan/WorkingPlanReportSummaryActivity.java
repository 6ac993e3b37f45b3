/*
 * Builds a working-plan summary report screen: the user picks a date range and narrows the scope
 * through cascading region, area, depot and supervisor spinners, then requests a table of
 * per-supervisor summaries. Each spinner level is filled by its own AsyncTask when the level above
 * is chosen, and every list field mirrors its spinner's entries after a leading "All". The user
 * class decides whether the Aqua supervisor and type filters are shown and how the achievement
 * type is sent. GetReport reads the spinner positions and the two dates to build the query,
 * fetches the rows and hands them to showtableReport.
 */
package com.selsano.apps.danone_ssv_apps.activity.workplan;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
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

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.AreaDTO;
import com.selsano.apps.danone_ssv_apps.dto.DepoDTO;
import com.selsano.apps.danone_ssv_apps.dto.RegionDTO;
import com.selsano.apps.danone_ssv_apps.dto.SummaryActivityDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorAquaDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorDistributorDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WorkingPlanReportSummaryActivity extends AppCompatActivity {
    /**
     * DF writes the yyyy-MM-dd dates sent in the report query, while PDF writes the dd-MM-yyyy
     * text shown in the two date fields.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat PDF = new SimpleDateFormat("dd-MM-yyyy");
    private static final DecimalFormat NF = new DecimalFormat("#,###.##");
    private static String TAG = WorkingPlanReportSummaryActivity.class.getSimpleName();

    private EditText edStartDate;
    private EditText edEndDate;
    private Spinner regionSpinner;
    private Spinner areaSpinner;
    private Spinner depoSpinner;
    private Spinner spvSpinner;
    private Spinner spvAquaSpinner;
    private Spinner typeSpinner;
    private Button btnSubmit;
    private Button btnFilter;
    private LinearLayout layoutFilter;

    private ArrayAdapter<String> regionAdapter;
    private ArrayAdapter<String> areaAdapter;
    private ArrayAdapter<String> depoAdapter;
    private ArrayAdapter<String> spvAdapter;
    private ArrayAdapter<String> spvAquaAdapter;
    private ArrayAdapter<String> typeAdapter;

    /**
     * Each list holds the entries shown in its spinner after the leading "All", in the same order,
     * so spinner position n maps to list index n-1; each loader task replaces its list and refills
     * its adapter together to keep that offset.
     */
    private List<RegionDTO> regions = new ArrayList<>();
    private List<AreaDTO> areas = new ArrayList<>();
    private List<DepoDTO> depos = new ArrayList<>();
    private List<SupervisorDistributorDTO> supervisors = new ArrayList<>();
    private List<SupervisorAquaDTO> supervisorsAqua = new ArrayList<>();
    private List<String> achievementTypes = new ArrayList<>();
    private String achievementType;

    /**
     * Shared by both date pickers and their listeners; each click first loads the date being
     * edited into it, so the listener's year, month and day are applied on top of that date.
     */
    Calendar calendar;
    Date startDate;
    Date endDate;

    private RestUtil restUtil;
    /**
     * Parameter name put before the supervisor id in the report query; onCreate sets it to the
     * distributor supervisor key.
     */
    private String spvType;
    /**
     * True while the filter panel is visible; the filter button reads it to choose between hiding
     * and showing.
     */
    private boolean layoutStatus = true;
    /**
     * Stays "Distributor" unless onCreate matches one of the manager, Aqua supervisor or reporting
     * classes; it decides which filters are visible and how GetReport sends the achievement type.
     */
    private String userType = "Distributor";


    /**
     * Wires the views, the date pickers and the cascading spinners, then starts loading regions;
     * the report itself loads only when the submit button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_plan_report_summary);


        Toolbar toolbar = findViewById(R.id.report_app_bar);
        TextView title = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        title.setText(R.string.working_plan_report);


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
        // Start and end both begin as the current moment; only their date part is ever formatted,
        // so the time of day does not reach the query or the fields.
        calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        startDate = calendar.getTime();
        endDate = calendar.getTime();

        // Flips between the two states through hideFilter, which also updates layoutStatus so the
        // next press goes the other way.
        btnFilter.setOnClickListener(v -> {
            if (layoutStatus) {
                hideFilter(View.GONE, false, R.string.show_filter);
            } else {
                hideFilter(View.VISIBLE, true, R.string.hide_filter);
            }

        });

        String userClass = DanoneSSVApp.getApplication(this).getUserClass();

        // The match is by substring, so any user class whose name contains one of these four
        // strings counts as Aqua.
        if (userClass.contains("RegionManager") || userClass.contains("AreaManager") || userClass.contains("SupervisorAqua") || userClass.contains("ReportingUser")) {
            userType = "Aqua";
        }

        //date picker started functions
        edStartDate.setInputType(InputType.TYPE_NULL);
        // With TYPE_NULL set above, no soft keyboard opens, so the date changes only through this
        // dialog; it opens on the stored start date rather than on whatever the shared calendar
        // last held.
        edStartDate.setOnClickListener(v -> {
            calendar.setTime(startDate);

            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(WorkingPlanReportSummaryActivity.this, onStartDateSetListener, mYear, mMonth, mDay);
            dialog.show();
        });
        // Shown as dd-MM-yyyy here, while GetReport sends the same date as yyyy-MM-dd.
        edStartDate.setText(PDF.format(startDate));

        edEndDate.setInputType(InputType.TYPE_NULL);
        // Same pattern as the start field, but the dialog opens on endDate and reports to
        // onEndDateSetListener.
        edEndDate.setOnClickListener(v -> {
            calendar.setTime(endDate);
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(WorkingPlanReportSummaryActivity.this, onEndDateSetListener, mYear, mMonth, mDay);
            dialog.show();
        });
        edEndDate.setText(PDF.format(endDate));
        //date picker ended functions

        //region adapter
        regionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        // The adapter starts empty; GetRegionTask later fills it with "All" followed by the region
        // names.
        regionAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        regionSpinner = findViewById(R.id.region_spinner);
        regionSpinner.setAdapter(regionAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is "All" and loads nothing, and item n maps to regions[n-1]. Any choice
                // first puts the lower spinners back to "All", so no area, depot or supervisor of
                // the earlier region stays in the report's scope. Choosing a region reloads the
                // areas, and that task puts the area spinner back to "All" again.
                areaSpinner.setSelection(0);
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                spvAquaSpinner.setSelection(0);
                if (position > 0) {
                    Long regionId = regions.get(position - 1).getId();
                    new GetAreaTask(regionId).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //area adapter
        areaAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        areaAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        areaSpinner = findViewById(R.id.area_spinner);
        areaSpinner.setAdapter(areaAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The same offset applies here, so areas must hold exactly the entries listed
                // after "All". The depot and supervisors go back to "All" as for a region.
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                spvAquaSpinner.setSelection(0);
                if (position > 0) {
                    Long areaId = areas.get(position - 1).getId();
                    new GetDepoTask(areaId).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //depo adapter
        depoAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        depoAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        depoSpinner = findViewById(R.id.depo_spinner);
        depoSpinner.setAdapter(depoAdapter);
        // A real depot starts both supervisor tasks; with execute() they queue on AsyncTask's
        // serial executor, and each refills its own spinner and puts it back to "All" when done.
        // Position 0 starts no task.
        depoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position > 0) {
                    Long depoId = depos.get(position - 1).getId();
                    new GetSupervisorTask(depoId).execute();
                    new GetSupervisorAquaTask(depoId).execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //supervisor adapter
        spvAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        spvAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        // No listener: a supervisor choice matters only when GetReport reads the spinner's
        // position.
        spvSpinner = findViewById(R.id.spv_spinner);
        spvSpinner.setAdapter(spvAdapter);

        //supervisor Aqua adapter
        spvAquaAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        spvAquaAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        // The region and area listeners above use spvAquaSpinner, so it must be assigned here
        // before either of them fires.
        spvAquaSpinner = findViewById(R.id.spv_aqua_spinner);
        spvAquaSpinner.setAdapter(spvAquaAdapter);

        //type Adapter
        typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        typeAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        typeSpinner = findViewById(R.id.type_spinner);
        typeSpinner.setAdapter(typeAdapter);

        // For non-Aqua users the Aqua supervisor and type filters are hidden; the user cannot move
        // them off their first entry, so GetReport adds no spvAquaId for these users and takes the
        // else branch for the achievement type.
        if (!userType.equals("Aqua")) {
            TextView tvLabelSpvAqua = findViewById(R.id.tv_label_spv_aqua);
            TextView tvLabelType = findViewById(R.id.tv_label_type);
            tvLabelSpvAqua.setVisibility(View.GONE);
            tvLabelType.setVisibility(View.GONE);
            spvAquaSpinner.setVisibility(View.GONE);
            typeSpinner.setVisibility(View.GONE);
        }

        // GetReport compares the chosen text with "Aqua" and "Distributor", so renaming an item
        // here changes the query; "All" at position 0 adds no achievementType.
        typeAdapter.addAll("All", "Aqua", "Distributor");
        achievementType = "spvDist";
        spvType = "&spvDistId=";


        // Only the top level loads now; each lower list loads when its parent is chosen.
        new GetRegionTask().execute();

        // An AsyncTask runs only once, so each press builds a new GetReport, which formats
        // startDate and endDate when it is constructed.
        btnSubmit.setOnClickListener(v -> {
            new WorkingPlanReportSummaryActivity.GetReport().execute();
        });

    }


    /**
     * Sets only year, month and day on the shared calendar, which the click handler has just
     * loaded with startDate, then stores the result and refreshes the field text.
     */
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            startDate = calendar.getTime();

            edStartDate.setText(PDF.format(startDate));
        }
    };

    /**
     * Mirror of the start listener for endDate; nothing compares the two dates, so the end may be
     * set before the start.
     */
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            endDate = calendar.getTime();


            edEndDate.setText(PDF.format(endDate));
        }
    };


    /**
     * Loads the region list and resets the region spinner to "All" followed by the names. The
     * other loader tasks share this shape: a progress dialog on the UI thread, the request in
     * doInBackground, and parsing plus adapter refill in onPostExecute.
     */
    public class GetRegionTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;


        protected void onPreExecute() {
            try {
                // Arguments are indeterminate false and cancelable true, so the user can dismiss
                // the dialog; a failure to show it is only printed.
                pDialog = ProgressDialog.show(WorkingPlanReportSummaryActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        protected String doInBackground(Void... args) {
            // Any failure leaves "[]", so onPostExecute parses an empty list and the spinner keeps
            // only "All". A failed network gives an empty reply, which is read as "[]" too.
            String json = "[]";
            try {
                json = Util.getDataAsString(restUtil.getRegions(), WorkingPlanReportSummaryActivity.this);
            } catch (final IllegalAccessException ial) {
                // An access error goes to Util.handleIllegalAccess and the task carries on with
                // the "[]" default.
                Util.handleIllegalAccess(WorkingPlanReportSummaryActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;

        }


        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // An empty reply is swapped for "[]" because Gson turns an empty string into null,
            // which would break the loop below; "[]" gives an empty list instead.
            regions = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, new TypeToken<ArrayList<RegionDTO>>() {
            }.getType());


            regionAdapter.clear();
            regionAdapter.add("All");

            for (RegionDTO region : regions) {
                regionAdapter.add(region.getName());
            }
            // Back to "All", which leaves region, and so every lower level, out of the query until
            // the user chooses again.
            regionSpinner.setSelection(0);
        }

    }

    /**
     * Loads the areas of one region; regionId is fixed at construction, so a later region choice
     * starts a separate task.
     */
    public class GetAreaTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long regionId;

        GetAreaTask(Long regionId) {
            this.regionId = regionId;
        }

        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanReportSummaryActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        protected String doInBackground(Void... args) {
            String json = "[]";
            try {
                // The request uses the id captured at construction, not the spinner's current
                // selection.
                json = Util.getDataAsString(restUtil.getAreas(this.regionId), WorkingPlanReportSummaryActivity.this);
            } catch (final IllegalAccessException ial) {
                Util.handleIllegalAccess(WorkingPlanReportSummaryActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return json;
        }


        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            List<AreaDTO> lists = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, new TypeToken<ArrayList<AreaDTO>>() {
            }.getType());
            // areas is replaced before the adapter is refilled, so by the time spinner callbacks
            // read areas[position-1] they see the new list.
            areas = lists;

            areaAdapter.clear();
            areaAdapter.add("All");

            for (AreaDTO area : lists) {
                areaAdapter.add(area.getName());
            }
            // Returning to "All" keeps the depot and supervisors out of the report's scope until a
            // new area is picked.
            areaSpinner.setSelection(0);

        }

    }

    /**
     * Loads the depots of one area; its result drives the depot spinner, whose choice in turn
     * starts both supervisor tasks.
     */
    public class GetDepoTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long areaId;

        GetDepoTask(Long areaId) {
            this.areaId = areaId;
        }

        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanReportSummaryActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        protected String doInBackground(Void... args) {
            String json = "[]";
            try {
                json = Util.getDataAsString(restUtil.getDepos(this.areaId), WorkingPlanReportSummaryActivity.this);
            } catch (final IllegalAccessException ial) {
                Util.handleIllegalAccess(WorkingPlanReportSummaryActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }


        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            List<DepoDTO> lists = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, new TypeToken<ArrayList<DepoDTO>>() {
            }.getType());
            // depos and the adapter change together so the depot listener's depos[position-1]
            // lookup lines up with the new entries.
            depos = lists;
            depoAdapter.clear();
            depoAdapter.add("All");
            for (DepoDTO depo : lists) {
                depoAdapter.add(depo.getName());
            }
            depoSpinner.setSelection(0);

        }

    }

    /**
     * Loads the distributor supervisors of one depot; GetReport sends the chosen one's id after
     * spvType.
     */
    public class GetSupervisorTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long depoId;

        GetSupervisorTask(Long depoId) {
            this.depoId = depoId;
        }

        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanReportSummaryActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        protected String doInBackground(Void... args) {
            String json = "[]";
            try {
                json = Util.getDataAsString(restUtil.getSupervisors(this.depoId), WorkingPlanReportSummaryActivity.this);
            } catch (final IllegalAccessException ial) {
                Util.handleIllegalAccess(WorkingPlanReportSummaryActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return json;
        }


        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            List<SupervisorDistributorDTO> lists = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, new TypeToken<ArrayList<SupervisorDistributorDTO>>() {
            }.getType());
            // supervisors backs spvSpinner with the same offset of one for the leading "All".
            supervisors = lists;
            spvAdapter.clear();
            spvAdapter.add("All");
            for (SupervisorDistributorDTO supervisor : lists) {
                spvAdapter.add(supervisor.getName());
            }
            spvSpinner.setSelection(0);

        }

    }

    /**
     * Loads the Aqua supervisors of the same depot; GetReport sends the chosen one as spvAquaId,
     * separately from the distributor supervisor.
     */
    public class GetSupervisorAquaTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long depoId;

        GetSupervisorAquaTask(Long depoId) {
            this.depoId = depoId;
        }

        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanReportSummaryActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        protected String doInBackground(Void... args) {
            String json = "[]";
            try {
                json = Util.getDataAsString(restUtil.getSupervisorsAqua(this.depoId), WorkingPlanReportSummaryActivity.this);
            } catch (final IllegalAccessException ial) {
                Util.handleIllegalAccess(WorkingPlanReportSummaryActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground result: " + json);
            return json;
        }


        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // The parsed list goes straight into supervisorsAqua, which the adapter loop then
            // reads, keeping the two in the same order.
            supervisorsAqua = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, new TypeToken<ArrayList<SupervisorAquaDTO>>() {
            }.getType());
            spvAquaAdapter.clear();
            spvAquaAdapter.add("All");
            for (SupervisorAquaDTO spvAqua : supervisorsAqua) {
                spvAquaAdapter.add(spvAqua.getName());
            }

            spvAquaSpinner.setSelection(0);

        }

    }

    /**
     * Sets the panel visibility, records the new state and relabels the button; callers pass GONE
     * with false or VISIBLE with true, so layoutStatus is true only while the panel is shown.
     */
    private void hideFilter(int visibility, boolean layoutStatus, int labelResId) {
        layoutFilter.setVisibility(visibility);
        this.layoutStatus = layoutStatus;
        btnFilter.setText(labelResId);
    }

    /**
     * Builds the query from the dates and filters, fetches the summary rows and draws them. The
     * dates are formatted in field initializers when the submit click creates the task; params is
     * then extended in onPreExecute on the UI thread, before doInBackground reads it.
     */
    public class GetReport extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        String startDateStr = DF.format(startDate);
        String endDateStr = DF.format(endDate);

        String params = "startDate=" + startDateStr + "&endDate=" + endDateStr;

        protected void onPreExecute() {
            // Only the most specific chosen level is sent: supervisor beats depot, depot beats
            // area, area beats region. For example, region at position 2 and area at position 1,
            // with depot and supervisor on "All", adds only "&areaId=" with the id of areas[0];
            // with nothing chosen, just the two dates are sent.
            if (spvSpinner.getSelectedItemPosition() > 0) {
                Long supervisorId = supervisors.get(spvSpinner.getSelectedItemPosition() - 1).getId();
                params += spvType + supervisorId;
            } else if (depoSpinner.getSelectedItemPosition() > 0) {
                Long depoId = depos.get(depoSpinner.getSelectedItemPosition() - 1).getId();
                params += "&depoId=" + depoId;
            } else if (areaSpinner.getSelectedItemPosition() > 0) {
                Long areaId = areas.get(areaSpinner.getSelectedItemPosition() - 1).getId();
                params += "&areaId=" + areaId;
            } else if (regionSpinner.getSelectedItemPosition() > 0) {
                Long regionId = regions.get(regionSpinner.getSelectedItemPosition() - 1).getId();
                params += "&regionId=" + regionId;
            }

            // The Aqua supervisor is checked on its own, so its id can accompany whichever level
            // was added above.
            if (spvAquaSpinner.getSelectedItemPosition() > 0) {
                Long spvAquaId = supervisorsAqua.get(spvAquaSpinner.getSelectedItemPosition() - 1).getId();
                params += "&spvAquaId=" + spvAquaId;
            }

            // Aqua users choose the type, and "All" sends none; every other user always gets the
            // distributor type.
            if (userType.equals("Aqua")) {
                if (typeSpinner.getSelectedItemPosition() > 0) {
                    String typestr = typeSpinner.getSelectedItem().toString();
                    Log.d(TAG, "onPreExecute: " + typestr);
                    if (typestr.equals("Aqua")) {
                        params += "&achievementType=spvAqua";
                    } else if (typestr.equals("Distributor")) {
                        params += "&achievementType=spvDist";
                    }

                }
            } else {
                params += "&achievementType=spvDist";
            }


            try {
                pDialog = ProgressDialog.show(WorkingPlanReportSummaryActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        protected String doInBackground(Void... args) {
            String json = "[]";
            try {
                // params holds only the query string; restUtil turns it into the full URL, which
                // is logged before the request.
                String url = restUtil.getWorkingPlanSummary(params);
                Log.d(TAG, "doInBackground: url " + url);
                json = Util.getDataAsString(url, WorkingPlanReportSummaryActivity.this);
            } catch (final IllegalAccessException ial) {
                Util.handleIllegalAccess(WorkingPlanReportSummaryActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground result: " + json);
            return json;

        }


        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: json " + result);
            // The same empty-reply guard as the loaders, so a failed request draws a table with
            // only the header row.
            List<SummaryActivityDTO> dtos = Util.getGson().fromJson(result.isEmpty() ? "[]" : result, new TypeToken<ArrayList<SummaryActivityDTO>>() {
            }.getType());

            showtableReport(dtos);

        }

    }

    /**
     * Rebuilds the table from scratch: removeAllViews drops the previous report, then one header
     * row of five columns is added, followed by one row per summary in list order.
     */
    private void showtableReport(List<SummaryActivityDTO> dtos) {
        TableLayout tbReport = findViewById(R.id.tb_report);
        tbReport.removeAllViews();

        TableRow tbRowHead = new TableRow(this);

        TextView spvDistHead = new TextView(this);
        spvDistHead.setText(R.string.nama);
        spvDistHead.setTextSize(16);
        tbRowHead.addView(spvDistHead);

        TextView nilTotalApprove = new TextView(this);
        nilTotalApprove.setText("W");
        nilTotalApprove.setTextSize(16);
        tbRowHead.addView(nilTotalApprove);

        TextView nilRR = new TextView(this);
        nilRR.setText(R.string.rr);
        nilRR.setTextSize(16);
        tbRowHead.addView(nilRR);

        TextView nilMV = new TextView(this);
        nilMV.setText(R.string.mv);
        nilMV.setTextSize(16);
        tbRowHead.addView(nilMV);

        TextView nilC = new TextView(this);
        nilC.setText("C");
        nilC.setTextSize(16);
        tbRowHead.addView(nilC);

        tbReport.addView(tbRowHead);

        for (SummaryActivityDTO dto : dtos) {
            TableRow tbRowData = new TableRow(this);
            Log.d(TAG, "showtableReport: spv Name" + dto.getSpvDistName());


            TextView dataspvDistName = new TextView(this);
            // Rows flagged as by Aqua show the Aqua supervisor's name, all others the distributor
            // supervisor's; the log line above always prints the distributor name.
            dataspvDistName.setText(dto.isByAqua() ? dto.getSpvAquaName() : dto.getSpvDistName());
            dataspvDistName.setTextColor(Color.BLUE);
            tbRowData.addView(dataspvDistName);


            // Each cell is a plain "actual/planned" pair joined as text; for example, totalApprove
            // 18 and workDays 22 show "18/22", and no ratio is computed.
            String totalApprove = dto.getTotalApprove() + "/" + dto.getWorkDays();
            TextView nilTotalApproveData = new TextView(this);
            nilTotalApproveData.setText(totalApprove);
            tbRowData.addView(nilTotalApproveData);

            // RR, MV and C follow the same pattern, real total first and plan total second, in the
            // same column order as the header.
            String RR = dto.getTotalRealRR() + "/" + dto.getTotalPlanRR();
            TextView nilRRData = new TextView(this);
            nilRRData.setText(RR);
            tbRowData.addView(nilRRData);

            String MV = dto.getTotalRealMV() + "/" + dto.getTotalPlanMV();
            TextView nilMVData = new TextView(this);
            nilMVData.setText(MV);
            tbRowData.addView(nilMVData);

            String C = dto.getTotalRealC() + "/" + dto.getTotalPlanC();
            TextView nilCData = new TextView(this);
            nilCData.setText(C);
            tbRowData.addView(nilCData);

            tbReport.addView(tbRowData);
        }


    }

}
