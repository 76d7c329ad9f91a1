/*
 * Holds one gettask reply, filled by Gson from JSON keys that match the field names. One shape
 * serves every task kind: quiz tasks use question, the four options and answer, while the video
 * task uses youtubelink. Fields absent from the reply stay null.
 */
package website.cashbag.cashbag.model;

/** Body of ApiService.taskResponse (gettask), read by Gson. */
public class TaskResponse {

    private String status;
    private String msg;
    private String taskno;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String answer;
    private String youtubelink;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getTaskno() {
        return taskno;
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

    public String getYoutubelink() {
        return youtubelink;
    }
}
