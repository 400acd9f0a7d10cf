/*
 * Binds the native KCS library through JNA and maps its initialization return codes to INIT_CODE
 * values. The library name is chosen from the OS and the JVM bitness, and Wraper.INSTANCE loads
 * the library when the interface is first initialized. main is a standalone check that initializes
 * the library and prints two responses.
 */
package com.velvera.ssm.ipmi.channel;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.ptr.IntByReference;

public class NativeKcsAPI {
    public static final int REQUEST_DATA_SIZE = 256;
    public static final int RESPONSE_DATA_SIZE = 1024;
    /**
     * Any non-Windows platform falls back to the ssmkcs names, not only Linux.
     */
    private static final String KCSLIB_WINDOWS = Platform.is64Bit() ? "KCSLib64" : "KCSLib32";
    private static final String KCSLIB_LINUX = Platform.is64Bit() ? "ssmkcs64" : "ssmkcs32";
    private static final String KCSLIB = (Platform.isWindows() ? KCSLIB_WINDOWS : KCSLIB_LINUX);


    public enum INIT_CODE {
        LOAD_DLL_FAILED(-1, "Load superdll_ssm.dll or superdll_ssm.so failed."),
        OK(0, "Initialize done."),
        LOAD_DRIVER_FAILED(1, "Load ipmi driver failed."),
        UNKNOWN(999, "Unknown error.");

        private int code;
        private String message;
        INIT_CODE(int aCode, String aMessage) {
            this.code = aCode;
            this.message = aMessage;
        }

        /**
         * Overloads the built-in valueOf(String) with a linear search by code; a code with no
         * match, such as 5, yields UNKNOWN rather than an exception.
         */
        public static INIT_CODE valueOf(int aCode) {
            INIT_CODE[] values = INIT_CODE.values();
            INIT_CODE result = UNKNOWN;
            for (INIT_CODE e : values) {
                if (e.getCode() == aCode) {
                    result = e;
                    break;
                }
            }
            return result;
        }

        public String getMessage() {
            return this.message;
        }

        public int getCode() {
            return this.code;
        }
    };

    public interface Wraper extends Library {
        /**
         * Loaded once, when Wraper is first initialized; if the library cannot be found, JNA
         * throws UnsatisfiedLinkError at that point.
         */
        Wraper INSTANCE = Native.loadLibrary(KCSLIB, Wraper.class);

        int initIPMIInterface();

        /**
         * In the shown callers, resultData and errMessage are caller buffers of
         * RESPONSE_DATA_SIZE, len receives the response length, and KcsChannel treats the return
         * value as the completion code.
         */
        int executeCommand(int netFun, int cmd, int dataLength, byte[] data, IntByReference len,
                            byte[] resultData, byte[] errMessage);

        int executeIPMBCommand(int netFun, int cmd, int ipmbSlave, int dataLength, byte[] data, IntByReference len,
                            byte[] resultData, byte[] errMessage);
    }

    public static void main(String[] args) {
        // Must be set before Wraper.INSTANCE is first touched, because the library is resolved
        // while that interface is initialized.
        System.setProperty("jna.library.path", "./libs/native");
        byte[] requestData = new byte[4];
        requestData[0] = 1;
        requestData[1] = 3;
        requestData[2] = 0;
        requestData[3] = 0;
        byte[] result = new byte[RESPONSE_DATA_SIZE];
        byte[] errMessage = new byte[RESPONSE_DATA_SIZE];
        IntByReference len = new IntByReference();
        Wraper.INSTANCE.initIPMIInterface();

        Wraper.INSTANCE.executeCommand(0x0c,0x02, requestData.length, requestData, len, result, errMessage);
        // Return codes are ignored; bytes 1 to 4 of the result are printed as unsigned decimals
        // joined by dots, and byte 0 is skipped.
        String ip = "";
        ip = ((result[1] & 0xFF)) + "." +
            ((result[2]  & 0xFF)) + "." +
            ((result[3] & 0xFF)) + "." +
            ((result[4] & 0xFF));

        Wraper.INSTANCE.executeCommand(0x06,0x37, 0, new byte[0], len, result, errMessage);
        // The same result buffer is reused, and bytes 1 to 15 are printed as space-separated
        // unsigned decimals.
        String guid = "";
        guid = ((result[1] & 0xFF)) + " " +
            ((result[2]  & 0xFF)) + " " +
            ((result[3] & 0xFF)) + " " +
            ((result[4] & 0xFF)) + " " +
            ((result[5] & 0xFF)) + " " +
            ((result[6] & 0xFF)) + " " +
            ((result[7] & 0xFF)) + " " +
            ((result[8] & 0xFF)) + " " +
            ((result[9] & 0xFF)) + " " +
            ((result[10] & 0xFF)) + " " +
            ((result[11] & 0xFF)) + " " +
            ((result[12] & 0xFF)) + " " +
            ((result[13] & 0xFF)) + " " +
            ((result[14] & 0xFF)) + " " +
            ((result[15] & 0xFF));
        System.out.println("IP = " + ip);
        System.out.println("GUID = " + guid);
    }
}
