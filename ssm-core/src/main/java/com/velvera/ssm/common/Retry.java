/*
 * Repeats a supplier until a result passes a check, pausing between attempts. A Retry is built by
 * one of the static factories, tuned with times and delay, and then run with exec. The defaults
 * are 3 attempts, a one-second delay, and a check that accepts any value. The run and call
 * variants turn runnables and callables into suppliers by wrapping checked exceptions. The
 * pluginState variant installs a check on the exit code.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.functional.CheckedRunnable;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Retry<R> {
    private static Logger logger = LoggerFactory.getLogger(Retry.class);

    private Supplier<R> supplier;
    private int times = 3;
    private Duration delay = Duration.ofSeconds(1);
    /**
     * Accepts any value, so with the default check the first non-null result ends retrying.
     */
    private Function<R, Boolean> resultChecker = (r) ->{ return true; };

    private Retry() {

    }

    private Retry(Supplier<R> aSupplier) {
        this();

        this.supplier = aSupplier;
    }

    public Retry<R> times(int aTimes) {
        this.times = aTimes;
        return this;
    }

    public Retry<R> delay(int aSeconds) {
        this.delay = Duration.ofSeconds(aSeconds);
        return this;
    }

    public Retry<R> delay(Duration aDuration) {
        this.delay = aDuration;
        return this;
    }

    public R exec() {
        R finalResult = null;

        // With times zero or less, no attempt is made and null is returned.
        for (int i=0; i<times; i++) {

            try {
                R r = supplier.get();

                // A null result counts as a failed attempt and is never passed to the checker.
                if (r != null) {
                    finalResult = r;

                    Boolean checkResult = resultChecker.apply(r);
                    if (checkResult) {
                        return r;
                    }
                }

                // The delay also follows a failed last attempt, so 3 failed attempts cost 3 delays
                // before the last non-null result, or null, is returned.
                ThreadUtil.sleep(delay.toMillis());

            } catch (Exception ex) {
                // An exception on the last attempt is rethrown. Earlier ones are logged and
                // retried after the delay.
                if (i >= (times-1)) {
                    // With times 3, a failure on the third attempt (i = 2) is thrown to the
                    // caller. Any exception that reaches here is unchecked, because every supplier
                    // built here wraps checked ones.
                    throw ex;
                }

                logger.error("", ex);
                ThreadUtil.sleep(delay.toMillis());
            }
        }

        return finalResult;
    }

    public static <R> Retry<R> of(Supplier<R> aSupplier) {
        return new Retry<R>(aSupplier);
    }


    public static <R> Retry<R> of(Callable<R> aCallable) {
        return new Retry<R>(new Supplier<R>() {
            @Override
            public R get() {

                try {
                    return aCallable.call();
                } catch (Exception ex) {
                    // The final failure reaches the caller as a RuntimeException whose cause is
                    // the original exception.
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    public static Retry<Optional<?>> of(Runnable aRunnable) {
        return new Retry<Optional<?>>(new Supplier<Optional<?>>() {
            @Override
            public Optional<?> get() {
                aRunnable.run();

                // Each attempt returns a non-null empty Optional, so only a thrown exception
                // causes another attempt.
                return Optional.empty();
            }
        });
    }

    public static Retry<Optional<?>> run(CheckedRunnable aRunnable) {
        return new Retry<Optional<?>>(new Supplier<Optional<?>>() {
            @Override
            public Optional<?> get() {
                try {
                    aRunnable.run();
                    return Optional.empty();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    public static Retry<IPluginState> pluginState(Supplier<IPluginState> aSupplier) {
        return pluginState(aSupplier, true);
    }

    public static Retry<IPluginState> pluginState(Supplier<IPluginState> aSupplier, boolean aCheckExitCode) {
        Retry<IPluginState> retry = new Retry<IPluginState>(aSupplier);
        if (aCheckExitCode) {
            // Only an OK exit code stops retrying. After the last attempt, the last non-OK state
            // is returned instead of being thrown.
            retry.resultChecker = ((pluginState) -> {
                logger.debug("retry result check: {}({})", pluginState.getExitCode(), pluginState.getSummary());

                if (pluginState.getExitCode() == ExitCodeEnum.OK) {
                    return true;
                }

                return false;
            });
        }

        return retry;
    }


    /**
     * In the int overloads, the delay is in seconds.
     */
    public static <R> R execNow(Supplier<R> aSupplier, int aTimes, int aDelay) {
        return of(aSupplier).times(aTimes).delay(aDelay).exec();
    }

    public static <R> R execNow(Supplier<R> aSupplier, int aTimes, Duration aDelay) {
        return of(aSupplier).times(aTimes).delay(aDelay).exec();
    }

    public static Optional<?> execNow(Runnable aRunnable, int aTimes, int aDelay) {
        return of(aRunnable).times(aTimes).delay(aDelay).exec();
    }

    public static Optional<?> execNow(Runnable aRunnable, int aTimes, Duration aDelay) {
        return of(aRunnable).times(aTimes).delay(aDelay).exec();
    }

    public static Optional<?> runNow(CheckedRunnable aRunnable, int aTimes, int aDelay) {
        return run(aRunnable).times(aTimes).delay(aDelay).exec();
    }

    public static Optional<?> runNow(CheckedRunnable aRunnable, int aTimes, Duration aDelay) {
        return run(aRunnable).times(aTimes).delay(aDelay).exec();
    }

    public static <R> R callNow(Callable<R> aCallable, int aTimes, int aDelay) {
        return of(aCallable).times(aTimes).delay(aDelay).exec();
    }

    public static <R> R callNow(Callable<R> aCallable, int aTimes, Duration aDelay) {
        return of(aCallable).times(aTimes).delay(aDelay).exec();
    }
}
