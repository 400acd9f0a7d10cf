/*
 * Callbacks for preparing arguments for one host or several, and for opening the argument dialog
 * or the execution dialog.
 */
package com.velvera.ssm.server.web.monitor.host;

import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;

public interface IOpenCmdDialog {

	void beforeOpenDialogWithSingleHost(Map<String, Object> aArgs, AjaxRequestTarget aTarget);

	void beforeOpenDialogWithMultipleHosts(Map<String, Object> aArgs, AjaxRequestTarget aTarget);

	void OpenCmdArgsDialogWithMultipleHosts(AjaxRequestTarget aTarget);

	void OpenCmdArgsDialogWithSingleHost(AjaxRequestTarget aTarget);

	void OpenCmdExecDialogWithoutArgs(AjaxRequestTarget aTarget);

	/**
	 * Does nothing unless an implementation overrides it to take argument data.
	 */
	default void setArgs(Map<Object, Object> aArgsData) {};
}
