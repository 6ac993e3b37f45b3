/*
 * Runs a timed exam for one module. On creation it fetches the exam in the background, merges
 * every section's questions into one shuffled list, shuffles each question's options, starts the
 * countdown and shows the first question. Answers picked in the radio group are kept in
 * questionAnswer by question id, so moving between questions rebuilds the buttons and re-checks
 * them from that map. A submission starts either from the user's confirmation or from the timer
 * running out. It cancels the timer, turns the map into answers, posts them as JSON and shows the
 * returned report before going to FrontActivity. millisLeft holds the remaining time, so a
 * declined or failed submission can resume the countdown.
 */
package com.selsano.apps.danone_ssv_apps.activity.knowledge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.dto.Answer;
import com.selsano.apps.danone_ssv_apps.dto.ExamQuestionDTO;
import com.selsano.apps.danone_ssv_apps.dto.ExamReportDTO;
import com.selsano.apps.danone_ssv_apps.dto.Option;
import com.selsano.apps.danone_ssv_apps.dto.Question;
import com.selsano.apps.danone_ssv_apps.dto.QuestionAnswerDTO;
import com.selsano.apps.danone_ssv_apps.dto.Section;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ExamActivity extends AppCompatActivity {
    private static final String TAG = "ExamActivity";
    /**
     * Remaining time in milliseconds, updated on every tick. countDownResume restarts from it, and
     * SubmitExam resumes the timer only while it is above zero.
     */
    private long millisLeft;
    private Context context;
    private TextView tvQuestion, tvTimeTest, tvQuestionInfo;
    private LinkedList<Question> questions = new LinkedList<>();
    /**
     * Holds the tag of the checked button for each question id: an option id for questions with
     * options, or a Boolean for true/false questions. A question with no entry is left out of the
     * submission.
     */
    private HashMap<Long, Object> questionAnswer = new HashMap<>();
    private RadioGroup rdgAnswer;
    /**
     * The listener stores answers under this id, so setQuestion must set it before it re-checks a
     * saved answer.
     */
    private Long currentIdQuestion;
    /**
     * questionIndex is the position in questions of the question on screen. timeTest is the exam
     * length in minutes, taken from the TEST_TIME extra.
     */
    private int questionIndex, timeTest;
    private Button btnSubmit;
    /**
     * Set when the questions load. submitTest sends its time as the start time, so it must be set
     * before any submission.
     */
    private Date startTest;
    private Long examId, moduleId;
    private RestUtil restUtil;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        tvTimeTest = findViewById(R.id.tv_time_test);
        Button btnNext = findViewById(R.id.btn_next);
        Button btnPrev = findViewById(R.id.btn_prev);
        btnSubmit = findViewById(R.id.btn_submit);
        tvQuestion = findViewById(R.id.question_text);
        rdgAnswer = findViewById(R.id.answer);
        tvQuestionInfo = findViewById(R.id.question_info);

        context = this;

        // Both extras are put by ExamStartActivity. If MODULE_ID is absent, getLong returns 0.
        Bundle bundle = getIntent().getExtras();
        timeTest = bundle.getInt("TEST_TIME");
        moduleId = bundle.getLong("MODULE_ID");

        btnNext.setOnClickListener(v -> setNextQuestion());

        btnPrev.setOnClickListener(v -> setPrevQuestion());

        restUtil = new RestUtil(this);

        // Fires on user taps and also when setQuestion checks a saved answer; in that case it
        // stores the same value again.
        rdgAnswer.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = findViewById(checkedId);
            questionAnswer.put(currentIdQuestion, radioButton.getTag());
        });

        // Disabling the button and stopping the timer first keeps time frozen while the
        // confirmation dialog is open. alertSubmit then either submits or resumes from millisLeft.
        btnSubmit.setOnClickListener(v -> {
            btnSubmit.setEnabled(false);
            countDownTimer.cancel();
            alertSubmit();
        });

        // Loading is asynchronous, so questions stays empty and countDownTimer stays unset until
        // its onPostExecute runs.
        new GetExamQuestion().execute();
    }

    /**
     * Starts the exam clock with one tick per second. For example, 30 minutes gives 30 * 60 * 1000
     * = 1,800,000 ms. The product is computed in int, so minutes must stay below 35,792 for it to
     * stay positive.
     */
    private void countDownTest(int minutes) {
        countDownTimer = new CountDownTimer(minutes * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick: " + millisUntilFinished / 1000);
                // Minutes count the whole time left, so 75 minutes left shows as "75:00".
                String hms = String.format(Locale.US, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                tvTimeTest.setText(hms);
                millisLeft = millisUntilFinished;
                // Below one minute the clock text turns red, and nothing in this class sets it
                // back.
                if (millisUntilFinished < 60 * 1000) {
                    tvTimeTest.setTextColor(getResources().getColor(R.color.colorErrorRed));
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: countDown");
                Toast.makeText(context, "Waktu Anda telah habis system akan mengirimkan data secara otomatis",
                    Toast.LENGTH_LONG).show();
                // No time is left, so a failed submission does not restart the timer.
                millisLeft = 0;
                submitTest();
                // submitTest has only queued the upload at this point, so the button is greyed and
                // disabled while the upload runs. A failed upload re-enables it.
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.gray));
                btnSubmit.setEnabled(false);
            }
        }.start();
    }

    /**
     * Same clock as countDownTest, but it restarts from millisLeft, the value saved at the last
     * tick before the timer was cancelled, instead of from the full exam length.
     */
    private void countDownResume() {
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick: " + millisUntilFinished / 1000);
                String hms = String.format(Locale.US, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                tvTimeTest.setText(hms);
                millisLeft = millisUntilFinished;
                if (millisUntilFinished < 60 * 1000) {
                    tvTimeTest.setTextColor(getResources().getColor(R.color.colorErrorRed));
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: countDown");
                Toast.makeText(context, "Waktu Anda telah habis system akan mengirimkan data secara otomatis",
                    Toast.LENGTH_LONG).show();
                millisLeft = 0;
                submitTest();
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.gray));
                btnSubmit.setEnabled(false);
            }
        }.start();
    }

    /**
     * Shows the question at the given index. Questions with options get one button per option,
     * tagged with the option id. Questions without options get two buttons tagged true and false.
     * A saved answer is re-checked from questionAnswer.
     */
    private void setQuestion(int index) {
        questionIndex = index;
        final Question question = questions.get(index);
        // Html.fromHtml with a flags argument exists only from API 24 (N). Older versions go
        // through HtmlCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvQuestion.setText(Html.fromHtml(question.getQuestionText(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvQuestion.setText(HtmlCompat.fromHtml(question.getQuestionText(), Html.FROM_HTML_MODE_COMPACT));
        }

        currentIdQuestion = question.getId();

        // Removes the previous question's buttons before the new ones are added.
        rdgAnswer.removeAllViews();

        // The index is zero-based and is shown one-based. For example, index 0 of 20 questions
        // shows 1 and 20.
        String questionInfo = String.format(Locale.US, "Pertanyaan ke %s dari %s", questionIndex + 1, questions.size());
        tvQuestionInfo.setText(questionInfo);

        Object savedAnswer = questionAnswer.get(currentIdQuestion);

        if (question.getOptions().size() > 0) {
            for (Option option : question.getOptions()) {
                RadioButton rb = new RadioButton(getApplicationContext());
                rb.setTextColor(Color.BLACK);
                rb.setTag(option.getId());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rb.setText(Html.fromHtml(option.getOptionText(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    rb.setText(HtmlCompat.fromHtml(option.getOptionText(), Html.FROM_HTML_MODE_COMPACT));
                }

                // The button is added to the group before it may be checked, so the group sees the
                // check and its listener fires.
                rdgAnswer.addView(rb);

                // The saved tag is parsed back into a Long through its text, so that Long.equals
                // can match it against the option id.
                if (savedAnswer != null && Long.valueOf(String.valueOf(savedAnswer)).equals(option.getId())) {
                    rb.setChecked(true);
                }
            }
        } else {
            RadioButton rbYes = new RadioButton(getApplicationContext());
            rbYes.setTag(true);
            rbYes.setText(R.string.benar);
            rdgAnswer.addView(rbYes);

            RadioButton rbNo = new RadioButton(getApplicationContext());
            rbNo.setTag(false);
            rbNo.setText(R.string.Salah);
            rdgAnswer.addView(rbNo);

            if (savedAnswer != null) {
                // Only the text "true" (ignoring case) parses as true. Anything else checks the
                // false button.
                if (Boolean.parseBoolean(String.valueOf(savedAnswer))) {
                    rbYes.setChecked(true);
                } else rbNo.setChecked(true);
            }
        }
    }

    /**
     * Moves forward and wraps from the last question to the first. For example, with 10 questions,
     * index 9 goes to 0. Exceptions are only logged.
     */
    private void setNextQuestion() {
        try {
            if (questionIndex == questions.size() - 1) {
                setQuestion(0);
            } else setQuestion(++questionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves back and wraps from the first question to the last. For example, with 10 questions,
     * index 0 goes to 9.
     */
    private void setPrevQuestion() {
        try {
            if (questionIndex == 0) {
                setQuestion(questions.size() - 1);
            } else setQuestion(--questionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the submission: latitude and longitude fixed at 0, start and end times in epoch
     * milliseconds, the exam id, and one Answer per answered question. Whether a question has
     * options picks the answer field, the same test setQuestion used to choose the button tags.
     * The post itself runs in SubmitExam.
     */
    private void submitTest() {
        // Called both from the timer's onFinish and after confirmation. Cancelling a timer that
        // has already stopped does nothing.
        countDownTimer.cancel();
        QuestionAnswerDTO questionAnswerDTO = new QuestionAnswerDTO();
        questionAnswerDTO.setLatitude(0D);
        questionAnswerDTO.setLongitude(0D);
        questionAnswerDTO.setStartTime(startTest.getTime());
        questionAnswerDTO.setEndTime(new Date().getTime());
        questionAnswerDTO.setExamId(examId);

        List<Answer> answers = new ArrayList<>();
        for (Question q : questions) {
            if (q.getOptions().size() > 0) {
                Object savedAnswer = questionAnswer.get(q.getId());
                if (savedAnswer != null) {
                    Answer answer = new Answer();
                    // The stored option id is turned into a long through its text form.
                    answer.setAnswerPilihanGanda(Long.parseLong(String.valueOf(savedAnswer)));
                    answer.setQuestionId(q.getId());
                    answers.add(answer);
                }
            } else {
                Object savedAnswer = questionAnswer.get(q.getId());
                if (savedAnswer != null) {
                    Answer answer = new Answer();
                    answer.setAnswerBenarSalah(Boolean.parseBoolean(String.valueOf(savedAnswer)));
                    answer.setQuestionId(q.getId());
                    answers.add(answer);
                }
            }
        }

        questionAnswerDTO.setAnswers(answers);
        // Serialized with the Gson instance from Util and posted unchanged by SubmitExam.
        String json = Util.getGson().toJson(questionAnswerDTO);
        Log.d(TAG, "submitTest: " + json);
        new SubmitExam(json).execute();
    }

    /**
     * Builds the message with the correct and incorrect counts, the score to two decimals (85
     * shows as 85.00) and the pass flag. If building it throws, for example on a null pass flag,
     * it goes straight to FrontActivity without a dialog.
     */
    public void showResult(ExamReportDTO examReportDTO) {
        try {
            String passText = examReportDTO.getPass() ? "Ya" : "Tidak";
            showAlert("HASIL", String.format(Locale.US,
                "Hasil test yang anda lakukan adalah \nJawaban Benar : %d \nJawaban Salah : %d \nNilai : %.2f \nLulus : %s",
                examReportDTO.getTotalCorrectAnswer(), examReportDTO.getTotalInCorrectAnswer(),
                examReportDTO.getScore(), passText));
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(this, FrontActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Neither back nor an outside tap dismisses the dialog. Its only button starts FrontActivity
     * with NEW_TASK and CLEAR_TASK, which clears the current task, this screen included. It is
     * used both for the result and for load failures.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {
            Intent intent = new Intent(ExamActivity.this, FrontActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Posts the answers JSON and parses the reply into an ExamReportDTO. Any exception during the
     * post or the parsing yields null.
     */
    private class SubmitExam extends AsyncTask<Void, Void, ExamReportDTO> {
        private String json;
        private ProgressDialog pDialog;

        SubmitExam(String json) {
            this.json = json;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The last argument makes the dialog cancelable. Cancelling only hides it; the
                // task keeps running.
                pDialog = ProgressDialog.show(ExamActivity.this, "Get",
                    "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ExamReportDTO doInBackground(Void... params) {
            ExamReportDTO dto = null;
            String url = restUtil.submitTest();
            try {
                String data = Util.postJsonData(url, json, ExamActivity.this);
                Log.d(TAG, "doInBackground: " + data);
                dto = Util.getGson().fromJson(data, ExamReportDTO.class);
            } catch (Exception ex) {
                Log.e(TAG, "doInBackground: " + ex.getMessage());
            }
            return dto;
        }

        @Override
        protected void onPostExecute(ExamReportDTO reportDTO) {
            // The screen may have been destroyed meanwhile, e.g. by a rotation.
            if (isFinishing() || isDestroyed()) return;
            if (!isFinishing()) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }

            // A null report means the post or the parsing failed. Submit is re-enabled and the
            // timer resumed, unless it had run out, so the user can try again.
            if (reportDTO != null) {
                try {
                    showResult(reportDTO);
                } catch (Exception e) {
                    btnSubmit.setEnabled(true);
                    if (millisLeft > 0) countDownResume();
                    Util.showDialogWarning(context, "Warning", e.getMessage());
                }
            } else {
                btnSubmit.setEnabled(true);
                if (millisLeft > 0) countDownResume();
                Util.showDialogWarning(context, "Warning", "Pengiriman Data test Gagal");
            }
        }
    }

    /**
     * Confirmation dialog that cannot be cancelled, so the user must choose. OK stops the timer
     * and submits. The negative button re-enables submit and resumes from millisLeft.
     */
    private void alertSubmit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Information");
        builder.setMessage("Apakah anda yakin akan melakukan pengiriman data tes ?");
        builder.setPositiveButton("OK", (dialog, which) -> {
            new Intent(this, FrontActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            countDownTimer.cancel();
            submitTest();
        });
        builder.setNegativeButton("Tidak", (dialog, which) -> {
            btnSubmit.setEnabled(true);
            countDownResume();
        });
        AlertDialog alert = builder.create();
        if (alert.getWindow() != null) {
            // A dim amount of 1.0 fully darkens the screen behind the dialog while the user
            // decides.
            alert.getWindow().setDimAmount(1.0f);
        }
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    // Back navigation is disabled while the exam is running.
    @Override
    public void onBackPressed() {

    }

    /**
     * Fetches the exam for moduleId. Any exception during the fetch or the parsing yields null.
     */
    private class GetExamQuestion extends AsyncTask<Void, Void, ExamQuestionDTO> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(ExamActivity.this, "Get Data from Server",
                    "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ExamQuestionDTO doInBackground(Void... params) {
            ExamQuestionDTO result = null;
            // The module id is appended directly to the base URL from RestUtil.
            String url = restUtil.getExamQustion() + moduleId;
            try {
                String data = Util.getDataAsString(url, ExamActivity.this);
                Log.d(TAG, "doInBackground: " + data);
                result = Util.getGson().fromJson(data, ExamQuestionDTO.class);
            } catch (Exception ex) {
                Log.e(TAG, "doInBackground: " + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(ExamQuestionDTO result) {
            // If the activity is gone, the method returns before touching views, and the progress
            // dialog is not dismissed.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            try {
                if (result != null) {
                    // Merges all sections into one list. The shuffle below discards section order.
                    questions.clear();
                    for (Section section : result.getSections()) {
                        questions.addAll(section.getQuestions());
                    }
                    // The question order and each option order are new on every attempt. Answers
                    // are stored by id, not position, so the order has no effect on the
                    // submission.
                    Collections.shuffle(questions);
                    for (Question question : questions) {
                        if (question.getOptions().size() > 0) {
                            Collections.shuffle(question.getOptions());
                        }
                    }
                    examId = result.getId();
                    // The timer starts before the first question is shown, and startTest is taken
                    // right after it.
                    countDownTest(timeTest);
                    startTest = new Date();
                    setQuestion(0);
                } else {
                    // A null result and an exception in the block both end in this same alert,
                    // whose button leaves the exam.
                    showAlert("Warning", "Anda sudah melaksanakan ujian sebanyak 2 kali");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showAlert("Warning", "Anda sudah melaksanakan ujian sebanyak 2 kali");
            }
        }
    }
}
