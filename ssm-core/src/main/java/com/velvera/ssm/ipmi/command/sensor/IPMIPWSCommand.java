/*
 * Detects power supplies over I2C with SSMIPMII2CPMBusCommand, reads each detected slave's sensors
 * and model and revision, and runs a status diagnostic on PMBus slaves. The detection category is
 * instance state shared by these methods. It starts as PMBUS, and NONE disables detection. An
 * empty PMBUS result switches it to SMBUS for this call and all later ones until setPWSDetection
 * changes it. Each operation runs in its own IpmiCommandInvoker call with a new bus command, whose
 * slave address must be set before any per-slave read.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.PSModelRevision;
import com.velvera.ssm.bmc.sensor.PWSCommand;
import com.velvera.ssm.bmc.sensor.PowerSupply;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.health.PSIndexUtil;
import com.velvera.ssm.common.health.PowerSupplyConst;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.PowerSupplyCategoryEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.SSMIPMII2CPMBusCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(value = 3)
public class IPMIPWSCommand extends AbstractIPMICommand
        implements PWSCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIPWSCommand.class);

    /**
     * Every bus command built here receives this value, so changing it affects the next detection,
     * sensor read and model lookup.
     */
    private PowerSupplyCategoryEnum detectionCategory = PowerSupplyCategoryEnum.PMBUS;

    /**
     * These offsets are sent one at a time by diagPowerStatus, and each result is reported under
     * its own label.
     */
    private static final byte VOUT_OFFSET = 0x7a;
    private static final byte IOUT_OFFSET = 0x7b;
    private static final byte INPUT_OFFSET = 0x7c;
    private static final byte TEMP_OFFSET = 0x7d;
    private static final byte FAN_OFFSET = (byte)0x81;

    @Override
    public List<PowerSupply> detectPowerSupply() throws BMCCommandRequestException {
        // NONE returns at once without sending any IPMI command.
        if (detectionCategory.equals(PowerSupplyCategoryEnum.NONE)) {
            return Collections.emptyList();
        }

        List<PowerSupply> powerSupplies = detectPowerSupply(detectionCategory);
        // The fallback runs only from PMBUS. Because detectPowerSupply returns an empty list on
        // any failure, an error in PMBUS mode also leads to the SMBUS retry. The switch is stored
        // in the field, so later calls start in SMBUS and do not try PMBUS again.
        if(powerSupplies.isEmpty() && detectionCategory.equals(PowerSupplyCategoryEnum.PMBUS)) {
            // fall back to smbus detection when nothing is found over pmbus
            logger.info("Can't detect the pmbus power supply. Change to smbus detection mode.");
            // The field is assigned before the retry because detectPowerSupplyImpl takes the
            // category from this field.
            detectionCategory = PowerSupplyCategoryEnum.SMBUS;
            powerSupplies = detectPowerSupply(detectionCategory);
        }
        return powerSupplies;
    }

    private List<PowerSupply> detectPowerSupplyImpl(IPMIInterface iface) throws Exception {
        List<PowerSupply> powerSupplies = new ArrayList<>();
        SSMIPMII2CPMBusCommand psCommand = ipmiCommandCreator.createCommand(SSMIPMII2CPMBusCommand.class, iface);
        psCommand.setDetectionCategory(detectionCategory);
        psCommand.detectPSSlaveAddress();
        byte[] slaveAddrs = psCommand.getPWSAvailableSlaveAddrs();

        // Dumped before the null check so that a null result is still logged, as empty slaves.
        dumpDetectedPWS(slaveAddrs);

        if (slaveAddrs == null) {
            return Collections.emptyList();
        }
        // One bus command is reused for every slave, so setPSSlaveAddr must run before the reads
        // below. detectPSModelRevision takes its address from the command, not from slaveAddr.
        for (int i = 0; i < slaveAddrs.length; i++) {
            PowerSupply powerSupply = new PowerSupply();
            powerSupply.setPWSDetectionCategory(detectionCategory);

            byte slaveAddr = slaveAddrs[i];

            psCommand.setPSSlaveAddr(slaveAddr);

            powerSupply.setSlave(slaveAddr);
            powerSupply.setIndex(PSIndexUtil.getPSIndex(slaveAddr));

            List<SensorBean> detectedSensors = psCommand.getPSSensorList(slaveAddr);
            powerSupply.setSensors(detectedSensors);

            // A failed model lookup leaves the supply without a model and revision, but it is
            // still added with its sensors.
            Optional<PSModelRevision> psModelRevision = detectPSModelRevision(psCommand);
            psModelRevision.ifPresent(powerSupply::setModelRevision);

            powerSupplies.add(powerSupply);
        }

        return powerSupplies;
    }

    private PSModelRevision createPSModelRevision(Pair<String, String> modelNRevision, byte addr) {
        PSModelRevision psModelRevision = new PSModelRevision();
        psModelRevision.setSlave(addr);
        psModelRevision.setModel(modelNRevision.getFirst());
        psModelRevision.setRevision(modelNRevision.getSecond());
        psModelRevision.setIndex(PSIndexUtil.getPSIndex(addr));
        return psModelRevision;
    }

    /**
     * Any exception during detection is logged with the config's prefix and turned into an empty
     * list, which detectPowerSupply() treats the same as finding nothing.
     */
    private List<PowerSupply> detectPowerSupply(PowerSupplyCategoryEnum detectionCategory) {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::detectPowerSupplyImpl);
        } catch (Exception e) {
            logger.warn("{}Detect power supply failed.", LoggerUtil.getLogPrefix(ipmiConfig), e);
            return Collections.emptyList();
        }
    }

    /**
     * Addresses are printed with Byte.toString, so they appear as signed decimals; for example,
     * 0xB0 prints as -80. The else branch also runs when debug is off, and then the debug call
     * logs nothing.
     */
    private void dumpDetectedPWS(byte[] addrs) {
        if (logger.isDebugEnabled() && addrs != null) {
            String dumpString = "Detect PWS Slaves: ";
            for (Byte b : addrs) {
                dumpString = StringUtil.apendStrings(dumpString, b.toString(), ",");
            }

            logger.debug(dumpString);
        } else {
            logger.debug("empty slaves");
        }
    }

    /**
     * Uses the slave address already set on the command. Any failure, not only a missing model,
     * yields an empty result after a warning.
     */
    private Optional<PSModelRevision> detectPSModelRevision(SSMIPMII2CPMBusCommand psCommand) {
        byte addr = psCommand.getPSSlaveAddr();

        try {
            Pair<String, String> modelNRevision = psCommand.getPWSModelNRevision();
            PSModelRevision psModelRevision = createPSModelRevision(modelNRevision, addr);

            logger.info("Found slave {} PWS: model={}, reiviosn={}",
                        ByteUtil.getHexStr(addr),
                        modelNRevision.getFirst(),
                        modelNRevision.getSecond());
            return Optional.of(psModelRevision);
        } catch (Exception e) {
            logger.warn("{}Get PWS model and revision failed: {}", LoggerUtil.getLogPrefix(ipmiConfig), e.getMessage());
            return Optional.empty();
        }
    }

    @Override
    public List<PSModelRevision> detectPSModelRevision() throws BMCCommandRequestException {
        try {
            List<PSModelRevision> psModelRevisions = new ArrayList<>();
            IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        SSMIPMII2CPMBusCommand psCommand = ipmiCommandCreator.createCommand(SSMIPMII2CPMBusCommand.class, iface);
                        psCommand.setDetectionCategory(detectionCategory);
                        psCommand.detectPSSlaveAddress();
                        byte[] addrs = psCommand.getPWSAvailableSlaveAddrs();
                        dumpDetectedPWS(addrs);

                        if (addrs == null) {
                            return;
                        }
                        for (byte addr : addrs) {
                            psCommand.setPSSlaveAddr(addr);

                            Optional<PSModelRevision> psModelRevision = detectPSModelRevision(psCommand);
                            if (psModelRevision.isPresent()) {
                                psModelRevisions.add(psModelRevision.get());
                            }
                        }
                    });

            return psModelRevisions;
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    @Override
    public List<SensorBean> getSensors(byte slave) throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        // No address scan happens here: the new command gets the category and
                        // reads the given slave directly.
                        SSMIPMII2CPMBusCommand psCommand = ipmiCommandCreator.createCommand(SSMIPMII2CPMBusCommand.class, iface);
                        psCommand.setDetectionCategory(detectionCategory);
                        List<SensorBean> sensors = psCommand.getPSSensorList(slave);
                        return sensors;
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    @Override
    public void setPWSDetection(PowerSupplyCategoryEnum detectionCategory) {
        // This also overrides any earlier automatic switch to SMBUS.
        this.detectionCategory = detectionCategory;
    }

    @Override
    public PowerSupplyCategoryEnum getPWSDetectionType() {
        return detectionCategory;
    }

    @Override
    public Result diagPowerStatus(byte slave) {
        // Slaves outside the PMBus list get a WARNING result, and no IPMI command is sent.
        if (!isPMBusSlave(slave)) {
            Result result = new Result();
            result.setStatus(ExitCodeEnum.WARNING);
            result.setMessage("slave is not PMBus");
            return result;
        }

        return IpmiCommandInvoker.get()
                .withConfig(ipmiConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(iface -> {
                    Result result = new Result();
                    SSMIPMII2CPMBusCommand psCommand = ipmiCommandCreator.createCommand(SSMIPMII2CPMBusCommand.class, iface);
                    // On this new command the bus ID is detected first, then the slave address is
                    // set. The five status reads follow in a fixed order, all appending to the
                    // same Result, and a failed read does not stop the ones after it.
                    psCommand.detectBusID();
                    psCommand.setSlaveAddr(slave);
                    sendCmdAndTakeResult(result, psCommand, VOUT_OFFSET, "Status_vout");
                    sendCmdAndTakeResult(result, psCommand, IOUT_OFFSET, "Status_iout");
                    sendCmdAndTakeResult(result, psCommand, INPUT_OFFSET, "Status_input");
                    sendCmdAndTakeResult(result, psCommand, TEMP_OFFSET, "Status_temp");
                    sendCmdAndTakeResult(result, psCommand, FAN_OFFSET, "Status_fan");
                    return result;
                });
    }

    private boolean isPMBusSlave(byte slave) {
        // Linear scan of ALL_PMBUS_SLAVES using exact byte equality.
        for (int i = 0 ; i < PowerSupplyConst.ALL_PMBUS_SLAVES.length ; ++i) {
            if (PowerSupplyConst.ALL_PMBUS_SLAVES[i] == slave) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first byte of a response is reported, and a null or empty response adds nothing. An
     * exception adds its message under the same label, so a line appears for an offset only when
     * the read returns data or fails.
     */
    private void sendCmdAndTakeResult(Result result, SSMIPMII2CPMBusCommand psCommand, byte offset, String valueName) {
        byte[] arrStatusValue = null;
        try {
            arrStatusValue = psCommand.sendPMBusCommand((byte)1, new byte[] {offset});
            if (arrStatusValue != null && arrStatusValue.length > 0) {
                result.appendMessage(StringUtil.apendStrings(valueName, " = ", arrStatusValue[0]));
            }
        } catch (Exception ex) {
            result.appendMessage(StringUtil.apendStrings(valueName, " = ", ex.getMessage()));
        }
    }
}
