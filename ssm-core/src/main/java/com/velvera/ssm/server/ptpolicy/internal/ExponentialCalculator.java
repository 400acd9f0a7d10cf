/*
 * Splits each active power-capping policy's budget among its hosts and turns the results into
 * per-host limit updates. The calc(List) method runs the whole pipeline: build a CalculatorData
 * snapshot, drop policies whose assignable budget is not positive, store an exponentially smoothed
 * forecast on each host, run phase 1 (one pass per policy) and then phase 2 (fix policies one at a
 * time, smallest slack first). PolicyCalculator objects and the CalculatorData maps carry all
 * state between the phases. Both contexts must be set through the with methods before calc,
 * because building CalculatorData already reads them.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.policy.vo.PriorityEnum;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimit;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.IGroupPolicyCalculator;
import com.velvera.ssm.server.ptpolicy.IPolicyControl;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExponentialCalculator implements IGroupPolicyCalculator {
    private static Logger logger = LoggerFactory.getLogger(ExponentialCalculator.class);
    /**
     * The three weights add up to 1.0, so the shares given to a policy's hosts add up to at most
     * its assignable limit.
     */
    private static final double PRIORITY_PERCENTAGE = 0.4; // 40%
    private static final double POWER_USAGE_PERCENTAGE = 0.3; // 30%
    private static final double FORCAST_PERCENTAGE = 0.3; // 30%
    /**
     * Smoothing factor: each new forecast moves halfway from the last forecast toward the current
     * usage.
     */
    private static final double FORCAST_ALPHA = 0.5;

    /**
     * Holds the host monitor items. Host lookups, usage values and stored forecasts all come from
     * here.
     */
    private IMonitorItemContext mMonitorItemContext = null;
    /**
     * Holds each host's active power limit. A host with no entry counts as neither static nor
     * not-down, and gets an ADD control instead of an UPDATE.
     */
    private IActivePowerLimitContext mPolicyItemContext = null;

    @Override
    public ExponentialCalculator withMonitorItemContext(
            IMonitorItemContext aMIContext) {
        mMonitorItemContext = aMIContext;
        return this;
    }

    @Override
    public ExponentialCalculator withPolicyItemContext(
            IActivePowerLimitContext aPTPContext) {
        mPolicyItemContext = aPTPContext;
        return this;
    }

    /**
     * Wraps the single policy in a list and uses the list overload, so both paths give the same
     * results.
     */
    @Override
    public synchronized List<IPolicyControl> calc(IPTPolicyObject aPTPolicys,
                                                  IExecResultCollector aExecCollector) {
        return calc(Arrays.asList(aPTPolicys), aExecCollector);
    }

    /**
     * Synchronized because the forecasts stored on shared host items are read and written during
     * the run. Calls on one instance therefore run one after another.
     */
    @Override
    public synchronized List<IPolicyControl> calc(List<IPTPolicyObject> aPTPolicys, IExecResultCollector aExecCollector) {
        logger.info("\n##### Start Calculat Policy......................");
        // Building CalculatorData sorts hosts into formula hosts and not-down hosts, and computes
        // each policy's assignable budget (effective budget minus static limits and not-down
        // usage).
        CalculatorData calcData = new CalculatorData(aPTPolicys
                .toArray(new IPTPolicyObject[aPTPolicys.size()]));
        logger.debug("##### Verify Policy Set......................");
        // Must run before phase 1: a policy with a budget of zero or less is taken out of
        // policyMap here, so no calculator is ever built for it.
        verifyPolicySet(calcData, aExecCollector);
        logger.debug("##### Calculat Forcast......................");
        // Forecasts are stored on the host items before phase 1 because the v3 term in
        // PolicyCalculator.calc reads them.
        calcForcast(calcData.allHostSet);
        logger.debug("##### Calculat Phase1......................");
        calPhase1(calcData);
        logger.debug("##### Calculat Phase2......................");
        // Phase 2 reuses the calculators that phase 1 put into policyCalculatorMap, so it cannot
        // run first.
        calPhase2(calcData);

        // combine power limits which are not powered down.
        calcData.powerLimitMap.putAll(calcData.powerNotDownLimitMap);

        // Hosts with a not-down limit are reported with their current usage. putAll replaces any
        // computed entry that has the same host key.
        List<IPolicyControl> returnedList = newPolicyControlList(calcData.powerLimitMap);
        if (logger.isInfoEnabled()) {
            for (IPolicyControl pcontrol : returnedList)
                logger.info(">>>>>> Update Policy ={}", pcontrol);
        }
        logger.info("##### End Calculat Policy\n");
        return returnedList;
    }

    // calculate phase 2, recursively until no policy is left
    void calPhase2(CalculatorData aCalcData) {
        // Find the minimum delta policy
        IPTPolicyObject minPolicy = findMinDeltaPolicy(aCalcData);
        // Recursion ends here once every policy has been removed from policyMap. Each level
        // removes one policy, so the depth equals the number of policies that passed verification.
        if (minPolicy == null) {
            return;
        }

        // Found.
        // Remove the min policy and collect its hosts.
        Set<IHostItem> minHostSet = removeMinDeltaPolicy(aCalcData, minPolicy);

        // Update other policies after removing the found policy.
        for (IPTPolicyObject policy : aCalcData.policyMap.keySet()) {
            // Subtracts the limits of the removed policy's hosts (fixed by now) from each
            // remaining policy that shares them, and drops those hosts from its set. Only the
            // remaining hosts are then recalculated.
            removeHostSetFromPolicy(aCalcData, policy, minHostSet);
        }

        // Calculate the remaining policies.
        Map<String, Pair<Double, String>> map = new HashMap<>();
        // All remaining policies write into one fresh map. calc keeps the lower value when a key
        // already exists, so a host still shared by two remaining policies ends with the smaller
        // of the two results.
        for (Entry<IPTPolicyObject, Set<IHostItem>> entry : aCalcData.policyMap
                .entrySet()) {
            IPTPolicyObject policy = entry.getKey();
            PolicyCalculator pc = aCalcData.policyCalculatorMap.get(policy);
            pc.setPowerLimitMap(map);
            pc.calc();
        }

        aCalcData.powerLimitMap.putAll(map);
        // Example: P has 1000 and Q has 800, and they share host H capped at 300. If Q has the
        // smaller slack, Q redistributes 500 among its own hosts, and P loses 300 and recalculates
        // without H.
        calPhase2(aCalcData);
        // Runs while the recursion unwinds, so the map is logged once per level after the deepest
        // level has finished.
        aCalcData.printPowerLimitMap();
    }

    /**
     * Takes the current limit of each excluded host that this policy holds out of the policy's
     * budget, and removes the host from its set. The set is the same object the policy's
     * calculator iterates, so later calc calls skip those hosts.
     */
    private void removeHostSetFromPolicy(CalculatorData aCalcData,
                                         IPTPolicyObject aPolicy, Set<IHostItem> aExcludeHostSet) {
        // Host limits are read from powerLimitMap, so each excluded host must already have an
        // entry there.
        double powerLimit = aCalcData.policyPowerAssignMap.get(aPolicy);
        Set<IHostItem> selfHostSet = aCalcData.policyMap.get(aPolicy);

        for (IHostItem excludeHost : aExcludeHostSet) {
            if (selfHostSet.contains(excludeHost)) {
                // subtract the excluded host's limit and drop it from this policy
                String hostKey = excludeHost.getObject().getKey();
                powerLimit = powerLimit
                        - aCalcData.powerLimitMap.get(hostKey).getFirst();
                selfHostSet.remove(excludeHost);
            }
            // put back the new assignable power limit.
            aCalcData.policyPowerAssignMap.put(aPolicy, powerLimit);
        }
    }

    // remove the shared hosts from this policy, recalculate it, then remove
    // the policy from policyMap and update policyPowerAssignMap, powerLimitMap
    private Set<IHostItem> removeMinDeltaPolicy(CalculatorData aCalcData,
                                                IPTPolicyObject minPolicy) {

        // The copy is taken before shared hosts are removed. The caller therefore receives all of
        // this policy's hosts, shared ones included.
        Set<IHostItem> minHostSet = aCalcData.policyMap.get(minPolicy);
        Set<IHostItem> resultHostSet = new HashSet<IHostItem>(minHostSet);

        // remove the hosts shared with other policies from this policy
        removeHostSetFromPolicy(aCalcData, minPolicy, aCalcData.interHostSet);

        // Calculate this policy
        Map<String, Pair<Double, String>> map = new HashMap<>();
        // Recalculates with the reduced budget over the hosts that only this policy holds. The
        // fresh map means new values replace the phase-1 values instead of being compared with
        // them.
        PolicyCalculator minPc = aCalcData.policyCalculatorMap.get(minPolicy);
        minPc.setPowerLimitMap(map);
        minPc.calc();

        aCalcData.powerLimitMap.putAll(map);
        // remove this policy from policyMap;
        aCalcData.policyMap.remove(minPolicy);

        // The policy's calculator stays in policyCalculatorMap, but nothing reads it again once
        // the policy is gone from policyMap.
        return resultHostSet;
    }

    /**
     * Slack is the assignable budget minus the limits currently given to the policy's hosts.
     * Example: budget 1000 and host limits 400 and 550 give a slack of 50. A policy with an empty
     * host set has slack equal to its whole budget.
     */
    private IPTPolicyObject findMinDeltaPolicy(CalculatorData aCalcData) {

        IPTPolicyObject minPolicy = null;
        double minDelta = Double.MAX_VALUE;
        for (Entry<IPTPolicyObject, Set<IHostItem>> entry : aCalcData.policyMap
                .entrySet()) {
            IPTPolicyObject policy = entry.getKey();
            Set<IHostItem> hostSet = entry.getValue();
            double powerLimit = aCalcData.policyPowerAssignMap.get(policy);

            for (IHostItem hostItem : hostSet) {
                double hostPower = aCalcData.powerLimitMap.get(
                        hostItem.getObject().getKey()).getFirst();
                powerLimit -= hostPower;
            }

            // if minDetla
            if (powerLimit < minDelta) {
                // The strict comparison means that, on a tie, the policy met first in HashMap
                // order is chosen.
                minDelta = powerLimit;
                minPolicy = policy;
            }
        }
        return minPolicy;
    }

    // calculate phase 1, each policy once
    void calPhase1(CalculatorData aCalcData) {
        for (IPTPolicyObject policy : aCalcData.policyMap.keySet()) {
            // Every calculator starts out writing into the shared powerLimitMap. Where policies
            // overlap, a host ends phase 1 with the lowest limit any of its policies computed.
            PolicyCalculator policyCalc = new PolicyCalculator(policy,
                    aCalcData);
            aCalcData.policyCalculatorMap.put(policy, policyCalc);
            policyCalc.calc();
        }
        aCalcData.printPowerLimitMap();
    }

    // Policy Calculator Class
    private class PolicyCalculator {
        /**
         * Splits one policy's current assignable budget among its current host set. Both are read
         * from calcData each time calc runs, so the changes made in phase 2 take effect.
         */
        private IPTPolicyObject policy;
        private CalculatorData calcData;
        // local powerLimitMap for copying or reference
        private Map<String, Pair<Double, String>> powerLimitMap;

        /**
         * Host key to priority, filled once in the constructor. The v2 share and sumPriority read
         * it.
         */
        private Map<String, PriorityEnum> priorityMap = new HashMap<>();

        public PolicyCalculator(IPTPolicyObject aPolicy, CalculatorData aCalcData) {
            this.policy = aPolicy;
            this.calcData = aCalcData;
            this.powerLimitMap = calcData.powerLimitMap;

            // A host missing from the monitor context maps from a null item, which the loop below
            // skips.
            Map<IHostItem, PriorityEnum> itemMap = getHostItemsMap(policy);
            for (Map.Entry<IHostItem, PriorityEnum> entry : itemMap
                    .entrySet()) {
                if (null == entry.getKey())
                    continue;
                PriorityEnum priority = entry.getValue();
                String hostKey = entry.getKey().getObject().getKey();
                this.priorityMap.put(hostKey, priority);
            }
        }

        /**
         * Phase 2 points the calculator at a fresh map before recalculating, so phase-1 entries
         * are not compared with the new values.
         */
        public void setPowerLimitMap(Map<String, Pair<Double, String>> map) {
            this.powerLimitMap = map;
        }

        public void calc() {
            logger.debug("Cal policy: {}", policy.getKey());
            // policyPowerAssignMap(policy)
            double powerLimit = calcData.policyPowerAssignMap.get(policy);
            // The three totals skip the same hosts as the loop below. Each share is therefore
            // divided among exactly the hosts that receive a limit.
            double sumPowerUse = sumCurrentPowerUsage();
            int sumPriority = sumPriority();
            double sumForcast = sumForcast();

            for (IHostItem item : calcData.policyMap.get(policy)) {
                String hostKey = item.getObject().getKey();

                // skip hosts with a static power limit or not coming down
                if (hasStaticPowerLimitOrNotDown(hostKey))
                    continue;

                // divide by zero exception
                if (sumPriority == 0)
                    throw new ArithmeticException("Total priority is zero.");
                // The zero checks are only reached when at least one host is not skipped. A policy
                // whose hosts are all skipped returns without error.
                if (sumPowerUse == 0)
                    throw new ArithmeticException(
                            "Total current power usage is zero.");
                if (sumForcast == 0)
                    throw new ArithmeticException(
                            "Total forcast power usage is zero.");

                PriorityEnum priority = priorityMap.get(hostKey);

                // Example with a budget of 1000, usages 300 and 100, priority indexes 3 and 1, and
                // forecasts 250 and 150. Host A gets 0.225 + 0.3 + 0.1875 = 0.7125, which is
                // 712.5. Host B gets 0.075 + 0.1 + 0.1125 = 0.2875, which is 287.5.
                double v1 = (double) item.getCurrentOrPreviousOrDeratedAcPower()
                        / sumPowerUse * POWER_USAGE_PERCENTAGE;
                double v2 = (double) priority.getIndex() / sumPriority * PRIORITY_PERCENTAGE;
                double v3 = (double) item.getPreForcastPowerUsage()
                        / sumForcast * FORCAST_PERCENTAGE;

                logger.debug("v1={}, v2={}, v3={} ", v1, v2, v3);

                double newPowerLimit = (v1 + v2 + v3) * powerLimit;
                // The second element records which policy set the limit. It becomes the policy key
                // in the control that is produced later.
                if (!powerLimitMap.containsKey(hostKey))
                    powerLimitMap.put(hostKey, new Pair<Double, String>(newPowerLimit,policy.getKey())); // add
                else {
                    double oldLimit = powerLimitMap.get(hostKey).getFirst();
                    if (newPowerLimit < oldLimit)
                        powerLimitMap.put(hostKey, new Pair<Double, String>(newPowerLimit,policy.getKey())); // replace
                }
            }
        }

        /**
         * Returns an int ceiling rather than a double. A total usage between 0 and 1 becomes 1, so
         * only an exact total of zero triggers the zero check.
         */
        private int sumCurrentPowerUsage() {
            double totalCurrentPowerUsage = 0;
            for (IHostItem hostItem : calcData.policyMap.get(policy)) {
                String hostKey = hostItem.getObject().getKey();
                if (hasStaticPowerLimitOrNotDown(hostKey))
                    continue;
                double hostPowerUsage = hostItem
                        .getCurrentOrPreviousOrDeratedAcPower();
                // The usage is added untruncated and the total is rounded up, so 99.9 and 100.6
                // sum to 201. The v1 shares therefore never add up to more than 0.3.
                totalCurrentPowerUsage += hostPowerUsage;
            }
            return (int) Math.ceil(totalCurrentPowerUsage);
        }

        private int sumPriority() {
            int totalPriority = 0;

            for (IHostItem hostItem : calcData.policyMap.get(policy)) {
                if (hasStaticPowerLimitOrNotDown(hostItem.getObject().getKey()))
                    continue;

                // The priority index is used as a weight. In the example above, index 3 against
                // index 1 gives that host three quarters of the 0.4 priority share.
                totalPriority += priorityMap.get(hostItem.getObject().getKey())
                        .getIndex();
            }
            return totalPriority;
        }

        private double sumForcast() {
            double sum = 0;
            for (IHostItem hostItem : calcData.policyMap.get(policy)) {
                if (hasStaticPowerLimitOrNotDown(hostItem.getObject().getKey()))
                    continue;

                sum += hostItem.getPreForcastPowerUsage();
            }
            return sum;
        }
    }

    /**
     * Builds one control per entry, so the list follows HashMap order and contains each host at
     * most once.
     */
    private List<IPolicyControl> newPolicyControlList(
            Map<String, Pair<Double, String>> aPowerLimitMap) {
        List<IPolicyControl> returnedList = new ArrayList<>();
        for (Entry<String, Pair<Double, String>> powerLimitEntry : aPowerLimitMap
                .entrySet()) {
            PolicyControl ctrl = null;
            String hostKey = powerLimitEntry.getKey();
            double powerLimitRaw = powerLimitEntry.getValue().getFirst();
            String policyKey = powerLimitEntry.getValue().getSecond();

            // Limits are rounded down. Example: 712.5 becomes 712, so the rounded limits never add
            // up to more than the unrounded ones.
            int powerLimit = (int) Math.floor(powerLimitRaw);

            // A host that already has an active power limit gets an UPDATE. A host with none gets
            // an ADD.
            if (hasPTPolicy(hostKey)) {
                ctrl = new PolicyControl(ModelOperationEnum.UPDATE,
                        PolicyOpEnum.UPDATE, hostKey, policyKey, powerLimit, true);
                returnedList.add(ctrl);
            } else {
                // Add power limit if power policy is not found.
                ctrl = new PolicyControl(ModelOperationEnum.ADD,
                        PolicyOpEnum.ADD, hostKey, policyKey, powerLimit, true);
                returnedList.add(ctrl);
            }
        }
        return returnedList;
    }

    // sum host number which does not have static p.s
    public int sumNonstaticHostNumber(IPTPolicyObject aPTPolicy) {
        // Hosts are counted from the policy's priority map rather than from CalculatorData. A host
        // with no active limit is counted as non-static.
        int number = 0;
        Map<String, PriorityEnum> priorityMap = PolicyUtil
                .getPriorityMapOfHost(mMonitorItemContext, aPTPolicy);
        for (String host : priorityMap.keySet()) {
            IActivePowerLimit policyItem = mPolicyItemContext
                    .getPowerLimit(host);
            if (null != policyItem && policyItem instanceof StaticPowerLimit)
                continue;

            number++;
        }

        return number;
    }

    /**
     * Any kind of active limit counts here, static or not.
     */
    public boolean hasPTPolicy(String aHostKey) {
        if (null == mPolicyItemContext.getPowerLimit(aHostKey))
            return false;
        return true;
    }

    /**
     * Only a StaticPowerLimit instance counts. Other kinds of active limit return false.
     */
    private boolean hasStaticPowerLimit(String hostName) {
        IActivePowerLimit policyItem = mPolicyItemContext
                .getPowerLimit(hostName);
        if (null == policyItem)
            return false;

        if (policyItem instanceof StaticPowerLimit) {
            return true;
        } else
            return false;
    }

    /**
     * Hosts for which this returns true are left out of the formula. findAllPolicySet and
     * sumStaticPowerLimit use the same test to account for them separately.
     */
    private boolean hasStaticPowerLimitOrNotDown(String hostName) {
        // Check if has a static power limit.
        if (hasStaticPowerLimit(hostName))
            return true;

        // Check if power usage has not come down.
        if (isNotDownPowerUsage(hostName))
            return true;

        return false;
    }

    /**
     * Returns false when there is no active limit, no monitor item, or no previous or current
     * usage, so such hosts take part in the normal split.
     */
    private boolean isNotDownPowerUsage(String hostName) {

        IActivePowerLimit policyItem = mPolicyItemContext
                .getPowerLimit(hostName);
        if (null == policyItem)
            return false;

        IHostItem hostItem = (IHostItem) mMonitorItemContext
                .getMonitorItem(hostName);
        if (hostItem == null)
            return false;

        int preLimit = policyItem.getNodePolicy().getPowerLimit();
        Double preUsage = hostItem.getPreviousPowerUsage();
        Double usage = hostItem.getCurrentPowerUsage();
        if (preUsage == null || usage == null)
            return false;

        double offset = 0;
        boolean returnValue = false;
        // The change is relative to the previous usage. Example: previous 250 and current 252 give
        // 0.008. If the previous limit was 200, the host counts as not coming down. A change of
        // exactly 0.01 satisfies neither test below.
        offset = Math.abs(preUsage.doubleValue() - usage.doubleValue()) / preUsage;
        // usage is stable (within 1%) but above the previous limit
        if (offset < 0.01 && (double)preLimit < usage.doubleValue())
            returnValue = true;

        // usage is rising and above the previous limit
        if (offset > 0.01 && usage > preUsage && (double)preLimit < usage.doubleValue())
            returnValue = true;

        logger.debug(
                "#{} isNotDownPowerUsage:\"{}\",  preUsage={},usage={},preLimit={}",
                hostName, returnValue, preUsage, usage, preLimit);

        return returnValue;
    }

    /**
     * The iteration walks policyPowerAssignMap but removes entries only from policyMap. The loop's
     * own iterator is not changed, and the removed policy drops out of both phases.
     */
    void verifyPolicySet(CalculatorData aCalcData,
                         IExecResultCollector aExecCollector) {
        Iterator<IPTPolicyObject> iter = aCalcData.policyPowerAssignMap
                .keySet().iterator();

        // verify assignable Power Limit
        while (iter.hasNext()) {
            IPTPolicyObject policy = iter.next();
            IHostgroupObject hostgroupObj = policy.getHostgroup();
            // A policy without a hostgroup is skipped without recording any result, and it stays
            // in policyMap.
            if (null == hostgroupObj) continue;

            double assignablePowerLimit = aCalcData.policyPowerAssignMap.get(policy);
            if (assignablePowerLimit <= 0) {
                String msg = "Unable to calculate. Assignable power limit '" + assignablePowerLimit + "' is equal and less than zero";
                logger.debug(
                        "Unable to calculate, assignable power limit = {}, hostgroup = {}, policy key = {}, threshold = {}, Reserved Budget = {}",
                        assignablePowerLimit,
                        hostgroupObj.getKey(),
                        policy.getKey(),
                        policy.getThreshold(),
                        policy.getReservedBudget());

                // The CRITICAL result is added to the collector and the run continues with the
                // other policies. One failing policy does not stop the calculation.
                aExecCollector.addResult(new ExecResult(policy, ExitCodeEnum.CRITICAL, msg, policy));

                // remove this policy
                aCalcData.policyMap.remove(policy);
                continue;
            }

            logger.debug(
                    "The policy is processed successfully, assignable power limit = {}, hostgroup = {}, policy key = {}, threshold = {}, Reserved Budget = {}",
                    assignablePowerLimit,
                    hostgroupObj.getKey(),
                    policy.getKey(),
                    policy.getThreshold(),
                    policy.getReservedBudget());

            aExecCollector.addResult(new ExecResult(policy, ExitCodeEnum.OK, "The policy is processed successfully.", policy));
        }
    }

    /**
     * Only hosts that entered a formula host set are forecast. Not-down and static hosts are never
     * in allHostSet.
     */
    void calcForcast(Collection<IHostObject> list) {
        for (IHostObject host : list) {
            IHostItem hostItem = (IHostItem) mMonitorItemContext
                    .getMonitorItem(host.getKey());
            if (null == hostItem) {
                logger.warn("Failed to find {} in the monitor item context.",
                        host.getHostName());
                continue;
            }

            // The forecast is stored on the host item and kept between runs, so the next call
            // smooths against it.
            double forcast = exponentialSmoothing(hostItem);
            hostItem.setPreForcastPowerUsage(forcast);
            logger.debug("Set {} forcast: {}", host.getKey(), forcast);
        }
    }

    /**
     * Example: last forecast 200 and current usage 240 give 200 + 0.5 × 40 = 220. On a first run,
     * or with no current usage, the fallback power value is used unchanged.
     */
    Double exponentialSmoothing(IMonitorItem monitorItem) {
        IHostItem hostItem = (IHostItem) monitorItem;
        if (hostItem.getPreForcastPowerUsage() == null ||
                hostItem.getCurrentPowerUsage() == null) {
            return hostItem.getCurrentOrPreviousOrDeratedAcPower();
        }

        return hostItem.getPreForcastPowerUsage() + FORCAST_ALPHA
                * (hostItem.getCurrentPowerUsage() - hostItem.getPreForcastPowerUsage());
    }

    // Data structure which is only for cal algorithm
    CalculatorData newCalcData(IPTPolicyObject... aPolicyObject) {
        // Builds the same snapshot that calc builds, from varargs instead of a list.
        return new CalculatorData(aPolicyObject);
    }

    /**
     * A working snapshot for one calc run. The phases change its maps in place, and it is thrown
     * away afterwards.
     */
    class CalculatorData {
        /**
         * Every formula host of every active policy, with each host held once. calcForcast
         * iterates it.
         */
        Set<IHostObject> allHostSet = new HashSet<>();
        /**
         * Policy to its formula hosts. These sets shrink during phase 2, and removing a policy
         * here drops it from any later pass.
         */
        Map<IPTPolicyObject, Set<IHostItem>> policyMap = new HashMap<>();
        /**
         * Policy to its remaining divisible budget. Phase 2 lowers it as host limits become fixed.
         */
        Map<IPTPolicyObject, Double> policyPowerAssignMap = new HashMap<>();
        /**
         * Host key to the pair (limit in watts-as-double, key of the policy that set it).
         */
        Map<String, Pair<Double, String>> powerLimitMap = new HashMap<>();
        /**
         * Host key to the pair (current usage, key of the policy named by the host's active
         * limit), for hosts whose usage is not coming down.
         */
        Map<String, Pair<Double, String>> powerNotDownLimitMap = new HashMap<>();
        Map<IPTPolicyObject, PolicyCalculator> policyCalculatorMap = new HashMap<>(); // calculator
        /**
         * Hosts that appear in more than one active policy. Phase 2 fixes their limits through the
         * policy with the smallest slack.
         */
        Set<IHostItem> interHostSet = new HashSet<>(); // inter hosts set

        public CalculatorData(IPTPolicyObject... aPtpolicys) {
            findAllPolicySet(aPtpolicys);
        }

        private void findAllPolicySet(IPTPolicyObject... aPtpolicys) {
            Map<IHostItem, List<IPTPolicyObject>> hostItemMap = new HashMap<>();

            for (IPTPolicyObject policy : aPtpolicys) {
                // Inactive policies get no entry in any map, so they play no part in the
                // calculation.
                if (PolicyUtil.IsActivePolicy(policy)) {
                    Set<IHostItem> hostSet = new HashSet<>();

                    Map<String, PriorityEnum> hostPrioMap = PolicyUtil
                            .getPriorityMapOfHost(mMonitorItemContext, policy);
                    for (String hostKey : hostPrioMap.keySet()) {
                        IHostItem hostItem = (IHostItem) mMonitorItemContext
                                .getMonitorItem(hostKey);

                        if (null == hostItem) {
                            logger.warn(
                                    "Failed to find {} in the monitor item context.",
                                    hostKey);
                            continue;
                        }

                        // Static hosts are left out here; their limits are instead subtracted from
                        // the budget in sumStaticPowerLimit.
                        if (hasStaticPowerLimit(hostItem.getObject().getKey()))
                            continue;

                        if (isNotDownPowerUsage(hostKey)) {
                            // isNotDownPowerUsage returned true, so an active limit exists for
                            // this host and the lookup returns non-null.
                            String pKey = mPolicyItemContext.getPowerLimit(hostKey).getPTPolicyObject().getKey();
                            logger.debug("host={} pKey={}", hostItem.getObject().getHostName(), pKey);
                            powerNotDownLimitMap.put(hostKey, new Pair<>(hostItem.getCurrentPowerUsage(), pKey));

                            continue;
                        }

                        // Only hosts that reach this point are split by the formula or counted
                        // toward interHostSet.
                        hostSet.add(hostItem);
                        IHostObject host = hostItem.getObject();
                        allHostSet.add(host);

                        // this map is used for counting policies of one host.
                        List<IPTPolicyObject> counter = hostItemMap.get(hostItem);
                        // The list length is the number of active policies that include this host.
                        // Lengths above one put the host into interHostSet below.
                        if (counter == null) {
                            // If this host has not been counted, then begin to
                            // count it.
                            List<IPTPolicyObject> tmpList = new ArrayList<>();
                            tmpList.add(policy);

                            hostItemMap.put(hostItem, tmpList);
                        } else {
                            // plus one to its policy's count.
                            counter.add(policy);
                        }
                    }

                    // A policy whose hosts were all skipped still gets an entry, with an empty
                    // set.
                    policyMap.put(policy, hostSet);

                    // Repeated policies in the input keep the budget computed the first time.
                    if (!policyPowerAssignMap.containsKey(policy))
                        policyPowerAssignMap.put(policy,
                                assignablePowerLimit(policy));
                }
            }

            // find intersection host set for the following calculation.
            for (Map.Entry<IHostItem, List<IPTPolicyObject>> entry : hostItemMap
                    .entrySet()) {
                if (entry.getValue().size() > 1) {
                    // multiple policies applied to this host.
                    interHostSet.add(entry.getKey());
                }
            }
            printPowerAssignMap();
        }

        private void printPowerAssignMap() {
            if (logger.isDebugEnabled()) {
                StringBuffer sb = new StringBuffer();
                for (Entry<IPTPolicyObject, Double> entry : policyPowerAssignMap
                        .entrySet()) {
                    if (sb.length() > 0)
                        sb.append(", ");
                    sb.append(entry.getKey().getKey()).append(":")
                            .append(entry.getValue());
                }
                logger.debug("policyPowerAssignMap={}", sb.toString());
            }
        }

        private void printPowerLimitMap() {
            if (logger.isDebugEnabled()) {
                // Values are logged with at most one decimal place. Example: 712.55 is printed
                // with one decimal.
                DecimalFormat df = new DecimalFormat("#####.#");
                StringBuffer sb = new StringBuffer();
                for (Entry<String, Pair<Double, String>> entry : powerLimitMap.entrySet()) {
                    if (sb.length() > 0)
                        sb.append(", ");
                    sb.append(entry.getKey()).append(":")
                            .append(df.format(entry.getValue().getFirst()))
                            .append("(").append(entry.getValue().getSecond()).append(")");
                }
                logger.debug("# PowerLimitMap={}", sb.toString());
            }
        }

        /**
         * Adds up what is taken from the budget before the split: the limit of each static host
         * and the current usage of each not-down host. Example: a static limit of 150 and a
         * not-down usage of 220.7 give 370.
         */
        private double sumStaticPowerLimit(IPTPolicyObject aPTPolicy) {
            // Accumulates as an int, so each not-down usage is truncated. The total is widened to
            // double on return.
            int totalStaticPowerLimit = 0;
            Map<String, PriorityEnum> priorityMap = PolicyUtil
                    .getPriorityMapOfHost(mMonitorItemContext, aPTPolicy);
            for (String host : priorityMap.keySet()) {
                if (!hasStaticPowerLimitOrNotDown(host))
                    continue;

                IActivePowerLimit policyItem = mPolicyItemContext.
                        getPowerLimit(host);
                // A host that passed the check above without a StaticPowerLimit can only be a
                // not-down host.
                if (!(policyItem instanceof StaticPowerLimit)) {
                    // power usage not coming down: count its current usage
                    IHostItem hostItem = (IHostItem) mMonitorItemContext
                            .getMonitorItem(host);
                    if (null == hostItem) {
                        logger.warn(
                                "Failed to find {} in the monitor item context.",
                                host);
                        continue;
                    }
                    logger.debug(" $$$ current power usage = {}", hostItem.getCurrentPowerUsage());
                    totalStaticPowerLimit += hostItem.getCurrentPowerUsage().intValue();
                } else
                    totalStaticPowerLimit += policyItem.getNodePolicy().getPowerLimit();
            }

            return totalStaticPowerLimit;
        }

        private double assignablePowerLimit(IPTPolicyObject aPTPolicy) {
            double budget = aPTPolicy.getEffectivePowerBudget();
            double sumStatic = sumStaticPowerLimit(aPTPolicy);
            // Example: an effective budget of 1000 minus 370 leaves 630 to split. A result of zero
            // or less makes verifyPolicySet reject the policy.
            double returnVal = budget - sumStatic;

            logger.debug("{} EffectivePowerBudget={}, sumStatic={} ",
                    aPTPolicy.getKey(), budget, sumStatic);

            return returnVal;
        }
    }

    /**
     * Maps each host of the policy to its priority. Hosts missing from the monitor context all map
     * from null and collapse into a single null key.
     */
    private Map<IHostItem, PriorityEnum> getHostItemsMap(IPTPolicyObject aPolicy) {
        Map<IHostItem, PriorityEnum> map = new HashMap<>();
        Map<String, PriorityEnum> priorityMap = PolicyUtil
                .getPriorityMapOfHost(mMonitorItemContext, aPolicy);

        for (Map.Entry<String, PriorityEnum> entry : priorityMap.entrySet()) {
            IHostItem item = (IHostItem) mMonitorItemContext
                    .getMonitorItem(entry.getKey());
            map.put(item, entry.getValue());
        }

        return map;
    }
}
