/*
 * Shows one report entry for a supervisor and a date, picking one of three report kinds from the
 * launching intent's "type" extra. onCreate reads the intent extras, builds a query string from
 * the date and one supervisor id, picks the matching RestUtil URL and header label, then starts
 * GetDataReport. That task fetches the JSON off the main thread and, back on the UI thread,
 * reveals the matching section, parses the JSON into that kind's DTO and fills the shared header
 * views, the section's fields and up to three photos. The fields activityType, url, restUtil and
 * context are set in onCreate before the task starts and are only read by the task.
 */
package com.selsano.apps.danone_ssv_apps.activity.gesitdepo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ceylonlabs.imageviewpopup.ImagePopup;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.EveningBriefingDTO;
import com.selsano.apps.danone_ssv_apps.dto.MorningBriefingDetailDTO;
import com.selsano.apps.danone_ssv_apps.dto.WallboardMonitoringDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GesitDepoReportDetailActivity extends AppCompatActivity {
    public static final String TAG = GesitDepoReportDetailActivity.class.getSimpleName();

    /**
     * DF builds the activityDate query value as year-month-day; PDF formats the shown date with
     * the day name and full month name in the device's default locale.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat PDF = new SimpleDateFormat("EEE, dd MMMM yyyy");
    /**
     * Start and finish times are shown on a 24-hour clock in the device's default time zone.
     */
    private static final SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm");

    private static final DecimalFormat NF = new DecimalFormat("#,###.##");

    /**
     * Holds the intent's "type" extra; "mb" and "eb" select their own URL, label and section, and
     * onCreate sends every other value to the wallboard URL.
     */
    private String activityType;
    /**
     * Built from the "date" extra in epoch milliseconds; it feeds both the header date and the
     * query string.
     */
    private Date mDate;

    private TextView tvSupervisor, tvDepo, tvArea, tvRegion;
    private TextView tvDate;
    private TextView tvType;
    private TextView tvAddress, tvDistributor;

    private Context context;

    //evening briefing
    private TextView tvJumlahPssEb;
    private TextView tvJamMulaiEb;
    private TextView tvJamSelesaiEb;
    private TextView tvCommentEB;
    private LinearLayout llEveningBriefing;
    private TextView tvApakahBriefingPagiIni;

    //morning briefing
    private LinearLayout llMorningBriefing;
    private TextView tvJamMulaiMb;
    private TextView tvJumlahPssMb;
    private TextView tvJamSelesaiMb;
    private TextView tvCommentMb;


    private LinearLayout llWallboarMonitoring;
    private ImageView photo1, photo2, photo3;
    private TextView tvCommentWm;
    private RestUtil restUtil;

    /**
     * Supervisor ids from the intent, 0 when absent; only one of the two goes into the query.
     */
    private long spvAquaId;
    private long spvDistId;

    /**
     * Query string and full request URL, built once in onCreate and read by GetDataReport on its
     * background thread.
     */
    private String url;
    private String params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesit_depo_report_detail);

        TextView tvTitle = findViewById(R.id.app_title);
        tvTitle.setText(R.string.gesit_depo_report);

        tvSupervisor = findViewById(R.id.tv_supervisor);
        tvDepo = findViewById(R.id.tv_depo);
        tvArea = findViewById(R.id.tv_area);
        tvRegion = findViewById(R.id.tv_region);
        tvDate = findViewById(R.id.tv_date);
        tvType = findViewById(R.id.tv_activity_type);
        tvAddress = findViewById(R.id.tv_address);
        tvDistributor = findViewById(R.id.tv_distributor);

        context = this;

        //evening briefing
        tvJumlahPssEb = findViewById(R.id.tv_jumlah_pss_eb);
        tvJamMulaiEb = findViewById(R.id.tv_jam_mulai_eb);
        tvJamSelesaiEb = findViewById(R.id.tv_jam_selesai_eb);
        tvCommentEB = findViewById(R.id.tv_comment_eb);
        tvApakahBriefingPagiIni = findViewById(R.id.tv_apakah_briefing_pagi_ini);

        //morning briefing
        tvJumlahPssMb = findViewById(R.id.tv_jumlah_pss_mb);
        tvJamSelesaiMb = findViewById(R.id.tv_jam_selesai_mb);
        tvJamMulaiMb = findViewById(R.id.tv_jam_mulai_mb);
        tvCommentMb = findViewById(R.id.tv_comment_mb);

        tvCommentWm = findViewById(R.id.tv_comment_wm);

        llMorningBriefing = findViewById(R.id.ll_holder_morning_briefing);
        llEveningBriefing = findViewById(R.id.ll_holder_evening_briefing);
        llWallboarMonitoring = findViewById(R.id.ll_holder_wm);

        // All three sections and all three photos start hidden; onPostExecute reveals only the
        // section of the loaded type and only the photos that have a path, so empty sections and
        // blank image slots never show.
        llMorningBriefing.setVisibility(View.GONE);
        llEveningBriefing.setVisibility(View.GONE);
        llWallboarMonitoring.setVisibility(View.GONE);

        photo1 = findViewById(R.id.em_photo_1);
        photo2 = findViewById(R.id.em_photo_2);
        photo3 = findViewById(R.id.em_photo_3);

        photo1.setVisibility(View.GONE);
        photo2.setVisibility(View.GONE);
        photo3.setVisibility(View.GONE);

        // Kept as a field because onPostExecute also needs its server link to build photo URLs.
        restUtil = new RestUtil(this);

        //get from intent
        Bundle bundle = getIntent().getExtras();
        // The screen expects extras for "type" and "date"; getLong returns its default when a key
        // is missing, so a missing date gives time zero and missing ids give 0.
        if (bundle != null) {
            activityType = bundle.getString("type");
            mDate = new Date(bundle.getLong("date"));

            spvAquaId = bundle.getLong("spvAquaId", 0);
            spvDistId = bundle.getLong("spvDistId", 0);
        }

        Log.d(TAG, "onCreate: spvAquaId " + spvAquaId);
        Log.d(TAG, "onCreate: spvDistId " + spvDistId);

        // Shows the requested date at once; the mb and eb branches later replace it with the
        // record's own creation time, while the wallboard branch keeps it.
        tvDate.setText(PDF.format(mDate));

        // The Aqua id wins whenever it is positive, otherwise the distributor id is sent even if
        // it is 0. For example spvAquaId 7 gives "activityDate=<yyyy-MM-dd>&spvAquaId=7", and
        // spvAquaId 0 with spvDistId 12 gives "activityDate=<yyyy-MM-dd>&spvDistId=12".
        params = "activityDate=" + DF.format(mDate);
        if (spvAquaId > 0) {
            params += "&spvAquaId=" + spvAquaId;
        } else {
            params += "&spvDistId=" + spvDistId;
        }

        // Each branch sets both the label text and a left-side icon on the type view, then asks
        // RestUtil for the endpoint of that report kind with the same query string.
        if (activityType.equals("mb")) {
            tvType.setText(R.string.morning_briefing);
            tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_morning_briefing, 0, 0, 0);
            url = restUtil.gesitDepoReportMorningBriefing(params);
        } else if (activityType.equals("eb")) {
            tvType.setText(R.string.evening_briefing);
            tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_evening, 0, 0, 0);
            url = restUtil.gesitDepoReportEveningBriefing(params);
        } else {
            tvType.setText(R.string.wallboard_monitoring);
            tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wallboard, 0, 0, 0);
            url = restUtil.gesitDepoReportWallboardMonitoring(params);
        }

        Log.d(TAG, "onCreate: url " + url);


        // Must run last: the task reads url and activityType, which are only ready after the
        // branches above.
        new GetDataReport().execute();
    }

    /**
     * Loads one report: shows a progress dialog, downloads the JSON in the background, then on the
     * UI thread fills the views for the kind held in activityType.
     */
    private class GetDataReport extends AsyncTask<Void, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                // The arguments give a title, a message, a non-indeterminate flag and cancelable
                // true, so the user can dismiss the dialog with back; that closes only the dialog,
                // not the download.
                pDialog = ProgressDialog.show(GesitDepoReportDetailActivity.this, "Loading Report Data", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground: URL " + url);
            // If the fetch fails, this "[]" fallback is returned. Gson cannot read an array into a
            // single report DTO, so fromJson throws and the catch at the end stops the update and
            // tells the user. The section made visible just before stays empty.
            String json = "[]";
            try {
                // Runs on the background thread; RestUtil built the URL earlier, and Util does the
                // request with this activity as its context.
                json = Util.getDataAsString(url, GesitDepoReportDetailActivity.this);
            } catch (IllegalAccessException e) {
                // Util decides how to react to an access error; json keeps its fallback value
                // either way.
                Util.handleIllegalAccess(GesitDepoReportDetailActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // A screen rotated or left while loading is gone, and so is its dialog.
            if (isFinishing() || isDestroyed()) return;
            // Closed before parsing, so the dialog goes away even when the parse below fails.
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute json: " + json);
            try {
                // Only the branch for the current activityType runs, and it makes only its own
                // section visible before parsing the JSON into that kind's DTO.
                if (activityType.equals("mb")) {
                    llMorningBriefing.setVisibility(View.VISIBLE);

                    MorningBriefingDetailDTO detail = Util.getGson().fromJson(json, MorningBriefingDetailDTO.class);
                    tvAddress.setText(detail.getAddress());
                    // The record's createdTime, in epoch milliseconds, replaces the date taken
                    // from the intent.
                    tvDate.setText(PDF.format(new Date(detail.getCreatedTime())));
                    tvJumlahPssMb.setText(detail.getTotalPreseller().toString());
                    // Start and finish are epoch milliseconds turned into hour and minute only.
                    tvJamMulaiMb.setText(TimeFormat.format(new Date(detail.getStartDateTime())));
                    tvJamSelesaiMb.setText(TimeFormat.format(new Date(detail.getFinishDateTime())));
                    tvCommentMb.setText(detail.getNotes());

                    // byAqua chooses which supervisor the header reads from; both paths walk
                    // supervisor, depo, area and then region or distributor to fill the same five
                    // views. A null anywhere along that chain throws and lands in the catch below.
                    if (detail.getByAqua()) {
                        tvSupervisor.setText(detail.getSupervisorAqua().getName());
                        tvDepo.setText(detail.getSupervisorAqua().getDepo().getName());
                        tvArea.setText(detail.getSupervisorAqua().getDepo().getArea().getName());
                        tvRegion.setText(detail.getSupervisorAqua().getDepo().getArea().getRegion().getName());
                        tvDistributor.setText(detail.getSupervisorAqua().getDepo().getArea().getDistributor().getName());
                    } else {
                        tvSupervisor.setText(detail.getSupervisorDistributor().getName());
                        tvDepo.setText(detail.getSupervisorDistributor().getDepo().getName());
                        tvArea.setText(detail.getSupervisorDistributor().getDepo().getArea().getName());
                        tvRegion.setText(detail.getSupervisorDistributor().getDepo().getArea().getRegion().getName());
                        tvDistributor.setText(detail.getSupervisorDistributor().getDepo().getArea().getDistributor().getName());
                    }

                    // A photo is shown only when its path is non-empty; this also keeps
                    // substring(1) from running on an empty string.
                    if (!detail.getPathPhoto1().isEmpty()) {
                        Log.d(TAG, "onPostExecute: load photo1");
                        photo1.setVisibility(View.VISIBLE);
                        // The path's first character is dropped before it is joined to the server
                        // link, so a path "/p/1.jpg" is appended as "p/1.jpg".
                        String photoUrl = restUtil.getServerLink() + detail.getPathPhoto1().substring(1);
                        Picasso.get().load(photoUrl).into(photo1);

                        // Each shown photo gets its own popup, preloaded with the same URL that
                        // Picasso puts in the thumbnail; tapping the thumbnail opens it.
                        ImagePopup imagePopup = new ImagePopup(context);
                        imagePopup.initiatePopupWithPicasso(photoUrl);
                        photo1.setOnClickListener(v -> imagePopup.viewPopup());
                    }
                    // Same steps as photo 1 for the second slot.
                    if (!detail.getPathPhoto2().isEmpty()) {
                        photo2.setVisibility(View.VISIBLE);
                        String photoUrl = restUtil.getServerLink() + detail.getPathPhoto2().substring(1);
                        Picasso.get().load(photoUrl).into(photo2);

                        ImagePopup imagePopup = new ImagePopup(context);
                        imagePopup.initiatePopupWithPicasso(photoUrl);
                        photo2.setOnClickListener(v -> imagePopup.viewPopup());
                    }
                    // Same steps as photo 1 for the third slot.
                    if (!detail.getPathPhoto3().isEmpty()) {
                        photo3.setVisibility(View.VISIBLE);
                        String photoUrl = restUtil.getServerLink() + detail.getPathPhoto3().substring(1);
                        Picasso.get().load(photoUrl).into(photo3);

                        ImagePopup imagePopup = new ImagePopup(context);
                        imagePopup.initiatePopupWithPicasso(photoUrl);
                        photo3.setOnClickListener(v -> imagePopup.viewPopup());
                    }

                } else if (activityType.equals("eb")) {
                    llEveningBriefing.setVisibility(View.VISIBLE);
                    // Fills the evening section with the same header, time and photo steps as the
                    // morning branch, plus one extra yes/no field.
                    EveningBriefingDTO detail = Util.getGson().fromJson(json, EveningBriefingDTO.class);

                    tvAddress.setText(detail.getAddress());
                    tvDate.setText(PDF.format(new Date(detail.getCreatedTime())));
                    tvJumlahPssEb.setText(detail.getTotalPreseller().toString());
                    tvJamMulaiEb.setText(TimeFormat.format(new Date(detail.getStartDateTime())));
                    tvJamSelesaiEb.setText(TimeFormat.format(new Date(detail.getFinishDateTime())));
                    tvCommentEB.setText(detail.getNotes());
                    // doMorningBriefing is shown as "Ya" when true and "Tidak" otherwise.
                    tvApakahBriefingPagiIni.setText(detail.getDoMorningBriefing() ? "Ya" : "Tidak");

                    if (detail.getByAqua()) {
                        tvSupervisor.setText(detail.getSupervisorAqua().getName());
                        tvDepo.setText(detail.getSupervisorAqua().getDepo().getName());
                        tvArea.setText(detail.getSupervisorAqua().getDepo().getArea().getName());
                        tvRegion.setText(detail.getSupervisorAqua().getDepo().getArea().getRegion().getName());
                        tvDistributor.setText(detail.getSupervisorAqua().getDepo().getArea().getDistributor().getName());
                    } else {
                        tvSupervisor.setText(detail.getSupervisorDistributor().getName());
                        tvDepo.setText(detail.getSupervisorDistributor().getDepo().getName());
                        tvArea.setText(detail.getSupervisorDistributor().getDepo().getArea().getName());
                        tvRegion.setText(detail.getSupervisorDistributor().getDepo().getArea().getRegion().getName());
                        tvDistributor.setText(detail.getSupervisorDistributor().getDepo().getArea().getDistributor().getName());
                    }

                    if (!detail.getPathPhoto1().isEmpty()) {
                        Log.d(TAG, "onPostExecute: load photo1");
                        photo1.setVisibility(View.VISIBLE);
                        String photoUrl = restUtil.getServerLink() + detail.getPathPhoto1().substring(1);
                        Picasso.get().load(photoUrl).into(photo1);

                        ImagePopup imagePopup = new ImagePopup(context);
                        imagePopup.initiatePopupWithPicasso(photoUrl);
                        photo1.setOnClickListener(v -> imagePopup.viewPopup());
                    }
                    if (!detail.getPathPhoto2().isEmpty()) {
                        photo2.setVisibility(View.VISIBLE);
                        String photoUrl = restUtil.getServerLink() + detail.getPathPhoto2().substring(1);
                        Picasso.get().load(photoUrl).into(photo2);

                        ImagePopup imagePopup = new ImagePopup(context);
                        imagePopup.initiatePopupWithPicasso(photoUrl);
                        photo2.setOnClickListener(v -> imagePopup.viewPopup());
                    }
                    if (!detail.getPathPhoto3().isEmpty()) {
                        photo3.setVisibility(View.VISIBLE);
                        String photoUrl = restUtil.getServerLink() + detail.getPathPhoto3().substring(1);
                        Picasso.get().load(photoUrl).into(photo3);

                        ImagePopup imagePopup = new ImagePopup(context);
                        imagePopup.initiatePopupWithPicasso(photoUrl);
                        photo3.setOnClickListener(v -> imagePopup.viewPopup());
                    }
                } else if (activityType.equals("wm")) {
                    llWallboarMonitoring.setVisibility(View.VISIBLE);
                    WallboardMonitoringDTO detail = Util.getGson().fromJson(json, WallboardMonitoringDTO.class);

                    // The notes go to the wallboard section's own comment view, not to the
                    // briefing comment views.
                    tvCommentWm.setText(detail.getNotes());
                    tvAddress.setText(detail.getAddress());
                    if (detail.getByAqua()) {
                        tvSupervisor.setText(detail.getSupervisorAqua().getName());
                        tvDepo.setText(detail.getSupervisorAqua().getDepo().getName());
                        tvArea.setText(detail.getSupervisorAqua().getDepo().getArea().getName());
                        tvRegion.setText(detail.getSupervisorAqua().getDepo().getArea().getRegion().getName());
                        tvDistributor.setText(detail.getSupervisorAqua().getDepo().getArea().getDistributor().getName());
                    } else {
                        tvSupervisor.setText(detail.getSupervisorDistributor().getName());
                        tvDepo.setText(detail.getSupervisorDistributor().getDepo().getName());
                        tvArea.setText(detail.getSupervisorDistributor().getDepo().getArea().getName());
                        tvRegion.setText(detail.getSupervisorDistributor().getDepo().getArea().getRegion().getName());
                        tvDistributor.setText(detail.getSupervisorDistributor().getDepo().getArea().getDistributor().getName());
                    }

                    // Same photo steps as the briefing branches: empty paths stay hidden, others
                    // get a thumbnail and a popup.
                    if (!detail.getPathPhoto1().isEmpty()) {
                        Log.d(TAG, "onPostExecute: load photo1");
                        photo1.setVisibility(View.VISIBLE);
                        String photoUrl = restUtil.getServerLink() + detail.getPathPhoto1().substring(1);
                        Picasso.get().load(photoUrl).into(photo1);

                        ImagePopup imagePopup = new ImagePopup(context);
                        imagePopup.initiatePopupWithPicasso(photoUrl);
                        photo1.setOnClickListener(v -> imagePopup.viewPopup());
                    }
                    if (!detail.getPathPhoto2().isEmpty()) {
                        photo2.setVisibility(View.VISIBLE);
                        String photoUrl = restUtil.getServerLink() + detail.getPathPhoto2().substring(1);
                        Picasso.get().load(photoUrl).into(photo2);

                        ImagePopup imagePopup = new ImagePopup(context);
                        imagePopup.initiatePopupWithPicasso(photoUrl);
                        photo2.setOnClickListener(v -> imagePopup.viewPopup());
                    }
                    if (!detail.getPathPhoto3().isEmpty()) {
                        photo3.setVisibility(View.VISIBLE);
                        String photoUrl = restUtil.getServerLink() + detail.getPathPhoto3().substring(1);
                        Picasso.get().load(photoUrl).into(photo3);

                        ImagePopup imagePopup = new ImagePopup(context);
                        imagePopup.initiatePopupWithPicasso(photoUrl);
                        photo3.setOnClickListener(v -> imagePopup.viewPopup());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GesitDepoReportDetailActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
