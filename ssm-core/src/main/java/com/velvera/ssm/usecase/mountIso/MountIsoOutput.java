/*
 * Carries the result of creating a Mount ISO task and adds no fields of its own.
 */
package com.velvera.ssm.usecase.mountIso;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class MountIsoOutput extends CreateTaskOutput {

  private static final long serialVersionUID = 1L;
}
