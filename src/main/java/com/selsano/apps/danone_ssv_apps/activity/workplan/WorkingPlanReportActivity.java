/*
 * Shows a work plan report menu with two cards. The summary card opens
 * WorkingPlanReportSummaryActivity and the detail card opens WorkingPlanReportDetailActivity, each
 * as a new activity on top of this one.
 */
package com.selsano.apps.danone_ssv_apps.activity.workplan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.selsano.apps.danone_ssv_apps.R;

public class WorkingPlanReportActivity extends AppCompatActivity {
    /**
     * Class.toString gives the word "class" followed by the fully qualified name, unlike the
     * getSimpleName tags in the other screens.
     */
    private static final String TAG = WorkingPlanReportActivity.class.toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_plan_report);
        Toolbar toolbar = findViewById(R.id.mr_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        appTitle.setText(R.string.working_plan_report);
        CardView cvSummary = findViewById(R.id.cv_summarry);
        CardView cvDetail = findViewById(R.id.cv_detail);

        // Inside the lambdas, this is the activity itself, so it serves as the Context for each
        // Intent.
        cvSummary.setOnClickListener(view -> startActivity(new Intent(this,WorkingPlanReportSummaryActivity.class)));
        cvDetail.setOnClickListener(view -> startActivity(new Intent(this,WorkingPlanReportDetailActivity.class)));
    }
}
