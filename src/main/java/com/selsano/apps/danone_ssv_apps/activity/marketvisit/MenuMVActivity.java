/*
 * Runs the market-visit menu for one preseller. Each resume runs a chain of two requests: the
 * check task asks whether the visit was already completed. If another supervisor completed it, a
 * warning redirects to SurveyActivityNew. Otherwise the info task loads how many outlet surveys
 * are done and updates the button label. The outlet button opens OutletSurveyActivity with the
 * question JSON until five surveys exist. The finish button posts completion only at five or more.
 * currentMVId starts from the intent, is replaced by the id OutletSurveyActivity returns, and
 * feeds both the info and finish requests.
 */
package com.selsano.apps.danone_ssv_apps.activity.marketvisit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.SurveyActivityNew;
import com.selsano.apps.danone_ssv_apps.dto.ActivitySupervisorCheckDTO;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.MarketVisitDTO;
import com.selsano.apps.danone_ssv_apps.dto.MarketVisitInfoDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.Gson;

import java.io.IOException;

public class MenuMVActivity extends AppCompatActivity {

    private static final String TAG = "MenuMVActivity";

    // intents
    long presellerId;

    // views
    private Button btnOutlet;

    // web
    private RestUtil restUtil;

    // state
    int totalVisits;
    /**
     * Stays false until the first onPause, which separates the first load from a return from
     * another screen. Coming back with five surveys closes the menu, while opening it already at
     * five only shows the check mark.
     */
    boolean behind = false;

    // state
    long currentMVId = 0L;

    /**
     * Kept so the redirect dialog in the check task can be built from inside the inner task class.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_mv);

        // intent
        presellerId = getIntent().getLongExtra("presellerId", 0L);
        // 0L means no market visit exists yet. In that case no visit id is passed to the survey
        // screen.
        currentMVId = getIntent().getLongExtra("currentMVId", 0L);

        restUtil = new RestUtil(this);
        context = this;

        Toolbar toolbar = findViewById(R.id.mv_app_bar);
        TextView title = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        title.setText(R.string.market_visit);

        btnOutlet = findViewById(R.id.btn_outlet_survey);
        btnOutlet.setOnClickListener(view -> {
            // Five is the full count. Only exactly five blocks a new survey; any other count opens
            // the questions.
            if (totalVisits == 5) {
                Toast.makeText(MenuMVActivity.this, "Outlet Survey sudah dilakukan", Toast.LENGTH_LONG).show();
            } else {
                new GetOutletSurveyQuestionsTask().execute();
            }
        });

        Button btnFinish = findViewById(R.id.btn_finish_mv);
        btnFinish.setOnClickListener(view -> {
            // Three outcomes: zero asks for a first survey, one to four shows a reminder dialog,
            // and the else branch (five or more) posts the finish request.
            if (totalVisits == 0) {
                Toast.makeText(MenuMVActivity.this, "Silahkan lakukan setidaknya 1 kali Outlet Survey", Toast.LENGTH_LONG).show();
            } else if (totalVisits < 5) {
                new AlertDialog.Builder(MenuMVActivity.this)
                        .setTitle("Konfirmasi")
                        .setMessage("Anda belum menyelesaikan 5 Outlet Survey. Silahkan selesaikan 5 Outlet terlebih dahulu.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, null).show();
            } else {
                new FinishMarketVisitTask().execute();
            }
        });
    }

    private void adjustStats() {
        // For example, three visits give "OUTLET SURVEY (3)" and five give a check mark.
        String stats = totalVisits == 5 ? "\u2714" : "(" + totalVisits + ")";
        btnOutlet.setText("OUTLET SURVEY " + stats);
    }

    @Override
    protected void onPause() {
        super.onPause();
        behind = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before this, so a new visit id from the survey screen is already
        // stored when the chain refetches the count.
        new GetMarketVisitCheckTask().execute();
    }

    private class GetMarketVisitCheckTask extends AsyncTask<Void, Void, ActivitySupervisorCheckDTO> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MenuMVActivity.this, "Check Market Visit Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ActivitySupervisorCheckDTO doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground: start get on market visit from server");
            ActivitySupervisorCheckDTO response = null;
            // The default is only logged. On any failure the response stays null, which
            // onPostExecute treats as not done.
            String json = "[]";
            try {
                json = Util.getDataAsString(restUtil.getMarketVisitSPVCheck(String.valueOf(presellerId)), MenuMVActivity.this);

                Log.d(TAG, "doInBackground: " + json);

                Gson gson = Util.getGson();
                response = gson.fromJson(json, ActivitySupervisorCheckDTO.class);

            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(MenuMVActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground: data : " + json);

            return response;
        }

        @Override
        protected void onPostExecute(ActivitySupervisorCheckDTO response) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + (response != null ? response.getDoneBySameSpv() : null));
            // The redirect happens only when the visit is done by a different supervisor. A null
            // response, an unfinished visit, or one done by this supervisor all go on to load the
            // visit info.
            if (response != null && response.getDone() && !response.getDoneBySameSpv()) {
                Util.showDialogWarningRedirect(context, "Warning","Preseller yang bersangkutan sudah dilakukan assessment market visit oleh supervisor yang lain",
                        SurveyActivityNew.class);
            } else {
                new GetMarketVisitInfoTask().execute();
            }
        }
    }

    private class GetOutletSurveyQuestionsTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MenuMVActivity.this, "Loading Market Visit Questions", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground: start get outlet survey questions from server");
            // If the request fails, "[]" is passed on as the questions, so the survey screen still
            // opens with an empty array.
            String json = "[]";
            try {
                json = Util.getDataAsString(restUtil.getQuestionResponse("Outlet"), MenuMVActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(MenuMVActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground: data : " + json);

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();

            Intent intent = new Intent(MenuMVActivity.this, OutletSurveyActivity.class);
            intent.putExtra("questions", json);
            intent.putExtra("presellerId", presellerId);
            intent.putExtra("totalVisits", totalVisits);
            // The id is sent only once a visit exists, so a first survey goes out without one.
            if (currentMVId != 0L) {
                intent.putExtra("marketVisitId", currentMVId);
            }

            // Request code 1 is the only one onActivityResult acts on.
            startActivityForResult(intent, 1);
        }
    }

    private class GetMarketVisitInfoTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MenuMVActivity.this, "Loading Market Visit Info", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground: start get market visit info from server");
            Log.d(TAG, "doInBackground: MV ID " + currentMVId);
            // On failure, "{}" is parsed instead. It gives a DTO object with no fields filled
            // rather than null.
            String json = "{}";
            try {
                // On a first visit this still sends 0L as the id.
                json = Util.getDataAsString(restUtil.getMarketVisitInfo(currentMVId), MenuMVActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(MenuMVActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute json : " + json);

            Gson gson = Util.getGson();
            MarketVisitInfoDTO marketVisitInfoDTO = gson.fromJson(json, MarketVisitInfoDTO.class);
            // A body Gson reads as null, such as an empty string, resets the count to zero.
            if (marketVisitInfoDTO != null) {
                totalVisits = marketVisitInfoDTO.getTotalVisits();
            } else {
                totalVisits = 0;
            }

            // The menu closes only after a pause, so a screen first opened at five stays open to
            // allow finishing.
            if (behind && totalVisits == 5) {
                finish();
            } else {
                adjustStats();
            }
        }
    }

    private class FinishMarketVisitTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MenuMVActivity.this, "Send Answer To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String json = "{}";
            try {
                // Only the id is set on the posted object. The server learns from it which visit
                // to close.
                MarketVisitDTO marketVisit = new MarketVisitDTO();
                marketVisit.setId(currentMVId);
                String postData = Util.getGson().toJson(marketVisit);

                json = Util.postJsonData(restUtil.finishMarketVisit(), postData, MenuMVActivity.this);
                Log.d(TAG, "JSON received: " + json);

            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(MenuMVActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + json);
            CommandResponse response = Util.getGson().fromJson(json, CommandResponse.class);
            // The menu closes only on success. A failure keeps it open so the finish button can be
            // pressed again.
            if (response.success) {
                Toast.makeText(MenuMVActivity.this, "Submitted Successfully", Toast.LENGTH_SHORT).show();
                MenuMVActivity.this.finish();
            } else {
                Toast.makeText(MenuMVActivity.this, "Failed Submit Answer", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Only an OK result replaces the id. The extra falls back to 0L when missing, and
                // any other result keeps the previous id.
                currentMVId = data.getLongExtra("newMVId", 0L);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
