/*
 * One project row for an admin list: id, projectname, entrytime and state, all kept as strings
 * exactly as received. GetAdminProjectlistTotal wraps a list of these rows together with a total.
 */
package com.ellalio.stkj.javabean;

public class GetAdminProjectlist {
    private String id;
    private String projectname;
    private String entrytime;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getEntrytime() {
        return entrytime;
    }

    public void setEntrytime(String entrytime) {
        this.entrytime = entrytime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
