/*
 * Shows the work plan menu: it inflates the layout, installs the toolbar as the action bar and
 * sets its title, then wires up two cards. The achievement card opens DailyAchievementListActivity
 * only when the user class from DanoneSSVApp contains "SupervisorDistributor"; for any other user
 * it shows a long toast. The working plan card always opens WorkingPlanListActivity, and Back
 * starts FrontActivity.
 */
package com.selsano.apps.danone_ssv_apps.activity.workplan;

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

public class WorkplanMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workplan_menu);
        Toolbar toolbar = findViewById(R.id.front_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);


        appTitle.setText(R.string.working_plan_menu);

        CardView cvAchievement = findViewById(R.id.cv_achievement);
        // The user class is read once in onCreate and captured by the listener, so a later change
        // is not seen until the activity is recreated.
        String userClass = DanoneSSVApp.getApplication(this).getUserClass();
        cvAchievement.setOnClickListener(v -> {
            // This is a substring match, so any user class whose text contains
            // "SupervisorDistributor" passes.
            if (userClass.contains("SupervisorDistributor")) {
                startActivity(new Intent(WorkplanMenuActivity.this, DailyAchievementListActivity.class));
            } else {
                Toast.makeText(this, "Anda tidak memiliki akses", Toast.LENGTH_LONG).show();
            }
        });

        CardView cvWorkingPlan = findViewById(R.id.cv_working_plan);
        cvWorkingPlan.setOnClickListener(v -> {
            startActivity(new Intent(WorkplanMenuActivity.this, WorkingPlanListActivity.class));
        });

    }

    @Override
    public void onBackPressed() {

        // Back opens FrontActivity with a new Intent; super.onBackPressed is not called, so this
        // activity is not finished here.
        Intent intent = new Intent(this, FrontActivity.class);
        startActivity(intent);
    }
}
