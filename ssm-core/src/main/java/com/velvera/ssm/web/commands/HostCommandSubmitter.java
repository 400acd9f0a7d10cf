package com.velvera.ssm.web.commands;

import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Invoke the method to create a task of specific host command. 
 */
@FunctionalInterface
public interface HostCommandSubmitter extends Serializable {
	/**
	 * Host object ids arrive as strings. A failure to create the task surfaces as
	 * CreateHostTaskException.
	 */
	IStatusFutureTask<?> submit(List<String> hostObjectIds, Map<Object, Object> argsData) throws CreateHostTaskException;
}
