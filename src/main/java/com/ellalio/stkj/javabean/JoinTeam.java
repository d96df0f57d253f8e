/*
 * Carries a single message string through a getter and a setter.
 */
package com.ellalio.stkj.javabean;

public class JoinTeam {
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
