/*
 * Shows a per-preseller activity report with route riding, market visit and coaching counts for a
 * chosen date range and place. onCreate sets up two date pickers that share one Calendar, and four
 * cascading spinners (region, area, depo, supervisor), each with "All" at position 0 and filled by
 * an AsyncTask that calls RestUtil. It also sets up achievement and status filters whose choices
 * depend on the user class. Pressing the view button builds a query string on the UI thread,
 * fetches JSON in the background, parses it with Gson into SurveyStatDTO entries and rebuilds the
 * table in showStatTable. The regions, areas, depos and supervisors lists are shared state: tasks
 * replace them, and listeners and the query index them by spinner position minus one.
 */
package com.selsano.apps.danone_ssv_apps.activity.report;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.selsano.apps.danone_ssv_apps.activity.coaching.CoachingListActivity;
import com.selsano.apps.danone_ssv_apps.dto.AreaDTO;
import com.selsano.apps.danone_ssv_apps.dto.DepoDTO;
import com.selsano.apps.danone_ssv_apps.dto.RegionDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorDistributorDTO;
import com.selsano.apps.danone_ssv_apps.dto.SurveyStatDTO;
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

/**
 * Lives as long as the screen. All network work runs in inner AsyncTask subclasses that read and
 * write this activity's fields and views.
 */
public class ActivityReportActivity extends AppCompatActivity {
    private static String TAG = "ActivityReportActivity";
    /**
     * Formats dates for the query string as compact year-month-day digits. PDF formats the same
     * dates as day-month-year with dashes for the button labels. Both are shared statics and are
     * used here only from code that runs on the UI thread.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat PDF = new SimpleDateFormat("dd-MM-yyyy");
    private RestUtil restUtil;
    /**
     * Each list holds one level's entries in the order shown in its spinner after the leading
     * "All", so spinner position p maps to index p - 1. Each fetch task assigns a new list rather
     * than editing this one, and a failed parse can leave it null; the adapter then holds only
     * "All", so no position above 0 can be used to index it.
     */
    private List<RegionDTO> regions = new ArrayList();
    private List<AreaDTO> areas = new ArrayList();
    private List<DepoDTO> depos = new ArrayList();
    private List<SupervisorDistributorDTO> supervisors = new ArrayList();
    private Spinner regionSpinner;
    private Spinner areaSpinner;
    private Spinner depoSpinner;
    private Spinner spvSpinner;
    private Spinner achievementTypeSpinner;
    private ArrayAdapter<String> regionAdapter;
    private ArrayAdapter<String> areaAdapter;
    private ArrayAdapter<String> depoAdapter;
    private ArrayAdapter<String> spvAdapter;
    private ArrayAdapter<String> achievementAdapter;
    /**
     * The block of summary totals, hidden until a non-empty report is shown.
     */
    private LinearLayout layoutInfo;
    /**
     * The chosen range. Both start at the same instant set in onCreate and change only through the
     * picker listeners. GetSurveyInfoTask copies them when it is created, and the coaching links
     * read them when tapped.
     */
    private Date startDate;
    private Date endDate;
    private Button surveyStartBtn;
    private Button surveyEndBtn;
    /**
     * One Calendar is shared by both pickers. Each button first loads its own date into it, then
     * the matching listener overwrites year, month and day and keeps the time of day from that
     * date.
     */
    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener onStartDateSetListener;
    private DatePickerDialog.OnDateSetListener onEndDateSetListener;
    private Spinner spvAquaStatusSpinner;
    private ArrayAdapter<String> spvAquaStatusAdapter;
    private Spinner spvDistStatusSpinner;
    private ArrayAdapter<String> spvDistStatusAdapter;
    private Spinner presellerStatusSpinner;
    private ArrayAdapter<String> presellerStatusAdapter;

    //user type : Distributor, Aqua
    private String userType = "Distributor";

    /**
     * Builds only the two date listeners. The calendar and buttons they use are assigned in
     * onCreate, and the listeners run only from dialogs that those buttons open afterwards.
     */
    public ActivityReportActivity() {
        this.onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                ActivityReportActivity.this.calendar.set(Calendar.YEAR, year);
                ActivityReportActivity.this.calendar.set(Calendar.MONTH, monthOfYear);
                ActivityReportActivity.this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // getTime is read only after all three fields are set, so the stored date reflects
                // the full pick. The button label is then formatted from that same value.
                ActivityReportActivity.this.startDate = ActivityReportActivity.this.calendar.getTime();
                ActivityReportActivity.this.surveyStartBtn.setText(ActivityReportActivity.PDF.format(ActivityReportActivity.this.startDate));
            }
        };
        this.onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                ActivityReportActivity.this.calendar.set(Calendar.YEAR, year);
                ActivityReportActivity.this.calendar.set(Calendar.MONTH, monthOfYear);
                ActivityReportActivity.this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Same steps as the start listener, but writes endDate and its button. Neither
                // listener touches the other's date.
                ActivityReportActivity.this.endDate = ActivityReportActivity.this.calendar.getTime();
                ActivityReportActivity.this.surveyEndBtn.setText(ActivityReportActivity.PDF.format(ActivityReportActivity.this.endDate));
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_report_activity);
        Toolbar toolbar = this.findViewById(R.id.report_app_bar);
        TextView mTitle = this.findViewById(R.id.app_title);
        this.setSupportActionBar(toolbar);
        mTitle.setText(R.string.activity_report);
        this.calendar = GregorianCalendar.getInstance();
        // Calendar.HOUR is the 12-hour field, so this zeroes the hour within the current
        // AM/PM half and leaves minutes, seconds and milliseconds as they are. Both default dates
        // therefore share one time of day.
        this.calendar.set(Calendar.HOUR, 0);
        // Both ends of the range start as the same instant, so the first report covers a single
        // day unless a picker changes it.
        this.startDate = this.calendar.getTime();
        this.endDate = this.calendar.getTime();
        this.layoutInfo = this.findViewById(R.id.layout_info);
        this.layoutInfo.setVisibility(View.GONE);
        this.restUtil = new RestUtil(this);
        this.surveyStartBtn = this.findViewById(R.id.btn_survey_start);
        // The calendar is reloaded from startDate first because the end picker may have left it on
        // another date. This way the dialog opens on the current start date.
        this.surveyStartBtn.setOnClickListener(v -> {
            calendar.setTime(startDate);
            // MONTH is zero-based, which is also what DatePickerDialog takes and returns, so no
            // offset is applied.
            DatePickerDialog pickerDialog = new DatePickerDialog(this, this.onStartDateSetListener, this.calendar.get(Calendar.YEAR),
                    this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
            pickerDialog.show();
        });
        // The label is set once here; afterwards only onStartDateSetListener updates it.
        this.surveyStartBtn.setText(PDF.format(startDate));

        this.surveyEndBtn = this.findViewById(R.id.btn_survey_end);
        this.surveyEndBtn.setOnClickListener(v -> {
            calendar.setTime(endDate);
            DatePickerDialog pickerDialog = new DatePickerDialog(this, this.onEndDateSetListener, this.calendar.get(Calendar.YEAR),
                    this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
            pickerDialog.show();
        });
        this.surveyEndBtn.setText(PDF.format(endDate));


        // Each press starts a new GetSurveyInfoTask. Its dates and query are captured at that
        // moment, so later filter changes need another press.
        Button viewRangeBtn = this.findViewById(R.id.btn_view_range);
        viewRangeBtn.setOnClickListener(v -> {
            new GetSurveyInfoTask().execute();
        });

        // All adapters start empty. The region adapter is filled by GetRegionTask at the end of
        // onCreate; each lower adapter is filled by the task that its parent spinner's listener
        // starts.
        this.regionAdapter = new ArrayAdapter(this, R.layout.spinner_item);
        this.regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.regionSpinner = this.findViewById(R.id.region_spinner);
        this.regionSpinner.setAdapter(this.regionAdapter);
        // The listener reads areaSpinner, depoSpinner and spvSpinner, which are assigned further
        // down. Spinner selection callbacks are delivered after onCreate returns, by which time
        // all three are set.
        this.regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "All" and loads nothing, so the area, depo and supervisor spinners
                // keep whatever entries they last had. Either way they go back to "All", so a
                // choice made under the previous region cannot win over this one.
                areaSpinner.setSelection(0);
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if (position > 0) {
                    // The position is offset by one for the leading "All"; for example, position 3
                    // reads regions.get(2). The id is given to the task up front, so the task
                    // never reads the spinner itself.
                    Long regionId = regions.get(position - 1).getId();
                    new ActivityReportActivity.GetAreaTask(regionId).execute();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.areaAdapter = new ArrayAdapter(this, R.layout.spinner_item);
        this.areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.areaSpinner = this.findViewById(R.id.area_spinner);
        this.areaSpinner.setAdapter(this.areaAdapter);
        this.areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same pattern one level down. Picking an area resets depo and supervisor to "All",
            // and a real area loads its depos.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if (position > 0) {
                    Long areaId = areas.get(position - 1).getId();
                    new ActivityReportActivity.GetDepoTask(areaId).execute();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.depoAdapter = new ArrayAdapter(this, R.layout.spinner_item);
        this.depoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.depoSpinner = this.findViewById(R.id.depo_spinner);
        this.depoSpinner.setAdapter(this.depoAdapter);
        this.depoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The lowest level that fetches anything. The supervisor spinner has no listener; its
            // choice is read only when the report query is built.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spvSpinner.setSelection(0);
                if (position > 0) {
                    Long depoId = depos.get(position - 1).getId();
                    new ActivityReportActivity.GetSupervisorTask(depoId).execute();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.spvAdapter = new ArrayAdapter(this, R.layout.spinner_item);
        this.spvAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spvSpinner = this.findViewById(R.id.spv_spinner);
        this.spvSpinner.setAdapter(this.spvAdapter);
        // Achievement options are added below, once the user type is known.
        this.achievementAdapter = new ArrayAdapter(this, R.layout.spinner_item);
        this.achievementAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.achievementTypeSpinner = this.findViewById(R.id.sp_achievement);
        this.achievementTypeSpinner.setAdapter(this.achievementAdapter);

        DanoneSSVApp app = DanoneSSVApp.getApplication(this);
        // Matching is by substring, not equality. Any of the four listed classes makes the user
        // "Aqua", and in this file that only adds the "Supervisor Aqua" achievement option.
        String userClass = app.getUserClass();
        if(userClass.contains("RegionManager") || userClass.contains("AreaManager")
                || userClass.contains("SupervisorAqua") || userClass.contains("ReportingUser")) {
            userType = "Aqua";
        }

        // Options appear as All, then Supervisor Aqua for Aqua users only, then Supervisor Dist.
        // The report task compares the selected text, not its position, so the missing option
        // shifts nothing.
        this.achievementAdapter.add("All");
        if(userType.equals("Aqua")) {
            this.achievementAdapter.add("Supervisor Aqua");
        }
        this.achievementAdapter.add("Supervisor Dist");

        this.spvAquaStatusAdapter = new ArrayAdapter(this, R.layout.spinner_item);
        this.spvAquaStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spvAquaStatusSpinner = this.findViewById(R.id.sp_spvAqua_status);
        this.spvAquaStatusSpinner.setAdapter(this.spvAquaStatusAdapter);
        // Users whose class contains either supervisor name get a single "Active" choice, which is
        // then the only spvAquaStat they can send. Everyone else picks from All, Active and
        // InActive.
        if(userClass.contains("SupervisorAqua") || userClass.contains("SupervisorDistributor")) {
            this.spvAquaStatusAdapter.add("Active");
        } else {
            this.spvAquaStatusAdapter.add("All");
            this.spvAquaStatusAdapter.add("Active");
            this.spvAquaStatusAdapter.add("InActive");
        }
        this.spvDistStatusAdapter = new ArrayAdapter(this, R.layout.spinner_item);
        this.spvDistStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spvDistStatusSpinner = this.findViewById(R.id.sp_spvDist_status);
        this.spvDistStatusSpinner.setAdapter(this.spvDistStatusAdapter);
        // Only SupervisorDistributor is restricted here, so a SupervisorAqua user still gets all
        // three choices for the distributor status.
        if(userClass.contains("SupervisorDistributor")) {
            this.spvDistStatusAdapter.add("Active");
        } else {
            this.spvDistStatusAdapter.add("All");
            this.spvDistStatusAdapter.add("Active");
            this.spvDistStatusAdapter.add("InActive");
        }

        this.presellerStatusAdapter = new ArrayAdapter(this, R.layout.spinner_item);
        this.presellerStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.presellerStatusSpinner = this.findViewById(R.id.sp_preseller_status);
        this.presellerStatusSpinner.setAdapter(this.presellerStatusAdapter);
        // Preseller status offers the same three choices to every user class.
        this.presellerStatusAdapter.add("All");
        this.presellerStatusAdapter.add("Active");
        this.presellerStatusAdapter.add("InActive");

        // Started last so that every adapter, spinner and userType is set before the result
        // arrives and the chain of listeners it sets off runs.
        new ActivityReportActivity.GetRegionTask().execute();
    }

    /**
     * Fetches and shows the report. The field initializers run when the task is constructed in the
     * click handler, so startDateStr and endDateStr hold the range as it was at that press.
     */
    private class GetSurveyInfoTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        String params;
        String startDateStr = DF.format(startDate);
        String endDateStr = DF.format(endDate);

        private GetSurveyInfoTask() {
        }

        protected void onPreExecute() {
            try {
                // Passing cancelable as true lets the user close the dialog with back. The task
                // keeps running, and onPostExecute still updates the table.
                pDialog = ProgressDialog.show(ActivityReportActivity.this, "Loading Survey Data", "Please wait..",
                        false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The query is built here on the UI thread because it reads spinner state;
            // doInBackground only sends it. Example with depo 7 chosen and All everywhere else:
            // startDate=…&endDate=…&depoId=7&spvAquaStat=All&spvDistStat=All&presellerStat=All.
            params = "startDate=" + startDateStr + "&" + "endDate=" + endDateStr;
            // Only one place filter is sent: the most specific level not on "All", checked in the
            // order supervisor, depo, area, region. With both a region and an area chosen, only
            // areaId goes out.
            if (ActivityReportActivity.this.spvSpinner.getSelectedItemPosition() > 0) {
                Long id = ActivityReportActivity.this.supervisors.get(ActivityReportActivity.this.spvSpinner.getSelectedItemPosition() - 1).getId();
                params += ("&spvId=" + id);
            } else if (ActivityReportActivity.this.depoSpinner.getSelectedItemPosition() > 0) {
                Long id = ActivityReportActivity.this.depos.get(ActivityReportActivity.this.depoSpinner.getSelectedItemPosition() - 1).getId();
                params += ("&depoId=" + id);
            } else if (ActivityReportActivity.this.areaSpinner.getSelectedItemPosition() > 0) {
                Long id = ActivityReportActivity.this.areas.get(ActivityReportActivity.this.areaSpinner.getSelectedItemPosition() - 1).getId();
                params += ("&areaId=" + id);
            } else if (ActivityReportActivity.this.regionSpinner.getSelectedItemPosition() > 0) {
                Long id = ActivityReportActivity.this.regions.get(ActivityReportActivity.this.regionSpinner.getSelectedItemPosition() - 1).getId();
                params += ("&regionId=" + id);
            }

            // The selected label is compared as text. "All" matches neither branch and adds no
            // achievementType.
            String achievementType = ActivityReportActivity.this.achievementTypeSpinner.getSelectedItem().toString();
            if(achievementType.equals("Supervisor Aqua")) {
                params += ("&achievementType=spvAqua");
            } else if(achievementType.equals("Supervisor Dist")) {
                params += ("&achievementType=spvDist");
            }

            // Each status label is sent exactly as shown, for example spvAquaStat=InActive, and
            // all three are always appended, "All" included.
            String spvAquaStatus = ActivityReportActivity.this.spvAquaStatusSpinner.getSelectedItem().toString();
            params += ("&spvAquaStat=" + spvAquaStatus);

            String spvDistStatus = ActivityReportActivity.this.spvDistStatusSpinner.getSelectedItem().toString();
            params += ("&spvDistStat=" + spvDistStatus);

            String presellerStatus = ActivityReportActivity.this.presellerStatusSpinner.getSelectedItem().toString();
            params += ("&presellerStat=" + presellerStatus);

            Log.d(ActivityReportActivity.TAG, "params: " + params);
        }

        protected String doInBackground(Void... arg0) {
            // This is returned when access is refused. A failed request leaves null here, or an
            // empty reply; onPostExecute reports either and keeps the table as it is.
            String result = "[]";

            try {
                // If IllegalAccessException is thrown, control passes to Util.handleIllegalAccess
                // and "[]" is kept. That parses to an empty list, so showStatTable clears the
                // table and hides the totals.
                result =  Util.getDataAsString(restUtil.getSurveyInfo(params), ActivityReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ActivityReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
                // Setting null here makes onPostExecute show the error toast instead of treating
                // the failure as an empty report.
                result = null;
            }
            return result;
        }

        protected void onPostExecute(String json) {
            // When the activity is finishing or destroyed, this returns before doing any view
            // work.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Log.d(ActivityReportActivity.TAG, "onPostExecute json: " + json);
            List<SurveyStatDTO> statList = Util.getGson().fromJson(json, new TypeToken<ArrayList<SurveyStatDTO>>() {
            }.getType());
            if (statList == null) {
                Toast.makeText(ActivityReportActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            showStatTable(statList);
        }

    }

    /**
     * Loads the supervisors of one depo into spvSpinner. The flow is shared with GetDepoTask and
     * GetAreaTask: fetch text in the background, parse on the UI thread, rebuild the adapter with
     * "All" first, then reset to position 0.
     */
    private class GetSupervisorTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long depoId;

        GetSupervisorTask(Long depoId) {
            this.depoId = depoId;
        }

        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ActivityReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected String doInBackground(Void... arg0) {
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getSupervisors(depoId), ActivityReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ActivityReportActivity.this);
            } catch (IOException e) {
                // Unlike GetSurveyInfoTask, an I/O failure keeps "[]" here. The spinner is then
                // left with only "All" and no error is shown.
                e.printStackTrace();
            }
            Log.d(ActivityReportActivity.TAG, "doInBackground result: " + result);
            return result;
        }

        protected void onPostExecute(String json) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            // The list is replaced before the adapter is rebuilt, so adapter position p and
            // supervisors index p - 1 stay in step.
            supervisors = Util.getGson().fromJson(json, new TypeToken<ArrayList<SupervisorDistributorDTO>>() {
            }.getType());
            spvAdapter.clear();
            spvAdapter.add("All");
            if (supervisors != null) {
                for(SupervisorDistributorDTO supervisor : supervisors) {
                    spvAdapter.add(supervisor.getName());
                }
            }
            // Resetting to "All" means a position from the previous depo's list is not sent with
            // the report.
            spvSpinner.setSelection(0);
        }
    }

    /**
     * Loads the depos of one area and is started from the area listener. It follows the same flow
     * as GetSupervisorTask, using depos and depoAdapter.
     */
    private class GetDepoTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long areaId;

        GetDepoTask(Long areaId) {
            this.areaId = areaId;
        }

        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ActivityReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected String doInBackground(Void... arg0) {
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getDepos(areaId), ActivityReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ActivityReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(ActivityReportActivity.TAG, "doInBackground result: " + result);
            return result;
        }

        protected void onPostExecute(String json) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            depos = Util.getGson().fromJson(json, new TypeToken<ArrayList<DepoDTO>>() {
            }.getType());
            depoAdapter.clear();
            depoAdapter.add("All");
            if (depos != null) {
                for(DepoDTO depo : depos) {
                    depoAdapter.add(depo.getName());
                }
            }
            // The supervisor entries from an earlier depo stay in spvAdapter until a real depo is
            // picked; the area listener only reset the supervisor selection to "All".
            depoSpinner.setSelection(0);
        }

    }

    /**
     * Loads the areas of one region and is started from the region listener.
     */
    private class GetAreaTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long regionId;

        GetAreaTask(Long regionId) {
            this.regionId = regionId;
        }

        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ActivityReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected String doInBackground(Void... arg0) {
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getAreas(regionId), ActivityReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ActivityReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(ActivityReportActivity.TAG, "doInBackground result: " + result);
            return result;
        }

        protected void onPostExecute(String json) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            areas = Util.getGson().fromJson(json, new TypeToken<ArrayList<AreaDTO>>() {
            }.getType());
            areaAdapter.clear();
            areaAdapter.add("All");
            if (areas != null) {
                for(AreaDTO area : areas) {
                    areaAdapter.add(area.getName());
                }
            }
            // Resetting to "All" fires the area listener with position 0, which stops the cascade.
            // Lower spinners are not reloaded from here; the region listener set them to "All".
            areaSpinner.setSelection(0);
        }

    }

    /**
     * Loads the top level of the cascade. Only onCreate starts it.
     */
    private class GetRegionTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        GetRegionTask() {
        }

        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ActivityReportActivity.this, "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected String doInBackground(Void... arg0) {
            String result = "[]";

            try {
                // getRegions takes no id, unlike the calls for the lower levels.
                result = Util.getDataAsString(restUtil.getRegions(), ActivityReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ActivityReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(ActivityReportActivity.TAG, "doInBackground result: " + result);
            return result;
        }

        protected void onPostExecute(String json) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            regions = Util.getGson().fromJson(json, new TypeToken<ArrayList<RegionDTO>>() {
            }.getType());
            regionAdapter.clear();
            regionAdapter.add("All");
            // Like the other lists, regions are guarded against a null parse result. With no
            // regions, the spinner holds just "All".
            if (regions != null) {
                for (RegionDTO region : regions) {
                    regionAdapter.add(region.getName());
                }
            }

            // With "All" selected, no region is set, so the report is not narrowed by place until
            // the user picks one.
            regionSpinner.setSelection(0);
        }

    }

    /**
     * This rebuilds the table from scratch on each call. The info block is hidden when the list
     * is empty and shown with fresh counts otherwise.
     */
    protected void showStatTable(List<SurveyStatDTO> statList) {
        // The table is cleared before the empty check, so an empty list leaves a blank table
        // rather than the previous rows.
        TableLayout statTable = this.findViewById(R.id.report_table);
        statTable.removeAllViews();
        this.layoutInfo.setVisibility(View.GONE);
        if (!statList.isEmpty()) {
            // Totals are summed over all rows. routeTotal and visitTotal come from each stat's
            // totals; routeFinished and visitFinished come from its riding and visit counts.
            // Example: rows with RR 3 of 10 routes and RR 2 of 5 give ": 5 (15 toko)".
            int routeTotal = 0;
            int routeFinished = 0;
            int visitTotal = 0;
            int visitFinished = 0;
            int coachingTotal = 0;
            // The header labels carry trailing spaces that widen the short column titles.
            TableRow rowHeader = new TableRow(this);
            TextView txtName = new TextView(this);
            txtName.setText(R.string.nama);
            txtName.setTextSize(16.0F);
            rowHeader.addView(txtName);
            TextView txtRouteRiding = new TextView(this);
            txtRouteRiding.setText(" RR  ");
            txtRouteRiding.setTextSize(16.0F);
            rowHeader.addView(txtRouteRiding);
            TextView txtMarketVisit = new TextView(this);
            txtMarketVisit.setText("MV  ");
            txtMarketVisit.setTextSize(16.0F);
            rowHeader.addView(txtMarketVisit);
            TextView txtCoaching = new TextView(this);
            txtCoaching.setText("C    ");
            txtCoaching.setTextSize(16.0F);
            rowHeader.addView(txtCoaching);
            statTable.addView(rowHeader);
            for (SurveyStatDTO stat: statList) {
                routeTotal += stat.getTotalRoutes();
                visitTotal += stat.getTotalVisits();
                TableRow row = new TableRow(this);
                row.setWeightSum(8.0F);
                TextView name = new TextView(this);
                name.setText(stat.getPresellerName() + " ");
                name.setTextSize(12.0F);
                row.addView(name);
                TextView rr = new TextView(this);
                rr.setText(" " + stat.getRouteRidingCount());
                row.addView(rr);
                routeFinished += stat.getRouteRidingCount();
                TextView mv = new TextView(this);
                mv.setText("" + stat.getMarketVisitCount());
                row.addView(mv);
                visitFinished += stat.getMarketVisitCount();
                TextView coaching = new TextView(this);
                coaching.setText("" + stat.getCoachingCount());
                // Only a positive coaching count gets blue underlined text and a click handler.
                // Zero or negative counts stay plain text and add nothing to coachingTotal.
                if (stat.getCoachingCount() > 0) {
                    coaching.setTextColor(Color.BLUE);
                    coaching.setPaintFlags(coaching.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // The lambda captures this row's stat, so each link opens its own preseller.
                    // startDate and endDate are fields read at tap time, so the link carries
                    // whatever range the pickers hold at that moment.
                    coaching.setOnClickListener(v -> {
                        Intent intent = new Intent(ActivityReportActivity.this, CoachingListActivity.class);
                        // The dates are passed as Date objects through the Serializable extra, not
                        // as formatted strings.
                        intent.putExtra("startDate", startDate);
                        intent.putExtra("endDate", endDate);
                        intent.putExtra("presellerId", stat.getPresellerId());
                        startActivity(intent);
                    });
                    coachingTotal += stat.getCoachingCount();
                }
                row.addView(coaching);
                statTable.addView(row);

            }
            // The summary is made visible only after every row and total has been computed.
            this.layoutInfo.setVisibility(View.VISIBLE);
            TextView tvActRR = this.findViewById(R.id.tv_activity_route_riding);
            TextView tvActMV = this.findViewById(R.id.tv_market_visit_activity);
            TextView tvActC = this.findViewById(R.id.tv_activity_coaching);
            tvActRR.setText(": " + routeFinished + " (" + routeTotal + " toko)");
            tvActMV.setText(": " + visitFinished + " (" + visitTotal + " toko)");
            tvActC.setText(": " + coachingTotal);

        }
    }
}
