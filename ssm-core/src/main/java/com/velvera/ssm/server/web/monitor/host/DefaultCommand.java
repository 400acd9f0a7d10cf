/*
 * Provides the command dialog flow for commands that have no custom argument UI. The before-open
 * hooks do nothing. The single-host and multiple-host paths both open the inherited argument
 * dialog with the stored command, both titles and the inherited mArgsData. The path for commands
 * without arguments goes straight to the execution result dialog.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;

import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class DefaultCommand extends OpenCmdDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * These are set once in the constructor and reused by every open path.
	 */
	WebCommandBean mWcb;
	String mExecDialogTitle;
	String mArgsDialogTitle;
	public DefaultCommand(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWcb, String aExecDialogTitle, String aArgsDialogTitle) {
		super(aDialog, aLayout);
		mWcb = aWcb;
		mExecDialogTitle = aExecDialogTitle;
		mArgsDialogTitle = aArgsDialogTitle;
	}

	@Override
	public void beforeOpenDialogWithSingleHost(Map<String, Object> aAllCmdArgsMap, AjaxRequestTarget aTarget) {
		
	}

	@Override
	public void beforeOpenDialogWithMultipleHosts(Map<String, Object> aAllCmdArgsMap, AjaxRequestTarget aTarget) {
		
	}

	@Override
	public void OpenCmdArgsDialogWithSingleHost(AjaxRequestTarget aTarget) {
		openArgsDialog(mWcb, aTarget, mExecDialogTitle, mArgsDialogTitle, mArgsData);
	}

	@Override
	public void OpenCmdArgsDialogWithMultipleHosts(AjaxRequestTarget aTarget) {
		openArgsDialog(mWcb, aTarget, mExecDialogTitle, mArgsDialogTitle, mArgsData);
	}

	@Override
	public void OpenCmdExecDialogWithoutArgs(AjaxRequestTarget aTarget) {
		// The argument title and data are null because no argument dialog comes before this one.
		openWebCommandExecResultDialog(mWcb, aTarget, mExecDialogTitle, null, null);
	}

}
