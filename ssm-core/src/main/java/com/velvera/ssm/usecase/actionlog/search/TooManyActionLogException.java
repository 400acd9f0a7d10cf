package com.velvera.ssm.usecase.actionlog.search;

/**
 * Exception through when there are too many action log result.
 */
public class TooManyActionLogException extends SearchActionLogException {

    /**
     * Carries no args. It is thrown when matches exceed the 1500-row page.
     */
    private static final long serialVersionUID = 1L;
}
