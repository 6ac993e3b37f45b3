/*
 * Shows a module's name, its HTML description, the exam length and any exam instructions, all
 * taken from intent extras. Pressing Start opens ExamActivity with the module id and test time.
 */
package com.selsano.apps.danone_ssv_apps.activity.knowledge;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.selsano.apps.danone_ssv_apps.R;

public class ExamStartActivity extends AppCompatActivity {
    public static final String TAG = "ExamStartActivity";
    private Long moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_start);
        TextView tvModuleName = findViewById(R.id.tv_module_name);
        TextView tvModuleDescription = findViewById(R.id.tv_module_description);
        TextView tvTimeTest = findViewById(R.id.tv_time_test);
        TextView tvExamDesc = findViewById(R.id.tv_exam_desc);
        Button btnStart = findViewById(R.id.btn_start);

        Bundle bundle = getIntent().getExtras();
        // The test time is in minutes. For example, 30 is shown as "30 Menit" and is passed on
        // unchanged.
        int timeTest = bundle.getInt("TEST_TIME");
        String time = timeTest + " Menit";
        tvModuleName.setText(bundle.getString("MODULE_NAME"));
        // The flags form of Html.fromHtml needs API 24 (N). Older versions use HtmlCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvModuleDescription.setText(Html.fromHtml(bundle.getString("MODULE_DESC"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvModuleDescription.setText(HtmlCompat.fromHtml(bundle.getString("MODULE_DESC"), Html.FROM_HTML_MODE_COMPACT));
        }
        String examDesc = bundle.getString("EXAM_DESC");

        tvTimeTest.setText(time);
        // Null or empty instructions clear the view rather than being passed to fromHtml.
        if (examDesc != null && !examDesc.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvExamDesc.setText(Html.fromHtml(examDesc, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvExamDesc.setText(HtmlCompat.fromHtml(examDesc, Html.FROM_HTML_MODE_COMPACT));
            }
        } else tvExamDesc.setText("");

        moduleId = bundle.getLong("MODULE_ID");
        // ExamActivity reads exactly these two keys, MODULE_ID and TEST_TIME, so they must keep
        // the same names and types on both sides.
        btnStart.setOnClickListener(v -> {
            Intent intent = new Intent(ExamStartActivity.this, ExamActivity.class);
            intent.putExtra("MODULE_ID", moduleId);
            intent.putExtra("TEST_TIME", timeTest);
            startActivity(intent);
        });
    }

    /**
     * Only calls super and adds no behavior.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
