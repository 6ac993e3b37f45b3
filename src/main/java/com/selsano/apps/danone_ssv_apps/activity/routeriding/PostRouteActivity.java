/*
 * Renders the post-route questions passed in as JSON, one radio group per question, and records
 * the chosen point for each question. On a confirmed submit it attaches a header with the
 * route-riding id, the time the screen opened and the confirm time to the first answer.
 * SubmitAnswerTask then posts all answers. A success reply closes the screen; any other reply
 * shows a toast and keeps the answers for another try. Each resume runs Util.CheckDate.
 */
package com.selsano.apps.danone_ssv_apps.activity.routeriding;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.PostRouteAnswerDTO;
import com.selsano.apps.danone_ssv_apps.dto.PostRouteDTO;
import com.selsano.apps.danone_ssv_apps.dto.QuestionDTO;
import com.selsano.apps.danone_ssv_apps.dto.QuestionOptionDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PostRouteActivity extends AppCompatActivity {

    private final static String TAG = PostRouteActivity.class.toString();
    private RestUtil restUtil;
    private Button btnSubmit;
    /**
     * Taken once in onCreate, so check-in means when the form opened, not when the first answer
     * was chosen.
     */
    private Long checkInTime;
    private Long routeRidingId;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_route);
        // 0 when the launching intent has no id.
        routeRidingId = getIntent().getLongExtra("routeRidingId", 0);
        Toolbar toolbar = findViewById(R.id.post_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        appTitle.setText(R.string.post_route);
        checkInTime = System.currentTimeMillis();
        restUtil = new RestUtil(this);
        context = this;
        String data = getIntent().getStringExtra("questions");
        final Type questionListType = new TypeToken<ArrayList<QuestionDTO>>(){}.getType();
        // Parsed from the "questions" extra; its size is the number of answers submit requires.
        List<QuestionDTO> questions = Util.getGson().fromJson(data, questionListType);
        // One entry per answered question, in the order each was first answered rather than
        // question order; shared by the listeners and the submit handler.
        List<PostRouteAnswerDTO> postRouteAnswers = new ArrayList<>();
        LinearLayout llQuestions = findViewById(R.id.ll_post_route_questions);
        for (final QuestionDTO q: questions) {
            LinearLayout questionRow = new LinearLayout(this);
            questionRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            questionRow.setLayoutParams(lp);
            questionRow.setPadding(10, 0, 10, 0);
            TextView questionNumber = new TextView(this);
            questionNumber.setTextSize(20);
            questionNumber.setText(q.getNr().toString() + ".");
            questionRow.addView(questionNumber);
            LinearLayout questionInfo = new LinearLayout(this);
            questionInfo.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 0, 0, 0);
            questionInfo.setLayoutParams(lp);
            questionInfo.setPadding(10, 0, 10, 0);
            TextView questionTitle = new TextView(this);
            questionTitle.setTextSize(20);
            questionTitle.setText(q.getTitle());
            questionInfo.addView(questionTitle);
            RadioGroup questionOptions = new RadioGroup(this);
            questionOptions.setOrientation(RadioGroup.VERTICAL);
            // The group carries its question so the shared listener code can tell which question
            // changed.
            questionOptions.setTag(q);
            for (QuestionOptionDTO qo: q.getQuestionOptionDTOs()) {
                RadioButton questionOption = new RadioButton(this);
                // Label shows the point first, e.g. "3 - text".
                questionOption.setText(qo.getPoint() + " - " + qo.getText());
                questionOption.setTag(qo);
                questionOptions.addView(questionOption);
            }
            questionInfo.addView(questionOptions);
            questionRow.addView(questionInfo);
            llQuestions.addView(questionRow);
            // Fires on each selection change, so re-answering updates the point in place; e.g.
            // choosing 2 and then 4 on one question leaves one entry with point 4.
            questionOptions.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                QuestionDTO question = (QuestionDTO) radioGroup.getTag();
                RadioButton radioButton = radioGroup.findViewById(checkedId);
                QuestionOptionDTO qo = (QuestionOptionDTO) radioButton.getTag();
                PostRouteAnswerDTO existing = null;

                // The match is by equals against the group's tagged question; if several matched,
                // the last one would be updated.
                for (PostRouteAnswerDTO a: postRouteAnswers) {
                    if (a.getQuestion().equals(question))
                        existing = a;
                }
                if (existing == null) {
                    PostRouteAnswerDTO answerDTO = new PostRouteAnswerDTO();
                    answerDTO.setQuestion(question);
                    answerDTO.setPoint(qo.getPoint());
                    postRouteAnswers.add(answerDTO);
                } else {
                    existing.setPoint(qo.getPoint());
                }
            });
        }
        btnSubmit = new Button(this);
        btnSubmit.setPadding(10, 10, 10, 10);
        btnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
        btnSubmit.setTextSize(20);
        btnSubmit.setPadding(30, 30, 30, 30);
        btnSubmit.setText(R.string.submit);
        llQuestions.addView(btnSubmit);
        btnSubmit.setOnClickListener(view -> {
            // Needs an answer to every loaded question, and at least one, since the header travels
            // on the first answer.
            if (postRouteAnswers.isEmpty() || postRouteAnswers.size() < questions.size()) {
                Toast.makeText(this, "Silahkan isi semua pilihan terlebih dahulu", Toast.LENGTH_LONG).show();
                return;
            }
            new AlertDialog.Builder( this )
                    .setTitle( "Konfirmasi" )
                    .setMessage( "Anda yakin sudah mengisi data dengan benar?" )
                    .setIcon( android.R.drawable.ic_dialog_alert )
                    .setPositiveButton( android.R.string.yes, (dialog, whichButton) -> {
                        // Built at confirm time, so the check-out time is the moment the user
                        // confirmed, not when the reply arrives.
                        PostRouteDTO postRouteDTO = new PostRouteDTO();
                        postRouteDTO.setRouteRidingId(routeRidingId);
                        postRouteDTO.setCheckInTime(checkInTime);
                        postRouteDTO.setCheckOutTime(System.currentTimeMillis());

                        // Only the first list element carries the header, which is the
                        // earliest-answered question.
                        postRouteAnswers.get(0).setPostRoute(postRouteDTO);

                        // The task holds the same list, so a failed submit can be retried with the
                        // current answers.
                        new SubmitAnswerTask(postRouteAnswers).execute();
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Util.CheckDate(this, context).execute();
    }

    private class SubmitAnswerTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private final List<PostRouteAnswerDTO> postRouteAnswers;

        private SubmitAnswerTask(List<PostRouteAnswerDTO> postRouteAnswers) {
            this.postRouteAnswers = postRouteAnswers;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(PostRouteActivity.this, "Send Answer To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The whole answer list is sent as one JSON array; "{}" is what gets parsed when the post
         * throws.
         */
        @Override
        protected String doInBackground(Void... params) {
            String json = "{}";
            PostRouteActivity context = PostRouteActivity.this;
            try {
                String requestJson = Util.getGson().toJson(postRouteAnswers);
                json = Util.postJsonData(
                        restUtil.submitPostRouteAnswer(), requestJson, context);
                Log.d(TAG, "JSON received: " + json);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + json);
            // Gson returns null for an empty reply, which the null check sends to the failure
            // toast.
            CommandResponse cr = Util.getGson().fromJson(json, CommandResponse.class);
            if (cr != null && cr.success) {
                Toast.makeText(PostRouteActivity.this, "Submitted Successfully", Toast.LENGTH_SHORT).show();
                // Back on the menu, onResume reloads the info; since the menu was paused, a
                // post-done reply closes it as well.
                finish();
            } else {
                Toast.makeText(PostRouteActivity.this, "Failed Submit Answer", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
