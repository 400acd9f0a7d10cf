/*
 * Produces one power-supply record per installed unit of a chassis management module over Redfish.
 * getRecords fetches power-supply items through a chassis controller built from the content, drops
 * fan entries and absent units, and skips names the sensor utility reports unavailable. Each
 * remaining item becomes a fixed row for combineResult. Unit group and location come from the
 * item's member id, and RedfishSysInfoUtil translates state and health into database wording.
 */
package com.velvera.ssm.sysinfo.oob.cmm.element;

import com.intel.podm.client.resources.redfish.PowerSupplyItem;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.bmc.sensor.PSSensorUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;
import com.velvera.ssm.sysinfo.element.powersupply.impl.AbstractSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;
import com.velvera.ssm.sysinfo.oob.element.RedfishSysInfoUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCmmPowerSupplyInfo extends AbstractSysPowerSupplyInfo{
    
    private static Logger logger = LoggerFactory.getLogger(RedfishCmmPowerSupplyInfo.class);
    private SysinfoContent systeminfoContent = null;

    public RedfishCmmPowerSupplyInfo(SysinfoContent systeminfoContent) {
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
            ChassisResourceController chassisController = RedfishSysInfoUtil
                    .getRedfishResourceController(ChassisResourceController.class, systeminfoContent);

            // Removes items whose OData id marks them as fan status, then units reported absent
            // with no health value, which count as not plugged in.
            List<PowerSupplyItem> powersupplies = chassisController.getPowerSupplies().stream()
                    .filter(item -> !RedfishCommandUtil.isFanStatus(item.getoDataId()))
                    .filter(item -> !isPowerSupplyNotPlugin(item))
                    .collect(Collectors.toList());
            
            if (powersupplies.isEmpty()) {
                return returnResult(result);
            }
            
            for (PowerSupplyItem powersupply : powersupplies) {
                // An item can still be skipped here by name, so there can be fewer rows than
                // filtered items.
                if(!SensorNameUtil.isDeviceAvailable(powersupply.getName())){
                    continue;
                }
                BigDecimal powerCapacityWatts = powersupply.getPowerCapacityWatts();
                Status componentStatus = powersupply.getStatus();
                // A missing status, state or health puts an empty string in the row rather than
                // null.
                String componentState =
                        (componentStatus != null && componentStatus.getState() != null)
                                ? RedfishSysInfoUtil.convertRedfishStateToDbState(
                                        componentStatus.getState().toString())
                                : "";
                String componentHealth =
                        (componentStatus != null && componentStatus.getHealth() != null)
                                ? RedfishSysInfoUtil.convertRedfishHealthToDbHealth(
                                        componentStatus.getHealth().toString())
                                : "";

                // Capacity gets a W suffix, so 1600 becomes 1600W, and it is empty when absent.
                String[] values = new String[] { getUnitGroup(powersupply.getMemberId()),
                        PSSensorUtil.getLocation(powersupply.getMemberId()), fVal(powersupply.getName()),
                        fVal(powersupply.getManufacturer()), fVal(powersupply.getSerialNumber()), "",
                        fVal(powersupply.getModel()), fVal(powersupply.getFirmwareVersion()),
                        (powerCapacityWatts == null ? "" : powerCapacityWatts + "W"), "", "", "", "", componentState,
                        componentHealth };
                combineResult(result, values);
            }
        } catch (Exception e) {
            // Logs the address and keeps rows already combined for earlier units, so a failure
            // partway through gives a partial result.
            logger.error("[{}] Failed to get PowerSupply info via Redfish API.",
                    systeminfoContent.getAddress(), e);
        }

        return returnResult(result);
    }

    /**
     * True only when the state is ABSENT and health is null; an absent unit that still reports
     * health is kept.
     */
    private boolean isPowerSupplyNotPlugin(PowerSupplyItem item) {
        return (item.getStatus() != null && item.getStatus().getState() == State.ABSENT
                && item.getStatus().getHealth() == null);
    }

    /**
     * Parses the member id as an index into the unit-group table, so "1" selects element 1. A
     * non-numeric or out-of-range id throws, and getRecords catches it.
     */
    private String getUnitGroup(String id) {
        return Constants.POWER_SUPPLY_UNIT_GROUP_ID[Integer.valueOf(id)];
    }
    
}
