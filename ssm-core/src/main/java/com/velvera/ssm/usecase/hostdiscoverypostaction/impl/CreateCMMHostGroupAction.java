/*
 * Runs enclosure building for a set of hosts and reports the outcome as exec results. The host
 * OIDs and instance id from the post-action input are copied into a fresh BuildEnclosureInput. The
 * BuildEnclosureInteractor then fills a BuildEnclosureOutput, and each new or failed enclosure
 * becomes one result named after its host group. Exceptions from the build step are recorded in
 * the collector instead of being thrown, so callers read the outcome from
 * output.getResultCollector().
 */
package com.velvera.ssm.usecase.hostdiscoverypostaction.impl;

import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.usecase.buildenclosure.BuildEnclosureInput;
import com.velvera.ssm.usecase.buildenclosure.BuildEnclosureInteractor;
import com.velvera.ssm.usecase.buildenclosure.BuildEnclosureOutput;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostActionException;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostActionInput;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostActionOutput;

public class CreateCMMHostGroupAction implements HostDiscoveryPostAction {

    private static final long serialVersionUID = 1L;

    /**
     * Both templates take the host group name once; for group rack1 the success text reads
     * "Configurations of 'rack1' have been successfully saved."
     */
    private static final String CREATE_CMM_HOST_GROUP_SUCCESS_MSG = "Configurations of '%s' have been successfully saved.";

    private static final String CREATE_CMM_HOST_GROUP_FAIL_MSG = "Failed to save configurations of '%s'.";

    private final BuildEnclosureInteractor buildEnclosureInteractor;
    public CreateCMMHostGroupAction(BuildEnclosureInteractor buildEnclosureInteractor) {
        this.buildEnclosureInteractor = buildEnclosureInteractor;
    }

    @Override
    public void execute(HostDiscoveryPostActionInput input, HostDiscoveryPostActionOutput output) throws HostDiscoveryPostActionException {
        IExecResultCollector collector = new ExecResultCollector();
        BuildEnclosureInput buildEnclosureinput = new BuildEnclosureInput();
        buildEnclosureinput.setHostOids(input.getHostOids());
        buildEnclosureinput.setInstanceId(input.getInstanceId());
        BuildEnclosureOutput buildEnclosureOutput = new BuildEnclosureOutput();
        try {
            buildEnclosureInteractor.execute(buildEnclosureinput, buildEnclosureOutput);

            // Each created enclosure yields an OK result, and these are all added before the
            // CRITICAL results for failed enclosures; with new groups A and B and failed group C,
            // the collector ends with two OK results and one CRITICAL.
            buildEnclosureOutput.getNewEnclosures()
               .forEach(cmmGroup -> collector.addResult(new ExecResult(cmmGroup.getHostgroupName(),
                                                                       ExitCodeEnum.OK,
                                                                       String.format(CREATE_CMM_HOST_GROUP_SUCCESS_MSG, cmmGroup.getHostgroupName()))));

            buildEnclosureOutput.getFailEnclosures()
                                .forEach(failCmmGroup -> collector.addResult(new ExecResult(failCmmGroup.getHostgroupName(),
                                                                                            ExitCodeEnum.CRITICAL,
                                                                                            String.format(CREATE_CMM_HOST_GROUP_FAIL_MSG, failCmmGroup.getHostgroupName()))));
        } catch (Exception e) {
            // Results added before the exception stay in the collector. This entry uses the
            // int-taking constructor with 0 instead of a group name, and the exception message as
            // its text.
            collector.addResult(new ExecResult(0, ExitCodeEnum.CRITICAL, e.getMessage()));
        }
        // Set outside the try, so the output gets the collector both on success and after a caught
        // exception.
        output.setResultCollector(collector);
    }

}
