/*
 * Declares the use case that creates the AMT-with-PPR host task from a PerformAMTWithPPRInput,
 * failing with CreateHostTaskException.
 */
package com.velvera.ssm.usecase.amt;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreatePerformAMTWithPPRTaskInteractor
        extends UseCase<PerformAMTWithPPRInput, PerformAMTWithPPROutput, CreateHostTaskException> {

}
