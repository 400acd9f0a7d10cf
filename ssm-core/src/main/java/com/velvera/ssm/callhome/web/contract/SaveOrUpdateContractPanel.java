/*
 * A Wicket panel, shown inside a dialog, that adds or edits one site location held as a
 * ContractBean. The constructor either creates a fresh bean with a new id or reloads the stored
 * one through the get interactor. The inner form binds its fields to that bean, picks contacts
 * through a FindPanel in a nested dialog, and can overwrite the fields from another site location
 * chosen in a drop-down. The submit callback from createButtonEvent builds create or update input
 * from the form's current model object. On failure it shows a dump message; on success it closes
 * the hosting dialog and refreshes the master panel. The constructor, inner classes and callbacks
 * all share mContractBean, mForm, mFeedback and mSelectorDialog.
 */
package com.velvera.ssm.callhome.web.contract;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.vo.ContactData;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationOutput;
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

public class SaveOrUpdateContractPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(SaveOrUpdateContractPanel.class);

    /**
     * mSelfDialog is the dialog hosting this panel and is closed after a successful save;
     * mSelectorDialog is a child dialog used only for choosing contacts.
     */
    private Dialog mSelfDialog;
    private Dialog mSelectorDialog;

    private Form<ContractBean> mForm;
    private FeedbackPanel mFeedback;

    private ContractBean mContractBean;
    /**
     * The bean passed by the caller, or null in add mode; the copy-from drop-down restores the
     * form from it when its empty choice is picked.
     */
    private ContractBean mOriginBean;
    /**
     * Fixed in the constructor and read on submit to choose between the create and update
     * interactors, even if the form model is later replaced.
     */
    private boolean mIsNewContract = false;

    @SpringBean(name = "contractDao")
    private IContractDao mContractDao;
    @SpringBean(name = "contactDao")
    private IContactDao mContactDao;

    @SpringBean
    private GetSiteLocationInteractor getSiteLocationInteractor;
    @SpringBean
    private GetSiteLocationsInteractor getSiteLocationsInteractor;
    @SpringBean
    private CreateSiteLocationInteractor createSiteLocationInteractor;
    @SpringBean
    private UpdateSiteLocationInteractor updateSiteLocationInteractor;

    /**************************************************************************
     * Add a new contract
     **************************************************************************
     */
    public SaveOrUpdateContractPanel(String aId, ILayoutPage aLayout, Dialog aDialog)
    {
        // A null bean puts the other constructor into add mode.
        this(aId, aLayout, null, aDialog);
    }

    /**************************************************************************
     * Update a contract
     **************************************************************************
     */
    public SaveOrUpdateContractPanel(String aId, ILayoutPage aLayout, ContractBean aContractBean, Dialog aDialog)
    {
        super(aId, aLayout);

        mOriginBean = aContractBean;
        if (aContractBean == null)
        {
            // The new bean gets a locally generated id, but getCreateSiteLocationInput does not
            // send any id to the create interactor.
            mContractBean = new ContractBean(UniqueIdUtil.getIntId());
            mIsNewContract = true;
            logger.debug("Add new site location with id : {}"
                    , mContractBean.getContractId());
        }
        else
        {
            // The stored record is reloaded by its id, converted to a string, so the form edits
            // current data rather than the caller's possibly stale object.
            GetSiteLocationInput input =  new GetSiteLocationInput();
            input.setSiteLocationId(String.valueOf(aContractBean.getContractId()));
            GetSiteLocationOutput output = new GetSiteLocationOutput();
            try
            {
                getSiteLocationInteractor.execute(input, output);
            }
            catch (GetSiteLocationException e)
            {
                // Wrapping in an unchecked exception makes panel construction fail, so no dialog
                // opens with an empty form.
                throw new UnhandledException(e);
            }
            
            mContractBean = output.getSiteLocation();
            
            // A null result means the record no longer exists. The message uses the caller's bean
            // for the company because the loaded bean is null.
            if (mContractBean == null)
            {
                throw new DAOCheckException("The site location \""
                        + aContractBean.getCompany() + "\"  object has been removed.");
            }
            logger.debug("Update site location with id : {}, company : {}"
                    , mContractBean.getContractId(), mContractBean.getCompany());
        }

        // generate Dialog
        mSelfDialog = aDialog;
        // Added as a child component so its markup exists before the contact chooser opens it.
        mSelectorDialog = new Dialog("dialog");
        add(mSelectorDialog);

        // generate the form layout
        mForm = new ContractForm("form", new CompoundPropertyModel<ContractBean>(mContractBean));
        // The CompoundPropertyModel binds each field to the bean property of the same name, e.g.
        // "city" to getCity/setCity.
        add(mForm);
    }

    /**************************************************************************
     * The form for site location.
     **************************************************************************
     */
    public final class ContractForm extends Form<ContractBean>
    {
        private static final long serialVersionUID = -4086651635135723224L;

        /**
         * Bound by the PropertyModel "copyFrom" through getCopyFrom/setCopyFrom; null means the
         * empty drop-down choice is selected.
         */
        private ContractBean mCopyFrom;

        public ContractForm(String id, IModel<ContractBean> model)
        {
            // The constructor also assigns the outer mFeedback, which the submit callback's
            // onError re-renders.
            super(id, model);

            // Add feedback
            mFeedback = new FeedbackPanel("feedback");
            // The markup id lets Ajax responses re-render the feedback panel.
            mFeedback.setOutputMarkupId(true);
            add(mFeedback);

            // Building Company field
            TextField<String> company = new TextField<String>("company");
            // The company is required and limited to 32 characters. The pattern rejects any '#' or
            // ';', so "Acme;West" fails validation.
            company.setRequired(true).add(StringValidator.maximumLength(32));
            company.add(new PatternValidator("[^#;]*"));
            company.setLabel(new StringResourceModel("ContractBean.company")
                    .setDefaultValue("Company"));
            add(company);

            // Address
            TextField<String> address = new TextField<String>("address");
            address.add(StringValidator.maximumLength(128));
            address.setLabel(new StringResourceModel("ContractBean.address")
                    .setDefaultValue("Address"));
            add(address);

            // City
            TextField<String> city = new TextField<String>("city");
            city.add(StringValidator.maximumLength(16));
            city.setLabel(new StringResourceModel("ContractBean.city")
                    .setDefaultValue("City"));
            add(city);

            // State
            TextField<String> state = new TextField<String>("state");
            state.add(StringValidator.maximumLength(16));
            state.setLabel(new StringResourceModel("ContractBean.state")
                    .setDefaultValue("State"));
            add(state);

            // Zip Code
            TextField<String> zipCode = new TextField<String>("zipCode");
            zipCode.add(StringValidator.maximumLength(16));
            zipCode.setLabel(new StringResourceModel("ContractBean.zipCode")
                    .setDefaultValue("Zip Code"));
            add(zipCode);

            // Country
            TextField<String> country = new TextField<String>("country");
            country.add(StringValidator.maximumLength(16));
            country.setLabel(new StringResourceModel("ContractBean.country")
                    .setDefaultValue("Country"));
            add(country);

            // Building Contact Persons selecting
            TextArea<String> contactPersonsTextArea = new TextArea<String>("contacts", new Model<String>());
            // This area has its own Model, so text typed into it is not written into the bean. It
            // shows the selected contact names, and its required check makes submission fail while
            // it is empty.
            contactPersonsTextArea.setRequired(true);
            contactPersonsTextArea.setDefaultModelObject(mContractBean.getContactPersons());
            // The markup id is needed so submitChecked and the copy-from handler can re-render it
            // by Ajax.
            contactPersonsTextArea.setOutputMarkupId(true);
            contactPersonsTextArea.setLabel(new StringResourceModel("ContractBean.contactPersons")
                    .setDefaultValue("Contact Persons"));
            add(contactPersonsTextArea);

            AjaxLink<Void> selectContactPersons = new AjaxLink<Void>("selectContactPersons")
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget aTarget)
                {
                    // Re-reading the form model keeps mContractBean pointing at the object the
                    // form edits. The copy-from handler may have replaced that object with
                    // setModelObject.
                    ContractBean oldContract = mForm.getModelObject();
                    mContractBean = oldContract;
                    // The bean's current contacts are handed to the finder as the preselected
                    // rows.
                    List<ContactData> selected = mContractBean.getContacts();
                    selected.stream().forEach(cd -> logger.debug("selected ContactId : {}, ContactName : {}"
                            , cd.getOid(), cd.getContactName()));

                    // The finder shows the name, email and pager columns, identifies rows by
                    // "oid", and allows several rows to be checked.
                    FindPanel<ContactData> findPanel = new FindPanel<ContactData>(mSelectorDialog.getContentId()
                        , Arrays.asList("contactName"
                                , "emailAddress", "pagerAddress"), "oid"
                        , selected, mLayout, mSelectorDialog, FindPanel.SelectType.CHECKBOX, true)
                    {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected List<ContactData> fetchQueryList(String aQueryString)
                        {
                            // The query string is ignored. Every call loads all contacts from the
                            // DAO and wraps each one in a ContactData.
                            return mContactDao.getContacts().stream().map(cb -> new ContactData(cb))
                                    .collect(Collectors.toList());
                        }

                        protected void submitChecked(final AjaxRequestTarget aTargetTemp,
                                List<ContactData> aSelectedList)
                        {
                            // The selection replaces the contacts instead of merging with them.
                            // Null entries are skipped, then the text area, feedback and dialog
                            // are updated in one Ajax response.
                            mContractBean.clearContacts();

                            aSelectedList.stream().filter(cd -> cd != null).forEach(cd -> mContractBean.addContact(cd));
                            contactPersonsTextArea.setModelObject(mContractBean.getContactPersons());
                            aTargetTemp.add(contactPersonsTextArea);
                            aTargetTemp.add(mFeedback);
                            mSelectorDialog.close(aTargetTemp);
                        }
                    };
                    findPanel.setFirstQuery(false);

                    // Dialog
                    mSelectorDialog.setWidth(600);
                    mSelectorDialog.setAutoHeight(true);
                    mSelectorDialog.setContent(findPanel);
                    // "Select Contact Persons" is used when the resource key has no localized
                    // text.
                    mSelectorDialog.setTitle(getLocalizer().getString("SaveOrUpdateContractPanel.SelectContactPersons.title"
                            , null, "Select Contact Persons"));
                    mSelectorDialog.open(aTarget);
                }
            };
            add(selectContactPersons);

            // Copy from ...
            ChoiceRenderer<ContractBean> renderer = new ChoiceRenderer<ContractBean>()
            {
                private static final long serialVersionUID = 1L;

                @Override
                public Object getDisplayValue(ContractBean object)
                {
                    // Entries are shown by company name only.
                    return object.getCompany();
                }
            };

            GetSiteLocationsOutput output = new GetSiteLocationsOutput();
            // All site locations except the one with the current company
            try
            {
                // All site locations are fetched once, while the form is built, so the list stays
                // fixed for the life of the panel.
                getSiteLocationsInteractor.execute(GetSiteLocationsInput.NO_INPUT, output);
            }
            catch (GetSiteLocationsException e)
            {
                throw new UnhandledException(e);
            }
            
            // Entries are excluded by equal company name, not by id. If the model's company
            // matches no entry, every site location stays selectable.
            List<ContractBean> modelList =
                    output.getSiteLocations().stream().filter(b -> !b.getCompany().equals(model.getObject().getCompany()))
                        .collect(Collectors.toList());

            DropDownChoice<ContractBean> copyFrom =
                    new DropDownChoice<ContractBean>("copyFrom"
                            , new PropertyModel<ContractBean>(this, "copyFrom")
                                , Model.ofList(modelList));
            copyFrom.setChoiceRenderer(renderer);
            // The empty choice is allowed so the user can undo a copy and go back to the starting
            // values.
            copyFrom.setNullValid(true);
            add(copyFrom);

            /**
             * Replace values in input-form.
             */
            copyFrom.add(new AjaxFormComponentUpdatingBehavior("change")
            {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(final AjaxRequestTarget target)
                {
                    logger.debug("mCopyFrom = {}, mOriginBean = {}", mCopyFrom, mOriginBean);
                    // There are three cases. With an empty choice in add mode, the form gets a
                    // brand-new bean with a new id and a blank contact list. With an empty choice
                    // in edit mode, the original bean's values are copied back. Otherwise the
                    // chosen site location's values are copied. clearInput runs first in each case
                    // so fields render from the model rather than from posted input.
                    if (mCopyFrom == null)
                    {
                        if (mOriginBean == null)
                        {
                            mForm.clearInput();
                            // This swaps the form's model object. That is why the contact chooser
                            // and the submit callback re-read getModelObject instead of trusting
                            // mContractBean.
                            mForm.setModelObject(new ContractBean(UniqueIdUtil.getIntId()));
                            contactPersonsTextArea.setModelObject("");
                        }
                        else
                        {
                            mForm.clearInput();
                            mForm.getModelObject().copyFrom(mOriginBean);
                            contactPersonsTextArea.setModelObject(mOriginBean.getContactPersons());
                        }
                    }
                    else
                    {
                        mForm.clearInput();
                        mForm.getModelObject().copyFrom(mCopyFrom);
                        contactPersonsTextArea.setModelObject(mCopyFrom.getContactPersons());
                    }
                    // The whole form is re-rendered because copying can change every field.
                    target.add(contactPersonsTextArea, mForm);
                }
            });

            // Add form behavior
            add(new FormBehavior(this));
        }

        /**
         * The getter and setter exist for the copyFrom PropertyModel, which reads and writes
         * through them.
         */
        public ContractBean getCopyFrom()
        {
            return mCopyFrom;

        }

        public void setCopyFrom(ContractBean aCopyFrom)
        {
            mCopyFrom = aCopyFrom;
        }
    }

    public Form<?> getForm()
    {
        return mForm;
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent()
    {
        // This returns two buttons: the form submit callback, then the shared close button.
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();

        list.add(new Dialog.IDialogFormCallback()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(final AjaxRequestTarget aTarget)
            {
                ExecResultCollector collector = new ExecResultCollector();
                // The form model is re-read because the copy-from handler may have replaced the
                // bean object.
                mContractBean = mForm.getModelObject();
                try
                {
                    // The create or update call and the building of its input share one try block,
                    // so an exception from either lands in the catches below.
                    if (mIsNewContract)
                    {
                        CreateSiteLocationInput input = getCreateSiteLocationInput();
                        CreateSiteLocationOutput output = new CreateSiteLocationOutput();
                        createSiteLocationInteractor.execute(input, output);
                    }
                    else
                    {
                        UpdateSiteLocationInput input = getUpdateSiteLocationInput();
                        updateSiteLocationInteractor.execute(input, UpdateSiteLocationOutput.NO_OUTPUT);
                    }
                }
                catch (CreateSiteLocationException e)
                {
                    // Every failure becomes one CRITICAL result keyed by company with the
                    // exception's message. The last catch also covers runtime errors such as those
                    // raised while building the input.
                    logger.warn("Save site location id : {} with exception : {}"
                            , mContractBean.getContractId(), e);
                    collector.addResult(new ExecResult(mContractBean.getCompany()
                            , ExitCodeEnum.CRITICAL, e.getMessage()));
                }
                catch (UpdateSiteLocationException e)
                {
                    logger.warn("Update site location id : {} with exception : {}"
                            , mContractBean.getContractId(), e);
                    collector.addResult(new ExecResult(mContractBean.getCompany()
                            , ExitCodeEnum.CRITICAL, e.getMessage()));
                }
                catch (Exception e)
                {
                    logger.warn("Save or Update site location id : {} with exception : {}"
                            , mContractBean.getContractId(), e);
                    collector.addResult(new ExecResult(mContractBean.getCompany()
                            , ExitCodeEnum.CRITICAL, e.getMessage()));
                }

                // Any collected result means the save failed and the dialog stays open. For
                // example, a failed add of "Acme" shows "The site location 'Acme' cannot be
                // added.".
                if (collector.getResults().size() > 0)
                {
                    String action = mIsNewContract ? "added" : "changed";
                    String message = "The site location '"
                            + mContractBean.getCompany() + "' "
                                + "cannot be " + action + ".";
                    mLayout.openDumpMessage(message, collector, aTarget);
                }
                else
                {
                    // After success the hosting dialog closes and the master panel is re-rendered
                    // so its list shows the change.
                    mSelfDialog.close(aTarget);
                    aTarget.add(mLayout.getMasterPanel());
                }
            }

            @Override
            public void onError(final AjaxRequestTarget aTarget)
            {
                // Runs when form validation fails; re-rendering the feedback shows the error
                // messages.
                aTarget.add(mFeedback);
            }

            @Override
            public String getButtonName()
            {
                // A resource key for the button label rather than literal text.
                return "button.submit";
            }
        });

        // Add CLOSE action
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);

        return list;
    }

    /**
     * Builds the create request from mContractBean. Optional fields are passed as they are,
     * including nulls, and no site location id is set. Each contact is sent as its oid converted
     * to a string.
     */
    private CreateSiteLocationInput getCreateSiteLocationInput()
    {
        CreateSiteLocationInput input = new CreateSiteLocationInput();
        input.setAddress(mContractBean.getAddress());
        input.setCity(mContractBean.getCity());
        input.setCompany(mContractBean.getCompany());
        input.setCountry(mContractBean.getCountry());
        // The form's validators have already run by the time this input is built.
        input.setRunValidation(false);
        input.setState(mContractBean.getState());
        input.setZipCode(mContractBean.getZipCode());
        List<String> contactOids = new ArrayList<>();
        mContractBean.getContactsList().forEach(contact -> contactOids.add(String.valueOf(contact.getOid())));
        input.setContactOids(contactOids);
        return input;
    }
    
    /**
     * Builds the update request keyed by the bean's id. Every optional field that is null is sent
     * as "", so a cleared City goes out as an empty string. The company is passed unchanged
     * because the form requires it.
     */
    private UpdateSiteLocationInput getUpdateSiteLocationInput()
    {
        UpdateSiteLocationInput input = new UpdateSiteLocationInput();
        input.setSiteLocationId(String.valueOf(mContractBean.getContractId()));
        input.setCompany(mContractBean.getCompany());
        input.setAddress(mContractBean.getAddress() == null ? "" : mContractBean.getAddress());
        input.setCity(mContractBean.getCity() == null ? "" : mContractBean.getCity());
        input.setState(mContractBean.getState() == null ? "" : mContractBean.getState());
        input.setZipCode(mContractBean.getZipCode() == null ? "" : mContractBean.getZipCode());
        input.setCountry(mContractBean.getCountry() == null ? "" : mContractBean.getCountry());
        input.setRunValidation(false);
        List<String> contactOids = new ArrayList<>();
        // Each contact oid is converted to a string, so contacts with oids 7 and 12 become ["7",
        // "12"].
        mContractBean.getContacts().forEach(contact -> contactOids.add(String.valueOf(contact.getOid())));
        input.setContactOids(contactOids);
        return input;
    }
}
