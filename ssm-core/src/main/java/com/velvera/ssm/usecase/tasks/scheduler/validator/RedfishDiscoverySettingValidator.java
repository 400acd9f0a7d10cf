/*
 * Validates Redfish discovery parameters by building the real task input from them and running the
 * Redfish discovery task interactor on it as a dry run. Any CreateHostTaskException the interactor
 * raises is rethrown as a SettingValidationException.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInteractor;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.nio.file.Paths;

public class RedfishDiscoverySettingValidator extends DiscoverySettingValidator {
    final CreateDiscoveryRedfishTaskInteractor createDiscoveryRedfishTaskInteractor;

    public RedfishDiscoverySettingValidator(CreateDiscoveryRedfishTaskInteractor createDiscoveryRedfishTaskInteractor) {
        this.createDiscoveryRedfishTaskInteractor = createDiscoveryRedfishTaskInteractor;
    }

    @Override
    protected void validateParams(String params) throws SettingValidationException {
        try {
            var input = DiscoverySettingInputCreator.createRedfishInput(params);
            // The base path is the process's current working directory, resolved to an absolute
            // path on each call.
            input.setBasePath(Paths.get(".").toAbsolutePath().toString());
            input.enableDryRun();
            // A new output object is created on each call and then discarded; only a thrown
            // exception affects the result of validation.
            createDiscoveryRedfishTaskInteractor.execute(input, new CreateDiscoveryRedfishTaskOutput());
        } catch (CreateHostTaskException e) {
            throw new SettingValidationException(e);
        }
    }
}
