/*
 * Reads every PCI device from /proc/bus/pci/devices, logs the joined text and writes it to
 * templspci.txt. main passes the one string from getAllPCIRawData to displayContent and then to
 * dumpData. getAllPCIRawData calls findAll with no query, so nothing is filtered.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.sysinfo.lspci.PCIDevice;
import com.velvera.ssm.sysinfo.lspci.PCIDeviceInfoReader;
import com.velvera.ssm.sysinfo.lspci.PCIDeviceProvider;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestPCIRawData {

    private static Logger logger = LoggerFactory.getLogger(TestPCIRawData.class);

    /**
     * @param args
     *            command line arguments
     */
    public static void main(final String[] args) {
        TestPCIRawData pciRawData = new TestPCIRawData();
        String data = pciRawData.getAllPCIRawData();
        pciRawData.displayContent(data);
        pciRawData.dumpData(data, "templspci.txt");
    }

    public String getAllPCIRawData() {
        PCIDeviceInfoReader reader = new PCIDeviceInfoReader("/proc/bus/pci/devices");
        PCIDeviceProvider provider = new PCIDeviceProvider(reader);

        List<PCIDevice> devices = provider.findAll();
        List<String> temp = devices.stream().map(PCIDevice::toString).collect(Collectors.toList());

        // Devices are joined with the platform line separator, which gives an empty string when
        // none are found.
        return String.join(System.lineSeparator(), temp);
    }

    public void dumpData(final String data, final String fileName) {
        try {
            FileUtil.create(data, fileName);
        } catch (IOException e) {
            logger.error("Create PCI data file failed: {}", e.getMessage());
        }
    }

    public void displayContent(final String str) {
        logger.info("Get PCI Raw Data ======> {}", str);
    }
}
