/*
 * Redfish counterpart of the CMM strategy: it asks a chassis management module for the same six
 * categories, but through a Redfish CMM element factory. All three instance fields are final and
 * set in the constructor, so the factory cannot be replaced afterwards. The CMM test still goes
 * through IPMI, opening a fresh session on each isSupport call. getSystemInfo reports OK
 * regardless of what setupCategories returned.
 */
package com.velvera.ssm.plugin.sysinfo;

import com.google.gson.JsonObject;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.util.GetSystemInfoTools;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.RedfishCmmElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishGetCMMSystemInfoStrategy implements GetSystemInfoStrategy {
    private static Logger logger = LoggerFactory.getLogger(RedfishGetCMMSystemInfoStrategy.class);

    private final SysinfoContent sysinfoContent;
    private final GetSystemInfoTools sysinfoTools;
    private final IElementInfoFactory elementFactory;
    /**
     * Same six members as GetCMMSystemInfoStrategy.CMM_ELEMENT, but private; a change to one set
     * does not reach the other.
     */
    private static final Set<SysInfoNameEnum> CMM_ELEMENT = Arrays.stream(new SysInfoNameEnum[]{
            SysInfoNameEnum.baseboard,
            SysInfoNameEnum.chassis,
            SysInfoNameEnum.ipmi,
            SysInfoNameEnum.powersupply,
            SysInfoNameEnum.cmmSwitch,
            SysInfoNameEnum.computersystem
    }).collect(Collectors.toSet());

    public RedfishGetCMMSystemInfoStrategy(GetSystemInfoTools tools) {
        this.sysinfoTools = tools;
        this.sysinfoContent = tools.getSysteminfoContent();
        this.elementFactory = RedfishCmmElementInfoFactory.getInstance(sysinfoContent);
    }

    @Override
    public SystemInfoResult getSystemInfo() {
        logger.debug("[{}] getSystemInfo from {}", sysinfoContent.getAddress(), getClass().getSimpleName());
        JsonObject allCategories = sysinfoTools.setupCategories(elementFactory, CMM_ELEMENT);

        SystemInfoResult result = new SystemInfoResult();
        result.setAllCategories(allCategories);
        result.setState(new PluginStateImpl(ExitCodeEnum.OK, SystemInfoConsts.GET_SYSTEM_INFO_SUCCESS));
        return result;
    }

    @Override
    public boolean isSupport() {
        // RedfishSystemInfoStrategyFactory relies on this answer to choose between this class and
        // the general Redfish strategy.
        return isCMM();
    }

    private boolean isCMM() {
        SsmIPMI ssmIPMI = sysinfoContent.createSsmIpmi();
        // Unreachable targets answer false instead of throwing.
        if (ssmIPMI.isAlive()) {
            return ssmIPMI.isCMM();
        }
        return false;
    }
}
