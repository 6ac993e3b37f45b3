/*
 * Binds work plans to cards in a RecyclerView, each card showing the scheduled date, a supervisor
 * name and the status. onCreateViewHolder inflates a card and its holder caches the views.
 * onBindViewHolder fills them for a position, picks the card colour from the status, and sets a
 * click listener chosen by the user class stored in the application object. A tap opens the
 * supervisor or manager detail screen with the plan's id under the extra key "workingplanId".
 */
package com.selsano.apps.danone_ssv_apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.workplan.WorkingPlanManagerActivity;
import com.selsano.apps.danone_ssv_apps.activity.workplan.WorkingPlanSupervisorActivity;
import com.selsano.apps.danone_ssv_apps.dto.WorkplanDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkingListAdapter extends RecyclerView.Adapter<WorkingListAdapter.WorkingPlanAdapterViewHolder> {
    public static final String WORKING_PLAN_ID = "WORKING_PLAN_ID";
    private List<WorkplanDTO> workplanDTOS;
    /**
     * Full weekday name, two-digit day, full month name and four-digit year, in the default
     * locale; this one instance is reused for every bind.
     */
    SimpleDateFormat format = new SimpleDateFormat("EEEE, dd MMMM yyyy");
    private Activity activity;

    public WorkingListAdapter(Activity activity, List<WorkplanDTO> workplanDTOS) {
        this.workplanDTOS = workplanDTOS;
        this.activity = activity;
    }


    @NonNull
    @Override
    public WorkingPlanAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_working_plan, parent, false);
        return new WorkingPlanAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkingPlanAdapterViewHolder holder, int position) {
        WorkplanDTO dto = workplanDTOS.get(position);
        String status = dto.getWorkplanStatus();
        // The Aqua supervisor wins when present; otherwise the distributor supervisor is read, so
        // at least one of the two must be set.
        String spv = (dto.getSupervisorAqua() != null) ? dto.getSupervisorAqua().getName() : dto.getSupervisorDistributor().getName();
        // getScheduledAt is used as milliseconds since the epoch, which is what the Date
        // constructor takes.
        Date when = new Date(dto.getScheduledAt());

        holder.tvDate.setText(format.format(when));
        holder.tvSupervisor.setText(spv);
        // Underscores become spaces only for display, so In_Progress_Manager shows as In Progress
        // Manager while the switch below still matches the raw value.
        holder.tvStatus.setText(status.replace("_", " "));
        // Draft and Missing_Approval share the same grey; any other status leaves the card
        // background as it was.
        switch (status) {
            case "Draft":
                holder.cardView.setCardBackgroundColor(Color.parseColor("#d3d3d3"));
                break;
            case "In_Progress_Supervisor":
                holder.cardView.setCardBackgroundColor(Color.parseColor("#FFA000"));
                break;
            case "In_Progress_Manager":
                holder.cardView.setCardBackgroundColor(Color.parseColor("#4fc3f7"));
                break;
            case "Approved":
                holder.cardView.setCardBackgroundColor(Color.parseColor("#76ff03"));
                break;
            case "Missing_Approval":
                holder.cardView.setCardBackgroundColor(Color.parseColor("#d3d3d3"));
                break;
        }

        String userClass = DanoneSSVApp.getApplication(activity).getUserClass();
        // Matching is by substring and Supervisor is tested first, so a class naming both opens
        // the supervisor screen; a class matching neither gets no listener here.
        if (userClass.contains("Supervisor")) {
            holder.cardView.setOnClickListener(v -> {
                Intent detail = new Intent(holder.context, WorkingPlanSupervisorActivity.class);
                detail.putExtra("workingplanId", dto.getId());
                holder.context.startActivity(detail);
            });
        } else if (userClass.contains("DepoManager") || userClass.contains("AreaManager")) {
            holder.cardView.setOnClickListener(v -> {
                Intent detail = new Intent(holder.context, WorkingPlanManagerActivity.class);
                detail.putExtra("workingplanId", dto.getId());
                holder.context.startActivity(detail);
            });
        }
    }

    @Override
    public int getItemCount() {
        return workplanDTOS.size();
    }

    /**
     * Looks up the card's views once per holder and keeps the item view's context, which the click
     * listeners use to start the detail screens.
     */
    static class WorkingPlanAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvSupervisor, tvStatus;
        LinearLayout linearLayout;
        CardView cardView;
        private Context context;

        WorkingPlanAdapterViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            tvSupervisor = itemView.findViewById(R.id.tv_supervisor);
            tvDate = itemView.findViewById(R.id.tv_workplan_date);
            tvStatus = itemView.findViewById(R.id.tv_workplan_status);
            linearLayout = itemView.findViewById(R.id.ll_holder);
            cardView = itemView.findViewById(R.id.card_module);
        }
    }

}
