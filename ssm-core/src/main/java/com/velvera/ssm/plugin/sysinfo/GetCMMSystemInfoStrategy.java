/*
 * Collects system information from a chassis management module over IPMI. The constructor takes
 * the shared content object from the tools and gets an RMCP CMM element factory for it.
 * getSystemInfo hands that factory and the fixed six-category set to the tools' setupCategories,
 * then reports OK. isSupport opens a fresh IPMI session on each call and answers true only when
 * the target is alive and reports itself as a CMM.
 */
package com.velvera.ssm.plugin.sysinfo;

import com.google.gson.JsonObject;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.util.GetSystemInfoTools;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.RmcpCmmElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get system info from CMM
 *
 */
class GetCMMSystemInfoStrategy implements GetSystemInfoStrategy {

    private static Logger logger = LoggerFactory.getLogger(GetCMMSystemInfoStrategy.class);
    private SysinfoContent sysinfoContent;
    private GetSystemInfoTools sysinfoTools;
    private IElementInfoFactory elementFactory;
    /**
     * Six categories read from a CMM; built with Collectors.toSet, so iteration order is not
     * fixed.
     */
    public final static Set<SysInfoNameEnum> CMM_ELEMENT = Arrays.stream(new SysInfoNameEnum[]{
            SysInfoNameEnum.baseboard,
            SysInfoNameEnum.chassis,
            SysInfoNameEnum.ipmi,
            SysInfoNameEnum.powersupply,
            SysInfoNameEnum.computersystem,
            SysInfoNameEnum.cmmSwitch
    }).collect(Collectors.toSet());

    public GetCMMSystemInfoStrategy(GetSystemInfoTools sysinfoTools) {
        this.sysinfoContent = sysinfoTools.getSysteminfoContent();
        this.sysinfoTools = sysinfoTools;
        this.elementFactory = RmcpCmmElementInfoFactory.getInstance(sysinfoContent);
    }

    public SystemInfoResult getSystemInfo() {
        logger.debug("[{}] getSystemInfo from {}", sysinfoContent.getAddress(), getClass().getSimpleName());
        JsonObject allCategories = sysinfoTools.setupCategories(elementFactory, CMM_ELEMENT);

        SystemInfoResult result = new SystemInfoResult();
        result.setAllCategories(allCategories);
        // There is no failure path here: the state is OK whatever setupCategories returned.
        result.setState(new PluginStateImpl(ExitCodeEnum.OK, SystemInfoConsts.GET_SYSTEM_INFO_SUCCESS));
        return result;
    }

    public boolean isSupport() {
        if (isCMM()) {
            return true;
        }
        return false;
    }

    private boolean isCMM() {
        SsmIPMI ssmIPMI = sysinfoContent.createSsmIpmi();
        // A target that does not answer is treated as not a CMM rather than raising an error.
        if(ssmIPMI.isAlive()){
            return ssmIPMI.isCMM();
        }
        return false;
    }

    /**
     * Package-private hook that replaces the factory chosen in the constructor; later
     * getSystemInfo calls use the new one.
     */
    void setElementInfoFactory(IElementInfoFactory factory) {
        this.elementFactory = factory;
    }
}
