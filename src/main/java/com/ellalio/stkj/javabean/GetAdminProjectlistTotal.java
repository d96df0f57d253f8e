/*
 * Pairs a total, kept as a string, with a list of GetAdminProjectlist rows; the setter stores the
 * given list reference and the getter returns that same reference.
 */
package com.ellalio.stkj.javabean;

import java.util.List;

public class GetAdminProjectlistTotal {
    private String total;
    private List<GetAdminProjectlist> list;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<GetAdminProjectlist> getList() {
        return list;
    }

    public void setList(List<GetAdminProjectlist> list) {
        this.list = list;
    }
}
