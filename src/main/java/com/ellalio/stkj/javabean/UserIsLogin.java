/*
 * Holds the single result string of a login-status reply, null until a mapper or caller sets it.
 */
package com.ellalio.stkj.javabean;

public class UserIsLogin {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
