/*
 * Lists coaching records for one preseller within a date range. onCreate reads the startDate and
 * endDate Date extras and the presellerId extra, then attaches an empty CoachingAdapter to the
 * RecyclerView. It then starts GetCoachingListTask once. That task builds a query string and
 * fetches the body in the background. Back on the UI thread it parses the body as a list of
 * CoachingDTO and hands the list to the adapter, or shows an error toast when the body parses to
 * null.
 */
package com.selsano.apps.danone_ssv_apps.activity.coaching;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.adapter.CoachingAdapter;
import com.selsano.apps.danone_ssv_apps.dto.CoachingDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CoachingListActivity extends AppCompatActivity {
    private final String TAG = CoachingListActivity.class.getSimpleName();
    /**
     * Dates go into the query as year, month and day digits with no separators.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("yyyyMMdd");
    private CoachingAdapter adapter;
    private RestUtil restUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching_list);

        Toolbar myToolbar = findViewById(R.id.clist_app_bar);
        TextView appTitle = findViewById(R.id.app_title);
        setSupportActionBar(myToolbar);
        appTitle.setText(R.string.coaching);

        restUtil = new RestUtil(this);

        final Date startDate = (Date) getIntent().getSerializableExtra("startDate");
        final Date endDate = (Date) getIntent().getSerializableExtra("endDate");
        // getLongExtra returns 0 when the extra is absent, so such a list is requested with
        // presellerId=0.
        final Long presellerId = getIntent().getLongExtra("presellerId", 0);

        RecyclerView rvCoaching = findViewById(R.id.rv_coachings);
        rvCoaching.setHasFixedSize(true);
        rvCoaching.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CoachingAdapter();
        rvCoaching.setAdapter(adapter);

        // The fetch runs in onCreate only, so the list is loaded when the activity is created and
        // is not refreshed on resume.
        new GetCoachingListTask(startDate, endDate, presellerId).execute();
    }

    public class GetCoachingListTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        private Date startDate;
        private Date endDate;
        private Long presellerId;

        private GetCoachingListTask(Date startDate, Date endDate, Long presellerId) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.presellerId = presellerId;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = ProgressDialog.show(CoachingListActivity.this,
                        "Get Data From Server", "Please wait..",
                        false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(final Void... params) {
            // Both dates must be non-null, since DF.format needs a Date. For presellerId 42 the
            // string ends "&presellerId=42". No value is URL-encoded, which is fine because date
            // digits and a long need no escaping.
            String paramString = "startDate=" + DF.format(startDate) + "&endDate=" + DF.format(endDate) + "&presellerId=" + presellerId;

            Log.d(TAG,"params: " + paramString);
            CoachingListActivity activity = CoachingListActivity.this;

            try {
                // The server body is returned directly. Either caught exception falls through to
                // null, which onPostExecute reports as a failure, as it does a failed request's "".
                return Util.getDataAsString(restUtil.getCoachings(paramString),activity);
            }catch (IllegalAccessException e){
                Util.handleIllegalAccess(activity);
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute json: " + json);
            // An empty JSON array parses to an empty list, not null, so the adapter shows no rows
            // and no error toast appears.
            List<CoachingDTO> coachingList = Util.getGson().fromJson(json, new TypeToken<ArrayList<CoachingDTO>>() {
            }.getType());
            if (coachingList == null) {
                Toast.makeText(CoachingListActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            // The adapter gets the whole parsed list, and a full data-set change redraws every
            // row.
            adapter.setData(coachingList);
            adapter.notifyDataSetChanged();
        }
    }
}
