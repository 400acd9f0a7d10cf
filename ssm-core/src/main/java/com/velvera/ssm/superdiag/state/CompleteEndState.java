/*
 * Terminal state after a successful run: executing it only logs the target IP and returns OK with
 * the summary "End.", leaving the job's state and stage unchanged.
 */
package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.superdiag.SuperDiagJobImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompleteEndState implements JobState {
    private static Logger logger = LoggerFactory.getLogger(CompleteEndState.class);

    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        logger.info("IP : {}, End.", job.getDiagArgument().getIp());
        return new PluginStateImpl(ExitCodeEnum.OK, "End.");
    }
}
