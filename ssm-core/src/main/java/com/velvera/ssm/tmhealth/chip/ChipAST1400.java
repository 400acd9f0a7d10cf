/*
 * Reads hardware monitor values and I2C devices through a Super I/O index/data port pair:
 * openSuperIO and selectiLPC2AHB prepare the port, then setRawDataInternal and getRawDataInternal
 * load a 32-bit address, a size mode and data into bridge registers and fire one memory access.
 * One I2C path drives each channel's registers directly and waits on interrupt status; the other
 * fills a command block at I2C_CONTROLLER_BASEADDR and polls until it clears. getRawData and the
 * getI2C*RawData readers open and close the port themselves, while the Internal methods, initI2C,
 * resetI2C and setI2CClock expect it open. Monitor overrides convert single register reads into
 * readings.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

/**
 * All hardware helpers are static and share one port session, so the instance overrides reach the
 * chip only through getReading, getRawData and direct port calls.
 */
public class ChipAST1400 extends ChipGenericHealth {

    /**
     * The code writes a register index to EFIR and then reads or writes that register's value
     * through EFDR; every bridge register access below uses this pair.
     */
    protected static int EFIR = 0x2E;
    protected static int EFDR = 0x2F;

    /**
     * These values are OR-ed into the low two bits of bridge register 0xF8, and getRawDataInternal
     * also tests them as bit flags: WORD_MODE adds bits 8-15 to the result and DWORD_MODE adds
     * bits 8-31.
     */
    protected static byte BYTE_MODE = 0;
    protected static byte WORD_MODE = 1;
    protected static byte DWORD_MODE = 2;

    protected static final boolean FIXED_RATIO = false;
    protected static final boolean ALIGNMENT = true;

    static {
        // Java runs static initializers in textual order, so this block runs before DEFAULT_CLOCK
        // and I2C_CLOCK_CRS further down are assigned; the final register addresses built from
        // constant expressions are already in place.
        try {
            HWFactory.initializeMonitorItemReadWrite((byte) 0x4);
            // enableiLPC2AHB opens and closes the port itself, which is why a fresh open and
            // select follow before the channel reset.
            enableiLPC2AHB();

            // Reset i2c channel 4 for slave 0x3C
            openSuperIO();
            selectiLPC2AHB();
            resetI2C(4, (byte) 0x3C);
            closeSuperIO();
        }
        catch (ChipException cex) {
            // Failure is only logged, so the class still loads and each later call runs its own
            // open and select sequence.
            logger.error("Can't enable iLPC2AHB.", cex);
        }
    }

    /**
     * Read-modify-write of register 0x30 of the selected logical device that sets bit 0 and keeps
     * the other bits. It opens and closes the port on its own, so an enclosing session is closed
     * when it returns.
     */
    public static void enableiLPC2AHB() throws ChipException {
        openSuperIO();
        selectiLPC2AHB();

        // Enabled the iLPC2AHB by the following sequence.
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0, (byte) 0x30);
        byte regValue = getRawReadingNative((byte) 0x0, (byte) 0x4, EFDR, (byte) 0x0);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0, (byte) (regValue | (byte) 0x1));
        closeSuperIO();
    }

    /**
     * The entry sequence that every other register access here assumes has been written;
     * closeSuperIO ends it.
     */
    public static void openSuperIO() throws ChipException{
        // Write 0xA5 twice to enter the super io.
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xA5);
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xA5);
    }

    public static void closeSuperIO() throws ChipException{
        // Write 0xAA to close the super io.
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xAA);
    }

    /**
     * Writes index 0x7 and then value 0xD through the data port. The read-back of EFIR in between
     * throws ChipException when it returns 0x7, and the value write is then skipped.
     */
    public static void selectiLPC2AHB() throws ChipException {
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0x7);
        byte res = getRawReadingNative((byte) 0x0, (byte) 0x4, EFIR, (byte) 0x0);

        if (res == 0x7) {
            throw new ChipException("Point to Logical Device 7 failed.");
        }

        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) 0xD);
    }

    /**
     * Each constant is one bit of a channel's interrupt status register; waitI2CAck compares the
     * whole register against exactly one of them.
     */
    public enum I2CInterrptStatus {
        NON(0x0), TransmitACK(0x1), DevNAK(0x2), RecieveDONE(0x4),
        ArbitrationLos(0x8), STOP(0x10), AbnormalSTOP(0x20), SCLLowTimeout(0x40);

        private int mValue;

        I2CInterrptStatus(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Overloads the enum's built-in valueOf(String). A value that matches no single constant,
         * such as 0x3 for TransmitACK plus DevNAK, gives NON instead of throwing.
         */
        public static I2CInterrptStatus valueOf(int value) {
            for (I2CInterrptStatus m : values()) {
                if (m.getValue() == value) {
                    return m;
                }
            }
            return NON;
        }
    }

    /**
     * Polls the channel's interrupt status as a dword until it is non-zero, sleeping 50 ms between
     * reads. The 30th read sets timeout whatever it returns, so the wait lasts about 29 × 50 ms,
     * roughly 1.45 s. A non-zero status must equal ack exactly, so combined bits such as 0x11
     * (TransmitACK plus STOP) throw.
     */
    private static void waitI2CAck(int channel, I2CInterrptStatus ack) throws ChipException {
        int lastStatus;
        boolean timeout = false;
        int numOfTries = 30;
        int retryCount = 0;

        int interruptStatusBase = getI2CDeviceBaseRegister(channel);

        do {
            lastStatus = getRawDataInternal(ASPEED_I2C_INTERRUPT_STATUS_REGISTER + interruptStatusBase, DWORD_MODE);

            if (++retryCount == numOfTries) {
                timeout = true;
                break;
            }

            ThreadUtil.sleep(50);
        }
        while (lastStatus == 0);

        if (timeout) {
            throw new ChipException("Can't get ACK back. Last Status=" + lastStatus);
        }

        if (lastStatus != ack.getValue()) {
            throw new ChipException("Can't get expect ack. Expect=" + ack.getValue() + ", real=" + lastStatus);
        }

        logger.trace("Wait i2c ack {}", ack);
    }

    /*
     * Reset i2c channel
     */
    public static void resetI2C(int channel, byte deviceAddress) throws ChipException {
        // Turns the 7-bit address into its write form: 0x3C becomes 0x78. Addresses from 0x40 up
        // overflow to a negative byte, which the & 0x00FF below turns back into the unsigned
        // value.
        deviceAddress <<= 1;

        // Sends only START with the address byte and no data. A failure is logged at debug and the
        // finally still sends a quiet STOP, so only the clearInterrupt inside stopI2CCommand can
        // make this method throw.
        try {
            initI2C(channel, deviceAddress, DEFAULT_CLOCK);

            int cmdRegisterBase = getI2CDeviceBaseRegister(channel);
            // Start a transaction with the slave address
            setRawDataInternal(ASPEED_I2C_BYTE_BUFFER_REGISTER + cmdRegisterBase, deviceAddress & 0x00FF);
            setRawDataInternal(ASPEED_I2C_COMMAND_REGISTER + cmdRegisterBase,
                    MASTER_START_COMMAND | MASTER_TX_COMMAND);

            waitI2CAck(channel, I2CInterrptStatus.TransmitACK);
        }
        catch (ChipException cex) {
            logger.debug("Reset i2c failed: {}", cex.getMessage());
        }
        finally {
            stopI2CCommand(channel, true);
        }
    }

    /*
     * Get the value from a specific address on a particular i2c device. This
     * API only supports one byte.
     */
    public static byte getI2CByteRawData2(int channel, byte deviceAddress, byte dataAddress)
            throws ChipException {
        int data = -1;

        try {
            openSuperIO();
            selectiLPC2AHB();

            // Forms the write address by doubling, so 0x3C gives 0x78; the read address below sets
            // bit 0 of this value.
            byte slaveAddress = (byte) (deviceAddress * 2);
            // Init registers
            initI2C(channel, slaveAddress, DEFAULT_CLOCK);
            int i2cRegisterBase = getI2CDeviceBaseRegister(channel);

            logger.debug("I2C Base Register: {}, slave={}", Integer.toHexString(i2cRegisterBase),
                    Integer.toHexString(slaveAddress));

            // Issue a transaction
            setRawDataInternal(ASPEED_I2C_BYTE_BUFFER_REGISTER + i2cRegisterBase,
                    slaveAddress & 0x00FF);
            setRawDataInternal(ASPEED_I2C_COMMAND_REGISTER + i2cRegisterBase,
                    MASTER_START_COMMAND | MASTER_TX_COMMAND);

            waitI2CAck(channel, I2CInterrptStatus.TransmitACK);
            // Status must be cleared after every wait, since waitI2CAck returns on any non-zero
            // status and a leftover TransmitACK bit would end the next wait at once.
            clearInterrupt(channel);

            try {
                // Send offset
                setRawDataInternal(ASPEED_I2C_BYTE_BUFFER_REGISTER + i2cRegisterBase, dataAddress);
                setRawDataInternal(ASPEED_I2C_COMMAND_REGISTER + i2cRegisterBase,
                        MASTER_TX_COMMAND);
                waitI2CAck(channel, I2CInterrptStatus.TransmitACK);
            }
            catch (ChipException cex) {
                // Rethrown after the debug log so the outer catch still sends STOP before the
                // exception leaves the method.
                logger.debug("Send offset failed: {}", cex.getMessage());
                throw cex;
            }

            clearInterrupt(channel);

            // Repeated start with the read address, then receive one byte
            setRawDataInternal(ASPEED_I2C_BYTE_BUFFER_REGISTER + i2cRegisterBase,
                    (slaveAddress | 1) & 0x00FF);
            setRawDataInternal(ASPEED_I2C_COMMAND_REGISTER + i2cRegisterBase,
                    MASTER_START_COMMAND | MASTER_TX_COMMAND);
            waitI2CAck(channel, I2CInterrptStatus.TransmitACK);
            clearInterrupt(channel);

            // Receive one byte and wait for RecieveDONE, not TransmitACK.
            setRawDataInternal(ASPEED_I2C_COMMAND_REGISTER + i2cRegisterBase,
                    MASTER_RX_COMMAND | RX_COMMAND_LIST);
            waitI2CAck(channel, I2CInterrptStatus.RecieveDONE);

            // STOP goes out before the buffer read. getRawData opens, selects and closes the port
            // on its own, so the closing sequence in the finally below is written a second time.
            stopI2CCommand(channel, false);

            // Read back the buffer; the received byte is in bits 8-15
            data = getRawData(
                    ASPEED_I2C_BYTE_BUFFER_REGISTER + getI2CDeviceBaseRegister(channel), DWORD_MODE);

            if (logger.isDebugEnabled()) {
                logger.debug("Get value {} from i2c channel {} slave {} offset {}",
                        Integer.toHexString(data), channel, Integer.toHexString(deviceAddress),
                        Integer.toHexString(dataAddress));
            }
        }
        catch (ChipException cex) {
            // A failed transaction still sends STOP, logged at error level because quitely is
            // false, and then the original exception is rethrown.
            stopI2CCommand(channel, false);
            throw cex;
        }
        finally {
            closeSuperIO();
        }

        // The received byte sits in bits 8-15 of the buffer dword: 0x00004A00 returns 0x4A.
        return (byte) ((data & 0x0000FF00) >> 8);
    }

    /*
     * Send the Stop Command
     */
    private static void stopI2CCommand(int channel, boolean quitely) throws ChipException {
        // Sends STOP on the channel and waits for the STOP status. Any exception from these steps
        // is swallowed; only the final clearInterrupt can still throw.
        int interruptStatusBase = getI2CDeviceBaseRegister(channel);

        try {
            // Clearing first means the wait below sees only the status raised by the STOP command.
            clearInterrupt(channel);
            // Enable the interrupts before issuing Stop
            setRawDataInternal(ASPEED_I2C_INTERRUPT_CONTROL_REGISTER + interruptStatusBase,
                    0xBF);
            setRawDataInternal(ASPEED_I2C_COMMAND_REGISTER + interruptStatusBase, MASTER_STOP_COMMAND);

            waitI2CAck(channel, I2CInterrptStatus.STOP);
            // 0xBF and 0xAF differ only in bit 0x10, the same bit as the STOP status value, so
            // that bit is set only while STOP is awaited.
            setRawDataInternal(ASPEED_I2C_INTERRUPT_CONTROL_REGISTER + interruptStatusBase,
                    0xAF);
        }
        catch (Exception ex) {
            // quitely only picks the log level; the failure is not rethrown in either case.
            if (!quitely) {
                logger.error("Stop i2c command failed: {}", ex.getMessage());
            }
            else {
                logger.debug("Stop i2c command failed: {}", ex.getMessage());
            }
        }
        finally {
            clearInterrupt(channel);
        }
    }

    private static void clearInterrupt(int channel) throws ChipException {
        // Writes all 32 bits set to the channel's interrupt status register; waitI2CAck loops
        // while that register reads zero.
        setRawDataInternal(ASPEED_I2C_INTERRUPT_STATUS_REGISTER
                + getI2CDeviceBaseRegister(channel), 0xFFFFFFFF);
    }

    /*
     * Initialize the i2c channel registers and its clock
     */
    public static void initI2C(int channel, int deviceAddress, int clkDiv)
            throws ChipException {
        // Zero, so the function control register ends with only the bus enable bit set.
        final int i2cCR1 = 0;

        int deviceBase = getI2CDeviceBaseRegister(channel);
        // Writing 0 before the enable value turns the channel off before it is switched back on.
        setRawDataInternal(ASPEED_I2C_FUNCTION_CONTROL_REGISTER + deviceBase, 0);
        setRawDataInternal(ASPEED_I2C_FUNCTION_CONTROL_REGISTER + deviceBase,
                ASPEED_I2C_BUS_ENABLE | i2cCR1);

        // setI2CClock treats its second argument as the channel number, so the channel goes there.
        setI2CClock(clkDiv, channel);
        // Interrupt control stays 0 here; only stopI2CCommand writes 0xBF and then 0xAF to it.
        setRawDataInternal(ASPEED_I2C_INTERRUPT_CONTROL_REGISTER + deviceBase, 0);
        clearInterrupt(channel);
        setRawDataInternal(ASPEED_I2C_COMMAND_REGISTER + deviceBase, 0);
        setRawDataInternal(ASPEED_I2C_BUFFER_CONTROL_REGISTER + deviceBase, 0x00FF0000);
        setRawDataInternal(ASPEED_I2C_BYTE_BUFFER_REGISTER + deviceBase, 0);
    }

    /**
     * Each channel's registers lie 64 bytes apart: channel 4 gives 256 (0x100). Channels 8 and 9
     * are remapped to slots 12 and 13, giving 768 and 832.
     */
    private static int getI2CDeviceBaseRegister(int channel) {
        final byte DEVICE_OFFSET = 64;

        if (channel == 8) {
            channel = 12;
        }

        if (channel == 9) {
            channel = 13;
        }

        return channel * DEVICE_OFFSET;
    }

    /*
     * Modify the total divisor here: both clock cycles are halved until they fit
     * in 3 bits, the number of halvings is the divisor exponent.
     */
    public static void setI2CClock(int clkDivCt, int clkDivCycle) throws ChipException {

        // Only the upper bound is checked here; a channel above 9 throws before any register is
        // written.
        checkI2CChannel(clkDivCycle);

        // With both inputs 10, high and low start at 501 and are halved together: 250, 125, 62,
        // 31, 15, 7, so the loop stops at 7 with div = 6.
        int timeoutValue = 10;
        int baseClkValue = 10;
        int clockHigh = (timeoutValue * 50) + 1;
        int clockLow = (baseClkValue * 50) + 1;
        int div = 0;

        while (((clockHigh > 0x8) || (clockLow > 0x8))) {
            clockHigh = clockHigh >> 1;
            clockLow = clockLow >> 1;
            div = div + 1;
        }

        // The clamps apply only when halving drops a value below 2, which cannot happen with the
        // starting value 501.
        if (clockHigh < 2)
            clockHigh = 2;

        if (clockLow < 2)
            clockLow = 2;

        // With equal values, as in the 7 and 7 case, the else branch raises clockHigh to 8.
        if (clockHigh > clockLow) {
            clockLow = 1;
        }
        else {
            clockHigh = clockHigh + 1;
        }

        // For clockHigh 8, clockLow 7 and div 6 this gives 0x77700300 | 0x70000 | 0x6000 | 6 =
        // 0x77776306.
        int confBER = 0x77700300 | ((clockHigh - 1) << 16) | ((clockLow - 1) << 12) | div;

        logger.debug("clock={}", Integer.toHexString(confBER));

        int deviceBase = getI2CDeviceBaseRegister(clkDivCycle);
        setRawDataInternal(ASPEED_I2C_AC_TIMING_REGISTER_1 + deviceBase, confBER);
        setRawDataInternal(ASPEED_I2C_AC_TIMING_REGISTER_2 + deviceBase, 0);
    }

    /**
     * Splits the 32-bit bus address over bridge registers 0xF0-0xF3, most significant byte first:
     * 0x1E78A110 writes 0x1E, 0x78, 0xA1 and 0x10.
     */
    public static void setDataAddress(int address) throws ChipException {
        // Set address
        // iLPC2AHB_BA[31:24]h
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF0);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) (address >> 24));

        // iLPC2AHB_BA[23:16]h
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF1);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) ((address & 0x00FF0000) >> 16));

        // iLPC2AHB_BA[15:8]h
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF2);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) ((address & 0x0000FF00) >> 8));

        // iLPC2AHB_BA[7:0]h
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF3);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) (address & 0x000000FF));
    }

    /**
     * Uses the standard PCI configuration mechanism: the address dword goes to port 0xCF8 and the
     * data dword is read from 0xCFC.
     */
    public static int getMMIOBaseAddress() throws ChipException {
        final int baseAddressReg = 0xCF8;
        final int baseAddressReg2 = 0xCFC;

        int bar[] = new int[] { 0 };
        // Either port call returning false throws; the read value is used only when both succeed.
        if (!HWFactory.setPortDWord(baseAddressReg, 0x80040014) || !HWFactory.getPortDWord(baseAddressReg2, bar)) {
            throw new ChipException("Fail to get chassis intrusion status.");
        }

        // Keeps the upper 16 bits only: 0xF7A1000C becomes 0xF7A10000.
        bar[0] &= 0xFFFF0000;
        return bar[0];
    }

    @Override
    public int getSwitchReading(IMonitorItemObject item) throws ChipException {
        if (!item.isChassisIntrusionSensor()) {
            // The read starts at the data address with bit 0 cleared, and the bit mask is then
            // shifted by the byte position within the dword: address ending in 3 reads from the
            // address ending in 2, and the mask is shifted by 24.
            int data = getRawData(item.getDataAddress() & 0xFFFFFFFE, DWORD_MODE);
            logger.debug("Get PS Status reading = {}", Integer.toHexString(data));
            // A clear bit gives 2 and a set bit gives 0.
            return (data & (item.getParaIndex1().getBitMask() << (item.getDataAddress() % 4) * 8)) == 0x0
                    ? 2
                    : 0;
        }

        // Get the base address of the chassis intrusion register through the PCI config ports
        int bar[] = new int[] { 0 };
        // The intrusion register is reached at an offset from a base read through the PCI
        // configuration ports.
        if (!HWFactory.setPortDWord(0xCF8, 0x8000F840) || !HWFactory.getPortDWord(0xCFC, bar)) {
            throw new ChipException("Fail to get chassis intrusion status.");
        }

        // Bit 0 of the value read is cleared before it is used as a port base.
        bar[0] &= 0xFFFFFFFE;

        int data = getRawReadingNative((byte) 0x00, (byte) 0x4, bar[0] + 0x66, (byte) 0x0);
        // The sense is the reverse of the branch above: bit 0 set gives 2, clear gives 0.
        return (data & 0x1) == 0 ? 0 : 2;
    }

    @Override
    public void resetSwitch(IMonitorItemObject item) throws ChipException {
        // Clears the same register that getSwitchReading reads by writing 1 at base + 0x66; item
        // is not consulted, so every call clears the intrusion status.
        int bar[] = new int[] { 0 };
        if (!HWFactory.setPortDWord(0xCF8, 0x8000F840) || !HWFactory.getPortDWord(0xCFC, bar)) {
            throw new ChipException("Fail to clear chassis intrusion status.");
        }

        bar[0] &= 0xFFFFFFFE;
        setRawReadingNative((byte) 0x4, bar[0] + 0x66, (byte) 0x0, (byte) 0x00000001);
    }

    /*
     * A private methods to check the correct channel number
     */
    private static void checkI2CChannel(int channel) throws ChipException {
        // Only the upper bound is checked: 9 passes and 10 throws. Channel 0 or a negative channel
        // passes here.
        if (channel > MAX_I2C_CHANNEL_INDEX) {
            String msg = StringUtil.apendStrings("Out of the max channel number: ",
                    MAX_I2C_CHANNEL_INDEX, ". Yours is ", channel, ".");

            throw new ChipException(msg);
        }
    }

    private static void fireAndPollingI2CCommand(byte opcode, byte devAddr) throws ChipException {
        // Only the two command offsets used in this class are accepted: 0x5c for single reads and
        // 0x7c for block reads.
        if (opcode != 0x5c && opcode != 0x7c) {
            throw new ChipException(
                    "Don't support the i2c fire command for the offset: " + ByteUtil.getHexStr(opcode));
        }

        // Writing 1 starts the command; the loop below polls the same byte until it reads 0.
        setRawDataInternal(I2C_CONTROLLER_BASEADDR + opcode, 1);

        // polling every 10 ms
        logger.debug("Start to wait command response.");
        boolean hasResponse = false;
        int totalRetry = 1000;
        int maxRetry = 100;
        int retryTime = 10;
        int retryCount;
        byte result;

        // Up to 1000 polls with a 10 ms sleep after each non-zero read.
        for (retryCount = 0; retryCount < totalRetry; ++retryCount) {
            result = (byte) getRawDataInternal(I2C_CONTROLLER_BASEADDR + opcode,
                    BYTE_MODE);
            if (result == 0) {
                hasResponse = true;
                break;
            }

            ThreadUtil.sleep(retryTime);
        }

        // The transaction is done only if the command is cleared within the retry limit.
        if (!hasResponse || retryCount >= maxRetry) {
            throw new ChipException(ByteUtil.getHexStr(devAddr) + " is NACK.");
        }

        logger.debug("I2C transaction is done. Retry {} times.", retryCount);
    }

    private static byte getI2CRawData(int channel, byte deviceAddress, byte dataAddress, int cycle)
            throws ChipException {
        // cycle 1 reads with a one-byte offset and cycle 2 with a two-byte offset; anything else
        // throws before any register is touched.
        if (cycle <= 0 || cycle > 2) {
            throw new ChipException("Only support a byte or a word for i2c read/write.");
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Start to get i2c data for channel={}, slave={}, offset={}, cycle={}",
                    channel, ByteUtil.getHexStr(deviceAddress), ByteUtil.getHexStr(dataAddress), cycle);
        }

        // Select the channel and its clock
        setRawDataInternal(I2C_CONTROLLER_BASEADDR, (int) Math.pow(2.0, channel - 1));
        // The channel is selected one-hot and its clock register is found by channel - 1: channel
        // 4 writes 8 and uses offset 0x3c. The caller passes the write-form address, and channel
        // must be at least 1 for the table lookup.
        setRawDataInternal(I2C_CONTROLLER_BASEADDR + I2C_CLOCK_CRS[channel - 1], DEFAULT_CLOCK);

        // Bit 31 selects the word cycle, bits 8-15 hold the slave, the low bits the channel
        int controlValue = (cycle == 1 ? 0 : Integer.MIN_VALUE) + ((deviceAddress & 0xFF) << 8) + channel;
        if (logger.isDebugEnabled()) {
            logger.debug("controlValue original={}",
                    Integer.toHexString(getRawDataInternal(I2C_CONTROLLER_BASEADDR + 0x54, DWORD_MODE)));
        }

        // Bit 31 set means a word-offset cycle; for slave 0x78 on channel 4 with cycle 1 the value
        // is 0x7804.
        setRawDataInternal(I2C_CONTROLLER_BASEADDR + 0x54, controlValue);
        if (logger.isDebugEnabled()) {
            logger.debug("controlValue expect={}, real={}", Integer.toHexString(controlValue),
                    Integer.toHexString(getRawDataInternal(I2C_CONTROLLER_BASEADDR + 0x54, DWORD_MODE)));
        }

        // For cycle 2 the offset byte moves to bits 8-15: 0x12 becomes 0x1200, while cycle 1 keeps
        // 0x12.
        int offset = cycle == 2 ? (dataAddress & 0xFF) << 8 : dataAddress & 0xFF;
        if (logger.isDebugEnabled()) {
            logger.debug("cycle={}, offset={}", cycle, Integer.toHexString(offset));
        }

        setRawDataInternal(I2C_CONTROLLER_BASEADDR + 0x58, offset);
        fireAndPollingI2CCommand((byte) 0x5c, deviceAddress);

        // BYTE_MODE makes getRawDataInternal return only the low byte of the read data register;
        // that register and the channel's byte buffer are then zeroed.
        byte data = (byte) getRawDataInternal(I2C_READDATA_REGISTER, BYTE_MODE);
        setRawDataInternal(I2C_READDATA_REGISTER, 0);
        setRawDataInternal(ASPEED_I2C_BYTE_BUFFER_REGISTER + getI2CDeviceBaseRegister(channel), 0);

        logger.debug("Complete to get the i2c data: {}", data);
        return data;
    }

    public static byte[] getI2CWordRawData(int channel, byte deviceAddress, byte dataAddress)
            throws ChipException {
        // The channel bound is checked before the port is opened.
        checkI2CChannel(channel);

        try {
            openSuperIO();
            selectiLPC2AHB();
            // A word read is a two-byte block read with reset, which opens, selects and closes the
            // port itself; the finally here resets the channel again and writes the close sequence
            // once more.
            return getI2CBlockRawData(channel, deviceAddress, dataAddress, 2);
        }
        finally {
            resetI2C(channel, deviceAddress);
            closeSuperIO();
        }
    }

    /*
     * The data is available when not all bytes are the same.
     */
    private static boolean isAvailableRawData(byte[] data) {
        // Compares neighbours from the end of the array: {5,5,6} is true and {5,5,5} is false. An
        // empty or one-byte array also gives false.
        for (int length = data.length; length - 2 >= 0; length--) {
            if (data[length - 1] != data[length - 2]) {
                return true;
            }
        }

        return false;
    }

    /*
     * Read 256 bytes from the slave. It falls back to byte reads when the first
     * block read returns no available data.
     */
    public static byte[] getI2CAllRawData(int channel, byte deviceAddress) throws ChipException {
        // Reads 256 bytes as eight 32-byte blocks, or as 256 single bytes after a fallback.
        int totalSize = 256;
        byte[] data = new byte[totalSize];
        int blockSize = 32;
        int offset = 0;
        boolean byteMode = false;

        try {
            do {
                // reset is false so the channel is not reset between blocks; a single reset runs
                // in the finally below.
                byte[] blockData = getI2CBlockRawData(channel, deviceAddress, (byte) offset, blockSize, false);

                // The fallback can fire at any block, not just the first. If the block at offset
                // 64 has all bytes equal, bytes 0-63 are kept, offset stays 64 and byte reads go
                // on from there. After the switch, byte results are never tested again.
                if (!byteMode && !isAvailableRawData(blockData)) {
                    byteMode = true;
                    blockSize = 1;
                    logger.warn("Slave {} device doesn't support block read.",
                            ByteUtil.getHexStr((byte) (deviceAddress * 2)));
                }
                else {
                    System.arraycopy(blockData, 0, data, offset, blockSize);
                    offset += blockSize;
                }
            }
            while (offset < totalSize);
        }
        finally {
            // A new session is opened because each block read closes the port on its way out.
            openSuperIO();
            try {
                selectiLPC2AHB();
                resetI2C(channel, deviceAddress);
            }
            finally {
                closeSuperIO();
            }
        }

        return data;
    }

    public static byte[] getI2CBlockRawData(int channel, byte deviceAddress, byte dataAddress, int length,
            boolean reset) throws ChipException {
        // Lengths up to 32 pass this check; the block data is read back one byte per 4-byte slot.
        if (length > 32) {
            throw new ChipException("Only support the block r/w length <= 256.");
        }

        try {
            openSuperIO();
            selectiLPC2AHB();

            setRawDataInternal(I2C_CONTROLLER_BASEADDR + I2C_CLOCK_CRS[channel - 1], DEFAULT_CLOCK);

            // Read size in bits 16-31, offset in the low bits
            int sizeOffset = ((length & 0xFFFF) << 16) + (dataAddress & 0xFF);
            setRawDataInternal(I2C_CONTROLLER_BASEADDR + 0x78, sizeOffset);
            setRawDataInternal(I2C_CONTROLLER_BASEADDR, (int) Math.pow(2.0, channel - 1));

            // Takes the raw 7-bit address and doubles it here, so 0x3C on channel 4 gives 0x7804.
            int controlValue = (((byte) (deviceAddress << 1) & 0xFF) << 8) + channel;
            setRawDataInternal(I2C_CONTROLLER_BASEADDR + 0x74, controlValue);

            if (logger.isDebugEnabled()) {
                logger.debug("{}={}, {}={}",
                        Integer.toHexString(I2C_CONTROLLER_BASEADDR + 0x78), Integer.toHexString(sizeOffset),
                        Integer.toHexString(I2C_CONTROLLER_BASEADDR + 0x74), Integer.toHexString(controlValue));
            }

            fireAndPollingI2CCommand((byte) 0x7c, (byte) (deviceAddress << 1));

            byte[] data = new byte[length];
            for (int index = 0; index < length; index++) {
                // Byte index i is read from I2C_BLOCK_READDATA_REGISTER + 4 × i, so index 3 comes
                // from offset 0x190C past the controller base.
                data[index] = (byte) getRawDataInternal(I2C_BLOCK_READDATA_REGISTER + 4 * index, BYTE_MODE);

                if (logger.isDebugEnabled()) {
                    logger.debug("load data from {}, result={}",
                            Integer.toHexString(I2C_BLOCK_READDATA_REGISTER + 4 * index),
                            ByteUtil.getHexStr(data[index]));
                }
            }

            return data;
        }
        finally {
            // The channel is reset only when asked, but the close sequence is always written, even
            // after a failed command.
            if (reset) {
                resetI2C(channel, deviceAddress);
            }

            closeSuperIO();
        }
    }

    public static byte[] getI2CBlockRawData(int channel, byte deviceAddress, byte dataAddress, int length)
            throws ChipException {
        // The four-argument form always resets the channel after the read.
        return getI2CBlockRawData(channel, deviceAddress, dataAddress, length, true);
    }

    public static byte getI2CByteRawData(int channel, byte deviceAddress, byte dataAddress)
            throws ChipException {
        checkI2CChannel(channel);

        try {
            openSuperIO();
            selectiLPC2AHB();
            // getI2CRawData gets the doubled address while resetI2C below gets the raw one, since
            // resetI2C doubles it itself; both end up using the same write form.
            return getI2CRawData(channel, (byte) (deviceAddress * 2), dataAddress, 1);
        }
        finally {
            resetI2C(channel, deviceAddress);
            closeSuperIO();
        }
    }

    /**
     * The channel register constants below are offsets from I2C_BASE and are always added to
     * getI2CDeviceBaseRegister(channel).
     */
    private static final int I2C_BASE = 0x1E78A000;
    private static final int SCU_BASE = 0x1E6E2000;

    private static final byte DEVICE_OFFSET = 0x40;
    private static final int ASPEED_I2C_FUNCTION_CONTROL_REGISTER = I2C_BASE + 0x00;
    private static final int ASPEED_I2C_AC_TIMING_REGISTER_1 = I2C_BASE + 0x04;
    private static final int ASPEED_I2C_AC_TIMING_REGISTER_2 = I2C_BASE + 0x08;
    private static final int ASPEED_I2C_INTERRUPT_CONTROL_REGISTER = I2C_BASE
            + 0x0C;
    private static final int ASPEED_I2C_INTERRUPT_STATUS_REGISTER = I2C_BASE + 0x10;
    private static final int ASPEED_I2C_COMMAND_REGISTER = I2C_BASE + 0x14;
    private static final int ASPEED_I2C_DEVICE_ADDRESS_REGISTER = I2C_BASE + 0x18;
    private static final int ASPEED_I2C_BUFFER_CONTROL_REGISTER = I2C_BASE + 0x1C;
    private static final int ASPEED_I2C_BYTE_BUFFER_REGISTER = I2C_BASE + 0x20;
    private static final int ASPEED_I2C_DMA_CONTROL_REGISTER = I2C_BASE + 0x24;
    private static final int ASPEED_I2C_DMA_STATUS_REGISTER = I2C_BASE + 0x28;

    private static final int SCU_MULTIFUNCTION_PIN_CTL5_REG = I2C_BASE + 0x90;

    // I2C Command
    private static final int MASTER_START_COMMAND = 1 << 0;
    private static final int MASTER_STOP_COMMAND = 1 << 5;
    private static final int MASTER_TX_COMMAND = 1 << 1;
    /**
     * Commands are OR-ed together: START with TX is 0x3 and RX with RX_COMMAND_LIST is 0x18.
     */
    private static final int MASTER_RX_COMMAND = 1 << 3;
    private static final int RX_COMMAND_LIST = 1 << 4;

    private static final int ASPEED_I2C_BUS_ENABLE = 1;

    private static int[] I2C_LOG2TABLE = { (1 << 0), (1 << 1), (1 << 2), (1 << 3), (1 << 4),
            (1 << 5), (1 << 6), (1 << 7), (1 << 8), (1 << 9), (1 << 10), (1 << 11), (1 << 12),
            (1 << 13), (1 << 14), (1 << 15), (1 << 16), (1 << 17), (1 << 18), (1 << 19), (1 << 20) };

    /**
     * Indexed by channel - 1, with nine entries for channels 1 to 9.
     */
    private static byte[] I2C_CLOCK_CRS = { 0x30, 0x34, 0x38, 0x3c, 0x40, 0x44, 0x48, 0x4c, 0x50 };

    private static final int MAX_I2C_CHANNEL_INDEX = 9;

    /**
     * Read from configuration once, when the class is initialized.
     */
    private static final int DEFAULT_CLOCK = HealthInfoConfigHelper.getAST1400I2CClock();

    /**
     * Base of the command-block path; single-read data is taken at +0x900 and block data at
     * +0x1900.
     */
    private static final int I2C_CONTROLLER_BASEADDR = 0x1E721700;
    private static final int I2C_READDATA_REGISTER = I2C_CONTROLLER_BASEADDR + 0x900;
    private static final int I2C_BLOCK_READDATA_REGISTER = I2C_CONTROLLER_BASEADDR + 0x1900;

    /**
     * Always writes in DWORD_MODE whatever the caller wants, bytes low to high in registers 0xF7,
     * 0xF6, 0xF5, 0xF4: 0x00FF0000 writes 0, 0, 0xFF, 0. It expects an open, selected session.
     */
    public static void setRawDataInternal(int address, int data) throws ChipException {
        setDataAddress(address);

        // Set the read/write mode
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF8);
        // Read-modify-write keeps the upper six bits of the control register and replaces only the
        // mode bits.
        byte regValue = getRawReadingNative((byte) 0x0, (byte) 0x4, EFDR, (byte) 0x0);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) ((regValue & 0xFC) | DWORD_MODE));

        // Set the read/write data
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF7);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) (data & 0x000000FF));

        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF6);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) ((data & 0x0000FF00) >> 8));

        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF5);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) ((data & 0x00FF0000) >> 16));

        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF4);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) (((data & 0xFF000000)) >> 24));

        // Fire the read/write
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xFE);
        // Writing 0xCF to register 0xFE starts the bus write with the loaded address and data.
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) 0xCF);
    }

    /**
     * Expects an open, selected session; getRawData is the self-contained wrapper.
     */
    public static int getRawDataInternal(int address, byte mode) throws ChipException {
        setDataAddress(address);

        // Set the read/write mode
        // iLPC2AHB_CTRL0
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF8);
        byte regValue = getRawReadingNative((byte) 0x0, (byte) 0x4, EFDR, (byte) 0x0);
        setRawReadingNative((byte) 0x4, EFDR, (byte) 0x0, (byte) ((regValue & 0xFC) | mode));

        // Fire the read/write
        // iLPC2AHB_CTRL_CMD
        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xFE);
        // Reading register 0xFE is what fires the bus read; the value read is discarded.
        getRawReadingNative((byte) 0x0, (byte) 0x4, EFDR, (byte) 0x0);

        // This value supports the normal DWord read for all caller.
        int data = 0;
        // Each byte is masked with 0xFF before shifting so a negative byte does not sign-extend:
        // 0x9A would otherwise become 0xFFFFFF9A.
        if ((mode & DWORD_MODE) == DWORD_MODE) {
            // Get the data
            setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF4);
            regValue = getRawReadingNative((byte) 0x0, (byte) 0x4, EFDR, (byte) 0x0);
            data |= ((regValue & 0x000000FF) << 24);

            setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF5);
            regValue = getRawReadingNative((byte) 0x0, (byte) 0x4, EFDR, (byte) 0x0);
            data |= ((regValue & 0x000000FF) << 16);
        }

        // WORD_MODE with 0x12 in register 0xF6 and 0x34 in register 0xF7 returns 0x1234; BYTE_MODE
        // returns only the 0x34.
        if (((mode & WORD_MODE) == WORD_MODE) || ((mode & DWORD_MODE) == DWORD_MODE)) {
            setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF6);
            regValue = getRawReadingNative((byte) 0x0, (byte) 0x4, EFDR, (byte) 0x0);
            data |= ((regValue & 0x000000FF) << 8);
        }

        setRawReadingNative((byte) 0x4, EFIR, (byte) 0x0, (byte) 0xF7);
        regValue = getRawReadingNative((byte) 0x0, (byte) 0x4, EFDR, (byte) 0x0);
        data |= (regValue & 0x000000FF);

        return data;
    }

    /**
     * Opens and selects the port around one read, and closes it even when the read throws.
     */
    public static int getRawData(int address, byte mode) throws ChipException {
        // Need to issue the superio remote access Port I/O privilege
        try {
            openSuperIO();
            selectiLPC2AHB();
            return getRawDataInternal(address, mode);
        }
        finally {
            closeSuperIO();
        }
    }


    @Override
    public int getVoltageHighLimit(IMonitorItemObject item) throws ChipException {
        // The high limit is the upper 16 bits of the dword at the first parameter's address:
        // 0x02A00150 gives 0x02A0.
        int rawHigh = getReading(StringUtil.apendStrings(item.getName(), "_RAW_HIGH"),
                item.getParaIndex1().getDataAddress(), DWORD_MODE);
        rawHigh = (rawHigh >> 16) & 0xFFFF;
        return getCookedVoltagegReading(item, rawHigh);
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject item) throws ChipException {
        // WORD_MODE returns bits 0-15 of the second parameter's address, so no further masking is
        // needed.
        int rawLow = getReading(StringUtil.apendStrings(item.getName(), "_RAW_LOW"),
                item.getParaIndex2().getDataAddress(), WORD_MODE);
        return getCookedVoltagegReading(item, rawLow);
    }

    @Override
    public int getVoltageReading(IMonitorItemObject item) throws ChipException {
        // The full dword goes to the conversion unmasked.
        int raw = getReading(StringUtil.apendStrings(item.getName(), "_RAW"), item.getDataAddress(),
                DWORD_MODE);
        return getCookedVoltagegReading(item, raw);
    }

    private int getCookedVoltagegReading(IMonitorItemObject item, int raw) throws ChipException {
        // The ratio is read from the chip on every call rather than taken from the fixed table in
        // the two-argument override.
        int ratio = getReading(StringUtil.apendStrings(item.getName(), "_RATIO"),
                item.getRatioAddress(), DWORD_MODE);
        int reading = getCookedVoltagegReading(item.getVoltFunc(), raw, ratio);

        logger.debug("Reading={}, RAW={}, RATIO={}", reading, raw, ratio);

        return reading;
    }

    /**
     * mV = raw × (ratio / 1024) × 2.5 / 1024 × 1000, truncated toward zero: raw 512 with ratio
     * 1024 gives 1250, and the three negative categories give -1250.
     */
    private int getCookedVoltagegReading(String voltFunc, int raw, int ratio) {
        int reading = 0;
        VoltageEnum ve = VoltageEnum.parseString(voltFunc);

        switch (ve) {
            // Subtraction
            case N12VSPC:
            case N5V:
            case N12V:
                // 1st Translate ratio
                // 2nd V[mV] = data_value * (1/1024) * 2.5V *1000mV/1024
                reading = (0 - (int) ((raw * (ratio / 1024.0)) * (2.5) / 1024.0 * 1000.0));
                break;
            // Addition
            default:
                reading = (int) ((raw * (ratio / 1024.0)) * (2.5) / 1024.0 * 1000.0);
                break;
        }

        return reading;
    }

    @Override
    protected int getCookedVoltagegReading(String voltFunc, int raw) {
        // Fixed ratios for the conversion without a ratio register. P12V with raw 400 gives 400 ×
        // 6758 / 1024 × 2.5 / 1024 × 1000 = 6444.9, returned as 6444.
        final int P33V_RATIO = 1849;
        final int P5V_RATIO = 2867;
        final int P12V_RATIO = 6758;
        final int VBAT_RATIO = 3072;
        final int VCCP_RATIO = 1024;
        final int VNEG_12V_RATIO = 6467;

        int ratio = 0;
        VoltageEnum ve = VoltageEnum.parseString(voltFunc);

        switch (ve) {
            // Subtraction
            case N12V:
                ratio = VNEG_12V_RATIO;
                break;
            case N5V:
            case N12VSPC:
                // Unsupported categories only log and leave ratio at 0, so the reading comes back
                // as 0.
                logger.error("Not support category of voltage: {}", voltFunc);
                break;
            // Addition
            case P33V:
                ratio = P33V_RATIO;
                break;
            case P5V:
                ratio = P5V_RATIO;
                break;
            case P12V:
                ratio = P12V_RATIO;
                break;

            case P25V:
            case P5VSB:
                logger.error("Not support category of voltage: {}", voltFunc);
                break;
            case VBAT:
                ratio = VBAT_RATIO;
                break;
            case VCCP:
                ratio = VCCP_RATIO;
                break;
            default:
                logger.error("Unknown category of voltage: {}", voltFunc);
                break;
        }

        return getCookedVoltagegReading(voltFunc, raw, ratio);
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject item) throws ChipException {
        int rawHigh = getReading(StringUtil.apendStrings(item.getName(), "_HIGH"),
                item.getParaIndex2().getDataAddress(), DWORD_MODE);
        // The high limit is bits 16-23 of the dword: 0x00550000 gives 0x55.
        rawHigh = (rawHigh >> 16) & 0xFF;
        return rawHigh;
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject item) throws ChipException {
        // The whole dword is returned as the reading with no masking or scaling.
        return getReading(item.getName(), item.getDataAddress(), DWORD_MODE);
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject item) throws ChipException {
        return false;
    }

    @Override
    public int getFanLowLimit(IMonitorItemObject item) throws ChipException {
        // WORD_MODE returns the low 16 bits of the second parameter's address as the limit.
        return getReading(StringUtil.apendStrings(item.getName(), "_LOW"),
                item.getParaIndex2().getDataAddress(), WORD_MODE);
    }

    @Override
    public int getFanReading(IMonitorItemObject item) throws ChipException {
        return getReading(item.getName(), item.getDataAddress(), DWORD_MODE);
    }

    /**
     * Each call opens and closes its own port session through getRawData; the name only labels the
     * debug logs.
     */
    private int getReading(String name, int address, byte mode) throws ChipException {
        if (logger.isDebugEnabled()) {
            logger.debug("Start to get {}({}) reading.", name, Integer.toHexString(address));
        }

        int reading = getRawData(address, mode);
        if (logger.isDebugEnabled()) {
            logger.debug("{}({}) reading with mode={} : {}", name, Integer.toHexString(address),
                    ByteUtil.getHexStr(mode), reading);
        }

        return reading;
    }

    /**
     * Every item gets a divisor of 0.
     */
    @Override
    public int getFanDivisor(IMonitorItemObject item) throws ChipException {
        // FIXME: Find the way to calculate the divisior.
        return 0;
    }

    /**
     * This and the power getters below throw ChipException for every item, so callers have to
     * treat these readings as unsupported.
     */
    @Override
    public int getCurrentReading(IMonitorItemObject item) throws ChipException {
        // FIXME: Find the way to calculate the current.
        throw new ChipException("Not support current reading on this chip.");
    }

    @Override
    public int getCurrentHighLimit(IMonitorItemObject item) throws ChipException {
        // FIXME: Find the way to calculate the current.
        throw new ChipException("Not support current reading on this chip.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject item) throws ChipException {
        // FIXME: Find the way to calculate the current.
        throw new ChipException("Not support current reading on this chip.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject item) throws ChipException {
        // FIXME: Find the way to calculate the power.
        throw new ChipException("Not support power reading on this chip.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject item) throws ChipException {
        // FIXME: Find the way to calculate the power.
        throw new ChipException("Not support power reading on this chip.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject item) throws ChipException {
        // FIXME: Find the way to calculate the power.
        throw new ChipException("Not support power reading on this chip.");
    }
}
