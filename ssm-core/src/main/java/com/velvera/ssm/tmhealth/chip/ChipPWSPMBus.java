/*
 * Reads a PMBus power supply's voltages, current, temperatures, power, fan speed and switch
 * status, and turns the raw bus words into integer readings. Most values come as two-byte words in
 * the PMBus linear format, an 11-bit mantissa and a 5-bit exponent that the helper methods split
 * and scale. The 12 V output voltage instead takes its exponent from the VOUT_MODE byte. Static
 * helpers probe a supply on bus source 1, bus type 1. The switch reading first caches the module
 * number from one of them, which then decides where the status byte is read.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.tmhealth.PMBusPowerSupplyNotExistException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import java.util.ArrayList;
import java.util.List;

public class ChipPWSPMBus extends UnlimitedThresholdChip {

    /**
     * VOUT_MODE register: its top three bits give the output-voltage data mode and its low five
     * bits the exponent used for the 12 V output reading.
     */
    private static final byte VOUT_MODE_Offset = 0x20;

    private static final byte Status_Byte_Offset = 0x78;
    private static final byte AC_Input_Voltage_Offset = (byte) 0x88;
    private static final byte DC_12V_Output_Voltage_Offset = (byte) 0x8b;
    private static final byte Temperature1_Secondary_Offset = (byte) 0x8d;
    private static final byte Temperature1_Primary_Offset = (byte) 0x8e;
    private static final byte DC_12V_Output_Power_Offset = (byte) 0x96;
    private static final byte AC_Input_Power_Offset = (byte) 0x97;
    private static final byte PMBus_Revision_Offset = (byte) 0x98;
    private static final byte PWS_Serial_Number_Offset = (byte) 0xd0;
    private static final byte PWS_Module_Number_Offset = (byte) 0xe0;
    private static final byte PWS_Revision_Offset = (byte) 0xf0;

    /**
     * Offset read by getSwitchReadingFromFRU once a module name is cached. The three sizes below
     * cap how many bytes each identity-string reader fetches, one byte per offset.
     */
    private static final byte FRU_STATUS_OFFSET = 0x0c;
    private static final byte PWS_Serial_Number_Size = 0x0f;
    private static final byte PWS_Module_Number_Size = 0x0d;
    private static final byte PWS_Revision_Size = 0x06;

    private static final String OLDER_MODULE_NAMES[] = {"PWS-721P-1R", "PWS-703P-1R", "PWS-704P-1R", "PWS-1K41P-1R",
            "PWS-1K41F-1R", "PWS-1K21P-1R", "PWS-1K62P-1R", "PWS-504P-1R", "PWS-902P-1R", "PWS-1K11P-1R", "PWS-1K41P-SQ"};
    private static List<String> OLDER_MODULE_NAME_LIST = null;

    static {
        OLDER_MODULE_NAME_LIST = new ArrayList<>();
        for (String name : OLDER_MODULE_NAMES) {
            OLDER_MODULE_NAME_LIST.add(name);
        }
    }

    /**
     * Module number, looked up on the first switch read and kept for this instance. It stays null,
     * and is looked up again on the next read, when the lookup throws or gives an empty name.
     */
    private String mPS_NAME = null;

    @Override
    public int getFanLowLimit(IMonitorItemObject mioObj) throws ChipException {
        // The default fan low limit of PWS is 720 RPM.
        return 720;
    }

    @Override
    public int getFanDivisor(IMonitorItemObject mioObj) throws ChipException {
        return 1;
    }

    /**
     * Converts a raw count to RPM as rawFanSpeed * 30 / 0.262 and does not use the divisor. A raw
     * count of 10 gives 300 / 0.262 = 1145.03, which truncates to 1145.
     */
    @Override
    protected int getCookedFanReading(int rawFanSpeed, int divisor) throws ChipException {
        return (int) (rawFanSpeed * 30.0 / 0.262);
    }

    /**
     * Reads one status byte and returns 0 when it is exactly 0x01, 2 for any other value, and 1
     * when the read throws. Normally the item's own slave and offset are used. Once a module name
     * is cached and it does not contain the one model string tested here, the read moves to
     * FRU_STATUS_OFFSET on a slave four lower, so slave 84 becomes 80.
     */
    private int getSwitchReadingFromFRU(IMonitorItemObject mioObj) {
        int slave = mioObj.getSlave();
        byte offset = (byte) mioObj.getOffset();


        boolean pass = false;
        byte value = 0;

        if ((null != mPS_NAME) && !mPS_NAME.contains("PWS-721P-1R")) {
            offset = FRU_STATUS_OFFSET;
            slave = slave - 4;
        }

        // The exception is dropped, so pass stays false and the caller gets 1 instead of an
        // exception.
        try {
            value = getRawReading(mioObj.getSource(), mioObj.getBusType(), slave, offset);
            pass = true;
        } catch (ChipException e) {
        }
        if (pass == false) {
            return 1;
        }

        // Masking with 0xFF compares the byte as an unsigned value from 0 to 255.
        return ((0xFF & value) != 0x01) ? 2 : 0;
    }

    /**
     * Reads a two-byte word at offset 0x79 from a slave eight below the item's slave. Returns 2
     * when bit 3 of the second returned byte is set, otherwise 0, and 1 when the read fails.
     */
    private int getSwitchReadingFromStatusHighByte(IMonitorItemObject mioObj) {
        int slave = mioObj.getSlave() - 8; // 89 -> 81, 91 -> 83
        int offset = 0x79;
        byte statusArray[] = new byte[]{(byte) 0x00, (byte) 0x00};
        boolean pass = false;

        try {
            statusArray = getWordRawReading(mioObj.getSource(), mioObj.getBusType(), slave, (byte) offset);
            pass = true;
        } catch (ChipException e) {

        }
        if (pass == false) {
            return 1;
        }
        //bit3
        return ((statusArray[1] & 0x08) == 0x08) ? 2 : 0;
    }

    /**
     * Looks up the module number before dispatching, so getSwitchReadingFromFRU sees it on this
     * same call. Slaves 88 to 91 take the status-word path and any other slave reads the FRU
     * status byte. A failed or empty lookup only logs an error. The read still goes ahead with the
     * default offset, and the lookup is tried again on the next call.
     */
    @Override
    public int getSwitchReading(IMonitorItemObject mioObj) throws ChipException {
        int slave = mioObj.getSlave();
        if (mPS_NAME == null) {
            try {
                // The lookup uses the item's slave, not the lowered slave that the FRU read may
                // use afterwards.
                String name = getPWSModuleNumber((byte) slave);
                if (name.isEmpty()) {
                    logger.error("Can't get correct pmbus powersupply module name.");
                } else {
                    mPS_NAME = name;
                }
            } catch (PMBusPowerSupplyNotExistException ex) {
                logger.error("Can't get correct pmbus powersupply module name.");
            }
        }
        if (slave == 88 || slave == 89 || slave == 90 || slave == 91) {
            return getSwitchReadingFromStatusHighByte(mioObj);
        }
        return getSwitchReadingFromFRU(mioObj);

    }

    @Override
    public void resetSwitch(IMonitorItemObject mioObj) throws ChipException {
        // Switch items on this chip cannot be reset, so every call fails.
        throw new ChipException("PWSPMBus does not reset switch monitor items.");
    }

    /**
     * Reads the word at the item's offset and decodes it according to that offset. AC input
     * voltage uses the signed linear format scaled by 1000, and the 12 V output uses VOUT_MODE.
     * Any other offset throws, but only after the bus read has been made. A failed word read
     * throws before any decoding.
     */
    @Override
    public int getVoltageReading(IMonitorItemObject mioObj) throws ChipException {
        byte offset = (byte) mioObj.getOffset();
        int slave = mioObj.getSlave();
        int voltage = 0;

        boolean pass = false;
        byte[] value = {0x00, 0x00};

        try {
            value = getWordRawReadingNative(mioObj.getSource(), mioObj.getBusType(), slave, offset);
            pass = true;
        } catch (ChipException e) {
        }

        if (pass == false) {
            throw new ChipException("Has problem in getting voltage reading from offset, " + offset
                    + ", in PMBus power supply at slave " + slave + ".");
        }

        switch (offset) {
            case AC_Input_Voltage_Offset:
                voltage = getLinearDataFormatResultWith2Complement(value, 1000);
                break;
            case DC_12V_Output_Voltage_Offset:
                // Reads VOUT_MODE from the same slave on every call, and a failure there becomes a
                // ChipException.
                PWSPMBusVoutMode pwspmBusVoutMode = getPWSPMBusVoutMode((byte) slave);
                switch (pwspmBusVoutMode.getMode()) {
                    case PWSPMBusVoutMode.LINEAR_MODE:
                        int exponentParameter = pwspmBusVoutMode.getParameterTwosComplementInterger();
                        // In linear mode the whole word is an unsigned mantissa scaled by 2 to the
                        // VOUT_MODE exponent. VOUT_MODE 0x17 gives exponent 23 - 32 = -9, so a
                        // word of 6144 yields 6144 * 1000 / 512 = 12000.
                        voltage = (int) (twoBytesToIntLSB(value) * 1000 * Math.pow(2, exponentParameter));
                        break;
                    default:
                        // Any mode other than LINEAR_MODE ends here with an exception.
                        throw new ChipException("Only support linear vout_mode now.");
                }

                break;
            default:
                throw new ChipException("Has problem in getting voltage reading from offset, " + offset
                        + ", in PMBus power supply at slave " + mioObj.getSlave() + ".");
        }
        logger.debug("Get Voltage[{}] reading: {}", mioObj.getName(), voltage);

        return voltage;
    }

    /**
     * Wraps any exception from getVoutMode, including the not-present one, in a ChipException that
     * keeps only its message. It then splits the byte into mode and exponent.
     */
    private PWSPMBusVoutMode getPWSPMBusVoutMode(byte slave) throws ChipException {
        byte voutMode;
        try {
            voutMode = getVoutMode(slave);
        } catch (Exception ex) {
            throw new ChipException("Get PWSPBBus VoutMode failure:" + ex.getMessage());
        }
        return new PWSPMBusVoutMode(voutMode);
    }

    /**
     * Decodes a linear word given low byte first, treating the 11-bit mantissa as signed. It
     * multiplies by constantM and then truncates toward zero. Bytes {0x20, 0xD3} give exponent -6
     * and mantissa 800, so 800 / 64 * 1000 = 12500.
     */
    protected int getLinearDataFormatResultWith2Complement(byte[] value, double constantM) {
        int n = getLinearDataFormatNPart(value);
        int y = getLinearDataFormatYPart(value);

        // Mantissas from 1024 to 2047 have their top bit set and stand for negatives: 2047 becomes
        // -1 and 1024 becomes -1024.
        if (y >= 1024) {

            y = y - 2048;
        }
        int x = (int) (y * Math.pow(2.0, n) * constantM);
        logger.debug(" n = {}, y = {}, factor = {}, x = {}, byte[0] = {}, byte[1] = {}", n, y, constantM, x, value[0], value[1]);
        return x;
    }

    /**
     * Same decoding without the sign step, so the mantissa stays between 0 and 2047. Bytes {0x00,
     * 0x04} give 1024 * 1000 = 1024000 here, where the signed variant gives -1024000.
     */
    protected int getLinearDataFormatResult(byte[] value, double constantM) {
        int n = getLinearDataFormatNPart(value);
        int y = getLinearDataFormatYPart(value);
        int x = (int) (y * Math.pow(2.0, n) * constantM);
        logger.debug(" n = {}, y = {}, factor = {}, x = {}, byte[0] = {}, byte[1] = {}", n, y, constantM, x, value[0], value[1]);
        return x;
    }

    /**
     * The arithmetic shift of the signed high byte keeps its top five bits as a signed exponent
     * from -16 to 15. 0xD3 is -45 as a byte, and -45 >> 3 is -6.
     */
    protected int getLinearDataFormatNPart(byte[] value) {
        return value[1] >> 0x03;
    }

    /**
     * The low three bits of the high byte sit above the full low byte to form an 11-bit mantissa
     * from 0 to 2047. The 0xff mask stops a low byte such as 0x80 from sign-extending into a
     * negative value.
     */
    protected int getLinearDataFormatYPart(byte[] value) {
        return ((value[1] & 0x07) << 8) + (value[0] & 0xff);
    }

    /**
     * Returns 0 for every input, because voltage scaling for this chip happens inside
     * getVoltageReading.
     */
    @Override
    protected int getCookedVoltagegReading(String sensorName, int rawVoltage) {
        return 0;
    }

    /**
     * Accepts only the two temperature offsets and rejects any other before touching the bus. The
     * word is decoded as a signed linear value with factor 1, so fractions are cut off. Bytes
     * {0x19, 0xF8} give exponent -1 and mantissa 25, so 12.5 becomes 12.
     */
    @Override
    public int getTemperatureReading(IMonitorItemObject mioObj) throws ChipException {
        int temperature = 0;

        if ((byte) mioObj.getOffset() != Temperature1_Secondary_Offset && (byte) mioObj.getOffset() != Temperature1_Primary_Offset) {
            throw new ChipException("Invalid offset, " + mioObj.getOffset() + ", for PMBus command to get temperature reading."
                    + " Only 0x8D and 0x8E are valid offsets.");
        }

        boolean pass = false;
        byte[] value = {0x00, 0x00};

        try {
            value = getWordRawReadingNative(mioObj.getSource(), mioObj.getBusType(), mioObj.getSlave(), (byte) mioObj.getOffset());
            pass = true;
        } catch (ChipException e) {
        }

        if (pass == true) {
            temperature = getLinearDataFormatResultWith2Complement(value, 1);
        } else {
            throw new ChipException("Has problem in getting temperature reading from offset, " + mioObj.getOffset()
                    + ", in PMBus power supply at slave " + mioObj.getSlave() + ".");
        }

        return temperature;
    }

    /**
     * Unlike voltage, temperature and power, this method checks no offset. Any offset is read and
     * decoded as a signed linear value scaled by 1000.
     */
    @Override
    public int getCurrentReading(IMonitorItemObject mioObj) throws ChipException {
        int current = 0;

        byte[] value = {0x00, 0x00};
        boolean pass = false;

        byte offset = (byte) mioObj.getOffset();
        int slave = mioObj.getSlave();

        try {
            value = getWordRawReadingNative(mioObj.getSource(), mioObj.getBusType(), slave, offset);
            pass = true;
        } catch (ChipException e) {
        }

        if (pass == true) {
            current = getLinearDataFormatResultWith2Complement(value, 1000);
        } else {
            throw new ChipException("Has problem in getting current reading from offset, " + offset + ", in PMBus power supply at slave " + slave + ".");
        }
        logger.debug("Get Current[{}] reading: {}", mioObj.getName(), current);
        return current;
    }

    /**
     * Accepts only the two power offsets. The word is decoded with the unsigned mantissa, so a
     * mantissa of 1024 or more stays positive before being scaled by 1000.
     */
    @Override
    public int getPowerReading(IMonitorItemObject mioObj) throws ChipException {
        int power = 0;

        if ((byte) mioObj.getOffset() != DC_12V_Output_Power_Offset && (byte) mioObj.getOffset() != AC_Input_Power_Offset) {
            throw new ChipException("Invalid offset, " + mioObj.getOffset() + "," + " for PMBus command to get power reading."
                    + " Only 0x96 and 0x97 are valid offsets.");
        }

        boolean pass = false;
        byte[] value = {0x00, 0x00};

        try {
            value = getWordRawReadingNative(mioObj.getSource(), mioObj.getBusType(), mioObj.getSlave(), (byte) mioObj.getOffset());
            pass = true;
        } catch (ChipException e) {
        }

        if (pass == true) {
            power = getLinearDataFormatResult(value, 1000);
        } else {
            throw new ChipException("Has problem in getting power reading from offset, " + mioObj.getOffset()
                    + ", in PMBus power supply at slave " + mioObj.getSlave() + ".");
        }

        return power;
    }

    /**
     * Reads the VOUT_MODE byte from bus source 1, bus type 1, whatever bus the monitor items use.
     * A failed read is reported as the supply not being present rather than as a ChipException.
     */
    public static byte getVoutMode(byte slaveAddress) throws PMBusPowerSupplyNotExistException {
        byte[] value = {0};
        boolean pass = false;

        try {
            value[0] = getRawReadingNative(1, (byte) 1, slaveAddress, VOUT_MODE_Offset);
            pass = true;
        } catch (ChipException e) {
        }

        if (pass == false) {
            throw new PMBusPowerSupplyNotExistException("Can not detect PMBus power supply at slave address, " +
                    slaveAddress + ".", slaveAddress);
        }
        return value[0];
    }

    /**
     * Reads the status byte in the same way. Widening to short keeps the sign, so a byte of 0x80
     * comes back as -128.
     */
    public static short getStatusByte(byte slaveAddress) throws PMBusPowerSupplyNotExistException {
        byte[] value = {0};
        boolean pass = false;

        try {
            value[0] = getRawReadingNative(1, (byte) 1, slaveAddress, Status_Byte_Offset);
            pass = true;
        } catch (ChipException e) {
        }

        if (pass == false) {
            throw new PMBusPowerSupplyNotExistException("Can not detect PMBus power supply at slave address, " +
                    slaveAddress + ".", slaveAddress);
        }

        return (short) value[0];
    }

    /**
     * Reads the revision as two single bytes, low at 0x98 and then high at the next offset, and
     * combines them as low + high * 256, so 0x22 and 0x00 give 34. If either read fails the result
     * is 0 and no exception is raised. A failure on the low byte skips the high read.
     */
    public static short getPMBusRevision(byte slaveAddress) throws PMBusPowerSupplyNotExistException {
        short revision = 0;

        boolean passLow = false;
        boolean passHigh = false;

        byte low[] = {0};
        byte high[] = {0};

        try {
            low[0] = getRawReadingNative(1, (byte) 1,
                    slaveAddress, PMBus_Revision_Offset);
            passLow = true;
            high[0] = getRawReadingNative(1, (byte) 1,
                    slaveAddress, (byte) (PMBus_Revision_Offset + 1));
            passHigh = true;
        } catch (ChipException e) {
        }

        if (passLow == true && passHigh == true) {
            revision = (short) (low[0] + high[0] * 256);
        }

        return revision;
    }

    /**
     * Reads up to 15 bytes one offset at a time, stopping at the first failed read, and bytes
     * never read stay zero. The String constructor decodes with the platform default charset. trim
     * then drops leading and trailing characters at or below space, including those zero bytes, so
     * a supply that fails at once gives an empty string.
     */
    public static String getPWSSerialNumber(byte slaveAddress) throws PMBusPowerSupplyNotExistException {
        byte[] serialNumber = new byte[PWS_Serial_Number_Size];
        boolean pass = false;

        byte value[] = {0};

        for (int index = 0; index < PWS_Serial_Number_Size; index++) {
            try {
                value[0] = getRawReadingNative(1, (byte) 1,
                        slaveAddress, (byte) (PWS_Serial_Number_Offset + index));
                pass = true;
            } catch (ChipException e) {
                pass = false;
            }

            if (pass == false) {
                break;
            }

            serialNumber[index] = value[0];
        }
        return new String(serialNumber).trim();
    }

    /**
     * Appends up to 13 characters from consecutive offsets and then trims. It stops at the first
     * failed read or the first byte SensorNameUtil rejects. The result may be empty, which
     * getSwitchReading treats as a failed lookup, and read failures never throw from here.
     */
    public static String getPWSModuleNumber(byte slaveAddress) throws PMBusPowerSupplyNotExistException {
        byte value = 0;
        boolean pass = false;
        StringBuffer sb = new StringBuffer();

        for (int index = 0; index < PWS_Module_Number_Size; index++) {
            try {
                value = getRawReadingNative(1, (byte) 1,
                        slaveAddress, (byte) (PWS_Module_Number_Offset + index));
                pass = true;
            } catch (ChipException e) {
                pass = false;
            }

            if (pass == false) {
                break;
            }

            if (!SensorNameUtil.isValidModuleNumberChar((char) value)) {
                break;
            }
            sb.append((char) value);
        }

        logger.debug("Get model number = {}", sb);
        return sb.toString().trim();
    }

    /**
     * Works like the serial number reader but reads at most 6 bytes. It also stops at the first
     * byte SensorNameUtil rejects as a revision character, and the zero bytes left after the stop
     * are trimmed away.
     */
    public static String getPWSRevision(byte slaveAddress) throws PMBusPowerSupplyNotExistException {
        byte[] revision = new byte[PWS_Revision_Size];
        boolean pass = false;

        byte value[] = {0};

        for (int index = 0; index < PWS_Revision_Size; index++) {
            try {
                value[0] = getRawReadingNative(1, (byte) 1,
                        slaveAddress, (byte) (PWS_Revision_Offset + index));
                pass = true;
            } catch (ChipException e) {
                pass = false;
            }

            if (pass == false) {
                break;
            }
            if (!SensorNameUtil.isValidModuleRevChar((char) value[0])) {
                break;
            }
            revision[index] = value[0];
        }
        return new String(revision).trim();
    }

    /**
     * Combines two bytes, low first, into an unsigned 16-bit value from 0 to 65535; {0x00, 0x18}
     * gives 6144.
     */
    private static int twoBytesToIntLSB(byte[] data) {
        return ((data[1] & 0xff) << 8) + (data[0] & 0xff);
    }


    /**
     * Reads the word and uses isFRUModel to choose its encoding. A small plain count goes through
     * getCookedFanReading, and anything else is decoded as a signed linear value with factor 1.
     * Bytes {0x0A, 0x00} take the count path and give 1145 RPM. Bytes {0xB8, 0x0B} have exponent 1
     * and mantissa 952 and give 1904. The one-element starting array is replaced by the read
     * result before it is used.
     */
    @Override
    public int getFanReading(IMonitorItemObject mioObj) throws ChipException {
        byte[] value = {0};
        int fanSpeed = 0;
        ChipException ex = null;

        try {
            value = getWordRawReadingNative(mioObj.getSource(), mioObj.getBusType(), mioObj.getSlave(), (byte) mioObj.getOffset());
        } catch (ChipException e) {
            ex = e;
        }
        if (null == ex) {
            if (isFRUModel(value)) {
                int rawFanSpeed = twoBytesToIntLSB(value);
                int divisor = getFanDivisor(mioObj);
                fanSpeed = getCookedFanReading(rawFanSpeed, divisor);
            } else {
                fanSpeed = getLinearDataFormatResultWith2Complement(value, 1);
            }
        } else {
            throw new ChipException("Has problem in getting fan reading from offset, " + mioObj.getOffset()
                    + ", in PMBus power supply at slave " + mioObj.getSlave() + ".");
        }
        return fanSpeed;
    }

    /**
     * Treats the word as a raw count only when the exponent bits are zero and the mantissa is at
     * most 720. For such words the mantissa equals the whole little-endian value that
     * getFanReading then converts.
     */
    protected boolean isFRUModel(byte[] value) {
        int ypart = getLinearDataFormatYPart(value);
        int nPart = getLinearDataFormatNPart(value);
        if (ypart > 720 || nPart != 0) {
            // Current model.
            return false;
        }
        return true;
    }

    /**
     * Returns false for just one access type, and in that case isPMBusPWS rejects every slave
     * without a bus read.
     */
    public static boolean supportPMBus() {
        return getAccessType() != AbstractChipPower.PSUI2CAccessType.NCT7904D;
    }

    /**
     * Probes a slave on bus source 1, bus type 1 in two steps. First the VOUT_MODE byte must have
     * its top three bits clear, which PWSPMBusVoutMode reads as LINEAR_MODE. Then the first
     * module-number byte at 0xe0 must be non-zero. Any failed read gives false instead of an
     * exception.
     */
    public static boolean isPMBusPWS(byte slave) {
        if (!supportPMBus()) {
            return false;
        }

        byte voutMode;
        try {
            voutMode = getRawReadingNative(1, (byte) 1, slave, VOUT_MODE_Offset);
            logger.debug("Check PWS for {} VOUT: {}", ByteUtil.getHexStr(slave), ByteUtil.getHexStr(voutMode));
            if ((voutMode & 0xE0) != 0) {
                return false;
            }
        } catch (ChipException e) {
            logger.debug("Check PWS for {} failed: {}", ByteUtil.getHexStr(slave), e.getMessage());
            return false;
        }

        byte e0Value;
        try {
            e0Value = getRawReadingNative(1, (byte) 1, slave, PWS_Module_Number_Offset);
            logger.debug("Check PWS for {} E0: {}", ByteUtil.getHexStr(slave), ByteUtil.getHexStr(e0Value));
            return e0Value != 0;
        } catch (ChipException e) {
            logger.debug("Check PWS for {} failed: {}", ByteUtil.getHexStr(slave), e.getMessage());
            return false;
        }
    }

    /**
     * Splits a VOUT_MODE byte into a mode from bits 7 to 5 and a 5-bit parameter from bits 4 to 0.
     * The mask ~0x1E also keeps bit 0, but the shift by 5 drops it. For 0x17 the mode is 0
     * (LINEAR_MODE) and the parameter 23; for 0x40 the mode is 2 (DIRECT_MODE).
     */
    static class PWSPMBusVoutMode {
        private byte m_vout_mode;
        private int m_mode;
        private byte m_paramter;

        static final int LINEAR_MODE = 0;
        static final int MID_MODE = 1;
        static final int DIRECT_MODE = 2;

        public PWSPMBusVoutMode(byte vout_mode) {
            m_vout_mode = vout_mode;
            m_mode = (vout_mode & ~0x1E) >> 5;
            m_paramter = (byte) (vout_mode & 0x1f);
        }

        public int getMode() {
            return m_mode;
        }

        public byte getParameter() {
            return m_paramter;
        }

        /**
         * Reads the 5-bit parameter as signed: 16 to 31 map to -16 to -1, so 23 becomes -9 and 5
         * stays 5.
         */
        public int getParameterTwosComplementInterger() {
            int twosComplement = (int) m_paramter;
            if (m_paramter >= 0x10) {
                twosComplement = m_paramter - 0x20;
            }

            return twosComplement;
        }

        public byte getVoutMode() {
            return m_vout_mode;
        }
    }
}
