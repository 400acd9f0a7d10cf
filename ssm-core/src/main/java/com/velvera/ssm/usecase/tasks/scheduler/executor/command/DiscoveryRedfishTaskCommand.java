/*
 * Scheduled command that submits a Redfish host discovery task. It follows the same steps as the
 * IPMI command: it builds the input from the schedule parameters, then fills in the submitter
 * "System", the first instance id, the workspace base path, a command name and the REST source. It
 * then calls the Redfish discovery interactor.
 */
package com.velvera.ssm.usecase.tasks.scheduler.executor.command;

import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInput;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInteractor;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskOutput;
import com.velvera.ssm.usecase.scheduler.executor.command.TaskCommand;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.tasks.scheduler.validator.DiscoverySettingInputCreator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryRedfishTaskCommand extends AbstractDiscoveryTaskCommand implements TaskCommand {

    private static Logger logger = LoggerFactory.getLogger(DiscoveryRedfishTaskCommand.class);

    private final CreateDiscoveryRedfishTaskInteractor createDiscoveryRedfishTaskInteractor;

    private final IInstanceDao instanceDao;

    public DiscoveryRedfishTaskCommand(CreateDiscoveryRedfishTaskInteractor createDiscoveryRedfishTaskInteractor,
            IInstanceDao instanceDao) {
        this.createDiscoveryRedfishTaskInteractor = createDiscoveryRedfishTaskInteractor;
        this.instanceDao = instanceDao;
    }

    @Override
    public void execute(ScheduledTaskSetting scheduledTaskSetting) {
        // The shared creator converts the schedule's parameter data into the Redfish-specific
        // input.
        CreateDiscoveryRedfishTaskInput input = DiscoverySettingInputCreator
                .createRedfishInput(scheduledTaskSetting.getParams());
        input.setSubmittedBy("System");
        // Needs at least one instance in the DAO, since the helper takes the first one.
        input.setInstanceId(getInstanceId(instanceDao));
        input.setBasePath(getBasePath());
        // Fixed command name passed with the task.
        input.setCmdName("Discover Redfish Host");
        input.setSource(SourceEnum.REST.toString());

        CreateDiscoveryRedfishTaskOutput output = new CreateDiscoveryRedfishTaskOutput();
        
        try {
            createDiscoveryRedfishTaskInteractor.execute(input, output);
        } catch (CreateHostTaskException ex) {
            logger.error("{}", ex.getMessage(), ex);
        }

    }

}
