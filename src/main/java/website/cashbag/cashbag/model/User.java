/*
 * Holds one user's record as nine String fields, filled all at once through the constructor or one
 * at a time through setters, and read back through matching getters. Nothing is checked or
 * converted, so amounts, view counts and the status stay as whatever text the caller supplied, and
 * null is stored as given.
 */
package website.cashbag.cashbag.model;

import java.io.Serializable;

/**
 * Serializable lets the object be written out whole; every field is a String, which serializes
 * itself, so any field added later must be serializable too.
 */
public class User implements Serializable {

    private String id;
    private String name;
    private String userid;
    /**
     * Totals and view counts are kept as text, so a caller has to parse them before doing any
     * arithmetic.
     */
    private String alltotal;
    private String totalamt;
    private String finalamt;
    private String todayaddview;
    private String yesterdayaddview;
    private String adviewstatus;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAlltotal(String alltotal) {
        this.alltotal = alltotal;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setFinalamt(String finalamt) {
        this.finalamt = finalamt;
    }

    public void setTodayaddview(String todayaddview) {
        this.todayaddview = todayaddview;
    }

    public void setYesterdayaddview(String yesterdayaddview) {
        this.yesterdayaddview = yesterdayaddview;
    }

    public void setAdviewstatus(String adviewstatus) {
        this.adviewstatus = adviewstatus;
    }
    /**
     * Arguments map to fields strictly by position, and all nine are String, so swapping two of
     * them still compiles and quietly stores each value in the wrong field.
     */
    public User( String id, String name, String userid, String alltotal, String totalamt, String finalamt, String todayaddview, String yesterdayaddview, String adviewstatus) {

        this.id = id;
        this.name = name;
        this.userid = userid;
        this.alltotal = alltotal;
        this.totalamt = totalamt;
        this.finalamt = finalamt;
        this.todayaddview = todayaddview;
        this.yesterdayaddview = yesterdayaddview;
        this.adviewstatus = adviewstatus;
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
