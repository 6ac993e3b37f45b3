/*
 * Lets a supervisor score a preseller's knowledge from 0 to 4 on a given date and sends that score
 * to the server. onCreate reads the preseller id from the launching Intent, fills the date field
 * with today's date and has the submit button open a confirmation dialog. When the user confirms,
 * the inputs are checked and packed into a KnowledgeDTO, which SubmitKnowledgeTask posts as JSON
 * off the main thread. The task then parses the reply as a CommandResponse, closing the screen on
 * success or showing the server's message on failure.
 */
package com.selsano.apps.danone_ssv_apps.activity.knowledge;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.KnowledgeDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KnowledgeActivity extends AppCompatActivity {
    private static final String TAG = KnowledgeActivity.class.getSimpleName();
    /**
     * One shared formatter serves both the prefill and the parse of the date field; both calls run
     * on the main thread, which matters because SimpleDateFormat keeps mutable state.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    private RestUtil restUtil;
    /**
     * Taken from the launching Intent; if the extra is absent it stays 0 and 0 is what gets sent.
     */
    private long presellerId;

    private EditText edScore;
    private EditText edScoringDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        Toolbar toolbar = findViewById(R.id.knowledge_app_bar);
        TextView tv_toolbar_title = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        tv_toolbar_title.setText("Knowledge");

        restUtil = new RestUtil(this);

        Intent intent = getIntent();
        presellerId = intent.getLongExtra("presellerId", 0);

        edScore = findViewById(R.id.ed_score);
        edScoringDate = findViewById(R.id.ed_scoring_date);
        // Prefilled with today in dd/MM/yyyy, so the user only edits it when scoring a different
        // day.
        edScoringDate.setText(SDF.format(new Date()));

        Button submitKnowledge = findViewById(R.id.knowledgeSubmit);
        submitKnowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(KnowledgeActivity.this)
                        .setTitle("Konfirmasi")
                        .setMessage("Anda yakin sudah mengisi data dengan benar?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Editable scoringDate = edScoringDate.getText();
                                String scoreStr = edScore.getText().toString();
                                // The date is only checked for emptiness here; whether it matches
                                // the pattern is checked later, when it is parsed.
                                if (scoringDate.length() == 0 || scoreStr.trim().isEmpty()) {
                                    Toast.makeText(KnowledgeActivity.this, "Tanggal scoring dan score tidak boleh kosong", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                double score;
                                try {
                                    // A comma is accepted as the decimal separator: "3,5" becomes
                                    // "3.5" and parses to 3.5, while "1,2,3" becomes "1.2.3",
                                    // throws NumberFormatException and gets the invalid-number
                                    // toast.
                                    if (scoreStr.contains(",")) {
                                        scoreStr = scoreStr.replaceAll(",", ".");
                                    }
                                    score = Double.valueOf(scoreStr);
                                    // Both bounds are inclusive: 0 and 4 pass, 4.01 and -0.5 are
                                    // rejected.
                                    if (score < 0 || score > 4) {
                                        Toast.makeText(KnowledgeActivity.this, "Score harus angka di antara 0 dan 4", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } catch (NumberFormatException e) {
                                    Toast.makeText(KnowledgeActivity.this, "Score harus angka yang valid", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                long userId = DanoneSSVApp.getApplication(KnowledgeActivity.this).getUserId_2();
                                String userClass = DanoneSSVApp.getApplication(KnowledgeActivity.this).getUserClass();

                                KnowledgeDTO knowledge = new KnowledgeDTO();
                                knowledge.setPresellerId(presellerId);
                                knowledge.setSupervisorId(userId);
                                // The Aqua flag is true exactly when the logged-in user's class
                                // name ends with "SupervisorAqua".
                                knowledge.setByAqua(userClass.endsWith("SupervisorAqua"));
                                knowledge.setScore(score);
                                // If the date text does not match SDF's pattern, a toast is shown
                                // and nothing is sent, so the user can correct the date.
                                try {
                                    // SimpleDateFormat is lenient by default, so an out-of-range
                                    // day such as 32 rolls over into the next month instead of
                                    // throwing.
                                    knowledge.setScoringDate(SDF.parse(scoringDate.toString()));
                                } catch (ParseException e) {
                                    Log.e(TAG, e.getMessage());
                                    Toast.makeText(KnowledgeActivity.this, "Tanggal scoring harus berformat dd/MM/yyyy", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Toast.makeText(KnowledgeActivity.this, "Score: " + score, Toast.LENGTH_SHORT).show();
                                // Exactly one DTO is passed; doInBackground reads only index 0.
                                new SubmitKnowledgeTask().execute(knowledge);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    /**
     * Inner class, so it reaches the activity's restUtil and calls isFinishing and finish on the
     * enclosing screen.
     */
    private class SubmitKnowledgeTask extends AsyncTask<KnowledgeDTO, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                // The last argument makes the dialog cancelable, so the user can dismiss it with
                // Back while the request keeps running.
                pDialog = ProgressDialog.show(KnowledgeActivity.this, "Send Answer To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(KnowledgeDTO... knowledges) {
            // Stays "{}" if serialising or posting throws, so onPostExecute always receives a
            // string Gson can parse.
            String responseJson = "{}";
            final KnowledgeActivity context = KnowledgeActivity.this;
            try {
                KnowledgeDTO knowledge = knowledges[0];
                String jsonOut = Util.getGson().toJson(knowledge);

                Log.d(TAG, "JSON to send: " + jsonOut);
                // RestUtil supplies the endpoint; the request is a POST of the DTO's Gson JSON to
                // it.
                final String url = restUtil.submitKnowledge();

                responseJson = Util.postJsonData(url, jsonOut, context);
                Log.d(TAG, "JSON received: " + responseJson);
            } catch (IllegalAccessException e) {
                // Util.handleIllegalAccess takes over for this case, and the default "{}" is still
                // returned to onPostExecute.
                Util.handleIllegalAccess(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseJson;
        }

        @Override
        protected void onPostExecute(String responseJson) {
            // The screen may have been destroyed meanwhile, e.g. by a rotation.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + responseJson);
            // Gson fills only fields whose names match keys in the reply; an empty reply yields
            // null, which the next step handles.
            CommandResponse commandResponse = Util.getGson().fromJson(responseJson, CommandResponse.class);
            // An HTTP error status gives an empty reply, which parses to null: a failure.
            if (commandResponse == null) commandResponse = new CommandResponse();
            if (commandResponse.success) {
                Toast.makeText(KnowledgeActivity.this, "Data knowledge berhasil disimpan", Toast.LENGTH_SHORT).show();
                // Only success closes the screen; on failure it stays open with the inputs intact
                // so the user can resubmit.
                finish();
            } else {
                Toast.makeText(KnowledgeActivity.this, "Gagal menyimpan data Knowledge: " + commandResponse.message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
