/*
 * Sends a password reset request for the text typed in the field and reports the result in a
 * dialog. The submit button starts ResetPasswordTask only when the field is non-empty. The task
 * reads the field on the main thread, posts it as the form field "user", and parses the reply as a
 * CommandResponse. When success is true, the dialog's OK closes this screen; otherwise the
 * response message is shown and the screen stays open.
 */
package com.selsano.apps.danone_ssv_apps.activity.auth;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.util.GenericData;

import java.io.IOException;

public class ResetPasswordActivity extends AppCompatActivity {

    private static final String TAG = ResetPasswordActivity.class.getSimpleName();

    private RestUtil restUtil;
    private Button btnSubmit;
    private EditText edEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // The input field has the id ed_username; its text is sent as the reset request's "user"
        // value.
        edEmail = findViewById(R.id.ed_username);
        btnSubmit = findViewById(R.id.btn_reset_password);

        btnSubmit.setOnClickListener(v -> {
            // An empty field is ignored with no message and no request.
            if (!edEmail.getText().toString().isEmpty()) {
                new ResetPasswordTask().execute();
            }
        });

        // restUtil is set after the listener is attached, but clicks are only handled after
        // onCreate returns, so it is set before any task runs.
        restUtil = new RestUtil(this);
    }

    public void warningDialog(CommandResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shows the server's message, or the exception message stored by doInBackground.
        builder.setMessage(response.message);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    public void successDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Successfully reset password please check your email");
        // OK finishes the activity and returns to the screen that opened it.
        builder.setPositiveButton("OK", (dialog, which) -> finish());
        builder.create().show();
    }

    private class ResetPasswordTask extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;
        private String email;

        @Override
        protected void onPreExecute() {
            // The text is copied here on the main thread, so doInBackground uses this copy instead
            // of reading the view from a worker thread.
            this.email = edEmail.getText().toString();
            Log.d(TAG, "onPreExecute: edEmail " + email);
            try {
                // The dialog can be cancelled with Back; if showing it fails, the exception is
                // printed and the request still goes ahead.
                pDialog = ProgressDialog.show(ResetPasswordActivity.this, "Send Request To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // If the request fails, "{}" is returned and parses to a CommandResponse with default
            // fields, and a transport error puts its message in it. success is false, so the
            // warning dialog shows with whatever message that object holds.
            String responseBody = "{}";
            ResetPasswordActivity activity = ResetPasswordActivity.this;
            try {
                GenericData postData = new GenericData();
                // UrlEncodedContent sends this as the single form field user=<typed text>.
                postData.put("user", email);

                responseBody = Util.postForm(restUtil.resetPassword(), new UrlEncodedContent(postData), activity);
                Log.d(TAG, "JSON received: " + responseBody);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
                CommandResponse failed = new CommandResponse();
                failed.message = e.getMessage();
                responseBody = Util.getGson().toJson(failed);
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed before either result dialog is shown.
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + result);

            CommandResponse resp = Util.getGson().fromJson(result, CommandResponse.class);
            // An empty reply parses to null and counts as a failure with no message.
            if (resp == null) resp = new CommandResponse();

            if (resp.success) {
                successDialog();
            } else {
                warningDialog(resp);
            }
        }
    }

}
