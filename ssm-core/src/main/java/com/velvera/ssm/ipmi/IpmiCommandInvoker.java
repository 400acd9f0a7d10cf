/*
 * Runs one operation against an IPMI interface inside a session opened and closed around it, with
 * configurable failure handling. Callers start from get() and must set a session handler and a
 * config before invoking, because invoke uses both without checking. Each invoke opens a
 * connection, creates an interface with the retry flag set, applies the operation, and closes the
 * connection in finally even on failure. Any Throwable from setup or the operation goes to the
 * exception handler; if that handler returns instead of throwing, invoke returns the failure
 * value.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpmiCommandInvoker
{
    private static Logger logger = LoggerFactory.getLogger(IpmiCommandInvoker.class);

    /**
     * Like Consumer but may throw any Throwable, so operations can throw checked exceptions that
     * invoke routes to the handler.
     */
    @FunctionalInterface
    public static interface IpmiOperationConsumer<T>
    {
        void accept(T aProcessee) throws Throwable;
    }

    @FunctionalInterface
    public static interface IpmiOperationFunction<T, R>
    {
        R apply(T aT) throws Throwable;
    }

    /**
     * Rethrows through Errors.asRuntime, so with this default invoke never returns the failure
     * value.
     */
    private static final Consumer<Throwable> DEFAULT_EXCEPTION_HANDLER = ex -> {
        throw Errors.asRuntime(ex);
    };

    /**
     * Used by ignoreEx: it only logs, so invoke goes on to return the failure value.
     */
    private static final Consumer<Throwable> LOG_EXCEPTION_HANDLER = ex -> {
        logger.error("", ex);
    };

    private SessionControllerHandler sessionHandler;
    private IPMIInterfaceConfig config;
    private Consumer<Throwable> exceptionHandler = DEFAULT_EXCEPTION_HANDLER;

    public static IpmiCommandInvoker get()
    {
        return new IpmiCommandInvoker();
    }

    public IpmiCommandInvoker withSessionHandler(final SessionControllerHandler aHandler)
    {
        if (aHandler == null) {
            throw new IllegalArgumentException("SessionControllerHandler can't be null");
        }
        this.sessionHandler = aHandler;
        return this;
    }

    public IpmiCommandInvoker withConfig(final IPMIInterfaceConfig aConfig)
    {
        if (aConfig == null) {
            throw new IllegalArgumentException("IPMIInterfaceConfig can't be null");
        }
        this.config = aConfig;
        return this;
    }

    /**
     * Replaces the handler with one that rethrows with aPrefix joined before the original message;
     * among the handler setters, the last call wins.
     */
    public IpmiCommandInvoker rethrowExWithPrefix(final String aPrefix)
    {
        exceptionHandler = ex -> {
            throw Errors.asRuntime(ex, StringUtil.apendStrings(aPrefix, ex.getMessage()));
        };
        return this;
    }

    public IpmiCommandInvoker ignoreEx()
    {
        exceptionHandler = LOG_EXCEPTION_HANDLER;
        return this;
    }

    public IpmiCommandInvoker withExHandler(final Consumer<Throwable> aExHandler)
    {
        this.exceptionHandler = aExHandler;
        return this;
    }

    public void invoke(final IpmiOperationConsumer<IPMIInterface> aOperation)
    {
        // Adapts the void operation to a function returning null, so it shares the same session
        // handling and handler.
        invoke(iface -> {
            aOperation.accept(iface);
            return null;
        });
    }

    public <T> T invoke(final IpmiOperationFunction<IPMIInterface, T> aOperation)
    {
        // With a handler that returns normally, a failure yields null here.
        return invoke(aOperation, exceptionHandler, null);
    }

    public <T> T invoke(final IpmiOperationFunction<IPMIInterface, T> aOperation,
                        final T aOnFailure)
    {
        return invoke(aOperation, exceptionHandler, aOnFailure);
    }

    public <T> T invoke(final IpmiOperationFunction<IPMIInterface, T> aOperation,
                        final Consumer<Throwable> aExceptionHandler,
                        final T aOnFailure)
    {
        ISessionController sessionController = null;
        IPMIInterface iface = null;
        try {
            sessionController = sessionHandler.openConnection(config);
            iface = sessionHandler.createIPMIInterface(sessionController, config, true);
            return aOperation.apply(iface);
        }
        catch (final Throwable aEx) {
            aExceptionHandler.accept(aEx);
            return aOnFailure;
        }
        finally {
            // Runs even when openConnection failed, so closeConnection may receive a null
            // controller.
            sessionHandler.closeConnection(sessionController, config);
        }
    }
}
