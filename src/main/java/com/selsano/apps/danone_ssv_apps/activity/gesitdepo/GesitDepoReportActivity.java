/*
 * Shows a report screen where the user picks a date range and a scope of region, area, depo and
 * supervisor, then loads report rows from a REST service into a list. When the screen opens, only
 * regions are fetched. Choosing an entry in one spinner starts a background task that fetches the
 * next level's list, so the choices cascade from region to area to depo to supervisor. Each task
 * parses JSON with Gson into a list field kept in step with its spinner adapter, where position 0
 * is "All" and position p above 0 maps to list index p - 1. Submitting builds a query from both
 * dates and the most specific chosen scope, fetches the report and binds the rows to the
 * RecyclerView.
 */
package com.selsano.apps.danone_ssv_apps.activity.gesitdepo;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.adapter.GesitDepoReportAdapter;
import com.selsano.apps.danone_ssv_apps.dto.AreaDTO;
import com.selsano.apps.danone_ssv_apps.dto.DepoDTO;
import com.selsano.apps.danone_ssv_apps.dto.GesitRepotDTO;
import com.selsano.apps.danone_ssv_apps.dto.RegionDTO;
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

public class GesitDepoReportActivity extends AppCompatActivity {

    /**
     * Format for the dates sent in the report query. It carries only the date, so the time of day
     * held by startDate and endDate never reaches the request.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Format for the dates shown in the two text fields. The same Date appears as "dd-MM-yyyy"
     * there and as "yyyy-MM-dd" in the query.
     */
    private static final SimpleDateFormat PDF = new SimpleDateFormat("dd-MM-yyyy");
    private static final DecimalFormat NF = new DecimalFormat("#,###.##");

    /**
     * Spinners for the four scope levels, highest first. The region spinner is filled at open;
     * each lower one is filled only after a choice above it loads its list.
     */
    private Spinner regionSpinner;
    private Spinner areaSpinner;
    private Spinner depoSpinner;
    private Spinner spvSpinner;

    /**
     * The text is only for display. The request reads startDate and endDate and never parses these
     * fields.
     */
    private EditText edStartDate;
    private EditText edEndDate;

    private Button btnFilter;
    private Button btnSubmit;

    private LinearLayout layoutFilter;

    /**
     * Supplies the request targets that every task passes to Util.getDataAsString.
     */
    private RestUtil restUtil;
    /**
     * Each list mirrors its spinner adapter without the leading "All" entry. A task replaces the
     * list and refills the adapter together, so a spinner position never points past the list.
     */
    private List<RegionDTO> regions = new ArrayList<>();
    private List<AreaDTO> areas = new ArrayList<>();
    private List<DepoDTO> depos = new ArrayList<>();
    private List<SupervisorDistributorDTO> supervisors = new ArrayList<>();

    /**
     * Adapters hold only display names. Ids are looked up by position in the matching list.
     */
    private ArrayAdapter<String> regionAdapter;
    private ArrayAdapter<String> areaAdapter;
    private ArrayAdapter<String> depoAdapter;
    private ArrayAdapter<String> spvAdapter;

    private static String TAG = GesitDepoReportActivity.class.getSimpleName();
    /**
     * True while the filter panel is shown. Only hideFilter changes it.
     */
    private boolean layoutStatus = true;
    /**
     * Rows of the last report; replaced on each submit.
     */
    private List<GesitRepotDTO> gesitRepotDTOS = new ArrayList<>();
    private String achievementType;
    private String spvType;

    private RecyclerView recyclerView;
    private GesitDepoReportAdapter gesitDepoReportAdapter;

    /**
     * One calendar shared by both date pickers. Each click handler moves it to startDate before
     * opening its dialog, and the listener then overwrites year, month and day while keeping the
     * time of day.
     */
    Calendar calendar;

    /**
     * Both start as the moment onCreate ran, so until the user picks, the range covers a single
     * day.
     */
    Date startDate;
    Date endDate;

    /**
     * Stores the picked day as startDate and shows it in the field. The request uses startDate,
     * not the text.
     */
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is set
            // unchanged.
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            startDate = calendar.getTime();
            edStartDate.setText(PDF.format(startDate));
        }
    };

    /**
     * Same steps as the start listener, but the result goes to endDate.
     */
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            endDate = calendar.getTime();
            edEndDate.setText(PDF.format(endDate));
        }
    };

    /**
     * Binds the views, wires the toggle and submit buttons, seeds both dates, sets up the four
     * spinners and the list, then starts the region load that begins the cascade.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesit_depo_report);

        TextView title = findViewById(R.id.app_title);
        title.setText(R.string.gesit_depo_report);

        edStartDate = findViewById(R.id.ed_date_start);
        edEndDate = findViewById(R.id.ed_date_end);
        regionSpinner = findViewById(R.id.region_spinner);
        areaSpinner = findViewById(R.id.area_spinner);
        depoSpinner = findViewById(R.id.depo_spinner);
        spvSpinner = findViewById(R.id.spv_spinner);
        layoutFilter = findViewById(R.id.scope_filter);
        btnFilter = findViewById(R.id.btn_hide_filter);
        btnSubmit = findViewById(R.id.btn_view_range);
        // Created before any task can run, because every task reads it in doInBackground.
        restUtil = new RestUtil(this);

        // When layoutStatus is true the panel is visible, so a click hides it and relabels the
        // button to offer showing it again. The next click reverses both.
        btnFilter.setOnClickListener(view -> {
            if(layoutStatus){
                hideFilter(View.GONE,false,R.string.show_filter);
            } else{
                hideFilter(View.VISIBLE, true, R.string.hide_filter);
            }
        });

        // A new task is made on each click because an AsyncTask instance runs only once. Its field
        // initialisers read startDate and endDate at this moment.
        btnSubmit.setOnClickListener(view -> new GetDataReport().execute());

        calendar = GregorianCalendar.getInstance();
        // Calendar.HOUR is the 12-hour field. Whatever time remains is dropped later, since both
        // formats carry only the date.
        calendar.set(Calendar.HOUR, 0);
        startDate = calendar.getTime();
        endDate = calendar.getTime();

        // Opens the picker on the current startDate. The chosen day comes back through
        // onStartDateSetListener.
        edStartDate.setOnClickListener(view -> {
            calendar.setTime(startDate);
            DatePickerDialog datePickerDialog = new DatePickerDialog(GesitDepoReportActivity.this,
                    onStartDateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
            datePickerDialog.show();
        });
        // Shows the initial start date before any pick.
        edStartDate.setText(PDF.format(startDate));

        edEndDate.setOnClickListener(view -> {
            calendar.setTime(startDate);
            DatePickerDialog datePickerDialog = new DatePickerDialog(GesitDepoReportActivity.this,
                    onEndDateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
            datePickerDialog.show();
        });
        edEndDate.setText(PDF.format(endDate));

        // The closed spinner uses the app's spinner_item layout and the open list uses the
        // platform dropdown layout. The adapter starts empty until a task fills it.
        regionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner = findViewById(R.id.region_spinner);
        regionSpinner.setAdapter(regionAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is always the "All" entry added before the names, so list index is
                // position minus one. Position 0 triggers no reload. Any change sets the lower
                // spinners back to "All", so no choice from the old region is left to filter by.
                areaSpinner.setSelection(0);
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if(i > 0){
                    Long regionId = regions.get(i - 1).getId();
                    new GetAreaTask(regionId).execute(); //trigger area
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        areaAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner = findViewById(R.id.area_spinner);
        areaSpinner.setAdapter(areaAdapter);
        // Uses the same position offset as regions. Any change clears depo and supervisor, which
        // belonged to the previous area, and only a real area starts the depo load.
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if(i > 0){
                    Long areaId = areas.get(i - 1).getId();
                    new GetDepoTask(areaId).execute(); //trigger depo
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        depoAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        depoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        depoSpinner = findViewById(R.id.depo_spinner);
        depoSpinner.setAdapter(depoAdapter);
        // A depo choice loads its supervisors. Position 0 only clears the supervisor choice.
        depoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spvSpinner.setSelection(0);
                if(i > 0){
                    Long depoId = depos.get(i - 1).getId();
                    new GetSupervisorTask(depoId).execute();  //trigger supervisor
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spvAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        spvAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spvSpinner = findViewById(R.id.spv_spinner);
        // The supervisor spinner gets no listener. Choosing a supervisor loads nothing and only
        // changes what the next submit sends.
        spvSpinner.setAdapter(spvAdapter);
        DanoneSSVApp.getApplication(this).getUserClass();
        // Always sent as achievementType. It is set here, before any submit can run, because
        // GetDataReport reads it when constructed.
        achievementType = "spvDist";
        // Prefix appended when a supervisor is chosen. For example, supervisor id 12 adds
        // "&spvDistId=12" to the query.
        spvType = "&spvDistId=";

        recyclerView = findViewById(R.id.rv_supervisor);

        // A grid with span count 1 lays the rows out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only regions load here. The area, depo and supervisor adapters stay empty, without even
        // "All", until a parent is chosen.
        new GetRegionTask().execute();



    }

    /**
     * Shows or hides the filter panel, records the new state in layoutStatus for the toggle, and
     * labels the button with the action the next click will take.
     */
    private void hideFilter(int visibility, boolean layoutStatus, int textResId){
        layoutFilter.setVisibility(visibility);
        this.layoutStatus = layoutStatus;
        btnFilter.setText(textResId);
    }

    /**
     * Fetches report rows for the chosen range and scope and binds them to the list. The query is
     * built in two steps: dates and type in the field initialisers, then scope in onPreExecute.
     */
    private class GetDataReport extends AsyncTask<Void, Void, String>{

        private ProgressDialog pDialog;
        /**
         * These initialisers run when the task is constructed on the main thread. The dates are
         * therefore fixed at the click, even if the user changes them while the report loads.
         */
        String startDateStr = DF.format(startDate);
        String endDateStr = DF.format(endDate);
        String params = "startDate=" + startDateStr +
                "&endDate=" + endDateStr +
                "&achievementType=" + achievementType;

        @Override
        protected void onPreExecute() {
            Long id = null;
            // Only the most specific non-"All" selection is sent, checked in the order supervisor,
            // depo, area, region. A change of a higher spinner sets the lower ones back to "All",
            // so a lower choice always lies within the higher ones. Example:
            // "startDate=…&endDate=…&achievementType=spvDist&depoId=7".
            if (spvSpinner.getSelectedItemPosition() > 0) {
                id = supervisors.get(spvSpinner.getSelectedItemPosition() - 1).getId();
                params+= spvType + id;
            }else if (depoSpinner.getSelectedItemPosition() > 0) {
                id = depos.get(depoSpinner.getSelectedItemPosition() - 1).getId();
                params+= "&depoId=" + id;
            }else if (areaSpinner.getSelectedItemPosition() > 0) {
                id = areas.get(areaSpinner.getSelectedItemPosition() - 1).getId();
                params+= "&areaId=" + id;
            }else if (regionSpinner.getSelectedItemPosition() > 0) {
                id = regions.get(regionSpinner.getSelectedItemPosition() - 1).getId();
                params+= "&regionId=" + id;
            }
            try {
                // The dialog is cancelable, but cancelling with back only closes it; the task goes
                // on and still updates the list. It is shown inside try so that a failure to show
                // it does not stop the request.
                pDialog = ProgressDialog.show(GesitDepoReportActivity.this, "Loading Report Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            Log.d(TAG, "params: " + params);

            // Built only for the log line. The request below calls gesitDepoReport again with the
            // same params.
            String restUrl = restUtil.gesitDepoReport(params);
            Log.d(TAG, "doInBackground: URL " + restUrl);
            try {
                result = Util.getDataAsString(restUtil.gesitDepoReport(params), GesitDepoReportActivity.this);
            } catch (IllegalAccessException ia) {
               Util.handleIllegalAccess(GesitDepoReportActivity.this);
               result = "[]";
            } catch (IOException e) {
                e.printStackTrace();
                result = "[]";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Returns before touching the dialog or views once the activity is closing, since a
            // report that arrives after the user left has no screen to show on.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            Log.d(TAG, "onPostExecute json: " + s);

            // The anonymous TypeToken subclass keeps the generic type ArrayList<GesitRepotDTO>, so
            // Gson builds typed elements rather than maps.
            gesitRepotDTOS = Util.getGson().fromJson(s, new TypeToken<ArrayList<GesitRepotDTO>>() {
            }.getType());
            // A failed request gives an empty body, which Gson reads as null: no rows.
            if (gesitRepotDTOS == null) gesitRepotDTOS = new ArrayList<>();
            Log.d(TAG, "onPostExecute: gesitRepotDTO size " + gesitRepotDTOS.size());
            // An empty result clears the previously shown rows.
            if(gesitRepotDTOS.size() > 0){
                // Each submit wraps the new list in a new adapter.
                gesitDepoReportAdapter = new GesitDepoReportAdapter(gesitRepotDTOS);
                recyclerView.setAdapter(gesitDepoReportAdapter);
                gesitDepoReportAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setAdapter(null);
            }
        }
    }

    /**
     * Loads the supervisors of one depo, replaces supervisors and refills the supervisor spinner.
     * depoId is fixed when the task is created, so a late result still belongs to that depo.
     */
    public class GetSupervisorTask extends AsyncTask<Void, Void, String> {
        private Long depoId;
        private ProgressDialog pDialog;

        GetSupervisorTask(Long depoId) {
            this.depoId = depoId;
        }

        /**
         * Shows the same cancelable dialog as the other list tasks. A failure to show it is only
         * logged.
         */
        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(GesitDepoReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Either failure returns "[]", which yields an empty list and a spinner holding only
         * "All".
         */
        @Override
        protected String doInBackground(Void... voids) {

            String result = null;
            try {
                result = Util.getDataAsString(restUtil.getSupervisors(depoId), GesitDepoReportActivity.this);
            } catch (IllegalAccessException ia) {
                Util.handleIllegalAccess(GesitDepoReportActivity.this);
                result = "[]";
            } catch (IOException e) {
                e.printStackTrace();
                result = "[]";
            }
            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            // Gson may yield null for an empty body. The null check below then leaves only "All"
            // in the adapter, so no position can map into the null list.
            supervisors = Util.getGson().fromJson(s, new TypeToken<ArrayList<SupervisorDistributorDTO>>() {
            }.getType());
            // Clearing, then adding "All" before the names, keeps adapter position p equal to
            // index p - 1 of supervisors.
            spvAdapter.clear();
            spvAdapter.add("All");
            if (supervisors != null) {
                for (SupervisorDistributorDTO supervisorDTO: supervisors ) {
                    spvAdapter.add(supervisorDTO.getName());
                }
            }
            // The supervisor spinner has no listener, so this only shows "All" again.
            spvSpinner.setSelection(0);
        }

    }

    /**
     * Loads the depos of one area and refills the depo spinner. Supervisors for a depo load only
     * after that depo is chosen.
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
                pDialog = ProgressDialog.show(GesitDepoReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            String result = null;
            try {
                result = Util.getDataAsString(restUtil.getDepos(areaId), GesitDepoReportActivity.this);
            } catch (IllegalAccessException ia) {
                Util.handleIllegalAccess(GesitDepoReportActivity.this);
                result = "[]";
            } catch (IOException e) {
                e.printStackTrace();
                result = "[]";
            }
            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            // depos and the adapter are replaced together in this main-thread callback. The depo
            // listener therefore never pairs a position from one load with the list of another.
            depos = Util.getGson().fromJson(s, new TypeToken<ArrayList<DepoDTO>>() {
            }.getType());
            depoAdapter.clear();
            depoAdapter.add("All");
            if (depos != null) {
                for (DepoDTO d: depos ) {
                    depoAdapter.add(d.getName());
                }
            }
            // If this changes the selection, the depo listener runs with position 0: it clears the
            // supervisor choice and starts no load.
            depoSpinner.setSelection(0);
        }

    }

    /**
     * Loads the areas of one region and refills the area spinner. It is started only by the region
     * listener.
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
                pDialog = ProgressDialog.show(GesitDepoReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            String result = null;
            try {
                result = Util.getDataAsString(restUtil.getAreas(regionId), GesitDepoReportActivity.this);
            } catch (IllegalAccessException ia) {
                Util.handleIllegalAccess(GesitDepoReportActivity.this);
                result = "[]";
            } catch (IOException e) {
                e.printStackTrace();
                result = "[]";
            }
            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            areas = Util.getGson().fromJson(s, new TypeToken<ArrayList<AreaDTO>>() {
            }.getType());
            areaAdapter.clear();
            areaAdapter.add("All");
            if (areas != null) {
                for (AreaDTO a: areas) {
                    areaAdapter.add(a.getName());
                }
            }
            // Resetting to "All" after reloading starts no further task, so the cascade stops
            // here. The region listener has already set depo and supervisor back to "All".
            areaSpinner.setSelection(0);
        }

    }

    /**
     * Loads all regions once at open. It is the only list task started without a parent id.
     */
    public class GetRegionTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(GesitDepoReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            String result = null;
            try {
                result = Util.getDataAsString(restUtil.getRegions(), GesitDepoReportActivity.this);
            } catch (IllegalAccessException ia) {
                Util.handleIllegalAccess(GesitDepoReportActivity.this);
                result = "[]";
            } catch (IOException e) {
                e.printStackTrace();
                result = "[]";
            }
            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            // Parses the body the same way as the other lists, and may give null on an empty body.
            regions = Util.getGson().fromJson(s, new TypeToken<ArrayList<RegionDTO>>() {
            }.getType());
            regionAdapter.clear();
            regionAdapter.add("All");
            if(regions != null){
                for (RegionDTO r: regions) {
                    regionAdapter.add(r.getName());
                }
            }
            // If this changes the selection, the region listener runs with position 0 and resets
            // the lower spinners without starting a load.
            regionSpinner.setSelection(0);
        }

    }
}
