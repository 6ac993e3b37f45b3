/*
 * Shows the survey home screen for one preseller and opens the route riding, market visit and
 * coaching menus. The preseller id and name come from the launching intent, and the header shows
 * them with the current month. Each time the screen resumes, a background task fetches the monthly
 * statistics. That task updates the button labels with check marks, decides whether coaching is
 * ready, and stores the open route riding and market visit ids that the button handlers pass on.
 */
package com.selsano.apps.danone_ssv_apps.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.coaching.CoachingActivity;
import com.selsano.apps.danone_ssv_apps.activity.marketvisit.MenuMVActivity;
import com.selsano.apps.danone_ssv_apps.activity.routeriding.MenuRouteRidingActivity;
import com.selsano.apps.danone_ssv_apps.dto.SurveyStatDTO;
import com.selsano.apps.danone_ssv_apps.dto.WorkplanActivityDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    private final static String TAG = MainActivity.class.toString();
    /**
     * Month-year pattern for the period label. The formats are static and shared, and the shown
     * code uses them only on the main thread in onCreate.
     */
    private final static SimpleDateFormat DF = new SimpleDateFormat("MM-yyyy");
    private final static SimpleDateFormat PDF = new SimpleDateFormat("yyyy-MM-dd");
    private final static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private RestUtil restUtil;
    /**
     * Read from the intent in onCreate and sent to every menu and request. It is 0 when the
     * launcher supplied no id.
     */
    private Long presellerId;
    /**
     * Null until a statistics load returns a record. After that, the route riding menu receives it
     * as currentRRId so the open record can be resumed.
     */
    private Long lastOpenRRId;
    private Long lastOpenMVId;
    private String params;
    Button btnRidingRoute;
    Button btnMarketVisit;
    Button btnCoaching;
    /**
     * Set only by CheckMonthlyStatTask. It gates the coaching button inside
     * GetWorkplanActivityTask, so a coaching grant from the server is ignored until the statistics
     * have marked the preseller ready.
     */
    private boolean readyCoach = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.main_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        appTitle.setText(R.string.survey);

        restUtil = new RestUtil(this);

        presellerId = getIntent().getLongExtra("presellerId", 0L);
        String presellerName = getIntent().getStringExtra("presellerName");

        TextView tvPresellerInfo = findViewById(R.id.preseller_info);
        tvPresellerInfo.setText("Preseller: " + presellerName);

        TextView tvPeriodeInfo = findViewById(R.id.periode_info);
        tvPeriodeInfo.setText("Periode: " + DF.format(new Date()));

        btnRidingRoute = findViewById(R.id.btn_route_riding);
        // The lambdas read the id fields when clicked, not when created, so they pick up ids set
        // by a statistics load that finished later.
        btnRidingRoute.setOnClickListener(v -> {
            Intent in = new Intent(MainActivity.this,
                    MenuRouteRidingActivity.class);
            in.putExtra("presellerId", presellerId);
            if (lastOpenRRId != null) {
                in.putExtra("currentRRId", lastOpenRRId);
            }
            startActivity(in);
        });

        btnMarketVisit = findViewById(R.id.btn_market_visit);
        btnMarketVisit.setOnClickListener(v -> {
            Intent in = new Intent(MainActivity.this, MenuMVActivity.class);
            in.putExtra("presellerId", presellerId);
            if (lastOpenMVId != null) {
                in.putExtra("currentMVId", lastOpenMVId);
            }
            startActivity(in);
        });

        btnCoaching = findViewById(R.id.btn_coaching);
        btnCoaching.setOnClickListener(v -> {
            Intent in = new Intent(MainActivity.this, CoachingActivity.class);
            in.putExtra("presellerId", presellerId);
            startActivity(in);
        });

        Date dateNow = new Date();
        // Query string sent to the workplan endpoint. It is built once here, so it keeps the
        // creation day even if the activity stays open past midnight, and it holds 0 as the
        // preseller id when the extra was missing.
        params = "date=" + PDF.format(dateNow) + "&presellerId=" + presellerId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables all three buttons before the statistics reload. This clears any restriction
        // the workplan task applied earlier.
        setEnableButton(true);
        // Runs on every resume, including returns from a menu, so counts recorded there show up
        // right away.
        new CheckMonthlyStatTask().execute();
    }

    private void setEnableButton(boolean enable) {
        btnCoaching.setEnabled(enable);
        btnMarketVisit.setEnabled(enable);
        btnRidingRoute.setEnabled(enable);
    }

    /**
     * Fetches which survey types the workplan allows for today and the preseller, using the params
     * built in onCreate.
     */
    private class GetWorkplanActivityTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MainActivity.this, "Loading Monthly Stat",
                        "Please wait..", false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Starts empty, so a failed request is skipped by onPostExecute's empty check.
            String result = "";
            try {
                String url = restUtil.getWorkplanActivity(MainActivity.this.params);
                Log.d(TAG, "doInBackground: " + url);
                result = Util.getDataAsString(url, MainActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(MainActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + json);
            if (!json.isEmpty()) {
                WorkplanActivityDTO dto = Util.getGson()
                        .fromJson(json, WorkplanActivityDTO.class);
                if (dto != null) {
                    btnRidingRoute.setEnabled(dto.getRouteRiding());
                    btnMarketVisit.setEnabled(dto.getMarketVisit());
                    // Coaching needs both the workplan flag and readyCoach. For example,
                    // coaching=true with no route ridings or market visits recorded still leaves
                    // the button disabled.
                    btnCoaching.setEnabled((dto.getCoaching() && (readyCoach)));
                }
            }
        }
    }

    /**
     * Loads this preseller's survey counts and open record ids, then refreshes the buttons from
     * them.
     */
    private class CheckMonthlyStatTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MainActivity.this, "Loading Monthly Stat",
                        "Please wait..", false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Starts empty, so a failed request parses to no stats in onPostExecute and the open
            // IDs from the previous load are kept.
            String result = "";
            try {
                String url = restUtil.checkMonthlyStat(presellerId);
                result = Util.getDataAsString(url, MainActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(MainActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute json: " + json);
            SurveyStatDTO surveyStatDTO = Util.getGson()
                    .fromJson(json, SurveyStatDTO.class);
            String ridingText = "";
            String marketText = "";
            String coachingText = "";
            String tickText = "";

            if (surveyStatDTO != null) {

                // Appends one check mark per recorded route riding. For example, a count of 3
                // gives three marks after the label.
                for (int i = 0; i < surveyStatDTO.getRouteRidingCount(); i++) {
                    ridingText += "\u2714\ufe0e";
                }

                for (int i = 0; i < surveyStatDTO.getMarketVisitCount(); i++) {
                    marketText += "\u2714\ufe0e";
                }

                for (int i = 0; i < surveyStatDTO.getCoachingCount(); i++) {
                    coachingText += "\u2714\ufe0e";
                }

                for (int i = 0; i < surveyStatDTO.getKnowledgeCount(); i++) {
                    tickText += "\u2714\ufe0e";
                }
                tickText = ridingText;
            }

            btnRidingRoute.setText("ROUTE RIDING " + tickText);

            btnMarketVisit.setText("MARKET VISIT " + marketText);
            btnCoaching.setText("COACHING " + coachingText);
            // True once at least one route riding or market visit exists. For example, counts of 0
            // and 2 give true, and a missing response gives false.
            readyCoach = surveyStatDTO != null && ((surveyStatDTO.getRouteRidingCount()
                    > 0) || (surveyStatDTO.getMarketVisitCount() > 0));

            // The ids are replaced only when statistics arrived, so a failed reload keeps the
            // previous ones. When statistics do arrive, a null id in the response clears the
            // stored one, and the next click then sends no current id.
            if (surveyStatDTO != null) {
                lastOpenRRId = surveyStatDTO.getLastOpenRRId();
                lastOpenMVId = surveyStatDTO.getLastOpenMVId();
            }
        }
    }
}
