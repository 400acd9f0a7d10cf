package com.velvera.ssm.usecase.actionlog;

import com.velvera.ssm.domain.usecase.Output;

/**
 * Output for saving action log record.
 */
public class ActionLogOutput implements Output {
    /**
     * The shared empty result. Because the constructor is private, no other instance can be
     * created outside this class.
     */
    public static ActionLogOutput NO_OUTPUT = new ActionLogOutput();

    private ActionLogOutput() {
    }
}
