package com.velvera.ssm.ipmi.productkey;

/** The interface provides basic operation for fetching. The isSupport operation
 * checks the BMC, then decides whether the system supports the fetch operation.
 *
 */
public interface FetchTool {

    /** Function isSupport checks whether the system support the operation.
     * @return result of check if true means supported.
     */
    boolean isSupport();
}
