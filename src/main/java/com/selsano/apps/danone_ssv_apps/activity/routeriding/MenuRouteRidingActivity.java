/*
 * Drives a three-stage route-riding assessment of one preseller: pre route, up to ten on-route
 * rounds, and post route. Each time the screen comes to the front, GetRouteRidingCheckTask asks
 * the server whether another supervisor has already finished this assessment. If not, it chains
 * GetRouteRidingInfoTask, which reloads the progress flags and rewrites the three button labels.
 * Each button checks those flags before a task fetches that stage's questions and opens the form
 * with the questions as JSON and currentRRId. The pre-route form is started for a result, and its
 * returned id replaces currentRRId for every later request.
 */
package com.selsano.apps.danone_ssv_apps.activity.routeriding;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.SurveyActivityNew;
import com.selsano.apps.danone_ssv_apps.dto.ActivitySupervisorCheckDTO;
import com.selsano.apps.danone_ssv_apps.dto.RouteRidingInfoDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.JsonParseException;

import java.io.IOException;

public class MenuRouteRidingActivity extends AppCompatActivity {

    private static final String TAG = MenuRouteRidingActivity.class.getSimpleName();
    private Button btnPreRoute;
    private Button btnOnRoute;
    private Button btnPostRoute;
    long presellerId;
    private RestUtil restUtil;
    /**
     * Number of on-route rounds the server reports; 10 counts as complete both in the button
     * labels and in the click checks.
     */
    int totalRoutes;
    boolean preReady;
    boolean postReady;
    Context context;
    /**
     * Set in onPause and never cleared, so it means the user has left this screen at least once;
     * together with postReady it closes the menu on return.
     */
    boolean behind = false;
    /**
     * Route-riding id sent with the info request and to every form; 0 until an intent extra or the
     * pre-route result supplies one.
     */
    long currentRRId = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_route_riding);
        // Both extras fall back to 0 when the launching intent omits them.
        presellerId = getIntent().getLongExtra("presellerId", 0);
        currentRRId = getIntent().getLongExtra("currentRRId", 0);
        Toolbar toolbar = findViewById(R.id.rr_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        appTitle.setText(R.string.route_riding);
        context = this;
        restUtil = new RestUtil(this);
        btnPreRoute = findViewById(R.id.btn_pre_route);
        btnPreRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // preReady is only as fresh as the last info reply, so a click before the first
                // reply sees false and fetches questions.
                if (preReady) {
                    Toast.makeText(MenuRouteRidingActivity.this, "Pre Route sudah dilakukan", Toast.LENGTH_LONG).show();
                } else {
                    new GetPreRouteQuestionsTask().execute();
                }
            }
        });
        btnOnRoute = findViewById(R.id.btn_on_route);
        btnOnRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, so with 10 rounds done this toast wins even when post route
                // is still open.
                if (totalRoutes == 10) {
                    Toast.makeText(MenuRouteRidingActivity.this, "On Route sudah dilakukan", Toast.LENGTH_LONG).show();
                } else if (postReady) {
                    Toast.makeText(MenuRouteRidingActivity.this, "Post Route sudah dilakukan", Toast.LENGTH_LONG).show();
                } else if (!preReady) {
                    Toast.makeText(MenuRouteRidingActivity.this, "Silahkan lakukan Pre Route terlebih dahulu", Toast.LENGTH_LONG).show();
                } else {
                    new GetOnRouteQuestionsTask().execute();
                }
            }
        });
        btnPostRoute = findViewById(R.id.btn_post_route);
        btnPostRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Post route needs pre done and at least one round, and it only fetches questions
                // once totalRoutes reaches 10; e.g. 0 rounds gives a toast, 4 rounds the dialog,
                // 10 rounds the fetch.
                if (postReady) {
                    Toast.makeText(MenuRouteRidingActivity.this, "Post Route sudah dilakukan", Toast.LENGTH_LONG).show();
                } else if (!preReady) {
                    Toast.makeText(MenuRouteRidingActivity.this, "Silahkan lakukan Pre Route dan On Route terlebih dahulu", Toast.LENGTH_LONG).show();
                } else if (totalRoutes == 0) {
                    Toast.makeText(MenuRouteRidingActivity.this, "Silahkan lakukan setidaknya 1 kali On Route", Toast.LENGTH_LONG).show();
                } else if (totalRoutes < 10) {
                    // The dialog has a single dismiss button and starts nothing; the user must go
                    // back to on route.
                    new AlertDialog.Builder( MenuRouteRidingActivity.this )
                            .setTitle( "Konfirmasi" )
                            .setMessage( "Anda belum menyelesaikan 10 On Route. Silahkan selesaikan 10 On Route terlebih dahulu." )
                            .setIcon( android.R.drawable.ic_dialog_alert )
                            .setPositiveButton( android.R.string.yes, null)
                            .show();
                } else {
                    new GetPostRouteQuestionsTask().execute();
                }
            }
        });
    }

    /**
     * Builds the labels from the three flags; e.g. totalRoutes 4 shows "ON ROUTE (4)", 10 shows a
     * check mark instead of the count.
     */
    private void adjustStats() {
        btnPreRoute.setText("PRE ROUTE" +
                (preReady ? " \u2714" : ""));
        String routeRidingData = (totalRoutes != 10 ? (" (" + totalRoutes + ")") : " \u2714");
        btnOnRoute.setText("ON ROUTE" + routeRidingData);
        // U+FE0E after the check mark asks for text rather than emoji presentation.
        btnPostRoute.setText("POST ROUTE" +
                (postReady ? " \u2714\ufe0e" : ""));

    }

    @Override
    protected void onPause() {
        super.onPause();
        behind = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, including from a form, so flags and labels always follow the
        // server after a stage is submitted.
        new GetRouteRidingCheckTask().execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used to start the pre-route form; only RESULT_OK updates the
        // id, and a missing extra gives 0. Android delivers this before onResume, so the refresh
        // that follows already uses the new id.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                currentRRId = data.getLongExtra("newRRId", 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First step of the refresh chain: rejects the assessment when another supervisor has done it,
     * otherwise hands off to GetRouteRidingInfoTask.
     */
    private class GetRouteRidingCheckTask extends AsyncTask<Void, Void, ActivitySupervisorCheckDTO> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is indeterminate-off and cancelable, so the user can dismiss it while
                // the request runs.
                pDialog = ProgressDialog.show(MenuRouteRidingActivity.this,
                        "Check Route Riding Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ActivitySupervisorCheckDTO doInBackground(Void... params) {
            Log.d(TAG, "doInBackground: start get on route questions from server");
            String data = "[]";
            MenuRouteRidingActivity context = MenuRouteRidingActivity.this;
            ActivitySupervisorCheckDTO activitySupervisorCheckDTO = null;
            // Any of the caught failures leaves the DTO null, which onPostExecute treats as "not
            // done elsewhere".
            try {
                data = Util.getDataAsString(
                        restUtil.getRouteRidingSPVCheck(String.valueOf(presellerId)), context);
                Log.d(TAG, "doInBackground: " + data);
                activitySupervisorCheckDTO = Util.getGson().fromJson(data, ActivitySupervisorCheckDTO.class);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(context);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground: data : " + data);
            return activitySupervisorCheckDTO;
        }

        @Override
        protected void onPostExecute(ActivitySupervisorCheckDTO activitySupervisorCheckDTO) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + (activitySupervisorCheckDTO != null ? activitySupervisorCheckDTO.getDoneBySameSpv() : null));
            // Redirects only when the assessment is done and the same supervisor did not do it; a
            // null reply or a done-by-me reply continues to the info load.
            if (activitySupervisorCheckDTO != null && activitySupervisorCheckDTO.getDone() && !activitySupervisorCheckDTO.getDoneBySameSpv()) {
                Util.showDialogWarningRedirect( context, "Warning", "Preseller yang bersangkutan sudah dilakukan assessment route riding oleh supervisor yang lain", SurveyActivityNew.class );
            } else {
                new GetRouteRidingInfoTask().execute();
            }
        }

    }

    /**
     * Fetches the post-route question list and opens the post-route form with it and currentRRId.
     */
    private class GetPostRouteQuestionsTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MenuRouteRidingActivity.this,
                        "Loading Post Route Questions", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d(TAG, "doInBackground: start get post route questions from server");
            // Returned unchanged when the request throws.
            String data = "[]";
            MenuRouteRidingActivity context = MenuRouteRidingActivity.this;
            try {
                data = Util.getDataAsString(
                        restUtil.getQuestionResponse("PostRoute"), context);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground: data : " + data);
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            pDialog.dismiss();
            // A failed request gives "", which the form cannot build a question list from.
            if (data.isEmpty()) {
                Toast.makeText(MenuRouteRidingActivity.this, "Something wrong Please try again later", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(MenuRouteRidingActivity.this, PostRouteActivity.class);
            intent.putExtra("questions", data );
            intent.putExtra("routeRidingId", currentRRId );
            startActivity(intent);
        }

    }

    /**
     * Fetches the on-route question list and opens the on-route form with the current round count.
     */
    private class GetOnRouteQuestionsTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MenuRouteRidingActivity.this,
                        "Loading On Route Questions", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d(TAG, "doInBackground: start get on route questions from server");
            String data = "[]";
            MenuRouteRidingActivity context = MenuRouteRidingActivity.this;
            try {
                data = Util.getDataAsString(
                        restUtil.getQuestionResponse("OnRoute"), context);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground: data : " + data);
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            pDialog.dismiss();
            Intent intent = new Intent(MenuRouteRidingActivity.this, OnRouteActivity.class);
            intent.putExtra("questions", data );
            intent.putExtra("routeRidingId", currentRRId );
            // The form receives the count as it stood at the last info refresh.
            intent.putExtra("totalRoutes", totalRoutes);
            startActivity(intent);
        }

    }

    /**
     * Fetches the pre-route question list and opens the pre-route form for a result.
     */
    private class GetPreRouteQuestionsTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MenuRouteRidingActivity.this, "Loading Pre Route Questions", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d(TAG, "doInBackground: start get pre route questions from server");
            String data = "[]";
            MenuRouteRidingActivity context = MenuRouteRidingActivity.this;
            try {
                data = Util.getDataAsString(
                        restUtil.getQuestionResponse("PreRoute"), context);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "doInBackground: data : " + data);
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            pDialog.dismiss();
            // A failed request gives "", which the form cannot build a question list from.
            if (data.isEmpty()) {
                Toast.makeText(MenuRouteRidingActivity.this, "Something wrong Please try again later", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(MenuRouteRidingActivity.this, PreRouteActivity.class);
            intent.putExtra("questions", data);
            // Only the pre-route form receives the preseller id.
            intent.putExtra("presellerId", presellerId);
            intent.putExtra("routeRidingId", currentRRId);
            // Request code 1 routes the form's result to onActivityResult, which picks up the new
            // route-riding id.
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Second step of the refresh chain: loads totalRoutes, preReady and postReady for currentRRId
     * and refreshes the labels or closes the menu.
     */
    private class GetRouteRidingInfoTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(MenuRouteRidingActivity.this,
                        "Loading Route Riding Info", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d(TAG, "doInBackground: start get route riding info from server");
            // Returned unchanged when the request throws, and then parsed in onPostExecute.
            String data = "{}";
            MenuRouteRidingActivity context = MenuRouteRidingActivity.this;
            try {
                data = Util.getDataAsString(
                        restUtil.getRouteRidingInfo(currentRRId), context);

            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute json : " + json);
            // Parsing and reading the DTO sit inside the try, so any failure there, a malformed
            // reply too, shows a toast and leaves the flags and labels unchanged.
            try {
                RouteRidingInfoDTO dto = Util.getGson().fromJson(json, RouteRidingInfoDTO.class);
                totalRoutes = dto.getTotalRoutes();
                preReady = dto.isPre();
                postReady = dto.isPost();
                // Closes the menu only after the user has been away and the server now reports
                // post route done, as when returning from a successful post-route submit; on first
                // open with post done, the labels are shown instead.
                if (behind && postReady)
                    finish();
                else
                    adjustStats();
            } catch (Exception e) {
                Toast.makeText(MenuRouteRidingActivity.this, "Something wrong Please try again later", Toast.LENGTH_LONG).show();
            }
        }

    }

}
