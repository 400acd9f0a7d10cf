/*
 * Static helpers that read power-throttling policy state from host, hostgroup and service model
 * objects, and turn policy objects into limit items and control commands. Most methods walk one
 * list taken from a model object and return either the first match or a filtered collection. That
 * list is the resolved use templates, the attached policies, or the resolved hostgroups, parents
 * or hosts. The only field is the logger, so no state is kept between calls. Whether a policy
 * counts as active is decided by PolicyIdEnum from its nmpolicy id. The state applied to a host is
 * looked up in an IActivePowerLimitContext keyed by host key.
 */
package com.velvera.ssm.server.ptpolicy;

import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.dao.policy.vo.PriorityEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.IPerfAttribute;
import com.velvera.ssm.plugin.IPerfData;
import com.velvera.ssm.plugin.PerfDataImpl;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.ptpolicy.enums.PTConnectorEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;
import com.velvera.ssm.server.ptpolicy.internal.CustomPowerLimit;
import com.velvera.ssm.server.ptpolicy.internal.PolicyControl;
import com.velvera.ssm.server.ptpolicy.internal.StaticPowerLimit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyUtil
{
    private static Logger logger = LoggerFactory.getLogger(PolicyUtil.class);

    /**
     * Walks the host's resolved use list in order and skips entries that are not host templates.
     * It returns the connector parsed from the first host template key that
     * PTConnectorEnum.parseString accepts. If no entry parses, it returns null, so the order of
     * getResolvedUse decides which connector wins when several match.
     */
    public static PTConnectorEnum getPTConnectorEnum(IHostObject aHostObj)
    {
        if (null == aHostObj) {
            throw new InternalErrorException("Host argument cannot be null.");
        }

        List<IRootObject> usedObjs = aHostObj.getResolvedUse();
        PTConnectorEnum connectorEnum = null;
        for (IRootObject usedObj : usedObjs) {
            if (!(usedObj instanceof IHostObject)) {
                continue;
            }
            connectorEnum = PTConnectorEnum.parseString(usedObj.getKey());
            if (null == connectorEnum) {
                continue;
            }
            // Breaking here keeps the first parsed connector; without it, a later template that
            // fails to parse would overwrite connectorEnum with null.
            break;
        }
        return (null == connectorEnum ? null : connectorEnum);
    }

    /**
     * Returns true as soon as any resolved use entry is a service template keyed
     * "ipmi_power_consumption" or "redfish_power_consumption". Entries that are not service
     * templates are ignored even if their key matches.
     */
    public static boolean isPowerConsumptionService(IServiceObject aServiceObj)
    {
        if (null == aServiceObj) {
            throw new InternalErrorException("Service argument cannot be null.");
        }

        List<IRootObject> usedObjs = aServiceObj.getResolvedUse();
        for (IRootObject usedObj : usedObjs) {
            if ((usedObj instanceof IServiceObject)
                    && (usedObj.getKey().equals("ipmi_power_consumption")
                            || usedObj.getKey().equals("redfish_power_consumption"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the raw perf data string with PerfDataImpl and returns the current value of the first
     * attribute named "current_power". When no attribute has that name, it logs at debug level and
     * returns null, so callers must handle a missing reading.
     */
    public static Double getCurrentPowerUsage(String aPerfDataStr)
    {
        IPerfData perfData = new PerfDataImpl(aPerfDataStr);
        List<IPerfAttribute> attrs = perfData.getAttributes();
        for (IPerfAttribute perfAttr : attrs) {
            if (perfAttr.getName().equals("current_power")) {
                return perfAttr.getCurrentValue();
            }
        }
        logger.debug("Fails to get current power comsumption. perf data={}", aPerfDataStr);
        return null;
    }

    /**
     * Keeps only monitor items that are host items and have a non-null connector, in the order the
     * context returns them. An empty list comes back when no host qualifies.
     */
    public static List<IHostItem> getPTSupportedHosts(IMonitorItemContext aMonitorItemContext)
    {
        if (null == aMonitorItemContext) {
            throw new InternalErrorException("MonitorItemContext argument cannot be null.");
        }

        List<IMonitorItem> items = aMonitorItemContext.getMonitorItems();
        List<IHostItem> ptList = new ArrayList<IHostItem>();
        for (IMonitorItem item : items) {
            // The instanceof test runs first, so the cast inside the second condition only runs on
            // host items.
            if (!(item instanceof IHostItem) || null == ((IHostItem)item).getPTConnectorEnum()) {
                continue;
            }

            ptList.add((IHostItem)item);
        }
        return ptList;
    }

    /**
     * Counts a policy as present when PolicyIdEnum.isNULL rejects its nmpolicy id. This is a
     * different check from the isActive test used by getActivePolicy, so the two methods can
     * disagree on the same policy.
     */
    public static boolean hasActivePolicy(IHostObject aHostObj)
    {
        if (null == aHostObj) {
            throw new InternalErrorException("Host argument cannot be null.");
        }

        List<IPTPolicyObject> policies = aHostObj.getPTPolicies();
        for (IPTPolicyObject policyObj : policies) {
            if (!PolicyIdEnum.isNULL(policyObj.getNmpolicyId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hostgroup counterpart of the host check above, using the same isNULL test on each attached
     * policy.
     */
    public static boolean hasActivePolicy(IHostgroupObject aHostgroupObj)
    {
        if (null == aHostgroupObj) {
            throw new InternalErrorException("Hostgroup argument cannot be null.");
        }

        List<IPTPolicyObject> policies = aHostgroupObj.getPTPolicies();
        for (IPTPolicyObject policyObj : policies) {
            if (!PolicyIdEnum.isNULL(policyObj.getNmpolicyId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to PolicyIdEnum.isActive on the policy's nmpolicy id and throws for a null policy.
     */
    public static boolean IsActivePolicy(IPTPolicyObject aPTPolicyObj)
    {
        if (null == aPTPolicyObj) {
            throw new InternalErrorException("ptpolicy argument cannot be null.");
        }

        if (PolicyIdEnum.isActive(aPTPolicyObj.getNmpolicyId())) {
            return true;
        }
        return false;
    }

    /**
     * A policy is treated as a group policy exactly when it references a hostgroup. Host-bound
     * policies have a null hostgroup.
     */
    public static boolean isGroupPolicy(IPTPolicyObject aPTPolicyObj)
    {
        if (null == aPTPolicyObj) {
            throw new InternalErrorException("ptpolicy argument cannot be null.");
        }

        if (null != aPTPolicyObj.getHostgroup()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first attached policy that is both active and permanent, in getPTPolicies order,
     * or null if none is.
     */
    public static IPTPolicyObject getActivePermanentPolicy(IHostObject aHostObj)
    {
        if (null == aHostObj) {
            throw new InternalErrorException("Host argument cannot be null.");
        }

        List<IPTPolicyObject> policies = aHostObj.getPTPolicies();
        for (IPTPolicyObject policyObj : policies) {
            if (PolicyIdEnum.isActive(policyObj.getNmpolicyId()) && policyObj.getPermanent()) {
                return policyObj;
            }
        }
        return null;
    }

    /**
     * Returns the first active policy in list order. If several are active, the earliest one in
     * getPTPolicies wins.
     */
    public static IPTPolicyObject getActivePolicy(IHostObject aHostObj)
    {
        if (null == aHostObj) {
            throw new InternalErrorException("Host argument cannot be null.");
        }

        List<IPTPolicyObject> policies = aHostObj.getPTPolicies();
        for (IPTPolicyObject policyObj : policies) {
            if (PolicyIdEnum.isActive(policyObj.getNmpolicyId())) {
                return policyObj;
            }
        }
        return null;
    }

    /**
     * Same first-active lookup for a hostgroup. getAffectedPTPolicies calls it for each hostgroup
     * it visits.
     */
    public static IPTPolicyObject getActivePolicy(IHostgroupObject aHostgroupObj)
    {
        if (null == aHostgroupObj) {
            throw new InternalErrorException("Hostgroup argument cannot be null.");
        }

        List<IPTPolicyObject> policies = aHostgroupObj.getPTPolicies();
        for (IPTPolicyObject policyObj : policies) {
            if (PolicyIdEnum.isActive(policyObj.getNmpolicyId())) {
                return policyObj;
            }
        }
        return null;
    }

    /**
     * Collects the keys of enabled policies in list order, whether or not they are active.
     */
    public static List<String> getEnabledPolicyList(IHostObject aHostObj)
    {
        if (null == aHostObj) {
            throw new InternalErrorException("Host argument cannot be null.");
        }

        List<IPTPolicyObject> policies = aHostObj.getPTPolicies();
        List<String> aList = new ArrayList<String>();
        for (IPTPolicyObject policyObj : policies) {
            if (policyObj.getEnabled()) {
                aList.add(policyObj.getKey());
            }
        }
        return aList;
    }

    public static List<String> getEnabledPolicyList(IHostgroupObject aHostgroupObj)
    {
        if (null == aHostgroupObj) {
            throw new InternalErrorException("Hostgroup argument cannot be null.");
        }

        List<IPTPolicyObject> policies = aHostgroupObj.getPTPolicies();
        List<String> aList = new ArrayList<String>();
        for (IPTPolicyObject policyObj : policies) {
            if (policyObj.getEnabled()) {
                aList.add(policyObj.getKey());
            }
        }
        return aList;
    }

    /**
     * Maps each enabled and permanent policy key to its threshold, narrowed with intValue().
     * Because this is a HashMap, a duplicate key keeps the last value seen, and the map has no
     * order.
     */
    public static Map<String, Integer> getPermanentPolicyList(IHostObject aHostObj)
    {
        if (null == aHostObj) {
            throw new InternalErrorException("Host argument cannot be null.");
        }

        List<IPTPolicyObject> policies = aHostObj.getPTPolicies();
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (IPTPolicyObject policyObj : policies) {
            if (policyObj.getEnabled() && policyObj.getPermanent()) {
                map.put(policyObj.getKey(), policyObj.getThreshold().intValue());
            }
        }
        return map;
    }

    /**
     * Same filter as the host version, but the value is the effective power budget rather than the
     * threshold.
     */
    public static Map<String, Integer> getPermanentPolicyList(IHostgroupObject aHostgroupObj)
    {
        if (null == aHostgroupObj) {
            throw new InternalErrorException("Hostgroup argument cannot be null.");
        }

        List<IPTPolicyObject> policies = aHostgroupObj.getPTPolicies();
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (IPTPolicyObject policyObj : policies) {
            if (policyObj.getEnabled() && policyObj.getPermanent()) {
                map.put(policyObj.getKey(), policyObj.getEffectivePowerBudget().intValue());
            }
        }
        return map;
    }

    /**
     * Builds a NodePolicy from an already calculated limit plus the policy's timing and enabled
     * flag. The correction time is multiplied by 1000, so a stored 6 becomes 6000.
     */
    public static NodePolicy convertToNodePolicy(int aCaculatedPowerLimit, IPTPolicyObject aPTPolicyObject)
    {
        NodePolicy np = new NodePolicy();
        np.setPowerLimit(aCaculatedPowerLimit);
        np.setCorrectionTime(aPTPolicyObject.getCorrectionTime().intValue()*1000);
        np.setReportingPeriod(aPTPolicyObject.getReportPeriod());
        np.setEnabled(aPTPolicyObject.getEnabled());

        return np;
    }

    /**
     * Picks the limit type from what the policy is bound to. A host-bound policy becomes a
     * StaticPowerLimit and a hostgroup-bound one becomes a CustomPowerLimit. The host is checked
     * first, so it wins if both are set. Null is returned when neither is set.
     */
    public static IActivePowerLimit convertToIPTPolicyItem(int aCaculatedPowerLimit, IPTPolicyObject aPTPolicyObject)
    {
        IActivePowerLimit item = null;
        IHostObject hostObj = aPTPolicyObject.getHost();
        IHostgroupObject hostgroupObj = aPTPolicyObject.getHostgroup();
        if (null != hostObj) {
            item = new StaticPowerLimit(aPTPolicyObject.getKey(),
                                convertToNodePolicy(aCaculatedPowerLimit, aPTPolicyObject), aPTPolicyObject);
        }
        else if (null != hostgroupObj) {
            item = new CustomPowerLimit(aPTPolicyObject.getKey(),
                                convertToNodePolicy(aCaculatedPowerLimit, aPTPolicyObject), aPTPolicyObject);
        }
        return item;
    }

    /**
     * Maps host keys to SLA priorities from the policy's four resolved host tiers. Only hosts
     * whose monitor item exists and has a connector are included. The tiers run from critical down
     * to low, and the containsKey guard keeps the first priority a host receives. For example, a
     * host listed as both critical and low stays CRITICAL.
     */
    public static Map<String, PriorityEnum> getPriorityMapOfHost(IMonitorItemContext aMonitorItemContext,
                                      IPTPolicyObject aPTPolicyObject)
    {
        if (null == aMonitorItemContext || null == aPTPolicyObject) {
            throw new InternalErrorException("MonitorItemContext and PTPolicy argument cannot be null.");
        }

        Map<String, PriorityEnum> slaMap = new HashMap<String, PriorityEnum>();
        IMonitorItem monitorItem = null;
        List<IHostObject> criticalHosts = aPTPolicyObject.getResolvedCriticalHosts();
        List<IHostObject> highHosts = aPTPolicyObject.getResolvedHighHosts();
        List<IHostObject> mediumHosts = aPTPolicyObject.getResolvedMediumHosts();
        List<IHostObject> lowHosts = aPTPolicyObject.getResolvedLowHosts();
        for (IHostObject criticalHost : criticalHosts) {
            monitorItem = aMonitorItemContext.getMonitorItem(criticalHost.getKey());
            // The monitor item found for a host key is cast to IHostItem to read its connector, so
            // every tier assumes host keys map to host items.
            if (null != monitorItem
                && null != ((IHostItem)monitorItem).getPTConnectorEnum()
                && !slaMap.containsKey(criticalHost.getKey())) {

                slaMap.put(criticalHost.getKey(), PriorityEnum.CRITICAL);
            }
        }
        for (IHostObject highHost : highHosts) {
            monitorItem = aMonitorItemContext.getMonitorItem(highHost.getKey());
            if (null != monitorItem
                && null != ((IHostItem)monitorItem).getPTConnectorEnum()
                && !slaMap.containsKey(highHost.getKey())) {

                slaMap.put(highHost.getKey(), PriorityEnum.HIGH);
            }
        }
        for (IHostObject mediumHost : mediumHosts) {
            monitorItem = aMonitorItemContext.getMonitorItem(mediumHost.getKey());
            if (null != monitorItem
                && null != ((IHostItem)monitorItem).getPTConnectorEnum()
                && !slaMap.containsKey(mediumHost.getKey())) {

                slaMap.put(mediumHost.getKey(), PriorityEnum.MEDIUM);
            }
        }
        for (IHostObject lowHost : lowHosts) {
            monitorItem = aMonitorItemContext.getMonitorItem(lowHost.getKey());
            if (null != monitorItem
                && null != ((IHostItem)monitorItem).getPTConnectorEnum()
                && !slaMap.containsKey(lowHost.getKey())) {

                slaMap.put(lowHost.getKey(), PriorityEnum.LOW);
            }
        }
        return slaMap;
    }

    /**
     * Emits one DELETE control for each host whose currently applied limit belongs to this policy.
     * Hosts limited by other policies are left out, and an empty list means nothing is applied
     * from this policy.
     */
    public static List<IPolicyControl> removeGroupPolicy(IPTPolicyObject aPTPolicyObj,
                                      IActivePowerLimitContext aPolicyItemContext)
    {
        List<IPolicyControl> pcList = new LinkedList<IPolicyControl>();
        for (String hostKey : aPolicyItemContext.getHostKeys()) {
            if (aPolicyItemContext.getPowerLimit(hostKey).getPolicyKey().equals(aPTPolicyObj.getKey())) {
                IPolicyControl deletePC = new PolicyControl(ModelOperationEnum.DELETE, PolicyOpEnum.DELETE,
                      hostKey, aPTPolicyObj.getKey(), true);
                pcList.add(deletePC);
            }
        }
        return pcList;
    }

    /**
     * Accepts null arguments and returns null for them, and also when the host has no applied
     * limit. Otherwise it returns the policy behind that limit.
     */
    public static IPTPolicyObject getAppliedPTPolicy(String aHostKey,
                                      IActivePowerLimitContext aPolicyItemContext)
    {
        if (null == aHostKey || null == aPolicyItemContext) {
            return null;
        }

        IActivePowerLimit policyItem = aPolicyItemContext.getPowerLimit(aHostKey);
        if (null == policyItem) {
            return null;
        }
        else {
            return policyItem.getPTPolicyObject();
        }
    }

    /**
     * Collects the active policy of each resolved hostgroup of the host, skipping hostgroups
     * without one. A null host yields an empty list rather than an exception.
     */
    public static List<IPTPolicyObject> getAffectedPTPolicies(IHostObject aHostObj)
    {
        List<IPTPolicyObject> policies = new LinkedList<IPTPolicyObject>();
        if (null == aHostObj) {
            return policies;
        }

        IPTPolicyObject policy = null;
        List<IHostgroupObject> hostgroups = aHostObj.getResolvedHostgroups();
        for (IHostgroupObject hg : hostgroups) {
            policy = PolicyUtil.getActivePolicy(hg);
            if (null != policy) {
                policies.add(policy);
            }
        }
        return policies;
    }

    /**
     * Same as the host variant, but walks the hostgroup's resolved parents instead of its
     * hostgroups.
     */
    public static List<IPTPolicyObject> getAffectedPTPolicies(IHostgroupObject aHostgroupObj)
    {
        List<IPTPolicyObject> policies = new LinkedList<IPTPolicyObject>();
        if (null == aHostgroupObj) {
            return policies;
        }

        IPTPolicyObject policy = null;
        List<IHostgroupObject> hostgroups = aHostgroupObj.getResolvedParents();
        for (IHostgroupObject hg : hostgroups) {
            policy = PolicyUtil.getActivePolicy(hg);
            if (null != policy) {
                policies.add(policy);
            }
        }
        return policies;
    }

    /**
     * Returns null, not an empty list, when the policy key or the context is null. Otherwise it
     * keeps, in input order, the keys of resolved hosts whose applied limit carries this policy
     * key. Hosts with no applied limit are skipped.
     */
    public static List<String> getAppliedHostsFromResolvedHosts(List<IHostObject> aResolvedHosts,
                                                       String aPTPolicyKey,
                                                       IActivePowerLimitContext aActivePowerLimitContext)
    {
        if (null == aPTPolicyKey || null == aActivePowerLimitContext) {
            return null;
        }

        List<String> hostKeys = new ArrayList<String>();
        IActivePowerLimit item = null;
        for (IHostObject hostObj : aResolvedHosts) {
            item = aActivePowerLimitContext.getPowerLimit(hostObj.getKey());
            if (null != item && item.getPolicyKey().equals(aPTPolicyKey)) {
                hostKeys.add(hostObj.getKey());
            }
        }
        return hostKeys;
    }

    /**
     * Keeps only hostgroup policies that are both enabled and active, dropping every host-bound
     * policy regardless of its state.
     */
    public static List<IPTPolicyObject> getRecalculatedPolicyList(List<IPTPolicyObject> aPTPolicies)
    {
        if (null == aPTPolicies) {
            throw new InternalErrorException("PTPolicy argument cannot be null.");
        }

        List<IPTPolicyObject> filtered = new LinkedList<IPTPolicyObject>();
        for (IPTPolicyObject ptpolicy : aPTPolicies) {
            if (null != ptpolicy.getHostgroup() // For IHostObject (NULL) and IHostgroupObject (!NULL)
                && ptpolicy.getEnabled()
                && PolicyIdEnum.isActive(ptpolicy.getNmpolicyId())) {
                filtered.add(ptpolicy);
            }
        }
        return filtered;
    }

    /**
     * Unions the resolved hosts of every hostgroup policy kept by getRecalculatedPolicyList,
     * starting from an empty list. An empty result means no enabled, active group policy is in the
     * input.
     */
    public static Collection<IHostObject> getAppliedHostsFromPTPolicy(List<IPTPolicyObject> aPTPolicies)
    {
        if (null == aPTPolicies) {
            throw new InternalErrorException("PTPolicy argument cannot be null.");
        }

        // Filtering first guarantees every remaining policy has a hostgroup, so the
        // getResolvedHosts call in the loop below has a non-null hostgroup.
        List<IPTPolicyObject> ptpolicies = getRecalculatedPolicyList(aPTPolicies);
        Collection<IHostObject> union = new LinkedList<IHostObject>();
        IHostgroupObject hostgroup = null;
        for (IPTPolicyObject ptpolicy : ptpolicies) {
            hostgroup = ptpolicy.getHostgroup();
            union = SetUtil.union(union, hostgroup.getResolvedHosts());
        }
        return union;
    }
}
