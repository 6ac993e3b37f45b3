/*
 * Runs the login screen: it checks for a newer published version on each resume, lets the user
 * pick a server, and posts the credentials to the login endpoint. Each AsyncTask subclass does its
 * network call in doInBackground, off the main thread, and updates views in onPostExecute on the
 * main thread. A successful login stores the result and the password in the application's
 * preferences. It then asks Firebase for an instance token, sends that token to the server in a
 * separate task, and opens the front screen. restUtil supplies the endpoint URLs and is built in
 * onCreate, which runs before any click or resume can start a task.
 */
package com.selsano.apps.danone_ssv_apps.activity.auth;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.dto.AndroidVersionDTO;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.LoginInfo;
import com.selsano.apps.danone_ssv_apps.util.FirebaseUtil;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText edUsername, edPassword;
    private TextView tvErrorMessage, tvserverSelected;
    private RestUtil restUtil;
    /**
     * Set by the Firebase success listener and read by UpdateFirebaseToken, which is started only
     * after the listener has set it.
     */
    private String tokenFirebase;
    private String serverSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runtime permission requests exist only from API 23 (M); below that, permissions are
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }

        restUtil = new RestUtil(this);
        edUsername = findViewById(R.id.ed_username);
        edPassword = findViewById(R.id.ed_password);
        tvErrorMessage = findViewById(R.id.tv_error);

        Button btnLogin = findViewById(R.id.btn_login);
        TextView tvForgotPassword = findViewById(R.id.tv_forgot_password);
        TextView tvSelectServer = findViewById(R.id.tv_select_server);
        tvserverSelected = findViewById(R.id.tv_selected_server);

        serverSelected = DanoneSSVApp.getApplication(this).getServerType();

        btnLogin.setOnClickListener(v -> {
            String username = edUsername.getText().toString();
            String password = edPassword.getText().toString();
            // Both fields must be non-empty, otherwise errorLogin is shown and no request is made;
            // input made only of spaces still counts as non-empty.
            if (username.length() == 0 || password.length() == 0) {
                tvErrorMessage.setText(R.string.errorLogin);
            } else {
                // restUtil.login() is called on the main thread when the task is created, so the
                // URL matches the server chosen at that moment.
                new LoginProcessTask(username, password, restUtil.login()).execute();
            }
        });

        tvForgotPassword.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
        });

        tvSelectServer.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle("Pilih Server");
            String[] server = {"Production", "Staging"};
            // which is the index of the tapped entry in server: 0 stores "Production" and 1 stores
            // "Staging"; any other value changes nothing.
            builder.setItems(server, (dialog, which) -> {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        DanoneSSVApp.getApplication(LoginActivity.this).setServerType("Production");
                        setserverTextView();
                        // recreate() runs onCreate again, which builds a new RestUtil and reads
                        // the stored server type again for the label.
                        recreate();
                        break;
                    case 1:
                        DanoneSSVApp.getApplication(LoginActivity.this).setServerType("Staging");
                        setserverTextView();
                        recreate();
                        break;
                    default:
                        break;
                }
            });
            builder.show();
        });

        setserverTextView();

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // Asks the user to install or update Google Play services when they are missing or out of
        // date.
        api.makeGooglePlayServicesAvailable(this);
    }

    /**
     * Reads the stored server type into serverSelected and shows it in the label; it is called
     * after each server choice and at the end of onCreate.
     */
    private void setserverTextView() {
        serverSelected = DanoneSSVApp.getApplication(LoginActivity.this).getServerType();
        Log.d(TAG, "setserverTextView: "+serverSelected);
        tvserverSelected.setText(serverSelected);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An exception from the token removal is printed and swallowed, so the update check below
        // still runs on every resume.
        try {
            FirebaseUtil.deleteToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new CheckUpdate().execute();
    }

    public void checkPermission() {
        Log.d(TAG, "checkPermission");
        // If any one of the four permissions is missing, all four are requested together; the
        // system prompts only for those not yet granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
        }
    }

    /**
     * Offers to open the store page for this package. The dialog has no negative button, so the
     * user can only leave it by cancelling.
     */
    public void warningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.update_version_warning));
        builder.setPositiveButton("yes", (dialog, which) -> {
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
        builder.create().show();
    }

    /**
     * Fetches the published version and parses it into an AndroidVersionDTO; a null result means
     * no prompt is shown.
     */
    public class CheckUpdate extends AsyncTask<Void, Void, AndroidVersionDTO> {

        @Override
        protected AndroidVersionDTO doInBackground(Void... params) {

            Log.d(TAG, "doInBackground: Check Android Version");
            LoginActivity activity = LoginActivity.this;

            try {
                String url = restUtil.getUpdateVersion();
                Log.d(TAG, "doInBackground: " + url);
                String response = Util.getDataAsString(url, LoginActivity.this);
                return Util.getGson().fromJson(response, AndroidVersionDTO.class);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AndroidVersionDTO result) {

            // Example: a published version of 1.6 gives 1.58 < 1.6, so the dialog shows; a
            // published version of 1.58 gives false, so nothing happens.
            if (result != null) {
                // Installed app version compared with the one published on the server
                if (Double.parseDouble("1.58") < result.getVersion()) {
                    Log.d(TAG, "onPostExecute: version " + result.getVersion());
                    warningDialog();
                }
            }
        }
    }

    /**
     * Posts the username and password as form fields and turns the reply into a LoginInfo. Each
     * handled failure returns a LoginInfo with loggedIn false and error filled in, instead of
     * null.
     */
    private class LoginProcessTask extends AsyncTask<Void, Void, LoginInfo> {
        private final String username;
        private final String password;
        private final String link;
        private ProgressDialog pDialog;

        LoginProcessTask(String username, String password, String link) {
            this.username = username;
            this.password = password;
            this.link = link;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The last argument lets the user cancel the dialog with Back; if showing it
                // fails, the exception is printed and the task still runs.
                pDialog = ProgressDialog.show(LoginActivity.this, "Login To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected LoginInfo doInBackground(Void... params) {
            Log.d(TAG, "doInBackground: Connecting To Server");
            Log.d(TAG, "doInBackground: " + link);
            LoginInfo resp = new LoginInfo();
            try {
                HttpTransport httpTransport = new NetHttpTransport();

                HttpRequestFactory requestFactory = httpTransport.createRequestFactory();
                GenericUrl url = new GenericUrl(link);
                // LinkedHashMap keeps insertion order, so the encoded body is
                // username=…&password=… in that order.
                Map<String, String> postData = new LinkedHashMap<>();
                postData.put("username", username);
                postData.put("password", password);
                HttpResponse response = requestFactory.buildPostRequest(url, new UrlEncodedContent(postData)).execute();

                // isSuccessStatusCode is true only for 2xx codes; any other code takes the else
                // branch without reading the body.
                if (response.isSuccessStatusCode()) {
                    Type type = new TypeToken<LoginInfo>() {
                    }.getType();
                    String data = new String(IOUtils.toByteArray(response.getContent()));
                    response.disconnect();
                    Log.d(TAG, "doInBackground: data = " + data);
                    // The parsed loggedIn flag from the server body decides success, even when the
                    // HTTP status is 2xx. An empty or non-JSON body is a failed login.
                    LoginInfo parsed = Util.getGson().fromJson(data, type);
                    if (parsed == null) {
                        throw new IOException("Empty response from server");
                    }
                    resp = parsed;
                } else {
                    Log.d(TAG, "doInBackground: login failed");
                    resp.loggedIn = false;
                    // Example: a 401 reply with the status text "Unauthorized" leaves loggedIn
                    // false, and the error line shows the login_failed text followed by
                    // "Unauthorized".
                    resp.error = response.getStatusMessage();
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                Log.d(TAG, "doInBackground: " + e.getMessage());
                resp.loggedIn = false;
                resp.error = e.getMessage();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(LoginInfo result) {
            pDialog.dismiss();
            if (result.loggedIn) {
                // The password is passed together with the parsed result so that both are stored.
                DanoneSSVApp.getApplication(LoginActivity.this).setLoginPreferences(result, password);
                Intent i = new Intent(LoginActivity.this, FrontActivity.class);
                try {
                    // The token lookup is asynchronous: its listener runs later on the main
                    // thread, after startActivity and finish below have already run.
                    // UpdateFirebaseToken starts only when the token is non-empty, and failures
                    // are only printed.
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
                        tokenFirebase = instanceIdResult.getToken();
                        if (!tokenFirebase.isEmpty()) {
                            new UpdateFirebaseToken().execute();
                        }
                        Log.d(TAG, "onCreate: token " + tokenFirebase);
                    }).addOnFailureListener(Throwable::printStackTrace);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onPostExecute: tokenFirebase " + tokenFirebase);
                startActivity(i);
                finish();
            } else {
                // The error text is added directly after the login_failed string, with no
                // separator between them.
                String msg = getString(R.string.login_failed) + result.error;
                tvErrorMessage.setText(msg);
            }
        }

        @Override
        protected void onCancelled() {
            // Closes the progress dialog when the task is cancelled, because onPostExecute does
            // not run in that case.
            pDialog.dismiss();
        }
    }

    /**
     * Sends tokenFirebase as the form field "firebaseToken" to the token endpoint. It returns true
     * only when the reply parses to a CommandResponse with success set.
     */
    private class UpdateFirebaseToken extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean result = false;
            try {
                Map<String, String> postData = new HashMap<>();
                postData.put("firebaseToken", tokenFirebase);
                // This JSON string is used only for the log line below; the request body is
                // form-encoded from the same map.
                String data = Util.getGson().toJson(postData);

                Log.d(TAG, "JSON to send: " + data);
                String responseBody = Util.postForm(restUtil.updateTokenFirebase(), new UrlEncodedContent(postData), LoginActivity.this);
                Log.d(TAG, "JSON received: " + responseBody);
                CommandResponse resp = Util.getGson().fromJson(responseBody, CommandResponse.class);
                result = resp != null && resp.success;
            } catch (IllegalAccessException e) {
                // On IllegalAccessException, handleIllegalAccess is called and result stays false.
                Util.handleIllegalAccess(LoginActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
