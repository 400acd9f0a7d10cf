/*
 * The update returns no data, so callers pass the shared NO_OUTPUT instance.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateLdapGroupMappingOutput implements Output {

    private static final long serialVersionUID = 1L;

    public final static UpdateLdapGroupMappingOutput NO_OUTPUT = new UpdateLdapGroupMappingOutput();

    /**
     * Private, so NO_OUTPUT stays the only instance.
     */
    private UpdateLdapGroupMappingOutput() { }
}
