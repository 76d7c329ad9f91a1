/*
 * Holds the login reply, which Gson fills by matching JSON keys to these field names, so renaming
 * a field changes which key is read. Every value, counts and amounts included, is kept as a String
 * and exposed read-only, with no setters. A key missing from the reply leaves its field null.
 */
package website.cashbag.cashbag.model;

/** Body of ApiService.loginResponse (login), read by Gson. */
public class LoginResponse {

    private String status;
    private String msg;
    private String id;
    private String name;
    private String userid;
    private String alltotal;
    private String totalamt;
    private String finalamt;
    private String todayaddview;
    private String yesterdayaddview;
    private String adviewstatus;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserid() {
        return userid;
    }

    public String getAlltotal() {
        return alltotal;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public String getFinalamt() {
        return finalamt;
    }

    public String getTodayaddview() {
        return todayaddview;
    }

    public String getYesterdayaddview() {
        return yesterdayaddview;
    }

    public String getAdviewstatus() {
        return adviewstatus;
    }
}
