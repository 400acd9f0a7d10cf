package com.velvera.ssm.deployos.af.validator;

import com.velvera.ssm.common.exec.ExecResultCollector;

/**
 * Answer File validator interface.
 */
public interface IAnswerFileValidator {

    /**
     * Validate the answer file content.
     * 
     * @param aContent answer file content.
     * @param aResponse validation result.
     */
    void validate(String aContent, ExecResultCollector aResponse);
}
