/*
 * Shows one link that opens a host discovery wizard inside a dialog. The dialog is built once: 604
 * pixels wide, with automatic height and no resizing. Each click places a new wizard in the
 * dialog's content slot, hides the close button and opens it. When the dialog closes, the current
 * wizard's discovery is stopped.
 */
package com.velvera.ssm.server.web.admin;

import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.wizard.host.HostDiscoveryObj;
import com.velvera.ssm.server.web.wizard.host.HostDiscoveryWizard;
import com.velvera.ssm.web.lambda.ISerializableConsumer;

import java.io.Serializable;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvanceLinkPanel extends AbstractSSMPanel
{
	private static final long		serialVersionUID	= 1L;
	private Dialog mDialog;
	private static Logger logger = LoggerFactory.getLogger(AdvanceLinkPanel.class);
	private HostDiscoveryWizard<HostDiscoveryObj> mWizard;
	
	public AdvanceLinkPanel(String aId, ILayoutPage aLayout)
	{
		super(aId, aLayout);
		
		AjaxLink<?> wizardLink = new AjaxLink<Serializable>("wizardLink") {
			private static final long serialVersionUID = 1L;
			public void onClick(AjaxRequestTarget aTarget) {
				logger.info("Open Host Discovery Wizard");
				// A fresh wizard on each click starts discovery from scratch. Keeping it in
				// mWizard lets the close handler reach it.
				mWizard = new HostDiscoveryWizard<>(mDialog.getContentId(), mDialog, mLayout);
				mDialog.setTitle(getString("admin.AdvanceLinkPanel.host.discovery.wizard"), aTarget);
				mDialog.setContent(mWizard, aTarget);				
				mDialog.setDialogClass("ui-dialog-wizard");
				mDialog.setShowCloseButton(false);
				mDialog.open(aTarget);
			}			
		};
		
		mDialog = new Dialog("dialog");
		
		mDialog.setWidth(604);
		mDialog.setAutoHeight(true);
		mDialog.setResizable(false);
		
		// The intersection cast makes the lambda serializable so it can be stored with the page.
		mDialog.onAfterClose((ISerializableConsumer & Serializable)target -> {
			logger.info("Stop Host Discovery Wizard");
			mWizard.stopDiscovery();
		});

		add(wizardLink);
		add(mDialog);
	}
}
