/*
 * Shows one work plan for a manager to approve or reject, using the id passed in the intent extra
 * "workingplanId". onCreate leaves at once when that id is missing or 0. Otherwise it wires the
 * buttons and starts GetWorkingPlan, which fetches the plan and hands it to setupData. setupData
 * builds a row of read-only checkboxes per preseller activity, lists earlier notes, and shows or
 * hides the buttons and notes based on the plan date and the current hour. Approve posts the id,
 * and Reject posts the id with the typed reason. On success, both redirect to
 * WorkingPlanListActivity.
 */
package com.selsano.apps.danone_ssv_apps.activity.workplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.RedirectSuccessDTO;
import com.selsano.apps.danone_ssv_apps.dto.WorkplanActivityDTO;
import com.selsano.apps.danone_ssv_apps.dto.WorkplanDTO;
import com.selsano.apps.danone_ssv_apps.dto.WorkplanNoteDTO;
import com.selsano.apps.danone_ssv_apps.util.DateUtil;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.util.GenericData;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WorkingPlanManagerActivity extends AppCompatActivity {
    private static final String TAG = WorkingPlanManagerActivity.class.getSimpleName();
    /**
     * Formats with the full weekday and month names in the device's default locale; it is used for
     * the plan date and for each note's time.
     */
    private static final SimpleDateFormat PDF = new SimpleDateFormat("EEEE, dd MMMM yyyy");
    private Button btnReject, btnApprove;
    private Context context;
    private EditText mDate, mRejectNotes;
    private LinearLayout linearLayout, holderNotes;
    /**
     * Zero is kept as the "no plan given" marker, and onCreate finishes the screen when the id is
     * still 0.
     */
    private Long workplanId = 0L;
    /**
     * today is taken once in onCreate, so the past-date and same-day checks in setupData compare
     * against the time the screen opened. The hour check, by contrast, reads a fresh Calendar.
     */
    private Date today, date, workingPlanDate;
    /**
     * A single LayoutParams object is shared by every note date view and gives each note a
     * 20-pixel bottom gap.
     */
    private LinearLayout.LayoutParams paramNotes;
    private RestUtil restUtil;
    /**
     * reason is filled by the reject click handler just before Reject starts, and Reject then
     * reads it on the background thread.
     */
    private String reason, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_plan_manager);
        Toolbar toolbar = findViewById(R.id.app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        appTitle.setText(R.string.working_plan);

        mDate = findViewById(R.id.ed_date);
        btnReject = findViewById(R.id.btn_reject);
        btnApprove = findViewById(R.id.btn_approve);
        linearLayout = findViewById(R.id.ll_holder);
        mRejectNotes = findViewById(R.id.ed_reject_note);
        holderNotes = findViewById(R.id.ll_holder_notes);
        holderNotes.setVisibility(View.GONE);

        today = new Date();

        restUtil = new RestUtil(this);

        paramNotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramNotes.setMargins(0, 0, 0, 20);

        Bundle bundle = getIntent().getExtras();
        // getLong falls back to 0 when the extra is absent, so an intent without the id ends up at
        // the same finish as an explicit 0.
        if(bundle != null) workplanId = bundle.getLong("workingplanId", 0);
        Log.d(TAG, "onCreate: workplanId "+workplanId);
        if(workplanId == 0) {
            // Returning after finish skips wiring the buttons and loading, so no request is ever
            // made with id 0.
            finish();
            return;
        }
        // context must be set before any task runs, because setupData and the result dialogs build
        // views and dialogs with it.
        context = this;
        btnReject.setOnClickListener(view -> {
            reason = mRejectNotes.getText().toString();
            // The non-empty note is checked only here, so Reject is never started with an empty
            // reason from this button.
            if (reason.isEmpty()) {
                Util.showDialogWarning(context, "Warning", "Catatan wajib diisi");
            } else {
                new Reject().execute();
            }

        });

        btnApprove.setOnClickListener(view -> new Approve().execute());

        new GetWorkingPlan().execute();
    }

    /**
     * Sets the text and makes the field reject keyboard input, so the date is display-only.
     */
    private void setupDate(TextView textView, String value) {
        textView.setText(value);
        textView.setInputType(InputType.TYPE_NULL);
    }

    private void setupData(WorkplanDTO workplanDTO) {
        if (workplanDTO != null) {
            // getScheduledAt is read as epoch milliseconds for both the shown text and the
            // workingPlanDate used in the visibility checks below.
            setupDate(mDate, PDF.format(new Date(workplanDTO.getScheduledAt())));
            workingPlanDate = new Date(workplanDTO.getScheduledAt());

            if (workplanDTO.getWorkplanActivities() != null) {
                for (WorkplanActivityDTO workplanActivity : workplanDTO.getWorkplanActivities()) {

                    // A fresh LayoutParams is made per activity, giving each preseller name a
                    // 20-pixel gap above it and 10 below it.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 20, 0, 10);

                    TextView tv = new TextView(context);
                    tv.setText(workplanActivity.getPreseller().getName());
                    tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                    tv.setLayoutParams(layoutParams);
                    linearLayout.addView(tv);

                    TextView tvSug = new TextView(context);
                    tvSug.setText("Rekomendasi : " + workplanActivity.getSuggestion());
                    linearLayout.addView(tvSug);

                    // The three checkboxes show the plan's route riding, market visit and coaching
                    // flags. setClickable(false) keeps them read-only. Each is tagged with the
                    // preseller id.
                    CheckBox rr = new CheckBox(context);
                    rr.setText(R.string.rr);
                    rr.setTag(workplanActivity.getPreseller().getId());
                    rr.setChecked(workplanActivity.getRouteRiding());
                    rr.setClickable(false);

                    CheckBox mv = new CheckBox(context);
                    mv.setText(R.string.mv);
                    mv.setTag(workplanActivity.getPreseller().getId());
                    mv.setChecked(workplanActivity.getMarketVisit());
                    mv.setClickable(false);

                    CheckBox c = new CheckBox(context);
                    c.setText("C");
                    c.setTag(workplanActivity.getPreseller().getId());
                    c.setChecked(workplanActivity.getCoaching());
                    c.setClickable(false);

                    LinearLayout ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.addView(rr);
                    ll.addView(mv);
                    ll.addView(c);
                    linearLayout.addView(ll);
                    // Vertical orientation stacks each name, suggestion and checkbox row under the
                    // previous one.
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                }
            }

            if (workplanDTO.getWorkplanNoteDTOS() != null) {
                for (WorkplanNoteDTO noteDTO : workplanDTO.getWorkplanNoteDTOS()) {
                    TextView dateTextView = new TextView(context);
                    dateTextView.setText(PDF.format(noteDTO.getCreatedTime()));
                    dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    dateTextView.setLayoutParams(paramNotes);

                    TextView reasonTextView = new TextView(context);
                    reasonTextView.setText(noteDTO.getReason());
                    reasonTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                    // The reason is added before its date, so each note reads as text followed by
                    // its time. The shared bottom margin on the date then separates one note from
                    // the next.
                    holderNotes.addView(reasonTextView);
                    holderNotes.addView(dateTextView);
                    Log.d(TAG, "setupData: Add notes");
                }
            }
            // A plan whose date is already past hides both buttons and the notes holder. A plan
            // dated after today matches neither this check nor the next one, so it keeps the
            // visibility set in onCreate and the layout.
            if (DateUtil.getZeroTimeDate(today).after(DateUtil.getZeroTimeDate(workingPlanDate))) {
                btnApprove.setVisibility(View.GONE);
                btnReject.setVisibility(View.GONE);
                holderNotes.setVisibility(View.GONE);
            }

            // On the plan's own date the buttons are only shown before 9 o'clock
            if (DateUtil.getZeroTimeDate(today).equals(DateUtil.getZeroTimeDate(workingPlanDate))) {
                Calendar c = Calendar.getInstance();
                // HOUR_OF_DAY runs from 0 to 23. At 8:59 it is 8, so the controls show; from 9:00
                // it is 9 and they hide.
                int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
                Log.d(TAG, "setupData: " + timeOfDay);
                if(timeOfDay < 9){
                    btnReject.setVisibility(View.VISIBLE);
                    btnApprove.setVisibility(View.VISIBLE);
                    holderNotes.setVisibility(View.VISIBLE);
                }
                else {
                    btnReject.setVisibility(View.GONE);
                    btnApprove.setVisibility(View.GONE);
                    holderNotes.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the plan detail by appending the id to the detail URL, and parses the reply as a
     * single plan. A failed or refused request leaves the reply empty, which parses to null.
     */
    private class GetWorkingPlan extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanManagerActivity.this, "Loading Workplan Data",
                        "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            // The id is appended straight to the detail URL; for id 42 the request goes to that
            // URL followed by "42".
            String url = restUtil.workingPlanManagerDetail() + workplanId.toString();
            try {
                result = Util.getDataAsString(url, WorkingPlanManagerActivity.this);
                Log.d(TAG, "doInBackground: " + result);
            } catch (IllegalAccessException e) {
                // When access is refused, Util.handleIllegalAccess takes over and result stays "",
                // so setupData receives null.
                Util.handleIllegalAccess(WorkingPlanManagerActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            pDialog.dismiss();
            // The reply is parsed as a single plan. A null result makes setupData do nothing,
            // leaving the form unfilled.
            WorkplanDTO workplanDTO = new GsonBuilder().create().fromJson(response, WorkplanDTO.class);
            setupData(workplanDTO);
        }
    }

    /**
     * Sends approval for this plan id only. On success, a dialog redirects to the list with the
     * server message. Otherwise the server message, or a try-again message when the post failed,
     * is shown as a warning.
     */
    private class Approve extends AsyncTask<String, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanManagerActivity.this, "Send Data To Server",
                        "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays "{}" when the post throws, and the reply is then parsed from that default,
            // which has no message.
            String json = "{}";
            GenericData data = new GenericData();
            Activity activity = WorkingPlanManagerActivity.this;
            try {
                // Only the plan id is posted; approval carries no note.
                data.put("id", workplanId);

                UrlEncodedContent content = new UrlEncodedContent(data);

                json = Util.postForm(restUtil.workingPlanManagerApprove(), content, activity);
                Log.d(TAG, "JSON received: " + json);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String response) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + response);
            // Parsing the reply, or the default "{}", decides between the success redirect and the
            // warning below.
            CommandResponse commandResponse = Util.getGson().fromJson(response, CommandResponse.class);
            if (commandResponse.success) {
                RedirectSuccessDTO redirectSuccessDTO = new RedirectSuccessDTO();
                redirectSuccessDTO.setContext(context);
                redirectSuccessDTO.setTitle("Success");
                redirectSuccessDTO.setActivity(WorkingPlanManagerActivity.this);
                redirectSuccessDTO.setaClass(WorkingPlanListActivity.class);
                redirectSuccessDTO.setMessage(commandResponse.message);
                Util.successDialogRedirect(redirectSuccessDTO);
            } else {
                // The server's message is preferred; the fixed try-again text covers replies with
                // no message, including the "{}" default.
                Util.showDialogWarning(context, "warning", commandResponse.message == null ? "Gagal kirim data coba ulangi beberapa saat lagi" : commandResponse.message);
            }
        }
    }

    /**
     * Sends rejection for this plan id with the reason typed in the note field. It handles the
     * reply the same way as Approve: success redirects to WorkingPlanListActivity with the server
     * message, and anything else shows a warning.
     */
    private class Reject extends AsyncTask<String, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(WorkingPlanManagerActivity.this, "Send Data To Server",
                        "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // As in Approve, this stays "{}" when the post throws, so the reply is then parsed
            // from that default.
            String json = "{}";
            GenericData data = new GenericData();
            Activity activity = WorkingPlanManagerActivity.this;
            try {
                data.put("id", workplanId);
                // reason holds the note text captured by the click handler when the button was
                // pressed.
                data.put("reason", reason);

                UrlEncodedContent content = new UrlEncodedContent(data);

                json = Util.postForm(restUtil.workingPlanManagerReject(), content, activity);
                Log.d(TAG, "JSON received: " + json);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String response) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + response);
            // Parses the reply to pick the success redirect or the warning. A failed post gives
            // the fixed try-again text, because "{}" carries no message.
            CommandResponse commandResponse = Util.getGson().fromJson(response, CommandResponse.class);
            if (commandResponse.success) {
                RedirectSuccessDTO redirectSuccessDTO = new RedirectSuccessDTO();
                redirectSuccessDTO.setContext(context);
                redirectSuccessDTO.setTitle("Success");
                redirectSuccessDTO.setActivity(WorkingPlanManagerActivity.this);
                redirectSuccessDTO.setaClass(WorkingPlanListActivity.class);
                redirectSuccessDTO.setMessage(commandResponse.message);
                Util.successDialogRedirect(redirectSuccessDTO);
            } else {
                Util.showDialogWarning(context, "warning", commandResponse.message == null ? "Gagal kirim data coba ulangi beberapa saat lagi" : commandResponse.message);
            }
        }
    }
}
