/*
 * Supplies the display labels shared by network adapter info types. A static table built once at
 * class load lists every adapter attribute's label in enum order. The instance getter and the
 * static getter both hand out copies of that table. Unlike the logical memory base, this class
 * defines no attribute table or iterator, and it declares no getIPAddress of its own.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.INetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.NetworkAdapterEnum;

import java.util.Arrays;

public abstract class AbstractNetworkAdapterInfo
        extends AbstractElementInfo
        implements INetworkAdapterInfo {

    /**
     * Sized for exactly the thirty enum constants. Slot i holds the label of the constant whose
     * index is 2i+1; for example, slot 2 is "IP Address" with index 5, and slot 29 is "Model" with
     * index 59. Adding a constant means growing this array and adding an assignment, because any
     * slot left unassigned stays null.
     */
    private static String[] displayFields = new String[30];

    static {
        displayFields[0] = NetworkAdapterEnum.DESCRIPTION.getDisplayName();
        displayFields[1] = NetworkAdapterEnum.MAC_ADDRESS.getDisplayName();
        displayFields[2] = NetworkAdapterEnum.IP_ADDRESS.getDisplayName();
        displayFields[3] = NetworkAdapterEnum.IP_SUBNET.getDisplayName();
        displayFields[4] = NetworkAdapterEnum.DEFAULT_IP_GATEWAY.getDisplayName();
        displayFields[5] = NetworkAdapterEnum.DHCP_ENABLED.getDisplayName();
        displayFields[6] = NetworkAdapterEnum.DHCP_LEASE_EXPIRE.getDisplayName();
        displayFields[7] = NetworkAdapterEnum.DHCP_LEASE_OBTAINED.getDisplayName();
        displayFields[8] = NetworkAdapterEnum.DHCP_SERVER.getDisplayName();
        displayFields[9] = NetworkAdapterEnum.DNS_DOMAIN.getDisplayName();
        displayFields[10] = NetworkAdapterEnum.DNS_DOMAIN_SEARCH_ORDER.getDisplayName();
        displayFields[11] = NetworkAdapterEnum.DNS_WINS.getDisplayName();
        displayFields[12] = NetworkAdapterEnum.DNS_HOST_NAME.getDisplayName();
        displayFields[13] = NetworkAdapterEnum.DNS_SERVER_SEARCH_ORDER.getDisplayName();
        displayFields[14] = NetworkAdapterEnum.IPV6_ADDRESS.getDisplayName();
        displayFields[15] = NetworkAdapterEnum.SERIAL_NUMBER.getDisplayName();
        displayFields[16] = NetworkAdapterEnum.PART_NUMBER.getDisplayName();
        displayFields[17] = NetworkAdapterEnum.MAC_ADDRESS2.getDisplayName();
        displayFields[18] = NetworkAdapterEnum.SLOT_LOCATION.getDisplayName();
        displayFields[19] = NetworkAdapterEnum.SLOT_TYPE.getDisplayName();
        displayFields[20] = NetworkAdapterEnum.MAC_ADDRESS3.getDisplayName();
        displayFields[21] = NetworkAdapterEnum.MAC_ADDRESS4.getDisplayName();
        displayFields[22] = NetworkAdapterEnum.NAME.getDisplayName();
        displayFields[23] = NetworkAdapterEnum.SPEED.getDisplayName();
        displayFields[24] = NetworkAdapterEnum.COMP_STATE.getDisplayName();
        displayFields[25] = NetworkAdapterEnum.HEALTH.getDisplayName();
        displayFields[26] = NetworkAdapterEnum.HEALTH_ROLLUP.getDisplayName();
        displayFields[27] = NetworkAdapterEnum.CONTROLLER_ID.getDisplayName();
		displayFields[28] = NetworkAdapterEnum.MANUFACTURER.getDisplayName();
		displayFields[29] = NetworkAdapterEnum.MODEL.getDisplayName();
    }

    @Override
    public String[] getDisplayFields() {
        // Returns a new array on each call, so a caller that edits it cannot change the labels
        // that other instances see.
        return Arrays.asList(AbstractNetworkAdapterInfo.displayFields).toArray(new String[0]);
    }

    /**
     * Gives the same copied labels without needing an instance.
     */
    public static String[] getStaticDisplayFields() {
        return Arrays.asList(AbstractNetworkAdapterInfo.displayFields).toArray(new String[0]);
    }
}
