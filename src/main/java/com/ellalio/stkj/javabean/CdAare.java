/*
 * Holds one district record made of an id and a name; toString returns the name, so a spinner
 * built over these items shows that name.
 */
package com.ellalio.stkj.javabean;

public class CdAare {
    private int id;
    private String districtandcounty;




    public String toString() {
        return this.districtandcounty;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDistrictandcounty() {
        return districtandcounty;
    }

    public void setDistrictandcounty(String districtandcounty) {
        this.districtandcounty = districtandcounty;
    }
}
