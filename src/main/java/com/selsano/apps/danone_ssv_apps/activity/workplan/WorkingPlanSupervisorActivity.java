/*
 * Lets a supervisor create or edit a work plan for one day by ticking RR, MV and C boxes for each
 * preseller, then saves it as a draft or submits it to the server. onCreate branches on the
 * incoming plan id: zero fetches the preseller list (GetPreseller, then setupPreseller), and a
 * positive id fetches the stored plan (GetWorkingPlan, then setupData). Both setup paths build one
 * row per preseller and keep that row's state in workplanActivityMap, keyed by preseller id, which
 * the checkbox listeners update. Save and Submit set status and require date; prepareJsonData then
 * validates the map, serializes the plan into json, and starts Submit or Update, which post json
 * and status as a form. The fields date, status and json are written on the UI thread in that
 * order before the background task reads them.
 */
package com.selsano.apps.danone_ssv_apps.activity.workplan;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.PresellerDTO;
import com.selsano.apps.danone_ssv_apps.dto.RedirectSuccessDTO;
import com.selsano.apps.danone_ssv_apps.dto.WorkplanActivityDTO;
import com.selsano.apps.danone_ssv_apps.dto.WorkplanDTO;
import com.selsano.apps.danone_ssv_apps.dto.WorkplanNoteDTO;
import com.selsano.apps.danone_ssv_apps.util.DateUtil;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.util.GenericData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WorkingPlanSupervisorActivity extends AppCompatActivity {
    private static final String TAG = WorkingPlanSupervisorActivity.class.getSimpleName();
    /**
     * Shared formatter for the date field and the note dates, giving weekday name, two-digit day,
     * month name and four-digit year in the device's default locale; it is only used from
     * UI-thread code.
     */
    private static final SimpleDateFormat PDF = new SimpleDateFormat("EEEE, dd MMMM yyyy");
    private RestUtil restUtil;
    private Button btnSave;
    private Button btnSubmit;
    private EditText mDate;
    /**
     * Starts at the moment the screen was created and is the picker's initial day; onDateSet
     * overwrites only year, month and day, so the time of day is kept.
     */
    private Calendar mcurrentTime;
    /**
     * Stays null until a day is picked or a stored plan is loaded; Save and Submit refuse to
     * continue while it is null.
     */
    Date date;
    /**
     * Written by the Save or Submit click just before prepareJsonData and sent as the
     * workplanStatus form field.
     */
    private String status;
    private LinearLayout linearLayout;
    private LinearLayout layoutHolderNotes;
    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams paramNotes;
    private WorkplanDTO workplanDTO;
    /**
     * Zero means a new plan; a positive value comes from the launching intent and switches loading
     * to GetWorkingPlan and sending to Update.
     */
    private Long workplanId = 0l;
    /**
     * Captured once in onCreate and compared with the plan's scheduled day in setupData; the
     * picker lambda uses its own fresh value instead.
     */
    private Date today;
    /**
     * Filled by prepareJsonData and read later by the Submit or Update background task, so it must
     * be set before either task starts.
     */
    private String json;
    private Long supervisorId;
    /**
     * One activity per preseller id; the listeners take the entry out, change one flag and put it
     * back under the same id, so the map size stays equal to the number of rows.
     */
    HashMap<Long, WorkplanActivityDTO> workplanActivityMap = new HashMap<Long, WorkplanActivityDTO>();
    private Context context;

    /**
     * Only ever disables the view; with isEnable true it just sets the text and leaves the view's
     * enabled state unchanged.
     */
    private void setupDate(TextView tv, String pDate, Boolean isEnable) {
        tv.setText(pDate);
        if (!isEnable)
            tv.setEnabled(isEnable);
    }

    /**
     * Opens the work-plan menu without calling the superclass, so this activity is not finished by
     * the back press.
     */
    @Override
    public void onBackPressed() {
        Intent intent= new Intent(context, WorkplanMenuActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_plan_supervisor);

        Toolbar toolbar = findViewById(R.id.app_bar);
        TextView titleBar = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);

        titleBar.setText(R.string.working_plan);

        mDate = findViewById(R.id.ed_date);
        btnSave = findViewById(R.id.btn_save);
        btnSubmit = findViewById(R.id.btn_submit);
        mcurrentTime = Calendar.getInstance();
        linearLayout = findViewById(R.id.ll_holder);
        layoutHolderNotes = findViewById(R.id.ll_holder_notes);
        // Stays hidden unless setupData adds at least one note.
        layoutHolderNotes.setVisibility(View.GONE);
        today = new Date();
        restUtil = new RestUtil(this);

        //Init params
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 20 above and 10 below each preseller name. setupPreseller builds
        // its own copy with the same values.
        params.setMargins(0, 20, 0, 10);
        paramNotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramNotes.setMargins(0, 0, 0, 20);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to 0 when the extra is missing, which keeps the new-plan path.
            workplanId = bundle.getLong("workingplanId", 0);
        }
        Log.d(TAG, "onCreate: workplanId " + workplanId);

        context = this;

        mDate.setOnClickListener(v -> {

            // Recomputed on each click, so the allowed range follows the current day even if the
            // screen stays open past midnight.
            Date today = new Date();

            DatePickerDialog mDateTimePicker = new DatePickerDialog(context, onDateSetListener, mcurrentTime.get(Calendar.YEAR), mcurrentTime.get(Calendar.MONTH), mcurrentTime.get(Calendar.DAY_OF_MONTH));
            // The picker only allows the days from DateUtil.addDays(today, 1) through
            // DateUtil.addDays(today, 3).
            mDateTimePicker.getDatePicker().setMaxDate(DateUtil.addDays(today, 3).getTime());
            mDateTimePicker.getDatePicker().setMinDate(DateUtil.addDays(today, 1).getTime());
            mDateTimePicker.show();
        });

        workplanDTO = new WorkplanDTO();
        supervisorId = DanoneSSVApp.getApplication(this).getUserId_2();
        Log.d(TAG, "onCreate: supervisorId " + supervisorId);

        // Editing keeps only the id on workplanDTO; the loaded plan is passed to setupData and not
        // stored in this field, so later JSON carries the id, the schedule and the activities set
        // in prepareJsonData.
        if (workplanId > 0) {
            workplanDTO.setId(workplanId);
            new GetWorkingPlan().execute();
        } else {
            new GetPreseller().execute();
        }


        btnSubmit.setOnClickListener(v -> {
            // Sent as the requested status; setupData hides both buttons once a plan has this
            // status.
            status = "In_Progress_Manager";
            // Guards prepareJsonData, which calls date.getTime() and would fail on null.
            if (date == null) {
                Util.showDialogWarning(context, "Warning", "Tanggal wajib disi");
            } else {
                prepareJsonData();
            }

        });

        btnSave.setOnClickListener(v -> {
            status = "Draft";
            if (date == null) {
                Util.showDialogWarning(context, "Warning", "Tanggal wajib disi");
            } else {
                prepareJsonData();
            }


        });

    }

    /**
     * Runs only after the button handler set status and checked that date is non-null. It copies
     * the map into a list, sorts it by order, validates every entry, serializes the plan and
     * starts one background send.
     */
    private void prepareJsonData() {
        boolean isValid = true;
        List<WorkplanActivityDTO> values = new ArrayList<>(workplanActivityMap.values());
        // HashMap iteration has no fixed order, so the list is sorted by the order value that
        // setupPreseller gives each row. For example, rows given 0, 1 and 2 go out in that order
        // whatever the map order was.
        Collections.sort(values, (o1, o2) -> o1.getOrder() - o2.getOrder());

        workplanDTO.setWorkplanActivities(values);
        // Milliseconds since the epoch, including the time of day kept in mcurrentTime.
        workplanDTO.setScheduledAt(date.getTime());

        //Checking valid or not
        for (WorkplanActivityDTO workplanActivityDTO : values) {
            // C needs RR or MV on the same row. RR=false, MV=false, C=true fails the check;
            // RR=true, C=true passes. One failing row blocks the whole save.
            if ((!workplanActivityDTO.getRouteRiding() && !workplanActivityDTO.getMarketVisit()) && workplanActivityDTO.getCoaching()) {
                isValid = false;
            }
        }

        Gson gson = new GsonBuilder().create();
        // Serialized before the check, but only used when the check passes; the default Gson
        // builder leaves out null fields.
        json = gson.toJson(workplanDTO);

        if (!isValid) {
            Util.showDialogWarning(context, "Error", "Terdapat working plan yang memilih C tanpa memilih RR atau MV");
        } else {
            // A stored plan goes to the update endpoint and a new one to the submit endpoint; both
            // send the same two form fields.
            if (workplanId > 0)
                new Update().execute();
            else
                new Submit().execute();
        }
    }

    /**
     * Renders a plan loaded from the server, or does nothing when parsing produced null. It locks
     * the date, rebuilds the rows from the stored activities, lists the notes, and hides Save and
     * Submit based on the day and the status.
     */
    private void setupData(WorkplanDTO workplanDTO) {
        if (workplanDTO != null) {
            Log.d(TAG, "setupData");

            // A stored plan's date is shown but disabled, so only the activities can change when
            // editing.
            setupDate(mDate, PDF.format(new Date(workplanDTO.getScheduledAt())), false);
            // Setting date here lets Save and Submit pass their null check without the picker
            // being used.
            date = new Date(workplanDTO.getScheduledAt());

            if (workplanDTO.getWorkplanActivities() != null) {
                Log.d(TAG, "setupData: ");
                for (WorkplanActivityDTO workplanActivity : workplanDTO.getWorkplanActivities()) {
                    Log.d(TAG, "setupData: " + workplanActivity.getPreseller().getName());

                    //Name Text View
                    TextView nameTextView = new TextView(context);
                    nameTextView.setText(workplanActivity.getPreseller().getName());
                    nameTextView.setTypeface(nameTextView.getTypeface(), Typeface.BOLD);
                    nameTextView.setLayoutParams(params);

                    linearLayout.addView(nameTextView);
                    //Suggestion TextView
                    TextView suggestionTextView = new TextView(context);
                    suggestionTextView.setText("Rekomendasi : " + workplanActivity.getSuggestion());

                    linearLayout.addView(suggestionTextView);

                    //RR Checkbox
                    CheckBox checkBoxRR = new CheckBox(context);
                    checkBoxRR.setText(R.string.rr);
                    checkBoxRR.setTag(workplanActivity.getPreseller().getId());

                    checkBoxRR.setTag(workplanActivity.getPreseller().getId());
                    // The stored state is applied before the listener is attached, so loading does
                    // not run the listener or touch the map.
                    checkBoxRR.setChecked(workplanActivity.getRouteRiding());
                    checkBoxRR.setOnCheckedChangeListener((v, isChecked) -> {
                        Long id = (Long) v.getTag();
                        // The same id is used to remove and to put back, so the entry is swapped
                        // for itself with the changed flag.
                        WorkplanActivityDTO activityDTO = workplanActivityMap.remove(id);
                        Log.d(TAG, "setupPreseller: id " + id);
                        Log.d(TAG, "setupPreseller: routeRiding Value " + activityDTO.getRouteRiding());
                        if (isChecked) {
                            activityDTO.setRouteRiding(true);
                        } else {
                            activityDTO.setRouteRiding(false);
                        }

                        Log.d(TAG, "setupPreseller: routeRiding Value " + activityDTO.getRouteRiding());
                        workplanActivityMap.put(workplanActivity.getPreseller().getId(), activityDTO);
                    });

                    //MV Checkbox
                    CheckBox checkBoxMV = new CheckBox(context);
                    checkBoxMV.setText(R.string.mv);
                    checkBoxMV.setTag(workplanActivity.getPreseller().getId());
                    checkBoxMV.setChecked(workplanActivity.getMarketVisit());
                    checkBoxMV.setOnCheckedChangeListener((v, isChecked) -> {
                        Long id = (Long) v.getTag();
                        WorkplanActivityDTO activityDTO = workplanActivityMap.remove(id);
                        Log.d(TAG, "setupPreseller: id " + id);
                        Log.d(TAG, "setupPreseller: marketVisit Value " + activityDTO.getMarketVisit());
                        if (isChecked) {
                            activityDTO.setMarketVisit(true);
                        } else {
                            activityDTO.setMarketVisit(false);
                        }

                        Log.d(TAG, "setupPreseller: marketVisit Value " + activityDTO.getRouteRiding());
                        workplanActivityMap.put(workplanActivity.getPreseller().getId(), activityDTO);

                    });

                    //C checkbox
                    CheckBox checkBoxC = new CheckBox(context);
                    checkBoxC.setText("C");
                    checkBoxC.setTag(workplanActivity.getPreseller().getId());
                    // Unlike the new-plan rows, this C box does not check RR or MV when ticked;
                    // the rule is enforced later by prepareJsonData.
                    checkBoxC.setChecked(workplanActivity.getCoaching());
                    checkBoxC.setOnCheckedChangeListener((v, isChecked) -> {
                        Long id = (Long) v.getTag();
                        WorkplanActivityDTO activityDTO = workplanActivityMap.remove(id);
                        Log.d(TAG, "setupPreseller: id " + id);
                        Log.d(TAG, "setupPreseller: coaching Value " + activityDTO.getCoaching());
                        if (isChecked) {
                            activityDTO.setCoaching(true);
                        } else {
                            activityDTO.setCoaching(false);
                        }

                        Log.d(TAG, "setupPreseller: marketVisit Value " + activityDTO.getCoaching());

                        workplanActivityMap.put(workplanActivity.getPreseller().getId(), activityDTO);
                    });

                    LinearLayout ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.addView(checkBoxRR);
                    ll.addView(checkBoxMV);
                    ll.addView(checkBoxC);

                    linearLayout.addView(ll);

                    //Set Linear Holder
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    // The server's activity objects are stored as they are, so they keep their own
                    // order and preseller values in the JSON that is sent.
                    workplanActivityMap.put(workplanActivity.getPreseller().getId(), workplanActivity);
                }
            }

            // Each note adds its reason and then its date, so the date appears below its reason;
            // the first note makes the notes container visible.
            if (workplanDTO.getWorkplanNoteDTOS() != null)
                for (WorkplanNoteDTO workplanNoteDTO : workplanDTO.getWorkplanNoteDTOS()) {

                    //Date TextView
                    TextView dateTV = new TextView(context);
                    dateTV.setText(PDF.format(workplanNoteDTO.getCreatedTime()));
                    dateTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    // paramNotes puts a 20-pixel bottom margin under each date, which spaces one
                    // note from the next.
                    dateTV.setLayoutParams(paramNotes);

                    //Reason TextView
                    TextView reasonTV = new TextView(context);
                    reasonTV.setText(workplanNoteDTO.getReason());
                    reasonTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                    layoutHolderNotes.addView(reasonTV);
                    layoutHolderNotes.addView(dateTV);
                    Log.d(TAG, "setupData: Add notes");
                    layoutHolderNotes.setVisibility(View.VISIBLE);

                }

            Date scheduledAt = new Date(workplanDTO.getScheduledAt());
            // Both days are passed through DateUtil.getZeroTimeDate before comparing; a plan
            // scheduled on a day earlier than today cannot be saved or submitted again.
            if (DateUtil.getZeroTimeDate(today).after(DateUtil.getZeroTimeDate(scheduledAt))) {
                btnSave.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
            }
            if (DateUtil.getZeroTimeDate(today).equals(DateUtil.getZeroTimeDate(scheduledAt))) {
                Calendar rightNow = Calendar.getInstance();
                // On the scheduled day itself, editing ends at 9 o'clock: at 8:59 the buttons stay
                // visible, and from 9:00 they are hidden.
                if (rightNow.get(Calendar.HOUR_OF_DAY) >= 9) {
                    btnSubmit.setVisibility(View.GONE);
                    btnSave.setVisibility(View.GONE);
                }
            }

            // These statuses hide both buttons no matter the date; any other status, such as
            // Draft, leaves the results of the date checks as they are.
            switch (workplanDTO.getWorkplanStatus()) {
                case "Approved":
                case "Missing_Approval":
                case "In_Progress_Manager":
                    btnSave.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.GONE);
                    break;

            }


        }
    }

    /**
     * Builds a row for each preseller of a new plan and a matching activity with all flags false.
     * A running counter gives each row its order, which is the position it had in the server's
     * list.
     */
    private void setupPreseller(List<PresellerDTO> presellerDTOS) {
        int order = 0;
        for (PresellerDTO presellerDTO : presellerDTOS) {
            //Name Text View
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 0, 10);
            TextView nameTextView = new TextView(context);
            nameTextView.setText(presellerDTO.getName());
            nameTextView.setTypeface(nameTextView.getTypeface(), Typeface.BOLD);
            nameTextView.setLayoutParams(params);

            linearLayout.addView(nameTextView);

            //Suggestion TextView
            TextView suggestionTextView = new TextView(context);
            suggestionTextView.setText("Rekomendasi : " + presellerDTO.getSuggestion());

            linearLayout.addView(suggestionTextView);

            //RR Checkbox
            CheckBox checkBoxRR = new CheckBox(context);
            checkBoxRR.setText(R.string.rr);
            checkBoxRR.setTag(presellerDTO.getId());
            checkBoxRR.setOnCheckedChangeListener((v, isChecked) -> {
                Long id = (Long) v.getTag();
                WorkplanActivityDTO activityDTO = workplanActivityMap.remove(id);
                Log.d(TAG, "setupPreseller: id " + id);
                Log.d(TAG, "setupPreseller: routeRiding Value " + activityDTO.getRouteRiding());
                if (isChecked) {
                    activityDTO.setRouteRiding(true);
                } else {
                    activityDTO.setRouteRiding(false);
                }

                Log.d(TAG, "setupPreseller: routeRiding Value " + activityDTO.getRouteRiding());
                workplanActivityMap.put(presellerDTO.getId(), activityDTO);
            });

            //MV Checkbox
            CheckBox checkBoxMV = new CheckBox(context);
            checkBoxMV.setText(R.string.mv);
            checkBoxMV.setTag(presellerDTO.getId());
            checkBoxMV.setOnCheckedChangeListener((v, isChecked) -> {
                Long id = (Long) v.getTag();
                WorkplanActivityDTO activityDTO = workplanActivityMap.remove(id);
                Log.d(TAG, "setupPreseller: id " + id);
                Log.d(TAG, "setupPreseller: marketVisit Value " + activityDTO.getMarketVisit());
                if (isChecked) {
                    activityDTO.setMarketVisit(true);
                } else {
                    activityDTO.setMarketVisit(false);
                }

                Log.d(TAG, "setupPreseller: marketVisit Value " + activityDTO.getRouteRiding());
                workplanActivityMap.put(presellerDTO.getId(), activityDTO);
            });

            //C checkbox
            CheckBox checkBoxC = new CheckBox(context);
            checkBoxC.setText("C");
            checkBoxC.setTag(presellerDTO.getId());
            // Ticking C is accepted only when MV or RR is already true in this row's map entry;
            // otherwise a warning is shown and the box is set back to unchecked. Unticking always
            // clears coaching.
            checkBoxC.setOnCheckedChangeListener((v, isChecked) -> {
                Long id = (Long) v.getTag();
                WorkplanActivityDTO activityDTO = workplanActivityMap.remove(id);
                Log.d(TAG, "setupPreseller: id " + id);
                Log.d(TAG, "setupPreseller: coaching Value " + activityDTO.getCoaching());
                Log.d(TAG, "setupPreseller: mv " + activityDTO.getMarketVisit());
                Log.d(TAG, "setupPreseller: rr " + activityDTO.getRouteRiding());
                if (isChecked) {
                    if (activityDTO.getMarketVisit() || activityDTO.getRouteRiding()) {
                        activityDTO.setCoaching(true);
                    } else {
                        Util.showDialogWarning(context, "Warning", "Harap memilih RR atau MV sebelum memilih C");
                        v.setChecked(false);
                    }
                } else {
                    activityDTO.setCoaching(false);
                }

                Log.d(TAG, "setupPreseller: Coaching Value " + activityDTO.getCoaching());
                workplanActivityMap.put(presellerDTO.getId(), activityDTO);
            });

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.addView(checkBoxRR);
            ll.addView(checkBoxMV);
            ll.addView(checkBoxC);

            linearLayout.addView(ll);

            //Set Linear Holder
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            // Added after the listeners are created but before any click can run them, so each
            // listener finds its entry in the map.
            WorkplanActivityDTO workplanActivityDTO = new WorkplanActivityDTO();
            // Zero-based: the first preseller gets 0, the second 1, and so on, and prepareJsonData
            // sorts by this value.
            workplanActivityDTO.setOrder(order);
            workplanActivityDTO.setPreseller(presellerDTO);
            workplanActivityDTO.setCoaching(false);
            workplanActivityDTO.setMarketVisit(false);
            workplanActivityDTO.setRouteRiding(false);
            workplanActivityMap.put(presellerDTO.getId(), workplanActivityDTO);

            order++;
        }

    }

    /**
     * Created with the activity, so it already exists when the date field's click handler passes
     * it to the picker.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mcurrentTime.set(Calendar.YEAR, year);
            // DatePicker months are zero-based, the same as Calendar.MONTH, so the value is stored
            // without adjustment.
            mcurrentTime.set(Calendar.MONTH, month);
            mcurrentTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Keeps the time of day from mcurrentTime and replaces only the picked day; the field
            // stays enabled, so the day can be picked again.
            date = mcurrentTime.getTime();
            setupDate(mDate, PDF.format(date), true);
        }
    };


    /**
     * Sends a new plan as a form with the plan JSON and the requested status. On success it
     * redirects to WorkingPlanListActivity; otherwise the server message is shown, or a try-again
     * message when the post failed.
     */
    private class Submit extends AsyncTask<String, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {

                // The dialog is cancelable, so the user can dismiss it while the post is still
                // running.
                pDialog = ProgressDialog.show(WorkingPlanSupervisorActivity.this, "Send Data To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "{}" when the post throws, which still parses into a CommandResponse object
            // with no message.
            String data = "{}";

            WorkingPlanSupervisorActivity ac = WorkingPlanSupervisorActivity.this;
            try {
                GenericData genericData = new GenericData();
                genericData.put("json", json);
                genericData.put("workplanStatus", status);
                // Posts a URL-encoded form with the plan JSON under json and the status under
                // workplanStatus.
                data = Util.postForm(restUtil.workingPlanSupervisorSubmit(), new UrlEncodedContent(genericData), ac);
                Log.d(TAG, "JSON received: " + data);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ac);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + result);
            CommandResponse response = Util.getGson().fromJson(result, CommandResponse.class);

            if (response.success) {
                RedirectSuccessDTO redirectSuccessDTO = new RedirectSuccessDTO();
                redirectSuccessDTO.setContext(context);
                redirectSuccessDTO.setTitle("Success");
                redirectSuccessDTO.setActivity(WorkingPlanSupervisorActivity.this);
                redirectSuccessDTO.setaClass(WorkingPlanListActivity.class);
                redirectSuccessDTO.setMessage(response.message);
                Util.successDialogRedirect(redirectSuccessDTO);
            } else {
                // A null message, as when the default "{}" is parsed, shows the generic retry text
                // instead.
                Util.showDialogWarning(context, "warning", response.message == null ? "Gagal kirim data coba ulangi beberapa saat lagi" : response.message);
            }

        }
    }

    /**
     * Same as Submit except that it posts to the update endpoint; prepareJsonData chooses it when
     * a stored plan is being edited.
     */
    private class Update extends AsyncTask<String, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {

                pDialog = ProgressDialog.show(WorkingPlanSupervisorActivity.this, "Send Data To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "{}";

            WorkingPlanSupervisorActivity ac = WorkingPlanSupervisorActivity.this;
            try {
                GenericData genericData = new GenericData();
                genericData.put("json", json);
                genericData.put("workplanStatus", status);
                // workplanDTO carries the stored plan's id, which lets the update endpoint match
                // the plan.
                data = Util.postForm(restUtil.workingPlanSupervisorUpdate(), new UrlEncodedContent(genericData), ac);
                Log.d(TAG, "JSON received: " + data);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ac);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + result);
            CommandResponse response = Util.getGson().fromJson(result, CommandResponse.class);

            if (response.success) {
                RedirectSuccessDTO redirectSuccessDTO = new RedirectSuccessDTO();
                redirectSuccessDTO.setContext(context);
                redirectSuccessDTO.setTitle("Success");
                redirectSuccessDTO.setActivity(WorkingPlanSupervisorActivity.this);
                redirectSuccessDTO.setaClass(WorkingPlanListActivity.class);
                redirectSuccessDTO.setMessage(response.message);
                Util.successDialogRedirect(redirectSuccessDTO);
            } else {
                Util.showDialogWarning(context, "warning", response.message == null ? "Gagal kirim data coba ulangi beberapa saat lagi" : response.message);
            }

        }
    }

    /**
     * Fetches the presellers for a new plan and hands a non-empty list to setupPreseller.
     */
    private class GetPreseller extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {

                pDialog = ProgressDialog.show(WorkingPlanSupervisorActivity.this, "Loading Preseller Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "[]" when the request throws, which parses to an empty list, so no rows are
            // built.
            String data = "[]";

            WorkingPlanSupervisorActivity ac = WorkingPlanSupervisorActivity.this;
            try {
                data = Util.getDataAsString(restUtil.getworkingPlanPreseller(), ac);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ac);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + result);
            Type type = new TypeToken<List<PresellerDTO>>() {
            }.getType();
            List<PresellerDTO> data = Util.getGson().fromJson(result, type);
            // A null or empty list leaves the page with no rows; Save then sends a plan with an
            // empty activity list.
            if (data != null && data.size() > 0) {
                setupPreseller(data);
            }

        }
    }

    /**
     * Loads the stored plan whose id came with the intent and passes the parsed result to
     * setupData.
     */
    private class GetWorkingPlan extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {

                pDialog = ProgressDialog.show(WorkingPlanSupervisorActivity.this, "Loading Workplan Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            // The id's digits are added directly to the detail URL; an id of 42, for example, adds
            // "42".
            String url = restUtil.workingPlanSupervisorDetail() + workplanId.toString();

            // Stays empty when the request is refused, like a failed one, and parses to null.
            String data = "";

            WorkingPlanSupervisorActivity ac = WorkingPlanSupervisorActivity.this;
            try {
                data = Util.getDataAsString(url, ac);
                Log.d(TAG, "doInBackground: "  + data);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(ac);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.dismiss();
            // Gson returns null for an empty string, and setupData then does nothing; Save and
            // Submit stay visible but stop at the missing date.
            WorkplanDTO data = new GsonBuilder().create().fromJson(result, WorkplanDTO.class);
            setupData(data);
        }
    }
}
