/*
 * Holds the result and message strings of a password change reply; both are plain text and stay
 * null until set.
 */
package com.ellalio.stkj.javabean;

public class UserChangePassword {
    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
