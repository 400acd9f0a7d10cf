/*
 * Holds the W83627DHG register tables and the chip-specific conversions. getFanDivisor finds the
 * fan's position in FAN_READ_INDEX and uses it to pick masks and shifts. It combines two low bits
 * from the divisor register with one high bit from FAN_DIV_HI_INDEX and returns 2 to that power.
 * getCookedVoltagegReading scales a regulated reading per rail name. resetSwitch pulses the item's
 * control bit. Current and power queries always throw ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

public class ChipW83627DHG extends ChipW83627 {

    /**
     * All eight tables are indexed by fan interface, which is the position of the fan's reading
     * offset in FAN_READ_INDEX. For example, 0x3F is interface 3.
     */
    public final byte[] FAN_READ_INDEX = {0x28, 0x29, 0x2A, 0x3F, 0x53};
    public final byte[] FAN_LOW_INDEX = {0x3B, 0x3C, 0x3D, 0x3E, 0x5C};
    public final byte[] FAN_DIV_INDEX = {0x47, 0x47, 0x4B, 0x59, 0x59};
    /**
     * Values of 0x80 and above are written minus 0x100 so they fit a signed byte. For example,
     * 0xC0 - 0x100 = -64, which is the bit pattern 0xC0.
     */
    public final byte[] FAN_DIV_BITMASK = {0x30, 0xc0 - 0x100, 0xc0 - 0x100, 0x3, 0xc};
    public final byte[] FAN_DIV_RIGHTSHIFT = {4, 6, 6, 0, 2};
    public final byte[] FAN_DIV_HI_INDEX = {0x5D, 0x5D, 0x5D, 0x4C, 0x59};
    public final byte[] FAN_DIV_HI_BITMASK = {0x20, 0x40, 0x80 - 0x100, 0x80 - 0x100, 0x80 - 0x100};
    public final byte[] FAN_DIV_HI_RIGHTSHIFT = {5, 6, 7, 7, 7};

    /**
     * An offset not in FAN_READ_INDEX yields 5, which is one past the end of every table, so the
     * lookups that follow throw ArrayIndexOutOfBoundsException.
     */
    private int getFanOffsetIndex(byte offset) {
        int i = 0;
        for (byte o : FAN_READ_INDEX) {
            if (o == offset) {
                break;
            } else {
                i++;
            }
        }

        return i;
    }

    public int getFanDivisor(IMonitorItemObject item) throws ChipException {
        final byte V_BRD_DN = 0x00;
        int value = 0;

        final int fanInterface = getFanOffsetIndex((byte) item.getOffset());
        // The low divisor bits come from the register named by paraIndex1's slave and offset. The
        // high bit comes from the register at FAN_DIV_HI_INDEX on that same slave.
        byte REG_FAN_DIV_REAL = getRawReading(item.getSource(), item.getBusType(), item.getParaIndex1().getSlave(),
                (byte) item.getParaIndex1().getOffset());
        byte REG_FAN_DIV_HI_REAL = getRawReading(item.getSource(), item.getBusType(), item.getParaIndex1().getSlave(),
                FAN_DIV_HI_INDEX[getFanOffsetIndex((byte) item.getOffset())]);

        // sanity checking.
        if (V_BRD_DN == FAN_DIV_BITMASK[fanInterface]
                || (0 > FAN_DIV_RIGHTSHIFT[fanInterface]
                || V_BRD_DN == FAN_DIV_HI_BITMASK[fanInterface]
                || (0 > FAN_DIV_HI_RIGHTSHIFT[fanInterface])
        )) {
            throw new ChipException("Error in getting the fan divisor. Invalid BitMask.");
        }

        // Take interface 1 with 0x80 in the low register: 0x80 & 0xC0 = 0x80, and shifting right 6
        // gives 2. If bit 0x40 is set in the high register, the value becomes 6, and the divisor
        // is 2^6 = 64.
        value = (REG_FAN_DIV_REAL & FAN_DIV_BITMASK[fanInterface] & 0xff) >>> FAN_DIV_RIGHTSHIFT[fanInterface];
        if (((REG_FAN_DIV_HI_REAL & FAN_DIV_HI_BITMASK[fanInterface] & 0xff) >>> FAN_DIV_HI_RIGHTSHIFT[fanInterface]
                & 1) > 0) {
            value |= 0x04;
        }

        // The exponent is 0-7, so the divisor ranges from 1 to 128.
        value = (int) Math.pow(2, value);

        return value;
    }

    public int getCurrentHighLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHG does not have current monitor items.");
    }

    public int getCurrentLowLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHG does not have current monitor items.");
    }

    public int getCurrentReading(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHG does not have current monitor items.");
    }

    public int getPowerHighLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHG does not have power monitor items.");
    }

    public int getPowerLowLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHG does not have power monitor items.");
    }

    public int getPowerReading(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHG does not have power monitor items.");
    }

    @Override
    protected int getCookedVoltagegReading(String name, int regulatedReading) {
        int cookedReading = 0;

        switch (VoltageEnum.parseString(name)) {
            case P12V:
                // P12V multiplies by 128, so a regulated reading of 100 gives 12800. P5V
                // multiplies by 32, P33V by 16, and VCCP by 8 but only from 63 up.
                cookedReading = (int) ((regulatedReading * 8.0) * 160.0 / 10.0);
                break;
            case P5V:
                cookedReading = (int) ((regulatedReading * 8.0) * 40.0 / 10.0);
                break;
            case P33V:
                cookedReading = (int) ((regulatedReading * 16.0));
                break;
            case VCCP:
                if (regulatedReading < 63)
                    cookedReading = 0;
                else
                    cookedReading = (int) (regulatedReading * 8.0);
                break;
            case N12V:
                // N12V is centred on 2048: a regulated reading of 256 gives 256 * 8 - 2048 = 0, so
                // the result is 2048. Names not matched by the switch give 0.
                double n12v_cooked_value = (regulatedReading * 8.0 - 2048.0) / 0.04132231404958678 + 2048.0;
                cookedReading = (int) n12v_cooked_value;
                break;
            default:
                break;
        }

        return cookedReading;
    }

    @Override
    public void resetSwitch(IMonitorItemObject item) throws ChipException {
        try {
            // Both writes start from this one read. The bitmask bits are set, then cleared, so the
            // rest of the register stays as read.
            byte value = getRawReading(item.getSource(), item.getBusType(), item.getSlave(),
                    (byte) item.getParaIndex2().getOffset());
            setRawReading(item.getBusType(), item.getSlave(), (byte) item.getParaIndex2().getOffset(),
                    (byte) (value | item.getParaIndex2().getBitMask()));
            setRawReading(item.getBusType(), item.getSlave(), (byte) item.getParaIndex2().getOffset(),
                    (byte) (value & ~item.getParaIndex2().getBitMask()));
        } catch (ChipException e) {
            // Any ChipException from the read or writes is replaced by this generic message, and
            // the original cause is not kept.
            throw new ChipException("Reset switch fail.");
        }
    }
}
