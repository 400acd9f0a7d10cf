/*
 * Task input carrying host IDs, tagged as HOST targets, for a golden BIOS update.
 */
package com.velvera.ssm.usecase.updatebios.golden;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.ArrayList;
import java.util.List;

public class UpdateGoldenBiosInput extends CreateTaskInput {

	@TargetIDs(type = TargetTypeEnum.HOST)
	private List<String> hosts = new ArrayList<>();

	public List<String> getHosts() {
		return new ArrayList<>(hosts);
	}

	public void setHosts(List<String> hosts) {
		// Appends instead of replacing, so repeated calls accumulate hosts, duplicates included.
		this.hosts.addAll(hosts);
	}
}
