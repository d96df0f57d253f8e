/*
 * Holds one name; toString returns it directly, so list adapters that call toString display the
 * name, or "null" when it is unset.
 */
package com.ellalio.stkj.javabean;

public class GetCommunity {
    private String name;

    public String toString() {
        return this.name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
