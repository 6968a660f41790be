/*
 * Reuses the parent questionnaire screen unchanged, supplying only a different title and five
 * different questions for the same scoring.
 */
package com.beltetix.medicaltreatment.activity;

/**
 * 腰椎自测问卷: QuestionnaireActivity with the lumbar questions.
 */
public class QuestionnaireActivity2 extends QuestionnaireActivity {

    @Override
    protected String title() {
        return "腰椎自测";
    }

    @Override
    protected String[] questions() {
        return new String[]{"1.腰部是否酸痛？", "2.久坐或久站后腰痛是否加重？", "3.腿部是否麻木或有放射痛？",
                "4.弯腰、翻身是否困难？", "5.是否经常搬重物或久坐不动？"};
    }
}
