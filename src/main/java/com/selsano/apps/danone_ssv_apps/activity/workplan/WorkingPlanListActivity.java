/*
 * Lists work plans in a date range for the signed-in user's role, and lets the range be changed
 * with two date pickers. onCreate picks the server URL and status filter from the role string,
 * sets the range to a week either side of today, and starts GetWorkingPlan. Each date pick updates
 * startDate or endDate and starts a new GetWorkingPlan. That task posts the range and status and
 * replaces the list adapter with the result. Both pickers share one Calendar, so each opens on the
 * last date chosen in either one.
 */
package com.selsano.apps.danone_ssv_apps.activity.workplan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.adapter.WorkingListAdapter;
import com.selsano.apps.danone_ssv_apps.dto.WorkplanDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.util.GenericData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WorkingPlanListActivity extends AppCompatActivity {
    private static final String TAG = WorkingPlanListActivity.class.getSimpleName();
    private WorkingListAdapter workingListAdapter;
    private RecyclerView recyclerView;

    /**
     * Used only to show dates in the two fields; the server gets the same dates as epoch
     * milliseconds.
     */
    private static final SimpleDateFormat PDF = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
    private Activity activity;
    private EditText mstartDate, mEndDate;
    private FloatingActionButton btnAdd;
    /**
     * Written by onCreate and the picker listeners, and read by GetWorkingPlan on its background
     * thread when it builds the form.
     */
    Date startDate, endDate;
    /**
     * One Calendar is shared by both pickers. Each dialog therefore opens on the last date set by
     * either picker, or on the current date before any pick. Calendar.getTime returns a new Date,
     * so a later pick does not change the stored startDate or endDate.
     */
    private Calendar mcurrentTime;
    private String url;
    private RestUtil restUtil;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_plan_list);
        Toolbar toolbar = findViewById(R.id.app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        appTitle.setText(R.string.working_plan);
        context = this;
        activity = this;
        mstartDate = findViewById(R.id.et_date_start);
        // TYPE_NULL stops the keyboard from editing the field, so the date can only come from the
        // picker opened by the click listener below.
        mstartDate.setInputType(InputType.TYPE_NULL);
        mEndDate = findViewById(R.id.et_date_end);
        mEndDate.setInputType(InputType.TYPE_NULL);
        btnAdd = findViewById(R.id.btn_add);

        mcurrentTime = Calendar.getInstance();

        // The add button is hidden further down for the manager roles, so only the supervisor
        // roles can reach it.
        btnAdd.setOnClickListener(v -> startActivity(new Intent(context, WorkingPlanSupervisorActivity.class)));
        restUtil = new RestUtil(this);
        mstartDate.setOnClickListener(v -> new DatePickerDialog(
                context,
                onStartDateSetListener,
                mcurrentTime.get(Calendar.YEAR), mcurrentTime.get(Calendar.MONTH), mcurrentTime.get(Calendar.DAY_OF_MONTH)).show());
        mEndDate.setOnClickListener(v -> new DatePickerDialog(
                context,
                onEndDateSetListener,
                mcurrentTime.get(Calendar.YEAR), mcurrentTime.get(Calendar.MONTH), mcurrentTime.get(Calendar.DAY_OF_MONTH)).show());


        // The default range runs from seven days ago to seven days ahead and keeps the current
        // time of day. The second add of 14 starts from the already shifted date: on day 20 of a
        // month, the range is day 13 to day 27.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -7);
        startDate = c.getTime();
        mstartDate.setText(PDF.format(startDate));

        c.add(Calendar.DATE, 14);
        endDate = c.getTime();
        mEndDate.setText(PDF.format(endDate));

        recyclerView = findViewById(R.id.rv_working_plan);
        // A grid with one column lays the plans out as a single vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DanoneSSVApp danoneSSVApp = DanoneSSVApp.getApplication(this);
        // Roles are matched with contains and tested in order, so the first role name found in the
        // string decides. DepoManager and AreaManager get the manager list, no add button and the
        // In_Progress_Manager filter. SupervisorDistributor and SupervisorAqua get the supervisor
        // list with the filter "all".
        String userRole = danoneSSVApp.getUserClass();
        if (userRole.contains("DepoManager")) {
            url = restUtil.workingPlanDepoManager();
            btnAdd.setVisibility(View.GONE);
            status = "In_Progress_Manager";
        } else if (userRole.contains("SupervisorDistributor")) {
            url = restUtil.workingPlanSuperVisorList();
            status = "all";
        } else if (userRole.contains("AreaManager")) {
            url = restUtil.workingPlanDepoManager();
            btnAdd.setVisibility(View.GONE);
            status = "In_Progress_Manager";
        } else if (userRole.contains("SupervisorAqua")) {
            url = restUtil.workingPlanSuperVisorList();
            status = "all";
        }

        try {
            new GetWorkingPlan().execute();
        } catch (Exception e) {
            e.printStackTrace();
            Util.showDialogWarning(context, "Error", e.getLocalizedMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, FrontActivity is started explicitly, so back leads
        // there whatever screen opened this list.
        super.onBackPressed();
        Intent intent = new Intent(context, FrontActivity.class);
        startActivity(intent);
    }

    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mcurrentTime.set(Calendar.YEAR, year);
            mcurrentTime.set(Calendar.MONTH, monthOfYear);
            mcurrentTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // The Date is copied out of the shared Calendar here, so later picks cannot change it.
            startDate = mcurrentTime.getTime();
            mstartDate.setText(PDF.format(startDate));
            // Every pick reloads at once with the new range, even if the start is now after the
            // end.
            new GetWorkingPlan().execute();
        }
    };

    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mcurrentTime.set(Calendar.YEAR, year);
            mcurrentTime.set(Calendar.MONTH, monthOfYear);
            mcurrentTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            endDate = mcurrentTime.getTime();
            mEndDate.setText(PDF.format(endDate));
            // Like the start listener, the end listener reloads right away with the new range.
            new GetWorkingPlan().execute();
        }
    };

    /**
     * Posts the range and status as a form and parses the reply into a list of plans. Any
     * exception is logged and null is returned, as for an empty reply; the shown list then stays
     * and an error message is shown.
     */
    private class GetWorkingPlan extends AsyncTask<Void, Void, List<WorkplanDTO>> {
        /**
         * Shown for the whole request; it is cancelable but not indeterminate-off, and it is
         * dismissed in onPostExecute.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(context, "Get Data from Server",
                        "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected List<WorkplanDTO> doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground: start " + url);
            List<WorkplanDTO> workplanDTOS = null;
            try {
                Log.d(TAG, "doInBackground: " + startDate.getTime());
                Log.d(TAG, "doInBackground: " + endDate.getTime());
                GenericData data = new GenericData();
                // Date.getTime sends the bounds as milliseconds since the epoch, not as the
                // yyyy-MM-dd text shown in the fields.
                data.put("from", startDate.getTime());
                data.put("to", endDate.getTime());
                data.put("status", status);

                UrlEncodedContent content = new UrlEncodedContent(data);
                String json = Util.postForm(url, content, WorkingPlanListActivity.this);
                Log.d(TAG, "doInBackground: " + json);

                // A TypeToken is needed because a plain ArrayList class would lose the WorkplanDTO
                // element type, and Gson would then build untyped maps.
                Type listType = new TypeToken<ArrayList<WorkplanDTO>>() {
                }.getType();
                workplanDTOS = Util.getGson().fromJson(json, listType);
                return workplanDTOS;
            } catch (Exception e) {
                Log.e(TAG, "doInBackground: " + e.getMessage());
            }
            return workplanDTOS;
        }

        @Override
        protected void onPostExecute(List<WorkplanDTO> workplanDTOS) {
            pDialog.dismiss();
            if (workplanDTOS == null) {
                Toast.makeText(context, "Aplikasi sedang bermasalah silahkan ulangi beberapa saat lagi", Toast.LENGTH_LONG).show();
                return;
            }
            Log.d(TAG, "onPostExecute: size " + workplanDTOS.size());
            try {
                // Each load builds a new adapter over the returned list and replaces the old one;
                // an empty list clears the screen.
                workingListAdapter = new WorkingListAdapter(activity, workplanDTOS);
                recyclerView.setAdapter(workingListAdapter);
                workingListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Aplikasi sedang bermasalah silahkan ulangi beberapa saat lagi", Toast.LENGTH_LONG).show();
            }
        }
    }
}
