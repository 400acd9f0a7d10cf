package com.velvera.ssm.redfish.firmwareinventory;

/**
 * A CPLD firmware component.
 */
public class FwInventoryCpldComponent extends FwInventoryComponent {
    private static final long serialVersionUID = 1L;
}
