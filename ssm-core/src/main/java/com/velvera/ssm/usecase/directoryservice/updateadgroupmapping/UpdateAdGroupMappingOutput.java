package com.velvera.ssm.usecase.directoryservice.updateadgroupmapping;

import com.velvera.ssm.domain.usecase.Output;

/**
 * This is the the output POJO for Update AD Group Mapping use cases.
 */
public class UpdateAdGroupMappingOutput implements Output {

    private static final long serialVersionUID = 1L;

    private UpdateAdGroupMappingOutput() {
    }

    /**
     * The private constructor leaves this shared instance as the only one created through a
     * constructor.
     */
    public static final UpdateAdGroupMappingOutput NO_OUTPUT = new UpdateAdGroupMappingOutput();

}
