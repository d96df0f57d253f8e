/*
 * Pairs an id with a name; toString returns only the name, so a list or spinner displays the name
 * while the id stays available through getId.
 */
package com.ellalio.stkj.javabean;

public class GetIntention {
    private String id;
    private String name;

    public String toString() {
        return this.name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
