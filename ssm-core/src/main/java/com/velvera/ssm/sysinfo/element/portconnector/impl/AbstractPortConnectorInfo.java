/*
 * Supplies the five column headings for port connector records, taken from PortConnectorEnum
 * display names in the order IR_DESIGNATOR, IC_TYPE, ER_DESIGNATOR, EC_TYPE, PORT_TYPE.
 * PortConnectorInfo fills its rows in this same order.
 */
package com.velvera.ssm.sysinfo.element.portconnector.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.portconnector.IPortConnectorInfo;
import com.velvera.ssm.sysinfo.element.portconnector.PortConnectorEnum;

import java.util.Arrays;

public abstract class AbstractPortConnectorInfo extends AbstractElementInfo implements IPortConnectorInfo { 

    private static String[] displayFields = new String[] {
        PortConnectorEnum.IR_DESIGNATOR.getDisplayName(),
        PortConnectorEnum.IC_TYPE.getDisplayName(),
        PortConnectorEnum.ER_DESIGNATOR.getDisplayName(),
        PortConnectorEnum.EC_TYPE.getDisplayName(),
        PortConnectorEnum.PORT_TYPE.getDisplayName()
    };

    public AbstractPortConnectorInfo(){
        super();
    }

    @Override
    public String[] getDisplayFields() {
        // Returns a new copy of the shared static array, so a caller that edits the result cannot
        // change the headings seen by every other instance.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
    
    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

}
