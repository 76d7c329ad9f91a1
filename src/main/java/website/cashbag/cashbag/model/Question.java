/*
 * Carries one multiple-choice question between screens. It is Serializable so an Intent extra can
 * hold it, as the tests do under the "question" key. All six values are fixed by the constructor.
 * The answer is the option number as text, for example "2" when option2 is the right one.
 */
package website.cashbag.cashbag.model;

import java.io.Serializable;

/** A quiz question with its four options and the number (1 to 4) of the right one. */
public class Question implements Serializable {

    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String answer;

    public Question(String question, String option1, String option2, String option3, String option4, String answer) {
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getAnswer() {
        return answer;
    }
}
