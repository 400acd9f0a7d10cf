/*
 * Contract for handlers that open and close IPMI session controllers, decide whether a session
 * failed at login, and build an IPMIInterface from a controller through startup. The
 * three-argument createIPMIInterface wraps the two-argument one in a RetryableTask. With retry on,
 * only IPMIRAKPException is registered as retryable, using the delay schedule 500, 1000, 1500.
 * Every failure reaches the caller as an unchecked exception.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRAKPException;

import java.util.concurrent.Callable;

public interface SessionControllerHandler {
    ISessionController openConnection(IPMIInterfaceConfig config);
    void closeConnection(ISessionController sessionController, IPMIInterfaceConfig config);
    boolean isLoginError(ISessionController sessionController);
    IPMIInterface startup(ISessionController sessionController, IPMIInterfaceConfig config);

    /**
     * An implementation that overrides this method also changes what the retrying variant runs,
     * since its task calls this method.
     */
    default IPMIInterface createIPMIInterface(ISessionController sessionController, IPMIInterfaceConfig config) {
        return startup(sessionController, config);
    }

    default IPMIInterface createIPMIInterface(ISessionController sessionController, IPMIInterfaceConfig config, boolean retry) {
        Callable<IPMIInterface> getSCTask = new Callable<IPMIInterface>() {
            @Override
            public IPMIInterface call() throws Exception {
                return createIPMIInterface(sessionController, config);
            }
        };

        RetryableTask<IPMIInterface> retryableTask = null;
        if (retry) {
            RetryableTaskBuilder builder = new RetryableTaskBuilder();
            retryableTask = builder.addRetryableException(IPMIRAKPException.class).build(getSCTask, new long[] {500L, 1000L, 1500L});
        } else {
            // No retryable exceptions are registered here, so the task is meant to run as a single
            // attempt.
            retryableTask = new RetryableTask<>(getSCTask);
        }

        IPMIInterface ipmiInterface = null;
        try {
            ipmiInterface = retryableTask.call();
        } catch (Throwable e) {
            throw Errors.asRuntime(e);
        }
        return ipmiInterface;
    }
}
