/*
 * Shows a pre-route questionnaire and posts the chosen answers to the server for a route riding.
 * onCreate reads the route riding id or the preseller id, plus a JSON list of questions, from the
 * intent. It builds one numbered row and radio group per question. The radio listeners keep
 * preRouteAnswers, a list shared with the submit button, at one entry per answered question. After
 * the user confirms, SubmitAnswerTask sends the list as JSON and, on success, returns the new
 * route riding id to the calling activity.
 */
package com.selsano.apps.danone_ssv_apps.activity.routeriding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.PreRouteAnswerDTO;
import com.selsano.apps.danone_ssv_apps.dto.PreRouteDTO;
import com.selsano.apps.danone_ssv_apps.dto.QuestionDTO;
import com.selsano.apps.danone_ssv_apps.dto.QuestionOptionDTO;
import com.selsano.apps.danone_ssv_apps.dto.RouteRidingDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreRouteActivity extends AppCompatActivity {

	/**
	 * Route riding that the answers belong to; it is attached to the first answer only at confirm
	 * time, so its fields must be set before that.
	 */
	RouteRidingDTO rr;
	private RestUtil restUtil;
	Button btnSubmit;

	private static final String TAG = PreRouteActivity.class.toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_route);
		Toolbar toolbar = findViewById(R.id.pre_app_bar);
		TextView appTitle = findViewById(R.id.app_title);
		setSupportActionBar(toolbar);
		appTitle.setText(R.string.pre_route);

		Intent intent = getIntent();
		// An id of 0 means no route riding exists yet, so a new one is described from the
		// preseller and the logged-in supervisor instead.
		long routeRidingId = intent.getLongExtra("routeRidingId", 0L);
		restUtil = new RestUtil(PreRouteActivity.this);
		
		rr = new RouteRidingDTO();

		if (routeRidingId != 0L) {
			rr.setId(routeRidingId);
		} else {
			long presellerId = intent.getLongExtra("presellerId", 0L);
			long supervisorId = DanoneSSVApp.getApplication(PreRouteActivity.this).getUserId_2();
            String userClass = DanoneSSVApp.getApplication(PreRouteActivity.this).getUserClass();

			rr.setPresellerId(presellerId);
			rr.setSupervisorId(supervisorId);
            // The flag is set only when the user class name ends with "SupervisorAqua".
            rr.setByAqua(userClass.endsWith("SupervisorAqua"));
		}		

		// questions
		String questionsAsString = intent.getStringExtra("questions");
		Type listQuestion = new TypeToken<ArrayList<QuestionDTO>>() {
		}.getType();
		// Questions arrive as a JSON array in the "questions" extra and are turned back into
		// QuestionDTO objects through Gson with a TypeToken for the generic list.
		List<QuestionDTO> questions = Util.getGson().fromJson(questionsAsString, listQuestion);
		
		// pre route answers
		final List<PreRouteAnswerDTO> preRouteAnswers = new ArrayList<>();
		
		// main container
		LinearLayout linearLayoutQuestions = findViewById(R.id.ll_pre_route_questions);

		// Each question gets a horizontal row: its number on the left, and on the right a vertical
		// block holding the title and a radio group of its options.
		for (QuestionDTO questionDto : questions) {			

			LinearLayout linearLayoutRow = new LinearLayout(PreRouteActivity.this);
			linearLayoutRow.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, 0);

			linearLayoutRow.setLayoutParams(params1);
			linearLayoutRow.setPadding(10, 0, 10, 0);
			int top = 0;
			int bottom = 0;
			linearLayoutRow.setPadding(10, top, 10, bottom);

			// nr
			TextView tvNr = new TextView(PreRouteActivity.this);
			tvNr.setTextSize(20);
			tvNr.setText(questionDto.getNr().toString() + ".");
			linearLayoutRow.addView(tvNr);

			// title and options	
			LinearLayout contentLayout = new LinearLayout(PreRouteActivity.this);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(0, 0, 0, 0);

			contentLayout.setLayoutParams(params1);
			contentLayout.setPadding(10, 0, 10, 0);
			contentLayout.setPadding(10, top, 10, bottom);

			// title
			TextView tvTitle = new TextView(PreRouteActivity.this);
			tvTitle.setTextSize(20);
			tvTitle.setText(questionDto.getTitle());
			contentLayout.addView(tvTitle);

			// options
			RadioGroup rg = new RadioGroup(PreRouteActivity.this);
            rg.setOrientation(RadioGroup.VERTICAL);
			// The question is stored as the group's tag so the shared listener can tell which
			// question a checked button belongs to.
			rg.setTag(questionDto);

			for (QuestionOptionDTO optionDTO : questionDto.getQuestionOptionDTOs()) {
				RadioButton radio = new RadioButton(PreRouteActivity.this);				
				// A button reads as the option's point, a dash, then its text, so an option with
				// point 5 shows "5 - " followed by its text.
				radio.setText(optionDTO.getPoint() + " - " + optionDTO.getText());				
				radio.setTag(optionDTO);
				rg.addView(radio);
			}

			contentLayout.addView(rg);

			linearLayoutRow.addView(contentLayout);

			linearLayoutQuestions.addView(linearLayoutRow);
			
			// add listener to the radio group
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					QuestionDTO questionDTO = (QuestionDTO)group.getTag();
					// The buttons were added without ids, so the RadioGroup gives each one a
					// generated id, and checkedId finds the button through that id.
					RadioButton rb = group.findViewById(checkedId);
					QuestionOptionDTO optionDTO = (QuestionOptionDTO)rb.getTag();
					
					// find if the question has record
					PreRouteAnswerDTO preRouteAnswerExists = null;
					// Searches for an entry already made for this same QuestionDTO, so changing a
					// choice updates the point instead of adding a second answer for the question.
					for (PreRouteAnswerDTO sl : preRouteAnswers) {
						if (sl.getQuestion().equals(questionDTO)) {
							preRouteAnswerExists = sl;
						}
					}
					
					// Example: choosing 3 and then 5 on one question first adds an answer with
					// point 3, then sets that answer's point to 5, leaving the list size at 1.
					if (preRouteAnswerExists == null) {
						// create new answerdto
						PreRouteAnswerDTO preRouteAnswerDTO = new PreRouteAnswerDTO();
						
						preRouteAnswerDTO.setQuestion(questionDTO);
						preRouteAnswerDTO.setPoint(optionDTO.getPoint());
						preRouteAnswers.add(preRouteAnswerDTO);	
					} else {
						// the answer was changed
						preRouteAnswerExists.setPoint(optionDTO.getPoint());
					}
				}
			});
		}

		btnSubmit = new Button(this);
		btnSubmit.setPadding(10, 10, 10, 10);
		btnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
		btnSubmit.setTextSize(20);
		// This second setPadding call replaces the first one, so the button ends up with 30 px on
		// every side.
		btnSubmit.setPadding(30, 30, 30, 30);
		btnSubmit.setText("Submit");
		linearLayoutQuestions.addView(btnSubmit);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// The submit check wants every question shown answered, and at least one answer,
				// which carries the pre route.
				if (preRouteAnswers.isEmpty() || preRouteAnswers.size() < questions.size()) {
					// With no questions at all, the size check alone would let 0 < 0 pass, so the
					// isEmpty test is what stops an empty submit.
					Toast.makeText(PreRouteActivity.this, "Silahkan isi semua pilihan terlebih dahulu", Toast.LENGTH_LONG).show();
					return;
				}
				
				// show confirm dialog

				new AlertDialog.Builder(PreRouteActivity.this)
						.setTitle("Konfirmasi")
						.setMessage("Anda yakin sudah mengisi data dengan benar?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
								// add preroute to the first answer
								PreRouteDTO p = new PreRouteDTO();
								p.setRouteRiding(rr);
								// The first entry is the first question answered, in the order of
								// the first selection, and not necessarily question number one.
								preRouteAnswers.get(0).setPreRoute(p);
								// The task gets the same list object the listeners fill;
								// selections changed after this point would change the list.
								new SubmitAnswerTask(preRouteAnswers).execute();
							}})
						.setNegativeButton(android.R.string.no, null).show();				
			}
		});
	}

	/**
	 * Runs the upload off the main thread between a progress dialog and the handling of the
	 * result.
	 */
	private class SubmitAnswerTask extends AsyncTask<Void, Void, String> {

		private ProgressDialog pDialog;
		private final List<PreRouteAnswerDTO> preRouteAnswers;

		private SubmitAnswerTask(List<PreRouteAnswerDTO> preRouteAnswers) {
			this.preRouteAnswers = preRouteAnswers;
		}

		@Override
		protected void onPreExecute() {
			try {
				pDialog = ProgressDialog.show(PreRouteActivity.this,
						"Send Answer To Server", "Please wait..", false, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// If the post throws, this "{}" is what onPostExecute parses, so no success value from
			// the server is present.
			String json = "{}";
			Activity activity = PreRouteActivity.this;
			try {
				// The whole answer list is serialized, including the pre route and route riding
				// nested inside the first answer.
				String jsonDto = Util.getGson().toJson(preRouteAnswers);
				// send the json
				json = Util.postJsonData(restUtil.submitPreRouteAnswer(),
						jsonDto, activity);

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

			// A null response, which Gson can give for an empty reply, is treated as a failure.
			if (response != null && response.success) {
				Toast.makeText(PreRouteActivity.this, "Submitted Successfully",
						Toast.LENGTH_SHORT).show();
				
				// On success the server's message is read as the id of the route riding, and that
				// id goes back to the caller as the "newRRId" extra with RESULT_OK.
				long id = Long.valueOf(response.message);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("newRRId",id);
				setResult(Activity.RESULT_OK,returnIntent);				
				finish();
			} else {
				Toast.makeText(PreRouteActivity.this, "Failed Submit Answer",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
