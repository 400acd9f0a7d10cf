package com.velvera.ssm.common.health.fru;

/**
 * DC load record
 *
 */
public class FRU_DCLoadRecord extends FRU_Record {
    /**
     * The array handed in is the whole record, header included. Fields below are read from
     * mRecordContent and the length check from the record header.
     */
    public FRU_DCLoadRecord(byte[] content) {
        super(content);
        mType = MultiRecordType.DC_LOAD;
    }

    /**
     * A DC load record is valid only with exactly 13 content bytes, because the getters read
     * indices 0 to 12.
     */
    @Override
    public boolean isRecordFormatValid()
    {
        // Fixed length
        if(getRecordHeader().getRecordLength() != 13) return false;

        return true;
    }

    /**
     * @return output number of this output
     */
    public int getOutputNumber() {
        // Only the low 4 bits hold the output number. The upper bits of byte 0 are ignored.
        return (mRecordContent[0] & 0xff) & 0x0f;
    }

    /**
     * @return nominal voltage of this output (in mv)
     */
    public int getNominalVoltage() {
        // Little-endian 16-bit value in 10 mV units. For example, bytes 0xB0 0x04 give 1200, which
        // becomes 12000 mV.
        return ((mRecordContent[1] & 0xff) +
                (mRecordContent[2] & 0xff) * 256) * 10;
    }

    /**
     * @return specified minimum voltage of this output (in mv)
     */
    public int getSpecdMinVoltage() {
        return ((mRecordContent[3] & 0xff) +
                (mRecordContent[4] & 0xff) * 256) * 10;
    }

    /**
     * @return specified maximum voltage of this output (in mv)
     */
    public int getSpecdMaxVoltage() {
        return ((mRecordContent[5] & 0xff) +
                (mRecordContent[6] & 0xff) * 256) * 10;
    }

    /**
     * @return specified Ripple and Noise (pk-pk 10Hz to 30MHz) of this output (in mv)
     */
    public int getSpecRippleNoisePKPK() {
        // Unlike the voltages, this value and the current values are not multiplied by 10.
        return (mRecordContent[7] & 0xff) +
                (mRecordContent[8] & 0xff) * 256;
    }

    /**
     * @return minimum current load of this output (in ma)
     */
    public int getMinCurrentLoad() {
        return (mRecordContent[9] & 0xff) +
                (mRecordContent[10] & 0xff) * 256;
    }

    /**
     * @return maximum current load of this output (in ma)
     */
    public int getMaxCurrentLoad() {
        return (mRecordContent[11] & 0xff) +
                (mRecordContent[12] & 0xff) * 256;
    }

    @Override
    public String toString()
    {
        // An invalid record prints as an empty string rather than partial output. Output number 0
        // prints as "Unknown".
        if(!isRecordFormatValid()) return "";

        StringBuffer sb = new StringBuffer();

        // Output information
        sb.append("Output number                                    = ").append((getOutputNumber() == 0) ? "Unknown" : getOutputNumber()).append("\n");
        sb.append("Nominal voltage (mV)                             = ").append(getNominalVoltage()).append("\n");
        sb.append("Spec'd minimum voltage (mV)                      = ").append(getSpecdMinVoltage()).append("\n");
        sb.append("Spec'd maximum voltage (mV)                      = ").append(getSpecdMaxVoltage()).append("\n");
        sb.append("Spec'd Ripple and Noise pk-pk 10Hz to 30MHz (mV) = ").append(getSpecRippleNoisePKPK()).append("\n");
        sb.append("Minimum current load (mA)                        = ").append(getMinCurrentLoad()).append("\n");
        sb.append("Maximum current load (mA)                        = ").append(getMaxCurrentLoad()).append("\n");

        return sb.toString();
    }
}
