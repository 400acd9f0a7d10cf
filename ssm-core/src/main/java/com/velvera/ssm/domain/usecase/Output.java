package com.velvera.ssm.domain.usecase;

import java.io.Serializable;

/**
 * This class is standard representation of output DTO in the Use Cases pattern implementation
 */
public interface Output extends Serializable {
    /**
     * Interface fields are implicitly public static final, so this is always null.
     */
    Output NULL_OUTPUT=null;
}
