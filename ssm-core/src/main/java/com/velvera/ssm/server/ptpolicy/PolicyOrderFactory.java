/*
 * Supplies the default policy ordering strategy, a new FIFO order for each call.
 */
package com.velvera.ssm.server.ptpolicy;

import com.velvera.ssm.server.ptpolicy.internal.FIFOPolicyOrder;

/**
 * Default policy handling order strategy.
 *
 */
public class PolicyOrderFactory {
    public static IPolicyOrderStrategy getOrderStrategy() {
        return new FIFOPolicyOrder();
    }
    
}
