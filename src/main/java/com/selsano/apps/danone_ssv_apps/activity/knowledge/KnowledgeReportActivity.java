/*
 * Builds a knowledge test report screen in which the user picks a date range, a region, area, depo
 * and supervisor scope, and three status filters, then loads and shows a summary with per-person
 * rows. The scope spinners form a cascade: GetRegionTask fills the regions at startup, and each
 * choice starts the task that loads the next level from RestUtil. Each of the regions, areas,
 * depos and supervisors lists is kept in step with its adapter, which holds "All" at position 0
 * and list entry i at position i + 1. GetSurveyInfoTask reads these lists and the spinner
 * positions to build the query, and showStatTable renders the parsed reply.
 */
package com.selsano.apps.danone_ssv_apps.activity.knowledge;

import android.app.AlertDialog;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.adapter.KnowledgeReportAdapter;
import com.selsano.apps.danone_ssv_apps.dto.AreaDTO;
import com.selsano.apps.danone_ssv_apps.dto.DepoDTO;
import com.selsano.apps.danone_ssv_apps.dto.KnowlegdeSummaryDTO;
import com.selsano.apps.danone_ssv_apps.dto.RegionDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorDistributorDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class KnowledgeReportActivity extends AppCompatActivity {
    private static String TAG = KnowledgeReportActivity.class.getSimpleName();
    /**
     * Formats dates for the report query as four-digit year, two-digit month and two-digit day
     * with no separators.
     */
    private static final SimpleDateFormat DF  = new SimpleDateFormat("yyyyMMdd");
    /**
     * Formats dates for the button labels and parses the cutoff date in the range check, as
     * day-month-year with dashes.
     */
    private static final SimpleDateFormat PDF = new SimpleDateFormat("dd-MM-yyyy");
    private static final DecimalFormat NF     = new DecimalFormat("#,###.##");
    /**
     * Shared by both date pickers. Each button handler loads it with the date being edited before
     * opening its dialog, so the listener only changes year, month and day and keeps the other
     * fields of that date.
     */
    Calendar             calendar;
    private LinearLayout layoutFilter;
    private Button       btnFilter;
    private LinearLayout layoutInfo;
    private Button       surveyStartBtn;
    /**
     * Read by GetSurveyInfoTask when the task object is constructed, together with endDate, so a
     * change after the click does not affect a request already started.
     */
    Date                 startDate;
    private Button       surveyEndBtn;
    Date                 endDate;
    private Spinner      regionSpinner;
    private Spinner      areaSpinner;
    private Spinner      depoSpinner;
    private Spinner      spvSpinner,spvAquaStatusSpinner, spvDistStatusSpinner, presellerStatusSpinner;
    private RecyclerView rvPreseller;
    private RestUtil     restUtil;

    /**
     * Every scope adapter starts empty. The load tasks fill the first four, and the three status
     * adapters are filled once in onCreate.
     */
    private ArrayAdapter<String> regionAdapter, areaAdapter, depoAdapter, spvAdapter, spvAquaStatusAdapter, spvDistStatusAdapter, presellerStatusAdapter;
    /**
     * Replaced as a whole by GetRegionTask. Because the spinner listeners index it with position -
     * 1, it must always match regionAdapter minus its leading "All" entry.
     */
    private List<RegionDTO> regions = new ArrayList<>();
    private List<AreaDTO> areas = new ArrayList<>();
    private List<DepoDTO> depos = new ArrayList<>();
    /**
     * Filled by GetSupervisorTask and read only when the report query is built. The supervisor
     * spinner has no listener of its own.
     */
    private List<SupervisorDistributorDTO> supervisors = new ArrayList<>();
    /**
     * True while the filter panel is visible. hideFilter keeps it in step with the panel, and the
     * toggle button reads it to choose the opposite state.
     */
    private boolean layoutStatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_knowledge);

        Toolbar toolbar = findViewById(R.id.report_app_bar);
        TextView title = findViewById(R.id.app_title);
        title.setText(R.string.knowledge_test_report);

        restUtil = new RestUtil(this);

        // startDate and endDate both come from this one instant. The pickers later replace only
        // their year, month and day.
        calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        startDate = calendar.getTime();
        endDate = calendar.getTime();

        layoutInfo = findViewById(R.id.layout_info);
        layoutInfo.setVisibility(View.GONE);
        layoutFilter = findViewById(R.id.scope_filter);
        btnFilter = findViewById(R.id.btn_hide_filter);
        // Toggles the filter panel and relabels the button, so the label always names the action
        // the next click will take.
        btnFilter.setOnClickListener(view -> {
           if(layoutStatus)
              hideFilter(View.GONE, false, R.string.show_filter);
            else
               hideFilter(View.VISIBLE, true, R.string.hide_filter);
        });

        surveyStartBtn = findViewById(R.id.btn_survey_start);
        surveyStartBtn.setOnClickListener(view -> {
            calendar.setTime(startDate);
            // The dialog opens on the current startDate. Calendar.MONTH is zero-based, as the
            // dialog expects, so it is passed unchanged.
            DatePickerDialog dpDialog = new DatePickerDialog(this, onStartDateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dpDialog.show();
        });
        surveyStartBtn.setText(PDF.format(startDate));

        rvPreseller = findViewById(R.id.rv_preseller);
        // A span count of 1 lays the report rows out as a single-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        rvPreseller.setLayoutManager(mLayoutManager);
        rvPreseller.setItemAnimator(new DefaultItemAnimator());

        surveyEndBtn = findViewById(R.id.btn_survey_end);
        surveyEndBtn.setOnClickListener(view -> {
            calendar.setTime(endDate);
            DatePickerDialog dpDialog = new DatePickerDialog(this, onEndDateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dpDialog.show();
        });
        surveyEndBtn.setText(PDF.format(endDate));

        Button viewRangeBtn = findViewById(R.id.btn_view_range);
        viewRangeBtn.setOnClickListener(view -> {
            // Parsing with a ParsePosition returns null on failure instead of throwing. With this
            // fixed literal in PDF's pattern it yields midnight of the cutoff day.
            Date firstFebruari2022 = PDF.parse("01-02-2022", new ParsePosition(0));
            // The request is refused only when the range crosses the cutoff: start strictly before
            // it and end after it or equal to it. equals matches only the exact cutoff instant,
            // but after also covers any later time on that day. For example, a start one day
            // before and an end one day after shows the warning. A range wholly before or wholly
            // after the cutoff goes on to GetSurveyInfoTask.
            if(startDate.before(firstFebruari2022) && (endDate.after(firstFebruari2022) || endDate.equals(firstFebruari2022))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Peringatan.")
                        .setMessage("Anda tidak dapat men-generate report pada range tanggal ini dikarenakan perubahan formula report pada periode 1 Februari 2022. Mohon Ubah Tanggal Pencarian Report Anda.")
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> { })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else
                new GetSurveyInfoTask().execute();
        });

        // Each scope spinner uses the app's own item layout for the closed view and the platform
        // layout for its drop-down.
        regionAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner = findViewById(R.id.region_spinner);
        regionSpinner.setAdapter(regionAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the "All" entry that the load tasks put first, so list index is
                // position - 1. The lower spinners go back to "All", so no choice of the previous
                // region is sent. Choosing "All" starts no request, and the lower spinners keep
                // their current contents.
                areaSpinner.setSelection(0);
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                // A positive position maps to regions[position - 1]. For example, position 3 picks
                // regions.get(2), whose id is sent to GetAreaTask, and that task later replaces
                // the area list and resets the area spinner to "All".
                if (position > 0) {
                    Long regionId = regions.get(position - 1).getId();
                    new GetAreaTask(regionId).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        areaAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner = findViewById(R.id.area_spinner);
        areaSpinner.setAdapter(areaAdapter);
        // Works like the region listener one level down: it resets depo and supervisor to "All"
        // and loads the depos of areas[position - 1].
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if (position > 0) {
                    Long areaId = areas.get(position - 1).getId();
                    new GetDepoTask(areaId).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        depoAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        depoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        depoSpinner = findViewById(R.id.depo_spinner);
        depoSpinner.setAdapter(depoAdapter);
        // Resets the supervisor to "All" and loads the supervisors of depos[position - 1]. "All"
        // starts no request.
        depoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                spvSpinner.setSelection(0);
                if (position > 0) {
                    Long depoId = depos.get(position - 1).getId();
                    new GetSupervisorTask(depoId).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The supervisor spinner has no selection listener because nothing lies below it. Its
        // position is read only when the report is requested.
        spvAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        spvAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spvSpinner = findViewById(R.id.spv_spinner);
        spvSpinner.setAdapter(spvAdapter);

        // The role string decides which status choices exist. A role containing "SupervisorAqua"
        // or "SupervisorDistributor" gets only "Active" here, so that spinner can send no other
        // value.
        String userRole = DanoneSSVApp.getApplication(this).getUserClass();
        spvAquaStatusAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        spvAquaStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spvAquaStatusSpinner = findViewById(R.id.sp_spvAqua_status);
        spvAquaStatusSpinner.setAdapter(spvAquaStatusAdapter);
        if(userRole.contains("SupervisorAqua") || userRole.contains("SupervisorDistributor"))
            spvAquaStatusAdapter.add("Active");
        else {
            spvAquaStatusAdapter.add("All");
            spvAquaStatusAdapter.add("Active");
            spvAquaStatusAdapter.add("InActive");
        }

        spvDistStatusAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        spvDistStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spvDistStatusSpinner = findViewById(R.id.sp_spvDist_status);
        spvDistStatusSpinner.setAdapter(spvDistStatusAdapter);
        // Only a role containing "SupervisorDistributor" is limited here. A "SupervisorAqua" role
        // still gets all three choices for this spinner.
        if(userRole.contains("SupervisorDistributor"))
            spvDistStatusAdapter.add("Active");
        else {
            spvDistStatusAdapter.add("All");
            spvDistStatusAdapter.add("Active");
            spvDistStatusAdapter.add("InActive");
        }

        presellerStatusAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        presellerStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presellerStatusSpinner = findViewById(R.id.sp_preseller_status);
        presellerStatusSpinner.setAdapter(presellerStatusAdapter);
        // Every role gets all three preseller status choices. The text of the selected entry is
        // sent as is in the query.
        presellerStatusAdapter.add("All");
        presellerStatusAdapter.add("Active");
        presellerStatusAdapter.add("InActive");

        // Starts the cascade. Until this task finishes, the scope spinners are empty.
        new GetRegionTask().execute();
    }

    /**
     * Keeps three things in step: the panel visibility, the layoutStatus flag and the button
     * label. Callers pass matching values, either GONE with false and show_filter, or VISIBLE with
     * true and hide_filter.
     */
    private void hideFilter(int visibility, boolean filterShown, int textResId) {
        layoutFilter.setVisibility(visibility);
        layoutStatus = filterShown;
        btnFilter.setText(textResId);
    }

    /**
     * The filter is collapsed and the info block shown first. When the result or its list is null,
     * both are put back so the user can change the filter and try again.
     */
    protected void showStatTable(KnowlegdeSummaryDTO mData) {
        layoutInfo.setVisibility(View.VISIBLE);
        hideFilter(View.GONE, false, R.string.show_filter);
        if (mData == null || mData.getKnowledgeResultDTO() == null) {
            hideFilter(View.VISIBLE, true, R.string.hide_filter);
            layoutInfo.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_distributor)).setText(mData.getDistributor());
            ((TextView) findViewById(R.id.tv_depo)).setText(mData.getDepo());
            ((TextView) findViewById(R.id.tv_area)).setText(mData.getArea());
            ((TextView) findViewById(R.id.tv_region)).setText(mData.getRegion());
            ((TextView) findViewById(R.id.tv_periode)).setText(mData.getPeriod());
            ((TextView) findViewById(R.id.tv_average_time)).setText(mData.getAverageTimeTotal());
            ((TextView) findViewById(R.id.tv_total_pss)).setText(String.format(Locale.US, "%.0f", mData.getTotalPss()));
            ((TextView) findViewById(R.id.tv_pss_taken_test)).setText(String.format(Locale.US, "%.0f", mData.getPssTakenTest()));
            ((TextView) findViewById(R.id.tv_percent_pss_taken_test)).setText(String.format(Locale.US, "%s%%", mData.getPssTakenTestPercentage()));
            ((TextView) findViewById(R.id.tv_percent_pss_pass_test)).setText(String.format(Locale.US, "%s%%", mData.getPssPassTestPercentage()));
            ((TextView) findViewById(R.id.tv_highest_score)).setText(String.format(Locale.US, "%.2f", mData.getHighScore()));
            ((TextView) findViewById(R.id.tv_average_score)).setText(mData.getAverageScore());
            ((TextView) findViewById(R.id.tv_lowest_score)).setText(String.format(Locale.US, "%.2f", mData.getLowestScore()));

            // With an empty list the rows of an earlier report are cleared.
            if (mData.getKnowledgeResultDTO().size() > 0) {
                // Rows are sorted in place by name with String.compareTo, which is case-sensitive,
                // so "Budi" sorts before "andi".
                Collections.sort(mData.getKnowledgeResultDTO(), (row1, row2) -> row1.getName().compareTo(row2.getName()));
                KnowledgeReportAdapter adapter = new KnowledgeReportAdapter(mData.getKnowledgeResultDTO());

                rvPreseller.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // Removing the adapter clears the rows of an earlier report instead of leaving
                // them under the new summary.
                rvPreseller.setAdapter(null);
            }
        }
    }

    /**
     * Built on the click that requests the report. Its field initialisers format the two dates and
     * start the query as "startDate=…&endDate=…", using DF's eight-digit form.
     */
    private class GetSurveyInfoTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        String startDateStr = DF.format(startDate);
        String endDateStr   = DF.format(endDate);
        String params = "startDate=" + startDateStr + "&endDate=" + endDateStr;

        @Override
        protected void onPreExecute() {
            // Only the most specific chosen scope is sent, checked from supervisor up to region.
            // For example, with depo at position 2 and supervisor at "All", only "&depoId=" plus
            // the id of depos.get(1) is added. With every spinner at "All", no scope id is sent at
            // all.
            if (spvSpinner.getSelectedItemPosition() > 0) {
                Long spvId = supervisors.get(spvSpinner.getSelectedItemPosition() - 1).getId();
                params += "&spvId=" + spvId;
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

            // getSelectedItem is read from each status spinner, and every one always holds at
            // least "Active", so all three parameters are present in each request.
            String spvAquaStatusStr = spvAquaStatusSpinner.getSelectedItem().toString();
            params += "&spvAquaStat=" + spvAquaStatusStr;

            String spvDistStatusStr = spvDistStatusSpinner.getSelectedItem().toString();
            params += "&spvDistStat=" + spvDistStatusStr;

            String presellerStatusStr = presellerStatusSpinner.getSelectedItem().toString();
            params += "&presellerStat=" + presellerStatusStr;

            try {
                // The dialog is cancelable but not indeterminate-less. Any failure to show it is
                // caught so the request still runs.
                pDialog = ProgressDialog
                        .show(KnowledgeReportActivity.this, "Loading Survey Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The full query string is logged before the call, including dates, scope id and
            // statuses.
            Log.d(TAG, "params: " + params);
            try {
                // RestUtil builds the call from the query string and Util turns the reply into a
                // JSON string. An IllegalAccessException goes to Util.handleIllegalAccess, and an
                // IOException is only printed.
                return Util.getDataAsString(restUtil.getKnowledgeReport(params), KnowledgeReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(KnowledgeReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On failure the result is an empty JSON object, so showStatTable puts the filter back.
            return "{}";
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen may have been destroyed meanwhile, e.g. by a rotation.
            if (isFinishing() || isDestroyed()) return;
            // The dialog is dismissed before parsing, so it closes even when the reply describes
            // no report.
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute json: " + result);
            // Gson maps the JSON onto KnowlegdeSummaryDTO. showStatTable then decides between
            // showing the data and restoring the filter.
            KnowlegdeSummaryDTO summaryDTO = Util.getGson()
                    .fromJson(result, KnowlegdeSummaryDTO.class);
            showStatTable(summaryDTO);
        }
    }

    /**
     * Loads the supervisors of one depo. It replaces the supervisors list and spvAdapter together,
     * so the supervisor position - 1 mapping used by GetSurveyInfoTask stays valid.
     */
    public class GetSupervisorTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long depoId;

        GetSupervisorTask(Long id) {
            depoId = id;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog
                        .show(KnowledgeReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The depo id is fixed at construction, so the reply belongs to the depo chosen
                // when the task started, whatever is selected by then.
                return Util.getDataAsString(restUtil.getSupervisors(depoId), KnowledgeReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(KnowledgeReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "[]";
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            // The whole list is replaced rather than merged, so entries from an earlier depo never
            // remain.
            supervisors = Util.getGson()
                    .fromJson(result,
                            new TypeToken<ArrayList<SupervisorDistributorDTO>>() {
                            }.getType());
            // A failed request gives an empty reply, which parses to null.
            if (supervisors == null) supervisors = new ArrayList<>();

            // Clearing before adding "All" keeps position 0 as "All" and position i + 1 as
            // supervisors[i]. For two supervisors the adapter holds "All", then the first name,
            // then the second.
            spvAdapter.clear();
            spvAdapter.add("All");
            for (SupervisorDistributorDTO data : supervisors)
                spvAdapter.add(data.getName());
            spvSpinner.setSelection(0);
        }
    }

    /**
     * Loads the depos of one area and rebuilds depos and depoAdapter together, in the same way as
     * GetSupervisorTask. Its reset of the depo spinner to "All" may in turn fire the depo
     * listener.
     */
    public class GetDepoTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long areaId;

        GetDepoTask(Long id) {
            areaId = id;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog
                        .show(KnowledgeReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return Util.getDataAsString(restUtil.getDepos(areaId), KnowledgeReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(KnowledgeReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "[]";
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            depos = Util.getGson()
                    .fromJson(result, new TypeToken<ArrayList<DepoDTO>>() {
                    }.getType());
            if (depos == null) depos = new ArrayList<>();

            depoAdapter.clear();
            depoAdapter.add("All");
            for (DepoDTO data : depos)
                depoAdapter.add(data.getName());
            // Returning to "All" means no depo id is sent until the user picks one from the new
            // list.
            depoSpinner.setSelection(0);
        }
    }

    /**
     * Loads the areas of one region and rebuilds areas and areaAdapter together, keeping the
     * "All"-first layout that the area listener and the report query rely on.
     */
    public class GetAreaTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long regionId;

        GetAreaTask(Long id) {
            regionId = id;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog
                        .show(KnowledgeReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return Util.getDataAsString(restUtil.getAreas(regionId), KnowledgeReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(KnowledgeReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "[]";
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            areas = Util.getGson()
                    .fromJson(result, new TypeToken<ArrayList<AreaDTO>>() {
                    }.getType());
            if (areas == null) areas = new ArrayList<>();

            areaAdapter.clear();
            areaAdapter.add("All");
            for (AreaDTO data : areas)
                areaAdapter.add(data.getName());
            areaSpinner.setSelection(0);
        }
    }

    /**
     * Loads every region with no parent id. It runs once from onCreate and fills the top of the
     * cascade.
     */
    public class GetRegionTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog
                        .show(KnowledgeReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... args) {
            try {
                return Util.getDataAsString(restUtil.getRegions(), KnowledgeReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(KnowledgeReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "[]";
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            regions = Util.getGson()
                    .fromJson(result, new TypeToken<ArrayList<RegionDTO>>() {
                    }.getType());
            if (regions == null) regions = new ArrayList<>();

            regionAdapter.clear();
            regionAdapter.add("All");
            for (RegionDTO data : regions)
                regionAdapter.add(data.getName());
            // Selecting position 0 leaves the scope at "All", so a report requested at once covers
            // no specific region.
            regionSpinner.setSelection(0);
        }
    }

    /**
     * Writes the chosen day into the shared calendar, which the start button handler has just
     * loaded with startDate. The new startDate therefore keeps that date's time of day, and the
     * button label is refreshed in PDF form.
     */
    private DatePickerDialog.OnDateSetListener onStartDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    startDate = calendar.getTime();
                    surveyStartBtn.setText(PDF.format(startDate));
                }
            };

    /**
     * Mirrors the start listener for endDate. It relies on the end button handler having loaded
     * the calendar with endDate first, otherwise the time fields would come from whichever date
     * was edited last.
     */
    private DatePickerDialog.OnDateSetListener onEndDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    endDate = calendar.getTime();
                    surveyEndBtn.setText(PDF.format(endDate));
                }
            };
}
