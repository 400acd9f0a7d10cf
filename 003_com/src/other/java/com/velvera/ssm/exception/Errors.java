/*
 * Converts throwables to unchecked exceptions and pulls readable messages out of them. asRuntime
 * passes unchecked input through and wraps checked input in UnhandledException. The root-cause
 * helpers use Guava's Throwables.getRootCause to walk the cause chain to its end, then either
 * return that root as the expected type or throw it.
 */
package com.velvera.ssm.exception;

import com.google.common.base.Throwables;
import com.velvera.ssm.common.StringUtil;

import java.util.function.Supplier;

public class Errors {

    public static RuntimeException asRuntime(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }

        return new UnhandledException(t);
    }

    /**
     * Unlike the one-argument form, this always wraps, even when t is already a RuntimeException.
     */
    public static RuntimeException asRuntime(Throwable t, String message) {
        return new UnhandledException(t, message);
    }

    public static String getRootMessage(Throwable t) {
        return getMessage(Throwables.getRootCause(t));
    }

    /**
     * Looks only one level down the cause chain; use getRootMessage for the deepest cause.
     */
    public static String getCauseMessage(Throwable t) {
        Throwable cause = t.getCause();
        if (null == cause) {
            return t.getMessage();
        }

        return cause.getMessage();
    }

    public static String getMessage(Throwable t) {
        String message = t.getMessage();
        // A null message is replaced by the class name and at most 11 indented stack frames, one
        // per line; a 15-frame trace prints frames 0 to 10 and then an indented ellipsis.
        if (null == message) {
            StringBuilder builder = new StringBuilder();
            builder.append(t.getClass().toString());
            builder.append("\n");

            int i = 0;
            for (StackTraceElement traceElement : t.getStackTrace()) {

                if (i > 10) {
                    builder.append("    ...");
                    break;
                }

                builder.append("    ")
                    .append(traceElement.toString())
                    .append("\n");
                i++;
            }

            message = builder.toString();
        }

        return message;
    }

    public static Supplier<RuntimeException> throwRuntimeException(String message) {
        return () -> new UnhandledException(message);
    }

    public static <A> A asExpectRootCauseException(Throwable e, Class<A> expect) {

        Throwable root = Throwables.getRootCause(e);
        if (expect.isInstance(root)) {
            return expect.cast(root);
        }

        // A root that is already unchecked is rethrown as is; a checked root is wrapped.
        throw asRuntime(root);
    }

    public static <A> A asExpectRootCauseException(Throwable e, Class<A> expect, String message) {

        Throwable root = Throwables.getRootCause(e);
        if (expect.isInstance(root)) {
            return expect.cast(root);
        }

        throw asRuntime(root, StringUtil.apendStrings(message, " ", root.getMessage()));
    }

}
