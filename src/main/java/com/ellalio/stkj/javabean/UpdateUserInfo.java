/*
 * Carries a single message string through a package-visible field and its accessors.
 */
package com.ellalio.stkj.javabean;

public class UpdateUserInfo {
    String Message;

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            this.Message = message;
        }
}
