/*
 * One element of DictionaryNewResponse.Faq's data list, pairing a question with its answer text.
 */
package com.jalmelor.services.services.pojo;

public class FaqDatum {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
