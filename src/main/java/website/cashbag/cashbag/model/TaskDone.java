package website.cashbag.cashbag.model;

/** Body of ApiService.taskDone (setseen), read by Gson. */
public class TaskDone {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
