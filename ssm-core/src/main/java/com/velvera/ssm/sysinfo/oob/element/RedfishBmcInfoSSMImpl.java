/*
 * Collects one row of BMC details for a Redfish-managed host by combining two IPMI handles: one
 * created by the SysinfoContent and one built here with the Redfish protocol from the same
 * account, address and password. createValues returns null unless both handles are alive, then
 * gathers Node Manager versions, LAN IP and MAC, up to five IPv6 entries, the GUID and several
 * firmware versions from the update service. Node Manager data, LAN settings and the firmware list
 * are each fetched in their own guarded step, while a failure assembling the final array yields
 * null.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.Ipv6Data;
import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.LanConfigurationEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.ipmi.util.IPv6DataHelper;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.firmware.FwInventoryEnum;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.utils.RedfishSysinfoHelper;
import com.velvera.ssm.sysinfo.element.ipmi.impl.AstractIPMIInfoImpl;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CMP - BMC Information
 */
public class RedfishBmcInfoSSMImpl extends AstractIPMIInfoImpl {

    // variables
    private static Logger logger = LoggerFactory.getLogger(RedfishBmcInfoSSMImpl.class);
    private SysinfoContent sysinfoContent;
    /**
     * Rebuilt from the Redfish config on each createValues call that gets past the liveness check.
     */
    private NodeManagerCommand nmCmd;
    private UpdateFwServiceResourceController updateFwServiceResourceController;

    // constructor
    public RedfishBmcInfoSSMImpl(SysinfoContent sysinfoContent) {
        this.sysinfoContent = sysinfoContent;
    }

    // override methods
    @Override
    protected String[] createValues() {
        SsmIPMI oriSsmIPMI = sysinfoContent.createSsmIpmi();
        BmcInterfaceConfig config = getRedfishConfig();
        SsmIPMI redfishSsmIPMI = SsmIPMIProvider.get().provide(config);

        // A null original handle or either handle not answering stops collection before any Node
        // Manager or LAN query, and the caller gets null.
        if (oriSsmIPMI == null || false == oriSsmIPMI.isAlive() || false == redfishSsmIPMI.isAlive()) {
            return null;
        }
        nmCmd = new NodeManagerCommand(config);

        String[] values = null;
        String nmVer = null;
        String nmFwVer = null;
        Boolean nmPsysEnabled = null;
        // The three Node Manager calls run in order inside one try, so an NMException from the
        // firmware version call leaves both it and the Psys flag null while the version already
        // read is kept.
        try {
            nmVer = nmCmd.getVersion();
            nmFwVer = nmCmd.getFirmwareVersion();
            nmPsysEnabled = nmCmd.isPsysEnabled();
        } catch (NMException e) {
            logger.warn("{}Fails to get NM version due to {}",
                    LoggerUtil.getLogPrefix(redfishSsmIPMI.getBmcInterfaceConfig()),
                    e.getMessage());
        }

        // On failure getLanConf returns a freshly constructed LanConfiguration, so the IP and MAC
        // columns are then read from that default object.
        LanConfiguration lanConf = getLanConf(redfishSsmIPMI);
        List<Ipv6Data> ipv6Values = IPv6DataHelper.retieveIPv6Datas(redfishSsmIPMI); 

        List<FwInventoryEnum> fwList = Collections.emptyList();

        try {
            updateFwServiceResourceController = RedfishSysInfoUtil
                    .getRedfishResourceController(UpdateFwServiceResourceController.class, sysinfoContent);
            fwList = RedfishSysinfoHelper.getFwType(updateFwServiceResourceController);
        } catch (Exception ex) {
            logger.error("Falied to get UpdateFwServiceResourceController", ex);
        }

        // Twenty-seven columns; the IPMI, firmware and Redfish versions come from the Redfish
        // handle while the firmware name and GUID come from the original one. The GUID is written
        // as hex without a 0x prefix, and a null Psys flag becomes an empty string.
        try {
            byte[] guid = oriSsmIPMI.getGUID();
            values = new String[] {
                fVal(redfishSsmIPMI.getIPMIVersion()),
                fVal(lanConf.getIP()),
                fVal(lanConf.getMac()),
                fVal(oriSsmIPMI.getFirmwareName()), //Redfish FW name ??
                fVal(redfishSsmIPMI.getFirmwareVer()),
                "", // BMC Built Time ??
                fVal(nmVer),
                convertNmFwVersion(nmFwVer),
                fVal(""), // NM Patch Version
                fVal(redfishSsmIPMI.getRedfishVersion()), //IPMI(Redfish) API Version ??
                RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.CPLD_MOTHERBOARD_1, updateFwServiceResourceController), // CPLD??
                null == guid ? "" : ByteUtil.getHexStrWithNo0x(guid),
                getIPv6Address(ipv6Values, 0),
                getIPv6Prefix(ipv6Values, 0),
                getIPv6Address(ipv6Values, 1),
                getIPv6Prefix(ipv6Values, 1),
                getIPv6Address(ipv6Values, 2),
                getIPv6Prefix(ipv6Values, 2),
                getIPv6Address(ipv6Values, 3),
                getIPv6Prefix(ipv6Values, 3),
                getIPv6Address(ipv6Values, 4),
                getIPv6Prefix(ipv6Values, 4),
                RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BMC_BACKUP, updateFwServiceResourceController),
                RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BMC_GOLDEN, updateFwServiceResourceController),
                RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BMC_STAGING, updateFwServiceResourceController),
                RedfishSysinfoHelper.getUffn(fwList, FwInventoryEnum.BMC, updateFwServiceResourceController),
                null == nmPsysEnabled ? "" : String.valueOf(nmPsysEnabled)
            };
        } catch (Exception e) {
            logger.error("Fails to get SsmIPMI info , {}", e);
        }

        // Stays null when building the array throws, so the caller receives null just as it does
        // for a dead BMC.
        return values;
    }

    // private methods
    private BmcInterfaceConfig getRedfishConfig() {
        // The Redfish handle and the Node Manager command both use this config, so they reach the
        // same address with the same credentials.
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
          .withId(sysinfoContent.getAccound())
          .withIp(sysinfoContent.getAddress())
          .withPasswd(sysinfoContent.getPassword())
          .withProtocol(BmcProtocol.REDFISH)
          .build();

        return config;
    }

    /**
     * Returns an empty string for a slot past the end of the list; with two IPv6 entries, indexes
     * 0 and 1 are filled and 2 through 4 are blank.
     */
    private String getIPv6Address(List<Ipv6Data> ipv6Datas, int index) {
      if (ipv6Datas.size() <= index)
        return "";
      else
        return ipv6Datas.get(index).getAddress();
    }

    /**
     * Same bounds rule as getIPv6Address, returning the prefix length as decimal text.
     */
    private String getIPv6Prefix(List<Ipv6Data> ipv6Datas, int index) {
      if (ipv6Datas.size() <= index)
        return "";
      else
        return String.valueOf(ipv6Datas.get(index).getPrefixLength());
    }

    /**
     * Any exception from the LAN query is logged with the BMC prefix and swallowed.
     */
    private LanConfiguration getLanConf(SsmIPMI ssmIpmi) {
        LanConfiguration lanConf = new LanConfiguration();
        try {
            lanConf = ssmIpmi.getLanConfiguration(LanConfigurationEnum.IP, LanConfigurationEnum.MAC);
        } catch (Exception e) {
            logger.error("{}Fails to get LAN configuration due to {}", 
                    LoggerUtil.getLogPrefix(ssmIpmi.getBmcInterfaceConfig()), e);
        }

        return lanConf;
    }
}
