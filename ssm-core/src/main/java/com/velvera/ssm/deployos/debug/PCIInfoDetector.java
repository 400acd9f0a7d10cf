/*
 * Finds network controllers on the PCI bus by scanning /sys/bus/pci/devices and turns each one's
 * vendor and device ids into an EthPCIInfo record. listNetworkPCIFolder filters device directories
 * by their class file. listNetworkControllerOfPCI then reads the vendor and device files of each
 * match and joins their parsed bytes, vendor first.
 */
package com.velvera.ssm.deployos.debug;

import com.google.common.primitives.Bytes;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.command.diag.NetworkDebugInfo;

import java.io.File;
import java.io.IOException;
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

public class PCIInfoDetector {
    private static Logger logger = LoggerFactory.getLogger(PCIInfoDetector.class);

    private static File getPCIDeviceDir() {
        return Paths.get("/sys", "bus", "pci", "devices").toFile();
    }

    private File[] listNetworkPCIFolder() {
        File baseDir = getPCIDeviceDir();
        // Keeps directories whose class value starts with 0x02, the PCI network-controller class.
        // An unreadable class file aborts the whole listing with UnhandledException rather than
        // skipping that entry.
        return baseDir.listFiles(file -> {
            if (file.isFile()) {
                return  false;
            }

            Path classFile = file.toPath().resolve("class");
            try {
                String classType = new String(Files.readAllBytes(classFile), StandardCharsets.UTF_8).toLowerCase(Locale.ENGLISH);
                return classType.startsWith("0x02");
            } catch (IOException e) {
                throw new UnhandledException(e);
            }
        });
    }

    public List<NetworkDebugInfo.EthPCIInfo> listNetworkControllerOfPCI() {
        File[] networkFolders = listNetworkPCIFolder();
        // listFiles returns null when the sysfs directory is missing or cannot be listed, and that
        // case becomes an empty list.
        if (networkFolders == null) {
            return Collections.emptyList();
        }

        List<NetworkDebugInfo.EthPCIInfo> ethPCIInfoList = new ArrayList<>();
        for (File networkFolder : networkFolders) {
            logger.debug("Fetch device and vendor info of {}", networkFolder.getName());
            Path vendorFile = networkFolder.toPath().resolve("vendor");
            Path deviceFile = networkFolder.toPath().resolve("device");

            try {
                String vendor = new String(Files.readAllBytes(vendorFile), StandardCharsets.UTF_8).toLowerCase(Locale.ENGLISH).trim();
                String device = new String(Files.readAllBytes(deviceFile), StandardCharsets.UTF_8).toLowerCase(Locale.ENGLISH).trim();

                logger.debug("vendor: {}, device: {}", vendor, device);

                byte[] vendorBytes = ByteUtil.parseHextringtoBytes(vendor);
                byte[] deviceBytes = ByteUtil.parseHextringtoBytes(device);
                // The sysfs values are lower-cased, trimmed hex strings such as "0x10d3"; each is
                // parsed on its own, and the results are joined vendor first.
                NetworkDebugInfo.EthPCIInfo info = new NetworkDebugInfo.EthPCIInfo(Bytes.concat(vendorBytes,deviceBytes));
                ethPCIInfoList.add(info);

            } catch (IOException e) {
                // A device whose vendor or device file cannot be read is logged and left out,
                // while the other devices are still returned.
                logger.error("", e);
            }
        }

        return ethPCIInfoList;
    }


}
