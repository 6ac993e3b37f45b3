/*
 * Lists one row per GesitDepoActivityDTO day. Each row shows a long-form date and three labels for
 * morning briefing, evening briefing and wallboard monitoring, and each label is visible only when
 * its flag is true. Tapping a label opens GesitDepoReportDetailActivity with a type code ("mb",
 * "eb" or "wm"), the row's date and both supervisor ids from the constructor. The list and the ids
 * are fixed at construction, and the same pair of ids goes with every row.
 */
package com.selsano.apps.danone_ssv_apps.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoReportDetailActivity;
import com.selsano.apps.danone_ssv_apps.dto.GesitDepoActivityDTO;

import java.text.SimpleDateFormat;
import java.util.List;

public class GesitDepoAcitivityAdapter extends RecyclerView.Adapter<GesitDepoAcitivityAdapter.CoachingAdapterViewHolder> {

    /**
     * Uses the full weekday and full month names, written in the device's default locale that is
     * current when the class loads.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("EEEE, dd MMMM yyyy");
    private List<GesitDepoActivityDTO> dtoList;

    /**
     * Both ids are forwarded unchanged to the detail screen on every tap; they are boxed and never
     * checked here, so either may be null.
     */
    private Long spvAquaId;
    private Long spvDistId;

    public GesitDepoAcitivityAdapter(List<GesitDepoActivityDTO> dtoList, Long spvAquaId, Long spvDistId) {
        this.dtoList = dtoList;
        this.spvAquaId = spvAquaId;
        this.spvDistId = spvDistId;
    }


    @Override
    public GesitDepoAcitivityAdapter.CoachingAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gesit_depo_report_supervisor, parent, false);
        return new GesitDepoAcitivityAdapter.CoachingAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GesitDepoAcitivityAdapter.CoachingAdapterViewHolder holder, int position) {
        GesitDepoActivityDTO gesitDepoActivityDTO = dtoList.get(position);

        holder.tvDate.setText(DF.format(gesitDepoActivityDTO.getDate()));

        // Both branches set visibility because holders are recycled: a label hidden for one day
        // must be shown again when its holder is rebound to a day with the flag set. INVISIBLE,
        // unlike GONE, keeps the label's space, so the other labels stay where they are.
        if (!gesitDepoActivityDTO.getMorningBriefing()) {
            holder.tvMorningBriefing.setVisibility(View.INVISIBLE);
        } else {
            holder.tvMorningBriefing.setVisibility(View.VISIBLE);
        }

        if (!gesitDepoActivityDTO.getEveningBriefing()) {
            holder.tvEveningBriefing.setVisibility(View.INVISIBLE);
        } else {
            holder.tvEveningBriefing.setVisibility(View.VISIBLE);
        }

        if (!gesitDepoActivityDTO.getWallboardMonitoring()) {
            holder.tvWallboard.setVisibility(View.INVISIBLE);
        } else {
            holder.tvWallboard.setVisibility(View.VISIBLE);
        }

        // The three listeners differ only in their type code. They are reattached on every bind so
        // the captured DTO matches the current row. Invisible views receive no touches, so only
        // days where that activity took place can be opened.
        holder.tvMorningBriefing.setOnClickListener(v -> {
            Intent intent = new Intent(holder.context, GesitDepoReportDetailActivity.class);
            intent.putExtra("type", "mb");
            intent.putExtra("date", gesitDepoActivityDTO.getDate());
            intent.putExtra("spvAquaId", spvAquaId);
            intent.putExtra("spvDistId", spvDistId);
            holder.context.startActivity(intent);
        });

        holder.tvEveningBriefing.setOnClickListener(v -> {
            Intent intent = new Intent(holder.context, GesitDepoReportDetailActivity.class);
            intent.putExtra("type", "eb");
            intent.putExtra("date", gesitDepoActivityDTO.getDate());
            intent.putExtra("spvAquaId", spvAquaId);
            intent.putExtra("spvDistId", spvDistId);
            holder.context.startActivity(intent);
        });

        holder.tvWallboard.setOnClickListener(v -> {
            Intent intent = new Intent(holder.context, GesitDepoReportDetailActivity.class);
            intent.putExtra("type", "wm");
            intent.putExtra("date", gesitDepoActivityDTO.getDate());
            intent.putExtra("spvAquaId", spvAquaId);
            intent.putExtra("spvDistId", spvDistId);
            holder.context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return dtoList.size();
    }

    static class CoachingAdapterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Context of the row, used to launch the detail activity.
         */
        private Context context;

        TextView tvDate, tvMorningBriefing, tvEveningBriefing, tvWallboard;

        CoachingAdapterViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            tvDate = itemView.findViewById(R.id.tv_date);
            tvMorningBriefing = itemView.findViewById(R.id.tv_morning_briefing);
            tvEveningBriefing = itemView.findViewById(R.id.tv_evening_briefing);
            tvWallboard = itemView.findViewById(R.id.tv_wallboard_monitoring);
        }

    }
}
