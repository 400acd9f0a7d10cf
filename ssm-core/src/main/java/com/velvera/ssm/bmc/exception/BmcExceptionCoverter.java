/*
 * Turns one or more failures into a single user-facing message. Every input throwable is logged,
 * and only BMCCommandRequestException instances are kept. Each kept exception is mapped by
 * subclass to guidance text, and duplicates are removed while first-seen order is preserved. The
 * result is a multi-line form that opens with a confirmation header, or a one-line numbered form.
 * An InvalidBmcPasswordRuleException at the head of the list short-circuits to its own single
 * message.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.Constants;
import com.velvera.ssm.common.StringUtil;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmcExceptionCoverter {

    private BmcExceptionCoverter() {}

    private static final Logger logger = LoggerFactory.getLogger(BmcExceptionCoverter.class);

    /**
     * The chosen subclass decides the advice text, and any other BMC exception falls back to its
     * own message.
     */
    private static String convertBmcExceptionToMsg(BMCCommandRequestException e) {

        if (e instanceof AccessDeniedException) {
            return "The user role privileges, the node product key " +
                   "and the lockdown mode should have met the requirements.";
        } else if (e instanceof BMCAuthException) {
            return "Both username and password must be correct.";
        } else if (e instanceof BMCNoResponseException) {
            return "The BMC should be available so that the connection can be established.";
        } else if (e instanceof TooManyConcurrentAccessException) {
            return "Another user is using the same BMC at the moment.";
        } else if (e instanceof UnsupportedBMCException) {
            return "This feature is not supported on the BMC.";
        } else if (e instanceof UnsupportedCmdException) {
            return "The firmware version must be qualified.";
        } else if (e instanceof InvalidBmcPasswordRuleException) {
            return "Please check if both your BMC firmware and your password meet the BMC requirements.";
        } else {
            return e.getMessage();
        }

    }

    public static String convertBmcExceptionsToMsg(Throwable exception) {

        return convertBmcExceptionsToMsg(Arrays.asList(exception), null);
    }

    public static String convertBmcExceptionsToMsg(Throwable exception, BmcInterfaceConfig config) {

        return convertBmcExceptionsToMsg(Arrays.asList(exception), config);
    }

    public static String convertBmcExceptionsToMsg(List<? extends Throwable> exceptions) {

        return convertBmcExceptionsToMsg(exceptions, null);
    }

    /**
     * Looks only at the first element, so the caller must ensure the list is non-empty; the
     * emptiness check runs first.
     */
    private static boolean isSpecificBMCCommandRequestException(
            List<? extends BMCCommandRequestException> exceptions) {
        return exceptions.get(0) instanceof InvalidBmcPasswordRuleException;
    }

    private static Throwable logError(Throwable ex) {
        logger.error("Failed to execute cmd due to:", ex);
        return ex;
    }

    public static String convertBmcExceptionsToOneLineMsg(List<? extends Throwable> exceptions) {

        return convertBmcExceptionsToMsg(exceptions, false);
    }

    public static String convertBmcExceptionToOneLineMsg(Throwable exception) {

        return convertBmcExceptionsToMsg(Arrays.asList(exception), false);
    }

    /**
     * Produces the multi-line form, as do every public convertBmcExceptionsToMsg overload.
     */
    public static String convertBmcExceptionsToMsg(List<? extends Throwable> exceptions, BmcInterfaceConfig config) {

        return convertBmcExceptionsToMsg(exceptions, true);
    }

    private static String convertBmcExceptionsToMsg(List<? extends Throwable> exceptions, boolean newLine) {

        // Logging happens inside the stream, so non-BMC throwables are still logged even though
        // the filter then drops them.
        List<BMCCommandRequestException> bmcCommandRequestExceptions = exceptions.stream()
                .map(BmcExceptionCoverter::logError)
                .filter(BMCCommandRequestException.class::isInstance)
                .map(BMCCommandRequestException.class::cast)
                .collect(Collectors.toList());

        // The generic text is used when nothing in the input was a BMC exception, including an
        // empty input list.
        if (bmcCommandRequestExceptions.isEmpty()) {
            return "Failed to execute the command";
        }

        // Other exceptions in the list are ignored in this case, giving "Failed to execute the
        // command. Please check if both ...".
        if (isSpecificBMCCommandRequestException(bmcCommandRequestExceptions)) {

            return StringUtil.apendStrings("Failed to execute the command", ". ",
                    convertBmcExceptionToMsg(bmcCommandRequestExceptions.get(0)));
        }

        // The LinkedHashSet collapses repeats, so two BMCAuthExceptions yield one message and no
        // numbering.
        Set<String> msgs = bmcCommandRequestExceptions.stream()

                .map(BmcExceptionCoverter::convertBmcExceptionToMsg)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        // In one-line form there is no header, and items end with a space instead of starting on a
        // new line.
        StringBuilder sb = new StringBuilder(newLine ? Constants.MSG_CONFIRM_BMC_CONFIGURATION : "");
        if (msgs.size() == 1) {
            if (newLine) {
                sb.append(System.lineSeparator());
            }
            sb.append(msgs.iterator().next());
        } else {
            // For example, AccessDenied plus BMCAuth in one-line form give "1. The user role ...
            // requirements. 2. Both username and password must be correct."
            int count = 1;
            for (String msg : msgs) {
                if (newLine) {
                    sb.append(System.lineSeparator());
                }
                sb.append(count).append(". ").append(msg);
                if (!newLine) {
                    sb.append(" ");
                }
                count++;
            }
        }

        // Trimming removes the trailing space that the one-line loop leaves after the last item.
        return sb.toString().trim();
    }

}
