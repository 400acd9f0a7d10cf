/*
 * Validates IPMI discovery parameters by building the real task input from them and running the
 * IPMI discovery task interactor on it as a dry run. Any CreateHostTaskException the interactor
 * raises is rethrown as a SettingValidationException.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInteractor;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.nio.file.Paths;

public class IpmiDiscoverySettingValidator extends DiscoverySettingValidator {
    final CreateDiscoveryIpmiTaskInteractor createDiscoveryIpmiTaskInteractor;

    public IpmiDiscoverySettingValidator(CreateDiscoveryIpmiTaskInteractor createDiscoveryIpmiTaskInteractor) {
        this.createDiscoveryIpmiTaskInteractor = createDiscoveryIpmiTaskInteractor;
    }

    @Override
    protected void validateParams(String params) throws SettingValidationException {
        try {
            var input = DiscoverySettingInputCreator.createIpmiInput(params);
            // The base path is the process's current working directory, resolved to an absolute
            // path on each call.
            input.setBasePath(Paths.get(".").toAbsolutePath().toString());
            input.enableDryRun();
            // A new output object is created on each call and then discarded; only a thrown
            // exception affects the result.
            createDiscoveryIpmiTaskInteractor.execute(input, new CreateDiscoveryIpmiTaskOutput());
        } catch (CreateHostTaskException e) {
            throw new SettingValidationException(e);
        }
    }
}
