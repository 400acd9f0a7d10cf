package com.velvera.ssm.sysinfo.oob.cmm.element;

/**
 * Power supply slots of a CMM enclosure. The three arrays are parallel and indexed by slot
 * (0 to 7), which is also the Redfish member id and the PowerSupplyInfoBean index: slot 0 is
 * location "A1" in unit group "1", slot 4 is location "B1" in unit group "2".
 */
public interface Constants {

    /**
     * FRU device ids of the power supplies, one per slot. They follow the CMM board (FRU 0x01)
     * and the middle plane (FRU 0x02).
     */
    byte[] FRU_DEVICE_ID_POWER_SUPPLY = new byte[] {
            0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A };

    /**
     * Power unit group of each slot: the A side supplies form group 1, the B side group 2.
     */
    String[] POWER_SUPPLY_UNIT_GROUP_ID = new String[] {
            "1", "1", "1", "1", "2", "2", "2", "2" };

    /**
     * Location tag of each slot, the same tags PSSensorUtil.getLocation gives for a member id.
     */
    String[] POWER_SUPPLY_LOCATION_ID = new String[] {
            "A1", "A2", "A3", "A4", "B1", "B2", "B3", "B4" };
}
