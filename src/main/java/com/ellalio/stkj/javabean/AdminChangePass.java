/*
 * Plain holder for a reply with request, message and dynamicpass strings, each with a getter and
 * setter so a JSON mapper can fill it by property name.
 */
package com.ellalio.stkj.javabean;

public class AdminChangePass {
    private String request;
    private String message;
    private String dynamicpass;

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

    public String getDynamicpass() {
        return dynamicpass;
    }

    public void setDynamicpass(String dynamicpass) {
        this.dynamicpass = dynamicpass;
    }
}
