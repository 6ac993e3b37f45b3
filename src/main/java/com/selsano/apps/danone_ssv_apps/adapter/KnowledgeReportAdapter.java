/*
 * Renders one row per KnowledgeResultDTO, showing the preseller name, both supervisors, the depot,
 * the score figures, the average time and the module. Rows have no click handling. The list passed
 * to the constructor is read directly for both the item count and binding.
 */
package com.selsano.apps.danone_ssv_apps.adapter;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.KnowledgeResultDTO;

import java.util.List;
import java.util.Locale;

public class KnowledgeReportAdapter extends RecyclerView.Adapter<KnowledgeReportAdapter.KnowledgeReportAdapterViewHolder> {

    private List<KnowledgeResultDTO> knowledgeResultDTOS;

    public KnowledgeReportAdapter(List<KnowledgeResultDTO> knowledgeResultDTOS) {
        this.knowledgeResultDTOS = knowledgeResultDTOS;
    }

    @Override
    public KnowledgeReportAdapter.KnowledgeReportAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_knowledge, parent, false);
        return new KnowledgeReportAdapter.KnowledgeReportAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KnowledgeReportAdapter.KnowledgeReportAdapterViewHolder holder, int position) {
        KnowledgeResultDTO dto = knowledgeResultDTOS.get(position);

        holder.tvName.setText(dto.getName());
        holder.tvSpvDisti.setText(dto.getSpvDistributor());
        holder.tvSpvAqua.setText(dto.getSpvAqua());
        holder.tvDepo.setText(dto.getDepo());
        // Locale.US fixes a period as the decimal mark with two places, so a score of 87.5 shows
        // as "87.50" on any device; a locale that uses a decimal comma would give "87,50".
        holder.tvTotalScore.setText(String.format(Locale.US, "%.2f", dto.getTotalScore()));
        // %d prints each count as a plain integer, for example 3 as "3", in ASCII digits because
        // the locale is Locale.US.
        holder.tvIncorrectAnswer.setText(String.format(Locale.US, "%d", dto.getIncorrectAnswer()));
        holder.tvCorrectAnswer.setText(String.format(Locale.US, "%d", dto.getCorrectAnswer()));
        // The average time is shown exactly as the DTO's string, with no formatting here.
        holder.tvAverage.setText(dto.getTimeAveragePss());

        // The module text is HTML. On API 24 and above the platform Html.fromHtml is used in
        // compact mode; below that the AndroidX HtmlCompat equivalent with the same mode is used.
        // Either way the view gets styled text rather than raw tags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tvModule.setText(Html.fromHtml(dto.getModul(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.tvModule.setText(HtmlCompat.fromHtml(dto.getModul(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
    }

    @Override
    public int getItemCount() {
        return knowledgeResultDTOS.size();
    }

    /**
     * Caches the nine row views once, so binding needs no findViewById calls.
     */
    static class KnowledgeReportAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvSpvDisti;
        TextView tvSpvAqua;
        TextView tvDepo;
        TextView tvTotalScore;
        TextView tvCorrectAnswer;
        TextView tvIncorrectAnswer;
        TextView tvAverage;
        TextView tvModule;

        KnowledgeReportAdapterViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_nama_preseller);
            tvSpvDisti = itemView.findViewById(R.id.tv_supervisor);
            tvSpvAqua = itemView.findViewById(R.id.tv_supervisor_aqua);
            tvDepo = itemView.findViewById(R.id.tv_depo);
            tvTotalScore = itemView.findViewById(R.id.tv_total_score);
            tvCorrectAnswer = itemView.findViewById(R.id.tv_correct_answer);
            tvIncorrectAnswer = itemView.findViewById(R.id.tv_incorrect_answer);
            tvAverage = itemView.findViewById(R.id.tv_average_time);
            tvModule = itemView.findViewById(R.id.tv_module);

        }
    }
}
