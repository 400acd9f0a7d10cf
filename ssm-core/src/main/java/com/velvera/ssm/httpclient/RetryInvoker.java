/*
 * Repeats an HTTP call after a pause when it throws a temporary network failure or returns a 5xx
 * response, up to a set number of attempts. The call comes in as a lambda, with a RequestInfo used
 * only for logging and a RetryInfo that holds the limit, the pause and the latest failure. On the
 * last attempt the response is returned or the exception rethrown as is.
 */
package com.velvera.ssm.httpclient;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.InterruptedExceptionHandler;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class RetryInvoker {

    private static Logger logger = LoggerFactory.getLogger(RetryInvoker.class);

    private static final String RESPONSE_WITHOUT_ENTITY_MSG = "Response without entity";

    /**
     * Defaults used by the builder's retryable overloads: three attempts in all, one second apart.
     */
    public static final int DEFAULT_MAX_RETRY_ATTEMPTS = 3;

    public static final long DEFAULT_INTERVAL_MS = 1000;

    protected RetryInvoker() {}

    @FunctionalInterface
    interface RunnableWithException<T extends HttpClientException> {
        void run() throws T;
    }

    @FunctionalInterface
    interface SupplierWithException<T, U extends HttpClientException> {
        T get() throws U;
    }

    /**
     * Adapts a call with no result by returning null; null is not an HttpResponse, so only
     * exceptions can trigger a retry here.
     */
    static <T extends HttpClientException> void retry(RunnableWithException<T> runnable, RequestInfo requestInfo, RetryInfo retryInfo) throws T {
        retry(()-> {
            runnable.run();
            return null;
        }, requestInfo, retryInfo);
    }

    /**
     * Times is currentAttempt minus one, the failures so far; logging is skipped once
     * currentAttempt passes the limit, which only happens when the limit is below 1.
     */
    static void logRetryInfo(RequestInfo requestInfo, int currentAttempt, RetryInfo retryInfo) {
        if (retryInfo.isExceedMaxRetryAttemps(currentAttempt)) {
            return;
        }
        logger.warn("HttpRequest {} failed. URI: {}{}, Times: {}, Message: {}", requestInfo.getHttpMethod(), requestInfo.getBaseURI(), requestInfo.getRequestURI(),
            (currentAttempt-1), Errors.getRootMessage(retryInfo.getCurrentException()));
    }

    /**
     * With maxRetryAttempts 3 and a call that always times out: attempts 1 and 2 record the error,
     * sleep and log Times 1 and 2; attempt 3 reaches the limit and rethrows, so the call ran three
     * times and slept twice.
     */
    static <T, U extends HttpClientException> T retry(SupplierWithException<T, U> supplier, RequestInfo requestInfo,
        RetryInfo retryInfo) throws U {
        int currentAttempt = 1;
        do {
            try {
                T result = supplier.get();
                // A non-5xx result returns at once; a 5xx result is also returned, not thrown, on
                // the last allowed attempt, so callers must still check the status.
                if (!isHttpRetry(result, retryInfo) || retryInfo.isMaximumAttemptsReached(currentAttempt)) {
                    return result;
                }
            }catch (Exception e) {
                // Every exception is caught, not only U; any that is not a known temporary failure
                // inside an HttpClientException ends the loop.
                boolean isRetryableException = SSMHttpClientExceptionUtils.isTemporaryUnavailableException(e);
                if (!isRetryableException || retryInfo.isMaximumAttemptsReached(currentAttempt)) {
                    // The cast is unchecked and erased, so the caught exception is rethrown
                    // unchanged whatever its type.
                    throw (U) e;
                }
                retryInfo.setCurrentException(e);
            }
            sleep(retryInfo.getIntervalMs());
            logRetryInfo(requestInfo, ++currentAttempt, retryInfo);
        } while (currentAttempt <= retryInfo.getMaxRetryAttempts());
        // This is reached when maxRetryAttempts is below 1 and the single call failed retryably
        // or returned 5xx. The
        // recorded exception becomes the cause.
        throw new IllegalStateException(retryInfo.getCurrentException());
    }

    /**
     * Only an HttpResponse with a 5xx status counts; its entity text, or a fixed message when
     * there is no entity, is stored as the current exception so the log and the final error can
     * explain the failure.
     */
    @SuppressWarnings("unchecked")
    private static <T> boolean isHttpRetry(T result, RetryInfo retryInfo) {
        if (!(result instanceof HttpResponse)) {
            return false;
        }
        HttpResponse<T> response = (HttpResponse<T>) result;
        if (retryInfo.isRetryHttpCode(response.getStatus())) {
            Optional<T> responseEntity = response.getEntity();
            if (responseEntity.isPresent()) {
                retryInfo.setCurrentException(new HttpClientException(responseEntity.get().toString()));
            } else {
                retryInfo.setCurrentException(new HttpClientException(RESPONSE_WITHOUT_ENTITY_MSG));
            }
            return true;
        }
        return false;
    }

    private static void sleep(long intervalMs) {
        ThreadUtil.sleep(intervalMs, InterruptedExceptionHandler.RESTORE_FLAG);
    }

    /**
     * <p> Embed exception information for <tt>RetryInvoker</tt>.</p>
     * <p> If <tt>RetryInvoker</tt> can't invoke <tt>Runnable</tt> successfully.
     * <tt>RetryInvoker</tt> will record the exception throw by the <tt>Runnable</tt> and
     * retry to invoke the <tt>Runnable</tt>. The times can be specified from <tt>Builder.retryable()</tt>.</p>
     */
    static class RetryInfo {

        private int maxRetryAttempts;

        private long intervalMs;

        /**
         * Latest failure of the running loop, written by retry and isHttpRetry and read by the log
         * and the final throw.
         */
        private Exception currentException;

        static RetryInfo create(int maxRetryAttempts, long intervalMs) {
            RetryInfo retryInfo = new RetryInfo();
            retryInfo.maxRetryAttempts = maxRetryAttempts;
            retryInfo.intervalMs = intervalMs;
            return retryInfo;
        }

        public boolean isExceedMaxRetryAttemps(int currentAttempt) {
            return currentAttempt > maxRetryAttempts;
        }

        /**
         * Uses ==, so a limit below 1 is never reached and the do-while condition ends the loop
         * instead.
         */
        public boolean isMaximumAttemptsReached(int currentAttempt) {
            return currentAttempt == maxRetryAttempts;
        }

        public Exception getCurrentException() {
            return currentException;
        }

        public void setCurrentException(Exception currentException) {
            this.currentException = currentException;
        }

        public int getMaxRetryAttempts() {
            return maxRetryAttempts;
        }

        public long getIntervalMs() {
            return intervalMs;
        }

        public boolean isRetryHttpCode(int httpCode) {
            return is5xxHttpCode(httpCode);
        }

        private boolean is5xxHttpCode(int httpCode) {
            // Inclusive range: 500 and 503 are retried, 499 and 600 are not.
            return httpCode >= 500 && httpCode <= 599;
        }
    }
}
