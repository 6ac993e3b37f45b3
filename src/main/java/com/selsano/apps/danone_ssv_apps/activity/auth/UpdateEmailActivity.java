/*
 * Lets the user send a new email address to the server. The submit button's listener rejects an
 * empty field with a warning dialog and otherwise starts an UpdateEmailTask. That task reads the
 * field on the UI thread, posts it as a form in the background, and parses the reply as a
 * CommandResponse on the UI thread. A successful response shows a dialog whose OK button closes
 * the screen. Any other outcome shows the response message and keeps the screen open for another
 * try.
 */
package com.selsano.apps.danone_ssv_apps.activity.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.util.GenericData;

import java.io.IOException;

public class UpdateEmailActivity extends AppCompatActivity {
    private static final String TAG = UpdateEmailActivity.class.getSimpleName();

    private Context context;

    private EditText edEmailAddress;

    private Button btnSubmit;

    private RestUtil restUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_email);

        Toolbar myToolbar = findViewById(R.id.front_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(myToolbar);
        appTitle.setText(R.string.update_email);

        // Holds the activity itself; the submit listener uses it to build the empty-field dialog.
        context = this;

        edEmailAddress = findViewById(R.id.ed_email);
        btnSubmit = findViewById(R.id.btn_submit);
        restUtil = new RestUtil(this);

        btnSubmit.setOnClickListener((e)->{
            // Only a truly empty string is rejected: a field with just spaces passes this check
            // and is sent as is.
            if(edEmailAddress.getText().toString().isEmpty()){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Warning");
                // Because the dialog can't be cancelled, back presses and outside taps do nothing,
                // so only the OK button closes it.
                builder.setMessage("Email Address is required")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, i) -> dialog.dismiss());
                builder.create().show();
            }else {
                // A fresh task is built on each click because an AsyncTask instance can be
                // executed only once.
                new UpdateEmailTask().execute();
            }
        });

    }

    /**
     * Shows a failure reply. OK only dismisses the dialog, so the user stays on the form with the
     * address still in the field.
     */
    public void warningDialog(CommandResponse response){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(response.message);
        builder.setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.create().show();
    }

    public void successDialog(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Successfully update email");
        // Only OK finishes the activity; closing the dialog any other way leaves the screen open.
        builder.setPositiveButton("OK", (dialogInterface, i) -> finish());
        builder.create().show();
    }



    private class UpdateEmailTask extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;
        private String email;

        @Override
        protected void onPreExecute() {
            // The field is read here because onPreExecute runs on the UI thread, while
            // doInBackground runs on a worker thread where views must not be touched.
            email = edEmailAddress.getText().toString();
            Log.d(TAG, "onPreExecute: email "+email);
            try {
                pDialog = ProgressDialog.show(UpdateEmailActivity.this,
                        "Send Request To Server", "Please wait..",
                        false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(final String... strings) {
            // This is returned unchanged when an access error is caught, so onPostExecute gets a
            // JSON object to parse; a transport error puts its message in it.
            String json = "{}";
            UpdateEmailActivity activity = UpdateEmailActivity.this;

            try {
                GenericData genericData = new GenericData();
                // UrlEncodedContent sends this map as the body email=<value>, with the value
                // URL-escaped.
                genericData.put("email",email);
                UrlEncodedContent content = new UrlEncodedContent(genericData);

                json = Util.postForm(restUtil.updateProfile(), content,
                        activity);

                Log.d(TAG, "JSON received: " + json);
            }catch (IllegalAccessException e){
                Util.handleIllegalAccess(activity);
            }
            catch (IOException e){
                e.printStackTrace();
                // Wraps the transport error in the same response type the server returns, so
                // onPostExecute treats it as an ordinary failed reply and shows its text.
                CommandResponse failed = new CommandResponse();
                failed.message = e.getMessage();
                json = Util.getGson().toJson(failed);
            }

            return json;
        }

        @Override
        protected void onPostExecute(final String json) {
            // The progress dialog is dismissed first so that the result dialogs appear on their
            // own.
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + json);
            // After a failed request this parses "{}" or the transport error's message. An empty
            // reply parses to null and counts as a failure with no message.
            CommandResponse response = Util.getGson().fromJson(json,CommandResponse.class);
            if (response == null) response = new CommandResponse();
            if(response.success){
                successDialog();
            }else{
                warningDialog(response);
            }

        }
    }
}
