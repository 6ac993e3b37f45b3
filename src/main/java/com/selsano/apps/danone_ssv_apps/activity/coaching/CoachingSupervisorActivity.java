/*
 * Collects one supervisor coaching entry through a form and posts it to the server as JSON.
 * onCreate fills the topic spinner from CoachingTopic.values() in declaration order, puts today's
 * date in the coaching-date field and attaches a date picker to edTenggatWaktu. The submit button
 * checks the required fields in turn and asks for confirmation. It then builds a
 * CoachingSupervisorDTO from the form and hands it to SubmitCoachingTask, which posts it off the
 * main thread. The activity finishes only when the reply reports success. The shared calendar
 * keeps the last picked date, so the picker reopens on it.
 */
package com.selsano.apps.danone_ssv_apps.activity.coaching;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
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

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CoachingSupervisorDTO;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.ref.CoachingTopic;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoachingSupervisorActivity extends AppCompatActivity {

    private static final String TAG = CoachingSupervisorActivity.class.getSimpleName();

    private RestUtil restUtil;

    /**
     * Read from the "supervisorId" intent extra in onCreate; it is 0 when the extra is absent and
     * is sent in the DTO as it is.
     */
    private long supervisorId;

    /**
     * Starts at the moment the activity is built and is then overwritten only by the picker, so it
     * always holds the last date chosen.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The same dd/MM/yyyy pattern is used to display dates and to parse them back on submit, so
     * any text written to the two date fields must follow it; Locale.US keeps the digits ASCII.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    /**
     * monthOfYear from the picker is zero-based like Calendar.MONTH, so it is stored without
     * adjustment; the time of day already in calendar is left as it was.
     */
    private DatePickerDialog.OnDateSetListener onTenggatWaktuSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            edTenggatWaktu.setText(SDF.format(calendar.getTime()));
        }
    };

    private EditText edCoachingDate;
    private EditText edCoachingGoal;
    private EditText edCoachingReality;
    private EditText edCoachingOption;
    private EditText edCoachingWayForward;
    private EditText edCoachingSpResult;
    private EditText edCoachingResource;
    private EditText edTenggatWaktu;
    private Spinner spCoachingTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching);
        Toolbar mActionBarToolbar = findViewById(R.id.coaching_app_bar);
        TextView tvTitle = findViewById(R.id.app_title);
        setSupportActionBar(mActionBarToolbar);
        tvTitle.setText(R.string.coaching);

        restUtil = new RestUtil(this);
        supervisorId = getIntent().getLongExtra("supervisorId", 0);

        edCoachingGoal = findViewById(R.id.ed_coaching_goal);
        edCoachingReality = findViewById(R.id.ed_coaching_reality);
        edCoachingOption = findViewById(R.id.ed_coaching_option);
        edCoachingWayForward = findViewById(R.id.ed_coaching_way_forward);
        edCoachingSpResult = findViewById(R.id.ed_coaching_specific_result);
        edCoachingResource = findViewById(R.id.ed_coaching_resource);

        spCoachingTopic = findViewById(R.id.sp_coaching_type);
        // Spinner positions equal CoachingTopic.values() indexes, and the confirm handler maps the
        // selected position straight back through values(), so this list must not be filtered or
        // reordered.
        List<String> spinnerArrayCoachingType = new ArrayList<>();
        for(CoachingTopic topic : CoachingTopic.values()) {
            spinnerArrayCoachingType.add(topic.getValue());
        }

        ArrayAdapter<String> coachingTypeAdapter = new ArrayAdapter<>(
                this,
                R.layout.support_simple_spinner_dropdown_item,
                spinnerArrayCoachingType);

        spCoachingTopic.setAdapter(coachingTypeAdapter);

        edCoachingDate = findViewById(R.id.ed_coaching_date);
        // Defaults to today in SDF form; no picker is attached to this field here.
        edCoachingDate.setText(SDF.format(new Date()));

        edTenggatWaktu = findViewById(R.id.ed_coaching_tenggat_waktu);
        edTenggatWaktu.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // Opens on calendar's date: today on the first tap, then whatever date
                           // was picked last.
                           new DatePickerDialog(CoachingSupervisorActivity.this, onTenggatWaktuSetListener, calendar
                                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH)).show();
                       }
               });

        Button submitBtn = findViewById(R.id.coachingSubmit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first empty field, so one tap shows at most one toast; only
                // an exactly empty string fails, and text of spaces passes.
                if (edCoachingGoal.getText().toString().equals("")) {
                    Toast.makeText(CoachingSupervisorActivity.this, "Coaching Goal tidak boleh kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edCoachingReality.getText().toString().equals("")) {
                    Toast.makeText(CoachingSupervisorActivity.this, "Coaching Reality tidak boleh kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edCoachingOption.getText().toString().equals("")) {
                    Toast.makeText(CoachingSupervisorActivity.this, "Coaching Option tidak boleh kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edCoachingWayForward.getText().toString().equals("")) {
                    Toast.makeText(CoachingSupervisorActivity.this, "Coaching Way Forward tidak boleh kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edCoachingSpResult.getText().toString().equals("")) {
                    Toast.makeText(CoachingSupervisorActivity.this, "Coaching Hasil Spesifik tidak boleh kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                // The Editable objects themselves are captured, and the confirm handler calls
                // toString on them, so it reads the text as it stands when Yes is tapped.
                final Editable coachingDateText = edCoachingDate.getText();
                final Editable tenggatWaktuText = edTenggatWaktu.getText();
                // An empty coaching date also triggers the deadline message, because both fields
                // share this one check.
                if (coachingDateText.length() == 0 || tenggatWaktuText.length() == 0) {
                    Toast.makeText(CoachingSupervisorActivity.this, "Tenggat waktu tidak boleh kosong", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edCoachingResource.getText().toString().equals("")) {
                    Toast.makeText(CoachingSupervisorActivity.this, "Coaching Sumber Daya tidak boleh kosong", Toast.LENGTH_LONG).show();
                    return;
                }

                // Nothing is sent until the user taps Yes; No only closes the dialog and keeps the
                // form as entered.
                new AlertDialog.Builder(CoachingSupervisorActivity.this)
                        .setTitle("Konfirmasi")
                        .setMessage("Anda yakin sudah mengisi data dengan benar?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Relies on the spinner order set in onCreate, so the selected
                                // position indexes values() directly.
                                final CoachingTopic coachingTopic = CoachingTopic.values()[spCoachingTopic.getSelectedItemPosition()];
                                final CoachingSupervisorDTO coachingSupervisorDTO = new CoachingSupervisorDTO();

                                // A parse failure is only logged: any setter after the failing one
                                // in this block is skipped, and the DTO is still filled and sent.
                                try {
                                    coachingSupervisorDTO.setCoachingDate(SDF.parse(coachingDateText.toString()));
                                    coachingSupervisorDTO.setTenggatWaktu(SDF.parse(tenggatWaktuText.toString()));
                                } catch (ParseException pe) {
                                    Log.e(TAG, pe.getMessage());
                                }

                                coachingSupervisorDTO.setSupervisorId(supervisorId);
                                coachingSupervisorDTO.setCoachingTopic(coachingTopic);
                                coachingSupervisorDTO.setGoal(edCoachingGoal.getText().toString());
                                coachingSupervisorDTO.setReality(edCoachingReality.getText().toString());
                                coachingSupervisorDTO.setOpsi(edCoachingOption.getText().toString());
                                coachingSupervisorDTO.setWayForward(edCoachingWayForward.getText().toString());
                                coachingSupervisorDTO.setSpecificResult(edCoachingSpResult.getText().toString());
                                coachingSupervisorDTO.setResource(edCoachingResource.getText().toString());

                                // The request runs in an AsyncTask, so this handler returns at
                                // once and the form stays on screen until the reply arrives.
                                new SubmitCoachingTask().execute(coachingSupervisorDTO);
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    /**
     * Posts one DTO and turns the JSON reply into a toast; pDialog is shown in onPreExecute and
     * dismissed in onPostExecute on the main thread.
     */
    private class SubmitCoachingTask extends AsyncTask<CoachingSupervisorDTO, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                // The last argument makes the dialog cancelable, but cancelling it only closes the
                // dialog; the task keeps running.
                pDialog = ProgressDialog.show(CoachingSupervisorActivity.this, "Send Answer To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(CoachingSupervisorDTO... params) {
            CoachingSupervisorDTO coachingSupervisorDTO = params[0];
            // Stays "{}" when the request throws, so onPostExecute always receives JSON text to
            // parse.
            String json = "{}";
            CoachingSupervisorActivity activity = CoachingSupervisorActivity.this;
            try {
                String dataToSend = Util.getGson().toJson(coachingSupervisorDTO);
                Log.d(TAG, "JSON to send: " + dataToSend);
                // Util.postJsonData sends the serialized DTO and returns the response body; an
                // IllegalAccessException from it goes to Util.handleIllegalAccess rather than
                // being shown here.
                json = Util.postJsonData(restUtil.submitCoachingSuperviosr(), dataToSend, activity);
                Log.d(TAG, "JSON received: " + json);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the dialog closes whatever the reply contains.
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + result);
            CommandResponse res = Util.getGson().fromJson(result, CommandResponse.class);
            // Only a successful reply closes the form; on failure the entered data stays, so the
            // user can tap submit again.
            if (res.success) {
                Toast.makeText(CoachingSupervisorActivity.this, "Submitted Successfully", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Log.d(TAG, "onPostExecute: show failed");
                Toast.makeText(CoachingSupervisorActivity.this, "Failed Submit Answer", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
