package com.velvera.ssm.domain.usecase;

import java.io.Serializable;

/**
 * This class is standard representation of use case from the Use Cases pattern
 */
public interface  UseCase<I extends Input, O extends Output, E extends Exception> extends Serializable {


    /**
     * Results are written into the caller-supplied output; failures surface only as type E.
     */
    void execute(I input, O output) throws E;
}
