/*
 * Lets a user pick a date range and narrow a scoring report by region, area, depo and supervisor,
 * then shows the scores the server returns as a table. Each filter spinner starts with an "All"
 * entry. Choosing a real entry starts a background task that loads the next level's list through
 * RestUtil, so the lists fill from the top down. The four lists kept as fields line up with their
 * spinners, shifted by one. Pressing the view button builds a query from the dates, the most
 * specific chosen filter and three status spinners, then fetches JSON and parses it with Gson into
 * table rows.
 */
package com.selsano.apps.danone_ssv_apps.activity;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.AreaDTO;
import com.selsano.apps.danone_ssv_apps.dto.DepoDTO;
import com.selsano.apps.danone_ssv_apps.dto.RegionDTO;
import com.selsano.apps.danone_ssv_apps.dto.ReportResultDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorDistributorDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ScoringReportActivity extends AppCompatActivity {

    private static String TAG = ScoringReportActivity.class.getSimpleName();
    /**
     * Formats dates for the query string as eight digits, year then month then day, so any time of
     * day is dropped before the date reaches the server.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("yyyyMMdd");
    /**
     * Formats dates for the two date buttons, day first, with dashes between the parts.
     */
    private static final SimpleDateFormat PDF = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Formats scores with thousands grouping and at most two decimals, so 1234.567 shows as
     * 1,234.57 and 87.0 shows as 87.
     */
    private static final DecimalFormat NF = new DecimalFormat("#,###.##");

    /**
     * These are the loaded lists for the cascade. Each one is replaced whole by its loader task.
     * Entry k belongs to spinner position k+1, because position 0 is always "All".
     */
    private List<RegionDTO> regions = new ArrayList<RegionDTO>();
    private List<AreaDTO> areas = new ArrayList<AreaDTO>();
    private List<DepoDTO> depos = new ArrayList<DepoDTO>();
    private List<SupervisorDistributorDTO> supervisors = new ArrayList<SupervisorDistributorDTO>();
    private Spinner regionSpinner;
    private Spinner areaSpinner;
    private Spinner depoSpinner;
    private Spinner spvSpinner;
    private Spinner spvAquaStatusSpinner;
    private ArrayAdapter<String> achievementAdapter;
    private Spinner achievementTypeSpinner;
    private ArrayAdapter<String> spvAquaStatusAdapter;
    private Spinner spvDistStatusSpinner;
    private ArrayAdapter<String> spvDistStatusAdapter;
    private Spinner presellerStatusSpinner;
    private ArrayAdapter<String> presellerStatusAdapter;
    private ArrayAdapter<String> regionAdapter;
    private ArrayAdapter<String> areaAdapter;
    private ArrayAdapter<String> depoAdapter;
    private ArrayAdapter<String> spvAdapter;
    /**
     * Built in onCreate with this activity. Every task below uses it for its request.
     */
    private RestUtil restUtil;
    private LinearLayout layoutInfo;

    /**
     * Both date buttons and both date listeners share this calendar. Each click first loads the
     * date being edited into it, so the listener that follows changes that date and not the other
     * one.
     */
    Calendar calendar;

    /**
     * Becomes "Aqua" in onCreate for the roles listed there. In this class it only decides whether
     * the achievement list offers "Supervisor Aqua".
     */
    private String userType = "Distributor";

    /**
     * Both dates start at the moment onCreate ran and change only through the two date listeners.
     */
    Date startDate;

    Date endDate;

    Button surveyStartBtn;

    Button surveyEndBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_activity);

        Toolbar toolbar = findViewById(R.id.report_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        appTitle.setText("Scoring Report");

        calendar = GregorianCalendar.getInstance();
        // Only the date part reaches the server, through DF, so the 12-hour field set here does
        // not change which day is sent.
        calendar.set(Calendar.HOUR, 0);
        startDate = calendar.getTime();
        endDate = calendar.getTime();

        layoutInfo = findViewById(R.id.layout_info);
        layoutInfo.setVisibility(View.GONE);

        restUtil = new RestUtil(this);

        surveyStartBtn = findViewById(R.id.btn_survey_start);
        surveyStartBtn.setOnClickListener(v -> {
            // The picker opens on the stored start date. Cancelling leaves startDate untouched,
            // and picking a day moves only year, month and day.
            calendar.setTime(startDate);
            new DatePickerDialog(ScoringReportActivity.this, onStartDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        surveyStartBtn.setText(PDF.format(startDate));

        surveyEndBtn = findViewById(R.id.btn_survey_end);
        surveyEndBtn.setOnClickListener(v -> {
            calendar.setTime(endDate);
            new DatePickerDialog(ScoringReportActivity.this, onEndDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        surveyEndBtn.setText(PDF.format(endDate));

        Button btnViewRange = findViewById(R.id.btn_view_range);
        // Each press builds a new task. Its field initializers read startDate and endDate at that
        // moment.
        btnViewRange.setOnClickListener(v -> new GetSurveyInfoTask().execute());

        // Every adapter and spinner is set up before the first load at the end of onCreate,
        // because each loader's onPostExecute fills one adapter and resets its spinner.
        regionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner = findViewById(R.id.region_spinner);
        regionSpinner.setAdapter(regionAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Position 0 is the "All" entry every loader puts first, so list index is position
                // minus one. The lower filters go back to "All" so a choice made under the previous
                // region cannot win over this one. Choosing "All" fetches nothing and leaves the
                // area list as it is.
                areaSpinner.setSelection(0);
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if (i > 0) {
                    RegionDTO sel = regions.get(i - 1);
                    Long selRegionId = sel.getId();
                    new GetAreaTask(selRegionId).execute();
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
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Choosing an area loads its depos. "All" at position 0 triggers no load. Either way
                // the depo and supervisor filters go back to "All".
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if (i > 0) {
                    AreaDTO sel = areas.get(i - 1);
                    Long selAreaId = sel.getId();
                    new GetDepoTask(selAreaId).execute();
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
        depoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Choosing a depo loads its supervisors. The supervisor spinner has no listener
                // because it ends the cascade. The supervisor filter goes back to "All" first.
                spvSpinner.setSelection(0);
                if (i > 0) {
                    DepoDTO sel = depos.get(i - 1);
                    Long selDepoId = sel.getId();
                    new GetSupervisorTask(selDepoId).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spvAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        spvAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spvSpinner = findViewById(R.id.spv_spinner);
        spvSpinner.setAdapter(spvAdapter);

        achievementAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        achievementAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        achievementTypeSpinner = findViewById(R.id.sp_achievement);
        achievementTypeSpinner.setAdapter(achievementAdapter);

        DanoneSSVApp danoneSFAApp = DanoneSSVApp.getApplication(this);
        String userRole = danoneSFAApp.getUserClass();
        // contains matches part of the role text, so any role string that includes one of these
        // four words switches userType to Aqua.
        if(userRole.contains("RegionManager") || userRole.contains("AreaManager") || userRole.contains("SupervisorAqua") || userRole.contains("ReportingUser")){
            userType = "Aqua";
        }
        // The achievement list is "All", then "Supervisor Aqua" for Aqua users only, then
        // "Supervisor Dist". Distributor users get two entries, so entry positions differ by user
        // type.
        achievementAdapter.add("All");
        if(userType.equals("Aqua")) {
            achievementAdapter.add("Supervisor Aqua");
        }
        achievementAdapter.add("Supervisor Dist");

        spvAquaStatusAdapter=new ArrayAdapter<String>(this,R.layout.spinner_item);
        spvAquaStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spvAquaStatusSpinner = findViewById(R.id.sp_spvAqua_status);
        spvAquaStatusSpinner.setAdapter(spvAquaStatusAdapter);

        // Both supervisor roles get only "Active", so their report query always carries
        // spvAquaStat=Active. Other roles can choose All, Active or InActive.
        if(userRole.contains("SupervisorAqua") || userRole.contains("SupervisorDistributor")) {
            spvAquaStatusAdapter.add("Active");
        }else {
            spvAquaStatusAdapter.add("All");
            spvAquaStatusAdapter.add("Active");
            spvAquaStatusAdapter.add("InActive");
        }
        spvDistStatusAdapter=new ArrayAdapter<String>(this,R.layout.spinner_item);
        spvDistStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spvDistStatusSpinner = findViewById(R.id.sp_spvDist_status);
        spvDistStatusSpinner.setAdapter(spvDistStatusAdapter);

        // Only SupervisorDistributor is limited here, so a SupervisorAqua still sees all three
        // statuses in this spinner.
        if(userRole.contains("SupervisorDistributor")) {
            spvDistStatusAdapter.add("Active");
        }else{
            spvDistStatusAdapter.add("All");
            spvDistStatusAdapter.add("Active");
            spvDistStatusAdapter.add("InActive");
        }

        presellerStatusAdapter=new ArrayAdapter<String>(this,R.layout.spinner_item);
        presellerStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presellerStatusSpinner = findViewById(R.id.sp_preseller_status);
        presellerStatusSpinner.setAdapter(presellerStatusAdapter);
        // Preseller status offers the same three choices to every role.
        presellerStatusAdapter.add("All");
        presellerStatusAdapter.add("Active");
        presellerStatusAdapter.add("InActive");

        // Starts the cascade. Only regions load up front, and each lower list waits for a choice
        // in the list above it.
        new GetRegionTask().execute();
    }

    /**
     * Rebuilds the report table from scratch. The old rows are always removed first, so a null or
     * empty list leaves an empty table with no header. Otherwise it adds one header row, then one
     * row per result in list order: the name, then the knowledge, RR, MV and final scores, each
     * formatted with NF. The header columns K, S, A and Avg sit above those four scores in that
     * order. The padding spaces keep the columns apart.
     */
    protected void showStatTable(List<ReportResultDTO> reportResult) {
        TableLayout reportTable = findViewById(R.id.report_table);
        reportTable.removeAllViews();
        if (reportResult != null && !reportResult.isEmpty()) {
            TableRow tableRow = new TableRow(this);
            // Name
            TextView tvName = new TextView(this);
            tvName.setText("Nama");
            tvName.setTextSize(14);
            tableRow.addView(tvName);
            // K
            TextView tvK = new TextView(this);
            tvK.setText(" K  ");
            tvK.setTextSize(14);
            tableRow.addView(tvK);
            // S
            TextView tvS = new TextView(this);
            tvS.setText(" S  ");
            tvS.setTextSize(14);
            tableRow.addView(tvS);
            // A
            TextView tvA = new TextView(this);
            tvA.setText("  A   ");
            tvA.setTextSize(14);
            tableRow.addView(tvA);
            // Avg
            TextView tvAvg = new TextView(this);
            tvAvg.setText(" Avg");
            tvAvg.setTextSize(14);
            tableRow.addView(tvAvg);
            reportTable.addView(tableRow);
            // For example, a knowledge score of 1234.5 is shown as " 1,234.5", with the leading
            // space added here.
            for (ReportResultDTO r : reportResult) {
                TableRow row = new TableRow(this);
                TextView tvKey = new TextView(this);
                tvKey.setText(r.getName() + " ");
                tvKey.setTextSize(11);
                row.addView(tvKey);
                TextView tvValKnowledge = new TextView(this);
                tvValKnowledge.setTextSize(10);
                tvValKnowledge.setText(" " + NF.format(r.getKnowledgeScore()));
                row.addView(tvValKnowledge);
                TextView tvValRr = new TextView(this);
                tvValRr.setTextSize(10);
                tvValRr.setText(" " + NF.format(r.getRrScore()));
                row.addView(tvValRr);
                TextView tvValMV = new TextView(this);
                tvValMV.setTextSize(10);
                tvValMV.setText("  " + NF.format(r.getMvScore()));
                row.addView(tvValMV);
                TextView tvValFinal = new TextView(this);
                tvValFinal.setTextSize(10);
                tvValFinal.setText("  " + NF.format(r.getFinalScore()));
                row.addView(tvValFinal);
                reportTable.addView(row);
            }
        }
    }

    /**
     * Writes the picked day into the shared calendar, which the click handler has just set to
     * startDate, so startDate's time of day is kept. DatePicker months count from 0, as
     * Calendar.MONTH does, so monthOfYear goes in unchanged.
     */
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            startDate = calendar.getTime();
            surveyStartBtn.setText(PDF.format(startDate));
        }
    };

    /**
     * Follows the same steps as the start listener, but for endDate and its button.
     */
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            endDate = calendar.getTime();
            surveyEndBtn.setText(PDF.format(endDate));
        }
    };

    /**
     * Fetches the report for the current filters and shows it. onPreExecute reads the spinners on
     * the UI thread, doInBackground makes the request, and onPostExecute parses the reply and
     * draws the table. Filters are read when the task starts, so changes made while it runs do not
     * affect it.
     */
    private class GetSurveyInfoTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        /**
         * Field initializers run when the click handler builds the task, so these strings hold the
         * dates picked before the press.
         */
        String startDateStr = DF.format(startDate);

        String endDateStr = DF.format(endDate);

        /**
         * This is the base query. onPreExecute appends to it, and AsyncTask runs onPreExecute
         * before doInBackground reads it.
         */
        String params = "startDate=" + startDateStr + "&endDate=" + endDateStr;

        @Override
        protected void onPreExecute() {
            // The most specific selected filter wins
            if (spvSpinner.getSelectedItemPosition() > 0) {
                // Only one of the four ids is sent. For example, if the supervisor spinner is at 0
                // and the depo spinner is at position 3, the query gets the depoId of
                // depos.get(2), and region and area are left out even if chosen.
                SupervisorDistributorDTO supervisorDTO = supervisors.get(spvSpinner.getSelectedItemPosition() - 1);
                Long spvId = supervisorDTO.getId();
                params += "&spvId=" + spvId;
            } else if (depoSpinner.getSelectedItemPosition() > 0) {
                DepoDTO depoDTO = depos.get(depoSpinner.getSelectedItemPosition() - 1);
                Long depoId = depoDTO.getId();
                params += "&depoId=" + depoId;
            } else if (areaSpinner.getSelectedItemPosition() > 0) {
                AreaDTO areaDTO = areas.get(areaSpinner.getSelectedItemPosition() - 1);
                Long areaId = areaDTO.getId();
                params += "&areaId=" + areaId;
            } else if (regionSpinner.getSelectedItemPosition() > 0) {
                RegionDTO regionDTO = regions.get(regionSpinner.getSelectedItemPosition() - 1);
                Long regionId = regionDTO.getId();
                params += "&regionId=" + regionId;
            }

            // Status values go in as the spinner text itself, so the server receives All, Active
            // or InActive.
            String spvAquaStatus=spvAquaStatusSpinner.getSelectedItem().toString();
            params += "&spvAquaStat=" + spvAquaStatus;

            String spvDistStatus=spvDistStatusSpinner.getSelectedItem().toString();
            params += "&spvDistStat=" + spvDistStatus;

            String presellerStatus=presellerStatusSpinner.getSelectedItem().toString();
            params += "&presellerStat=" + presellerStatus;

            try {
                // The dialog is cancelable, so the back key hides it while the request keeps
                // running. onPostExecute still calls dismiss.
                pDialog = ProgressDialog.show(ScoringReportActivity.this,
                        "Loading Survey Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(final Void... voids) {
            Log.d(TAG, "params: " + params);
            // "[]" is returned when access is refused. A failed request leaves null here, or an
            // empty reply; onPostExecute reports either and keeps the table as it is.
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getReportResult(params), ScoringReportActivity.this);
            } catch (IllegalAccessException e) {
                // result stays "[]", which parses to an empty list, so the table is cleared.
                Util.handleIllegalAccess(ScoringReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips all UI work, including dismissing the dialog, once the activity is finishing
            // or destroyed.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute json: " + result);
            List<ReportResultDTO> scoreResultsDTO;
            Gson gson = Util.getGson();
            java.lang.reflect.Type listType = new TypeToken<ArrayList<ReportResultDTO>>() {
            }.getType();
            // Gson gives an empty list for "[]" and null for null or empty text, so only the null
            // case reaches the toast.
            scoreResultsDTO = gson.fromJson(result, listType);
            if (scoreResultsDTO == null) {
                Toast.makeText(ScoringReportActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            showStatTable(scoreResultsDTO);
        }
    }

    /**
     * Loads the supervisors of one depo and refills the supervisor spinner. This is the end of the
     * cascade, so its list is read only when the report is requested.
     */
    public class GetSupervisorTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;
        private Long depoId;

        GetSupervisorTask(Long depoId) {
            this.depoId = depoId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ScoringReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // In this loader, result stays "[]" both when access is refused and on IOException.
            // Unlike the report task, a failed load therefore shows just "All".
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getSupervisors(depoId), ScoringReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ScoringReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Gson gson = Util.getGson();
            java.lang.reflect.Type listType = new TypeToken<ArrayList<SupervisorDistributorDTO>>() {
            }.getType();
            // Replaces the list outright. It must change together with spvAdapter so that each
            // spinner position stays list index plus one.
            supervisors = gson.fromJson(result, listType);

            // Clearing before adding "All" keeps that entry at position 0 and removes the names
            // from the previous depo.
            spvAdapter.clear();
            spvAdapter.add("All");
            if (supervisors != null) {
                for (SupervisorDistributorDTO temp : supervisors) {
                    spvAdapter.add(temp.getName());
                }
            }

            spvSpinner.setSelection(0);
        }
    }

    /**
     * Follows the same pattern as the supervisor loader, one level up: it loads the depos of an
     * area, and the depo spinner's listener then starts GetSupervisorTask.
     */
    public class GetDepoTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;
        private Long areaId;

        GetDepoTask(Long areaId) {
            this.areaId = areaId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ScoringReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getDepos(areaId), ScoringReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ScoringReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Gson gson = Util.getGson();
            java.lang.reflect.Type listType = new TypeToken<ArrayList<DepoDTO>>() {
            }.getType();
            depos = gson.fromJson(result, listType);

            depoAdapter.clear();
            depoAdapter.add("All");
            if (depos != null) {
                for (DepoDTO temp : depos) {
                    depoAdapter.add(temp.getName());
                }
            }

            // Resetting to position 0 after the refill keeps the depo filter on "All" until the
            // user picks a depo.
            depoSpinner.setSelection(0);
        }
    }

    /**
     * Loads the areas of a region into the area spinner, whose listener then starts GetDepoTask.
     */
    public class GetAreaTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;
        private Long regionId;

        GetAreaTask(Long regionId) {
            this.regionId = regionId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ScoringReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "[]";
            try {
                result = Util.getDataAsString(restUtil.getAreas(regionId), ScoringReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ScoringReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Gson gson = Util.getGson();
            java.lang.reflect.Type listType = new TypeToken<ArrayList<AreaDTO>>() {
            }.getType();
            areas = gson.fromJson(result, listType);

            areaAdapter.clear();
            areaAdapter.add("All");
            if (areas != null) {
                for (AreaDTO temp : areas) {
                    areaAdapter.add(temp.getName());
                }
            }
            areaSpinner.setSelection(0);
        }
    }

    /**
     * Loads the top-level region list, needing no parent id. In the code shown it is started only
     * from onCreate. An empty or failed result leaves only "All", so no lower level can load.
     */
    public class GetRegionTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ScoringReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "[]";
            try {
                result = Util.getDataAsString(restUtil.getRegions(), ScoringReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ScoringReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Gson gson = Util.getGson();
            java.lang.reflect.Type listType = new TypeToken<ArrayList<RegionDTO>>() {
            }.getType();
            regions = gson.fromJson(result, listType);

            regionAdapter.clear();
            regionAdapter.add("All");
            if (regions != null) {
                for (RegionDTO temp : regions) {
                    regionAdapter.add(temp.getName());
                }
            }
            regionSpinner.setSelection(0);
        }
    }

}
