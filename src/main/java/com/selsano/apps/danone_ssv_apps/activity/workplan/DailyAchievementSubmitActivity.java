/*
 * Lets the user type one preseller's daily volume, EC, CPR, ECR and SKU-per-store figures and send
 * them to the server. The preseller's id and name come from intent extras set by the list screen.
 * prepareSubmit checks that all five fields are filled and numeric, then stores the JSON in
 * dataSumbit. SubmitAnswerTask then posts it, and on success shows a dialog that redirects to the
 * achievement list; otherwise it shows the server's message or a fallback.
 */
package com.selsano.apps.danone_ssv_apps.activity.workplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dao.DailyAchievementDTO;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.RedirectSuccessDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;

import java.io.IOException;

public class DailyAchievementSubmitActivity extends AppCompatActivity {

    private static String TAG = DailyAchievementListActivity.class.getSimpleName();

    private Button btnSubmit;
    private EditText edVolume;
    private EditText edEc;
    private EditText edCpr;
    private EditText edEcr;
    private EditText edSku;
    private TextView tvPreseller;

    /**
     * JSON body written by prepareSubmit and read by SubmitAnswerTask, so it must be set before
     * the task is started.
     */
    private String dataSumbit;

    private String presellerName;
    private Long presellerId;

    private Activity activity;
    private Context context;
    private RestUtil restUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_achievement_submit);
        Toolbar toolbar = findViewById(R.id.report_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        appTitle.setText(R.string.form_achievement_daily);

        restUtil = new RestUtil(this);

        activity = this;
        context = this;

        Bundle extras = getIntent().getExtras();

        // getLong returns 0 when the extra is missing, so a missing id would be sent as preseller
        // 0.
        presellerId = extras.getLong("presellerId");
        presellerName = extras.getString("presellerName");


        btnSubmit = findViewById(R.id.btn_save);
        edVolume = findViewById(R.id.ed_volume);
        edCpr = findViewById(R.id.ed_cpr);
        edEc = findViewById(R.id.ed_ec);
        edEcr = findViewById(R.id.ed_ecr);
        edSku = findViewById(R.id.ed_sku);
        tvPreseller = findViewById(R.id.tv_preseller);

        tvPreseller.setText(presellerName);

        btnSubmit.setOnClickListener(view -> {

            prepareSubmit();
        });

    }

    /**
     * Reads the five fields as text, checks and parses them into a DailyAchievementDTO, and starts
     * the upload only when every check passes.
     */
    private void prepareSubmit(){
        String volume = edVolume.getText().toString();
        String cpr = edCpr.getText().toString();
        String ec = edEc.getText().toString();
        String ecr = edEcr.getText().toString();
        String sku = edSku.getText().toString();

        // Any blank field stops the submit with a warning before any parsing is tried.
        if (volume.isEmpty() || cpr.isEmpty() || ec.isEmpty() || ecr.isEmpty() || sku.isEmpty() ){
            Util.showDialogWarning(this, "Warning", "Terdapat field yang belum diisi" );
        }else{
            DailyAchievementDTO dailyAchievementDTO = new DailyAchievementDTO();
            dailyAchievementDTO.setPresellerId(presellerId);
            // A field that is not a number, such as a lone ".", gets a warning and nothing is sent.
            try {
                // Double.parseDouble trims surrounding spaces and accepts forms such as "1e3",
                // which becomes 1000.
                dailyAchievementDTO.setAchievementCPR(Double.parseDouble(cpr));
                dailyAchievementDTO.setAchievementVolume(Double.parseDouble(volume));
                dailyAchievementDTO.setAchievementEC(Double.parseDouble(ec));
                dailyAchievementDTO.setAchievementECR(Double.parseDouble(ecr));
                dailyAchievementDTO.setAchievementSkuStrore(Double.parseDouble(sku));
            } catch (NumberFormatException e) {
                Util.showDialogWarning(this, "Warning", "Terdapat field yang bukan angka");
                return;
            }

            dataSumbit = Util.getGson().toJson(dailyAchievementDTO);

            Log.d(TAG, "prepareSubmit: "+dataSumbit);
            // Pressing the button again before a reply starts another task with the same
            // dataSumbit.
            new SubmitAnswerTask().execute();

        }
    }

    /**
     * Posts dataSumbit in the background and then reports the outcome in a dialog.
     */
    private class SubmitAnswerTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(DailyAchievementSubmitActivity.this,
                        "Send Answer To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // If the request throws, onPostExecute parses this "{}" as the response, which has no
            // message.
            String json = "{}";
            Activity activity = DailyAchievementSubmitActivity.this;
            try {
                // send the json
                json = Util.postJsonData(restUtil.submitDailyAchiement(), dataSumbit ,
                        activity);

                Log.d(TAG, "JSON received: " + json);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();

            Log.d(TAG, "onPostExecute: " + result);

            CommandResponse response = Util.getGson().fromJson(result,
                    CommandResponse.class);

            // On success the success dialog shows the server message and redirects to
            // DailyAchievementListActivity through a RedirectSuccessDTO built with this screen's
            // context and activity.
            if (response.success) {
                try {
                    RedirectSuccessDTO successDTO = new RedirectSuccessDTO();
                    successDTO.setContext(context);
                    successDTO.setActivity(activity);
                    successDTO.setaClass(DailyAchievementListActivity.class);
                    successDTO.setMessage(response.message);
                    successDTO.setTitle("Berhasil");

                    // show message and redirect after success
                    Util.successDialogRedirect(successDTO);
                }catch (Exception e){
                    e.printStackTrace();
                    // If building or showing the redirect dialog throws, the screen is closed
                    // instead, which returns the user to the previous screen.
                    finish();
                }
            } else {

                // A missing or empty server message is replaced with a generic "try again later" text.
                String message = response.message == null || response.message.isEmpty() ? "Gagal kirim data coba ulangi beberapa saat lagi" : response.message;

                Util.showDialogWarning(context,"Warning",message);
            }
        }

    }
}
