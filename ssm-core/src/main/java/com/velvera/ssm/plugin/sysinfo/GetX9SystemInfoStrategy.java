/*
 * Collects system information from a server that cannot use IPMI over LAN by running a SUM
 * command, then building every category from what it produced. executeBySUM records each
 * downloaded file path in the shared content object before setupCategories runs with the SUM
 * element factory made from that same object. Categories are built only when the command's exit
 * code is OK, and the command's own state is returned either way. isSupport requires a live X9
 * target with no SMBIOS provider.
 */
package com.velvera.ssm.plugin.sysinfo;

import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.sum.GetSystemInfoBySum;
import com.velvera.ssm.plugin.sum.SUMContext;
import com.velvera.ssm.plugin.sum.util.GetSystemInfoTools;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.oob.SumElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Get system info from X9 server (that can not use IPMI over LAN)<p>
 * System info from IPMI oob by SUM
 *
 */
class GetX9SystemInfoStrategy implements GetSystemInfoStrategy {

    private static Logger logger = LoggerFactory.getLogger(GetX9SystemInfoStrategy.class);
    private boolean hasSMBIOS = false;
    private SysinfoContent sysinfoContent;
    private SUMContext sumContext;
    private ISysInfoSupport sysinfoSupport;
    private GetSystemInfoTools sysinfoTools;
    private IElementInfoFactory elementFactory;
    /**
     * Defaults to the shared singleton; setSystemInfoBySumProvider can swap it before
     * getSystemInfo runs.
     */
    private SystemInfoBySumProvider sumProvider = SystemInfoBySumProvider.get();
    
    
    public GetX9SystemInfoStrategy(GetSystemInfoTools sysinfoTools) {
        this.sysinfoContent = sysinfoTools.getSysteminfoContent();
        this.sumContext = sysinfoTools.getContext();
        this.sysinfoSupport = sysinfoTools.getSysInfoSupport();
        hasSMBIOS = sysinfoSupport.getSmBiosProvider() != null;
        this.sysinfoTools = sysinfoTools;
        this.elementFactory = SumElementInfoFactory.getInstance(sysinfoContent);
    }

    public SystemInfoResult getSystemInfo() {
        logger.debug("[{}] getSystemInfo from {}", sysinfoContent.getAddress(), getClass().getSimpleName());
        IPluginState state = executeBySUM();
        SystemInfoResult sysObj = new SystemInfoResult();
        if(state.getExitCode() == ExitCodeEnum.OK) {
            // Uses every enum value. On a non-OK exit code, allCategories stays null in the
            // result.
            sysObj.setAllCategories(sysinfoTools.setupCategories(elementFactory, SysInfoNameEnum.values()));
        }
        sysObj.setState(state);
        return sysObj;
    }

    private IPluginState executeBySUM() {
        GetSystemInfoBySum sysinfoSum = sumProvider.create();
        sysinfoSum.setSysinfoContent(sysinfoContent);
        IPluginState state = sysinfoSum.executeCommand(sumContext);
        // Paths are copied even when the command failed, keyed by each entry's OOB sysinfo enum.
        sysinfoSum.getFilenamemap().forEach((sys, path) ->
                sysinfoContent.add(sys.getOobSysinfoEnum(), path));
        return state;
    }

    public boolean isSupport() {
        // Both conditions are needed: an X9 target that has an SMBIOS provider gets false.
        if(isX9() && !hasSMBIOS) {
            return true;
        }
        return false;
    }

    private boolean isX9() {
        SsmIPMI ssmIPMI = sysinfoContent.createSsmIpmi();
        // A silent target counts as not X9.
        if(ssmIPMI.isAlive()){
            return ssmIPMI.isX9();
        }
        return false;
    }

    void setSystemInfoBySumProvider(SystemInfoBySumProvider provider) {
        this.sumProvider = provider;
    }

    void setElementInfoFactory(IElementInfoFactory factory) {
        this.elementFactory = factory;
    }
}
