/*
 * Holds one agency entry as plain strings, built either through the constructor or by Gson from
 * the JSON that AgencyChange receives, with JSON keys matched to these field names. AgencyChange
 * reads id, the two names, note, authorization and gold_number, and treats the text before the
 * first "/" in the last two as a whole-number total.
 */
package com.example.administrator.yun.home.agency;

public class Agencybean {

    /**
     * Sent to the server as "id" to select the entry the edit applies to.
     */
    private String id;
    private String agency_name;
    private String agency_username;
    private String agency_userstatu;
    private String parentAgency;
    /**
     * Text such as "12/3"; only the number before the first "/" is shown and added to.
     */
    private String authorization;
    /**
     * Same "/"-separated form as authorization, used for the coin total.
     */
    private String gold_number;
    private String createTime;
    private String statue;
    private String note;
    /**
     * Stores each argument as given with no checks, so null or malformed values pass straight
     * through.
     */
    public Agencybean(String id,String agency_name,String agency_username,String agency_userstatu,String parentAgency,String authorization,String gold_number,String createTime,String statue ,String note){
        this.id = id;
        this.agency_name = agency_name;
        this.agency_username = agency_username;
        this.agency_userstatu = agency_userstatu;
        this.parentAgency = parentAgency;
        this.authorization = authorization;
        this.gold_number = gold_number;
        this.createTime = createTime;
        this.statue = statue;
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgency_name() {
        return agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public String getAgency_username() {
        return agency_username;
    }

    public void setAgency_username(String agency_username) {
        this.agency_username = agency_username;
    }

    public String getAgency_userstatu() {
        return agency_userstatu;
    }

    public void setAgency_userstatu(String agency_userstatu) {
        this.agency_userstatu = agency_userstatu;
    }

    public String getParentAgency() {
        return parentAgency;
    }

    public void setParentAgency(String parentAgency) {
        this.parentAgency = parentAgency;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getGold_number() {
        return gold_number;
    }

    public void setGold_number(String gold_number) {
        this.gold_number = gold_number;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
