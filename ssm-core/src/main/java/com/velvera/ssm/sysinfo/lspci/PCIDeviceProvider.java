/*
 * Lists PCI devices by reading every PCIDeviceInfo from the reader on each call and turning them
 * into PCIDevice objects through the shared PCIDeviceFactory. The query form either filters by
 * vendor and device id before building, or builds every device and keeps those whose class, vendor
 * or device name contains a token. Any read failure returns an empty list. A
 * PCIConfigRequestException skips only that device, but an IllegalArgumentException from factory
 * setup or any other Throwable discards everything collected and returns an empty list.
 */
package com.velvera.ssm.sysinfo.lspci;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PCIDeviceProvider {

    private static Logger logger = LoggerFactory.getLogger(PCIDeviceProvider.class);

    private PCIDeviceInfoReader mPciReader;

    public static final String DEFAULT_PCI_DEVICES_PATH= "/proc/bus/pci/devices";

    public PCIDeviceProvider(PCIDeviceInfoReader pciReader) {
        mPciReader = pciReader;
    }

    /**
     * List all pci devices.
     * @return pci devices
     */
    public List<PCIDevice> findAll() {
        List<PCIDevice> ret = new ArrayList<>();

        // Placeholder only; it is replaced by the read result, or the method returns early.
        List<PCIDeviceInfo> infos = new ArrayList<>();

        try {
            infos = mPciReader.read();
        } catch (IOException e) {
            logger.error("provider read fail:", e);
            return Collections.emptyList();
        } catch (Throwable e) {
            logger.error("provider read fail:", e);
            return Collections.emptyList();
        }

        for(PCIDeviceInfo info : infos) {
            try {
                ret.add(PCIDeviceFactory.get().create(info));
            } catch (PCIConfigRequestException e) {
                logger.error("get pci device fail:", e);
            } catch (IllegalArgumentException e) {
                logger.error("init factory fail:", e);
                return Collections.emptyList();
            } catch (Throwable e) {
                logger.error("factory fail:", e);
                return Collections.emptyList();
            }
        }
        return ret;
    }

    /**
     * List target pci devices.
     * @param specDevice a pci device which we want.
     * @return pci devices
     */
    public List<PCIDevice> findAll(QueryRequest specDevice){
        List<PCIDevice> ret = new ArrayList<>();

        List<PCIDeviceInfo> infos = new ArrayList<>();

        try {
            infos = mPciReader.read();
        } catch (IOException e) {
            logger.error("provider read fail:", e);
            return Collections.emptyList();
        } catch (Throwable e) {
            logger.error("provider read fail:", e);
            return Collections.emptyList();
        }

        // If both flags are true, ids win because this branch is tested first.
        if (specDevice.isFetchById()) {
            String vendorId = specDevice.getVendorId();
            String deviceId = specDevice.getDeviceId();

            for(PCIDeviceInfo info : infos) {
                // Exact, case-sensitive string match, so the request ids must be four lowercase
                // hex digits like those the reader stores.
                if (info.getVendorId().equals(vendorId) && info.getDeviceId().equals(deviceId)) {
                    try {
                        ret.add(PCIDeviceFactory.get().create(info));
                    } catch (PCIConfigRequestException e) {
                        logger.error("get pci device fail:", e);
                    } catch (IllegalArgumentException e) {
                        logger.error("init factory fail:", e);
                        return Collections.emptyList();
                    } catch (Throwable e) {
                        logger.error("factory fail:", e);
                        return Collections.emptyList();
                    }
                }
            }
        }
        else if (specDevice.isFetchByToken()) {
            String spec = specDevice.getSpecToken();

            for(PCIDeviceInfo info : infos) {
                try {
                    PCIDevice device = PCIDeviceFactory.get().create(info);
                    // Token matching is a case-sensitive substring search over the three names,
                    // and every device is fully built before the test.
                    if (device.getClassName().contains(spec) || device.getVendorName().contains(spec)
                            || device.getDeviceName().contains(spec)) {
                        ret.add(device);
                    }
                } catch (PCIConfigRequestException e) {
                    logger.error("get pci device fail:", e);
                } catch (IllegalArgumentException e) {
                    logger.error("init factory fail:", e);
                    return Collections.emptyList();
                } catch (Throwable e) {
                    logger.error("factory fail:", e);
                    return Collections.emptyList();
                }
            }
        }
        else {
            // Reached only after the read succeeded, so a read failure returns an empty list even
            // for an invalid request.
            throw new IllegalArgumentException("QueryRequest is illegal.");
        }

        return ret;
    }
}
