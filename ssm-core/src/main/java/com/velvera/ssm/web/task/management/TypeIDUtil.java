package com.velvera.ssm.web.task.management;

import com.velvera.ssm.domain.tasks.scheduler.SupportedType;
import com.velvera.ssm.repository.tasks.scheduler.TypeIDEnum;

import java.util.Arrays;
import java.util.List;

/**
 * Utility class for accessing properties keys to load resource bundles based on
 * the type id.
 *
 */
final class TypeIDUtil {

    /**
     * Every key starts with "SupportedType.". For example, getParamHintKey("X", "y") gives
     * "SupportedType.X.y.hint".
     */
    private static final String I18NPREFIX = SupportedType.class
            .getSimpleName() + ".";
    private static final String HINT = ".hint";
    /**
     * Types listed here by name cannot be scheduled.
     */
    private static final List<String> NOT_SUPPORTED_TYPES = Arrays.asList(new String[]{
        TypeIDEnum.UPDATE_FW_BY_COMPLIANCE_RESULT_ID.getName()
    });

    /**
     * Instantiates a new type id util.
     */
    private TypeIDUtil() {
    }

    /**
     * Gets the key.
     *
     * @param command
     *            the command
     * @return the key
     */
    public static String getKey(final String command) {
        return I18NPREFIX + command;
    }

    /**
     * Gets the param key.
     *
     * @param command
     *            the command
     * @param commandParam
     *            the command param
     * @return the param key
     */
    public static String getParamKey(final String command,
            final String commandParam) {
        return I18NPREFIX + command + "." + commandParam;
    }

    /**
     * Gets the param hint key.
     *
     * @param command
     *            the command
     * @param commandParam
     *            the command param
     * @return the param hint key
     */
    public static String getParamHintKey(final String command,
            final String commandParam) {
        return I18NPREFIX + command + "." + commandParam + HINT;
    }

    /**
     * Checks whether the type is supported as a scheduled task.
     *
     * @param type
     *            the type id
     * @return true unless the type is in the not supported list
     */
    public static boolean isSupportedType(final String type) {
        // Any other string, including null, counts as supported.
        return !NOT_SUPPORTED_TYPES.contains(type);
    }
}
