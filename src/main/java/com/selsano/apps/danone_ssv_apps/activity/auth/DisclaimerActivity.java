/*
 * Decides where the app starts, based on a stored disclaimer acceptance. Once the disclaimer has
 * been accepted, it opens the front screen when a session string is stored, or the login screen
 * otherwise. It also sets an empty server type to "Production" and then shows the disclaimer
 * layout. Yes saves the acceptance and opens login in a fresh task, while No just closes this
 * screen.
 */
package com.selsano.apps.danone_ssv_apps.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;

public class DisclaimerActivity extends AppCompatActivity {

    private static final String TAG = DisclaimerActivity.class.toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(DanoneSSVApp.getApplication(this).isDisclaimerReadPreferences()) {
            Intent i;
            // A non-null "SESSION" preference means a login result was saved earlier, so the login
            // screen is skipped.
            if (DanoneSSVApp.getApplication(this).getPreferences().getString("SESSION", null) != null) {
                i = new Intent(this, FrontActivity.class);
            } else {
                i = new Intent(this, LoginActivity.class);
            }
            // NEW_TASK with CLEAR_TASK removes this activity and everything under it from the back
            // stack, so Back on the next screen does not return here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

        // The login screen shows and uses the stored server type, so an empty value is replaced
        // before the user gets there.
        if(DanoneSSVApp.getApplication(this).getServerType().isEmpty()) {
            DanoneSSVApp.getApplication(this).setServerType("Production");
        }

        Log.d(TAG, "onCreate: ServerType " + DanoneSSVApp.getApplication(this).getServerType());

        setContentView(R.layout.activity_disclaimer);

        Toolbar toolbar =  findViewById(R.id.front_app_bar);

        TextView tvTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        tvTitle.setText("DISCLAIMER");

        Button btnNo = findViewById(R.id.btn_disc_no);
        Button btnYes = findViewById(R.id.btn_disc_yes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before login starts, so the next launch takes the early branch
                // at the top of onCreate.
                DanoneSSVApp.getApplication(DisclaimerActivity.this).setDisclaimerReadPreferences();
                Intent i = new Intent(DisclaimerActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }
}
