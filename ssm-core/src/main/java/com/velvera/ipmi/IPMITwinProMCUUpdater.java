/*
 * Uploads firmware to a TwinPro MCU through IPMI master write-read transactions on bus 7. update()
 * first parses an S-record file into MCUFirmwareFile records. It then checks that the BMC is not
 * mid-update and that the MCU answers TwinPro commands, picks the enter-update-mode payload from
 * the MCU version, and puts the MCU into update mode. It repeats a handshake until the MCU returns
 * the expected four-byte reply, then sends every record in file order through sendRawData while
 * printing a progress bar and the elapsed time through mout. The three helper commands share one
 * IPMIInterface, and setIPMIInterface keeps them in step.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class IPMITwinProMCUUpdater extends IPMICommand {

    /**
     * Sink for all status text from update(); setMOut replaces it for later messages.
     */
    MOut mout = MOut.G();

    public void setMOut(MOut mout) {
        this.mout = mout;
    }

    /**
     * Bus number passed to every masterWriteReadCommand call made here.
     */
    byte busID = 7;
    /**
     * First byte of the enter-update-mode payload. update() sets it to -11 for an MCU whose
     * version bytes are 1 and 0, and to -6 otherwise.
     */
    byte enterToUpdateModeOffset = (byte) -6;
    IPMIMessagingCommand ipmiMessageCommand;
    IPMITwinProCommand ipmiTwinProCommand;
    IPMIAMIOEMCommand ipmiAMIOEMCommand;
    /**
     * Path of the S-record file that update() parses; it must be set with setMCUFirmwareName
     * before update() runs.
     */
    String mcuFirmwareName;

    /**
     * Each helper command is built on the same interface; main passes null here.
     */
    public IPMITwinProMCUUpdater(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
        ipmiMessageCommand = new IPMIMessagingCommand(ipmiInterface);
        ipmiTwinProCommand = new IPMITwinProCommand(ipmiInterface);
        ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiInterface);
    }

    @Override
    public void setIPMIInterface(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;
        ipmiMessageCommand.setIPMIInterface(ipmiInterface);
        ipmiTwinProCommand.setIPMIInterface(ipmiInterface);
        ipmiAMIOEMCommand.setIPMIInterface(ipmiInterface);
    }

    /**
     * Returns an empty record holder; readToByteArray must run before rawSize or getRaw give any
     * records.
     */
    public MCUFirmwareFile createMCUFirmwareFile(String filename) {
        return new MCUFirmwareFile(filename);
    }

    public void setMCUFirmwareName(String filename) {
        mcuFirmwareName = filename;
    }

    /**
     * Returns false on an expected refusal: BMC busy, no or incompatible MCU, or handshake retries
     * used up. Returns true after the last record is sent. File and parse errors, a failing enter
     * command and a record that fails five times are thrown instead.
     */
    public boolean update() throws Exception {
        int currentProgress = 0, lastProgress = 0;
        long start = System.currentTimeMillis();
        MCUFirmwareFile mcuFile = new MCUFirmwareFile(mcuFirmwareName);
        byte[] result;
        // Parsing happens before any device contact, so an invalid file throws without touching
        // the MCU.
        mcuFile.readToByteArray();

        // Check BMC is updating firmware
        try {
            // An IPMIException from the status query is ignored, so a BMC that cannot report its
            // status does not block the update; only a nonzero status stops it.
            if (ipmiAMIOEMCommand.getFirmwareUpdateStatus() != 0) {
                mout.println("BMC is updating firmware");
                return false;
            }
        } catch (IPMIException ex) {
            // empty
        }

        try {
            // Check MCU compatibility
            if (!ipmiTwinProCommand.isSupportTwinProCommand()) {
                mout.println("Not a compatible MCU");
                return false;
            }
        } catch (Exception ex) {
            mout.println("No MCU exist");
            return false;
        }
        byte[] mcuVersion = ipmiTwinProCommand.getMCUVersion();
        // The major byte is printed as a signed decimal, and the minor byte is printed through
        // ByteUtility.byteToHex.
        mout.println("MCU Firmware :" + mcuVersion[0] + "." + ByteUtility.byteToHex(mcuVersion[1]));
        if (mcuVersion[0] == 1 && mcuVersion[1] == 0) {
            enterToUpdateModeOffset = (byte) -11;
        } else {
            enterToUpdateModeOffset = (byte) -6;
        }
        mout.print("Enter to update mode... ");
        // The reply is not inspected, but a nonzero completion code or a missing response throws
        // out of update().
        result = sendEnterToUpdateModeCommand();

        // HandShake command
        try {
            // Half-second delay between entering update mode and the first handshake.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }
        int count = 0;
        boolean isExistError;
        while (true) {
            isExistError = false;
            try {
                result = sendHandShakeCommand();
                // Success needs exactly these four leading reply bytes; a reply shorter than four
                // bytes throws ArrayIndexOutOfBoundsException, which the generic catch rethrows.
                if (result[0] == 'i' && result[1] == (byte) 0xd3
                        && result[2] == (byte) 0xd2 && result[3] == (byte) 0x26) {
                    mout.println("OK");
                    break;
                } else {
                    isExistError = true;
                }
            } catch (IPMIException e) {
                e.getIPMIMessage();
                // Any completion code, 0x83 too, counts as a failure, so the loop sleeps and
                // raises count before retrying.
                isExistError = true;
            } catch (Exception ei) {
                throw ei;
            }
            if (isExistError) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
                // count is tested before it is incremented, so the loop gives up on the twelfth
                // consecutive failed handshake, and each failure is followed by a 500 ms wait.
                if (count++ > 10) {
                    mout.println("Failed: hand shake failed (try 10 times)");
                    return false;
                }
            }
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }

        mout.print("Progress:|");
        // Records are sent strictly in file order, one record per write-read.
        for (int i = 0; i < mcuFile.rawSize(); i++) {
            int retryCount = 0;
            boolean isRetry = true;
            // Each record gets up to five attempts, 50 ms apart. The fifth IPMIException is
            // rethrown and aborts the upload, while any other exception propagates at once.
            do {
                try {
                    result = sendRawData(mcuFile.getRaw(i));
                    isRetry = false;

                    // Wait
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException ex) {
                        // empty
                    }

                } catch (IPMIException e) {
                    ++retryCount;
                    isRetry = true;
                    mout.print(".");
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                    }
                    if (retryCount == 5) {
                        throw e;
                    }
                }
            } while (isRetry);
            // With 200 records, i=2 gives 1 and prints nothing, while i=4 gives 2 and prints '>',
            // so the bar shows about one mark per two percent. i never reaches rawSize, so the
            // final 100% is printed after the loop.
            currentProgress = i * 100 / mcuFile.rawSize();
            if (currentProgress > lastProgress) {
                if (currentProgress % 2 == 0) {
                    mout.print(">");
                }
                lastProgress = currentProgress;
            }
        }
        mout.println("| 100%");
        printTimeString("Upload Time", System.currentTimeMillis() - start);
        System.out.println("Done");
        return true;

    }

    /**
     * Prints only minutes and seconds; for example, 125000 ms gives 2 min 5 sec. A zero duration
     * prints nothing.
     */
    private void printTimeString(String label, long diffMillis) {
        if (diffMillis == 0) {
            return;
        }
        long diffDays = diffMillis / (24 * 60 * 60 * 1000);
        long leftHours = (diffMillis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long leftMins = ((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (1000 * 60);
        long leftSecs = (((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (1000 * 60)) / 1000;
        mout.println(label + ": " + leftMins + " min " + leftSecs + " sec(s)");
    }

    /**
     * Sends the five-byte enter-update-mode payload, whose first byte is enterToUpdateModeOffset,
     * so update() sets that field first. Returns the reply data on completion code 0. Otherwise it
     * throws IPMIException with the completion-code text, and it also throws when no response
     * comes back.
     */
    public byte[] sendEnterToUpdateModeCommand() throws Exception {
        IPMIMessage resMessage;
        byte dataToWrite[] = {enterToUpdateModeOffset, (byte) 0xb2, (byte) 0xa5, 0x65, 0x4b};
        resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, (byte) 0x80, (byte) 0x00, dataToWrite);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");
        }
    }

    /**
     * Same target, arguments and error handling as sendRawData, but with a fixed four-byte
     * payload; update() checks the first four bytes of the reply.
     */
    public byte[] sendHandShakeCommand() throws Exception {
        IPMIMessage resMessage;
        byte dataToWrite[] = {(byte) 0xb2, (byte) 0xa5, 0x65, (byte) 0x4b};
        resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, (byte) 0xaa, (byte) 0x04, dataToWrite);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");
        }
    }

    /**
     * Writes one parsed record unchanged; nonzero completion codes and missing responses throw
     * IPMIException as in the other two senders.
     */
    public byte[] sendRawData(byte[] dataToWrite) throws Exception {
        IPMIMessage resMessage;
        resMessage = ipmiMessageCommand.masterWriteReadCommand(busID, (byte) 0xaa, (byte) 0x04, dataToWrite);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            throw new IPMIException("Call MasterWriteReadCommand failed (TwinPro)");
        }
    }

    /**
     * Holds one byte array per non-blank line of an S-record file, in file order; as an inner
     * class, each instance belongs to an updater instance.
     */
    public class MCUFirmwareFile {

        ArrayList<byte[]> rawArray;
        String filename = "";

        public MCUFirmwareFile(String filename) {
            this.filename = filename;
            rawArray = new ArrayList<byte[]>();
        }

        public int rawSize() {
            return rawArray.size();
        }

        public byte[] getRaw(int index) {
            return rawArray.get(index);
        }

        /**
         * Throws when the file is missing, and any invalid line aborts the read with
         * srecToByteArray's exception; the finally block closes the reader on every path.
         */
        public void readToByteArray() throws Exception {
            File f = new File(filename);
            if (!f.exists()) {
                throw new Exception("File is not exist");
            }
            BufferedReader in = new BufferedReader(new FileReader(filename));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.length() == 0) {
                        continue;
                    }
                    byte[] temp = srecToByteArray(line);
                    rawArray.add(temp);
                }
            } finally {
                in.close();
            }
        }

        /**
         * Checks the leading S, the type digit, and that the count field equals the number of byte
         * pairs after it. It then returns 'S', the type digit as an ASCII character, and the
         * decoded count, address, data and checksum bytes. A 42-character S1 record must carry
         * count 0x13 (42/2-2 = 19) and yields 22 bytes. Count fields above 7F make Byte.parseByte
         * throw NumberFormatException.
         */
        public byte[] srecToByteArray(String record) throws Exception {
            byte length;
            if (record.length() < 4) {
                throw new Exception("Invalid firmware file: invalid record");
            }
            if (record.charAt(0) != 'S') {
                throw new Exception("Invalid firmware file: start char is not S");
            }
            if ('0' <= record.charAt(1) && record.charAt(1) <= '9') {

            } else {
                throw new Exception("Invalid firmware file: 2nd char is not valid");
            }
            length = Byte.parseByte(record.substring(2, 4), 16);
            if (length != (record.length() / 2 - 2)) {
                throw new Exception("Invalid firmware file: record length is not match");
            }

            byte[] byteArray = new byte[record.length() / 2 + 1];

            byteArray[0] = 'S';
            byteArray[1] = '0';
            // Adds the type digit to ASCII '0', so type 3 becomes the byte '3'.
            byteArray[1] += (byte) (record.charAt(1) - '0');

            byte tempArray[] = ByteUtility.hexToBytes(record.substring(2));
            System.arraycopy(tempArray, 0, byteArray, 2, tempArray.length);

            return byteArray;
        }

        @Override
        public String toString() {
            String result = "";
            for (int i = 0; i < rawArray.size(); i++) {
                byte[] temp = rawArray.get(i);
                result = result + ByteUtility.bytesToHex(temp) + "\n";
            }
            result = result + "Total = " + rawArray.size();
            return result;
        }
    }

    /**
     * Manual entry point: opens a session from fixed settings, runs update() on a fixed file path,
     * prints any exception, and closes the session in either case.
     */
    public static void main(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("10.133.176.159");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);
        IPMITwinProMCUUpdater ipmiTwinProMCUUpdater = new IPMITwinProMCUUpdater(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiTwinProMCUUpdater);
        // A null controller means no session was opened, so update() is not attempted.
        if (sessionController == null) {
            return;
        }
        try {
            ipmiTwinProMCUUpdater.setMCUFirmwareName("c:\\twinpro_1.06_0522.srec");
            ipmiTwinProMCUUpdater.update();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sessionController.closeSession();
    }

    /**
     * Parses and prints the firmware file without contacting any device.
     */
    public static void main_testFile(String[] args) throws Exception {
        IPMITwinProMCUUpdater i = new IPMITwinProMCUUpdater(null);
        MCUFirmwareFile f = i.createMCUFirmwareFile("c:\\twinpro_1.06_0522.srec");
        f.readToByteArray();
        System.out.println(f.toString());
    }

}
