/*
 * Shows the user profile returned by the myProfile endpoint. It loads the profile again on every
 * resume, so changes made on the email screen show up on return. GetProfile fetches and parses the
 * profile off the main thread, then fills each text view on it. Where a value or its nested object
 * is missing it writes "---", or "--" for the supervisor field. The update-email button only opens
 * UpdateEmailActivity; this screen edits nothing itself.
 */
package com.selsano.apps.danone_ssv_apps.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.UserProfileDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;

import java.io.IOException;

public class MyProfileActivity extends AppCompatActivity {

    private static final String TAG = MyProfileActivity.class.getSimpleName();

    private RestUtil restUtil;
    /**
     * These views are filled by GetProfile.onPostExecute, so they must be looked up in onCreate,
     * which runs before the first onResume starts the task.
     */
    public TextView tvEin, tvFullname, tvJobTitle, tvEmailAddress, tvUserType, tvRegion, tvArea, tvDepo, tvSupervisorAqua;
    private Button btnUpdateEmail;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        Toolbar toolbar = findViewById(R.id.front_app_bar);
        TextView tvTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        tvTitle.setText(R.string.my_profile);

        restUtil = new RestUtil(this);
        tvEin = findViewById(R.id.tv_ein);
        tvFullname = findViewById(R.id.tv_fullname);
        tvJobTitle = findViewById(R.id.tv_job_title);
        tvEmailAddress = findViewById(R.id.tv_email_address);
        tvUserType = findViewById(R.id.tv_user_type);
        tvRegion = findViewById(R.id.tv_region);
        tvArea = findViewById(R.id.tv_area);
        tvDepo = findViewById(R.id.tv_depo);
        tvSupervisorAqua = findViewById(R.id.tv_supervisor_aqua);

        btnUpdateEmail = findViewById(R.id.btn_update_email);

        context = this;

        btnUpdateEmail.setOnClickListener(v -> {
            startActivity(new Intent(MyProfileActivity.this,UpdateEmailActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and again when returning from another screen, so each
        // return starts a new fetch.
        new GetProfile().execute();
    }

    /**
     * Shows a message whose OK button only closes the dialog.
     */
    public void warningDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {
        });
        builder.create().show();
    }

    /**
     * Returns a UserProfileDTO, or null after an IllegalAccessException (passed to
     * handleIllegalAccess) or an IOException (printed).
     */
    public class GetProfile extends AsyncTask<Void, Void, UserProfileDTO> {

        @Override
        protected UserProfileDTO doInBackground(Void... params) {

            Log.d(TAG, "doInBackground: Check Android Version");
            MyProfileActivity activity = MyProfileActivity.this;

            try {
                String response = Util.getDataAsString(restUtil.myProfile(), activity);
                return Util.getGson().fromJson(response, UserProfileDTO.class);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(UserProfileDTO userProfileDTO) {

            // A null result changes no view, so earlier values or the layout defaults stay on
            // screen.
            if (userProfileDTO != null) {
                if (userProfileDTO.getNo() != null) {
                    tvEin.setText(userProfileDTO.getNo());
                } else {
                    tvEin.setText("---");
                }
                if (userProfileDTO.getEmail() != null) {
                    tvEmailAddress.setText(userProfileDTO.getEmail());
                } else {
                    tvEmailAddress.setText("---");
                }
                if (userProfileDTO.getFullname() != null) {
                    tvFullname.setText(userProfileDTO.getFullname());
                } else {
                    tvFullname.setText("---");
                }
                if (userProfileDTO.getTitle() != null) {
                    tvJobTitle.setText(userProfileDTO.getTitle());
                } else {
                    tvJobTitle.setText("---");
                }
                if (userProfileDTO.getUserAccess() != null) {
                    tvUserType.setText(userProfileDTO.getUserAccess());
                } else {
                    tvUserType.setText("---");
                }
                // Region, area, depo and supervisor are nested objects. Both the object and its
                // name must be non-null, otherwise a placeholder is shown, so a missing object
                // never leads to a getName() call on null.
                if (userProfileDTO.getRegion() != null) {
                    if (userProfileDTO.getRegion().getName() != null) {
                        tvRegion.setText(userProfileDTO.getRegion().getName());
                    } else {
                        tvRegion.setText("---");
                    }
                } else {
                    tvRegion.setText("---");
                }
                if (userProfileDTO.getArea() != null) {
                    if (userProfileDTO.getArea().getName() != null) {
                        tvArea.setText(userProfileDTO.getArea().getName());
                    } else {
                        tvArea.setText("---");
                    }
                } else {
                    tvArea.setText("---");
                }
                if (userProfileDTO.getDepo() != null) {
                    if (userProfileDTO.getDepo().getName() != null) {
                        tvDepo.setText(userProfileDTO.getDepo().getName());
                    } else {
                        tvDepo.setText("---");
                    }
                } else {
                    tvDepo.setText("---");
                }
                // The supervisor field uses "--" in both missing cases, while the other fields use
                // "---".
                if (userProfileDTO.getSpvAqua() != null) {
                    if (userProfileDTO.getSpvAqua().getName() != null) {
                        tvSupervisorAqua.setText(userProfileDTO.getSpvAqua().getName());
                    } else {
                        tvSupervisorAqua.setText("--");
                    }
                } else {
                    tvSupervisorAqua.setText("--");
                }
            }
        }
    }
}
