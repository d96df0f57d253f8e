/*
 * Holds a street or community entry with a name, a district and a shequ value; toString returns
 * only the name, so a spinner shows the name while the other fields stay on the item.
 */
package com.ellalio.stkj.javabean;

public class GetStreetAndCommunity {
    private String name;
    private String districtandcounty;
    private String shequ;

  public String toString() {
      return this.name;
  }

    public String getShequ() {
        return shequ;
    }

    public void setShequ(String shequ) {
        this.shequ = shequ;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrictandcounty() {
        return districtandcounty;
    }

    public void setDistrictandcounty(String districtandcounty) {
        this.districtandcounty = districtandcounty;
    }
}
