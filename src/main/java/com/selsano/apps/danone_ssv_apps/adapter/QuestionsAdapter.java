/*
 * Shows each question as a row holding its number, its title and one radio button per option, and
 * writes the user's pick back into the question object. getView inflates a row once and reuses it
 * through a ViewHolder kept in the row's tag. It then rebuilds the radio group from the question's
 * options, re-checks the stored pick, and only after that attaches a listener that finds its
 * question through the group's tag. Because the pick lives in the list data rather than in the
 * views, it survives row recycling.
 */
package com.selsano.apps.danone_ssv_apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.QuestionDTO;
import com.selsano.apps.danone_ssv_apps.dto.QuestionOptionDTO;

import java.util.List;

public class QuestionsAdapter extends ArrayAdapter<QuestionDTO> {

    private static final String TAG = "Question Adapter";

    public QuestionsAdapter(Context context, List<QuestionDTO> listData) {
        super(context, R.layout.item_question, listData);
    }

    /**
     * Caches a row's three child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView question_number;
        TextView question_name;
        RadioGroup rg_question;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionDTO data = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_question, parent, false);
            viewHolder.question_number = convertView.findViewById(R.id.tv_number_question);
            viewHolder.question_name = convertView.findViewById(R.id.tv_question);
            viewHolder.rg_question = convertView.findViewById(R.id.rg_options);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.question_number.setText(data.getNr().toString());
        viewHolder.question_name.setText(data.getTitle());
        // A recycled row still holds the previous question's buttons, checked state and listener.
        // The listener goes first, so neither the reset nor the restored check below reaches the
        // previous question; then both are reset before the new options are added.
        viewHolder.rg_question.setOnCheckedChangeListener(null);
        viewHolder.rg_question.clearCheck();
        viewHolder.rg_question.removeAllViews();

        List<QuestionOptionDTO> options = data.getQuestionOptionDTOs();

        RadioButton[] buttons = new RadioButton[options.size()];
        for (int i = 0; i < options.size(); i++) {
            buttons[i] = new RadioButton(getContext());
            // Each button's view id is its option's id cast to int, so option ids must be distinct
            // within a question and fit in an int; the check lookup and the listener both rely on
            // this.
            buttons[i].setId(options.get(i).getId().intValue());
            // An option with point 3 and text Yes reads as "3 - Yes".
            buttons[i].setText(options.get(i).getPoint() + " - " + options.get(i).getText());
            viewHolder.rg_question.addView(buttons[i]);
        }

        // The question's id holds the id of the chosen option
        if (data.getId() != 0) {
            RadioButton check = viewHolder.rg_question.findViewById(data.getId().intValue());
            if (check != null) {
                check.setChecked(true);
            }
        }

        viewHolder.rg_question.setTag(data);
        viewHolder.rg_question.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            QuestionDTO question = (QuestionDTO) radioGroup.getTag();
            // Stores the chosen button id, which is the option id, in the question's id.
            question.setId((long) checkedId);
            RadioButton radio = radioGroup.findViewById(checkedId);
        });
        return convertView;
    }


}
