/*
 * Shows the menu of this section as four cards and routes each tap according to the user's class.
 * Users whose class string contains "Supervisor" open the morning briefing, evening briefing and
 * wallboard screens. Everyone else gets a no-access toast on those three cards. The report card
 * opens GesitDepoReportActivity for every user. Both the toolbar navigation button and the back
 * key lead to FrontActivity.
 */
package com.selsano.apps.danone_ssv_apps.activity.gesitdepo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;

public class GesitDepoMenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesit_depo_menu);

        Toolbar mActionBarToolbar = findViewById(R.id.app_bar);
        TextView tvTitle = findViewById(R.id.app_title);
        setSupportActionBar(mActionBarToolbar);
        tvTitle.setText(R.string.gesit_depo);
        // Starts FrontActivity on top of this one without finishing it.
        mActionBarToolbar.setNavigationOnClickListener((v -> {
            startActivity(new Intent(this, FrontActivity.class));
        }));

        CardView cvMorningBriefing = findViewById(R.id.cv_morning_briefing);
        CardView cvEveningBriefing = findViewById(R.id.cv_evening_briefing);
        CardView cvWallboardMonitoring = findViewById(R.id.cv_wallboard_monitoring);
        CardView cvReport = findViewById(R.id.cv_report);

        // The check is a case-sensitive substring match on the user's class, so any class name
        // containing "Supervisor" gets the full menu.
        if (!DanoneSSVApp.getApplication(this).getUserClass().contains("Supervisor")) {
            cvMorningBriefing.setOnClickListener(v -> Toast.makeText(GesitDepoMenuActivity.this, "Anda tidak memiliki akses", Toast.LENGTH_SHORT).show());
            cvEveningBriefing.setOnClickListener(v -> Toast.makeText(GesitDepoMenuActivity.this, "Anda tidak memiliki akses", Toast.LENGTH_SHORT).show());
            cvWallboardMonitoring.setOnClickListener(v -> Toast.makeText(GesitDepoMenuActivity.this, "Anda tidak memiliki akses", Toast.LENGTH_SHORT).show());
        } else {
            cvMorningBriefing.setOnClickListener(v -> {
                startActivity(new Intent(this, MorningBriefingActivity.class));
            });
            cvEveningBriefing.setOnClickListener(v -> {
                startActivity(new Intent(this, EveningBriefingActivity.class));
            });
            cvWallboardMonitoring.setOnClickListener(v -> startActivity(new Intent(this, WallboardMonitoringActivity.class)));
        }
        // Set outside the branch above, so the report card works for every user class.
        cvReport.setOnClickListener(v -> {
            startActivity(new Intent(this, GesitDepoReportActivity.class));
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity and FrontActivity is then started, so back goes there
        // instead of to the screen that was below.
        super.onBackPressed();
        startActivity(new Intent(this, FrontActivity.class));
    }
}
