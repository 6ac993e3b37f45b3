/*
 * Shows a coaching report for supervisors over a chosen date range, narrowed by four cascading
 * filter spinners: region, area, depo and supervisor. Only the region list is fetched when the
 * screen opens. Choosing a real entry in one spinner starts a background task that fetches the
 * next level's list and rebuilds that spinner, while the spinners below it go back to "All". Every
 * spinner shows "All" at position 0, so a selected position p maps to entry p - 1 of the matching
 * DTO list, and each task replaces its list whole. Two buttons share one Calendar to pick the
 * start and end dates, and the view button runs GetReport, which sends the dates plus the most
 * specific chosen filter and draws the returned totals as a two-column table.
 */
package com.selsano.apps.danone_ssv_apps.activity.report;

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

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.AreaDTO;
import com.selsano.apps.danone_ssv_apps.dto.CoachingSupervisorStatDTO;
import com.selsano.apps.danone_ssv_apps.dto.DepoDTO;
import com.selsano.apps.danone_ssv_apps.dto.RegionDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorDistributorDTO;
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

public class CoachingReportActivity extends AppCompatActivity {
    private static String TAG = "CoachingReportActivity";

    /**
     * Formats the dates sent in the report query as year, month and day digits with no separators;
     * only the day is printed, so the time of day never reaches the request.
     */
    private final static SimpleDateFormat DF = new SimpleDateFormat("yyyyMMdd");
    /**
     * Formats the dates shown on the two date buttons, day first with dashes.
     */
    private final static SimpleDateFormat PDF = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Holds the regions in the order their names follow "All" in regionAdapter, so spinner
     * position p reads regions.get(p - 1). It can be null after a reply that Gson parses to null,
     * but then the adapter holds only "All" and no position above 0 can be chosen.
     */
    private List<RegionDTO> regions = new ArrayList<>();
    private ArrayAdapter<String> regionAdapter;
    private Spinner regionSpinner;

    /**
     * Same layout as regions: each GetAreaTask replaces it, and the area listener and GetReport
     * index it at position minus one.
     */
    private List<AreaDTO> areas = new ArrayList<>();
    private ArrayAdapter<String> areaAdapter;
    private Spinner areaSpinner;
    /**
     * Same layout again, replaced by each GetDepoTask.
     */
    private List<DepoDTO> depos = new ArrayList<>();
    private ArrayAdapter<String> depoAdapter;
    private Spinner depoSpinner;
    /**
     * Filled by GetSupervisorTask and read only by GetReport, since the supervisor spinner has no
     * selection listener.
     */
    private List<SupervisorDistributorDTO> supervisors = new ArrayList<>();
    private ArrayAdapter<String> spvAdapter;
    private Spinner spvSpinner;
    private ArrayAdapter<String> achievementAdapter;
    private Spinner achievementTypeSpinner;

    /**
     * Created in onCreate before any task starts, and used from each task's background thread to
     * make the requests.
     */
    private RestUtil restUtil;

    private TextView tvAchievement;

    private Button surveyStartBtn;
    private Button surveyEndBtn;
    /**
     * Scratch calendar shared by both date buttons and both date listeners. Each button loads its
     * own stored date into it before opening the dialog, so the listener then changes only year,
     * month and day on top of that date.
     */
    private Calendar calendar;
    /**
     * Both dates start on the current day and change only through the date listeners; GetReport
     * copies them when it is created.
     */
    private Date startDate;
    private Date endDate;

    private LinearLayout layoutInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_activity);

        Toolbar appToolbar = findViewById(R.id.report_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(appToolbar);
        appTitle.setText(R.string.coaching_report_supervisor);

        calendar = GregorianCalendar.getInstance();
        // HOUR is the 12-hour field, so a time of 15:40 becomes 12:40 with the minutes kept; both
        // formats print only the day, so the labels and the query are unaffected.
        calendar.set(Calendar.HOUR, 0);
        // Start and end begin equal, so viewing the report without touching a date button asks for
        // just the current day.
        startDate = calendar.getTime();
        endDate = calendar.getTime();

        layoutInfo = findViewById(R.id.layout_info);
        layoutInfo.setVisibility(View.GONE);

        restUtil = new RestUtil(CoachingReportActivity.this);

        tvAchievement = findViewById(R.id.tv_achievement);
        tvAchievement.setVisibility(View.GONE);

        surveyStartBtn = findViewById(R.id.btn_survey_start);
        surveyStartBtn.setOnClickListener(view -> {
            // Reload the start date first, since the end button or end listener may have left the
            // shared calendar on another day.
            calendar.setTime(startDate);
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the fields pass
            // straight in.
            DatePickerDialog dialog = new DatePickerDialog(CoachingReportActivity.this, onStartDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            dialog.show();
        });
        surveyStartBtn.setText(PDF.format(startDate));

        surveyEndBtn = findViewById(R.id.btn_survey_end);
        surveyEndBtn.setOnClickListener(view -> {
            // Same as the start button: the shared calendar is pointed at the end date before its
            // fields are read.
            calendar.setTime(endDate);
            DatePickerDialog dialog = new DatePickerDialog(CoachingReportActivity.this, onEndDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            dialog.show();
        });
        surveyEndBtn.setText(PDF.format(endDate));

        ((Button) findViewById(R.id.btn_view_range)).setOnClickListener(view -> {
            // A new task on each click. GetReport reads the dates when it is built and the spinner
            // selections when it is started, so later changes only affect the next click.
            new GetReport().execute();
        });

        // Starts empty; GetRegionTask later fills it with "All" followed by the region names.
        regionAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner = findViewById(R.id.region_spinner);
        regionSpinner.setAdapter(regionAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 ("All") starts no fetch, so the spinners below keep whatever entries
                // they already had. Either way they go back to "All", which clears any area or
                // lower filter chosen under the previous region.
                areaSpinner.setSelection(0);
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if (i > 0) {
                    // Position i maps to regions.get(i - 1) because "All" holds position 0;
                    // position 1 is the first region.
                    Long id = regions.get(i - 1).getId();
                    // When this task finishes it resets the area spinner to "All" again.
                    new GetAreaTask(id).execute();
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
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new area makes any depo or supervisor chosen under the old one meaningless, so
                // both go back to "All".
                depoSpinner.setSelection(0);
                spvSpinner.setSelection(0);
                if (i > 0) {
                    // Same one-slot offset as the region spinner.
                    Long id = areas.get(i - 1).getId();
                    // When this task finishes it rebuilds the depo list and selects its "All"
                    // entry.
                    new GetDepoTask(id).execute();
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
        depoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the supervisor level lies below a depo, so only it is reset.
                spvSpinner.setSelection(0);
                if (i > 0) {
                    Long id = depos.get(i - 1).getId();
                    // Fetches the supervisors of this depo; GetReport later sends the id of the
                    // one picked.
                    new GetSupervisorTask(id).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // No selection listener here: the supervisor choice is the lowest level and is read only
        // when GetReport starts.
        spvAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        spvAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spvSpinner = findViewById(R.id.spv_spinner);
        spvSpinner.setAdapter(spvAdapter);

        achievementAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        achievementAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        achievementTypeSpinner = findViewById(R.id.sp_achievement);
        achievementTypeSpinner.setAdapter(achievementAdapter);
        achievementTypeSpinner.setVisibility(View.GONE);

        achievementAdapter.add("All");
        achievementAdapter.add("Supervisor Aqua");
        achievementAdapter.add("Supervisor Dist");

        // Only the region list is loaded at start; the area, depo and supervisor lists load when
        // an entry is chosen above them.
        new GetRegionTask().execute();
    }

    /**
     * Loads the region list into regionAdapter behind a progress dialog. The request runs in
     * doInBackground, and the adapter is rebuilt in onPostExecute on the main thread, where views
     * may be touched.
     */
    private class GetRegionTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                // The last two arguments make the dialog cancelable; cancelling closes only the
                // dialog, and the request keeps running.
                pDialog = ProgressDialog.show(CoachingReportActivity.this,
                        "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any exception leaves "[]", and a failed request an empty reply, so the spinner ends
            // up holding only "All" rather than stale or partial data.
            String result = "[]";
            try {
                String data = restUtil.getRegions();
                result = Util.getDataAsString(data, CoachingReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(CoachingReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String json) {
            // The task can finish after the screen has closed; returning early keeps it from
            // touching that screen's views or adapters.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            // Gson returns null for an empty string, which is why the list is null-checked before
            // use.
            regions = Util.getGson().fromJson(json, new TypeToken<ArrayList<RegionDTO>>() {
            }.getType());

            // Clear, then re-add "All" first, so position 0 stays "All" and the p - 1 mapping
            // holds for the new list.
            regionAdapter.clear();
            regionAdapter.add("All");
            if (regions != null) {
                for (RegionDTO r : regions) {
                    regionAdapter.add(r.getName());
                }
            }
            // Back to "All", so no region is selected until the user picks one.
            regionSpinner.setSelection(0);
        }
    }

    /**
     * Same pattern as GetRegionTask for the areas of one region, taking the region id at
     * construction.
     */
    private class GetAreaTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long regionId;

        GetAreaTask(Long regionId) {
            this.regionId = regionId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(CoachingReportActivity.this,
                        "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "[]";
            try {
                String data = restUtil.getAreas(regionId);
                result = Util.getDataAsString(data, CoachingReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(CoachingReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String json) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            // Replaces the areas of any earlier region; the adapter is rebuilt to match in the
            // next lines, so the index mapping holds again.
            areas = Util.getGson().fromJson(json, new TypeToken<ArrayList<AreaDTO>>() {
            }.getType());

            areaAdapter.clear();
            areaAdapter.add("All");
            if (areas != null) {
                for (AreaDTO a : areas) {
                    areaAdapter.add(a.getName());
                }
            }
            // With the area spinner on "All", GetReport falls back to the region id until an area
            // is chosen.
            areaSpinner.setSelection(0);
        }
    }

    /**
     * Same pattern for the depos of one area.
     */
    private class GetDepoTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long areaId;

        GetDepoTask(Long areaId) {
            this.areaId = areaId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(CoachingReportActivity.this,
                        "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "[]";
            try {
                String data = restUtil.getDepos(areaId);
                result = Util.getDataAsString(data, CoachingReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(CoachingReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String json) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            depos = Util.getGson().fromJson(json, new TypeToken<ArrayList<DepoDTO>>() {
            }.getType());

            depoAdapter.clear();
            depoAdapter.add("All");
            if (depos != null) {
                for (DepoDTO d : depos) {
                    depoAdapter.add(d.getName());
                }
            }
            // Back on "All", so GetReport sends the area id until a depo is chosen.
            depoSpinner.setSelection(0);
        }
    }

    /**
     * Same pattern for the supervisors of one depo; the list comes from
     * restUtil.getSupervisorsAqua and is parsed as SupervisorDistributorDTO.
     */
    private class GetSupervisorTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long depoId;

        GetSupervisorTask(Long depoId) {
            this.depoId = depoId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(CoachingReportActivity.this,
                        "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "[]";
            try {
                String data = restUtil.getSupervisorsAqua(depoId);
                result = Util.getDataAsString(data, CoachingReportActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(CoachingReportActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String json) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            supervisors = Util.getGson().fromJson(json, new TypeToken<ArrayList<SupervisorDistributorDTO>>() {
            }.getType());

            spvAdapter.clear();
            spvAdapter.add("All");
            if (supervisors != null) {
                for (SupervisorDistributorDTO d : supervisors) {
                    spvAdapter.add(d.getName());
                }
            }
            // With "All" selected, GetReport sends the depo id until a supervisor is chosen.
            spvSpinner.setSelection(0);
        }
    }

    /**
     * Runs after the start button has loaded startDate into the shared calendar, so setting year,
     * month and day keeps its time of day; the button label is refreshed to match.
     */
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, dayOfMonth);
            startDate = calendar.getTime();
            surveyStartBtn.setText(PDF.format(startDate));
        }
    };

    /**
     * Same as the start listener, writing endDate and its button label.
     */
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, dayOfMonth);
            endDate = calendar.getTime();
            surveyEndBtn.setText(PDF.format(endDate));
        }
    };


    /**
     * Fetches coaching totals for the chosen range and the single most specific filter. An empty
     * result clears the table; a failed request leaves it as it was and says so.
     */
    private class GetReport extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        /**
         * Field initializers run when the click handler builds the task, before onPreExecute, so
         * the query uses the dates stored at that click.
         */
        String startDateStr = DF.format(startDate);
        String endDateStr = DF.format(endDate);
        /**
         * Built on the main thread in onPreExecute, where the spinners can be read, and read in
         * doInBackground as this.params because that method's own varargs parameter is also called
         * params.
         */
        String params;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(CoachingReportActivity.this,
                        "Loading Survey Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both dates go into every query, formatted by DF.
            params = "startDate=" + startDateStr + "&endDate=" + endDateStr;

            // Only the most specific selected filter is sent
            if (spvSpinner.getSelectedItemPosition() > 0) {
                // For example, with a supervisor at spinner position 3 the query ends in
                // "&spvAquaId=" plus supervisors.get(2).getId(), and every higher filter is left
                // out.
                Long spvId = supervisors.get(spvSpinner.getSelectedItemPosition() - 1).getId();
                params += "&spvAquaId=" + spvId;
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
            // With every spinner on "All", no filter is appended and only the date range is sent.
            Log.d(TAG, "params: " + params);
        }

        @Override
        protected String doInBackground(Void... params) {
            CoachingReportActivity activity = CoachingReportActivity.this;
            // Refused access leaves "[]", and onPostExecute then parses it to an empty list. A
            // failed request leaves null here, or an empty reply; onPostExecute reports either.
            String result = "[]";
            try {
                String data = restUtil.getRepoportCoachingSPV(this.params);
                Log.d(TAG, "doInBackground: " + data);
                result = Util.getDataAsString(data, activity);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute json: " + s);
            // Gson returns null for null or empty input, which is what the null check below
            // catches.
            List<CoachingSupervisorStatDTO> spv = Util.getGson().fromJson(s, new TypeToken<ArrayList<CoachingSupervisorStatDTO>>() {
            }.getType());
            if (spv == null) {
                Toast.makeText(CoachingReportActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            // An empty list clears the table, so no rows from an earlier report stay visible.
            if (spv.size() > 0) {
                showStatTableSupevisor(spv);
            } else {
                ((TableLayout) findViewById(R.id.report_table)).removeAllViews();
            }
        }
    }

    /**
     * Rebuilds the report table from scratch: it removes every row, adds a header, then adds one
     * row per entry with the supervisor name and its coaching total. The caller passes only
     * non-empty lists, so a drawn table always has at least one data row under the header.
     */
    private void showStatTableSupevisor(List<CoachingSupervisorStatDTO> supervisors) {
        TableLayout tableLayout = findViewById(R.id.report_table);
        tableLayout.removeAllViews();

        TableRow header = new TableRow(this);
        TextView textName = new TextView(this);
        textName.setText(R.string.nama);
        textName.setTextSize(16f);
        header.addView(textName);

        TextView textTotal = new TextView(this);
        // Leading spaces set this column apart from the names; data cells do the same with
        // trailing spaces on names and leading spaces on totals.
        textTotal.setText("  C");
        textTotal.setTextSize(16f);
        header.addView(textTotal);

        tableLayout.addView(header);

        for (CoachingSupervisorStatDTO s : supervisors) {
            Log.d(TAG, "showStatTableSupevisor: name " + s.getSupervisorName());
            TableRow data = new TableRow(this);

            TextView name = new TextView(this);
            name.setText(s.getSupervisorName() + "  ");
            data.addView(name);

            TextView total = new TextView(this);
            total.setText("   " + s.getTotalCoaching());
            data.addView(total);
            tableLayout.addView(data);
        }
    }
}
