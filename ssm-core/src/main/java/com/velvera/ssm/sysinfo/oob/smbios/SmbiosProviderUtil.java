/*
 * Helpers for a raw SMBIOS file from a BMC. seperateSmbiosHeaderAndBody cuts a 16- or 18-byte
 * header off the front, chosen by the bytes at offsets 4 and 5. getSMBiosEntryPoint reads version
 * bytes 12 and 13 of that header and writes them into a zeroed entry-point buffer.
 */
package com.velvera.ssm.sysinfo.oob.smbios;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.sysinfo.smbios.SMBios3EntryPoint;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

import java.nio.file.Paths;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmbiosProviderUtil {
    private static final int SMBIOS_HEADER_LENGTH_1_0 = 16;
    private static final int SMBIOS_HEADER_LENGTH_LATEST = 18;
    /**
     * Computed once when the class loads; RedfishSmbiosProvider downloads its temp files here.
     */
    public static final String TEMP_FOLDER = Paths.get(SsmHomeUtil.getPath("SSMServer"), "temp").toString();
    private static Logger logger = LoggerFactory.getLogger(SmbiosProviderUtil.class);

    private SmbiosProviderUtil() {
    }

    /**
     * Example: a 16-byte header with zero version bytes sets buffer bytes 6=3, 7=0 and gives an
     * SMBiosEntryPoint; any other length with zero version gives SMBios3EntryPoint with bytes 7=3,
     * 8=1; version 3.2 gives SMBios3EntryPoint with bytes 7=3, 8=2.
     */
    public static SMBiosEntryPoint getSMBiosEntryPoint(byte[] smbiosHeader) {
        SMBiosEntryPoint entryPoint = null;
        byte[] fakeBiosRawData = new byte[SMBiosEntryPoint.SMBIOS_ENTRY_POINT_SIZE];
        int majorVer = getSmbiosMajarVersion(smbiosHeader);
        int minorVer = getSmbiosMinorVersion(smbiosHeader);

        if (majorVer == 0 && minorVer == 0) {
            if (smbiosHeader.length == SMBIOS_HEADER_LENGTH_1_0) {
                fakeBiosRawData[6] = 3;
                fakeBiosRawData[7] = 0;
                entryPoint = new SMBiosEntryPoint(fakeBiosRawData);
            } else {
                fakeBiosRawData[7] = 3;
                fakeBiosRawData[8] = 1;
                entryPoint = new SMBios3EntryPoint(fakeBiosRawData);
            }
            return entryPoint;
        }

        // Any non-zero version, including a 2.x one, is built as an SMBios3EntryPoint.
        fakeBiosRawData[7] = (byte) majorVer;
        fakeBiosRawData[8] = (byte) minorVer;
        return new SMBios3EntryPoint(fakeBiosRawData);
    }

    /**
     * Example: version bytes {0,1} give header bytes 0 to 15 and body from 16; anything else gives
     * a header of 0 to 17. If the data is shorter than the chosen header, Arrays.copyOfRange
     * throws for the body.
     */
    public static Pair<byte[], byte[]> seperateSmbiosHeaderAndBody(byte[] smbiosData) {
        int headerLength = calcSmbiosHeaderLength(smbiosData);
        byte[] header = Arrays.copyOfRange(smbiosData, 0, headerLength);
        byte[] body = Arrays.copyOfRange(smbiosData, headerLength, smbiosData.length);
        return new Pair<>(header, body);
    }

    private static int calcSmbiosHeaderLength(byte[] smbiosData) {
        byte[] version = Arrays.copyOfRange(smbiosData, 4, 6);
        byte[] oldVersion = {0, 1};
        logger.debug("smbios file version:{}", ByteUtil.getHexStr(version));
        // Only exactly 0 then 1 at offsets 4 and 5 selects the 16-byte header; every other value
        // gets 18.
        if (Arrays.equals(version, oldVersion)) {
            return SMBIOS_HEADER_LENGTH_1_0;
        }
        return SMBIOS_HEADER_LENGTH_LATEST;
    }

    private static int getSmbiosMajarVersion(byte[] smbiosHeader) {
        return fetchValue(smbiosHeader, 12);
    }

    private static int getSmbiosMinorVersion(byte[] smbiosHeader) {
        return fetchValue(smbiosHeader, 13);
    }

    private static int fetchValue(byte[] data, int offset) {
        return ByteUtil.byteToInt(data, offset);
    }
}
