/*
 * Builds a host's call-home triggers from three sources: a fixed BMC-disconnection device trigger,
 * the SDR sensor records checked for the host, and the SEL severity mapping for the host's GUID.
 * Each public path gets the GUID, asks the provider factory for SEL mapping at a level, loads
 * sensor beans and drops switch-status sensors whose CMM switch is missing or end-of-life. It then
 * concatenates default, SDR and SEL triggers in that order. Level 1 SEL mapping loses ALL and INFO
 * entries and every sensor gets a level 1 trigger, while level 2 keeps only power, switch-status
 * and source-0 fan sensors.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.SELSeverityProviderFactory;
import com.velvera.ssm.callhome.dao.DeviceInfo;
import com.velvera.ssm.callhome.dao.ISupportedTriggerDao;
import com.velvera.ssm.callhome.dao.SDRCheckResultRepository;
import com.velvera.ssm.callhome.dao.vo.DefaultDeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.SELTriggerBean;
import com.velvera.ssm.callhome.dao.vo.SensorTriggerBean;
import com.velvera.ssm.callhome.exception.ExceptionConstants;
import com.velvera.ssm.callhome.exception.SystemInfoRetrieveException;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.dao.persistent.po.HostSysinfoSummary;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.CmmSwitchBean;
import com.velvera.ssm.ipmi.SELSeverityProvider;
import com.velvera.ssm.ipmi.SelConfigItem;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.repository.HostSysinfoRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SupportedTriggerDaoImpl implements ISupportedTriggerDao {
	private final HostSysinfoRepository hostSysinfoRepository;
	private final SELSeverityProviderFactory selSeverityProviderFactory;
	private final ISystemInfo systeminfo;
    private final SDRCheckResultRepository sdrCheckResultRepository;

    /**
     * Module names treated as end-of-life; a switch-status sensor whose matched CMM switch carries
     * one of these module names is left out of the trigger list.
     */
    private final Set<String> eolSwitchSet = new HashSet<>(Arrays.asList("MBM-GEM-001", "MBM-XEM-001"));
    
    public SupportedTriggerDaoImpl(HostSysinfoRepository sysinfoRepository,
            SELSeverityProviderFactory selSeverityProviderFactory, ISystemInfo systeminfo,
            SDRCheckResultRepository sdrCheckResultRepository) {
		this.hostSysinfoRepository = sysinfoRepository;
		this.selSeverityProviderFactory = selSeverityProviderFactory;
		this.systeminfo = systeminfo;
        this.sdrCheckResultRepository = sdrCheckResultRepository;
	}
	
	@Override
	public List<ITrigger> getTriggers(int level, int hostOid) throws TriggerRetrieveErrorException {

        // A null summary for an unknown host reaches getGuidByteArray, which throws
        // SYS_INFO_NOT_READY instead of returning an empty list.
        HostSysinfoSummary summary = hostSysinfoRepository.findOne(hostOid);
        byte[] guid = getGuidByteArray(summary);

        SELSeverityProvider provider = selSeverityProviderFactory.create(level, guid);
		List<SelConfigItem> callhomeSelConfig = provider.getSELMappingData();
		callhomeSelConfig = removeInfoAndAllSeverity(callhomeSelConfig, level);

        List<SensorBean> supportSdrBeans = sdrCheckResultRepository.findById(hostOid);
        supportSdrBeans = filterEOLSwitches(supportSdrBeans, hostOid);
		
		List<ITrigger> allTriggers = new ArrayList<>();
        allTriggers.addAll(createDefaultDeviceTrigger(level));
		allTriggers.addAll(createSDRTriggers(supportSdrBeans, level));
		allTriggers.addAll(createSELTriggers(callhomeSelConfig, level));
		
		return allTriggers;
	}

    @Override
    public Map<Integer, List<ITrigger>> getTriggers(List<Integer> hostOids) throws TriggerRetrieveErrorException {

        Map<Integer, List<ITrigger>> result = new HashMap<>();

        // Hosts without a summary row are simply absent from the result map, and the map is keyed
        // by the summary id. An exception from any one host aborts the whole call and returns
        // nothing.
        List<HostSysinfoSummary> sysinfoList = hostSysinfoRepository.findByIdIn(hostOids);

        for (HostSysinfoSummary sysinfo : sysinfoList) {
            DeviceInfo device = new DeviceInfo();

            device.setHostOid(sysinfo.getId());
			// getGuidByteArray throws when the stored GUID is null, so every DeviceInfo built here
			// carries a GUID and passes the check in the DeviceInfo variant.
			device.setGuid(getGuidByteArray(sysinfo));
            result.put(sysinfo.getId(), getTriggers(device));
        }

        return result;
    }

    
    @Override
    public List<ITrigger> getTriggers(DeviceInfo deviceInfo) throws TriggerRetrieveErrorException {
        // DeviceInfo callers may supply no GUID; this raises the same SYS_INFO_NOT_READY error as
        // a missing summary.
        if (!deviceInfo.getGuid().isPresent()) {
            throw new SystemInfoRetrieveException(ExceptionConstants.SYS_INFO_NOT_READY);
        }

        // get SEL configuration
        byte[] guid = deviceInfo.getGuid().get();
        // Both levels use the same GUID. Only the level 1 mapping is pruned of ALL and INFO below;
        // level 2 keeps every severity, and createSelTriggerBean turns those extra entries into
        // triggers with all flags false.
        SELSeverityProvider provider1 = selSeverityProviderFactory.create(1, guid);
        SELSeverityProvider provider2 = selSeverityProviderFactory.create(2, guid);
        
        List<SelConfigItem> callhomeSelConfig1 = provider1.getSELMappingData();
        callhomeSelConfig1 = removeInfoAndAllSeverity(callhomeSelConfig1, 1);
        
        List<SelConfigItem> callhomeSelConfig2 = provider2.getSELMappingData();

        // get SDR configuration
        List<SensorBean> supportSdrBeans = sdrCheckResultRepository.findById(deviceInfo.getHostOid());  //获取sdr的配置项
        supportSdrBeans = filterEOLSwitches(supportSdrBeans, deviceInfo.getHostOid());
        // Runs after the EOL filter on the same list. The result feeds both SDR levels, and level
        // 2 is narrowed further inside createSDRTriggers.
        supportSdrBeans = filterUnsupportedTriggers(supportSdrBeans);
        
        // create triggers
        List<ITrigger> allTriggers = new ArrayList<>();
        // Final order is device trigger, level 1 SDR, level 2 SDR, level 1 SEL, level 2 SEL; only
        // level 1 gets the device trigger.
        allTriggers.addAll(createDefaultDeviceTrigger(1));
        allTriggers.addAll(createSDRTriggers(supportSdrBeans, 1));
        allTriggers.addAll(createSDRTriggers(supportSdrBeans, 2));
        allTriggers.addAll(createSELTriggers(callhomeSelConfig1, 1));
        allTriggers.addAll(createSELTriggers(callhomeSelConfig2, 2));

        return allTriggers;
    }

    private List<SelConfigItem> removeInfoAndAllSeverity(List<SelConfigItem> selConfig, int level) {
        if (level == 1) {
            // Severities are compared by enum name string. Level 1 gets a new filtered list; any
            // other level gets the same list instance back unchanged.
            return selConfig.stream()
                    .filter(sb -> !sb.getSeverity().equals(SeverityEnum.ALL.getName()) && !sb.getSeverity().equals(SeverityEnum.INFO.getName()))
                    .collect(Collectors.toList());
        } else {
            return selConfig;
        }
    }

    private List<SensorBean> filterUnsupportedTriggers(List<SensorBean> sensorBeans) {
        // Removes battery and system-status sensors and every sensor not flagged as monitored.
        return sensorBeans.stream()
                .filter(sensorBean -> (sensorBean.getSensorType() != SensorTypeEnum.BATTERY.getValue()
                && sensorBean.getSensorType() != SensorTypeEnum.SYSSTATUS.getValue()))
                .filter(SensorBean::isMonitored)
                .collect(Collectors.toList());
    }

    /**
     * EOL switches, and switches without a matching CMM switch record, are excluded from the deployed list.
     *
     * Approach:
     * 1. Filter SWHStatusXXXX sensor.
     * 2. Find matched switch from CmmSwitch table. Compare the switch name's ending with the sensor name's
     *    middle segment; for example "SwhA01Status" matches a switch whose name ends with "A01".
     * 3. Check switch's module name against EOL switch list.
     * 4. The list of matched sensor beans is the final "should exclude" result.
     * 5. Filtering out such sensors.
     */
    private List<SensorBean> filterEOLSwitches(List<SensorBean> sensorBeans, int hostOid) {
        // 1. Filter SWHStatus
        List<SensorBean> switchStatus = sensorBeans.stream()
                .filter(bean -> bean.getSensorType() == SensorTypeEnum.SWHSTATUS.getValue())
                .collect(Collectors.toList());
        // With no switch-status sensors the input list is returned as is and the CMM switch table
        // is never queried.
        if (switchStatus.isEmpty()) {
            return sensorBeans;
        }

        // 2. Find switch from CMM Switch table, query by host oid
        List<CmmSwitchBean> switches = null;

        // Handles each switch status sensor bean. Pick the ones satisfied the EOL switch condition.
        List<String> excludeNum = new ArrayList<>();
        for (SensorBean sensorBean : switchStatus) {
            String name = sensorBean.getName();   //Swh(ENUM_SWITCH_TYPE)01Status

            // Matching "SwhXXXXStatus"
            if (! Pattern.compile("Swh[A-Z]{1}[0-9]+[a-zA-Z]+").matcher(name).matches()) {
                // The regex requires "Swh", exactly one uppercase letter, one or more digits, then
                // letters. "SwhA01Status" matches, while a name such as "SwhStatus" does not and
                // is never excluded.
                continue;
            }

            // Worked example: "SwhA01Status" gives swName "A01" and prefix "SwhA01". The final
            // filter removes every sensor of any type whose name starts with that prefix.
            String swName = name.replace("Swh", "").replace("Status", "");
            String prefixSwName = "Swh" + swName;

            // Retrieve cmm switch table. 
            if (switches == null) {
                // Loaded lazily, at most once per call and only after a sensor name passes the
                // pattern; the same list serves the remaining sensors.
                switches = systeminfo.getCmmSwitchById(hostOid);
            }

            // An empty switch table excludes every switch-status sensor that passed the pattern.
            if (switches.isEmpty()) {
                // Cannot find CMM switch record
                excludeNum.add(prefixSwName);
            } else {
                // Matching switch module name
                Optional<CmmSwitchBean> optional = switches.stream()
                        .filter(bean -> bean.getName().endsWith(swName)).findFirst();
                // Uses the first switch whose name ends with swName. No match, or a match with a
                // null module name, excludes the sensor, and a module name outside eolSwitchSet
                // keeps it.
                if (optional.isPresent() && (optional.get().getModuleName() != null)) {
                    if (eolSwitchSet.contains(optional.get().getModuleName())) {
                        excludeNum.add(prefixSwName);
                    }
                } else {
                    // Cannot find matched switch item
                    excludeNum.add(prefixSwName);
                }
            }
        }

        // Filtering sensor name starts with those prefix
        return sensorBeans.stream()
                .filter(bean -> excludeNum.stream().noneMatch(prefix -> bean.getName().startsWith(prefix)))
                .collect(Collectors.toList());
    }
    
    /***SEL Triggers **/
    private List<ITrigger> createSELTriggers(List<SelConfigItem> selConfig, int level) {
        // One SEL trigger per mapping item, in the mapping's order, all tagged with the given
        // level.
        return selConfig.stream()
            .map(bean -> createSelTriggerBean(bean, level))
            .collect(Collectors.toList());
    }
    
    /**SDR Triggers **/
    private List<ITrigger> createSDRTriggers(List<SensorBean> supportSdrBeans, int level) {
        List<ITrigger> triggers = new ArrayList<>();
        for(SensorBean sdrBean: supportSdrBeans) {
            // Level 1 emits a trigger for every sensor and level 2 only for those decideLevel2SDR
            // accepts; any other level emits none.
            if (level == 1) {
                triggers.add(createSdrTriggerBean(sdrBean, 1));
            }
            if (level == 2 && decideLevel2SDR(sdrBean)) {
            	triggers.add(createSdrTriggerBean(sdrBean, 2));
            }
        }
        return triggers;
    }

    /*** Default device trigger**/
    private List<ITrigger> createDefaultDeviceTrigger(int level) {
        List<ITrigger> triggers = new ArrayList<>();
        // add device triggers
        if(level == 1) {
        	// Only level 1 gets the device trigger; other levels get an empty list.
        	DefaultDeviceTriggerBean supportDefBean = createDefaultDeviceTrigger();
        	triggers.add(supportDefBean);
        }
        return triggers;
    }
       
    private SELTriggerBean createSelTriggerBean(SelConfigItem selBean, int level) {
        SELTriggerBean selTrigger = new SELTriggerBean();
        selTrigger.setSensorTypeStr(selBean.getSensorTypeStr());
        selTrigger.setSensorTypeKey(selBean.getSensorTypeKey());
        selTrigger.setMessage(selBean.getMessage());

        // At most one of the three flags ends up true. A severity that parses to none of WARNING,
        // CRITICAL or ERROR, such as INFO, yields a trigger with all flags false.
        SeverityEnum severity = SeverityEnum.parse(selBean.getSeverity());
        selTrigger.setWarning(severity == SeverityEnum.WARNING);
        selTrigger.setCritical(severity == SeverityEnum.CRITICAL);
        selTrigger.setError(severity == SeverityEnum.ERROR);
        
        selTrigger.setLevel(level);
        
        return selTrigger;
    }
    
    private SensorTriggerBean createSdrTriggerBean(SensorBean sdrBean, int level) {
        SensorTriggerBean sdrTrigger = new SensorTriggerBean();        
        sdrTrigger.setSensorName(sdrBean.getName());
        sdrTrigger.setSensorIndex(sdrBean.getIndex());
        // The level has to be set before setSDRSeverity, because its fan and switch-status
        // branches read getLevel to choose flags.
        sdrTrigger.setLevel(level);

        setSDRSeverity(sdrBean, sdrTrigger);

        return sdrTrigger;
    }
    
    private DefaultDeviceTriggerBean createDefaultDeviceTrigger() {
    	DefaultDeviceTriggerBean defTrigger = new DefaultDeviceTriggerBean();
    	defTrigger.setName("BMC is not available");
    	defTrigger.setKey("BMC.Disconnection");	      

    	// The three flags come from comparing the single DEF_TRIGGER_DEV_SEVERITY constant, so at
    	// most one of them is true.
    	defTrigger.setWarning(Constants.DEF_TRIGGER_DEV_SEVERITY == SeverityEnum.WARNING);
    	defTrigger.setCritical(Constants.DEF_TRIGGER_DEV_SEVERITY == SeverityEnum.CRITICAL);
    	defTrigger.setError(Constants.DEF_TRIGGER_DEV_SEVERITY == SeverityEnum.ERROR);
    	
    	// Fixed at level 1, matching the only caller path that adds it.
    	defTrigger.setLevel(1);	      
    	return defTrigger;
    }

    /**
     * Chassis is critical only, power error only, voltage critical plus error, and temperature
     * critical plus error, with error cleared when UNR assertion is disabled. Source-0 fans are
     * critical plus error at level 1 and error at level 2, with critical cleared when LNR
     * assertion is disabled. Switch status is all three at level 1 and error at level 2. Anything
     * else, including fans with a nonzero source, gets all three. For fans or switches at levels
     * other than 1 or 2, the flags stay at the bean's defaults.
     */
    private void setSDRSeverity(SensorBean sdrBean, SensorTriggerBean sdrTriggerBean) {
        // Severity flags per sensor type; fan and switch status also depend on the trigger level
        
        if(sdrBean.getSensorType() == SensorTypeEnum.CHASSIS.getValue()) {
            sdrTriggerBean.setCritical(true);
            sdrTriggerBean.setWarning(false);
            sdrTriggerBean.setError(false);
        } else if(sdrBean.getSensorType() == SensorTypeEnum.POWER.getValue()) {
            sdrTriggerBean.setCritical(false);
            sdrTriggerBean.setWarning(false);
            sdrTriggerBean.setError(true);
        } else if(sdrBean.getSensorType() == SensorTypeEnum.VOLTAGE.getValue()) {
            sdrTriggerBean.setCritical(true);
            sdrTriggerBean.setWarning(false);
            sdrTriggerBean.setError(true);
        } else if(sdrBean.getSensorType() == SensorTypeEnum.TEMPERATURE.getValue()) {
            sdrTriggerBean.setCritical(true);
            sdrTriggerBean.setWarning(false);
            sdrTriggerBean.setError(true);
            decideErrorTriggerWithUNREnabled(sdrBean, sdrTriggerBean);
        } else if(sdrBean.getSensorType() == SensorTypeEnum.FAN.getValue() && sdrBean.getSource() == 0) {
        	if (sdrTriggerBean.getLevel() == 1) {
        		sdrTriggerBean.setCritical(true);
        		sdrTriggerBean.setWarning(false);
        		sdrTriggerBean.setError(true);
        	} else if (sdrTriggerBean.getLevel() == 2) {
        		sdrTriggerBean.setCritical(false);
        		sdrTriggerBean.setWarning(false);
        		sdrTriggerBean.setError(true);
        	}
        	decideCriticalTriggerWithLNREnabled(sdrBean, sdrTriggerBean);
        } else if(sdrBean.getSensorType() == SensorTypeEnum.SWHSTATUS.getValue()) {
        	if (sdrTriggerBean.getLevel() == 1) {
        		sdrTriggerBean.setCritical(true);
        		sdrTriggerBean.setWarning(true);
        		sdrTriggerBean.setError(true);
        	} else if (sdrTriggerBean.getLevel() == 2) {
        		sdrTriggerBean.setCritical(false);
        		sdrTriggerBean.setWarning(false);
        		sdrTriggerBean.setError(true);
        	}
        } else {
        	sdrTriggerBean.setCritical(true);
            sdrTriggerBean.setWarning(true);
            sdrTriggerBean.setError(true);
        }
    }

    /**
     * Only power, switch-status and source-0 fan sensors qualify. A fan with any other source is
     * rejected here, yet it still gets a level 1 trigger.
     */
    private boolean decideLevel2SDR(SensorBean sensor) {
    	int sensorTypeValue = sensor.getSensorType();
    	/*
         *  L2 SDR including:
         *  	Power,  	 Error
         *  	Switch  	 Error
         *  	Fan		     Error
         */
        return (sensorTypeValue == SensorTypeEnum.POWER.getValue()
        		|| sensorTypeValue == SensorTypeEnum.SWHSTATUS.getValue()
        		|| (sensorTypeValue == SensorTypeEnum.FAN.getValue() && sensor.getSource() == 0)
        		);
    }

    /**
     * Parses the summary's hex GUID string into bytes; a null summary or a null GUID both throw
     * SYS_INFO_NOT_READY.
     */
    private byte[] getGuidByteArray(HostSysinfoSummary summary) throws SystemInfoRetrieveException {
        if (summary == null)
        {
			throw new SystemInfoRetrieveException(ExceptionConstants.SYS_INFO_NOT_READY);
		}

        byte[] guid = null;

        if (summary.getGuid() != null)
        {
            guid = ByteUtil.parseHextringtoBytes(summary.getGuid());

            return guid;
        } else {
			throw new SystemInfoRetrieveException(ExceptionConstants.SYS_INFO_NOT_READY);
		}
    }
    
    private static void decideCriticalTriggerWithLNREnabled (SensorBean sdrBean,
                                                             SensorTriggerBean sdrTriggerBean) {
        // Can only clear the critical flag set earlier, never set it; it runs after the
        // level-based fan flags, so it overrides them.
        if (!sdrBean.isLNRAssertionEnabled()) {
        	sdrTriggerBean.setCritical(false);
        }
    }

    private static void decideErrorTriggerWithUNREnabled (SensorBean sdrBean,
    		SensorTriggerBean sdrTriggerBean) {
    	// Can only clear the error flag set earlier for temperature sensors, never set it.
    	if (!sdrBean.isUNRAssertionEnabled()) {
    		sdrTriggerBean.setError(false);
    	}
    }
}
