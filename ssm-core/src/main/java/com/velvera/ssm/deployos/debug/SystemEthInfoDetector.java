/*
 * Describes every entry in /sys/class/net except lo as a fixed-layout SystemEthInfo record. Each
 * record holds a 15-byte zero-padded name, a 6-byte MAC address read from the address file and one
 * carrier byte read from the carrier file. Each read is guarded separately, so a failure only
 * zeroes or marks its own field and the interface is still listed.
 */
package com.velvera.ssm.deployos.debug;

import com.google.common.primitives.Bytes;
import com.velvera.ssm.bmc.diag.ISystemEthInfo;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.command.diag.NetworkDebugInfoV2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEthInfoDetector {

    private static Logger logger = LoggerFactory.getLogger(SystemEthInfoDetector.class);
    private static File getSysNetDir() {
        return Paths.get("/sys", "class", "net").toFile();
    }

    private File[] listEthFoldersExpectLoopback() {
        File base = getSysNetDir();
        // Only the entry named exactly lo is dropped; no other check is made on the entries.
        return base.listFiles(f -> {
            boolean isLoopback = f.getName().equals("lo");
            return !isLoopback;
        });
    }

    private byte[] convertToEthNameByteArray(String ethName) {
        final int ethNameMaxLength = 15;
        // Names are cut to 15 characters and copied into a 15-byte array, so "eth0" becomes its 4
        // bytes followed by 11 zero bytes. If non-ASCII characters make the UTF-8 form longer than
        // 15 bytes, the copy throws, the error is logged and the name stays all zeros.
        String ethNameSubStr =  ethName.length() > ethNameMaxLength ? ethName.substring(0, ethNameMaxLength) : ethName;

        byte[] ret = new byte[ethNameMaxLength];
        try {
            byte[] nameBytes = ethNameSubStr.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(nameBytes, 0, ret, 0, nameBytes.length);
        } catch (Exception e) {
            logger.error("", e);
        }
        return ret;
    }

    private byte[] readAndconvertToMacByteArray(Path macFile) {
        byte[] ret = new byte[6];
        try {
            String mac = new String(Files.readAllBytes(macFile), StandardCharsets.UTF_8).toLowerCase(Locale.ENGLISH).trim();
            byte[] macBytes = ByteUtil.parseBytesStringToUnboxingBytes(':', mac);
            // A MAC such as "aa:bb:cc:dd:ee:ff" yields 6 bytes. Fewer parsed bytes leave trailing
            // zeros, extra bytes are cut to 6, and a read or parse failure leaves all six bytes
            // zero.
            System.arraycopy(macBytes, 0, ret, 0, macBytes.length > 6 ? 6 : macBytes.length);
        } catch (Exception e) {
            logger.error("", e);
        }
        return ret;
    }

    private byte readAndconvertToCarrierByte(Path carrierFile) {
        // The default of -1 keeps an unreadable or non-numeric carrier file distinct from the 0 or
        // 1 the file normally holds.
        byte ret = (byte) -1;
        try {
            String vendor = new String(Files.readAllBytes(carrierFile), StandardCharsets.UTF_8).toLowerCase(Locale.ENGLISH).trim();
            ret = (byte) Integer.parseInt(vendor);
        } catch (Exception e) {
            logger.error("", e);
        }
        return ret;
    }

    public List<ISystemEthInfo> listSystemEthInfo() {
        File[] ethFolders = listEthFoldersExpectLoopback();
        if (ethFolders == null) {
            return Collections.emptyList();
        }

        List<ISystemEthInfo> ethInfoList = new ArrayList<>();
        for (File ethFolder : ethFolders) {
            byte[] ethName = convertToEthNameByteArray(ethFolder.getName());
            byte[] mac = readAndconvertToMacByteArray(ethFolder.toPath().resolve("address"));
            byte carrier = readAndconvertToCarrierByte(ethFolder.toPath().resolve("carrier"));

            // Fields are joined in the fixed order name, MAC, carrier, giving 15 + 6 + 1 = 22
            // bytes per interface.
            NetworkDebugInfoV2.SystemEthInfo sysEthInfo = new NetworkDebugInfoV2.SystemEthInfo(Bytes.concat(ethName, mac, new byte[]{carrier}));
            ethInfoList.add(sysEthInfo);

            logger.debug("system eth: {}", sysEthInfo.toString());
        }
        return ethInfoList;
    }


}
