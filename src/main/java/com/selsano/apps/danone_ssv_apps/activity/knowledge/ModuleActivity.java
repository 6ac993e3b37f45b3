/*
 * Gates access to the knowledge modules on the number of monthly exam attempts and then lists the
 * modules. Each time the screen resumes, GetResult fetches the exam reports. Two or more reports
 * bring up a warning whose OK button restarts FrontActivity. Fewer reports start GetModule from
 * GetResult's onPostExecute, so the two requests always run one after the other. GetModule shows
 * only the exam-flagged module if one exists, otherwise every module, in a one-column list.
 */
package com.selsano.apps.danone_ssv_apps.activity.knowledge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.adapter.ModuleAdapter;
import com.selsano.apps.danone_ssv_apps.dto.ExamReportDTO;
import com.selsano.apps.danone_ssv_apps.dto.ModuleDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ModuleActivity extends AppCompatActivity {

    /**
     * Created in onCreate and shared by both tasks, which take their request targets from it
     * before reading the reply through Util.getDataAsString.
     */
    private RestUtil restUtil;
    private ModuleAdapter moduleAdapter;
    /**
     * Holds the single exam module when one is found. The field outlives each load, so it is
     * cleared before reuse to keep repeated resumes from piling up entries.
     */
    private List<ModuleDTO> moduleDTOS = new ArrayList<>();
    private RecyclerView rvModule;

    private static String TAG = "ModuleActivity";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        Toolbar toolbar = findViewById(R.id.news_app_bar);
        TextView title = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        title.setText(R.string.module);
        restUtil = new RestUtil(this);

        rvModule = findViewById(R.id.rv_module_question);
        RecyclerView.LayoutManager mLayoutManager;
        // A span count of 1 lays the modules out one per row.
        mLayoutManager = new GridLayoutManager(this,1);
        rvModule.setLayoutManager(mLayoutManager);
        rvModule.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first display and again after every return to the screen, so the attempt
        // check and module load repeat each time.
        new GetResult().execute();
    }

    private void setDataModule(List<ModuleDTO> moduleDTOList){
        // A new adapter replaces the previous one on every call rather than updating it in place.
        moduleAdapter = new ModuleAdapter(moduleDTOList);
        rvModule.setAdapter(moduleAdapter);

    }

    private class GetModule extends AsyncTask<Void, Void, List<ModuleDTO>> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ModuleActivity.this, "Get Data from Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected List<ModuleDTO> doInBackground(Void... params) {
            Log.d(TAG, "doInBackground: start");
            // Starting with an empty list means a thrown exception returns an empty list, which
            // onPostExecute treats as nothing to show.
            List<ModuleDTO> modules = new ArrayList<>();
            try {
                String json_data = Util.getDataAsString(restUtil.getModuleKnowledge(), ModuleActivity.this);
                Type listOfModuleDTO = new TypeToken<ArrayList<ModuleDTO>>(){}.getType();
                modules = Util.getGson().fromJson(json_data, listOfModuleDTO);
                // An empty body parses to null.
                if (modules == null) modules = new ArrayList<>();
            } catch(Exception e) {
                Log.e(TAG, "doInBackground: " + e.getMessage());
            }

            return modules;
        }

        @Override
        protected void onPostExecute(final List<ModuleDTO> modules) {
            // The screen may have been destroyed meanwhile, e.g. by a rotation.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: size " + modules.size());
            // An empty result leaves whatever adapter the list already had, or none on first load.
            if(modules.size() > 0) {
                ModuleDTO examModule = null;
                // The loop never breaks, so with several flagged modules the last one wins. For
                // example, with flags false, true, true, the third module is shown.
                for(ModuleDTO dto : modules) {
                    if(dto.getTakeExam()) {
                        examModule = dto;
                    }
                }
                if(examModule != null) {
                    // Clearing first matters because the same list was filled on an earlier
                    // resume.
                    moduleDTOS.clear();
                    moduleDTOS.add(examModule);
                    setDataModule(moduleDTOS);
                } else {
                    setDataModule(modules);
                }
            }
        }
    }

    /**
     * Decides whether modules may be loaded at all, based on how many exam reports the server
     * returns.
     */
    private class GetResult extends AsyncTask<Void, Void, List<ExamReportDTO>> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ModuleActivity.this, "Get Data from Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected List<ExamReportDTO> doInBackground(Void... params) {
            Log.d(TAG, "doInBackground: start");
            // A failed request or bad JSON leaves this null, which gets the error toast instead of
            // counting as zero attempts.
            List<ExamReportDTO> examReports = null;
            try {
                String json_data = Util.getDataAsString(restUtil.resultTestMonthly(), ModuleActivity.this);
                Type listOfExamReportDTO = new TypeToken<ArrayList<ExamReportDTO>>() {
                }.getType();
                examReports = Util.getGson().fromJson(json_data, listOfExamReportDTO);
            } catch (Exception e) {
                Log.e(TAG, "doInBackground: " + e.getMessage());
            }

            return examReports;
        }

        @Override
        protected void onPostExecute(final List<ExamReportDTO> examReports) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            if (examReports != null) {
                // Two or more reports mean the limit has been reached. Fewer load the modules.
                if (examReports.size() >= 2) {
                    Log.d(TAG, "onPostExecute: limit exam");
                    AlertDialog.Builder builderWarning = new AlertDialog.Builder(ModuleActivity.this);
                    builderWarning.setTitle("Warning");
                    builderWarning.setMessage("Anda sudah melaksanakan ujian sebanyak 2 kali");
                    builderWarning.setPositiveButton("OK", (dialog, which) -> {
                        Intent intent = new Intent(ModuleActivity.this, FrontActivity.class);
                        // Together these flags start FrontActivity as the root of a fresh task,
                        // removing this screen and its back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    });
                    builderWarning.create().show();
                } else {
                    // Reached with zero or one report, for example size 1, so module loading only
                    // starts after a successful check.
                    new GetModule().execute();
                }
            } else {
                Toast.makeText(ModuleActivity.this, "Something wrong, please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }
}
