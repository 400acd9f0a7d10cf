/*
 * Request for a secure-erase task, on top of the shared task-creation input. It carries the target
 * host object id, the controller, enclosure and slot numbers, BMC info and task listeners.
 * Annotations from the action-log package mark the host id as the HOST target and the three
 * numbers as visible Integer parameters.
 */
package com.velvera.ssm.usecase.secureerase;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.tasks.ITaskListener;
import com.velvera.ssm.usecase.bmc.BmcInfo;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

public class CreateSecureEraseTaskInput extends CreateTaskInput {
    private BmcInfo bmcInfo;

    @TargetIDs(type = TargetTypeEnum.HOST)
    private int hostObjId;

    /**
     * Exposed under the parameter name adapterId, so it appears under that name rather than
     * controllerId.
     */
    @Parameter(name = "adapterId", isVisible = true, type="Integer")
    private int controllerId;

    @Parameter(name = "Enclosure", isVisible = true, type="Integer")
    private int enclosureId;

    @Parameter(name = "Slot", isVisible = true, type="Integer")
    private int slotId;

    /**
     * Held by reference. Neither the setter nor the getter copies the array, so changes made by
     * the caller show through.
     */
    private ITaskListener[] listeners;

    public BmcInfo getBmcInfo() {
        return bmcInfo;
    }

    public void setBmcInfo(BmcInfo bmcInfo) {
        this.bmcInfo = bmcInfo;
    }

    public int getControllerId() {
        return controllerId;
    }

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    public int getEnclosureId() {
        return enclosureId;
    }

    public void setEnclosureId(int enclosureId) {
        this.enclosureId = enclosureId;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public ITaskListener[] getListeners() {
        return listeners;
    }

    public void setListeners(ITaskListener[] listeners) {
        this.listeners = listeners;
    }

    public int getHostObjId() {
        return hostObjId;
    }

    public void setHostObjId(int hostObjId) {
        this.hostObjId = hostObjId;
    }
}
