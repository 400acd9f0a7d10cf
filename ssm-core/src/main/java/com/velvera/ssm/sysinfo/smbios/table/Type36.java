/*
 * Decodes a management device threshold record. Six threshold words sit in consecutive byte pairs
 * from 0x04 to 0x0f, alternating lower and upper for the non-critical, critical and
 * non-recoverable levels. init stores the data via the base class and sets a localized name, and
 * dumpDetail prints the handle and then each threshold with its resource label.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type36 extends AbstractSmBiosTable {

    public Type36() {

    }

    /**
     * A null or empty array throws UnhandledException; otherwise init does the work.
     */
    public Type36(final byte[] smbiosData, final int offset, final int length) {
        if (null != smbiosData && 0 != smbiosData.length) {
            init(smbiosData, offset, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type36.");
        }
    }

    @Override
    public void init(final byte[] smbiosData, final int offset, final int length) {
        super.init(smbiosData, offset, length);
        setTypeName(SMBiosResource.getInstance().getString("Type36.Name"));
    }

    /**
     * Each getter passes its two byte offsets to getWordShort. The pairs step by two, so threshold
     * n (counting from 0) starts at 0x04 + 2n; for example, the lower critical threshold is n = 2,
     * at 0x08/0x09.
     */
    public short getLowerThresholdNonCritical() {
        return getWordShort(0x04, 0x05);
    }

    public short getUpperThresholdNonCritical() {
        return getWordShort(0x06, 0x07);
    }

    public short getLowerThresholdCritical() {
        return getWordShort(0x08, 0x09);
    }

    public short getUpperThresholdCritical() {
        return getWordShort(0x0a, 0x0b);
    }

    public short getLowerThresholdNonRecoverable() {
        return getWordShort(0x0c, 0x0d);
    }

    public short getUpperThresholdNonRecoverable() {
        return getWordShort(0x0e, 0x0f);
    }

    /**
     * Thresholds print as signed short decimals, in the same lower/upper order as their offsets.
     */
    @Override
    public String dumpDetail() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type36_Lower_Threshold_Non_critical")
            + "=" + getLowerThresholdNonCritical() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type36_Upper_Threshold_Non_critical")
            + "=" + getUpperThresholdNonCritical() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type36_Lower_Threshold_Critical") + "="
            + getLowerThresholdCritical() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type36_Upper_Threshold_Critical") + "="
            + getUpperThresholdCritical() + "\n");
        sb.append(SMBiosResource.getInstance()
            .getString("Type36_Lower_Threshold_Non_recoverable") + "="
            + getLowerThresholdNonRecoverable() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type36_Upper_Threshold_Non_recoverable")
            + "=" + getUpperThresholdNonRecoverable() + "\n");
        return sb.toString();
    }
}
