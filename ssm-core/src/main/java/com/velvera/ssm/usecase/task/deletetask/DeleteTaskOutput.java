/*
 * Empty output of the delete-task use case; NO_OUTPUT is a shared instance carrying no data.
 */
package com.velvera.ssm.usecase.task.deletetask;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteTaskOutput implements Output {

  private static final long serialVersionUID = 1L;

  public static final DeleteTaskOutput NO_OUTPUT = new DeleteTaskOutput();

}
