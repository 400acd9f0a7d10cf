/*
 * Builds the single-entry firmware inventory list for a CPLD version read over IPMI, with a fixed
 * name, a non-updatable flag and the motherboard CPLD target type.
 */
package com.velvera.ssm.componentinfo.domain.cpld;

import com.velvera.ssm.redfish.firmwareinventory.FwInventoryComponent;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ComponentsAssembler {
    private static final boolean DEFAULT_CPLD_UPDATABLE = false;
    private static final String DEFAULT_CPLD_NAME = "Motherboard_CPLD_1";

    private ComponentsAssembler() {
    }

    public static List<FwInventoryComponent> assembleComponentsForIpmiProtocol(String version) {
        FwInventoryComponent component = new FwInventoryComponent();
        // Locale.ENGLISH keeps the upper-casing independent of the default locale, so "a1" always
        // becomes "A1". A null version throws NullPointerException here.
        component.setFwVersion(version.toUpperCase(Locale.ENGLISH));
        component.setName(DEFAULT_CPLD_NAME);
        component.setUpdatable(DEFAULT_CPLD_UPDATABLE);
        component.setTargetedComponent(FwInventoryType.MB_CPLD.getType());
        List<FwInventoryComponent> componetList = new ArrayList<>();
        componetList.add(component);

        return componetList;
    }
}
