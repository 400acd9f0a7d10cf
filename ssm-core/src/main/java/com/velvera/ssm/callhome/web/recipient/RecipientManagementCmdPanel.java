/*
 * Builds the command menu for recipient management and runs each command in the shared dialog
 * mDialog. getCommands sizes the menu to the master panel's current selection. Each menu entry's
 * lambda calls a private handler, which puts a panel into mDialog and opens it. Edit first loads
 * the selected recipient through GetRecipientInteractor. Delete and assign use a
 * SeqExecResultPanel that handles the selected recipients one at a time and collects a message for
 * each. Assigning contacts takes two steps: a contact search fills the dialog first, and on submit
 * the dialog is destroyed and refilled with the result panel.
 */
package com.velvera.ssm.callhome.web.recipient;

import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientOutput;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipientManagementCmdPanel extends AbstractCmdPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so the logger is not part of the panel's serialized state.
	 */
	private static Logger logger = LoggerFactory.getLogger(RecipientManagementCmdPanel.class);

	@SpringBean
	private GetRecipientInteractor getRecipientInteractor;
	@SpringBean
	private DeleteRecipientInteractor deleteRecipientInteractor;
	
	/**
	 * The DAOs are looked up by bean name, while the interactors above are injected by type.
	 */
	@SpringBean(name="recipientDao")
	private IRecipientDao mRecipientDao;
	
	@SpringBean(name="contactDao")
	private IContactDao mContactDao;
	
	/**
	 * Unlike the other three commands, this one is built at field initialization. Its icon is
	 * still set in the constructor.
	 */
	private CmdMenu mAddRecipient = CmdMenu.newAjax("RecipientManagementCmdPanel.recipient.add", (CmdMenu.IExecuterConsumer & Serializable) (aTarget) -> {
		addRecipient(aTarget);
	});
	
	private CmdMenu mEditRecipient;
	
	private CmdMenu mDeleteRecipient;
	
	private CmdMenu mAssignContact;
	public RecipientManagementCmdPanel(String aId, ILayoutPage aLayout)
	{
		super(aId, aLayout);
		
		// Icons are resolved relative to AdminTreePanel's package, not this class's.
		mAddRecipient.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));
		mEditRecipient = CmdMenu.newAjax("RecipientManagementCmdPanel.recipient.edit", (CmdMenu.IExecuterConsumer & Serializable) (aTarget) -> {
			editRecipient(aTarget);
		});
		mEditRecipient.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/editIcon.gif"));
		mDeleteRecipient = CmdMenu.newAjax("RecipientManagementCmdPanel.recipient.delete", (CmdMenu.IExecuterConsumer & Serializable) (aTarget) -> {
			deleteRecipient(aTarget);
		});
		mDeleteRecipient.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/deleteIcon.gif"));
		mAssignContact = CmdMenu.newAjax("RecipientManagementCmdPanel.assign.contact", (CmdMenu.IExecuterConsumer & Serializable) (aTarget) -> {
			assignContact(aTarget);
		});
		mAssignContact.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/assignIcon.gif"));
	}
	
	private void addRecipient(AjaxRequestTarget aTarget) {
		// This constructor gets no recipient, unlike the one in editRecipient.
		AbstractSSMPanel panel= new SaveOrUpdateRecipientPanel(mDialog.getContentId(), mLayout, mDialog);	
		panel.setOutputMarkupId(true);
		mDialog.setWidth(550);
		mDialog.setAutoHeight(true);
		mDialog.setTitle(getString("RecipientManagementCmdPanel.recipient.add", null, "Add Recipient"));
		// Content is set before open so that the dialog opens showing this panel.
		mDialog.setContent(panel, aTarget);
		// With Escape and the close button disabled, the dialog can only be closed from inside the
		// panel.
		mDialog.setCloseOnEscape(false);
		mDialog.setShowCloseButton(false);
		mDialog.open(aTarget);
	}
	
	private void editRecipient(AjaxRequestTarget aTarget) {
		try {
			// Takes the first selected key. getCommands offers edit only when exactly one
			// recipient is selected, so this is that recipient. An empty selection would make
			// next() throw NoSuchElementException.
			Integer recipientOid = ((RecipientManagementPanel) mLayout.getMasterPanel()).getSelectedMap().keySet().iterator().next();
			GetRecipientInput input = new GetRecipientInput();
			// The id is passed as text; for example, oid 42 becomes "42".
			input.setRecipientId(String.valueOf(recipientOid));
			GetRecipientOutput output = new GetRecipientOutput();
			try {
				getRecipientInteractor.execute(input, output);
			} catch (GetRecipientException e) {
				// The checked GetRecipientException is rethrown as UnhandledException, carrying
				// the root cause's message.
				throw new UnhandledException(e, Errors.getRootMessage(e));
			}
			RecipientBean recipient = output.getRecipient();
			
			AbstractSSMPanel panel= new SaveOrUpdateRecipientPanel(mDialog.getContentId(), mLayout, recipient, mDialog);	
			panel.setOutputMarkupId(true);
			mDialog.setWidth(550);
			mDialog.setAutoHeight(true);
			mDialog.setTitle(getString("RecipientManagementCmdPanel.recipient.edit", null, "Edit Recipient"));
			mDialog.setContent(panel, aTarget);
			mDialog.setCloseOnEscape(false);
			mDialog.setShowCloseButton(false);
			mDialog.open(aTarget);
		} catch (DAOCheckException ex) {
			// A DAOCheckException is shown as a message dump in the layout, and no dialog is
			// opened.
			mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
		}
	}
	
	private void deleteRecipient(AjaxRequestTarget aTarget) {
		// Collecting into a new list fixes the batch to the recipients selected at the moment
		// delete is clicked.
		List<RecipientBean> list = ((RecipientManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().collect(Collectors.toList());
		SeqExecResultPanel o = new SeqExecResultPanel<RecipientBean>(mDialog.getContentId(), mLayout, mDialog, list, Arrays.asList("company")) {
			private static final long serialVersionUID = 1L;
			
			@Override
			protected String processObj(RecipientBean recipient) {
				RecipientManagementCmdPanel.logger.debug("Delete {}", recipient);
				DeleteRecipientInput input = new DeleteRecipientInput();
				input.setRecipientId(String.valueOf(recipient.getRecipientId()));
				try {
					// NO_OUTPUT is passed because delete has no result to read back.
					deleteRecipientInteractor.execute(input, DeleteRecipientOutput.NO_OUTPUT);
				} catch (DeleteRecipientException e) {
					throw new UnhandledException(e, Errors.getRootMessage(e));
				}
				return "Deleting the recipient '" + recipient.getCompany() + "' was successful." ;
			}
		};
		mDialog.setWidth(550);
		mDialog.setAutoHeight(true);
		mDialog.setTitle(getString("RecipientManagementCmdPanel.recipient.delete", null, "Delete Recipient"));
		mDialog.setContent(o, aTarget);
		mDialog.setCloseOnEscape(false);
		// Clears any dialog CSS class left behind by earlier content in the shared dialog.
		mDialog.setDialogClass("");
		mDialog.open(aTarget);
	}
	
	private void assignContact(AjaxRequestTarget aTarget) {
		FindPanel<ContactBean> findPanel = new FindPanel<ContactBean>(mDialog.getContentId(), 
				Arrays.asList("contactName", "emailAddress", "pagerAddress"), mLayout, mDialog, FindPanel.SelectType.CHECKBOX, true) {
			private static final long serialVersionUID = 1L;
			
			@Override
			protected List<ContactBean> fetchQueryList(String aQueryString) {
				
				// The query string is ignored: every search returns the full contact list from the
				// DAO.
				return mContactDao.getContacts();
			}
			@Override
			protected void submitChecked(AjaxRequestTarget aTarget, List<ContactBean> aSelectedList) {
				// With nothing checked, the user gets an alert and the search dialog stays open.
				if (aSelectedList == null || aSelectedList.isEmpty()) {
					String message = getString("RecipientManagementCmdPanel.assign.contact.prompt", null, "One of the contacts should be selected.");
					aTarget.appendJavaScript("alert('" + message+ "')");
				}
				else
				{
					// The qualified this is needed inside the anonymous FindPanel to reach the
					// outer panel's dialog. The search dialog is destroyed before the same dialog
					// is refilled with the result panel.
					RecipientManagementCmdPanel.this.mDialog.destroy(aTarget);
					
					// The recipient selection is read at submit time, not when the assign command
					// was clicked.
					List<RecipientBean> recipientList = ((RecipientManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().collect(Collectors.toList());
					
					SeqExecResultPanel o = new SeqExecResultPanel<RecipientBean>(RecipientManagementCmdPanel.this.mDialog.getContentId(), mLayout, RecipientManagementCmdPanel.this.mDialog, recipientList, Arrays.asList("company")) {
						private static final long serialVersionUID = 1L;
						
						@Override
						protected String processObj(RecipientBean recipient) {
							RecipientManagementCmdPanel.logger.debug("Assign recipient '{}'", recipient.getCompany());
							// Every selected recipient receives the same list of checked contacts.
							mRecipientDao.assignContacts(recipient.getRecipientId(), aSelectedList);
							return "Assigning contacts to recipient '" + recipient.getCompany() + "' was successful." ;
						}
					};
					RecipientManagementCmdPanel.this.mDialog.setWidth(550);
					RecipientManagementCmdPanel.this.mDialog.setAutoHeight(true);
					RecipientManagementCmdPanel.this.mDialog.setTitle(getString("RecipientManagementCmdPanel.assign.contact", null, "Assign Contacts"));
					RecipientManagementCmdPanel.this.mDialog.setContent(o, aTarget);
					RecipientManagementCmdPanel.this.mDialog.setCloseOnEscape(false);
					RecipientManagementCmdPanel.this.mDialog.setDialogClass("");
					RecipientManagementCmdPanel.this.mDialog.open(aTarget);
				}
			}
		};
		findPanel.setFirstQuery(false);
		mDialog.setWidth(600);
		mDialog.setAutoHeight(true);
		mDialog.setContent(findPanel);
		// The title comes from the localizer with no component, so only global resources are
		// searched, and "Assign Contacts" is the fallback.
		mDialog.setTitle(getLocalizer().getString("RecipientManagementCmdPanel.assign.contact", null, "Assign Contacts"));
		mDialog.open(aTarget);
	}
		
	/* (non-Javadoc)
	 * @see com.velvera.ssm.web.commands.AbstractCmdPanel#getCommands()
	 */
	@Override
	public List<CmdMenu> getCommands() {
		// A new list is built on every call, so the menu always reflects the current selection.
		List<CmdMenu> list = new ArrayList<CmdMenu>();
		int size = ((RecipientManagementPanel) mLayout.getMasterPanel()).getSelectedMap().size();
		list.add(mAddRecipient);
		if (size > 0) {
			// For example, with 0 selected the menu is [add]. With 1 it is [add, edit, delete,
			// assign]. With 3 it is [add, delete, assign].
			if (size == 1) {
				list.add(mEditRecipient);
			}
			list.add(mDeleteRecipient);
			list.add(mAssignContact);
		}
		return list;
	}
}
