/*
 * Builds a dialog panel for editing the member list of one contact group and writing the changes
 * to the contact config file. The constructor copies the starting members into a snapshot, then
 * the remove button and the find dialog add to or take from the working list, which the
 * master-detail view shows through the contactList property. Nothing is saved until the submit
 * callback from createButtonEvent runs. It compares the working list with the snapshot, calls
 * addContact for new members and deleteContact for dropped ones, and gathers each failure into one
 * message before closing the dialog.
 */
package com.velvera.ssm.server.web.admin.contactgroup;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.IContactGroupConfigDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.comp.masterdetail.MasterDetailListPanel;
import com.velvera.ssm.server.web.enums.PaneEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AssignContactPanel provides the operation to assign contacts to a contact
 * group.
 */
@SuppressWarnings("serial")
public class AssignContactPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator
{
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory
		.getLogger(AssignContactPanel.class);

	/**
	 * Writes membership changes into the contact config file on submit; it is only called from the
	 * submit callback.
	 */
	@SpringBean(name="contactGroupConfig")
	protected IContactGroupConfigDao contactGroupConfigDao;
	
	/**
	 * Supplies the candidate contacts for the find dialog, either all contacts of the current
	 * instance or a query match.
	 */
	@SpringBean(name = "contactDao")
	protected IContactDao contactDao;
	
	
	/**
	 * The group whose members are edited; its name fills the label and is passed to every add or
	 * delete call.
	 */
	private ContactGroupBean mContactGroupBean;
	/**
	 * the list of selected ContactBean
	 */
	private List<ContactBean> mContactList;
	/**
	 * Snapshot of the members when the panel was built, so submit can tell new members from
	 * removed ones; e.g. original {A,B} and current {B,C} gives one add for C and one delete for
	 * A.
	 */
	private List<ContactBean> mOriContactList;
	/**
	 * Shows mContactList through the "contactList" property model, so after each list change it
	 * must be refreshed with refreshMasterData.
	 */
	private MasterDetailListPanel<ContactBean> mcMasterDetail;
	/**
	 * Holds the master-detail view and both buttons, and is also passed to Tabs as its content.
	 */
	private WebMarkupContainer mcContactContainer;
	/**
	 * the dialog of this AssignContactPanel
	 */
	private Dialog mcSelfDialog;
	/**
	 * the dialog to add contacts
	 */
	private Dialog mcFindDialog;
	/**
	 * The form both Ajax buttons submit with, and the one returned by getForm.
	 */
	private Form<ContactBean> mcForm;
	/**
	 * the feedback panel of this AssignContactPanel
	 */
	private FeedbackPanel mFeedbackPanel;

	
	/**
	 * AssignContactPanel constructor
	 * 
	 * @param aId
	 *            the component id
	 * @param aLayout
	 *            the layout of the web page
	 * @param aModel
	 *            the model of ContactGroupBean
	 * @param aDialog
	 *            the parent dialog of this AssignContactPanel
	 */
	@SuppressWarnings("rawtypes")
	public AssignContactPanel(String aId, ILayoutPage aLayout,
		IModel<? extends ContactGroupBean> aModel, Dialog aDialog)
	{
		super(aId, aLayout);
		// Gives this panel the markup id of the master pane.
		this.setMarkupId(PaneEnum.MASTER.getId());
		this.mcSelfDialog = aDialog;
		this.mContactGroupBean = aModel.getObject();
		this.mcFindDialog = new Dialog("dialog");
		this.mcFindDialog.setResizable(false);
		add(mcFindDialog);
		
		// Edits are made on the list that getMemberList returned, not on a copy; only
		// mOriContactList is copied.
		this.mContactList = this.mContactGroupBean.getMemberList();
		this.mOriContactList = new ArrayList<ContactBean>();
		this.mOriContactList.addAll(mContactList);
		this.mcForm = new Form<ContactBean>("form");

		Label name = new Label("name", this.mContactGroupBean.getContactGroupName());
		this.mcForm.add(name);
		mFeedbackPanel = new FeedbackPanel("feedback");
		mFeedbackPanel.setOutputMarkupId(true);
		this.mcForm.add(mFeedbackPanel);

		// PropertyModel resolves "contactList" through getContactList and setContactList, so the
		// view reads whatever list mContactList holds at render time.
		mcMasterDetail = new ContactMasterDetail("hostMasterDetail", new PropertyModel(this, "contactList"));
		mcMasterDetail.setMasterContainerHeight(195);
		mcMasterDetail.setDetailContainerHeight(110);

		mcContactContainer = new WebMarkupContainer("name.contact");
		mcContactContainer.add(mcMasterDetail);

		NewButtonStyle removeButtonStyle = new NewButtonStyle();
		final AjaxButton removeContactButton = new AjaxButton("removeContact", mcForm)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(AjaxRequestTarget target)
			{
				// Removes the selected contact from the working list only; nothing is deleted from
				// the config until submit.
				ContactBean contactBean = mcMasterDetail.getSelectedObject();

				// The contains check makes a click with no selection, or with a contact already
				// removed, leave the list unchanged.
				if (mContactList.contains(contactBean))
				{
					mContactList.remove(contactBean);
				}
				target.registerRespondListener(removeButtonStyle);
				// Disables the button once the last member is removed; adding the button itself to
				// the target re-renders it so the new enabled state shows.
				setEnabled(mContactList.size()>0);
				mcMasterDetail.refreshMasterData(target);
				target.add(mcMasterDetail.getDetailContainer());
				target.add(this);

			}
		};
		removeContactButton.add(removeButtonStyle);
		// Starts disabled when the group has no members, so remove is never offered on an empty
		// list.
		removeContactButton.setEnabled(mContactList.size()>0);
		removeContactButton.setOutputMarkupId(true);
		mcContactContainer.add(removeContactButton);

		AjaxButton addContactButton = new AjaxButton("addContact", mcForm)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(AjaxRequestTarget aTarget)
			{
				// Built anew on each click, with checkbox selection over the contactName, alias
				// and emailAddress columns.
				FindPanel<ContactBean> findPanel = new FindPanel<ContactBean>(
					mcFindDialog.getContentId(),
					Arrays.asList(new String[] { "contactName", "alias", "emailAddress"}),
					mLayout, mcFindDialog,
					FindPanel.SelectType.CHECKBOX, true)
				{
					private static final long serialVersionUID = 1L;

					@Override
					protected List<ContactBean> fetchQueryList(
						String aQueryString)
					{
						// Current members are taken out of the results by equals, so the find
						// dialog offers only contacts not yet in the list.
						List<ContactBean> list = fetchRowContactList(aQueryString);
						list.removeAll(mContactList);
						return list;
					}
					
					private List<ContactBean> fetchRowContactList(String aQueryString){
						// An empty or null query lists every contact of this instance; otherwise
						// the DAO find call filters by the query.
						if (StringUtils.isEmpty(aQueryString))
							return contactDao.getContacts(this.getSSMApp().getSSMInstanceID());
						return contactDao.find(this.getSSMApp().getSSMInstanceID(), aQueryString);
					}

					/**
					 * execute on add contact in find dialog
					 */
					@Override
					protected void submitChecked(AjaxRequestTarget aTarget,
						List<ContactBean> aSelectedList)
					{
						logger.debug("Checked hosts={}", aSelectedList);
						// Skips contacts already in the list, so checking a contact twice cannot
						// add a duplicate member.
						for (ContactBean contactBean : aSelectedList)
						{
							if (!mContactList.contains(contactBean))
							{
								mContactList.add(contactBean);
							}
						}

						mcMasterDetail.refreshMasterData(aTarget);
						// Re-enables remove after adding to a list that may have been empty, and
						// re-renders it in this response.
						removeContactButton.setEnabled(mContactList.size()>0);
						aTarget.add(removeContactButton);
						mcFindDialog.close(aTarget);
					}
				};
				findPanel.setFirstQuery(true);
				mcFindDialog.setContent(findPanel);
				mcFindDialog.setTitle(getString(
					"admin.contactgroup.AssignContactPanel.addContact", null));
				mcFindDialog.open(aTarget);
			}
		};
		// the style behavior is attached to the container, not to the button
		mcContactContainer.add(addContactButton).add(new NewButtonStyle());
		Tabs tabs = new Tabs("tabs", mcContactContainer);
		mcForm.add(tabs);
		mcForm.add(mcContactContainer);
		add(mcForm);
	}
	
	/**
	 * Getter and setter used by the "contactList" property model of the master-detail view.
	 */
	public List<ContactBean> getContactList(){
		return mContactList;
	}
	
	public void setContactList(List<ContactBean> aContactList){
		mContactList = aContactList;
	}

	/**
	 * create the buttons
	 * submit <br>
	 * close <br>
	 */
	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent()
	{
		// Returns two callbacks, submit and then close, each named by its message key.
		List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();

		list.add(new Dialog.IDialogFormCallback()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget aTarget)
			{
				if (logger.isDebugEnabled()){
					logger.debug("mContactList.size()={}", mContactList.size());
					logger.debug("mOriContactList.size()={}", mOriContactList.size());
				}
				// Every add and delete call shares this one ConfigBean, which names the output
				// file and the three keys of a contact group entry.
				String outputPath = SsmHomeUtil.getPath("shared/config/builtin/contact.cfg");
				
				ConfigBean configBean = new ConfigBean();
				configBean.setOutputPath(outputPath);
				configBean.addKey("contactgroupName");
				configBean.addKey("alias");
				configBean.addKey("members");
				
				IExecResultCollector collector = new ExecResultCollector();
				// First pass: a contact present now but not in the snapshot is added. Each failure
				// is logged and collected with a CRITICAL code, and the loop goes on with the
				// rest.
				for (ContactBean contactBean : mContactList){
					if (!mOriContactList.contains(contactBean)){
						try{
							contactGroupConfigDao.addContact(mContactGroupBean, contactBean, configBean);
						}catch(Exception e){
							logger.warn("Cannot add contact \""+contactBean.getContactName()+"\" to group.", e);
							collector.addResult(new ExecResult(contactBean, ExitCodeEnum.CRITICAL, "Cannot add \""+contactBean.getContactName()+"\". The contact has been removed. "+e.getMessage()));
						}
					}
				}
				
				// Second pass: a contact in the snapshot but no longer in the working list is
				// deleted, with failures handled the same way.
				for (ContactBean contactBean : mOriContactList){
					if (!mContactList.contains(contactBean)){
						try{
							contactGroupConfigDao.deleteContact(mContactGroupBean, contactBean, configBean);
						}catch(Exception e){
							logger.warn("Cannot delete contact \""+contactBean.getContactName()+"\" from group.", e);
							collector.addResult(new ExecResult(contactBean, ExitCodeEnum.CRITICAL, "Cannot delete \""+contactBean.getContactName()+"\". "+e.getMessage()));
						}
					}
				}
				logger.debug("collector.getResults().size()={}", collector.getResults().size());
				// Shows one combined message only if at least one add or delete failed; in either
				// case the master panel is re-rendered and the dialog closes.
				if (collector.getResults().size()>0){
					String message =  "Fails to change contact for contact group '"+mContactGroupBean.getContactGroupName()+"'.";
					mLayout.openDumpMessage(message, collector, aTarget);
				}

				aTarget.add(mLayout.getMasterPanel());
				mcSelfDialog.close(aTarget);
				
			}

			@Override
			public void onError(AjaxRequestTarget target)
			{
				// Re-renders the feedback panel so messages from a failed form submit become
				// visible.
				target.add(mFeedbackPanel);
			}

			@Override
			public String getButtonName()
			{
				return "button.submit";
			}
		});

		list.add(new Dialog.IDialogNamedCallback()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget aTarget)
			{
				// Closing does nothing when no parent dialog was given; unsaved list changes are
				// simply dropped.
				if (mcSelfDialog != null)
				{
					mcSelfDialog.close(aTarget);
				}
			}

			@Override
			public String getButtonName()
			{
				return "button.close";
			}
		});
		return list;
	}

	/**
	 * Exposes the form built in the constructor through the IDialogButtonCreator contract.
	 */
	@Override
	public Form<?> getForm()
	{
		return mcForm;
	}

}
