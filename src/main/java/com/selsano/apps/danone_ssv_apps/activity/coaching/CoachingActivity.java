/*
 * Form for a supervisor to record a coaching session for one preseller, whose id comes from the
 * "presellerId" intent extra (0 when absent). On every resume, GetCoachingCheckTask asks the
 * server whether coaching was already done for that preseller. If another supervisor did it, the
 * screen shows a warning that redirects to SurveyActivityNew. Submit checks the fields in a fixed
 * order and asks for confirmation. It then builds a CoachingDTO from the form, the topic spinner
 * and the app's user id and class, and SubmitCoachingTask posts it as JSON. Only a success reply
 * closes the screen; anything else shows a failure toast and keeps the form filled.
 */
package com.selsano.apps.danone_ssv_apps.activity.coaching;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.SurveyActivityNew;
import com.selsano.apps.danone_ssv_apps.dto.ActivitySupervisorCheckDTO;
import com.selsano.apps.danone_ssv_apps.dto.CoachingDTO;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.ref.CoachingTopic;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoachingActivity extends AppCompatActivity {
    private static final String TAG = CoachingActivity.class.getSimpleName();
    /**
     * One pattern serves both directions: it writes today's date into the coaching date field and
     * parses both date fields at submit. Text typed into those fields must therefore follow
     * dd/MM/yyyy.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    private RestUtil restUtil;
    private EditText edCoachingGoal;
    private EditText edCoachingReality;
    private EditText edCoachingOption;
    private EditText edCoachingWayForward;
    private EditText edCoachingSpResult;
    private EditText edCoachingResource;
    private EditText edCoachingDate;
    private EditText edTenggatWaktu;
    private Spinner spCoachingTopic;

    private Context context;
    /**
     * Holds the last deadline picked. It starts at the current time, and the date picker opens on
     * it, so reopening the picker shows the previous choice.
     */
    private Calendar calendar = Calendar.getInstance();
    long presellerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coaching);

        Toolbar myToolbar = findViewById(R.id.coaching_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(myToolbar);
        appTitle.setText(R.string.coaching);

        restUtil = new RestUtil(this);
        context = this;

        // A missing extra gives 0, which is then used both in the check request and in the
        // submitted DTO.
        presellerId = getIntent().getLongExtra("presellerId",0);
        edCoachingGoal = findViewById(R.id.ed_coaching_goal);
        edCoachingReality = findViewById(R.id.ed_coaching_reality);
        edCoachingOption = findViewById(R.id.ed_coaching_option);
        edCoachingWayForward = findViewById(R.id.ed_coaching_way_forward);
        edCoachingSpResult = findViewById(R.id.ed_coaching_specific_result);
        edCoachingResource = findViewById(R.id.ed_coaching_resource);
        spCoachingTopic = findViewById(R.id.sp_coaching_type);
        List<String> coachingTopicList = new ArrayList<>();
        // Labels are added in CoachingTopic.values() order, so spinner position i maps back to
        // values()[i] when the form is submitted; this list and that lookup must keep the same
        // order.
        for (CoachingTopic type : CoachingTopic.values()) {
            coachingTopicList.add(type.getValue());
        }
        ArrayAdapter<String> coachingTypeAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, coachingTopicList);
        spCoachingTopic.setAdapter(coachingTypeAdapter);
        edCoachingDate = findViewById(R.id.ed_coaching_date);
        // The coaching date is prefilled with today so that it passes the empty check and parses
        // with SDF at submit.
        edCoachingDate.setText(SDF.format(new Date()));
        edTenggatWaktu = findViewById(R.id.ed_coaching_tenggat_waktu);
        // Opens the picker at the date held in calendar; a choice is written back through
        // onTenggatWaktuSetListener.
        edTenggatWaktu.setOnClickListener((e)->
                new DatePickerDialog(this, onTenggatWaktuSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE)).show());

        final Button button = findViewById(R.id.coachingSubmit);
        button.setOnClickListener(
                e->
                {
                    // The checks stop at the first failure, so only one toast shows. The order is
                    // goal, reality, option, way forward, specific result, the two dates, then
                    // resource. Text made only of spaces is not empty here and passes.
                    if(edCoachingGoal.getText().toString().equals("")){
                        Toast.makeText(this,"Coaching Goal tidak boleh kosong", Toast.LENGTH_LONG).show();
                    }
                    else if(edCoachingReality.getText().toString().equals("")){
                        Toast.makeText(this,"Coaching Reality tidak boleh kosong", Toast.LENGTH_LONG).show();
                    }
                    else if(edCoachingOption.getText().toString().equals("")){
                        Toast.makeText(this,"Coaching Option tidak boleh kosong", Toast.LENGTH_LONG).show();
                    }
                    else if(edCoachingWayForward.getText().toString().equals("")){
                        Toast.makeText(this,"Coaching Way Forward tidak boleh kosong", Toast.LENGTH_LONG).show();
                    }else if(edCoachingSpResult.getText().toString().equals("")){
                        Toast.makeText(this,"Coaching Hasil Spesifik tidak boleh kosong", Toast.LENGTH_LONG).show();
                    }else if(edCoachingDate.getText().length() == 0 || edTenggatWaktu.getText().length()== 0 ){
                        Toast.makeText(this,"Tenggat waktu tidak boleh kosong", Toast.LENGTH_LONG).show();
                    }else if(edCoachingResource.getText().toString().equals("")) {
                        Toast.makeText(this,"Coaching Sumber Daya tidak boleh kosong", Toast.LENGTH_LONG).show();
                    }else{
                        // Nothing is sent until the user confirms; the "no" button has no listener
                        // and just closes the dialog, leaving the form as it was.
                        new AlertDialog.Builder(this)
                                .setTitle("Konfirmasi")
                                .setMessage("Anda yakin sudah mengisi data dengan benar?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                                    // The user id and class are read when the user confirms, not
                                    // when the screen opens.
                                    long userId = DanoneSSVApp.getApplication(CoachingActivity.this).getUserId_2();
                                    String userClass =
                                            DanoneSSVApp.getApplication(CoachingActivity.this).getUserClass();
                                    // The selected position picks the enum constant directly,
                                    // relying on the list built in onCreate having the same order.
                                    CoachingTopic coachingTopic = CoachingTopic.values()[spCoachingTopic.getSelectedItemPosition()];
                                    CoachingDTO coachingDTO = new CoachingDTO();
                                    // If either date fails to parse, the error is logged and
                                    // shown, and nothing is sent.
                                    try {
                                        // Parsing uses the format's default leniency. Text that
                                        // fits the day/month/year pattern is accepted, and text in
                                        // another layout throws and stops the submit.
                                        coachingDTO.setCoachingDate(SDF.parse(edCoachingDate.getText().toString()));
                                        coachingDTO.setTenggatWaktu(SDF.parse(edTenggatWaktu.getText().toString()));
                                    } catch (ParseException ex) {
                                        Log.e(TAG,ex.getMessage());
                                        Toast.makeText(this,"Format tanggal harus dd/MM/yyyy", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    coachingDTO.setPresellerId(presellerId);
                                    coachingDTO.setSupervisorId(userId);
                                    // The flag is true only when the user class string ends with
                                    // "SupervisorAqua".
                                    coachingDTO.setByAqua(userClass.endsWith("SupervisorAqua"));
                                    coachingDTO.setCoachingTopic(coachingTopic);
                                    coachingDTO.setGoal(edCoachingGoal.getText().toString());
                                    coachingDTO.setReality(edCoachingReality.getText().toString());
                                    coachingDTO.setOpsi(edCoachingOption.getText().toString());
                                    coachingDTO.setWayForward(edCoachingWayForward.getText().toString());
                                    coachingDTO.setSpecificResult(edCoachingSpResult.getText().toString());
                                    coachingDTO.setResource(edCoachingResource.getText().toString());
                                    // The DTO is the task's only parameter; doInBackground reads
                                    // it as params[0].
                                    new CoachingActivity.SubmitCoachingTask().execute(coachingDTO);
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    }

                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the check runs after onCreate and again each time the user
        // returns to this screen.
        new CoachingActivity.GetCoachingCheckTask().execute();
    }

    /**
     * Writes the picked date into the shared calendar and the deadline field, so the field text
     * and the picker's next starting date stay in step.
     */
    private DatePickerDialog.OnDateSetListener onTenggatWaktuSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            edTenggatWaktu.setText(SDF.format(calendar.getTime()));
        }
    };

    /**
     * Checks, before the form is used, whether coaching for this preseller is already recorded and
     * by whom. A null result means the check could not be completed.
     */
    private class GetCoachingCheckTask extends AsyncTask<Void, Void, ActivitySupervisorCheckDTO> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            try {
                pDialog = ProgressDialog.show(CoachingActivity.this,
                        "Check Coaching Data", "Please wait..",
                        false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ActivitySupervisorCheckDTO doInBackground(final Void... params) {
            Log.d(TAG, "doInBackground: start get on coaching from server");
            // If the request fails or its reply is malformed, the DTO below stays null and
            // onPostExecute shows nothing.
            String json = "[]";
            ActivitySupervisorCheckDTO activitySupervisorCheckDTO = null;
            CoachingActivity activity = CoachingActivity.this;

            try {
                // The preseller id is passed as a string to build the check endpoint.
                json = Util.getDataAsString(restUtil.getMarketVisitSPVCheck(String.valueOf(presellerId)),
                        activity);

                Log.d(TAG, "doInBackground: " + json);
                // A malformed body throws JsonParseException, which is caught below and leaves the
                // DTO null.
                activitySupervisorCheckDTO = Util.getGson().fromJson(json, ActivitySupervisorCheckDTO.class);
            }catch (IllegalAccessException e){
                Util.handleIllegalAccess(activity);
            }
            catch (IOException | JsonParseException e){
                e.printStackTrace();
            }

            // This logs "[]" if the request failed before json was assigned.
            Log.d(TAG, "doInBackground: data : "+json);

            return activitySupervisorCheckDTO;
        }

        @Override
        protected void onPostExecute(final ActivitySupervisorCheckDTO activitySupervisorCheckDTO) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: "+(activitySupervisorCheckDTO != null ? activitySupervisorCheckDTO.getDoneBySameSpv() : null));
            if(activitySupervisorCheckDTO != null){
                // A warning appears only when coaching is done and was done by a different
                // supervisor. When it was done by the same supervisor, or not done at all, the
                // form stays usable.
                if(activitySupervisorCheckDTO.getDone()){
                    if(!activitySupervisorCheckDTO.getDoneBySameSpv()){
                        // The dialog is given SurveyActivityNew as the screen to redirect to.
                        Util.showDialogWarningRedirect(context,"Warning",
                                "Preseller yang bersangkutan sudah dilakukan assessment coaching oleh supervisor yang lain", SurveyActivityNew.class);
                    }
                }
            }
        }
    }

    /**
     * Sends one CoachingDTO and reports the outcome. It closes the activity only when the reply
     * parses to a response whose success flag is set.
     */
    private class SubmitCoachingTask extends AsyncTask<CoachingDTO, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            try {
                pDialog = ProgressDialog.show(CoachingActivity.this,
                        "Send Answer To Server", "Please wait..",
                        false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(final CoachingDTO... params) {
            // Returned as is when either exception is caught, so the result parses to a
            // non-success response; an error status gives "", which parses to null.
            String json = "{}";
            CoachingActivity activity = CoachingActivity.this;

            try {
                CoachingDTO dto = params[0];
                // The DTO is serialized with the shared Gson instance, so its field names and date
                // encoding follow that instance's setup.
                String payload = Util.getGson().toJson(dto);
                Log.d(TAG, "JSON to send: " + payload);
                // Posts the payload as a JSON body to the submit endpoint and keeps the raw reply
                // for onPostExecute.
                json = Util.postJsonData(restUtil.submitCoaching(), payload, activity);
                Log.d(TAG, "JSON received: " + json);
            }catch (IllegalAccessException e){
                Util.handleIllegalAccess(activity);
            }
            catch (IOException e){
                e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(final String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + json);
            CommandResponse response = Util.getGson().fromJson(json,CommandResponse.class);
            // The null check covers an empty reply; "{}" parses to a response without the success
            // flag and also lands in the failure branch.
            if(response != null && response.success){
                Toast.makeText(CoachingActivity.this, "Submitted Successfully", Toast.LENGTH_SHORT).show();
                // The activity finishes only on success, so after any failure the filled form is
                // still there to resubmit.
                finish();
            }else {
                Toast.makeText(CoachingActivity.this, "Failed Submit Answer", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
