/*
 * Declares the use case that turns a CreateDiscoveryIpmiTaskInput into a discovery task, reporting
 * failures as CreateHostTaskException.
 */
package com.velvera.ssm.usecase.discovery.ipmihost;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateDiscoveryIpmiTaskInteractor
        extends UseCase<CreateDiscoveryIpmiTaskInput, CreateDiscoveryIpmiTaskOutput, CreateHostTaskException> {
}
