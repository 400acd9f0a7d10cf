/*
 * Builds power supply rows from the power supply items a ChassisResourceController reads over
 * Redfish for one SysinfoContent. Items that report an absent state with no health are dropped
 * first. SensorNameUtil.isDeviceAvailable then decides by name which of the rest become rows. Each
 * row takes its chassis and unit columns from the item's member id, and state and health are
 * converted only when present. Any exception, including a member id that is not a number, ends the
 * loop with the rows built so far.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.intel.podm.client.resources.redfish.PowerSupplyItem;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.sysinfo.element.powersupply.impl.AbstractSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishPowerSupplyInfo extends AbstractSysPowerSupplyInfo {
    private static Logger logger = LoggerFactory.getLogger(RedfishPowerSupplyInfo.class);
    private SysinfoContent systeminfoContent = null;

    public RedfishPowerSupplyInfo(SysinfoContent systeminfoContent) {
        this.systeminfoContent = systeminfoContent;
    }

    @Override
    protected boolean containsNullObject() {
        return (null == systeminfoContent);
    }

    @Override
    public String[][] getRecords() {

        List<String[]> result = new ArrayList<>();
        if (containsNullObject())
            return returnResult(result);

        try {
            ChassisResourceController chassisController = RedfishSysInfoUtil.getRedfishResourceController(ChassisResourceController.class, systeminfoContent);
            // The filter runs before the empty check, so a chassis whose supplies are all
            // unplugged produces no rows.
            List<PowerSupplyItem> powersupplies = chassisController.getPowerSupplies().stream()
                    .filter(item -> !isPowerSupplyNotPlugin(item)).collect(Collectors.toList());

            if (powersupplies.isEmpty()) {
                return returnResult(result);
            }
            for (PowerSupplyItem powersupply : powersupplies) {

                if (SensorNameUtil.isDeviceAvailable(powersupply.getName())) {
                    Status componentStatus = powersupply.getStatus();
                    // A missing status, state or health gives an empty string rather than a
                    // converted value.
                    String componentState = componentStatus != null && componentStatus.getState() != null ?
                            RedfishSysInfoUtil.convertRedfishStateToDbState(componentStatus.getState().toString()) : "";
                    String componentHealth = componentStatus != null && componentStatus.getHealth() != null ?
                            RedfishSysInfoUtil.convertRedfishHealthToDbHealth(componentStatus.getHealth().toString()) : "";
                    BigDecimal powerCapacityWatts = powersupply.getPowerCapacityWatts();
                    // The rated capacity gets a W suffix, so 800 becomes 800W; a missing capacity
                    // stays empty.
                    String[] values = {
                            // 0 - chassisNumber
                            getUnitGroup(powersupply.getMemberId()),
                            // 1 - unitNumber
                            getLocation(powersupply.getMemberId()),
                            // 2 - unitName
                            powersupply.getName(),
                            // 3 - manufacturer
                            powersupply.getManufacturer() == null ? "" : powersupply.getManufacturer(),
                            // 4 - serialNo
                            powersupply.getSerialNumber(),
                            // 5 - partNumber
                            "",
                            // 6 - modelName
                            powersupply.getModel(),
                            // 7 - unitFirmwareVersion
                            powersupply.getFirmwareVersion(),
                            // 8 - ratedCapacity
                            powerCapacityWatts == null ? "" : powerCapacityWatts + "W",
                            // 9 - extPs
                            "",
                            // 10 - energySaving
                            "",
                            // 11 - ses
                            "",
                            // 12 - keepUpTime
                            "",
                            // 13 - componentState
                            componentState,
                            // 14 - componentHealth
                            componentHealth,
                    };

                    combineResult(result, values);
                }
            }
        } catch (Exception e) {
            logger.error(systeminfoContent.getAddress() + " fails to get PowerSupply Info via Redfish." , e);
        }
        return returnResult(result);
    }

    private String getUnitGroup(String id) {
        // Member ids are zero-based while the reported numbers start at 1, so an id of 0 gives 1.
        // A non-numeric id throws NumberFormatException, which the catch in getRecords handles.
        return String.valueOf(Integer.valueOf(id) + 1);
    }

    private String getLocation(String id) {
        // Prefixes PSU to the one-based number, so member id 0 gives PSU1.
        return StringUtil.apendStrings("PSU", getUnitGroup(id));

    }

    // A power supply reported as absent with no health value is treated as not plugged in.
    private boolean isPowerSupplyNotPlugin(PowerSupplyItem item) {
        // Requires a status object; an item with no status at all is kept and left to the name
        // check.
        return item.getStatus() != null && item.getStatus().getState() == State.ABSENT && item.getStatus().getHealth() == null;
    }
}
