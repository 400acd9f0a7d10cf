/*
 * Writes monitoring results to the database through DAOs looked up by the name "ssmDataModel" in
 * the ServiceLocator. It stores current host and service status rows, state history rows,
 * per-attribute performance rows, PT policy status with its measurement-policy power limits,
 * system events and host group power aggregates. Each item-based overload reads state codes,
 * attempts, times and output from an IHostItem or IServiceItem and then hands them to an
 * object-based overload or to ConverterUtils, which do the field mapping. In several writes,
 * output text is cut to 255 characters, and output that SysteminfoUtil marks as an SD5 system info
 * message is parsed first. Perf data rows are written only when the monitored object has
 * process-perf-data enabled, and policy updates first write the policy row and then add or clear a
 * measurement policy according to the NM policy id.
 */
package com.velvera.ssm.server.dao;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.event.ISystemEventsDao;
import com.velvera.ssm.dao.event.vo.SystemEventsBean;
import com.velvera.ssm.dao.history.IHistoryDao;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.dao.monitor.IMonitorSet;
import com.velvera.ssm.dao.perfdata.IHostGroupPerfData;
import com.velvera.ssm.dao.perfdata.IHostPerfData;
import com.velvera.ssm.dao.perfdata.IMeasurementPolicyData;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.perfdata.vo.HostCheckBean;
import com.velvera.ssm.dao.perfdata.vo.HostGroupPerfDataBean;
import com.velvera.ssm.dao.perfdata.vo.HostPerfDataBean;
import com.velvera.ssm.dao.perfdata.vo.MeasurementPolicyBean;
import com.velvera.ssm.dao.perfdata.vo.ServiceCheckBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;
import com.velvera.ssm.dao.policy.IPolicyConfigDao;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceStatusBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.IPerfAttribute;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PerfDataImpl;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.util.SysteminfoUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * This is a database utility class to update database (insert history, update status)
 *
 */
public class DaoUtil implements IDao
{
    /** slf4j logger for class DaoUtil */
    private static final Logger logger = LoggerFactory.getLogger(DaoUtil.class);

    /**
     * Update host state to the database
     * 
     * @param aHostDao the host dao interface
     * @param aHostItem the HostItem to be updated
     */
    @Override
    public int updateCurrentHostState(IHostDao aHostDao, IHostItem aHostItem) {
       // The item overload rejects only a null item before reading state from it. Checks on the
       // host object, its id and its instance are left to the overload it calls.
       if(null == aHostItem) {
           throw new InternalErrorException("Cannot update host status in DB. The host item does not exist.");
       }

       IHostObject hostObj = aHostItem.getObject();
       // The current state code, type, output, last check and perf data come from the item's
       // current state, and the last hard state comes from its previous hard state. The change
       // times, attempt and notification times come from the item itself. They are passed by
       // position, so their order must match the parameter list of the overload below.
       return updateCurrentHostState(aHostDao, 
               hostObj,
               aHostItem.getCurrentState().getStateCode(),
               aHostItem.getCurrentState().getStateType().getValue(),
               aHostItem.getPreviousHardState().getStateCode(),
               aHostItem.getCurrentState().getStateInfo(),
               aHostItem.getCurrentState().getLastCheck(),
               aHostItem.getLastStateChange(),
               aHostItem.getLastHardStateChange(),
               aHostItem.getAttempt(),
               aHostItem.getCurrentState().getPerfData(),
               aHostItem.getLastNotification(),
               aHostItem.getNextNotification());
    }
    
    /**
     * Loads the existing status row by instance id and host name, overwrites its state fields and
     * writes it back, returning whatever the DAO update returns. The row must already exist: a
     * missing row, a null host, or an id or instance id of -1 throws InternalErrorException, and
     * no row is inserted. The elapsed time is logged at info level in the finally block, whether
     * the update succeeds or throws.
     */
    @Override
    public int updateCurrentHostState(
            IHostDao aHostDao,
            IHostObject aHostObj,
            int aCurrentState,
            int aStateType,
            int aLastHardState,
            String aOutput,
            Date aLastCheck,
            Date aLastStateChange,
            Date aLastHardStateChange,
            int aAttempt,
            String aPerfData,
            Date aLastNotification,
            Date aNextNotification)
    {
        // The start time is taken before the checks, so the timing log in finally also covers
        // calls that are rejected. The log prints "null" when no host object was given.
        long start = System.currentTimeMillis();
        try {
            // Thrown inside the try so the finally block still runs. That block checks for a null
            // host object itself before reading the host name.
            if(null == aHostObj) {
                throw new InternalErrorException("Cannot update host status in DB. The host object does not exist.");
            } 
            
            // An object id of -1 is refused here, even though the row lookup below uses the
            // instance id and host name rather than this id.
            if(-1 == aHostObj.getId()) {
                throw new InternalErrorException("Cannot update host status in DB. The host object id is -1.");
            }
            // A null instance and an instance id of -1 are both refused, because the instance id
            // is half of the lookup key on the next line.
            if(null == aHostObj.getInstance() || -1 == aHostObj.getInstance().getId()) {
                throw new InternalErrorException("Cannot update host status in DB. The instance id is null or -1.");
            }
            HostStatusBean hostStatusBean = aHostDao.getHostStatus(aHostObj.getInstance().getId(), aHostObj.getHostName());
            // A null bean means no row matched or the read failed. Either way the method throws
            // instead of creating a row.
            if(null == hostStatusBean){
                throw new InternalErrorException("Cannot update host status in DB. "
                        + "Please check whether the host is existed or the db connection is OK.");
            }
            
            hostStatusBean.setCurrentState(aCurrentState);
            hostStatusBean.setStateType(aStateType);
            hostStatusBean.setLastCheck(aLastCheck);
            hostStatusBean.setLastStateChange(aLastStateChange);
            hostStatusBean.setLastHardStateChange(aLastHardStateChange);
            hostStatusBean.setLastHardState(aLastHardState);
            hostStatusBean.setCurrentCheckAttempt(aAttempt);
            // The maximum number of attempts is taken from the host configuration, not from the
            // item. A changed configuration therefore shows up on the next status write.
            hostStatusBean.setMaxCheckAttempts(aHostObj.getMaxCheckAttempts());
            // Only the first 255 characters of the output are stored. A 300-character message
            // keeps characters 0 to 254, a 40-character message is kept whole, and null stays
            // null.
            hostStatusBean.setOutput(
                    null == aOutput ? null : aOutput.substring( 0, (aOutput.length()>255) ? 255 : aOutput.length()));
            // Boolean configuration flags are stored as the integers 1 and 0.
            hostStatusBean.setContainPerfData(aHostObj.getContainPerfData()? 1 : 0);
            hostStatusBean.setProcessPerformanceData(aHostObj.getProcessPerfData()? 1 : 0);
            // When perf data processing is off, the stored perfdata is set to null, even if the
            // check returned some.
            hostStatusBean.setPerfdata(aHostObj.getProcessPerfData() ? aPerfData : null);
            hostStatusBean.setLastNotification(aLastNotification);
            hostStatusBean.setNextNotification(aNextNotification);
            
            return aHostDao.update(hostStatusBean);
        } finally {
            // for performance monitor.
            logger.info("Update Host Status in DB : hostName={}, {}ms", aHostObj == null? "null" : aHostObj.getHostName() , System.currentTimeMillis() - start);
        }
    }
    
    /**
     * Update service state to the database
     * 
     * @param aServiceDao the service dao interface
     * @param aServiceItem the ServiceItem to be updated
     */
    @Override
    public int updateCurrentServiceState(IServiceDao aServiceDao, IServiceItem aServiceItem) {
        // As in the host path, only a null item is rejected here. The checks on the service object
        // and its id happen in the overload below.
        if(null == aServiceItem) {
            throw new InternalErrorException("Cannot update service status in DB. The service item does not exist.");
        }

        IServiceObject serviceObj = aServiceItem.getObject();
        
        // Spring's Assert throws IllegalArgumentException, not InternalErrorException. A service
        // without a host object therefore fails here, before any database access, with a different
        // exception type from the null-item check above.
        Assert.isTrue(serviceObj.getHost() != null, "Service's host object cannot be null");
        Assert.notNull(serviceObj.getHost().getId(), "Host id of service object can not be null");
        
        // The arguments are taken from the item in the same order as in the host path and must
        // match the parameter order of the object overload.
        return updateCurrentServiceState(aServiceDao,
                serviceObj,
                aServiceItem.getCurrentState().getStateCode(),
                aServiceItem.getCurrentState().getStateType().getValue(),
                aServiceItem.getPreviousHardState().getStateCode(),
                aServiceItem.getCurrentState().getStateInfo(),
                aServiceItem.getCurrentState().getLastCheck(),
                aServiceItem.getLastStateChange(),
                aServiceItem.getLastHardStateChange(),
                aServiceItem.getAttempt(),
                aServiceItem.getCurrentState().getPerfData(),
                aServiceItem.getLastNotification(),
                aServiceItem.getNextNotification());
    }
    
    /**
     * Loads the status row by the service object id alone, overwrites its state fields and writes
     * it back, returning the DAO update result. A null object, an id of -1 or a missing row throws
     * InternalErrorException. The elapsed time, host name and service description are logged in
     * finally on success and on failure.
     */
    @Override
    public int updateCurrentServiceState(
            IServiceDao aServiceDao,
            IServiceObject aServiceObj,
            int aCurrentState,
            int aStateType,
            int aLastHardState,
            String aOutput,
            Date aLastCheck,
            Date aLastStateChange,
            Date aLastHardStateChange,
            int aAttempt,
            String aPerfData,
            Date aLastNotification,
            Date aNextNotification)
    {
        long start = System.currentTimeMillis();
        try {
            if(null == aServiceObj) {
                throw new InternalErrorException("Cannot update service status in DB. The service object does not exist.");
            } 

            // An object id of -1 is refused, because this id is the only key used to find the
            // status row.
            if(-1 == aServiceObj.getId()) {
                throw new InternalErrorException("Cannot update service status in DB. The service object id is -1.");
            }
            
            ServiceStatusBean serviceStatusBean = aServiceDao.getServiceStatus(aServiceObj.getId());
            // A null bean means no row exists for this service id or the read failed. Nothing is
            // inserted in that case.
            if(null == serviceStatusBean){
                throw new InternalErrorException("Cannot update service status in DB. "
                        + "Please check whether the service is existed or the db connection is OK.");
            }
            
            serviceStatusBean.setCurrentState(aCurrentState);
            serviceStatusBean.setStateType(aStateType);
            serviceStatusBean.setLastCheck(aLastCheck);
            serviceStatusBean.setLastStateChange(aLastStateChange);
            serviceStatusBean.setLastHardStateChange(aLastHardStateChange);
            serviceStatusBean.setLastHardState(aLastHardState);
            serviceStatusBean.setCurrentCheckAttempt(aAttempt);
            // As for hosts, the maximum number of attempts comes from the service configuration,
            // not from the item.
            serviceStatusBean.setMaxCheckAttempts(aServiceObj.getMaxCheckAttempts());
            
            // When SysteminfoUtil classes this service and state code as an SD5 system info
            // message, the output is replaced by its parsed form before it is stored. Only the
            // local parameter is reassigned.
            if (SysteminfoUtil.isSD5SystemInfoMessage(aServiceObj, aCurrentState)) {
                aOutput = SysteminfoUtil.getParsedOutput(aOutput);
            }
            
            serviceStatusBean.setOutput(aOutput);
            serviceStatusBean.setContainPerfData(aServiceObj.getContainPerfData() ? 1 : 0);
            serviceStatusBean.setProcessPerformanceData(aServiceObj.getProcessPerfData() ? 1 : 0);
            // Perf data is kept only when the service has perf data processing enabled; otherwise
            // the column is set to null.
            serviceStatusBean.setPerfdata(aServiceObj.getProcessPerfData() ? aPerfData : null);
            serviceStatusBean.setLastNotification(aLastNotification);
            serviceStatusBean.setNextNotification(aNextNotification);
            
            return aServiceDao.update(serviceStatusBean);
        } finally {
            // for performance monitor.
            logger.info("Update Service Status in DB : hostName={}, service={}, {}ms", 
                    aServiceObj == null? "null" : aServiceObj.getHostName(), 
                    aServiceObj == null? "null" : aServiceObj.getServiceDescription(), 
                    System.currentTimeMillis() - start);
        }
    }
    
    /** 
     * Remember state change info to state_history table
     * 
     * @param aHostItem the HostItem to be updated
     */
    @Override
    public void insertStateHistoryWithStateChange(IHostItem aHostItem)
    {
        // The history DAO is looked up from the locator on every call instead of being kept in a
        // field. Each call therefore uses whatever is registered as "ssmDataModel" at that moment.
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHistoryDao historyDao = ssmDataModel.getDaoObject(IHistoryDao.class);
        
        // The item is dereferenced without a null check, so a null item fails with
        // NullPointerException, not InternalErrorException.
        IHostObject hostObj = aHostItem.getObject();

        // History records the isStateChanged flag, the previous state and the previous hard state,
        // so a row can show the transition. ConverterUtils turns these values into the bean.
        StateHistoryBean historyBean = ConverterUtils.convertToStateHistoryBean(hostObj,
                aHostItem.isStateChanged(),
                aHostItem.getCurrentState().getStateCode(),
                aHostItem.getCurrentState().getStateType().getValue(),
                aHostItem.getPreviousState().getStateCode(),
                aHostItem.getPreviousHardState().getStateCode(),
                aHostItem.getAttempt(), 
                aHostItem.getCurrentState().getStateInfo(),
                aHostItem.getCurrentState().getLastCheck());
        // A null bean from the converter becomes an InternalErrorException, so a history row is
        // never silently skipped.
        if(null != historyBean){
            historyDao.saveStateHistory(historyBean);
        } else {            
            throw new InternalErrorException(
                    "Fails to insert host state history into database due to the historyBean is null.");
        }
    }

    /**
     * This is to save host's state history to database
     * 
     * @param hostObj the IHostObject which contains the host configuration
     * @param aIsStateChanged if the state is changed (from previous to current)
     * @param aCurrentState the current state
     * @param aStateType the state type (SOFT or HARD)
     * @param aLastState the previous state
     * @param aLastHardState the previous hard state
     * @param aAttempt the current retry attempt 
     * @param aOutput notification content
     * @param aLastCheck the last check time
     */
    @Override
    public void insertStateHistoryWithStateChange(IHostObject hostObj, boolean aIsStateChanged, int aCurrentState,
            int aStateType, int aLastState, int aLastHardState, int aAttempt, String aOutput, Date aLastCheck) {
        // Saves exactly the bean that ConverterUtils builds from the given values. Any cutting or
        // parsing of aOutput is left to the caller.
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHistoryDao historyDao = ssmDataModel.getDaoObject(IHistoryDao.class);
        
        StateHistoryBean historyBean = ConverterUtils.convertToStateHistoryBean(hostObj, aIsStateChanged,
                aCurrentState,
                aStateType,
                aLastState,
                aLastHardState,
                aAttempt, 
                aOutput,
                aLastCheck);
        // A null converted bean throws rather than saving nothing.
        if (null != historyBean) {
            historyDao.saveStateHistory(historyBean);
        } else {            
            throw new InternalErrorException("Fails to insert host state history into database due to the historyBean is null.");
        }
    }

    /** 
     * Remember state change info to state_history table
     * 
     * @param aServiceItem the ServiceItem to be updated
     */
    @Override
    public void insertStateHistoryWithStateChange(IServiceItem aServiceItem){
        // Same lookup as the host path; the DAO is not cached between calls.
        IDaoFactory mSsmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHistoryDao historyDao = mSsmDataModel.getDaoObject(IHistoryDao.class);
        
        IServiceObject serviceObj = aServiceItem.getObject();
        
        // The converter receives the raw state info as output. That value is replaced below before
        // saving.
        StateHistoryBean historyBean = ConverterUtils.convertToStateHistoryBean(serviceObj,
                aServiceItem.isStateChanged(),
                aServiceItem.getCurrentState().getStateCode(),
                aServiceItem.getCurrentState().getStateType().getValue(),
                aServiceItem.getPreviousState().getStateCode(),
                aServiceItem.getPreviousHardState().getStateCode(),
                aServiceItem.getAttempt(), 
                aServiceItem.getCurrentState().getStateInfo(),
                aServiceItem.getCurrentState().getLastCheck());

        // Whatever output the converter put on the bean is overwritten here, so the saved text is
        // the parsed and cut version.
        if(null != historyBean){
            // store the (possibly parsed) output, cut to 255 characters
            String output = aServiceItem.getCurrentState().getStateInfo();
            // The SD5 test depends on the current state code, so the same service output may be
            // parsed in one state and stored raw in another.
            if (SysteminfoUtil.isSD5SystemInfoMessage(serviceObj, aServiceItem.getCurrentState().getStateCode())) {
                output = SysteminfoUtil.getParsedOutput(output);
            }
            // The text is cut after parsing. A parsed result of 400 characters is stored as its
            // first 255, and a null output stays null.
            historyBean.setOutput(
                    null == output ? null : output.substring( 0, (output.length()>255) ? 255 : output.length()));
            
            historyDao.saveStateHistory(historyBean);
        } else {            
            throw new InternalErrorException(
                    "Fails to insert service state history into database due to the historyBean is null.");
        }
    }

    /**
     * This is to save service's state history to database
     * 
     * @param aServiceObj the IServiceObject which contains the service configuration
     * @param aIsStateChanged if the state is changed (from previous to current)
     * @param aCurrentState the current state
     * @param aStateType the state type (SOFT or HARD)
     * @param aLastState the previous state
     * @param aLastHardState the previous hard state
     * @param aAttempt the current retry attempt 
     * @param aOutput notification content
     * @param aLastCheck the last check time
     */
    @Override
    public void insertStateHistoryWithStateChange(IServiceObject aServiceObj, boolean aIsStateChanged, int aCurrentState,
            int aStateType, int aLastState, int aLastHardState, int aAttempt, String aOutput, Date aLastCheck) {
        // Object overload for services. The converter's bean is saved unchanged, so this path does
        // no SD5 parsing and no cutting of aOutput.
        IDaoFactory mSsmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHistoryDao historyDao = mSsmDataModel.getDaoObject(IHistoryDao.class);
        
        StateHistoryBean historyBean = ConverterUtils.convertToStateHistoryBean(aServiceObj, aIsStateChanged,
                aCurrentState,
                aStateType,
                aLastState,
                aLastHardState,
                aAttempt, 
                aOutput,
                aLastCheck);
        
        // A null converted bean throws InternalErrorException instead of being skipped.
        if(null != historyBean){
            historyDao.saveStateHistory(historyBean);
        } else {            
            throw new InternalErrorException("Fails to insert service state history into database due to the beanVO is null.");
        }
    }

    /**
     * Insert host check with host's perf data into the database
     * 
     * @param aHostItem the host item in system
     */
    @Override
    public void insertHostCheckAndPerfData(IHostItem aHostItem)
    {
        // The item, its object, the object id and the instance are checked in this order. Each
        // failure throws InternalErrorException with its own message, and nothing is written.
        if(null == aHostItem) {
            throw new InternalErrorException("Cannot insert host check in DB. The host item does not exist.");
        }
        IHostObject hostObj = aHostItem.getObject();
        if(null == hostObj) {
            throw new InternalErrorException("Cannot insert host check in DB. The host object does not exist.");
        } 
        
        if(-1 == hostObj.getId()) {
            throw new InternalErrorException("Cannot insert host check in DB. The host object id is -1.");
        }
        
        // The instance id is needed later, both for the check bean and for every perf row written
        // by insertHostPerfRawData.
        if(null == hostObj.getInstance() || -1 == hostObj.getInstance().getId()) {
            throw new InternalErrorException("Cannot insert host check in DB. The instance id is null or -1.");
        }

        // The perf DAO is fetched only after all checks pass.
        IDaoFactory daoFactory = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHostPerfData hostPerfDataDao = daoFactory.getDaoObject(IHostPerfData.class);

        // The state and the return code both take the current state code. Start and end time are
        // the same single instant taken below.
        HostCheckBean hostCheckBean = new HostCheckBean();

        Date now = new Date();
        hostCheckBean.setInstanceId(hostObj.getInstance().getId());
        hostCheckBean.setHostObjectId(hostObj.getId());
        hostCheckBean.setState(aHostItem.getCurrentState().getStateCode());
        hostCheckBean.setReturnCode(aHostItem.getCurrentState().getStateCode());
        hostCheckBean.setStateType(aHostItem.getCurrentState().getStateType().getValue());
        hostCheckBean.setCurrentCheckAttempt(aHostItem.getAttempt());
        hostCheckBean.setMaxCheckAttempts(hostObj.getMaxCheckAttempts());
        
        hostCheckBean.setStartTime(now);
        hostCheckBean.setEndTime(now);
        
        String output = aHostItem.getCurrentState().getStateInfo();
        String perfData = aHostItem.getCurrentState().getPerfData();
        
        // The command line is set to a single space, not to a real command.
        hostCheckBean.setCommandLine(" ");
        // Output is cut to at most 255 characters, with null kept as null, the same way as in the
        // status update.
        hostCheckBean.setOutput(
                null == output ? null : output.substring( 0, (output.length()>255) ? 255 : output.length()));
        hostCheckBean.setContainPerfData(hostObj.getContainPerfData() ? 1 : 0);
        hostCheckBean.setProcessPerformanceData(hostObj.getProcessPerfData() ? 1 : 0);
        hostCheckBean.setPerfdata(hostObj.getProcessPerfData()? perfData : null );
        
        // This value is passed to insertHostPerfRawData as the host check id of each perf row, so
        // those rows carry -1.
        int hostCheckId = -1;
        // Raw perf rows are written only when the host has process-perf-data set. Otherwise the
        // method writes no perf data at all.
        if(hostObj.getProcessPerfData()){
            insertHostPerfRawData(hostPerfDataDao, hostCheckId, aHostItem);
        }
    }
    
    /**
     * Insert service check with service's perf data into the database
     * 
     * @param aServiceItem the service item in system
     */
    @Override
    public void insertServiceCheckAndPerfData(IServiceItem aServiceItem) {

        // Validation order here is: null item, null object, missing host, id -1, then null
        // instance. The host assertions throw IllegalArgumentException; the other checks throw
        // InternalErrorException.
        if(null == aServiceItem) {
            throw new InternalErrorException("Cannot insert service check in DB. The service item does not exist.");
        }
        
        IServiceObject serviceObj =  aServiceItem.getObject();
        if (null == serviceObj) {
            throw new InternalErrorException("Cannot insert service check in DB. The service object does not exist.");
        }
        
        Assert.isTrue(serviceObj.getHost() != null, "Service's host object cannot be null");
        Assert.notNull(serviceObj.getHost().getId(), "Host id of service object can not be null");
        
        if (-1 == serviceObj.getId()) {
            throw new InternalErrorException("Cannot insert service check in DB. The service object id is -1.");
        }
        
        // The service configuration is logged in file form before throwing, so the log shows which
        // service has no instance.
        if (null == serviceObj.getInstance()) {
            logger.error("service's instance is null:{}", serviceObj.getConfig().toFileString());
            throw new InternalErrorException("Cannot insert service check in DB. The service object's instance is null.");
        }
        
        IDaoFactory daoFactory = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IServicePerfData servicePerfDataDao = daoFactory.getDaoObject(IServicePerfData.class);

        ServiceCheckBean serviceCheckBean = new ServiceCheckBean();

        Date now = new Date();
        // The instance id is read without the -1 check that the host path applies; only a null
        // instance was refused above.
        serviceCheckBean.setInstanceId(serviceObj.getInstance().getId());
        serviceCheckBean.setServiceObjectId(serviceObj.getId());
        
        
        serviceCheckBean.setState(aServiceItem.getCurrentState().getStateCode());
        serviceCheckBean.setReturnCode(aServiceItem.getCurrentState().getStateCode());
        serviceCheckBean.setStateType(aServiceItem.getCurrentState().getStateType().getValue());
        serviceCheckBean.setCurrentCheckAttempt(aServiceItem.getAttempt());
        serviceCheckBean.setMaxCheckAttempts(serviceObj.getMaxCheckAttempts());
        
        serviceCheckBean.setStartTime(now);
        serviceCheckBean.setEndTime(now);
        
        String output = aServiceItem.getCurrentState().getStateInfo();
        String perfData = aServiceItem.getCurrentState().getPerfData();

        // The same SD5 parsing as in the status update is applied before the 255-character cut
        // below.
        if ( SysteminfoUtil.isSD5SystemInfoMessage(serviceObj, aServiceItem.getCurrentState().getStateCode())) {
            output = SysteminfoUtil.getParsedOutput(output);
        }
        
        serviceCheckBean.setCommandLine(" ");
        serviceCheckBean.setOutput(
                null == output ? null : output.substring( 0, (output.length()>255) ? 255 : output.length()));
        serviceCheckBean.setContainPerfData(serviceObj.getContainPerfData() ? 1 : 0);
        serviceCheckBean.setProcessPerformanceData(serviceObj.getProcessPerfData() ? 1 : 0);
        serviceCheckBean.setPerfdata(serviceObj.getProcessPerfData()? perfData : null );
        
        // Unlike the host path, this value is not written to the perf rows, because
        // insertServicePerfRawData sets no check id on its beans.
        int serviceCheckId = -1;
        
        // Service perf rows are stored only when process-perf-data is enabled on the service.
        if(serviceObj.getProcessPerfData()){
            insertServicePerfRawData(servicePerfDataDao, serviceCheckId, aServiceItem);
        }
    }
    
    /**
     * Parses the current perf data string with PerfDataImpl and saves one HostPerfDataBean for
     * each attribute, each through its own DAO call. All rows from one call share the instance id,
     * host object id, return code and one measurement date, so they can be grouped by that date.
     * An empty attribute list saves nothing, but the timing is still logged.
     */
    private static void insertHostPerfRawData(IHostPerfData aHostPerfDataDao, int aHostCheckId, IHostItem aHostItem) {
        String perfData = aHostItem.getCurrentState().getPerfData();
        
        // Parsing happens before the try block. A parse failure is therefore not followed by the
        // timing log, and perfAtts is known to be set when finally reads its size.
        List<IPerfAttribute> perfAtts = new PerfDataImpl(perfData).getAttributes();
        logger.debug("Insert {} Host Perf Attribute(s) to DB", perfAtts.size());
        long start = System.currentTimeMillis();
        try {
            HostPerfDataBean hostPerfRawDataBean = null;
            
            // A single timestamp is used for every attribute row, so rows from one check share the
            // same measurement date.
            Date now = new Date();
            int instanceId = aHostItem.getObject().getInstance().getId();
            int hostObjId = aHostItem.getObject().getId();
            // The current state code is stored as the return code of every row.
            int status = aHostItem.getCurrentState().getStateCode();
            for (IPerfAttribute att : perfAtts) {
                hostPerfRawDataBean = new HostPerfDataBean();
                hostPerfRawDataBean.setInstanceId(instanceId);
                hostPerfRawDataBean.setHostObjectId(hostObjId);
                hostPerfRawDataBean.setHostchecksId(aHostCheckId);
                hostPerfRawDataBean.setReturnCode(status);
                hostPerfRawDataBean.setMeasurementDate(now);
                hostPerfRawDataBean.setName(att.getName());
                hostPerfRawDataBean.setUom(att.getUnit());
                hostPerfRawDataBean.setCurrentValue(att.getCurrentValue());
                hostPerfRawDataBean.setWarnValue(att.getWarnValue());
                hostPerfRawDataBean.setCritValue(att.getCritValue());
                hostPerfRawDataBean.setMinValue(att.getMinValue());
                hostPerfRawDataBean.setMaxValue(att.getMaxValue());
                // Each attribute is saved separately. If a save throws, the loop stops at that
                // attribute, and whether earlier rows stay depends on the DAO's transaction
                // handling.
                aHostPerfDataDao.save(hostPerfRawDataBean);
            }
        } finally {
            // for performance monitor.
            logger.debug("Insert Host PerfData in DB : hostName={}, size={}, {}ms", aHostItem.getObject().getHostName(), perfAtts.size(), System.currentTimeMillis() - start);
        }
    }
    
    /**
     * Parses the current perf data and saves one ServicePerfDataBean for each attribute, all with
     * the same instance id, service object id, measurement date and is_nm flag. No check id and no
     * return code are set on these rows. The timing and the attribute count are logged in finally.
     */
    private static void insertServicePerfRawData(IServicePerfData aServicePerfDataDao, int aServiceCheckId, IServiceItem aServiceItem) {
        String perfData = aServiceItem.getCurrentState().getPerfData();
        
        // As in the host variant, parsing happens outside the try, so the finally log runs only
        // after parsing succeeds.
        List<IPerfAttribute> perfAtts = new PerfDataImpl(perfData).getAttributes();
        logger.debug("Insert {} Service Perf Attribute(s) to DB", perfAtts.size());
        long start = System.currentTimeMillis();
        try {
            ServicePerfDataBean servicePerfRawDataBean = null;
            
            // One shared Date is used for all rows from this check.
            Date now = new Date();
            IServiceObject srvObj = aServiceItem.getObject();
            int instanceId = srvObj.getInstance().getId();
            int srvObjId = srvObj.getId();
            
            // is_nm is 1 only for power consumption services on NM hosts
            int isNM = 0;
            // The flag is worked out once per call, not per attribute. For example, a power
            // consumption service whose host item has a PT connector gets 1 on every row, while
            // any other service gets 0 without a host lookup.
            if (PolicyUtil.isPowerConsumptionService(srvObj)) {
                isNM = isNMHost(srvObj) ? 1 : 0;
            }
            
            for (IPerfAttribute att : perfAtts) {
                servicePerfRawDataBean = new ServicePerfDataBean();
                servicePerfRawDataBean.setInstanceId(instanceId);
                servicePerfRawDataBean.setServiceObjectId(srvObjId);
                servicePerfRawDataBean.setMeasurementDate(now);
                servicePerfRawDataBean.setName(att.getName());
                servicePerfRawDataBean.setUom(att.getUnit());
                servicePerfRawDataBean.setCurrentValue(att.getCurrentValue());
                servicePerfRawDataBean.setWarnValue(att.getWarnValue());
                servicePerfRawDataBean.setCritValue(att.getCritValue());
                servicePerfRawDataBean.setMinValue(att.getMinValue());
                servicePerfRawDataBean.setMaxValue(att.getMaxValue());
                // Every row from one call gets the same is_nm value.
                servicePerfRawDataBean.setIsNm(isNM);

                aServicePerfDataDao.save(servicePerfRawDataBean);
            }
        } finally {
            // for performance monitor.
            logger.debug("Insert Service PerfData in DB : hostName={},service={}, size={}, {}ms", 
                    aServiceItem.getObject().getHostName(), 
                    aServiceItem.getObject().getServiceDescription(), 
                    perfAtts.size(), 
                    System.currentTimeMillis() - start);
        }
    }
    
    // Whether the monitored host item of the given service has a PT connector.
    private static boolean isNMHost(IServiceObject aSrvObj) {
        // A service without a host object is reported as not being an NM host rather than
        // throwing.
        IHostObject hostObj = aSrvObj.getHost();
        
        if (null == hostObj) {
            return false;
        }
        
        // The host item is looked up in the shared monitor item context singleton by the host's
        // key.
        IMonitorItemContext monitorItemContext = MonitorItemContextImp.getInstance();
        IMonitorItem monitorItem = monitorItemContext.getMonitorItem(hostObj.getKey());
        // A host not registered in the monitor context counts as not being an NM host.
        if (null == monitorItem) {
            return false;
        }
        
        // The cast assumes that the item stored under a host key is an IHostItem; any other item
        // type would throw ClassCastException. A host item counts only if its PT connector enum is
        // non-null.
        if (null != ((IHostItem)monitorItem).getPTConnectorEnum()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Update PTPolicy's status and NMPolicy id to database.
     * 
     * @param aPTPolicyObj the ptpolicy object
     * @param aStatus the status item to be updated
     */
    @Override
    public void updatePTPolicyStatusAndNMPolicyId(IPTPolicyObject aPTPolicyObj, IPluginState aStatus) 
    {
        // Loads the policy row with getPolicyBean, sets the return code, the message and the NM
        // policy id, saves it, then updates the NM policy id in the policy configuration for the
        // host, or for the host group if there is no host. Exceptions from these DAO writes are
        // logged and swallowed, so the measurement step below still runs after a failed write.
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator
                .getService("ssmDataModel");
        IPolicyDao policyDao = ssmDataModel.getDaoObject(IPolicyDao.class);
        IPolicyConfigDao pconfigDao = ssmDataModel
                .getDaoObject(IPolicyConfigDao.class);

        // getPolicyBean is called outside the try, so a missing policy row reaches the caller as
        // InternalErrorException.
        PolicyBean policyBean = getPolicyBean(aPTPolicyObj);
        
        
        // The exit code's value and the summary text of the plugin state are stored as the
        // server's reply on the policy row.
        policyBean.setServerReturnCode(aStatus.getExitCode().getValue());
        policyBean.setServerReturnMsg(aStatus.getSummary());
        policyBean.setNmpolicyId(aPTPolicyObj.getNmpolicyId());
        
        ConfigBean cb = new ConfigBean();
        cb.addKey("nmpolicyId");
        
        try {
            policyDao.update(policyBean);
            // The host is checked first and the host group only when there is no host. If neither
            // is set, no configuration row is updated.
            if(null != aPTPolicyObj.getHost()){
            	pconfigDao.updateNMPolicyId(aPTPolicyObj.getHost().getId(), aPTPolicyObj.getId(), aPTPolicyObj.getNmpolicyId());
            }else if(null != aPTPolicyObj.getHostgroup()){
            	pconfigDao.updateNMPolicyId(aPTPolicyObj.getHostgroup().getId(), aPTPolicyObj.getId(), aPTPolicyObj.getNmpolicyId());
            }
            logger.info("nmpolicy_id({}) of ptpolicy({}) has been updated to the database.", aPTPolicyObj.getNmpolicyId(), aPTPolicyObj.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Fails to update nmpolicy_id({}) of ptpolicy({}) to the database.", aPTPolicyObj.getNmpolicyId(), aPTPolicyObj.getKey());
        }
        
        // An NM policy id of -1 clears the measurement policy by writing a -1 power limit; any
        // other id records the current effective power budget. A null NM policy id would throw
        // NullPointerException at intValue().
        if(aPTPolicyObj.getNmpolicyId().intValue() ==-1){
        	//remove measurement
        	removeMeasurementPolicy(aPTPolicyObj);
        }else{
	        //insert measurement
	        insertMeasurementPolicy(aPTPolicyObj);
        }
    }
    
    /**
     * Update PTPolicy's status to database.
     * 
     * @param aPTPolicyObj the ptpolicy object
     * @param aStatus the status item to be updated
     */
    @Override
    public void updatePTPolicyStatus(IPTPolicyObject aPTPolicyObj, IPluginState aStatus) 
    {
        // Like the method above, but only the return code and message are written; the NM policy
        // id and the policy configuration are left unchanged. A database failure is logged and
        // swallowed.
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator
                .getService("ssmDataModel");
        IPolicyDao policyDao = ssmDataModel.getDaoObject(IPolicyDao.class);
        PolicyBean policyBean = getPolicyBean(aPTPolicyObj);
        
        policyBean.setServerReturnCode(aStatus.getExitCode().getValue());
        policyBean.setServerReturnMsg(aStatus.getSummary());
        
        try {
            policyDao.update(policyBean);
            logger.info("policy_id({}) of ptpolicy({}) has been updated to the database.", aPTPolicyObj.getId(), aPTPolicyObj.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Fails to update policy_id({}) of ptpolicy({}) to the database.", aPTPolicyObj.getId(), aPTPolicyObj.getKey());
        }
        
        // Unlike updatePTPolicyStatusAndNMPolicyId, an NM policy id of -1 leaves the measurement
        // policy untouched here.
        if(aPTPolicyObj.getNmpolicyId().intValue() !=-1){
            //insert measurement
            insertMeasurementPolicy(aPTPolicyObj);
        }
    }
    
    /**
     * Sets the NM policy id of the given object to -1 before writing, so addMeasurementPolicyToDB
     * records a power limit of -1.0. The object is changed in place, so the caller sees -1
     * afterwards. The log line is written before the database write and does not depend on its
     * result.
     */
    @Override
    public void removeMeasurementPolicy(IPTPolicyObject aPTPolicyObj) {
        logger.info("The measurement of policy_id({}) of ptpolicy({}) has been remove to the database.", aPTPolicyObj.getId(), aPTPolicyObj.getKey());
        aPTPolicyObj.setNmpolicyId(-1);
        addMeasurementPolicyToDB(aPTPolicyObj);
    }
    
    /**
     * Writes the object's current effective power budget as the measurement limit, or -1.0 if its
     * NM policy id is negative. A row is saved only when the limit differs from the latest stored
     * one.
     */
    @Override
    public void insertMeasurementPolicy(IPTPolicyObject aPTPolicyObj) {
        logger.info("The measurement of policy_id({}) of ptpolicy({}) has been insert to the database.", aPTPolicyObj.getId(), aPTPolicyObj.getKey());
        addMeasurementPolicyToDB(aPTPolicyObj);
    }
    
    /**
     * The measurement is keyed by the host id, or by the host group id when there is no host. With
     * neither, an error is logged and nothing is written.
     */
    private void addMeasurementPolicyToDB(IPTPolicyObject aPTPolicyObj) {
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IMeasurementPolicyData measurementPolicyData = ssmDataModel.getDaoObject(IMeasurementPolicyData.class);
        
        Integer objectId = null;
        if(null != aPTPolicyObj.getHost()){
            objectId = aPTPolicyObj.getHost().getId();
        }else if(null != aPTPolicyObj.getHostgroup()){
            objectId = aPTPolicyObj.getHostgroup().getId();
        }
        if(objectId==null){
            logger.error("The ptPolicy {} must has a objectId.", aPTPolicyObj.getKey());
            return;
        }
        
        // The limit defaults to -1.0 when there is no NM policy. For example, NM policy id 3 with
        // an effective budget of 250.0 gives 250.0, while NM policy id -1 gives -1.0.
        Double powerLimit = -1.0;
        //measurement policy set by nm_policy_id
        if(aPTPolicyObj.getNmpolicyId().intValue() >=0){
        	powerLimit = aPTPolicyObj.getEffectivePowerBudget();
        }
        
        //get the latest policy
        MeasurementPolicyBean lastestBean = measurementPolicyData.getLastestMeasurementPolicy(objectId);
        //only update when powerlimit changed.
        if (lastestBean.getAvgValue() != powerLimit.doubleValue()) {
            // A new row is saved only when the latest stored average differs from the new limit.
            // If the latest value is 250.0 and the limit is 250.0, nothing is saved; if it is
            // 200.0, a row with 250.0 is added. Max and min are written as 0.
            Integer instanceId = aPTPolicyObj.getInstance().getId();
            MeasurementPolicyBean bean = new MeasurementPolicyBean();
            bean.setInstanceId(instanceId);
            //The target value need to set.
            bean.setAvgValue(powerLimit);
            //The execute date need to set
            bean.setMeasurementDate(new Date());
            //The object need to set
            bean.setObjectId(objectId);
            //The max value is not used. Set it as a default value.
            bean.setMaxValue(0D);
            //The min value is not used. Set it as a default value.
            bean.setMinValue(0D);
            //Save it to DB
            measurementPolicyData.save(bean);
        }
    }
    
	/**
	 * Finds the stored policy row for a PT policy by owner name and policy name: the host name
	 * when a host is set, otherwise the host group name. A null object, an id of -1 or a failed
	 * lookup throws InternalErrorException, and a null owner id fails a Spring assertion. The DAO
	 * is looked up before the null check.
	 */
	@Override
    public PolicyBean getPolicyBean(IPTPolicyObject aPTPolicyObj) {
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IPolicyDao policyDao = ssmDataModel.getDaoObject(IPolicyDao.class);
        
        if (null == aPTPolicyObj) {
            throw new InternalErrorException("Cannot update ptpolicy status in DB. The ptpolicy item does not exist.");
        }
        if (-1 == aPTPolicyObj.getId()) {
            throw new InternalErrorException("Cannot update ptpolicy status in DB. The ptpolicy object id is -1.");
        }
        
        PolicyBean policyBean = null;
        // The host takes priority over the host group, in the same order as the configuration
        // update and the measurement write.
        if(null != aPTPolicyObj.getHost()){
            Assert.notNull(aPTPolicyObj.getHost().getId(), "Host id of ptpolicy object can not be null");
            policyBean = policyDao.find(aPTPolicyObj.getHost().getHostName(),aPTPolicyObj.getPtpolicyName());
        } else if (null != aPTPolicyObj.getHostgroup()) {
            Assert.notNull(aPTPolicyObj.getHostgroup().getId(), "Hostgroup id of ptpolicy object can not be null");
            policyBean = policyDao.find(aPTPolicyObj.getHostgroup().getHostgroupName(),aPTPolicyObj.getPtpolicyName());
        }
        
        // This also covers a policy that has neither a host nor a host group, since policyBean is
        // still null then.
        if(null == policyBean) {
            throw new InternalErrorException("Cannot update ptpolicy status in DB. " 
                + "Please check whether the ptpolicy is existed or the db connection is OK.");
        }
        
        return policyBean;
    }
    
    /**
     * Builds the event bean and saves it. Any Throwable, including Errors, is caught and logged,
     * so recording an event never raises an exception to the caller.
     */
    @Override
    public void insertSystemEvent(Integer eventObjectId, 
            Integer instanceId, int eventType, Date eventTime, String info,  int severity) {
        
        SystemEventsBean bean = new SystemEventsBean();
        bean.setTargetId(eventObjectId);
        bean.setInstanceId(instanceId);
        bean.setEventType(eventType);
        bean.setEventTime(eventTime);
        bean.setInfo(info);
        bean.setSeverity(severity);
        
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        ISystemEventsDao eventDao = ssmDataModel.getDaoObject(ISystemEventsDao.class);
        
        try {
            eventDao.save(bean);
        } catch (Throwable e) {
            logger.error("DB exception:", e);
        }
    }
    
    /**
     * Aggregate raw power consumption data to the host groups.
     */
    @Override
    public void aggregateGroupPowerConsumption(Integer instanceId, Integer checkInterval) {
    	// The aggregation is done entirely by the DAO, for the given instance and check interval.
    	// Any Throwable is logged and swallowed, so the caller cannot tell whether it ran.
    	IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
    	IHostGroupPerfData hostGroupPerfData = ssmDataModel.getDaoObject(IHostGroupPerfData.class);
    	
    	try {
    		hostGroupPerfData.aggregateRawToGroup(instanceId, checkInterval);
    	} catch (Throwable e) {
			logger.error("DB exception:", e);
		}
    }
    /**
     * modify GroupPolicy's message  and status to database.
     */
    @Override
    public void modifyPolicyMsg() 
    {
        // The update of group policy messages and status is done by the DAO; a failure is logged
        // and swallowed.
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator
                .getService("ssmDataModel");
        IPolicyDao policyDao = ssmDataModel.getDaoObject(IPolicyDao.class);
        try {
            policyDao.updatePolicyMsg();
            logger.info("Modify group policy message and status to the database.");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Fails to modify group policy message and status to the database.");
        }
    }
    
    /**
     * Returns the total average of the newest "current_power" row for the host group within the
     * last checkInterval seconds. If now is 1000 s and the interval is 60, the window is 940 s to
     * 1000 s. Given rows at 950 s and 990 s, the 990 s row's total average is returned. No DAO or
     * no rows in the window throws InternalErrorException instead of returning 0.
     */
    @Override
    public double getGroupPowerConsumption(Integer aInstanceId, IHostgroupObject aHostgroupObject, Integer checkInterval)
    {
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHostGroupPerfData hostGroupPerfDataDao = ssmDataModel.getDaoObject(IHostGroupPerfData.class);
        
        final String canntGetPWCMsg = "Cannot get hostgroup power consumption.";
        if (hostGroupPerfDataDao == null) {
            throw new InternalErrorException(canntGetPWCMsg);
        }

        Date now = new Date();
        // checkInterval is in seconds and is subtracted from now; a null interval throws
        // NullPointerException when it is unboxed.
        Date measurementDate = DateUtils.addSeconds(now, -checkInterval);
        logger.debug("Get group power consumption: groupid={}, start={}, end={}", 
                new Object[]{aHostgroupObject.getId(), measurementDate, now});
        List<HostGroupPerfDataBean> hostGroupPerfBeanList = hostGroupPerfDataDao.getHostgroupPerfDatas(aHostgroupObject.getId(), 
                "current_power", measurementDate, now);

        // A null or empty result throws, so the caller never receives a default value.
        if (hostGroupPerfBeanList == null || hostGroupPerfBeanList.isEmpty()) {
            throw new InternalErrorException(canntGetPWCMsg);
        }
        
        HostGroupPerfDataBean lastPerfDataBean = null;
        // The strict less-than keeps the first of several rows with equal timestamps, in list
        // order.
        for (HostGroupPerfDataBean perfDataBean : hostGroupPerfBeanList) {
            if (lastPerfDataBean == null) {
                lastPerfDataBean = perfDataBean;
            } else if (lastPerfDataBean.getMeasurementDate().getTime() < perfDataBean.getMeasurementDate().getTime()) {
                lastPerfDataBean = perfDataBean;
            }
        }
        
        return lastPerfDataBean.getTotalAvgValue();
    }
    
    /**
     * @param aHostObjectId the host's object id needs to be modified
     */
    @Override
    public void updateHostLastUpdate(int aHostObjectId) 
    {
        // The host's last-update time is changed through the monitor DAO; a failure is logged and
        // swallowed.
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator
                .getService("ssmDataModel");
        IMonitorSet monitorDao = ssmDataModel.getDaoObject(IMonitorSet.class);
        try {
        	monitorDao.updateHostLastUpdate(aHostObjectId);
            logger.info("Update LastUpdate of host({}) to the database.", aHostObjectId);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Fails to update LastUpdate of host({}) to the database.", aHostObjectId);
        }
    }
    
    /**
     * get previous host state history from DB
     * 
     * @param aHostItem
     * @return state history's bean
     */
    @Override
    public StateHistoryBean getLastStateHistory(IHostItem aHostItem) {
        // Finds the history row matching the host object id and the item's previous state code;
        // the result is whatever the DAO returns, which may be null.
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHistoryDao historyDao = ssmDataModel.getDaoObject(IHistoryDao.class);
        
        int id = aHostItem.getObject().getId();
        return historyDao.getStateHistory(id, aHostItem.getPreviousState().getStateCode());
    }

    /**
     * get previous service state history from DB
     * 
     * @param aServiceItem
     * @return state history's bean
     */
    @Override
    public StateHistoryBean getLastStateHistory(IServiceItem aServiceItem) {
        // Same as the host variant, keyed by the service object id and the previous state code of
        // the service.
        IDaoFactory ssmDataModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHistoryDao historyDao = ssmDataModel.getDaoObject(IHistoryDao.class);
        
        int id = aServiceItem.getObject().getId();
        return historyDao.getStateHistory(id, aServiceItem.getPreviousState().getStateCode());
    }

}
