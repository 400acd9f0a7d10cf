/*
 * Shared strings for host searches: a filter validation error message and two default sort
 * property names.
 */
package com.velvera.ssm.usecase.host.gethost;

public class SearchHostConsts {

    public static final String INVALID_INPUT_PARAMETER_FOR_FILTER = "Invalid input parameter for filter.";

    public static final String DEFAULT_SORT_FIELD = "hostDetail.hostName";
    public static final String DEFAULT_FW_INVENTORY_SORT_FIELD = "hostName";
}
