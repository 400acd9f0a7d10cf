/*
 * Scheduled command that submits an IPMI host discovery task. It converts the schedule's stored
 * parameters into a discovery input and adds the fixed submitter, the first instance id, the
 * workspace base path, a command name and the source. It then hands the input to the discovery
 * interactor. Failures never reach the caller.
 */
package com.velvera.ssm.usecase.tasks.scheduler.executor.command;

import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInput;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInteractor;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskOutput;
import com.velvera.ssm.usecase.scheduler.executor.command.TaskCommand;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.DiscoverySettingInputCreator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryIpmiTaskCommand extends AbstractDiscoveryTaskCommand implements TaskCommand {

    private static Logger logger = LoggerFactory.getLogger(DiscoveryIpmiTaskCommand.class);

    private final CreateDiscoveryIpmiTaskInteractor createDiscoveryIpmiTaskInteractor;

    private final IInstanceDao instanceDao;

    public DiscoveryIpmiTaskCommand(CreateDiscoveryIpmiTaskInteractor createDiscoveryIpmiTaskInteractor, IInstanceDao instanceDao) {
        this.createDiscoveryIpmiTaskInteractor = createDiscoveryIpmiTaskInteractor;
        this.instanceDao = instanceDao;
    }

    @Override
    public void execute(ScheduledTaskSetting scheduledTaskSetting) {
        // The shared creator converts the schedule's parameter data into the IPMI-specific input.
        CreateDiscoveryIpmiTaskInput input = DiscoverySettingInputCreator.createIpmiInput(scheduledTaskSetting.getParams());
        // Scheduled runs are recorded under the fixed submitter "System" with the REST source
        // value.
        input.setSubmittedBy("System");
        input.setInstanceId(getInstanceId(instanceDao));
        input.setBasePath(getBasePath());
        // Fixed command name passed with the task.
        input.setCmdName("Discover IPMI Host");
        input.setSource(SourceEnum.REST.toString());

        CreateDiscoveryIpmiTaskOutput output = new CreateDiscoveryIpmiTaskOutput();

        try {
            createDiscoveryIpmiTaskInteractor.execute(input, output);
        } catch (CreateHostTaskException e) {
            logger.error("{}", e.getMessage(), e);
        }
    }
}
