package com.velvera.ssm.server.ptpolicy;

import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.Set;

/**
 * Interface of the order strategy for policy handling.
 * 
 */
public interface IPolicyOrderStrategy {
    /**
     * Returns the order entries for a single host or a host group. How ordering is kept is up to
     * the implementation.
     */
    public  Set<String> getOrders(IHostObject hosts);
    public  Set<String> getOrders(IHostgroupObject gs);
}
