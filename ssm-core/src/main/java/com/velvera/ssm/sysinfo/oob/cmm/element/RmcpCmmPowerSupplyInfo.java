/*
 * Lists the power supplies behind a chassis management module, one record per installed unit.
 * getRecords first creates a FRU read command and a power-supply info command and fetches all
 * power-supply infos once. It then walks the slots in Constants.FRU_DEVICE_ID_POWER_SUPPLY, reads
 * each slot's FRU data, and pairs it with the info whose index equals the slot position. A slot
 * yields a row only when FRU data came back and SensorNameUtil reports its product name as
 * available. Failures are caught per step, so one bad slot does not stop the others.
 */
package com.velvera.ssm.sysinfo.oob.cmm.element;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.cmm.powersupply.PowerSupplyInfoBean;
import com.velvera.ssm.bmc.cmm.powersupply.PowerSupplyInfoCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.fru.ReadBmcFruDataCommand;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.ipmi.fru.FRUBean;
import com.velvera.ssm.sysinfo.element.powersupply.impl.AbstractSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmcpCmmPowerSupplyInfo extends AbstractSysPowerSupplyInfo {
    private static Logger logger = LoggerFactory.getLogger(RmcpCmmPowerSupplyInfo.class);

    private static final String BMC_CHARACTERISTICS = "";                   // Characteristics
    private static final String BMC_INPUT_VOLTAGE_PROBE_HANDLE = "";        // Input Voltage Probe Handle
    private static final String BMC_COOLING_DEVICE_HANDLE = "";             // Cooling Device Handle
    private static final String BMC_INPUT_CURRENT_PROBE_HANDLE = "";        // Input Current Probe Handle
    private static final String POWER_SUPPLY_STATE = "";                    // Power Supply State
    /**
     * Health is the fixed string 0 for every row, while the other defaults are empty.
     */
    private static final String POWER_SUPPLY_HEALTH = "0";                  // Power Supply Health

    private final BMCCommandProvider cmdProvider;
    private final SysinfoContent sysinfoContent;

    public RmcpCmmPowerSupplyInfo(BMCCommandProvider cmdProvider, SysinfoContent sysinfoContent) {
        this.cmdProvider = cmdProvider;
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<>();

        BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withIp(sysinfoContent.getAddress())
                .withId(sysinfoContent.getAccound())
                .withPasswd(sysinfoContent.getPassword())
                .withProtocol(sysinfoContent.getProtocol())
                .build();

        // Declared outside the try so the loop can still run when command creation or getInfos
        // fails; powerSupplyInfoBeans then stays null.
        List<PowerSupplyInfoBean> powerSupplyInfoBeans = null;
        ReadBmcFruDataCommand fruCommand = null;
        PowerSupplyInfoCommand psCommand = null;
        try {
            fruCommand = cmdProvider.createCommand(bmcCfg, ReadBmcFruDataCommand.class);
            psCommand = cmdProvider.createCommand(bmcCfg, PowerSupplyInfoCommand.class);

            powerSupplyInfoBeans = psCommand.getInfos();
        } catch (BMCCommandRequestException e) {
            logger.error("Fails to read create Fru or power command.", e);
        }

        // Slot i indexes three parallel arrays in Constants, so POWER_SUPPLY_UNIT_GROUP_ID and
        // POWER_SUPPLY_LOCATION_ID must be at least as long as FRU_DEVICE_ID_POWER_SUPPLY.
        for (int i = 0; i < Constants.FRU_DEVICE_ID_POWER_SUPPLY.length; i++) {
            // An effectively final copy of i, needed because the filter lambda cannot capture the
            // loop variable. The match is on the info bean's own index, not its list position, and
            // the first match wins.
            int index = i;
            // Power supply info may be unavailable when the command could not be created
            Optional<PowerSupplyInfoBean> psInfoBean = powerSupplyInfoBeans == null ? Optional.empty()
                    : powerSupplyInfoBeans.stream()
                    .filter(psBean -> psBean.getIndex() == index)
                    .findFirst();
            FRUBean fruBean = null;
            final int RETRY_TIMES = 3;
            // Errors are caught inside the loop and leave fruBean null, so only this slot is
            // skipped. Any exception, including one from a fruCommand that was never created,
            // lands in these handlers.
            try {
                byte fruId = Constants.FRU_DEVICE_ID_POWER_SUPPLY[i];
                fruBean = fruCommand.read(fruId, RETRY_TIMES);
            } catch (BMCCommandRequestException e) {
                logger.error("Fails to read FRU.", e);
            } catch (Exception e) {
                logger.error("Fails to get power supply.", e);
            }

            // A slot with no FRU data, or whose product name SensorNameUtil rejects, is treated as
            // empty and produces no row.
            if (fruBean != null && SensorNameUtil.isDeviceAvailable(fruBean.getProductName())) {
                String unitGroup = Constants.POWER_SUPPLY_UNIT_GROUP_ID[i];
                String location = Constants.POWER_SUPPLY_LOCATION_ID[i];
                // Model prefers the info bean's name and falls back to the FRU product name. Max
                // Power Capacity appends W to the wattage, so getMaxWatt 1600 gives 1600W, and the
                // slot is empty without an info bean.
                String[] values = new String[] {
                        fVal(unitGroup),                                                // Unit Group ID
                        fVal(location),                                                 // Location Tag
                        fVal((psInfoBean.isPresent()? psInfoBean.get().getName() : fruBean.getProductName())),  // Modal
                        fVal(fruBean.getProductManufacturerName()),                     // Manufacturer
                        fVal(fruBean.getProductSerialNumber()),                         // Serial Number
                        fVal(fruBean.getProductAssetTag()),                             // Asset Tag
                        fVal(fruBean.getProductPartModelNumber()),                      // Partless
                        fVal(fruBean.getProductVersion()),                              // Revision
                        fVal((psInfoBean.isPresent()? Integer.toString(psInfoBean.get().getMaxWatt()) + "W" : "")),// Max Power Capacity
                        BMC_CHARACTERISTICS,                                            // Characteristics
                        BMC_INPUT_VOLTAGE_PROBE_HANDLE,                                 // Input Voltage Probe Handle
                        BMC_COOLING_DEVICE_HANDLE,                                      // Cooling Device Handle
                        BMC_INPUT_CURRENT_PROBE_HANDLE,                                 // Input Current Probe Handle
                        POWER_SUPPLY_STATE,                                             // Power Supply State
                        POWER_SUPPLY_HEALTH                                             // Power Supply Health
                };

                combineResult(result, values);
            }
        }

        return returnResult(result);
    }

}
