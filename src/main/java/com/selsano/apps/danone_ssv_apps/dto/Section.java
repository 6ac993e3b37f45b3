/*
 * A group of exam questions inside ExamQuestionDTO, exposed through one getter.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.util.List;

public class Section {
    private List<Question> questions;

    public List<Question> getQuestions() {
        return questions;
    }
}
