/*
 * Offers the contact-group admin commands Add, Edit, Delete and Assign as Ajax menu entries, each
 * filling and opening the shared dialog mDialog with its own panel. Which entries appear is
 * decided in getCommands from how many groups are selected in the master ContactGroupPanel. Edit
 * and Assign act on the first selected group, Delete on all of them. The constructor only sets
 * each command's icon.
 */
package com.velvera.ssm.server.web.admin.contactgroup;

import com.velvera.ssm.dao.contact.IContactGroupConfigDao;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * ContactGroupCmdPanel provides the commands to add, edit and delete contact
 * groups and to assign their members.
 */
@SuppressWarnings("serial")
public class ContactGroupCmdPanel extends AbstractCmdPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used only by the Delete command, to remove each selected group.
	 */
	@SpringBean(name="contactGroupConfig")
	protected IContactGroupConfigDao mContactGroupConfigDao;
	
	
	private CmdMenu mAdd = CmdMenu.newAjax("AbstractCmdPanel.contactgroup.add",
		new CmdMenu.IExecuter()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget)
			{
				// Passing null as the group makes the save-or-update panel start empty, for a new
				// group.
				AbstractSSMPanel panel = new SaveOrUpdateContactGroupPanel(mDialog.getContentId(),
					mLayout, null, mDialog);
				panel.setOutputMarkupId(true);
				mDialog.setWidth(400);
				mDialog.setAutoHeight(true);
				mDialog.setTitle(getString("AbstractCmdPanel.contactgroup.add",
					null, "Add Contact Group"));
				mDialog.setContent(panel, aTarget);
				mDialog.setCloseOnEscape(false);
				mDialog.setShowCloseButton(true);
				mDialog.open(aTarget);
			}
		});
	
	private CmdMenu mEdit = CmdMenu.newAjax("AbstractCmdPanel.contactgroup.edit",
		new CmdMenu.IExecuter()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget)
			{
				try{
					// Takes the first value of the selection map; getCommands offers Edit only
					// when exactly one group is selected, so the map is not empty here.
					AbstractSSMPanel panel = new SaveOrUpdateContactGroupPanel(mDialog.getContentId(),
						mLayout, ((ContactGroupPanel) mLayout.getMasterPanel()).getSelectContactGroup().values().iterator().next(), mDialog);
					panel.setOutputMarkupId(true);
					mDialog.setWidth(400);
					mDialog.setAutoHeight(true);
					mDialog.setTitle(getString("AbstractCmdPanel.contactgroup.edit",
						null, "Edit Contact Group"));
					mDialog.setContent(panel, aTarget);
					mDialog.setCloseOnEscape(false);
					mDialog.setShowCloseButton(true);
					mDialog.open(aTarget);
				}catch(DAOCheckException ex){
					// A DAOCheckException raised while building the panel is shown through
					// openDumpMessage, and the dialog is not opened.
					mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
				}
			}

		});
	
	private CmdMenu mDelete = CmdMenu.newAjax("AbstractCmdPanel.contactgroup.delete",
		new CmdMenu.IExecuter()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget)
			{
				// Copies the selected groups into a new list, so the panel works on a fixed set
				// even if the selection changes later.
				List<ContactGroupBean> list = new ArrayList<ContactGroupBean>(
					((ContactGroupPanel) mLayout.getMasterPanel())
						.getSelectContactGroup().values());
				SeqExecResultPanel<ContactGroupBean> panel = new SeqExecResultPanel<ContactGroupBean>(
					mDialog.getContentId(), mLayout, mDialog,
					list, Arrays.asList(new String[] {"contactgroupId", "contactGroupName"}))
				{
					private static final long serialVersionUID = 1L;

					@Override
					protected String processObj(
						ContactGroupBean obj)
					{
						// Deletes one group through the DAO with a null second argument and
						// returns the success line shown for that group.
						mContactGroupConfigDao.deleteContactGroup(obj, null);
						return "Delete contact group '"+obj.getContactGroupName()+"' successfully.";
					}
				};
				mDialog.setWidth(500);
				mDialog.setAutoHeight(true);
				mDialog.setTitle(getString(
					"AbstractCmdPanel.contactgroup.delete", null,
					"Delete Contact Group"));
				mDialog.setContent(panel, aTarget);
				mDialog.setCloseOnEscape(false);
				// Escape and the close button are both turned off while the delete panel is open.
				mDialog.setShowCloseButton(false);
				mDialog.open(aTarget);
			}
		});
	
	private CmdMenu mAssign = CmdMenu.newAjax("AbstractCmdPanel.contactgroup.assign",
		new CmdMenu.IExecuter()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget)
			{
				ContactGroupBean contactGroup = ((ContactGroupPanel) mLayout.getMasterPanel())
					.getSelectContactGroup().values().iterator().next();
				// Hands AssignContactPanel a copy made by the ContactGroupBean copy constructor
				// rather than the selected bean itself.
				ContactGroupBean cloneContactGroup = new ContactGroupBean(contactGroup);
				Panel panel = new AssignContactPanel(
					mDialog.getContentId(), mLayout, Model.of(cloneContactGroup),
					mDialog);
				panel.setOutputMarkupId(true);
				mDialog.setWidth(500);
				mDialog.setAutoHeight(true);
				mDialog.setTitle(getString(
					"AbstractCmdPanel.contactgroup.assign", null,
					"Assign Memebers"));
				mDialog.setShowCloseButton(true);
				mDialog.setContent(panel, aTarget);
				mDialog.open(aTarget);
			}
		});
	

	public ContactGroupCmdPanel(String aId, ILayoutPage aLayout)
	{
		super(aId, aLayout);
		mAdd.setIcon(new PackageResourceReference(AdminTreePanel.class,
			"res/addIcon.gif"));
		mEdit.setIcon(new PackageResourceReference(AdminTreePanel.class,
			"res/editIcon.gif"));
		
		mDelete.setIcon(new PackageResourceReference(AdminTreePanel.class,
			"res/deleteIcon.gif"));
		mAssign.setIcon(new PackageResourceReference(AdminTreePanel.class,
			"res/assignIcon.gif"));
	}

	/**
	 * get all commands include the commands add, edit, delete and assign. The
	 * commands "Edit" and "Assign" are active when only one node is selected,
	 * the command "Delete" is active when at least one node is selected.
	 */
	@Override
	public List<CmdMenu> getCommands()
	{
		List<CmdMenu> list = new ArrayList<CmdMenu>();
		CmdMenu menu = CmdMenu.newGroup(getString(
			"AbstractCmdPanel.cmdGroup.contactgroupAdmin", null,
			"Contact Group Admin"));

		list.add(menu);

		// The command list depends on this count: 0 gives the group header and Add, 1 adds Edit,
		// Delete and Assign, and 3 gives Add and Delete.
		int contactSize = ((ContactGroupPanel) mLayout
			.getMasterPanel()).getSelectContactGroup().size();

		list.add(mAdd);
		if (contactSize == 1)
		{
			list.add(mEdit);
		}
		if (contactSize >= 1)
		{
			list.add(mDelete);
		}
		if (contactSize == 1)
		{
			list.add(mAssign);
		}
		return list;
	}

}
