/*
 * Binds a list of CoachingDTO items into item_coaching rows that show the coaching date, the
 * preseller name and the topic. Tapping a row opens CoachingDetailActivity, with the tapped DTO
 * passed as the "coaching" extra. The list starts empty and is replaced as a whole through
 * setData; getItemCount and onBindViewHolder always read whichever list is current.
 */
package com.selsano.apps.danone_ssv_apps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.coaching.CoachingDetailActivity;
import com.selsano.apps.danone_ssv_apps.dto.CoachingDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CoachingAdapter extends RecyclerView.Adapter<CoachingAdapter.CoachingAdapterViewHolder> {

    /**
     * Shared by all instances; renders a date as a two-digit day, a two-digit month and a
     * four-digit year joined by hyphens.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("dd-MM-yyyy");
    private List<CoachingDTO> dtoList;

    public CoachingAdapter() {
        this.dtoList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference and sends no change notification; the RecyclerView
     * redraws only after a notify call on this adapter.
     */
    public void setData(List<CoachingDTO> dtoList){
        this.dtoList = dtoList;
    }


    @Override
    public CoachingAdapter.CoachingAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coaching, parent, false);
        return new CoachingAdapter.CoachingAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoachingAdapter.CoachingAdapterViewHolder holder, int position) {
        CoachingDTO coachingDTO = dtoList.get(position);
        Date date = coachingDTO.getCoachingDate();
        String stringDate = DF.format(date);

        holder.cDate.setText(stringDate);
        holder.cPreseller.setText(coachingDTO.getPresellerName());
        // The topic is shown through its toString, so the displayed text depends on that type's
        // toString.
        holder.cTopic.setText(coachingDTO.getCoachingTopic().toString());

        holder.cPreseller.setTextColor(Color.BLUE);
        holder.cPreseller.setPaintFlags(holder.cDate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The whole row group takes the tap. The DTO is captured on each bind, so a recycled
        // holder gets a new listener that points at its current item.
        holder.cGroup.setOnClickListener(v->{
            Intent intent = new Intent(holder.context, CoachingDetailActivity.class);
            intent.putExtra("coaching", coachingDTO);
            holder.context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return dtoList.size();    }

    static class CoachingAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView cDate, cPreseller, cTopic;
        View cGroup;
        /**
         * Context of the inflated row, used by the click listener to start the detail activity.
         */
        private Context context;

        CoachingAdapterViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            this.cDate = itemView.findViewById(R.id.c_date);
            this.cPreseller = itemView.findViewById(R.id.c_preseller);
            this.cTopic = itemView.findViewById(R.id.c_topic);
            this.cGroup = itemView.findViewById(R.id.c_group);
        }

    }

}
