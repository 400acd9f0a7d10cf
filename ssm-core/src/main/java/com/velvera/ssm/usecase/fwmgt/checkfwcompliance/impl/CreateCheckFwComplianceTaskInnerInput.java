/*
 * Holds the values that the compliance interactor derives from the request and from the plan
 * record, on top of the common task fields it inherits from CreateTaskInput. The interactor fills
 * it through setters and then reads it back to build the task arguments and the task data.
 */
package com.velvera.ssm.usecase.fwmgt.checkfwcompliance.impl;

import com.velvera.ssm.tasks.TargetResourceType;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.Date;
import java.util.List;

public class CreateCheckFwComplianceTaskInnerInput extends CreateTaskInput {

    private static final long serialVersionUID = 1L;
    /**
     * Numeric plan id, copied from the plan record rather than from the request text. It becomes
     * the checkCompliance.planId task argument.
     */
    private int planId;
    private String checkType;
    private TargetResourceType resourceType;
    /**
     * The interactor stores a one-element list holding a PlanTargetResource here. Running tasks
     * are matched against it by plan name.
     */
    private List<TargetResource> resources;
    private Date taskCreateTime;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public TargetResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(TargetResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public List<TargetResource> getResources() {
        return resources;
    }

    public void setResources(List<TargetResource> resources) {
        this.resources = resources;
    }

    public Date getTaskCreateTime() {
        return taskCreateTime;
    }

    public void setTaskCreateTime(Date taskCreateTime) {
        this.taskCreateTime = taskCreateTime;
    }

}
