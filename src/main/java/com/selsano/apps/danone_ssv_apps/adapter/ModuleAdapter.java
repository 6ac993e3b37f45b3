/*
 * Lists ModuleDTO items as cards that show the module name and its description rendered from HTML.
 * Tapping a card starts ExamStartActivity and passes the module id, the exam test time, the module
 * name, the raw description and the exam description. These extras go under the public key
 * constants declared in this class.
 */
package com.selsano.apps.danone_ssv_apps.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.knowledge.ExamStartActivity;
import com.selsano.apps.danone_ssv_apps.dto.ModuleDTO;

import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleAdapterViewHolder>{

    private List<ModuleDTO> moduleDTOS;

    /**
     * Extra keys written in onBindViewHolder. Because they are public static, a receiving activity
     * can read the extras with these same constants instead of repeating the strings.
     */
    public static final String MODULE_ID = "MODULE_ID";
    public static final String TEST_TIME = "TEST_TIME";
    public static final String MODULE_NAME = "MODULE_NAME";
    public static final String MODULE_DESC = "MODULE_DESC";
    public static final String EXAM_DESC = "EXAM_DESC";

    public ModuleAdapter(List<ModuleDTO> moduleDTOS) {
        this.moduleDTOS = moduleDTOS;
    }

    @Override
    public ModuleAdapter.ModuleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_module_question, parent, false);
        return new ModuleAdapter.ModuleAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModuleAdapter.ModuleAdapterViewHolder holder, int position) {
        ModuleDTO moduleDTO = moduleDTOS.get(position);
        String moduleName = moduleDTO.getName();
        String moduleDescription = moduleDTO.getDescription();
        Long moduleId = moduleDTO.getId();
        // getExamDTO is dereferenced at bind time, so each module needs a non-null exam object
        // before its row can be shown.
        Integer time = moduleDTO.getExamDTO().getTestTime();

        // Renders the HTML description in compact mode: Html.fromHtml on API 24 and above,
        // HtmlCompat on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tvModuleDescription.setText(Html.fromHtml(moduleDescription, Html.FROM_HTML_MODE_COMPACT));
        } else{
            holder.tvModuleDescription.setText(HtmlCompat.fromHtml(moduleDescription, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
        holder.tvModuleName.setText(moduleName);
        holder.cardView.setOnClickListener(view ->{
            Intent intent = new Intent(holder.context, ExamStartActivity.class);
            intent.putExtra(MODULE_ID, moduleId);
            // moduleId and time are boxed Long and Integer values, so Java picks the Serializable
            // overload of putExtra. They are not stored as primitive long or int extras.
            intent.putExtra(TEST_TIME, time);
            intent.putExtra(MODULE_NAME, moduleName);
            // The raw HTML description is passed, not the rendered text shown in the card.
            intent.putExtra(MODULE_DESC, moduleDescription);
            // The exam description is read when the card is tapped, not at bind time.
            intent.putExtra(EXAM_DESC, moduleDTO.getExamDTO().getDescription());
            holder.context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return moduleDTOS.size();
    }

    static class ModuleAdapterViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        TextView tvModuleName;
        TextView tvModuleDescription;

        CardView cardView;

        ModuleAdapterViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            tvModuleName = itemView.findViewById(R.id.tv_module_name);
            tvModuleDescription = itemView.findViewById(R.id.tv_module_description);

            cardView = itemView.findViewById(R.id.card_module);
        }

    }

}
