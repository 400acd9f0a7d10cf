/*
 * Finds the Redfish service address of the local BMC in the SMBIOS type 42 records and makes the
 * host side of the link usable before returning it. getRedfishHostInterface reads SMBIOS only
 * while nothing is cached and stores the result in a volatile field that all callers of this
 * instance share. It then hands the record to a strategy from the factory on every call. A failure
 * in reading or in set-up surfaces as RedfishHostInterfaceException, and a failed set-up leaves
 * the cached record in place.
 */
package com.velvera.ssm.sysinfo.hostinterface;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.hostinterface.platformstrategy.SetupRHIStrategy;
import com.velvera.ssm.sysinfo.hostinterface.platformstrategy.SetupRHIStrategyFactory;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.ProtocolRecord;
import com.velvera.ssm.sysinfo.smbios.table.RedfishProtocolRecord;
import com.velvera.ssm.sysinfo.smbios.table.Type42;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the Redfish host interface from the SMBIOS type 42 records, then lets the strategy of this
 * platform set up the host side of the link. The interface found is kept for later calls; the
 * set-up runs again on every call, as the link may have gone down in between.
 */
public class ProxyRedfishHostInterfaceProvider implements IRedfishHostInterfaceProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyRedfishHostInterfaceProvider.class);

    /** SMBIOS type of the management controller host interface. */
    private static final int HOST_INTERFACE_TYPE = 42;
    /** Interface type "Network Host Interface" (byte 4 of the structure). */
    private static final int NETWORK_HOST_INTERFACE = 0x40;
    private static final int INTERFACE_TYPE_OFFSET = 4;
    private static final int DEFAULT_REDFISH_PORT = 443;

    private final ISysInfoSupport sysInfoSupport;
    private final SetupRHIStrategyFactory setupRHIStrategyFactory;
    /**
     * Null until the first successful SMBIOS read; a read that throws leaves it null, so the next
     * call reads again.
     */
    private volatile RedfishHostInterface hostInterface;

    public ProxyRedfishHostInterfaceProvider(ISysInfoSupport sysInfoSupport,
            SetupRHIStrategyFactory setupRHIStrategyFactory) {
        this.sysInfoSupport = sysInfoSupport;
        this.setupRHIStrategyFactory = setupRHIStrategyFactory;
    }

    @Override
    public RedfishHostInterface getRedfishHostInterface() throws RedfishHostInterfaceException {
        RedfishHostInterface rhi = hostInterface;
        if (rhi == null) {
            rhi = readFromSmBios();
            hostInterface = rhi;
        }
        // A fresh strategy comes from the factory on each call, even when the record came from the
        // cache.
        SetupRHIStrategy strategy = setupRHIStrategyFactory.create();
        strategy.setup(rhi);
        return rhi;
    }

    private RedfishHostInterface readFromSmBios() throws RedfishHostInterfaceException {
        ISmBiosProvider smBios = sysInfoSupport.getSmBiosProvider();
        if (smBios == null) {
            throw new RedfishHostInterfaceException("The SMBIOS table cannot be read.");
        }
        // Tables are tried in the order the provider returns them, and the protocol records inside
        // each table in order; the first Redfish record with a non-empty service IP is used.
        List<ISmBiosTable> tables = smBios.getTablesByType(HOST_INTERFACE_TYPE);
        if (tables != null) {
            for (ISmBiosTable table : tables) {
                if (!(table instanceof Type42)) {
                    continue;
                }
                Type42 type42 = (Type42) table;
                byte[] raw = type42.getRawData();
                // Skipped here are records too short to hold the interface type byte, records
                // whose type byte (read unsigned) is not 0x40, and records the Type42 check
                // rejects.
                if (raw == null || raw.length <= INTERFACE_TYPE_OFFSET
                        || (raw[INTERFACE_TYPE_OFFSET] & 0xff) != NETWORK_HOST_INTERFACE || !type42.isValidType42()) {
                    continue;
                }
                for (ProtocolRecord record : type42.getProtoclRecords()) {
                    if (!(record instanceof RedfishProtocolRecord)) {
                        continue;
                    }
                    RedfishProtocolRecord redfish = (RedfishProtocolRecord) record;
                    String serviceIp = redfish.getServiceIpAddress();
                    if (serviceIp == null || serviceIp.isEmpty()) {
                        continue;
                    }
                    // The port string goes through parsePort, so an empty or bad port still yields
                    // a usable port.
                    RedfishHostInterface rhi = new RedfishHostInterface(serviceIp, parsePort(redfish.getServiceIpPort()),
                            redfish.getServiceIpMask(), redfish.getHostIpAddress(), redfish.getHostIpMask(),
                            redfish.getHostIpAssignmentType(), type42.getDeviceType());
                    LOGGER.info("Redfish host interface found: {}", rhi);
                    return rhi;
                }
            }
        }
        throw new RedfishHostInterfaceException("The BMC provides no Redfish host interface (SMBIOS type 42).");
    }

    /**
     * For example, " 8443 " gives 8443, "0" or "-1" gives 443, and "abc" or null gives 443, since
     * NumberFormatException and NullPointerException are both caught as RuntimeException.
     */
    private static int parsePort(String port) {
        try {
            int value = Integer.parseInt(port.trim());
            return value > 0 ? value : DEFAULT_REDFISH_PORT;
        } catch (RuntimeException e) {
            return DEFAULT_REDFISH_PORT;
        }
    }
}
