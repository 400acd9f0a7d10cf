package com.velvera.ssm.bmc.cmm.blades.data;

/**
 * Summary of one blade as a CMM lists it: its id, location, name and state.
 */
public class BladeInfo {
    private int id;
    private String location;
    private String name;
    private CmmBladeState state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CmmBladeState getState() {
        return state;
    }

    public void setState(CmmBladeState state) {
        this.state = state;
    }
}
