/*
 * Empty input for the async task listing use case; it has no fields.
 */
package com.velvera.ssm.usecase.task.gettask;

import com.velvera.ssm.domain.usecase.Input;

public class GetAsyncTasksInput implements Input {

  private static final long serialVersionUID = 1L;

}
