/*
 * Use-case form of one event log's error info for one level, serializable with a fixed serial
 * version. Both message lists stay null until set.
 */
package com.velvera.ssm.callhome.usecase.history.errorinfo;

import java.io.Serializable;
import java.util.List;

/**
 * The error and exception messages of one event log, for one level.
 */
public class ErrorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so a bean whose level was never set reads as level 0 rather than null.
     */
    private int level;
    private List<String> errorMessages;
    private List<String> exceptionMessages;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public List<String> getExceptionMessages() {
        return exceptionMessages;
    }

    public void setExceptionMessages(List<String> exceptionMessages) {
        this.exceptionMessages = exceptionMessages;
    }
}
