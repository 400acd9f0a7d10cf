package com.velvera.ssm.redfish.firmwareinventory;

/**
 * FwInventoryFactoryFactory is a class to create FwInventoryFactory.
 * 
 */
public class FwInventoryFactoryFactory {

    /**
     * Creates a {@link FwInventoryFactory} for the specified inventory type.
     *
     * @param type the type of firmware inventory
     * @return the corresponding {@link FwInventoryFactory}
     */
    public FwInventoryFactory create(FwInventoryType type) {
        // Stays null for any type without a case below; a null type throws NullPointerException at
        // the switch.
        FwInventoryFactory factory = null;
        switch (type) {
            case MB_CPLD:
                factory = new CpldFwInventoryFactory();
                break;
            case FANBOARD_CPLD:
                factory = new FanboardCpldFwInventoryFactory();
                break;
            case BACKPLANE_CPLD:
                factory = new BackplaneCpldFwInventoryFactory();
                break;
        }
        return factory;
    }
}
