/*
 * Input for the edit-DMI-info task. Its annotations tell the action log that hosts are the HOST
 * targets and that the new JSON and the reboot flag are parameters to record.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.List;

public class EditDmiInfoInput extends CreateTaskInput {

    @TargetIDs(type = TargetTypeEnum.HOST)
    private List<String> hosts;

    /**
     * Recorded in the action log under the name new_json and marked visible. It holds the update
     * data as one JSON string.
     */
    @Parameter(name = "new_json", isVisible = true)
    private String updateDataJsonStr;

    /**
     * Recorded as the visible parameter reboot with type Boolean. As a primitive it defaults to
     * false when never set.
     */
    @Parameter(name = "reboot", isVisible = true, type = "Boolean")
    private boolean isReboot;

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public String getUpdateDataJsonStr() {
        return updateDataJsonStr;
    }

    public void setUpdateDataJsonStr(String updateDataJsonStr) {
        this.updateDataJsonStr = updateDataJsonStr;
    }

    public boolean isReboot() {
        return isReboot;
    }

    /**
     * The getter isReboot and this setter form a bean property named reboot, not isReboot.
     */
    public void setReboot(boolean isReboot) {
        this.isReboot = isReboot;
    }
}
