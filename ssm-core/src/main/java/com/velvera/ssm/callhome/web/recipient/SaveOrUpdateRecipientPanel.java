/*
 * Wicket dialog panel that adds a new recipient or edits an existing one, chosen by whether the
 * constructor gets a bean. In edit mode the constructor reloads the recipient through
 * GetRecipientInteractor and fails if it no longer exists. RecipientForm binds the recipient
 * fields through a CompoundPropertyModel. It picks contacts through a FindPanel opened in a nested
 * selector dialog, and a copy-from drop-down refills the form from another recipient or restores
 * the starting values. The submit button from createButtonEvent builds a create or update input
 * from the form's model object and runs the matching interactor. On failure it shows a dump
 * message; on success it closes the dialog and repaints the layout's master panel.
 */
package com.velvera.ssm.callhome.web.recipient;

import com.velvera.ssm.callhome.dao.vo.ContactData;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RadioChoice;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementing Dialog.IDialogButtonCreator makes createButtonEvent the source of this panel's
 * submit and close buttons.
 */
public class SaveOrUpdateRecipientPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(SaveOrUpdateRecipientPanel.class);

    /**
     * Closed by the submit callback once the create or update succeeds without any collected
     * failure.
     */
    private Dialog mSelfDialog; // this dialog
    /**
     * Added as a child of this panel and reused for every contact selection by swapping in a new
     * FindPanel on each click.
     */
    private Dialog mSelectorDialog; // SelectContactPersons dialog
    private Form<RecipientBean> mForm;
    private FeedbackPanel mFeedback;

    /**
     * Working copy; it is re-read from mForm.getModelObject() before use because resetting
     * copy-from on a new recipient replaces the form's model object, leaving this field stale.
     */
    private RecipientBean mRecipientBean;
    /**
     * This is the bean the caller passed in, not the copy reloaded by GetRecipientInteractor, and
     * null means add mode.
     */
    private RecipientBean mOriginBean;  // handle to determine if clear or keep original data
    /**
     * Set only in the constructor; decides whether submit runs the create or the update
     * interactor.
     */
    private boolean mIsNewRecipient = false;

    /**
     * Supplies the full contact list that the FindPanel shows.
     */
    @SpringBean(name = "contactDao")
    private IContactDao mContactDao;

    @SpringBean
    private UpdateRecipientInteractor updateRecipientInteractor;

    @SpringBean
    private CreateRecipientInteractor createRecipientInteractor;

    @SpringBean
    private GetRecipientsInteractor getRecipientsInteractor;

    @SpringBean
    private GetRecipientInteractor getRecipientInteractor;

    /**
     * Passing a null bean puts the panel in add mode.
     */
    public SaveOrUpdateRecipientPanel(String aId, ILayoutPage aLayout, Dialog aDialog) {
        this(aId, aLayout, (RecipientBean) null, aDialog);
    }

    /**
     * Order matters here: mRecipientBean must be set before RecipientForm is built, because the
     * form's constructor reads it for the contacts text area and the model.
     */
    public SaveOrUpdateRecipientPanel(String aId, ILayoutPage aLayout, RecipientBean aRecipientBean, Dialog aDialog) {
        super(aId, aLayout);

        mOriginBean = aRecipientBean;
        if (aRecipientBean == null) {
            // A fresh id comes from UniqueIdUtil.getIntId for the new bean; only the edit path
            // reloads from the interactor.
            mRecipientBean = new RecipientBean(UniqueIdUtil.getIntId());
            mIsNewRecipient = true;
            logger.debug("Add new recipient with id : {}", mRecipientBean.getRecipientId());
        } else {
            // load the current RecipientBean by GetRecipientInteractor
            GetRecipientInput input = new GetRecipientInput();
            // The interactor takes the id as a String, so the int id is converted, e.g. 42 becomes
            // "42".
            input.setRecipientId(String.valueOf(aRecipientBean.getRecipientId()));

            GetRecipientOutput output = new GetRecipientOutput();
            try {
                getRecipientInteractor.execute(input, output);
            } catch (GetRecipientException e) {
                // The checked exception is wrapped unchecked, so building the panel fails instead
                // of showing a half-loaded form.
                throw new UnhandledException(e);
            }
            mRecipientBean = output.getRecipient();

            // A null result means the recipient was deleted after the caller obtained it, so the
            // error names the company from the caller's bean.
            if (mRecipientBean == null) {
                throw new DAOCheckException(
                        "The recipient \"" + aRecipientBean.getCompany() + "\"  object has been removed.");
            }
            logger.debug("Update recipient with id : {}, company : {}", mRecipientBean.getRecipientId(),
                    mRecipientBean.getCompany());
        }
        mSelfDialog = aDialog;
        mSelectorDialog = new Dialog("dialog");
        add(mSelectorDialog);
        // Built last because its constructor also assigns mFeedback and reads mSelectorDialog at
        // click time.
        mForm = new RecipientForm("form", new CompoundPropertyModel<RecipientBean>(mRecipientBean));
        add(mForm);
    }

    /**
     * Non-static inner class, so its closures read and write the outer panel's fields directly.
     */
    public final class RecipientForm extends Form<RecipientBean> {
        private static final long serialVersionUID = -4086651635135723224L;
        /**
         * Backing field for the copy-from drop-down, reached by PropertyModel through getCopyFrom
         * and setCopyFrom.
         */
        private RecipientBean mCopyFrom;

        public RecipientForm(String id, IModel<RecipientBean> model) {
            super(id, model);

            // Shared with onError and the contact selector callback, which repaint it via Ajax.
            mFeedback = new FeedbackPanel("feedback");
            mFeedback.setOutputMarkupId(true);
            add(mFeedback);

            TextField<String> company = new TextField<String>("company");
            // The company must be present and at most 32 characters.
            company.setRequired(true).add(StringValidator.maximumLength(32));
            // company name entry value should not contain : hash and semicolon
            company.add(new PatternValidator("[^#;]*"));
            company.setLabel(new StringResourceModel("RecipientBean.company").setDefaultValue("Company"));
            add(company);

            TextField<String> address = new TextField<String>("address");
            // The remaining address fields are optional: they have length limits but no
            // setRequired, so blanks pass validation.
            address.add(StringValidator.maximumLength(128));
            address.setLabel(new StringResourceModel("RecipientBean.address").setDefaultValue("Address"));
            add(address);

            TextField<String> city = new TextField<String>("city");
            city.add(StringValidator.maximumLength(16));
            city.setLabel(new StringResourceModel("RecipientBean.city").setDefaultValue("City"));
            add(city);

            TextField<String> state = new TextField<String>("state");
            state.add(StringValidator.maximumLength(16));
            state.setLabel(new StringResourceModel("RecipientBean.state").setDefaultValue("State"));
            add(state);

            TextField<String> zipCode = new TextField<String>("zipCode");
            zipCode.add(StringValidator.maximumLength(16));
            zipCode.setLabel(new StringResourceModel("RecipientBean.zipCode").setDefaultValue("Zip Code"));
            add(zipCode);

            TextField<String> country = new TextField<String>("country");
            country.add(StringValidator.maximumLength(16));
            country.setLabel(new StringResourceModel("RecipientBean.country").setDefaultValue("Country"));
            add(country);

            // Contact persons must be specified
            final TextArea<String> contactPersonsTextArea = new TextArea<String>("contacts", new Model<String>());
            // Being required, the form cannot submit while this shows an empty string, e.g. before
            // any contact is chosen.
            contactPersonsTextArea.setRequired(true);
            contactPersonsTextArea.setDefaultModelObject(mRecipientBean.getContactPersons());
            // A markup id is needed so Ajax targets can repaint the area after selection or
            // copy-from.
            contactPersonsTextArea.setOutputMarkupId(true);
            contactPersonsTextArea
                    .setLabel(new StringResourceModel("RecipientBean.contactPersons").setDefaultValue("Contact Persons"));
            add(contactPersonsTextArea);

            // contact person choice by FindPanel
            AjaxLink<Void> selectContactPersons = new AjaxLink<Void>("selectContactPersons") {
                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget aTarget) {
                    // The model object is re-read first so the selection is stored in the bean the
                    // form currently shows, not a replaced one.
                    mRecipientBean = mForm.getModelObject();
                    List<ContactData> selected = mRecipientBean.getContacts();
                    selected.stream().forEach(
                            cd -> logger.debug("selected ContactId : {}, ContactName : {}", cd.getOid(), cd.getContactName()));
                    FindPanel<ContactData> findPanel = new FindPanel<ContactData>(mSelectorDialog.getContentId(),
                            Arrays.asList(new String[] { "contactName", "emailAddress", "pagerAddress" }), "oid", selected,
                            mLayout, mSelectorDialog, FindPanel.SelectType.CHECKBOX, true) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected List<ContactData> fetchQueryList(String aQueryString) {
                            // The query string is ignored: every contact from the DAO is wrapped
                            // as ContactData and returned.
                            return mContactDao.getContacts().stream().map(cb -> new ContactData(cb))
                                    .collect(Collectors.toList());
                        }

                        @Override
                        protected void submitChecked(AjaxRequestTarget aTarget, List<ContactData> aSelectedList) {
                            // The contact list is replaced rather than merged, so unchecked
                            // contacts are dropped and null entries are skipped.
                            mRecipientBean.clearContacts();
                            aSelectedList.stream().filter(cd -> cd != null)
                                    .forEach(cd -> mRecipientBean.addContact(cd));
                            // The displayed text is rebuilt from the updated bean, then the area
                            // and feedback are repainted and the selector closes.
                            contactPersonsTextArea.setModelObject(mRecipientBean.getContactPersons());
                            aTarget.add(contactPersonsTextArea);
                            aTarget.add(mFeedback);
                            mSelectorDialog.close(aTarget);
                        }
                    };
                    findPanel.setFirstQuery(false);
                    // The selector has a fixed width of 600 and an automatic height; the title
                    // comes from resources with an English default.
                    mSelectorDialog.setWidth(600);
                    mSelectorDialog.setAutoHeight(true);
                    mSelectorDialog.setContent(findPanel);
                    mSelectorDialog.setTitle(getLocalizer().getString(
                            "SaveOrUpdateRecipientPanel.SelectContactPersons.title", null, "Select Contact Persons"));
                    mSelectorDialog.open(aTarget);
                }
            };
            add(selectContactPersons);

            // Drop-down entries are labelled by company name.
            ChoiceRenderer<RecipientBean> renderer = new ChoiceRenderer<RecipientBean>() {
                private static final long serialVersionUID = 1L;
                @Override
                public Object getDisplayValue(RecipientBean object) {
                    return object.getCompany();
                }
            };

            // All recipients are loaded once, when the form is built, so the copy-from choices do
            // not change while the dialog is open.
            GetRecipientsOutput output = new GetRecipientsOutput();
            try {
                getRecipientsInteractor.execute(GetRecipientsInput.NO_INPUT,output);
            } catch (GetRecipientsException e) {
                throw new UnhandledException(e);
            }

            List<RecipientBean> list = output.getRecipients();

            // Recipients whose company equals the edited one's are left out, so a recipient cannot
            // be offered as a source for itself.
            List<RecipientBean> modelList = list.stream()
                    .filter(b -> !b.getCompany().equals(model.getObject().getCompany()))
                    .collect(Collectors.toList());
            DropDownChoice<RecipientBean> copyFrom = new DropDownChoice<RecipientBean>("copyFrom",
                    new PropertyModel<RecipientBean>(this, "copyFrom"), Model.ofList(modelList));
            copyFrom.setChoiceRenderer(renderer);
            // The empty choice is allowed; picking it sets mCopyFrom to null, which triggers the
            // reset branch below.
            copyFrom.setNullValid(true);
            add(copyFrom);

            // ajax behavior
            copyFrom.add(new AjaxFormComponentUpdatingBehavior("change") {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
                    logger.debug("mCopyFrom = {}, mOriginBean = {}", mCopyFrom, mOriginBean);
                    // There are three cases: reset a new recipient to a blank bean, restore an
                    // edited one from mOriginBean, or fill from the chosen recipient.
                    if (mCopyFrom == null) {
                        if (mOriginBean == null) {
                            // clearInput discards raw submitted values so the fields render from
                            // the updated model instead of the old input.
                            mForm.clearInput();
                            // The blank bean gets another fresh id, and mRecipientBean still
                            // points to the previous object until the next re-read.
                            mForm.setModelObject(new RecipientBean(UniqueIdUtil.getIntId()));
                            contactPersonsTextArea.setModelObject("");
                        } else {
                            mForm.clearInput();
                            // The current model object is kept and refilled through copyFrom, so
                            // the recipient id being edited stays with it.
                            mForm.getModelObject().copyFrom(mOriginBean);
                            contactPersonsTextArea.setModelObject(mOriginBean.getContactPersons());
                        }
                    } else {
                        mForm.clearInput();
                        mForm.getModelObject().copyFrom(mCopyFrom);
                        contactPersonsTextArea.setModelObject(mCopyFrom.getContactPersons());
                    }
                    // Both the text area and the whole form are repainted so the copied values
                    // become visible.
                    target.add(contactPersonsTextArea, mForm);
                }
            });

            // Only the value 1 is offered; the renderer labels 1 as "Local Administrator" and any
            // other value with the second label.
            List<Integer> choices = Arrays.asList(new Integer[] { 1 });
            ChoiceRenderer<Integer> choiceRenderer = new ChoiceRenderer<Integer>() {
                private static final long serialVersionUID = 1L;

                @Override
                public Object getDisplayValue(Integer object) {
                    return(object == 1 ?
                            "Local Administrator"
                            : "Velvera Service"
                            );
                }
            };

            // The "level" id binds to the bean's level property through the form's compound model.
            RadioChoice<Integer> triggerLevelChoice = new RadioChoice<Integer>("level",choices,choiceRenderer);
            triggerLevelChoice.setSuffix(" ");
            add(triggerLevelChoice);

            add(new FormBehavior(this));
        }

        /**
         * Getter and setter exist for the PropertyModel "copyFrom" on this form.
         */
        public RecipientBean getCopyFrom() {
            return mCopyFrom;
        }

        public void setCopyFrom(RecipientBean aCopyFrom) {
            mCopyFrom = aCopyFrom;
        }
    }

    @Override
    public Form<?> getForm() {
        return mForm;
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                // Any collected result means the save failed; an empty collector means success.
                ExecResultCollector collector = new ExecResultCollector();
                // The bean is re-read from the form so that copy-from or contact changes made to
                // the current model object are saved.
                mRecipientBean = mForm.getModelObject();

                try {
                    if (mIsNewRecipient) {
                        CreateRecipientInput input = getCreateRecipientInput();
                        createRecipientInteractor.execute(input, CreateRecipientOutput.NO_OUTPUT);
                    } else {
                        UpdateRecipientInput input = convertRecipientBeanToUpdateInput();
                        updateRecipientInteractor.execute(input, UpdateRecipientOutput.NO_OUTPUT);
                    }
                } catch (CreateRecipientException e) {
                    logger.warn("Save Recipient id : {} with exception : {}", mRecipientBean.getRecipientId(), e);
                    collector.addResult(
                            new ExecResult(mRecipientBean.getCompany(), ExitCodeEnum.CRITICAL, e.getMessage()));
                } catch (UpdateRecipientException e) {
                    logger.warn("Update Recipient id : {} with exception : {}", mRecipientBean.getRecipientId(), e);
                    collector.addResult(
                            new ExecResult(mRecipientBean.getCompany(), ExitCodeEnum.CRITICAL, e.getMessage()));
                } catch (Exception e) {
                    logger.warn("Save or Update Recipient id : {} with exception : {}", mRecipientBean.getRecipientId(),
                            e);
                    collector.addResult(
                            new ExecResult(mRecipientBean.getCompany(), ExitCodeEnum.CRITICAL, e.getMessage()));
                }

                if (collector.getResults().size() > 0) {
                    String action = (mIsNewRecipient ? "added" : "changed");
                    // For example, a failed add of company Acme gives "The recipient 'Acme' cannot
                    // be added."; the dialog stays open behind the message.
                    String message = "The recipient '" + mRecipientBean.getCompany() + "' cannot be " + action + ".";
                    mLayout.openDumpMessage(message, collector, aTarget);
                } else {
                    mSelfDialog.close(aTarget);
                    // On success the master panel is repainted so its list reflects the change.
                    aTarget.add(mLayout.getMasterPanel());
                }
            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mFeedback);
            }

            @Override
            public String getButtonName() {
                // Resource key for the button label.
                return "button.submit";
            }
        });
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }

    /**
     * Copies the form values as they are, so optional fields may reach the create interactor as
     * null.
     */
    private CreateRecipientInput getCreateRecipientInput() {
        CreateRecipientInput input = new CreateRecipientInput();
        input.setCompany(mRecipientBean.getCompany());
        input.setAddress(mRecipientBean.getAddress());
        input.setCity(mRecipientBean.getCity());
        input.setCountry(mRecipientBean.getCountry());
        input.setState(mRecipientBean.getState());
        input.setZipCode(mRecipientBean.getZipCode());
        input.setRunValidation(false);
        List<String> list = new ArrayList<>();
        // Contacts become their oid strings in list order, e.g. oids 7 and 12 give ["7", "12"]; no
        // contacts give an empty list.
        mRecipientBean.getContacts().forEach(contact -> list.add(String.valueOf(contact.getOid())));
        input.setContactOids(list);

        return input;
    }

    /**
     * Unlike the create input, this carries the recipient id, and optional fields go through
     * StringUtil.nullToEmpty before they are set.
     */
    private UpdateRecipientInput convertRecipientBeanToUpdateInput() {
        UpdateRecipientInput input = new UpdateRecipientInput();
        input.setRecipientId(String.valueOf(mRecipientBean.getRecipientId()));
        input.setCompany(mRecipientBean.getCompany());
        input.setAddress(StringUtil.nullToEmpty(mRecipientBean.getAddress()));
        input.setCity(StringUtil.nullToEmpty(mRecipientBean.getCity()));
        input.setCountry(StringUtil.nullToEmpty(mRecipientBean.getCountry()));
        input.setState(StringUtil.nullToEmpty(mRecipientBean.getState()));
        input.setZipCode(StringUtil.nullToEmpty(mRecipientBean.getZipCode()));
        input.setRunValidation(false);
        List<String> list = new ArrayList<>();
        // The contact oids are gathered the same way as for create, so the update sends the full
        // current selection.
        mRecipientBean.getContacts().forEach(contact -> list.add(String.valueOf(contact.getOid())));
        input.setContactOids(list);

        return input;
    }
}
