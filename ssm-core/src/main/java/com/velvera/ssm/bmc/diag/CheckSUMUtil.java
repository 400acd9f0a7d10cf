/*
 * Checks a two's-complement byte checksum over a run of data bytes.
 */
package com.velvera.ssm.bmc.diag;

public class CheckSUMUtil {
    public static boolean verifyCheckSUM(byte checksum, byte... value) {
        byte sum = 0;
        for (byte data : value) {
            sum += data;
        }
        // Byte addition wraps, so this holds only when the data plus the checksum sum to 0 modulo
        // 256; for example, data 1, 0, 0 with checksum 0xFF totals 0x100, which casts to 0 and
        // passes.
        return (byte) (sum + checksum) == 0;
    }
}
