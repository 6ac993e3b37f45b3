/*
 * Shows the report menu as six cards: four open their report screens, the working plan card only
 * shows a notice, and the coaching card opens CoachingReportActivity unless the user's class rules
 * it out. The user class is read from the application object once, when the screen is created, and
 * the coaching click checks that stored value.
 */
package com.selsano.apps.danone_ssv_apps.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.LocationActivity;
import com.selsano.apps.danone_ssv_apps.activity.ScoringReportActivity;
import com.selsano.apps.danone_ssv_apps.activity.knowledge.KnowledgeReportActivity;

public class MenuReportActivity extends AppCompatActivity {
    private static final String TAG = MenuReportActivity.class.toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_report);

        Toolbar appToolbar = findViewById(R.id.mr_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(appToolbar);
        appTitle.setText(R.string.report);

        CardView cvMap = findViewById(R.id.cv_map);
        CardView cvActivity = findViewById(R.id.cv_activity);
        CardView cvScoring = findViewById(R.id.cv_scoring);
        CardView cvKnowledgeReport = findViewById(R.id.cv_knowledge_report);
        CardView cvWorkingPlan = findViewById(R.id.cv_working_plan);
        CardView cvCoachingSpv = findViewById(R.id.cv_coaching_spv);

        // Read once here, so a change to the user class while this screen stays open is not seen
        // by the coaching card.
        String userClass = DanoneSSVApp.getApplication(MenuReportActivity.this).getUserClass();

        cvMap.setOnClickListener(view -> {
            startActivity(new Intent(MenuReportActivity.this, LocationActivity.class));
        });

        cvActivity.setOnClickListener(view -> {
            startActivity(new Intent(MenuReportActivity.this, ActivityReportActivity.class));
        });

        cvScoring.setOnClickListener(view -> {
            startActivity(new Intent(MenuReportActivity.this, ScoringReportActivity.class));
        });

        cvKnowledgeReport.setOnClickListener(view -> {
            startActivity(new Intent(MenuReportActivity.this, KnowledgeReportActivity.class));
        });

        cvWorkingPlan.setOnClickListener(view -> {
            // This card starts no activity; it only shows a fixed notice.
            Toast.makeText(MenuReportActivity.this, "Module ini belum dapat digunakan", Toast.LENGTH_LONG).show();
        });

        cvCoachingSpv.setOnClickListener(view -> {
            // A substring test: any class value containing "SupervisorDistributor" gets a refusal
            // notice, and every other value opens the coaching report.
            if (userClass.contains("SupervisorDistributor")) {
                Toast.makeText(MenuReportActivity.this, "Anda tidak memiliki akses !", Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(MenuReportActivity.this, CoachingReportActivity.class));
            }
        });
    }
}
