/*
 * Builds the command menu for the contact admin view, with commands to add and edit a contact,
 * edit host or service notifications, and delete contacts. Each command is a CmdMenu whose
 * executer builds a content panel, then sizes, titles and fills the shared mDialog and opens it
 * within the same Ajax request. The selected contacts are always read from the layout's master
 * panel, cast to ContactPanel, through getSelectContact(). getCommands() reads that selection on
 * each call, so Edit is offered only when exactly one contact is selected. Deletion runs contact
 * by contact through SeqExecResultPanel, and the built-in immortal contact is refused both before
 * and during that run.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.util.ContactUtil;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactCmdPanel extends AbstractCmdPanel
{
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(ContactCmdPanel.class);
	
	/**
	 * Used only by the delete command, which removes each contact by its object id.
	 */
	@SpringBean(name="contactConfig")
	protected IContactConfigDao mContactConfigDao;
	
	/**
	 * Add passes null as the contact to SaveOrUpdateContactPanel, where Edit passes the selected
	 * bean.
	 */
	private CmdMenu mAdd = CmdMenu.newAjax("AbstractCmdPanel.contact.add", new CmdMenu.IExecuter() {		
		private static final long serialVersionUID = 1L;

		@Override
		public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget)
		{
			AbstractSSMPanel panel = new SaveOrUpdateContactPanel(mDialog.getContentId(), mLayout, null, mDialog);		
			panel.setOutputMarkupId(true);
	
			mDialog.setWidth(600);
			mDialog.setAutoHeight(true);
			mDialog.setTitle(getString("AbstractCmdPanel.contact.add",null,"Add Contact"));
	        // The content is set before open() so the dialog opens showing this new panel; Escape
	        // and the close button are then turned off, so the dialog is not closed through them.
	        mDialog.setContent(panel, aTarget);
	        mDialog.setCloseOnEscape(false);
	        mDialog.setShowCloseButton(false);
	        
	        mDialog.open(aTarget);		
		}
	});
	private CmdMenu mEdit = CmdMenu.newAjax("AbstractCmdPanel.contact.edit", new CmdMenu.IExecuter() {		
		private static final long serialVersionUID = 1L;

		public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) 
		{
			try
			{
				// Takes the first value of the selection map. Because getCommands() shows Edit
				// only when the selection size is 1, this is the single selected contact. On an
				// empty map, next() would throw NoSuchElementException.
				AbstractSSMPanel panel = new SaveOrUpdateContactPanel(mDialog.getContentId(), mLayout, ((ContactPanel)mLayout.getMasterPanel()).getSelectContact().values().iterator().next(), mDialog);
				
				panel.setOutputMarkupId(true);
	
				mDialog.setWidth(600);
				mDialog.setAutoHeight(true);
				mDialog.setTitle(getString("AbstractCmdPanel.contact.edit",null,"Edit Contact"));
		        mDialog.setContent(panel, aTarget);
		        mDialog.setCloseOnEscape(false);
		        mDialog.setShowCloseButton(false);
		        
		        mDialog.open(aTarget);
			}catch(DAOCheckException aEx)
			{
				// A DAOCheckException is not rethrown; its message is shown through the layout's
				// dump message instead of opening the dialog.
				mLayout.openDumpMessage(aEx.getMessage(), aTarget, true);
			}
		}
	});
	
	private CmdMenu mEditHostNotification = CmdMenu.newAjax("AbstractCmdPanel.contact.editNotification.host", new CmdMenu.IExecuter() {		
		private static final long serialVersionUID = 1L;

		public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) 
		{
			try
			{
				Collection<ContactBean> collect = ((ContactPanel)mLayout.getMasterPanel()).getSelectContact().values();
				// The selection values are copied into a new ArrayList, so the panel gets its own
				// list rather than a view of the selection map.
				AbstractSSMPanel panel = new SaveOrUpdateHostNotificationPanel(mDialog.getContentId(), mLayout, new ArrayList<ContactBean>(collect), mDialog) {
					private static final long serialVersionUID = 1L;

					// When the panel's Previous button handling finishes, this same panel is put
					// back as the dialog content at width 650 and the dialog is reopened.
					@Override
					protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) 
					{
						ContactCmdPanel.this.mDialog.setContent(this);
						
						ContactCmdPanel.this.mDialog.setWidth(650);
						ContactCmdPanel.this.mDialog.open(aTarget);
					}				
				};
				panel.setOutputMarkupId(true);
	
				mDialog.setWidth(650);
				mDialog.setAutoHeight(true);
				mDialog.setTitle(getString("AbstractCmdPanel.contact.editNotification.host",null,"Edit Host Notifications"));
		        mDialog.setContent(panel, aTarget);
		        mDialog.setCloseOnEscape(false);
		        mDialog.setShowCloseButton(false);
		        // The help text says notification periods follow the server's time zone, with the
		        // product short name inserted into the fallback text.
		        mDialog.setHelpMessage(getString("admin.contact.SaveOrUpdateContactPanel.notifyInfo", null, "The notification period is based on "+ SSMRebrandingUtil.getProductShortName()+" Server's time zone."));
		        mDialog.open(aTarget);
			}catch(DAOCheckException aEx)
			{
				mLayout.openDumpMessage(aEx.getMessage(), aTarget, true);
			}
		}
	});
	
	/**
	 * Mirrors the host notification command but builds SaveOrUpdateServiceNotificationPanel, with
	 * the same Previous-button handling and help text.
	 */
	private CmdMenu mEditServicetNotification = CmdMenu.newAjax("AbstractCmdPanel.contact.editNotification.service", new CmdMenu.IExecuter() {		
		private static final long serialVersionUID = 1L;

		public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) 
		{
			try
			{
				Collection<ContactBean> collect = ((ContactPanel)mLayout.getMasterPanel()).getSelectContact().values();
				AbstractSSMPanel panel = new SaveOrUpdateServiceNotificationPanel(mDialog.getContentId(), mLayout, new ArrayList<ContactBean>(collect), mDialog) {
					private static final long serialVersionUID = 1L;

					@Override
					protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) 
					{
						ContactCmdPanel.this.mDialog.setContent(this);
						
						ContactCmdPanel.this.mDialog.setWidth(650);
						ContactCmdPanel.this.mDialog.open(aTarget);
					}				
				};
				panel.setOutputMarkupId(true);
	
				mDialog.setWidth(650);
				mDialog.setAutoHeight(true);
				mDialog.setTitle(getString("AbstractCmdPanel.contact.editNotification.service",null,"Edit Service Notifications"));
				mDialog.setContent(panel, aTarget);				
		        mDialog.setCloseOnEscape(false);	
		        mDialog.setShowCloseButton(false);
		        mDialog.setHelpMessage(getString("admin.contact.SaveOrUpdateContactPanel.notifyInfo", null, "The notification period is based on "+SSMRebrandingUtil.getProductShortName()+" Server's time zone."));
		        
		        mDialog.open(aTarget);
			}catch(DAOCheckException aEx)
			{
				mLayout.openDumpMessage(aEx.getMessage(), aTarget, true);
			}
			
		}
	});
	
	private CmdMenu mDelete = CmdMenu.newAjax("AbstractCmdPanel.contact.delete", new CmdMenu.IExecuter() {
			private static final long serialVersionUID = 1L;
	
			public void execute(CmdMenu aCommandBean,AjaxRequestTarget aTarget) {
			
				// Rejects the whole delete before any dialog is built if any selected contact is
				// the built-in immortal contact, so no contact is removed in that case.
				if (checkContainImmortalContact()) {
					String message = getLocalizer().getString(
								"message.remove.admin",
								null,"Can't remove 'admin'."
								);
					
					mLayout.openDumpMessage(message, aTarget);
					return;
				}
				
				List<ContactBean> list = new ArrayList<ContactBean>(((ContactPanel)mLayout.getMasterPanel()).getSelectContact().values());
				
				// processObj returns the result text for one contact. It checks for the immortal
				// contact again per item and otherwise deletes it. The success message is plain
				// English, not localized.
				AbstractSSMPanel panel = new SeqExecResultPanel<ContactBean>(mDialog.getContentId(), mLayout, mDialog, list, Arrays.asList("contactObjectId","contactName")){
					private static final long serialVersionUID = 1L;
	
					@Override
					protected String processObj(ContactBean aObj) {
						if(ContactUtil.isBuiltInImmortalContact(aObj))
						{
							return getLocalizer().getString("message.remove.admin", null, "Can't remove 'admin'.");
						}else
						{
							mContactConfigDao.delete(aObj.getContactObjectId());
							
							return "Delete contact '" + aObj.getContactName() + "' successfully.";
						}
					}
					
				};
				mDialog.setWidth(550);
				mDialog.setAutoHeight(true);
				mDialog.setTitle(getString("AbstractCmdPanel.contact.delete",null,"Delete Contact"));
	
				mDialog.setContent(panel, aTarget);		
		        mDialog.setCloseOnEscape(false);
		        mDialog.setDialogClass("");
		        mDialog.open(aTarget);
			}
			
			/**<pre>
			 * <b>Description: check whether select contacts contain immortal contact or not.</b>
			 * <b>Parameters: </b>no parameter<br>
			 * <b>Return: </b>return <code>true</code>:contains immortal contact<br>
			 * 					<code>false</code>:doesn't contain immortal contact<br>
			 * <pre>
			 */
			private boolean checkContainImmortalContact(){
				// Stops at the first immortal contact found. An empty selection returns false.
				boolean ret = false;
				Collection<ContactBean> contactbeans = ((ContactPanel)mLayout.getMasterPanel()).getSelectContact().values();
				for (ContactBean cb : contactbeans) {
					if (ContactUtil.isBuiltInImmortalContact(cb)) {
						ret = true;
						break;
					}
				}
				
				return ret;
			}
	});
	
	public ContactCmdPanel(String aId, ILayoutPage aLayout)
	{
		super(aId, aLayout);
		
		// Icons are loaded from the res folder of AdminTreePanel's package. The same edit icon is
		// used by all three edit commands.
		mAdd.setIcon(new PackageResourceReference(AdminTreePanel.class,"res/addIcon.gif"));
		mEdit.setIcon(new PackageResourceReference(AdminTreePanel.class,"res/editIcon.gif"));
		mEditHostNotification.setIcon(new PackageResourceReference(AdminTreePanel.class,"res/editIcon.gif"));
		mEditServicetNotification.setIcon(new PackageResourceReference(AdminTreePanel.class,"res/editIcon.gif"));
		mDelete.setIcon(new PackageResourceReference(AdminTreePanel.class,"res/deleteIcon.gif"));
	}

	@Override
	public List<CmdMenu> getCommands()
	{
		List<CmdMenu> list = new ArrayList<CmdMenu>();
		
		// A group header comes first, so the commands are listed under it.
		list.add(CmdMenu.newGroup(getString("AbstractCmdPanel.cmdGroup.contactAdmin",null,"Contact Admin")));
		
		// Add, both notification commands and Delete are listed for any selection size, including
		// zero. Edit is added only for a size of exactly 1, for example when one contact is
		// selected out of three.
		int contactSize = ((ContactPanel)mLayout.getMasterPanel()).getSelectContact().size();
		list.add(mAdd);
		if(contactSize == 1)
			list.add(mEdit);
		
		list.add(mEditHostNotification);
		list.add(mEditServicetNotification);
		
		list.add(mDelete);
		
		return list;
	}

}
