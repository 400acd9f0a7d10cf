/*
 * Holds the instanceId property name used by host search code.
 */
package com.velvera.ssm.usecase.host.gethost;

public class SearchHostsConsts {

    public static final String INSTANCE_ID = "instanceId";

}
