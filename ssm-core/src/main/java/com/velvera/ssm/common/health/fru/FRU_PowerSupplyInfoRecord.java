package com.velvera.ssm.common.health.fru;

/**
 * Power supply info record
 *
 */
public class FRU_PowerSupplyInfoRecord extends FRU_Record {
    public FRU_PowerSupplyInfoRecord(byte[] content) {
        super(content);
        mType = MultiRecordType.PS_INFO;
    }

    /**
     * A power supply record is valid only with exactly 24 content bytes, because the getters read
     * indices 0 to 23.
     */
    @Override
    public boolean isRecordFormatValid()
    {
        // Fixed length
        if(getRecordHeader().getRecordLength() != 24) return false;

        return true;
    }

    /**
     * @return Overall Capacity of this power supply (in watts)
     */
    public int getOverallCapacity()
    {
        // A 12-bit value: the high nibble of byte 1 is dropped. For example, 0x20 0x03 gives 800
        // watts.
        return (mRecordContent[0] & 0xff) +
               ((mRecordContent[1] & 0xff) & 0x0f) * 256;
    }

    /**
     * @return Peak VA
     */
    public int getPeakVA()
    {
        // Little-endian 16-bit value, taken unscaled.
        return (mRecordContent[2] & 0xff) +
                (mRecordContent[3] & 0xff) * 256;
    }

    /**
     * @return inrush current
     */
    public int getInrush() {
        return mRecordContent[4] & 0xff;
    }

    /**
     * @return inrush interval (ms)
     */
    public int getInrushInterval() {
        return mRecordContent[5] & 0xff;
    }

    /**
     * @return Low end Input voltage reange 1 (in mv)
     */
    public int getLowEndInputVoltageRange1() {
        // The four input voltage bounds are little-endian 16-bit values in 10 mV steps. For
        // example, 0x5A 0x00 gives 90, which becomes 900 mV.
        return ((mRecordContent[6] & 0xff) +
                (mRecordContent[7] & 0xff) * 256) * 10;
    }

    /**
     * @return High end Input voltage reange 1 (in mv)
     */
    public int getHighEndInputVoltageRange1() {
        return ((mRecordContent[8] & 0xff) +
                (mRecordContent[9] & 0xff) * 256) * 10;
    }

    /**
     * @return Low end Input voltage reange 2 (in mv)
     */
    public int getLowEndInputVoltageRange2() {
        return ((mRecordContent[10] & 0xff) +
                (mRecordContent[11] & 0xff) * 256) * 10;
    }

    /**
     * @return High end Input voltage reange 2 (in mv)
     */
    public int getHighEndInputVoltageRange2() {
        return ((mRecordContent[12] & 0xff) +
                (mRecordContent[13] & 0xff) * 256) * 10;
    }

    /**
     * @return Low end Input frequency range (in hz)
     */
    public int getLowEndInputFrequencyRange() {
        // The frequency bounds are single unsigned bytes, 0 to 255.
        return mRecordContent[14] & 0xff;
    }

    /**
     * @return High end Input frequency range (in hz)
     */
    public int getHighEndInputFrequencyRange() {
        return mRecordContent[15] & 0xff;
    }

    /**
     * @return A/C dropout tolerance (ms)
     */
    public int getACDropoutTolerance() {
        return mRecordContent[16] & 0xff;
    }

    /**
     * @return if Tachometer pulses per rotation/Predictive fail polarity bit is set
     */
    public boolean isTachometerPulsesPerRotationOrPredictiveFailPolarity() {
        // Byte 17 holds five flags in bits 4 down to 0. Each getter tests one bit, and bits 5 to 7
        // are never read.
        return ((mRecordContent[17] & 0xff) & 0x10) == 0x10;
    }

    /**
     * @return if support hot swap
     */
    public boolean isHotSwapSupport() {
        return ((mRecordContent[17] & 0xff) & 0x08) == 0x08;
    }

    /**
     * @return if is autoswitch
     */
    public boolean isAutoswitch() {
        return ((mRecordContent[17] & 0xff) & 0x04) == 0x04;
    }

    /**
     * @return if has power factor correction
     */
    public boolean isPowerFactorCorrection() {
        return ((mRecordContent[17] & 0xff) & 0x02) == 0x02;
    }

    /**
     * @return if has predictive fail support
     */
    public boolean isPredictiveFailSupport() {
        return ((mRecordContent[17] & 0xff) & 0x01) == 0x01;
    }

    /**
     * @return peak wattage hold up time (in second)
     */
    public int getPeakWattageHoldUpTime() {
        // Byte 19 is shared: the high nibble is the hold-up time and the low nibble the top 4 bits
        // of peak capacity.
        return ((mRecordContent[19] & 0xff) & 0xf0) >> 4;
    }

    /**
     * @return peak wattage capacity (in watts)
     */
    public int getPeakWattageCapacity() {
        // A 12-bit value built from byte 18 and the low nibble of byte 19. For example, 0xE8 0x23
        // gives 0x3E8 = 1000 watts and a hold-up of 2.
        return (mRecordContent[18] & 0xff) +
                ((mRecordContent[19] & 0xff) & 0x0f) * 256;
    }

    /**
     * @return first combined wattage voltage
     */
    public int getCombinedWattageVoltage1() {
        // Byte 20 packs both combined-wattage voltage codes, one per nibble. This getter takes the
        // high nibble.
        return ((mRecordContent[20] & 0xff) & 0xf0) >> 4;
    }

    /**
     * Return string representation for combined wattage voltage 1
     * @return voltage label, or empty string if unknown
     */
    public String getCombinedWattageVoltage1String() {
        // Only codes 0 to 3 have a label. Codes 4 to 15 return an empty string.
        switch(getCombinedWattageVoltage1())
        {
        case 0x00: return "12V";
        case 0x01: return "-12V";
        case 0x02: return "5V";
        case 0x03: return "3.3V";
        // Set to empty string if the data is not in specification
        default:   return "";
        }
    }

    /**
     * @return second combined wattage voltage
     */
    public int getCombinedWattageVoltage2() {
        // The second voltage code is the low nibble of byte 20.
        return (mRecordContent[20] & 0xff) & 0x0f;
    }

    /**
     * Return string representation for combined wattage voltage 2
     * @return voltage label, or empty string if unknown
     */
    public String getCombinedWattageVoltage2String() {
        switch(getCombinedWattageVoltage2())
        {
        case 0x00: return "12V";
        case 0x01: return "-12V";
        case 0x02: return "5V";
        case 0x03: return "3.3V";
        // Set to empty string if the data is not in specification
        default:   return "";
        }
    }

    /**
     * @return total combined wattage
     */
    public int getTotalCombinedWattage() {
        // Little-endian 16-bit value. For example, 0x2C 0x01 gives 300.
        return (mRecordContent[21] & 0xff) +
                (mRecordContent[22] & 0xff) * 256;
    }

    /**
     * @return predictive fail tachometer lower threshold (RPS)
     */
    public int getPredictiveFailTachometerLowerThreshold() {
        // Last content byte, index 23. This is why exactly 24 bytes are required.
        return mRecordContent[23] & 0xff;
    }

    @Override
    public String toString()
    {
        // An invalid record prints as an empty string. Voltage codes outside 0 to 3 print as empty
        // values.
        if(!isRecordFormatValid()) return "";

        StringBuffer sb = new StringBuffer();

        sb.append("Overall capacity(watts)                                 = ").append(getOverallCapacity()).append("\n");
        sb.append("Peak VA                                                 = ").append(getPeakVA()).append("\n");
        sb.append("Inrush                                                  = ").append(getInrush()).append("\n");
        sb.append("Inrush interval(ms)                                     = ").append(getInrushInterval()).append("\n");
        sb.append("Low end Input voltage reange 1 (mV)                     = ").append(getLowEndInputVoltageRange1()).append("\n");
        sb.append("High end Input voltage reange 1 (mV)                    = ").append(getHighEndInputVoltageRange1()).append("\n");
        sb.append("Low end Input voltage reange 2 (mV)                     = ").append(getLowEndInputVoltageRange2()).append("\n");
        sb.append("High end Input voltage reange 2 (mV)                    = ").append(getHighEndInputVoltageRange2()).append("\n");
        sb.append("Low end Input frequency range                           = ").append(getLowEndInputFrequencyRange()).append("\n");
        sb.append("High end Input frequency range                          = ").append(getHighEndInputFrequencyRange()).append("\n");
        sb.append("A/C dropout tolerance (ms)                              = ").append(getACDropoutTolerance()).append("\n");
        sb.append("Tachometer pulses per rotation/Predictive fail polarity = ").append(isTachometerPulsesPerRotationOrPredictiveFailPolarity()).append("\n");
        sb.append("Hot Swap Support                                        = ").append(isHotSwapSupport()).append("\n");
        sb.append("Autoswitch                                              = ").append(isAutoswitch()).append("\n");
        sb.append("Power factor correction                                 = ").append(isPowerFactorCorrection()).append("\n");
        sb.append("Predictive fail support                                 = ").append(isPredictiveFailSupport()).append("\n");
        sb.append("Hold up time (second)                                   = ").append(getPeakWattageHoldUpTime()).append("\n");
        sb.append("Peak capacity (watts)                                   = ").append(getPeakWattageCapacity()).append("\n");
        sb.append("Combined Wattage Voltage 1                              = ").append(getCombinedWattageVoltage1String()).append("\n");
        sb.append("Combined Wattage Voltage 2                              = ").append(getCombinedWattageVoltage2String()).append("\n");
        sb.append("Total Combined Wattage Voltage                          = ").append(getTotalCombinedWattage()).append("\n");
        sb.append("Predictive fail tachometer lower threshold (RPS)        = ").append(getPredictiveFailTachometerLowerThreshold()).append("\n");

        return sb.toString();
    }
}
