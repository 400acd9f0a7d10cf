/*
 * Builds monitor items for services and hosts from model objects, using the status rows stored for
 * their instance. With retained program state on and a status row present, an item gets its
 * current state, change and notification dates and last two history entries from that row.
 * Otherwise it starts in the object's configured initial state as a HARD state. Batch methods
 * fetch all statuses of an instance at once and map them by object id, while single-object methods
 * query by instance id and name. Service conversion also seeds a host item's power usage from the
 * stored status of power-consumption services.
 */
package com.velvera.ssm.server.monitor.util;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.service.vo.ServiceStatusBean;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.hoststate.DownHardState;
import com.velvera.ssm.server.monitor.hoststate.DownSoftState;
import com.velvera.ssm.server.monitor.hoststate.UnreachableHardState;
import com.velvera.ssm.server.monitor.hoststate.UnreachableSoftState;
import com.velvera.ssm.server.monitor.hoststate.UpHardState;
import com.velvera.ssm.server.monitor.hoststate.UpSoftState;
import com.velvera.ssm.server.monitor.internal.HostItemImp;
import com.velvera.ssm.server.monitor.internal.ServiceItemImp;
import com.velvera.ssm.server.monitor.servicestate.CriticalHardState;
import com.velvera.ssm.server.monitor.servicestate.CriticalSoftState;
import com.velvera.ssm.server.monitor.servicestate.OkHardState;
import com.velvera.ssm.server.monitor.servicestate.OkSoftState;
import com.velvera.ssm.server.monitor.servicestate.UnknownHardState;
import com.velvera.ssm.server.monitor.servicestate.UnknownSoftState;
import com.velvera.ssm.server.monitor.servicestate.WarningHardState;
import com.velvera.ssm.server.monitor.servicestate.WarningSoftState;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Utility Class to perform the data transfer.
 */
public class ConverterUtil {
    
    /**
     * to converter the DB Entity Obj to IServiceItem Item
     * @param aSrvObjList service object list
     * @param aMonitorItemContent monitor item context
     * @param instanceObj instance object
     * @return List<IServiceItem> the list of IServiceItem
     */
    public static List<IServiceItem> convertToIServiceItems(List<IServiceObject> aSrvObjList,
                                                            IMonitorItemContext aMonitorItemContent,
                                                            IInstanceObject instanceObj){

        // One DAO call fetches every service status of the instance, keyed by service object id.
        // Collectors.toMap throws IllegalStateException if two rows share an id.
        Map<Integer, ServiceStatusBean> srvStatusBeanMap = getServiceCurrentStates(instanceObj);
        
        // Services are converted on a parallel stream, so the lambda runs on several threads at
        // once. The list returned by collect still follows the input order.
        return aSrvObjList.parallelStream().map(sObj -> {
            
            IServiceItem serviceItem = null;
            ServiceStatusBean srvBean= srvStatusBeanMap.get(sObj.getId());
            
            // With no stored status, the private overload falls back to the initial-state branch.
            if (srvBean == null){
                serviceItem = convertToIServiceItem(sObj, srvBean);
                
            } else {
                // Returns a value only for a power-consumption service whose stored state is OK;
                // otherwise it is null and no host item is touched.
                Double powerUsage = getPreviousPowerUsage(srvBean, sObj);
                IMonitorItem monitorItem = null;
                
                if (null != powerUsage) {
                    String hostKey = sObj.getHost().getKey();
                    monitorItem = aMonitorItemContent.getMonitorItem(hostKey);
                    
                    // If the host item is missing from the context, this service is dropped from
                    // the result through the nonNull filter below.
                    if (null == monitorItem) {
                        return null;
                    }
                    
                    ((IHostItem)monitorItem).setPreviousPowerUsage(powerUsage);
                    ((IHostItem)monitorItem).setCurrentPowerUsage(powerUsage);
                }
            
                // Seeding power usage happens before conversion, but conversion itself does not
                // depend on it.
                serviceItem = convertToIServiceItem(sObj, srvBean);
            }
            
            return serviceItem;
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * to converter the DB DTO obj to IServiceItem Item
     * @param aSrvObj service object
     * @return IServiceItem service item.
     */
    public static IServiceItem convertToIServiceItem(IServiceObject aSrvObj){
        
        IInstanceObject instanceObj = aSrvObj.getInstance();
        // Unlike the batch path, this looks up the service row by instance id, host name and
        // service description, then its status, in two DAO calls.
        ServiceStatusBean srvStatusBean =
                getServiceCurrentState(instanceObj.getId(), aSrvObj.getHost().getHostName(), aSrvObj.getServiceDescription());

        return convertToIServiceItem(aSrvObj,srvStatusBean);
    }
    
    private static IServiceItem convertToIServiceItem(IServiceObject aSrvObj, ServiceStatusBean srvStatusBean) {
        ICurrentState initServiceState = null;
        StateHistoryBean lastHostStateHistory = null;
        StateHistoryBean lastTwoHostStateHistory = null;
        IServiceItem serviceItem = null;
        IInstanceObject instanceObj = aSrvObj.getInstance();
        // Retained state is used only when this instance flag is set and a status row exists;
        // either missing means a fresh start.
        boolean isUseRetainedProgramState = instanceObj.getUseRetainedProgramState();

        if (isUseRetainedProgramState && null != srvStatusBean){

            // The stored state code and type choose the state class through getServiceState. For
            // example, a WARNING code with a SOFT type gives WarningSoftState.
            initServiceState = 
                    getServiceState(srvStatusBean.getCurrentState(), srvStatusBean.getStateType());

            serviceItem = new ServiceItemImp(initServiceState);
            serviceItem.setLastStateChange(srvStatusBean.getLastStateChange());
            serviceItem.setLastHardStateChange(srvStatusBean.getLastHardStateChange());
            serviceItem.setLastNotification(srvStatusBean.getLastNotification());
            serviceItem.setNextNotification(srvStatusBean.getNextNotification());

            //only get the last and previous history from DB
            if (2 == srvStatusBean.getLastTwoStateHistory().size()) {
                // History is applied only when there are exactly two entries and both are
                // non-null. Otherwise the item keeps the previous states that ServiceItemImp gives
                // by default.
                if (null != (lastHostStateHistory = srvStatusBean.getLastTwoStateHistory().get(0))) {
                    if (null != (lastTwoHostStateHistory = 
                            srvStatusBean.getLastTwoStateHistory().get(1))) {
                        
                        // The previous state uses the last state of entry 1 with the state type of
                        // entry 0. The previous hard state always uses entry 1's last hard state
                        // with the HARD type.
                        serviceItem.setPreviousState(getServiceState(lastTwoHostStateHistory.getLastState(),
                                lastHostStateHistory.getStateType()));
                        serviceItem.setPreviousHardState(getServiceState(lastTwoHostStateHistory.getLastHardState(),
                                StateTypeEnum.HARD.getValue()));
                    }
                }
            }
        } else {
            // A fresh item always starts in a HARD state of the object's configured initial value,
            // so it needs no soft attempts before it counts.
            initServiceState = 
                    getServiceState(aSrvObj.getInitialState().getValue(), StateTypeEnum.HARD.getValue());

            serviceItem = new ServiceItemImp(initServiceState);
        }

        serviceItem.setObject(aSrvObj);
        // A new random key is assigned on every conversion, so converting the same object twice
        // gives two different keys.
        serviceItem.setKey(UniqueIdUtil.getUUID());

        return serviceItem;
    }

    /**
     * to converter the DB DTO obj to IHostItem Item
     * @param aHostObj host object
     * @return IHostItem host item
     */
    public static IHostItem convertToIHostItem(IHostObject aHostObj){
        
        IInstanceObject instanceObj = aHostObj.getInstance();
        // Single-host path: the status row is looked up by instance id and host name.
        HostStatusBean hostStatusBean = getHostCurrentState(instanceObj.getId(), aHostObj.getHostName());

        return convertToIHostItem(instanceObj, hostStatusBean, aHostObj);
    }

    /**
     * to converter the DB DTO obj to IHostItem Item
     * @param instance instance object
     * @param aHostObjList host object list
     * 
     * @return List<IHostItem> the list of converted IHostItem
     */
    public static List<IHostItem> convertToIHostItems(IInstanceObject instance, List<IHostObject> aHostObjList){
        
        // One DAO call for all host statuses of the instance, keyed by host object id; duplicate
        // ids make toMap throw.
        Map<Integer, HostStatusBean> hostStatusBeanList = getHostCurrentStates(instance);
        
        return aHostObjList.parallelStream().map(hobj -> {
            // A host with no status row gets null here, which sends the private overload to its
            // initial-state branch.
            HostStatusBean hBean = hostStatusBeanList.get(hobj.getId());
            IHostItem hostItem = convertToIHostItem(instance, hBean, hobj);
            // Only the batch path sets the connector from PolicyUtil; the single-host
            // convertToIHostItem does not set it.
            hostItem.setPTConnectorEnum(PolicyUtil.getPTConnectorEnum(hobj));
            
            return hostItem;
        }).collect(Collectors.toList());
    }
    
    private static IHostItem convertToIHostItem(IInstanceObject instance, HostStatusBean statusBean, IHostObject hostObj) {
        boolean isUseRetainedProgramState = instance.getUseRetainedProgramState();
        ICurrentState initHostState = null;
        StateHistoryBean lastHostStateHistory = null;
        StateHistoryBean lastTwoHostStateHistory = null;
        IHostItem hostItem = null;

        // Same restore rule as for services: the instance flag must be on and a status row must
        // exist.
        if (isUseRetainedProgramState && null != statusBean){

            initHostState = 
                    getHostState(statusBean.getCurrentState(), statusBean.getStateType());
            hostItem = new HostItemImp(initHostState);
            hostItem.setLastStateChange(statusBean.getLastStateChange());
            hostItem.setLastHardStateChange(statusBean.getLastHardStateChange());
            hostItem.setLastNotification(statusBean.getLastNotification());
            hostItem.setNextNotification(statusBean.getNextNotification());

            //only get the last and previous history from DB
            if (2 == statusBean.getLastTwoStateHistory().size()) {
                // History rules match the service path: exactly two non-null entries, and a state
                // type taken from entry 0 with states taken from entry 1.
                if (null != (lastHostStateHistory = statusBean.getLastTwoStateHistory().get(0))) {
                    if (null != (lastTwoHostStateHistory = 
                            statusBean.getLastTwoStateHistory().get(1))) {
                        
                        hostItem.setPreviousState(getHostState(lastTwoHostStateHistory.getLastState(),
                                lastHostStateHistory.getStateType()));
                        hostItem.setPreviousHardState(getHostState(lastTwoHostStateHistory.getLastHardState(),
                                StateTypeEnum.HARD.getValue()));
                    }
                }
            }
        } else {
            // Without retained state, the host starts hard in its configured initial state.
            initHostState = 
                    getHostState(hostObj.getInitialState().getValue(), StateTypeEnum.HARD.getValue());
            hostItem = new HostItemImp(initHostState);
        }
        hostItem.setObject(hostObj);
        // Each converted host gets a fresh random key.
        hostItem.setKey(UniqueIdUtil.getUUID());

        return hostItem;
    }
    
    /**
     * Maps a stored exit code and state type to a new state object whose info text is the state
     * name. A HARD type gives the hard class, and any other type value gives the soft class. If
     * the code matches none of the four exit codes, the result is null.
     */
    private static ICurrentState getServiceState(int aSrvState, int aSrvStateType) {
        ICurrentState initState = null;

        if (ExitCodeEnum.OK == ExitCodeEnum.valueOf(aSrvState)) {
            if (StateTypeEnum.HARD == StateTypeEnum.valueOf(aSrvStateType)) {
                initState = new OkHardState("OK");
            } else {
                initState = new OkSoftState("OK");
            }
        } else if (ExitCodeEnum.CRITICAL == ExitCodeEnum.valueOf(aSrvState)) {

            if (StateTypeEnum.HARD == StateTypeEnum.valueOf(aSrvStateType)) {
                initState = new CriticalHardState("CRITICAL");
            } else {
                initState = new CriticalSoftState("CRITICAL");
            }
        } else if (ExitCodeEnum.UNKNOWN == ExitCodeEnum.valueOf(aSrvState)) {

            if (StateTypeEnum.HARD == StateTypeEnum.valueOf(aSrvStateType)) {
                initState = new UnknownHardState("UNKNOWN");
            } else {
                initState = new UnknownSoftState("UNKNOWN");
            }
        } else if (ExitCodeEnum.WARNING == ExitCodeEnum.valueOf(aSrvState)) {

            if (StateTypeEnum.HARD == StateTypeEnum.valueOf(aSrvStateType)) {
                initState = new WarningHardState("WARNING");
            } else {
                initState = new WarningSoftState("WARNING");
            }
        }

        return initState;
    }
    
    /**
     * Host version of the mapping for UP, DOWN and UNREACHABLE. It returns null when the code
     * matches none of them, and gives the soft class for any type other than HARD.
     */
    private static ICurrentState getHostState(int aHostState, int aHostStateType) {
        ICurrentState initState = null;

        if (HostStateEnum.UP == HostStateEnum.valueOf(aHostState)) {
            if (StateTypeEnum.HARD == StateTypeEnum.valueOf(aHostStateType)) {
                initState = new UpHardState("UP");
            } else {
                initState = new UpSoftState("UP");
            }
        } else if (HostStateEnum.DOWN == HostStateEnum.valueOf(aHostState)) {

            if (StateTypeEnum.HARD == StateTypeEnum.valueOf(aHostStateType)) {
                initState = new DownHardState("DOWN");
            } else {
                initState = new DownSoftState("DOWN");
            }
        } else if (HostStateEnum.UNREACHABLE == HostStateEnum.valueOf(aHostState)) {

            if (StateTypeEnum.HARD == StateTypeEnum.valueOf(aHostStateType)) {
                initState = new UnreachableHardState("UNREACHABLE");
            } else {
                initState = new UnreachableSoftState("UNREACHABLE");
            }
        }

        return initState;
    }
    
    private static HostStatusBean getHostCurrentState(int aInstanceId, String aHostName) {
        // The DAO factory is looked up by name in the ServiceLocator on every call, not cached.
        IDaoFactory ssmModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHostDao hostDao = ssmModel.getDaoObject(IHostDao.class);

        return hostDao.getHostStatus(aInstanceId, aHostName);
    }

    private static Map<Integer, HostStatusBean> getHostCurrentStates(IInstanceObject instance) {
        IDaoFactory ssmModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IHostDao hostDao = ssmModel.getDaoObject(IHostDao.class);
        
        // Keys are host object ids, which convertToIHostItems matches against each host's getId.
        Map<Integer, HostStatusBean> hostMap = hostDao.getHostStatus(instance).parallelStream().collect(Collectors.toMap(
                hostStatus -> hostStatus.getHostObjectId(), hostStatus -> hostStatus));
        
        return hostMap;
    }

    private static ServiceStatusBean getServiceCurrentState(int aInstanceId, String aHostName, String aServiceDesc){
        IDaoFactory ssmModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IServiceDao serviceDao = ssmModel.getDaoObject(IServiceDao.class);
        
        ServiceBean sb = serviceDao.getService(aInstanceId, aHostName, aServiceDesc);
        // With no service row there is no status to read, so null is returned and the caller
        // starts the item from its initial state.
        if (null == sb){
            return null;
        }
        
        return serviceDao.getServiceStatus(sb.getServiceObjectId().intValue());
    }
    
    private static Map<Integer, ServiceStatusBean> getServiceCurrentStates(IInstanceObject instance) {
        IDaoFactory ssmModel = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        IServiceDao serviceDao = ssmModel.getDaoObject(IServiceDao.class);
        
        // Keys are service object ids, which convertToIServiceItems matches against each service's
        // getId.
        Map<Integer, ServiceStatusBean> serviceMap = serviceDao.getServiceStatus(instance).parallelStream()
                .collect(Collectors.toMap(serviceStatus -> serviceStatus.getServiceObjectId(), 
                        serviceStatus -> serviceStatus));
        
        return serviceMap;
    }

    private static Double getPreviousPowerUsage(ServiceStatusBean aSrvStatusBean, IServiceObject aSrvObj) {
        // Power usage is read only for services that PolicyUtil treats as power-consumption
        // services.
        if (!PolicyUtil.isPowerConsumptionService(aSrvObj)) {
            return null;
        }
        
        // A stored non-OK state means the perf data is not used for power usage.
        if (ExitCodeEnum.valueOf(aSrvStatusBean.getCurrentState()) != ExitCodeEnum.OK) {
            return null;
        }
        
        // The value is parsed from the stored perf data string; convertToIServiceItems writes it
        // as both the previous and the current power usage of the host.
        return PolicyUtil.getCurrentPowerUsage(aSrvStatusBean.getPerfdata());
    }

}
