package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.Consts;

/**
 * Interface fields are implicitly public static final and are inherited by implementers.
 */
public interface IConstants {

    /** The absolute path for log checking.
     * This path is only for BIOS log. */
    public final static String DEFAULT_BIOS_LOG_PATH = Consts.SD5_CONFIG_PATH + "/bioslogs.txt";

    /** The duration period to check the log. */
    public final String DEFAULT_CHECK_DURATION = "1d";
}
