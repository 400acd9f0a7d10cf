package com.velvera.ssm.usecase.unmountIso;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

/**
 *   * <p>
 *  *   * This class is used to model Unmount ISO return data attributes
 *  *   * </p>
 *   *
 *   */
public class UnmountIsoOutput extends CreateTaskOutput {

	private static final long serialVersionUID = 1L;

}
