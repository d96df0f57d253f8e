/*
 * Holds a login reply as six strings: request, message, user, pass, userid and usertype, each with
 * a getter and setter so a JSON mapper can fill them by name. Nothing is parsed further, so userid
 * and usertype stay text and remain null when a reply omits them.
 */
package com.ellalio.stkj.javabean;

public class GetUserLogin {
    private String request;
    private String message;
    private String user;
    private String pass;
    private String userid;
    private String usertype;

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

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
