/*
 * Builds a Wicket dialog panel that either creates a new customer or edits an existing one,
 * depending on whether the constructor receives a bean. The constructor picks the mode, loading
 * the stored customer through GetCustomerInteractor when editing. It then binds CustomerForm to
 * mCustomerBean through a CompoundPropertyModel. Inside the form, a nested selector dialog lets
 * the user choose contacts, and a "Copy From" dropdown overwrites the form's bean with another
 * customer's values. The submit button built by createButtonEvent reads the form's bean and sends
 * it to the create or update interactor. Any failure is reported through the layout's dump
 * message; on success the host dialog closes and the master panel is repainted.
 */
package com.velvera.ssm.callhome.web.customer;

import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.vo.ContactData;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerOutput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerOutput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersOutput;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerOutput;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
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

/**
 * Implements IDialogButtonCreator so that the hosting dialog takes its submit and close buttons
 * from createButtonEvent.
 */
public class SaveOrUpdateCustomerPanel extends AbstractSSMPanel 
    implements Dialog.IDialogButtonCreator {
    
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = LoggerFactory.getLogger(SaveOrUpdateCustomerPanel.class);
    
    /**
     * The dialog that hosts this panel; it is closed only after a save succeeds.
     */
    private Dialog mSelfDialog;
    /**
     * A second dialog, nested in this panel, that shows the contact picker; its content is
     * replaced on every click of the select link.
     */
    private Dialog mSelectorDialog;
    private Form<CustomerBean> mForm;
    private FeedbackPanel mFeedback;
    /**
     * The bean being edited. It is reassigned from the form's model object on each contact-link
     * click and on submit, so it follows whatever object the form currently holds.
     */
    private CustomerBean mCustomerBean;
    /**
     * The bean the caller passed in, or null for a new customer; the Copy From reset branch
     * restores values from it, not from the reloaded copy.
     */
    private CustomerBean mOriginBean;
    /**
     * Set only in the constructor; it decides whether submit calls the create or the update
     * interactor.
     */
    private boolean mIsNewCustomer = false;
    
    @SpringBean(name = "customerDao")
    private ICustomerDao mCustomerDao;
    
    @SpringBean(name = "contactDao")
    private IContactDao mContactDao;
    
    @SpringBean
    private GetCustomerInteractor getCustomerInteractor;
    
    @SpringBean
    private GetCustomersInteractor getCustomersInteractor;
    
    @SpringBean
    private CreateCustomerInteractor createCustomerInteractor;
    
    @SpringBean
    private UpdateCustomerInteractor updateCustomerInteractor;
    
    public SaveOrUpdateCustomerPanel(final String id, ILayoutPage layout, final Dialog dialog) {
        // A null bean puts the panel in new-customer mode.
        this(id, layout, null, dialog);
    }
    
    public SaveOrUpdateCustomerPanel(final String id, ILayoutPage layout, 
            final CustomerBean customerBean, final Dialog dialog) {
        super(id, layout);
        
        mOriginBean = customerBean;
        if (customerBean == null) {
            // The id comes from UniqueIdUtil, but getCreateCustomerInput does not copy it into the
            // create request.
            mCustomerBean = new CustomerBean(UniqueIdUtil.getIntId());
            logger.debug("Add new customer with id : {}", mCustomerBean.getCustomerId());
            mIsNewCustomer = true;
        } else {
            // Loads the customer by its id, passed as a string, so the form edits the stored
            // state; the caller's bean is kept only as mOriginBean.
            GetCustomerInput input = new GetCustomerInput();
            input.setCustomerId(String.valueOf(customerBean.getCustomerId()));
            GetCustomerOutput output = new GetCustomerOutput();
            try {
                getCustomerInteractor.execute(input, output);
            } catch (GetCustomerException e) {
                // The interactor's checked exception is wrapped, so a failed load aborts
                // construction of the panel.
                throw new UnhandledException(e);
            }
            mCustomerBean = output.getCustomer();
            // A null result means the customer no longer exists; the message takes the company
            // from the caller's bean because the loaded bean is null.
            if (mCustomerBean == null) {
                throw new DAOCheckException(
                        "The customer \"" + customerBean.getCompany() + "\"  object has been removed.");
            }
            
            logger.debug("Update customer with id : {}, company : {}", mCustomerBean.getCustomerId(),
                    mCustomerBean.getCompany());
        }
        
        mSelfDialog = dialog;
        mSelectorDialog = new Dialog("dialog");
        // The selector dialog must be added as a child here so that the ajax link can open it
        // later.
        add(mSelectorDialog);
        
        // CompoundPropertyModel binds each component id, such as "company" or "city", to the bean
        // property of the same name.
        mForm = new CustomerForm("form", 
                new CompoundPropertyModel<CustomerBean>(mCustomerBean));
        add(mForm);
        
    }
    
    /**
     * Builds every input, the contact picker and the Copy From dropdown; the contacts text area is
     * the one field that is not bound to the bean.
     */
    public final class CustomerForm extends Form<CustomerBean> {

        private static final long serialVersionUID = -4086651635135723224L;
        
        /**
         * Backing value of the copyFrom dropdown, reached through the PropertyModel on property
         * "copyFrom", which uses getCopyFrom and setCopyFrom.
         */
        private CustomerBean mCopyFrom;
        
        public CustomerForm(String id, IModel<CustomerBean> model) {
            
            super(id, model);
            
            mFeedback = new FeedbackPanel("feedback");
            // Needs a markup id so that the ajax onError callback can repaint it with validation
            // messages.
            mFeedback.setOutputMarkupId(true);
            add(mFeedback);
            
            TextField<String> company = new TextField<>("company");
            // Company is the only required field, with at most 32 characters.
            company.setRequired(true).add(StringValidator.maximumLength(32));
            // The pattern rejects any '#' or ';' anywhere in the value; for example "Acme;Ltd"
            // fails validation while "Acme Ltd" passes.
            company.add(new PatternValidator("[^#;]*"));
            company.setLabel(
                    new StringResourceModel("CustomerBean.company").setDefaultValue("Company"));
            add(company);
            
            TextField<String> address = new TextField<>("address");
            // Address, city, state, zip code and country are optional and carry only maximum
            // lengths: 128 for address and 16 for the others.
            address.add(StringValidator.maximumLength(128));
            address.setLabel(
                    new StringResourceModel("CustomerBean.address").setDefaultValue("Address"));
            add(address);
            
            TextField<String> city = new TextField<>("city");
            city.add(StringValidator.maximumLength(16));
            city.setLabel(
                    new StringResourceModel("CustomerBean.city").setDefaultValue("City"));
            add(city);
            
            TextField<String> state = new TextField<>("state");
            state.add(StringValidator.maximumLength(16));
            state.setLabel(
                    new StringResourceModel("CustomerBean.state").setDefaultValue("State"));
            add(state);
            
            TextField<String> zipCode = new TextField<>("zipCode");
            zipCode.add(StringValidator.maximumLength(16));
            zipCode.setLabel(
                    new StringResourceModel("CustomerBean.zipCode").setDefaultValue("Zip Code"));
            add(zipCode);
            
            TextField<String> country = new TextField<>("country");
            country.add(StringValidator.maximumLength(16));
            country.setLabel(
                    new StringResourceModel("CustomerBean.country").setDefaultValue("Country"));
            add(country);
            
            // Uses its own Model rather than a bean property, so it only displays contact names;
            // it is seeded here and set by hand after contact selection and Copy From.
            TextArea<String> contactPersonsTextArea = new TextArea<>("contacts", new Model<>());
            contactPersonsTextArea.setDefaultModelObject(mCustomerBean.getContactPersons());
            // The markup id lets ajax targets repaint the text area after contacts change.
            contactPersonsTextArea.setOutputMarkupId(true);
            contactPersonsTextArea.setLabel(
                    new StringResourceModel("CustomerBean.contactPersons")
                    .setDefaultValue("Contact Persons"));
            add(contactPersonsTextArea);
            
            AjaxLink<Void> selectContactPersons = new AjaxLink<Void>("selectContactPersons") {

                private static final long serialVersionUID = 1L;
                
                @Override
                public void onClick(AjaxRequestTarget target) {
                    // Makes the form's current model object the edited bean, so the contacts
                    // chosen below attach to the object the form will submit, even after Copy From
                    // has replaced it.
                    final CustomerBean customerFromForm = SaveOrUpdateCustomerPanel.this.mForm.getModelObject();
                    SaveOrUpdateCustomerPanel.this.mCustomerBean = customerFromForm;
                    
                    /*
                     * 1. get selected customer's contact(s) when it pops up again,
                     * no matter whether it's a new customer or not.
                     * 2. contactPersonsTextArea should always show the customer's
                     * contact(s).
                     */
                    
                    final List<ContactData> selected = mCustomerBean.getContacts();
                    selected.stream().forEach(cd -> logger.debug("selected ContactId : {}, ContactName : {}",
                            cd.getOid(), cd.getContactName()));
                    
                    // Configures the picker with three displayed columns, "oid" as the key
                    // property, the preselected contacts and checkbox multi-selection.
                    FindPanel<ContactData> findPanel = new FindPanel<ContactData>(
                            SaveOrUpdateCustomerPanel.this.mSelectorDialog.getContentId(), 
                            Arrays.asList(new String[] {"contactName", "emailAddress", "pagerAddress"}), 
                            "oid",
                            selected, 
                            SaveOrUpdateCustomerPanel.this.mLayout, 
                            SaveOrUpdateCustomerPanel.this.mSelectorDialog, 
                            FindPanel.SelectType.CHECKBOX, 
                            true) {
                        
                        private static final long serialVersionUID = 1L;
                        
                        @Override
                        protected List<ContactData> fetchQueryList(String queryString) {
                            // Ignores queryString and returns every contact from the DAO, each
                            // wrapped in a ContactData.
                            return SaveOrUpdateCustomerPanel.this.mContactDao
                                  .getContacts().stream()
                                  .map(cb -> {return new ContactData(cb);})
                                  .collect(Collectors.toList());
                        }
                        
                        @Override
                        protected void submitChecked(AjaxRequestTarget target, 
                                List<ContactData> selectedList) {
                            // Clearing first makes the selection replace the bean's contacts
                            // rather than merge with them; null entries are skipped.
                            SaveOrUpdateCustomerPanel.this.mCustomerBean.clearContacts();
                            selectedList.stream()
                                    .filter(cd -> cd != null)
                                    .forEach(cd -> {
                                SaveOrUpdateCustomerPanel.this.mCustomerBean.addContact(cd);
                            });
                            
                            // The text area is not bound to the bean, so its value is rebuilt from
                            // the updated contacts and then repainted along with the feedback
                            // panel.
                            contactPersonsTextArea
                                .setModelObject(SaveOrUpdateCustomerPanel.this.mCustomerBean.getContactPersons());
                            
                            target.add(contactPersonsTextArea);
                            target.add(SaveOrUpdateCustomerPanel.this.mFeedback);
                            
                            SaveOrUpdateCustomerPanel.this.mSelectorDialog.close(target);
                        }
                    };
                    findPanel.setFirstQuery(false);
                    
                    // Width is fixed at 600 with automatic height; the title comes from a resource
                    // key with an English default.
                    SaveOrUpdateCustomerPanel.this.mSelectorDialog.setWidth(600);
                    SaveOrUpdateCustomerPanel.this.mSelectorDialog.setAutoHeight(true);
                    SaveOrUpdateCustomerPanel.this.mSelectorDialog.setContent(findPanel);
                    SaveOrUpdateCustomerPanel.this.mSelectorDialog.setTitle(
                            getLocalizer().getString(
                                    "SaveOrUpdateCustomerPanel.SelectContactPersons.title", null,
                                    "Select Contact Persons"));
    
                    SaveOrUpdateCustomerPanel.this.mSelectorDialog.open(target);
                }
            };
            add(selectContactPersons);
            
            // Shows each customer in the dropdown by its company name.
            ChoiceRenderer<CustomerBean> renderer = new ChoiceRenderer<CustomerBean>(){
                 
                private static final long serialVersionUID = 1L;
    
                @Override
                public Object getDisplayValue(CustomerBean object) {
                    return object.getCompany();
                }
                
            };
            
            // Loads all customers once, when the form is built, so the dropdown list does not
            // change while the panel is alive.
            GetCustomersOutput getCustomersInterOutput = new GetCustomersOutput();
            try {
                getCustomersInteractor.execute(GetCustomersInput.NO_INPUT, getCustomersInterOutput);
            } catch (GetCustomersException e) {
                throw new UnhandledException(e);
            }
            
            // Drops any customer whose company equals the edited one's; for example, when editing
            // "Acme", "Acme" is not offered as a copy source.
            List<CustomerBean> modelList = getCustomersInterOutput.getCustomers().stream()
                    .filter(b -> !b.getCompany().equals(model.getObject().getCompany()))
                    .collect(Collectors.toList());
            
            DropDownChoice<CustomerBean> copyFrom = 
                    new DropDownChoice<>(
                            "copyFrom", 
                            new PropertyModel<CustomerBean>(this, "copyFrom"), 
                            Model.ofList(modelList));
            copyFrom.setChoiceRenderer(renderer);
            // Allows an empty choice, and picking it triggers the reset branch below.
            copyFrom.setNullValid(true);
            
            add(copyFrom);
            
            // On each change, the dropdown's value is pushed into mCopyFrom before onUpdate runs.
            copyFrom.add(new AjaxFormComponentUpdatingBehavior("change") {

                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
                    logger.debug("mCopyFrom = {}, mOriginBean = {}", 
                            mCopyFrom, SaveOrUpdateCustomerPanel.this.mOriginBean);
                    if (mCopyFrom == null) {
                        /*
                         * !!! Reset !!!
                         * If nothing is selected in 'Copy From'
                         * 1. a new customer gets an empty bean and ...
                         * 2. an existing customer gets its original values back
                         */
                        if (mOriginBean == null) {
                            // clearInput drops the raw submitted text so that the fields render
                            // from the model instead of the user's last input.
                            mForm.clearInput();
                            // Replaces the form's model with a fresh bean that has a new id;
                            // mCustomerBean keeps pointing to the old object until a link click or
                            // a submit reassigns it.
                            mForm.setModelObject(new CustomerBean(UniqueIdUtil.getIntId()));
                            contactPersonsTextArea.setModelObject("");
                        } else {
                            mForm.clearInput();
                            // Copies the caller's original values into the form's current object,
                            // so the same bean instance stays bound to the fields.
                            mForm.getModelObject().copyFrom(mOriginBean);
                            contactPersonsTextArea.setModelObject(mOriginBean.getContactPersons());
                        }
                    } else {
                        /*
                         * !!! COPY !!!
                         * If the user selects a customer in 'Copy From'
                         * 1. copy from mCopyFrom to mForm's current CustomerBean (user input info.) and ...
                         * 2. only update the form
                         */
                        mForm.clearInput();
                        // Overwrites the form's bean with the selected customer's values through
                        // the bean's copyFrom.
                        mForm.getModelObject().copyFrom(mCopyFrom);
                        contactPersonsTextArea.setModelObject(mCopyFrom.getContactPersons());
                    }
                    
                    // Repaints both the form and the text area so that they show the copied or
                    // reset values.
                    target.add(contactPersonsTextArea, mForm);
                }
            });
            
            this.add(new FormBehavior(this));

        }

        /**
         * Getter and setter used by the dropdown's PropertyModel on "copyFrom".
         */
        public CustomerBean getCopyFrom() {
            return mCopyFrom;
        }

        public void setCopyFrom(CustomerBean copyFrom) {
            mCopyFrom = copyFrom;
        }
        
    }
    
    public Form<?> getForm() {
        return mForm;
    }
    
    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        
        final List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget target) {
                
                // Collects failures from either path; a non-empty collector means the save did not
                // succeed.
                IExecResultCollector collector = new ExecResultCollector();
                // The form's model object holds the validated input, which may be a different
                // instance after Copy From.
                mCustomerBean = mForm.getModelObject();
                try {
                    if (mIsNewCustomer) {
                        CreateCustomerInput input = getCreateCustomerInput();
                        CreateCustomerOutput output = new CreateCustomerOutput();
                        try {
                            createCustomerInteractor.execute(input, output);
                        } catch (CreateCustomerException e) {
                            logger.warn("Save customer id : {} with exception : {}",
                                    mCustomerBean.getCustomerId(), e);
                            collector.addResult(new ExecResult(
                                    mCustomerBean.getCompany(), 
                                    ExitCodeEnum.CRITICAL, e.getMessage()));
                        }
                    } else {
                        UpdateCustomerInput input = prepareUpdateCustomerInput();
                        try {                    
                            // NO_OUTPUT is passed because nothing is read back after an update.
                            updateCustomerInteractor.execute(input, UpdateCustomerOutput.NO_OUTPUT);
                        } catch (UpdateCustomerException e) {
                            logger.warn("Update customer id : {} with exception : {}",
                                    mCustomerBean.getCustomerId(), e);
                            collector.addResult(new ExecResult(
                                    mCustomerBean.getCompany(), 
                                    ExitCodeEnum.CRITICAL, e.getMessage()));
                        }
                    }
                } catch (Exception e) {
                    logger.warn("Save or Update Customer id : {} with exception : {}", 
                            mCustomerBean.getCustomerId(), e);
                    collector.addResult(new ExecResult(
                            mCustomerBean.getCompany(), 
                            ExitCodeEnum.CRITICAL, e.getMessage())); 
                }
                
                // On failure the message reads, for example, "The customer 'Acme' cannot be
                // added.", and the dialog stays open so the user can correct and resubmit.
                if (collector.getResults().size() > 0) {
                    String action = mIsNewCustomer ? "added" : "changed";
                    String message = "The customer '" + mCustomerBean.getCompany() 
                            + "' cannot be " + action + ".";
                    mLayout.openDumpMessage(message, collector, target);
                    return;
                }
                
                // On success the dialog closes and the master panel is repainted to show the new
                // or changed customer.
                mSelfDialog.close(target);
                target.add(mLayout.getMasterPanel());
            }
            
            @Override
            public void onError(AjaxRequestTarget target) {
                target.add(mFeedback);
            }
            
            @Override
            public String getButtonName() {
                // Resource key that supplies the submit button's label.
                return "button.submit";
            }
        });
        
        // The predefined close button closes the dialog without saving.
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }
    
    /**
     * Copies the bean's fields into a create request as they are, nulls included, with
     * runValidation set to false.
     */
    private CreateCustomerInput getCreateCustomerInput() {
        CreateCustomerInput input = new CreateCustomerInput();
        input.setAddress(mCustomerBean.getAddress());
        input.setCity(mCustomerBean.getCity());
        input.setCompany(mCustomerBean.getCompany());
        input.setCountry(mCustomerBean.getCountry());
        input.setState(mCustomerBean.getState());
        input.setZipCode(mCustomerBean.getZipCode());
        
        input.setRunValidation(false);
        // Contact oids are sent as strings; for example, oid 42 becomes "42".
        List<String> contactOids = new ArrayList<>();
        mCustomerBean.getContactsList().forEach(contact -> {
            contactOids.add(String.valueOf(contact.getOid()));
        });
        input.setContactOids(contactOids);
        return input;
    }
    
    /**
     * Builds an update request keyed by the customer id; optional fields that are null are sent as
     * empty strings, while company is passed through as it is.
     */
    private UpdateCustomerInput prepareUpdateCustomerInput() {
        UpdateCustomerInput input = new UpdateCustomerInput();
        input.setCustomerId(String.valueOf(mCustomerBean.getCustomerId()));
        input.setCompany(mCustomerBean.getCompany());
        input.setAddress(mCustomerBean.getAddress() == null ? "" : mCustomerBean.getAddress());
        input.setCity(mCustomerBean.getCity() == null ? "" : mCustomerBean.getCity());
        input.setState(mCustomerBean.getState() == null ? "" : mCustomerBean.getState());
        input.setZipCode(mCustomerBean.getZipCode() == null ? "" : mCustomerBean.getZipCode());
        input.setCountry(mCustomerBean.getCountry() == null ? "" : mCustomerBean.getCountry());
        
        // The contact list is sent in full, so the update carries the complete set of selected
        // contacts.
        List<String> contactOids = new ArrayList<>();
        mCustomerBean.getContactsList().forEach(contact -> {
            contactOids.add(String.valueOf(contact.getOid()));
        });
        
        input.setContactOids(contactOids);
        return input;
    }

}
