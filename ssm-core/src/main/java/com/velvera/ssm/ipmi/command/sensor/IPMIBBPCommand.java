/*
 * Finds smart battery modules by reading FRU data at each candidate FRU slave address and keeping
 * modules whose normalized product name passes the smart-battery name check. It then reads each
 * module's sensors through a new SSMSmartbatteryCommand. Raw FRU bytes seen during detection go
 * into an instance cache keyed by the slave address shifted right by one; getFruDataCache exposes
 * this cache directly. Detection refills the cache but never clears it. IPMI runtime failures are
 * mapped to BMCCommandRequestException using the BMC configuration.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.BBPCommand;
import com.velvera.ssm.bmc.sensor.PSModelRevision;
import com.velvera.ssm.bmc.sensor.SmartBattery;
import com.velvera.ssm.common.health.PSIndexUtil;
import com.velvera.ssm.common.health.PowerSupplyConst;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.common.health.fru.FRUInfo;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(value = 3)
public class IPMIBBPCommand extends AbstractIPMICommand implements BBPCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIBBPCommand.class);

    /**
     * Entries last as long as this object. A later detection overwrites the entry under the same
     * key, and an address whose FRU can no longer be read keeps its old entry.
     */
    private Map<Byte, byte[]> fruDataCache = new HashMap<>();

    @Override
    public SensorBean getSensor(String sensorName, byte slave) throws BMCCommandRequestException {
        try {
            // The interface passed to the lambda is unused; the command is built from this
            // object's config, session handler and command creator.
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        SSMSmartbatteryCommand sbCommand = createSmartBatteryCmd();
                        return sbCommand.getSensor(sensorName, slave);
                    });
        } catch (IPMIRuntimeException e) {
            // IPMI runtime errors go through the BMC-specific converter. Any other exception is
            // turned into a BMCCommandRequestException by Errors.asExpectRootCauseException.
            throw ExceptionConverter.map(bmcConfig, e);
        } catch (Exception e) {
            throw Errors.asExpectRootCauseException(e, BMCCommandRequestException.class);
        }
    }

    @Override
    public List<SensorBean> getSensors(byte slave) throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        // The slave address is converted to the index that getSensors takes
                        // alongside it.
                        int index = PSIndexUtil.getPSIndex(slave);
                        return createSmartBatteryCmd().getSensors(index, slave);
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        } catch (Exception e) {
            throw Errors.asExpectRootCauseException(e, BMCCommandRequestException.class);
        }
    }

    @Override
    public List<SmartBattery> detectSmartBattery() throws BMCCommandRequestException {
        try {
            // Detection has two passes. A single IPMI call scans all FRU slaves, then each match
            // is read separately. A battery whose sensor read fails comes back as null and is
            // dropped by the filter rather than failing the whole list. Only IPMIRuntimeException
            // is mapped here.
            List<PSModelRevision> modelRevisions = detectSBModelRevision();
            if (modelRevisions.isEmpty()) {
                return Collections.emptyList();
            }

            return modelRevisions.stream()
                    .map(this::detectSmartBattery)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * Each call builds a new command from the shared config, session handler and command creator.
     */
    private SSMSmartbatteryCommand createSmartBatteryCmd() {
        return new SSMSmartbatteryCommand(ipmiConfig, sessionControllerHandler, ipmiCommandCreator);
    }

    private List<PSModelRevision> detectSBModelRevision() {
        List<PSModelRevision> modelRevisions = new ArrayList<>();

        IpmiCommandInvoker.get()
                .withConfig(ipmiConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(iface -> {

                    // There is one FRU read per candidate address within a single invocation. A
                    // null result means no readable FRU at that address, so the address is
                    // skipped.
                    for (byte slave : PowerSupplyConst.ALL_FRU_SLAVES) {
                        FRUInfo fruInfo = IPMIReadI2cFruDataCommand.detect(iface, slave);
                        if (null == fruInfo) {
                            continue;
                        }

                        // Keep the data into cache
                        fruDataCache.put((byte)(slave >> 1), fruInfo.raw());

                        // Names are normalized before the validity check, and these same values
                        // become the model and revision.
                        String pdName = SensorNameUtil.reduceInvalidCharForPowerName(fruInfo.getProductName());
                        String ver = SensorNameUtil.reduceInvalidCharForPowerRev(fruInfo.getProductVersion());

                        logger.debug("FRU product name={}, ver={}", pdName, ver);
                        if (SensorNameUtil.isValidSmartBatteryModuleName(pdName)) {
                            PSModelRevision sbModelRevision = new PSModelRevision();
                            sbModelRevision.setSlave(slave);
                            sbModelRevision.setModel(pdName);
                            sbModelRevision.setRevision(ver);
                            sbModelRevision.setIndex(PSIndexUtil.getPSIndex(slave));

                            modelRevisions.add(sbModelRevision);
                        }
                    }

                });
        return modelRevisions;
    }

    private SmartBattery detectSmartBattery(PSModelRevision modelRevision) {
        try {
            // getSlave().get() relies on the slave that detectSBModelRevision always sets; the
            // index is recomputed from it.
            byte slave = modelRevision.getSlave().get();
            int index = PSIndexUtil.getPSIndex(slave);
            SmartBattery bbp = new SmartBattery();
            bbp.setModelRevision(modelRevision);
            bbp.setIndex(index);
            bbp.setSlave(slave);
            bbp.setSensors(createSmartBatteryCmd().getSensors(index, slave));
            return bbp;
        } catch (BMCCommandRequestException e) {
            // Returning null lets the caller's filter drop this battery while the others are still
            // reported.
            logger.error("{}", e.getLogMessage(), e);
            // ignore exception to get the sensor of BBP which is detected
            return null;
        }
    }

    @Override
    public Map<Byte, byte[]> getFruDataCache() {
        // Returns the live map, so callers see later detections, and any change they make affects
        // this object.
        return fruDataCache;
    }
}
