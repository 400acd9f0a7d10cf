/*
 * Task-creation input naming the target hosts and whether to reboot them.
 */
package com.velvera.ssm.usecase.loadfactorybiossetting;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.List;

public class LoadFactoryBiosSettingInput extends CreateTaskInput {

    /**
     * Marked as the action log's HOST targets; the list is stored and returned exactly as given.
     */
    @TargetIDs(type = TargetTypeEnum.HOST)
    private List<String>     hostOids;
	/**
	 * Logged as a visible Boolean parameter named reboot; as a primitive it stays false unless
	 * setReboot(true) is called.
	 */
	@Parameter(name = "reboot", isVisible = true, type = "Boolean")
	private boolean reboot;

    public List<String> getHostOids() {
        return hostOids;
    }

    public void setHostOids(List<String> hostOids) {
        this.hostOids = hostOids;
    }

	public boolean isReboot() {
		return reboot;
	}

	public void setReboot(boolean reboot) {
		this.reboot = reboot;
	}
}
