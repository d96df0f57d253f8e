/*
 * Holds the single message string of a reply, read and written through its getter and setter.
 */
package com.ellalio.stkj.javabean;

public class Getmessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
