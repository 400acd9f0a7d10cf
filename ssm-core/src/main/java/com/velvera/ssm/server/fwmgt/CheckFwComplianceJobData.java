/*
 * A delayed firmware compliance-check job for one check type. It becomes due a fixed delay after
 * construction, 30 seconds by default, and gathers plan task infos keyed by plan id in insertion
 * order. CheckFwComplianceJobQueue merges later jobs of the same type into it while it waits.
 */
package com.velvera.ssm.server.fwmgt;

import com.google.common.collect.ImmutableList;
import com.velvera.ssm.domain.fwmgt.PlanTaskInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class CheckFwComplianceJobData implements Delayed {

    private String fwType;
    private long startTime;
    private Map<String, PlanTaskInfo> planTaskInfoMap;

    private static final int DEFAULT_DELAY_MILLISECONDS = 30 * 1000;

    public CheckFwComplianceJobData(String type) {
        this(type, DEFAULT_DELAY_MILLISECONDS);
    }

    public CheckFwComplianceJobData(String type, int delayMillisTime) {
        planTaskInfoMap = new LinkedHashMap<>();

        fwType = type;
        // Absolute due time in epoch milliseconds. getDelay reaches zero or below once this
        // passes, and only then does DelayQueue release the job.
        startTime = System.currentTimeMillis() + delayMillisTime;
    }

    @Override
    public int compareTo(Delayed o) {
        // Earlier due times sort first; the cast means only jobs of this class can be compared.
        return (int)(startTime - ((CheckFwComplianceJobData)o).startTime);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, so two jobs of the same type are still distinct objects.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public long getDelay(TimeUnit unit) {
        long diff = startTime - System.currentTimeMillis();

        return unit.convert(diff, TimeUnit.MILLISECONDS);
    }

    public void addPlainTaskInfo(PlanTaskInfo planTaskInfo){
        // The first info per plan id wins: adding a second info for plan p1 leaves the first one
        // in place.
        if (!planTaskInfoMap.containsKey(planTaskInfo.getPlanId())){
            planTaskInfoMap.put(planTaskInfo.getPlanId(), planTaskInfo);
        }
    }

    /**
     * Returns plan ids in the order their infos were first added.
     */
    public List<String> getExecutedPlanIds(){
        return planTaskInfoMap.values().stream().map(PlanTaskInfo::getPlanId).collect(Collectors.toList());
    }

    public List<PlanTaskInfo> getPlanTaskInfos(){
        return ImmutableList.copyOf(planTaskInfoMap.values());
    }

    public String getCheckType(){
        return fwType;
    }
}
