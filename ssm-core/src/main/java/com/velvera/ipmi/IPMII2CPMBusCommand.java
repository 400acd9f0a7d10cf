/*
 * Reads power supplies on the BMC's private I2C bus by wrapping each access in an App 52h Master
 * Write-Read request built by writeRead. An instance holds the chosen bus and slave addresses as
 * mutable state. detectBusID (or setBusID) must come first, then detectSlaveAddress and
 * detectSlaveAddressFRU pick the current PMBus and FRU EEPROM slaves that later reads target.
 * PMBus supplies are read by command code and decoded in PMBusHealth through LINEAR11 and
 * LINEAR16. FRU-type supplies are read at EEPROM offsets from a properties resource and decoded
 * mostly as little-endian words in getAllFRU. Low-level senders throw IPMIException; higher-level
 * readers turn failures into flags and nulls or let them propagate.
 */
package com.velvera.ipmi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Power supplies on the BMC's private I2C bus, read with Master Write-Read (App 52h): PMBus
 * (PMBus 1.2 part II) power supplies and power supplies monitored through their FRU EEPROM.
 * Slave addresses are 8-bit.
 */
public class IPMII2CPMBusCommand extends IPMICommand {
    /** Candidate PMBus addresses of power supplies. */
    protected static final byte[] PMBUS_SLAVES = { (byte) 0xB0, (byte) 0xB2, (byte) 0xB4, (byte) 0xB6, (byte) 0xB8,
            (byte) 0xBA, (byte) 0xBC, (byte) 0xBE };
    /** Candidate FRU EEPROM addresses of power supplies. */
    protected static final byte[] FRU_SLAVES = { (byte) 0xA0, (byte) 0xA2, (byte) 0xA4, (byte) 0xA6, (byte) 0xA8,
            (byte) 0xAA, (byte) 0xAC, (byte) 0xAE };
    /** Private bus IDs tried when looking for the power supplies' bus. */
    protected static final byte[] BUS_IDS = { 0x07, 0x05, 0x03, 0x01, 0x09, 0x0B, 0x0D, 0x0F };

    /**
     * PMBus command codes, each sent as the single write byte of a Master Write-Read; the read
     * count the caller asks for makes it a byte, word or block read.
     */
    static final byte VOUT_MODE = 0x20;
    static final byte STATUS_WORD = 0x79;
    static final byte READ_VIN = (byte) 0x88;
    static final byte READ_IIN = (byte) 0x89;
    static final byte READ_VOUT = (byte) 0x8B;
    static final byte READ_IOUT = (byte) 0x8C;
    static final byte READ_TEMPERATURE_1 = (byte) 0x8D;
    static final byte READ_TEMPERATURE_2 = (byte) 0x8E;
    static final byte READ_FAN_SPEED_1 = (byte) 0x90;
    static final byte READ_FAN_SPEED_2 = (byte) 0x91;
    static final byte READ_POUT = (byte) 0x96;
    static final byte READ_PIN = (byte) 0x97;
    static final byte MFR_MODEL = (byte) 0x9A;
    static final byte MFR_REVISION = (byte) 0x9B;
    static final byte MFR_SERIAL = (byte) 0x9E;

    /**
     * Register map of the FRU-monitored power supplies, from the resource
     * {@code /com/velvera/ipmi/psu-fru-registers.properties} (name = EEPROM offset in hex).
     */
    private static final Properties FRU_REGISTERS = load();

    /**
     * Starts at -1, so a read made before detectBusID or setBusID puts FFh in the bus byte;
     * detectBusID leaves it unchanged when no bus answers.
     */
    private byte busID = -1;
    /**
     * Target of every sendPMBusCommand call; 0 until detectSlaveAddress finds a slave or
     * setSlaveAddr is called.
     */
    private byte slaveAddr;
    /**
     * Target of sendFRUCommand, and so of every readFRURegister call and of getAllFRU.
     */
    private byte slaveAddrFRU;
    private byte slaveAddrFRUBBP;
    /**
     * Filled by the last detection scan in PMBUS_SLAVES or FRU_SLAVES order; empty before any scan
     * or when nothing answered.
     */
    private byte[] availableSlaveAddrs = new byte[0];
    private byte[] availableSlaveAddrsFRU = new byte[0];

    /**
     * Runs once, when the class is initialised; any failure only leaves the map empty or partly
     * filled.
     */
    private static Properties load() {
        Properties p = new Properties();
        // getResourceAsStream returns null for an absent resource, which leaves the map empty so
        // every readFRURegister call throws its "not defined" exception.
        try (InputStream in = IPMII2CPMBusCommand.class.getResourceAsStream("/com/velvera/ipmi/psu-fru-registers.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            MessageCenter.getInstance().put("Cannot read the PSU FRU register map: " + e.getMessage());
        }
        return p;
    }

    public IPMII2CPMBusCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public byte getBusID() { return busID; }
    public void setBusID(byte busID) { this.busID = busID; }
    public byte getSlaveAddr() { return slaveAddr; }
    public void setSlaveAddr(byte slaveAddr) { this.slaveAddr = slaveAddr; }
    public byte getSlaveAddrFRU() { return slaveAddrFRU; }
    public void setSlaveAddrFRU(byte slaveAddrFRU) { this.slaveAddrFRU = slaveAddrFRU; }
    public byte getSlaveAddrFRUBBP() { return slaveAddrFRUBBP; }
    public void setSlaveAddrFRUBBP(byte slaveAddrFRUBBP) { this.slaveAddrFRUBBP = slaveAddrFRUBBP; }
    /**
     * Both getters return the stored array itself, so a caller that writes into it changes this
     * object's list.
     */
    public byte[] getAvailableSlaveAddrs() { return availableSlaveAddrs; }
    public byte[] getAvailableSlaveAddrsFRU() { return availableSlaveAddrsFRU; }

    /** Whether the current PMBus slave is in the B0h-BEh range. */
    public boolean isB0Addr() {
        // Compares only the high nibble, so B6h gives true and A2h gives false; the default 0
        // gives false.
        return (slaveAddr & 0xF0) == 0xB0;
    }

    private IPMIMessage writeRead(byte bus, byte slave, int readCount, byte... write) {
        // Request layout: bus ID, slave address and read count, followed by the bytes to write.
        // For example, a STATUS_WORD read of slave B0h on bus 07h sends 07 B0 02 79.
        byte[] d = new byte[3 + write.length];
        d[0] = bus;
        d[1] = slave;
        d[2] = (byte) readCount;
        System.arraycopy(write, 0, d, 3, write.length);
        return sendCommand(0x06, 0x52, d);
    }

    /** Master Write-Read to the current PMBus slave. */
    public byte[] sendPMBusCommand(byte readCount, byte[] write) throws IPMIException {
        // The mask turns a negative byte back into its unsigned count, so (byte) 0x80 asks for 128
        // bytes rather than -128.
        IPMIMessage response = writeRead(busID, slaveAddr, readCount & 0xFF, write);
        if (response == null) {
            throw new IPMIException("No response from PMBus slave " + ByteUtility.byteToHex(slaveAddr));
        }
        // Any non-zero completion code is thrown with the response attached. The returned data can
        // still be shorter than the count requested.
        if (response.completionCode != 0) {
            throw new IPMIException(response, GlobalDefine.getCompletionCodeString(response.completionCode));
        }
        return response.data;
    }

    /** Master Write-Read to the current FRU EEPROM slave. */
    public byte[] sendFRUCommand(byte readCount, byte[] write) throws IPMIException {
        IPMIMessage response = writeRead(busID, slaveAddrFRU, readCount & 0xFF, write);
        if (response == null) {
            throw new IPMIException("No response from FRU slave " + ByteUtility.byteToHex(slaveAddrFRU));
        }
        if (response.completionCode != 0) {
            throw new IPMIException(response, GlobalDefine.getCompletionCodeString(response.completionCode));
        }
        return response.data;
    }

    /**
     * Finds the private bus the power supplies answer on (a STATUS_WORD read at one of the PMBus
     * addresses).
     *
     * @return the bus ID, or -1 when none answered
     */
    public byte detectBusID() {
        // Bus IDs are tried in BUS_IDS order. On each bus every PMBus address gets a 2-byte
        // STATUS_WORD read before the FRU addresses are tried, and the first successful response
        // stores and returns that bus.
        for (byte bus : BUS_IDS) {
            for (byte slave : PMBUS_SLAVES) {
                if (isOK(writeRead(bus, slave, 2, STATUS_WORD))) {
                    busID = bus;
                    return bus;
                }
            }
            for (byte slave : FRU_SLAVES) {
                // FRU EEPROMs are probed by writing offset 0 and reading one byte, which also
                // finds a bus carrying only FRU-type supplies.
                if (isOK(writeRead(bus, slave, 1, (byte) 0))) {
                    busID = bus;
                    return bus;
                }
            }
        }
        return -1;
    }

    /** Collects the PMBus addresses that answer on the bus; the first becomes the current one. */
    public void detectSlaveAddress() {
        // Scans the bus stored in busID, so detectBusID or setBusID must run first; a slave counts
        // as present when STATUS_WORD comes back with a zero completion code.
        List<Byte> found = new ArrayList<>();
        for (byte slave : PMBUS_SLAVES) {
            if (isOK(writeRead(busID, slave, 2, STATUS_WORD))) {
                found.add(slave);
            }
        }
        availableSlaveAddrs = toArray(found);
        // When nothing answers, slaveAddr keeps its previous value while the list becomes empty.
        if (availableSlaveAddrs.length > 0) {
            slaveAddr = availableSlaveAddrs[0];
        }
    }

    /** Collects the FRU EEPROM addresses that answer; the first becomes the current one. */
    public void detectSlaveAddressFRU() {
        List<Byte> found = new ArrayList<>();
        for (byte slave : FRU_SLAVES) {
            if (isOK(writeRead(busID, slave, 1, (byte) 0))) {
                found.add(slave);
            }
        }
        availableSlaveAddrsFRU = toArray(found);
        if (availableSlaveAddrsFRU.length > 0) {
            slaveAddrFRU = availableSlaveAddrsFRU[0];
        }
    }

    private static byte[] toArray(List<Byte> list) {
        byte[] b = new byte[list.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = list.get(i);
        }
        return b;
    }

    public byte getVOUT_MODE() throws Exception {
        // Reads one byte. linear16 later takes its low five bits as the signed exponent of the
        // output voltage.
        return sendPMBusCommand((byte) 1, new byte[] { VOUT_MODE })[0];
    }

    private byte[] blockRead(byte command) throws IPMIException {
        // A block read asks for 32 bytes, where the first byte returned is the count of the bytes
        // that follow.
        byte[] d = sendPMBusCommand((byte) 32, new byte[] { command });
        if (d.length == 0) {
            return d;
        }
        // The count is clamped to what arrived. {5,'A','B','C','D','E'} yields the five letters,
        // and a count of 40 with only 31 bytes after it yields 31.
        int len = Math.min(d[0] & 0xFF, d.length - 1);
        return Arrays.copyOfRange(d, 1, 1 + len);
    }

    /** MFR_MODEL of the current PMBus slave. */
    public byte[] getPWSModuleNumber() throws Exception {
        return blockRead(MFR_MODEL);
    }

    /** MFR_REVISION of the current PMBus slave. */
    public byte[] getPWSRevision() throws Exception {
        return blockRead(MFR_REVISION);
    }

    public byte[] getPWSSerialNumber() throws Exception {
        return blockRead(MFR_SERIAL);
    }

    private byte[] readFRURegister(String name, int length) throws IPMIException {
        String offset = FRU_REGISTERS.getProperty(name);
        if (offset == null) {
            throw new IPMIException("PSU FRU register '" + name + "' is not defined");
        }
        // The property value is parsed as hex and its low byte is written as the EEPROM offset
        // before length bytes are read. A value that is not hex throws NumberFormatException,
        // which is not an IPMIException.
        return sendFRUCommand((byte) length, new byte[] { (byte) Integer.parseInt(offset.trim(), 16) });
    }

    public byte[] readSerialNumberFRU() throws Exception {
        return readFRURegister("serial", 32);
    }

    public byte[] readModuleNumberFRU() throws Exception {
        return readFRURegister("model", 32);
    }

    public byte[] readRevisionFRU() throws Exception {
        return readFRURegister("revision", 8);
    }

    public byte readStatusByFRU() throws Exception {
        return readFRURegister("status", 1)[0];
    }

    /** Version of the power-distribution CPLD reached on the bus; null when it gives none. */
    public String getTatlowCPLDVersion() {
        try {
            byte[] d = readFRURegister("cpld.version", 2);
            // Major and minor are unsigned bytes, so {2, 5} gives "2.5". A one-byte reply gives
            // "2.0".
            return (d[0] & 0xFF) + "." + (d.length > 1 ? d[1] & 0xFF : 0);
        } catch (IPMIException e) {
            MessageCenter.getInstance().put(e.getMessage());
            return null;
        }
    }

    /** PMBus LINEAR11: Y (11-bit signed) * 2^N (5-bit signed). */
    static double linear11(byte[] lsFirst) {
        // Worked example: bytes {1Ah, D3h} form D31Ah. The top five bits are 11010b = 26, which
        // becomes -6; the low eleven bits are 31Ah = 794, so the result is 794 / 64 = 12.40625.
        int raw = (lsFirst[0] & 0xFF) | ((lsFirst[1] & 0xFF) << 8);
        int n = (raw >> 11) & 0x1F;
        if (n > 0x0F) {
            n -= 0x20;
        }
        int y = raw & 0x7FF;
        if (y > 0x3FF) {
            y -= 0x800;
        }
        return y * Math.pow(2, n);
    }

    /** PMBus LINEAR16 with the exponent of VOUT_MODE. */
    static double linear16(byte[] lsFirst, byte voutMode) {
        int v = (lsFirst[0] & 0xFF) | ((lsFirst[1] & 0xFF) << 8);
        // Unlike linear11, the mantissa is the whole unsigned word. With VOUT_MODE 17h, the
        // exponent 23 becomes -9, so bytes {00h, 18h} = 6144 give 6144 / 512 = 12.0.
        int n = voutMode & 0x1F;
        if (n > 0x0F) {
            n -= 0x20;
        }
        return v * Math.pow(2, n);
    }

    private byte[] readWord(byte command) {
        try {
            byte[] d = sendPMBusCommand((byte) 2, new byte[] { command });
            // A failed read and a reply shorter than two bytes both become null, which PMBusHealth
            // reports as an unreadable value.
            return d.length >= 2 ? d : null;
        } catch (IPMIException e) {
            return null;
        }
    }

    /** Reads all PMBus readings of the current slave. */
    public PMBusHealth getAll() throws Exception {
        PMBusHealth h = new PMBusHealth();
        try {
            // Only IPMIException is caught here, so each reading can fail on its own without
            // ending the whole call.
            h.voutMode = getVOUT_MODE();
            h.isVOUT_MODE = true;
        } catch (IPMIException e) {
            h.isVOUT_MODE = false;
        }
        try {
            // An empty or blank MFR_MODEL clears the flag, even though the exchange itself
            // succeeded.
            h.pwsModuleNumber = new String(getPWSModuleNumber(), StandardCharsets.US_ASCII).trim();
            h.isPwsModuleNumber = !h.pwsModuleNumber.isEmpty();
        } catch (IPMIException e) {
            h.isPwsModuleNumber = false;
        }
        // Each word read is independent, and a null entry marks just that reading as unavailable.
        h.status = readWord(STATUS_WORD);
        h.vin = readWord(READ_VIN);
        h.iin = readWord(READ_IIN);
        h.vout = readWord(READ_VOUT);
        h.iout = readWord(READ_IOUT);
        h.temperature1 = readWord(READ_TEMPERATURE_1);
        h.temperature2 = readWord(READ_TEMPERATURE_2);
        h.fan1 = readWord(READ_FAN_SPEED_1);
        h.fan2 = readWord(READ_FAN_SPEED_2);
        h.pout = readWord(READ_POUT);
        h.pin = readWord(READ_PIN);
        return h;
    }

    /** Reads the monitored values of the current FRU-type power supply. */
    public FRUHealth getAllFRU() throws Exception {
        FRUHealth h = new FRUHealth();
        try {
            // When the status byte cannot be read, the supply is treated as not answering and the
            // object is returned with every other field at zero.
            h.status = readStatusByFRU();
            h.isStatusByte = true;
        } catch (IPMIException e) {
            h.isStatusByte = false;
            return h;
        }
        // From here on an IPMIException from any register, including one missing from the map,
        // leaves the method and no FRUHealth is returned.
        h.fan1 = word(readFRURegister("fan1", 2));
        h.fan2 = word(readFRURegister("fan2", 2));
        h.temperature = readFRURegister("temperature", 1)[0] & 0xFF;
        h.acInputVoltage = word(readFRURegister("ac.input.voltage", 2));
        // Current, 12 V voltage and 12 V current are in hundredths, so a word of 03E8h = 1000
        // becomes 10.0.
        h.acInputCurrent = word(readFRURegister("ac.input.current", 2)) / 100.0;
        h.acInputPower = word(readFRURegister("ac.input.power", 2));
        h.dc12vOutputVoltage = word(readFRURegister("dc12v.output.voltage", 2)) / 100.0;
        h.dc12vOutputCurrent = word(readFRURegister("dc12v.output.current", 2)) / 100.0;
        h.dc12vOutputPower = word(readFRURegister("dc12v.output.power", 2));
        return h;
    }

    private static int word(byte[] lsFirst) {
        // Two or more bytes are read low byte first, so {E8h, 03h} gives 1000. A single byte is
        // taken unsigned, and an empty array gives 0.
        return lsFirst.length < 2 ? lsFirst.length == 1 ? lsFirst[0] & 0xFF : 0
                : (lsFirst[0] & 0xFF) | ((lsFirst[1] & 0xFF) << 8);
    }

    /** Readings of a PMBus power supply; raw words LS byte first, null when not readable. */
    public static class PMBusHealth {
        public boolean isVOUT_MODE;
        public boolean isPwsModuleNumber;
        public byte voutMode;
        public String pwsModuleNumber = "";
        public byte[] status;
        public byte[] vin;
        public byte[] iin;
        public byte[] vout;
        public byte[] iout;
        public byte[] temperature1;
        public byte[] temperature2;
        public byte[] fan1;
        public byte[] fan2;
        public byte[] pout;
        public byte[] pin;

        /**
         * Null passes through, so a reading that readWord could not get stays null instead of
         * becoming a number.
         */
        private static Double l11(byte[] b) {
            return b == null ? null : linear11(b);
        }

        public String getPWSModuleNumber() { return pwsModuleNumber; }
        public Double getFan1() { return l11(fan1); }
        public Double getFan2() { return l11(fan2); }
        public Double getTemperature1() { return l11(temperature1); }
        public Double getTemperature2() { return l11(temperature2); }
        public Double getACInputVoltage() { return l11(vin); }
        public Double getACInputCurrent() { return l11(iin); }
        public Double getACInputPower() { return l11(pin); }
        /**
         * The output voltage needs both the raw word and a successful VOUT_MODE read, because the
         * exponent comes only from VOUT_MODE.
         */
        public Double getDC12VOutputVoltage() { return vout == null || !isVOUT_MODE ? null : linear16(vout, voutMode); }
        public Double getDC12VOutputCurrent() { return l11(iout); }
        public Double getDC12VOutputPower() { return l11(pout); }

        /** "OK" when STATUS_WORD reports no fault bits, else the word in hex. */
        public String getSimpleStatus() {
            if (status == null) {
                return "N/A";
            }
            // Worked example: {40h, 08h} is 0840h, which masks to non-zero and gives "0x840".
            // {01h, 00h} masks to 0 and gives "OK".
            int word = (status[0] & 0xFF) | ((status[1] & 0xFF) << 8);
            // OFF (bit 6) and any fault bits except "none of the above" (bit 0)
            return (word & 0xFFFE) == 0 ? "OK" : "0x" + Integer.toHexString(word);
        }
    }

    /** Readings of a FRU-monitored power supply. */
    public static class FRUHealth {
        /**
         * Set by getAllFRU; when isStatusByte is false, all the other fields keep their default
         * zeros.
         */
        public boolean isStatusByte;
        public byte status;
        public int fan1;
        public int fan2;
        public int temperature;
        public int acInputVoltage;
        public double acInputCurrent;
        public int acInputPower;
        public double dc12vOutputVoltage;
        public double dc12vOutputCurrent;
        public int dc12vOutputPower;

        /** Status byte: bit 0 = power good. */
        public String getStatus() { return (status & 0x01) != 0 ? "OK" : "Fail"; }
        public int getFan1() { return fan1; }
        public int getFan2() { return fan2; }
        public int getTemperature() { return temperature; }
        public int getACInputVoltage() { return acInputVoltage; }
        public double getACInputCurrent() { return acInputCurrent; }
        public int getACInputPower() { return acInputPower; }
        public double getDC12VOutputVoltage() { return dc12vOutputVoltage; }
        public double getDC12VOutputCurrent() { return dc12vOutputCurrent; }
        public int getDC12VOutputPower() { return dc12vOutputPower; }
    }
}
