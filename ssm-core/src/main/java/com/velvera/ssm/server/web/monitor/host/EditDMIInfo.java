/*
 * Runs the DMI edit command through the shared dialog, replacing the inherited argument dialog
 * with an EditDmiArgumentsPanel. The arguments live in an ordered copy held in mArgsData. Both the
 * single-host and multiple-host paths open the panel with that data. On submit, the panel's
 * current arguments are passed to the execution result dialog together with the command and
 * titles. The before-open hooks and the no-argument path do nothing.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.AbstractArgumentsPanel;
import com.velvera.ssm.server.web.monitor.EditDmiArgumentsPanel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;

public class EditDMIInfo extends OpenCmdDialog {
	
	private static final long serialVersionUID = 1L;
	WebCommandBean mWcb;
	String mExecDialogTitle;
	String mArgsDialogTitle;
	
	public EditDMIInfo(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWcb, String aExecDialogTitle, String aArgsDialogTitle) {
		super(aDialog, aLayout);
		mWcb = aWcb;
		mExecDialogTitle = aExecDialogTitle;
		mArgsDialogTitle = aArgsDialogTitle;
		// Starting with an empty ordered map means openArgsDialog never receives null, even before
		// setArgs is called.
		mArgsData = new LinkedHashMap<Object, Object>();
	}
	
	@Override
	public void setArgs(Map<Object, Object> aArgsData) {
		// The LinkedHashMap copy keeps the caller's entry order and is unaffected by later changes
		// to the caller's map. A null argument makes the copy constructor throw
		// NullPointerException.
		mArgsData = new LinkedHashMap<>(aArgsData);
	}
	
	@Override
	protected void openArgsDialog(WebCommandBean aWcb, AjaxRequestTarget aTarget, String aExecDialogTitle, String aArgsDialogTitle, Map<Object, Object> aArgsData) {
		
		AbstractArgumentsPanel webCmdContent = new EditDmiArgumentsPanel(mDialog, mLayout, aArgsData) {

			private static final long serialVersionUID = 1L;

			@Override
			public void onSubmitAfter(AjaxRequestTarget aTarget, Form<?> aForm) {
				// The data is read at submit time, so it holds the values as edited in the form,
				// not the ones passed in.
				Map<Object, Object> argsData = getArgsData(); 
				// The EditDMIInfo.this qualifier reaches the outer dialog method from inside the
				// anonymous panel subclass.
				EditDMIInfo.this.openWebCommandExecResultDialog(aWcb, aTarget, aExecDialogTitle, aArgsDialogTitle, argsData);
			}
			
		};
		
		// The dialog is fully configured, with a fixed 650 width, auto height, no close button and
		// Escape disabled, before its content is set and it is opened on the Ajax target.
		mDialog.setTitle(aArgsDialogTitle);
		mDialog.setWidth(650);
		mDialog.setAutoHeight(true);
		mDialog.setShowCloseButton(false);
		mDialog.setResizable(false);
		mDialog.setDialogClass("");
		mDialog.setContent(webCmdContent);
		mDialog.setCloseOnEscape(false);
		mDialog.open(aTarget);
	}
	
	@Override
	public void beforeOpenDialogWithSingleHost(Map<String, Object> aAllCmdArgsMap, AjaxRequestTarget aTarget) {
		
	}

	@Override
	public void beforeOpenDialogWithMultipleHosts(Map<String, Object> aAllCmdArgsMap, AjaxRequestTarget aTarget) {

	}

	@Override
	public void OpenCmdArgsDialogWithMultipleHosts(AjaxRequestTarget aTarget) {
		openArgsDialog(mWcb, aTarget, mExecDialogTitle, mArgsDialogTitle, mArgsData);
	}

	@Override
	public void OpenCmdArgsDialogWithSingleHost(AjaxRequestTarget aTarget) {
		openArgsDialog(mWcb, aTarget, mExecDialogTitle, mArgsDialogTitle, mArgsData);
	}

	@Override
	public void OpenCmdExecDialogWithoutArgs(AjaxRequestTarget aTarget) {
		
	}

}
