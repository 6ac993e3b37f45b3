/*
 * Shows a table of each preseller's daily achievement figures fetched from the server. Every time
 * the screen resumes, a GetReport task shows a progress dialog, downloads the list as JSON, and
 * hands the parsed rows to showtableReport. That method rebuilds the table from scratch: a header
 * row, then one row per preseller. Tapping a preseller's name opens DailyAchievementSubmitActivity
 * for that preseller. Because the load runs in onResume, the table is fetched again when the user
 * comes back from the submit screen.
 */
package com.selsano.apps.danone_ssv_apps.activity.workplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dao.DailyAchievementDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DailyAchievementListActivity extends AppCompatActivity{


    private static String TAG = "DailyAchievementListActivity";
    private RestUtil restUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_achievement_list);
        Toolbar toolbar =  findViewById(R.id.report_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        appTitle.setText(R.string.achievement);

        restUtil = new RestUtil(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, so the table always shows
        // freshly fetched figures rather than a copy kept in memory.
        new GetReport().execute();
    }

    /**
     * Fetches the achievement list in the background and then fills the table on the main thread.
     */
    public class GetReport  extends AsyncTask<Void, Void, String>{


        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            try {
                // The final true makes the dialog cancellable by the user; onPostExecute still
                // dismisses it when the download ends.
                pDialog = ProgressDialog
                        .show(DailyAchievementListActivity.this,
                                "Refresh Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected String doInBackground(Void... voids) {
            // If the request fails or throws, the reply stays empty: an error message is shown and
            // the table is left as it is.
            String json = "";
            Activity activity = DailyAchievementListActivity.this;
            try {
                String url = restUtil.getDailyAchievementList();

                Log.d(TAG, "doInBackground: url "+url);

                // The URL comes from RestUtil, which was built with this activity in onCreate, so
                // onCreate has to run before the first onResume task.
                json = Util.getDataAsString(url , activity);
            } catch (IllegalAccessException e) {
                // Access errors are passed to Util.handleIllegalAccess and json stays empty, which
                // leads to the error toast.
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground result: "+json);

            return json;
        }


        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: json "+json);
            if (json.isEmpty()) {
                Toast.makeText(DailyAchievementListActivity.this, "Aplikasi sedang bermasalah silahkan ulangi beberapa saat lagi", Toast.LENGTH_LONG).show();
                return;
            }

            // A TypeToken is needed because the generic element type of ArrayList is otherwise
            // lost when Gson reads the array.
            Type targetType = new TypeToken<ArrayList<DailyAchievementDTO>>() {
            }.getType();

            List<DailyAchievementDTO> dailyAchievements = Util.getGson().fromJson(json,targetType);
            showtableReport(dailyAchievements);
        }

    }


    /**
     * Clears the table and then adds one header row and one row per DTO, so calling it again never
     * leaves duplicate rows.
     */
    private void showtableReport( List<DailyAchievementDTO> dailyAchievementDTOs){

        TableLayout tl = findViewById(R.id.tb_report);
        tl.removeAllViews();

        //header
        TableRow tableHeadRow = new TableRow(this);

        TextView tv_preseler = new TextView(this);
        tv_preseler.setText(R.string.preseller);
        tv_preseler.setTextSize(16);
        tableHeadRow.addView(tv_preseler);
        TextView tv_volume = new TextView(this);
        tv_volume.setText("VOL");
        tv_volume.setTextSize(16);
        tableHeadRow.addView(tv_volume);

        TextView tv_ec = new TextView(this);
        tv_ec.setText("EC");
        tv_ec.setTextSize(16);
        tableHeadRow.addView(tv_ec);

        TextView tv_cpr = new TextView(this);
        tv_cpr.setText("CPR\n(%)");
        tv_cpr.setTextSize(16);
        tableHeadRow.addView(tv_cpr);

        TextView tv_ecr = new TextView(this);
        tv_ecr.setText("ECR\n(%)");
        tv_ecr.setTextSize(16);
        tableHeadRow.addView(tv_ecr);

        TextView tv_sku = new TextView(this);
        tv_sku.setTextSize(16);
        tv_sku.setText("SKU/\nSTORE");
        tableHeadRow.addView(tv_sku);

        // The header holds six columns in this order: preseller, VOL, EC, CPR, ECR and SKU per
        // store; each data row below adds its cells in the same order.
        tl.addView(tableHeadRow);



        for (final DailyAchievementDTO dailyAchievement :dailyAchievementDTOs){


            // perhitungan
            NumberFormat formatter = new DecimalFormat("#,###.#");

            TableRow tableRow = new TableRow(this);

            TextView tv_nameAchievement = new TextView(this);
            tv_nameAchievement.setText(dailyAchievement.getPreseller().getName());
            tv_nameAchievement.setTextColor(Color.BLUE);
            tv_nameAchievement.setPaintFlags(tv_nameAchievement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The lambda captures this row's DTO, so each name opens the submit form with that
            // preseller's id and name.
            tv_nameAchievement.setOnClickListener(view -> {

                Intent intentGetReportDetail = new Intent(DailyAchievementListActivity.this, DailyAchievementSubmitActivity.class);
                intentGetReportDetail.putExtra("presellerId", dailyAchievement.getPreseller().getId());
                intentGetReportDetail.putExtra("presellerName", dailyAchievement.getPreseller().getName());
                startActivity(intentGetReportDetail);
            });
            tableRow.addView(tv_nameAchievement);

            //volume
            TextView tv_valueVolumeAchievement = new TextView(this);
            // Values that are not above zero show as 0. With the pattern "#,###.#", 1234.56
            // becomes "1,234.6" under a locale that groups with commas, and 12.0 becomes "12"
            // because the fraction digit is optional.
            tv_valueVolumeAchievement.setText(formatter.format(dailyAchievement.getAchievementVolume() > 0 ? dailyAchievement.getAchievementVolume() : 0));
            // setTextAlignment exists only from API 17, so older devices skip the call and keep
            // the default alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv_valueVolumeAchievement.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            }
            tableRow.addView(tv_valueVolumeAchievement);

            // ec
            TextView tv_valueEcAchievement = new TextView(this);
            tv_valueEcAchievement.setText(formatter.format(dailyAchievement.getAchievementEC() > 0 ? dailyAchievement.getAchievementEC() : 0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv_valueEcAchievement.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            }
            tableRow.addView(tv_valueEcAchievement);


            // cpr
            TextView tv_valueCprAchievement = new TextView(this);
            tv_valueCprAchievement.setText(formatter.format(dailyAchievement.getAchievementCPR() > 0 ? dailyAchievement.getAchievementCPR() : 0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv_valueCprAchievement.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            }
            tableRow.addView(tv_valueCprAchievement);

            // ecr
            TextView tv_valueEcrAchievement = new TextView(this);
            tv_valueEcrAchievement.setText(formatter.format(dailyAchievement.getAchievementECR() > 0 ? dailyAchievement.getAchievementECR() : 0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv_valueEcrAchievement.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            }
            tableRow.addView(tv_valueEcrAchievement);

            // sku
            TextView tv_valueSkuStroreAchievement = new TextView(this);
            tv_valueSkuStroreAchievement.setText(formatter.format(dailyAchievement.getAchievementSkuStrore() > 0 ? dailyAchievement.getAchievementSkuStrore() : 0));
            // Gravity is set too, so this column is centred even on devices below API 17, where
            // the alignment call is skipped.
            tv_valueSkuStroreAchievement.setGravity(Gravity.CENTER_HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv_valueSkuStroreAchievement.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            }
            tableRow.addView(tv_valueSkuStroreAchievement);

            // Rows are added in the order the server sent them; no sorting happens here.
            tl.addView(tableRow);
        }

    }


}
