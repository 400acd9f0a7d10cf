/*
 * Result type for IPMI discovery task creation; it adds nothing to CreateTaskOutput.
 */
package com.velvera.ssm.usecase.discovery.ipmihost;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class CreateDiscoveryIpmiTaskOutput extends CreateTaskOutput {
    private static final long serialVersionUID = 1L;
}
