/*
 * Scheduled command that asks the firmware interactor to create an update task for a host based on
 * its compliance result. It builds an update input for a single host, with the task workspace base
 * path, the REST source and the submitter "System". It logs any failure and does not rethrow it.
 */
package com.velvera.ssm.usecase.tasks.scheduler.executor.command;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.usecase.fwmgt.updatefw.CreateUpdateFwByComplianceResultTaskInteractor;
import com.velvera.ssm.usecase.fwmgt.updatefw.UnsupportedComplianceStatusException;
import com.velvera.ssm.usecase.fwmgt.updatefw.UpdateFwInput;
import com.velvera.ssm.usecase.fwmgt.updatefw.UpdateFwOutput;
import com.velvera.ssm.usecase.scheduler.executor.command.TaskCommand;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.tasks.scheduler.ScheduledTaskWorkspace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFwByComplianceResultTaskCommand implements TaskCommand {
    private static Logger logger = LoggerFactory.getLogger(UpdateFwByComplianceResultTaskCommand.class);

    private CreateUpdateFwByComplianceResultTaskInteractor createUpdateFwByComplianceResultTaskInteractor;

    public UpdateFwByComplianceResultTaskCommand(
            CreateUpdateFwByComplianceResultTaskInteractor createUpdateFwByComplianceResultTaskInteractor) {
        this.createUpdateFwByComplianceResultTaskInteractor = createUpdateFwByComplianceResultTaskInteractor;
    }

    @Override
    public void execute(ScheduledTaskSetting scheduledTaskSetting) {
        UpdateFwInput input = new UpdateFwInput();
        // Only the first target of the schedule is used, so the targets list must hold at least
        // one host OID.
        input.setHostOid(scheduledTaskSetting.getTargets().get(0));
        input.setBasePath(ScheduledTaskWorkspace.getBasePath());
        input.setSource(SourceEnum.REST.toString());
        input.setSubmittedBy("System");

        UpdateFwOutput output = new UpdateFwOutput();
        try {
            this.createUpdateFwByComplianceResultTaskInteractor.execute(input, output);
        } catch(UnsupportedComplianceStatusException e) {
            logger.info("The firmware compliance check result of HostOID {} is {}.", e.getHostOid(), e.getComplianceStatus());
        } catch (CreateHostTaskException e) {
            // Other task creation failures are logged as errors with the stack trace and not
            // propagated.
            logger.error("",e);
        }
        
    }

}
