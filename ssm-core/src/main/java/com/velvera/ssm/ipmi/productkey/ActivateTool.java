package com.velvera.ssm.ipmi.productkey;

/**
 * The interface provides basic operation for activation. Its isSupport operation checks
 * the key and the BMC, then decides whether the system supports the activate operation.
 *
 */
public interface ActivateTool {

    /** Check the system whether it support Activate.
     * @return A CheckSupportResult; if its isSupported method returns false, its errors tell why.
     */
    CheckSupportResult isSupport();
}
