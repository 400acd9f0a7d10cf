/*
 * Turns raw register bytes of a hardware monitor chip into values for IMonitorItemObject items:
 * voltages in mV chosen by label, fan speeds from 13-bit counts, switch states and temperatures.
 * Temperature items whose bank and offset fall in the PECI or TSI ranges are read as two bytes and
 * decoded by calcPECITemperature. The result is returned in degrees or as a ThermalTextEnum band
 * index. Whether an item takes this path is cached by its key, and other temperature items go to
 * the superclass. Every current and power getter throws ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipNCT6776F extends ChipW83627DHGP {
    private static Logger logger = LoggerFactory.getLogger(ChipNCT6776F.class);

    /**
     * Offset added to every decoded PECI value, so a raw value of 0 reads as 100.
     */
    private static final int TBASE = 100;

    /**
     * Scales the raw reading to mV by the label's VoltageEnum, truncating to int, and labels with
     * no case give 0; for example, P33V with reading 206 gives 206*16 = 3296.
     */
    @Override
    protected int getCookedVoltagegReading(String label, int reading) {
        int value = 0;
        switch (VoltageEnum.parseString(label)) {
        case P12V:
            value = (int)(reading * 4 * 2 * 66.2 / 10); // P_Voltage.Voltage
            // Unit (mV).
            break;
        case P5V:
            value = (int)(reading * 4 * 2 * 40.0 / 10); // P_Voltage.Voltage
            // Unit (mV).
            break;
        case P33V:
            value = (reading * 4 * 2 * 2); // P_Voltage.Voltage
            // Unit (mV).
            break;
        case VPP:
            value = (int)(reading * 25.02); // P_Voltage.Voltage
            // Unit (mV).
            break;
        case VCCP:
            value = (reading * 4 * 2);
            break;
        case VCCP_1D24:
            value = (int)(reading * 4 * 2.48);
            break;
        // Dividing by 0.04132231404958677686 is the same as multiplying by 24.2, so reading 0
        // gives -2048*24.2 + 2048, which truncates to -47513.
        case N12V:
            value =
                    (int)(((4 * 2 * reading - 2048) / 0.04132231404958677686)
                            + 2048);
            break;
        default:
            break;
        }
        return value;
    }

    /**
     * True only for bank 0x4, offset 0x80, when the item name contains "cpu" in any case, compared
     * in the English locale.
     */
    @SuppressWarnings("deprecation")
    private boolean isVCORERegister(IMonitorItemObject obj) {
        if (obj.getSlave() == 0x4 && obj.getOffset() == 0x80) {
            return obj.getName().toLowerCase(Locale.ENGLISH).contains("cpu");
        }

        return false;
    }

    @Override
    public int getVoltageReading(IMonitorItemObject obj) throws ChipException {
        int reading = super.getVoltageReading(obj);

        // On the CPU VCORE register a reading of exactly 2040 is reported as 0, and any other
        // reading is passed through unchanged.
        if (isVCORERegister(obj)) {
            logger.info("Get unexpect VCORE.");
            reading = reading == 2040 ? 0 : reading;
            return reading;
        } else {
            return reading;
        }
    }

    @Override
    public int getCurrentReading(IMonitorItemObject object)
        throws ChipException {

        throw new ChipException(
                "NCT6776F does not have current monitor items.");
    }

    @Override
    public int getCurrentHighLimit(IMonitorItemObject object)
        throws ChipException {

        throw new ChipException(
                "NCT6776F does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject object)
        throws ChipException {

        throw new ChipException(
                "NCT6776F does not have current monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject object) throws ChipException {

        throw new ChipException("NCT6776F does not have power monitor items.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject object)
        throws ChipException {
        throw new ChipException("NCT6776F does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject object) throws ChipException {
        throw new ChipException("NCT6776F does not have power monitor items.");
    }

    @Override
    public int getFanReading(IMonitorItemObject object) throws ChipException {

        byte[] buf =
                getFanReading(object.getBusType(), object.getSlave(),
                        (byte)object.getOffset());

        // The count has 13 bits: the first register gives bits 12..5 and the low 5 bits of the
        // next register give bits 4..0; for example, 0x01 and 0x04 give 32+4 = 36, and 1.35E06/36
        // = 37500.
        int msb = (buf[0] & 0xFF) << 5;
        int lsb = buf[1] & 0x1F;

        int count = msb + lsb;

        logger.debug("Fan reading: HL={}:{}, count={}(h: {})",
                new Object[] {
                    Integer.toHexString(buf[0]), Integer.toHexString(buf[1]),
                    count, Integer.toHexString(count), });

        // buf[0] == -1 is 0xFF as a signed byte, so this case is the all-ones count 8191, which is
        // reported as 0 in the same way as a zero count, which would otherwise divide by zero.
        if (count == 0 || (buf[0] == -1 && lsb == 0x1F)) {
            return 0;
        }

        return (int)(1.35E06 / count);
    }

    /**
     * Reads the register pair at offset and offset+1 from source 0; offset+1 is cast to byte, so
     * it wraps past 0xFF.
     */
    protected byte[] getFanReading(byte device, int slave, byte offset)
        throws ChipException {

        byte[] buf = new byte[2];

        buf[0] = getRawReading(0, device, slave, offset);
        buf[1] = getRawReading(0, device, slave, (byte)(offset + 1));

        return buf;
    }

    @Override
    public int getFanLowLimit(IMonitorItemObject object) throws ChipException {
        // Decodes the low limit from the pair at paraIndex2's slave and offset in the same way,
        // but an all-ones count is not zeroed here: 8191 gives 1.35E06/8191, truncated to 164.
        byte[] buf =
                getFanReading(object.getBusType(), (byte)object
                        .getParaIndex2().getSlave(), (byte)object
                        .getParaIndex2().getOffset());

        int count = ((buf[0] & 0xFF) << 5) + (buf[1] & 0x1F);
        logger.debug("Fan reading: HL={}:{}, count={}(h: {})", new Object[] {
            Integer.toHexString(buf[0]), Integer.toHexString(buf[1]),
            count, Integer.toHexString(count), });

        // As in getFanReading, a count of 0 reports 0 instead of dividing by zero.
        if (count == 0) {
            return 0;
        }
        return (int)(1.35E06 / count);
    }

    @Override
    public void resetSwitch(IMonitorItemObject object) throws ChipException {
        // The write is a read-modify-write that ORs in paraIndex2's bit mask, so the register's
        // other bits keep their values.
        try {
            byte val =
                    getRawReading(object.getSource(), object.getBusType(),
                            object.getSlave(), (byte)object.getParaIndex2()
                                    .getOffset());

            setRawReading(object.getBusType(), object.getSlave(),
                    (byte)object.getParaIndex2().getOffset(),
                    (byte)(val | object.getParaIndex2().getBitMask()));
        } catch (ChipException e) {
            // A failure in either the read or the write is rethrown with this fixed message.
            throw new ChipException("Reset switch fail.");
        }
    }

    @Override
    public int getFanDivisor(IMonitorItemObject object) throws ChipException {

        // The fan getters already turn the count into speed with no divisor, so the divisor is a
        // constant 1.
        return 1;
    }

    /**
     * Bank 0x4, offsets 0x09 to 0x18 inclusive; ChipNCT6116D overrides this with other values.
     */
    protected boolean isTSIOfsset(IMonitorItemObject object) {
        if (object.getSlave() != 0x4) {
            return false;
        }

        if (object.getOffset() < 0x09 || object.getOffset() > 0x18) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isRelativePECIRegister(IMonitorItemObject object) {
        if (object.getSlave() != 0x7) {
            return false;
        }

        if (object.getOffset() < 0x17 || object.getOffset() > 0x1e) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject object)
        throws ChipException {
        String key = object.getKey();

        // The cache map comes from the superclass and is keyed by getKey, so only the first call
        // for a key runs the range checks, and later calls return the stored Boolean.
        if (cacheIsSupportThermalText.get(key) != null) {
            return cacheIsSupportThermalText.get(key);
        }

        if (isRelativePECIRegister(object) || isTSIOfsset(object)) {
            cacheIsSupportThermalText.put(key, true);
            return true;
        } else {
            cacheIsSupportThermalText.put(key, false);
            return false;
        }
    }

    private int calcPECITemperature(byte[] data) {
        // Bit 7 of the first byte is the sign, its low 7 bits are the high bits of a 9-bit value,
        // and the top two bits of the second byte are the low bits; for example, 0xF0,0x00 gives
        // 448, which becomes -(512-448) = -64, plus 100 = 36.
        boolean minus = (data[0] & 0x80) == 0x80;
        int value = ((data[0] & 0x7f) << 2) + ((data[1] >> 6) & 0x03);
        if (minus) {
            value = -1 * (512 - value);
        }
        return value + TBASE;
    }

    @Override
    protected int getThermalTextValue(IMonitorItemObject object)
        throws ChipException {
        byte[] data = null;
        try {
            data =
                    getWordRawReading(0, object.getBusType(),
                            object.getSlave(), (byte)object.getOffset());
        } catch (ChipException e) {
            // A failed read gives the NA index rather than an exception, while the first-byte
            // values 0x80 and 0x81 below do throw.
            return ThermalTextEnum.NA.getIndex();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Get word raw reading: data[0]={}, data[1]={}",
                    Integer.toHexString(data[0]), Integer.toHexString(data[1]));
        }

        if (data[0] == (byte)0x80 || data[0] == (byte)0x81) {
            throw new ChipException("Get PCEI Temperature failure: offset="
                    + Integer.toHexString(object.getOffset()) + " bank="
                    + Integer.toHexString(object.getSlave()));
        }

        int temperature = calcPECITemperature(data);
        logger.debug("Temperature = {}", temperature);

        // When thermal text is turned off, the caller gets degrees instead of a band index.
        if (displayThermalText() == false) {
            return temperature;
        }

        // Bands: 0 or less, or a zero first byte, is NA; up to 60 is LOW; 61 to 85 is MEDIUM; 86
        // to 97 is HIGH; 98 and up is OVERHEAT, matching the 98 high limit below.
        if (temperature <= 0 || data[0] == 0) {
            return ThermalTextEnum.NA.getIndex();
        } else if (temperature <= 60) {
            return ThermalTextEnum.LOW.getIndex();
        } else if (temperature > 60 && temperature <= 85) {
            return ThermalTextEnum.MEDIUM.getIndex();
        } else if (temperature > 85 && temperature < 98) {
            return ThermalTextEnum.HIGH.getIndex();
        } else {
            return ThermalTextEnum.OVERHEAT.getIndex();
        }
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject obj)
        throws ChipException {
        if (isRelativePECIRegister(obj)) {
            return 98;
        } else {
            return super.getTemperatureHighLimit(obj);
        }
    }

    @Override
    public int getSwitchReading(IMonitorItemObject object) throws ChipException {

        // For a register at offset 0x42 that is not chassis intrusion, the switch bit is reset
        // first and the superclass result is inverted, so 2 becomes 0 and any other value becomes
        // 2.
        if (object.getSwitchFunc() != SwitchFunc.CHASSIS_INTRU
                && object.getOffset() == 0x42) {
            resetSwitch(object);
            return super.getSwitchReading(object) == 2 ? 0 : 2;
        }

        return super.getSwitchReading(object);
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject object)
        throws ChipException {
        // Items in the PECI or TSI ranges take the thermal text path, which may return either
        // degrees or a band index.
        if (isSupportThermalText(object)) {
            return getThermalTextValue(object);
        }
        return super.getTemperatureReading(object);
    }
}
