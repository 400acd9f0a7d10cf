package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.dao.util.ContactUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.ReadonlyBehavior;
import com.velvera.ssm.server.web.comp.CompareForm;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.comp.MultipleValueValidator;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

	/**
	 * This panel will open when user clicks add or edit button in
	 * {@link ContactPanel}
	 * 
	 *
	 */
	public class SaveOrUpdateContactPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
		/** Serial version ID */
		private static final long serialVersionUID = 1L;
		/** Static Logger */
		static Logger logger = LoggerFactory.getLogger(SaveOrUpdateContactPanel.class);
		/**
		 * Initial the ContactDao
		 */
		@SpringBean(name = "contactDao")
		protected IContactDao mContactDao;
		/**
		 * Initial the ContactConfigDao
		 */
		@SpringBean(name = "contactConfig")
		protected IContactConfigDao mContactConfigDao;
		/**
		 * Initial the TimePeriodConfigDao
		 */
		@SpringBean(name = "timeperiodConfigDao")
		private ITimePeriodConfigDao mTimePeriodConfigDao;
		/**
		 * ContactBean
		 */
		private ContactBean mContactBean;
		/**
		 * isNewContact
		 */
		private boolean mIsNewContact = false;

		private ConfigBean mConfigBean = new ConfigBean();

		private Form<ContactBean> mcForm;

		private Dialog mcSelfDialog;

		private FeedbackPanel mFeedbackPanel;

		private NotifyByEmailPanel mNotifyByEmailPanel;

		private NotifyBySnmptrapPanel mNotifyBySnmptrapPanel;

		/**
		 * Initialize the content.
		 *
		 * @param aId
		 *            ID for the subclass component.
		 * @param aLayout
		 *            the layout where panel in.
		 */
		public SaveOrUpdateContactPanel(String aId, ILayoutPage aLayout) {
			this(aId, aLayout, null);
		}
		
		/**
		 * Initialize the content.
		 *
		 * @param aId
		 *            ID for the subclass component.
		 *
		 * @param aLayout
		 *            the layout where panel in.
		 * @param aContact
		 * 			Selected contact
		 */
		public SaveOrUpdateContactPanel(String aId, ILayoutPage aLayout, ContactBean aContact) {
			this(aId, aLayout, aContact, null);
		}
		
		/**
		 * Initialize the content.
		 *
		 * @param aId
		 *            ID for the subclass component.
		 *
		 * @param aLayout
		 *            the layout where panel in.
		 * @param aContactBean
		 * 			Add, edit, or copy contact		
		 * @param aDialog
		 * 			This SaveOrUpdateContactPanel will be opened by dialog. This aDialog is the 
		 * 			reference of the dialog. Cannot pass null.
		 */
		public SaveOrUpdateContactPanel(String aId, ILayoutPage aLayout, ContactBean aContactBean, Dialog aDialog) {
			super(aId, aLayout);

			if(aContactBean == null) {
				// Only this path sets mIsNewContact, which later picks save over update.
				this.mContactBean = newContactBean();
			} else {
				// Reloads the contact by object ID so the form edits the stored copy, not the bean
				// passed in; if the contact was deleted meanwhile, the dialog fails to open.
				this.mContactBean = this.mContactDao.getContact(aContactBean.getContactObjectId());
				if (mContactBean == null) {
					throw new DAOCheckException("The contanct \"" + aContactBean.getContactName() + "\" "
							+ " object has been removed.");
				}
			}

			// Data binding for contactform property contains contactBean
			mcForm = new ContactForm("contactform", new Model<ContactBean>(mContactBean));
			this.add(mcForm);
			// saveOrUpdate closes this dialog after a successful save, so it must be set whenever
			// the submit button can be used.
			mcSelfDialog = aDialog;
			// Writes from this panel go to the built-in contact.cfg with the generic_contact
			// template.
			this.mConfigBean.setOutputPath(SsmHomeUtil.getPath("shared/config/builtin/contact.cfg"));
			this.mConfigBean.setUse("generic_contact");
			
		}

		/**
		 * ContactForm.The data binding component. contactform is the ID for the
		 * component.
		 *
		 *
		 */
		public final class ContactForm extends CompareForm<ContactBean> {
			/** 
			 * SerialVersionUID. 
			 */
			private static final long serialVersionUID = -4086651635135723224L;

			/**
			  * Initial the pass-in ContactBean.
			  *
			  * @param id
			  * 			ID for the ContactForm component
			  * @param model
			  *			The data model for the ContactBean
			  */
			public ContactForm(final String id, IModel<ContactBean> model) {
				// CompoundPropertyModel binds each child by its component ID, so IDs like
				// "contactName", "alias" and "pagerAddress" must stay equal to ContactBean
				// property names.
				super(id, new CompoundPropertyModel<ContactBean>(model), mConfigBean);

				mFeedbackPanel = new FeedbackPanel("feedback");
				mFeedbackPanel.setOutputMarkupId(true);
				this.add(mFeedbackPanel);

				TextField<String> contactName = new TextField<String>("contactName");
				// Names are limited to 64 characters and may not be empty. PatternValidator
				// matches the whole value, so any single #, ; or , rejects the name.
				contactName.setRequired(true).add(StringValidator.maximumLength(64));
				// Add illegal character validator to check the contact name field.
				contactName.add(new PatternValidator("[^#;,]*"));
				// If contact is a built-in immortal contact, it will be read only mode
				if(ContactUtil.isBuiltInImmortalContact(model.getObject())){
					contactName.add(new ReadonlyBehavior());
				}
				this.add(contactName);

				TextArea<String> description = new TextArea<String>("alias");
				description.setRequired(true).add(StringValidator.maximumLength(255));
				this.add(description);

				TextField<String> phone = new TextField<String>("pagerAddress");
				// Optional field. The pattern allows a leading digit, '(' or '+', then only
				// digits, '-', '#' and ')'; for example, "(408)555-1234" fits.
				phone.add(StringValidator.maximumLength(64));
				// Check if the phone number is valid
				phone.add(new MultipleValueValidator("^[0-9(+]{1}([0-9-#)])*"));
				this.add(phone);

				// Both sub-panels get mContactBean itself rather than the form model, so their
				// edits land on the same bean that saveOrUpdate writes.
				mNotifyByEmailPanel = new NotifyByEmailPanel("notifyByEmailPanel", mContactBean, mConfigBean);
				mNotifyBySnmptrapPanel = new NotifyBySnmptrapPanel("notifyBySnmptrapPanel", mContactBean, mConfigBean);
				this.add(mNotifyByEmailPanel);
				this.add(mNotifyBySnmptrapPanel);

				this.add(new FormBehavior(this));

			}

		}
		
		/**
		 * @return a contact model
		 */
		private ContactBean newContactBean() {
			ContactBean contactBean = new ContactBean();
			
			contactBean.setInstanceId(this.getSSMApp().getSSMInstanceID());
			// Flags are ints, and 1 means enabled; a new contact starts with both notification
			// kinds and every event type switched on.
			contactBean.setHostNotificationsEnabled(1);
			contactBean.setServiceNotificationsEnabled(1);
			// send all notifications by default
			contactBean.setNotifyHostDown(1);
			contactBean.setNotifyHostRecovery(1);
			contactBean.setNotifyHostUnreachable(1);
			contactBean.setNotifyHostFlapping(1);
			contactBean.setNotifyHostDowntime(1);
			contactBean.setNotifyServiceCritical(1);
			contactBean.setNotifyServiceRecovery(1);
			contactBean.setNotifyServiceUnknown(1);
			contactBean.setNotifyServiceWarning(1);
			contactBean.setNotifyServiceFlapping(1);
			contactBean.setNotifyServiceDowntime(1);
			this.mIsNewContact = true;

			return contactBean;
		}

		@Override
		public List<Dialog.IDialogNamedCallback> createButtonEvent() {
			List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
			list.add(new Dialog.IDialogFormCallback() {
				/** 
				 * Serial version ID.
				 */
				private static final long serialVersionUID = 1L;

				/**
				 * Override the onEvent method from IDialogFormCallback to add FeedbackPanel
				 *
				 * @param aTarget
				 * 				AjaxRequestTarget
				 */
				@Override
				public void onEvent(AjaxRequestTarget aTarget) {
					// The feedback panel is re-rendered on every submit, so messages from an
					// earlier attempt are cleared or refreshed.
					aTarget.add(mFeedbackPanel);
					saveOrUpdate(aTarget);
				}

				/**
				 * Override the onError method from IDialogFormCallback to add FeedbackPanel
				 *
				 * @param aTarget
				 * 				AjaxRequestTarget
				 */
				@Override
				public void onError(AjaxRequestTarget aTarget) {
					aTarget.add(mFeedbackPanel);
				}
				
				/**
				 * Override the getButtonName method from IDialogFormCallback. This method will
				 * return a button name.
				 * 
				 * @return button name
				 */
				@Override
				public String getButtonName() {
					// This is a resource key, not display text.
					return "button.submit";
				}
			});

			list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
			
			return list;
		}

		/**
		 * Save or update the contact
		 * 
		 * @param aTarget
		 * 			AjaxRequestTarget
		 */
		private void saveOrUpdate(AjaxRequestTarget aTarget){
			IExecResultCollector collector = new ExecResultCollector();

			/*-------------Update Contact-------------*/
			try {
				if (mIsNewContact) {
					// mIsNewContact is fixed in the constructor, so a contact opened for editing
					// is always updated, never inserted.
					this.mContactConfigDao.save(mContactBean, mConfigBean);
				} else {
					this.mContactConfigDao.update(mContactBean, mConfigBean);
				}

			} catch (DAOCheckException e) {
				// Check failures and any other exception are reported the same way: one CRITICAL
				// result under the contact name.
				logger.error("", e);
				collector.addResult(
						new ExecResult(mContactBean.getContactName(), ExitCodeEnum.CRITICAL, e.getMessage()));
			} catch (Exception e) {
				logger.error("", e);
				collector.addResult(
						new ExecResult(mContactBean.getContactName(), ExitCodeEnum.CRITICAL, e.getMessage()));
			} finally {
				// Log complete process
				logger.debug("Complete to save or update Contacts:{}, {}", mContactBean.getContactName(),
						mContactBean.getEmailAddress());
			}

			// On any failure the dialog stays open so the user can correct the input. The message
			// reads, for example, "Fails to add contact 'ops'."
			if (!collector.getResults().isEmpty()) {
				String action = this.mIsNewContact ? "add" : "change";
				String message = "Fails to " + action + " contact '" + mContactBean.getContactName() + "'.";
				mLayout.openDumpMessage(message, collector, aTarget);
				aTarget.add(mFeedbackPanel);
				return;
			}
			
			// Selects the saved contact in the list when the master panel is the contact list.
			if (mLayout.getMasterPanel() instanceof ContactPanel) {
				((ContactPanel) mLayout.getMasterPanel()).setSelectedBeans(mContactBean);
			}
			
			// The master panel is refreshed before the dialog closes, so the list shows the saved
			// values.
			aTarget.add(mLayout.getMasterPanel());
			mcSelfDialog.close(aTarget);
		}
		
		@Override
		public Form<?> getForm() {
			// This is the form the dialog submits with its submit button.
			return this.mcForm;
		}
	}
