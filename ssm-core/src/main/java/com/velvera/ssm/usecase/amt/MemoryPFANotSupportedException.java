/*
 * Fixed-message CreateHostTaskException subtype that precheck throws when the BMC reports the
 * memory feature unsupported, so handlers of the base type also catch it.
 */
package com.velvera.ssm.usecase.amt;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class MemoryPFANotSupportedException extends CreateHostTaskException  {
    private static final long serialVersionUID = 1L;

    private final static String MSG = "Memory PFA is not supported.";

    public MemoryPFANotSupportedException() {
        super(MSG);
    }
}
