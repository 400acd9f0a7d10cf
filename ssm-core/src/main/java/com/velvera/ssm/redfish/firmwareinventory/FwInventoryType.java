package com.velvera.ssm.redfish.firmwareinventory;

/**
 * FW Inventory Type
 *
 */
public enum FwInventoryType {
    /**
     * getType() is stored as a component's targetedComponent, so changing a string changes that
     * value.
     */
    MB_CPLD("MB_CPLD"),
    FANBOARD_CPLD("FANBOARD_CPLD"),
    BACKPLANE_CPLD("BACKPLANE_CPLD");

    private final String type;

    /**
     * FW Inventory Type constructor
     * 
     * @param type String
     */
    private FwInventoryType(String type) {
        this.type = type;
    }

    /**
     * Get type
     * @return Type string
     */
    public String getType() {
        return type;
    }
}
