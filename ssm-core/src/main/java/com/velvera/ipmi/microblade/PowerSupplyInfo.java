package com.velvera.ipmi.microblade;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Power supply state as the MicroBlade CMM reports it.
 */
public class PowerSupplyInfo {
    private int index;
    private boolean present;
    private int psWatt;
    private int curPowerConsumption;
    private String modelName = "";

    /**
     * @param raw index, present flag, rated watts (2, LS first), consumption watts (2, LS first),
     *            model text
     */
    public static PowerSupplyInfo fromRaw(byte[] raw) {
        if (raw == null || raw.length < 6) {
            return null;
        }
        PowerSupplyInfo p = new PowerSupplyInfo();
        p.index = raw[0] & 0xFF;
        p.present = raw[1] != 0;
        p.psWatt = (raw[2] & 0xFF) | ((raw[3] & 0xFF) << 8);
        p.curPowerConsumption = (raw[4] & 0xFF) | ((raw[5] & 0xFF) << 8);
        p.modelName = new String(Arrays.copyOfRange(raw, 6, raw.length), StandardCharsets.US_ASCII).replace("\0", "").trim();
        return p;
    }

    /** Display number of a power supply index (0-based index, 1-based number). */
    public static int getIndex(int index) {
        return index + 1;
    }

    public int getIndex() { return index; }
    public boolean isPresent() { return present; }
    public int getPSWatt() { return psWatt; }
    public int getCurPowerConsumption() { return curPowerConsumption; }
    public String getModelName() { return modelName; }
}
