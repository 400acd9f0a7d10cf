/*
 * Reads fan counts, fan low limits and a one-bit switch status for the NS87427 through single-byte
 * HWFactory accesses on bus type 4. Current, temperature, power and voltage queries are refused
 * with ChipException. Both fan methods first write the item's slave value to the register at the
 * item's offset plus 0x0F. They then read a low and a high data byte at fixed distances from that
 * offset and join them into a 16-bit count. The switch methods work on bit 0 of the register at
 * offset plus 0x0C, and every false success flag from HWFactory becomes a ChipException naming the
 * register.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipNS87427 extends ChipGenericHealth {

    public final int[] FAN_BASE_ADDRES = {0x840, 0xAA0};
    public final int[] SWITCH_BASE_ADDRES = {0x800, 0xA20};

    /**
     * Returns the 16-bit fan count by writing the slave value to offset+0x0F, then reading
     * offset+0x12 as the low byte and offset+0x13 as the high byte. For offset 0x840 the registers
     * are 0x84F, 0x852 and 0x853, and a high byte of 0x01 with a low byte of 0x2C gives 256*1+44 =
     * 300. The value from getFanDivisor is not applied here.
     */
    @Override
    public int getFanReading(IMonitorItemObject monitorItem) throws ChipException {

        int base = monitorItem.getSlave();
        short offset = monitorItem.getOffset();

        final int CR_REG = offset + 0x0F;
        final int Data_LSB_REG = offset + 0x12;
        final int Data_MSB_REG = offset + 0x13;

        byte element[] = new byte[1];
        int valueLSB = 0, valueMSB = 0;
        boolean isSucceedSet = false, isSucceedReadLSB = false, isSucceedReadMSB = false;

        // The write must succeed before any read is tried, and each later step runs only if the
        // one before it succeeded, so one failure leaves every following flag false.
        isSucceedSet = HWFactory.setDataByte((byte) 0x04, CR_REG, (byte) 0x00, (byte) base);
        if (isSucceedSet) {
            isSucceedReadLSB = HWFactory.getDataByte((byte) 0x04, Data_LSB_REG, (byte) 0x00, element);
            if (isSucceedReadLSB) {
                // The one-byte buffer is reused by the high-byte read, so the low byte has to be
                // copied out, masked to 0..255, before that read.
                valueLSB = element[0] & 0xFF;
                isSucceedReadMSB = HWFactory.getDataByte((byte) 0x04, Data_MSB_REG, (byte) 0x00, element);
                if (isSucceedReadMSB) {
                    valueMSB = element[0] & 0xFF;
                }
            }
        }

        // The checks run in step order so the earliest failed step is reported; after a failed
        // write both read flags are also false, yet only the write error is thrown.
        if (isSucceedSet == false || isSucceedReadLSB == false || isSucceedReadMSB == false) {
            if (isSucceedSet == false) {
                throw new ChipException(
                        "Error in setting a data byte to bystype=" + 4 + " slave=" + CR_REG + " offset="
                                + 0x00 + " value=" + base);
            }
            if (isSucceedReadLSB == false) {
                throw new ChipException(
                        "Error in getting a data byte from bystype=" + 4 + " slave=" + Data_LSB_REG
                                + " offset=" + 0x00);
            }
            if (isSucceedReadMSB == false) {
                throw new ChipException(
                        "Error in getting a data byte from bystype=" + 4 + " slave=" + Data_MSB_REG
                                + " offset=" + 0x00);
            }
        }

        // The result lies in 0..65535.
        return (256 * valueMSB + valueLSB);
    }

    /**
     * Fixed at 1 without touching the hardware.
     */
    @Override
    public int getFanDivisor(IMonitorItemObject monitorItem) throws ChipException {
        return 1;
    }

    /**
     * Uses the same write-then-two-reads sequence as getFanReading, but the limit's low and high
     * bytes come from offset+0x14 and offset+0x15. For offset 0xAA0 that is a write to 0xAAF and
     * reads of 0xAB4 and 0xAB5; a high byte of 0x0A and a low byte of 0x00 give 2560.
     */
    @Override
    public int getFanLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        int base = monitorItem.getSlave();
        short offset = monitorItem.getOffset();

        final int CR_REG = offset + 0x0F;
        final int Data_LSB_REG = offset + 0x14;
        final int Data_MSB_REG = offset + 0x15;

        byte element[] = new byte[1];
        int valueLSB = 0, valueMSB = 0;
        boolean isSucceedSet = false, isSucceedReadLSB = false, isSucceedReadMSB = false;

        isSucceedSet = HWFactory.setDataByte((byte) 0x04, CR_REG, (byte) 0x00, (byte) base);
        if (isSucceedSet) {
            isSucceedReadLSB = HWFactory.getDataByte((byte) 0x04, Data_LSB_REG, (byte) 0x00, element);
            if (isSucceedReadLSB) {
                valueLSB = element[0] & 0xFF;
                isSucceedReadMSB = HWFactory.getDataByte((byte) 0x04, Data_MSB_REG, (byte) 0x00, element);
                if (isSucceedReadMSB) {
                    valueMSB = element[0] & 0xFF;
                }
            }
        }

        if (isSucceedSet == false || isSucceedReadLSB == false || isSucceedReadMSB == false) {
            if (isSucceedSet == false) {
                throw new ChipException(
                        "Error in setting a data byte to bystype=" + 4 + " slave=" + CR_REG + " offset="
                                + 0x00 + " value=" + base);
            }
            if (isSucceedReadLSB == false) {
                throw new ChipException(
                        "Error in getting a data byte from bystype=" + 4 + " slave=" + Data_LSB_REG
                                + " offset=" + 0x00);
            }
            if (isSucceedReadMSB == false) {
                throw new ChipException(
                        "Error in getting a data byte from bystype=" + 4 + " slave=" + Data_MSB_REG
                                + " offset=" + 0x00);
            }
        }

        return (256 * valueMSB + valueLSB);
    }

    /**
     * Always returns 0 whatever the input.
     */
    @Override
    protected int getCookedVoltagegReading(String voltageSymbol, int voltageReading) {
        return 0;
    }

    /**
     * Reads the register at offset+0x0C and reports 2 when bit 0 is set and 0 when it is clear; a
     * failed read throws instead of returning a status. For example, 0x05 gives 2 and 0x04 gives
     * 0.
     */
    @Override
    public int getSwitchReading(IMonitorItemObject monitorItem) throws ChipException {

        // base address 0x800 or 0xA20
        int valAddr = monitorItem.getOffset() + 0x0C;
        int chkBit = 0x01;

        byte value[] = new byte[1];
        boolean isSucceed = false;
        // Get the value from the Register
        isSucceed = HWFactory.getDataByte((byte) 0x04, valAddr, (byte) 0x00, value);
        if (isSucceed) {
            if ((value[0] & chkBit) == chkBit)
                return 2;
            else
                return 0;
        } else {
            throw new ChipException(
                    "Error in getting a data byte from bystype=" + 4 + " slave=" + valAddr + " offset=" + 0x00);
        }

    }

    /**
     * Sets bit 0 of the register at offset+0x0C by read-modify-write, so the other bits keep the
     * value just read, then reads the register back. For a read value of 0x06 the byte written is
     * 0x07.
     */
    @Override
    public void resetSwitch(IMonitorItemObject monitorItem) throws ChipException {

        int valAddr = monitorItem.getOffset() + 0x0C;
        int chkBit = 0x01;

        byte value[] = new byte[1];
        boolean isValSetted = true;    // whether the set operation succeeded

        // Get the value from the Register

        boolean isSucceed = HWFactory.getDataByte((byte) 0x04, valAddr, (byte) 0x00, value);
        // If any step fails, the method throws a ChipException.
        if (isSucceed) {
            // Set the check bit in the Register
             isValSetted = HWFactory.setDataByte((byte) 0x04, valAddr, (byte) 0x00, (byte) (value[0] | chkBit));
            // The read-back runs only after a successful write, and its success flag overwrites
            // isSucceed, so a failed read-back also reaches the exception below.
            if (isValSetted) {
                // read the value back
                isSucceed = HWFactory.getDataByte((byte) 0x04, valAddr, (byte) 0x00, value);
            }
        }
        // isValSetted starts true so that a failed first read is caught through isSucceed alone;
        // all three failure points share one message.
        if (isSucceed == false || isValSetted == false) {
            throw new ChipException(
                    "Error in resetting the switch at bustype=" + 4 + " slave=" + valAddr + " offset=" + 0x00);
        }
    }
    
    /**
     * This and every remaining override throw ChipException at once, without any hardware access.
     */
    @Override
    public int getCurrentHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have current monitor items.");
    }

    @Override
    public int getCurrentReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have current monitor items.");
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have temperature monitor items.");
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have temperature monitor items.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have power monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have power monitor items.");
    }

    @Override
    public int getVoltageReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have voltage monitor items.");
    }

    @Override
    public int getVoltageHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have voltage monitor items.");
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NS87427 does not have voltage monitor items.");
    }
}
