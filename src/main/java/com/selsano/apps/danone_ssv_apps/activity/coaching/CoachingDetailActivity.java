/*
 * Shows one saved coaching record in the same layout as the entry form, filled from the
 * CoachingDTO passed as the "coaching" extra. The submit button is hidden, so the screen never
 * sends anything. The topic spinner gets a one-item list holding only the record's topic. Dates
 * are shown as dd-MM-yyyy rather than the entry form's dd/MM/yyyy.
 */
package com.selsano.apps.danone_ssv_apps.activity.coaching;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CoachingDTO;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class CoachingDetailActivity extends AppCompatActivity {
    private final String TAG = CoachingDetailActivity.class.getSimpleName();
    /**
     * Uses the device's default locale, unlike the entry form's fixed US locale.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("dd-MM-yyyy");
    private EditText edCoachingGoal;
    private EditText edCoachingReality;
    private EditText edCoachingOption;
    private EditText edCoachingWayForward;
    private EditText edCoachingSpResult;
    private EditText edCoachingResource;
    private EditText edCoachingDate;
    private EditText edTenggatWaktu;
    private Spinner spCoachingTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coaching);

        Toolbar myToolbar = findViewById(R.id.coaching_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(myToolbar);
        appTitle.setText(R.string.coaching);

        // The caller must supply this extra; every field below reads from it without a null check.
        CoachingDTO coaching = (CoachingDTO)getIntent().getSerializableExtra("coaching");

        spCoachingTopic = findViewById(R.id.sp_coaching_type);
        edCoachingDate = findViewById(R.id.ed_coaching_date);
        edTenggatWaktu = findViewById(R.id.ed_coaching_tenggat_waktu);

        edCoachingGoal = findViewById(R.id.ed_coaching_goal);
        edCoachingReality = findViewById(R.id.ed_coaching_reality);
        edCoachingOption = findViewById(R.id.ed_coaching_option);
        edCoachingWayForward = findViewById(R.id.ed_coaching_way_forward);
        edCoachingSpResult = findViewById(R.id.ed_coaching_specific_result);
        edCoachingResource = findViewById(R.id.ed_coaching_resource);

        // A single-item list means the spinner can show only the stored topic. It uses the topic's
        // toString(), whereas the entry form lists getValue().
        List<String> coachingTopicList = Arrays.asList(coaching.getCoachingTopic().toString());
        ArrayAdapter<String> coachingTypeAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, coachingTopicList);
        spCoachingTopic.setAdapter(coachingTypeAdapter);

        // Both dates must be set on the DTO, because DF.format needs a non-null Date.
        edCoachingDate.setText(DF.format(coaching.getCoachingDate()));
        edTenggatWaktu.setText(DF.format(coaching.getTenggatWaktu()));
        edCoachingGoal.setText(coaching.getGoal());
        edCoachingReality.setText(coaching.getReality());
        edCoachingOption.setText(coaching.getOpsi());
        edCoachingWayForward.setText(coaching.getWayForward());
        edCoachingSpResult.setText(coaching.getSpecificResult());
        edCoachingResource.setText(coaching.getResource());

        Button submitBtn = findViewById(R.id.coachingSubmit);
        // Hiding the button is what stops this screen from submitting; any edits made to the
        // fields are not saved anywhere.
        submitBtn.setVisibility(View.GONE);
    }
}
