/*
 * Request for a compliance check: task infos naming the plans, an optional check-everything flag
 * and a check type. Getters soften missing data, so a null task list reads as empty and a null
 * flag as absent.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

import com.google.common.base.Optional;
import com.velvera.ssm.domain.fwmgt.PlanTaskInfo;
import com.velvera.ssm.domain.usecase.Input;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class CheckHostFwCompliancesInput implements Input {
    public enum CheckType {
        DEFAULT, BMC, BIOS, MCU_CAPSULE
    }

    private List<PlanTaskInfo> planTaskInfoList;

    /**
     * Guava Optional rather than java.util; the interactor reads it with or(false), so absent
     * means only the listed plans are checked.
     */
    private Optional<Boolean> checkAll = Optional.absent();

    private CheckType checkType;

    /**
     * Plan ids are taken from the task infos with null ids skipped and duplicates kept: ids "3",
     * null, "3" give ["3", "3"].
     */
    public List<String> getPlanIDs() {
        return getPlanTaskInfoList().stream()
                .map(PlanTaskInfo::getPlanId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public List<PlanTaskInfo> getPlanTaskInfoList() {
        if (this.planTaskInfoList == null) {
            return Collections.emptyList();
        }
        return this.planTaskInfoList;
    }

    public void setPlanTaskInfoList(List<PlanTaskInfo> planTaskInfoList) {
        this.planTaskInfoList = planTaskInfoList;
    }

    public Optional<Boolean> getCheckAll() {
        return this.checkAll;
    }

    /**
     * A null argument resets the flag to absent instead of storing null, because Optional.of would
     * reject it.
     */
    public void setCheckAll(Boolean checkAll) {
        if (checkAll == null) {
            this.checkAll = Optional.absent();
        } else {
            this.checkAll = Optional.of(checkAll);
        }
    }

    public CheckType getCheckType() {
        return checkType;
    }

    public void setCheckType(CheckType checkType) {
        this.checkType = checkType;
    }
}
