/*
 * Plain holder for request, message, admin, mobile and unit strings, each with a getter and setter
 * so a JSON mapper can fill it by property name. Every field stays null until it is set, and no
 * value is checked or converted.
 */
package com.ellalio.stkj.javabean;

public class AdminUserInfo {
    private String request;
    private String message;
    private String admin;
    private String mobile;
    private String unit;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
