/*
 * Shows one summary row per GesitRepotDTO, with a supervisor name and the totals for morning
 * briefings, evening briefings and wallboard monitorings. Tapping the row holder opens
 * GesitDepoReportActivitiesActivity with one supervisor id and the period's start and end as epoch
 * milliseconds. The same test on spvDistId decides both the name shown and the id sent.
 */
package com.selsano.apps.danone_ssv_apps.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.gesitdepo.GesitDepoReportActivitiesActivity;
import com.selsano.apps.danone_ssv_apps.dto.GesitRepotDTO;

import java.text.SimpleDateFormat;
import java.util.List;

public class GesitDepoReportAdapter extends RecyclerView.Adapter<GesitDepoReportAdapter.CoachingAdapterViewHolder> {

    private static final SimpleDateFormat DF = new SimpleDateFormat("dd-MM-yyyy");
    private List<GesitRepotDTO> dtoList;

    public GesitDepoReportAdapter(List<GesitRepotDTO> dtoList) {
        this.dtoList = dtoList;
    }

    @Override
    public GesitDepoReportAdapter.CoachingAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gesit_depo_report, parent, false);
        return new GesitDepoReportAdapter.CoachingAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GesitDepoReportAdapter.CoachingAdapterViewHolder holder, int position) {
        GesitRepotDTO gesitRepotDTO = dtoList.get(position);

        // A positive distributor supervisor id selects the distributor name; zero or a negative
        // value falls back to the aqua name. For example, spvDistId 0 with spvAquaId 7 shows the
        // aqua supervisor's name.
        if (gesitRepotDTO.getSpvDistId() > 0L) {
            holder.tvSupervisor.setText(gesitRepotDTO.getSpvDistName());
        } else {
            holder.tvSupervisor.setText(gesitRepotDTO.getSpvAquaName());
        }

        // Debug log of the wallboard total for each row bound.
        Log.d("Adapter", "onBindViewHolder: "+gesitRepotDTO.getTotalWallBoardMonitoring());
        // Totals are shown as plain decimal integers; Integer.toString(12) gives "12".
        holder.tvMorningBriefing.setText(Integer.toString(gesitRepotDTO.getTotalMorningBriefing()));
        holder.tvEveningBriefing.setText(Integer.toString(gesitRepotDTO.getTotalEveningBriefing()));
        holder.tvWallboard.setText(Integer.toString(gesitRepotDTO.getTotalWallBoardMonitoring()));

        holder.llHolder.setOnClickListener(v -> {
            Intent intent = new Intent(holder.context, GesitDepoReportActivitiesActivity.class);
            // Mirrors the name choice above: only one of the "spvDistId" or "spvAquaId" extras is
            // put, and it matches the supervisor named in the row.
            if (gesitRepotDTO.getSpvDistId() > 0L) {
                intent.putExtra("spvDistId", gesitRepotDTO.getSpvDistId());
            } else {
                intent.putExtra("spvAquaId", gesitRepotDTO.getSpvAquaId());
            }
            // Both dates are sent as long millisecond values from getTime, not as Date objects.
            intent.putExtra("startDate", gesitRepotDTO.getStartDate().getTime());
            intent.putExtra("endDate", gesitRepotDTO.getEndDate().getTime());
            holder.context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return dtoList.size();
    }

    static class CoachingAdapterViewHolder extends RecyclerView.ViewHolder {
        private Context context;

        TextView tvSupervisor, tvMorningBriefing, tvEveningBriefing, tvWallboard;

        /**
         * Row container that takes the tap and starts the activities screen.
         */
        LinearLayout llHolder;

        CoachingAdapterViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            tvSupervisor = itemView.findViewById(R.id.tv_supervisor);
            tvMorningBriefing = itemView.findViewById(R.id.tv_morning_briefing);
            tvEveningBriefing = itemView.findViewById(R.id.tv_evening_briefing);
            tvWallboard = itemView.findViewById(R.id.tv_wallboard_monitoring);

            llHolder = itemView.findViewById(R.id.ll_holder);
        }

    }
}
