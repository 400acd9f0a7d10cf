/*
 * Turns raw PCI addresses and IDs from PCIDeviceInfo into named PCIDevice objects. A single shared
 * factory, built on the first get call, parses a pci.ids file into a PciIdsDatabase and takes the
 * first PCIConfigSpaceService that ServiceLoader finds. create reads config register 0x08 through
 * that service to get class, subclass and revision, then looks up vendor, device and class names
 * in the database. A lookup that finds no vendor or no class raises PCIConfigRequestException,
 * while a missing pci.ids file or service makes construction fail with IllegalArgumentException.
 */
package com.velvera.ssm.sysinfo.lspci;

import com.github.marandus.pciid.model.Device;
import com.github.marandus.pciid.model.DeviceClass;
import com.github.marandus.pciid.model.DeviceSubclass;
import com.github.marandus.pciid.model.Vendor;
import com.github.marandus.pciid.service.PciIdsDatabase;
import com.velvera.ssm.common.io.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PCIDeviceFactory {

    private static Logger logger = LoggerFactory.getLogger(PCIDeviceFactory.class);

    private PCIConfigSpaceService pciConfigSpaceService;
    private PciIdsDatabase pciIdsDatabase;

    /**
     * Stays null if the constructor throws, so a later get call tries to build the factory again.
     */
    private static PCIDeviceFactory instance;

    public static final String SLES_PCI_IDS_PATH = "/usr/share/pci.ids";
    public static final String RHEL_PCI_IDS_PATH = "/usr/share/hwdata/pci.ids";

    /**
     * Constructor
     *
     * @param pciIdsPath PCI ID data path
     * @param pciConfigSpaceService PCIConfigSpaceService instance
     */
    private PCIDeviceFactory(String pciIdsPath, PCIConfigSpaceService pciConfigSpaceService) {
        // findDefaultPath returns null when neither known pci.ids path exists, and that case ends
        // up here.
        if (pciIdsPath == null) {
            throw new IllegalArgumentException("Can't find pci.ids file.");
        }
        if (pciConfigSpaceService == null) {
            throw new IllegalArgumentException("PCIConfigSpaceService can't be null.");
        }
        this.pciConfigSpaceService = pciConfigSpaceService;
        // try-with-resources closes the stream after loading; read errors are rethrown unchecked,
        // so get declares no checked exception.
        try (InputStream inputStream = new FileInputStream(pciIdsPath)) {
            pciIdsDatabase = new PciIdsDatabase();
            pciIdsDatabase.loadStream(inputStream);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Get PCIDeviceFactory instance.
     * @return PCIDeviceFactory instance.
     */
    public static PCIDeviceFactory get() {
        if (instance == null) {
            instance = new PCIDeviceFactory(findDefaultPath(), loadDefaultPCIConfigService());
        }
        return instance;
    }

    /**
     * Create a PCIDevice
     *
     * @param pciDeviceInfo target PCIDeviceInfo instance
     * @throws PCIConfigRequestException
     */
    public PCIDevice create(PCIDeviceInfo pciDeviceInfo) throws PCIConfigRequestException {
        logger.debug("PCIDeviceInfo = {}", pciDeviceInfo.toString());

        // In the PCI standard, the dword at offset 0x08 holds the revision in the low byte, then
        // the programming interface, then the subclass, with the class in the top byte.
        int pciCfg = pciConfigSpaceService.readPCIConfig(pciDeviceInfo.getBus(), pciDeviceInfo.getDev(),
                pciDeviceInfo.getFunc(), (byte) 0x08);

        // Example: pciCfg 0x0C033010 gives classId "0c", subclassId "03" and rev 0x10; the ids
        // become two-digit lowercase hex strings for the database lookups.
        String classId =  String.format("%02X", (pciCfg>>24)&0xFF).toLowerCase();
        String subclassId = String.format("%02X", (pciCfg>>16)&0xFF).toLowerCase();
        byte rev = (byte)(pciCfg & 0xff);

        logger.debug("pciCfg={}, classId = {}, subclassId= {}, rev={}", String.format("%02X", pciCfg),
                classId, subclassId, rev);

        Vendor vendor = pciIdsDatabase.findVendor(pciDeviceInfo.getVendorId());
        Device device = pciIdsDatabase.findDevice(pciDeviceInfo.getVendorId(), pciDeviceInfo.getDeviceId());

        // An unknown vendor fails the whole device, whereas an unknown device only falls back to a
        // name such as "Device 1234".
        if (vendor == null) {
            throw new PCIConfigRequestException("Fetch PCI vendor null.");
        }

        PCIDevice pciDevice = new PCIDevice();
        pciDevice.setVendorName(vendor.getName());
        pciDevice.setDeviceName(device != null ? device.getName() : "Device " + pciDeviceInfo.getDeviceId());
        pciDevice.setClassName(fetchClassName(classId, subclassId));
        pciDevice.setRev(rev);
        pciDevice.setBus(pciDeviceInfo.getBus());
        pciDevice.setDev(pciDeviceInfo.getDev());
        pciDevice.setFunc(pciDeviceInfo.getFunc());

        logger.debug(">>> {}\n", pciDevice.toString());
        return pciDevice;
    }

    /**
     * Prefers the subclass name; if only the class is known, it returns the class name tagged with
     * both ids, e.g. " [0c03]" appended, and it throws when neither is found.
     */
    private String fetchClassName(String classId, String subclassId) throws PCIConfigRequestException{
        DeviceSubclass deviceSubclass = pciIdsDatabase.findDeviceSubclass(classId, subclassId);
        if (deviceSubclass != null) {
            return deviceSubclass.getName();
        }
        else {
            DeviceClass deviceClass = pciIdsDatabase.findDeviceClass(classId);
            if (deviceClass != null) {
                return deviceClass.getName() + " [" + classId + subclassId + "]";
            }
            throw new PCIConfigRequestException("Fetch PCI device class null.");
        }
    }

    /**
     * The first path wins when both files exist.
     */
    private static String findDefaultPath() {
        if (FileUtil.isExist(SLES_PCI_IDS_PATH)) {
            logger.debug("Find pci.ids path = {}", SLES_PCI_IDS_PATH);
            return SLES_PCI_IDS_PATH;
        }
        else if (FileUtil.isExist(RHEL_PCI_IDS_PATH)) {
            logger.debug("Find pci.ids path = {}", RHEL_PCI_IDS_PATH);
            return RHEL_PCI_IDS_PATH;
        }
        else {
            return null;
        }
    }

    /**
     * Returns the first non-null provider, or null when none is registered, which makes the
     * constructor throw IllegalArgumentException.
     */
    private static PCIConfigSpaceService loadDefaultPCIConfigService() {
        PCIConfigSpaceService service = null;
        ServiceLoader<PCIConfigSpaceService> serviceLoader = ServiceLoader.load(PCIConfigSpaceService.class,
                PCIDeviceFactory.class.getClassLoader());
        Iterator<PCIConfigSpaceService> services = serviceLoader.iterator();
        while (services.hasNext()) {
            service = services.next();
            if (service != null) {
                break;
            }
        }
        return service;
    }
}
