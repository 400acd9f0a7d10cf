/*
 * Holds the query key for filtering by host object id; it cannot be instantiated.
 */
package com.velvera.ssm.usecase.hostfeatures;

public class UpdateBiosArgumentsConsts {
    private UpdateBiosArgumentsConsts() {}

    public static final String QUERY_KEY_HOSTOBJECTID = "hostObjectId";
}
