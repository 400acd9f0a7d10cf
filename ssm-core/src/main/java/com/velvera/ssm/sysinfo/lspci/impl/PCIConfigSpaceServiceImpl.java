/*
 * Reads PCI configuration registers through HWFactory after initializing the ISAIO bus once,
 * recording that in a static flag shared by all instances; reset clears the flag so the next read
 * initializes again.
 */
package com.velvera.ssm.sysinfo.lspci.impl;

import com.velvera.ssm.sysinfo.lspci.PCIConfigRequestException;
import com.velvera.ssm.sysinfo.lspci.PCIConfigSpaceService;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.chip.ChipException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provide access to the PCI configuration space.
 */
public class PCIConfigSpaceServiceImpl implements PCIConfigSpaceService {

    private static AtomicBoolean initBus = new AtomicBoolean(false);

    /**
     * The flag is set only after initialization succeeds, so a failed attempt throws and is tried
     * again on the next read.
     */
    private void initIsaIOBus() throws PCIConfigRequestException {
        if (initBus.get()) {
            return;
        }
        // bus type 2 is the ISAIO bus
        if (!HWFactory.initializeMonitorItemReadWrite((byte) 2)) {
            throw new PCIConfigRequestException("Fail to init ISAIO bus.");
        }
        initBus.set(true);
    }

    @Override
    public int readPCIConfig(byte bus, byte device, byte function, byte offset) throws PCIConfigRequestException {
        initIsaIOBus();
        try {
            // Masking widens each signed byte to 0..255, so offset (byte) 0x80 is passed as 128,
            // not -128.
            return HWFactory.readPCIConfigWithoutInitBus(bus & 0xFF, device & 0xFF, function & 0xFF, offset & 0xFF);
        } catch (ChipException e) {
            throw new PCIConfigRequestException(e);
        }
    }

    static void reset() {
        initBus.set(false);
    }
}
