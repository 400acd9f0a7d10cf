/*
 * Produces one record per installed switch module of a chassis management module over Redfish.
 * getRecords asks a switch controller built from the content for all switches and keeps those not
 * judged unplugged. It translates state and health into database wording and copies the other
 * fields straight from the switch status into a row for combineResult. The no-argument constructor
 * leaves content null, so getRecords on such an instance returns an empty result without querying.
 */
package com.velvera.ssm.sysinfo.oob.cmm.element;

import com.intel.podm.common.types.State;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchResourceController;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.sysinfo.element.cmmswitch.impl.AbstractCmmSwitchInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;
import com.velvera.ssm.sysinfo.oob.element.RedfishSysInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCmmSwitchInfo extends AbstractCmmSwitchInfo {

    private static Logger logger = LoggerFactory.getLogger(RedfishCmmSwitchInfo.class);
    private SysinfoContent systeminfoContent = null;
    
    public RedfishCmmSwitchInfo() {}
    public RedfishCmmSwitchInfo(SysinfoContent systeminfoContent) {
        this.systeminfoContent = systeminfoContent;
    }
    
    @Override
    protected boolean containsNullObject() {
        return null == this.systeminfoContent;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        
        if (containsNullObject()) {
            return returnResult(result);
        }
        
        try {
            CmmSwitchResourceController switchController = RedfishSysInfoUtil
                    .getRedfishResourceController(CmmSwitchResourceController.class, systeminfoContent);

            List<CmmSwitchStatus> switches = switchController.getSwitches().stream()
                    .filter(item -> !isCmmSwitchNotPlugin(item))
                    .collect(Collectors.toList());

            // With no installed switches the result is empty before any rows are built.
            if (switches.isEmpty()) {
                return returnResult(result);
            }
            for(CmmSwitchStatus sw : switches) {
                // A missing state or health becomes null rather than an empty string. The other
                // fields go into the row exactly as their getters return them.
                String state = sw.getState().isPresent() ?
                        RedfishSysInfoUtil.convertRedfishStateToDbState(sw.getState().get()) :
                        null;
                String health = sw.getHealth().isPresent() ?
                        RedfishSysInfoUtil.convertRedfishHealthToDbHealth(sw.getHealth().get()) :
                        null;
                
                String[] values = new String[]{
                        sw.getName(),
                        sw.getLocation(), 
                        state,
                        health,
                        sw.getSwitchType(),
                        sw.getModuleName(),
                        sw.getPowerStatus(),
                        sw.getUID(),
                        sw.getFWVersion(),
                        sw.getPowerConsumption(),
                        sw.getGaMgmt1MACAddress(),
                        sw.getGaMgmt2MACAddress(),
                        sw.getIPConfig(),
                        sw.getIPAddr(),
                        sw.getSubnetMask(),
                        sw.getGateway(),
                        sw.getManufacturer(),
                        sw.getVersion(),
                        sw.getSerialNumber(),
                        sw.getAssetTag()
                };
                combineResult(result, values);
            }
        }catch (Exception e) {
            // Logs the address and keeps rows already built for earlier switches.
            logger.error("[{}] Failed to get Switch info via Redfish API.",
                    systeminfoContent.getAddress(), e);
        }
        
        return returnResult(result);
    }
    
    /**
     * Unplugged means the state string equals ABSENT's value and no health is reported; an absent
     * switch that still reports health stays in the list.
     */
    private boolean isCmmSwitchNotPlugin(CmmSwitchStatus item) {
        Optional<String> state = item.getState();
        Optional<String> health = item.getHealth();
        return (state.isPresent() && state.get().equals(State.ABSENT.getValue())) && (!health.isPresent()); 
    }

}
