/*
 * Builds the command pane beside the site-location grid, offering add, edit, delete and
 * assign-contact commands that each open in the shared dialog mDialog. Which commands appear
 * depends on how many rows are selected in the master ContractManagementPanel, read through
 * getSelectedMap each time getCommands runs. Edit loads the one selected row through the get
 * interactor before showing SaveOrUpdateContractPanel. Delete and assign run their interactor once
 * per selected row inside a SeqExecResultPanel. Assign first shows a contact finder, then replaces
 * it with the per-row results.
 */
package com.velvera.ssm.callhome.web.contract;

import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.AssignContactToSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.AssignContactToSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.AssignContactToSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.AssignContactToSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationOutput;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.persistent.po.SsmContacts;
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

public class ContractManagementCmdPanel extends AbstractCmdPanel
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(ContractManagementCmdPanel.class);
	@SpringBean(name = "contactDao")
	private IContactDao mContactDao;
	@SpringBean
	private GetSiteLocationInteractor getSiteLocationInteractor;
	@SpringBean
	private DeleteSiteLocationInteractor deleteSiteLocationInteractor;
	@SpringBean
	private AssignContactToSiteLocationInteractor assignContactToSiteLocationInteractor;
	/**
	 * Built in the field initializer while the other menus are built in the constructor; the
	 * lambda is cast to an intersection with Serializable so the menu can be serialized along with
	 * the page.
	 */
	private CmdMenu	mAddContract = CmdMenu.newAjax
													 ( "ContractManagementCmdPanel.site.add"
 													 , (CmdMenu.IExecuterConsumer & Serializable) target -> addContract(target)
													 );
	private CmdMenu	mEditContract;
	private CmdMenu	mDeleteContract;
	private CmdMenu	mAssignContact;
	
	
	/**
	 * Only creates the four menus and sets their icons; the panels they open are built later, on
	 * each click.
	 */
	public ContractManagementCmdPanel(String aId, ILayoutPage aLayout)
	{
		super(aId, aLayout);
		
		mAddContract.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));
		mEditContract = CmdMenu.newAjax
										  ("ContractManagementCmdPanel.site.edit"
										  , (CmdMenu.IExecuterConsumer & Serializable) target -> editContract(target)
										  );
		mEditContract.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/editIcon.gif"));
		mDeleteContract = CmdMenu.newAjax
												("ContractManagementCmdPanel.site.delete"
												, (CmdMenu.IExecuterConsumer & Serializable) target -> deleteContract(target)
												);
		mDeleteContract.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/deleteIcon.gif"));
		
		mAssignContact = CmdMenu.newAjax
												("ContractManagementCmdPanel.assign.contact"
												, (CmdMenu.IExecuterConsumer & Serializable) target -> assignContact(target)
												);
		mAssignContact.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/assignIcon.gif"));
	} // end of ContractManagementCmdPanel()
	
	
	/**
	 * Opens an empty SaveOrUpdateContractPanel; with escape and the close button turned off, the
	 * dialog can only be left through that panel.
	 */
	private void addContract(AjaxRequestTarget aTarget)
	{

		AbstractSSMPanel panel = new SaveOrUpdateContractPanel(mDialog.getContentId(), mLayout, mDialog);
		
		panel.setOutputMarkupId(true);

		mDialog.setWidth(550);
		mDialog.setAutoHeight(true);
		mDialog.setTitle(getString("ContractManagementCmdPanel.site.add", null, "Add Site Location"));
		mDialog.setContent(panel, aTarget);
		mDialog.setCloseOnEscape(false);
		mDialog.setShowCloseButton(false);
		mDialog.open(aTarget);
	} // end of addContract()
	
	
	private void editContract(AjaxRequestTarget aTarget)
	{
		try
		{			
			// Takes the first key of the selection; getCommands offers edit only when exactly one
			// row is selected, so this is that row. On an empty map next() would throw
			// NoSuchElementException.
			Integer contractOid = ((ContractManagementPanel) mLayout.getMasterPanel()).getSelectedMap().keySet().iterator().next();				
			// GET
			GetSiteLocationInput input = new GetSiteLocationInput();

			// The use case takes the id as text, so an oid of 42 is passed as "42".
			input.setSiteLocationId(String.valueOf(contractOid));

			GetSiteLocationOutput output = new GetSiteLocationOutput();

			try
			{
				this.getSiteLocationInteractor.execute(input, output);
			}
			catch (GetSiteLocationException e)
			{
				// Rewraps the checked use-case failure as UnhandledException carrying the root
				// cause message, so it can leave this Ajax handler.
				throw new UnhandledException(e, Errors.getRootMessage(e));
			}

			ContractBean contract = output.getSiteLocation();
			// Passing the loaded bean makes the panel edit that site location instead of creating
			// a new one.
			AbstractSSMPanel panel = new SaveOrUpdateContractPanel(mDialog.getContentId(), mLayout, contract, mDialog);

			panel.setOutputMarkupId(true);

			mDialog.setWidth(550);
			mDialog.setAutoHeight(true);
			mDialog.setTitle(getString("ContractManagementCmdPanel.site.edit", null, "Edit Site Location"));
			mDialog.setContent(panel, aTarget);
			mDialog.setCloseOnEscape(false);
			mDialog.setShowCloseButton(false);
			mDialog.open(aTarget);

		}
		catch (DAOCheckException ex)
		{
			// A DAOCheckException is shown to the user as a message dump instead of being
			// rethrown.
			mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
		}
	} // end of editContract()
	
	
	private void deleteContract(AjaxRequestTarget aTarget)
	{
		// Copies the selected beans at the moment the command is clicked; later selection changes
		// do not affect this run.
		List<ContractBean> list = ((ContractManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().collect(Collectors.toList());
		// SeqExecResultPanel gets the beans and the "company" property; processObj runs once per
		// bean and its return value is the text reported for that row.
		SeqExecResultPanel o = new SeqExecResultPanel<ContractBean>
		( mDialog.getContentId()
		, mLayout
		, mDialog
		, list
		, Arrays.asList("company")
		)
		{
			private static final long serialVersionUID = 1L;
			@Override
			protected String processObj(ContractBean contract)
			{
				logger.debug("Delete {}", contract);

				// Delete it.
				DeleteSiteLocationInput input = new DeleteSiteLocationInput();

				input.setSiteLocationId(String.valueOf(contract.getContractId()));
				
				try
				{
					// NO_OUTPUT is passed because only success or an exception matters here.
					ContractManagementCmdPanel.this.deleteSiteLocationInteractor.execute(input, DeleteSiteLocationOutput.NO_OUTPUT);
				}
				catch (DeleteSiteLocationException e)
				{
					// A failure for one bean leaves processObj as UnhandledException; how it is
					// reported is decided by SeqExecResultPanel.
					throw new UnhandledException(e, Errors.getRootMessage(e));
				}

				return "Deleting the site location '" + contract.getCompany() + "' was successful.";
			}
		};
		mDialog.setWidth(550);
		mDialog.setAutoHeight(true);
		mDialog.setTitle(getString("ContractManagementCmdPanel.site.delete", null, "Delete Site Location"));
		mDialog.setContent(o, aTarget);
		mDialog.setCloseOnEscape(false);
		// Sets an empty dialog CSS class before opening the results.
		mDialog.setDialogClass((""));
		mDialog.open(aTarget);
	} // end of deleteContract()
	
	
	private void assignContact(AjaxRequestTarget aTarget)
	{
		// Contact finder showing name, email and pager columns, with checkboxes so several
		// contacts can be picked at once.
		FindPanel<ContactBean> findPanel = new FindPanel<ContactBean>
		( mDialog.getContentId()
		, Arrays.asList("contactName", "emailAddress", "pagerAddress")

		, mLayout
		, mDialog
		, FindPanel.SelectType.CHECKBOX
		, true
		)
		{
			private static final long serialVersionUID = 1L;
			@Override
			protected List<ContactBean> fetchQueryList(String aQueryString)
			{
				// The query string is ignored; every call returns the full contact list from the
				// DAO.
				return mContactDao.getContacts();
			}
			
			
			@Override
			protected void submitChecked(final AjaxRequestTarget aTarget, final List<ContactBean> aSelectedList)
			{

				// A null or empty selection skips the assignment and falls to the alert below.
				if ((aSelectedList != null) && ( ! aSelectedList.isEmpty()))
				{
					// Destroys the finder dialog first because the same mDialog is reused for the
					// results panel.
					mDialog.destroy(aTarget);

					// The site locations are read from the grid selection at submit time, not when
					// the finder was opened.
					List<ContractBean> contractList = ((ContractManagementPanel) mLayout.getMasterPanel()).getSelectedMap()
																			  .values().stream().collect(Collectors.toList());
					SeqExecResultPanel o = new SeqExecResultPanel<ContractBean>
					( mDialog.getContentId()
					, mLayout
					, mDialog
					, contractList
					, Arrays.asList("company")
					)
					{
						private static final long serialVersionUID = 1L;
						
						@Override
						protected String processObj(ContractBean contract)
						{
							logger.debug("Assign contractor '{}'", contract.getCompany());


							// Each site location receives the same list of checked contacts.
							AssignContactToSiteLocationInput input = ContractManagementCmdPanel.this.getAssignContactToSiteLocationInput(contract, aSelectedList);

							try
							{
								ContractManagementCmdPanel.this.assignContactToSiteLocationInteractor.execute(input, AssignContactToSiteLocationOutput.NO_OUTPUT);
							}
							catch (AssignContactToSiteLocationException e)
							{
								throw new UnhandledException(e, Errors.getRootMessage(e));
							}

							return "Assigning contacts to site location '" + contract.getCompany() + "' was successful.";
						}
					};
					
					mDialog.setWidth(550);
					mDialog.setAutoHeight(true);
					mDialog.setTitle(getString("ContractManagementCmdPanel.assign.contact", null, "Assign Contacts"));
					mDialog.setContent(o, aTarget);
					mDialog.setCloseOnEscape(false);
					mDialog.setDialogClass((""));
					mDialog.open(aTarget);

				}
				else
				{
					String message = getString("ContractManagementCmdPanel.assign.contact.prompt", null, "One of the contacts should be selected.");
					// The localized message is placed inside a single-quoted JavaScript alert
					// call.
					aTarget.appendJavaScript("alert('" + message + "')");
				}
			}
		};
		
		findPanel.setFirstQuery(false);

		mDialog.setWidth(600);
		mDialog.setAutoHeight(true);
		mDialog.setContent(findPanel);
		mDialog.setTitle(getLocalizer().getString("ContractManagementCmdPanel.assign.contact", null, "Assign Contacts"));
		mDialog.open(aTarget);
		
	} // end of assignContact()
	
	/**
	 * Add is always offered; with one selected row the list is add, edit, delete, assign, and with
	 * three rows it is add, delete, assign, since edit needs exactly one row.
	 */
	@Override
	public List<CmdMenu> getCommands()
	{
		List<CmdMenu> list = new ArrayList<CmdMenu>();		
		int size = ((ContractManagementPanel) mLayout.getMasterPanel()).getSelectedMap().size();
		
		list.add(mAddContract);
				
		if (size > 0)
		{
			if (size == 1)
			{
				list.add(mEditContract);
			}
			
			list.add(mDeleteContract);
			list.add(mAssignContact);
		}			
		return list;
	} // end of getCommands()
	
	/**
	 * Maps a site location and the checked contacts to the use-case input; validation is switched
	 * off, and contact ids come from each bean through SsmContacts::getContactObjectId in the
	 * order of the list, so contacts 5 and 9 give [5, 9].
	 */
	private AssignContactToSiteLocationInput getAssignContactToSiteLocationInput
	(ContractBean aContractBean, final List<ContactBean> aSelectedList)
	{
		AssignContactToSiteLocationInput input = new AssignContactToSiteLocationInput();
		input.setSiteLocationId(String.valueOf(aContractBean.getContractId()));
		input.setRunValidation(false);
		List<Integer> contactOids = aSelectedList.stream().map(SsmContacts::getContactObjectId).collect(Collectors.toList());
		input.setContactOids(contactOids);
		return input;
	} // end of getAssignContactToSiteLocationInput()
	
} // end of class ContractManagementCmdPanel
