/*
 * Runs the main menu screen. onCreate builds the welcome text, enables, disables or hides menu
 * cards by the suffix of the user class, and links each card to its screen. Every onResume starts
 * background tasks that check GPS, compare the built-in version with the server's, sync the local
 * news table with the server list and fetch the server date. NewsTask writes news rows through the
 * database DAO and then sets tvNewsLabel to the unread count. The options menu leads to logout,
 * the profile screen or a password dialog whose new password isValid checks before
 * ChangePasswordTask posts it. The AsyncTask inner classes do network and database work in
 * doInBackground and touch views in their pre and post callbacks, sharing the restUtil and context
 * fields that onCreate sets.
 */
package com.selsano.apps.danone_ssv_apps.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.auth.MyProfileActivity;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoMenuActivity;
import com.selsano.apps.danone_ssv_apps.activity.knowledge.ModuleActivity;
import com.selsano.apps.danone_ssv_apps.activity.news.NewsActivity;
import com.selsano.apps.danone_ssv_apps.activity.report.MenuReportActivity;
import com.selsano.apps.danone_ssv_apps.database.DanoneDatabase;
import com.selsano.apps.danone_ssv_apps.dto.AndroidVersionDTO;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.NewsDTO;
import com.selsano.apps.danone_ssv_apps.model.NewsModel;
import com.selsano.apps.danone_ssv_apps.util.CheckGpsEnable;
import com.selsano.apps.danone_ssv_apps.util.DateUtil;
import com.selsano.apps.danone_ssv_apps.util.FirebaseUtil;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.http.UrlEncodedContent;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FrontActivity extends AppCompatActivity {
    /**
     * Looked up in onCreate and rewritten by NewsTask.onPostExecute after each resume with the
     * count of unread news.
     */
    public TextView tvNewsLabel;
    private static final String TAG = FrontActivity.class.getSimpleName();
    /**
     * Supplies the endpoints that every inner task calls; it is created in onCreate, which runs
     * before the onResume that starts those tasks.
     */
    private RestUtil restUtil;
    /**
     * The value UpdateFirebaseToken sends as the firebaseToken form field.
     */
    private String tokenFirebase;
    /**
     * Holds this activity itself, assigned in onCreate so that onResume and ChangePasswordTask can
     * use it.
     */
    private Context context;

    /*Main menu of the app.
        Initialization is done on onCreate
         1. Initialize main UI
         2. Initialize user data
         3. Set role scopes of user
         4. Set on click listener for each navigation button
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this activity
        setContentView(R.layout.activity_front);
        Toolbar toolbar = findViewById(R.id.front_app_bar);
        TextView tvTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        tvTitle.setText(R.string.main_menu);
        restUtil = new RestUtil(this);

        String userNama = DanoneSSVApp.getApplication(this).getFullname();
        String distName = DanoneSSVApp.getApplication(this).getDistName();
        String depoName = DanoneSSVApp.getApplication(this).getDepoName();
        context = this;

        // The name ends the first line and the second line holds the distributor and depot. With
        // distName "AQUA" and depot "D1" the second line reads "AQUA - D1". Any other distName
        // leaves the distributor out, and an empty depot name leaves the second line empty.
        String welcome = "Selamat Datang, " + userNama + "!\r\n";
        if (distName.equals("AQUA")){
            welcome = welcome + distName + " - ";
        }
        if (depoName.length()>0)
            welcome = welcome + depoName;
        TextView tvUserInfo = findViewById(R.id.user_info);
        tvUserInfo.setText(welcome);
        tvNewsLabel = findViewById(R.id.news_label);
        TextView tvVersionInfo = findViewById(R.id.version_info);
        // This literal and the "1.58" parsed in CheckUpdate.onPostExecute are separate strings, so
        // the shown version and the update check each use their own copy.
        tvVersionInfo.setText("Version 1.58");


        // =====================================================================
        // Initialize master UI
        CardView cvSurvey = findViewById(R.id.cv_survey);
        CardView cvReport = findViewById(R.id.cv_report);
        CardView cvNews = findViewById(R.id.cv_news);
        CardView cvGesitDepo = findViewById(R.id.cv_gesit_depo);
        CardView cvWorkingPlan = findViewById(R.id.cv_working_plan);
        CardView cvPreselerKnowledgeTest = findViewById(R.id.cv_preseller_knowlegdetest);
        CardView cvPreselerNews = findViewById(R.id.cv_preseller_news);

        LinearLayout holderInstruction = findViewById(R.id.holder_instruction);

        // Every role decision below tests only the end of this string, so any prefix before the
        // role name is ignored.
        String userClass = DanoneSSVApp.getApplication(this).getUserClass();
        Log.d(TAG, "onCreate: userClass"+userClass);

        // Survey opens only for supervisor classes. For a class ending in "SupervisorAqua", survey
        // and report are enabled, both preseller cards are disabled and the instruction holder is
        // hidden.
        cvSurvey.setEnabled((userClass.endsWith("SupervisorDistributor") || userClass.endsWith("SupervisorAqua")));
        cvReport.setEnabled(!userClass.endsWith("Preseller"));



//Listener to each menu in this main menu
        cvSurvey.setOnClickListener(v -> startActivity(new Intent(this, SurveyActivityNew.class)));
        cvReport.setOnClickListener(v -> startActivity(new Intent(this, MenuReportActivity.class)));
        cvNews.setOnClickListener(v -> startActivity(new Intent(this, NewsActivity.class)));
        cvGesitDepo.setOnClickListener(v -> startActivity(new Intent(this, GesitDepoMenuActivity.class)));
        cvPreselerNews.setOnClickListener(v -> {
            startActivity(new Intent(this, NewsActivity.class));
        });
        cvWorkingPlan.setOnClickListener(v -> {
            Toast.makeText(context, "Module Ini belum dapat digunakan", Toast.LENGTH_LONG).show();
        });
        // Preseller cards are enabled only for preseller users. Other users can still see them but
        // cannot click them.
        cvPreselerKnowledgeTest.setEnabled(userClass.endsWith("Preseller"));
        cvPreselerNews.setEnabled(userClass.endsWith("Preseller"));
        cvPreselerKnowledgeTest.setOnClickListener(v -> startActivity(new Intent(this, ModuleActivity.class)));
         // For a preseller, the five general cards are hidden rather than just disabled, and only
         // the instruction holder stays visible. Every other class loses the instruction holder
         // instead.
         if (userClass.endsWith("Preseller")){
             cvReport.setVisibility(View.GONE);
             cvSurvey.setVisibility(View.GONE);
             cvNews.setVisibility(View.GONE);
             cvGesitDepo.setVisibility(View.GONE);
             cvWorkingPlan.setVisibility(View.GONE);
         }
         else{
             holderInstruction.setVisibility(View.GONE);
         }

        // =====================================================================

        // check google service availability
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        // Asks Google Play services to prompt the user when the services are missing or out of
        // date. The returned Task is not awaited, so onCreate finishes at once.
        instance.makeGooglePlayServicesAvailable(this);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Everything from here runs on every return to the foreground, so each resume starts a new
        // set of network tasks and shows the staging warning again.
        CheckGpsEnable.process(context);
        //check update version as a barrier
        new CheckUpdate().execute();
        // An exception thrown while starting the news task is printed, so a failure there does not
        // stop the date check below.
        try {new NewsTask().execute();}catch (Exception e){e.printStackTrace();}
        //get server date
        new Util.CheckDate(this, context).execute();
        // The session token is read only to log whether it exists; its value is never written to
        // the log.
        String tokenLogin = DanoneSSVApp.getApplication(this).getPreferences().getString("SESSION", "");
        Log.d(TAG, "onResume: tokenLogin " + (tokenLogin.isEmpty() ? "empty" : "present"));
        Log.d(TAG, "onResume: Timezone " + DateUtil.getTimeszon());
        // The warning is shown only when the server type is exactly "Staging".
        if (DanoneSSVApp.getApplication(this).getServerType().equals("Staging"))
            Util.showDialogWarning(context,"Perhatian","Anda terhubung pada server latihan.\nSemua aktivitas anda tidak tercatat secara permanen. !!!");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_logout:
                try {
                    // Deleting the Firebase token is best effort: any exception is printed and
                    // logout still runs.
                    FirebaseUtil.deleteToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logout();
                return true;

            case R.id.menu_change_pwd:
                changePassword();
                return true;
            case R.id.menu_profile:
                startActivity(new Intent(this,MyProfileActivity.class));
                return true;
            default:
                // Returning false for unhandled items lets the framework run its default handling
                // for them.
                return false;
        }
    }

    /**
     * Fetches the latest published version and shows the update dialog when it is newer than this
     * build. Any failure yields a null result, which shows nothing.
     */
    public class CheckUpdate extends AsyncTask<Void, Void, AndroidVersionDTO> {

        @Override
        protected AndroidVersionDTO doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground: Check Android Version");
            AndroidVersionDTO result = null;
            FrontActivity context = FrontActivity.this;
            Log.d(TAG, "doInBackground: "+restUtil.getUpdateVersion());
            try {
                // A JSON parse failure and a network failure both land in the generic catch and
                // leave result null.
                String jsonResponse = Util.getDataAsString(restUtil.getUpdateVersion(), context);
                result = Util.getGson().fromJson(jsonResponse, AndroidVersionDTO.class);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(AndroidVersionDTO result) {

            // Both sides are compared as doubles. A server version of 1.59 is greater than 1.58
            // and opens warningDialog, while 1.58 or lower does nothing.
            if (result != null && Double.parseDouble("1.58")<result.getVersion()){
                Log.d(TAG, "onPostExecute: version "+result.getVersion());
                warningDialog();
            }
        }
    }


    /**
     * Brings the local news table in line with the server list, then returns the unread rows so
     * the label can show their count.
     */
    public class NewsTask extends AsyncTask<Void, Void, List<NewsModel>> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            try {
                // Shown as cancelable, so the user can dismiss it with back while the sync keeps
                // running.
                pDialog = ProgressDialog.show(FrontActivity.this, "Get News From Server", "Please wait..", false, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected List<NewsModel> doInBackground(Void... voids) {

            FrontActivity context = FrontActivity.this;
            // A failed fetch leaves "", which parses to no list; the removal pass below then
            // keeps every stored news row. Only a list from the server removes rows.
            String jsonResponse = "";
            try {
                jsonResponse = Util.getDataAsString(restUtil.getNews(), context);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(context);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                Log.d(TAG, "doInBackground: news " + jsonResponse);
                // A TypeToken is needed because Gson cannot read the element type of a generic
                // list from the class alone.
                Type newsListType = new TypeToken<ArrayList<NewsDTO>>() {
                }.getType();
                List<NewsDTO> newsList = Util.getGson().fromJson(jsonResponse, newsListType);
                // The stored rows are read before any insert, so the deletion pass below only
                // checks rows that existed before this sync.
                List<NewsModel> newsModelList = DanoneDatabase.getDatabaseApp(context)
                        .daoAccess().fetchAll();
                List<Double> idData = new ArrayList<>();
                if (newsList != null) {
                    for (NewsDTO row : newsList) {
                        NewsModel newsModel=new NewsModel();
                        //send data to local
                        newsModel.setId(row.getId());
                        newsModel.setPictureUrl(row.getPictureUrl());
                        newsModel.setTitle(row.getTitle());
                        newsModel.setContent(row.getContent());
                        // New rows always start as unread. The update branch copies only content,
                        // title, picture URL and snippet, so an existing row keeps its read
                        // status.
                        newsModel.setReadStatus(false);
                        NewsModel existingNews = DanoneDatabase.getDatabaseApp(context)
                                .daoAccess().fetchNewsById(row.getId());
                        if (existingNews == null) {

                            Log.d(TAG, "onPostExecute: insert Data");
                            DanoneDatabase.getDatabaseApp(context).daoAccess().insertOnlySingleNews(newsModel);
                        } else {
                            //already exists in the database, so update it
                            existingNews.setContent(row.getContent());
                            existingNews.setTitle(row.getTitle());
                            existingNews.setPictureUrl(row.getPictureUrl());
                            existingNews.setSnippet(row.getSnippet());
                            DanoneDatabase.getDatabaseApp(context).daoAccess().updateNews(existingNews);

                            Log.d(TAG, "doInBackground: data already update");
                        }
                        // The id is recorded for both new and updated rows, which marks every
                        // server item as one to keep.
                        idData.add(Double.valueOf(newsModel.getId()));
                    }
                }
                //check remove
                if (newsList != null && newsModelList != null){
                    for (NewsModel row: newsModelList){
                        if (!idData.contains(row.getId())){
                            DanoneDatabase.getDatabaseApp(context).daoAccess().deleteNews(row);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // This reads the table after the sync, so the count reflects inserts and deletions
            // made above.
            return  DanoneDatabase.getDatabaseApp(context).daoAccess().fetchNewsByReadStatus(false);
        }

        @Override
        protected void onPostExecute(List<NewsModel> newsModels) {
            pDialog.dismiss();
            if (newsModels != null){
                // With 3 unread rows the label reads "News (3 belum terbaca)". An empty or null
                // list falls back to the plain news string.
                if (newsModels.size()>0){
                    tvNewsLabel.setText("News ("+newsModels.size()+" belum terbaca)");
                }else{
                    tvNewsLabel.setText(R.string.news);
                }
            }else{
                tvNewsLabel.setText(R.string.news);
            }
        }

    }

    /**
     * Posts the Firebase token as a URL-encoded form and reports whether the server accepted it.
     */
    private class UpdateFirebaseToken extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                Map<String, String> data = new HashMap<>();
                data.put("firebaseToken", tokenFirebase);
                Log.d(TAG, "Sending firebase token");
                UrlEncodedContent urlEncoded = new UrlEncodedContent(data);
                String jsonResponse = Util.postForm(restUtil.updateTokenFirebase(), urlEncoded, FrontActivity.this);
                Log.d(TAG, "JSON received: " + jsonResponse);
                CommandResponse resp = Util.getGson().fromJson(jsonResponse, CommandResponse.class);
                // A null parse result counts as failure here.
                result = resp != null && resp.success;
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(FrontActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This is false unless the server response reports success; transport errors and empty
            // replies also give false.
            return result;
        }
    }

    private void logout() {
        Util.logout(this);
    }

    /**
     * Builds the password dialog in code: a vertical layout with a label and a masked field for
     * the old password, then the same for the new one.
     */
    private void changePassword() {
        // This layout contains the old and new password fields.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) lp).setMargins(0, 0, 0, 0);
        linearLayout.setLayoutParams(lp);
        linearLayout.setPadding(10, 0, 10, 0);

        TextView tvPwdLama = new TextView(this);
        tvPwdLama.setTextSize(16);
        tvPwdLama.setText(R.string.password_lama);
        linearLayout.addView(tvPwdLama);

        final EditText etOldPassword = new EditText(this);
        etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        linearLayout.addView(etOldPassword);

        TextView tvPwdBaru = new TextView(this);
        tvPwdBaru.setTextSize(16);
        tvPwdBaru.setText(R.string.password_baru);
        linearLayout.addView(tvPwdBaru);

        final EditText etNewPassword = new EditText(this);
        etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        linearLayout.addView(etNewPassword);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.mengubah_password)
                .setView(linearLayout)
                .setPositiveButton("OK", (dialogInterface, which) -> {
                    // We'll override the button's OnClick listener later
                })
                .setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.cancel())
                .create();

        // The positive listener is replaced only after show(), because the dialog's buttons do not
        // exist before it is shown. The replacement also stops the automatic dismissal, so the
        // dialog stays open when the input fails validation.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            boolean bError = false;
            String oldPwd = etOldPassword.getText().toString();
            String newPwd = etNewPassword.getText().toString();

            // Both fields must be filled in. After that, only the new password goes through
            // isValid; the old one is checked by the server.
            if (oldPwd.isEmpty() || newPwd.isEmpty()) {
                bError = true;
                Toast.makeText(FrontActivity.this, "Input tidak boleh ada yang kosong", Toast.LENGTH_SHORT).show();
            } else {
                List<String> errList = new ArrayList<>();
                boolean isValid = isValid(newPwd, errList);
                if (!isValid) {
                    bError = true;
                    StringBuilder err = new StringBuilder();
                    for (String msg: errList) {
                        err.append(msg).append("\n");
                    }
                    // The error lines are joined with newlines so that one toast lists every
                    // failed rule.
                    Toast.makeText(FrontActivity.this, err.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences preferences = DanoneSSVApp.getApplication(FrontActivity.this)
                            .getPreferences();
                    // When no USERID is stored, the default 0 is sent as the user id.
                    Long userId = preferences.getLong("USERID", 0L);
                    new ChangePasswordTask(userId).execute(oldPwd, newPwd);
                }
            }

            if (!bError) {
                // The dialog closes as soon as the request starts, so the outcome is reported
                // later by a toast from ChangePasswordTask.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the old and new passwords, in that order as execute arguments, with the stored user id
     * as JSON, and reports the outcome in a toast.
     */
    private class ChangePasswordTask extends AsyncTask<String, Void, String> {

        private Long userId;
        private ProgressDialog pDialog;

        private ChangePasswordTask(Long userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Uses the context field, which onCreate set to this activity.
                pDialog = ProgressDialog.show(context, "Send Request To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // A failed request leaves "{}" as the response, so onPostExecute still has JSON to
            // parse; a transport error puts its message in it.
            String jsonResponse = "{}";
            FrontActivity context = FrontActivity.this;
            try {

                String oldPassword = strings[0];
                String newPassword = strings[1];

                Map<String, Object> data = new HashMap<>();
                data.put("userId", userId);
                data.put("oldPassword", oldPassword);
                data.put("newPassword", newPassword);

                // Gson turns the map into a flat JSON object with keys userId, oldPassword and
                // newPassword.
                String jsonData = Util.getGson().toJson(data);
                Log.d(TAG, "JSON to send for userId " + userId);

                jsonResponse = Util.postJsonData(restUtil.changePassword(), jsonData, context);
                Log.d(TAG, "JSON received: " + jsonResponse);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(context);
            } catch (IOException e) {
                e.printStackTrace();
                // A transport error is wrapped in a response object whose message carries the
                // exception text, and the toast in onPostExecute shows that text.
                CommandResponse failed = new CommandResponse();
                failed.message = e.getMessage();
                jsonResponse = Util.getGson().toJson(failed);
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + jsonResponse);
            // A parsed reply that reports success shows the confirmation toast; any other reply
            // shows its message after the failure prefix.
            CommandResponse resp = Util.getGson().fromJson(jsonResponse, CommandResponse.class);
            // An empty reply parses to null and counts as a failure with no message.
            if (resp == null) resp = new CommandResponse();
            if (resp.success) {
                Toast.makeText(FrontActivity.this, "Password Berhasil Diubah", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FrontActivity.this, "Gagal Merubah Password: " + resp.message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks the password against four rules, collecting one message for each failed rule, and
     * returns true only when none fail. For "abc" the length, capital and digit rules fail, so the
     * list gets three messages and the result is false.
     */
    public static boolean isValid(String pwd, List<String> err) {
        Pattern capitalPass = Pattern.compile("[A-Z ]");
        Pattern lowerPass = Pattern.compile("[a-z ]");
        Pattern numPass = Pattern.compile("[0-9 ]");

        boolean valid = true;
        // The caller's list is cleared first, so it holds only the messages from this call.
        err.clear();

        // Length is counted in UTF-16 chars, so a password needs at least eight of them.
        if (pwd.length() < 8) {
            err.add("Password harus minimal 8 huruf !!");
            valid = false;
        }
        // find() looks for a match anywhere in the string rather than matching the whole string.
        if(!capitalPass.matcher(pwd).find()) {
            err.add("Password harus mengandung minimal 1 huruf besar !!");
            valid = false;
        }
        if(!lowerPass.matcher(pwd).find()) {
            err.add("Password harus mengandung minimal 1 huruf kecil !!");
            valid = false;
        }

        if(!numPass.matcher(pwd).find()) {
            err.add("Password harus mengandung minimal 1 angka !!");
            valid = false;
        }

        return valid;
    }

    /**
     * Tells the user that a newer version exists and offers a single button that opens the app's
     * store page.
     */
    public void warningDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setMessage(getString(R.string.update_version_warning));
        alertDialog.setPositiveButton("yes", (dialog, which) -> {
            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                // The market scheme opens the store app. When no installed app handles that
                // scheme, the catch opens the same page over HTTPS instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        AlertDialog alert = alertDialog.create();
        // With both cancel options turned off, back presses and taps outside do not close the
        // dialog; only its button does.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

}
