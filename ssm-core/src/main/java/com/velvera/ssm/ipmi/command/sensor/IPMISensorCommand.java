/*
 * Reads IPMI sensors for a BMC: the SDR repository is fetched once, with retries, and cached, then
 * each record's sensor number is read and turned into a SensorBean by IPMISensorUtil. getSensor
 * and getSensors both go through getSdrRecords first, so the first call pays for the SDR fetch
 * unless setSdrRecords supplied a map. Each reading is retried up to four times while the
 * resulting state is nonzero. The final state and reading are written back into the map given by
 * setSensorConfig, whose stored values also steer the retry delay and the log level. IPMI runtime
 * failures are mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.GetACPIInfoCommand;
import com.velvera.ssm.bmc.sensor.SensorCommand;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.CantGetSDRException;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.command.global.IPMIGetACPIInfoCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMISensorCommand extends AbstractIPMICommand implements SensorCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMISensorCommand.class);
    /**
     * Filled on first use by getSdrRecords and replaced by setSdrRecords; once non-null, even if
     * empty, it is not fetched again.
     */
    private Map<Integer, SDRRecord> sdrRecordsCache = null;
    /**
     * Keyed by sensor number. It is read for monitored flags and previous readings, and the bean
     * for each sensor is updated in place with each new state and reading.
     */
    private Map<Integer, SensorBean> sensorsConfig = null;
    /**
     * Delay between reading attempts in the ordinary case, passed to ThreadUtil.sleep.
     */
    static final int DEFAULT_RETRY_DURATION = 5;
    /**
     * Number of IPMI runtime failures tolerated while fetching the SDR repository; the last one is
     * rethrown.
     */
    static final int MAX_ATTEMPT_FETCH_SDR = 60;

    /**
     * Returns null both when no SDR map is available and when the number has no record;
     * cook2SensorBean can also return null for an unrecognised sensor type.
     */
    @Override
    public SensorBean getSensor(int sensorNum) throws BMCCommandRequestException {
        if (getSdrRecords() == null) {
            return null;
        }
        final SDRRecord sdrRecord = getSdrRecords().get(sensorNum);
        if (sdrRecord == null) {
            return null;
        }

        try {
            return IpmiCommandInvoker
                    .get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                                IPMISDRCommand ipmiSDRCommand = ipmiCommandCreator.createCommand(IPMISDRCommand.class, iface);
                                return cook2SensorBean(ipmiSDRCommand, sdrRecord);
                            }
                    );
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * Builds a new command on each call with this object's BMC config, and rethrows any failure as
     * unchecked.
     */
    private ACPIInfo getACPIInfo() {
        try {
            GetACPIInfoCommand command = new IPMIGetACPIInfoCommand();
            command.setBMCInterfaceConfig(bmcConfig);
            return command.getACPIInfo();
        } catch (Exception e) {
            throw Errors.asRuntime(e);
        }
    }

    private boolean isSystemHibernating() {
        return getACPIInfo().getSystemState() == 4;
    }

    /**
     * The hibernation check runs only when debug logging is on, so enabling debug adds an ACPI
     * query to every call.
     */
    @Override
    public List<SensorBean> getSensors(SensorTypeEnum aSensorTypeEnum) throws BMCCommandRequestException {

        if (getSdrRecords() == null || getSdrRecords().isEmpty()) {
            return Collections.emptyList();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Is Hibernating = {}", isSystemHibernating());
        }
        try {
            return getSensorsImpl(aSensorTypeEnum, getSdrRecords());
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * All records are read within one invoker session. Beans that come back null are skipped; ALL
     * matches every type, while any other value must equal the bean's sensor type.
     */
    private List<SensorBean> getSensorsImpl(SensorTypeEnum aSensorTypeEnum, final Map<Integer, SDRRecord> sdrRecordsCache) {
        List<SensorBean> sensors = new ArrayList<>();
        IpmiCommandInvoker
                .get()
                .withConfig(ipmiConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(iface -> {
                    IPMISDRCommand ipmiSDRCommand = ipmiCommandCreator.createCommand(IPMISDRCommand.class, iface);
                    for (SDRRecord item : sdrRecordsCache.values()) {
                        SensorBean sensor = cook2SensorBean(ipmiSDRCommand, item);
                        if (sensor == null) {
                            continue;
                        }
                        if (aSensorTypeEnum.equals(SensorTypeEnum.ALL)
                                || (aSensorTypeEnum.getValue() == sensor.getSensorType())) {
                            sensors.add(sensor);
                        }
                    }
                });
        return sensors;
    }
    
    /**
     * Reads one sensor up to max times. A bean is built whenever the response has completion code
     * 0, or on the last attempt if any response arrived. An unknown sensor type returns null at
     * once, and state 0 stops the loop. Otherwise the loop sleeps and retries, keeping the last
     * bean built, so a nonzero state after four attempts is returned as is.
     */
    private SensorBean cook2SensorBean(IPMISDRCommand ipmiSDRCommand, SDRRecord item) {
    	int count = 1;
    	int max = 4;
    	SensorBean vo = null;
    	if (logger.isTraceEnabled()) {
    		logger.trace("sdr record: {}", item);
    	}
    	do {
    		byte num = item.getSensorNumber();
    		IPMIMessage responeMsg = ipmiSDRCommand.getSensorReadingCommand(num);
    		SensorLogUtil.displayIPMIMessage(num, responeMsg);
    		
    		int sleepTime = DEFAULT_RETRY_DURATION;
    		// Only the delay and the log line change here: with count 1 the wait is 500, with 2 it
    		// is 1000+2500=3500, then 6500 and 9500, against the default of 5 for other attempts.
    		if (needRetryFor0xCB(responeMsg, item)) {
    			sleepTime = ((count) * 500 + (count-1) * 2500);
    			// (byte) -53 is the signed form of 0xCB, the code this branch matched.
    			logCook2SensorBeanResult(item.getSensorNumber(), item.getSensorName(), (byte) -53, -1, count, -1);
    		} else if ((responeMsg == null) || (responeMsg.completionCode != 0)) {
    			byte completionCode = ((responeMsg == null) ? -1 : responeMsg.completionCode);
    			logCook2SensorBeanResult(item.getSensorNumber(), item.getSensorName(), completionCode, -1, count, -1);
    		}
    		
    		// On the last attempt a non-zero completion code still produces a bean, because
    		// processSensorReadingMsg then supplies reading -1 marked unavailable.
    		if (((responeMsg != null) && responeMsg.completionCode == 0)
    				|| ((responeMsg != null) && (count == max))) {
    			byte completionCode = responeMsg.completionCode;
    			SensorReadingResult sensorReadingRet = IPMISensorUtil.processSensorReadingMsg(responeMsg, item);
    			byte value = sensorReadingRet.getReading();
    			vo = IPMISensorUtil.setupSensorBean(item, responeMsg.completionCode, value, sensorReadingRet, ipmiConfig);
    			if (vo == null) {
    				return null;
    			}
    			if (vo.getState() == 0) {
    				break;
    			}
    			logCook2SensorBeanResult(item.getSensorNumber(), item.getSensorName(), completionCode, value, count, vo.getState());
    		}
    		count++;
    		// The sleep uses the delay chosen for this attempt, and it also runs after the final
    		// attempt, before the loop condition ends the loop.
    		sleep(sleepTime);
    	} while(count <= max);
    	
    	// Copies the outcome into the configured bean for this sensor number, so later calls see
    	// it as the previous reading in needRetryFor0xCB.
    	if (vo != null && sensorsConfig != null && sensorsConfig.containsKey(vo.getIndex())) {
    		SensorBean configSensorBean = sensorsConfig.get(vo.getIndex());
    		configSensorBean.setState(vo.getState());
    		configSensorBean.setReading(vo.getReading());
    	}

    	return vo;
    }

    void sleep(int sleepTime) {
        ThreadUtil.sleep(sleepTime, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
    }

    /**
     * True only for completion code -53 (0xCB) on a sensor that sensorsConfig marks monitored and
     * whose stored reading is nonzero; a missing config entry gives false.
     */
    private boolean needRetryFor0xCB(IPMIMessage aMsg, SDRRecord aSDRitem) {
        if (
            aMsg != null &&
            aMsg.completionCode == -53) {
            if (!isMonitored(aSDRitem.getSensorNumber())) {
                return false;
            }
            return getPreviousReading(aSDRitem) != 0.0;
        }
        return false;
    }
    
    /**
     * Monitored sensors log at info and others at debug, so repeated failures on unmonitored
     * sensors stay out of info logs.
     */
    private void logCook2SensorBeanResult(
    		byte aSensorNum,
    		String aSensorName,
    		byte aCompleteCode,
    		double aReading,
    		int aCount,
    		int aState) {
    	
    	String msgFormat = "0x04 0x2d {}, completeCode={}, reading={}, sensor={}, times={}, state={}";
    	boolean isMonitored = isMonitored(aSensorNum);
    	if (isMonitored) {
    		logger.info(msgFormat,
    				ByteUtil.getHexStr(aSensorNum),
    				ByteUtil.getHexStr(aCompleteCode),
    				aReading,
    				aSensorName, 
    				aCount,
    				aState);
    	} else {
    		logger.debug(msgFormat,
    				ByteUtil.getHexStr(aSensorNum),
    				ByteUtil.getHexStr(aCompleteCode),
    				aReading,
    				aSensorName, 
    				aCount,
    				aState);
    	}
    }
    
    private boolean isMonitored(int aSensorNum) {
    	SensorBean sb = getSensorItem(aSensorNum);
    	if (sb == null) {
    		return false;
    	}
    	return sb.isMonitored();
    }
    
    private double getPreviousReading(SDRRecord aSDRitem) {
    	SensorBean sb = getSensorItem(aSDRitem.getSensorNumber());
    	if (sb == null) {
    		return 0.0;
    	}
    	return sb.getReading();
    }
    
    /**
     * Returns null until setSensorConfig has supplied a map.
     */
    private SensorBean getSensorItem(int aSensorNum) {
    	if (sensorsConfig != null) {
    		return sensorsConfig.get(aSensorNum);
    	}
    	return null;
    }
    
    /**
     * The first call fetches and caches the map. IPMI runtime failures left after the retries are
     * mapped, and nothing is cached when the fetch throws.
     */
    @Override
    public Map<Integer, SDRRecord> getSdrRecords() throws BMCCommandRequestException {
        if (sdrRecordsCache != null) {
            return sdrRecordsCache;
        }
        try {
            sdrRecordsCache = getSdrRecordsWithRetry();
            return sdrRecordsCache;
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * Wraps the plain SDR command in SSMIPMISDRCommand and returns the records that the fetch
     * placed in the context.
     */
    private Map<Integer, SDRRecord> getSdrRecords(FetchSDRContext context) {
        return IpmiCommandInvoker
                .get()
                .withConfig(ipmiConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(iface -> {
                    IPMISDRCommand sdrCmd = ipmiCommandCreator.createCommand(IPMISDRCommand.class, iface);
                    SSMIPMISDRCommand retryableSdrCmd = new SSMIPMISDRCommand(sdrCmd);
                    retryableSdrCmd.setIPMIInterfaceConfig(ipmiConfig);
                    retryableSdrCmd.getSDRRecords(context);
                    return context.getSdrRecords();
                });
    }

    /**
     * Each IPMI runtime failure sleeps 50 and retries with the same context. The 60th failure,
     * when attempt is 59, rethrows that exception, so at most 60 tries are made.
     * CantGetSDRException is caught first so it is rethrown without retrying.
     */
    private Map<Integer, SDRRecord> getSdrRecordsWithRetry() {
        int duration = 50;
        int attempt = 0;
        int maxAttempt = MAX_ATTEMPT_FETCH_SDR;
        FetchSDRContext context = new FetchSDRContext();
        while (true) {
            try {
                return getSdrRecords(context);
            } catch (CantGetSDRException e) {
                throw e;
            } catch(IPMIRuntimeException e) {
                ThreadUtil.sleep(duration, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);

                if (attempt == (maxAttempt - 1)) {
                    throw e;
                } else if (++attempt >= maxAttempt) {
                    throw new IllegalStateException();
                }
            }
        }
    }

    /**
     * Presets the cache so getSdrRecords skips the fetch; passing null makes the next call fetch
     * again.
     */
    @Override
    public void setSdrRecords(Map<Integer, SDRRecord> sdrRecords) {
        sdrRecordsCache = sdrRecords;
    }
    
    /**
     * Supplies the map read by isMonitored, getPreviousReading and cook2SensorBean; with null,
     * none of them find a sensor entry.
     */
    @Override
    public void setSensorConfig(Map<Integer, SensorBean> sensorConfig) {
    	this.sensorsConfig = sensorConfig;
    }
}
