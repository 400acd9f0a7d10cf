/*
 * Converts persistence entities, view rows, JPA tuples and task handles into the REST beans
 * returned by the web layer, and turns stored index and text encodings into display values. Paged
 * converters walk the source page in order, map each element through a single-item converter, and
 * wrap the results in a new PageImpl that reuses the caller's Pageable and the source total, so
 * paging metadata survives while content changes type. Single-item converters either copy
 * same-named properties through Commons BeanUtils and then overwrite derived fields, or set each
 * field by hand. Every method is static and the class keeps no state, so calls need no particular
 * order.
 */
package com.velvera.ssm.server.web.rest.util;

import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.LicenseDisplayEnum;
import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.persistent.po.HostSysinfoExDetail;
import com.velvera.ssm.dao.persistent.po.SsmLicense;
import com.velvera.ssm.dao.persistent.po.SsmServices;
import com.velvera.ssm.dao.persistent.po.SsmSystemEvents;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.dao.persistent.po.SsmViewProcessorHealth;
import com.velvera.ssm.dao.persistent.po.SsmViewServicedetail;
import com.velvera.ssm.dao.persistent.po.SsmViewServicedetailId;
import com.velvera.ssm.dao.persistent.po.SysteminfoNetwork;
import com.velvera.ssm.dao.systemInfo.mapper.processor.IODLicenseCAPInfo;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.server.web.enums.ComponentStatusInfoEnum;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;
import com.velvera.ssm.server.web.rest.component.services.GroupByAndCountRestBean;
import com.velvera.ssm.server.web.rest.component.services.StatusCountBean;
import com.velvera.ssm.server.web.rest.component.services.processors.IntelOnDemandLicensesHealthRestBean;
import com.velvera.ssm.server.web.rest.component.services.processors.ProcessorHealthRestBean;
import com.velvera.ssm.server.web.rest.event.RestEventBean;
import com.velvera.ssm.server.web.rest.host.HostRestBean;
import com.velvera.ssm.server.web.rest.host.HostSysinfoExDetailRestBean;
import com.velvera.ssm.server.web.rest.license.RestLicenseBean;
import com.velvera.ssm.server.web.rest.service.ServicePropertiesRestBean;
import com.velvera.ssm.server.web.rest.service.ServiceRestBean;
import com.velvera.ssm.server.web.rest.systeminfo.Ipv6AddressRestBean;
import com.velvera.ssm.server.web.rest.systeminfo.NetworkRestBean;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.sysinfo.types.HealthEnum;
import com.velvera.ssm.sysinfo.types.StateEnum;
import com.velvera.ssm.tasks.GroupFutureTask;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskArtifactAware;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Static-only helper; callers invoke the converters directly and never hold an instance.
 */
public class RestBeanConvert {

	/**
	 * Private so the class cannot be instantiated.
	 */
	private RestBeanConvert() {
	}

	/**
	 * convert a page of SsmViewHostdetail to a page of HostRestBean
	 * @param aHosts
	 * @param aPageable
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static Page<HostRestBean> convertToHostRestBeans(Page<SsmViewHostdetail> aHosts, Pageable aPageable) throws IllegalAccessException, InvocationTargetException {
		// Results are gathered in source order so the new page lines up with the incoming page's
		// content.
		List<HostRestBean> resultList = new ArrayList<>();

		Iterator<SsmViewHostdetail> ite = aHosts.iterator();
		while(ite.hasNext()) {
			SsmViewHostdetail orig = ite.next();
			resultList.add(convertToHostRestBean(orig));
		}

		// Passing the source total rather than resultList.size() keeps the page count correct when
		// this page is only one slice of a larger result set.
		return new PageImpl<>(resultList, aPageable, aHosts.getTotalElements());
	}

	/**
	 * convert a SsmViewHostdetail to a HostRestBean
	 * @param host
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static HostRestBean convertToHostRestBean(SsmViewHostdetail host) throws IllegalAccessException, InvocationTargetException {
		HostRestBean dest = new HostRestBean();
		// The bulk property copy runs first; the two status fields set below overwrite whatever it
		// copied for those names, so moving the copy after them would undo the derived values.
		convertToRestBean(dest, host);
		// The combine state is resolved through ServiceStatusEnum, and that one constant supplies
		// both the textual status and the numeric index written below.
		ServiceStatusEnum serviceStatus = ServiceStatusEnum.valueOf(host.getServiceCombineState());
		dest.setServiceAllInOneStatus(serviceStatus.name());
		//current old service state
		dest.setServiceCombineState(serviceStatus.getIndex());
		return dest;
	}

	/**
	 * Unlike the host-detail converter above, this mapping is written out field by field instead
	 * of using a reflective copy, and it flattens the nested host detail into the top-level bean.
	 */
	public static Page<HostSysinfoExDetailRestBean> convertHostSysSummariesToHostSysinfoSummaryRestBeans(
			Page<HostSysinfoExDetail> hostSysinfoExDetailBean, Pageable pageable) {
		List<HostSysinfoExDetailRestBean> resultList = new ArrayList<>();

		Iterator<HostSysinfoExDetail> ite = hostSysinfoExDetailBean.iterator();
		while (ite.hasNext()) {
			HostSysinfoExDetail summary = ite.next();
			HostSysinfoExDetailRestBean restBean = convertHostSysSummaryToHostSysinfoSummaryRestBean(summary);
			resultList.add(restBean);
		}
		return new PageImpl<>(resultList, pageable, hostSysinfoExDetailBean.getTotalElements());
	}

	/**
	 * Requires summary.getHostDetail() to be non-null, because most fields are read from it; only
	 * the baseboard, computer and host-group fields come from the summary itself.
	 */
	private static HostSysinfoExDetailRestBean convertHostSysSummaryToHostSysinfoSummaryRestBean(HostSysinfoExDetail summary) {
		HostSysinfoExDetailRestBean restBean = new HostSysinfoExDetailRestBean();
		restBean.setBaseboardModel(summary.getBaseboardModel());
		restBean.setBaseboardManufacturer(summary.getBaseboardManufacturer());
		restBean.setBaseboardSerialNumber(summary.getBaseboardSerialNumber());
		restBean.setComputerModel(summary.getComputerModel());
		restBean.setComputerSerialNumber(summary.getComputerSerialNumber());
		restBean.setHostgroupObjId(summary.getHostgroupObjId());
		restBean.setHostgroupName(summary.getHostgroupName());
		restBean.setHostObjectId(summary.getHostDetail().getHostObjectId());
		restBean.setAddress(summary.getHostDetail().getAddress());
		restBean.setHostName(summary.getHostDetail().getHostName());
		restBean.setIpmiAddress(summary.getHostDetail().getIpmiAddress());
		restBean.setIpmiMacAddress(summary.getHostDetail().getIpmiMacAddress());
		restBean.setLastCheck(summary.getHostDetail().getLastCheck());
		restBean.setLastStateChange(summary.getHostDetail().getLastStateChange());
		restBean.setOutput(summary.getHostDetail().getOutput());
		restBean.setHostType(summary.getHostDetail().getHostType());
		restBean.setStatusValue(summary.getHostDetail().getStatusValue());
		restBean.setTypeValue(summary.getHostDetail().getTypeValue());
		restBean.setWolMacAddress(summary.getHostDetail().getWolMacAddress());
		restBean.setCurrentState(summary.getHostDetail().getCurrentState());
		restBean.setCurrentCheckAttempt(summary.getHostDetail().getCurrentCheckAttempt());
		restBean.setMaxCheckAttempts(summary.getHostDetail().getMaxCheckAttempts());
		// Same status derivation as convertToHostRestBean: the enum name becomes
		// serviceAllInOneStatus and its index becomes serviceCombineState.
		ServiceStatusEnum serviceStatus = ServiceStatusEnum.valueOf(summary.getHostDetail().getServiceCombineState());
		restBean.setServiceAllInOneStatus(serviceStatus.name());
		//current old service state
		restBean.setServiceCombineState(serviceStatus.getIndex());
		restBean.setAlias(summary.getHostDetail().getAlias());
		return restBean;
	}

    /**
     * Paged wrapper around hostDetailBeanConvertToHostRestBean, keeping the source Pageable and
     * total element count.
     */
    public static Page<HostRestBean> convertHostDetailToHostRestBean(
            Page<HostDetailBean> aHosts, Pageable aPageable) {

        List<HostRestBean> resultList = new ArrayList<>();

        Iterator<HostDetailBean> ite = aHosts.iterator();

        while (ite.hasNext()) {
            HostDetailBean orig = ite.next();
            HostRestBean dest = hostDetailBeanConvertToHostRestBean(orig);
            resultList.add(dest);
        }

        return new PageImpl<>(resultList, aPageable, aHosts.getTotalElements());
    }

    /**
     * Builds the bean by hand from a monitoring HostDetailBean, where several fields are stored as
     * raw codes and have to be turned into display text.
     */
    public static HostRestBean hostDetailBeanConvertToHostRestBean(
            HostDetailBean hDetailBean) {

        HostRestBean hRestBean = new HostRestBean();

        hRestBean.setHostObjectId(hDetailBean.getHostObjectId());

        hRestBean.setAddress(hDetailBean.getAddress());

        // The source names this field host; it is written to hostName here.
        hRestBean.setHostName(hDetailBean.getHost());

        hRestBean.setIpmiAddress(hDetailBean.getIpmiAddress());

        hRestBean.setIpmiMacAddress(hDetailBean.getIpmiMacAddress());

        hRestBean.setLastCheck(hDetailBean.getLastCheck());

        hRestBean.setLastStateChange(hDetailBean.getLastStateChange());

        hRestBean.setOutput(hDetailBean.getOutput());

        hRestBean.setHostType(hDetailBean.getHostType());

        // The raw status code is mapped to a readable name through HostStateEnum, while the same
        // raw code is also stored unchanged as currentState below.
        hRestBean.setStatusValue(HostStateEnum.valueOf(hDetailBean.getStatus()).getFullName());

        // The state type code is turned into its display name through StateTypeEnum.
        hRestBean.setTypeValue(StateTypeEnum.valueOf(hDetailBean.getStateType()).getName());

        hRestBean.setWolMacAddress(hDetailBean.getWolMacAddress());

        hRestBean.setCurrentState(hDetailBean.getStatus());
        //set the Host combine health
        ServiceStatusEnum serviceStatus = ServiceStatusEnum.valueOf(hDetailBean.getServiceCombineState());
        hRestBean.setServiceAllInOneStatus(serviceStatus.name());
        // old current service state in db
        hRestBean.setServiceCombineState(serviceStatus.getIndex());
        hRestBean.setAlias(hDetailBean.getAlias());
        return hRestBean;
    }

    /**
     * convert a page of SsmViewServicedetail to a page of ServiceRestBean
     * @param aServices
     * @param aPageable
     * @return
     */
    public static Page<ServiceRestBean> convertToServiceRestBean(Page<SsmViewServicedetail> aServices, Pageable aPageable) {
        // Each view row keeps its columns in its composite id, so the id object, not the row
        // itself, is what gets converted.
        List<ServiceRestBean> resultList = new ArrayList<>();

        Iterator<SsmViewServicedetail> ite = aServices.iterator();
        while(ite.hasNext()) {
            SsmViewServicedetail orig = ite.next();

            ServiceRestBean dest = ssmViewServicedetailIdBeanConvertToServiceRestBean(orig.getId());

            resultList.add(dest);
        }

        return new PageImpl<>(resultList, aPageable, aServices.getTotalElements());
    }
	/**
	 * Plain field-by-field copy from the view's composite id; no value is derived or translated.
	 */
	public static ServiceRestBean ssmViewServicedetailIdBeanConvertToServiceRestBean(SsmViewServicedetailId ssmViewServicedetailId) {
		ServiceRestBean serviceRestBean = new ServiceRestBean();
		
		serviceRestBean.setServiceObjectId(ssmViewServicedetailId.getServiceObjectId());
		
		serviceRestBean.setStatusValue(ssmViewServicedetailId.getStatusValue());
        
		serviceRestBean.setHostName(ssmViewServicedetailId.getHostName());

		serviceRestBean.setServiceDescription(ssmViewServicedetailId.getServiceDescription());

		serviceRestBean.setLastCheck(ssmViewServicedetailId.getLastCheck());

	    serviceRestBean.setLastStateChange(ssmViewServicedetailId.getLastStateChange());

		serviceRestBean.setOutput(ssmViewServicedetailId.getOutput());

        serviceRestBean.setTypeValue(ssmViewServicedetailId.getTypeValue());

        serviceRestBean.setHostObjectId(ssmViewServicedetailId.getHostObjectId());

        serviceRestBean.setAddress(ssmViewServicedetailId.getAddress());

        serviceRestBean.setDisplayName(ssmViewServicedetailId.getDisplayName());

        serviceRestBean.setCurrentCheckAttempt(ssmViewServicedetailId.getCurrentCheckAttempt());

        serviceRestBean.setMaxCheckAttempts(ssmViewServicedetailId.getMaxCheckAttempts());

        serviceRestBean.setCurrentState(ssmViewServicedetailId.getCurrentState());
        
		return serviceRestBean;
	}

	/**
	 * Maps service configuration to the properties bean; the display name is taken from the
	 * service description.
	 */
	public static ServicePropertiesRestBean ssmServicesconvertToServiceProptiesRestBean(SsmServices ssmServices) {

	    ServicePropertiesRestBean bean = new ServicePropertiesRestBean();

	    // The interval and timeout values are narrowed to int by explicit casts, here and for the
	    // retry interval below.
	    bean.setCheckInterval((int) ssmServices.getCheckInterval());

	    bean.setCheckTimeout((int) ssmServices.getCheckTimeout());

	    bean.setContainPerfData(ssmServices.getContainPerfData());

	    bean.setDisplayName(ssmServices.getServiceDescription());

	    bean.setMaxCheckAttempts(ssmServices.getMaxCheckAttempts());

	    bean.setPassiveChecksEnabled(ssmServices.getPassiveChecksEnabled());

	    bean.setProcessPerfData(ssmServices.getProcessPerfData());

	    bean.setRetryInterval((int) ssmServices.getRetryInterval());

	    return bean;
    }

    /**
     * Returns a plain List instead of a Page, so the source page's paging metadata is not carried
     * into the result.
     */
    public static List<ProcessorHealthRestBean> convertToProcessorHealthRestBean(Page<SsmViewProcessorHealth> componentHealthProcessor){
        List<ProcessorHealthRestBean> result = new ArrayList<>();
        Iterator<SsmViewProcessorHealth> ite = componentHealthProcessor.iterator();
        while(ite.hasNext()){
            SsmViewProcessorHealth ori = ite.next();
            ProcessorHealthRestBean restBean =new ProcessorHealthRestBean();
            restBean.setProcessorID(ori.getProcessorId());
            // The numeric status code becomes display text; a null or unrecognised code leaves
            // statusInfo null.
            restBean.setStatusInfo(convertStatusInfoIndexToStringValue(ori.getStatusInfo()));
            restBean.setProcessorName(ori.getProcessorName());
            restBean.setHostObjectId(ori.getHostObjectId());
            restBean.setHostName(ori.getHostName());
            restBean.setDescription(ori.getDescription());
            restBean.setVersion(ori.getVersion());
            restBean.setManufacturer(ori.getManufacturer());
            // The current speed is sent with a " MHz" unit suffix appended to the stored value.
            restBean.setCurrentSpeed(StringUtil.apendStrings(ori.getCurrentSpeed(), " MHz"));
            restBean.setSocketDesignation(ori.getSocketDesignation());
            restBean.setCoreCount(ori.getCoreCount());
            restBean.setThreadCount(ori.getThreadCount());
            restBean.setCpuId(ori.getCpuId());
            restBean.setLastCheck(ori.getLastCheck());
            restBean.setCoreEnabled(ori.getCoreEnabled());
            restBean.setIntelOnDemandSupported(ori.getIntelOnDemandSupported());

            // The Intel On Demand licenses are stored as JSON text; the anonymous TypeToken
            // subclass keeps the generic List element type so Gson can build IODLicenseCAPInfo
            // objects and not generic maps.
            List<IODLicenseCAPInfo> iodLicenses = JsonUtil.fromJson(ori.getIntelOnDemandLicenses(),
                    new TypeToken<List<IODLicenseCAPInfo>>() {
                    }.getType());
            List<IntelOnDemandLicensesHealthRestBean> iodLicensesHealthRestBeans = new ArrayList<>();
            // A null parse result leaves the bean with an empty license list instead of null, so
            // clients always receive an array.
            if (iodLicenses != null) {
                 for (IODLicenseCAPInfo license : iodLicenses) {
                    IntelOnDemandLicensesHealthRestBean  licensesBean = new IntelOnDemandLicensesHealthRestBean ();
                    licensesBean.setCapabilityFeatures(license.getCapabilityFeatures());
                    licensesBean.setCapIndex(license.getCapIndex());
                    licensesBean.setEnabledFeatures(license.getEnabledFeatures());
                    // The CAP id is turned into its string form for the REST bean.
                    licensesBean.setIntelCAPID(String.valueOf(license.getIntelCAPID()));
                    iodLicensesHealthRestBeans.add(licensesBean);
                }
            }
            restBean.setIntelOnDemandLicenses(iodLicensesHealthRestBeans);
            result.add(restBean);
        }
        return result;
    }

    /**
     * Null in gives null out, and an index unknown to ComponentStatusInfoEnum also gives null, so
     * callers must allow a null status text.
     */
    public static String convertStatusInfoIndexToStringValue(Integer statusInfo) {
        if (statusInfo == null) {
            return null;
        }
        Optional<ComponentStatusInfoEnum> componentStatusInfoEnumOpt = ComponentStatusInfoEnum.convertFromIndex(statusInfo);
        return componentStatusInfoEnumOpt.isPresent() ? componentStatusInfoEnumOpt.get().getValue() : null;
    }
	  /**
     * convert a SsmSystemEvents to a RestEventBean
     * @param events
     * @return a RestEventBean
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static RestEventBean convertToSystemEventRestBean(SsmSystemEvents events) throws IllegalAccessException, InvocationTargetException {
        // The event bean is filled by a reflective copy of the properties whose names match;
        // nothing is derived.
        RestEventBean dest =new RestEventBean();

        BeanUtils.copyProperties(dest, events);

        return dest;
    }
	/**
	 * Paged wrapper around convertToSystemEventRestBean, keeping the source Pageable and total
	 * element count.
	 */
	public static Page<RestEventBean> convertToSystemEventsRestBean(Page<SsmSystemEvents> aEvents, Pageable aPageable) throws IllegalAccessException, InvocationTargetException {
        List<RestEventBean> resultList = new ArrayList<>();

        Iterator<SsmSystemEvents> ite = aEvents.iterator();
        while(ite.hasNext()) {
            SsmSystemEvents orig = ite.next();

            RestEventBean dest = convertToSystemEventRestBean(orig);

            resultList.add(dest);
        }

        return new PageImpl<>(resultList, aPageable, aEvents.getTotalElements());
    }


	/**
	 * convert a SsmLicense to a RestLicenseBean
	 * @param license
	 * @return
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public static RestLicenseBean convertToLicenseRestBean(SsmLicense license) throws IllegalAccessException, InvocationTargetException {
		// Same-named properties are copied first, and the name field is then replaced with its
		// display form below.
		RestLicenseBean dest = new RestLicenseBean();

		// This copy must come before setName; done afterwards, it would put the stored license
		// name back over the display name.
		BeanUtils.copyProperties(dest, license);

		//set display name
		dest.setName(LicenseDisplayEnum.getDisplayName(license.getName()));

		return dest;
	}

	/**
	 * convert a page of SsmLicense to a page of RestLicenseBean
	 * @param aLicenses
	 * @param aPageable
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static Page<RestLicenseBean> convertToLicenseRestBean(Page<SsmLicense> aLicenses, Pageable aPageable) throws IllegalAccessException, InvocationTargetException {
		// Paged overload of convertToLicenseRestBean, keeping the source Pageable and total
		// element count.
		List<RestLicenseBean> resultList = new ArrayList<>();

		Iterator<SsmLicense> ite = aLicenses.iterator();
		while(ite.hasNext()) {
			SsmLicense orig = ite.next();

			RestLicenseBean dest = convertToLicenseRestBean(orig);

			resultList.add(dest);
		}

		return new PageImpl<>(resultList, aPageable, aLicenses.getTotalElements());
	}

	/**
	 * convert simple object
	 * @param dest
	 * @param src
	 * @param <V>
	 * @param <T>
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static <V, T> V convertToRestBean(V dest, T src) throws IllegalAccessException, InvocationTargetException {
		// Commons BeanUtils takes the destination first and the source second, so swapping the
		// arguments would copy the wrong way.
		BeanUtils.copyProperties(dest, src);
		// Returning dest lets callers build and fill a bean in a single expression.
		return dest;
	}
		
	/** Get the capacity in bytes from a value of the format 'aSize'
	 *  input ex: 2 GB 
	 *  output ex: 2147483648
     */
    public static Object[] getCapacityByte(String key) {
		// Units are matched by the first occurrence of a space followed by the unit, tested in the
		// order GB, MB, KB, Byte, and only the text before that marker is parsed.
		try{
			// GB
			if ( key.indexOf(" GB") > -1 ){
				// Like the other branches, this parses a decimal and returns a Double. Example:
				// "2 GB" gives 2 * 1024^3 = 2147483648.0.
				return new Object[] {Double.parseDouble(key.substring(0, key.indexOf(" GB")).trim())*1024*1024*1024};
	
			// MB
			} else if ( key.indexOf(" MB") > -1 ){
				// For example "512 MB" parses 512 and gives 512 * 1048576 = 536870912.0.
				return new Object[] {Double.parseDouble(key.substring(0, key.indexOf(" MB")).trim())*1024*1024};
	
			// KB
			} else if ( key.indexOf(" KB") > -1 ){
				// For example "1.5 KB" gives 1.5 * 1024 = 1536.0, since fractional sizes are
				// accepted.
				return new Object[] {Double.parseDouble(key.substring(0, key.indexOf(" KB")).trim())*1024};
	
			// Byte
			} else if ( key.indexOf(" Byte") > -1 ){
				// Byte values are returned unscaled; "Bytes" also matches here, because the test
				// only looks for " Byte".
				return new Object[] {Double.parseDouble(key.substring(0, key.indexOf(" Byte")).trim())};
			}

	        //unexpected 
			throw new IllegalArgumentException("Wrong input format! Capacity format should look like '2 GB'");

		} catch (NumberFormatException e){
			//unexpected 
			throw new NumberFormatException("Wrong input format! Capacity format should look like '2 GB'");
		}
	}
    
	/**
	 * The task id is sent as a string, and each artifact name becomes its own result URL built
	 * from tasksPath, the "/artifacts/" segment and that name.
	 */
	public static AcceptedTaskRestBean convertToAcceptedTaskRestBean(long taskID, String tasksPath, List<String> artifacts) {
		AcceptedTaskRestBean taskRestBean = new AcceptedTaskRestBean();
		taskRestBean.setTaskID(String.valueOf(taskID));
		taskRestBean.setLocation(tasksPath);
		// An empty artifact list yields a bean with a location and no result URLs.
		for(String art: artifacts) {
			String resultURL = StringUtil.apendStrings(tasksPath, "/artifacts/", art);
			taskRestBean.addResultUrl(resultURL);
		}
		return taskRestBean;
	}

	/**
	 * Looks the task up in the task manager to learn its artifacts; a group task contributes one
	 * URL per sub-task, any other task at most one.
	 */
	public static AcceptedTaskRestBean convertToAcceptedTaskRestBeanWithArtifactAware(long taskID, String tasksPath, ITaskManager taskManager) {
		AcceptedTaskRestBean taskRestBean = new AcceptedTaskRestBean();
		taskRestBean.setTaskID(String.valueOf(taskID));
		taskRestBean.setLocation(tasksPath);
		StatusFutureTask<Void> task = taskManager.getTaskStatus(taskID);
		// If the manager returns null, this test fails and setupResultURL then ignores the null
		// too, so the bean ends up with no result URLs.
		if(task instanceof GroupFutureTask) {
			StatusFutureTask<Void>[] subTasks = ((GroupFutureTask)task).list();
			for(StatusFutureTask<Void> subTask: subTasks) {
				setupResultURL(tasksPath, subTask, taskRestBean);
			}
		} else {
			setupResultURL(tasksPath, task, taskRestBean);
		}
		return taskRestBean;
	}

	/**
	 * Adds a result URL only for tasks that expose artifacts; other tasks are skipped without
	 * error.
	 */
	private static void setupResultURL(String tasksPath, StatusFutureTask<Void> task,
			AcceptedTaskRestBean taskRestBean) {
		if(task instanceof TaskArtifactAware) {
			TaskArtifactAware artifactTask = (TaskArtifactAware)task;
			// Only the first artifact name is used, so an artifact-aware task is expected to
			// report at least one name.
			String artifactName = artifactTask.getArtifactNames().get(0);
			String resultURL = StringUtil.apendStrings(tasksPath, "/artifacts/", artifactName);
			taskRestBean.addResultUrl(resultURL);
		}
	}

	/**
	 * Expects column 0 to hold the group value and column 1 the count; a null group becomes the
	 * text "null".
	 */
	public static GroupByAndCountRestBean mapTupleToCountRestBean(Tuple tuple) {
		GroupByAndCountRestBean bean = new GroupByAndCountRestBean();
		bean.setGroup(String.valueOf(tuple.get(0)));
		// Going through String.valueOf accepts any numeric column type, so a Long 42 from a COUNT
		// query becomes "42" and then 42; a decimal such as "3.0" would throw
		// NumberFormatException.
		bean.setCount(Integer.valueOf(String.valueOf(tuple.get(1))));
		return bean;
	}

	/**
	 * Each tuple is a (health index, count) pair, matched against the OK, WARNING and CRITICAL
	 * indexes of HealthEnum.
	 */
	public static StatusCountBean mapTupleToStatusCountBean(List<Tuple> tuples) {
		StatusCountBean statusCountBean = new StatusCountBean();
		tuples.stream().forEach(tuple -> {
			Integer statusType = Integer.valueOf(String.valueOf(tuple.get(0)));
	    	Integer statusCount =  Integer.valueOf(String.valueOf(tuple.get(1)));
			// Indexes matching none of the three constants are dropped, a repeated index keeps the
			// last count seen, and a status with no tuple keeps the bean's default.
			if (HealthEnum.OK.getIndex().equals(statusType)){
				statusCountBean.setOKCount(statusCount);
			}else if(HealthEnum.WARNING.getIndex().equals(statusType)){
				statusCountBean.setWarningCount(statusCount);
			}else if(HealthEnum.CRITICAL.getIndex().equals(statusType)){
				statusCountBean.setCriticalCount(statusCount);
			}
		});
    	return statusCountBean;
	}

    /**
     * Copies the network fields one by one, translates the stored health and component-state
     * indexes into display values, and expands the stored IPv6 text into a list of beans.
     */
    public static NetworkRestBean convertToNetworkRestBean(SysteminfoNetwork network) {
        NetworkRestBean networkRestBean = new NetworkRestBean();
        networkRestBean.setControllerId(network.getControllerId());
        networkRestBean.setDescription(network.getDescription());
        networkRestBean.setIpAddress(network.getIpAddress());
        networkRestBean.setIpSubnet(network.getIpSubnet());
        networkRestBean.setMacAddress(network.getMacAddress());
        networkRestBean.setMacAddress2(network.getMacAddress2());
        networkRestBean.setMacAddress3(network.getMacAddress3());
        networkRestBean.setMacAddress4(network.getMacAddress4());
        networkRestBean.setManufacturer(network.getManufacturer());
        networkRestBean.setModel(network.getModel());
        networkRestBean.setPartNumber(network.getPartNumber());
        networkRestBean.setSerialNumber(network.getSerialNumber());
        String health = convertHealthIndexToValue(network.getHealth());
        networkRestBean.setHealth(health);
        String compState = convertStateIndexToValue(network.getCompState());
        networkRestBean.setCompState(compState);
        List<Ipv6AddressRestBean> listIpv6Addr = getIpv6Addr(network.getIpv6Address());
        networkRestBean.setIpv6Addresses(listIpv6Addr);
        networkRestBean.setSpeed(network.getSpeed());
        networkRestBean.setDefaultIpGateway(network.getDefaultIpGateway());
        networkRestBean.setName(network.getName());
        networkRestBean.setLastCheck(network.getLastCheck());
        return networkRestBean;
    }

    /**
     * String overload for indexes stored as text: null gives null, and non-numeric text throws
     * NumberFormatException from Integer.valueOf.
     */
    public static String convertStateIndexToValue(String compStateIndex) {
        if (compStateIndex == null) {
            return null;
        }
        return convertStateIndexToValue(Integer.valueOf(compStateIndex));
    }

    /**
     * Maps a PODM component-state index through StateEnum; an unknown index gives null instead of
     * an error.
     */
    public static String convertStateIndexToValue(Integer compStateIndex) {
        if (compStateIndex == null) {
            return null;
        }
        Optional<StateEnum> state = StateEnum.convertFromPodmState(compStateIndex);
        return state.isPresent() ? state.get().getValue() : null;
    }

    /**
     * String overload with the same null and parse behaviour as the state conversion above.
     */
    public static String convertHealthIndexToValue(String healthIndex) {
        if (healthIndex == null) {
            return null;
        }
        return convertHealthIndexToValue(Integer.valueOf(healthIndex));
    }

    /**
     * Maps a PODM health index through HealthEnum; an unknown index gives null.
     */
    public static String convertHealthIndexToValue(Integer healthIndex) {
        if (healthIndex == null) {
            return null;
        }
        Optional<HealthEnum> health = HealthEnum.convertFromPodmHealth(healthIndex);
        return health.isPresent() ? health.get().getValue() : null;
    }

    // addresses are stored as a comma-separated list
    private static List<Ipv6AddressRestBean> getIpv6Addr(String addr) {
        // A null column gives an empty list, so the bean's address list is never null.
        if (addr== null) {
            return Collections.emptyList();
        }
        // Entries are split on commas only and not trimmed, so "fe80::1,2001:db8::5" gives two
        // beans, while a space after a comma stays part of the next address.
        List<String> list = new ArrayList<>(Arrays.asList(addr.split(",")));
        return list.stream().map(Ipv6AddressRestBean::new).collect(Collectors.toList());
    }

}
