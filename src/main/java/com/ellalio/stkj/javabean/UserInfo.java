/*
 * Holds a user's profile as fourteen string fields, from name and mobile through community,
 * districtandcounty, education and serviceintent to sex and telphone, each with a plain getter and
 * setter. Every value is kept as text exactly as set, so leading zeros and formatting survive, and
 * nothing here checks length, format or presence; an unset field is null.
 */
package com.ellalio.stkj.javabean;

public class UserInfo {
    private String name;
    /**
     * mobile and telphone are separate fields, so either can hold a value while the other stays
     * null.
     */
    private String mobile;
    private String community;
    private String districtandcounty;
    private String education;
    private String email;
    /**
     * Kept as text with no length or digit check, so letters and leading zeros are stored as
     * received.
     */
    private String idcard;
    private String knowledges;
    private String language;
    private String nation;
    /**
     * The accessors are getQQ and setQQ, and because the name's first two letters are capitals the
     * bean property derived from them stays QQ rather than being lower-cased.
     */
    private String QQ;
    private String serviceintent;
    private String sex;
    private String telphone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getDistrictandcounty() {
        return districtandcounty;
    }

    public void setDistrictandcounty(String districtandcounty) {
        this.districtandcounty = districtandcounty;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(String knowledges) {
        this.knowledges = knowledges;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getServiceintent() {
        return serviceintent;
    }

    public void setServiceintent(String serviceintent) {
        this.serviceintent = serviceintent;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
}
