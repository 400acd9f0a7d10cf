/*
 * Command contract returning SEL entries as a list of SELRecordBean, or throwing
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.sel;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

public interface GetSELEntriesCommand extends BMCCommand {
    List<SELRecordBean> getSELEntries() throws BMCCommandRequestException;
}
