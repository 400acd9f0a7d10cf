/*
 * Collects system information from a server reachable by IPMI over LAN. It mixes SMBIOS-based
 * categories with storage and network categories that are added only when the matching Redfish
 * endpoint answers. Whether an SMBIOS provider exists is fixed once in the constructor, while each
 * getSystemInfo call probes Redfish again, builds the category set, and passes it with the SMBIOS
 * element factory to the tools' setupCategories. Without SMBIOS the Redfish-only categories are
 * still returned, but the state is CRITICAL. isSupport is unconditional.
 */
package com.velvera.ssm.plugin.sysinfo;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.util.GetSystemInfoTools;
import com.velvera.ssm.redfish.ethernetinterface.EthernetInterfaceResourceController;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.oob.SmbiosElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;
import com.velvera.ssm.sysinfo.oob.element.RedfishSysInfoUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Get system info from NON-X9/X9 server (that can use IPMI over LAN)<p>
 * System info are from SMBIOS and so on
 *
 */
class GetRMCPSystemInfoStrategy implements GetSystemInfoStrategy {

    private static Logger logger = LoggerFactory.getLogger(GetRMCPSystemInfoStrategy.class);
    private boolean hasSMBIOS = false;
    private ISysInfoSupport sysinfoSupport;
    private SysinfoContent sysinfoContent;
    private GetSystemInfoTools sysinfoTools;
    private IElementInfoFactory elementFactory;
    public final static Set<SysInfoNameEnum> REDFISH_STORAGE_ELEMENT = Arrays.stream(new SysInfoNameEnum[] {
            SysInfoNameEnum.disk,
            SysInfoNameEnum.storageAdapter,
            SysInfoNameEnum.storagePD,
            SysInfoNameEnum.storageVD
    }).collect(Collectors.toSet());
    /**
     * Holds every enum value except network and the four storage categories, so a value added to
     * SysInfoNameEnum lands here by default. REDFISH_STORAGE_ELEMENT must stay declared above this
     * field: static fields initialize in textual order, and reading it while still null inside the
     * filter would make class initialization fail.
     */
    public final static Set<SysInfoNameEnum> SMBIOS_ELEMENT = Arrays.stream(SysInfoNameEnum.values())
            .filter(sys -> !REDFISH_STORAGE_ELEMENT.contains(sys) && sys != SysInfoNameEnum.network)
            .collect(Collectors.toSet());
    
    
    public GetRMCPSystemInfoStrategy(GetSystemInfoTools sysinfoTools) {
        this.sysinfoContent = sysinfoTools.getSysteminfoContent();
        sysinfoSupport = sysinfoTools.getSysInfoSupport();
        // Decided once here, so a provider that appears later is not seen by this instance.
        hasSMBIOS = sysinfoSupport.getSmBiosProvider() != null;
        this.sysinfoTools = sysinfoTools;
        this.elementFactory = SmbiosElementInfoFactory.getInstance(sysinfoSupport, sysinfoContent);
    }

    public SystemInfoResult getSystemInfo() {
        logger.debug("[{}] getSystemInfo from {}", sysinfoContent.getAddress(), getClass().getSimpleName());
        // The returned text is appended to both the success and the failure message below.
        String tasInfo = sysinfoTools.fetchTasInfo(sysinfoContent);
        Set<SysInfoNameEnum> elements = new HashSet<>();
        if(isRedfishStorageExist(sysinfoContent))
            elements.addAll(REDFISH_STORAGE_ELEMENT);
        if(isRedfishNetworkExist(sysinfoContent))
            elements.add(SysInfoNameEnum.network);

        SystemInfoResult sysObj = new SystemInfoResult();
        // With no SMBIOS provider, only the Redfish categories whose probes succeeded are built,
        // possibly an empty set, and the result is CRITICAL.
        if(!hasSMBIOS) {
            sysObj.setAllCategories(sysinfoTools.setupCategories(elementFactory, elements));
            sysObj.setState(new PluginStateImpl(ExitCodeEnum.CRITICAL, SystemInfoConsts.CANNOT_DOWNLOAD_SMBIOS_FILE + tasInfo));
            return sysObj;
        }

        elements.addAll(SMBIOS_ELEMENT);
        sysObj.setAllCategories(sysinfoTools.setupCategories(elementFactory, elements));
        sysObj.setState(new PluginStateImpl(ExitCodeEnum.OK, SystemInfoConsts.GET_SYSTEM_INFO_SUCCESS + tasInfo));
        return sysObj;
    }

    public boolean isSupport() {
        return true; // default
    }

    /**
     * Probes by listing the storage members. Any exception, of whatever kind, is logged with its
     * stack trace and turned into false, so getSystemInfo leaves the storage categories out.
     */
    private boolean isRedfishStorageExist(SysinfoContent sysinfoContent) {
        try {
            StorageResourceController storageController = RedfishSysInfoUtil.getRedfishResourceController(StorageResourceController.class,
                    sysinfoContent);
            storageController.getStorageMembersListResource();
            return true;
        } catch (Exception e) {
            logger.warn("{} fails to get Storage Info Via Redfish API.", sysinfoContent.getAddress(), e);
            return false;
        }
    }

    /**
     * Uses the same probe pattern for Ethernet interfaces to decide whether the network category
     * is collected.
     */
    private boolean isRedfishNetworkExist(SysinfoContent sysinfoContent) {
        try {
            EthernetInterfaceResourceController ethernetResourceController = RedfishSysInfoUtil.getRedfishResourceController(EthernetInterfaceResourceController.class,
                    sysinfoContent);
            ethernetResourceController.getEthernetInterfaceMembersListResource();
            return true;
        } catch (Exception e) {
            logger.warn("{} fails to get Network Info Via Redfish API.", sysinfoContent.getAddress(), e);
            return false;
        }
    }

    void setElementInfoFactory(IElementInfoFactory factory) {
        this.elementFactory = factory;
    }
}
