/*
 * Builds the SdoTaskRestBean reported for a system diagnosis task from its DiagStatus and the
 * task's stored data. Status, host, stage and times come from the status. Target names, source and
 * metadata come from the task, and the exit code is read only once the task is done. The metadata
 * is a copy of the task's data in which selected host details are replaced by copies with the IPMI
 * password cleared, leaving the task's own data as it was.
 */
package com.velvera.ssm.server.web.rest.superdiag;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.plugin.IExitCodeReturn;
import com.velvera.ssm.superdiag.result.DiagStatus;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.web.util.TaskUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GetSdoTaskPresenter {
    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private GetSdoTaskPresenter() { throw new IllegalStateException("Utility class"); }

    
    public static SdoTaskRestBean toSdoTaskRestBean(DiagStatus diagStatus, StatusFutureTask<?> task) {
        SdoTaskRestBean bean = new SdoTaskRestBean();
        bean.setTaskId(diagStatus.getTaskId());
        bean.setStatus(diagStatus.getStatus().name());
        bean.setHostName(diagStatus.getHostName());
        bean.setAddress(diagStatus.getHostAddress());
        bean.setStage(diagStatus.getStage().getCurrentStage());
        bean.setStageDescription(diagStatus.getStage().getStageName());
        bean.setStartTime(diagStatus.getStartTime());
        bean.setDoneTime(diagStatus.getDoneTime());
        // A fixed name, the same for every task.
        bean.setTaskName("Diagnose System");
        bean.setTargetResources(getTargetNames(task));
        bean.setSource(TaskUtils.fetchTaskSource(task));
        // Metadata is set only when the task holds at least one data entry; otherwise the bean's
        // metaData stays unset.
        Map<String, Object> orgMetaData = getMetadata(task);
        if (orgMetaData != null && orgMetaData.size() > 0) {
            filterSelectedHostPassword(orgMetaData);
            bean.setMetaData(orgMetaData);
        }
        // The exit code stays null while the task is running, or when its value does not implement
        // IExitCodeReturn, a null value included.
        String exitCode = null;
        if (task.isDone()) {
            Object obj = task.getValue();
            if (obj instanceof IExitCodeReturn) {
                exitCode = ((IExitCodeReturn)obj).getExitCode().getFullName();
            }
        }
        bean.setExitCode(exitCode);
        return bean;
    }
            
    private static List<String> getTargetNames(IStatusFutureTask<?> task) {
        // A missing targetResources entry gives an empty list rather than null.
        List<TargetResource> targetResources = (List<TargetResource>)task.getData("targetResources");
        if(targetResources == null) {
            return Collections.emptyList();
        } else {
            // Each target resource contributes its name, in list order.
            return targetResources.stream().map(TargetResource::getName).collect(Collectors.toList());
        }
    }

    // Replaces the selected hosts with copies whose IPMI password is cleared, leaving the originals untouched.
    private static void filterSelectedHostPassword(Map<String, Object> metadata) {
        Object selectedHost = metadata.get("selectedHosts");
        if(selectedHost instanceof List<?>) {
            List<?> hostList = (List<?>) selectedHost;
            if(!hostList.isEmpty()) {
                // Only the first element's type is checked; the whole list is then cast, so a
                // later element of another type would throw ClassCastException.
                if(hostList.get(0) instanceof SsmViewHostdetail) {
                    List<SsmViewHostdetail> noPwdSelectedHost = hostList.stream()
                            .map(SsmViewHostdetail.class::cast).map(GetSdoTaskPresenter::cloneSsmViewHostdetail)
                            .collect(Collectors.toList());
                    noPwdSelectedHost.stream()
                                    .forEach(obj -> obj.setIpmiPassword(null));
                    // The put goes into the copy made by getMetadata, so the task's own map still
                    // points to the original list.
                    metadata.put("selectedHosts", noPwdSelectedHost);
                }
            }
        }
    }
    
    private static Map<String, Object> getMetadata(StatusFutureTask<?> task) {
        final Map<String, ?> metadata = task.getDataAll();
        // Returns null for a missing or empty map, which the caller uses to skip metaData;
        // otherwise it returns a top-level copy that keeps the source's iteration order, so later
        // edits do not reach the task.
        return metadata != null && metadata.size() > 0 ? new LinkedHashMap<>(metadata) : null;
    }
        
    /**
     * Copies each listed property one by one, the password included; filterSelectedHostPassword
     * clears the password on the copy afterwards.
     */
    private static SsmViewHostdetail cloneSsmViewHostdetail(SsmViewHostdetail originSsmViewHostdetail) {
        SsmViewHostdetail ssmViewHostDetail = new SsmViewHostdetail();
        ssmViewHostDetail.setObjectId(originSsmViewHostdetail.getObjectId());
        ssmViewHostDetail.setHostId(originSsmViewHostdetail.getHostId());
        ssmViewHostDetail.setInstanceId(originSsmViewHostdetail.getInstanceId());
        ssmViewHostDetail.setInstanceName(originSsmViewHostdetail.getInstanceName());
        ssmViewHostDetail.setHostObjectId(originSsmViewHostdetail.getHostObjectId());
        ssmViewHostDetail.setHostName(originSsmViewHostdetail.getHostName());
        ssmViewHostDetail.setDisplayName(originSsmViewHostdetail.getDisplayName());
        ssmViewHostDetail.setAddress(originSsmViewHostdetail.getAddress());
        ssmViewHostDetail.setIpmiId(originSsmViewHostdetail.getIpmiId());
        ssmViewHostDetail.setIpmiPassword(originSsmViewHostdetail.getIpmiPassword());
        ssmViewHostDetail.setWolMacAddress(originSsmViewHostdetail.getWolMacAddress());
        ssmViewHostDetail.setCurrentState(originSsmViewHostdetail.getCurrentState());
        ssmViewHostDetail.setCurrentCheckAttempt(originSsmViewHostdetail.getCurrentCheckAttempt());
        ssmViewHostDetail.setMaxCheckAttempts(originSsmViewHostdetail.getMaxCheckAttempts());
        ssmViewHostDetail.setLastCheck(originSsmViewHostdetail.getLastCheck());
        ssmViewHostDetail.setLastStateChange(originSsmViewHostdetail.getLastStateChange());
        ssmViewHostDetail.setOutput(originSsmViewHostdetail.getOutput());
        ssmViewHostDetail.setCommandStatus(originSsmViewHostdetail.getCommandStatus());
        ssmViewHostDetail.setLastCommandName(originSsmViewHostdetail.getLastCommandName());
        ssmViewHostDetail.setLastCommandTime(originSsmViewHostdetail.getLastCommandTime());
        ssmViewHostDetail.setLastCommandExitcode(originSsmViewHostdetail.getLastCommandExitcode());
        ssmViewHostDetail.setLastCommandSummary(originSsmViewHostdetail.getLastCommandSummary());
        ssmViewHostDetail.setServiceCombineState(originSsmViewHostdetail.getServiceCombineState());
        ssmViewHostDetail.setLastUpdate(originSsmViewHostdetail.getLastUpdate());
        ssmViewHostDetail.setHostType(originSsmViewHostdetail.getHostType());
        ssmViewHostDetail.setIpmiAddress(originSsmViewHostdetail.getIpmiAddress());
        ssmViewHostDetail.setStatusValue(originSsmViewHostdetail.getStatusValue());
        ssmViewHostDetail.setTypeValue(originSsmViewHostdetail.getTypeValue());
        ssmViewHostDetail.setNrpeKeypairPort(originSsmViewHostdetail.getNrpeKeypairPort());
        ssmViewHostDetail.setIpmiMacAddress(originSsmViewHostdetail.getIpmiMacAddress());
        return ssmViewHostDetail;
    }
}
