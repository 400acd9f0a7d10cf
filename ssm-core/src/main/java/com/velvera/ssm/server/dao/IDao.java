/*
 * Declares the monitoring engine's database operations; DaoFactory.getDao hands out one shared
 * DaoUtil that implements them. Many come in pairs, such as a host form and a service form, or a
 * form taking a monitor item beside one taking each field separately.
 */
package com.velvera.ssm.server.dao;

import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IServiceItem;

import java.util.Date;

/**
 * Database operations of the monitoring engine: current state, state history, check and
 * performance data, power-policy status and system events.
 */
public interface IDao {

    int updateCurrentHostState(IHostDao aHostDao, IHostItem aHostItem);

    /**
     * The field form passes the current state, state type, last hard state, attempt count, output,
     * perf data and check and notification times one by one, together with the host object and the
     * DAO to write through.
     */
    int updateCurrentHostState(IHostDao aHostDao, IHostObject aHostObj, int aCurrentState, int aStateType,
            int aLastHardState, String aOutput, Date aLastCheck, Date aLastStateChange, Date aLastHardStateChange,
            int aAttempt, String aPerfData, Date aLastNotification, Date aNextNotification);

    int updateCurrentServiceState(IServiceDao aServiceDao, IServiceItem aServiceItem);

    int updateCurrentServiceState(IServiceDao aServiceDao, IServiceObject aServiceObj, int aCurrentState,
            int aStateType, int aLastHardState, String aOutput, Date aLastCheck, Date aLastStateChange,
            Date aLastHardStateChange, int aAttempt, String aPerfData, Date aLastNotification,
            Date aNextNotification);

    void insertStateHistoryWithStateChange(IHostItem aHostItem);

    void insertStateHistoryWithStateChange(IHostObject hostObj, boolean aIsStateChanged, int aCurrentState,
            int aStateType, int aLastState, int aLastHardState, int aAttempt, String aOutput, Date aLastCheck);

    void insertStateHistoryWithStateChange(IServiceItem aServiceItem);

    void insertStateHistoryWithStateChange(IServiceObject aServiceObj, boolean aIsStateChanged, int aCurrentState,
            int aStateType, int aLastState, int aLastHardState, int aAttempt, String aOutput, Date aLastCheck);

    void insertHostCheckAndPerfData(IHostItem aHostItem);

    void insertServiceCheckAndPerfData(IServiceItem aServiceItem);

    /**
     * One form sets the NM policy id along with the status; the other sets the status alone.
     */
    void updatePTPolicyStatusAndNMPolicyId(IPTPolicyObject aPTPolicyObj, IPluginState aStatus);

    void updatePTPolicyStatus(IPTPolicyObject aPTPolicyObj, IPluginState aStatus);

    void removeMeasurementPolicy(IPTPolicyObject aPTPolicyObj);

    void insertMeasurementPolicy(IPTPolicyObject aPTPolicyObj);

    PolicyBean getPolicyBean(IPTPolicyObject aPTPolicyObj);

    /**
     * Only the event object id and the instance id are Integer and so can be null; event type and
     * severity are plain ints.
     */
    void insertSystemEvent(Integer eventObjectId, Integer instanceId, int eventType, Date eventTime, String info,
            int severity);

    /**
     * Both group power methods take the instance id and the check interval as Integer, so either
     * can be passed as null.
     */
    void aggregateGroupPowerConsumption(Integer instanceId, Integer checkInterval);

    void modifyPolicyMsg();

    double getGroupPowerConsumption(Integer aInstanceId, IHostgroupObject aHostgroupObject, Integer checkInterval);

    /**
     * Takes the host's object id itself, not a host object or item.
     */
    void updateHostLastUpdate(int aHostObjectId);

    StateHistoryBean getLastStateHistory(IHostItem aHostItem);

    StateHistoryBean getLastStateHistory(IServiceItem aServiceItem);
}
