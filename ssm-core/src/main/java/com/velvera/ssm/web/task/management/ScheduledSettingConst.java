/*
 * Shared constants for the scheduled task setting screens: the message pop-up size and default
 * texts for delete not-found and delete confirmation.
 */
package com.velvera.ssm.web.task.management;

public class ScheduledSettingConst {

    /**
     * Throws, so this constants holder cannot be instantiated.
     */
    private ScheduledSettingConst() {
        throw new IllegalStateException("Utility class");
    }

    public static final int ERROR_MSG_SCREEN_WIDTH = 450;
    public static final int ERROR_MSG_SCREEN_HEIGHT = 200;

    public static final String DEFAULT_DELETE_NOT_FOUND_MSG = "The scheduled task setting has been removed.";
    public static final String DEFAULT_DELETE_SETTING_CONFIRM = "Are you sure you want to delete this scheduled task" +
            " setting?";

}
