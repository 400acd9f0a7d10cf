package com.velvera.ssm.common.health.fru;

/**
 * DC output record
 *
 */
public class FRU_DCOutputRecord extends FRU_Record {
    /**
     * The array handed in is the whole record, header included. The type is fixed to DC_OUTPUT
     * whatever type byte the data holds.
     */
    public FRU_DCOutputRecord(byte[] content) {
        super(content);
        mType = MultiRecordType.DC_OUTPUT;
    }

    /**
     * A DC output record is valid only with exactly 13 content bytes, matching the highest index
     * read (12).
     */
    @Override
    public boolean isRecordFormatValid()
    {
        // Fixed length
        if(getRecordHeader().getRecordLength() != 13) return false;

        return true;
    }

    /**
     * @return true if this is stand-by output
     */
    public boolean isStandby() {
        // Bit 7 of byte 0 is the stand-by flag. Bits 4 to 6 are not read anywhere.
        return ((mRecordContent[0] & 0xff) & 0x80) == 0x80;
    }

    /**
     * @return output number of this output
     */
    public int getOutputNumber() {
        // Byte 0 is shared with the stand-by flag, so the output number is masked to bits 0 to 3.
        return (mRecordContent[0] & 0xff) & 0x0f;
    }

    /**
     * @return nominal voltage of this output (in mv)
     */
    public int getNominalVoltage() {
        // Little-endian 16-bit value scaled by 10 into mV. For example, 0x2C 0x01 gives 300, which
        // becomes 3000 mV.
        return ((mRecordContent[1] & 0xff) +
                (mRecordContent[2] & 0xff) * 256) * 10;
    }

    /**
     * @return maximum negative voltage deviation of this output (in mv)
     */
    public int getMaxNegativeVoltageDeviation() {
        // Both deviations are unsigned magnitudes in 10 mV steps. The sign comes from the getter's
        // name, not from the data.
        return ((mRecordContent[3] & 0xff) +
                (mRecordContent[4] & 0xff) * 256) * 10;
    }

    /**
     * @return maximum positive voltage deviation of this output (in mv)
     */
    public int getMaxPositiveVoltageDeviation() {
        return ((mRecordContent[5] & 0xff) +
                (mRecordContent[6] & 0xff) * 256) * 10;
    }

    /**
     * @return specified Ripple and Noise (pk-pk 10Hz to 30MHz) of this output (in mv)
     */
    public int getRippleNoisePKPK() {
        // Ripple and the two current values are taken as stored, with no x10 scaling.
        return (mRecordContent[7] & 0xff) +
                (mRecordContent[8] & 0xff) * 256;
    }

    /**
     * @return minimum current draw of this output (in ma)
     */
    public int getMinCurrentDraw() {
        return (mRecordContent[9] & 0xff) +
                (mRecordContent[10] & 0xff) * 256;
    }

    /**
     * @return maximum current draw of this output (in ma)
     */
    public int getMaxCurrentDraw() {
        return (mRecordContent[11] & 0xff) +
                (mRecordContent[12] & 0xff) * 256;
    }

    @Override
    public String toString()
    {
        // Nothing is printed for a record whose length is not 13.
        if(!isRecordFormatValid()) return "";

        StringBuffer sb = new StringBuffer();

        // Output information
        sb.append("Standy by                                 = ").append(isStandby()).append("\n");
        sb.append("Output number                             = ").append((getOutputNumber() == 0) ? "Unknown" : getOutputNumber()).append("\n");
        sb.append("Nominal voltage (mV)                      = ").append(getNominalVoltage()).append("\n");
        sb.append("Maximum negative voltage deviation (mV)   = ").append(getMaxNegativeVoltageDeviation()).append("\n");
        sb.append("Maximum positive voltage deviation (mV)   = ").append(getMaxPositiveVoltageDeviation()).append("\n");
        sb.append("Ripple and Noise pk-pk 10Hz to 30MHz (mV) = ").append(getRippleNoisePKPK()).append("\n");
        sb.append("Minimum current draw (mA)                 = ").append(getMinCurrentDraw()).append("\n");
        sb.append("Maximum current draw (mA)                 = ").append(getMaxCurrentDraw()).append("\n");

        return sb.toString();
    }
}
