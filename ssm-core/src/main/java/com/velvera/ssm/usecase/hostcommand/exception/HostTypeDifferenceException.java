/*
 * Host-task creation failure with no fields, message or constructor of its own.
 */
package com.velvera.ssm.usecase.hostcommand.exception;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class HostTypeDifferenceException extends CreateHostTaskException {

    private static final long serialVersionUID = 1L;

}
