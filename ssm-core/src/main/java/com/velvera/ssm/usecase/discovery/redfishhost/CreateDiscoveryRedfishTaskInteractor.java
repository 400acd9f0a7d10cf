/*
 * Declares the use case contract for creating a Redfish discovery task: it takes the Redfish
 * input, fills the Redfish output and fails with CreateHostTaskException.
 */
package com.velvera.ssm.usecase.discovery.redfishhost;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateDiscoveryRedfishTaskInteractor extends
    UseCase<CreateDiscoveryRedfishTaskInput, CreateDiscoveryRedfishTaskOutput, CreateHostTaskException> {
}
