/*
 * A standalone continue-button callback named "button.continue" that passes each click to its
 * owner panel's saveOrUpdate.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.server.web.comp.Dialog;

import org.apache.wicket.ajax.AjaxRequestTarget;

class UpdateNotificationPeriodPanelCallback implements Dialog.IDialogButtonAutoCloseCallback{
	private static final long serialVersionUID = 1L;
	final UpdateNotificationPeriodPanel owner;
	UpdateNotificationPeriodPanelCallback(UpdateNotificationPeriodPanel owner){
		this.owner=owner;
	}
	@Override
    public void onEvent(AjaxRequestTarget aTarget)
    {
       owner.saveOrUpdate(aTarget);
    }

	@Override
	public String getButtonName() {
		
		return "button.continue";
	}
}
